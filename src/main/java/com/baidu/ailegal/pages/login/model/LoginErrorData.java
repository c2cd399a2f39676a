package com.baidu.ailegal.pages.login.model;

/**
 * Why a login failed: code 1000 asks for another try with msg shown.
 */
public class LoginErrorData {
    private int code;
    private String msg;
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
