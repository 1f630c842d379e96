/*
 * Two-tab screen hosting CitizenSocialFragment as page 0 and CitizenHealthInsuranceFragment as
 * page 1 in an OrderViewPage through a FragmentAdapter. Tapping a tab restyles both tabs through
 * initType and jumps to the matching page without animation. initView must run before
 * initViewpage, since the pager has to be looked up before it gets its adapter.
 */
package com.valvarel.citizencard.activity.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.FragmentAdapter;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.activity.BaseNetActivity;
import com.valvarel.citizencard.activity.social.fragment.CitizenHealthInsuranceFragment;
import com.valvarel.citizencard.view.OrderViewPage;

import java.util.ArrayList;

public class CitizenSocialActivity extends BaseNetActivity implements View.OnClickListener{

    private ImageView mIvHeaderBack;


    private TextView mTvSocial;
    private TextView mTvHealth;
    private OrderViewPage mPager;
    private ArrayList<Fragment> listViews;

    private CitizenSocialFragment mSocialFragment;
    private CitizenHealthInsuranceFragment mHospitalFragment;
    private FragmentAdapter mFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
        setErrorNoNetWorkMarginTop(48);

        initView();
        initDate();
        initViewpage();
    }




    private void initView() {
        mIvHeaderBack = (ImageView) findViewById(R.id.iv_header_back);
        mIvHeaderBack.setOnClickListener(this);

        mTvSocial = (TextView) findViewById(R.id.tv_social);
        mTvSocial.setOnClickListener(this);
        mTvHealth = (TextView) findViewById(R.id.tv_health);
        mTvHealth.setOnClickListener(this);

        mPager = (OrderViewPage) findViewById(R.id.vp_my_order);
        mPager.setOnClickListener(this);
    }


    private void initDate() {

    }

    @Override
    public void reHttp() {

    }


    private void initViewpage() {
        // The order of adds fixes the page indices: 0 is social, 1 is health. onClick relies on
        // these indices.
        listViews = new ArrayList<Fragment>();
        mSocialFragment = new CitizenSocialFragment();
        mHospitalFragment = new CitizenHealthInsuranceFragment();
        listViews.add(mSocialFragment);
        listViews.add(mHospitalFragment);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listViews);
        mPager.setAdapter(mFragmentAdapter);
        // initType is not called here, so the tabs keep their layout-defined look until the first
        // tap.
        mPager.setCurrentItem(0,false);
    }

    /**
     * Type 1 highlights the social tab and type 2 the health tab. Any other value leaves both tabs
     * in the gray state set by resetState.
     */
    private void initType(int type) {
        // Resetting first ensures only the chosen tab stays highlighted after a switch.
        resetState();
        switch (type) {
            case 1:
                mTvSocial.setBackgroundResource(R.drawable.bg_order_manager_left_blue);
                mTvSocial.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mTvHealth.setBackgroundResource(R.drawable.bg_order_manager_right_blue);
                mTvHealth.setTextColor(getResources().getColor(R.color.white));
                break;

        }
    }
    //重置选项卡样式
    private void resetState(){
        mTvSocial.setBackgroundResource(R.drawable.bg_order_manager_left_gray);
        mTvSocial.setTextColor(getResources().getColor(R.color.order_type_blue));
        mTvHealth.setBackgroundResource(R.drawable.bg_order_manager_right_gray);
        mTvHealth.setTextColor(getResources().getColor(R.color.order_type_blue));
    }

    @Override
    public void onClick(View view) {
        // The pager is also registered for clicks but has no case here, so clicks on it do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.tv_social:
                initType(1);
                mPager.setCurrentItem(0,false);
                break;
            case R.id.tv_health:
                initType(2);
                mPager.setCurrentItem(1,false);
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }
}
