package com.valvarel.citizencard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvarel.citizencard.activity.Citizen_Activity_StuCards;
import com.valvarel.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import standin.camera.PictureCamera;
import standin.citizencard.SchoolCardPaths;

/** School cards: listed, bound by typing and by scanning (camera stand-in), refusals. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCardJobsTest {

    private Citizen_Activity_StuCards screen;

    @After
    public void noPicture() {
        System.clearProperty(PictureCamera.SETTING);
    }

    private List<String> shown() {
        return HomeScreen.texts(screen.getWindow().getDecorView());
    }

    /** The picture the camera looks at: a QR code of text, or a blank sheet when text is null. */
    private static void cameraSees(String text) throws Exception {
        BitMatrix m = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("scan", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty(PictureCamera.SETTING, f.getPath());
    }

    private Dialog addDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the add button's double-tap guard
        screen.findViewById(R.id.ll_add_st_cards).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void type(String cardNo) {
        Dialog d = addDialog();
        ((EditText) d.findViewById(R.id.et_input_st_num)).setText(cardNo);
        d.findViewById(R.id.btn_add_confirm).performClick();
    }

    /** Scans with the camera looking at the picture; the scanner's answer goes back to the screen. */
    private CaptureActivity scan(boolean toTheEnd) throws Exception {
        addDialog().findViewById(R.id.tv_scan_st_card).performClick();
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, started).setup();
        CaptureActivity scanner = c.get();
        if (toTheEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        }
        HomeScreen.waitFor(scanner::isFinishing);
        c.pause().stop().destroy();
        shadowOf(screen).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return scanner;
    }

    private void toast(String text) throws Exception {
        HomeScreen.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsTheCitizensCardsAndBindsByTypingAndByScanning() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            screen = Robolectric.buildActivity(Citizen_Activity_StuCards.class).setup().get();
            HomeScreen.waitFor(() -> shown().contains("张小明"));
            assertTrue(shown().containsAll(List.of("苏州市第一中学", "卡号：2153100000000001", "班级：高一（3）班")));

            type("2153100000000002");
            HomeScreen.waitFor(() -> shown().contains("张小丽"));
            toast("绑定成功");

            cameraSees("2153100000000003");
            assertEquals(Activity.RESULT_OK, shadowOf(scan(false)).getResultCode());
            HomeScreen.waitFor(() -> shown().contains("张小刚"));
            assertEquals(3, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.view_page)).getAdapter().getCount());
            assertEquals("13800000001", SchoolCardPaths.schoolCards(s.data).getAsJsonObject("bound").get("2153100000000003").getAsString());
        }
    }

    @Test
    public void wrongNumbersAndAPictureWithoutACodeBindNothing() throws Exception {
        try (Server s = new Server()) {
            s.logIn("13800000001");
            screen = Robolectric.buildActivity(Citizen_Activity_StuCards.class).setup().get();
            HomeScreen.waitFor(() -> shown().contains("张小明"));
            type("2153999999999999");
            toast("卡号不存在");
            type("2153100000000004"); // another citizen's card
            toast("该卡已被绑定");
            cameraSees("2153999999999999");
            scan(false);
            toast("请放入有效条形码");

            cameraSees(null);
            CaptureActivity scanner = scan(true);
            toast("未扫描到二维码或条形码");
            assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
            assertNull(shadowOf(scanner).getResultIntent());
            assertEquals(2, SchoolCardPaths.schoolCards(s.data).getAsJsonObject("bound").size());
        }
    }
}
