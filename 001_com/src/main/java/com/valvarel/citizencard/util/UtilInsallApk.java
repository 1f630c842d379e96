package com.valvarel.citizencard.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * When the card-charging app (com.cylalix.ks) isn't installed: asks whether to install it and
 * opens its page in the app store.
 */
public class UtilInsallApk {

    public static final String PACKAGE_NAME = "com.cylalix.ks";

    public static void intallApp(Context context) {
        offer(context, "云充值管理平台", PACKAGE_NAME);
    }

    /** Asks whether to install the app named, then opens its app-store page. */
    static void offer(final Context context, String appName, final String packageName) {
        new AlertDialog.Builder(context)
                .setMessage("您还未安装" + appName + "，是否前往安装？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            CtToastUtils.showToast(context, "未找到应用市场");
                        }
                    }
                }).show();
    }
}
