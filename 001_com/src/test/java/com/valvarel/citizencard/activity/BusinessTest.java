package com.valvarel.citizencard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.valvarel.citizencard.CitizenApplication;
import com.valvarel.citizencard.R;
import com.valvarel.citizencard.bean.CitizenBusinessDetailsList;
import com.valvarel.teltetra.SocialServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** Service outlets (ServiceType 1) and merchant offers (2) on a list and a map, and directions. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    /** 101 m west of the outlet on 人民路, the nearest. */
    private static final double LAT = 31.3856, LON = 120.9828;

    private CitizenCardServer server;
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = CitizenCardServer.start(0, CitizenCardServer.loadData());
        JMSDKAPIConfigure.setServer(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        standAt(LAT, LON);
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

    /** The phone's fix, which the app also holds from an earlier screen. */
    private static void standAt(double lat, double lon) {
        LocationClient.setDevicePosition(lat + "," + lon);
        CitizenApplication.getInstance().setLocations(new LatLng(lat, lon));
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

    /** Runs the main looper until the condition holds (10 s at most); with the clock still when asked. */
    private static void waitFor(boolean clockStill, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            if (clockStill) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.xListView);
    }

    /** The rows the list holds (the list view counts them only once laid out). */
    private static int count(Activity a) {
        return rows(a).getAdapter().getCount();
    }

    private static CitizenBusinessDetailsList.ApiResultBean row(Activity a, int i) {
        return (CitizenBusinessDetailsList.ApiResultBean) rows(a).getAdapter().getItem(i);
    }

    private static boolean empty(Activity a) {
        return a.findViewById(R.id.app_loading_no_data).getVisibility() == View.VISIBLE;
    }

    /** site/list asked before the list in front opened. */
    private int before;

    /** Waits for the answer to the n-th site/list of the list in front. */
    private void listed(Activity a, int n) throws Exception {
        waitFor(false, () -> server.hits("site/list") == before + n && (count(a) > 0 || empty(a)));
    }

    /** The list as the home tile opens it, once the map has moved to the fix and asked again. */
    private Citizen_Activity_Business_Details list(String serviceType) throws Exception {
        before = server.hits("site/list");
        Citizen_Activity_Business_Details d = start(Citizen_Activity_Business_Details.class,
                new Intent().putExtra("ServiceType", serviceType));
        // The first page comes before the map ends its move (the clock still), then the second.
        waitFor(true, () -> count(d) > 0 || empty(d));
        listed(d, 2);
        // the drop-downs' conditions are answered when the first tab names its first entry
        TextView first = (TextView) d.findViewById("1".equals(serviceType) ? R.id.tv_city_tatol_service : R.id.txt_tatol_type);
        waitFor(true, () -> first.getText().length() > 0);
        return d;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pullUp(Activity a) throws Exception {
        View sv = a.findViewById(R.id.sv_pull_to_refresh);
        waitFor(false, () -> rows(a).getHeight() > sv.getHeight());
        ((com.handmark.pulltorefresh.library.PullToRefreshScrollView) sv).getRefreshableView().scrollTo(0, rows(a).getHeight());
        SocialServer.drag(sv, -300);
    }

    @Test
    public void nearestFirstOnTheListAndTheMapThenPagedOn() throws Exception {
        String[] nearest = {"市民卡服务网点（人民路）", "人民面馆"};
        int[] all = {24, 22};
        for (int type = 1; type <= 2; type++) {
            Citizen_Activity_Business_Details d = list("" + type);
            assertEquals(20, count(d));
            assertEquals(nearest[type - 1], row(d, 0).getName());
            for (int i = 1; i < 20; i++) {
                assertTrue(Double.parseDouble(row(d, i - 1).getLength()) <= Double.parseDouble(row(d, i).getLength()));
            }
            pullUp(d);
            listed(d, 3);
            waitFor(false, () -> count(d) > 20);
            assertEquals(all[type - 1], count(d));
            ShadowToast.reset();
            pullUp(d);
            waitFor(false, () -> "无更多数据了".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(all[type - 1], count(d));
        }
    }

    @Test
    public void theMapShowsTheOutletsAroundTheFixAndOpensDirectionsToOneTapped() throws Exception {
        Citizen_Activity_Business_Details d = list("1");
        d.findViewById(R.id.view_city_map).performClick();
        MapView map = (MapView) d.findViewById(R.id.main_map_deails);
        waitFor(false, () -> map.isShown() && map.getWidth() > 0);
        assertEquals(LAT, map.getMap().getMapStatus().target.latitude, 1e-6);
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(31.3856, 120.983866));
        assertTrue(p.x > map.getWidth() / 2 + 80 && p.x < map.getWidth());
        tap(map, p.x, p.y);
        Intent directions = shadowOf(d).getNextStartedActivity();
        assertEquals(Citizen_Activity_Network_Navigation.class.getName(), directions.getComponent().getClassName());
        assertEquals("人民路10号", directions.getStringExtra("address"));
    }

    private static List<String> texts(Activity a) {
        return SocialServer.texts(a.getWindow().getDecorView());
    }

    @Test
    public void narrowedByAConditionThenAnOutletsDirectionsOrAMerchantsDetail() throws Exception {
        // Outlets: the 昆通卡售后 service (3rd of the drop-down).
        Citizen_Activity_Business_Details outlets = list("1");
        outlets.findViewById(R.id.view_city_tatol_service).performClick();
        ListView drop = (ListView) outlets.findViewById(R.id.list_dwon_seleted);
        assertEquals(4, drop.getCount());
        drop.performItemClick(drop, 2, 2);
        listed(outlets, 3);
        assertEquals("昆通卡售后", ((TextView) outlets.findViewById(R.id.tv_city_tatol_service)).getText().toString());
        assertEquals(14, count(outlets));
        for (int i = 0; i < 14; i++) {
            assertTrue(row(outlets, i).getTypeName().contains("昆通卡售后"));
        }
        rows(outlets).performItemClick(rows(outlets), 0, 0);
        Intent directions = shadowOf(outlets).getNextStartedActivity();
        assertEquals(Citizen_Activity_Network_Navigation.class.getName(), directions.getComponent().getClassName());
        assertEquals(row(outlets, 0).getAddress(), directions.getStringExtra("address"));

        // Merchants: 餐饮美食 (2nd seller type), then the nearest one's detail: call, share, directions.
        Citizen_Activity_Business_Details merchants = list("2");
        merchants.findViewById(R.id.txt_tatol_type).performClick();
        ListView sellers = (ListView) merchants.findViewById(R.id.list_dwon_seleted);
        sellers.performItemClick(sellers, 1, 1);
        listed(merchants, 3);
        assertEquals(8, count(merchants));
        assertEquals("人民面馆", row(merchants, 0).getName());
        assertEquals("餐饮美食", row(merchants, 7).getTypeName());
        rows(merchants).performItemClick(rows(merchants), 0, 0);
        Activity_Service_Sattion_Navigation detail = next(merchants, Activity_Service_Sattion_Navigation.class);
        waitFor(false, () -> texts(detail).contains("0.25km"));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(java.util.Arrays.asList("人民面馆", "人民路20号",
                "刷市民卡9折，积分可兑换", "本店支持市民卡刷卡消费。")));
        detail.findViewById(R.id.view_tel_phone).performClick();
        android.app.AlertDialog call = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("呼叫:0512-57880001", shadowOf(call).getMessage().toString());
        call.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0512-57880001", dial.getDataString());
        int shared = cn.sharesdk.onekeyshare.OnekeyShare.records().size();
        detail.findViewById(R.id.nav_icon_share).performClick();
        assertEquals(shared + 1, cn.sharesdk.onekeyshare.OnekeyShare.records().size());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.view_navigation).performClick();
        Intent route = shadowOf(detail).getNextStartedActivity();
        assertEquals(Citizen_Activity_Network_Navigation.class.getName(), route.getComponent().getClassName());
        assertEquals("31.387328", route.getStringExtra("latitude"));
    }

    /** Searches the list in front for the key on the search screen it opens; n: that list's site/list once answered. */
    private void search(Citizen_Activity_Business_Details d, String key, boolean pick, int n) throws Exception {
        d.findViewById(R.id.view_search_navation).performClick();
        Intent ask = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(d.getIntent().getStringExtra("ServiceType"), ask.getStringExtra("category"));
        Citizen_Activity_Business_Search search = start(Citizen_Activity_Business_Search.class, ask);
        ((EditText) search.findViewById(R.id.et_search)).setText(key);
        ListView found = (ListView) search.findViewById(R.id.list_search_info);
        if (pick) {
            waitFor(false, () -> found.getAdapter().getCount() == 1);
            found.performItemClick(found, 0, 0);
        } else {
            search.findViewById(R.id.tv_search).performClick();
        }
        shadowOf(d).receiveResult(ask, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        listed(d, n);
    }

    @Test
    public void searchedByAKeyOnTheSearchScreen() throws Exception {
        String[][] cases = {{"1", "前进", "市民卡服务网点（前进路）"}, {"2", "咖啡", "萧林咖啡"}};
        for (String[] c : cases) {
            Citizen_Activity_Business_Details d = list(c[0]);
            // The search screen's own site/list for the names, then the list's with the name picked.
            search(d, c[1], true, 4);
            assertEquals(c[2], ((TextView) d.findViewById(R.id.etSearch)).getText().toString());
            assertEquals(1, count(d));
            assertEquals(c[2], row(d, 0).getName());
        }
    }

    @Test
    public void anEmptySearchAndAPlaceFarFromEveryOutletShowTheEmptyState() throws Exception {
        Citizen_Activity_Business_Details d = list("2");
        search(d, "不存在", false, 4);
        assertTrue(empty(d));
        assertEquals(0, count(d));

        standAt(39.9042, 116.4074);
        Citizen_Activity_Business_Details far = list("1");
        assertTrue(empty(far));
        assertEquals(0, count(far));
    }

    @Test
    public void directionsByWalkingTransitAndDrivingOverTheDistanceBetweenTheTwoPoints() throws Exception {
        Citizen_Activity_Business_Details d = list("1");
        Citizen_Activity_Network_Navigation nav = null;
        int[] metres = new int[2];
        for (int i : new int[]{0, 1}) {
            // The nearest outlet (101 m away), then the 4th (1241 m).
            rows(d).performItemClick(rows(d), i * 3, i * 3);
            Citizen_Activity_Network_Navigation n = next(d, Citizen_Activity_Network_Navigation.class);
            waitFor(false, () -> n.route instanceof com.baidu.mapapi.search.route.WalkingRouteLine);
            metres[i] = n.route.getDistance();
            int walking = n.route.getDuration();
            n.findViewById(R.id.tv_bus_walk).performClick();
            waitFor(false, () -> n.route instanceof com.baidu.mapapi.search.route.TransitRouteLine);
            assertEquals(metres[i], n.route.getDistance());
            int transit = n.route.getDuration();
            n.findViewById(R.id.tv_bus_drive).performClick();
            waitFor(false, () -> n.route instanceof com.baidu.mapapi.search.route.DrivingRouteLine);
            assertEquals(metres[i], n.route.getDistance());
            assertTrue(walking > transit && transit > n.route.getDuration());
            nav = n;
        }
        assertEquals(101, metres[0], 2);
        assertEquals(1241, metres[1], 5);
        // No map app is installed for the hand-off.
        nav.findViewById(R.id.rela_navigation).performClick();
        android.widget.PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.baidu_map).performClick();
        assertEquals("您的手机未安装百度地图...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directionsTappedBeforeTheDetailLoadsStillShowARoute() throws Exception {
        // The detail screen sends its coordinates as empty strings until its details are in.
        Intent early = new Intent(RuntimeEnvironment.getApplication(), Citizen_Activity_Network_Navigation.class)
                .putExtra("longitude", "").putExtra("latitude", "").putExtra("address", "");
        Citizen_Activity_Network_Navigation n = start(Citizen_Activity_Network_Navigation.class, early);
        waitFor(false, () -> n.route instanceof com.baidu.mapapi.search.route.WalkingRouteLine);
        assertTrue(n.route.getDistance() > 0);
    }

    /** The map's move ends (as after the user's pan) with the fix at its centre, at the zoom given. */
    private static void moved(MapView map, float zoom) {
        map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(LAT, LON)).zoom(zoom).build()));
    }

    @Test
    public void twoMovesBeforeEitherAnswerListTheOutletsOnce() throws Exception {
        Citizen_Activity_Business_Details d = list("1");
        MapView map = (MapView) d.findViewById(R.id.main_map_deails);
        moved(map, 17);
        moved(map, 18);
        AppCalls.settle();
        assertEquals(20, count(d));
    }

    @Test
    public void anOutletTappedBeforeTheMovedMapsAnswerIsNoCrash() throws Exception {
        Citizen_Activity_Business_Details d = list("1");
        d.findViewById(R.id.view_city_map).performClick();
        MapView map = (MapView) d.findViewById(R.id.main_map_deails);
        waitFor(false, () -> map.isShown() && map.getWidth() > 0);
        moved(map, 18);
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(31.3856, 120.983866));
        tap(map, p.x, p.y);
        AppCalls.settle();
        assertEquals(20, count(d));
    }

    @Test
    public void aServerErrorOnTheListLeavesNoLoadingDialog() throws Exception {
        Citizen_Activity_Business_Details d = list("1");
        // From here the server answers every path with 404.
        JMSDKAPIConfigure.setServer(server.baseUrl() + "down/");
        d.findViewById(R.id.view_search).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(false, () -> server.hits("down/site/list") == 1);
        AppCalls.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
