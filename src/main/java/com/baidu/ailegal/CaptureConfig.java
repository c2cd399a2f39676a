package com.baidu.ailegal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the debug tools: the main screen registers with it and every page tells it when it
 * comes to the front.
 */
public class CaptureConfig {

    private static final CaptureConfig INSTANCE = new CaptureConfig();

    private final List<Activity> registered = new ArrayList<>();

    public static CaptureConfig getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (!registered.contains(activity)) {
            registered.add(activity);
        }
    }

    public void unregister(Activity activity) {
        registered.remove(activity);
    }

    public void onActivityResumed(Activity activity) {
    }
}
