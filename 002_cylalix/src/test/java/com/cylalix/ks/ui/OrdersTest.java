package com.cylalix.ks.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;
import com.cylalix.ks.wxapi.WXPayEntryActivity;
import com.viewpagerindicator.TabPageIndicator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ks.KsState;

import static com.cylalix.ks.KsServerRule.idle;
import static com.cylalix.ks.ui.PreChargeTest.next;
import static com.cylalix.ks.ui.PreChargeTest.tile;
import static com.cylalix.ks.ui.PreChargeTest.tiles;
import static org.junit.Assert.assertEquals;

/**
 * Orders: the list under its status tab, the detail, continue paying (the same order, WeChat's
 * default answer), and close and refund on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    private static final String PHONE = "13900000002";

    private static ListView shownList(Activity orders) {
        idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.order_vp);
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentActivity) orders)
                .getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_vp + ":" + pager.getCurrentItem());
        return (ListView) page.getView().findViewById(R.id.order_lv);
    }

    private static String status(Activity info) {
        return ((TextView) info.findViewById(R.id.order_status_tv)).getText().toString();
    }

    @Test
    public void listsByTabOpensDetailClosesAndRefunds() {
        KsState.Order unpaid = ks.server.state.newOrder(PHONE, "2153000000000003", "50", "1", "0", "2");
        KsState.Order paid = ks.server.state.newOrder(PHONE, "2153000000000003", "20", "1", "0", "2");
        ks.server.state.paid(paid.outTradeNo);
        ks.server.state.newOrder("13900000009", "2153000000000004", "10", "2", "0", "2");

        EntryActivity entry = tiles(PHONE);
        tile(entry, 5);
        Activity orders = next(entry);
        ListView all = shownList(orders);
        assertEquals(2, all.getAdapter().getCount());

        ((TabPageIndicator) orders.findViewById(R.id.tpi)).setCurrentItem(2);
        ListView toPay = shownList(orders);
        assertEquals(1, toPay.getAdapter().getCount());
        toPay.performItemClick(toPay.getChildAt(0), 0, 0);
        Activity info = next(orders);
        assertEquals("未支付", status(info));
        // An earlier screen that paid without WeChat stays in the slot that wins over iOrderView.
        WXPayEntryActivity.iOnlinePay = null;
        info.findViewById(R.id.item_btn1_tv).performClick();
        idle();
        next(info);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ks.server.state.orders().size());
        info.findViewById(R.id.item_btn2_tv).performClick();
        idle();
        assertEquals("9", unpaid.status);
        assertEquals("订单已关闭", status(info));

        ((TabPageIndicator) orders.findViewById(R.id.tpi)).setCurrentItem(3);
        ListView toLoad = shownList(orders);
        assertEquals(1, toLoad.getAdapter().getCount());
        toLoad.performItemClick(toLoad.getChildAt(0), 0, 0);
        Activity paidInfo = next(orders);
        assertEquals("已支付", status(paidInfo));
        paidInfo.findViewById(R.id.item_btn2_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok_tv).performClick();
        idle();
        assertEquals("7", paid.status);
        assertEquals("退款成功", status(paidInfo));
    }
}
