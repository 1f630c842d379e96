package com.cylalix.ks.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Tracks the open activities so that one or all of them can be closed.
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activities = new Stack<>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivty(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes and forgets the activity added last.
     */
    public void removeCurrent() {
        if (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }

    /**
     * Finishes and forgets every tracked activity.
     */
    public void clear() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
