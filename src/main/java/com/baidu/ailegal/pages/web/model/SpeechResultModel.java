/*
 * Carries an int code, a data string and a param string, all given to the single constructor and
 * changeable through setters.
 */
package com.baidu.ailegal.pages.web.model;

import androidx.annotation.NonNull;

import com.baidu.ailegal.JsonSerializer;
import com.baidu.newbridge.utils.KeepAttr;

public class SpeechResultModel implements KeepAttr {

    private int code;
    private String data;
    private String param;

    /**
     * There is no no-argument constructor, so every instance starts with all three values
     * supplied.
     */
    public SpeechResultModel(final int code, final String data, final String param) {
        this.code = code;
        this.data = data;
        this.param = param;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getParam() {
        return param;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setParam(final String param) {
        this.param = param;
    }

    @NonNull
    @Override
    public String toString() {
        // Printing or concatenating the object yields its JSON form as produced by JsonSerializer.
        return JsonSerializer.toJson(this);
    }
}
