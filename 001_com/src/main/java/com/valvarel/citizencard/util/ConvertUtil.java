package com.valvarel.citizencard.util;

import android.content.Context;

/** Sizes in dp and sp turned into pixels for the screen. */
public class ConvertUtil extends com.valvarel.primarylibrary.util.ConvertUtil {

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
