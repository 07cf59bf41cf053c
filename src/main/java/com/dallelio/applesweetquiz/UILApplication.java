/*
 * Starts the OneSignal SDK when the application process is created, before any activity runs.
 */
package com.dallelio.applesweetquiz;

import android.app.Application;

import com.onesignal.OneSignal;

public class UILApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.startInit(this).init();
    }
}
