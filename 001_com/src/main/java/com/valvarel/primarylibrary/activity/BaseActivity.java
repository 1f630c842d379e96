/*
 * Gives activities shared helpers: toasts for a data-load error or for no data, and one
 * ProgressDialogCommon created on first use and reused afterwards. Both showProgressDialog
 * overloads build the dialog only when the field is null and otherwise just replace its text, and
 * hideProgressDialog dismisses it only while it is showing.
 */
package com.valvarel.primarylibrary.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.valvarel.primarylibrary.util.ToastUtils;
import com.valvarel.primarylibrary.view.ProgressDialogCommon;

public class BaseActivity extends FragmentActivity {
    ProgressDialogCommon progress;

    public BaseActivity() {
    }

    public void showDataError() {
        // Tries the application context first and falls back to the activity itself if that call
        // throws.
        try {
            ToastUtils.showCToast(getApplicationContext(), "数据加载异常");
        } catch (Throwable e) {
            ToastUtils.showCToast(this, "数据加载异常");
        }

    }

    public void showDataErrorNoData() {
        try {
            ToastUtils.showCToast(getApplicationContext(), "暂无数据");
        } catch (Throwable e) {
            ToastUtils.showCToast(this, "暂无数据");
        }

    }

    public void showProgressDialog(String mssage, boolean iscan) {
        boolean isEmpty = TextUtils.isEmpty(mssage);

        try {
            String destag = "正在加载";
            // A null or empty message becomes the default loading text.
            if (isEmpty) {
                mssage = destag;
            }

            if (this.progress == null) {
                this.progress = new ProgressDialogCommon(this);
                // iscan shapes cancel behaviour only when the dialog is first built; later calls
                // keep the earlier settings.
                this.progress.setCancelable(iscan);
                this.progress.setCanceledOnTouchOutside(iscan);
                this.progress.setShimmerText(mssage);
            } else {
                this.progress.setShimmerText(mssage);
            }

            this.progress.showProgressDialog();
            // Cancelable is set back to true after every show, whatever iscan was.
            this.progress.setCancelable(true);
        } catch (Exception e) {
        }

    }

    public void showProgressDialog() {
        try {
            String destag = "正在加载";
            if (this.progress == null) {
                this.progress = new ProgressDialogCommon(this);
                this.progress.setCancelable(true);
                this.progress.setCanceledOnTouchOutside(false);
                this.progress.setShimmerText(destag);
            } else {
                this.progress.setShimmerText(destag);
            }

            this.progress.showProgressDialog();
            this.progress.setCancelable(true);
        } catch (Exception e) {
        }

    }

    public void hideProgressDialog() {
        if (this.progress != null && this.progress.isShowing()) {
            this.progress.dismissDialog();
        }

    }
}
