package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshBase;
import com.handmark.pulltorefresh.jmsdk.JMSDKPullToRefreshScrollView;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import teststeps.AppCalls;

/** Balance history: by month with the month's totals, and the plain paged list. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKBalanceTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void balanceShowsEachMonthWithItsIncomeAndPay() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        final JMSDK_BalanceActivity balance = Robolectric.buildActivity(JMSDK_BalanceActivity.class).setup().get();
        final ListView list = (ListView) balance.findViewById(R.id.balancelist);
        SocialServer.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(6, list.getAdapter().getCount());
        List<String> texts = SocialServer.texts(list);
        assertEquals("2025-01月", texts.get(0));
        assertEquals("¥0.30", texts.get(1));
        assertEquals("¥2.00", texts.get(2));
        assertTrue(texts.toString(), texts.contains("转发广告") && texts.contains("+0.3") && texts.contains("-2.0"));
        assertTrue(texts.contains("2024-12月") && texts.contains("¥20.00") && texts.contains("¥3.00"));
    }

    @Test
    public void detailPagesOnFromTheLastRecordAndStopsAtTheEnd() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        final JMSDK_BalanceDetailActivity detail = Robolectric.buildActivity(JMSDK_BalanceDetailActivity.class).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.balancelist);
        SocialServer.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("转发广告", SocialServer.texts(list).get(3));
        final JMSDKPullToRefreshScrollView refresh = (JMSDKPullToRefreshScrollView) detail.findViewById(R.id.sv_pull_to_refresh);
        final int asked = SocialServer.hits("jmsdk/v1/user/charge/list/new");
        refresh.getRefreshableView().scrollTo(0, 10_000);
        SocialServer.drag(refresh, -300);
        SocialServer.waitFor(() -> refresh.getMode() == JMSDKPullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(asked + 1, SocialServer.hits("jmsdk/v1/user/charge/list/new"));
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
    }
}
