package com.valvarel.citizencard.activity.buscard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;

/**
 * The e-card's home: its balance (ecard/balance/query) and the ways in to riding by QR code,
 * the ride and recharge records and the lines that take the e-card.
 */
public class CitizenUseBusCardHomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_use_bus_card_home);
        mTvBalance = (TextView) findViewById(R.id.tv_ele_balance);
        findViewById(R.id.iv_bus_back).setOnClickListener(this);
        findViewById(R.id.tv_ele_qrcode).setOnClickListener(this);
        findViewById(R.id.tv_ele_records).setOnClickListener(this);
        findViewById(R.id.tv_ele_lines).setOnClickListener(this);
        getBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bus_back:
                finish();
                break;
            case R.id.tv_ele_qrcode:
                startActivity(new Intent(this, ShowBusFfanQrCodeActivity.class));
                break;
            case R.id.tv_ele_records:
                startActivity(new Intent(this, CitizenEleCardTransactionRecordActivity.class));
                break;
            case R.id.tv_ele_lines:
                startActivity(new Intent(this, OpenBusLineSearchActivity.class));
                break;
            default:
                break;
        }
    }

    private void getBalance() {
        HttpRequest.getInstance().post("ecard/balance/query", null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    if ("0000".equals(jsonObject.optString("retCode"))) {
                        mTvBalance.setText(String.format("%.2f", jsonObject.getJSONObject("apiResult").optDouble("balance")));
                    } else if ("9999".equals(jsonObject.optString("retCode"))) {
                        startActivity(new Intent(CitizenUseBusCardHomeActivity.this, CitizenLoginActivity.class));
                    } else {
                        CtToastUtils.showToast(CitizenUseBusCardHomeActivity.this, jsonObject.optString("retMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                CtToastUtils.showToast(CitizenUseBusCardHomeActivity.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String requestUrl, String response, Headers headers) {
            }
        });
    }
}
