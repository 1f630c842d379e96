package com.valvarel.citizencard.util;

import android.content.Context;

/**
 * When the wristband app 刷了么 (cn.com.cylalix.bleswiping) isn't installed: asks whether to
 * install it and opens its page in the app store.
 */
public class UtilInsallSLMApkNoPage {

    public static final String PACKAGE_NAME = "cn.com.cylalix.bleswiping";

    public static void intallApp(Context context) {
        UtilInsallApk.offer(context, "刷了么", PACKAGE_NAME);
    }
}
