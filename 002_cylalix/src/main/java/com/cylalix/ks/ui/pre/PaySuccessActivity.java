/*
 * Shows the confirmation screen after an online top-up has been paid. It reads the paid order from
 * the launching intent, writes the amount into a sentence with part of it colored, pops up a
 * notice dialog and fills the order summary view. Two buttons lead on from here. One opens the
 * order list and closes this screen; the other returns to EntryActivity with the boolean show_main
 * set to true.
 */
package com.cylalix.ks.ui.pre;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.ui.EntryActivity;
import com.cylalix.ks.ui.OrderActivity;
import com.cylalix.ks.util.DialogUtils;
import com.cylalix.ks.view.ChargeInfoView;
import com.cylalix.ks.view.CommTitleView;

public class PaySuccessActivity extends BaseActivity {

    @Bind(R.id.pay_success_describe_tv)
    TextView pay_success_describe_tv;
    @Bind(R.id.check_record_ll)
    LinearLayout check_record_ll;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    @Bind(R.id.charge_info)
    ChargeInfoView charge_info;
    @Bind(R.id.complete_charge_tv)
    TextView complete_charge_tv;

    private Dialog dialog;

    @Override
    public void onClick(View v) {
        // A fresh bundle is built on each click, but only the complete-charge branch fills and
        // sends it.
        Bundle bundle  = new Bundle();
        switch (v.getId()){
            //查看充值记录
            case R.id.check_record_ll:
                gotoAtivity(OrderActivity.class,null);
                closeCurrent();
                break;
            //完成充值
            case R.id.complete_charge_tv:
                bundle.putBoolean("show_main",true);
                gotoAtivitySingleTask(EntryActivity.class,bundle);
                break;
        }
    }

    @Override
    public void setOnclick() {
        complete_charge_tv.setOnClickListener(this);
        check_record_ll.setOnClickListener(this);
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true, "支付成功", false);
    }

    @Override
    public void initData() {

        String before = "您已经成功支付";
        String after = "元，请至补登机完成充值到卡的操作";

        // The launching intent must carry a bundle under "bundle", holding a
        // CardChargeActivity.QcInfo under "info" with a non-null tradeMoney; otherwise the calls
        // below throw a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        CardChargeActivity.QcInfo qcInfo = (CardChargeActivity.QcInfo) bundle.getSerializable("info");

        SpannableString ssb = new SpannableString(before+qcInfo.tradeMoney+after);

        // The colored range covers offsets 4 to 6 of after, counted past before and the amount.
        // With tradeMoney "50" and before of length 7, the span runs from 13 to 16 and covers
        // three characters.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_step)),before.length()+qcInfo.tradeMoney.length()+4,before.length()+qcInfo.tradeMoney.length()+7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        pay_success_describe_tv.setText(ssb);



        // The button listener reads the dialog field, which is assigned here before show is
        // called, so the click dismisses the dialog it belongs to.
        dialog = DialogUtils.getNoticeDialog(this,"您已经支付成功\n请至补登机完成充值到卡的操作", "确定", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        },null);

        dialog.show();

        charge_info.setInfo(qcInfo.out_trade_no ,qcInfo.createDate ,qcInfo.cardNumber, qcInfo.tradeMoney);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_success;
    }
}
