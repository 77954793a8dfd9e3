// Stand-in for the GDT ad SDK (an ad service, not served by any registry; no ads are fetched).
// fetchAdOnly answers on the main thread (onADLoaded, or onNoAD); showAd puts a plain view into
// the container (present, exposure) and dismisses it after SHOW_MILLIS.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long SHOW_MILLIS = 5000;

    private final Context context;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SplashAD(Context context, String appId, String posId, SplashADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError.answerLoad(appId, posId, listener::onNoAD,
                () -> listener.onADLoaded(SystemClock.elapsedRealtime() + SHOW_MILLIS));
    }

    public void showAd(ViewGroup container) {
        View splashView = new View(context);
        splashView.setBackgroundColor(Color.rgb(142, 36, 170));
        container.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        mainHandler.postDelayed(() -> {
            container.removeView(splashView);
            listener.onADDismissed();
        }, SHOW_MILLIS);
    }
}
