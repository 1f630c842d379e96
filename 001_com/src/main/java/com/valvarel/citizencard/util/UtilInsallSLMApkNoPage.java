package com.valvarel.citizencard.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * When the wristband app 刷了么 (cn.com.cylalix.bleswiping) isn't installed: asks whether to
 * install it and opens its page in the app store.
 */
public class UtilInsallSLMApkNoPage {

    public static final String PACKAGE_NAME = "cn.com.cylalix.bleswiping";

    public static void intallApp(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("您还未安装刷了么，是否前往安装？")
                .setNegativeButton("取消", null)
                .setPositiveButton("去安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME));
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
