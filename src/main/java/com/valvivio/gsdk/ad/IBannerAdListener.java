/*
 * Banner ad callbacks for load, show, close and click, plus errors with a code and message.
 */
package com.valvivio.gsdk.ad;

public interface IBannerAdListener {
    void onAdLoaded(BannerAd ad);

    void onAdShow(BannerAd ad);

    void onAdClose(BannerAd ad);

    void onAdClick(BannerAd ad);

    void onError(BannerAd ad, int code, String message);
}
