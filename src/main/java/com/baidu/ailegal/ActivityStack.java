/*
 * Watches activity lifecycle callbacks: each created activity is appended to the list and each
 * destroyed one removed, so the list runs from oldest to newest. Only create and destroy change
 * the list; the other callbacks do nothing.
 */
package com.baidu.ailegal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the process that is alive, in the order they were made; the Application feeds
 * it.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    private static final ActivityStack INSTANCE = new ActivityStack();

    /**
     * Oldest first, so index size-1 holds the most recently created activity still alive.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * The newest living activity of that class name, or null.
     */
    public Activity findActivity(String className) {
        // Walking back from the end returns the newest match when several instances of one class
        // are open. The match is on the exact class name, so a subclass does not match.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getName().equals(className)) {
                return activities.get(i);
            }
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
