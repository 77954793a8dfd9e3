/*
 * A runnable example that boots the app under Robolectric and takes the ad SDK from start-up to
 * one reward video. It prints the logs and each listener event to standard output. It asserts
 * nothing and shows the order of calls the ads rely on: AdModule.init with the activity, then the
 * ad config, then the preload, then a show by loc. The main looper is idled after the preload and
 * again after the show, so work posted to the UI thread runs before the next step.
 */
package com.valvivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.gsdk.ad.AdModule;
import com.valvivio.gsdk.ad.IRewardVideoAdListener;
import com.valvivio.gsdk.ad.RewardVideoAd;
import com.valvivio.sdk.LWPlayerActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start: launches the app as a phone does (the manifest's application, then the
 * launcher activity), then does what the game's scripts do: ad start-up, the ad config, the
 * preload and one reward video. It prints the app's logs and each listener event.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        LWPlayerActivity activity = Robolectric.buildActivity(LWPlayerActivity.class).setup().get();
        // Prints the entries logged during launch, and from the next line on later entries go
        // straight to standard output.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;

        AdInitParam initParam = new AdInitParam();
        initParam.appIdBUAD = "5000000";
        initParam.appNameBUAD = "IslandRP";
        initParam.appIdGDT = "1100000000";
        // init comes before initConf and the preload here, the same order the other ad tests use.
        AdModule.init(initParam, activity);
        // Reads the example config from the test resources as UTF-8 and hands it to the config
        // manager as one string.
        try (InputStream in = StartExample.class.getResourceAsStream("/example_ad_conf.json")) {
            ClassifyConfManager.getInstance().initConf(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        AdModule.getInstance().prepareAllVideoAd();
        // Runs the work the preload posted to the main looper, so the loads are done before the
        // show asks for a cached ad.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the loc is given, so the SDK picks the platform itself, and each message prints
        // getPlatform to show which platform served it.
        AdModule.getInstance().showRewardVideo("reward_loc", new IRewardVideoAdListener() {
            public void onAdLoaded(RewardVideoAd ad) { System.out.println("reward video: loaded on " + ad.getPlatform()); }
            public void onAdShow(RewardVideoAd ad) { System.out.println("reward video: show on " + ad.getPlatform()); }
            public void onAdVerify(RewardVideoAd ad, boolean rewarded) { System.out.println("reward video: verify " + rewarded); }
            public void onAdClose(RewardVideoAd ad) { System.out.println("reward video: close"); }
            public void onAdClick(RewardVideoAd ad) { System.out.println("reward video: click"); }
            public void onAdComplete(RewardVideoAd ad) { System.out.println("reward video: complete"); }
            public void onError(RewardVideoAd ad, int code, String message) { System.out.println("reward video: error " + code + " " + message); }
        });
        // Lets the show's UI-thread work and its callbacks run before the test method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
