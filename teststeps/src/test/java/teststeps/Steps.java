package teststeps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The step engine of both apps' start commands (KsStart, CitizenStart), under Robolectric: starts
 * a screen, then takes steps separated by ";": "tap:view_id" (or "tap:view_id#n", the n-th shown
 * view of that id from 0, e.g. a grid's tile), "type:view_id=text", "item:list_id=position", "back",
 * "press:view_id" (a long press; "press:list_id=position" on a list's row), "touch:view_id" (a finger
 * down and up on its middle; "touch:view_id=x,y,x,y...": down at the first point, x and y within the
 * view, moving through the others, up at the last), "action:view_id" (the keyboard's action key on a field: the
 * action its imeOptions name, e.g. search; "action:view_id=n": action id n), "open:class?name=value,..."
 * (this app's screen of that class, started with those extras as another app would start it),
 * "wait:seconds" (the phone's clock goes on).
 * A name that is no id names a view by its text or class ("tap:完成", "item:ListView=0"); an id not on the
 * screen is looked up in the dialog or pop-up window it shows. A started activity of the app becomes the screen and
 * the one before it stops; an intent for another app is printed. The phone's gallery answers a pick
 * of pictures with the file -Dstandin.gallery.picture names (when set). When a screen finishes it is
 * destroyed, the one that started it for a result gets it, and the one before resumes. After each
 * step the texts on screen (and of a dialog, pop-up window or toast) are printed and PREFIX-N.png is saved.
 * An app's own steps and typed placeholders come through step() and typed().
 */
public class Steps {

    private final String shots;
    private final Deque<Screen> back = new ArrayDeque<>();
    private Screen current;
    private int n;

    /** One screen: its controller and the request code it was started for (-1: none). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /** Screenshots go to PREFIX-N.png, e.g. "target/ks". */
    public Steps(String shots) {
        this.shots = shots;
    }

    public Activity activity() {
        return current.controller.get();
    }

    /** Starts the first screen with the intent and shows it as screen 0. */
    public Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        current = new Screen(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true), -1);
        follow();
        show();
        return activity();
    }

    /** Takes the steps of "a;b;c", showing the screen after each. */
    public void run(String steps) throws Exception {
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            String[] kv = step.trim().split(":", 2);
            if (step(kv[0], kv.length > 1 ? kv[1] : "")) {
                follow();
                show();
                continue;
            }
            if ("wait".equals(kv[0])) { // the phone's clock goes on by that many seconds
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(kv[1])));
                follow();
                show();
                continue;
            }
            if ("open".equals(kv[0])) {
                String[] typeExtras = kv[1].split("\\?", 2);
                Intent intent = new Intent(activity(), Class.forName(typeExtras[0]));
                for (String extra : typeExtras.length > 1 ? typeExtras[1].split(",") : new String[0]) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), typed(extra.substring(extra.indexOf('=') + 1)));
                }
                activity().startActivity(intent);
                follow();
                show();
                continue;
            }
            if ("back".equals(kv[0])) {
                activity().finish();
                popFinished();
                current.controller.restart().resume().windowFocusChanged(true);
                follow();
                show();
                continue;
            }
            String[] idText = kv[1].split("=", 2);
            View view = find(idText[0]);
            if (view == null) {
                throw new IllegalArgumentException("no view " + idText[0] + " on " + activity().getClass().getSimpleName());
            }
            if (("item".equals(kv[0]) || "press".equals(kv[0])) && idText.length > 1) {
                View inner = view; // a wrapper (pull to refresh): the list in it
                for (int i = 0; !(inner instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
                    inner = ((ViewGroup) view).getChildAt(i);
                }
                AdapterView<?> list = (AdapterView<?>) inner;
                int position = Integer.parseInt(idText[1]);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if ("press".equals(kv[0])) {
                    row.performLongClick();
                } else {
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
            } else if ("press".equals(kv[0])) {
                view.performLongClick();
            } else if ("touch".equals(kv[0])) {
                touch(view, (idText.length > 1 ? idText[1] : view.getWidth() / 2 + "," + view.getHeight() / 2).split(","));
            } else if ("action".equals(kv[0])) {
                ((TextView) view).onEditorAction(idText.length > 1 ? Integer.parseInt(idText[1])
                        : ((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
            } else if ("type".equals(kv[0])) {
                ((EditText) view).setText(typed(idText[1]));
            } else {
                view.performClick();
            }
            follow();
            show();
        }
    }

    /** An app's own step; true when it took it. */
    protected boolean step(String name, String arg) throws Exception {
        return false;
    }

    /** The text a "type" step types, its placeholders filled. */
    protected String typed(String text) {
        return text;
    }

    /** Lets what a step set going finish: here, the main looper's queue. */
    protected void settle() throws Exception {
        ShadowLooper.idleMainLooper();
    }

    /** A finger on the view's window at the points (x, y in the view): down at the first, moving through the rest, up at the last. */
    private static void touch(View view, String[] xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i += 2) {
            int point = Math.min(i, xy.length - 2);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + Float.parseFloat(xy[point]), at[1] + Float.parseFloat(xy[point + 1]), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The pop-up window showing, or null. */
    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The screen's (or its dialog's or pop-up window's) view of the id name, "#n" the n-th shown one. */
    private View find(String name) {
        int nth = name.contains("#") ? Integer.parseInt(name.substring(name.indexOf('#') + 1)) : 0;
        String idName = name.contains("#") ? name.substring(0, name.indexOf('#')) : name;
        int id = activity().getResources().getIdentifier(idName, "id", activity().getPackageName());
        List<View> found = new ArrayList<>();
        collect(activity().getWindow().getDecorView(), id, idName, found);
        if (found.size() <= nth && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            found.clear();
            collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id, idName, found);
        }
        if (found.size() <= nth && popup() != null) {
            found.clear();
            collect(popup().getContentView().getRootView(), id, idName, found);
        }
        if (found.size() > nth) {
            return found.get(nth);
        }
        View hidden = activity().getWindow().getDecorView().findViewById(id);
        return nth == 0 && hidden != null ? hidden : null;
    }

    /** Views of the id; for a name that is no id, views showing that text or of that class (a view without id). */
    private static void collect(View view, int id, String name, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (id != 0 ? view.getId() == id : view.getClass().getSimpleName().equals(name)
                || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, name, out);
            }
        }
    }

    /** Lets the step's work finish, opening the screens it started and going back from those that finished, until none does. */
    private void follow() throws Exception {
        boolean moved = true;
        while (moved) {
            settle();
            moved = openStarted();
            if (activity().isFinishing() && !back.isEmpty()) {
                popFinished();
                current.controller.restart().resume().windowFocusChanged(true);
                moved = true;
            }
        }
        if (activity().isFinishing()) {
            result(activity());
        }
    }

    /** Opens the screens of this app that were started; true when one was. */
    private boolean openStarted() {
        boolean opened = false;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity()).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            String picture = System.getProperty("standin.gallery.picture");
            if (picture != null && started.requestCode >= 0 && intent.getType() != null && intent.getType().startsWith("image/")
                    && (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))) {
                System.out.println("-- the gallery answers " + picture);
                shadowOf(activity()).callOnActivityResult(started.requestCode, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File(picture))));
                opened = true;
                continue;
            }
            Class<?> type = null;
            try {
                ComponentName to = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(activity().getPackageManager());
                type = to == null ? null : Class.forName(to.getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("-- starts " + intent + (intent.getExtras() == null || intent.getExtras().isEmpty()
                        ? "" : " " + intent.getExtras()) + " (not a screen of this app)");
                continue;
            }
            back.push(current);
            current.controller.windowFocusChanged(false).pause().stop();
            current = new Screen(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().windowFocusChanged(true), started.requestCode);
            opened = true;
        }
        return opened;
    }

    private void popFinished() throws Exception {
        while (activity().isFinishing() && !back.isEmpty()) {
            Activity done = activity();
            result(done);
            current.controller.destroy();
            int requestCode = current.requestCode;
            current = back.pop();
            if (requestCode >= 0) {
                shadowOf(activity()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(),
                        shadowOf(done).getResultIntent());
            }
        }
    }

    /** What a finished screen gives back to the one that started it. */
    private static void result(Activity activity) {
        Intent data = shadowOf(activity).getResultIntent();
        System.out.println("-- " + activity.getClass().getSimpleName() + " returns " + shadowOf(activity).getResultCode()
                + (data == null || data.getExtras() == null ? "" : " " + data.getExtras()));
    }

    /** Prints the screen and saves PREFIX-N.png, N counting from 0. */
    private void show() throws Exception {
        Activity activity = activity();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        printTexts(root);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            System.out.println("-- dialog:");
            printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        }
        if (popup() != null) {
            System.out.println("-- pop-up window:");
            printTexts(popup().getContentView().getRootView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (popup() != null) { // drawn over the screen where it shows
            int[] at = new int[2];
            popup().getContentView().getRootView().getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            popup().getContentView().getRootView().draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(shots + "-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        n++;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
