package com.valvarel.teltetra.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.valvarel.teltetra.BaseActivity2;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.fragment.AdvertCommentFragment;

/**
 * The adverts with their comments (AdvertCommentFragment); extra "isMine" shows only the user's
 * own adverts.
 */
public class JMSDKAdvertActivity extends BaseActivity2 implements AdvertCommentFragment.HostCallback {

    private AdvertCommentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_home2);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statebar_color), false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.jmsdk_home2_content, new AdvertCommentFragment()).commit();
        }
    }

    @Override
    public void register(AdvertCommentFragment fragment) {
        this.fragment = fragment;
    }
}
