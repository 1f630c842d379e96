package com.cylalix.ks.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cylalix.ks.R;

/**
 * The app's notice and loading dialogs.
 */
public class DialogUtils {

    private static Dialog loadingDialog;

    /**
     * A message with an OK button and, when cancelText is given, a cancel button; each button
     * runs its listener, which is expected to close the dialog.
     */
    public static Dialog getNoticeDialog(Context context, String msg, String okText, String cancelText,
                                         View.OnClickListener ok, View.OnClickListener cancel) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_notice);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_msg_tv)).setText(msg);
        TextView okTv = (TextView) dialog.findViewById(R.id.dialog_ok_tv);
        okTv.setText(okText);
        okTv.setOnClickListener(ok);
        TextView cancelTv = (TextView) dialog.findViewById(R.id.dialog_cancel_tv);
        if (cancelText == null) {
            cancelTv.setVisibility(View.GONE);
        } else {
            cancelTv.setText(cancelText);
            cancelTv.setOnClickListener(cancel);
        }
        return dialog;
    }

    /** A loading dialog with a message; the caller shows and dismisses it. */
    public static Dialog createDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.dialog_loading_tv)).setText(msg);
        return dialog;
    }

    /** Shows the one shared loading dialog, replacing one already showing. */
    public static void showLoadingDialog(Context context, String msg) {
        disMissLoadingDialog();
        loadingDialog = createDialog(context, msg);
        loadingDialog.show();
    }

    public static void disMissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }
}
