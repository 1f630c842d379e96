/*
 * Password settings screen with two rows: one opens CitizenModifyPasswordActivity, the other opens
 * CitizenForgetPasswordActivity with the stored mobile number, and the back icon closes the
 * screen.
 */
package com.valvarel.citizencard.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.util.SharedPrefUtils;

public class CitizenPasswordManageActivity extends Activity {

    private RelativeLayout rlModifyPwd;
    private RelativeLayout rlForgetPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_password_manage);

        // initView must run first because initListener attaches handlers to the rows it finds.
        initView();
        initListener();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("密码管理");
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        rlModifyPwd = (RelativeLayout) findViewById(R.id.rl_modify_password);
        rlForgetPwd = (RelativeLayout) findViewById(R.id.rl_forget_password);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListener() {
        rlModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CitizenPasswordManageActivity.this, CitizenModifyPasswordActivity.class));
            }
        });
        rlForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CitizenPasswordManageActivity.this, CitizenForgetPasswordActivity.class);
                // Passes the mobile number saved under "mobile", or an empty string if none is
                // stored.
                intent.putExtra("mobile",SharedPrefUtils.getString(CitizenPasswordManageActivity.this, "mobile", ""));
                startActivity(intent);
            }
        });
    }

}
