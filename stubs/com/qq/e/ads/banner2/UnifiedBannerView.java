// Stand-in for the GDT ad SDK (an ad service, not served by any registry; no ads are fetched).
// The banner is a plain view: a load answers on the main thread, and it reports its exposure once
// it is on screen.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String appId;
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.rgb(30, 136, 229));
    }

    public void loadAD() {
        AdError.answerLoad(appId, posId, listener::onNoAD, listener::onADReceive);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        listener = null;
    }
}
