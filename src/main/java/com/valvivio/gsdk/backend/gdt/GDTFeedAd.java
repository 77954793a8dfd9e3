/*
 * Feed ad backed by GDT's NativeExpressAD. loadAd, on the UI thread, builds a loader sized from
 * the given width and height and requests one ad; the loaded views are rendered, and only a
 * successful render stores the view and reports onAdLoaded. showAd and hideAd add and remove that
 * view in the shared express container, and releaseAd destroys it and clears both fields so a new
 * load can start.
 */
package com.valvivio.gsdk.backend.gdt;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.FeedAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GDTFeedAd extends FeedAd {
    /**
     * Loader created by loadAd; while it is non-null, further loadAd calls return early.
     */
    private NativeExpressAD nativeExpressAD;

    /**
     * Rendered view, set only in onRenderSuccess; showAd does nothing until it is set.
     */
    NativeExpressADView nativeExpressADView;

    private String appId = null;

    public void init(String appId) {
        this.appId = appId;
    }

    public void loadAd(final float width, final float height) {
        final Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            if (nativeExpressAD != null) {
                return;
            }
            // Size is stored before the request, so it is in place whatever the load outcome; it
            // is rounded for ADSize and again in showAd, e.g. 300.5 by 250.2 becomes 301 by 250.
            GDTFeedAd.this.width = width;
            GDTFeedAd.this.height = height;

            nativeExpressAD = new NativeExpressAD(activity, new ADSize(Math.round(width), Math.round(height)), appId, adId, new NativeExpressAD.NativeExpressADListener() {
                // Loading alone is not reported; each returned view is rendered and the render
                // callbacks decide between onAdLoaded and onError.
                @Override
                public void onADLoaded(List<NativeExpressADView> adList) {
                    for (NativeExpressADView adView : adList) {
                        adView.render();
                    }
                }

                // The render-failure callback carries no AdError, so a fixed code 200 and message
                // are passed to onError.
                @Override
                public void onRenderFail(NativeExpressADView adView) {
                    Log.e("LWSDK", "GDT原生广告渲染错误");
                    if (listener != null) {
                        listener.onError(GDTFeedAd.this, 200, "GDT原生广告渲染错误");
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }
                }

                // Each successful render overwrites the stored view; since loadAD(1) requests one
                // ad, only one view is expected.
                @Override
                public void onRenderSuccess(NativeExpressADView view) {
                    Log.i("LWSDK", "GDT原生广告渲染成功");
                    nativeExpressADView = view;
                    if (listener != null) {
                        listener.onAdLoaded(GDTFeedAd.this);
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }
                }

                @Override
                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT原生广告曝光成功");
                    if (listener != null) {
                        listener.onAdShow(GDTFeedAd.this);
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }
                }

                @Override
                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT原生广告点击");
                    if (listener != null) {
                        listener.onAdClick(GDTFeedAd.this);
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }
                }

                @Override
                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT原生广告关闭");
                    if (listener != null) {
                        listener.onAdClose(GDTFeedAd.this);
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }
                }

                // These three callbacks are only logged.
                @Override
                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT因为广告点击等原因离开当前 app ");
                }

                @Override
                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT广告展开遮盖");
                }

                @Override
                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    Log.i("LWSDK", "GDT广告关闭遮盖");
                }

                // Load failures forward the SDK's own code and message, unlike render failures.
                @Override
                public void onNoAD(AdError adError) {
                    Log.e("LWSDK", "GDT原生广告错误: " + adError.getErrorMsg());
                    if (listener != null) {
                        listener.onError(GDTFeedAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        Log.e("LWSDK", "Feed listener为空");
                    }

                }
            });
            // Video options and play policy are set on the loader before loadAD, which asks for
            // one ad.
            VideoOption videoOption = getVideoOption();
            nativeExpressAD.setVideoOption(videoOption);
            nativeExpressAD.setVideoPlayPolicy(1);
            nativeExpressAD.loadAD(1);
        });
    }

    /**
     * Positions the rendered view at x, y in the express container using the size stored by
     * loadAd.
     */
    public void showAd(final float x, final float y) {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (nativeExpressADView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
                FrameLayout container = AdManager.getInstance().getExpressContainer();
                nativeExpressADView.setX(x);
                nativeExpressADView.setY(y);
                container.addView(nativeExpressADView, params);
            }
        });
    }

    /**
     * Removes the rendered view from the container but keeps it, so showAd can add it again.
     */
    public void hideAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (nativeExpressAD != null) {
                FrameLayout container = AdManager.getInstance().getExpressContainer();
                container.removeView(nativeExpressADView);
            }
        });
    }

    /**
     * After this both fields are null, so the next loadAd creates a new loader and request.
     */
    public void releaseAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (nativeExpressAD != null) {
                // The view only exists once rendering has succeeded
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                nativeExpressADView = null;
                nativeExpressAD = null;
            }
        });
    }

    /**
     * Builds the video option given to the loader in loadAd.
     */
    private VideoOption getVideoOption() {
        return new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .build();
    }
}
