// Stand-in for the Unity engine's player view (the engine that hosts this app is not rebuilt here).
// It is a plain view, and UnitySendMessage logs each message under the tag "Unity", so that a run
// can see what reached the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
