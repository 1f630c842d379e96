/*
 * Shows a fixed list of four payment methods, marks the one whose label equals the "payname" extra
 * as checked, and returns the tapped method's label to the caller as the "pattern" extra with
 * RESULT_OK. onCreate must read payName and bind the views before initBanks builds the rows.
 * initBanks must create the adapter before initListeners installs the item handler, because that
 * handler calls notifyDataSetChanged on it.
 */
package com.valvarel.teltetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.adapter.BankAdapter;
import com.valvarel.teltetra.adapter.BankItem;

import java.util.ArrayList;
import java.util.List;

public class JMSDKPayPatternActivity extends Activity implements View.OnClickListener {
    private ImageView backButton;
    private ListView bankList;
    private String payName;
    private BankAdapter adapter;

    private List<BankItem> items = new ArrayList<>();
    /**
     * names and iconResIds are parallel arrays, so index i of each describes the same row. Both
     * must keep the same length and order, or initBanks pairs labels with the wrong icons or
     * throws.
     */
    private String[] names = {"余额", "微信", "支付宝", "银行卡"};
    private int[] iconResIds = {
            R.drawable.pay_yu_e,
            R.drawable.pay_wechat,
            R.drawable.pay_alipay,
            R.drawable.pay_unionpay
    };

    private void initBanks() {
        for (int index = 0; index < names.length; index++) {
            BankItem item = new BankItem();
            item.setName(names[index]);
            item.setIconRes(iconResIds[index]);
            // TextUtils.equals returns false when comparing null with a label, so with no
            // "payname" extra no row starts checked.
            if (TextUtils.equals(payName, names[index])) {
                item.setChecked(1);
            } else {
                item.setChecked(0);
            }
            items.add(item);
        }
        adapter = new BankAdapter(this, items, R.layout.jmsdk_item_pay_pattern);
        bankList.setAdapter(adapter);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears every row and then checks the tapped one, so at most one row is checked
                // at a time.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(0);
                }
                items.get(position).setChecked(1);
                adapter.notifyDataSetChanged();
                // The result carries the label text rather than the position; for example, tapping
                // the fourth row returns the fourth entry of names.
                Intent it = new Intent();
                it.putExtra("pattern", items.get(position).getName());
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        bankList = (ListView) findViewById(R.id.lv_payment_way);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_pay_pattern);

        payName = getIntent().getStringExtra("payname");
        initViews();
        initBanks();
        initListeners();
    }

}
