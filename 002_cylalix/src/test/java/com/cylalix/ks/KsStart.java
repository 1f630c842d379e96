package com.cylalix.ks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.ks.card.CardReader;
import com.cylalix.ks.ui.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.nfc.StandInCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, under Robolectric: EntryActivity, then the steps given in
 * -Dks.steps ("tap:view_id", "type:view_id=text", "item:list_id=position", "card" to tap the
 * card of -Dks.card on the phone, separated by ";"; a started activity becomes the screen), printing the texts on screen and saving target/ks-N.png after each. Runs no assertions (README: "Start the apps").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KsStart {

    @Test
    public void start() throws Exception {
        CardReader.switchOn();
        StandInCard card = StandInCard.parse(System.getProperty("ks.card", ""));
        Activity activity = Robolectric.buildActivity(EntryActivity.class).setup().get();
        show(activity, 0);
        String steps = System.getProperty("ks.steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            if (step.trim().equals("card")) {
                System.out.println("card on the reader: " + CardReader.tap(activity, card));
                CardReader.idleUntil(() -> false, 3000);
                show(activity, ++n);
                continue;
            }
            String[] kv = step.trim().split(":", 2);
            String[] idText = kv[1].split("=", 2);
            int id = activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName());
            View view = activity.getWindow().getDecorView().findViewById(id);
            if ("type".equals(kv[0])) {
                ((EditText) view).setText(idText[1]);
            } else if ("item".equals(kv[0])) {
                int position = Integer.parseInt(idText[1]);
                ((AdapterView<?>) view).performItemClick(null, position, position);
            } else {
                view.performClick();
            }
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup().get();
            }
            show(activity, ++n);
        }
    }

    private static void show(Activity activity, int n) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/ks-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
