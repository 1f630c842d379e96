/*
 * Runs the main online top-up screen for one card. It reads the balance, card number and valid
 * date from its arguments, displays them, and copies them into the CardChargeActivity's shared
 * qcInfo. Tapping pay takes the amount and type from ChargeView, checks the 1000 limit, calls
 * OnlinePayPresenter.doPay and registers this fragment for WXPayEntryActivity callbacks. Results
 * come back through complete: success moves the activity to step 3 and fail to step 4. The pay
 * button, disabled on tap, is re-enabled whenever the progress dialog is dismissed.
 */
package com.cylalix.ks.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseFragment;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.interfv.IOnlinePayView;
import com.cylalix.ks.presenter.OnlinePayPresenter;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.ChargeView;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import java.util.Map;

/**
 * 在线充值fragment
 */
public class OnlinePayFragment extends BaseFragment implements IOnlinePayView {


    @Bind(R.id.card_no_tv)
    TextView card_no_tv;
    @Bind(R.id.card_verify_tv)
    TextView card_verify_tv;
    @Bind(R.id.pay_tv)
    TextView pay_tv;
    @Bind(R.id.card_balance_tv)
    TextView card_balance_tv;
    @Bind(R.id.charge_view)
    ChargeView chargeView;
    private OnlinePayPresenter onlinePayPresenter;
    private String balance;
    /**
     * Index 0 is the card number and index 1 the valid-date digits that initLayout formats.
     */
    private String[] cardinfos;
    private String resultStatus;
    private CardChargeActivity.QcInfo qcInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击充值
            case R.id.pay_tv:
                // Disabled to block repeat taps while a payment runs. Only dissProgressDialog
                // turns it back on, so every exit from a payment must reach that method.
                pay_tv.setEnabled(false);
                qcInfo.tradeMoney=getTradeMoney();
                // ChargeView's amount may carry a 元 suffix. Stripping it, so that "50元" becomes
                // "50", lets Double.valueOf parse it below and sends a plain number to doPay.
                if (qcInfo.tradeMoney.contains("元")){
                    qcInfo.tradeMoney = qcInfo.tradeMoney.replace("元","");
                }
                qcInfo.chargeType=getTradeType();
                // For example, balance "950.5" plus "50" is 1000.5, compare gives 1, and fail
                // switches to step 4 and re-enables the button. A total of exactly 1000 compares
                // as 0 and is allowed.
                if (Double.compare(Double.valueOf(balance)+Double.valueOf( qcInfo.tradeMoney),1000)>0){
                    fail(-1,"入金额和卡片金额之和是否大于1000元");
                }else {
                    showProgressDialog(getContext());
                    // The card number comes from cardinfos[0] here, not from getCardNo.
                    onlinePayPresenter.doPay(cardinfos[0],qcInfo.tradeMoney,getTradeType(),"","0");
                    WXPayEntryActivity.iOnlinePay = this;
                }
                break;
        }
    }

    @Override
    public void setOnclick() {
        pay_tv.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        // Needs initData to have run first, since balance and cardinfos are only filled there.
        card_balance_tv.setText("余额:" + balance + "元");
        card_no_tv.setText("NO." + cardinfos[0]);
        StringBuilder validDate = new StringBuilder(cardinfos[1]);
        // Worked example: "YYYYMMDD" becomes "YYYY.MMDD" after the first insert, then
        // "YYYY.MM.DD", because offset 7 counts the dot already added. The source needs at least 6
        // characters, or insert throws StringIndexOutOfBoundsException.
        validDate.insert(4, ".");
        validDate.insert(7, ".");
        card_verify_tv.setText(validDate + "前有效");
    }

    @Override
    public void initData() {
        qcInfo = ((CardChargeActivity) getActivity()).qcInfo;
        onlinePayPresenter=new OnlinePayPresenter(this,getActivity(),qcInfo);
        // Arguments must carry "balance" and a "cardNumberAndValidates" array of at least two
        // entries. Without arguments, bundle is null and the next line throws.
        Bundle bundle = getArguments();
        balance = bundle.getString("balance");
        cardinfos = bundle.getStringArray("cardNumberAndValidates");
        // Storing the card number and balance in the shared qcInfo makes them visible to the
        // presenter and to OnlinePayFailFragment, which rereads them for a retry.
        qcInfo.cardNumber=cardinfos[0];
        qcInfo.balance=balance;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_pay;
    }

    @Override
    public void success() {
        dissProgressDialog();
        //支付成功
        ((CardChargeActivity) getActivity()).selectStep(3);
    }

    @Override
    public void fail(int statusCode, String msg) {
        dissProgressDialog();
        //支付失败
        ((CardChargeActivity)getActivity()).selectStep(4);
    }


    /**
     * @param result
     * @param type   1:微信  2：支付宝
     */
    @Override
    public void complete(Map<String, String> result, String type) {
        if (TextUtils.equals(type, "2")) {
            PayResult payResult = new PayResult(result);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            payResult.getResult();
            resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        success();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单取消或者系统错误支付失败
                        fail(-1, "支付取消或者系统错误");
                    }
                }
            });

        } else if (TextUtils.equals(type, "1")) {
            // Each key is tested independently, so several callbacks can run for one map. A
            // non-numeric value makes Integer.valueOf throw NumberFormatException.
            String ERR_USER_CANCEL = result.get("ERR_USER_CANCEL");
            String ERR_AUTH_DENIED = result.get("ERR_AUTH_DENIED");
            String ERR_OK = result.get("ERR_OK");
            if (!TextUtils.isEmpty(ERR_USER_CANCEL)) {
                int errUserCancel = Integer.valueOf(ERR_USER_CANCEL);
                if (errUserCancel == -2) {
                    //支付取消
                    fail(-2, "支付取消");
                }
            }
            if (!TextUtils.isEmpty(ERR_AUTH_DENIED)) {
                int errAuthDenied = Integer.valueOf(ERR_AUTH_DENIED);
                if (errAuthDenied == -4) {
                    Toast.makeText(getActivity(), "订单拒绝", Toast.LENGTH_SHORT).show();
                    fail(-4, "订单拒绝");
                }
            }
            if (!TextUtils.isEmpty(ERR_OK)) {
                int errOK = Integer.valueOf(ERR_OK);
                if (errOK == 0) {
                    Toast.makeText(getActivity(), "订单支付成功", Toast.LENGTH_SHORT).show();
                    success();
                }
            }
        }
    }

    @Override
    public String getCardNo() {
        return null;
    }

    @Override
    public String getTradeMoney() {
        // Returns the raw ChargeView text, which may still end in 元; onClick strips that before
        // storing it in qcInfo.
        return chargeView.getMoney();
    }

    @Override
    public String getTradeType() {
        return chargeView.getType();
    }

    @Override
    public void showProgressDialog(Context context) {
        DialogUtils.showLoadingDialog(context, "正在支付。。。");
    }

    @Override
    public void dissProgressDialog() {
        DialogUtils.disMissLoadingDialog();
        // Re-enables the pay button that onClick disabled, on both the success and failure paths.
        pay_tv.setEnabled(true);
    }

    /**
     * Refreshes the shown card and the shared qcInfo when new card data arrives, using the same
     * formatting as initLayout. cardinfos needs both entries, and the views must already be bound.
     */
    public void updateCardInfo(String[] cardinfos, String balance) {
        this.cardinfos = cardinfos;
        this.balance = balance;
        qcInfo.cardNumber = cardinfos[0];
        qcInfo.balance = balance;
        card_balance_tv.setText("余额:" + balance + "元");
        card_no_tv.setText("NO." + cardinfos[0]);
        StringBuilder validDate = new StringBuilder(cardinfos[1]);
        validDate.insert(4, ".");
        validDate.insert(7, ".");
        card_verify_tv.setText(validDate + "前有效");
    }
}
