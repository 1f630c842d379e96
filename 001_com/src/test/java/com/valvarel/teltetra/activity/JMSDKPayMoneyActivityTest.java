package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teststeps.AppCalls;

/** Pay: an order for a charged post, then Alipay through the pay channel. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKPayMoneyActivityTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @After
    public void unpaid() {
        PayTask.answerWith("6001");
    }

    private JMSDKPayMoneyActivity open(String member, int userId, String dynamicBusId) throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), member, userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKPayMoneyActivity.class)
                .putExtra("payMoney", "2").putExtra("dynamicBusId", dynamicBusId);
        ActivityController<JMSDKPayMoneyActivity> c = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, intent).setup();
        final JMSDKPayMoneyActivity pay = c.get();
        // the screen's "creating the order" dialog closes with the server's answer (the hit count
        // and the pay button's state are already set by earlier tests and by the screen's start)
        SocialServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return pay;
    }

    private static void payWithAlipay(final JMSDKPayMoneyActivity pay) throws Exception {
        ListView ways = (ListView) pay.findViewById(R.id.lv_payment_way);
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        pay.findViewById(R.id.tv_confirm_payment).performClick();
        SocialServer.waitFor(pay::isFinishing);
    }

    @Test
    public void alipayCancelledLeavesTheOrderUnpaidAndOpensTheOrders() throws Exception {
        JMSDKPayMoneyActivity pay = open("M20001", 1, "D102");
        assertEquals("2", ((TextView) pay.findViewById(R.id.tv_order_money)).getText().toString());
        JsonObject order = SocialServer.state().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(200, order.get("amount").getAsInt());
        payWithAlipay(pay);
        assertEquals(1, SocialServer.hits("pay//v1/charge/channel"));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(order.get("paid").getAsBoolean());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.citizen.ordermanager", next.getAction());
        assertEquals("cancel", next.getStringExtra("cancel"));
    }

    @Test
    public void alipayPaidAnswersSuccessToTheCaller() throws Exception {
        PayTask.answerWith("9000");
        JMSDKPayMoneyActivity pay = open("M20001", 1, "D102");
        payWithAlipay(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("successPay", shadowOf(pay).getResultIntent().getStringExtra("finish"));
        assertEquals("com.citizen.ordersuccess", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.citizen.order".equals(i.getAction())));
    }

    @Test
    public void theAuthorGetsNoOrderAndPayStaysOff() throws Exception {
        JMSDKPayMoneyActivity pay = open("M20003", 3, "D102");
        assertEquals("订单已支付，请返回刷新页面", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.findViewById(R.id.tv_confirm_payment).isEnabled());
        assertEquals(0, SocialServer.state().getAsJsonArray("orders").size());
    }
}
