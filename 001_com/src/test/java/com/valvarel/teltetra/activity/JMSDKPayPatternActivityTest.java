package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.valvarel.teltetra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay-method picker and password input. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKPayPatternActivityTest {

    @Test
    public void pickerMarksTheCurrentMethodAndAnswersTheOneTapped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKPayPatternActivity.class).putExtra("payname", "微信");
        JMSDKPayPatternActivity picker = Robolectric.buildActivity(JMSDKPayPatternActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_payment_way);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.jmsdk_pay_bankcheck).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.jmsdk_pay_bankcheck).getVisibility());
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("银行卡", shadowOf(picker).getResultIntent().getStringExtra("pattern"));
        assertTrue(picker.isFinishing());

        JMSDKInputPwActivity pw = Robolectric.buildActivity(JMSDKInputPwActivity.class).setup().get();
        pw.findViewById(R.id.iv_cancel).performClick();
        assertTrue(pw.isFinishing());
    }
}
