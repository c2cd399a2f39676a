/*
 * Turns a JSON text into the object form named by a target that may be a Class or another
 * reflective Type.
 */
package com.baidu.crm.okhttp.utils;

import com.baidu.ailegal.JsonSerializer;

import java.lang.reflect.Type;

public class HttpGsonUtils {

    public static Object dataGsonAdapter(String json, Object clz) {
        try {
            if (json == null)
                return null;

            if (clz == String.class) {
                return json;
            }

            if (clz == Void.class)
                return null;

            // Checked before Type because every Class is also a Type; parameterized types, such as
            // those from TypeToken, take the next branch, and targets of neither kind yield null.
            if (clz instanceof Class) {
                return JsonSerializer.parse(json, (Class<?>) clz);
            }

            if (clz instanceof Type) {
                return JsonSerializer.parse(json, (Type) clz);
            }

        } catch (Exception e) {
            // Only unchecked exceptions reach here; they are printed and then rethrown to the
            // caller.
            e.printStackTrace();
            throw e;
        }
        return null;
    }

}
