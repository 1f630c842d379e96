package com.valvarel.citizencard;

import android.app.Activity;
import android.app.Application;

import com.valvarel.citizencard.http.HttpRequest;

import org.xutils.x;

/**
 * The citizen card app: hands its context to the network layers before any screen posts.
 */
public class CitizenApplication extends Application {

    /** The home screen while it is open. */
    public static Activity demoActivity;
    /** Push payloads received so far. */
    public static StringBuilder payloadData = new StringBuilder();

    private static CitizenApplication instance;

    public static CitizenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpRequest.init(this);
        x.Ext.init(this);
    }
}
