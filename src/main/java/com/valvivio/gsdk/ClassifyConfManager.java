/*
 * Parses one JSON configuration string into lookup tables for ad placements ("loc") and answers
 * queries from them through one shared instance. initConf must run before the getters; until then
 * they return null, and getAuditStatus returns 0. loc_conf entries are keyed by their "loc" value.
 * Each of four platform sections (reward, banner, feed, interstitial) becomes a
 * platform-to-loc-to-entry table, filled only for the platform names that
 * AdManager.getSupportAdPlatforms reports. randomLocPlatform combines a loc entry with AdManager's
 * registered backends to pick one platform by weight.
 */
package com.valvivio.gsdk;

import android.util.Log;

import com.valvivio.gsdk.ad.AdBackend;
import com.valvivio.gsdk.ad.AdManager;
import com.valvivio.gsdk.ad.AdType;
import com.valvivio.gsdk.utils.ArrayHelper;
import com.valvivio.gsdk.utils.WeightSelectInfo;
import com.valvivio.gsdk.utils.WeightSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyConfManager {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same
     * configuration.
     */
    private static final ClassifyConfManager ourInstance = new ClassifyConfManager(); // 单例

    public static ClassifyConfManager getInstance() {
        return ourInstance;
    }

    /**
     * Stays 0 until initConf reads audit_status, which happens only after every table has been
     * built.
     */
    private int auditStatus; // 审核状态
    private HashMap<String, JSONObject> locConf = null; // loc配置
    /**
     * Holds the same names as the locConf keys, in HashMap iteration order rather than the order
     * in the JSON.
     */
    private ArrayList<String> locArray = null; // loc名数组（自动生成）
    /**
     * Keyed by platform name, then by loc; a platform whose array is empty gets no inner map,
     * which the getters treat the same as a missing platform.
     */
    private HashMap<String, HashMap<String, JSONObject>> adConfig = null; // 激励广告配置
    private HashMap<String, HashMap<String, JSONObject>> bannerConf = null; // Banner广告配置
    private HashMap<String, HashMap<String, JSONObject>> feedAdConf = null; // 信息流广告配置
    private HashMap<String, HashMap<String, JSONObject>> interstitialAdConf = null; // 插屏广告配置

    // 构造函数
    private ClassifyConfManager() {
    }

    // 初始化配置
    public void initConf(String jsonStr) {
        // A JSONException at any step stops parsing where it happens: fields already assigned keep
        // their new values and later ones keep whatever they held before. For example, if
        // audit_status is missing, all four tables are rebuilt but auditStatus keeps its previous
        // value; if loc_conf is missing, nothing changes.
        try {
            // 初始化jsonObject方便解析
            JSONObject jsonObject = new JSONObject(jsonStr);
            // 解析loc配置
            locConf = generateConfigHashMap(jsonObject.getJSONArray("loc_conf"), "loc");
            // 生成loc列表
            Set<String> locSet = locConf.keySet();
            locArray = new ArrayList<>();
            for (String loc : locSet) {
                locArray.add(loc);
            }
            // 初始化广告配置
            adConfig = new HashMap<>();
            bannerConf = new HashMap<>();
            feedAdConf = new HashMap<>();
            interstitialAdConf = new HashMap<>();
            // 类型分化
            JSONObject platformAdConf = jsonObject.optJSONObject("platform_ad_conf");
            JSONObject platformBannerConf = jsonObject.optJSONObject("platform_banner_conf");
            JSONObject platformFeedAdConf = jsonObject.optJSONObject("platform_feed_ad_conf");
            JSONObject platformInterstitialAdConf = jsonObject.optJSONObject("platform_interstitial_ad_conf");
            // Sections are read only for supported platform names, so entries under any other key
            // in the JSON are ignored.
            for (String platformName : AdManager.getSupportAdPlatforms()) {
                if (platformAdConf != null && platformAdConf.has(platformName)) {
                    JSONArray adArray = platformAdConf.getJSONArray(platformName);
                    if (adArray.length() > 0) {
                        HashMap<String, JSONObject> rewardAdTmp = new HashMap<>();
                        for (int i = 0; i < adArray.length(); i++) {
                            JSONObject adObj = adArray.getJSONObject(i);
                            // put replaces on a repeated loc, so with two entries for loc "a"
                            // under one platform only the later one is kept; getString throws if
                            // an entry lacks loc, aborting initConf.
                            rewardAdTmp.put(adObj.getString("loc"), adObj);
                        }
                        adConfig.put(platformName, rewardAdTmp);
                    }
                }
                if (platformBannerConf != null && platformBannerConf.has(platformName)) {
                    JSONArray adArray = platformBannerConf.getJSONArray(platformName);
                    if (adArray.length() > 0) {
                        HashMap<String, JSONObject> bannerTmp = new HashMap<>();
                        for (int i = 0; i < adArray.length(); i++) {
                            JSONObject adObj = adArray.getJSONObject(i);
                            bannerTmp.put(adObj.getString("loc"), adObj);
                        }
                        bannerConf.put(platformName, bannerTmp);
                    }
                }
                if (platformFeedAdConf != null && platformFeedAdConf.has(platformName)) {
                    JSONArray adArray = platformFeedAdConf.getJSONArray(platformName);
                    if (adArray.length() > 0) {
                        HashMap<String, JSONObject> feedAdTmp = new HashMap<>();
                        for (int i = 0; i < adArray.length(); i++) {
                            JSONObject adObj = adArray.getJSONObject(i);
                            feedAdTmp.put(adObj.getString("loc"), adObj);
                        }
                        feedAdConf.put(platformName, feedAdTmp);
                    }
                }
                if (platformInterstitialAdConf != null && platformInterstitialAdConf.has(platformName)) {
                    JSONArray adArray = platformInterstitialAdConf.getJSONArray(platformName);
                    if (adArray.length() > 0) {
                        HashMap<String, JSONObject> interstitialAdTmp = new HashMap<>();
                        for (int i = 0; i < adArray.length(); i++) {
                            JSONObject adObj = adArray.getJSONObject(i);
                            interstitialAdTmp.put(adObj.getString("loc"), adObj);
                        }
                        interstitialAdConf.put(platformName, interstitialAdTmp);
                    }
                }
            }
            // 审核状态
            auditStatus = jsonObject.getInt("audit_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 内部方法：生成config字典
    private HashMap<String, JSONObject> generateConfigHashMap(JSONArray jsonArray, String key) {
        // Its own catch means a bad entry stops the loop but returns the entries read before it,
        // rather than failing initConf; a repeated key keeps the last entry.
        HashMap<String, JSONObject> ret = new HashMap<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectSingle = jsonArray.getJSONObject(i);
                ret.put(jsonObjectSingle.getString(key), jsonObjectSingle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 获取审核状态
    public int getAuditStatus() {
        return auditStatus;
    }

    // 检查loc配置:获取loc配置信息
    public JSONObject getLocConfig(String loc) {
        // Null or empty names, an unparsed configuration and unknown locs all give null, which
        // randomLocPlatform reports as a missing loc config.
        if(loc == null || loc.isEmpty()) return null;
        if (locConf == null)
            return null;
        if (!locConf.containsKey(loc))
            return null;
        return locConf.get(loc);
    }

    // loc随机
    public String randomLocPlatform(String loc) {
        JSONObject locConfig = getLocConfig(loc);
        if (locConfig == null) {
            Log.e("LWSDK", "没有Loc配置");
            return null;
        }
        // The entry's ad_types string decides which backend ability a platform must have to be
        // eligible.
        AdType adType = AdManager.transformAdType(locConfig.optString("ad_types"));
        JSONObject weightInfo = locConfig.optJSONObject("ad_platforms");
        if (weightInfo == null) {
            Log.e("LWSDK", "没有广告平台权重信息");
            return null;
        }
        ArrayList<WeightSelectInfo<String>> weightSelectInfos = new ArrayList<>();
        Iterator<String> iterator = weightInfo.keys();
        while (iterator.hasNext()) {
            String adPlatformName = iterator.next();
            AdBackend adBackend = AdManager.getInstance().getAdBackend(adPlatformName);
            // Platforms with no registered backend, or whose backend lacks the loc's ad type, are
            // dropped before weighting.
            if (adBackend != null && ArrayHelper.ArrayContain(adBackend.getBackendAbility(), adType)) {
                WeightSelectInfo<String> info = new WeightSelectInfo<>();
                // optInt gives 0 for a value that is not a number. Example: ad_platforms
                // {"a":3,"b":1} where only a's backend supports the type yields a single candidate
                // a with weight 3.
                info.weight = weightInfo.optInt(adPlatformName);
                info.target = adPlatformName;
                weightSelectInfos.add(info);
            }
        }
        WeightSelector<String> weightSelector = new WeightSelector<>();
        // The candidate list may be empty when no platform qualifies; the result then depends on
        // WeightSelector.
        return weightSelector.weightSelect(weightSelectInfos);
    }

    // 获取全局loc配置
    public HashMap<String, JSONObject> getTotalLocConfig() {
        // Returns the field itself, so changes made by a caller affect later lookups.
        return locConf;
    }

    // 获取激励广告配置
    public JSONObject getADConfig(String loc, String platform) {
        // Lookups go platform first, then loc; each missing level returns null instead of
        // throwing.
        if(loc == null || loc.isEmpty()) return null;
        if (adConfig == null)
            return null;
        if (!adConfig.containsKey(platform))
            return null;
        if (!adConfig.get(platform).containsKey(loc))
            return null;
        return adConfig.get(platform).get(loc);
    }

    // 获取Banner广告配置
    public JSONObject getBannerConfig(String loc, String platform) {
        if(loc == null || loc.isEmpty()) return null;
        if (bannerConf == null)
            return null;
        if (!bannerConf.containsKey(platform))
            return null;
        if (!bannerConf.get(platform).containsKey(loc))
            return null;
        return bannerConf.get(platform).get(loc);
    }

    // 获取信息流广告配置
    public JSONObject getFeedConfig(String loc, String platform) {
        if(loc == null || loc.isEmpty()) return null;
        if (feedAdConf == null)
            return null;
        if (!feedAdConf.containsKey(platform))
            return null;
        if (!feedAdConf.get(platform).containsKey(loc))
            return null;
        return feedAdConf.get(platform).get(loc);
    }

    // 获取插屏广告配置
    public JSONObject getInterstitialAdConfig(String loc, String platform) {
        if(loc == null || loc.isEmpty()) return null;
        if (interstitialAdConf == null)
            return null;
        if (!interstitialAdConf.containsKey(platform))
            return null;
        if (!interstitialAdConf.get(platform).containsKey(loc))
            return null;
        return interstitialAdConf.get(platform).get(loc);
    }
}
