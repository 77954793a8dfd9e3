/*
 * At application start, reads the gsdk_config.json asset, parses it and initializes analytics SDKs
 * from its keys. The channel comes from WalleChannelReader, defaulting to "home", and is passed to
 * both ByteDance AppLog (when teaAppId is set) and Umeng (when umengAppId is set). Any exception,
 * such as a missing asset or malformed JSON, is printed and skips every later step.
 */
package com.valvivio.gsdk;

import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LWApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // 读取配置并初始化统计SDK
        try {
            InputStream in = getAssets().open("gsdk_config.json");
            InputStreamReader isReader = new InputStreamReader(in);
            BufferedReader breader = new BufferedReader(isReader);
            StringBuilder sb = new StringBuilder();
            String mLine;
            while ((mLine = breader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them before parsing.
                sb.append(mLine);
            }

            breader.close();
            isReader.close();
            in.close();

            JSONObject jsonObject = new JSONObject(sb.toString());
            // optString returns an empty string for an absent key, so the isEmpty check is what
            // skips AppLog when teaAppId is missing.
            String teaAppId = jsonObject.optString("teaAppId");
            String channel = WalleChannelReader.getChannel(getApplicationContext());
            if (channel == null)
                channel = "home";
            if (teaAppId != null && !teaAppId.isEmpty()) {
                Log.d("LWSDK", "启动头条推送SDK上报 appId: " + teaAppId);
                final InitConfig config = new InitConfig(teaAppId, channel);
                config.setUriConfig(0);
                // 关闭日志
                AppLog.setEnableLog(false);
                config.setEnablePlay(true);
                AppLog.init(this, config);
            }
            String umengAppId = jsonObject.optString("umengAppId");
            if (umengAppId != null && !umengAppId.isEmpty()) {
                Log.d("LWSDK", "启动友盟 appId: " + umengAppId);
                UMConfigure.setLogEnabled(false);
                UMConfigure.init(this, umengAppId, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setEncryptEnabled(true);
                UMConfigure.setProcessEvent(true);
                UMGameAgent.init(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
