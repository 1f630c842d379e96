/*
 * Runs a password-change screen with three length-limited fields: old password, new password and
 * confirmation. Each field's TextWatcher keeps its own validity flag and, while that field is
 * edited, enables or dims the submit button depending on its own length and the other two flags.
 * On click, the trimmed inputs must all match the 6-12 letter-or-digit pattern, the new and
 * confirmation values must be equal, and the new value must differ from the old one. Only then is
 * a progress dialog shown and modifyPassword posts the stored mobile number and all three values
 * to "user/pwd/reset". The reply either closes the screen, sends the user to login, or only shows
 * the server message.
 */
package com.valvarel.citizencard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenPasswordLimitEditText;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.primarylibrary.util.ToastUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Description:修改密码
 */
public class CitizenModifyPasswordActivity extends BaseActivity {
    /**
     * Each field gets a TextWatcher in initListener and is read again, trimmed, on submit.
     */
    private CitizenPasswordLimitEditText etOldPassword;
    private CitizenPasswordLimitEditText etNewPassword;
    private CitizenPasswordLimitEditText etVerifyNewPassword;
    private Button btnVerifyModifyPwd;

    private Context mContext;

    /**
     * These flags are the state shared by the three watchers: each watcher writes its own flag and
     * reads the other two. The button state is only recomputed when some field changes, using the
     * flag values left by each field's last edit.
     */
    private boolean oldPwdOk = false;
    private boolean newPwdOk = false;
    private boolean verifyNewPwdOk = false;

    /**
     * 输入6-12位字母、数字作为密码
     */
    private String regex = "^[a-zA-Z0-9]{6,12}$";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_modify_password);
        // Set before initListener, because the click handler and the request callbacks use
        // mContext for shared preferences, toasts and intents.
        mContext = this;
        initView();
        initListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        etOldPassword = (CitizenPasswordLimitEditText) findViewById(R.id.et_old_password);
        etNewPassword = (CitizenPasswordLimitEditText) findViewById(R.id.et_new_password);
        etVerifyNewPassword = (CitizenPasswordLimitEditText) findViewById(R.id.et_verify_new_pwd);
        btnVerifyModifyPwd = (Button) findViewById(R.id.btn_verify_modify_pwd);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts dimmed and disabled, so nothing can be submitted until a watcher sees all three
        // lengths in range.
        btnVerifyModifyPwd.setAlpha(0.5f);
        btnVerifyModifyPwd.setEnabled(false);
    }

    private void initListener() {
        //原密码
        etOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks only the raw length, not the character set or trimming. Example: with new
                // and confirmation already valid, typing the sixth character of "abc123" here
                // enables the button, and deleting one character (length 5) disables it again.
                if (s.toString().length() < 6 || s.toString().length() > 12 || !newPwdOk || !verifyNewPwdOk) {
                    oldPwdOk = false;
                    btnVerifyModifyPwd.setAlpha(0.5f);
                    btnVerifyModifyPwd.setEnabled(false);
                } else {
                    oldPwdOk = true;
                    btnVerifyModifyPwd.setAlpha(1f);
                    btnVerifyModifyPwd.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Overwrites the flag set in onTextChanged using length alone. Without this, a
                // field filled first would keep a false flag, because the other flags were false
                // at the time, and the later fields could never enable the button.
                if (s.toString().length() < 6 || s.toString().length() > 12) {
                    oldPwdOk = false;
                } else {
                    oldPwdOk = true;
                }
            }
        });
        //新密码
        etNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the old-password watcher, with the other two flags swapped in.
                if (s.toString().length() < 6 || s.toString().length() > 12 || !oldPwdOk || !verifyNewPwdOk) {
                    newPwdOk = false;
                    btnVerifyModifyPwd.setAlpha(0.5f);
                    btnVerifyModifyPwd.setEnabled(false);
                } else {
                    newPwdOk = true;
                    btnVerifyModifyPwd.setAlpha(1f);
                    btnVerifyModifyPwd.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaves newPwdOk reflecting only this field's length, so the other watchers can
                // rely on it.
                if (s.toString().length() < 6 || s.toString().length() > 12) {
                    newPwdOk = false;
                } else {
                    newPwdOk = true;
                }
            }
        });
        //校验新密码
        etVerifyNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule again, using the old and new flags.
                if (s.toString().length() < 6 || s.toString().length() > 12 || !oldPwdOk || !newPwdOk) {
                    verifyNewPwdOk = false;
                    btnVerifyModifyPwd.setAlpha(0.5f);
                    btnVerifyModifyPwd.setEnabled(false);
                } else {
                    verifyNewPwdOk = true;
                    btnVerifyModifyPwd.setAlpha(1f);
                    btnVerifyModifyPwd.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() < 6 || s.toString().length() > 12) {
                    verifyNewPwdOk = false;
                } else {
                    verifyNewPwdOk = true;
                }
            }
        });
        //点击完成
        btnVerifyModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops surrounding spaces, while the watchers counted untrimmed length.
                // For example, " abc123" can enable the button and is then checked here as
                // "abc123".
                final String oldPwd = etOldPassword.getText().toString().trim();
                final String newPwd = etNewPassword.getText().toString().trim();
                final String verifyPwd = etVerifyNewPassword.getText().toString().trim();
                // The regex is the full check on letters, digits and a length of 6-12. Example:
                // "abc 12" passes the watchers' length test but fails here and shows the format
                // toast.
                if (!Pattern.matches(regex, oldPwd) || !Pattern.matches(regex, newPwd) || !Pattern.matches(regex, verifyPwd)) {
                    ToastUtils.showToast(CitizenModifyPasswordActivity.this, "请输入 6-12位字母、数字");
                } else {
                    // The mismatch check runs first, so by the next branch new and confirmation
                    // are equal and both comparisons with oldPwd give the same result.
                    if (!newPwd.equals(verifyPwd)) {
                        ToastUtils.showToast(CitizenModifyPasswordActivity.this, "密码和确认密码不一致");
                    } else if (oldPwd.equals(newPwd) || oldPwd.equals(verifyPwd)) {
                        ToastUtils.showToast(CitizenModifyPasswordActivity.this, "新旧密码不能相同");
                    } else {
                        //调用接口修改密码
                        showProgressDialog();
                        // The progress dialog shown just above is hidden in both callbacks of this
                        // request.
                        modifyPassword(oldPwd, newPwd, verifyPwd);
                    }
                }
            }
        });
    }

    private void modifyPassword(String oldPwd, String newPwd, String verifyPwd) {
        // Reads the number saved under "mobile". If none is stored, the request is still sent with
        // an empty string.
        String mobile = SharedPrefUtils.getString(mContext, "mobile", "");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("mobile", mobile);
        hashMap.put("oldPwd", oldPwd);
        hashMap.put("newPwd", newPwd);
        // The confirmation value is sent as well, under the key "dupNewPwd".
        hashMap.put("dupNewPwd", verifyPwd);
        HttpRequest.getInstance().post("user/pwd/reset", hashMap, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                // Skips all UI work if the screen is already closing when the reply arrives.
                if (!CitizenModifyPasswordActivity.this.isFinishing()) {
                    hideProgressDialog();
                    try {
                        // A reply that is not JSON is caught below. The dialog is already hidden
                        // at that point, so the user sees no toast.
                        JSONObject jsonObject = new JSONObject(object.toString());
                        String retCode = jsonObject.optString("retCode");
                        String retMsg = jsonObject.optString("retMsg");
                        // Success needs both retState "SUCCESS" and retCode "0000". optString
                        // returns "" for missing keys, so these equals calls cannot hit null.
                        if (jsonObject.optString("retState").equals("SUCCESS") && retCode.equals("0000")) {
                            finish();
                        } else if (retCode.equals("9999")) {
                            startActivity(new Intent(mContext, CitizenLoginActivity.class));
                            finish();
                        }

                        // The server message is shown in every outcome, including after finish()
                        // on success, since finish does not destroy the activity at once.
                        if (!TextUtils.isEmpty(retMsg)) {
                            ToastUtils.showToast(mContext, retMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // The toast is shown and the dialog is hidden unless the activity is finishing.
                if (!CitizenModifyPasswordActivity.this.isFinishing()) {
                    // Shows a generic error text from resources rather than the msg passed in.
                    ToastUtils.showToast(mContext, R.string.error_tips);
                    hideProgressDialog();
                }
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {

            }
        });
    }
}
