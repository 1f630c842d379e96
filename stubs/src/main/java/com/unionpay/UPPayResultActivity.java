package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Part of the UnionPay stand-in (see UPPayAssistEx): the control's screen, which closes at once
 * with its answer (pay_result, result_data) for the calling activity. The app's manifest
 * declares it.
 */
public class UPPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("pay_result", getIntent().getStringExtra("pay_result"));
        if (getIntent().hasExtra("result_data")) {
            answer.putExtra("result_data", getIntent().getStringExtra("result_data"));
        }
        setResult(RESULT_OK, answer);
        finish();
    }
}
