/*
 * Checks that the manifest's application class is LWApplication and that its start-up logs the
 * configured ids used to start AppLog and Umeng, in that order.
 */
package com.valvivio.gsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LWApplicationTest {
    @Test
    public void startsAppLogAndUmengWithTheIdsOfGsdkConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LWApplication);
        List<String> logs = ShadowLog.getLogsForTag("LWSDK").stream().map(item -> item.msg).collect(Collectors.toList());
        // Exactly two LWSDK entries are expected: the AppLog id first, then the Umeng key.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).endsWith("appId: YOUR_TEA_APP_ID"));
        assertTrue(logs.get(1).endsWith("appId: YOUR_UMENG_APP_KEY"));
        // The AppLog tag records the aid and channel it started with.
        assertEquals("started, aid: YOUR_TEA_APP_ID channel: home", ShadowLog.getLogsForTag("AppLog").get(0).msg);
    }
}
