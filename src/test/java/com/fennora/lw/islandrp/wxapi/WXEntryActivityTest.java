/*
 * Robolectric tests of how WXEntryActivity handles WeChat SDK responses and how it requests user
 * info. The first test builds a fresh activity for each response and reads the Unity log tag to
 * see which messages reached the game. The second test routes HTTPS through a closed local port so
 * the request fails. It then waits for the request threads to end and checks the stored result,
 * and also checks that Unity received nothing.
 */
package com.fennora.lw.islandrp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void anAcceptedAuthPassesItsCodeToUnityAndEveryResponseFinishes() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.code = "unused";
        activity.onResp(cancelled);
        assertTrue(activity.isFinishing());
        // A cancelled response must finish the activity without sending the game any message.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        // A new activity is needed because the first one is already finishing.
        activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "auth_code_1";
        activity.onResp(ok);
        assertTrue(activity.isFinishing());
        assertEquals("WX.Auth(auth_code_1)", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }

    @Test
    public void aFailedUserInfoRequestSendsNothingToUnity() throws Exception {
        // The request goes through a proxy on this machine whose port is closed, so it fails
        // without leaving the machine.
        int closedPort;
        // Binding to port 0 gets a free port, and closing the socket at once leaves that port
        // unbound, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            activity.GetUserInfoReq("token", "openid");
            // The request runs off the test thread, so the test joins every live HTTPrequest
            // thread for up to 20 seconds before asserting.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof WXEntryActivity.HTTPrequest) {
                    thread.join(20000);
                }
            }
            // a_t_r holds the request's outcome, and a failed connection is expected to leave the
            // text http error there.
            assertEquals("http error", activity.a_t_r);
            assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
        } finally {
            // The proxy properties are cleared even when an assertion fails, so later tests in the
            // same JVM connect directly.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
