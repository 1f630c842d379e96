package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.valvarel.teltetra.activity.JMSDK_Activity_Coupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coupons a user received (job 16) from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CouponListsTest {

    @Test
    public void receivedCouponsAreListed() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity received = Robolectric.buildActivity(JMSDK_Activity_Coupon.class).setup().get();
            GridView got = (GridView) received.findViewById(R.id.coupons);
            SocialServer.waitFor(() -> got.getAdapter() != null && got.getAdapter().getCount() == 1);
            assertEquals(1, got.getAdapter().getCount());

        }
    }
}
