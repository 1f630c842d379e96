package com.cylalix.ks.ui;

import android.app.Activity;
import android.widget.EditText;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.MainActivity;
import com.cylalix.ks.R;
import com.cylalix.ks.util.CommonMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cylalix.ks.KsServerRule.idle;
import static com.cylalix.ks.KsServerRule.notice;
import static com.cylalix.ks.ui.PreChargeTest.next;
import static com.cylalix.ks.ui.PreChargeTest.tile;
import static com.cylalix.ks.ui.PreChargeTest.tiles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the start, with no number known: register, log in, change the password, reset
 * it, against the server stand-in.
 */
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

    /** Logs in on the login screen; the screen it opens, or null when refused. */
    private static Activity login(Activity login, String password) {
        type(login, R.id.login_user_edt, PHONE);
        type(login, R.id.login_psw_edt, password);
        tap(login, R.id.login_tv);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null ? null : next(login);
    }

    @Test
    public void registerLogInChangeResetAndLogInAgain() {
        EntryActivity entry = tiles("");
        tile(entry, 5);
        Activity login = next(entry);
        assertTrue(login instanceof LoginActivity);

        tap(login, R.id.regist_tv);
        Activity regist = next(login);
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

        assertEquals(null, login(login, "wrong"));
        assertEquals("手机号或密码错误", notice());
        Activity main = login(login, "first1");
        assertTrue(main instanceof MainActivity);
        assertEquals(PHONE, CommonMethods.getPreferenceValue(RuntimeEnvironment.getApplication(), "mobilePhone", 2));
        tap(main, R.id.charge_tv);
        assertTrue(next(main) instanceof CardChargeActivity);

        tap(main, R.id.title_right_tv);
        Activity change = next(main);
        type(change, R.id.change_psw_old_edt, "nope");
        type(change, R.id.change_psw_new_edt, "second2");
        type(change, R.id.change_psw_again_edt, "second2");
        tap(change, R.id.change_psw_confirm);
        assertEquals("原密码错误", notice());
        type(change, R.id.change_psw_old_edt, "first1");
        tap(change, R.id.change_psw_confirm);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals(null, login(login, "first1"));

        tap(login, R.id.forget_psw_tv);
        Activity reset = next(login);
        type(reset, R.id.forget_psw_tel_edt, PHONE);
        tap(reset, R.id.forget_psw_get_auth_code);
        type(reset, R.id.new_psw_edt, "third3");
        type(reset, R.id.new_psw_again_edt, "third3");
        type(reset, R.id.forget_psw_auth_code_edt, ks.server.state.lastAuthCode(PHONE, "02"));
        tap(reset, R.id.forget_psw_confirm);
        assertTrue(reset.isFinishing());
        assertEquals(null, login(login, "second2"));
        assertTrue(login(login, "third3") instanceof MainActivity);
    }
}
