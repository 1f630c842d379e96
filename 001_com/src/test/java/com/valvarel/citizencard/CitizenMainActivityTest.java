package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenWebviewActivity;
import com.valvarel.citizencard.activity.CitizenX5WebViewActivity;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.google.gson.JsonObject;
import com.ycbjie.ycupdatelib.UpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.citizencard.CitizenCardServer;
import teststeps.AppCalls;

import java.util.List;

/** The home screen fed by the stand-in citizen card server. */
@RunWith(RobolectricTestRunner.class)
public class CitizenMainActivityTest {

    @Test
    public void startShowsBannerNoticesModulesAndNewsFromTheServer() throws Exception {
        try (HomeScreen home = new HomeScreen()) {
            AppCalls.settle(); // the notices come in their own calls
            List<String> texts = HomeScreen.texts(home.activity.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("系统升级维护通知") || texts.contains("市民卡服务网点春节营业时间调整"));
            assertEquals(3, home.news().getCount());
            assertTrue(texts.contains("市民卡新增公交扫码乘车"));
            GridView firstPage = (GridView) ((ViewPager) home.activity.findViewById(R.id.citizen_viewpager)).getChildAt(0);
            assertEquals(8, firstPage.getAdapter().getCount());
            assertTrue(texts.contains("校园一卡通"));
            ViewGroup banner = (ViewGroup) home.activity.getSupportFragmentManager()
                    .findFragmentById(R.id.citizen_main_viewpager).getView();
            // Two banners, with a copy of each end for the wrap-round.
            assertEquals(4, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
            assertEquals("未登录", ((TextView) home.activity.findViewById(R.id.citizen_username)).getText().toString());
        }
    }

    @Test
    public void pullingDownAsksTheServerAgain() throws Exception {
        try (HomeScreen home = new HomeScreen()) {
            AppCalls.settle(); // the notices come in their own calls
            final int news = home.server.hits("citicard/notice/default");
            final int banners = home.server.hits("banner/list");
            View refresh = home.activity.findViewById(R.id.citizen_main_scrollview);
            long t = SystemClock.uptimeMillis();
            float x = refresh.getWidth() / 2f;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 150, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 450, 0));
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 450, 0));
            HomeScreen.waitFor(() -> home.server.hits("banner/list") > banners
                    && home.server.hits("citicard/notice/default") > news);
            assertEquals(news + 1, home.server.hits("citicard/notice/default"));
            assertEquals(banners + 1, home.server.hits("banner/list"));
        }
    }

    @Test
    public void tappingANewsItemOpensItsPage() throws Exception {
        try (HomeScreen home = new HomeScreen()) {
            home.news().performItemClick(home.news().getChildAt(1), 1, 1);
            Intent next = shadowOf(home.activity).getNextStartedActivity();
            assertEquals(CitizenWebviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(102, next.getIntExtra("id", 0));
            CitizenWebviewActivity page = Robolectric.buildActivity(CitizenWebviewActivity.class, next).setup().get();
            WebView web = (WebView) page.findViewById(R.id.citizen_webview);
            assertEquals(home.server.baseUrl() + "citicard/notice/page?id=102", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void tappingABannerOpensItsLinkAndAHashBannerNothing() throws Exception {
        try (HomeScreen home = new HomeScreen()) {
            ViewGroup fragment = (ViewGroup) home.activity.getSupportFragmentManager()
                    .findFragmentById(R.id.citizen_main_viewpager).getView();
            ViewGroup pages = (ViewGroup) fragment.getChildAt(0);
            // Pages: copy of banner 2, banner 1, banner 2 ("#"), copy of banner 1.
            pages.getChildAt(1).performClick();
            Intent next = shadowOf(home.activity).getNextStartedActivity();
            assertEquals(CitizenX5WebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(home.server.baseUrl() + "citicard/notice/page?id=101", next.getStringExtra("link"));
            pages.getChildAt(2).performClick();
            pages.getChildAt(0).performClick();
            assertEquals(null, shadowOf(home.activity).getNextStartedActivity());
        }
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject data = CitizenCardServer.loadData();
        data.getAsJsonObject("version").addProperty("version", "69");
        try (HomeScreen home = new HomeScreen(data)) {
            HomeScreen.waitFor(() -> home.activity.getFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null);
            UpdateFragment update = (UpdateFragment) home.activity.getFragmentManager().findFragmentByTag(UpdateFragment.TAG);
            assertEquals("CitizenApk69.apk", update.apkFile().getName());
            TextView message = (TextView) update.getDialog().findViewById(android.R.id.message);
            assertEquals("修复已知问题", message.getText().toString());
        }
    }

    @Test
    public void theSameVersionOnTheServerOffersNoUpdate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        try (HomeScreen home = new HomeScreen()) {
            long end = System.currentTimeMillis() + 1500;
            HomeScreen.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(null, home.activity.getFragmentManager().findFragmentByTag(UpdateFragment.TAG));
        }
    }

    @Test
    public void aLoggedInCitizenSeesNamePointsAndFund() throws Exception {
        logIn();
        JsonObject data = CitizenCardServer.loadData();
        data.getAsJsonObject("sessions").addProperty("SESSION=s1", "13800000001");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", "SESSION=s1");
        try (HomeScreen home = new HomeScreen(data)) {
            HomeScreen.waitFor(() -> HomeScreen.texts(home.activity.getWindow().getDecorView()).contains("张三"));
            List<String> texts = HomeScreen.texts(home.activity.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("张三", "120", "35.50")));
            assertEquals(null, shadowOf(home.activity).getNextStartedActivity());
        }
    }

    @Test
    public void aSessionTheServerRefusesLogsTheUserOut() throws Exception {
        logIn();
        try (HomeScreen home = new HomeScreen()) {
            HomeScreen.waitFor(() -> home.server.hits("user/detail") > 0 && CitizenUserManager.getUserInfo(home.activity) == null);
            assertEquals(null, CitizenUserManager.getUserInfo(home.activity));
            assertEquals("未登录", ((TextView) home.activity.findViewById(R.id.citizen_username)).getText().toString());
            assertEquals(CitizenLoginActivity.class.getName(),
                    shadowOf(home.activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static void logIn() {
        CitizenLoginInfoBean user = new com.google.gson.Gson().fromJson("{\"retCode\":\"0000\",\"apiResult\":"
                + "{\"nickName\":\"张三\",\"points\":\"120\",\"fund\":\"35.50\"}}", CitizenLoginInfoBean.class);
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }
}
