package com.valvarel.citizencard.activity.buscard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseActivity;
import com.valvarel.citizencard.bean.citizenresbody.CitizenEleCardDetailResBody;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CitizenRequestConstant;
import com.valvarel.citizencard.util.CtToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Headers;

/** An e-card recharge order's detail: amount, way of paying, card, number, time and state. */
public class CitizenEleBusOrderDetailActivity extends BaseActivity {

    public static final String EXTRA_ORDER_NO = "orderNo";

    public static void startThisActivity(Context context, String orderNo) {
        context.startActivity(new Intent(context, CitizenEleBusOrderDetailActivity.class).putExtra(EXTRA_ORDER_NO, orderNo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findViewById(R.id.iv_bus_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showProgressDialog();
        HttpRequest.getInstance().postRequest("ecard/order/detail?orderNo=" + getIntent().getStringExtra(EXTRA_ORDER_NO), null,
                new HttpRequest.ResponseListener() {
                    @Override
                    public void onSuccess(Object object) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        hideProgressDialog();
                        CtToastUtils.showToast(CitizenEleBusOrderDetailActivity.this, getString(R.string.error_tips));
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        hideProgressDialog();
                        CitizenEleCardDetailResBody body = CitizenRequestConstant.parseHttpResponse(
                                CitizenEleBusOrderDetailActivity.this, CitizenEleCardDetailResBody.class, response);
                        if (body != null && CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenEleBusOrderDetailActivity.this, body, true)
                                && body.apiResult != null) {
                            showDetail(body.apiResult);
                        }
                    }
                });
    }

    protected int layoutId() {
        return R.layout.activity_citizen_ele_bus_order_detail;
    }

    protected void showDetail(CitizenEleCardDetailResBody.CitizenEleCardDetailBean d) {
        show(R.id.tv_detail_amount, d.txnAmt);
        show(R.id.tv_detail_pay_way, d.payWay);
        show(R.id.tv_detail_card, d.cardNo);
        show(R.id.tv_detail_order_no, d.orderNo);
        show(R.id.tv_detail_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(d.orderTime)));
        show(R.id.tv_detail_status, d.statusDesc);
    }

    protected void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
