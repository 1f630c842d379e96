package com.valvarel.citizencard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the citizen card app (README "Citizen card app (001_com)"): the stand-in server on
 * loopback, then CitizenMainActivity; prints the texts on screen and saves
 * target/citizen-start.png. Checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h860dp")
public class CitizenStart {

    @Test
    public void start() throws Exception {
        try (HomeScreen home = new HomeScreen()) {
            System.out.println("stand-in server: " + home.server.baseUrl());
            // Let the pictures arrive and the notice lines turn to their first text.
            long end = System.currentTimeMillis() + 3000;
            HomeScreen.waitFor(() -> System.currentTimeMillis() > end);
            View decor = home.activity.getWindow().getDecorView();
            for (String text : HomeScreen.texts(decor)) {
                System.out.println("screen: " + text);
            }
            int w = decor.getResources().getDisplayMetrics().widthPixels;
            int h = decor.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // A first frame starts the pictures' cross-fades; the second shows them faded in.
            decor.draw(new Canvas(bitmap));
            long fade = System.currentTimeMillis() + 500;
            HomeScreen.waitFor(() -> System.currentTimeMillis() > fade);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/citizen-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        }
    }
}
