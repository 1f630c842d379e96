package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.valvarel.teltetra.activity.JMSDK_Activity_Coupon;
import com.valvarel.teltetra.activity.JMSDK_Activity_MyReleaseCoupon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import teststeps.AppCalls;

/** The coupons a user received and released from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponListsTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void receivedAndReleasedCouponsAreListed() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity received = Robolectric.buildActivity(JMSDK_Activity_Coupon.class).setup().get();
            GridView got = (GridView) received.findViewById(R.id.coupons);
            SocialServer.waitFor(() -> got.getAdapter() != null && got.getAdapter().getCount() == 1);
            assertEquals(1, got.getAdapter().getCount());

            Activity released = Robolectric.buildActivity(JMSDK_Activity_MyReleaseCoupon.class).setup().get();
            GridView mine = (GridView) released.findViewById(R.id.coupons);
            SocialServer.waitFor(() -> mine.getAdapter().getCount() == 1);
            TextView rest = (TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.rest);
            assertEquals("20份", rest.getText().toString());

        }
    }
}
