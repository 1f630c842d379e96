package com.valvarel.libpaysdk.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * UnionPay payment screen; a subclass joins it to the UnionPay control. It shows the subclass's
 * guide (updateTextView); its pay button hands the order's transaction number (extra "tn", which
 * the merchant's server got from UnionPay) and the control's mode (extra "mode": "00" production,
 * "01" test, the default) to doStartUnionPayPlugin. The control answers in onActivityResult with
 * pay_result success, fail or cancel, which the screen shows.
 */
public abstract class BaseActivity extends Activity {

    public static final String EXTRA_TN = "tn";
    public static final String EXTRA_MODE = "mode";

    protected TextView mResultView;

    public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

    public abstract void updateTextView(TextView tv);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView guide = new TextView(this);
        updateTextView(guide);
        Button pay = new Button(this);
        pay.setText("银联支付");
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mode = getIntent().getStringExtra(EXTRA_MODE);
                doStartUnionPayPlugin(BaseActivity.this, getIntent().getStringExtra(EXTRA_TN),
                        mode == null ? "01" : mode);
            }
        });
        mResultView = new TextView(this);
        layout.addView(guide);
        layout.addView(pay);
        layout.addView(mResultView);
        setContentView(layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || data.getStringExtra("pay_result") == null) {
            return;
        }
        // 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
        String str = data.getStringExtra("pay_result");
        if (str.equalsIgnoreCase("success")) {
            mResultView.setText("支付成功！");
        } else if (str.equalsIgnoreCase("fail")) {
            mResultView.setText("支付失败！");
        } else if (str.equalsIgnoreCase("cancel")) {
            mResultView.setText("用户取消了支付");
        }
    }
}
