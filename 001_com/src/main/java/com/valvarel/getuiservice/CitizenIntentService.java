package com.valvarel.getuiservice;

import android.app.IntentService;
import android.content.Intent;

import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.util.SharedPrefUtils;

/**
 * Receives what the push SDK hands on (registered with PushManager.registerPushIntentService):
 * the client id, kept as "appclientid" for the login, and message payloads, kept in
 * CitizenApplication.payloadData.
 */
public class CitizenIntentService extends IntentService {

    public CitizenIntentService() {
        super("CitizenIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra("clientid");
        if (clientId != null) {
            SharedPrefUtils.saveString(this, "appclientid", clientId);
        }
        String payload = intent.getStringExtra("payload");
        if (payload != null) {
            CitizenApplication.payloadData.append(payload).append("\n");
        }
    }
}
