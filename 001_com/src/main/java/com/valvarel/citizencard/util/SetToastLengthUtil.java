package com.valvarel.citizencard.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a toast for a given time in milliseconds rather than Toast's short or long. */
public class SetToastLengthUtil {

    public static void showMyToast(final Toast toast, int millis) {
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }
}
