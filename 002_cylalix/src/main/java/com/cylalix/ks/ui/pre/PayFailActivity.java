/*
 * Shows a charge order whose payment failed, using the order, channel and message from the
 * launching intent, and lets the user cancel the order or pay again. Cancelling posts a
 * RequestOrderCancel and returns to EntryActivity whether or not the server accepts it. Paying
 * again hands the stored order to an OnlinePayPresenter, and complete maps the returned codes to
 * success or fail. The progress dialog and both buttons share state: a tap disables its button,
 * and dismissing the dialog enables both again.
 */
package com.cylalix.ks.ui.pre;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import cn.com.cylalix.lib_http.request.RequestOrderCancel;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.base.BaseApplication;
import com.cylalix.ks.bean.result.OrderInfo;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.interfv.IOrderView;
import com.cylalix.ks.presenter.OnlinePayPresenter;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.EntryActivity;
import com.cylalix.ks.util.CommonMethods;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.ChargeInfoView;
import com.cylalix.ks.view.CommTitleView;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import java.util.Map;

import org.json.JSONObject;

public class PayFailActivity extends BaseActivity implements IOrderView{

    @Bind(R.id.pay_fail_reason_tv)
    TextView pay_fail_reason_tv;//支付失败原因
    @Bind(R.id.cancel_order_tv)
    TextView cancel_order_tv;//取消订单
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.charge_info)
    ChargeInfoView charge_info;
    @Bind(R.id.re_pay_tv)
    TextView re_pay_tv;//重新支付

    private Dialog dialog;
    /**
     * Stays "-1" only until initData copies the bundle's channel. Any value other than "1" or "2",
     * null included, makes a retry fail at once with -5.
     */
    private String channels = "-1";

    private CardChargeActivity.QcInfo qcInfo;
    /**
     * Failure reason passed in; initLayout shows it only if it is non-empty at that time.
     */
    private String msg;
    /**
     * Kept in a field so the Runnable posted in complete can read the parsed status.
     */
    private String resultStatus;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_order_tv:
                // Disabled against repeat taps until dissProgressDialog re-enables both buttons.
                cancel_order_tv.setEnabled(false);
                showProgressDialog(this,"订单取消中，请稍后...");
                RequestOrderCancel requestOrderCancel = new RequestOrderCancel();
                requestOrderCancel.out_trade_no = qcInfo.out_trade_no;
                // When the shared phone number is empty, it is reloaded from preferences and
                // written back to Appcons.phoneNum.
                if(TextUtils.isEmpty(Appcons.phoneNum)){
                    Appcons.phoneNum = CommonMethods.getPreferenceValue(BaseApplication.context,"mobilePhone",2);
                }
                requestOrderCancel.mobilephone = Appcons.phoneNum;
                String data = Api.obj2data(requestOrderCancel);
                Api.orderCancel(data,false,cancelCallback);
            break;
            case R.id.re_pay_tv:
                re_pay_tv.setEnabled(false);
                OnlinePayPresenter onlinePayPresenter = new OnlinePayPresenter(this,this,qcInfo,null);
                showProgressDialog(this,"正在支付");
                // Only channel "1" registers this activity as WXPayEntryActivity.iOrderView before
                // paying. Both channels pass the stored order number, so the retry reuses the
                // existing order.
                if(TextUtils.equals(channels, "1")){
                    WXPayEntryActivity.iOrderView = this;
                    onlinePayPresenter.doPay(qcInfo.cardNumber,qcInfo.tradeMoney,channels,qcInfo.out_trade_no,"0");
                }else if(TextUtils.equals(channels,"2")){
                    onlinePayPresenter.doPay(qcInfo.cardNumber,qcInfo.tradeMoney,channels,qcInfo.out_trade_no,"0");
                }else{
                    // fail then dismisses the dialog shown just above, re-enables the buttons and
                    // puts the message in the reason text.
                    this.fail(-5,"支付渠道异常");
                }
            break;
        }
    }

    /**
     * Both outcomes close the dialog and go to EntryActivity with show_main set. They differ only
     * in the toast; onFail's message is not shown.
     */
    private HttpCallBack cancelCallback = new HttpCallBack(){

        @Override
        public void onSuccess(JSONObject jObject) {//取消订单成功之后，返回首页
            dissProgressDialog();
            Toast.makeText(PayFailActivity.this,"取消订单成功",Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_main",true);
            gotoAtivitySingleTask(EntryActivity.class,bundle);
        }

        @Override
        public void onFail(int statusCode, String msg) {
            dissProgressDialog();
            Toast.makeText(PayFailActivity.this,"取消订单失败",Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_main",true);
            gotoAtivitySingleTask(EntryActivity.class,bundle);
        }
    };

    @Override
    public void setOnclick() {
        re_pay_tv.setOnClickListener(this);
        cancel_order_tv.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"支付失败",false);
        if(!TextUtils.isEmpty(msg)){
            pay_fail_reason_tv.setText(msg);
        }
    }

    @Override
    public void initData() {
        // Expects a "bundle" extra holding a serializable "info" order; without it the lines below
        // throw before any view is filled.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        qcInfo = (CardChargeActivity.QcInfo)bundle.getSerializable("info");
        channels = bundle.getString("channel");
        msg = bundle.getString("msg");
        charge_info.setInfo(qcInfo.out_trade_no,qcInfo.createDate,qcInfo.cardNumber,qcInfo.tradeMoney);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_fail;
    }

    @Override
    public void success(Object object) {

    }

    @Override
    public void success() {
        dissProgressDialog();
        finish();
    }

    @Override
    public void fail(int statusCode, String msg) {
        // The status code is ignored and the message replaces the reason text. For example, a
        // "8000" status from complete shows "支付结果确认中" and leaves both buttons usable for another
        // try.
        pay_fail_reason_tv.setText(msg);
        dissProgressDialog();
    }

    @Override
    public void success(OrderInfo orderInfo) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void showProgressDialog(Context context, String msg) {
        // Only one dialog exists at a time: while one is held, later calls keep it and its first
        // message.
        if(dialog == null){
            dialog = DialogUtils.createDialog(context,msg);
            dialog.show();
        }
    }

    @Override
    public void dissProgressDialog() {
        // Buttons are re-enabled only when a dialog was showing. Nulling dialog lets the next
        // showProgressDialog create a fresh one.
        if(dialog != null && dialog.isShowing()){
            re_pay_tv.setEnabled(true);
            cancel_order_tv.setEnabled(true);
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void complete(Map<String,String> result,String type,OrderInfo orderInfo) {
        // Type "2" results are parsed by PayResult and judged by resultStatus; type "1" results
        // are judged by the codes stored under three keys.
        if(TextUtils.equals(type,"2")){
            PayResult payResult = new PayResult(result);
            payResult.getResult();
            resultStatus = payResult.getResultStatus();
            // Posted to the UI thread so the toasts and view updates run there, whichever thread
            // delivered the result.
            runOnUiThread(new Runnable() {
                public void run() {
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayFailActivity.this,"订单支付成功",Toast.LENGTH_SHORT).show();
                        success();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayFailActivity.this,"支付结果确认中",Toast.LENGTH_SHORT).show();
                            fail(-2,"支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            fail(-1,"支付取消或者系统错误");
                        }
                    }

                }
            });
        }else if(TextUtils.equals(type,"1")){
            // Unlike type "2", these checks run on the calling thread. They are independent, not
            // else-if, so a map carrying several of these keys can trigger more than one outcome.
            // A key present with non-numeric text makes Integer.valueOf throw.
            String ERR_USER_CANCEL = result.get("ERR_USER_CANCEL");
            String ERR_AUTH_DENIED = result.get("ERR_AUTH_DENIED");
            String ERR_OK = result.get("ERR_OK");
            if(!TextUtils.isEmpty(ERR_USER_CANCEL) && Integer.valueOf(ERR_USER_CANCEL) == -2){
                fail(-2,"支付取消");
            }
            if(!TextUtils.isEmpty(ERR_AUTH_DENIED) && Integer.valueOf(ERR_AUTH_DENIED) == -4){
                Toast.makeText(PayFailActivity.this,"订单拒绝",Toast.LENGTH_SHORT).show();
                fail(-4,"订单拒绝");
            }
            if(!TextUtils.isEmpty(ERR_OK) && Integer.valueOf(ERR_OK) == 0){
                Toast.makeText(PayFailActivity.this,"订单支付成功",Toast.LENGTH_SHORT).show();
                success();
            }
        }

    }




}
