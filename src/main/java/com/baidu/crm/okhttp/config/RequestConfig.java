/*
 * Per-request options a caller fills in before sending: headers and content type, toast and
 * loading-dialog switches, cache settings, retry count and delay, timeout, mocking, SSE and
 * long-connection settings, and error actions keyed by an integer. Many options are public fields
 * that also have getters and setters, so both routes read and write the same value.
 */
package com.baidu.crm.okhttp.config;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.baidu.ailegal.CollectionUtils;
import com.baidu.crm.manager.network.BaseNetErrorAction;
import com.baidu.crm.okhttp.interceptor.CustomAction;
import com.baidu.crm.okhttp.mock.ISseMock;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {

    public boolean isMock = false;

    /**
     * Never null, since it is created with the config; getHeaders hands out this same map, so
     * changes made through it alter this config's headers.
     */
    private Map<String, String> headers = new HashMap<>();

    private String contentType;

    /**
     * Defaults: toast on, loading dialog off, dialog close on and cancelable on, with no retries
     * and mocking off.
     */
    public boolean showToast = true;

    public boolean showDialog = false;

    public boolean showDialogClose = true;

    public AlertDialog loadingDialog;

    /**
     * Null until setErrorAction is called; the setter keeps the caller's map itself, so later
     * edits to that map show here.
     */
    public Map<Integer, BaseNetErrorAction> errorAction;

    public boolean isSign = false;

    public String cacheKey;

    public boolean useCache;

    public boolean cancelable = true;

    private CustomAction customAction;

    public long delayTime;

    public int retryCount = 0; //默认不重传

    public long responseTime;   //接口返回时间

    /**
     * timeOut, period and delayTime are 0 until set.
     */
    private long timeOut;

    private ISseMock sseMock;

    private boolean isUsePreRequest = false;  //是否用预请求结果

    private boolean interceptRepeatRequest;   //是否拦住相同请求url进来

    private long period;   //长链接，间隔。

    private boolean isSSE;

    private boolean longConnectTimeout = false;

    public CustomAction getCustomAction() {
        return customAction;
    }

    public void setCustomAction(CustomAction customAction) {
        this.customAction = customAction;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public boolean isUsePreRequest() {
        return isUsePreRequest;
    }

    public void setUsePreRequest(boolean usePreRequest) {
        isUsePreRequest = usePreRequest;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public AlertDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(AlertDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setShowDialogClose(boolean showDialogClose) {
        this.showDialogClose = showDialogClose;
    }

    public boolean isShowDialogClose() {
        return showDialogClose;
    }

    public void setErrorAction(Map<Integer, BaseNetErrorAction> errorAction) {

        this.errorAction = errorAction;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public ISseMock getSseMock() {
        return sseMock;
    }

    public void setSseMock(ISseMock sseMock) {
        this.sseMock = sseMock;
    }

    public boolean isInterceptRepeatRequest() {
        return interceptRepeatRequest;
    }

    public void setInterceptRepeatRequest(boolean interceptRepeatRequest) {
        this.interceptRepeatRequest = interceptRepeatRequest;
    }

    public boolean isSSE() {
        return isSSE;
    }

    public void setSSE(boolean SSE) {
        isSSE = SSE;
    }

    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public void setLongConnectTimeout(boolean longTime) {
        this.longConnectTimeout = longTime;
    }

    public boolean isLongConnectTimeout() {
        return longConnectTimeout;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public boolean isMock() {
        return isMock;
    }

    public void setMock(boolean mock) {
        isMock = mock;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }


    public void addHeader(String key, String value) {
        // TextUtils.isEmpty is true for a null or empty key, and such keys are dropped. A null
        // value is still stored, since HashMap allows it, and a repeated key replaces its earlier
        // value.
        if (!TextUtils.isEmpty(key)) {
            headers.put(key, value);
        }
    }

    public Map<Integer, BaseNetErrorAction> getErrorAction() {
        return errorAction;
    }

    public void addHeaders(Map<String, String> map) {
        // A map that CollectionUtils judges empty is skipped; otherwise putAll copies every entry,
        // overwriting headers that have the same key.
        if (!CollectionUtils.isEmpty(map)) {
            headers.putAll(map);
        }
    }

}
