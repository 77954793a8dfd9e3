/*
 * Wraps the SDK's native express ad as a FeedAd. loadAd requests one ad sized in
 * density-independent units, attaches callbacks and renders it. Only a successful render stores
 * the ad in ttFeedAd and reports onAdLoaded, with the size converted back to pixels. showAd and
 * hideAd then add or remove that ad's view in AdManager's shared express container, and releaseAd
 * destroys it. The public methods post their work to the UI thread of AdManager's activity, and
 * SDK events go to the inherited listener, or are only logged when no listener is set.
 */
package com.valvivio.gsdk.backend.toutiao;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.FeedAd;

import java.util.List;

import org.json.JSONObject;

public class TTAdFeedAd extends FeedAd {
    private TTAdManager ttAdManager;
    private TTAdNative ttAdNative;
    /**
     * The rendered ad; null until onRenderSuccess assigns it, and null again after releaseAd, and
     * while null showAd and hideAd only log.
     */
    private TTNativeExpressAd ttFeedAd;

    /**
     * Must run before loadAd, because loadAd dereferences ttAdNative without a null check.
     */
    void init(TTAdManager mgr, TTAdNative adNative) {
        ttAdManager = mgr;
        ttAdNative = adNative;
    }

    @Override
    public void loadAd(float width, float height) {
        // The same activity supplies the UI thread and, inside the lambda, the display density
        // used for the size conversion.
        final Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // Width and height arrive in pixels and are divided by density to get dp: 1080x540 px
            // at density 3.0 requests a 360x180 express view. setAdCount(1) matches the callback
            // using only the first returned ad.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(640, 320)
                    .setExpressViewAcceptedSize(width / dm.density, height / dm.density)
                    .build();
            // Results arrive through this listener; nothing is stored until the ad later renders
            // successfully.
            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("LWSDK", "Feed加载错误: " + s);

                    // The SDK error code and message are passed through unchanged, so callers see
                    // the SDK's own codes.
                    if (listener != null) {
                        listener.onError(TTAdFeedAd.this, i, s);
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }

                    try {
                        JSONObject params = new JSONObject();
                        params.put("err_code", i);
                        params.put("err_msg", s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    // A null or empty list is ignored, and the listener gets neither onAdLoaded
                    // nor onError in that case.
                    if (list != null && list.size() > 0) {
                        // This local shadows the field; the field is set only in onRenderSuccess,
                        // so an ad that fails to render is never showable.
                        TTNativeExpressAd ttFeedAd = list.get(0);
                        // Callbacks are attached before render() so that the render success or
                        // failure callback is received.
                        setupFeedAd(ttFeedAd);
                        ttFeedAd.render();
                    }
                }
            });
        });
    }

    @Override
    public void showAd(float x, float y) {
        Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            // setX and setY place the view at x,y in the container's coordinates without changing
            // layout params.
            if (ttFeedAd != null) {
                FrameLayout expressContainer = AdManager.getInstance().getExpressContainer();
                View view = ttFeedAd.getExpressAdView();
                view.setX(x);
                view.setY(y);
                // Call hideAd before showing again: addView rejects a view that already has a
                // parent.
                expressContainer.addView(view);
            } else {
                Log.e("LWSDK", "视频加载未完成");
            }
        });
    }

    @Override
    public void hideAd() {
        Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            if (ttFeedAd != null) {
                FrameLayout expressContainer = AdManager.getInstance().getExpressContainer();
                // The view is removed but ttFeedAd is kept, so a later showAd can attach it again;
                // onAdClose still fires on every hide.
                expressContainer.removeView(ttFeedAd.getExpressAdView());
                if (listener != null) {
                    listener.onAdClose(TTAdFeedAd.this);
                } else {
                    Log.e("LWSDK", "FeedAd视频listener为空");
                }
            } else {
                Log.e("LWSDK", "视频加载未完成");
            }
        });
    }

    @Override
    public void releaseAd() {
        Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            if (ttFeedAd != null) {
                // Destroys the SDK ad, then clears the reference so later show and hide calls only
                // log.
                ttFeedAd.destroy();
            }
            ttFeedAd = null;
        });
    }

    /**
     * Receives the freshly loaded ad as a parameter, because the field is not assigned until
     * render succeeds.
     */
    final void setupFeedAd(TTNativeExpressAd ttFeedAd) {
        ttFeedAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                Log.i("LWSDK", "Feed被点击");
                if (listener != null) {
                    listener.onAdClick(TTAdFeedAd.this);
                } else {
                    Log.e("LWSDK", "FeedAd视频listener为空");
                }
            }

            @Override
            public void onAdShow(View view, int i) {
                Log.i("LWSDK", "Feed展示");

                if (listener != null) {
                    listener.onAdShow(TTAdFeedAd.this);
                } else {
                    Log.e("LWSDK", "FeedAd视频listener为空");
                }
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                Log.e("LWSDK", "Feed渲染错误: " + s);
                if (listener != null) {
                    listener.onError(TTAdFeedAd.this, i, s);
                } else {
                    Log.e("LWSDK", "Feed listener为空");
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("LWSDK", "FeedAd加载完成");
                if (listener != null) {
                    Activity activity =  AdManager.getInstance().getActivity();
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    // The ad is stored only when a listener exists; with no listener the rendered
                    // ad is dropped and showAd keeps logging.
                    TTAdFeedAd.this.ttFeedAd = ttFeedAd;
                    // The SDK reports the rendered size in dp, and multiplying by density undoes
                    // loadAd's division: 360 dp at density 3.0 gives 1080 px in the inherited
                    // width.
                    TTAdFeedAd.this.width = width * dm.density;
                    TTAdFeedAd.this.height = height * dm.density;
                    listener.onAdLoaded(TTAdFeedAd.this);
                } else {
                    Log.e("LWSDK", "FeedAd视频listener为空");
                }
            }
        });
        // Picking a dislike reason hides the ad through hideAd, which also fires onAdClose;
        // cancelling leaves the ad shown.
        ttFeedAd.setDislikeCallback(AdManager.getInstance().getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                hideAd();
            }

            @Override
            public void onCancel() {

            }
        });
        // Download listener only applies to download-type ads
        if (ttFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // Download progress callbacks are received but not forwarded to the listener.
        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }
}
