package com.valvarel.teltetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kevin.crop.UCrop;
import com.valvarel.teltetra.activity.JMSDK_EditProfile_Activity;
import com.valvarel.teltetra.activity.ReleaseTest;
import com.valvarel.teltetra.bean.JMSDKUserInfo;
import com.valvarel.teltetra.fragment.JMSDKHomeFragment;
import com.valvarel.teltetra.imagecrop.CropActivity;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import teststeps.AppCalls;

/** Changing the feed cover and the avatar: gallery, crop, upload to the OSS stand-in, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class CoverAvatarTest {

    @Rule
    public final AppCalls calls = new AppCalls();


    /** Answers the gallery the screen opened with the picture, then crops it as the crop screen does; the cropped file. */
    static File pickAndCrop(Activity screen, File picture) throws Exception {
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);
        return new File(UCrop.getOutput(cropped).getPath());
    }

    /** The member's profile as the app next loads it (v1/user/myInfo/get, through the given screen). */
    static JMSDKUserInfo profileLoadedBy(Class<? extends Activity> screen, Intent intent) throws Exception {
        JMSDKUserManager.saveUserInfo(RuntimeEnvironment.getApplication(), new JMSDKUserInfo());
        Robolectric.buildActivity(screen, intent).setup();
        SocialServer.waitFor(() -> JMSDKUserManager.getUserInfo(RuntimeEnvironment.getApplication()).getUserId() != 0);
        return JMSDKUserManager.getUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newFeedCoverIsUploadedAndOnTheProfile() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            ReleaseTest.joined(s);
            File picture = ReleaseTest.picture("cover.jpg", 0x2288cc);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            JMSDKHomeActivity home = Robolectric.buildActivity(JMSDKHomeActivity.class).setup().get();
            JMSDKHomeFragment feed = null;
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                feed = f instanceof JMSDKHomeFragment && f.isVisible() ? (JMSDKHomeFragment) f : feed;
            }
            ((View) ReflectionHelpers.getField(feed, "header_bg")).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_image).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.galley).performClick();
            File cropped = pickAndCrop(home, picture);
            SocialServer.waitFor(() -> SocialServer.state().getAsJsonArray("users").get(0).getAsJsonObject()
                    .get("bgImg").getAsString().startsWith("http"));
            String url = SocialServer.state().getAsJsonArray("users").get(0).getAsJsonObject().get("bgImg").getAsString();
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), ReleaseTest.get(url));
            assertEquals(url, profileLoadedBy(JMSDKHomeActivity.class, null).getBgImg());
        }
    }

    @Test
    public void newAvatarIsUploadedWithTheProfileAndOnIt() throws Exception {
        try (SocialUsers s = new SocialUsers()) {
            ReleaseTest.joined(s);
            File picture = ReleaseTest.picture("face.jpg", 0xdd7799);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), JMSDK_EditProfile_Activity.class).putExtra("from", "修改");
            JMSDK_EditProfile_Activity edit = Robolectric.buildActivity(JMSDK_EditProfile_Activity.class, intent).setup().get();
            SocialServer.waitFor(() -> JMSDKUserManager.getUserInfo(RuntimeEnvironment.getApplication()).getUserId() != 0);
            edit.findViewById(R.id.avatar).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.galley).performClick();
            File cropped = pickAndCrop(edit, picture);
            edit.findViewById(R.id.save).performClick();
            SocialServer.waitFor(edit::isFinishing);
            assertTrue(edit.isFinishing());
            String url = profileLoadedBy(JMSDK_EditProfile_Activity.class, intent).getHeadImg();
            assertTrue(url, url.startsWith(standin.citizencard.SocialFeedPaths.oss(s.server).endpoint()));
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), ReleaseTest.get(url));
        }
    }
}
