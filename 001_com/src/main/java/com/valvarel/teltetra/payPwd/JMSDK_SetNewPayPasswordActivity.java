package com.valvarel.teltetra.payPwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.BaseFragmentActivity;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 设置新支付密码: the SMS code from the step before ("smsVerifyCode") and a new 6-digit pay
 * password typed twice go to v1/user/set/pay/pwd.
 */
public class JMSDK_SetNewPayPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private String smsVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_set_new_pay_password);
        smsVerifyCode = getIntent().getStringExtra("smsVerifyCode");
        newPasswordEdit = (EditText) findViewById(R.id.et_new_pay_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_confirm_pay_password);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_confirm) {
            String pwd = newPasswordEdit.getText().toString().trim();
            if (pwd.length() != 6 || !TextUtils.isDigitsOnly(pwd)) {
                new ToastUtils().showSToast(this, "请输入6位数字支付密码");
            } else if (!pwd.equals(confirmPasswordEdit.getText().toString().trim())) {
                new ToastUtils().showSToast(this, "两次输入的密码不一致");
            } else {
                savePassword(pwd);
            }
        }
    }

    private void savePassword(String pwd) {
        showProgressDialog("", false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", smsVerifyCode);
        params.put("payPwd", pwd);
        JMSDKAPI.getInstance().post(this, "v1/user/set/pay/pwd", params, new JMSDKAPI.JMSDKHttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject o = new JSONObject(result);
                    new ToastUtils().showSToast(JMSDK_SetNewPayPasswordActivity.this, o.optString("retMsg"));
                    if ("0000".equals(o.getString("retCode"))) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                if (!isFinishing()) {
                    showDataError();
                }
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onFinished() {
                hideProgressDialog();
            }
        });
    }
}
