/*
 * Sits on top of AdManager to preload, cache and show ads chosen by loc. prepareVideoAd scans
 * every loc config and, for each platform, starts loading each reward or fullscreen loc; each ad
 * that loads lands in a queue keyed by platform and ad id. The show methods either take a platform
 * for the loc from ClassifyConfManager or use the one given. They then pop a cached ad and show it
 * while loading a replacement, or, when the queue is empty, load a fresh ad, show it on load and
 * move to another capable platform on error. init must run first so that backends are registered.
 */
package com.valvivio.gsdk.ad;

import android.app.Activity;
import android.util.Log;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.utils.ArrayHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdModule {
    private static final AdModule ourInstance = new AdModule();
    public static AdModule getInstance() {
        return ourInstance;
    }

    /**
     * Static delegate to AdManager.init; it registers the backends and the express container that
     * every other method here relies on.
     */
    public static void init(AdInitParam initParam, Activity activity){
        AdManager.getInstance().init(initParam, activity);
    }
    /**
     * Preloads for every registered platform, so it should follow init; before any backend is
     * registered the list is empty and nothing is loaded.
     */
    public void prepareAllVideoAd(){
        //配置所有平台视频预缓存
        String[] platforms = AdManager.getSupportAdPlatforms();
        prepareVideoAd(platforms);
    }
    public void prepareVideoAd(String[] platforms){
        // Maps each loc name to the single AdType its ad_types string names; locs with a missing,
        // empty or unrecognized ad_types value are left out.
        HashMap<String, AdType> adLocs = new HashMap<String, AdType>();
        Map<String, JSONObject> locMap = ClassifyConfManager.getInstance().getTotalLocConfig();
        for (Map.Entry<String, JSONObject> locItem:locMap.entrySet())
        {
            String adTypes = locItem.getValue().optString("ad_types");
            if (adTypes != null && !adTypes.isEmpty())
            {
                AdType adType = AdManager.transformAdType(adTypes);
                if (adType != AdType.UNKNOWN)
                {
                    adLocs.put(locItem.getKey(), adType);
                }
            }
        }

        // Starts one load per platform for each reward or fullscreen loc; other types are not
        // preloaded. For example, locs l1 with reward_video and l2 with banner, with platforms
        // tt_csj and gdt, give two prepareRewardVideo calls, one per platform, and none for l2. A
        // platform with no config for a loc gets nothing, because the create call then returns
        // null.
        for (String platform:platforms)
        {
            for (Map.Entry<String, AdType> loc : adLocs.entrySet())
            {
                String locName = loc.getKey();
                AdType adType = loc.getValue();
                switch (adType)
                {
                    case REWARD_VIDEO:
                        prepareRewardVideo(platform, locName);
                        break;
                    case FULLSCREEN_VIDEO:
                        prepareFullscreenVideo(platform, locName);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /** Splash广告 */
    public void showSplashAd(String loc, ISplashAdListener listener){
        if (AdManager.getSupportAdPlatforms() != null){
            // The platform comes from ClassifyConfManager for this loc; if that platform is not
            // registered, the overload below does nothing.
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showSplashAd( platform,loc,listener);
        }
    }

    /**
     * There is no cache: each call creates the ad, loads it and shows it once loaded. Nothing
     * happens, and no listener is called, unless platform is registered and loc has a splash
     * config, because createSlpashAd returns null otherwise.
     */
    public void showSplashAd(String platform, String loc, ISplashAdListener listener){
        SplashAd splashAd = AdManager.getInstance().createSlpashAd(platform, loc);
        if (splashAd == null) {
            return;
        }
        // The wrapper shows the ad as soon as it loads and forwards every other event to the
        // caller's listener, which may be null; the caller is never told about the load itself.
        splashAd.setListener(new ISplashAdListener() {
            @Override
            public void onAdLoaded(SplashAd ad) {
                ad.showAd();
            }

            @Override
            public void onAdShow(SplashAd ad) {
                if ( listener != null ) {
                    listener.onAdShow(ad);
                }
            }

            @Override
            public void onAdClose(SplashAd ad) {
                if ( listener != null ) {
                    listener.onAdClose(ad);
                }
            }

            @Override
            public void onAdClick(SplashAd ad) {
                if ( listener != null ) {
                    listener.onAdClick(ad);
                }
            }

            @Override
            public void onError(SplashAd ad, int code, String message) {
                if ( listener != null ) {
                    listener.onError(ad, code, message);
                }
            }
        });
        // The listener is set before loadAd so that the load callback reaches the wrapper.
        splashAd.loadAd();
    }

    /** 全屏视频 */
    public void showFullscreenVideo(String loc, IFullScreenVideoAdListener listener){
        if (AdManager.getSupportAdPlatforms() != null){
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showFullscreenVideo( platform,loc,listener);
        }
    }
    /**
     * Each public call starts a fresh retry list, so platforms that failed in an earlier call are
     * tried again.
     */
    public void showFullscreenVideo(String platform, String loc, IFullScreenVideoAdListener listener){
        List<String> retryList = new ArrayList<>();
        innerShowFullscreenVideo(platform, loc, listener, retryList);
    }

    /**
     * Acts only when the cache already holds an entry, even an empty queue, for this platform and
     * the loc's ad id. Entries are created only by a successful preload, so until one finishes
     * this call does nothing and no listener is called.
     */
    private void innerShowFullscreenVideo(String platform, String loc, IFullScreenVideoAdListener listener, List<String> retryList){
        JSONObject locConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
        if(locConf != null){
            String adId = locConf.optString("ad_id");
            if(adId != null) {
                if (fullscreenAdCache.containsKey(platform) && Objects.requireNonNull(fullscreenAdCache.get(platform)).containsKey(adId)) {
                    //取cache广告播放
                    Queue<FullScreenVideoAd> fullscreenads = Objects.requireNonNull(Objects.requireNonNull(fullscreenAdCache.get(platform)).get(adId));
                    // Empty queue: load a fresh ad now and show it when it loads. This path does
                    // not refill the cache; only the cached path below calls
                    // prepareFullscreenVideo.
                    if (fullscreenads.isEmpty()) {
                        FullScreenVideoAd fullScreenVideoAd = AdManager.getInstance().createFullScreenVideoAd(platform, loc);
                        fullScreenVideoAd.setListener(new IFullScreenVideoAdListener() {
                            @Override
                            public void onAdLoaded(FullScreenVideoAd ad) {
                                ad.showAd();
                            }

                            @Override
                            public void onAdShow(FullScreenVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdShow(ad);
                                }
                            }

                            @Override
                            public void onAdClose(FullScreenVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdClose(ad);
                                }
                            }

                            @Override
                            public void onAdClick(FullScreenVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdClick(ad);
                                }
                            }

                            @Override
                            public void onAdSkip(FullScreenVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdSkip(ad);
                                }
                            }

                            @Override
                            public void onAdComplete(FullScreenVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdComplete(ad);
                                }
                            }

                            @Override
                            public void onError(FullScreenVideoAd ad, int code, String message) {
                                if ( listener != null ) {
                                    listener.onError(ad, code, message);
                                }
                                //广告播放不了的话，继续试另外渠道
                                retryList.add(platform);
                                // The failed platform has just been added to the shared retryList.
                                // Candidates are all registered platforms whose backend lists
                                // FULLSCREEN_VIDEO, in registration order, minus every platform
                                // already tried; the first one left is tried with the same list.
                                // For example, with tt_csj and gdt both capable, a failure on gdt
                                // retries tt_csj, and a second failure leaves no candidate, so it
                                // stops. The caller's onError fires once per failed platform,
                                // before the retry.
                                List<String> otherplatform = new ArrayList<>();
                                String[] supportPlatform = AdManager.getSupportAdPlatforms();
                                for (int i = 0; i < supportPlatform.length; ++i) {
                                    String name = supportPlatform[i];
                                    if (ArrayHelper.ArrayContain(AdManager.getInstance().getAdBackend(name).getBackendAbility(), AdType.FULLSCREEN_VIDEO)) {
                                        otherplatform.add(name);
                                    }
                                }
                                //遍历删除
                                for (String i : retryList) {
                                    otherplatform.remove(i);
                                }
                                if (!otherplatform.isEmpty()) {
                                    innerShowFullscreenVideo(otherplatform.get(0), loc, listener, retryList);
                                }
                            }
                        });
                        fullScreenVideoAd.loadAd();
                    }else{
                        // Cached path: the oldest loaded ad is taken from the queue, given the
                        // caller's listener directly, shown, and one replacement load is started
                        // for this platform and loc. The queue depth returns to its earlier level
                        // once the replacement loads. Errors on this path get no platform
                        // fallback.
                        FullScreenVideoAd ad = fullscreenads.remove();
                        ad.setListener(listener);
                        ad.showAd();
                        prepareFullscreenVideo(platform, loc);
                    }
                }
            }
        }
    }
    /** 激励视频 */
    public void showRewardVideo(String loc, IRewardVideoAdListener listener){
        if ( AdManager.getSupportAdPlatforms() != null ) {
            String platform = ClassifyConfManager.getInstance().randomLocPlatform(loc);
            showRewardVideo( platform, loc, listener);
        }
    }

    /**
     * Reward counterpart of showFullscreenVideo, with a fresh retry list per call, the same choice
     * between cache and fresh load, and the same fallback based on REWARD_VIDEO ability.
     */
    public void showRewardVideo(String platform, String loc, IRewardVideoAdListener listener){
        List<String> retryList = new ArrayList<>();
        innerShowRewardVideo(platform, loc, listener, retryList);
    }

    private void innerShowRewardVideo(String platform, String loc, IRewardVideoAdListener listener, List<String> retryList){
        JSONObject locConf = ClassifyConfManager.getInstance().getADConfig(loc, platform);
        if(locConf != null){
            String adId = locConf.optString("ad_id");
            if(adId != null) {
                if (rewardAdCache.containsKey(platform) && Objects.requireNonNull(rewardAdCache.get(platform)).containsKey(adId)) {
                    //取cache广告播放
                    Queue<RewardVideoAd> rewardVideoAdQueue = Objects.requireNonNull(Objects.requireNonNull(rewardAdCache.get(platform)).get(adId));
                    // Empty queue: load and show directly; onAdVerify, with its rewarded flag, is
                    // forwarded like the other events.
                    if (rewardVideoAdQueue.isEmpty()) {
                        RewardVideoAd rewardVideoAd = AdManager.getInstance().createRewardVideoAd(platform, loc);
                        rewardVideoAd.setListener(new IRewardVideoAdListener() {
                            @Override
                            public void onAdLoaded(RewardVideoAd ad) {
                                ad.showAd();
                            }

                            @Override
                            public void onAdShow(RewardVideoAd ad) {
                                if ( listener != null )
                                {
                                    listener.onAdShow(ad);
                                }
                            }

                            @Override
                            public void onAdVerify(RewardVideoAd ad, boolean rewarded) {
                                if ( listener != null ) {
                                    listener.onAdVerify(ad, rewarded);
                                }
                            }

                            @Override
                            public void onAdClose(RewardVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdClose(ad);
                                }
                            }

                            @Override
                            public void onAdClick(RewardVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdClick(ad);
                                }
                            }

                            @Override
                            public void onAdComplete(RewardVideoAd ad) {
                                if ( listener != null ) {
                                    listener.onAdComplete(ad);
                                }
                            }

                            @Override
                            public void onError(RewardVideoAd ad, int code, String message) {
                                if ( listener != null ) {
                                    listener.onError(ad, code, message);
                                }
                                //广告播放不了的话，继续试另外渠道
                                retryList.add(platform);
                                // Candidates must list REWARD_VIDEO in getBackendAbility; a
                                // registered platform whose backend lacks that ability is never
                                // tried.
                                List<String> otherplatform = new ArrayList<>();
                                String[] supportPlatform = AdManager.getSupportAdPlatforms();
                                for (int i = 0; i < supportPlatform.length; ++i) {
                                    String name = supportPlatform[i];
                                    if (ArrayHelper.ArrayContain(AdManager.getInstance().getAdBackend(name).getBackendAbility(), AdType.REWARD_VIDEO)) {
                                        otherplatform.add(name);
                                    }
                                }
                                //遍历删除
                                for (String i : retryList) {
                                    otherplatform.remove(i);
                                }
                                if (!otherplatform.isEmpty()) {
                                    innerShowRewardVideo(otherplatform.get(0), loc, listener, retryList);
                                }
                            }
                        });
                        rewardVideoAd.loadAd();
                    }else{
                        // Takes the oldest cached ad, hands it the caller's listener, shows it and
                        // queues one replacement load.
                        RewardVideoAd ad = rewardVideoAdQueue.remove();
                        ad.setListener(listener);
                        ad.showAd();
                        prepareRewardVideo(platform, loc);
                    }
                }
            }
        }
    }

    /** 广告cache */
    private HashMap<String, HashMap<String, Queue<RewardVideoAd>>> rewardAdCache = new HashMap<>();
    /**
     * Both caches map a platform to an ad id to a FIFO queue of loaded ads not yet shown. Only the
     * prepare methods add to them and only the show methods remove from them, so each cached ad is
     * shown from here at most once.
     */
    private HashMap<String, HashMap<String, Queue<FullScreenVideoAd>>> fullscreenAdCache = new HashMap<>();

    /**
     * Loads one fullscreen ad in the background and, on load, appends it to fullscreenAdCache
     * under its platform and ad id, creating the inner map and queue on first use; nothing is
     * shown. Does nothing when createFullScreenVideoAd returns null, so an unregistered platform
     * or a loc without config is never retried.
     */
    private void prepareFullscreenVideo(String platform, String loc) {
        FullScreenVideoAd fullScreenVideoAd = AdManager.getInstance().createFullScreenVideoAd(platform, loc);
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.setListener(new IFullScreenVideoAdListener() {
                @Override
                public void onAdLoaded(FullScreenVideoAd ad) {
                    // Keys use ad.adId from the loaded ad, which must match the loc's ad_id for
                    // innerShowFullscreenVideo to find the queue.
                    if (!fullscreenAdCache.containsKey(platform)) {
                        fullscreenAdCache.put(platform, new HashMap<>
                        ());
                    }
                    if (!Objects.requireNonNull(fullscreenAdCache.get(platform)).containsKey(ad.adId)) {
                        Objects.requireNonNull(fullscreenAdCache.get(platform)).put(ad.adId, new ArrayDeque<>());
                    }
                    Objects.requireNonNull(Objects.requireNonNull(fullscreenAdCache.get(platform)).get(ad.adId)).add(ad);
                    Log.d("LWSDK", "全屏视频缓冲完成: " + platform + " adId: " + ad.adId);
                }

                // Display events are ignored here; when the ad is shown from the cache, this
                // listener is replaced by the caller's.
                @Override
                public void onAdShow(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdClose(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdClick(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdSkip(FullScreenVideoAd ad) {

                }

                @Override
                public void onAdComplete(FullScreenVideoAd ad) {

                }

                @Override
                public void onError(FullScreenVideoAd ad, int code, String message) {
                    // Each failure schedules another attempt after 5000 ms on a new Timer, whose
                    // thread ends once the attempt starts, with no limit on the number of attempts.
                    Log.e("LWSDK", message);
                    //5秒后重新加载
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            timer.cancel();
                            prepareFullscreenVideo(platform, loc);
                        }
                    };
                    timer.schedule(timerTask, 5000);
                }
            });
            // Loading starts after the listener is set so that onAdLoaded can queue the ad.
            fullScreenVideoAd.loadAd();
        }
    }

    /**
     * Reward counterpart of prepareFullscreenVideo, filling rewardAdCache in the same way.
     */
    private void prepareRewardVideo(String platform, String loc) {
        RewardVideoAd rewardVideoAd = AdManager.getInstance().createRewardVideoAd(platform, loc);
        if (rewardVideoAd != null) {
            rewardVideoAd.setListener(new IRewardVideoAdListener() {
                @Override
                public void onAdLoaded(RewardVideoAd ad) {
                    if (!rewardAdCache.containsKey(platform)) {
                        rewardAdCache.put(platform, new HashMap<>
                        ());
                    }
                    if (!Objects.requireNonNull(rewardAdCache.get(platform)).containsKey(ad.adId)) {
                        Objects.requireNonNull(rewardAdCache.get(platform)).put(ad.adId, new ArrayDeque<>());
                    }
                    Objects.requireNonNull(Objects.requireNonNull(rewardAdCache.get(platform)).get(ad.adId)).add(ad);
                    Log.d("LWSDK", "激励视频缓冲完成: " + platform + " adId: " + ad.adId);
                }

                // Only loading matters while preloading; events at show time reach the listener
                // set by innerShowRewardVideo.
                @Override
                public void onAdShow(RewardVideoAd ad) {

                }

                @Override
                public void onAdVerify(RewardVideoAd ad, boolean rewarded) {

                }

                @Override
                public void onAdClose(RewardVideoAd ad) {

                }

                @Override
                public void onAdClick(RewardVideoAd ad) {

                }

                @Override
                public void onAdComplete(RewardVideoAd ad) {

                }

                @Override
                public void onError(RewardVideoAd ad, int code, String message) {
                    // Each load failure logs the message and schedules a fresh prepareRewardVideo
                    // after 5000 ms on its own Timer, which cancels itself when it fires; attempts
                    // continue without limit until one loads.
                    Log.e("LWSDK", message);
                    //5秒后重新加载
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        public void run() {
                            timer.cancel();
                            prepareRewardVideo(platform, loc);
                        }
                    };
                    timer.schedule(timerTask, 5000);
                }
            });
            rewardVideoAd.loadAd();
        }
    }
}
