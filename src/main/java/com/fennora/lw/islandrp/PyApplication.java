/*
 * Application subclass whose startup only runs the platform's default onCreate.
 */
package com.fennora.lw.islandrp;

import android.app.Application;

public class PyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
