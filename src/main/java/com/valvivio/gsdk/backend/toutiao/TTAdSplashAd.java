/*
 * Loads, shows and hides a splash ad through the ByteDance open ad SDK for the SplashAd base
 * class, whose adId and listener fields it uses. init must run before loadAd, because loadAd calls
 * the stored TTAdNative. Every SDK and view call is posted to the activity's UI thread. A
 * successful load keeps the TTSplashAd in ttSplashAd and attaches interaction callbacks. showAd
 * then adds the ad's view to the shared express container, and hideAd removes it again; hideAd
 * also runs when the ad is skipped or its time runs out.
 */
package com.valvivio.gsdk.backend.toutiao;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.SplashAd;

public class TTAdSplashAd extends SplashAd {
    private TTAdNative ttAdNative;
    private TTAdManager ttAdManager;
    /**
     * Must be called before loadAd; until then ttAdNative is null.
     */
    void init(TTAdManager manager, TTAdNative ad) {
        ttAdManager = manager;
        ttAdNative = ad;
    }

    /**
     * Holds the last loaded ad. It is null before a load finishes and after releaseAd, and in that
     * state showAd and hideAd return without doing anything.
     */
    TTSplashAd ttSplashAd;

    @Override
    public void loadAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            // Requests a splash for the configured adId that supports deep links, with 1080 by
            // 1920 as the accepted image size.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();

            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int i, String s) {
                    Log.e("LWSDK", "Banner加载错误: " + s);
                    if (listener != null) {
                        listener.onError(TTAdSplashAd.this, i, s);
                    } else {
                        Log.e("LWSDK", "Banner listener为空");
                    }
                }

                @Override
                public void onTimeout() {
                    Log.e("LWSDK", "Banner加载错误: " + "加载超时");
                    if (listener != null) {
                        // A timeout is reported through the same onError path as SDK errors, with
                        // the fixed code 115 in place of an SDK code.
                        listener.onError(TTAdSplashAd.this, 115, "SlpashAd加载超时");
                    } else {
                        Log.e("LWSDK", "Banner listener为空");
                    }
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    Log.i("LWSDK", "Banner加载完成");
                    // The ad is stored and wired up only when a listener is set; otherwise the
                    // loaded ad is not kept and showAd finds nothing to show.
                    if (listener != null) {
                        ttSplashAd = ad;
                        // Interaction callbacks are set before the listener hears of the load, so
                        // they are in place if the listener shows the ad right away.
                        setupSplashAd(ad);
                        listener.onAdLoaded(TTAdSplashAd.this);
                    } else {
                        Log.e("LWSDK", "Banner视频listener为空");
                    }
                }
            });
        });
    }

    @Override
    public void showAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (ttSplashAd == null) {
                return;
            }

            // The splash view fills the container and is centered in it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;

            AdManager.getInstance().getExpressContainer().addView(ttSplashAd.getSplashView(), params);
        });
    }

    @Override
    public void hideAd() {
        AdManager.getInstance().getActivity().runOnUiThread(() -> {
            if (ttSplashAd == null) {
                return;
            }

            // Removes the same view object that showAd added; if it was never added, removeView
            // leaves the container unchanged.
            AdManager.getInstance().getExpressContainer().removeView(ttSplashAd.getSplashView());
        });
    }

    @Override
    public void releaseAd() {
        ttSplashAd = null;
    }

    /**
     * Forwards click and show events to the listener and hides the ad on skip or timeout, so the
     * container is cleared without the listener's help.
     */
    final void setupSplashAd(TTSplashAd splashAd) {
        splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i("LWSDK", "Splash Ad被点击");
                if (listener != null) {
                    listener.onAdClick(TTAdSplashAd.this);
                } else {
                    Log.e("LWSDK", "SplashAd视频listener为空");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i("LWSDK", "SplashAd展示");
                if (listener != null) {
                    listener.onAdShow(TTAdSplashAd.this);
                } else {
                    Log.e("LWSDK", "SplashAd视频listener为空");
                }
            }

            @Override
            public void onAdSkip() {
                Log.i("LWSDK", "SplashAd跳过");
                hideAd();
            }

            @Override
            public void onAdTimeOver() {
                Log.i("LWSDK", "SplashAd时间到");
                hideAd();
            }
        });

        // A download listener is attached only to ads whose interaction type is a download.
        if (splashAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }

        splashAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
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
