/*
 * Wraps the SDK's rewarded video ad as a RewardVideoAd. loadAd asks for one ad with a fixed reward
 * name, a reward amount of 1 and the activity's current orientation and screen size. On success it
 * stores the ad, attaches the interaction and download listeners, and reports onAdLoaded. During
 * playback, show, click, close and completion events are forwarded to the inherited listener, as
 * is the reward-verification flag through onAdVerify. Playback errors become onError with code 99,
 * and skips are only logged. init must run before loadAd.
 */
package com.valvivio.gsdk.backend.toutiao;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.RewardVideoAd;

import org.json.JSONObject;

public class TTAdRewardVideoAd extends RewardVideoAd {
    private TTAdManager ttAdManager;
    private TTAdNative ttAdNative;
    /**
     * Package-private; null until a load succeeds with a listener set, and null again after
     * releaseAd.
     */
    TTRewardVideoAd ttRewardVideoAd;

    /**
     * Must run before loadAd, because loadAd dereferences ttAdNative without a null check.
     */
    void init(TTAdManager mgr, TTAdNative adNative) {
        ttAdManager = mgr;
        ttAdNative = adNative;
    }

    @Override
    public void loadAd() {
        final Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            Configuration config = activity.getResources().getConfiguration();
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Ad orientation: 2 = horizontal, 1 = vertical
            int orientation = (config.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2 : 1;
            // Requests a single ad sized to the full screen in pixels, with a reward amount of 1
            // and the orientation code computed above.
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(dm.widthPixels, dm.heightPixels)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setOrientation(orientation)
                .build();

            ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("LWSDK", "TT激励视频加载错误: " + s);

                    // Load failures pass the SDK's own code and message through, unlike playback
                    // errors, which use the fixed code 99.
                    if (listener != null) {
                        listener.onError(TTAdRewardVideoAd.this, i, s);
                    } else {
                        Log.e("LWSDK", "TT激励视频listener为空");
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
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    Log.i("LWSDK", "TT激励视频加载完成");
                    // With no listener the loaded ad is discarded and showAd will only log.
                    if (listener != null) {
                        TTAdRewardVideoAd.this.ttRewardVideoAd = ttRewardVideoAd;
                        // This runs after the assignment because setupRewardAd reads the field,
                        // and before onAdLoaded so a listener that shows immediately receives
                        // playback events.
                        setupRewardAd();
                        listener.onAdLoaded(TTAdRewardVideoAd.this);
                    } else {
                        Log.e("LWSDK", "TT激励视频listener为空");
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    Log.i("LWSDK", "TT激励视频缓存完成");
                }
            });
        });
    }

    @Override
    public void showAd() {
        Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            if (ttRewardVideoAd != null) {
                // Shows over the activity fetched at call time; the reference is kept after
                // showing.
                ttRewardVideoAd.showRewardVideoAd(activity);
            } else {
                Log.e("LWSDK", "视频加载未完成");
            }
        });
    }

    @Override
    public void releaseAd() {
        // Clears the reference on the calling thread only; the SDK ad is not destroyed.
        ttRewardVideoAd = null;
    }

    /**
     * Requires ttRewardVideoAd to be non-null; it is called only from the load callback.
     */
    final void setupRewardAd() {
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i("LWSDK", "TT激励视频展示");
                if (listener != null) {
                    listener.onAdShow(TTAdRewardVideoAd.this);
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i("LWSDK", "TT激励视频点击");
                if (listener != null) {
                    listener.onAdClick(TTAdRewardVideoAd.this);
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onAdClose() {
                Log.i("LWSDK", "TT激励视频关闭");
                if (listener != null) {
                    listener.onAdClose(TTAdRewardVideoAd.this);
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i("LWSDK", "TT激励视频播放完成");
                if (listener != null) {
                    listener.onAdComplete(TTAdRewardVideoAd.this);
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onVideoError() {
                Log.i("LWSDK", "TT激励视频播放未知错误");
                if (listener != null) {
                    // The SDK gives no details here, so a fixed code 99 and message are reported
                    // through the same onError used for load failures.
                    listener.onError(TTAdRewardVideoAd.this, 99, "未知错误");
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                Log.i("LWSDK", "TT激励视频验证: " + String.valueOf(b));
                if (listener != null) {
                    // Only the boolean result is forwarded; the int and String arguments are
                    // dropped.
                    listener.onAdVerify(TTAdRewardVideoAd.this, b);
                } else {
                    Log.e("LWSDK", "TT激励视频listener为空");
                }
            }

            @Override
            public void onSkippedVideo() {
                // Skips are logged but not forwarded, so the listener sees no skip event for
                // rewarded videos.
                Log.i("LWSDK", "TT激励视频播放跳过");
            }
        });
        // Download callbacks are registered for every rewarded ad regardless of interaction type,
        // and they forward nothing.
        ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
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
