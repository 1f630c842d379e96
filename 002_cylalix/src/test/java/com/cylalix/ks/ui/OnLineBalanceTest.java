package com.cylalix.ks.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;
import com.cylalix.ks.util.CommonMethods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.cylalix.ks.KsServerRule.idle;
import static com.cylalix.ks.KsServerRule.notice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online-balance tile, a query, the balance the server holds for the card, and the
 * message when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineBalanceTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    @Test
    public void tileQueryShowsTheServersBalance() {
        ks.server.state.setCardBalance("2153000000000001", 12345);
        CommonMethods.setPreferenceValue(RuntimeEnvironment.getApplication(), "none_show", "true", 3);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        idle();
        GridView tiles = (GridView) entry.findViewById(R.id.main_gv);
        tiles.performItemClick(null, 4, 4);
        Intent next = shadowOf(entry).getNextStartedActivity();
        OnLineBalanceActivity query = Robolectric.buildActivity(OnLineBalanceActivity.class, next).setup().get();

        ((EditText) query.findViewById(R.id.change_psw_old_edt)).setText("215300000001");
        query.findViewById(R.id.online_balance_tv).performClick();
        assertEquals("卡号必须是2153开头的16位长度\n或者31048315开头的19位长度", notice());

        ((EditText) query.findViewById(R.id.change_psw_old_edt)).setText("2153000000000001");
        query.findViewById(R.id.online_balance_tv).performClick();
        idle();
        OnLineBalResultActivity result = Robolectric.buildActivity(OnLineBalResultActivity.class,
                shadowOf(query).getNextStartedActivity()).setup().get();
        assertEquals("余额:123.45元", ((TextView) result.findViewById(R.id.card_balance_tv)).getText().toString());
        assertEquals("No.2153000000000001", ((TextView) result.findViewById(R.id.card_no_tv)).getText().toString());

        ks.server.stop();
        query.findViewById(R.id.online_balance_tv).performClick();
        idle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }
}
