/*
 * Final dispatch step: turns the OKHttpConfig built by earlier steps into callback calls, then
 * saves the cache, clears request bookkeeping and schedules polling. The code field decides the
 * path: non-zero means onFail, while zero means onEvent for a still-open SSE stream and onSuccess
 * otherwise. When repeat interception is on, every config stored under the same preKey in
 * OkHttpRequestManager.repeatRequestMap receives the result, instead of only this request's
 * callback.
 */
package com.baidu.crm.okhttp.interceptor

import android.os.Handler
import android.os.Looper
import com.baidu.ailegal.CollectionUtils
import com.baidu.crm.library.Procedure
import com.baidu.crm.library.ProcedureChain
import com.baidu.crm.okhttp.OkHttpRequestManager
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.config.RequestConfig
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.request.OkHttpRequest
import com.baidu.crm.okhttp.utils.DiskLruCacheUtils

/**
 * 完成请求，回调结果
 */
class CallBackInterceptor : Procedure() {

    /**
     * Main-looper handler, so delayed polling re-runs start on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun doProcedure(obj: Any?) {
        val parentOKHttpConfig = proData as OKHttpConfig
        val httpRequest = parentOKHttpConfig.httpRequest
        val requestConfig = parentOKHttpConfig.requestConfig
        //自定义不需要回调
        if (parentOKHttpConfig.isNotCallBack) {
            // Callbacks, the cache save, map cleanup and polling are all skipped for this request.
            nextProcedure()
            return
        }
        //可以取消
        if (requestConfig.cancelable) {
            var isCancel = false
            if (httpRequest != null) {
                val call = httpRequest.call
                isCancel = call != null && call.isCanceled()
            }
            //请求取消
            if (isCancel) {
                //默认清除
                if (requestConfig.isInterceptRepeatRequest) {
                    // Clears only this preKey's entry; other running requests keep theirs.
                    OkHttpRequestManager.repeatRequestMap.remove(parentOKHttpConfig.preKey)
                }
                //取消类型是代码触发 ，不需要处理回调
                if ("请求超时" != parentOKHttpConfig.errorMsg) {
                    // A cancelled call whose errorMsg is not the timeout text ends here without
                    // nextProcedure, so no callback or polling follows; a timeout falls through
                    // and is reported as a result.
                    return
                }
            }
        }
        // These are the configs queued under the same preKey; the value is null when the map has
        // no entry, and in that case the intercept branches below notify nobody.
        val parentOKHttpConfigs =
            OkHttpRequestManager.repeatRequestMap[parentOKHttpConfig.preKey]

        if (parentOKHttpConfig.code != 0) {
            //配置了拦截重复，失败也要回调重复拦截的接口
            if (requestConfig.isInterceptRepeatRequest) {
                if (parentOKHttpConfigs != null) {
                    for (repeatConfig in parentOKHttpConfigs) {
                        repeatConfig.httpRequest.callback?.apply {
                            onFail(
                                parentOKHttpConfig.code,
                                parentOKHttpConfig.errorMsg
                            )
                        }
                    }
                }
            } else {
                httpRequest.callback?.run {
                    onFail(
                        parentOKHttpConfig.code,
                        parentOKHttpConfig.errorMsg
                    )
                }
            }
            // Only failures clear the preload entry for this preKey.
            OkHttpRequestManager.preLoadRequestMap.remove(parentOKHttpConfig.preKey)
        } else {
            //请求成功没有结束，或者请求成功
            if (requestConfig.isSSE && !parentOKHttpConfig.isSseClose) {
                //配置了拦截重复，需要回调重复拦截的接口
                if (requestConfig.isInterceptRepeatRequest) {
                    if (parentOKHttpConfigs != null) {
                        for (repeatConfig in parentOKHttpConfigs) {
                            repeatConfig.httpRequest.callback?.apply {
                                onEvent(
                                    parentOKHttpConfig.result,
                                    parentOKHttpConfig.originalSSEType,
                                    parentOKHttpConfig.sseResultList
                                )
                            }
                        }
                    }
                } else {
                    httpRequest.callback?.onEvent(
                        parentOKHttpConfig.result,
                        parentOKHttpConfig.originalSSEType,
                        parentOKHttpConfig.sseResultList
                    )
                }
            } else {
                //非sse或sse已关闭，回调成功
                parentOKHttpConfig.isCallback = true
                if (requestConfig.isInterceptRepeatRequest) {
                    if (parentOKHttpConfigs != null) {
                        for (repeatConfig in parentOKHttpConfigs) {
                            repeatConfig.httpRequest.callback?.onSuccess(parentOKHttpConfig.result)
                        }
                    }
                } else {
                    httpRequest.callback?.onSuccess(parentOKHttpConfig.result)
                }
            }

            //请求成功并且使用缓存，需要保存
            if (parentOKHttpConfig.code == 0
                && requestConfig.useCache
            ) {
                // Uses the same default key rule as CacheInfoInterceptor's lookup, and stores the
                // raw originalResult, which that step parses back as an ApiResponse.
                var cacheKey: String? = requestConfig.cacheKey
                if (cacheKey == null) cacheKey =
                    httpRequest.protocolModel?.urlModel?.host.toString() + httpRequest.protocolModel?.urlModel?.path
                DiskLruCacheUtils.getInstance()
                    .save(cacheKey, parentOKHttpConfig.originalResult)
            }
        }
        // Removed after the final dispatch; an open SSE stream keeps it for its later events.
        if (parentOKHttpConfig.code != 0 || !requestConfig.isSSE || parentOKHttpConfig.isSseClose) {
            OkHttpRequestManager.repeatRequestMap.remove(parentOKHttpConfig.preKey)
        }
        //延迟 or 轮询
        polling(requestConfig, httpRequest)
        nextProcedure()

    }

    /**
     * 轮询
     *
     * @param requestConfig
     * @param httpRequest
     */
    private fun polling(
        requestConfig: RequestConfig,
        httpRequest: OkHttpRequest
    ) {
        // Polling applies to GET and POST only; other methods keep period at 0 and return at once.
        var period: Long = 0
        if (httpRequest.methodType === MethodType.GET || httpRequest.methodType === MethodType.POST) {
            period = requestConfig.period
        }
        if (period <= 0) {
            return
        }

        val procedureChain: ProcedureChain? = httpRequest.procedureChain

        var index = 0

        val procedures: MutableList<Procedure>? = procedureChain?.procedures


        if (CollectionUtils.isEmpty(procedures)) {
            return
        }
        // Only the first DelayOrPollingInterceptor is used: runFrom is posted with its index, e.g.
        // 2 when it is the third procedure, after period milliseconds.
        for (procedure in procedures!!) {
            if (procedure is DelayOrPollingInterceptor) {
                val finalIndex = index
                handler.postDelayed(
                    { procedureChain?.runFrom(finalIndex, null) },
                    requestConfig.period
                )
                return
            }
            index++
        }

    }

}
