/*
 * Shows the password-entry layout and closes the screen when its cancel icon is tapped.
 */
package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.valvarel.teltetra.R;

/**
 * 输入密码
 */
public class JMSDKInputPwActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_input_pw);
        // setContentView must run first, because setupCancelButton looks up iv_cancel in that
        // layout.
        setupCancelButton();
        setupData();
        setupViews();
    }

    private void setupViews() {
    }

    private void setupData() {
    }

    private void setupCancelButton() {
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so a caller waiting on one receives RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
}
