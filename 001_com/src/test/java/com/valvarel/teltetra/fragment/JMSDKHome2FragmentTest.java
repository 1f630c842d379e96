package com.valvarel.teltetra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvarel.teltetra.JMSDKHome2Activity;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;
import com.valvarel.teltetra.bean.JMSDKHomeBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import teststeps.AppCalls;

/** City feed: the city's posts only, and a coupon taken from one. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKHome2FragmentTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void cityFeedShowsTheCityPostsAndGivesACoupon() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        JMSDKHome2Activity city = Robolectric.buildActivity(JMSDKHome2Activity.class).setup().get();
        final RecyclerView list = (RecyclerView) city.findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("周末去湖边骑行，天气正好") && texts.contains("到店满50减10，限5张"));
        assertFalse(texts.contains("今天办好了市民卡"));
        assertTrue(texts.contains("(剩余4)"));
        JMSDKHomeFragmentTest.item(list, "到店满50减10，限5张").findViewById(R.id.jmsdkhome_coupon_title).performClick();
        // the toast comes with the server's answer, so the server has kept the coupon by then
        SocialServer.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, JMSDKHomeFragmentTest.post("D103").getAsJsonObject("couponResp").getAsJsonArray("receivedBy").size());
        assertEquals(1, JMSDKHomeFragmentTest.post("D103").getAsJsonObject("couponResp").getAsJsonArray("receivedBy").get(1).getAsInt());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCityFeedTakesItsFirstPostOnARefresh() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        final RecyclerView home = (RecyclerView) Robolectric.buildActivity(JMSDKHomeActivity.class).setup().get().findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 2);
        JMSDKHomeFragmentTest.post("D101").remove("city");
        JMSDKHomeFragmentTest.post("D103").remove("city");
        JMSDKHome2Activity city = Robolectric.buildActivity(JMSDKHome2Activity.class).setup().get();
        final RecyclerView list = (RecyclerView) city.findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> "未获取到任何数据".equals(ShadowToast.getTextOfLatestToast()));
        JMSDKHomeFragmentTest.post("D101").addProperty("city", true);
        city.sendBroadcast(new Intent("com.home.refresh2"), "citizenbroadcastjmsdk.permission");
        SocialServer.waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        assertTrue(SocialServer.texts(list).contains("周末去湖边骑行，天气正好"));
    }

    @Test
    public void aCommentOnAPostWithNoReplyListIsKept() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        JMSDKHome2Activity city = Robolectric.buildActivity(JMSDKHome2Activity.class).setup().get();
        final JMSDKHome2Fragment feed = (JMSDKHome2Fragment) city.getSupportFragmentManager().findFragmentById(R.id.jmsdk_home2_content);
        SocialServer.waitFor(() -> feed.jmsdkHomeDataList.size() > 2);
        final JMSDKHomeBean.JMSDKHomeData post = feed.jmsdkHomeDataList.stream().filter(d -> "D103".equals(d.getDynamicBusId())).findFirst().get();
        post.setReplyList(null);
        feed.httpReplay(post, "同去", -1);
        SocialServer.waitFor(() -> post.getReplyList() != null);
        assertEquals("同去", post.getReplyList().get(0).getContent());
    }
}
