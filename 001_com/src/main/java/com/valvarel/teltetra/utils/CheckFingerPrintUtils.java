package com.valvarel.teltetra.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

/** Whether the phone can pay by fingerprint: a reader is there and a finger is enrolled. */
public class CheckFingerPrintUtils {

    @TargetApi(Build.VERSION_CODES.M)
    public boolean fingerPrintIsavailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }
}
