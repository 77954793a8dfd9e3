/*
 * Abstract contract each ad platform implements: init with app credentials, report which AdTypes
 * it supports, and build each ad kind from a platform ad id and a loc name.
 */
package com.valvivio.gsdk.ad;

public abstract class AdBackend {

    public abstract void init(String appId, String appName);

    /** 广告后端的技能展示 */
    public abstract AdType[] getBackendAbility();

    public abstract RewardVideoAd createRewardVideoAd(String adId, String loc);

    public abstract FullScreenVideoAd createFullScreenVideoAd(String adId, String loc);

    public abstract SplashAd createSlpashAd(String adId, String loc);

    public abstract BannerAd createBannerAd(String adId, String loc);

    public abstract FeedAd createFeedAd(String adId, String loc);
}
