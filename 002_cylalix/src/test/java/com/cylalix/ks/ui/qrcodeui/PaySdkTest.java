package com.cylalix.ks.ui.qrcodeui;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.cylalix.ks.KsServerRule.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The pay screen started with the citizen card app's extras answers its caller. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    @After
    public void unpaid() {
        PayTask.answerWith("6001");
    }

    private static void payAndWait(Activity pay) throws InterruptedException {
        ShadowToast.reset();
        pay.findViewById(R.id.pay_tv).performClick();
        for (int i = 0; i < 250 && !pay.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void cancelledPayStaysAndAPaidOneReturnsTheTradeNumber() throws Exception {
        Intent intent = new Intent().putExtra("phone", "13900000003").putExtra("card_no", "2153000000000005")
                .putExtra("balance", "10.00");
        Activity pay = Robolectric.buildActivity(PaySdkActivity.class, intent).setup().get();

        payAndWait(pay);
        assertEquals("支付取消或者系统错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        PayTask.answerWith("9000");
        payAndWait(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        String tradeNo = shadowOf(pay).getResultIntent().getStringExtra("trade_no");
        assertEquals("50", ks.server.state.order(tradeNo).amount);
        assertEquals("1", ks.server.state.order(tradeNo).paySource);
    }
}
