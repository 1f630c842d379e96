/*
 * Hosts three order lists (recharge, card making, shopping) in a pager, with three tab labels
 * above it. The paytype extra picks the starting tab and page, and the cancel extra sets public
 * static flags. Because they are static, those flags outlive this instance. onCreate must bind the
 * views before it styles the tabs, and it must set curPage before it builds the pager, which opens
 * on that page. Tapping a tab restyles all three labels and jumps the pager to the matching page.
 */
package com.valvarel.citizencard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.toolsfinal.adapter.FragmentAdapter;

import com.valvarel.citizencard.R;
import com.valvarel.citizencard.fragment.MakeCardOrdersFragment;
import com.valvarel.citizencard.fragment.RechargeOrdersFragment;
import com.valvarel.citizencard.fragment.ShoppingOrdersFragment;
import com.valvarel.citizencard.util.LogUtil;
import com.valvarel.citizencard.view.OrderViewPage;

import java.util.ArrayList;
import java.util.List;

public class Citizen_Activity_order_manager extends BaseActivity implements View.OnClickListener{
    ImageView ivBack;
    TextView tvType1,tvType2,tvType3;

    /**
     * Codes are "11", "22" and "33"; it stays "11" when no paytype extra is given.
     */
    String paytype="11";//11:充值 22：制卡 33：购物
    /**
     * Set true when a cancel extra of any value is present, and false otherwise, on every launch.
     */
    public static boolean isCancel=false;
    int curPage=0;

    /**
     * isCardCancel changes only on a "22" launch and isShopCancel only on a "33" launch; otherwise
     * they keep values from earlier launches.
     */
    public static boolean isCardCancel=false;
    public static boolean isShopCancel=false;

    private OrderViewPage mPager;
    private List<Fragment> listViews;
    private FragmentAdapter mFragmentAdapter;
    private RechargeOrdersFragment fragment1;
    private MakeCardOrdersFragment fragment2;
    private ShoppingOrdersFragment fragment3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citizen_activity_order_manager);

        LogUtil.e("zsw","paytype:"+getIntent().getStringExtra("paytype"));

        // A missing paytype extra falls back to the recharge tab.
        if (getIntent().getStringExtra("paytype")!=null){
            paytype=getIntent().getStringExtra("paytype");
        }else{
            paytype = "11";
        }
        if (getIntent().getStringExtra("cancel")!=null){
            isCancel=true;
        }else{
            isCancel=false;
        }

        initView();
        initListener();

        // Example: paytype "22" highlights tab 2, sets curPage to 1 and copies isCancel into
        // isCardCancel. An unknown code styles no tab and leaves curPage at 0.
        if (paytype.equals("11")){
            initType(1);
            curPage=0;
        }else if (paytype.equals("22")){
            initType(2);
            curPage=1;
            isCardCancel=isCancel;
        }else if (paytype.equals("33")){
            initType(3);
            curPage=2;
            isShopCancel=isCancel;
        }

        // Has to come after the branch above, since it opens the pager on curPage.
        initViewpage();



    }

    private void initListener(){
        tvType1.setOnClickListener(this);
        tvType2.setOnClickListener(this);
        tvType3.setOnClickListener(this);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewpage() {
        //left->0
        listViews = new ArrayList<>();
        // The list order fixes the page indexes: 0 recharge, 1 card, 2 shopping. onClick and
        // curPage rely on this.
        fragment1 = new RechargeOrdersFragment();
        fragment2 = new MakeCardOrdersFragment();
        fragment3 = new ShoppingOrdersFragment();
        listViews.add(fragment1);
        listViews.add(fragment2);
        listViews.add(fragment3);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), listViews);
        mPager.setAdapter(mFragmentAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild them.
        mPager.setOffscreenPageLimit(3);
        // Passing false jumps straight to the page with no scroll animation.
        mPager.setCurrentItem(curPage,false);
    }

    /**
     * resetState runs first so only one label is highlighted; a type outside 1 to 3 leaves all
     * three unhighlighted.
     */
    private void initType(int type){
        resetState();
        switch (type){
            case 1:
                // The outer labels use drawable backgrounds and the middle one a plain color,
                // matching resetState's pattern.
                tvType1.setBackgroundResource(R.drawable.bg_order_manager_left_blue);
                tvType1.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                tvType2.setBackgroundColor(getResources().getColor(R.color.order_type_blue));
                tvType2.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                tvType3.setBackgroundResource(R.drawable.bg_order_manager_right_blue);
                tvType3.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * Returns every label to the unselected look: white or gray background with blue text.
     */
    private void resetState(){
        tvType1.setBackgroundResource(R.drawable.bg_order_manager_left_gray);
        tvType1.setTextColor(getResources().getColor(R.color.order_type_blue));

        tvType2.setBackgroundColor(getResources().getColor(R.color.white));
        tvType2.setTextColor(getResources().getColor(R.color.order_type_blue));

        tvType3.setBackgroundResource(R.drawable.bg_order_manager_right_gray);
        tvType3.setTextColor(getResources().getColor(R.color.order_type_blue));
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_header_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvType3 = (TextView) findViewById(R.id.tv_type3);

        mPager = (OrderViewPage) findViewById(R.id.vp_my_order);
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to the page index at the same position in listViews.
        switch (v.getId()){
            case R.id.tv_type1:
                initType(1);
                mPager.setCurrentItem(0, false);
                break;
            case R.id.tv_type2:
                initType(2);
                mPager.setCurrentItem(1, false);
                break;
            case R.id.tv_type3:
                initType(3);
                mPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Only logs the "finish" extra from the returned intent; nothing else reacts to it.
        super.onActivityReenter(resultCode, data);
        LogUtil.e("zsw","接收返回："+data.getStringExtra("finish"));
    }
}
