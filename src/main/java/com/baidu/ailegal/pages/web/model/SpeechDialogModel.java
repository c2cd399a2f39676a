/*
 * Holds two strings, callBack and param, each null until set through its plain setter.
 */
package com.baidu.ailegal.pages.web.model;

import com.baidu.newbridge.utils.KeepAttr;

/**
 * 语音输入弹框
 *
 */
public class SpeechDialogModel implements KeepAttr {
    private String callBack;
    private String param;

    public String getCallBack() {
        return callBack;
    }

    public String getParam() {
        return param;
    }

    public void setCallBack(final String callBack) {
        this.callBack = callBack;
    }

    public void setParam(final String param) {
        this.param = param;
    }
}
