/*
 * Lets the user pick a top-up amount and a payment channel for a card, then starts the online
 * payment through OnlinePayPresenter. initData reads the card, the balance and an optional
 * existing order from the intent and builds the adapter. initLayout then shows the remaining room
 * under the 1000 limit and either preselects a default amount or, for a continued order, fixes the
 * amount and channel given by the intent. Pressing pay checks the limit, shows a progress dialog
 * and hands the order to the presenter. The outcome comes back through complete, success or fail,
 * and success returns the trade number to the caller with RESULT_OK.
 */
package com.cylalix.ks.ui.qrcodeui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.adapter.qrcode.MoneyAdapter;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interfv.IOnlinePayView;
import com.cylalix.ks.presenter.OnlinePayPresenter;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import java.util.Map;

public class PaySdkActivity extends BaseActivity implements IOnlinePayView {
    private static String TAG = PaySdkActivity.class.getSimpleName();

    @Bind(R.id.wx_rl)
    RelativeLayout wxLayout;
    @Bind(R.id.money_gv)
    GridView moneyGv;
    @Bind(R.id.zfb_rl)
    RelativeLayout zfbLayout;
    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.pay_tv)
    TextView payTv;

    @Bind(R.id.pay_sdk_line)
    View pay_sdk_line;
    @Bind(R.id.balance_tv)
    TextView balanceTv;

    @Bind(R.id.wx_check_icon)
    ImageView wx_check_icon;
    @Bind(R.id.zfb_check_icon)
    ImageView zfb_check_icon;

    /**
     * Amounts offered in the grid; the last entry stands for a custom amount and is picked out by
     * index, not by text, in initLayout.
     */
    private String[] strs = {"10元", "50元", "100元", "200元", "500元", "其他金额"};
    private MoneyAdapter adapter;
    private CardChargeActivity.QcInfo qcInfo;
    private OnlinePayPresenter payPresenter;
    private String payChannel = "2";//1 微信 ，2支付宝
    /**
     * Overwritten from the intent in initData; initLayout and the pay check parse it as a double,
     * so the intent must supply a numeric "balance".
     */
    private String balance = "1000";
    private String orderNo = "";
    private String tradeMoney = "";
    /**
     * True when the intent carries an order number, meaning an existing order is being paid again
     * with its amount and channel fixed.
     */
    private boolean isContinuePay;
    private String resultStatus;

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // While an order is being continued the amount is fixed, so grid taps are ignored.
            if (!isContinuePay) {
                adapter.setChangeVisable(position);
                adapter.notifyDataSetChanged();
            }
        }
    };
    private String cardNo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.zfb_rl:
                payChannel = "2";
                if (zfb_check_icon.getVisibility() != View.VISIBLE) {
                    zfb_check_icon.setVisibility(View.VISIBLE);
                    wx_check_icon.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.wx_rl:
                payChannel = "1";
                if (wx_check_icon.getVisibility() != View.VISIBLE) {
                    zfb_check_icon.setVisibility(View.INVISIBLE);
                    wx_check_icon.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.pay_tv:
                tradeMoney = getTradeMoney();
                // Disabled to stop repeat taps while the request runs. dissProgressDialog enables
                // it again, and both success and fail call that, including for the limit rejection
                // just below.
                payTv.setEnabled(false);
                //充入金额和卡片金额之和不能大于1000
                if (Double.compare(Double.valueOf(balance) + Double.valueOf(tradeMoney), 1000) > 0) {
                    fail(-1, "充入金额和卡片金额之和不能大于1000元");
                } else {
                    showProgressDialog(this);
                    payPresenter.doPay(getCardNo(), tradeMoney, getTradeType(), orderNo, "1");
                    // Registers this activity in WXPayEntryActivity's static iOnlinePay field
                    // after the request is issued.
                    WXPayEntryActivity.iOnlinePay = this;
                }
                break;
        }
    }

    @Override
    public void setOnclick() {
        backIv.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        payTv.setOnClickListener(this);
        moneyGv.setOnItemClickListener(listener);
    }

    @Override
    public void initLayout() {
        // Relies on initData having run first, since balance and adapter are set there. With a
        // balance of "300" the hint shows a maximum of 700.0, because the difference is printed as
        // a double.
        Double balanceDob = Double.valueOf(balance);
        balanceTv.setText("(余额" + balance + "元,最多可充" + (Double.valueOf(1000).doubleValue() - balanceDob.doubleValue()) + "元)");
        moneyGv.setAdapter(adapter);
        if (isContinuePay) {
            // For a continued order only the channel from the intent stays selectable. The other
            // channel's row is disabled; for channel 2 it is always hidden, but for channel 1 it
            // is hidden only when the channel 1 tick was not already visible.
            pay_sdk_line.setVisibility(View.GONE);

            if (TextUtils.equals("1", payChannel)) {
                zfbLayout.setEnabled(false);
                if (wx_check_icon.getVisibility() != View.VISIBLE) {
                    zfbLayout.setVisibility(View.GONE);
                    zfb_check_icon.setVisibility(View.INVISIBLE);
                    wx_check_icon.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals("2", payChannel)) {
                wxLayout.setEnabled(false);
                wxLayout.setVisibility(View.GONE);
                if (zfb_check_icon.getVisibility() != View.VISIBLE) {
                    zfb_check_icon.setVisibility(View.VISIBLE);
                    wx_check_icon.setVisibility(View.INVISIBLE);
                }
            }
            // Matches the order amount against the preset labels with 元 removed. "100" selects
            // index 2, while a value with no exact match, such as "100.00" or "30", falls through
            // to the last, custom entry, which is given the amount as its text.
            for (int i = 0; i < strs.length; i++) {
                if (i == strs.length - 1) {
                    adapter.setChangeVisable(i);
                    adapter.setOtherMoney(tradeMoney);
                    break;
                } else {
                    String checkMoney = strs[i].replace("元", "");
                    if (checkMoney.equals(tradeMoney)) {
                        adapter.setChangeVisable(i);
                        break;
                    }
                }
            }
            adapter.setContinuePay(true);
        } else {
            // A new order starts with index 1, the 50元 entry, selected.
            adapter.setChangeVisable(1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
        adapter = new MoneyAdapter(this, strs);
        qcInfo = new CardChargeActivity.QcInfo();
        payPresenter = new OnlinePayPresenter(this, this, qcInfo);

        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");
        TextUtils.isEmpty(phone);

        cardNo = intent.getStringExtra("card_no");


        balance = intent.getStringExtra("balance");
        orderNo = intent.getStringExtra("order_no");
        // An empty or missing order number starts a new order; any other value resumes that order,
        // taking its amount and channel from the intent.
        if (TextUtils.isEmpty(orderNo)) {
            Log.e(TAG, "正常支付下单");
            orderNo = "";
            isContinuePay = false;
        } else {
            //继续支付。
            isContinuePay = true;
            tradeMoney = intent.getStringExtra("trade_money");
            payChannel = intent.getStringExtra("pay_channel");
        }
        Appcons.phoneNum = phone;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_sdk;
    }


    /*************************************** 封装实现类 ***************************************/

    @Override
    public void success() {
        dissProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("trade_no", qcInfo.out_trade_no);
        // The trade number comes from qcInfo, the same object that initData passed to
        // OnlinePayPresenter.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void fail(int statusCode, String msg) {
        dissProgressDialog();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getTradeMoney() {
        return adapter.getMoney();
    }

    @Override
    public String getTradeType() {
        return payChannel;
    }

    @Override
    public String getCardNo() {
        return cardNo;
    }

    /**
     * 回调
     */
    @Override
    public void complete(Map<String, String> result, final String type) {
        // Type "2" results are read through PayResult and answered on the UI thread. Status "9000"
        // counts as paid, "8000" as still being confirmed and is reported through fail, and any
        // other status as cancelled or failed.
        if (TextUtils.equals(type, "2")) {
            PayResult payResult = new PayResult(result);

            payResult.getResult();

            resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        success();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PaySdkActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        fail(-1, "支付结果确认中");
                    } else {
                        fail(-1, "支付取消或者系统错误");
                    }
                }
            });
        } else if (TextUtils.equals(type, "1")) {
            // Type "1" results are checked key by key, each check on its own: -2 under
            // ERR_USER_CANCEL reports a cancellation, -4 under ERR_AUTH_DENIED a refusal, and 0
            // under ERR_OK a success.
            String ERR_USER_CANCEL = result.get("ERR_USER_CANCEL");
            String ERR_AUTH_DENIED = result.get("ERR_AUTH_DENIED");
            String ERR_OK = result.get("ERR_OK");
            if (!TextUtils.isEmpty(ERR_USER_CANCEL)) {
                if (Integer.valueOf(ERR_USER_CANCEL) == -2) {
                    fail(-2, "支付取消");
                }
            }
            if (!TextUtils.isEmpty(ERR_AUTH_DENIED)) {
                if (Integer.valueOf(ERR_AUTH_DENIED) == -4) {
                    Toast.makeText(this, "订单拒绝", Toast.LENGTH_SHORT).show();
                    fail(-4, "订单拒绝");
                }
            }

            if (!TextUtils.isEmpty(ERR_OK)) {
                if (Integer.valueOf(ERR_OK) == 0) {
                    Toast.makeText(this, "订单支付成功", Toast.LENGTH_SHORT).show();
                    success();
                }
            }

        }
    }

    @Override
    public void showProgressDialog(Context context) {
        DialogUtils.showLoadingDialog(context, "正在支付。。。");
    }

    @Override
    public void dissProgressDialog() {
        // Enabling the pay button here is what unlocks it after each outcome, since success and
        // fail both go through this method.
        payTv.setEnabled(true);
        DialogUtils.disMissLoadingDialog();
    }

    /**
     * Only writes a log entry.
     */
    public void refund(){
        Log.e(TAG,"refund");
    }
}
