package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarel.citizencard.activity.CitizenCustomCardActivity;
import com.valvarel.citizencard.activity.CitizenLoginActivity;
import com.valvarel.citizencard.activity.CitizenNewsActivity;
import com.valvarel.citizencard.activity.CitizenQueryPublicCardNewActivity;
import com.valvarel.citizencard.activity.CitizenQueryResulNewtActivity;
import com.valvarel.citizencard.activity.CitizenX5WebViewActivity;
import com.valvarel.citizencard.activity.Citizen_Activity_Business_Details;
import com.valvarel.citizencard.activity.Citizen_Activity_Public_Enter;
import com.valvarel.citizencard.activity.Citizen_Activity_StuCards;
import com.valvarel.citizencard.activity.bus.BusHomeActivity;
import com.valvarel.citizencard.activity.buscard.CitizenBusCardHomeActivity;
import com.valvarel.citizencard.activity.buscard.ShowBusFfanQrCodeActivity;
import com.valvarel.citizencard.activity.goods.CitizenGoodsTodayActivity;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.http.JMSDKAPI;
import com.valvarel.teltetra.utils.JMSDKUserManager;
import com.valvarel.zxing.activity.BarCodeTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;

/** The home's module tiles, the screens they open and the entry hubs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesJobsTest {

    private static long lastTap;

    /** Taps the home tile of that name, more than the tiles' double-tap guard (0.5 s) after the last tap. */
    private static void tapTile(Activity home, String name) throws Exception {
        HomeScreen.waitFor(() -> System.currentTimeMillis() - lastTap > 600);
        ViewPager pager = (ViewPager) home.findViewById(R.id.citizen_viewpager);
        for (int p = 0; p < pager.getChildCount(); p++) {
            GridView grid = (GridView) pager.getChildAt(p);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                View tile = grid.getAdapter().getView(i, null, grid);
                if (name.equals(((TextView) tile.findViewById(R.id.citizen_home_grid1_name)).getText().toString())) {
                    tile.findViewById(R.id.citizen_home_grid1_logo).performClick();
                    lastTap = System.currentTimeMillis();
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The screen the last tap started, once it is started. */
    private static Intent started(Activity home) throws Exception {
        HomeScreen.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The screen a tile opens, started as the app starts it (it must come up). */
    private static Intent open(Activity home, String tile) throws Exception {
        tapTile(home, tile);
        Intent intent = started(home);
        if (intent.getComponent().getPackageName().equals(home.getPackageName())) {
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        }
        return intent;
    }

    private static String opened(Activity home, String tile) throws Exception {
        return open(home, tile).getComponent().getClassName();
    }

    /** Another app on the phone, with its label and launch screen. */
    private static void install(String pkg, String label, String launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName c = new ComponentName(pkg, launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(c, main);
    }

    private static String dialogText() {
        return String.join(" ", HomeScreen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** The home screen, once its tiles are there. */
    private static Activity home() throws Exception {
        Activity home = Robolectric.buildActivity(CitizenMainActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.citizen_viewpager);
        HomeScreen.waitFor(() -> pager.getChildCount() > 1);
        return home;
    }

    @Test
    public void tilesOpenBusNewsGoodsOutletsOffersAndSchoolCards() throws Exception {
        try (Server s = new Server()) {
            Activity home = home();
            assertEquals(BusHomeActivity.class.getName(), opened(home, "公交查询"));
            assertEquals(CitizenNewsActivity.class.getName(), opened(home, "公民资讯"));
            assertEquals(CitizenGoodsTodayActivity.class.getName(), opened(home, "今日特惠"));
            Intent outlets = open(home, "服务网点");
            assertEquals(Citizen_Activity_Business_Details.class.getName(), outlets.getComponent().getClassName());
            assertEquals("1", outlets.getStringExtra("ServiceType"));
            assertEquals("2", open(home, "商家优惠").getStringExtra("ServiceType"));
            assertEquals(Citizen_Activity_StuCards.class.getName(), opened(home, "校园一卡通"));
        }
    }

    @Test
    public void tilesForACitizenAskNobodyLoggedInToLogIn() throws Exception {
        try (Server s = new Server()) {
            Activity home = home();
            for (String tile : new String[]{"卡片定制", "市民卡充值", "电子公交", "商城"}) {
                assertEquals(tile, CitizenLoginActivity.class.getName(), opened(home, tile));
            }
        }
    }

    @Test
    public void eCardTileOpensTheRideCodeOrTheECardHomeByTheEnrolAnswer() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "shiminamid", "A202601050001");
            Activity home = home();
            assertEquals(ShowBusFfanQrCodeActivity.class.getName(), opened(home, "电子公交"));
            assertEquals("31048315000000012345", SharedPrefUtils.getString(home, "cardNo", ""));

            s.data.getAsJsonObject("sessions").addProperty("SESSION=t1", "13800000002");
            SharedPrefUtils.saveString(home, "mobile", "13800000002");
            tapTile(home, "电子公交");
            Intent ecardHome = started(home);
            assertEquals(CitizenBusCardHomeActivity.class.getName(), ecardHome.getComponent().getClassName());
            Robolectric.buildActivity(CitizenBusCardHomeActivity.class, ecardHome).setup();
            HomeScreen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("未开通电子公交卡", ShadowToast.getTextOfLatestToast());

            SharedPrefUtils.saveString(home, "shiminamid", "5001");
            assertEquals(CitizenLoginActivity.class.getName(), opened(home, "电子公交"));
        }
    }

    @Test
    public void rechargeAndWristbandTilesHandOffToTheirAppsOrOfferToInstallThem() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Activity home = home();
            tapTile(home, "市民卡充值");
            assertTrue(dialogText(), dialogText().contains("您还未安装云充值管理平台"));
            tapTile(home, "手环");
            assertTrue(dialogText(), dialogText().contains("您还未安装刷了么"));

            install("com.cylalix.ks", "云充值管理平台", "com.cylalix.ks.ui.EntryActivity");
            install("cn.com.cylalix.bleswiping", "刷了么", "cn.com.cylalix.bleswiping.ui.activity.SplashActivity");
            tapTile(home, "市民卡充值");
            Intent charge = started(home);
            assertEquals("com.cylalix.ks.ui.EntryActivity", charge.getComponent().getClassName());
            assertEquals("13800000001", charge.getStringExtra("mobileNumber"));
            assertEquals("cn.com.cylalix.bleswiping.ui.activity.SplashActivity", opened(home, "手环"));
        }
    }

    @Test
    public void mallAndCustomCardTilesOpenForTheCitizen() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            BindUserInfo member = new BindUserInfo();
            member.setAppMemberId("M20001");
            JMSDKUserManager.saveBindUserInfo(RuntimeEnvironment.getApplication(), member);
            JMSDKAPI.shopUrl = JMSDKAPIConfigure.shopUrl;
            Activity home = home();
            Intent mall = open(home, "商城");
            assertEquals(CitizenX5WebViewActivity.class.getName(), mall.getComponent().getClassName());
            assertEquals(s.server.baseUrl() + "shop/M20001", mall.getStringExtra("link"));
            assertEquals(CitizenCustomCardActivity.class.getName(), opened(home, "卡片定制"));
        }
    }

    @Test
    public void transactionsTileQueriesTheBoundCardOverTheDefaultMonths() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            Activity home = home();
            tapTile(home, "交易记录");
            CitizenQueryPublicCardNewActivity entry = Robolectric.buildActivity(CitizenQueryPublicCardNewActivity.class,
                    started(home)).setup().get();
            TextView card = (TextView) entry.findViewById(R.id.tv_query_card_no);
            HomeScreen.waitFor(() -> card.getText().length() > 0);
            assertEquals("2153000012345678", card.getText().toString());
            entry.findViewById(R.id.btn_query).performClick();
            HomeScreen.waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);   // after the card's balance
            Intent query = shadowOf(entry).getNextStartedActivity();
            CitizenQueryResulNewtActivity result = Robolectric.buildActivity(CitizenQueryResulNewtActivity.class, query).setup().get();
            ListView list = (ListView) result.findViewById(R.id.listview);
            HomeScreen.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            assertEquals(3, list.getAdapter().getCount());
            assertEquals("35.50", ((TextView) result.findViewById(R.id.tv_balance)).getText().toString());
            assertEquals("6.00", ((TextView) result.findViewById(R.id.tv_consumption)).getText().toString());
        }
    }

    @Test
    public void entryHubPagesOpenTheirScreens() throws Exception {
        try (Server s = new Server()) {
            Activity hub = Robolectric.buildActivity(Citizen_Activity_Public_Enter.class).setup().get();
            List<String> opened = new ArrayList<>();
            for (int page = 1; page <= 32; page++) {
                if (page == 22 || page == 23) {
                    continue;
                }
                hub.findViewById(hub.getResources().getIdentifier("btn_enter_page" + page, "id", hub.getPackageName())).performClick();
                Intent next = shadowOf(hub).getNextStartedActivity();
                opened.add(page + (next == null ? "" : "=" + next.getComponent().getShortClassName()));
            }
            assertEquals("[1=.CitizenMainActivity, 2, 3, 4=.activity.Citizen_Activity_Business_Details, "
                    + "5=.activity.Citizen_Activity_StuCards, 6=.activity.Citizen_Activity_Scan_error, "
                    + "7=.activity.Citizen_Activity_order_manager, 8, 9=.activity.CitizenBindingListActivity, "
                    + "10=.activity.CitizenQueryPublicCardActivity, 11=.activity.CitizenQueryResulNewtActivity, "
                    + "12=.activity.CitizenCardRechargeActivity, 13=.activity.Citizen_Activity_Logistics_info, "
                    + "14=.activity.CitizenNewsActivity, 15=.activity.CitizenNewsCollectionActivity, "
                    + "16=.activity.CitizenNewsSearchActivity, 17=.activity.CitizenNewsDetailActivity, 18, 19, 20, "
                    + "21=.activity.bus.MainBusActivity, 24, 25=.activity.CitizenAddressManageActivity, "
                    + "26=.activity.CitizenCreateAddressActivity, 27=.activity.CitizenLoginActivity, "
                    + "28=.activity.CitizenMessageActivity, 29=.activity.CitizenCustomCardActivity, "
                    + "30=.activity.CitizenCommitOrderActivity, 31=.activity.CitizenRegisterActivity, "
                    + "32=.activity.CitizenEditRegisterActivity]", opened.toString());

            hub.findViewById(R.id.btn_enter_page23).performClick();
            assertTrue(dialogText(), dialogText().contains("您还未安装刷了么"));
            install("cn.com.cylalix.bleswiping", "刷了么", "cn.com.cylalix.bleswiping.ui.activity.SplashActivity");
            hub.findViewById(R.id.btn_enter_page23).performClick();
            assertEquals("cn.com.cylalix.bleswiping.ui.activity.SplashActivity",
                    shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

            Activity test = Robolectric.buildActivity(ZswTestActivity.class).setup().get();
            test.findViewById(R.id.btn_zsw_scan).performClick();
            assertEquals(BarCodeTestActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
            test.findViewById(R.id.btn_zsw_st_cards).performClick();
            assertEquals(Citizen_Activity_StuCards.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
