/*
 * Shows where a refund's money went, either fetched from the server or taken from the launching
 * intent. onCreate binds the views, then reads the title and type extras to choose a path. For one
 * title it posts the order number to a recharge or card refund endpoint, chosen by type. For the
 * other title it copies the way, date and money extras into the three text views. Both server
 * calls share the same response handling, which fills the views only while the activity is not
 * finishing.
 */
package com.valvarel.citizencard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.http.HttpRequest;
import com.valvarel.citizencard.util.CtToastUtils;
import com.valvarel.citizencard.util.LogUtil;

import java.text.DecimalFormat;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/*
需要前一个传递过来的值：title、money、date、way、type
 */
public class Citizen_Activity_money_flow extends AppCompatActivity {
    /**
     * These three views are the only refund output; either the intent extras or a successful
     * server reply fills them.
     */
    TextView refundWay;
    TextView refundDate;
    TextView refundMoney;

    String title;
    String money;
    String date;
    String way;

    TextView tvHeader;
    ImageView ivBack;

    /**
     * Defaults to 0 when the type extra is absent, and then neither server call is made.
     */
    int reFundType;//1:充值 2：制卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_flow);

        // Must run before any setText below, because the view fields stay null until initView
        // binds them.
        initView();

        title = getIntent().getStringExtra("title");
        reFundType = getIntent().getIntExtra("type",0);
        tvHeader.setText(title);
        // Requires the title extra. A title matching neither branch leaves the three text views as
        // the layout defines them.
        if (title.equals("钱款去向")) {
            // Type 1 uses the recharge endpoint and type 2 the card endpoint; any other value
            // skips the fetch.
            if (reFundType==1){
                getRechargeRefund(getIntent().getStringExtra("orderNumber"));
            }else if (reFundType==2){
                getCardRefund(getIntent().getStringExtra("orderNumber"));
            }
        } else if (title.equals("退款失败")) {

            // These values are shown exactly as passed, with none of the currency formatting the
            // server path applies.
            way = getIntent().getStringExtra("way");
            date = getIntent().getStringExtra("date");
            money = getIntent().getStringExtra("money");
            refundWay.setText(way);
            refundDate.setText(date);
            refundMoney.setText(money);
        }
    }

    /**
     * Posts a null body to a path ending in the order number; the listener's onSuccess is where
     * the views get filled.
     */
    private void getRechargeRefund(String orderNumber){
        HttpRequest.getInstance().post("order/recharge/ref/" + orderNumber, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // Skips all view updates once the activity is finishing, so a late reply does not
                // touch a closing screen.
                if (!isFinishing()) {
                    LogUtil.e("zsw", "success:" + result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // A retCode of "0000" marks success; any other code shows the server's
                        // retMsg as a toast instead.
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JSONObject results = jsonObject.getJSONObject("apiResult");
                            refundWay.setText(results.getString("refundMsg"));
                            refundDate.setText(results.getString("refundTime"));
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                            // The amount is parsed to a double and given two decimals, so "12.5"
                            // becomes "¥ 12.50" and "3" becomes "¥ 3.00".
                            refundMoney.setText("¥ " + df.format( Double.parseDouble(results.getString("refundMoney"))));

                        } else {
                            CtToastUtils.showToast(Citizen_Activity_money_flow.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int typeCode, String msg) {
                // Ignores typeCode and msg and always shows the same generic error string.
                CtToastUtils.showToast(Citizen_Activity_money_flow.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String result, String code, Headers headers) {

            }
        });
    }

    /**
     * Same flow as getRechargeRefund, but it posts to the card refund path.
     */
    private void getCardRefund(String orderNumber){
        HttpRequest.getInstance().post("citizen/card/ref/" + orderNumber, null, new HttpRequest.ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (!isFinishing()) {
                    LogUtil.e("zsw", "success:" + result.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getString("retCode").equals("0000")) {
                            JSONObject results = jsonObject.getJSONObject("apiResult");
                            refundWay.setText(results.getString("refundMsg"));
                            refundDate.setText(results.getString("refundTime"));
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                            refundMoney.setText("¥ " + df.format( Double.parseDouble(results.getString("refundMoney"))));

                        } else {
                            CtToastUtils.showToast(Citizen_Activity_money_flow.this, jsonObject.getString("retMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int typeCode, String msg) {
                CtToastUtils.showToast(Citizen_Activity_money_flow.this, getString(R.string.error_tips));
            }

            @Override
            public void onResponse(String result, String code, Headers headers) {

            }
        });
    }

    /**
     * Binds the refund and header views; the back icon closes the screen.
     */
    private void initView() {

        refundWay = (TextView) findViewById(R.id.tv_refund_way);
        refundDate = (TextView) findViewById(R.id.tv_refund_date);
        refundMoney = (TextView) findViewById(R.id.tv_refund_money);

        tvHeader = (TextView) findViewById(R.id.tv_header_title);
        ivBack = (ImageView) findViewById(R.id.iv_header_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
