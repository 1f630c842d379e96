/*
 * Recharge order screen: a ViewPager fed by OrderAdapter, with a TabPageIndicator over it, plus
 * card and mobile numbers taken from the launching intent into public fields.
 */
package com.cylalix.ks.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.viewpagerindicator.TabPageIndicator;
import com.cylalix.ks.R;
import com.cylalix.ks.adapter.OrderAdapter;
import com.cylalix.ks.base.BaseActivity;
import com.cylalix.ks.view.CommTitleView;

public class OrderActivity extends BaseActivity{

    @Bind(R.id.tpi)
    TabPageIndicator tpi;
    @Bind(R.id.common_head)
    CommTitleView   commTitleView;
    @Bind(R.id.order_vp)
    ViewPager       order_vp;

    public  String    cardNo = "";
    public  String mobilePhone = "";

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnclick() {
        // The listener goes on the indicator, and every callback in it is empty.
        tpi.setOnPageChangeListener(pagerListener);
    }

    private ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initLayout() {
        commTitleView.setLayout(true,"充值订单",false);
        order_vp.setAdapter(new OrderAdapter(getSupportFragmentManager()));
        // The adapter is set before the indicator is linked, because setViewPager needs the pager
        // to already have one.
        tpi.setViewPager(order_vp);
        // Keeps up to four pages alive on each side of the current page instead of recreating them
        // while swiping.
        order_vp.setOffscreenPageLimit(4);
        tpi.setCurrentItem(0);
    }

    @Override
    public void initData() {
        // cardNo is read from the orderno extra. Each field becomes null if its extra is absent.
        cardNo = getIntent().getStringExtra("orderno");
        mobilePhone = getIntent().getStringExtra("mobilePhone");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }
}
