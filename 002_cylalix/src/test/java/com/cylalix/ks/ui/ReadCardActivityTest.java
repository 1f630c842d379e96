package com.cylalix.ks.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cylalix.ks.KsServerRule;
import com.cylalix.ks.card.CardReader;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.cylalix.lib_http.Api;
import cn.com.cylalix.lib_http.HttpCallBack;
import standin.nfc.StandInCard;
import stubs.ks.KsServer;
import stubs.ks.KsState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadCardActivityTest {

    @Rule
    public KsServerRule ks = new KsServerRule();

    @Test
    public void doubtfulOrderIsReportedWithTheCardsRecords() throws Exception {
        final KsServer server = ks.server;
        CardReader.switchOn();
        String no = "3104831500012345678";
        Api.chargeRequest("{\"mobilePhone\":\"13800000000\",\"cardNumber\":\"" + no
                + "\",\"tradeMoney\":\"20\",\"payType\":\"2\"}", false, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jObject) {
            }

            @Override
            public void onFail(int statusCode, String msg) {
            }
        });
        CardReader.idleUntil(() -> !server.state.orders().isEmpty());
        KsState.Order order = server.state.orders().get(0);
        order.status = "10";

        Bundle bundle = new Bundle();
        bundle.putString("orderno", order.outTradeNo);
        bundle.putString("cardno", no);
        bundle.putString("trade_money", "20");
        final ReadCardActivity read = Robolectric.buildActivity(ReadCardActivity.class,
                new Intent().putExtra("bundle", bundle)).setup().get();
        StandInCard card = StandInCard.parse("balance=30.00;no=" + no + ";records=20240105/2/20.00");
        assertTrue(CardReader.tap(read, card));
        CardReader.idleUntil(read::isFinishing);
        assertTrue(read.isFinishing());
        JSONObject report = server.cardLoad.reports().get(0);
        assertEquals(order.outTradeNo, report.getString("out_trade_no"));
        assertEquals("30.00", report.getString("balanceMoney"));
        assertTrue(report.getString("recharge_record_data").startsWith(card.records().get(0).toLowerCase()));
    }
}
