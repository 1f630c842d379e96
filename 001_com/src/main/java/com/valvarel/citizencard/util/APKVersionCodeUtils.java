package com.valvarel.citizencard.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {
    /** This app's versionCode, or 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
