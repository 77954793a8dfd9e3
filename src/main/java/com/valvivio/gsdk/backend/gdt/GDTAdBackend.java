/*
 * Backend that builds GDT-based ad objects of five kinds. init stores the app ID, and each create
 * method makes a new ad, passes that app ID to the ad's own init, then sets the ad unit ID and
 * location before returning it, so init must run before any create call or the ads receive a null
 * app ID.
 */
package com.valvivio.gsdk.backend.gdt;

import com.valvivio.gsdk.ad.AdBackend;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.ad.BannerAd;
import com.valvivio.gsdk.ad.FeedAd;
import com.valvivio.gsdk.ad.FullScreenVideoAd;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.ad.SplashAd;

public class GDTAdBackend extends AdBackend {
    /**
     * Set only by init and copied into each ad at creation; reassigning it later does not reach
     * ads already made.
     */
    private String appID;

    /**
     * Builds a new five-element array on every call, listing each ad type this backend can create.
     */
    public AdType[] getBackendAbility(){
        AdType[] adTypes = new AdType[5];
        adTypes[0] = AdType.REWARD_VIDEO;
        adTypes[1] = AdType.FULLSCREEN_VIDEO;
        adTypes[2] = AdType.BANNER;
        adTypes[3] = AdType.SPLASH;
        adTypes[4] = AdType.FEED;
        return adTypes;
    }

    /**
     * extInfo is not used; only the app ID is kept.
     */
    public void init(String appID, String extInfo){
        this.appID = appID;
    }

    public RewardVideoAd createRewardVideoAd(String adId, String loc) {
        GDTRewardVideoAd gdtRewardVideoAd = new GDTRewardVideoAd();
        gdtRewardVideoAd.init(this.appID);
        gdtRewardVideoAd.setAdId(adId);
        gdtRewardVideoAd.setLoc(loc);
        return gdtRewardVideoAd;
    }

    public FullScreenVideoAd createFullScreenVideoAd(String adId, String loc) {
        GDTFullScreenVideoAd gdtFullScreenVideoAd = new GDTFullScreenVideoAd();
        gdtFullScreenVideoAd.init(this.appID);
        gdtFullScreenVideoAd.setAdId(adId);
        gdtFullScreenVideoAd.setLoc(loc);
        return gdtFullScreenVideoAd;
    }

    public BannerAd createBannerAd(String adId, String loc){
        GDTBannerAd gdtBannerAd = new GDTBannerAd();
        gdtBannerAd.init(this.appID);
        gdtBannerAd.setAdId(adId);
        gdtBannerAd.setLoc(loc);
        return gdtBannerAd;
    }

    public FeedAd createFeedAd(String adId, String loc){
        GDTFeedAd gdtFeedAd = new GDTFeedAd();
        gdtFeedAd.init(this.appID);
        gdtFeedAd.setAdId(adId);
        gdtFeedAd.setLoc(loc);
        return gdtFeedAd;

    }

    public SplashAd createSlpashAd(String adId, String loc){
        GDTSplashAd gdtSplashAd = new GDTSplashAd();
        gdtSplashAd.init(this.appID);
        gdtSplashAd.setAdId(adId);
        gdtSplashAd.setLoc(loc);
        return gdtSplashAd;
    }

}
