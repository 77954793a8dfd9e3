/*
 * Tests AdManager's express ads and its ad-type names. Banner and feed ads each run on both
 * platforms through one shared check. The load must report onAdLoaded, and showAd must put one
 * view into the shared express container at the given x and y. hideAd must remove that view, and
 * after releaseAd a further show must add nothing. idle runs the main looper after each step, so
 * the UI-thread work is done before the assertions.
 */
package com.valvivio.gsdk.ad;

import static com.valvivio.gsdk.ad.AdTestSupport.bothNetworks;
import static com.valvivio.gsdk.ad.AdTestSupport.idle;
import static com.valvivio.gsdk.ad.AdTestSupport.recorder;
import static com.valvivio.gsdk.ad.AdTestSupport.startAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Holds the recorder events as method@platform strings, shared by both platforms within one
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void bannerLoadsShowsHidesAndReleasesOnBothBackends() throws Exception {
        startAds(bothNetworks());
        for (String platform : new String[]{"tt_csj", "gdt"}) {
            BannerAd ad = AdManager.getInstance().createBannerAd(platform, "banner_loc");
            ad.setListener(recorder(IBannerAdListener.class, events));
            // Sets the listener before loadAd so the load's callback is recorded, and idle lets
            // the load's posted work finish.
            ad.loadAd(640, 100);
            idle();
            assertShownHiddenReleased(platform, ad::showAd, ad::hideAd, ad::releaseAd);
        }
    }

    @Test
    public void feedLoadsShowsHidesAndReleasesOnBothBackends() throws Exception {
        startAds(bothNetworks());
        for (String platform : new String[]{"tt_csj", "gdt"}) {
            FeedAd ad = AdManager.getInstance().createFeedAd(platform, "feed_loc");
            ad.setListener(recorder(IFeedAdListener.class, events));
            ad.loadAd(600, 300);
            idle();
            assertShownHiddenReleased(platform, ad::showAd, ad::hideAd, ad::releaseAd);
        }
    }

    /**
     * Lets showAd, which takes a position, be passed as a method reference beside the Runnable
     * hide and release calls.
     */
    private interface Show {
        void at(float x, float y);
    }

    private void assertShownHiddenReleased(String platform, Show show, Runnable hide, Runnable release) {
        assertTrue(events.contains("onAdLoaded@" + platform));
        ViewGroup container = AdManager.getInstance().getExpressContainer();

        show.at(12, 34);
        idle();
        // The container starts empty for each platform, because the previous platform's ad was
        // hidden and released.
        assertEquals(1, container.getChildCount());
        View view = container.getChildAt(0);
        assertEquals(12f, view.getX(), 0f);
        assertEquals(34f, view.getY(), 0f);

        hide.run();
        idle();
        assertEquals(0, container.getChildCount());

        // After release, the show call must leave the container empty even once the looper has
        // run.
        release.run();
        show.at(12, 34);
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void transformAdTypeMatchesWholeNamesExactly() {
        // Names match exactly and case-sensitively, so Banner is unknown and video maps to the
        // full-screen type.
        assertEquals(AdType.BANNER, AdManager.transformAdType("banner"));
        assertEquals(AdType.FULLSCREEN_VIDEO, AdManager.transformAdType("video"));
        assertEquals(AdType.REWARD_VIDEO, AdManager.transformAdType("reward_video"));
        assertEquals(AdType.SPLASH, AdManager.transformAdType("splash"));
        assertEquals(AdType.FEED, AdManager.transformAdType("feed"));
        assertEquals(AdType.UNKNOWN, AdManager.transformAdType("Banner"));
        // A null name gives UNKNOWN instead of throwing.
        assertEquals(AdType.UNKNOWN, AdManager.transformAdType(null));
    }
}
