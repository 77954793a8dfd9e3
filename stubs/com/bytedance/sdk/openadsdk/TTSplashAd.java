// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
// The splash view is a plain view that reports onAdShow once it is on screen and onAdTimeOver
// SHOW_MILLIS later, on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTSplashAd {
    public static final long SHOW_MILLIS = 5000;

    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        splashView = StandInView.create(context, Color.rgb(0, 150, 136), v -> {
            if (listener != null) {
                listener.onAdShow(v, 0);
            }
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }, SHOW_MILLIS);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    // A stand-in ad is no download ad.
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public View getSplashView() {
        return splashView;
    }
}
