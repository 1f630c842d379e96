package com.cylalix.ks.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.adapter.MoneyAdapter;

/**
 * The amount and pay channel of a top-up: preset amounts with a typed amount in the last cell
 * (MoneyAdapter), and WeChat ("1") or Alipay ("2"). The first amount and WeChat start chosen.
 */
public class ChargeView extends LinearLayout implements View.OnClickListener {

    private final String[] strs = {"20元", "50元", "100元", "200元", "500元", ""};
    private MoneyAdapter adapter;
    private TextView wxTv;
    private TextView aliTv;
    private String type = "1";

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_charge, this);
        setOrientation(VERTICAL);
        GridView moneyGv = (GridView) findViewById(R.id.charge_money_gv);
        adapter = new MoneyAdapter(context, strs);
        adapter.setChangeVisable(0);
        moneyGv.setAdapter(adapter);
        moneyGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < strs.length - 1) {
                    adapter.setChangeVisable(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        wxTv = (TextView) findViewById(R.id.charge_wx_tv);
        aliTv = (TextView) findViewById(R.id.charge_ali_tv);
        wxTv.setOnClickListener(this);
        aliTv.setOnClickListener(this);
        showType();
    }

    @Override
    public void onClick(View v) {
        type = v.getId() == R.id.charge_ali_tv ? "2" : "1";
        showType();
    }

    private void showType() {
        wxTv.setSelected("1".equals(type));
        aliTv.setSelected("2".equals(type));
    }

    /** The chosen amount, as shown ("50元") or as typed. */
    public String getMoney() {
        return adapter.getMoney();
    }

    /** "1" WeChat, "2" Alipay. */
    public String getType() {
        return type;
    }
}
