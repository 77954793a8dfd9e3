// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
// An express ad renders to a plain view at the slot's accepted express size (dp), and reports
// onAdShow once that view is on screen.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final View view;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        view = StandInView.create(context, Color.rgb(255, 140, 0), v -> {
            if (listener != null) {
                listener.onAdShow(v, 0);
            }
        });
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    // The stand-in offers no dislike choice, so the callback is never called.
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    // A stand-in ad is no download ad.
    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        float density = view.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSlot.expressViewWidth * density),
                Math.round(adSlot.expressViewHeight * density)));
        if (listener != null) {
            listener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
        }
    }

    public View getExpressAdView() {
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
