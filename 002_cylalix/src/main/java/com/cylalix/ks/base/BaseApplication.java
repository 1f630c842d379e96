package com.cylalix.ks.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the presenters and pages that read it statically.
 */
public class BaseApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
