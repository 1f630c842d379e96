package com.valvarel.teltetra.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast with the caller's duration.
 */
public class ToastUtil {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
