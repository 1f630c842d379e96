package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teststeps.AppCalls;

/** The social part from the citizen card login: "from" 邮轮 opens the feed home, 话题 the city feed. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKLoginJoinTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    private static Intent logIn(String from) throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitizenLoginActivity.class).putExtra("from", from);
        final CitizenLoginActivity login = Robolectric.buildActivity(CitizenLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(com.valvarel.citizencard.R.id.citizen_login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(com.valvarel.citizencard.R.id.citizen_login_password)).setText("abc123");
        login.findViewById(com.valvarel.citizencard.R.id.citizen_login_btn).performClick();
        SocialServer.waitFor(login::isFinishing);
        for (Intent next = shadowOf(login).getNextStartedActivity(); next != null; next = shadowOf(login).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void loggingInFromTheCruiseEntryBindsTheMemberAndOpensTheFeedHome() throws Exception {
        Intent next = logIn("邮轮");
        assertEquals(JMSDKHomeActivity.class.getName(), next.getComponent().getClassName());
        JsonObject member = SocialServer.state().getAsJsonArray("users").get(3).getAsJsonObject();
        assertEquals("7001", member.get("appMemberId").getAsString());
        assertEquals(member.get("userId").getAsInt(), JMSDKUserManager.getBindUserInfo(RuntimeEnvironment.getApplication()).getUserId());
        // the feed home asks v1/init, whose answer the release screens read (OSS endpoint, advert limit)
        Robolectric.buildActivity(JMSDKHomeActivity.class, next).setup();
        SocialServer.waitFor(() -> JMSDKUserManager.getInitInfo(RuntimeEnvironment.getApplication()).getEndPoint() != null);
        assertNotNull(JMSDKUserManager.getInitInfo(RuntimeEnvironment.getApplication()).getAdvertiseNum());
        assertEquals(JMSDKHome2Activity.class.getName(), logIn("话题").getComponent().getClassName());
    }
}
