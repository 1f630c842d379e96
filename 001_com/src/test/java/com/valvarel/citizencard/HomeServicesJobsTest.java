package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.http.API;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** My home services: the home's service row, "更多" adding and removing services. */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesJobsTest {

    private static long lastTap;

    /** Taps the service row's "更多" cell, more than the home's double-tap guard (0.5 s) after the last tap. */
    private static void tapMore(GridView services) throws Exception {
        HomeScreen.waitFor(() -> System.currentTimeMillis() - lastTap > 600);
        int last = services.getAdapter().getCount() - 1;
        services.performItemClick(services.getChildAt(last), last, 0);
        lastTap = System.currentTimeMillis();
    }

    /** The citizen's session on the server and in the app, before the home starts. */
    private static JsonObject loggedIn(String session) throws Exception {
        JsonObject data = CitizenCardServer.loadData();
        data.getAsJsonObject("sessions").addProperty(session, "13800000001");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", session);
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"retCode\":\"0000\",\"apiResult\":" + data.getAsJsonArray("users").get(0) + "}", CitizenLoginInfoBean.class));
        return data;
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount() - 1; i++) {
            out.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.citizen_home_grid1_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void moreAddsAndRemovesServicesAndTheHomeKeepsThemAfterARestart() throws Exception {
        try (HomeScreen home = new HomeScreen(loggedIn("SESSION=h1"))) {
            GridView services = (GridView) home.activity.findViewById(R.id.citizen_main_grid_more1);
            HomeScreen.waitFor(() -> services.getAdapter() != null);
            assertEquals("[社保查询, 公积金查询, 违章查询]", names(services).toString());

            tapMore(services);
            ShadowActivity.IntentForResult open = shadowOf(home.activity).getNextStartedActivityForResult();
            assertEquals(API.ServiceSuccessCode, open.requestCode);
            ActivityController<CitizenMainMoreActivity> more = Robolectric.buildActivity(CitizenMainMoreActivity.class, open.intent).setup();
            GridView all = (GridView) more.get().findViewById(R.id.citizen_main_grid_more);
            HomeScreen.waitFor(() -> all.getAdapter() != null);
            all.performItemClick(null, 4, 4);
            HomeScreen.waitFor(() -> home.server.hits("customservice/update") == 1
                    && all.getAdapter().getView(4, null, all).findViewById(R.id.citizen_home_grid1more_added).getVisibility() == View.VISIBLE);
            all.performItemClick(null, 0, 0);
            HomeScreen.waitFor(() -> home.server.hits("customservice/update") == 2
                    && all.getAdapter().getView(0, null, all).findViewById(R.id.citizen_home_grid1more_add).getVisibility() == View.VISIBLE);
            more.get().findViewById(R.id.ctizen_top_back).performClick();
            shadowOf(home.activity).receiveResult(open.intent, shadowOf(more.get()).getResultCode(), null);
            HomeScreen.waitFor(() -> names(services).contains("医院挂号"));
            assertEquals("[公积金查询, 违章查询, 医院挂号]", names(services).toString());
            more.destroy();

            ActivityController<CitizenMainActivity> again = Robolectric.buildActivity(CitizenMainActivity.class).setup();
            GridView saved = (GridView) again.get().findViewById(R.id.citizen_main_grid_more1);
            HomeScreen.waitFor(() -> saved.getAdapter() != null);
            assertEquals("[公积金查询, 违章查询, 医院挂号]", names(saved).toString());
            AppCalls.settle();
            again.pause().stop().destroy();
        }
    }

    @Test
    public void nobodyLoggedInSeesTheDefaultServicesAndMoreAsksForALogin() throws Exception {
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), null);
        try (HomeScreen home = new HomeScreen()) {
            GridView services = (GridView) home.activity.findViewById(R.id.citizen_main_grid_more1);
            HomeScreen.waitFor(() -> services.getAdapter() != null);
            assertEquals("[社保查询, 公积金查询, 违章查询]", names(services).toString());
            tapMore(services);
            Intent next = shadowOf(home.activity).getNextStartedActivity();
            assertEquals(CitizenLoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void aSessionTheServerRefusesSendsMoreToTheLoginAndForgetsTheCitizen() throws Exception {
        JsonObject data = loggedIn("SESSION=h2");
        try (HomeScreen home = new HomeScreen(data)) {
            data.getAsJsonObject("sessions").remove("SESSION=h2");
            ActivityController<CitizenMainMoreActivity> more = Robolectric.buildActivity(CitizenMainMoreActivity.class).setup();
            HomeScreen.waitFor(() -> more.get().isFinishing());
            assertEquals(CitizenLoginActivity.class.getName(),
                    shadowOf(more.get()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(null, CitizenUserManager.getUserInfo(RuntimeEnvironment.getApplication()));
            more.destroy();
        }
    }
}
