package com.valvarel.teltetra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;
import com.valvarel.teltetra.activity.JMSDKAdvertActivity;
import com.valvarel.teltetra.activity.JMSDKPayMoneyActivity;
import com.valvarel.teltetra.bean.JMSDKHomeBean.JMSDKHomeData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import teststeps.AppCalls;

/** Adverts and comments: forwarding an advert earns its commission; one's own advert is paid for. */
@RunWith(RobolectricTestRunner.class)
public class AdvertCommentFragmentTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    private static RecyclerView open(boolean mine) throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        return show(mine);
    }

    /** The adverts as the server now holds them, without starting it afresh. */
    private static RecyclerView show(boolean mine) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKAdvertActivity.class).putExtra("isMine", mine);
        JMSDKAdvertActivity ads = Robolectric.buildActivity(JMSDKAdvertActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) ads.findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list;
    }

    @Test
    public void forwardingAnAdvertPaysItsCommissionOnce() throws Exception {
        RecyclerView list = open(false);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("书店周年庆，转发得佣金") && texts.contains("闲置自行车转让"));
        assertFalse(texts.contains("今天办好了市民卡"));
        JMSDKHomeFragmentTest.item(list, "书店周年庆，转发得佣金").findViewById(R.id.jmsdkhomead_item_status_gettask).performClick();
        final JsonObject me = SocialServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        SocialServer.waitFor(() -> SocialServer.state().getAsJsonArray("charges").size() == 5);
        assertEquals(1580, me.get("balance").getAsInt());
        JsonObject record = SocialServer.state().getAsJsonArray("charges").get(4).getAsJsonObject();
        assertEquals("转发广告", record.get("chargeType").getAsString());
        assertEquals(50, record.get("money").getAsInt());
    }

    @Test
    public void ownAdvertOpensThePayScreenForCommissionTimesCount() throws Exception {
        RecyclerView list = open(true);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("闲置自行车转让"));
        assertFalse(texts.contains("书店周年庆，转发得佣金"));
        JMSDKHomeFragmentTest.item(list, "闲置自行车转让").findViewById(R.id.jmsdkhomead_item_status_pay).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JMSDKPayMoneyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("payMoney"));
        Robolectric.buildActivity(JMSDKPayMoneyActivity.class, pay).setup();
        SocialServer.waitFor(() -> SocialServer.state().getAsJsonArray("orders").size() == 1);
        assertEquals(100, SocialServer.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("amount").getAsInt());
    }

    @Test
    public void anAdvertsRepliesAreShown() throws Exception {
        open(false);
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", 9);
        reply.addProperty("userId", 2);
        reply.addProperty("acceptUserId", 3);
        reply.addProperty("content", "已转发");
        JMSDKHomeFragmentTest.post("D104").getAsJsonArray("replies").add(reply);
        List<String> texts = SocialServer.texts(show(false));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(":已转发")));
    }

    @Test
    public void tappingAWideAdvertImageOpensItsPreview() throws Exception {
        open(false);
        JsonObject image = new JsonObject();
        image.addProperty("enclosureId", "E9");
        image.addProperty("enclosureType", 0);
        image.addProperty("enclosureContent", "img/lake.png");
        image.addProperty("ratio", "720*390");
        JMSDKHomeFragmentTest.post("D104").getAsJsonArray("enclosureList").add(image);
        RecyclerView list = show(false);
        JMSDKHomeFragmentTest.item(list, "书店周年庆，转发得佣金").findViewById(R.id.jmsdkhomead_common_img_heng).performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertTrue(preview.getDataString(), preview.getDataString().endsWith("720_390"));
    }

    @Test
    public void aForwardedAdvertShowsOneLessLeft() throws Exception {
        final RecyclerView list = open(false);
        JMSDKHomeFragmentTest.item(list, "书店周年庆，转发得佣金").findViewById(R.id.jmsdkhomead_item_status_gettask).performClick();
        SocialServer.waitFor(() -> "9".equals(left(list)));
        assertEquals("9", left(list));
    }

    private static String left(RecyclerView list) {
        list.layout(0, 0, 480, 8000);
        return ((TextView) JMSDKHomeFragmentTest.item(list, "书店周年庆，转发得佣金").findViewById(R.id.jmsdkhomead_item_rest)).getText().toString();
    }

    @Test
    public void aCommentOnAnAdvertWithNoReplyListIsKept() throws Exception {
        JMSDKAdvertActivity ads = (JMSDKAdvertActivity) open(false).getContext();
        AdvertCommentFragment feed = (AdvertCommentFragment) ads.getSupportFragmentManager().findFragmentById(R.id.jmsdk_home2_content);
        JMSDKHomeData advert = feed.dataList.get(0);
        advert.setReplyList(null);
        feed.sendReply(advert, "同去", -1);
        SocialServer.waitFor(() -> advert.getReplyList() != null);
        assertEquals(1, advert.getReplyList().size());
    }
}
