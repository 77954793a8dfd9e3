/*
 * Wraps the ad SDK's rewarded video object behind the RewardVideoAd interface. init stores the app
 * id, loadAd builds the SDK object on the UI thread and starts a load, and showAd plays it once it
 * has been built. SDK callbacks go to the inherited listener with this wrapper as the source, so
 * callers see the wrapper rather than the anonymous SDK listener. init must come before loadAd,
 * and the rewardVideoAD field carries the loaded ad from loading to showing; it is only written
 * and read inside UI-thread runnables.
 */
package com.valvivio.gsdk.backend.gdt;

import android.app.Activity;
import android.util.Log;

import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTRewardVideoAd extends RewardVideoAd {
    /**
     * Set by init and read when loadAd builds the SDK object, so it stays null until init is
     * called.
     */
    private String appId = null;
    /**
     * Created by the first loadAd and never reset here, so it stays the one instance that showAd
     * plays.
     */
    private RewardVideoAD rewardVideoAD = null;

    public void init(String appId) {
        this.appId = appId;
    }

    @Override
    public void loadAd() {
        Activity activity = AdManager.getInstance().getActivity();
        // The SDK object is built and used only inside UI-thread runnables, which also keeps
        // loadAd and showAd from touching the field at the same time.
        activity.runOnUiThread(() -> {
            // Only the first load builds and fetches an ad; a later call finds the field set and
            // does nothing.
            if (rewardVideoAD == null) {
                rewardVideoAD = new RewardVideoAD(
                    activity,
                    appId,
                    adId, new RewardVideoADListener() {
                        @Override
                        public void onADLoad() {
                            Log.i("LWSDK", "GDT激励视频加载完成");

                            if (listener != null) {
                                listener.onAdLoaded(GDTRewardVideoAd.this);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }

                        @Override
                        public void onVideoCached() {
                            Log.i("LWSDK", "GDT激励视频缓冲完成");
                        }

                        @Override
                        public void onADShow() {
                            Log.i("LWSDK", "GDT激励视频展示");

                            if (listener != null) {
                                listener.onAdShow(GDTRewardVideoAd.this);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }

                        @Override
                        public void onADExpose() {
                            Log.i("LWSDK", "GDT激励视频曝光");
                        }

                        @Override
                        public void onReward() {
                            Log.i("LWSDK", "GDT激励视频触发奖励");

                            if (listener != null) {
                                // The reward callback carries no failure case, so verification is
                                // always reported as passed.
                                listener.onAdVerify(GDTRewardVideoAd.this, true);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }

                        @Override
                        public void onADClick() {
                            Log.i("LWSDK", "GDT激励视频触发奖励");

                            if (listener != null) {
                                listener.onAdClick(GDTRewardVideoAd.this);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.i("LWSDK", "GDT激励视频播放完成");
                            
                            if (listener != null) {
                                listener.onAdComplete(GDTRewardVideoAd.this);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }

                        }

                        @Override
                        public void onADClose() {
                            Log.i("LWSDK", "GDT激励视频关闭");
                            if (listener != null) {
                                listener.onAdClose(GDTRewardVideoAd.this);
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }

                        @Override
                        public void onError(AdError e) {
                            Log.i("LWSDK", "GDT激励视频加载错误: " + e.getErrorMsg());

                            if (listener != null) {
                                // Both the SDK error code and the message are passed on, so
                                // callers can tell failures apart.
                                listener.onError(GDTRewardVideoAd.this, e.getErrorCode(), e.getErrorMsg());
                            } else {
                                Log.e("LWSDK", "GDT激励视频监听丢失");
                            }
                        }
                    }
                );

                // Loading starts right after construction, and results arrive only through the
                // callbacks above.
                rewardVideoAD.loadAD();
            }
        });
    }

    @Override
    public void showAd() {
        final Activity activity = AdManager.getInstance().getActivity();
        activity.runOnUiThread(() -> {
            // If the loadAd runnable has not run yet, there is nothing to play and the call is
            // dropped without notice.
            if (rewardVideoAD != null) {
                rewardVideoAD.showAD(activity);
            }
        });
    }

    @Override
    public void releaseAd() {
    }
}
