/*
 * Backs a pager of five order-category tabs. getPageTitle and getCount both come from the title
 * array. getItem builds a new OrderFragment whose "value" argument carries that tab's title text.
 */
package com.cylalix.ks.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.cylalix.ks.fragment.OrderFragment;

public class OrderAdapter extends FragmentPagerAdapter {
	public static final String TAG = "OrderAdapter";

	private String[] title = { "全部订单", "已完成", "待支付", "待补登", "已退款" };

	public OrderAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Logs each position at error level. FragmentPagerAdapter asks for a fragment here only
		// when its manager has none saved for that position.
		Log.e(TAG, "position =" + position);

		Fragment fragment = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putString("value", title[position]);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return title[position];
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		return super.instantiateItem(view, position);
	}
}
