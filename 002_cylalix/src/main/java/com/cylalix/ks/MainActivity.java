/*
 * Home screen whose only action is opening the card-charge screen. getLayoutId names
 * activity_main. setOnclick makes this activity the click listener of charge_tv. onClick routes
 * that view's id to CardChargeActivity with no extras, and ignores every other id. initLayout sets
 * the title bar text.
 */
package com.cylalix.ks;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.ui.CardChargeActivity;
import com.cylalix.ks.view.CommTitleView;

public class MainActivity extends BaseActivity {

	@Bind(R.id.common_head)
	CommTitleView commTitleView;
	@Bind(R.id.charge_tv)
	TextView charge_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.charge_tv://充值
			gotoAtivity(CardChargeActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnclick() {
		charge_tv.setOnClickListener(this);
	}

	@Override
	public void initLayout() {
		commTitleView.setLayout(false, "首页", true);
	}
	
}
