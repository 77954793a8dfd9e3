/*
 * Tests ClassifyConfManager, which parses the ad JSON into a list of locs and per-platform config
 * arrays. Each loc has ad types and platform weights. Each test starts from the example config and
 * may then replace it with its own initConf string. This shows that a later initConf overwrites
 * the earlier state and where parsing stops early. The getters take a loc plus a platform, and
 * randomLocPlatform picks a platform by weight among the registered ones.
 */
package com.valvivio.gsdk;

import static com.valvivio.gsdk.ad.AdTestSupport.bothNetworks;
import static com.valvivio.gsdk.ad.AdTestSupport.startAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassifyConfManagerTest {
    /**
     * The singleton is shared by every test; startAds resets the ad state and reloads the example
     * config before each one.
     */
    private final ClassifyConfManager conf = ClassifyConfManager.getInstance();

    @Before
    public void startAdsWithTheExampleConfig() throws Exception {
        startAds(bothNetworks());
    }

    @Test
    public void initConfFillsTheGettersAndRandomLocPlatformPicksByWeight() {
        // Each getter returns the JSON object for that loc and platform from the example config,
        // and ad_id identifies which entry was found.
        assertEquals("7000000001", conf.getADConfig("reward_loc", "gdt").optString("ad_id"));
        assertEquals("945000003", conf.getBannerConfig("banner_loc", "tt_csj").optString("ad_id"));
        assertEquals("7000000004", conf.getFeedConfig("feed_loc", "gdt").optString("ad_id"));
        assertEquals("887000005", conf.getInterstitialAdConfig("splash_loc", "tt_csj").optString("ad_id"));
        assertEquals("banner", conf.getLocConfig("banner_loc").optString("ad_types"));
        // The example config declares five locs.
        assertEquals(5, conf.getTotalLocConfig().size());

        // gdt has weight 2 and tt_csj has weight 0, so every pick must be gdt; 20 draws check that
        // a zero weight is never chosen.
        conf.initConf("{\"audit_status\": 1, \"loc_conf\": [{\"loc\": \"reward_loc\", \"ad_types\": \"reward_video\","
                + " \"ad_platforms\": {\"tt_csj\": 0, \"gdt\": 2}}]}");
        assertEquals(1, conf.getAuditStatus());
        for (int i = 0; i < 20; i++) {
            assertEquals("gdt", conf.randomLocPlatform("reward_loc"));
        }
    }

    @Test
    public void anEntryWithoutLocStopsParsingAndKeepsTheAuditStatus() {
        // Sets the audit status to 3 first, so the test can see that the next call does not
        // replace it.
        conf.initConf("{\"audit_status\": 3, \"loc_conf\": []}");
        // The platform_ad_conf entry has no loc, and the assertions expect the loc list to be
        // stored while the banner config after it and the new audit status of 4 are not.
        conf.initConf("{\"audit_status\": 4, \"loc_conf\": [{\"loc\": \"banner_loc\"}],"
                + " \"platform_ad_conf\": {\"tt_csj\": [{\"ad_id\": \"1\"}]},"
                + " \"platform_banner_conf\": {\"tt_csj\": [{\"loc\": \"banner_loc\", \"ad_id\": \"2\"}]}}");

        assertNotNull(conf.getLocConfig("banner_loc"));
        assertNull(conf.getBannerConfig("banner_loc", "tt_csj"));
        assertEquals(3, conf.getAuditStatus());
    }

    @Test
    public void emptyArraysAndUnregisteredPlatformsGiveNoConfig() {
        // The platform named other has a weight and a config entry but is not registered, and
        // gdt's array is empty.
        conf.initConf("{\"audit_status\": 0, \"loc_conf\": [{\"loc\": \"reward_loc\", \"ad_types\": \"reward_video\","
                + " \"ad_platforms\": {\"other\": 5}}],"
                + " \"platform_ad_conf\": {\"gdt\": [], \"other\": [{\"loc\": \"reward_loc\", \"ad_id\": \"1\"}]}}");

        assertNull(conf.getADConfig("reward_loc", "gdt"));
        assertNull(conf.getADConfig("reward_loc", "other"));
        // No registered platform has a positive weight for this loc, so no platform is picked.
        assertNull(conf.randomLocPlatform("reward_loc"));
    }

    @Test
    public void aLocOfUnknownAdTypeOrWithoutConfigPicksNoPlatform() {
        // The ad type popup maps to no known type, so even positive weights on both platforms pick
        // nothing.
        conf.initConf("{\"audit_status\": 0, \"loc_conf\": [{\"loc\": \"popup_loc\", \"ad_types\": \"popup\","
                + " \"ad_platforms\": {\"tt_csj\": 1, \"gdt\": 1}}]}");

        assertNull(conf.randomLocPlatform("popup_loc"));
        // An unknown loc and a null loc also give null instead of throwing.
        assertNull(conf.randomLocPlatform("missing_loc"));
        assertNull(conf.randomLocPlatform(null));
    }
}
