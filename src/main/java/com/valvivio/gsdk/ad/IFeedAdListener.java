/*
 * Feed ad callbacks for load, show, close and click, plus errors with a code and message.
 */
package com.valvivio.gsdk.ad;

public interface IFeedAdListener {
    void onAdLoaded(FeedAd ad);

    void onAdShow(FeedAd ad);

    void onAdClose(FeedAd ad);

    void onAdClick(FeedAd ad);

    void onError(FeedAd ad, int code, String message);
}
