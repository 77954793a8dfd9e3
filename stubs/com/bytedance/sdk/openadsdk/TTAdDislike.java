// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
