package com.valvarel.teltetra.payPwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.BaseFragmentActivity;

/**
 * 支付密码管理, for a user who has set a pay password: reset it (by SMS code, then the new one)
 * or turn fingerprint paying on or off.
 */
public class JMSDK_PayPasswordManage_Activity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_pay_password_manage);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_reset_pay_password).setOnClickListener(this);
        findViewById(R.id.rl_finger_pay_manage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rl_reset_pay_password) {
            startActivity(new Intent(this, JMSDK_ForgetPayPasswordActivity.class));
        } else if (v.getId() == R.id.rl_finger_pay_manage) {
            startActivity(new Intent(this, JMSDK_FirstSetPayPasswordActivity.class));
        }
    }
}
