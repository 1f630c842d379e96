package com.valvarel.teltetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.utils.JMSDKUserManager;

/**
 * 我的: the signed-in user's page of the social part, with the way to editing the profile, the
 * follow lists, coupons, friends, adverts (all, or the user's own), the balance (by month, or the
 * plain list) and the settings.
 */
public class JMSDK_ProfileActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmsdk_activity_profile);
        findViewById(R.id.nav_icon_back).setOnClickListener(this);
        for (int id : new int[]{R.id.tv_profile_edit, R.id.tv_profile_follow, R.id.tv_profile_fans, R.id.tv_profile_friends,
                R.id.tv_profile_coupon, R.id.tv_profile_release_coupon, R.id.tv_profile_adverts, R.id.tv_profile_my_adverts,
                R.id.tv_profile_balance, R.id.tv_profile_balance_detail, R.id.tv_profile_setting}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.tv_profile_nick)).setText(JMSDKUserManager.getUserInfo(this).getNick());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_icon_back) {
            finish();
        } else if (id == R.id.tv_profile_edit) {
            startActivity(new Intent(this, JMSDK_EditProfile_Activity.class).putExtra("from", "修改"));
        } else if (id == R.id.tv_profile_follow) {
            startActivity(new Intent(this, JMSDK_Activity_Mine_Follow.class));
        } else if (id == R.id.tv_profile_fans) {
            startActivity(new Intent(this, JMSDK_Activity_Follow_To_Me.class));
        } else if (id == R.id.tv_profile_friends) {
            startActivity(new Intent(this, JMSDK_Activity_Friends_Find.class));
        } else if (id == R.id.tv_profile_coupon) {
            startActivity(new Intent(this, JMSDK_Activity_Coupon.class));
        } else if (id == R.id.tv_profile_release_coupon) {
            startActivity(new Intent(this, JMSDK_Activity_MyReleaseCoupon.class));
        } else if (id == R.id.tv_profile_adverts || id == R.id.tv_profile_my_adverts) {
            startActivity(new Intent(this, JMSDKAdvertActivity.class).putExtra("isMine", id == R.id.tv_profile_my_adverts));
        } else if (id == R.id.tv_profile_balance) {
            startActivity(new Intent(this, JMSDK_BalanceActivity.class));
        } else if (id == R.id.tv_profile_balance_detail) {
            startActivity(new Intent(this, JMSDK_BalanceDetailActivity.class));
        } else if (id == R.id.tv_profile_setting) {
            startActivity(new Intent(this, JMSDK_Activity_Setting.class));
        }
    }
}
