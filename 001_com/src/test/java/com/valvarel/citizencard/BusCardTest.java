package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylalix.lib_qrcode_refund.QrCodeChargeSdk;
import com.example.demojiekou.OkhttpUtil;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvarel.citizencard.activity.bus.OpenBusLineInfo;
import com.valvarel.citizencard.activity.buscard.CitizenEleBusOrderDetail2Activity;
import com.valvarel.citizencard.activity.buscard.CitizenEleCardTransactionRecordActivity;
import com.valvarel.citizencard.activity.buscard.OpenBusLineSearchActivity;
import com.valvarel.citizencard.activity.buscard.ShowBusFfanQrCodeActivity;
import com.valvarel.citizencard.bean.CitizenLoginInfoBean;
import com.valvarel.citizencard.util.CitizenUserManager;
import com.valvarel.citizencard.util.SharedPrefUtils;
import com.valvarel.citizencard.view.FlowLayoutLine;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import lanvavik.tools.algorithmic.sm.SM2;
import standin.citizencard.CitizenCardServer;
import standin.qrcode.QrCodeServer;

import teststeps.AppCalls;

/** The e-card screens against the stand-in citizen card and QR code servers. */
@RunWith(RobolectricTestRunner.class)
public class BusCardTest {

    private CitizenCardServer server;
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        JsonObject data = CitizenCardServer.loadData();
        data.getAsJsonObject("sessions").addProperty("SESSION=s1", "13800000001");
        server = CitizenCardServer.start(0, data);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        CitizenLoginInfoBean user = new com.google.gson.Gson().fromJson("{\"retCode\":\"0000\",\"apiResult\":"
                + "{\"nickName\":\"张三\"}}", CitizenLoginInfoBean.class);
        CitizenUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "citizencookie", "SESSION=s1");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "mobile", "13800000001");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "cardNo", "31048315000000012345");
        SharedPrefUtils.saveString(RuntimeEnvironment.getApplication(), "shiminamid", "M0001");
    }

    @After
    public void stop() {
        AppCalls.settle();
        for (ActivityController<?> c : open) {
            c.pause().stop().destroy();
        }
        QrCodeChargeSdk.answerRefundsWith(false);
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        return c.get();
    }

    private static List<String> texts(Activity a) {
        return HomeScreen.texts(a.getWindow().getDecorView());
    }

    @Test
    public void rideCodeIsSignedFetchedAndDrawnWithTheBalance() throws Exception {
        SM2 sm2 = new SM2();
        AsymmetricCipherKeyPair pair = sm2.generateKeyPair();
        while (pair == null) {
            pair = sm2.generateKeyPair();
        }
        OkhttpUtil.JOININSTID = "J001";
        OkhttpUtil.SM2_PRIVATE_KEY = Hex.toHexString(((ECPrivateKeyParameters) pair.getPrivate()).getD().toByteArray());
        OkhttpUtil.SM2_PUBLIC_KEY = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(true));
        QrCodeServer qr = QrCodeServer.start(0, "J001", OkhttpUtil.SM2_PUBLIC_KEY);
        OkhttpUtil.QR_SERVER = qr.baseUrl();
        try {
            ShowBusFfanQrCodeActivity show = start(ShowBusFfanQrCodeActivity.class, new Intent());
            ImageView code = (ImageView) show.findViewById(R.id.img_request_code);
            android.graphics.drawable.Drawable placeholder = code.getDrawable(); // the layout's picture, until the code comes
            HomeScreen.waitFor(() -> code.getDrawable() != placeholder && code.getDrawable() instanceof BitmapDrawable
                    && "18.50".equals(((TextView) show.findViewById(R.id.tv_card_balance)).getText().toString()));
            Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            assertTrue(text, text.startsWith("31048315000000012345"));
        } finally {
            qr.stop();
        }
    }

    @Test
    public void topUpHandsTheCardToTheChargingAppOrOffersToInstallIt() throws Exception {
        ShowBusFfanQrCodeActivity show = start(ShowBusFfanQrCodeActivity.class, new Intent());
        HomeScreen.waitFor(() -> "18.50".equals(((TextView) show.findViewById(R.id.tv_card_balance)).getText().toString()));
        show.findViewById(R.id.ll_to_recharge).performClick();
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Server.installChargingApp();
        show.findViewById(R.id.ll_to_recharge).performClick();
        Intent pay = shadowOf(show).getNextStartedActivity();
        assertEquals("com.cylalix.ks.ui.qrcodeui.PaySdkActivity", pay.getComponent().getClassName());
        assertEquals("31048315000000012345", pay.getStringExtra("card_no"));
        assertEquals("18.50", pay.getStringExtra("balance"));
        assertEquals("13800000001", pay.getStringExtra("phone"));
    }

    @Test
    public void linesTakingTheEcardByCodeThenTheirStations() throws Exception {
        OpenBusLineSearchActivity search = start(OpenBusLineSearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.searchInput_open_bus_line)).setText("1");
        FlowLayoutLine tags = (FlowLayoutLine) search.findViewById(R.id.layout_tags_open_line);
        HomeScreen.waitFor(() -> tags.getChildCount() == 2);
        assertEquals("12路", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(OpenBusLineInfo.class.getName(), next.getComponent().getClassName());
        OpenBusLineInfo line = start(OpenBusLineInfo.class, next);
        ListView stations = ((PullToRefreshListView) line.findViewById(R.id.busLineInfoList)).getRefreshableView();
        HomeScreen.waitFor(() -> stations.getCount() == 7);
        assertTrue(texts(line).containsAll(Arrays.asList("1路", "体育中心", "中心医院")));
    }

    @Test
    public void recordsListRidesAndRechargesAndOpenARide() throws Exception {
        CitizenEleCardTransactionRecordActivity records = start(CitizenEleCardTransactionRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_records)).getRefreshableView();
        HomeScreen.waitFor(() -> list.getCount() == 5);
        List<String> t = texts(records);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("¥ -1.50", "1路", "¥ +50.00", "充值失败", "继续支付", "订单关闭")));
        // Rows: header, then newest first: pending, failed, ride, recharge.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(CitizenEleBusOrderDetail2Activity.class.getName(), next.getComponent().getClassName());
        CitizenEleBusOrderDetail2Activity detail = start(CitizenEleBusOrderDetail2Activity.class, next);
        HomeScreen.waitFor(() -> texts(detail).contains("火车站"));
        assertTrue(texts(detail).containsAll(Arrays.asList("1路", "体育中心", "2.00", "0.50", "1.50")));
    }

    @Test
    public void closingAPendingOrderAndARefundTheServiceRefuses() throws Exception {
        CitizenEleCardTransactionRecordActivity records = start(CitizenEleCardTransactionRecordActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_records)).getRefreshableView();
        HomeScreen.waitFor(() -> list.getCount() == 5);
        list.getChildAt(2).findViewById(R.id.stateTv_dingdan_closed).performClick();
        assertEquals("E202401010003", QrCodeChargeSdk.lastOrderNo());
        HomeScreen.waitFor(() -> "退款失败:退款服务不可用".equals(ShadowToast.getTextOfLatestToast()));
        list.getChildAt(1).findViewById(R.id.stateTv_dingdan_closed).performClick();
        HomeScreen.waitFor(() -> texts(records).contains("订单已关闭"));
        assertTrue(!texts(records).contains("继续支付"));
    }
}
