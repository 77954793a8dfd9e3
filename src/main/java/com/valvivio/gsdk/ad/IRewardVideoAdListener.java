/*
 * Reward video ad callbacks for load, show, close, click and complete, a verify callback with a
 * rewarded flag, and errors with code and message.
 */
package com.valvivio.gsdk.ad;

public interface IRewardVideoAdListener {
    void onAdLoaded(RewardVideoAd ad);

    void onAdShow(RewardVideoAd ad);

    void onAdVerify(RewardVideoAd ad, boolean rewarded);

    void onAdClose(RewardVideoAd ad);

    void onAdClick(RewardVideoAd ad);

    void onAdComplete(RewardVideoAd ad);

    void onError(RewardVideoAd ad, int code, String message);
}
