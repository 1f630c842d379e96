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

import cn.com.cylalix.lib_http.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import stubs.ks.KsServer;

import standin.nfc.StandInCard;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would, under Robolectric: EntryActivity (or -Dks.activity, the
 * way another app starts it, with -Dks.extras="name=value,..."), then the steps given in
 * -Dks.steps ("tap:view_id", "type:view_id=text", "item:list_id=position", "back", "card" to tap
 * the card of -Dks.card on the phone, separated by ";"; an id not on the screen is looked up in the
 * dialog it shows; a started activity becomes the screen and the one before it stops; when it
 * finishes, it is destroyed and the one before it resumes), printing the texts on screen (and of
 * a dialog or toast it shows) and saving target/ks-N.png after each. The server stand-in runs on a
 * free loopback port; typed "{authcode}" is the last code it issued. Calls to it run on
 * the tapping thread, so each step shows their answer. Runs no assertions (README: "Start the apps").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KsStart {

    @Test
    public void start() throws Exception {
        CardReader.switchOn();
        StandInCard card = StandInCard.parse(System.getProperty("ks.card", ""));
        KsServer server = new KsServer(0);
        Api.setBaseUrl(server.url());
        Api.setExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        Deque<ActivityController<? extends Activity>> back = new ArrayDeque<>();
        Intent first = new Intent();
        for (String extra : System.getProperty("ks.extras", "").split(",")) {
            if (extra.contains("=")) {
                first.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        ActivityController<? extends Activity> current = Robolectric.buildActivity(Class.forName(
                System.getProperty("ks.activity", EntryActivity.class.getName())).asSubclass(Activity.class), first).setup();
        Activity activity = current.get();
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
            if ("back".equals(kv[0])) {
                activity.finish();
                while (activity.isFinishing() && !back.isEmpty()) {
                    result(activity);
                    current.destroy();
                    current = back.pop();
                    activity = current.get();
                }
                current.restart().resume();
                show(activity, ++n);
                continue;
            }
            String[] idText = kv[1].split("=", 2);
            int id = activity.getResources().getIdentifier(idText[0], "id", activity.getPackageName());
            View view = activity.getWindow().getDecorView().findViewById(id);
            if (view == null && ShadowDialog.getLatestDialog() != null) {
                view = ShadowDialog.getLatestDialog().findViewById(id);
            }
            if ("item".equals(kv[0])) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(idText[1]);
                list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                        list.getItemIdAtPosition(position));
            } else if ("type".equals(kv[0])) {
                ((EditText) view).setText(idText[1].replace("{authcode}", String.valueOf(server.state.lastIssuedCode)));
            } else {
                view.performClick();
            }
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null && started.getComponent() != null) {
                back.push(current.pause().stop());
                current = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                        .asSubclass(Activity.class), started).setup();
                activity = current.get();
                ShadowLooper.idleMainLooper();
            }
            if (activity.isFinishing() && !back.isEmpty()) {
                while (activity.isFinishing() && !back.isEmpty()) {
                    result(activity);
                    current.destroy();
                    current = back.pop();
                    activity = current.get();
                }
                current.restart().resume();
            }
            if (activity.isFinishing()) {
                result(activity);
            }
            show(activity, ++n);
        }
        server.stop();
    }

    /** What a finished screen gives back to the one that started it. */
    private static void result(Activity activity) {
        Intent data = shadowOf(activity).getResultIntent();
        System.out.println("-- " + activity.getClass().getSimpleName() + " returns " + shadowOf(activity).getResultCode()
                + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
    }

    private static void show(Activity activity, int n) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("-- dialog:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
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
