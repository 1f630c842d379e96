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

/** An e-card ride's detail: line, boarding and alighting stops, fare, discount, paid amount, number, time and state. */
public class CitizenEleBusOrderDetail2Activity extends BaseActivity {

    public static final String EXTRA_ORDER_NO = "orderNo";

    public static void startThisActivity(Context context, String orderNo) {
        context.startActivity(new Intent(context, CitizenEleBusOrderDetail2Activity.class).putExtra(EXTRA_ORDER_NO, orderNo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_ele_bus_order_detail2);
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
                        CtToastUtils.showToast(CitizenEleBusOrderDetail2Activity.this, getString(R.string.error_tips));
                    }

                    @Override
                    public void onResponse(String requestUrl, String response, Headers headers) {
                        hideProgressDialog();
                        CitizenEleCardDetailResBody body = CitizenRequestConstant.parseHttpResponse(
                                CitizenEleBusOrderDetail2Activity.this, CitizenEleCardDetailResBody.class, response);
                        if (body != null && CitizenRequestConstant.checkIsHttpResponseSuccess(CitizenEleBusOrderDetail2Activity.this, body, true)
                                && body.apiResult != null) {
                            showDetail(body.apiResult);
                        }
                    }
                });
    }

    private void showDetail(CitizenEleCardDetailResBody.CitizenEleCardDetailBean d) {
        show(R.id.tv_detail_line, d.lineName);
        show(R.id.tv_detail_up, d.upStatio);
        show(R.id.tv_detail_down, d.downStation);
        show(R.id.tv_detail_amount, d.txnAmt);
        show(R.id.tv_detail_discount, d.disCount);
        show(R.id.tv_detail_paid, d.payAmt);
        show(R.id.tv_detail_order_no, d.orderNo);
        show(R.id.tv_detail_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(d.orderTime)));
        show(R.id.tv_detail_status, d.statusDesc);
    }

    private void show(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
