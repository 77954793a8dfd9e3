// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
// init keeps the config; the manager then hands out loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager();
        Log.i("TTAdSdk", "init appId: " + config.appId + " appName: " + config.appName);
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
