/*
 * Result hook for a group of requests; only onCompletion must be overridden, since onFailed does
 * nothing by default.
 */
package com.baidu.crm.okhttp.callback;

import java.util.Map;

public abstract class GroupCallback {

    /**
     * 请求失败回调
     */
    public void onFailed(int code, String msg) {

    }

    /**
     * 请求完成回调
     *
     * @param values   参数对应协议的返回结果
     */
    public abstract void onCompletion(Map<Class, Object> values);
}
