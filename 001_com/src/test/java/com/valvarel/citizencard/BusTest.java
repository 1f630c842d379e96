package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.bus.BusAddressChangeActivity;
import com.valvarel.citizencard.activity.bus.BusHomeActivity;
import com.valvarel.citizencard.activity.bus.BusLineInfo;
import com.valvarel.citizencard.activity.bus.BusLinePlanActivity;
import com.valvarel.citizencard.activity.bus.BusLinePlanDetailsActivity;
import com.valvarel.citizencard.activity.bus.BusSearchActivity;
import com.valvarel.citizencard.activity.bus.MyCollStationActivity;
import com.valvarel.citizencard.activity.bus.NearbyLinesActivity;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.fragment.BusNearbyStationFragment;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.util.Whole;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** The bus screens against the stand-in server's bus paths. */
@RunWith(RobolectricTestRunner.class)
public class BusTest {

    private CitizenCardServer server;
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        JsonObject data = CitizenCardServer.loadData();
        data.getAsJsonObject("sessions").addProperty("SESSION=s1", "13800000001");
        server = CitizenCardServer.start(0, data);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        AppCalls.settle();
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        LocationClient.setDevicePosition(null);
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private static void logIn() {
        CitizenLoginInfoBean user = new com.google.gson.Gson().fromJson("{\"retCode\":\"0000\",\"apiResult\":"
                + "{\"nickName\":\"张三\"}}", CitizenLoginInfoBean.class);
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", "SESSION=s1");
    }

    private static List<String> texts(Activity a) {
        return HomeScreen.texts(a.getWindow().getDecorView());
    }

    private static ListView list(Activity a, int id) {
        android.view.View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    @Test
    public void nearbyStationsOfTheFixThenTheLinesAtOne() throws Exception {
        LocationClient.setDevicePosition("31.3906,120.9866,人民路,1号,苏州市");
        BusHomeActivity home = start(BusHomeActivity.class, new Intent());
        ListView stations = list(home, R.id.lv_nearby_station);
        HomeScreen.waitFor(() -> stations.getCount() > 0);
        assertTrue(texts(home).contains("人民路1号"));
        // Nearest first, within 600 m.
        assertEquals("市民广场", ((NearbyStationInfoView) () -> stations.getAdapter().getItem(0)).name());
        assertEquals(3, stations.getCount());
        stations.performItemClick(stations.getChildAt(0), 0, 0);
        NearbyLinesActivity lines = next(home, NearbyLinesActivity.class);
        ListView rows = list(lines, R.id.lv_nearby_lines);
        HomeScreen.waitFor(() -> rows.getCount() > 0);
        // 1路 up: the bus at the 2nd stop is one stop away; 1路 down: none before; 2路 up: at the station.
        List<String> t = texts(lines);
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("1路", "人民路口", "1站", "图书馆", "等待发车", "站内")));
        assertEquals(4, rows.getCount());
    }

    /** A station list item's name (the adapter's items are the app's beans). */
    interface NearbyStationInfoView {
        Object item();

        default String name() {
            return ((com.valvarel.citizencard.bean.bus.NearbyStationInfo) item()).getStationName();
        }
    }

    @Test
    public void relocatingShowsAndOpensTheNewPlacesStations() throws Exception {
        LocationClient.setDevicePosition("31.3906,120.9866,人民路,1号,苏州市");
        BusHomeActivity home = start(BusHomeActivity.class, new Intent());
        ListView stations = list(home, R.id.lv_nearby_station);
        HomeScreen.waitFor(() -> stations.getCount() > 0);
        LocationClient.setDevicePosition("31.4049,121.0049,园区路,8号,苏州市");
        home.findViewById(R.id.ll_reLocation).performClick();
        HomeScreen.waitFor(() -> stations.getCount() == 1);
        assertTrue(texts(home).toString(), texts(home).contains("工业园"));
        stations.performItemClick(stations.getChildAt(0), 0, 0);
        assertEquals("工业园", shadowOf(home).getNextStartedActivity().getStringExtra("stationName"));
    }

    @Test
    public void searchALineSaveAStationAndSeeItInMySavedLines() throws Exception {
        logIn();
        BusSearchActivity search = start(BusSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchInput)).setText("2路");
        ListView lines = list(search, R.id.busLineListView);
        HomeScreen.waitFor(() -> lines.getCount() == 1);
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        BusLineInfo line = next(search, BusLineInfo.class);
        ListView stops = list(line, R.id.busLineInfoList);
        HomeScreen.waitFor(() -> stops.getCount() == 5);
        assertTrue(texts(line).containsAll(java.util.Arrays.asList("2路", "图书馆", "工业园", "苏E·2001", "已到站")));
        // Row 2 (after the list's header row) is 市民广场.
        stops.performItemClick(stops.getChildAt(2), 2, 2);
        // the saved list opens once the save's answer is handled: its com.citizen.coll broadcast
        // would otherwise reach that list and reload it under the test
        HomeScreen.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.citizen.coll".equals(i.getAction())));
        MyCollStationActivity mine = start(MyCollStationActivity.class, new Intent());
        ListView saved = list(mine, R.id.mainSearchList);
        HomeScreen.waitFor(() -> saved.getCount() == 1);
        // The bus at 2路's 2nd stop (市民广场) is there.
        assertTrue(texts(mine).toString(), texts(mine).containsAll(java.util.Arrays.asList("2路", "市民广场", "站内")));
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals("102", open.getStringExtra("lineId"));
        assertEquals(BusLineInfo.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void savingAStationLoggedOutOpensTheLogin() throws Exception {
        Intent intent = new Intent().putExtra("lineId", "101").putExtra("lineName", "1路").putExtra("upDown", 1);
        BusLineInfo line = start(BusLineInfo.class, intent);
        ListView stops = list(line, R.id.busLineInfoList);
        HomeScreen.waitFor(() -> stops.getCount() == 7);
        // Direction 1 runs the line backwards.
        assertEquals("中心医院", ((android.widget.TextView) line.findViewById(R.id.busLineStartStation)).getText().toString());
        stops.performItemClick(stops.getChildAt(1), 1, 1);
        HomeScreen.waitFor(() -> shadowOf(line).peekNextStartedActivity() != null);
        assertEquals(CitizenLoginActivity.class.getName(), shadowOf(line).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNearbyPageResumedOffscreenLoadsWhenSwipedTo() throws Exception {
        logIn();
        FragmentActivity pager = start(FragmentActivity.class, new Intent());
        BusNearbyStationFragment page = new BusNearbyStationFragment();
        page.setUserVisibleHint(false); // as a pager adds a page beside the shown one
        pager.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppCalls.settle();
        assertEquals(0, server.hits("bus/coll/list"));
        page.setUserVisibleHint(true); // as the pager does on the swipe to it
        HomeScreen.waitFor(() -> server.hits("bus/coll/list") > 0);
        assertEquals(1, server.hits("bus/coll/list"));
    }

    @Test
    public void planATransferBetweenTwoPlaces() throws Exception {
        BusAddressChangeActivity places = start(BusAddressChangeActivity.class, new Intent().putExtra("endAddress", "工业园"));
        Whole.startStation = "体育中心";
        places.findViewById(R.id.busAddressChangeSearch).performClick();
        BusLinePlanActivity plans = next(places, BusLinePlanActivity.class);
        ListView list = list(plans, R.id.busLinePlanList);
        HomeScreen.waitFor(() -> list.getCount() > 0);
        // No line runs straight there: 1路 then 2路 at 图书馆 (4 stops) comes first of five.
        assertEquals(5, list.getCount());
        assertTrue(texts(plans).toString(), texts(plans).contains("1路→2路 共4站 换乘1次"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        BusLinePlanDetailsActivity details = next(plans, BusLinePlanDetailsActivity.class);
        assertTrue(texts(details).toString(), texts(details).containsAll(java.util.Arrays.asList("1路", "2路", "体育中心", "1站", "图书馆")));
    }
}
