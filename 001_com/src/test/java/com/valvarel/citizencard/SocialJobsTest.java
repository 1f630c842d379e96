package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.activity.social.CitizenAddSocialActivity;
import com.valvarel.citizencard.activity.social.CitizenBindManagerActivity;
import com.valvarel.citizencard.activity.social.CitizenSocialActivity;
import com.valvarel.citizencard.util.SharedPrefUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import teststeps.AppCalls;

/** Social security numbers: list, add, view; kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void addASocialSecurityNumberAndViewItsRecords() throws Exception {
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
        ActivityController<CitizenBindManagerActivity> c = Robolectric.buildActivity(CitizenBindManagerActivity.class).setup();
        CitizenBindManagerActivity m = c.get();
        ListView list = (ListView) m.findViewById(R.id.lv_bind_manager);
        assertEquals(11, list.getAdapter().getCount());
        m.findViewById(R.id.tv_save_or_confirm).performClick();
        Intent add = shadowOf(m).getNextStartedActivityForResult().intent;
        CitizenAddSocialActivity a = Robolectric.buildActivity(CitizenAddSocialActivity.class, add).setup().get();
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.tv_bind_phone_number)).getText().toString());
        ((EditText) a.findViewById(R.id.et_bind_id_number)).setText("110101199003070011");
        ((EditText) a.findViewById(R.id.et_bind_social_number)).setText("0109999");
        ((EditText) a.findViewById(R.id.et_bind_id_number)).setText("110101199003070012");
        a.findViewById(R.id.btn_bind_social).performClick();
        HomeScreen.waitFor(a::isFinishing);
        shadowOf(m).receiveResult(add, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        assertEquals(12, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        CitizenSocialActivity s = Robolectric.buildActivity(CitizenSocialActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) s.findViewById(R.id.vp_my_order);
        assertEquals(0, pager.getCurrentItem());
        // The records' header row and ten records.
        ListView records = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
        assertEquals(11, records.getAdapter().getCount());
        s.findViewById(R.id.tv_health).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theAddPageOpensWhenNoMobileIsStored() {
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "mobile", "");
        CitizenAddSocialActivity a = Robolectric.buildActivity(CitizenAddSocialActivity.class).setup().get();
        assertEquals("", ((TextView) a.findViewById(R.id.tv_bind_phone_number)).getText().toString());
    }
}
