package com.valvarel.teltetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvarel.teltetra.R;

/** 找朋友: searching people by nick or tag, and the friend requests waiting for an answer. */
public class JMSDK_Activity_Friends_Find extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_friends_find);
        findViewById(R.id.nav_icon_back).setOnClickListener(this);
        findViewById(R.id.tv_find_search).setOnClickListener(this);
        findViewById(R.id.tv_find_wait_accept).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_icon_back) {
            finish();
        } else if (v.getId() == R.id.tv_find_search) {
            startActivity(new Intent(this, JMSDK_Activity_Search.class));
        } else if (v.getId() == R.id.tv_find_wait_accept) {
            startActivity(new Intent(this, JMSDK_Activity_Wait_Accept.class));
        }
    }
}
