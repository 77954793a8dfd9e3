/*
 * Loads, shows, hides and frees a banner ad from the ad SDK's express banner API and reports its
 * lifecycle to the inherited listener. loadAd requests one ad, converting the caller's pixel size
 * to dp; setupBannerAd wires its callbacks; and render() then drives onRenderSuccess, which stores
 * the ad and its pixel size. showAd and hideAd add and remove that ad's view in AdManager's shared
 * express container at pixel coordinates, and releaseAd destroys it. All work runs on the UI
 * thread, and init must supply the SDK handles before loadAd.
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
import com.valvivio.gsdk.ad.BannerAd;

import java.util.List;

public class TTAdBannerAd extends BannerAd {
    private TTAdManager ttAdManager;
    private TTAdNative ttAdNative;
    /**
     * Null until a render succeeds while a listener is set; showAd, hideAd and releaseAd all check
     * it, and releaseAd clears it again.
     */
    private TTNativeExpressAd ttBannerAd;

    /**
     * Package-private, so the SDK handles are handed over by the backend in this package.
     */
    void init(TTAdManager ttAdManager, TTAdNative ttAdNative) {
        this.ttAdManager = ttAdManager;
        this.ttAdNative = ttAdNative;
    }

    @Override
    public void loadAd(float width, float height) {
        Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            // Screen density converts between the pixel sizes callers use and the dp sizes the SDK
            // expects.
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // For example, a width of 1080 px at density 3.0 becomes 360 dp, and onRenderSuccess
            // multiplies it back to 1080 px.
            final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                // 传入的宽高为像素，换算为dp
                .setExpressViewAcceptedSize(width / dm.density, height / dm.density )
                .build();

            this.ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("LWSDK","Banner加载错误: " + message);

                    if (listener != null) {
                        listener.onError(TTAdBannerAd.this, code, message);
                    } else {
                        Log.e("LWSDK", "Banner listener为空");
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty or null result returns without calling the listener, so the caller
                    // gets neither a load event nor an error event.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }

                    // Exactly one ad was requested, which is why only the first list item is used.
                    TTNativeExpressAd ad = ads.get(0);

                    // 设置轮播间隔 30s
                    ad.setSlideIntervalTime(30 * 1000);
                    setupBannerAd(ad);
                    // Rendering is asynchronous, and the banner counts as loaded only when
                    // onRenderSuccess fires.
                    ad.render();
                }
            });
        });
    }

    @Override
    public void showAd(float x, float y) {
        Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            if (this.ttBannerAd != null) {
                FrameLayout layout = AdManager.getInstance().getExpressContainer();
                View adView = this.ttBannerAd.getExpressAdView();
                // x and y are pixel positions inside the container, matching the pixel width and
                // height set at load time.
                adView.setX(x);
                adView.setY(y);
                layout.addView(adView);
            } else {
                Log.e("LWSDK","视频加载未完成");
            }
        });
    }

    @Override
    public void hideAd() {
        Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            if (this.ttBannerAd != null) {
                FrameLayout layout = AdManager.getInstance().getExpressContainer();
                View adView = this.ttBannerAd.getExpressAdView();
                // Removing the view keeps the ad object, so showAd can add it again without a new
                // load.
                layout.removeView(adView);

                if (this.listener != null) {
                    // Hiding is reported as a close, and this includes a dismissal through the
                    // dislike menu.
                    this.listener.onAdClose(this);
                } else {
                    Log.e("LWSDK", "Banner视频listener为空");
                }
            } else {
                Log.e("LWSDK","视频加载未完成");
            }
        });
    }
    
    @Override
    public void releaseAd() {
        Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            if (this.ttBannerAd != null) {
                // After destroying and clearing the ad, a fresh loadAd is needed before the next
                // showAd.
                this.ttBannerAd.destroy();
            }

            this.ttBannerAd = null;
        });
    }

    /**
     * Must run before render() so that the render callbacks reach this wrapper.
     */
    final void setupBannerAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("LWSDK","Banner被点击");

                if (listener != null) {
                    listener.onAdClick(TTAdBannerAd.this);
                } else {
                    Log.e("LWSDK", "Banner视频listener为空");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("LWSDK","Banner展示");

                if (listener != null) {
                    listener.onAdShow(TTAdBannerAd.this);
                } else {
                    Log.e("LWSDK", "Banner视频listener为空");
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("LWSDK","Banner渲染错误: " + msg);

                if (listener != null) {
                    listener.onError(TTAdBannerAd.this, code, msg);
                } else {
                    Log.e("LWSDK", "Banner listener为空");
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i("LWSDK","Banner加载完成");

                if (listener != null) {
                    Activity activity = AdManager.getInstance().getActivity();
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    // The ad and its size are stored only in this branch, so if no listener is set
                    // the ad is never kept for showAd.
                    ttBannerAd = ad;

                    // 渲染结果的宽高为dp，换算为像素
                    TTAdBannerAd.this.width = width * dm.density;
                    TTAdBannerAd.this.height = height * dm.density;

                    // Loaded is signalled only after the pixel size is set, so a listener that
                    // reads the size sees the rendered values.
                    listener.onAdLoaded(TTAdBannerAd.this);
                } else {
                    Log.e("LWSDK", "Banner视频listener为空");
                }
            }
        });

        ad.setDislikeCallback(AdManager.getInstance().getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onCancel() {                
            }
            
            // position and value are ignored, so any choice hides the banner in the same way.
            @Override
            public void onSelected(int position, String value) {
                // 用户选择不感兴趣后隐藏Banner
                hideAd();
            }
        });

        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that do not download stop here with no download listener attached.
            return;
        }

        // All the download callbacks are empty, so download progress never reaches the listener.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {

            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {

            }

            @Override
            public void onInstalled(String s, String s1) {

            }
        });
    }
}
