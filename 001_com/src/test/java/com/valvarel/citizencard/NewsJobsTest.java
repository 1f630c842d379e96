package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.activity.CitizenNewsActivity;
import com.valvarel.citizencard.activity.CitizenNewsDetailActivity;
import com.valvarel.citizencard.bean.citizenresbody.CitizenNewsListResBody;
import com.valvarel.citizencard.fragment.CitizenNewsFragment;

import android.widget.TextView;

import com.google.gson.JsonArray;
import com.valvarel.citizencard.activity.CitizenNewsCollectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import standin.citizencard.NewsPaths;

/** News: categories as tabs, each page the category's news from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    private static ListView page(CitizenNewsActivity a, int i) {
        CitizenNewsFragment f = (CitizenNewsFragment) a.getSupportFragmentManager().getFragments().get(i);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.lv_news)).getRefreshableView();
    }

    @Test
    public void categoriesBecomeTabsAndAPageListsItsNewsAndOpensOne() throws Exception {
        try (Server s = new Server()) {
            CitizenNewsActivity a = Robolectric.buildActivity(CitizenNewsActivity.class).setup().get();
            ViewGroup tabs = (ViewGroup) a.findViewById(R.id.indicator);
            HomeScreen.waitFor(() -> tabs.getChildCount() == 4 && page(a, 0).getAdapter() != null);
            assertEquals(4, tabs.getChildCount());
            ListView first = page(a, 0);
            // The pull-to-refresh header, then the category's two news, newest first.
            assertEquals(3, first.getAdapter().getCount());
            assertEquals("市民卡服务网点延长周末营业时间",
                    ((CitizenNewsListResBody.CitizenNewsBean) first.getAdapter().getItem(1)).title);

            tabs.getChildAt(3).performClick();
            assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
            HomeScreen.waitFor(() -> page(a, 3).getAdapter() != null);
            ListView traffic = page(a, 3);
            assertTrue(((CitizenNewsListResBody.CitizenNewsBean) traffic.getAdapter().getItem(2)).title.startsWith("公交线路"));

            first.performItemClick(null, 1, 1);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(CitizenNewsDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("news_id", 0));
        }
    }

    /** Saving a story and cancelling it from the same screen cancels the saved row just made. */
    @Test
    public void aStorySavedFromItsPageIsListedAndCancelledAgain() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            JsonArray saved = NewsPaths.news(s.data).getAsJsonArray("collections");
            CitizenNewsDetailActivity d = Robolectric.buildActivity(CitizenNewsDetailActivity.class,
                    new Intent().putExtra(CitizenNewsDetailActivity.EXTRA_NEWS_ID, 5)).setup().get();
            TextView title = (TextView) d.findViewById(R.id.tv_news_detail_title);
            HomeScreen.waitFor(() -> title.getText().length() > 0);
            assertEquals("社区便民服务点名单公布", title.getText().toString());
            d.findViewById(R.id.rl_collection_content).performClick();
            HomeScreen.waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, saved.size());
            assertEquals(5, saved.get(0).getAsJsonObject().get("newsId").getAsInt());

            CitizenNewsCollectionActivity c = Robolectric.buildActivity(CitizenNewsCollectionActivity.class).setup().get();
            ListView list = ((PullToRefreshListView) c.findViewById(R.id.lv_news_collection)).getRefreshableView();
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount()); // the pull-to-refresh header and the saved story

            Thread.sleep(600); // past ButtonUtils' double-tap window
            d.findViewById(R.id.rl_collection_content).performClick();
            HomeScreen.waitFor(saved::isEmpty);
            assertEquals(0, saved.size());
        }
    }
}
