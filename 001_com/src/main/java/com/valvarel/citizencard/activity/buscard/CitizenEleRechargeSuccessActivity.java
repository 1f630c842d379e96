package com.valvarel.citizencard.activity.buscard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardDetailResBody;

/** A finished e-card recharge: the order's amount, card, number and state ("detailInfo"). */
public class CitizenEleRechargeSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_ele_recharge_success);
        CitizenEleCardDetailResBody.CitizenEleCardDetailBean detail =
                (CitizenEleCardDetailResBody.CitizenEleCardDetailBean) getIntent().getSerializableExtra("detailInfo");
        if (detail != null) {
            ((TextView) findViewById(R.id.tv_recharge_amount)).setText(detail.txnAmt);
            ((TextView) findViewById(R.id.tv_recharge_card)).setText(detail.cardNo);
            ((TextView) findViewById(R.id.tv_recharge_order)).setText(detail.orderNo);
            ((TextView) findViewById(R.id.tv_recharge_status)).setText(detail.statusDesc);
        }
        findViewById(R.id.iv_bus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
