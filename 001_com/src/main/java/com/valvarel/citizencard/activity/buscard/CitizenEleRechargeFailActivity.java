package com.valvarel.citizencard.activity.buscard;

import android.os.Bundle;
import android.view.View;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;

/** An e-card recharge that didn't go through. */
public class CitizenEleRechargeFailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_ele_recharge_fail);
        findViewById(R.id.iv_bus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
