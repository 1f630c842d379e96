package com.valvarel.teltetra.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.activity.BaseFragmentActivity;
import com.valvarel.teltetra.activity.JMSDK_Activity_Follow_To_Me;
import com.valvarel.teltetra.activity.JMSDK_Activity_Friends_Find;
import com.valvarel.teltetra.activity.JMSDK_Activity_Mine_Follow;
import com.valvarel.teltetra.activity.JMSDK_Activity_Wait_Accept;

/** 通讯录: new friend requests, finding friends, and whom the user follows and who follows back. */
public class JMSDKContactActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_contact);
        findViewById(R.id.nav_icon_back).setOnClickListener(this);
        for (int id : new int[]{R.id.tv_contact_new_friends, R.id.tv_contact_find, R.id.tv_contact_follow, R.id.tv_contact_fans}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_icon_back) {
            finish();
        } else if (id == R.id.tv_contact_new_friends) {
            startActivity(new Intent(this, JMSDK_Activity_Wait_Accept.class));
        } else if (id == R.id.tv_contact_find) {
            startActivity(new Intent(this, JMSDK_Activity_Friends_Find.class));
        } else if (id == R.id.tv_contact_follow) {
            startActivity(new Intent(this, JMSDK_Activity_Mine_Follow.class));
        } else if (id == R.id.tv_contact_fans) {
            startActivity(new Intent(this, JMSDK_Activity_Follow_To_Me.class));
        }
    }
}
