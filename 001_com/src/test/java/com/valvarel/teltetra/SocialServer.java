package com.valvarel.teltetra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvarel.teltetra.api.API;
import com.valvarel.teltetra.bean.BindUserInfo;
import com.valvarel.teltetra.utils.JMSDKUserManager;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;

/**
 * The stand-in citizen card server for the social part's tests: one per test run, on loopback,
 * since the part's API addresses are fixed when its API class loads (on the port they name, if
 * they were fixed before this started); stopped when the run ends. Each test starts from the
 * shipped data.
 */
public final class SocialServer {

    static CitizenCardServer server;
    static JsonObject data;

    private SocialServer() {
    }

    /** The server with fresh data, and the bound member appMemberId (user 1 林晓 is M20001). */
    public static synchronized CitizenCardServer start(Context context, String appMemberId, int userId) throws Exception {
        if (server == null) {
            data = CitizenCardServer.loadData();
            server = CitizenCardServer.start(0, data);
            JMSDKAPIConfigure.setServer(server.baseUrl());
            int fixed = URI.create(API.GET_BALANCE).getPort();
            if (fixed != URI.create(server.baseUrl()).getPort()) {
                server.stop();
                server = CitizenCardServer.start(fixed, data);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        JMSDKAPIConfigure.setServer(server.baseUrl());
        synchronized (data) {
            data.remove("socialFeed");
        }
        BindUserInfo bind = new BindUserInfo();
        bind.setAppMemberId(appMemberId);
        bind.setMo("1380000000" + userId);
        bind.setUserId(userId);
        JMSDKUserManager.saveBindUserInfo(context, bind);
        return server;
    }

    /** How many times a path was asked for in this run. */
    public static int hits(String path) {
        return server.hits(path);
    }

    /** This part's data as the server now holds it. */
    public static JsonObject state() {
        return data.getAsJsonObject("socialFeed");
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** Drags the view by dy (down when positive) and lets go, as a pull to refresh. */
    public static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = dy > 0 ? 20 : v.getHeight() - 20;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 3, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The texts of the text views shown, top to bottom. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (!v.isShown()) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
