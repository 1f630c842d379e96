/*
 * Login screen that hands the typed user name and password to LoginPresenter and sends the
 * register and forgot-password links to their screens. The presenter answers through success,
 * which opens MainActivity, or through fail, which shows the message in a notice dialog. initData
 * must create the presenter before a login click reaches onClick.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.MainActivity;
import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.interfv.ILoginView;
import com.cylalix.ks.presenter.LoginPresenter;
import com.cylalix.ks.view.CommTitleView;

public class LoginActivity extends BaseActivity implements ILoginView {

    @Bind(R.id.forget_psw_tv)
    TextView forgetPsw;
    @Bind(R.id.regist_tv)
    TextView regist;
    @Bind(R.id.login_psw_edt)
    EditText password;
    @Bind(R.id.login_user_edt)
    EditText username;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.login_tv)
    TextView login;
    private LoginPresenter loginPresenter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                // Reads both fields at click time, through the same getters that ILoginView
                // exposes to the presenter.
                loginPresenter.doLogin(getUserName(),getPassword());
                break;
            case R.id.regist_tv:
                gotoAtivity(RegistActivity.class, null);
                break;
            case R.id.forget_psw_tv:
                gotoAtivity(ResetPswActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public String getUserName() {
        return username.getText().toString();
    }

    @Override
    public String getPassword() {
        return password.getText().toString();
    }

    @Override
    public void success() {
        gotoAtivity(MainActivity.class, null);
    }

    @Override
    public void fail(int statusCode, String msg) {
        // Only the message is shown; statusCode is ignored.
        showNoticDialog(msg);

    }

    /**
     * 设置监听器
     */
    @Override
    public void setOnclick() {
        // All three clickable views share this activity as their listener, and onClick tells them
        // apart by id.
        login.setOnClickListener(this);
        regist.setOnClickListener(this);
        forgetPsw.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(false,"登录",false);
    }

    @Override
    public void initData() {
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

}
