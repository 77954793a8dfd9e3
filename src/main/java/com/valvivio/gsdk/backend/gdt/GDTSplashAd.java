/*
 * Wraps the ad SDK's splash ad behind the SplashAd interface in two phases. loadAd builds the SDK
 * object and only fetches the ad, and showAd later renders it into the shared express container
 * from AdManager. SDK events are mapped onto the inherited listener with this wrapper as the
 * source. init must store the app id first, and the splashAd field is touched only on the UI
 * thread and carries the fetched ad from load to show.
 */
package com.valvivio.gsdk.backend.gdt;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashAd extends SplashAd {
    /**
     * Built once by the first loadAd; later loads find it set and do not fetch again.
     */
    private SplashAD splashAd = null;
    private String appId = null;

    public void init(String appId) {
        this.appId = appId;
    }

    @Override
    public void loadAd() {        
        Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() ->{
            // This check means only the first loadAd call builds and fetches a splash ad.
            if (splashAd == null) {
                splashAd = new SplashAD(activity, appId, adId, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        Log.i("LWSDK", "GDT 开屏广告关闭");

                        if (listener != null) {
                            listener.onAdClose(GDTSplashAd.this);
                        } else {
                            Log.e("LWSDK", "GDT 开屏广告回调丢失");
                        }
                    }

                    @Override
                    public void onADPresent() {
                        Log.i("LWSDK", "GDT 开屏广告展示");

                        if (listener != null) {
                            listener.onAdShow(GDTSplashAd.this);
                        } else {
                            Log.e("LWSDK", "GDT 开屏广告回调丢失");
                        }  
                    }

                    @Override
                    public void onADClicked() {
                        Log.i("LWSDK", "GDT 开屏广告点击");

                        if (listener != null) {
                            listener.onAdClick(GDTSplashAd.this);
                        } else {
                            Log.e("LWSDK", "GDT 开屏广告回调丢失");
                        }
                    }

                    @Override
                    public void onADTick(long expiration) {
                    }

                    @Override
                    public void onADExposure() {
                        Log.i("LWSDK", "GDT 开屏广告曝光");
                    }

                    @Override
                    public void onADLoaded(long expiration) {
                        Log.i("LWSDK", "GDT 开屏广告加载成功");

                        // Load success is reported before anything is on screen, because the ad
                        // was only fetched and not shown.
                        if (listener != null) {
                            listener.onAdLoaded(GDTSplashAd.this);
                        } else {
                            Log.e("LWSDK", "GDT 开屏广告回调丢失");
                        }
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        Log.e("LWSDK", "GDT 开屏广告加载失败: " + error.getErrorMsg());

                        if (listener != null) {
                            listener.onError(GDTSplashAd.this, error.getErrorCode(), error.getErrorMsg());
                        } else {
                            Log.e("LWSDK", "GDT 开屏广告回调丢失");
                        }
                    }
                });
                // Fetches without displaying, so that display can wait until showAd supplies a
                // container.
                splashAd.fetchAdOnly();
            }
        });
    }

    @Override
    public void showAd() {        
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (splashAd != null) {
                // The splash goes into the same shared container from AdManager that the banner
                // wrapper also uses.
                FrameLayout layout = AdManager.getInstance().getExpressContainer();
                splashAd.showAd(layout);
            }
        });
    }

    /**
     * Hiding does nothing here, and closing reaches the listener only through onADDismissed.
     */
    @Override
    public void hideAd() {
    }

    @Override
    public void releaseAd() {
    }
}
