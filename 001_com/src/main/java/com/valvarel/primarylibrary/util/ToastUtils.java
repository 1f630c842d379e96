/*
 * Shows short toasts and reuses one Toast object per style, so a new message replaces the text of
 * the current toast instead of queueing another. mToast serves plain toasts by text or resource
 * id, mcToast is a second plain slot, and msToast holds centered toasts. showSSToast also cancels
 * msToast after a delay. Every Toast is built from the application context, which stays valid for
 * the life of the process.
 */
package com.valvarel.primarylibrary.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static Toast mToast;
    public static Toast mcToast;
    public static Toast msToast;

    public static void showToast(Context context, String message) {
        // A null context shows nothing.
        if (context != null) {
            if (mToast == null) {
                mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(message);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            mToast.show();
        }
    }
    public static void showCToast(Context context, String message) {
        if (mcToast == null) {
            mcToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            mcToast.setText(message);
            mcToast.setDuration(Toast.LENGTH_SHORT);
        }
        mcToast.show();
    }

    public static void showSToast(Context context, String message) {
        if (msToast == null) {
            msToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            // Gravity is set only when the toast is created, and reuse keeps the centered
            // position.
            msToast.setGravity(Gravity.CENTER,0,0);
        } else {
            msToast.setText(message);
            msToast.setDuration(Toast.LENGTH_SHORT);
        }
        msToast.show();
    }

    static Runnable runnable =new Runnable(){
        @Override
        public void run() {
            msToast.cancel();
        }
    };
    static Handler handler =new Handler();
    public static void showSSToast(Context context, String message) {
        if (msToast == null) {
            msToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            msToast.setGravity(Gravity.CENTER,0,0);
        } else {
            msToast.setText(message);
            msToast.setDuration(Toast.LENGTH_SHORT);
        }
        msToast.show();
        // Removing the pending cancel first restarts the 1200 ms timer. With rapid calls, the
        // toast stays up until 1.2 s after the last one.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1200);

    }

    public static void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
