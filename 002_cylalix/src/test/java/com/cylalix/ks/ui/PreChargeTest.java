package com.cylalix.ks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;
import com.cylalix.ks.ui.pre.PayFailActivity;
import com.cylalix.ks.ui.pre.PaySuccessActivity;
import com.cylalix.ks.cons.Appcons;
import com.cylalix.ks.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.ks.KsState;

import static com.cylalix.ks.KsServerRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pre-charge: from the tile, the order made on the server, WeChat's default (cancelled)
 * answer through WXPayEntryActivity to PayFailActivity, whose cancel closes the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PreChargeTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    /** The activity started last, set up; one that finishes at once is destroyed, as Android does. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            ActivityController<? extends Activity> started = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            if (started.get().isFinishing()) {
                started.destroy();
            }
            return started.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The six tiles, with the number the citizen card app hands over, or none ("") known. */
    static EntryActivity tiles(String phone) {
        Appcons.phoneNum = null;
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_main", true);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class,
                new Intent().putExtra("bundle", bundle).putExtra("mobileNumber", phone)).setup().get();
        idle();
        return entry;
    }

    static void tile(EntryActivity entry, int position) {
        ((GridView) entry.findViewById(R.id.main_gv)).performItemClick(null, position, position);
    }

    @Test
    public void withoutANumberTheTileAsksForTheLogin() {
        EntryActivity entry = tiles("");
        tile(entry, 0);
        assertTrue(next(entry) instanceof LoginActivity);
    }

    @Test
    public void unpaidPreChargeFailsAndItsCancelClosesTheOrder() {
        EntryActivity entry = tiles("13900000001");
        tile(entry, 0);
        Activity pre = next(entry);
        ((EditText) pre.findViewById(R.id.change_psw_old_edt)).setText("2153000000000002");
        pre.findViewById(R.id.pay_tv).performClick();
        idle();
        KsState.Order order = ks.server.state.orders().get(0);
        assertEquals("0", order.status);
        assertEquals("20", order.amount);
        assertEquals("2", order.isApp);

        Activity wx = next(pre);
        assertTrue(wx instanceof WXPayEntryActivity);
        assertTrue(wx.isFinishing());
        Activity fail = next(pre);
        assertTrue(fail instanceof PayFailActivity);
        assertEquals("支付取消", ((TextView) fail.findViewById(R.id.pay_fail_reason_tv)).getText().toString());

        fail.findViewById(R.id.cancel_order_tv).performClick();
        idle();
        assertEquals("9", order.status);
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(next(fail) instanceof EntryActivity);
    }

    @Test
    public void paidPreChargeShowsWhereToLoadIt() {
        WXAPIFactory.answerPayWith(0);
        try {
            EntryActivity entry = tiles("13900000001");
            tile(entry, 0);
            Activity pre = next(entry);
            ((EditText) pre.findViewById(R.id.change_psw_old_edt)).setText("2153000000000002");
            pre.findViewById(R.id.pay_tv).performClick();
            idle();
            next(pre);
            Activity success = next(pre);
            assertTrue(success instanceof PaySuccessActivity);
            assertEquals("您已经成功支付20元，请至补登机完成充值到卡的操作",
                    ((TextView) success.findViewById(R.id.pay_success_describe_tv)).getText().toString());
        } finally {
            WXAPIFactory.answerPayWith(-2);
        }
    }
}
