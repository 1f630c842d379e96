package com.valvarel.citizencard.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an installed app at its launch screen by its package name; when it isn't installed,
 * offers to install the wristband app (UtilInsallSLMApkNoPage).
 */
public class UtilInsallSLMApk {

    public static void startAPPFromPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            UtilInsallSLMApkNoPage.intallApp(context);
            return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
