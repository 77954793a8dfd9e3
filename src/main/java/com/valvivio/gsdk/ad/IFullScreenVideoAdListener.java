/*
 * Full-screen video ad callbacks for load, show, close, click, skip and complete, plus errors with
 * a numeric code and message.
 */
package com.valvivio.gsdk.ad;

public interface IFullScreenVideoAdListener {
    void onAdLoaded(FullScreenVideoAd ad);

    void onAdShow(FullScreenVideoAd ad);

    void onAdClose(FullScreenVideoAd ad);

    void onAdClick(FullScreenVideoAd ad);

    void onAdSkip(FullScreenVideoAd ad);

    void onAdComplete(FullScreenVideoAd ad);

    void onError(FullScreenVideoAd ad, int code, String message);
}
