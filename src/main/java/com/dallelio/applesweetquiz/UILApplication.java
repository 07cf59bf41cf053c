package com.dallelio.applesweetquiz;

import android.app.Application;

import com.onesignal.z;

/**
 * Application subclass. Its onCreate runs once per process, before any activity.
 */
public class UILApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        z.a(this).a();
    }
}
