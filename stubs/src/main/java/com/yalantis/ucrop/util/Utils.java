package com.yalantis.ucrop.util;

import android.content.Context;

/**
 * Replacement for the picture-selector library's helper (not served here), written from its
 * callers: density-independent pixels to pixels.
 */
public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
