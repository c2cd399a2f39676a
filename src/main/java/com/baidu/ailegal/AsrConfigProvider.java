/*
 * Builds a new JSON object on each call, holding the app tag and the version name from AppInfo.
 */
package com.baidu.ailegal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app tells the speech decoder about itself.
 */
public class AsrConfigProvider {

    public static JSONObject getConfig() {
        JSONObject config = new JSONObject();
        try {
            config.put("app", "ailegal");
            config.put("version", AppInfo.getVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }
}
