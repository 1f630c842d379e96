package com.cylalix.ks.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.ks.R;
import com.cylalix.ks.card.CardReader;
import com.cylalix.ks.util.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.nfc.StandInCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /** From the start screen's balance tile to BalanceActivity. */
    static BalanceActivity openBalance() {
        CardReader.switchOn();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_main", true);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        ShadowLooper.idleMainLooper();
        GridView tiles = (GridView) entry.findViewById(R.id.main_gv);
        tiles.performItemClick(null, 3, 3);
        Intent next = shadowOf(entry).getNextStartedActivity();
        return Robolectric.buildActivity(BalanceActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedCardShowsItsBalanceAndItsRecordsByDateAndType() throws Exception {
        final BalanceActivity balance = openBalance();
        StandInCard card = StandInCard.parse("balance=12.34;no=3104831500012345678;"
                + "records=20240110/6/2.00,20240107/6/3.00,20240105/2/50.00");
        assertTrue(CardReader.tap(balance, card));
        CardReader.idleUntil(() -> balance.findViewById(R.id.card_layout).getVisibility() == View.VISIBLE);
        assertEquals("余额:12.34元", text(balance, R.id.card_balance_tv));
        assertEquals("NO.3104831500012345678", text(balance, R.id.card_no_tv));

        balance.findViewById(R.id.check_record_ll).performClick();
        QueryHisActivity his = Robolectric.buildActivity(QueryHisActivity.class,
                shadowOf(balance).getNextStartedActivity()).setup().get();
        ListView list = (ListView) his.findViewById(R.id.qcHistoryList);
        assertEquals(3, list.getAdapter().getCount());
        String[] expected = {"2024-01-10 消费 - 2.00元", "2024-01-07 消费 - 3.00元", "2024-01-05 充值 + 50.00元"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], text(row, R.id.trade_time) + " " + text(row, R.id.trade_type_txt)
                    + " " + text(row, R.id.trade_money_txt));
        }
        View first = list.getAdapter().getView(2, null, list);
        assertEquals("周五", ((TextView) first.findViewById(R.id.trade_week)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cardAnsweringAnErrorStatusShowsTheAppsOwnError() throws Exception {
        BalanceActivity balance = openBalance();
        assertTrue(CardReader.tap(balance, StandInCard.parse("balance=12.34;sw=6A81")));
        CardReader.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("查询失败请重新贴卡", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, balance.findViewById(R.id.card_layout).getVisibility());
    }

    @Test
    public void convertResToBalanceOnItsEdgeValues() {
        assertEquals("0.00", CommonMethods.convertResToBalance("00000000"));
        assertEquals("0.01", CommonMethods.convertResToBalance("00000001"));
        assertEquals("12.34", CommonMethods.convertResToBalance("000004d29000"));
        assertEquals("42949672.95", CommonMethods.convertResToBalance("FFFFFFFF"));
    }
}
