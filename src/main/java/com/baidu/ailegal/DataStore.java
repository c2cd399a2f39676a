package com.baidu.ailegal;

import android.text.TextUtils;

/**
 * Keeps one object of each model class across starts, as JSON in the app's settings.
 */
public class DataStore {

    private static final String PREFIX = "DATA_STORE_";

    private static final DataStore INSTANCE = new DataStore();

    public static DataStore getInstance() {
        return INSTANCE;
    }

    public <T> T getData(Class<T> clazz) {
        String json = PreferenceUtils.getString(PREFIX + clazz.getName(), null);
        return TextUtils.isEmpty(json) ? null : JsonSerializer.fromJson(json, clazz);
    }

    public void saveData(Object data) {
        if (data != null) {
            PreferenceUtils.putString(PREFIX + data.getClass().getName(), JsonSerializer.toJson(data));
        }
    }
}
