package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.activity.CitizenQueryPublicCardNewActivity;
import com.valvarel.citizencard.activity.CitizenQueryResulNewtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home's module tiles (job 2) and the screens they open, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesJobsTest {

    private static void pickDate(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transactionsEntryQueriesTheBoundCardOverTheChosenDays() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenQueryPublicCardNewActivity entry = Robolectric.buildActivity(CitizenQueryPublicCardNewActivity.class).setup().get();
            TextView card = (TextView) entry.findViewById(R.id.tv_query_card_no);
            HomeScreen.waitFor(() -> card.getText().length() > 0);
            assertEquals("2153000012345678", card.getText().toString());
            pickDate((TextView) entry.findViewById(R.id.tv_query_start), 2026, 0, 1);
            pickDate((TextView) entry.findViewById(R.id.tv_query_end), 2026, 0, 31);
            assertEquals("2026-01-01", ((TextView) entry.findViewById(R.id.tv_query_start)).getText().toString());
            entry.findViewById(R.id.btn_query).performClick();

            Intent query = shadowOf(entry).getNextStartedActivity();
            CitizenQueryResulNewtActivity result = Robolectric.buildActivity(CitizenQueryResulNewtActivity.class, query).setup().get();
            ListView list = (ListView) result.findViewById(R.id.listview);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(2, list.getAdapter().getCount());
        }
    }
}
