// Stand-in for Walle's channel reader (not served by any registry). This build has no step that
// writes a channel into the APK, so there is never a channel to read and callers fall back.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
