/*
 * Lets a user set a new password by typing it twice, then sends it to u/pwd/set together with the
 * code and mobile carried by the intent that started this screen. Two text watchers share the
 * flags newPasswordOK and verifyPwdOK and use them to enable the confirm button once both fields
 * hold enough characters. The click handler checks that the trimmed entries are equal and fit the
 * 6–12 letter-or-digit rule before posting. On success it sends a com.reset.password broadcast and
 * closes the screen.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenPasswordLimitEditText;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONObject;

public class CitizenResetPasswordActivity extends BaseActivity {
    private CitizenPasswordLimitEditText etNewPassword, etVerifyNewPassword;
    private ImageView ivBack;
    private Button btnConfirm;
    /**
     * Readiness flags shared by both watchers. Each watcher's afterTextChanged has the last word
     * and sets its own flag from length >= 6 alone, so the 12-character ceiling is only checked by
     * the regex when the button is pressed.
     */
    private boolean newPasswordOK = false, verifyPwdOK = false;
    /**
     * Six to twelve ASCII letters or digits and nothing else: "abc123" passes, "abc12" (five
     * characters) and "abc_123" (underscore) fail.
     */
    private String regex = "^[a-zA-Z0-9]{6,12}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_reset_password);
        ((TextView) findViewById(R.id.tv_title)).setText("重设密码");
        initView();
        initListener();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        etNewPassword = findViewById(R.id.et_reset_new_password);
        etVerifyNewPassword = findViewById(R.id.et_verify_reset_new_password);
        btnConfirm = findViewById(R.id.btn_confirm_pay_pwd);
        // The button starts dimmed and disabled; only the confirm-field watcher sets its alpha
        // back to 1.0.
        btnConfirm.setAlpha(0.5f);
        btnConfirm.setEnabled(false);
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button only if the confirm field is already marked ready; typing six
                // characters here while the confirm field is empty leaves it disabled.
                if (s.toString().length() >= 6 && s.toString().length() <= 12 && verifyPwdOK) {
                    newPasswordOK = true;
                    btnConfirm.setEnabled(true);
                } else {
                    newPasswordOK = false;
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so this length-only result is the newPasswordOK value
                // the confirm-field watcher reads on its next change.
                if (s.toString().length() >= 6) {
                    newPasswordOK = true;
                } else {
                    newPasswordOK = false;
                }
            }
        });
        etVerifyNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the confirm field normally enables the button: with six or more
                // characters already in the new-password field and 6–12 here, it becomes enabled
                // and fully opaque.
                if (newPasswordOK && s.toString().length() >= 6 && s.toString().length() <= 12) {
                    verifyPwdOK = true;
                    btnConfirm.setAlpha(1.0f);
                    btnConfirm.setEnabled(true);
                } else {
                    verifyPwdOK = false;
                    btnConfirm.setAlpha(0.5f);
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() >= 6) {
                    verifyPwdOK = true;
                } else {
                    verifyPwdOK = false;
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = etNewPassword.getText().toString().trim();
                String verifyPassword = etVerifyNewPassword.getText().toString().trim();
                //如果新密码和确认密码不一致，提示用户
                if (!newPassword.equals(verifyPassword)) {
                    ToastUtils.showToast(CitizenResetPasswordActivity.this, "密码和确认密码不一致");
                } else {
                    //判断新密码和确认密码是否符合要求
                    if (Pattern.matches(regex, newPassword) && Pattern.matches(regex, verifyPassword)) {
                        HashMap<String, Object> params = new HashMap<>();
                        // code and mobile come from the starting intent; getStringExtra gives null
                        // for any extra the sender left out.
                        params.put("code", getIntent().getStringExtra("code"));
                        params.put("dupNewPwd", etVerifyNewPassword.getText().toString());
                        params.put("newPwd", etNewPassword.getText().toString());
                        params.put("mobile", getIntent().getStringExtra("mobile"));
                        // onSuccess always hides this dialog; onError hides it only while the
                        // activity is neither finishing nor paused.
                        showProgressDialog();
                        HttpRequest.getInstance().post("u/pwd/set", params, new HttpRequest.ResponseListener() {
                            @Override
                            public void onError(int code, String error) {
                                if (!isFinishing() && !isPause()) {
                                    ToastUtils.showToast(CitizenResetPasswordActivity.this, R.string.error_tips);
                                    hideProgressDialog();
                                }
                            }

                            @Override
                            public void onResponse(String url, String json, Headers heads) {

                            }

                            @Override
                            public void onSuccess(Object result) {
                                hideProgressDialog();
                                // A malformed body or a missing retCode throws inside this try and
                                // is ignored, leaving the user on the form with the dialog already
                                // hidden.
                                try {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    if (jsonObject.getString("retCode").equals("0000")) {
                                        // The application context lets the toast outlive this
                                        // activity, which finishes a few lines later.
                                        ToastUtils.showCToast(getApplicationContext(), jsonObject.getString("retMsg"));
                                        //添加广播，关闭activity
                                        Intent intent = new Intent();
                                        intent.setAction("com.reset.password");
                                        sendBroadcast(intent);
                                        finish();
                                    } else if (jsonObject.getString("retCode").equals("9999")) {
                                        ToastUtils.showToast(CitizenResetPasswordActivity.this, "超时,请稍后重试");
                                        finish();
                                    } else {
                                        ToastUtils.showCToast(CitizenResetPasswordActivity.this, jsonObject.getString("retMsg"));
                                    }
                                } catch (Exception e) {
                                }
                            }

                        });
                    } else {
                        ToastUtils.showToast(CitizenResetPasswordActivity.this, "密码格式不正确");
                    }
                }
            }
        });
    }
}
