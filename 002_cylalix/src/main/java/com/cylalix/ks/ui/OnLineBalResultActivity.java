/*
 * Shows the result of an online balance query. initData takes a BalanceOnlineResult from the
 * intent, and initLayout writes its balance and card number into two text views.
 */
package com.cylalix.ks.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.R;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.bean.result.BalanceOnlineResult;
import com.cylalix.ks.view.CommTitleView;

public class OnLineBalResultActivity extends BaseActivity {

    @Bind(R.id.common_head)
    CommTitleView commTitleView;
    private BalanceOnlineResult balanceOnlineResult;
    @Bind(R.id.card_balance_tv)
    TextView card_balance_tv;
    @Bind(R.id.card_no_tv)
    TextView  card_no_tv;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnclick() {

    }

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"余额查询",false);
        // Reads balanceOnlineResult, so initData must already have run.
        card_balance_tv.setText("余额:"+balanceOnlineResult.cardBalance+"元");
        card_no_tv.setText("No."+balanceOnlineResult.cardNumber);
    }

    @Override
    public void initData() {
        // Expects a bundle extra named bundle that holds a serializable under the key balance, as
        // OnLineBalanceActivity's callback sends. If that bundle is missing, this line throws.
        balanceOnlineResult = (BalanceOnlineResult) getIntent().getBundleExtra("bundle").getSerializable("balance");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onlinebal_result;
    }
}
