/*
 * Handles a failed request's error code as a step of its procedure chain, working on the
 * OKHttpConfig held as chain data. enterProcedure lets in only configs marked failed. doProcedure
 * first stops, without calling nextProcedure, if a cancelable call was canceled and its message is
 * not the timeout text. Otherwise a code with a registered error action goes to that action, and
 * any other nonzero code shows a toast. Every path past that cancel check ends in one
 * nextProcedure call.
 */
package com.baidu.crm.okhttp.interceptor

import android.text.TextUtils
import com.baidu.ailegal.CollectionUtils
import com.baidu.ailegal.ToastUtil
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.OkHttpRequestManager
import com.baidu.crm.okhttp.config.OKHttpConfig

/**
 * 错误和错误码拦截器
 *
 */
class ErrorInfoInterceptor : Procedure() {
    private fun code2errorMsg(code: Int): String {
        // -1 gives the manager's network-error text, and any other code, such as 500, gives the
        // generic service-error text.
        return if (code == -1) OkHttpRequestManager.NET_ERROR else "服务异常"
    }

    override fun doProcedure(data: Any?) {
        val config = getProData() as OKHttpConfig
        val requestConfig = config.requestConfig
        if (requestConfig.cancelable) {
            val httpRequest = config.httpRequest
            if (null != httpRequest && null != httpRequest.call) {
                if (httpRequest.call!!.isCanceled() && "请求超时" != config.errorMsg) {
                    return
                }
            }
        }
        if (config.code != 0) {
            if (!CollectionUtils.isEmpty(requestConfig.errorAction)) {
                if (requestConfig.errorAction[config.code] != null) {
                    val action = requestConfig.errorAction[config.code]
                    // A non-empty action message replaces errorMsg before handleError runs, so the
                    // action receives the final text.
                    if (!TextUtils.isEmpty(action?.errorMessage)) {
                        config.errorMsg = action?.errorMessage
                    }
                    action?.handleError(config.code, config.errorMsg, config.originalResult, config)
                    if (action?.isSilent() == true) {
                        config.isNotCallBack = true
                    }
                    nextProcedure()
                    return
                }
            }
            // Requests of a group (isBingLian) and requests with showToast off skip the toast but
            // still move on to the next procedure.
            if (config.isBingLian || !requestConfig.showToast) {
                //绑脸返回重新绑定,不提示错误信息
                nextProcedure()
                return
            }
            // When errorMsg is empty it falls back to code2errorMsg, so code -1 with no message
            // shows the network-error text.
            ToastUtil.showToast(if (TextUtils.isEmpty(config.errorMsg)) code2errorMsg(config.code) else config.errorMsg)
        }
        nextProcedure()
    }

    override fun enterProcedure(data: Any?): Boolean {
        val config = getProData() as OKHttpConfig
        return if (!config.isFail) {
            false
        } else super.enterProcedure(data)
    }
}
