package com.valvarel.libpaysdk.unionpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.UPPayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** JARActivity hands the order's tn to UnionPay's control, which answers cancelled here. */
@RunWith(RobolectricTestRunner.class)
public class JARActivityTest {

    @Test
    public void payWithTnEndsCancelled() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), JARActivity.class).putExtra("tn", "201912190001");
        JARActivity activity = Robolectric.buildActivity(JARActivity.class, start).setup().get();
        ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
        layout = (ViewGroup) layout.getChildAt(0);
        assertTrue(((TextView) layout.getChildAt(0)).getText().toString().startsWith("接入指南"));
        layout.getChildAt(1).performClick();

        ShadowActivity.IntentForResult control = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UPPayResultActivity.class.getName(), control.intent.getComponent().getClassName());
        assertEquals("201912190001", control.intent.getStringExtra("tn"));
        Activity answer = Robolectric.buildActivity(UPPayResultActivity.class, control.intent).setup().get();
        shadowOf(activity).receiveResult(control.intent, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        assertEquals("用户取消了支付", ((TextView) layout.getChildAt(2)).getText().toString());
    }
}
