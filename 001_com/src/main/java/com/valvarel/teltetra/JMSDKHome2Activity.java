package com.valvarel.teltetra;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.fragment.JMSDKHome2Fragment;

/**
 * The city feed of the JMSDK part, opened from the citizen card login ("from" 话题): hosts
 * JMSDKHome2Fragment; a back press first closes the feed's reply panel.
 */
public class JMSDKHome2Activity extends BaseActivity2 implements JMSDKHome2Fragment.BackHandlerInterface {

    /** Who opened this feed, if another app did; the back arrow finishes either way. */
    public static String launchSource;

    private JMSDKHome2Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_home2);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.jmsdk_home2_content, new JMSDKHome2Fragment()).commit();
        }
    }

    @Override
    public void registerFragment(JMSDKHome2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
