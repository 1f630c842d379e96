package com.cylalix.ks.presenter;

import android.widget.EditText;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;
import com.cylalix.ks.interfv.ILoginView;
import com.cylalix.ks.ui.ChangePasswordActivity;
import com.cylalix.ks.ui.RegistActivity;
import com.cylalix.ks.ui.ResetPswActivity;
import com.cylalix.ks.util.CommonMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import static com.cylalix.ks.KsServerRule.idle;
import static com.cylalix.ks.KsServerRule.notice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3 register, J2 log in, J5 change password, J4 reset it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    private static final String PHONE = "13912345678";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Logs in through LoginPresenter; the failure message, or null when it succeeded. */
    private String login(String password) {
        final String[] result = {"no answer"};
        new LoginPresenter(new ILoginView() {
            public String getUserName() { return PHONE; }
            public String getPassword() { return null; }
            public void success() { result[0] = null; }
            public void fail(int code, String msg) { result[0] = msg; }
        }).doLogin(PHONE, password);
        idle();
        return result[0];
    }

    @Test
    public void registerLogInChangeResetAndLogInAgain() {
        Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.regist_tel_edt, PHONE);
        tap(regist, R.id.regist_get_auth_code);
        String code = ks.server.state.lastAuthCode(PHONE, "01");
        type(regist, R.id.psw_edt, "first1");
        type(regist, R.id.psw_again_edt, "first1");
        type(regist, R.id.regist_auth_code_edt, code.equals("000000") ? "111111" : "000000");
        tap(regist, R.id.regist_confirm);
        assertEquals("验证码错误", notice());
        assertFalse(regist.isFinishing());
        type(regist, R.id.regist_auth_code_edt, code);
        tap(regist, R.id.regist_confirm);
        assertTrue(regist.isFinishing());

        assertEquals("手机号或密码错误", login("wrong"));
        assertEquals(null, login("first1"));
        assertEquals(PHONE, CommonMethods.getPreferenceValue(RuntimeEnvironment.getApplication(), "mobilePhone", 2));

        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.change_psw_old_edt, "nope");
        type(change, R.id.change_psw_new_edt, "second2");
        type(change, R.id.change_psw_again_edt, "second2");
        tap(change, R.id.change_psw_confirm);
        assertEquals("原密码错误", notice());
        type(change, R.id.change_psw_old_edt, "first1");
        tap(change, R.id.change_psw_confirm);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("手机号或密码错误", login("first1"));

        Activity reset = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
        type(reset, R.id.forget_psw_tel_edt, PHONE);
        tap(reset, R.id.forget_psw_get_auth_code);
        type(reset, R.id.new_psw_edt, "third3");
        type(reset, R.id.new_psw_again_edt, "third3");
        type(reset, R.id.forget_psw_auth_code_edt, ks.server.state.lastAuthCode(PHONE, "02"));
        tap(reset, R.id.forget_psw_confirm);
        assertTrue(reset.isFinishing());
        assertEquals("手机号或密码错误", login("second2"));
        assertEquals(null, login("third3"));
    }
}
