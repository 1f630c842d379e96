/*
 * Builds a home screen with a tab host of four tabs, each showing a JMSDKHomeFragment with no
 * arguments. onCreate sets the layout, colors the status bar, then initTabs finds the tab host,
 * sets it up with the support fragment manager and the realtabcontent container, and adds each tab
 * with an indicator view from createTabView.
 */
package com.valvarel.teltetra.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.BaseActivity2;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;
import com.valvarel.teltetra.view.FragmentHomeTabHost;

public class JmsdkHomeActivity extends BaseActivity2 {
    private com.valvarel.teltetra.view.FragmentHomeTabHost tabHost;
    /**
     * Inflates one indicator from jmsdk_item_tab_view_main with no parent, then sets its icon to
     * the selector drawable resId and its label to text.
     */
    private View createTabView(int resId, String text) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View tabView = inflater.inflate(R.layout.jmsdk_item_tab_view_main, null);
        ImageView tab_img = tabView.findViewById(R.id.imageview);
        tab_img.setImageResource(resId);
        TextView tab_iv = (TextView) tabView.findViewById(R.id.textview);
        tab_iv.setText(text);
        return tabView;
    }

    private void initTabs() {
        tabHost = (com.valvarel.teltetra.view.FragmentHomeTabHost) this.findViewById(android.R.id.tabhost);
        // setup receives the activity, its fragment manager and the realtabcontent container
        // before any tab is added.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // A null divider drawable leaves no dividers between the tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);


        // Each tag equals its label text; all four tabs share one fragment class and pass null
        // arguments.
        tabHost.addTab(tabHost.newTabSpec("私人模块")
                .setIndicator(createTabView(R.drawable.jmsdk_selector_sy, "私人模块")), JMSDKHomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("通讯录")
                .setIndicator(createTabView(R.drawable.jmsdk_selector_zx, "通讯录")), JMSDKHomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("朋友圈")
                .setIndicator(createTabView(R.drawable.jmsdk_selector_sq, "朋友圈")), JMSDKHomeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("我的")
                .setIndicator(createTabView(R.drawable.jmsdk_selector_wd, "我的")), JMSDKHomeFragment.class, null);
        tabHost.setCurrentTabByTag("首页");
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jmsdk_home);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color),false);
        initTabs();
    }

}
