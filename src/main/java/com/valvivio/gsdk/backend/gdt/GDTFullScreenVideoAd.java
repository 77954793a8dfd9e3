/*
 * Full-screen video ad backed by GDT's UnifiedInterstitialAD. loadAd, on the UI thread, creates
 * the ad once, attaches the load and media listeners, sets the play policy and starts a
 * full-screen load; showAd later shows it on the current activity. Load results, clicks, playback
 * start, completion, errors and closes reach the listener, with show and close each able to arrive
 * from two callbacks.
 */
package com.valvivio.gsdk.backend.gdt;

import android.app.Activity;
import android.util.Log;

import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.FullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * Full-screen video built on UnifiedInterstitialAD. Listener events come from the media listener
 * plus load results, clicks and close; the other interstitial callbacks are empty.
 */
public class GDTFullScreenVideoAd extends FullScreenVideoAd {
    /**
     * Created by the first loadAd and never cleared here, since releaseAd does nothing; later
     * loadAd calls return early and reuse it.
     */
    private UnifiedInterstitialAD fullscreenAd;

    private String appId = null;

    public void init(String appId) {
        this.appId = appId;
    }

    public void loadAd() {
        final Activity activity = AdManager.getInstance().getActivity();

        // The null check and creation run in the same UI-thread task, so two quick loadAd calls
        // still create only one ad.
        activity.runOnUiThread(() -> {
            if (fullscreenAd != null) {
                return;
            }
            fullscreenAd = new UnifiedInterstitialAD(activity, appId, adId, new UnifiedInterstitialADListener() {
                // A received ad is reported as loaded straight away; onVideoCached is not waited
                // for.
                @Override
                public void onADReceive() {
                    Log.i("LWSDK", "GDT全屏视频加载完成");
                    if (listener != null) {
                        listener.onAdLoaded(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.e("LWSDK", "GDT全屏视频加载错误: " + adError.getErrorMsg());
                    if (listener != null) {
                        listener.onError(GDTFullScreenVideoAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                // Opening, exposure and leaving the app are not forwarded.
                @Override
                public void onADOpened() {
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClicked() {
                    Log.i("LWSDK", "GDT全屏视频点击");
                    if (listener != null) {
                        listener.onAdClick(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                @Override
                public void onADLeftApplication() {
                }

                @Override
                public void onADClosed() {
                    Log.i("LWSDK", "GDT全屏视频关闭");
                    if (listener != null) {
                        listener.onAdClose(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }
            });
            // Playback events come from this separate media listener, attached before the load
            // starts.
            fullscreenAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                // Both onVideoReady and onVideoStart call onAdShow, so a listener may get onAdShow
                // twice for one playback and should tolerate repeats.
                @Override
                public void onVideoReady(long l) {
                    Log.i("LWSDK", "GDT全屏视频加载完成");
                    if (listener != null) {
                        listener.onAdShow(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                @Override
                public void onVideoStart() {
                    Log.i("LWSDK", "GDT全屏视频播放开始");
                    if (listener != null) {
                        listener.onAdShow(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                // Pause and landing-page opening are only logged.
                @Override
                public void onVideoPause() {
                    Log.i("LWSDK", "GDT全屏视频暂停");
                }

                @Override
                public void onVideoComplete() {
                    Log.i("LWSDK", "GDT全屏视频退出落地页");
                    if (listener != null) {
                        // Completion is reported apart from close, which comes from onADClosed
                        // and onVideoPageClose.
                        listener.onAdComplete(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                // Playback errors go to onError like load failures, though they are logged at info
                // level.
                @Override
                public void onVideoError(AdError adError) {
                    Log.i("LWSDK", "GDT全屏视频播放错误: " + adError.getErrorMsg());

                    if (listener != null) {
                        listener.onError(GDTFullScreenVideoAd.this, adError.getErrorCode(), adError.getErrorMsg());
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }

                @Override
                public void onVideoPageOpen() {
                    Log.i("LWSDK", "GDT全屏视频落地页打开");
                }

                // Closing the landing page also reports onAdClose, so onAdClose may come both here
                // and from onADClosed.
                @Override
                public void onVideoPageClose() {
                    Log.i("LWSDK", "GDT全屏视频退出落地页");
                    if (listener != null) {
                        listener.onAdClose(GDTFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "GDT全屏视频回调丢失");
                    }
                }
            });

            // The play policy is set after both listeners are attached and before loadFullScreenAD
            // starts the request.
            fullscreenAd.setVideoPlayPolicy(1);
            fullscreenAd.loadFullScreenAD();
        });

    }


    /**
     * Expects loadAd's task to have created fullscreenAd first, since it is dereferenced without a
     * null check; the show is posted to the UI thread with the current activity.
     */
    public void showAd() {
        final Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(()->{
            fullscreenAd.showFullScreenAD(activity);
        });
    }

    /**
     * Leaves fullscreenAd in place, so the ad created by the first loadAd is kept for the object's
     * lifetime.
     */
    public void releaseAd() {

    }
}
