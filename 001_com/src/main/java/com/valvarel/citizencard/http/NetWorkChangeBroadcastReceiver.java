/*
 * Broadcast receiver whose onReceive has an empty body, so any intent delivered to it has no
 * effect.
 */
package com.valvarel.citizencard.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
