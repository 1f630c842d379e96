package com.cylalix.ks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.ks.R;

/**
 * The facts of one top-up order on the pay result screens: order number, time, card and amount.
 */
public class ChargeInfoView extends LinearLayout {

    public ChargeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_charge_info, this);
    }

    public void setInfo(String outTradeNo, String createDate, String cardNumber, String tradeMoney) {
        ((TextView) findViewById(R.id.info_order_no_tv)).setText("订单号:" + outTradeNo);
        ((TextView) findViewById(R.id.info_date_tv)).setText("下单时间:" + createDate);
        ((TextView) findViewById(R.id.info_card_no_tv)).setText("卡号:" + cardNumber);
        ((TextView) findViewById(R.id.info_money_tv)).setText("金额:" + tradeMoney + "元");
    }
}
