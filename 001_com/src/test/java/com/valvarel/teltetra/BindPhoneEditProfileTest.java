package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.activity.JMSDKAdvertActivity;
import com.valvarel.teltetra.activity.JMSDK_BalanceActivity;
import com.valvarel.teltetra.activity.JMSDK_BalanceDetailActivity;
import com.valvarel.teltetra.activity.JMSDK_BindPhone_Activity;
import com.valvarel.teltetra.activity.JMSDK_EditProfile_Activity;
import com.valvarel.teltetra.activity.JMSDK_ProfileActivity;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import teststeps.AppCalls;



/** Binding a phone, then the new user's profile; 我的 opens the adverts and the balance. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneEditProfileTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void newPhoneIsBoundAndItsProfileSaved() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity bind = Robolectric.buildActivity(JMSDK_BindPhone_Activity.class,
                    new Intent().putExtra("from", "我的")).setup().get();
            ShadowDialog.getLatestDialog().dismiss();   // 开通微友
            ((EditText) bind.findViewById(R.id.et_user_phone)).setText("13900000009");
            bind.findViewById(R.id.tv_get_verify_code).performClick();
            Dialog captcha = ShadowDialog.getLatestDialog();
            JsonObject captchas = s.state().getAsJsonObject("captchas");
            SocialServer.waitFor(() -> captchas.size() == 1 && !JMSDKSharedPrefUtils.getString(bind, "cookie", "").isEmpty());
            ((EditText) captcha.findViewById(R.id.et_verification_code_input)).setText(captchas.entrySet().iterator().next().getValue().getAsString());
            captcha.findViewById(R.id.tv_confirm).performClick();
            JsonObject sms = s.state().getAsJsonObject("smsCodes");
            SocialServer.waitFor(() -> sms.has("13900000009"));
            ((EditText) bind.findViewById(R.id.et_sms_verify_code)).setText(sms.get("13900000009").getAsString());
            bind.findViewById(R.id.btn_confirm_bind).performClick();
            final Intent[] next = new Intent[1];
            SocialServer.waitFor(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
            assertEquals(JMSDK_EditProfile_Activity.class.getName(), next[0].getComponent().getClassName());
            assertEquals("M20006", JMSDKUserManager.getBindUserInfo(bind).getAppMemberId());

            JMSDK_EditProfile_Activity edit = Robolectric.buildActivity(JMSDK_EditProfile_Activity.class, next[0]).setup().get();
            ((EditText) edit.findViewById(R.id.nickname_hint)).setText("小新");
            edit.findViewById(R.id.save).performClick();
            SocialServer.waitFor(edit::isFinishing);
            assertEquals("小新", s.state().getAsJsonArray("users").get(5).getAsJsonObject().get("nick").getAsString());
            assertEquals(JMSDK_ProfileActivity.class.getName(), SocialUsers.started(edit));
            EditText again = (EditText) Robolectric.buildActivity(JMSDK_EditProfile_Activity.class, next[0]).setup().get().findViewById(R.id.nickname_hint);
            SocialServer.waitFor(() -> again.getText().length() > 0);   // the profile's answer
            assertEquals("小新", again.getText().toString());
        }
    }

    @Test
    public void profileOpensTheAdvertsAndTheBalanceOfTheBoundMember() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            JMSDK_ProfileActivity profile = Robolectric.buildActivity(JMSDK_ProfileActivity.class).setup().get();
            profile.findViewById(R.id.tv_profile_adverts).performClick();
            Intent ads = shadowOf(profile).getNextStartedActivity();
            profile.findViewById(R.id.tv_profile_my_adverts).performClick();
            assertTrue(!ads.getBooleanExtra("isMine", true) && shadowOf(profile).getNextStartedActivity().getBooleanExtra("isMine", false));
            RecyclerView list = (RecyclerView) Robolectric.buildActivity(JMSDKAdvertActivity.class, ads).setup().get().findViewById(R.id.jmsdk_home_listview);
            profile.findViewById(R.id.tv_profile_balance).performClick();
            ListView months = (ListView) Robolectric.buildActivity(JMSDK_BalanceActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get().findViewById(R.id.balancelist);
            profile.findViewById(R.id.tv_profile_balance_detail).performClick();
            ListView records = (ListView) Robolectric.buildActivity(JMSDK_BalanceDetailActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get().findViewById(R.id.balancelist);
            SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1
                    && months.getAdapter().getCount() > 0 && records.getAdapter() != null && records.getAdapter().getCount() > 0);
            assertTrue(list.getAdapter().getItemCount() > 1);
            assertEquals("2025-01月", SocialServer.texts(months).get(0));
            assertEquals(4, records.getAdapter().getCount());
        }
    }

    @Test
    public void wrongPictureCodeSendsNoSms() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity bind = Robolectric.buildActivity(JMSDK_BindPhone_Activity.class,
                    new Intent().putExtra("from", "我的")).setup().get();
            ((EditText) bind.findViewById(R.id.et_user_phone)).setText("13900000009");
            bind.findViewById(R.id.tv_get_verify_code).performClick();
            Dialog captcha = ShadowDialog.getLatestDialog();
            SocialServer.waitFor(() -> !JMSDKSharedPrefUtils.getString(bind, "cookie", "").isEmpty());
            ((EditText) captcha.findViewById(R.id.et_verification_code_input)).setText("abcd");
            captcha.findViewById(R.id.tv_confirm).performClick();
            SocialServer.waitFor(() -> s.server.hits("jmsdk/v1/user/code/get") == 1);
            SocialServer.waitFor(() -> true);
            assertTrue(s.state().getAsJsonObject("smsCodes").size() == 0);
        }
    }
}
