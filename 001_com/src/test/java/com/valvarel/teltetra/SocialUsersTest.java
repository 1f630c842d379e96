package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.valvarel.teltetra.activity.JMSDKMainApplicationPage;
import com.valvarel.teltetra.activity.JMSDK_Activity_Choose_Tag;
import com.valvarel.teltetra.view.ChooseTagView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import teststeps.AppCalls;

/** Tags against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialUsersTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void pickedTagsAreSavedAndTheFeedOpens() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            JMSDK_Activity_Choose_Tag screen = Robolectric.buildActivity(JMSDK_Activity_Choose_Tag.class,
                    new Intent().putExtra("from", "朋友圈")).setup().get();
            final ViewGroup tags = (ViewGroup) screen.findViewById(R.id.layout_tags);
            SocialServer.waitFor(() -> tags.getChildCount() == 6);
            for (int i = 0; i < tags.getChildCount(); i++) {
                ChooseTagView tag = (ChooseTagView) tags.getChildAt(i);
                if (tag.getText().equals("美食") || tag.getText().equals("音乐")) {
                    tag.performClick();
                }
            }
            screen.findViewById(R.id.ok).performClick();
            SocialServer.waitFor(() -> screen.isFinishing());
            assertEquals("[\"美食\",\"音乐\"]", firstUserLabels(s));
            assertEquals(JMSDKHomeActivity.class.getName(), SocialUsers.started(screen));
        }
    }

    @Test
    public void skippingFromTheProjectPageOpensIt() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            JMSDK_Activity_Choose_Tag screen = Robolectric.buildActivity(JMSDK_Activity_Choose_Tag.class,
                    new Intent().putExtra("from", "项目主页")).setup().get();
            screen.findViewById(R.id.cancle).performClick();
            assertEquals(JMSDKMainApplicationPage.class.getName(), SocialUsers.started(screen));
            assertEquals("[\"摄影\",\"旅行\"]", firstUserLabels(s));
        }
    }

    private static String firstUserLabels(SocialUsers s) {
        return s.state().getAsJsonArray("users").get(0).getAsJsonObject().get("labels").toString();
    }
}
