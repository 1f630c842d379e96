package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import teststeps.AppCalls;

/** Messages: the replies and praise on one's posts, cleared all at once. */
@RunWith(RobolectricTestRunner.class)
public class JMSDKNewsEntryTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void messagesShowAndClearAllDeletesThemOnTheServer() throws Exception {
        SocialServer.start(RuntimeEnvironment.getApplication(), "M20001", 1);
        final JMSDK_Activity_News_Entry news = Robolectric.buildActivity(JMSDK_Activity_News_Entry.class).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.xListView);
        SocialServer.waitFor(() -> list.getAdapter().getCount() == 2);
        List<String> texts = SocialServer.texts(list);
        assertTrue(texts.toString(), texts.contains("周航") && texts.contains("恭喜！") && texts.contains("城东书店"));
        news.findViewById(R.id.tv_qingkong).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialServer.waitFor(() -> SocialServer.state().getAsJsonArray("messages").size() == 0);
        assertEquals(0, SocialServer.state().getAsJsonArray("messages").size());
        SocialServer.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, news.findViewById(R.id.app_loading_no_data).getVisibility());
    }
}
