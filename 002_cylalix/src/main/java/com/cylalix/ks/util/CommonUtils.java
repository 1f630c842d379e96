package com.cylalix.ks.util;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.os.Looper;

import com.cylalix.ks.base.BaseApplication;

/**
 * Device and UI helpers that need only the application context.
 */
public class CommonUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean hasNfc(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static int getColor(int colorId) {
        return BaseApplication.context.getResources().getColor(colorId);
    }

    public static int dp2px(int dp) {
        return (int) (dp * BaseApplication.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / BaseApplication.context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
