package com.valvarel.citizencard.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click per interval: a click sooner than the given milliseconds
 * after the last taken one goes to OnMoreErrorClick instead.
 */
public abstract class NoMoreClickListener implements View.OnClickListener {

    private final long interval;
    private long last = -1;

    public NoMoreClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (last >= 0 && now - last < interval) {
            OnMoreErrorClick();
        } else {
            last = now;
            OnMoreClick(v);
        }
    }

    public void OnMoreClick(View view) {
    }

    public abstract void OnMoreErrorClick();
}
