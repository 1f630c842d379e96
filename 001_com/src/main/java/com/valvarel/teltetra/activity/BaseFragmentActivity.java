/*
 * Gives fragment activities shared helpers for one loading dialog and for short error toasts. Both
 * showProgressDialog overloads reuse the LoadingDialog held in progress and create it on first
 * use. hideProgressDialog dismisses it only when it exists and is showing.
 */
package com.valvarel.teltetra.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.valvarel.teltetra.utils.ToastUtils;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until the first showProgressDialog call, then kept and reused; hideProgressDialog
     * tolerates the null case.
     */
    com.valvarel.teltetra.view.dialog.LoadingDialog progress;

    /**
     * 隐藏进度条
     */
    public void hideProgressDialog() {

        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    public void showDataError() {
        // The toast first uses the application context; if that throws anything, it retries with
        // the activity itself as context.
        try {
            new ToastUtils().showCToast(getApplicationContext(), "请求异常，请检查网络");
        } catch (Throwable t) {
            new ToastUtils().showCToast(BaseFragmentActivity.this, "请求异常，请检查网络");
        }

    }

    public void showDataErrorNoData() {
        try {
            new ToastUtils().showCToast(getApplicationContext(), "暂无数据");
        } catch (Throwable t) {
            new ToastUtils().showCToast(BaseFragmentActivity.this, "暂无数据");
        }

    }

    /**
     * 显示进度条
     */
    public void showProgressDialog() {
        // Any exception while creating or showing the dialog is caught and ignored, so the caller
        // continues without a dialog.
        try {
            if (progress == null) {
                progress = new com.valvarel.teltetra.view.dialog.LoadingDialog(BaseFragmentActivity.this);
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setMessage("正在加载");
            } else {
                progress.setMessage("正在加载");

            }
            progress.show();
            progress.setCancelable(true);
        } catch (Exception e) {
        }

    }

    public void showProgressDialog(String msg, boolean canClose) {
        // A null or empty msg falls back to the default loading text, so showProgressDialog(null,
        // true) shows that text and lets an outside touch cancel it.
        boolean isnull = TextUtils.isEmpty(msg);
        try {

            if (isnull) {
                msg = "正在加载";
            }
            if (progress == null) {
                progress = new com.valvarel.teltetra.view.dialog.LoadingDialog(BaseFragmentActivity.this);
                progress.setMessage(msg);

            } else {
                progress.setMessage(msg);

            }
            // Back-key cancel is allowed on every call here; only outside-touch cancel follows
            // canClose.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(canClose);
            progress.show();

        } catch (Exception e) {
        }

    }
}
