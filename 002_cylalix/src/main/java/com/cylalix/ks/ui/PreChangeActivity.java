/*
 * Screen where the user enters a card number, picks an amount and payment channel, and starts a
 * pre-charge payment. onClick checks the number's length and prefix, saves up to ten numbers in
 * shared preferences as autocomplete suggestions, and passes the card, money and type to
 * OnlinePayPresenter. The result arrives in complete, which maps the channel's codes onto success
 * or fail. success opens PaySuccessActivity and closes this screen, while fail opens
 * PayFailActivity. qcInfo is shared with the presenter and carries the card number into both
 * result screens.
 */
package com.cylalix.ks.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.result.PayResult;
import com.cylalix.ks.interfv.IOnlinePayView;
import com.cylalix.ks.presenter.OnlinePayPresenter;
import com.cylalix.ks.ui.pre.PayFailActivity;
import com.cylalix.ks.ui.pre.PaySuccessActivity;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.ChargeView;
import com.cylalix.ks.view.CommTitleView;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreChangeActivity extends BaseActivity implements IOnlinePayView {

    @Bind(R.id.pay_tv)
    TextView pay_tv;

    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.precharge_discrible_tv)
    TextView precharge_discrible_tv;

    @Bind(R.id.change_psw_old_edt)
    AutoCompleteTextView change_psw_old_edt;
    @Bind(R.id.charge_view)
    ChargeView chargeView;

    private OnlinePayPresenter onlinePayPresenter;
    private Context context;
    private CardChargeActivity.QcInfo qcInfo;
    private String resultStatus;
    private ArrayAdapter arrayAdapter;
    /**
     * Card numbers offered as suggestions. It is a copy of the stored set, and onClick caps it at
     * ten entries.
     */
    private Set<String> setNumber;

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_tv://充值
                String cardno = getCardNo();
                if (TextUtils.isEmpty(cardno)) {
                    showNoticDialog("请输入卡号");
                    return;
                }
                // Accepts a 16-character number starting with 2153 or a 19-character number
                // starting with 31048315. For example, a 16-character value beginning with 3104
                // fails both tests and shows the notice.
                if ((cardno.length() == 16 && cardno.startsWith("2153")) || (cardno.length() == 19 && cardno.startsWith("31048315"))) {
                    // The button stays disabled until dissProgressDialog re-enables it, so a
                    // second tap cannot start another payment while one is in progress.
                    pay_tv.setEnabled(false);
                    showProgressDialog(context);
                    // qcInfo is the same instance the presenter was built with in initData, so the
                    // presenter sees this card number.
                    qcInfo.cardNumber = getCardNo();
                    SharedPreferences prefs = context.getSharedPreferences("serialNum_prefs", Context.MODE_PRIVATE);
                    // Only new numbers are saved, and only while fewer than ten are stored, so
                    // once ten exist further numbers are paid but not remembered. The adapter is
                    // rebuilt so a new suggestion shows at once.
                    if ((!setNumber.contains(qcInfo.cardNumber)) && setNumber.size() < 10) {
                        setNumber.add(qcInfo.cardNumber);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putStringSet("all_number", setNumber);
                        editor.commit();
                        arrayAdapter = new ArrayAdapter<String>(PreChangeActivity.this, android.R.layout.simple_list_item_1, setNumber.toArray(new String[0]));
                        change_psw_old_edt.setAdapter(arrayAdapter);
                    }
                    onlinePayPresenter.doPay(getCardNo(), getTradeMoney(), getTradeType(), "pre", "0");
                    WXPayEntryActivity.iOnlinePay = PreChangeActivity.this;
                } else {
                    showNoticDialog("卡号必须是2153开头的16位长度\n或者31048315开头的19位长度");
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
        context = this;
        commTitleView.setLayout(true, "预充值", false);
        SharedPreferences prefs = context.getSharedPreferences("serialNum_prefs", Context.MODE_PRIVATE);
        setNumber = new HashSet<String>();
        // 复制一份，不直接修改 SharedPreferences 返回的集合
        setNumber = new HashSet<String>(prefs.getStringSet("all_number", setNumber));
        String[] arr = setNumber.toArray(new String[0]);
        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
        change_psw_old_edt.setAdapter(arrayAdapter);
        SpannableString sbs = new SpannableString(getResources().getString(R.string.precharge_discrible_tv));
        // Colors characters 14 to 16 of the description red. The string resource must be at least
        // 17 characters long, or setSpan throws.
        sbs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_step)), 14, 17, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        precharge_discrible_tv.setText(sbs);
    }

    //初始化所需数据
    @Override
    public void initData() {
        qcInfo = new CardChargeActivity.QcInfo();
        onlinePayPresenter = new OnlinePayPresenter(this, this, qcInfo);
    }


    //布局文件
    @Override
    public int getLayoutId() {
        return R.layout.activity_prechange;
    }


    //成功
    @Override
    public void success() {
        dissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", qcInfo);
        gotoAtivity(PaySuccessActivity.class, bundle);
        // Finishes so that going back from the success screen does not return to this form.
        finish();
    }

    //失败
    @Override
    public void fail(int statusCode, String msg) {
        // Unlike success, this leaves the form open, and dissProgressDialog re-enables the pay
        // button so the user can retry. Any exception while opening PayFailActivity is ignored.
        dissProgressDialog();
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", qcInfo);
            bundle.putString("channel", getTradeType());
            bundle.putString("msg", msg);
            gotoAtivity(PayFailActivity.class, bundle);
        } catch (Exception e) {

        }
    }

    @Override
    public String getCardNo() {
        return change_psw_old_edt.getText().toString();
    }

    @Override
    public String getTradeMoney() {
        return chargeView.getMoney();
    }

    @Override
    public String getTradeType() {
        return chargeView.getType();
    }

    //获取支付返回的结果
    @Override
    public void complete(Map<String, String> result, String type) {
        // Type 2 results carry a resultStatus code and type 1 results carry named error keys. Any
        // other type is ignored.
        if (TextUtils.equals(type, "2")) {
            PayResult payResult = new PayResult(result);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            payResult.getResult();

            // Stored in a field so the Runnable below can read it. The branch runs on the UI
            // thread because success and fail touch views and start activities.
            resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        success();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // The 8000 status only shows a toast, so the loading dialog stays up and
                        // the pay button stays disabled.
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        fail(-1, "支付取消或者系统错误");
                    }
                }
            });
        } else if (TextUtils.equals(type, "1")) {
            String ERR_USER_CANCEL = result.get("ERR_USER_CANCEL");//-2
            String ERR_AUTH_DENIED = result.get("ERR_AUTH_DENIED");//-4
            String ERR_OK = result.get("ERR_OK");//0
            // Each key is checked on its own and acted on only when it is present and equal to its
            // expected code; for example, ERR_USER_CANCEL of -2 leads to fail(-2). Integer.valueOf
            // throws NumberFormatException if a present value is not numeric.
            if (!TextUtils.isEmpty(ERR_USER_CANCEL)) {
                if (Integer.valueOf(ERR_USER_CANCEL) == -2) {
                    fail(-2, "支付取消");
                }
            }
            if (!TextUtils.isEmpty(ERR_AUTH_DENIED)) {
                if (Integer.valueOf(ERR_AUTH_DENIED) == -4) {
                    Toast.makeText(context, "订单拒绝", Toast.LENGTH_SHORT).show();
                    fail(-4, "订单拒绝");
                }
            }
            if (!TextUtils.isEmpty(ERR_OK)) {
                if (Integer.valueOf(ERR_OK) == 0) {
                    Toast.makeText(context, "订单支付成功", Toast.LENGTH_SHORT).show();
                    success();
                }
            }
        }
    }

    @Override
    public void showProgressDialog(Context contex) {
        // Ignores its argument and uses the context field set in initLayout.
        DialogUtils.showLoadingDialog(context, "正在支付...");
    }

    @Override
    public void dissProgressDialog() {
        pay_tv.setEnabled(true);
        DialogUtils.disMissLoadingDialog();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
