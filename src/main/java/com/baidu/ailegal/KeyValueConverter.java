/*
 * Turns a map into a ModuleParam of string entries and back. Each value is stored as Gson JSON
 * alongside its runtime class name, and is restored by loading that class and parsing the JSON
 * into it. A null or empty input gives null in both directions.
 */
package com.baidu.ailegal;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class KeyValueConverter {

    public ModuleParam toKeyValues(HashMap<String, Object> map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.putAll(map);
        ModuleParam moduleParam = new ModuleParam();
        try {
            Gson gson = new Gson();
            Set<Map.Entry<String, Object>> entries = param.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                KeyValue keyValue = new KeyValue();
                keyValue.key = entry.getKey();
                Object value = entry.getValue();
                // Null values are dropped, so their keys are missing after a round trip.
                if (value == null) {
                    continue;
                }
                keyValue.value = gson.toJson(value);
                Class clazz = value.getClass();
                keyValue.valueType = clazz.getName();
                moduleParam.keyValues.add(keyValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moduleParam;
    }

    public HashMap<String, Object> fromKeyValues(ArrayList<KeyValue> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        HashMap<String, Object> result = new HashMap<>();
        Gson gson = new Gson();
        for (KeyValue kv : list) {
            Object value = null;
            try {
                // A class that cannot be loaded or parsed leaves the key mapped to null; for
                // example, an Integer 5 stored as "5" with java.lang.Integer comes back as Integer
                // 5.
                value = gson.fromJson(kv.value, Class.forName(kv.valueType));
            } catch (Exception e) {
                e.printStackTrace();
            }
            result.put(kv.key, value);
        }
        return result;
    }
}
