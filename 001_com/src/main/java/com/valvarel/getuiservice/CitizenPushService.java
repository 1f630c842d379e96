package com.valvarel.getuiservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs in (given to PushManager.initialize); the push SDK is a
 * stand-in here, so it carries nothing.
 */
public class CitizenPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
