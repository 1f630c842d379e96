/*
 * Shows a card's transaction records passed in by the caller. initLayout reads the history list
 * from the Intent's bundle extra, keeps only records whose balance is not an empty string, and
 * gives them to an ExchangeHistoryAdapter on the list view. The screen has no click handling and
 * loads no data of its own.
 */
package com.cylalix.ks.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.adapter.ExchangeHistoryAdapter;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.QCHistory;
import com.cylalix.ks.view.CommTitleView;

import java.util.ArrayList;

/**
 * 卡内交易记录Activity
 */
public class QueryHisActivity extends BaseActivity {

    @Bind(R.id.qcHistoryList)
    ListView qcHistoryList;
    @Bind(R.id.common_head)
    CommTitleView commTitleView;

    private ExchangeHistoryAdapter adapter;

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public void setOnclick() {
    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true, "卡内交易记录", false);
        ArrayList<QCHistory> hisEntity = new ArrayList<>();
        Bundle b = getIntent().getBundleExtra("bundle");
        // The caller must supply both the bundle extra and its history list. If either is missing,
        // this line or the loop below throws a NullPointerException.
        ArrayList<QCHistory> arr = (ArrayList<QCHistory>) b.getSerializable("history");
        for (int i = 0; i < arr.size(); i++) {
            if (!"".equals(arr.get(i).getBalance())) {
                hisEntity.add(arr.get(i));
            }
        }
        adapter = new ExchangeHistoryAdapter(this, hisEntity);
        qcHistoryList.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_his;
    }

}
