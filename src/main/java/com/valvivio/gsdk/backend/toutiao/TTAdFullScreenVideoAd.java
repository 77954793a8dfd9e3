/*
 * Wraps the SDK's full-screen video ad as a FullScreenVideoAd. loadAd builds a request that
 * matches the activity's current orientation and screen size. On success it stores the ad,
 * attaches the interaction listener and reports onAdLoaded, and showAd plays the stored ad over
 * the activity. Show, click, close, complete and skip events are each forwarded to the matching
 * method of the inherited listener. init must supply the native loader before loadAd, and
 * releaseAd only drops the reference.
 */
package com.valvivio.gsdk.backend.toutiao;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.FullScreenVideoAd;

import org.json.JSONObject;

public class TTAdFullScreenVideoAd extends FullScreenVideoAd {
    private TTAdManager ttAdManager;
    private TTAdNative ttAdNative;
    /**
     * Package-private; it is null until a load succeeds while a listener is set, and null again
     * after releaseAd.
     */
    TTFullScreenVideoAd ttFullScreenVideoAd;

    /**
     * Must run before loadAd, because loadAd dereferences ttAdNative without a null check.
     */
    void init(TTAdManager mgr, TTAdNative adNative) {
        ttAdManager = mgr;
        ttAdNative = adNative;
    }

    @Override
    public void loadAd() {
        Activity activity = AdManager.getInstance().getActivity();
        // Configuration and display metrics are read inside the UI-thread task, so they reflect
        // the orientation at the moment the request is built.
        activity.runOnUiThread(() -> {
            Configuration config = activity.getResources().getConfiguration();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();

            // Ad orientation: 2 = horizontal, 1 = vertical
            int orientation = config.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;

            // The accepted image size is the full screen in pixels, for example 1080x2340 on such
            // a portrait display, alongside the orientation code computed above.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                    .setOrientation(orientation)
                    .build();
            ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("LWSDK", "全屏视频加载错误: " + s);

                    // The SDK error code and message are passed through unchanged.
                    if (listener != null) {
                        listener.onError(TTAdFullScreenVideoAd.this, i, s);
                    } else {
                        Log.e("LWSDK", "全屏视频listener为空");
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
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    Log.i("LWSDK", "全屏视频加载完成");
                    // With no listener the loaded ad is discarded, so showAd will only log.
                    if (listener != null) {
                        TTAdFullScreenVideoAd.this.ttFullScreenVideoAd = ttFullScreenVideoAd;
                        // This must follow the assignment above, since setup reads the field, and
                        // it must precede onAdLoaded so a listener that shows immediately still
                        // gets events.
                        setupFullScreenVideoAd();
                        listener.onAdLoaded(TTAdFullScreenVideoAd.this);
                    } else {
                        Log.e("LWSDK", "全屏视频listener为空");
                    }
                }

                @Override
                public void onFullScreenVideoCached() {
                    Log.i("LWSDK", "全屏视频缓存完成");
                }
            });
        });
    }

    @Override
    public void showAd() {
        final Activity activity = AdManager.getInstance().getActivity();

        activity.runOnUiThread(() -> {
            if (ttFullScreenVideoAd != null) {
                // Plays over the activity fetched when showAd was called; the reference is kept,
                // so the same ad can be shown again.
                ttFullScreenVideoAd.showFullScreenVideoAd(activity);
            } else {
                Log.e("LWSDK", "视频加载未完成");
            }
        });
    }

    @Override
    public void releaseAd() {
        // Clears the reference on the calling thread without posting to the UI thread, and the SDK
        // ad is not destroyed.
        ttFullScreenVideoAd = null;
    }

    /**
     * Requires ttFullScreenVideoAd to be non-null; it is called only from the load callback right
     * after assignment.
     */
    final void setupFullScreenVideoAd() {
        ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i("LWSDK", "全屏视频展示");
                if (listener != null) {
                    listener.onAdShow(TTAdFullScreenVideoAd.this);
                } else {
                    Log.e("LWSDK", "全屏视频listener为空");
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("LWSDK", "全屏视频点击");
                if (listener != null) {
                    listener.onAdClick(TTAdFullScreenVideoAd.this);
                } else {
                    Log.e("LWSDK", "全屏视频listener为空");
                }
            }

            @Override
            public void onAdClose() {
                Log.i("LWSDK", "全屏视频关闭");
                if (listener != null) {
                    listener.onAdClose(TTAdFullScreenVideoAd.this);
                } else {
                    Log.e("LWSDK", "全屏视频listener为空");
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i("LWSDK", "全屏视频播放完成");
                if (listener != null) {
                    listener.onAdComplete(TTAdFullScreenVideoAd.this);
                } else {
                    Log.e("LWSDK", "全屏视频listener为空");
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i("LWSDK", "全屏视频跳过");
                if (listener != null) {
                    listener.onAdSkip(TTAdFullScreenVideoAd.this);
                } else {
                    Log.e("LWSDK", "全屏视频listener为空");
                }
            }
        });
    }
}
