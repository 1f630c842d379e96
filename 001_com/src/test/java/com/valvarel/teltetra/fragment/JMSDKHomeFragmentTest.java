package com.valvarel.teltetra.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;
import com.valvarel.teltetra.adapter.IndexAdapter;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.zejian.emotionkeyboard.fragment.EmotionMainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import teststeps.AppCalls;

/** Home feed: the posts from the server, praise and a reply on one. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKHomeFragmentTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    public static JsonObject post(String busId) {
        for (com.google.gson.JsonElement e : SocialServer.state().getAsJsonArray("posts")) {
            if (busId.equals(e.getAsJsonObject().get("dynamicBusId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The item view of the list that shows the text, or null. */
    public static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SocialServer.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void feedShowsThePostsAndPraiseAndReplyReachTheServer() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        final JMSDKHomeActivity home = Robolectric.buildActivity(JMSDKHomeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("今天办好了市民卡") && texts.contains("到店满50减10，限5张") && texts.contains("正在加载"));
        View coupon = item(list, "到店满50减10，限5张");
        coupon.findViewById(R.id.jmsdkindex_item_status_praised).performClick();
        SocialServer.waitFor(() -> post("D103").getAsJsonArray("praises").size() == 1);
        assertEquals(1, post("D103").getAsJsonArray("praises").get(0).getAsInt());

        list.layout(0, 0, 480, 8000);
        item(list, "到店满50减10，限5张").findViewById(R.id.jmsdkindex_item_status_reply_btn).performClick();
        final EmotionMainFragment panel = (EmotionMainFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_emotionview_main);
        SocialServer.waitFor(() -> panel.ll_top_bar.isShown());
        assertEquals("评论", panel.editText.getHint().toString());
        panel.editText.setText("同去");
        panel.ll_top_bar.getChildAt(2).performClick();
        SocialServer.waitFor(() -> post("D103").getAsJsonArray("replies").size() == 1);
        JsonObject reply = post("D103").getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("同去", reply.get("content").getAsString());
        assertEquals(1, reply.get("userId").getAsInt());
    }

    @Test
    public void aCommentOnAPostWithNoReplyListIsKept() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        JMSDKHomeActivity home = Robolectric.buildActivity(JMSDKHomeActivity.class).setup().get();
        final JMSDKHomeFragment feed = (JMSDKHomeFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof JMSDKHomeFragment).findFirst().get();
        SocialServer.waitFor(() -> feed.jmsdkHomeDataList.size() > 2);
        final JMSDKHomeBean.JMSDKHomeData post = feed.jmsdkHomeDataList.stream().filter(d -> "D103".equals(d.getDynamicBusId())).findFirst().get();
        post.setReplyList(null);
        feed.httpReplay(post, "同去", -1);
        SocialServer.waitFor(() -> post.getReplyList() != null);
        assertEquals("同去", post.getReplyList().get(0).getContent());
    }

    @Test
    public void theIndexListProducesEveryRowTypeItHasLayoutsFor() {
        IndexAdapter adapter = new IndexAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        assertEquals(adapter.getViewTypeCount(), IntStream.range(0, 12).map(adapter::getItemViewType).distinct().count());
    }
}
