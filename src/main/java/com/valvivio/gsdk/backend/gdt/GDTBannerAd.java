/*
 * Banner ad backed by GDT's UnifiedBannerView. All view work runs on the activity's UI thread:
 * loadAd creates the view and starts a load, the SDK callbacks forward load, show, click, close
 * and error events to the listener, showAd and hideAd add and remove the view in the shared
 * express container, and releaseAd destroys it so a new load can start.
 */
package com.valvivio.gsdk.backend.gdt;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.BannerAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBannerAd extends BannerAd {

    /**
     * Non-null from loadAd until releaseAd; it also serves as the guard that makes a second loadAd
     * a no-op.
     */
    private UnifiedBannerView bannerView = null;

    private String appId = null;

    public void init(String appId) {
        this.appId = appId;
    }

    public void loadAd(final float width, final float height) {
        final Activity activity = AdManager.getInstance().getActivity();

        // The check and the creation run in one UI-thread task, so repeated loadAd calls are
        // handled in order and only the first builds a view.
        activity.runOnUiThread(() -> {
            if (bannerView != null) {
                return;
            }

            bannerView = new UnifiedBannerView(activity, appId, adId, new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    Log.e("LWSDK", "GDT Banner加载错误: " + adError.getErrorMsg());
                    if (listener != null) {
                        listener.onError(GDTBannerAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        Log.e("LWSDK", "GDT Banner回调丢失");
                    }
                }

                // The requested size is recorded only when an ad arrives, so showAd lays out with
                // the size of a successful load; before that, width and height keep whatever
                // values they had.
                @Override
                public void onADReceive() {
                    Log.i("LWSDK", "GDT Banner加载完成");
                    GDTBannerAd.this.width = width;
                    GDTBannerAd.this.height = height;
                    if (listener != null) {
                        listener.onAdLoaded(GDTBannerAd.this);
                    } else {
                        Log.e("LWSDK", "GDT Banner回调丢失");
                    }
                }

                @Override
                public void onADExposure() {
                    Log.i("LWSDK", "GDT Banner展示");
                    if (listener != null) {
                        listener.onAdShow(GDTBannerAd.this);
                    } else {
                        Log.e("LWSDK", "GDT Banner回调丢失");
                    }
                }

                @Override
                public void onADClosed() {
                    Log.i("LWSDK", "GDT Banner关闭");
                    if (listener != null) {
                        listener.onAdClose(GDTBannerAd.this);
                    } else {
                        Log.e("LWSDK", "GDT Banner回调丢失");
                    }
                }

                @Override
                public void onADClicked() {
                    Log.i("LWSDK", "GDT Banner点击");
                    if (listener != null) {
                        listener.onAdClick(GDTBannerAd.this);
                    } else {
                        Log.e("LWSDK", "GDT Banner回调丢失");
                    }
                }

                // Leaving the app and overlay changes are only logged and never reach the
                // listener.
                @Override
                public void onADLeftApplication() {
                    Log.i("LWSDK", "GDT Banner由于广告点击离开APP");
                }

                @Override
                public void onADOpenOverlay() {
                    Log.i("LWSDK", "GDT Banner广告打开浮层");
                }

                @Override
                public void onADCloseOverlay() {
                    Log.i("LWSDK", "GDT Banner广告关闭浮层");
                }
            });
            bannerView.loadAD();
        });
    }

    /**
     * Places the view at x, y in the express container with the stored size rounded to whole
     * pixels, for example 320.4 by 49.6 becomes 320 by 50; nothing happens before loadAd has
     * created the view.
     */
    public void showAd(final float x, final float y) {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (bannerView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(width), Math.round(height));
                FrameLayout container = AdManager.getInstance().getExpressContainer();
                bannerView.setX(x);
                bannerView.setY(y);
                container.addView(bannerView, params);
            }
        });
    }

    /**
     * Removes the view from the container but keeps it, so showAd can add it again without
     * reloading.
     */
    public void hideAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (bannerView != null) {
                FrameLayout container = AdManager.getInstance().getExpressContainer();
                container.removeView(bannerView);
            }
        });
    }

    /**
     * Destroys the view and clears the field, which lets the next loadAd build and load a fresh
     * banner.
     */
    public void releaseAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        });
    }
}
