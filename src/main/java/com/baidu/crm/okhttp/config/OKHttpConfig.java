/*
 * A mutable per-request record that carries a request's outcome: the parsed result and raw text, a
 * fail flag, two int codes and two error messages, plus the client, request and RequestConfig that
 * were used. Server-sent event data is kept here too, as a result list and as raw event type and
 * text fields. Apart from the list, every member is a plain field with its own getter and setter,
 * and no setter changes another field.
 */
package com.baidu.crm.okhttp.config;

import com.baidu.crm.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class OKHttpConfig {

    /**
     * Independent of notCallBack: each flag has its own setter, and neither setter touches the
     * other flag.
     */
    private boolean isCallback;

    private Object result;

    private String originalResult;

    /**
     * isFail reports false until setFail(true) is called.
     */
    private boolean fail = false;

    /**
     * code and okhttpCode both start at 0 and are set separately.
     */
    private int code;

    private int okhttpCode;

    private String errorMsg;

    private String parserErrorMsg;

    private RequestConfig requestConfig;

    private OkHttpClient okHttpClient;

    private OkHttpRequest httpRequest;

    private String preKey;

    private boolean notCallBack;

    private boolean isBingLian = false;

    /**
     * Null until a setter supplies a list or addSSEResultList creates one, so the getters can
     * return null before that.
     */
    private List<Object> sseResultList;  // sse 结果，

    private boolean sseClose;

    private boolean sseEvent;

    private String originalSSEType;

    private String originalSSEResult;

    private String jsonParamStr;

    public boolean isSseClose() {
        return sseClose;
    }

    public void setSseClose(boolean sseClose) {
        this.sseClose = sseClose;
    }

    public String getOriginalSSEType() {
        return originalSSEType;
    }

    public void setOriginalSSEType(String originalSSEType) {
        this.originalSSEType = originalSSEType;
    }

    public String getOriginalSSEResult() {
        return originalSSEResult;
    }

    public void setOriginalSSEResult(String originalSSEResult) {
        this.originalSSEResult = originalSSEResult;
    }



    public String getJsonParamStr() {
        return jsonParamStr;
    }

    public void setJsonParamStr(String jsonParamStr) {
        this.jsonParamStr = jsonParamStr;
    }

    public boolean isBingLian() {
        return isBingLian;
    }

    public boolean isNotCallBack() {
        return notCallBack;
    }

    public void setNotCallBack(boolean notCallBack) {
        this.notCallBack = notCallBack;
    }

    public String getPreKey() {
        return preKey;
    }

    public void setPreKey(String preKey) {
        this.preKey = preKey;
    }

    public OkHttpRequest getHttpRequest() {
        return httpRequest;
    }

    public void setHttpRequest(OkHttpRequest httpRequest) {
        this.httpRequest = httpRequest;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }


    public String getOriginalResult() {
        return originalResult;
    }

    public void setOriginalResult(String originalResult) {
        this.originalResult = originalResult;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public boolean isCallback() {
        return isCallback;
    }

    public void setCallback(boolean callback) {
        isCallback = callback;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getOkhttpCode() {
        return okhttpCode;
    }

    public void setOkhttpCode(int okhttpCode) {
        this.okhttpCode = okhttpCode;
    }

    public String getParserErrorMsg() {
        return parserErrorMsg;
    }

    public void setParserErrorMsg(String parserErrorMsg) {
        this.parserErrorMsg = parserErrorMsg;
    }

    /**
     * Both setters and both getters use the same sseResultList field, so either spelling sees the
     * list the other one set.
     */
    public void setsSEResultList(List<Object> list) {
        this.sseResultList = list;
    }

    public void setSSEResultList(List<Object> list) {
        this.sseResultList = list;
    }

    public List<Object> getsSEResultList() {
        return sseResultList;
    }

    public List<Object> getSSEResultList() {
        return sseResultList;
    }

    /**
     * Creates an ArrayList on first use. A list supplied through a setter is appended to in place,
     * so that list must accept add.
     */
    public void addSSEResultList(Object obj) {
        if (sseResultList == null) {
            sseResultList = new ArrayList<>();
        }
        sseResultList.add(obj);
    }

    public void setBingLian(boolean isBingLian){
        this.isBingLian = isBingLian;
    }

    public boolean isSseEvent() {
        return sseEvent;
    }

    public void setSseEvent(boolean sseEvent) {
        this.sseEvent = sseEvent;
    }
}
