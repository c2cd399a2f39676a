/*
 * Describes a native module call: a module name plus parameters that arrive as a JSON string in
 * naParam and are parsed on demand into a map cached in paramsMap. Parameters added through either
 * addNaParam go only into that map. The map and the result callback are transient, so a serialized
 * copy carries just naModule and naParam and reparses the JSON when asked.
 */
package com.baidu.ailegal.pages.web.model;

import android.text.TextUtils;

import com.baidu.ailegal.ActivityResultCallback;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.newbridge.utils.KeepAttr;

import java.io.Serializable;
import java.util.HashMap;

public class NaModuleModel implements KeepAttr, Serializable {

    private String naModule;
    private String naParam;
    /**
     * Once non-null, this cache wins over naParam and getNaParam stops parsing.
     */
    private transient HashMap<String, String> paramsMap;
    private transient ActivityResultCallback resultCallback;

    /**
     * 添加 参数
     */
    public void addNaParam(HashMap<String, String> paramsMap) {
        if (paramsMap == null) {
            return;
        }
        // Starts from the cached map or a fresh parse of naParam, so new entries overwrite JSON
        // ones; naParam {"a":"1"} merged with {"a":"2","b":"3"} gives a=2, b=3.
        HashMap<String, String> params = getNaParam();
        if (params == null) {
            params = new HashMap<>();
        }
        params.putAll(paramsMap);
        this.paramsMap = params;
    }


    /**
     * 获取模块
     */
    public String getNaModule() {
        return naModule;
    }

    /**
     * 获取参数
     */
    public HashMap<String, String> getNaParam() {
        if (paramsMap == null && !TextUtils.isEmpty(naParam)) {
            paramsMap = JsonSerializer.fromJson(naParam, HashMap.class);
        }
        return paramsMap;
    }

    /**
     * 获取回调
     */
    public ActivityResultCallback getResultCallback() {
        return resultCallback;
    }

    /**
     * 设置模块
     */
    public void setNaModule(String naModule) {
        this.naModule = naModule;
    }

    /**
     * 设置参数
     */
    public void setNaParam(String naParam) {
        this.naParam = naParam;
    }

    /**
     * 设置参数
     */
    public void setParamsMap(HashMap<String, String> paramsMap) {
        // A non-null map makes getNaParam ignore naParam; passing null lets it parse naParam
        // again.
        this.paramsMap = paramsMap;
    }

    /**
     * 设置回调
     */
    public void setResultCallback(ActivityResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * 添加 参数
     */
    public void addNaParam(String key, String value) {
        if (paramsMap == null) {
            paramsMap = getNaParam();
        }
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        paramsMap.put(key, value);
    }
}
