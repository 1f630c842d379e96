package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valvarel.teltetra.JMSDKHomeActivity;
import com.valvarel.teltetra.R;
import com.valvarel.teltetra.SocialServer;
import com.valvarel.teltetra.SocialUsers;
import com.valvarel.teltetra.bean.JMSDKHomeBean;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.citizencard.SocialFeedPaths;
import standin.oss.OssServer;
import thirdparty.leobert.pvselectorlib.ui.PictureSelectorActivity;

import teststeps.AppCalls;

/** Publishing posts, coupons and adverts: pictures to the OSS stand-in, then the release call. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

    @Rule
    public final AppCalls calls = new AppCalls();

    /** The stand-in server with user 1 bound, and the OSS stand-in its init answer hands the app (through the bind screen). */
    public static OssServer joined(SocialUsers s) throws Exception {
        com.valvarel.teltetra.utils.JmsdkStaticParameter.SisSendCoupon = false;   // no coupon screen left open by an earlier test
        Robolectric.buildActivity(JMSDK_BindPhone_Activity.class, new Intent().putExtra("from", "我的")).setup();
        SocialServer.waitFor(() -> JMSDKUserManager.getInitInfo(RuntimeEnvironment.getApplication()).getEndPoint() != null);
        return SocialFeedPaths.oss(s.server);
    }

    /** A picture in the phone's Pictures folder (a JPEG of one colour). */
    public static File picture(String name, int rgb) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(dir, name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** Picks the pictures (by list position) in the picker the screen opened, then 完成. */
    static void pick(Activity screen, int... positions) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), next.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, next).setup().get();
        ListView list = findList((ViewGroup) picker.getWindow().getDecorView());
        for (int p : positions) {
            list.performItemClick(null, p, p);
        }
        if (!picker.isFinishing()) {
            ((ViewGroup) list.getParent()).getChildAt(0).performClick();
        }
    }

    static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup && findList((ViewGroup) v) != null) {
                return findList((ViewGroup) v);
            }
        }
        return null;
    }

    /** Taps the "add" cell (the last) of a media grid. */
    static void tapAdd(RecyclerView grid, int fiv) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(fiv).performClick();
    }

    /** The feed's posts from the top (the home feed of user 1). */
    static List<JMSDKHomeBean.JMSDKHomeData> feed() throws Exception {
        JMSDKHomeActivity home = Robolectric.buildActivity(JMSDKHomeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.jmsdk_home_listview);
        SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof JMSDKHomeFragment && f.isVisible()) {
                List<JMSDKHomeBean.JMSDKHomeData> posts = ReflectionHelpers.getField(f, "jmsdkHomeDataList");
                return new ArrayList<>(posts.subList(1, posts.size()));
            }
        }
        return null;
    }

    public static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void postWithTextAndTwoPicturesTopsTheFeed() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            OssServer oss = joined(s);
            File red = picture("red.jpg", 0xcc3333);
            File blue = picture("blue.jpg", 0x3333cc);
            Activity release = open(R.id.ll_release_state, JMSDK_ReleaseChargeOrNorActivity.class);
            text(release, R.id.et_release_words, "湖边的两张照片");
            tapAdd((RecyclerView) release.findViewById(R.id.recycler), R.id.fiv);
            findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择图片").performClick();
            pick(release, 0, 1);
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast(), release.isFinishing());

            JMSDKHomeBean.JMSDKHomeData top = feed().get(0);
            assertEquals("湖边的两张照片", top.getContent());
            assertEquals(2, top.getEnclosureList().size());
            byte[] first = get(top.getEnclosureList().get(0).getEnclosureContent());
            byte[] second = get(top.getEnclosureList().get(1).getEnclosureContent());
            byte[] r = Files.readAllBytes(red.toPath());
            byte[] b = Files.readAllBytes(blue.toPath());
            assertTrue(Arrays.equals(first, r) && Arrays.equals(second, b) || Arrays.equals(first, b) && Arrays.equals(second, r));
            assertTrue(oss.names().contains(top.getEnclosureList().get(0).getEnclosureContent().replaceFirst("^http://[^/]+/", "")));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void videoFromTheCameraTopsTheFeedWithItsFirstFrameAsCover() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            Activity release = open(R.id.ll_shoot, JMSDK_ReleaseChargeOrNorActivity.class);
            Intent shooting;
            do {
                shooting = shadowOf(release).getNextStartedActivity();
            } while (shooting.getComponent() == null);   // after the permission requests
            Activity shoot = Robolectric.buildActivity(JMSDK_Activity_Video_Shoot.class, shooting).setup().get();
            findText((ViewGroup) shoot.getWindow().getDecorView(), "录像").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the longest recording: it stops
            shadowOf(release).receiveResult(shooting, Activity.RESULT_OK, shadowOf(shoot).getResultIntent());
            text(release, R.id.et_release_words, "湖边视频");
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);

            JMSDKHomeBean.JMSDKHomeData top = feed().get(0);
            assertEquals("湖边视频", top.getContent());
            File video = new File(shadowOf(shoot).getResultIntent().getStringExtra("url"));
            assertArrayEquals(Files.readAllBytes(video.toPath()), get(top.getEnclosureList().get(0).getEnclosureContent()));
            byte[] cover = get(top.getEnclosureList().get(0).getVideoImg());
            int first = BitmapFactory.decodeFile(video.getPath()).getPixel(10, 10);   // the recording's first JPEG
            int shown = BitmapFactory.decodeByteArray(cover, 0, cover.length).getPixel(10, 10);
            assertTrue(Math.abs(Color.red(first) - Color.red(shown)) + Math.abs(Color.green(first) - Color.green(shown))
                    + Math.abs(Color.blue(first) - Color.blue(shown)) < 12);
        }
    }

    /** The release screen the post-type choice (row) opens. */
    static <T extends Activity> T open(int row, Class<T> screen) {
        Activity type = Robolectric.buildActivity(JMSDK_ReleaseStateTypeActivity.class).setup().get();
        type.findViewById(row).performClick();
        return Robolectric.buildActivity(screen, shadowOf(type).getNextStartedActivity()).setup().get();
    }

    static void text(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void chargedPostKeepsItsPaidPictureAndPrice() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            OssServer oss = joined(s);
            File green = picture("green.jpg", 0x33aa33);
            Activity release = open(R.id.ll_release_state, JMSDK_ReleaseChargeOrNorActivity.class);
            text(release, R.id.et_release_words, "环岛路线");
            release.findViewById(R.id.ll_add_charge_content).performClick();
            text(release, R.id.et_release_charge_words, "完整路线和补给点");
            text(release, R.id.et_charge_money, "2.5");
            tapAdd((RecyclerView) release.findViewById(R.id.recycler_bottom), R.id.fiv_bottom);
            findText((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择图片").performClick();
            pick(release, 0);
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);

            JMSDKHomeBean.JMSDKHomeData top = feed().get(0);
            assertEquals("环岛路线", top.getContent());
            assertEquals(1, top.getCharge());
            assertEquals("250", top.getChargeResp().getChargePrice());
            assertEquals("完整路线和补给点", top.getChargeResp().getChargeWord());
            assertArrayEquals(Files.readAllBytes(green.toPath()), get(top.getChargeResp().getEnclosureRespList().get(0).getEnclosureContent()));
        }
    }

    @Test
    public void chargedPostKeepsAPriceInCentsThatAFloatCannotHold() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            Activity release = open(R.id.ll_release_state, JMSDK_ReleaseChargeOrNorActivity.class);
            text(release, R.id.et_release_words, "环岛路线");
            release.findViewById(R.id.ll_add_charge_content).performClick();
            text(release, R.id.et_release_charge_words, "完整路线和补给点");
            text(release, R.id.et_charge_money, "0.59");
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);

            assertEquals("59", feed().get(0).getChargeResp().getChargePrice());
        }
    }

    @Test
    public void couponTopsTheFeedWithItsPicture() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            File coupon = picture("coupon.jpg", 0xeeaa22);
            JMSDK_ReleaseCouponsActivity release = open(R.id.ll_release_coupon, JMSDK_ReleaseCouponsActivity.class);
            text(release, R.id.et_release_words, "满30减5");
            tapAdd((RecyclerView) release.findViewById(R.id.recycler), R.id.fiv);
            pick(release, 0);
            text(release, R.id.et_coupon_num, "20");
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);

            JMSDKHomeBean.JMSDKHomeData top = feed().get(0);
            assertEquals("满30减5", top.getContent());
            assertEquals(20, top.getCouponResp().getRestNum());
            assertArrayEquals(Files.readAllBytes(coupon.toPath()), get(top.getEnclosureList().get(0).getEnclosureContent()));
        }
    }

    @Test
    public void advertWithItsTagEndsOnThePayScreenForItsAmount() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            JMSDK_ReleaseAdActivity release = advert("1.5");
            release.findViewById(R.id.tv_tag_list).performClick();
            Intent tagsIntent = shadowOf(release).getNextStartedActivity();
            JMSDK_Activity_All_Tag tags = Robolectric.buildActivity(JMSDK_Activity_All_Tag.class, tagsIntent).setup().get();
            final ViewGroup flow = (ViewGroup) tags.findViewById(R.id.layout_tags);
            SocialServer.waitFor(() -> flow.getChildCount() > 0);
            flow.getChildAt(0).performClick();
            tags.findViewById(R.id.save).performClick();
            shadowOf(release).receiveResult(tagsIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
            Intent pay = releaseToPay(release);
            assertEquals(JMSDKPayMoneyActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("15.00", pay.getStringExtra("payMoney"));
            com.google.gson.JsonObject order = SocialServer.state().getAsJsonArray("orders").get(0).getAsJsonObject();
            assertEquals(order.get("transId").getAsString(), pay.getStringExtra("transId"));
            assertEquals(1500, order.get("amount").getAsInt());
            JMSDKHomeBean.JMSDKHomeData top = feed().get(0);
            assertEquals("旧书回收，转发有奖", top.getContent());
            Activity payScreen = Robolectric.buildActivity(JMSDKPayMoneyActivity.class, pay).setup().get();
            assertEquals("15.00", ((android.widget.TextView) payScreen.findViewById(R.id.tv_order_money)).getText().toString());
        }
    }

    @Test
    public void advertOrdersTheCommissionInCentsThatAFloatCannotHold() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            Intent pay = releaseToPay(advert("0.59"));
            assertEquals("5.90", pay.getStringExtra("payMoney"));
            assertEquals(590, SocialServer.state().getAsJsonArray("orders").get(0).getAsJsonObject().get("amount").getAsInt());
        }
    }

    /** The advert screen from the post-type menu, filled with ten rewards of rewardMoney each. */
    private static JMSDK_ReleaseAdActivity advert(String rewardMoney) {
        JMSDK_ReleaseAdActivity release = open(R.id.ll_release_ad, JMSDK_ReleaseAdActivity.class);
        text(release, R.id.et_release_words, "旧书回收，转发有奖");
        text(release, R.id.et_reward_money, rewardMoney);
        text(release, R.id.et_reward_total_number, "10");
        return release;
    }

    /** Releases the advert, confirms the dialog and returns the pay screen's intent. */
    private static Intent releaseToPay(JMSDK_ReleaseAdActivity release) throws Exception {
        release.findViewById(R.id.tv_release).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] pay = new Intent[1];
        SocialServer.waitFor(() -> (pay[0] = shadowOf(release).getNextStartedActivity()) != null && pay[0].getComponent() != null);
        return pay[0];
    }

    @Test
    public void cityPostGoesOverTheCityAddressIntoTheCityFeed() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            Activity type = Robolectric.buildActivity(JMSDK_ReleaseStateTypeActivity2.class).setup().get();
            type.findViewById(R.id.ll_release_state).performClick();
            Activity release = Robolectric.buildActivity(JMSDK_ReleaseChargeOrNorActivity2.class,
                    shadowOf(type).getNextStartedActivity()).setup().get();
            text(release, R.id.et_release_words, "城里新开了书店");
            release.findViewById(R.id.tv_release).performClick();
            SocialServer.waitFor(release::isFinishing);
            assertEquals(1, s.server.hits("tc/v1/dynamic/common/release"));
            com.valvarel.teltetra.JMSDKHome2Activity city = Robolectric.buildActivity(com.valvarel.teltetra.JMSDKHome2Activity.class).setup().get();
            final RecyclerView list = (RecyclerView) city.findViewById(R.id.jmsdk_home_listview);
            SocialServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 8000);
            assertTrue(SocialServer.texts(list).contains("城里新开了书店"));
        }
    }

    @Test
    public void emptyPostAndCouponWithoutAmountShowTheScreensMessages() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            joined(s);
            Activity post = open(R.id.ll_release_state, JMSDK_ReleaseChargeOrNorActivity.class);
            post.findViewById(R.id.tv_release).performClick();
            assertEquals(" 状态内容不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(!post.isFinishing());

            picture("coupon.jpg", 0xeeaa22);
            JMSDK_ReleaseCouponsActivity coupon = open(R.id.ll_release_coupon, JMSDK_ReleaseCouponsActivity.class);
            tapAdd((RecyclerView) coupon.findViewById(R.id.recycler), R.id.fiv);
            pick(coupon, 0);
            coupon.findViewById(R.id.tv_release).performClick();
            assertEquals("请设置发放总数为1-100", ShadowToast.getTextOfLatestToast());
            SocialServer.waitFor(() -> true);
            assertEquals(7, SocialServer.state().getAsJsonArray("posts").size());
        }
    }

    static View findText(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
                return v;
            }
            if (v instanceof ViewGroup && findText((ViewGroup) v, text) != null) {
                return findText((ViewGroup) v, text);
            }
        }
        return null;
    }
}
