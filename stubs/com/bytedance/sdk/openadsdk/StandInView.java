// Stand-in for the Bytedance ad SDK (an ad service, not served by any registry; no ads are fetched).
// The stand-in's ad views: a plain coloured view that reports each time it is put on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.function.Consumer;

final class StandInView {
    private StandInView() {
    }

    static View create(Context context, int color, Consumer<View> onShow) {
        View view = new View(context);
        view.setBackgroundColor(color);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.accept(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
