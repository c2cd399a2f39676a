/*
 * Abstract hooks that record a request's outcome: failures with their code and message, and
 * successes, each with the request's RequestConfig.
 */
package com.baidu.crm.manager.network;

import androidx.annotation.Keep;

import com.baidu.crm.okhttp.config.RequestConfig;

public abstract class BaseNetLogAction {

    /**
     * 失败日志统计
     */
    @Keep
    public abstract void logFailure(int code, String message, RequestConfig requestConfig);

    /**
     * 成功日志统计
     */
    @Keep
    public abstract void logSuccess(RequestConfig requestConfig);

}
