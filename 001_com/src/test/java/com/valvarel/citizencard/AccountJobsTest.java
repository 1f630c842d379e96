package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.valvarel.citizencard.activity.CitizenEditRegisterActivity;
import com.valvarel.citizencard.activity.CitizenForgetPassword1Activity;
import com.valvarel.citizencard.activity.CitizenForgetPasswordActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenModifyPasswordActivity;
import com.valvarel.citizencard.activity.CitizenPasswordManageActivity;
import com.valvarel.citizencard.activity.CitizenRegisterActivity;
import com.valvarel.citizencard.activity.CitizenResetPasswordActivity;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset a forgotten password, change it against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static CitizenLoginActivity login(String mobile, String pwd) {
        CitizenLoginActivity a = Robolectric.buildActivity(CitizenLoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.citizen_login_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.citizen_login_password)).setText(pwd);
        a.findViewById(R.id.citizen_login_btn).performClick();
        return a;
    }

    @Test
    public void logInKeepsTheSessionAndTheCitizen() throws Exception {
        try (Server s = new Server()) {
            CitizenLoginActivity a = login("13800000001", "abc123");
            HomeScreen.waitFor(a::isFinishing);
            assertTrue(a.isFinishing());
            assertEquals("张三", CitizenUserManager.getUserInfo(a).getApiResult().getNickName());
            String session = SharedPrefUtils.getString(a, "citizencookie", "");
            assertEquals("13800000001", s.data.getAsJsonObject("sessions").get(session).getAsString());
            assertEquals("A202601050001", SharedPrefUtils.getString(a, "shiminamid", ""));
        }
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() throws Exception {
        try (Server s = new Server()) {
            CitizenLoginActivity a = login("13800000001", "wrong1");
            HomeScreen.waitFor(() -> "手机号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            assertEquals(null, CitizenUserManager.getUserInfo(a));
        }
    }

    @Test
    public void aNewDeviceLogsInWithTheSmsCode() throws Exception {
        try (Server s = new Server()) {
            // The citizen last logged in on another phone.
            com.google.gson.JsonArray other = new com.google.gson.JsonArray();
            other.add("another-phone");
            s.accounts().getAsJsonObject("devices").add("13800000001", other);
            CitizenLoginActivity a = login("13800000001", "abc123");
            HomeScreen.waitFor(() -> a.findViewById(R.id.layout_verify).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, a.findViewById(R.id.layout_verify).getVisibility());
            a.findViewById(R.id.bt_get_verify_code).performClick();
            s.answerPictureCode();
            ((EditText) a.findViewById(R.id.citizen_login_code)).setText(s.smsCode("13800000001"));
            a.findViewById(R.id.citizen_login_btn).performClick();
            HomeScreen.waitFor(a::isFinishing);
            assertEquals("张三", CitizenUserManager.getUserInfo(a).getApiResult().getNickName());
        }
    }

    @Test
    public void registerThenLoggedIn() throws Exception {
        try (Server s = new Server()) {
            CitizenRegisterActivity r = Robolectric.buildActivity(CitizenRegisterActivity.class).setup().get();
            ((EditText) r.findViewById(R.id.et_register_phone_num)).setText("13900000002");
            r.findViewById(R.id.tv_register_send_verify_code).performClick();
            s.answerPictureCode();
            ((EditText) r.findViewById(R.id.et_register_verify_code)).setText(s.smsCode("13900000002"));
            r.findViewById(R.id.btn_register_next).performClick();
            Intent next = shadowOf(r).getNextStartedActivity();
            CitizenEditRegisterActivity e = Robolectric.buildActivity(CitizenEditRegisterActivity.class, next).setup().get();
            ((EditText) e.findViewById(R.id.et_register_nick_name)).setText("李四");
            ((EditText) e.findViewById(R.id.et_register_password)).setText("pass99");
            ((EditText) e.findViewById(R.id.et_register_verify_password)).setText("pass99");
            e.findViewById(R.id.btn_verify_register_password).performClick();
            HomeScreen.waitFor(() -> CitizenUserManager.getUserInfo(e) != null);
            assertEquals("李四", CitizenUserManager.getUserInfo(e).getApiResult().getNickName());
            assertEquals("pass99", s.accounts().getAsJsonObject("passwords").get("13900000002").getAsString());
        }
    }

    @Test
    public void aRegisteredNumberCannotRegisterAgain() throws Exception {
        try (Server s = new Server()) {
            CitizenRegisterActivity r = Robolectric.buildActivity(CitizenRegisterActivity.class).setup().get();
            ((EditText) r.findViewById(R.id.et_register_phone_num)).setText("13800000001");
            r.findViewById(R.id.tv_register_send_verify_code).performClick();
            HomeScreen.waitFor(r::isFinishing);
            assertTrue(r.isFinishing());
            assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        try (Server s = new Server()) {
            CitizenForgetPassword1Activity f1 = Robolectric.buildActivity(CitizenForgetPassword1Activity.class).setup().get();
            ((EditText) f1.findViewById(R.id.et_forget_pwd_phone)).setText("13800000001");
            f1.findViewById(R.id.btn_next).performClick();
            HomeScreen.waitFor(() -> shadowOf(f1).peekNextStartedActivity() != null);
            CitizenForgetPasswordActivity f2 = Robolectric.buildActivity(CitizenForgetPasswordActivity.class,
                    shadowOf(f1).getNextStartedActivity()).setup().get();
            f2.findViewById(R.id.tv_get_verify_code).performClick();
            s.answerPictureCode();
            String code = s.smsCode("13800000001");
            HomeScreen.waitFor(() -> f2.findViewById(R.id.et_sms_verify_code).isEnabled());
            ((EditText) f2.findViewById(R.id.et_sms_verify_code)).setText(code);
            f2.findViewById(R.id.btn_next).performClick();
            CitizenResetPasswordActivity f3 = Robolectric.buildActivity(CitizenResetPasswordActivity.class,
                    shadowOf(f2).getNextStartedActivity()).setup().get();
            ((EditText) f3.findViewById(R.id.et_reset_new_password)).setText("newpw1");
            ((EditText) f3.findViewById(R.id.et_verify_reset_new_password)).setText("newpw1");
            f3.findViewById(R.id.btn_confirm_pay_pwd).performClick();
            HomeScreen.waitFor(f3::isFinishing);
            assertEquals("newpw1", s.accounts().getAsJsonObject("passwords").get("13800000001").getAsString());
        }
    }

    private static CitizenModifyPasswordActivity changePassword(String old, String pwd) {
        CitizenPasswordManageActivity menu = Robolectric.buildActivity(CitizenPasswordManageActivity.class).setup().get();
        menu.findViewById(R.id.rl_modify_password).performClick();
        CitizenModifyPasswordActivity m = Robolectric.buildActivity(CitizenModifyPasswordActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((EditText) m.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) m.findViewById(R.id.et_new_password)).setText(pwd);
        ((EditText) m.findViewById(R.id.et_verify_new_pwd)).setText(pwd);
        m.findViewById(R.id.btn_verify_modify_pwd).performClick();
        return m;
    }

    @Test
    public void changeThePasswordOfTheCitizenLoggedIn() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenModifyPasswordActivity m = changePassword("abc123", "xyz789");
            HomeScreen.waitFor(m::isFinishing);
            assertEquals("xyz789", s.accounts().getAsJsonObject("passwords").get("13800000001").getAsString());
        }
    }

    @Test
    public void aWrongOldPasswordOrAnEndedSessionChangesNothing() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenModifyPasswordActivity m = changePassword("zzz999", "xyz789");
            HomeScreen.waitFor(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertFalse(m.isFinishing());
            s.data.getAsJsonObject("sessions").remove("SESSION=t1");
            CitizenModifyPasswordActivity ended = changePassword("abc123", "xyz789");
            HomeScreen.waitFor(ended::isFinishing);
            assertEquals(CitizenLoginActivity.class.getName(),
                    shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
            assertEquals("abc123", s.accounts().getAsJsonObject("passwords").get("13800000001").getAsString());
        }
    }
}
