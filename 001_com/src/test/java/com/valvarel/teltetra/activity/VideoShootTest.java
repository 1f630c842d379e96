package com.valvarel.teltetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

/** Taking a photo or a 10 s video with the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoShootTest {

    @Test
    public void photoComesBackAsTypeOneWithItsFile() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity shoot = Robolectric.buildActivity(JMSDK_Activity_Video_Shoot.class).setup().get();
        button(shoot.getWindow().getDecorView(), "拍照").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(shoot).getResultCode());
        assertEquals("1", shadowOf(shoot).getResultIntent().getStringExtra("type"));
        assertEquals(640, BitmapFactory.decodeFile(shadowOf(shoot).getResultIntent().getStringExtra("url")).getHeight());
    }

    @Test
    public void recordingStopsByItselfAfterTenSeconds() {
        Activity shoot = Robolectric.buildActivity(JMSDK_Activity_Video_Shoot.class).setup().get();
        button(shoot.getWindow().getDecorView(), "录像").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900));
        assertTrue(!shoot.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2", shadowOf(shoot).getResultIntent().getStringExtra("type"));
        assertTrue(new File(shadowOf(shoot).getResultIntent().getStringExtra("url")).length() > 0);
    }

    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
