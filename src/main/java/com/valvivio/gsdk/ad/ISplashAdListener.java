/*
 * Splash ad callbacks for load, show, close and click, plus errors with a code and message.
 */
package com.valvivio.gsdk.ad;

public interface ISplashAdListener {
    void onAdLoaded(SplashAd ad);

    void onAdShow(SplashAd ad);

    void onAdClose(SplashAd ad);

    void onAdClick(SplashAd ad);

    void onError(SplashAd ad, int code, String message);
}
