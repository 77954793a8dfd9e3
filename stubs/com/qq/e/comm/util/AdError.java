// Stand-in for the GDT ad SDK (an ad service, not served by any registry; no ads are fetched).
// answerLoad is the stand-in's own load: it answers on the main thread after the call returns, and
// fails when either id is empty.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public class AdError {
    public static final int ERROR_MISSING_ID = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static void answerLoad(String appId, String posId, Consumer<AdError> onNoAd, Runnable onLoad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                onNoAd.accept(new AdError(ERROR_MISSING_ID, "app id or placement id is empty"));
            } else {
                onLoad.run();
            }
        });
    }
}
