package com.cylalix.ks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.R;
import com.cylalix.ks.card.CardReader;
import com.cylalix.ks.fragment.CompleteChargeFragment;
import com.cylalix.ks.fragment.CompleteFailFragment;
import com.cylalix.ks.fragment.OnlinePayFailFragment;
import com.cylalix.ks.fragment.OnlinePayFragment;
import com.cylalix.ks.fragment.QcFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.cylalix.ks.bean.result.OrderInfo;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import standin.nfc.StandInCard;
import stubs.ks.KsServer;
import stubs.ks.KsState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardChargeActivityTest {

    @Rule
    public KsServerRule ks = new KsServerRule();
    private KsServer server;

    @Before
    public void switchOn() {
        server = ks.server;
        CardReader.switchOn();
    }

    @After
    public void unpaid() {
        PayTask.answerWith("6001");
    }

    private static Fragment shown(CardChargeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.card_charge_container);
    }

    /** The charge tile from the start screen of a signed-in citizen. */
    private static CardChargeActivity chargeTile() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_main", true);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, new Intent()
                .putExtra("bundle", bundle).putExtra("mobileNumber", "13800000000")).setup().get();
        ShadowLooper.idleMainLooper();
        ((GridView) entry.findViewById(R.id.main_gv)).performItemClick(null, 1, 1);
        return Robolectric.buildActivity(CardChargeActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
    }

    /** From the start screen's charge tile: reads the card, pays 20.00, ends on the next step. */
    private static CardChargeActivity readAndPay(final StandInCard card) throws Exception {
        final CardChargeActivity charge = chargeTile();
        assertTrue(CardReader.tap(charge, card));
        CardReader.idleUntil(() -> shown(charge) instanceof OnlinePayFragment && shown(charge).getView() != null);
        charge.findViewById(R.id.charge_ali_tv).performClick();
        charge.findViewById(R.id.pay_tv).performClick();
        CardReader.idleUntil(() -> shown(charge) instanceof QcFragment || shown(charge) instanceof OnlinePayFailFragment);
        return charge;
    }

    private KsState.Order paidOrder() {
        KsState.Order order = server.state.orders().get(0);
        server.state.paid(order.outTradeNo);
        return order;
    }

    @Test
    public void paidChargeOf20LoadsTheCardAndTheOrder() throws Exception {
        PayTask.answerWith("9000");
        StandInCard card = StandInCard.parse("balance=10.00");
        final CardChargeActivity charge = readAndPay(card);
        assertTrue(shown(charge) instanceof QcFragment);
        KsState.Order order = paidOrder();
        assertEquals("20", order.amount);

        assertTrue(CardReader.tap(charge, card));
        CardReader.idleUntil(() -> shown(charge) instanceof CompleteChargeFragment);
        assertTrue(shown(charge) instanceof CompleteChargeFragment);
        assertEquals(3000, card.balanceFen());
        assertEquals("4", order.status);
        assertEquals("000001032153", card.file0015("zjb").substring(12, 24));
        assertNotEquals("20301231", card.file0015("jtb").substring(48, 56));
    }

    @Test
    public void unpaidChargeEndsOnPayFailedWithTheCardUnchanged() throws Exception {
        StandInCard card = StandInCard.parse("balance=10.00");
        CardChargeActivity charge = readAndPay(card);
        assertTrue(shown(charge) instanceof OnlinePayFailFragment);
        assertEquals(1000, card.balanceFen());
        assertEquals("0", server.state.orders().get(0).status);
    }

    @Test
    public void cardFailingTheWriteEndsOnCompleteFail() throws Exception {
        PayTask.answerWith("9000");
        StandInCard card = StandInCard.parse("balance=10.00;writeSw=6581");
        final CardChargeActivity charge = readAndPay(card);
        KsState.Order order = paidOrder();
        assertTrue(CardReader.tap(charge, card));
        CardReader.idleUntil(() -> shown(charge) instanceof CompleteFailFragment);
        assertTrue(shown(charge) instanceof CompleteFailFragment);
        assertEquals(1000, card.balanceFen());
        assertEquals("11", order.status);
    }

    @Test
    public void orderPaidEarlierIsLoadedFromTheOrdersLoadAction() throws Exception {
        assertEquals(3000, loadPaidOrder("20").balanceFen());
    }

    @Test
    public void orderOf2Point10LoadsTheWholeAmount() throws Exception {
        assertEquals(1210, loadPaidOrder("2.10").balanceFen());
    }

    /** Orders tradeMoney for a card of 10.00, pays it, and loads it through the order's load action. */
    private StandInCard loadPaidOrder(String tradeMoney) throws Exception {
        String no = "3104831500012345678";
        Api.chargeRequest("{\"mobilePhone\":\"13800000000\",\"cardNumber\":\"" + no
                + "\",\"tradeMoney\":\"" + tradeMoney + "\",\"payType\":\"2\"}", false, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jObject) {
            }

            @Override
            public void onFail(int statusCode, String msg) {
            }
        });
        ShadowLooper.idleMainLooper();
        KsState.Order order = paidOrder();
        OrderInfo info = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(order.toJson().toString(), OrderInfo.class);
        final CardChargeActivity charge = Robolectric.buildActivity(CardChargeActivity.class,
                new Intent().putExtra("orderinfo", info)).setup().get();
        StandInCard card = StandInCard.parse("balance=10.00;no=" + no);
        assertTrue(CardReader.tap(charge, card));
        CardReader.idleUntil(() -> shown(charge) instanceof CompleteChargeFragment || shown(charge) instanceof CompleteFailFragment);
        assertEquals("4", order.status);
        return card;
    }

    @Test
    public void secondCardReadOnThePayStepIsTheOneOrdered() throws Exception {
        final CardChargeActivity charge = chargeTile();
        assertTrue(CardReader.tap(charge, StandInCard.parse("balance=10.00")));
        CardReader.idleUntil(() -> shown(charge) instanceof OnlinePayFragment && shown(charge).getView() != null);
        assertTrue(CardReader.tap(charge, StandInCard.parse("balance=10.00;no=3104831500087654321")));
        final TextView cardNo = (TextView) charge.findViewById(R.id.card_no_tv);
        CardReader.idleUntil(() -> cardNo.getText().toString().endsWith("87654321"));
        charge.findViewById(R.id.charge_ali_tv).performClick();
        charge.findViewById(R.id.pay_tv).performClick();
        CardReader.idleUntil(() -> shown(charge) instanceof OnlinePayFailFragment);
        assertEquals("3104831500087654321", server.state.orders().get(0).cardNo);
    }

    @Test
    public void unreadableCardShowsTheReadError() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_main", true);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, new Intent()
                .putExtra("bundle", bundle)).setup().get();
        ShadowLooper.idleMainLooper();
        ((GridView) entry.findViewById(R.id.main_gv)).performItemClick(null, 1, 1);
        final CardChargeActivity charge = Robolectric.buildActivity(CardChargeActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        assertTrue(CardReader.tap(charge, StandInCard.parse("sw=6A81")));
        CardReader.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("读卡失败，请确认卡片是否正常", ShadowToast.getTextOfLatestToast());
    }
}
