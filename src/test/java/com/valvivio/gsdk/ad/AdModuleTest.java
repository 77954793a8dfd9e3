/*
 * Tests AdModule, which preloads reward and full-screen videos into queues keyed by platform and
 * then ad id. It shows ads by loc, with or without a fixed platform. Each test starts from
 * startAds so the singletons look new. Most tests follow the same order: prepareAllVideoAd, idle
 * so the loads finish, then a show whose recorded events are checked. The cache helper reads the
 * private queues by reflection. Re-running init on the gdt backend with an empty id makes its
 * later loads fail, which drives the error and fallback cases.
 */
package com.valvivio.gsdk.ad;

import static com.valvivio.gsdk.ad.AdTestSupport.bothNetworks;
import static com.valvivio.gsdk.ad.AdTestSupport.idle;
import static com.valvivio.gsdk.ad.AdTestSupport.recorder;
import static com.valvivio.gsdk.ad.AdTestSupport.startAds;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.valvivio.gsdk.AdInitParam;
import com.valvivio.gsdk.ClassifyConfManager;
import com.valvivio.sdk.LWPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void initRegistersTtOnlyWithIdAndNameAndGdtWithIdAndAddsTheContainer() throws Exception {
        AdInitParam initParam = bothNetworks();
        // An empty app name makes init skip the tt_csj backend, while gdt still registers with its
        // id alone.
        initParam.appNameBUAD = "";
        LWPlayerActivity activity = startAds(initParam);

        assertArrayEquals(new String[]{"gdt"}, AdManager.getSupportAdPlatforms());
        assertNull(AdManager.getInstance().getAdBackend("tt_csj"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The express container is attached to the activity's content view.
        assertSame(content, AdManager.getInstance().getExpressContainer().getParent());

        // After a reset with both names set, both platforms register, tt_csj first.
        startAds(bothNetworks());
        assertArrayEquals(new String[]{"tt_csj", "gdt"}, AdManager.getSupportAdPlatforms());
    }

    @Test
    public void preloadThenShowTakesTheCachedAd() throws Exception {
        startAds(bothNetworks());
        AdModule.getInstance().prepareAllVideoAd();
        idle();
        // Peeks at the reward ad preloaded for tt_csj under the example's ad id without removing
        // it from the queue.
        RewardVideoAd cached = AdModuleTest.<RewardVideoAd>cache("rewardAdCache", "tt_csj", "945000001").peek();

        IRewardVideoAdListener listener = recorder(IRewardVideoAdListener.class, events);
        // A show with a fixed platform hands the caller's listener to the cached ad, and onAdShow
        // is recorded with no idle in between.
        AdModule.getInstance().showRewardVideo("tt_csj", "reward_loc", listener);

        assertSame(listener, cached.listener);
        assertTrue(events.contains("onAdShow@tt_csj"));
        // The gdt full-screen queue still holds its one preloaded ad after the reward show.
        assertEquals(1, cache("fullscreenAdCache", "gdt", "7000000002").size());
    }

    @Test
    public void rewardVideoEventsReachTheCallersListener() throws Exception {
        startAds(bothNetworks());
        AdModule.getInstance().prepareAllVideoAd();
        idle();

        AdModule.getInstance().showRewardVideo("reward_loc", recorder(IRewardVideoAdListener.class, events));
        idle();

        // The platform is chosen by weight, so its @ suffix is taken from the first event.
        String platform = events.get(0).substring(events.get(0).indexOf('@'));
        // Compared as sets, so only which events arrived matters, not their order.
        assertEquals(new HashSet<>(Arrays.asList("onAdShow" + platform, "onAdVerify" + platform,
                "onAdComplete" + platform, "onAdClose" + platform)), new HashSet<>(events));
    }

    @Test
    public void fullscreenVideoShowsOnBothPlatforms() throws Exception {
        startAds(bothNetworks());
        AdModule.getInstance().prepareAllVideoAd();
        idle();

        IFullScreenVideoAdListener listener = recorder(IFullScreenVideoAdListener.class, events);
        // Shows on each platform in turn with the same listener, and one idle runs both shows.
        AdModule.getInstance().showFullscreenVideo("tt_csj", "video_loc", listener);
        AdModule.getInstance().showFullscreenVideo("gdt", "video_loc", listener);
        idle();

        assertTrue(events.containsAll(Arrays.asList("onAdShow@tt_csj", "onAdComplete@tt_csj", "onAdClose@tt_csj",
                "onAdShow@gdt", "onAdComplete@gdt", "onAdClose@gdt")));

        // A failed GDT load reaches the listener too.
        AdManager.getInstance().getAdBackend("gdt").init("", null);
        // Built straight from AdManager instead of from the queues, so the failing load happens
        // right here.
        FullScreenVideoAd failing = AdManager.getInstance().createFullScreenVideoAd("gdt", "video_loc");
        failing.setListener(listener);
        failing.loadAd();
        idle();
        assertEquals("onError@gdt", events.get(events.size() - 1));
    }

    @Test
    public void splashShowsWhenLoaded() throws Exception {
        startAds(bothNetworks());
        ViewGroup container = AdManager.getInstance().getExpressContainer();

        AdModule.getInstance().showSplashAd("tt_csj", "splash_loc", recorder(ISplashAdListener.class, events));
        // Nothing is in the container until the main looper runs the posted load and show.
        assertEquals(0, container.getChildCount());
        idle();
        assertEquals(1, container.getChildCount());

        AdModule.getInstance().showSplashAd("gdt", "splash_loc", recorder(ISplashAdListener.class, events));
        idle();
        // Both splash views stay in the container side by side until they close.
        assertEquals(2, container.getChildCount());
        // After five seconds of looper time only gdt has reported a close, yet the container is
        // empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("onAdShow@tt_csj", "onAdShow@gdt", "onAdClose@gdt"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void showFallsBackToTheNextAblePlatformAfterAnError() throws Exception {
        startAds(bothNetworks());
        IRewardVideoAdListener listener = recorder(IRewardVideoAdListener.class, events);
        // Nothing is shown before a preload has made the queue.
        AdModule.getInstance().showRewardVideo("gdt", "reward_loc", listener);
        idle();
        // No event at all, not even an error, reaches the listener.
        assertTrue(events.isEmpty());

        AdModule.getInstance().prepareAllVideoAd();
        idle();
        // Empties the gdt queue; its refill is still on its way when the next show asks.
        AdModule.getInstance().showRewardVideo("gdt", "reward_loc", null);
        // Re-initialises gdt with an empty id, so the refill and any later gdt loads fail.
        AdManager.getInstance().getAdBackend("gdt").init("", null);
        // This show finds no ready gdt ad, so gdt reports onError first and tt_csj then plays the
        // video.
        AdModule.getInstance().showRewardVideo("gdt", "reward_loc", listener);
        idle();

        assertEquals("onError@gdt", events.get(0));
        // After the error, the tt_csj events must come in exactly this order.
        assertEquals(Arrays.asList("onAdShow@tt_csj", "onAdComplete@tt_csj", "onAdVerify@tt_csj", "onAdClose@tt_csj"),
                events.subList(1, events.size()));
    }

    @Test
    public void aFailedPreloadRetriesAfterFiveSeconds() throws Exception {
        startAds(bothNetworks());
        // A loc whose only tt_csj entry has an empty ad id, so each load of it fails.
        ClassifyConfManager.getInstance().initConf("{\"audit_status\": 0,"
                + "\"loc_conf\": [{\"loc\": \"retry_loc\", \"ad_types\": \"reward_video\"}],"
                + "\"platform_ad_conf\": {\"tt_csj\": [{\"loc\": \"retry_loc\", \"ad_id\": \"\"}]}}");
        // Preloads tt_csj alone, so the error count comes from that one load.
        AdModule.getInstance().prepareVideoAd(new String[]{"tt_csj"});
        idle();
        assertEquals(1, loadErrors());

        // Waits in real time and then idles, so the retry can be posted and its load can run and
        // fail a second time.
        Thread.sleep(5500);
        idle();
        assertEquals(2, loadErrors());
        // Without a config for the loc, the next retry creates nothing and the retries end.
        ClassifyConfManager.getInstance().initConf(AdTestSupport.exampleConf());
    }

    /**
     * Counts tt_csj reward-video load errors by their log prefix.
     */
    private static long loadErrors() {
        return ShadowLog.getLogsForTag("LWSDK").stream().filter(item -> item.msg.startsWith("TT激励视频加载错误")).count();
    }

    @SuppressWarnings("unchecked")
    private static <T> Queue<T> cache(String name, String platform, String adId) throws Exception {
        java.lang.reflect.Field field = AdModule.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Map<String, Map<String, Queue<T>>>) field.get(AdModule.getInstance())).get(platform).get(adId);
    }
}
