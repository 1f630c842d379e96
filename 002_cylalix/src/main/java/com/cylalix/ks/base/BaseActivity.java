/*
 * Common base for the app's activities. onCreate restores the phone number kept in Appcons,
 * inflates the subclass layout, binds views with ButterKnife and registers with AppManager. It
 * then calls initData, initLayout and setOnclick in that order. The number is saved in the
 * instance state under "mobile" so it can be restored when the activity is recreated. Navigation
 * helpers start another activity with an optional Bundle under the "bundle" extra and a slide
 * animation.
 */
package com.cylalix.ks.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.cylalix.ks.R;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.util.DialogUtils;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private Dialog noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number is restored before the layout and the three hooks run, so subclasses already
        // see it.
        if (savedInstanceState != null) {
            Appcons.phoneNum = savedInstanceState.getString("mobile");
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        AppManager.getInstance().addActivty(this);
        initData();
        initLayout();
        setOnclick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * 关闭当前Activity
     */
    public void closeCurrent() {
        AppManager.getInstance().removeCurrent();
    }

    /**
     * 关闭所有Activity
     */
    public void closeAll() {
        AppManager.getInstance().clear();
    }

    /**
     * 单一任务，其它task全部清除
     *
     * @param clazz
     * @param bd
     */
    public void gotoAtivitySingleTask(Class clazz, Bundle bd) {
        // Calls AppManager.clear before starting the target; FLAG_ACTIVITY_CLEAR_TOP also drops
        // activities above an existing instance of it.
        closeAll();
        Intent it = new Intent(BaseActivity.this, clazz);
        if (bd != null) {
            it.putExtra("bundle", bd);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * 跳转到指定Activity
     */
    public void gotoAtivity(Class clazz, Bundle bd) {
        Intent it = new Intent(BaseActivity.this, clazz);
        if (bd != null) {
            it.putExtra("bundle", bd);
        }
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initLayout();

    public abstract void setOnclick();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty number is saved. If the key is absent, getString in onCreate returns
        // null and Appcons.phoneNum becomes null.
        if (!TextUtils.isEmpty(Appcons.phoneNum)) {
            outState.putString("mobile", Appcons.phoneNum);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * 显示异常消息
     *
     * @param msg
     */
    public void showNoticDialog(String msg) {
        // Each call replaces noticeDialog, and the confirm click cancels whichever dialog the
        // field holds at that moment.
        noticeDialog = DialogUtils.getNoticeDialog(this, msg, "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noticeDialog.cancel();
            }
        }, null);
        noticeDialog.show();
    }
}
