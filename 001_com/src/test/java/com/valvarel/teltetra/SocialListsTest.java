package com.valvarel.teltetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.teltetra.activity.JMSDK_Activity_Follow_To_Me;
import com.valvarel.teltetra.activity.JMSDK_Activity_Mine_Follow;
import com.valvarel.teltetra.activity.JMSDK_Activity_Search;
import com.valvarel.teltetra.activity.JMSDK_Activity_Search_Result;
import com.valvarel.teltetra.activity.JMSDK_Activity_Wait_Accept;
import com.valvarel.teltetra.activity.JMSDK_Friends_Validate;
import com.valvarel.teltetra.jmdbutils.JMSDKDBContactZSCGUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import teststeps.AppCalls;

/** Follow lists, friend requests and finding friends against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialListsTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    @Test
    public void followListsShowBothWaysAndUnfollowTakesOneOff() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity mine = Robolectric.buildActivity(JMSDK_Activity_Mine_Follow.class).setup().get();
            ListView list = (ListView) mine.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 2);
            assertEquals("城东书店", name(list, 0));
            assertEquals("周航", name(list, 1));
            list.getAdapter().getView(1, null, list).findViewById(R.id.tv_jmsdk_quxiao).performClick();
            confirm();
            SocialServer.waitFor(() -> s.state().getAsJsonArray("follows").size() == 3);

            Activity fans = Robolectric.buildActivity(JMSDK_Activity_Follow_To_Me.class).setup().get();
            ListView fansList = (ListView) fans.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> fansList.getAdapter().getCount() == 2);
            assertEquals("陈晨", name(fansList, 0));
            ((EditText) fans.findViewById(R.id.etSearch)).setText("城东");
            assertEquals(1, fansList.getAdapter().getCount());
        }
    }

    @Test
    public void unfollowingTwoInARowTakesBothOff() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity mine = Robolectric.buildActivity(JMSDK_Activity_Mine_Follow.class).setup().get();
            ListView list = (ListView) mine.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 2);
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jmsdk_quxiao).performClick();
            confirm();
            SocialServer.waitFor(() -> s.state().getAsJsonArray("follows").size() == 3);
            list.getAdapter().getView(1, null, list).findViewById(R.id.tv_jmsdk_quxiao).performClick();
            confirm();
            SocialServer.waitFor(() -> s.state().getAsJsonArray("follows").size() == 2);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 0);
            assertEquals(0, list.getAdapter().getCount());
        }
    }

    @Test
    public void acceptedRequestMakesFriendsAndIsKeptInTheCache() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity wait = Robolectric.buildActivity(JMSDK_Activity_Wait_Accept.class).setup().get();
            ListView list = (ListView) wait.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("陈晨", name(list, 0));
            list.getAdapter().getView(0, null, list).findViewById(R.id.view_accept).performClick();
            confirm();
            SocialServer.waitFor(() -> s.state().getAsJsonArray("friends").size() == 2);
            SocialServer.waitFor(() -> "2".equals(JMSDKDBContactZSCGUtils.findAllContactData().get(0).getApply_state()));
            assertEquals("5", JMSDKDBContactZSCGUtils.findAllContactData().get(0).getFriendsUserId());
        }
    }

    @Test
    public void requestsComeFromTheCacheWhenTheServerIsDown() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity first = Robolectric.buildActivity(JMSDK_Activity_Wait_Accept.class).setup().get();
            ListView list = (ListView) first.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 1);
            s.state().getAsJsonArray("applies").remove(0);    // the server now answers an empty list
            Activity again = Robolectric.buildActivity(JMSDK_Activity_Wait_Accept.class).setup().get();
            ListView cached = (ListView) again.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> cached.getAdapter().getCount() == 1);
            assertEquals("陈晨", name(cached, 0));
        }
    }

    @Test
    public void tagSearchFindsPeopleToFollowAndAskAsFriends() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Activity search = Robolectric.buildActivity(JMSDK_Activity_Search.class).setup().get();
            EditText words = (EditText) search.findViewById(R.id.jmsdk_search_hint);
            words.setText("读书");
            words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Intent toResult = shadowOf(search).getNextStartedActivity();
            assertEquals(JMSDK_Activity_Search_Result.class.getName(), toResult.getComponent().getClassName());

            Activity result = Robolectric.buildActivity(JMSDK_Activity_Search_Result.class, toResult).setup().get();
            ListView list = (ListView) result.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("陈晨", name(list, 0));
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.tv_jmsdk_addfollow).performClick();
            confirm();
            SocialServer.waitFor(() -> s.state().getAsJsonArray("follows").size() == 5);
            row.findViewById(R.id.tv_jmsdk_addfriend).performClick();
            Intent toValidate = shadowOf(result).getNextStartedActivity();
            assertEquals(JMSDK_Friends_Validate.class.getName(), toValidate.getComponent().getClassName());
            Activity validate = Robolectric.buildActivity(JMSDK_Friends_Validate.class, toValidate).setup().get();
            ((EditText) validate.findViewById(R.id.et_check_msg)).setText("我是林晓");
            validate.findViewById(R.id.tv_send_apply).performClick();
            SocialServer.waitFor(validate::isFinishing);
            assertEquals("我是林晓", s.state().getAsJsonArray("applies").get(1).getAsJsonObject().get("checkMsg").getAsString());
        }
    }

    @Test
    public void aFollowedSearchHitStaysFollowedWhenItsRowIsBoundAgain() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            Intent toResult = new Intent(RuntimeEnvironment.getApplication(), JMSDK_Activity_Search_Result.class).putExtra("tag", "读书");
            Activity result = Robolectric.buildActivity(JMSDK_Activity_Search_Result.class, toResult).setup().get();
            ListView list = (ListView) result.findViewById(R.id.xListView);
            SocialServer.waitFor(() -> list.getAdapter().getCount() == 1);
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jmsdk_addfollow).performClick();
            confirm();
            SocialServer.waitFor(() -> "已关注".equals(follow(list)));
            assertEquals("已关注", follow(list));
        }
    }

    private static String follow(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_jmsdk_addfollow)).getText().toString();
    }

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_jmsdk_username)).getText().toString();
    }

    private static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
