package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.bean.InitInfoBean;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import teststeps.AppCalls;

/** Choosing what to post: each choice opens its release screen; a tap outside cancels. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTypeTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void eachChoiceOpensItsReleaseScreen() {
        // The init answer (v1/init) the part keeps: how many coupons or adverts one may post.
        JMSDKUserManager.saveInitInfo(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{advertiseNum:'100',rate:'0.1',bucketname:'jmsdk'}", InitInfoBean.class));
        int[] rows = {R.id.ll_release_state, R.id.ll_release_ad, R.id.ll_release_coupon};
        Class<?>[] screens = {JMSDK_ReleaseChargeOrNorActivity.class, JMSDK_ReleaseAdActivity.class, JMSDK_ReleaseCouponsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Activity type = Robolectric.buildActivity(JMSDK_ReleaseStateTypeActivity.class).setup().get();
            type.findViewById(rows[i]).performClick();
            Intent next = shadowOf(type).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertTrue(type.isFinishing());
            Activity release = Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup().get();
            assertTrue(!release.isFinishing());
        }
    }

    @Test
    public void tapOutsideCancelsWith1009() {
        Activity type = Robolectric.buildActivity(JMSDK_ReleaseStateTypeActivity2.class).setup().get();
        type.findViewById(R.id.v_blank).performClick();
        assertEquals(1009, shadowOf(type).getResultCode());
        assertTrue(type.isFinishing());
    }
}
