/*
 * Retries a failed request as a step of its procedure chain, using the shared OKHttpConfig.
 * enterProcedure lets in only failed configs. Unless the call was canceled for a reason other than
 * a timeout, doProcedure spends one unit of retryCount, clears isFail and reruns the chain from
 * its RequestInterceptor. Once the count is used up, it passes on with nextProcedure.
 */
package com.baidu.crm.okhttp.interceptor

import com.baidu.ailegal.CollectionUtils
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.request.BaseRequest

/**
 * 请求重试拦截器
 *
 */
class RetryInterceptor : Procedure() {
    /**
     * 重新启动到请求拦截器
     */
    private fun toRequestProcedure(request: BaseRequest) {
        val procedureChain = request.procedureChain
        // num counts the procedures before the first RequestInterceptor, so with that interceptor
        // at index 2, runFrom(2, null) restarts there. With no such interceptor, nothing runs and
        // the chain stops.
        var num = 0
        if (!CollectionUtils.isEmpty(procedureChain?.procedures)) {
            val iterator = procedureChain!!.procedures!!.iterator()
            while (iterator.hasNext()) {
                val procedure = iterator.next()
                if (procedure is RequestInterceptor) {
                    procedureChain.runFrom(num, null)
                    return
                }
                ++num
            }
        }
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
        if (requestConfig.retryCount > 0) {
            // The count lives in requestConfig across restarts, so retryCount 2 gives two retries
            // before failures reach later steps.
            requestConfig.retryCount--
            config.isFail = false
            val httpRequest = config.httpRequest
            toRequestProcedure(httpRequest)
        } else {
            //重试结束，继续执行正常流程
            nextProcedure()
        }
    }

    override fun enterProcedure(data: Any?): Boolean {
        val config = getProData() as OKHttpConfig
        return if (!config.isFail) {
            false
        } else super.enterProcedure(data)
    }

    override fun procedureFailure(data: Any?) {
        super.procedureFailure(data)
    }
}
