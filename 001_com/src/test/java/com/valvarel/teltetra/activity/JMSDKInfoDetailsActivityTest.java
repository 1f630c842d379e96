package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.fragment.JMSDKHomeFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import teststeps.AppCalls;

/** Post detail: a paid post with its replies, assessed good and praised. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKInfoDetailsActivityTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void detailShowsThePostAndItsRepliesAndTakesAnAssessmentAndPraise() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKInfoDetailsActivity.class).putExtra("dynamicBusId", "D107");
        final JMSDKInfoDetailsActivity detail = Robolectric.buildActivity(JMSDKInfoDetailsActivity.class, intent).setup().get();
        SocialServer.waitFor(() -> SocialServer.texts(detail.findViewById(R.id.sv)).contains("环湖骑行路线（付费查看）"));
        List<String> texts = SocialServer.texts(detail.findViewById(R.id.sv));
        assertTrue(texts.toString(), texts.contains("周航"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("路线很实用")));

        detail.findViewById(R.id.jmsdkdetailsinfo_reply).performClick();
        detail.findViewById(R.id.jmsdkdetailsinfo_charge_ok).performClick();
        final JsonObject post = JMSDKHomeFragmentTest.post("D107");
        SocialServer.waitFor(() -> post.getAsJsonObject("assess").has("1"));
        assertEquals(1, post.getAsJsonObject("assess").get("1").getAsInt());

        detail.findViewById(R.id.jmsdkdetailsinfo_praise).performClick();
        SocialServer.waitFor(() -> post.getAsJsonArray("praises").size() == 1);
        assertEquals(1, post.getAsJsonArray("praises").get(0).getAsInt());
    }

    @Test
    public void aCommentOnAPostWithNoReplyListIsKept() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKInfoDetailsActivity.class).putExtra("dynamicBusId", "D107");
        final JMSDKInfoDetailsActivity detail = Robolectric.buildActivity(JMSDKInfoDetailsActivity.class, intent).setup().get();
        SocialServer.waitFor(() -> SocialServer.texts(detail.findViewById(R.id.sv)).contains("环湖骑行路线（付费查看）"));
        Field shown = JMSDKInfoDetailsActivity.class.getDeclaredField("homeData");
        shown.setAccessible(true);
        final JMSDKHomeBean.JMSDKHomeData post = (JMSDKHomeBean.JMSDKHomeData) shown.get(detail);
        post.setReplyList(null);
        detail.sendReply(post, "同去", -1);
        SocialServer.waitFor(() -> post.getReplyList() != null);
        assertEquals("同去", post.getReplyList().get(0).getContent());
    }
}
