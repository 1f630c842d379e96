package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.activity.JMSDK_Activity_Setting;
import com.valvarel.teltetra.payPwd.JMSDK_FirstSetPayPasswordActivity;
import com.valvarel.teltetra.payPwd.JMSDK_ForgetPayPasswordActivity;
import com.valvarel.teltetra.payPwd.JMSDK_PayPasswordManage_Activity;
import com.valvarel.teltetra.payPwd.JMSDK_SetNewPayPasswordActivity;
import com.valvarel.teltetra.utils.JMSDKSharedPrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teststeps.AppCalls;

/** Settings and the pay password against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPayPasswordTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void firstPayPasswordIsSetBySmsCodeAndThenManaged() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            JMSDKSharedPrefUtils.saveBoolean(RuntimeEnvironment.getApplication(), "login", true);
            assertEquals(JMSDK_FirstSetPayPasswordActivity.class.getName(), openPayPasswordFromSettings());

            Activity first = Robolectric.buildActivity(JMSDK_FirstSetPayPasswordActivity.class).setup().get();
            first.findViewById(R.id.first_set_pay_password).performClick();
            assertEquals(JMSDK_ForgetPayPasswordActivity.class.getName(), SocialUsers.started(first));

            Activity forget = Robolectric.buildActivity(JMSDK_ForgetPayPasswordActivity.class).setup().get();
            final JsonObject codes = s.state().getAsJsonObject("payCodes");
            SocialServer.waitFor(() -> codes.has("1"));
            ((EditText) forget.findViewById(R.id.et_sms_verify_code)).setText(codes.get("1").getAsString());
            forget.findViewById(R.id.btn_next).performClick();
            Intent next = shadowOf(forget).getNextStartedActivity();
            assertEquals(JMSDK_SetNewPayPasswordActivity.class.getName(), next.getComponent().getClassName());

            Activity set = Robolectric.buildActivity(JMSDK_SetNewPayPasswordActivity.class, next).setup().get();
            ((EditText) set.findViewById(R.id.et_new_pay_password)).setText("135790");
            ((EditText) set.findViewById(R.id.et_confirm_pay_password)).setText("135790");
            set.findViewById(R.id.btn_confirm).performClick();
            SocialServer.waitFor(set::isFinishing);
            assertTrue(user1(s).has("payPwd"));

            assertEquals(JMSDK_PayPasswordManage_Activity.class.getName(), openPayPasswordFromSettings());
        }
    }

    @Test
    public void wrongSmsCodeLeavesThePasswordUnset() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity set = Robolectric.buildActivity(JMSDK_SetNewPayPasswordActivity.class,
                    new Intent().putExtra("smsVerifyCode", "99999")).setup().get();
            ((EditText) set.findViewById(R.id.et_new_pay_password)).setText("135790");
            ((EditText) set.findViewById(R.id.et_confirm_pay_password)).setText("135790");
            set.findViewById(R.id.btn_confirm).performClick();
            SocialServer.waitFor(() -> s.server.hits("jmsdk/v1/user/set/pay/pwd") == 1);
            SocialServer.waitFor(() -> true);
            assertFalse(set.isFinishing());
            assertFalse(user1(s).has("payPwd"));
        }
    }

    /** Taps 支付密码管理 in the settings and returns the screen it opens once the server answers. */
    private static String openPayPasswordFromSettings() throws Exception {
        final Activity settings = Robolectric.buildActivity(JMSDK_Activity_Setting.class).setup().get();
        settings.findViewById(R.id.rl_pay_password_manage).performClick();
        final String[] started = new String[1];
        SocialServer.waitFor(() -> (started[0] = SocialUsers.started(settings)) != null);
        return started[0];
    }

    private static JsonObject user1(SocialUsers s) {
        return s.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }
}
