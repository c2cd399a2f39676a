/*
 * Stand-in for the outside speech SDK (not available here): its JSON helpers.
 */
package com.baidu.speech.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * The decoder's parameter text: the template with the configuration and the extra info.
     */
    public static String genAsrPam(JSONObject config, String template, JSONObject info) {
        try {
            return new JSONObject(template).put("config", config).put("info", info).toString();
        } catch (JSONException e) {
            return template;
        }
    }

    /**
     * The text as a JSON object; an empty object when it is none.
     */
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
