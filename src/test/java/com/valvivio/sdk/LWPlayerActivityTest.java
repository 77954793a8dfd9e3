/*
 * Robolectric tests of LWPlayerActivity, covering: its download receiver's lifetime, QuitApp
 * killing processes, WeChat registration and login, and DeviceInfo's model and brand. The WeChat
 * test replaces the activity's private api field with a recording proxy that forwards every call,
 * so it can read the request SdkLogin sends.
 */
package com.valvivio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LWPlayerActivityTest {
    /**
     * This intent is only matched against registered receivers and is never broadcast.
     */
    private static final Intent DOWNLOAD_COMPLETE = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    @Test
    public void registersTheDownloadReceiverOnCreateAndDropsItOnDestroy() {
        ActivityController<LWPlayerActivity> controller = Robolectric.buildActivity(LWPlayerActivity.class).setup();
        assertTrue(shadowOf(controller.get().getApplication()).hasReceiverForIntent(DOWNLOAD_COMPLETE));

        // Destroy must unregister the receiver, or the application would still hold it.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(controller.get().getApplication()).hasReceiverForIntent(DOWNLOAD_COMPLETE));
    }

    @Test
    public void quitAppKillsEveryProcessOfTheApp() {
        LWPlayerActivity activity = Robolectric.buildActivity(LWPlayerActivity.class).setup().get();
        // One foreign pid and the test's own pid are listed; both being killed shows that QuitApp
        // goes through every listed process, including its own.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("other", 4242, null);
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo("self", Process.myPid(), null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(other, self));

        activity.QuitApp();

        assertTrue(ShadowProcess.wasKilled(4242));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wechatLoginRegistersTheAppAndSendsAnAuthRequest() throws Exception {
        LWPlayerActivity activity = Robolectric.buildActivity(LWPlayerActivity.class).setup().get();
        activity.RegToWx("wx0123456789");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("appId = wx0123456789")));

        // No WeChat app is installed here, so the request is read where the code hands it on.
        Field apiField = LWPlayerActivity.class.getDeclaredField("api");
        apiField.setAccessible(true);
        IWXAPI api = (IWXAPI) apiField.get(activity);
        List<BaseReq> sent = new ArrayList<>();
        apiField.set(activity, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            // Every call, sendReq included, is forwarded to the real api, so only the recording is
            // added.
            return method.invoke(api, args);
        }));

        activity.SdkLogin("snsapi_userinfo", "login_state");

        // The first request sent must be a SendAuth.Req; anything else makes the cast throw.
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("login_state", req.state);
    }

    @Test
    public void deviceInfoGivesBuildsModelAndBrand() {
        // ShadowBuild sets Build.MODEL and Build.BRAND, which DeviceInfo is expected to return as
        // they are.
        ShadowBuild.setModel("Model X");
        ShadowBuild.setBrand("BrandY");
        assertEquals("Model X", DeviceInfo.getModel());
        assertEquals("BrandY", DeviceInfo.getBrand());
    }
}
