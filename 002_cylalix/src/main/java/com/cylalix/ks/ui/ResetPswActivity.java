/*
 * Password-reset screen that collects phone number, new password, its repeat and a verification
 * code, and passes them to a RePresenter through the same view interface the registration screen
 * uses. Tapping the code button asks for a code with "02", and tapping confirm calls doResetPsw
 * instead of doRegist. The presenter answers through success, which closes the screen, or fail,
 * which shows its message. The presenter exists only after initData, and the buttons respond only
 * after setOnclick.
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

public class ResetPswActivity extends BaseActivity implements IReView{

    @Bind(R.id.new_psw_edt)
    EditText new_psw_edt;
    @Bind(R.id.forget_psw_tel_edt)
    EditText forget_psw_tel_edt;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.forget_psw_auth_code_edt)
    EditText forget_psw_auth_code_edt;
    @Bind(R.id.forget_psw_confirm)
    TextView forget_psw_confirm;
    @Bind(R.id.forget_psw_get_auth_code)
    TextView forget_psw_get_auth_code;
    @Bind(R.id.new_psw_again_edt)
    EditText new_psw_again_edt;

    private RePresenter rePresenter;



    @Override
    public void onClick(View v) {
        // Ids not listed fall through without action; only the two buttons wired in setOnclick
        // arrive here.
        switch (v.getId()){
            case R.id.forget_psw_get_auth_code:
                rePresenter.doGetAuthCode(this.getPhoneNum(),"02");
            break;
            case R.id.forget_psw_confirm:
                rePresenter.doResetPsw(this.getPhoneNum(), this.getPassword(),this.getPasswordAgain(),this.getAuthCode());
            break;
        }
    }

    @Override
    public void setOnclick() {
        forget_psw_confirm.setOnClickListener(this);
        forget_psw_get_auth_code.setOnClickListener(this);

    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"忘记密码",false);
    }

    @Override
    public void initData() {
        rePresenter = new RePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw;
    }



    /**
     * A finished reset returns to the screen before; a refused one shows the server's message.
     */
    @Override
    public void success() {
        finish();
    }

    @Override
    public void fail(int statusCode, String msg) {
        // statusCode is dropped; the dialog shows only msg.
        showNoticDialog(msg);
    }

    @Override
    public String getPhoneNum() {
        // The getters read the text on every call, so the values sent are those in the fields at
        // the moment of the tap, with no trimming.
        return forget_psw_tel_edt.getText().toString();
    }

    @Override
    public String getPassword() {
        return new_psw_edt.getText().toString();
    }

    @Override
    public String getPasswordAgain() {
        return new_psw_again_edt.getText().toString();
    }

    @Override
    public String getAuthCode() {
        return forget_psw_auth_code_edt.getText().toString();
    }
}
