/*
 * Screen for changing the account password. It reads the old, new and repeated passwords from
 * three edit texts and hands them to ChangePswPresenter when confirm is clicked. The presenter
 * answers through the IChangePswView callbacks: errors appear in a notice dialog, and success
 * shows a toast and closes the screen. initData creates the presenter that onClick and onDestroy
 * use, so initData must run before either of them.
 */
package com.cylalix.ks.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.interfv.IChangePswView;
import com.cylalix.ks.presenter.ChangePswPresenter;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.CommTitleView;

public class ChangePasswordActivity extends BaseActivity implements IChangePswView {

    private ChangePswPresenter changePswPresenter;
    private Dialog noticeDialog;
    @Bind(R.id.change_psw_confirm)
    TextView change_psw_confirm;
    @Bind(R.id.change_psw_new_edt)
    EditText  change_psw_new;
    @Bind(R.id.change_psw_again_edt)
    EditText change_psw_again;
    @Bind(R.id.common_head)
    CommTitleView common_head;
    @Bind(R.id.change_psw_old_edt)
    EditText change_psw_old;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_psw_confirm :
                // Passes the text of all three fields in the order old, new, repeat, and does no
                // checking of its own before the call.
                changePswPresenter.changePsw(change_psw_old.getText().toString(),change_psw_new.getText().toString(),change_psw_again.getText().toString());
                break;
            default:break;
        }
    }

    @Override
    public String getOldPsw() {
        return change_psw_old.getText().toString();
    }

    @Override
    public String getNewPsw() {
        return change_psw_new.getText().toString();
    }

    @Override
    public String getAgainPsw() {
        return change_psw_again.getText().toString();
    }

    @Override
    public void initLayout() {
        common_head.setLayout(true,"修改密码",false);
    }

    @Override
    public void initData() {
        changePswPresenter = new ChangePswPresenter(this);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setError(String errorMsg) {
        // The button listener reads the noticeDialog field, which is assigned before the dialog is
        // shown. A later error replaces the field with a new dialog.
        noticeDialog = DialogUtils.getNoticeDialog(this, errorMsg, "确定", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noticeDialog.cancel();
            }
        }, null);
        noticeDialog.show();
    }

    @Override
    public void changeSuccess() {
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is notified first, while the activity has not yet gone through the
        // superclass teardown.
        changePswPresenter.onDestroy();
        super.onDestroy();
    }

    /**
     * 设置监听器
     */
    @Override
    public void setOnclick() {
        // Only the confirm view gets this listener, so onClick only ever sees that one id.
        change_psw_confirm.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepassword;
    }
}
