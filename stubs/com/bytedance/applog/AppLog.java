// Stand-in for Bytedance AppLog (analytics SDK, not served by any registry): it keeps the config it
// was started with and logs the start; it reports nothing anywhere.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig config;

    // The stand-in's start line is its only output, so it is logged whatever this says.
    public static void setEnableLog(boolean enableLog) {
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.i("AppLog", "started, aid: " + config.aid + " channel: " + config.channel);
    }
}
