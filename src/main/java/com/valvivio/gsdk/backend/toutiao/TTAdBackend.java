/*
 * Starts the ad SDK and acts as a factory for its five ad wrappers. init configures and starts the
 * SDK, then keeps the ad manager and native loader that it creates. Each create method builds a
 * wrapper, hands it those two shared objects and sets its ad id and placement. init must run
 * before any create method, or the wrappers receive null SDK handles.
 */
package com.valvivio.gsdk.backend.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.valvivio.gsdk.ad.AdBackend;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.ad.BannerAd;
import com.valvivio.gsdk.ad.FeedAd;
import com.valvivio.gsdk.ad.FullScreenVideoAd;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.gsdk.ad.SplashAd;

public class TTAdBackend extends AdBackend {
    /**
     * Shared by every wrapper this backend creates and set only by init.
     */
    private TTAdManager ttAdManager = null;
    private TTAdNative ttAdNative = null;

    @Override
    public AdType[] getBackendAbility() {
        // Lists the ad kinds this backend can create, one for each of the five create methods
        // below.
        return 
            new AdType[] {
                AdType.REWARD_VIDEO,
                AdType.FULLSCREEN_VIDEO,
                AdType.BANNER,
                AdType.SPLASH,
                AdType.FEED
            }; 
    };
    
    @Override
    public void init(String appId, String appName) {
        Activity activity = AdManager.getInstance().getActivity();
        // The debug flag follows AdManager's global setting, so SDK debug mode can be switched
        // without changing this class.
        TTAdConfig adConfig = new TTAdConfig.Builder()
            .appId(appId)
            .useTextureView(false)
            .appName(appName)
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(AdManager.getInstance().getAdDebug())
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(false)
            .build();
        
        // The SDK is started with the Application, while the loader created below is tied to the
        // current Activity.
        TTAdSdk.init(activity.getApplication(), adConfig);
        // Order matters: the manager, the permission request and the loader all come from the SDK
        // after init has configured it.
        this.ttAdManager = TTAdSdk.getAdManager();
        this.ttAdManager.requestPermissionIfNecessary(activity);
        this.ttAdNative = this.ttAdManager.createAdNative(activity);
        Log.i("LWSDK", "穿山甲SDK初始化，版本: " + this.ttAdManager.getSDKVersion());
    }

    @Override
    public RewardVideoAd createRewardVideoAd(String adId, String loc) {
        TTAdRewardVideoAd ad = new TTAdRewardVideoAd();
        // Every wrapper receives the same shared manager and loader, and no per-ad SDK setup
        // happens here.
        ad.init(this.ttAdManager, this.ttAdNative);
        ad.setAdId(adId);
        ad.setLoc(loc);
        return ad;
    }

    @Override
    public FullScreenVideoAd createFullScreenVideoAd(String adId, String loc) {
        TTAdFullScreenVideoAd ad = new TTAdFullScreenVideoAd();
        ad.init(this.ttAdManager, this.ttAdNative);
        ad.setAdId(adId);
        ad.setLoc(loc);
        return ad;
    }

    @Override
    public BannerAd createBannerAd(String adId, String loc) {
        TTAdBannerAd ad = new TTAdBannerAd();
        ad.init(this.ttAdManager, this.ttAdNative);
        ad.setAdId(adId);
        ad.setLoc(loc);
        return ad;
    }

    @Override
    public FeedAd createFeedAd(String adId, String loc) {
        TTAdFeedAd ad = new TTAdFeedAd();
        ad.init(this.ttAdManager, this.ttAdNative);
        ad.setAdId(adId);
        ad.setLoc(loc);
        return ad;
    }

    @Override
    public SplashAd createSlpashAd(String adId, String loc) {
        TTAdSplashAd ad = new TTAdSplashAd();
        ad.init(this.ttAdManager, this.ttAdNative);
        ad.setAdId(adId);
        ad.setLoc(loc);
        return ad;
    }
}
