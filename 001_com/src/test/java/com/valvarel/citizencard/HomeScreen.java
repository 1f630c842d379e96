package com.valvarel.citizencard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import cn.jarlen.photoedit.utils.JMSDKAPIConfigure;
import standin.citizencard.CitizenCardServer;

import teststeps.AppCalls;

/** Starts the stand-in server on loopback and the home screen fed by it. */
class HomeScreen implements AutoCloseable {

    final CitizenCardServer server;
    final ActivityController<CitizenMainActivity> controller;
    final CitizenMainActivity activity;

    HomeScreen() throws Exception {
        this(CitizenCardServer.loadData());
    }

    HomeScreen(JsonObject data) throws Exception {
        server = CitizenCardServer.start(0, data);
        JMSDKAPIConfigure.setServer(server.baseUrl());
        controller = Robolectric.buildActivity(CitizenMainActivity.class).setup();
        activity = controller.get();
        // the banner's pager has pages once the banner list is answered
        waitFor(() -> news().getCount() > 0 && ((ViewPager) ((ViewGroup) activity.getSupportFragmentManager()
                .findFragmentById(R.id.citizen_main_viewpager).getView()).getChildAt(0)).getAdapter() != null
                && server.hits("module/queryall") > 0
                && ((ViewGroup) activity.findViewById(R.id.citizen_viewpager)).getChildCount() > 0);
    }

    ListView news() {
        return (ListView) activity.findViewById(R.id.citizen_main_listview);
    }

    /** Runs the main looper, its clock going with the real one, until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the text views shown, top to bottom. */
    static List<String> texts(View v) {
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

    @Override
    public void close() {
        AppCalls.settle();
        controller.pause().stop().destroy();
        server.stop();
    }
}
