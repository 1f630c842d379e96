package com.baidu.wallet.core.utils.support;

import android.view.View;

/**
 * Stands in for a payment SDK's view helper (not served here): only setAlpha, which its one
 * caller uses.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
