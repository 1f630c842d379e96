package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvarel.citizencard.activity.CitizenBindingCardActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenPersonCenterBindingListActivity;
import com.valvarel.citizencard.activity.CitizenQueryResulNewtActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.citizencard.CardPaths;

/** Bind, list, label, unbind cards and a card's transactions on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {

    private static JsonArray bound(Server s) {
        return CardPaths.cards(s.data).getAsJsonArray("bound");
    }

    @Test
    public void bindLabelAndUnbindACard() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            ActivityController<CitizenPersonCenterBindingListActivity> c =
                    Robolectric.buildActivity(CitizenPersonCenterBindingListActivity.class).setup();
            CitizenPersonCenterBindingListActivity a = c.get();
            ListView list = (ListView) a.findViewById(R.id.lv_binding_list);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
            a.findViewById(R.id.rl_binding_card).performClick();
            CitizenBindingCardActivity bind = Robolectric.buildActivity(CitizenBindingCardActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            ((EditText) bind.findViewById(R.id.et_card_no)).setText("2153000087654321");
            bind.findViewById(R.id.tv_binding).performClick();
            HomeScreen.waitFor(bind::isFinishing);
            assertEquals(2, bound(s).size());
            c.pause().resume();
            HomeScreen.waitFor(() -> list.getChildCount() == 2);
            assertEquals("2153000087654321", ((TextView) list.getChildAt(1).findViewById(R.id.tv_card_no)).getText().toString());

            list.getChildAt(0).findViewById(R.id.rela_show_beiju).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = list.getChildAt(0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.rela_add_biaozhu).getVisibility());
            ((EditText) row.findViewById(R.id.et_card_citi_beiju)).setText("公交卡");
            row.findViewById(R.id.txt_card_citi_sava).performClick();
            HomeScreen.waitFor(() -> "公交卡".equals(bound(s).get(0).getAsJsonObject().get("cardDesc").getAsString()));
            assertEquals("公交卡", bound(s).get(0).getAsJsonObject().get("cardDesc").getAsString());

            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            HomeScreen.waitFor(() -> bound(s).size() == 1 && list.getAdapter().getCount() == 1);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("2153000012345678", bound(s).get(0).getAsJsonObject().get("cardNo").getAsString());
        }
    }

    @Test
    public void aCardNotIssuedOrAlreadyBoundIsRefused() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            for (String[] c : new String[][]{{"2153000099999999", "卡号不存在"}, {"2153000012345678", "该卡已被绑定"}}) {
                Thread.sleep(600); // past the screen's double-tap guard
                CitizenBindingCardActivity bind = Robolectric.buildActivity(CitizenBindingCardActivity.class).setup().get();
                ((EditText) bind.findViewById(R.id.et_card_no)).setText(c[0]);
                bind.findViewById(R.id.tv_binding).performClick();
                HomeScreen.waitFor(() -> c[1].equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
                assertEquals(c[1], ShadowToast.getTextOfLatestToast());
                assertEquals(false, bind.isFinishing());
            }
            assertEquals(1, bound(s).size());
        }
    }

    @Test
    public void theCardListOfNobodyLoggedInSendsToLogin() throws Exception {
        try (Server s = new Server()) {
            CitizenPersonCenterBindingListActivity a = Robolectric.buildActivity(CitizenPersonCenterBindingListActivity.class).setup().get();
            HomeScreen.waitFor(a::isFinishing);
            assertEquals(CitizenLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void transactionsOfACardBetweenTwoDates() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            long now = System.currentTimeMillis(); // the last 30 days: the records of 5 and 20 days ago, not of 40
            android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                    CitizenQueryResulNewtActivity.class).putExtras(CitizenQueryResulNewtActivity.setBundleData(null,
                    now - 30 * 86400000L, now, "2153000012345678"));
            CitizenQueryResulNewtActivity a = Robolectric.buildActivity(CitizenQueryResulNewtActivity.class, i).setup().get();
            ListView list = (ListView) a.findViewById(R.id.listview);
            HomeScreen.waitFor(() -> list.getAdapter() != null);
            assertEquals(2, list.getAdapter().getCount());
            JsonObject n = CardPaths.cards(s.data);
            assertEquals(3, n.getAsJsonObject("trades").getAsJsonArray("2153000012345678").size());
        }
    }
}
