package com.valvarel.citizencard.util;

import android.content.Context;
import android.widget.Toast;

/**
 * The citizen card screens' short message: one reused toast, so a new message replaces the one
 * showing.
 */
public class CtToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
