// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
// A load answers on the main thread after the call returns: an ad built from its AdSlot, or
// onError when the slot has no code id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = 1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        answer(adSlot, listener, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, adSlot))));
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        answer(adSlot, listener, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        answer(adSlot, listener, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
            listener.onRewardVideoCached();
        });
    }

    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        answer(adSlot, listener, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    /**
     * Every load in this stub answers after a single main-thread post and fails only when the code
     * id is empty, while the real SDK fetches its ads over the network and can fail for many other
     * reasons.
     */
    private void answer(AdSlot adSlot, ErrorListener listener, Runnable load) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(adSlot.codeId)) {
                listener.onError(ERROR_NO_CODE_ID, "AdSlot has no code id");
            } else {
                load.run();
            }
        });
    }
}
