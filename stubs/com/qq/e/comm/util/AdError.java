// Stand-in for the GDT ad SDK (an ad service, not served by any registry; no ads are fetched).
// forMissingIds is the stand-in's own load check: a load fails when either id is empty.
package com.qq.e.comm.util;

import android.text.TextUtils;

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

    public static AdError forMissingIds(String appId, String posId) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            return new AdError(ERROR_MISSING_ID, "app id or placement id is empty");
        }
        return null;
    }
}
