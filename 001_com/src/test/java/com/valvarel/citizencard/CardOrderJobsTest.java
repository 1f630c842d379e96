package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvarel.citizencard.activity.CitizenCommitCustomCardActivity;
import com.valvarel.citizencard.activity.CitizenCustomBackCardActivity;
import com.valvarel.citizencard.activity.CitizenCustomCardActivity;
import com.valvarel.citizencard.activity.Citizen_Activity_money_flow;
import com.valvarel.citizencard.activity.Citizen_Activity_order_manager;
import com.valvarel.citizencard.util.CitizenConstant;
import com.valvarel.citizencard.wxapi.WXPayEntryActivity;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.citizencard.AddressPaths;
import standin.citizencard.OrderPaths;

/** Custom card designer, my orders: pay, refund, cancel, paying them. */
@RunWith(RobolectricTestRunner.class)
public class CardOrderJobsTest {

    @After
    public void unpaid() {
        PayTask.answerWith("6001");
    }

    /** An order made on the server for the logged-in citizen, as the order screens make them: its transId and license. */
    private static JsonObject order(Server s, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("cookie", "SESSION=t1");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("apiResult");
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The view of id in the same fragment as v. */
    private static View near(View v, int id) {
        View p = v;
        while (p.findViewById(id) == null) {
            p = (View) p.getParent();
        }
        return p.findViewById(id);
    }

    private static JMSDKPayMoneyActivity payWithAlipay(Intent pay) throws Exception {
        JMSDKPayMoneyActivity p = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, pay).setup().get();
        ListView ways = (ListView) p.findViewById(com.valvarel.teltetra.R.id.lv_payment_way);
        ways.performItemClick(ways.getChildAt(1), 1, 1);
        p.findViewById(com.valvarel.teltetra.R.id.tv_confirm_payment).performClick();
        HomeScreen.waitFor(p::isFinishing);
        return p;
    }

    @Test
    public void aCardDesignedOnAPickedBackIsOrdered() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            CitizenCustomCardActivity d = Robolectric.buildActivity(CitizenCustomCardActivity.class).setup().get();
            d.findViewById(R.id.btn_custom_card_next).performClick();
            assertEquals("请选择卡片背面", ShadowToast.getTextOfLatestToast());

            d.findViewById(R.id.tv_choose_back_card).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
            CitizenCustomBackCardActivity b = Robolectric.buildActivity(CitizenCustomBackCardActivity.class, pick.intent).setup().get();
            ListView backs = (ListView) b.findViewById(R.id.lv_custom_card_down);
            HomeScreen.waitFor(() -> backs.getAdapter().getCount() == 2);
            backs.getAdapter().getView(1, null, backs).findViewById(R.id.iv_item_custom_card_down).performClick();
            b.findViewById(R.id.tv_save_or_confirm).performClick();
            shadowOf(d).receiveResult(pick.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
            ListView shown = (ListView) d.findViewById(R.id.lv_custom_card_back);
            assertEquals("简约蓝", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_item_card_name)).getText().toString());

            d.findViewById(R.id.btn_custom_card_next).performClick();
            Intent commit = shadowOf(d).getNextStartedActivity();
            assertEquals("2", commit.getStringExtra("flag"));
            CitizenCommitCustomCardActivity c = Robolectric.buildActivity(CitizenCommitCustomCardActivity.class, commit).setup().get();
            HomeScreen.waitFor(() -> c.findViewById(R.id.rl_have_address).getVisibility() == View.VISIBLE);
            shadowOf(c).clearNextStartedActivities(); // the back picker's start may still be queued
            c.findViewById(R.id.btn_commit_order).performClick();
            HomeScreen.waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
            assertEquals("21.00", shadowOf(c).getNextStartedActivity().getStringExtra("payMoney"));
            JsonObject card = OrderPaths.orders(s.data).getAsJsonArray("CARD").get(0).getAsJsonObject();
            assertEquals(2, card.get("backImgId").getAsInt());
            assertEquals("img/user-13800000001.png", card.get("frontImgUrl").getAsString());
            assertEquals("000000", card.get("status").getAsString());
        }
    }

    @Test
    public void noDefaultAddressFallsBackToTheAddressList() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            AddressPaths.addresses(s.data).getAsJsonArray("addresses").get(0).getAsJsonObject().addProperty("defaultSign", 0);
            CitizenCommitCustomCardActivity c = Robolectric.buildActivity(CitizenCommitCustomCardActivity.class,
                    new Intent().putExtra(CitizenConstant.FLAG, "1")).setup().get();
            HomeScreen.waitFor(() -> c.findViewById(R.id.rl_have_address).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, c.findViewById(R.id.rl_have_address).getVisibility());
            assertEquals("张三", ((TextView) c.findViewById(R.id.tv_order_name)).getText().toString());
        }
    }

    @Test
    public void aCardOrderUnpaidThenPaidByTheTestsOwnCallIsRefundedAndAShopOrderCancelled() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            order(s, "citizen/card/custom", "{\"addrId\":1,\"backImgId\":2,\"frontImgUrl\":\"img/f.png\",\"num\":\"1\"}");
            order(s, "goods/preferential/order", "{\"addressId\":\"1\",\"goodsId\":\"102\",\"itemId\":2001,\"count\":\"1\"}");
            JsonObject card = OrderPaths.orders(s.data).getAsJsonArray("CARD").get(0).getAsJsonObject();
            Citizen_Activity_order_manager m = Robolectric.buildActivity(Citizen_Activity_order_manager.class,
                    new Intent().putExtra("paytype", "22")).setup().get();
            ListView cards = (ListView) m.findViewById(R.id.lv_make_card);
            HomeScreen.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 1);
            near(cards, R.id.rb_wait_pay).performClick();
            HomeScreen.waitFor(() -> cards.getAdapter().getCount() == 1
                    && "待支付".equals(((TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_order_status)).getText().toString()));

            // Alipay's stand-in answers unpaid: the order waits still.
            cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_pay_now).performClick();
            HomeScreen.waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
            Intent pay = shadowOf(m).getNextStartedActivityForResult().intent;
            assertEquals("21.00", pay.getStringExtra("payMoney"));
            payWithAlipay(pay);
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Citizen_Activity_order_manager.class.getName(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(back, 0).activityInfo.name);
            assertEquals("000000", card.get("status").getAsString());

            PayTask.answerWith("9000");
            JMSDKPayMoneyActivity paid = payWithAlipay(pay);
            assertEquals("100000", card.get("status").getAsString());
            shadowOf(m).receiveResult(pay, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
            HomeScreen.waitFor(() -> cards.getAdapter().getCount() == 2
                    && "待接单".equals(((TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_order_status)).getText().toString()));

            cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_apply_refund).performClick();
            confirm();
            HomeScreen.waitFor(() -> cards.getAdapter().getCount() == 2 && "正在退款".equals(((TextView) cards.getAdapter().getView(0, null, cards).findViewById(R.id.tv_order_status)).getText().toString()));
            assertEquals("100010", card.get("status").getAsString());
            Citizen_Activity_money_flow flow = Robolectric.buildActivity(Citizen_Activity_money_flow.class, new Intent()
                    .putExtra("title", "钱款去向").putExtra("type", 2).putExtra("orderNumber", card.get("orderId").getAsString())).setup().get();
            HomeScreen.waitFor(() -> ((TextView) flow.findViewById(R.id.tv_refund_money)).length() > 0);
            assertEquals("¥ 21.00", ((TextView) flow.findViewById(R.id.tv_refund_money)).getText().toString());

            ListView goods = (ListView) m.findViewById(R.id.lv_goods_orders);
            HomeScreen.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
            goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_abolish_order).performClick();
            confirm();
            JsonObject shop = OrderPaths.orders(s.data).getAsJsonArray("SHOP").get(0).getAsJsonObject();
            HomeScreen.waitFor(() -> "CANCELED".equals(shop.get("status").getAsString()));
            assertEquals("CANCELED", shop.get("status").getAsString());
        }
    }

    @Test
    public void weChatPayShowsItsMessageWithoutWeChatAndPassesOnWeChatsAnswer() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            JsonObject o = order(s, "citizen/card/custom", "{\"addrId\":1,\"backImgId\":1,\"frontImgUrl\":\"img/f.png\",\"num\":\"1\"}");
            Intent pay = new Intent(RuntimeEnvironment.getApplication(), JMSDKPayMoneyActivity.class).putExtra("payMoney", "26.00")
                    .putExtra("transId", o.get("transId").getAsString()).putExtra("license", o.get("license").getAsString());
            JMSDKPayMoneyActivity p = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, pay).setup().get();
            p.findViewById(com.valvarel.teltetra.R.id.tv_confirm_payment).performClick();
            assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

            PackageInfo wx = new PackageInfo();
            wx.packageName = "com.tencent.mm";
            wx.applicationInfo = new ApplicationInfo();
            wx.applicationInfo.packageName = "com.tencent.mm";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
            JMSDKPayMoneyActivity p2 = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, pay).setup().get();
            p2.findViewById(com.valvarel.teltetra.R.id.tv_confirm_payment).performClick();
            HomeScreen.waitFor(() -> s.server.hits("pay//v1/charge/channel") > 0);

            // WeChat answers the request as cancelled, through the app's entry screen.
            PayResp resp = new PayResp();
            resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
            Bundle b = new Bundle();
            resp.toBundle(b);
            String content = "weixin://sendresp?appid=" + com.valvarel.teltetra.api.API.wixin2;
            Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 5)
                    .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.VERSION.SDK_INT)
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.VERSION.SDK_INT, "com.tencent.mm"));
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
            HomeScreen.waitFor(p2::isFinishing);
            assertEquals(true, entry.isFinishing());
            assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
            assertEquals("000000", OrderPaths.orders(s.data).getAsJsonArray("CARD").get(0).getAsJsonObject().get("status").getAsString());
        }
    }
}
