package com.valvarel.primarylibrary.view.verticalbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its adapter's items one at a time, turning to the next every few seconds while started.
 */
public class VerticalBannerView extends FrameLayout {

    private static final long GAP = 3000;

    private BaseBannerAdapter adapter;
    private View row;
    private int position;
    private boolean started;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 0) {
                position = (position + 1) % adapter.getCount();
                show();
                postDelayed(this, GAP);
            }
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    private void show() {
        adapter.setItem(row, adapter.getItem(position));
    }

    public void setAdapter(BaseBannerAdapter adapter) {
        stop();
        this.adapter = adapter;
        removeAllViews();
        position = 0;
        if (adapter.getCount() > 0) {
            row = adapter.getView(this);
            addView(row);
            show();
        }
    }

    public void start() {
        if (!started && adapter != null && adapter.getCount() > 1) {
            started = true;
            postDelayed(turn, GAP);
        }
    }

    public void stop() {
        started = false;
        removeCallbacks(turn);
    }

    public boolean isStart() {
        return started;
    }
}
