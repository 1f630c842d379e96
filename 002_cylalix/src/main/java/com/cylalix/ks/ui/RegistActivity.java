/*
 * Registration screen that reads phone number, password, repeated password and verification code
 * from its text fields and hands them to a RePresenter, which reports back through success or
 * fail. The presenter is created in initData, and clicks reach onClick only after setOnclick
 * registers the activity as listener on the two buttons. A click handled before initData would
 * find the presenter still null.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.interfv.IReView;
import com.cylalix.ks.presenter.RePresenter;
import com.cylalix.ks.view.CommTitleView;

public class RegistActivity extends BaseActivity implements IReView{

    @Bind(R.id.regist_tel_edt)
    EditText regist_tel_edt;
    @Bind(R.id.psw_edt)
    EditText psw_edt;
    @Bind(R.id.regist_get_auth_code)
    TextView regist_get_auth_code;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;


    @Bind(R.id.psw_again_edt)
    EditText psw_again_edt;
    @Bind(R.id.regist_auth_code_edt)
    EditText regist_auth_code_edt;
    @Bind(R.id.regist_confirm)
    TextView regist_confirm;

    private RePresenter rePresenter;

    @Override
    public void onClick(View v) {
        // The code button requests a verification code with "01" as the second argument, where the
        // reset-password screen passes "02". Confirm sends all four field values without any check
        // here.
        switch (v.getId()){
            case R.id.regist_get_auth_code:
                rePresenter.doGetAuthCode(this.getPhoneNum(),"01");
            break;
            case R.id.regist_confirm:
                rePresenter.doRegist(getPhoneNum(), getPassword(), getPasswordAgain(), getAuthCode());
            break;
        }
    }

    @Override
    public String getPhoneNum() {
        // Each getter returns the field's raw text, untrimmed, and an empty string when nothing
        // was typed.
        return regist_tel_edt.getText().toString();
    }

    @Override
    public String getPassword() {
        return psw_edt.getText().toString();
    }

    @Override
    public String getPasswordAgain() {
        return psw_again_edt.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return regist_auth_code_edt.getText().toString();
    }

    /**
     * A finished registration returns to the screen before; a refused one shows the server's
     * message.
     */
    @Override
    public void success() {
        finish();
    }

    @Override
    public void fail(int statusCode, String msg) {
        // statusCode is ignored; only the message reaches the dialog.
        showNoticDialog(msg);
    }

    @Override
    public void setOnclick() {
        regist_confirm.setOnClickListener(this);
        regist_get_auth_code.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"注册",false);
    }

    @Override
    public void initData() {
        rePresenter = new RePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }


}
