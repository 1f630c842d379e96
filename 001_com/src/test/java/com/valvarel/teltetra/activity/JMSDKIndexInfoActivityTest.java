package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import teststeps.AppCalls;

/** A user's page: that user's posts only; a post opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKIndexInfoActivityTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void friendsPageListsTheirPostsAndOpensOne() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDKIndexInfoActivity.class)
                .putExtra("friendId", 2).putExtra("username", "周航");
        JMSDKIndexInfoActivity page = Robolectric.buildActivity(JMSDKIndexInfoActivity.class, intent).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.jmsdk_index_info_listview);
        SocialServer.waitFor(() -> list.getAdapter().getCount() > 2);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("环湖骑行路线（付费查看）") && texts.contains("周末去湖边骑行，天气正好"));
        assertFalse(texts.contains("今天办好了市民卡"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(JMSDKInfoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("D107", next.getStringExtra("dynamicBusId"));
    }
}
