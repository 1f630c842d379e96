package com.valvarel.teltetra.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid for the picked pictures that lays out all its rows (it sits in a scroll view). */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
