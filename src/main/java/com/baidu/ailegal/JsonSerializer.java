package com.baidu.ailegal;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * The app's one gson instance. fromJson gives null for empty text and for text it can't parse;
 * parse throws JsonSyntaxException for the latter (the network layer reports it as a parse error).
 */
public class JsonSerializer {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return parse(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parse(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
