package com.valvarel.citizencard.activity.shoppingcart;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through per half second: a second tap sooner is dropped.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;
    private long last = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last >= MIN_INTERVAL) {
            last = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
