/*
 * Keeps one process-wide registry of ad backends keyed by platform name and turns a platform and
 * loc pair into a ready ad object. init stores the Activity, lays a full-size FrameLayout over its
 * content for express ads, and registers a backend for each platform whose credentials are
 * present. Each create method looks up the backend, reads the loc's config for that platform from
 * ClassifyConfManager, passes its ad_id to the backend and tags the result with the platform. init
 * must run before any create call, because backends exist only once registered.
 */
package com.valvivio.gsdk.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.backend.gdt.GDTAdBackend;
import com.valvivio.gsdk.backend.toutiao.TTAdBackend;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AdManager {
    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final AdManager ourInstance = new AdManager();
    /**
     * Maps a platform name to its backend; it is filled only through addAdBackend.
     */
    private HashMap<String, AdBackend> backendHashMap = new HashMap<String, AdBackend>();
    public static AdManager getInstance() {
        return ourInstance;
    }
    private AdManager() {
    }

    /**
     * Static, unlike the map, so it is shared by all callers and can be read without an instance.
     * It keeps registration order, and AdModule's retry uses that order to choose the next
     * platform.
     */
    private static ArrayList<String> supportAdPlatforms = new ArrayList<>();
    public boolean getAdDebug(){
        return adDebug;
    }
    public Activity getActivity(){return activity;}
    public static String[] getSupportAdPlatforms(){return supportAdPlatforms.toArray(new String[0]);}
    /**
     * Maps a config ad_types string to an AdType by exact, case-sensitive match; note that video
     * means FULLSCREEN_VIDEO. Null or any other text, for example Banner or reward-video, gives
     * UNKNOWN.
     */
    public static AdType transformAdType(String adType){
        AdType type = AdType.UNKNOWN;
        if(adType != null){
            if(adType.equals("banner")){
                type = AdType.BANNER;
            }else if(adType.equals("video")){
                type = AdType.FULLSCREEN_VIDEO;
            }else if(adType.equals("reward_video")){
                type = AdType.REWARD_VIDEO;
            }else if(adType.equals("splash")){
                type = AdType.SPLASH;
            } else if( adType.equals("feed")){
                type = AdType.FEED;
            }
        }
        return type;
    }
    /** init初始化 */
    private boolean adDebug;
    private Activity activity;
    private FrameLayout expressContainer;
    public void init(AdInitParam initParam, Activity activity) {
        adDebug = initParam.debug;
        this.activity = activity;

        // The container is built from the application context but is attached to this Activity's
        // content with MATCH_PARENT in both directions, so it covers the whole window;
        // getExpressContainer returns it.
        expressContainer = new FrameLayout(this.activity.getApplicationContext());
        activity.addContentView(expressContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The tt_csj backend needs both a non-empty app id and a non-empty app name; the gdt
        // backend below needs only its id and is given a null name. When both are present, tt_csj
        // is registered first.
        if(  initParam.appIdBUAD != null && !initParam.appIdBUAD.isEmpty() &&
                initParam.appNameBUAD != null && !initParam.appNameBUAD.isEmpty()){
            TTAdBackend ad = new TTAdBackend();
            ad.init(initParam.appIdBUAD, initParam.appNameBUAD);
            addAdBackend("tt_csj", ad);
        }
        if (initParam.appIdGDT != null && !initParam.appIdGDT.isEmpty()) {
            GDTAdBackend ad = new GDTAdBackend();
            ad.init(initParam.appIdGDT, null);
            addAdBackend("gdt", ad);
        }
    }

    //注册广告后端
    public void addAdBackend(String platform, AdBackend backend) {
        backendHashMap.put(platform, backend);
        supportAdPlatforms.add(platform);
    }

    public AdBackend getAdBackend(String platform){
        return backendHashMap.get(platform);
    }

    /**
     * Returns null, after logging, when the platform is not registered or the loc has no config. A
     * missing ad_id key makes getString throw; the exception is caught and printed, and the method
     * again returns null. Reward and fullscreen ads share getADConfig, while banner, feed and
     * splash each use their own config lookup.
     */
    public RewardVideoAd createRewardVideoAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try{
                JSONObject locConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
                if( locConf != null ) {
                    RewardVideoAd rewardAd = backend.createRewardVideoAd(locConf.getString("ad_id"), loc);
                    rewardAd.setPlatform(platform);
                    return rewardAd;
                }else{
                    Log.e("LWSDK", "激励视频配置不存在: " + loc);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.e("LWSDK", "激励视频平台支持不存在: " + platform);
        }
        return null;
    }

    public FullScreenVideoAd createFullScreenVideoAd(String platform, String loc) {
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null) {
            try{
                JSONObject locConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
                if( locConf != null ) {
                    FullScreenVideoAd fullscreenAd = backend.createFullScreenVideoAd(locConf.getString("ad_id"), loc);
                    fullscreenAd.setPlatform(platform);
                    return  fullscreenAd;
                }else{
                    Log.e("LWSDK", "全屏视频配置不存在: " + loc);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.e("LWSDK", "全屏视频平台支持不存在: " + platform);
        }
        return null;
    }

    public FrameLayout getExpressContainer() {
        return expressContainer;
    }

    public BannerAd createBannerAd(String platform, String loc)
    {
        AdBackend backend = backendHashMap.get(platform);
        if( backend != null )
        {
            try{
                JSONObject locConf = ClassifyConfManager.getInstance().getBannerConfig(loc, platform);
                if( locConf != null){
                    BannerAd bannerAd = backend.createBannerAd(locConf.getString("ad_id"), loc);
                    bannerAd.setPlatform(platform);
                    return  bannerAd;
                }else{
                    Log.e("LWSDK","Banner Loc配置不存在: " + loc );
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Log.e("LWSDK","Banner平台支持不存在: " + platform );
        }
        return null;
    }

    public FeedAd createFeedAd(String platform, String loc)
    {
        AdBackend backend = backendHashMap.get(platform);
        if( backend != null )
        {
            try{
                JSONObject locConf = ClassifyConfManager.getInstance().getFeedConfig(loc,platform);
                if( locConf != null )
                {
                    FeedAd feedAd = backend.createFeedAd(locConf.getString("ad_id"), loc);
                    feedAd.setPlatform(platform);
                    return feedAd;
                }else{
                    Log.e("LWSDK","信息流Loc配置不存在: " + loc );
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            Log.e("LWSDK","信息流平台支持不存在: " + platform );
        }
        return null;
    }

    /**
     * Reads its ad id from getInterstitialAdConfig. Unlike the other create methods, it returns
     * null without logging when the platform or the config is missing.
     */
    public SplashAd createSlpashAd(String platform, String loc){
        AdBackend backend = backendHashMap.get(platform);
        if (backend != null)
        {
            try {
                JSONObject locConf = ClassifyConfManager.getInstance().getInterstitialAdConfig(loc, platform);
                if (locConf != null)
                {
                    SplashAd splashAd = backend.createSlpashAd(locConf.getString("ad_id"), loc);
                    splashAd.setPlatform(platform);
                    return splashAd;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
}
