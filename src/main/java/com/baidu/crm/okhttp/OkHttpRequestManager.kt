/*
 * Builds the shared OkHttp clients and starts requests through a ProcedureChain of interceptor
 * steps. build makes the main client from the timeout fields, so those setters must run before it,
 * while the long-timeout and SSE clients are built on first use. executeRequest records each
 * request under its netWorkTag in requestMap, so cancelRequest can find it, and swaps its callback
 * for a proxy that also tells the request's listeners before starting the chain. The list overload
 * starts several requests together and counts their outcomes to send one GroupCallback completion
 * or failure. getInstance hands out one lazily created manager.
 */
package com.baidu.crm.okhttp

import android.content.Context
import android.text.TextUtils
import com.baidu.ailegal.AppInfo
import com.baidu.ailegal.CollectionUtils
import com.baidu.ailegal.PersistentCookieJar

import com.baidu.crm.library.Procedure
import com.baidu.crm.library.ProcedureChain
import com.baidu.crm.okhttp.callback.GroupCallback
import com.baidu.crm.okhttp.callback.RequestCallback
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.interceptor.BaseInfoInterceptor
import com.baidu.crm.okhttp.interceptor.CacheInfoInterceptor
import com.baidu.crm.okhttp.interceptor.CallBackInterceptor
import com.baidu.crm.okhttp.interceptor.DataAdapterInterceptor
import com.baidu.crm.okhttp.interceptor.DelayOrPollingInterceptor
import com.baidu.crm.okhttp.interceptor.ErrorInfoInterceptor
import com.baidu.crm.okhttp.interceptor.LoggingInfoInterceptor
import com.baidu.crm.okhttp.interceptor.RequestInterceptor
import com.baidu.crm.okhttp.interceptor.RetryInterceptor
import com.baidu.crm.okhttp.interceptor.TimeOutInterceptor
import com.baidu.crm.okhttp.mock.MockManager
import com.baidu.crm.okhttp.request.BaseRequest
import com.baidu.crm.okhttp.request.OkHttpRequest
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class OkHttpRequestManager {
    private var debug = false
    /**
     * Timeouts are in milliseconds, 30 000 by default; build reads them, and getLongOkhttpClient
     * doubles them, so changes after those calls don't reach the clients already built.
     */
    var connectTimeout = TimeUnit.SECONDS.toMillis(30)
    var readTimeout = TimeUnit.SECONDS.toMillis(30)
    var writeTimeout = TimeUnit.SECONDS.toMillis(30)
    var callTimeout = TimeUnit.SECONDS.toMillis(30)
    var context: Context? = null
    /**
     * Maps a netWorkTag to every request started under it; cacheRequest appends and cancelRequest
     * drops a tag's whole list, so a list only grows until its tag is cancelled.
     */
    val requestMap: MutableMap<String, MutableList<OkHttpRequest>> =
        LinkedHashMap()

    /**
     * Stays null until build runs in the process whose name equals the package name.
     */
    var okHttpClient: OkHttpClient? = null
    var longOkHttpClient: OkHttpClient? = null
    /**
     * Backing field for sSEClient, set on its first read.
     */
    private var sseClient: OkHttpClient? = null
    /**
     * Steps appended after the built-in ones in each chain that initProcessInterceptor makes;
     * addCustomInterceptors replaces the whole list.
     */
    val customInterceptorList: MutableList<Procedure> = ArrayList()
    /**
     * 构建大部分请求的client
     */
    fun build(context: Context) {
        // A secondary process, whose name differs from the package name, returns here without
        // storing the context, so okHttpClient stays null there.
        if (context.packageName != AppInfo.getProcessName()) {
            return
        }
        this.context = context
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
            .addInterceptor(LoggingInfoInterceptor())
            .addInterceptor(TimeOutInterceptor())
            .cookieJar(PersistentCookieJar.getInstance())
        okHttpClient = builder.build()
        // Raises OkHttp's per-host limit of concurrent calls from its default of 5 to 10; the
        // limit applies to calls queued on the dispatcher.
        val dispatcher: Dispatcher? = okHttpClient?.dispatcher
        dispatcher?.maxRequestsPerHost = 10
    }

    /**
     * 构建超时时间加倍的client
     */
    fun getLongOkhttpClient(): OkHttpClient {
        // Built once and then reused; the timeouts are read at the first call, so with the
        // defaults each becomes 60 000 ms and later setter changes are ignored.
        if (longOkHttpClient != null) {
            return longOkHttpClient!!
        }
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout * 2, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout * 2, TimeUnit.MILLISECONDS)
            .writeTimeout(writeTimeout * 2, TimeUnit.MILLISECONDS)
            .addInterceptor(LoggingInfoInterceptor())
            .addInterceptor(TimeOutInterceptor())
            .cookieJar(PersistentCookieJar.getInstance())
        longOkHttpClient = builder.build()
        val dispatcher: Dispatcher? = longOkHttpClient?.dispatcher
        dispatcher?.maxRequestsPerHost = 10
        return longOkHttpClient!!
    }

    /**
     * 构建SSEclient
     */
    val sSEClient: OkHttpClient
        get() {
            // Built on first read with 600-minute (ten-hour) timeouts for long-lived streams;
            // unlike the other two clients it adds no logging or timeout interceptor.
            if (sseClient != null) {
                return sseClient!!
            }
            val builder = OkHttpClient.Builder()
                .connectTimeout(600, TimeUnit.MINUTES)
                .readTimeout(600, TimeUnit.MINUTES)
                .writeTimeout(600, TimeUnit.MINUTES)
                .cookieJar(PersistentCookieJar.getInstance())
            sseClient = builder.build()
            return sseClient!!
        }

    /**
     * 添加自定义拦截器
     */
    fun addCustomInterceptors(list: List<Procedure>) {
        // An empty list leaves the current steps in place; a non-empty one replaces them, and only
        // chains built afterwards pick up the change.
        if (!CollectionUtils.isEmpty(list)) {
            customInterceptorList.clear()
            customInterceptorList.addAll(list)
        }
    }

    /**
     * Requests with an empty netWorkTag are not recorded and so can't be cancelled by tag; two
     * requests tagged "home" end up in one list of two.
     */
    private fun cacheRequest(okHttpConfig: OKHttpConfig) {
        val httpRequest = okHttpConfig.getHttpRequest()
        if (!TextUtils.isEmpty(httpRequest.netWorkTag)) {
            val requests: MutableList<OkHttpRequest>? = requestMap[httpRequest!!.netWorkTag]
            val finalRequests: MutableList<OkHttpRequest>
            if (requests == null) {
                finalRequests = ArrayList()
                finalRequests.add(httpRequest)
                requestMap[httpRequest.netWorkTag!!] = finalRequests
            } else {
                finalRequests = requests
                finalRequests.add(httpRequest)
                requestMap[httpRequest.netWorkTag!!] = finalRequests
            }
        }
    }

    /**
     * 取消http请求
     */
    fun cancelRequest(networkTag: String?) {
        // An empty tag skips straight to clearing preLoadRequestMap; an unknown tag does the same.
        if (!TextUtils.isEmpty(networkTag)) {
            val httpRequests = requestMap[networkTag]
            if (httpRequests != null) {
                val iterator: Iterator<BaseRequest> = httpRequests.iterator()
                while (iterator.hasNext()) {
                    val request: BaseRequest = iterator.next()
                    // Requests not marked cancelable are left running, but they still leave the
                    // map with the rest of the tag below.
                    if (request.cancelable) {
                        val call: Call? = request.call
                        // A request whose call hasn't been created yet, or was already cancelled,
                        // is skipped.
                        if (call != null && !call.isCanceled()) {
                            request.call?.cancel()
                        }
                    }
                }
                requestMap.remove(networkTag)
            }
        }
        // Runs on every call, whatever the tag, so cancelling any tag drops every preloaded
        // config.
        preLoadRequestMap.clear()
    }

    /**
     * Makes a new chain per call, so chains share no step objects; the built-in order is base
     * info, delay or polling, cache, request, data adapter, retry, error info, callback, then the
     * custom steps.
     */
    fun initProcessInterceptor(): ProcedureChain {
        val procedureChain = ProcedureChain()
        procedureChain.addProcedure(BaseInfoInterceptor())
        procedureChain.addProcedure(DelayOrPollingInterceptor())
        procedureChain.addProcedure(CacheInfoInterceptor())
        procedureChain.addProcedure(RequestInterceptor())
        val dataAdapterInterceptor: Procedure = DataAdapterInterceptor()
        dataAdapterInterceptor.setUseCurrentThread(true)
        procedureChain.addProcedure(dataAdapterInterceptor)
        procedureChain.addProcedure(RetryInterceptor())
        procedureChain.addProcedure(ErrorInfoInterceptor())
        procedureChain.addProcedure(CallBackInterceptor())
        for (procedure in customInterceptorList) {
            // Each chain gets its own copy: a step holds its chain's listener and data.
            procedureChain.addProcedure(procedure.copy())
        }
        return procedureChain
    }

    /**
     * 是否开启debug模式
     */
    fun isDebug(debug: Boolean): OkHttpRequestManager {
        // Each call forwards the flag to MockManager and asks it to query its mock config again.
        this.debug = debug
        MockManager.getInstance().setDebug(debug)
        MockManager.getInstance().queryMockConfig()
        return this
    }

    /**
     * 设置连接超时
     */
    fun setConnectTimeOut(connectTimeOut: Long): OkHttpRequestManager {
        connectTimeout = connectTimeOut
        return this
    }

    /**
     * 设置读超时
     */
    fun setReadTimeOut(readTimeOut: Long): OkHttpRequestManager {
        readTimeout = readTimeOut
        return this
    }

    /**
     * 设置写入超时
     */
    fun setWriteTimeOut(writeTimeOut: Long): OkHttpRequestManager {
        writeTimeout = writeTimeOut
        return this
    }

    /**
     * The chain's data must be an OKHttpConfig; a null chain or other data throws at the cast, and
     * the catch swallows it, so the request neither starts nor reports to its callback.
     */
    fun executeRequest(request: BaseRequest) {
        try {
            val httpConfig = request.procedureChain?.getProData() as OKHttpConfig
            cacheRequest(httpConfig)
            // Must come before start so that the chain only ever sees the proxy callback.
            setProxyCallback(httpConfig)
            expandMaxRequestCount()
            request.procedureChain?.start()
        } catch (throwable: Exception) {
        }
    }

    private fun setProxyCallback(okHttpConfig: OKHttpConfig) {
        // Captured before the callback is replaced; the proxy forwards each event to this original
        // first.
        val realCallback: RequestCallback<Any?>? = okHttpConfig.getHttpRequest().callback
        val proxyCallback: RequestCallback<Any?>? =
            object : RequestCallback<Any?>() {
                // Local and network success both notify listeners, so a request that gets both
                // tells its listeners twice.
                public override fun onLocalSuccess(result: Any?) {
                    super.onLocalSuccess(result)
                    if (realCallback != null) {
                        realCallback.onLocalSuccess(result)
                    }
                    requestListenerSuccess(result, okHttpConfig)
                }

                public override fun onSuccess(result: Any?) {
                    if (realCallback != null) {
                        realCallback.onSuccess(result)
                    }
                    requestListenerSuccess(result, okHttpConfig)
                }

                // Events and progress reach only the original callback, not the listeners.
                public override fun onEvent(
                    result: Any?,
                    type: String?, sseResultList: List<Any?>?
                ) {
                    if (realCallback != null) {
                        realCallback.onEvent(result, type, sseResultList)
                    }
                }

                public override fun onProgress(progress: Long, total: Long, percent: Int) {
                    realCallback?.onProgress(progress, total, percent)
                }

                public override fun onFail(code: Int, errorMsg: String?) {
                    super.onFail(code, errorMsg)
                    if (realCallback != null) {
                        realCallback.onFail(code, errorMsg)
                    }
                    requestListenerFailed(code, errorMsg, okHttpConfig)
                }
            }
        // Replaces the request's callback in place, so calling this twice on one config would wrap
        // the proxy in a second proxy.
        okHttpConfig.getHttpRequest().callback = proxyCallback
    }

    /**
     * Calls each listener's onRequestFailed in list order; only Error is caught, which stops the
     * remaining listeners, while an Exception from a listener reaches the caller.
     */
    private fun requestListenerFailed(
        errorCode: Int,
        errorMsg: String?,
        httpConfig: OKHttpConfig
    ) {
        try {
            if (!CollectionUtils.isEmpty(httpConfig.getHttpRequest()?.listeners)) {
                for (requestListener in httpConfig.getHttpRequest()
                    .listeners!!) {
                    requestListener.onRequestFailed(errorCode, errorMsg, httpConfig)
                }
            }
        } catch (ignore: Error) {
        }
    }

    /**
     * Same loop as requestListenerFailed, with onRequestSuccess and the same catch of Error only.
     */
    private fun requestListenerSuccess(response: Any?, httpConfig: OKHttpConfig) {
        try {
            if (!CollectionUtils.isEmpty(httpConfig.getHttpRequest()?.listeners)) {
                for (requestListener in httpConfig.getHttpRequest()
                    .listeners!!) {
                    requestListener.onRequestSuccess(response, httpConfig)
                }
            }
        } catch (ignore: Error) {
        }
    }

    /**
     * 执行一组请求
     * @param requests
     * @param ignoreFailed 一个失败是不是可以继续,如果为true,一个失败是可以进行下一个,如果为false,一个失败之后所有的后续请求都不再执行
     * @param callback
     */
    fun executeRequest(
        requests: List<OkHttpRequest>,
        ignoreFailed: Boolean,
        callback: GroupCallback?
    ) {
        try {
            var requestCount = 0
            // Collects results in the order they finish, keyed by each request's parameter class;
            // it is what onCompletion receives.
            val map: MutableMap<Class<*>, Any?> = LinkedHashMap()

            // 失败一个之后,该策略的所有后续请求都不再执行
            var failEnd = false
            // The return below leaves the whole method, since run is inline; it only triggers if
            // callbacks already ran while earlier chains were starting.
            run {
                var i = 0
                val size = requests.size
                while (i < size) {
                    val request: OkHttpRequest = requests[i]
                    if (requestCount == size || failEnd) {
                        return
                    }
                    val okHttpConfig = request.procedureChain?.getProData() as OKHttpConfig
                    // 表明是合并请求中的一个
                    okHttpConfig.setBingLian(true)
                    val requestConfig = okHttpConfig.requestConfig
                    // A non-zero delay or period throws. The outer catch reports it as the group's
                    // failure; requests already started keep running.
                    if (requestConfig.delayTime != 0L) {
                        throw IllegalArgumentException("in list request the delayTime must be  0")
                    }
                    if (requestConfig.period != 0L) {
                        throw IllegalArgumentException("in list request the period must be  0")
                    }
                    // The list path does not call setProxyCallback; the wrapper below notifies
                    // listeners itself.
                    cacheRequest(okHttpConfig)
                    val realCallback = request.callback
                    // Shares requestCount, map and failEnd with every other wrapper in this call;
                    // each finished request bumps requestCount once.
                    okHttpConfig.getHttpRequest().callback = object : RequestCallback<Any?>() {
                        // Local results neither count toward the group nor notify listeners.
                        public override fun onLocalSuccess(result: Any?) {
                            realCallback?.onLocalSuccess(result)
                        }

                        public override fun onEvent(result: Any?, type: String?, sseResultList: List<Any?>?) {
                            realCallback?.onEvent(result, type, sseResultList)
                        }

                        public override fun onProgress(progress: Long, total: Long, percent: Int) {
                            realCallback?.onProgress(progress, total, percent)
                        }

                        public override fun onSuccess(result: Any?) {
                            if (realCallback != null) {
                                realCallback.onSuccess(result)
                            }
                            // Once the group has failed, later successes still reach their own
                            // callback but are not counted and don't notify listeners.
                            if (failEnd) {
                                return
                            }
                            // A request with no parameter is counted but adds no result, so if no
                            // request has a parameter the map stays empty and onCompletion never
                            // fires.
                            requestCount++
                            if (request.protocolModel?.param != null) {
                                // Results are keyed by the class of the request parameter, so two
                                // requests with the same parameter class keep only the later
                                // result.
                                map[request.protocolModel!!.param!!.javaClass] =
                                    result
                            }
                            groupSuccessCallback(
                                requestCount,
                                requests,
                                map,
                                callback
                            )
                            requestListenerSuccess(result, okHttpConfig)
                        }

                        // Trace with three requests and ignoreFailed true: a first failure makes
                        // the count 1 and reports nothing, and two successes bring it to 3 and
                        // send onCompletion with two results. If the failure finishes last
                        // instead, the count reaches 3 here, so both onFailed and onCompletion
                        // fire. With ignoreFailed false, the first failure sends onFailed at once
                        // and stops the group.
                        public override fun onFail(code: Int, errorMsg: String?) {
                            super.onFail(code, errorMsg)
                            if (realCallback != null) {
                                realCallback.onFail(code, errorMsg)
                            }
                            if (failEnd) {
                                return
                            }
                            groupFailCallback(
                                ignoreFailed,
                                ++requestCount,
                                requests,
                                callback,
                                errorMsg
                            )
                            // With ignoreFailed false the failure ends the group: no onCompletion.
                            if (ignoreFailed) {
                                groupSuccessCallback(
                                    requestCount,
                                    requests,
                                    map,
                                    callback
                                )
                            }
                            if (!ignoreFailed) {
                                failEnd = true
                            }
                            requestListenerFailed(code, errorMsg, okHttpConfig)
                        }
                    }
                    expandMaxRequestCount()
                    request.procedureChain?.start()
                    i++
                }
            }
        } catch (e: Exception) {
            // A request that can't be set up fails the group.
            callback?.onFailed(STATUS_CODE_ERROR, e.message)
        }
    }

    /**
     * Called before each chain starts, in both executeRequest overloads.
     */
    private fun expandMaxRequestCount() {
    }

    /**
     * Fires only when every request has finished and at least one result was stored, e.g. 3 of 3
     * with one parameterised success.
     */
    fun groupSuccessCallback(
        successCount: Int,
        requests: List<OkHttpRequest>,
        successMap: Map<Class<*>, Any?>,
        callback: GroupCallback?
    ) {
        if (successCount == requests.size && !successMap.isEmpty()) {
            if (callback != null) {
                callback.onCompletion(successMap)
            }
        }
    }

    /**
     * With isContinueFailed false every call reports; with true it reports only once the count
     * reaches the list size, so all three failing gives onFailed once, on the last one.
     */
    fun groupFailCallback(
        isContinueFailed: Boolean,
        successCount: Int,
        requests: List<OkHttpRequest>,
        callback: GroupCallback?,
        errorMsg: String?
    ) {
        // 如果允许失败，代表即使有失败都不进行回调，返回的结果都汇聚到success中
        if (isContinueFailed && successCount != requests.size) {
            return
        }
        if (callback != null) {
            callback.onFailed(STATUS_CODE_ERROR, errorMsg)
        }
    }

    companion object {
        val repeatRequestMap: MutableMap<String, MutableList<OKHttpConfig>> =
            LinkedHashMap()
        const val SERVICE_ERROR: String = "服务异常"
        const val TIME_OUT: String = "请求超时"
        const val DATA_PARSE_ERROR: String = "数据解析异常"
        const val DATA_NULL: String = "返回值为空"
        const val FILE_UPLOAD_FAIL: String = "文件上传失败"
        const val FILE_DOWN_LOAD_ERROR: String = "文件下载失败"
        const val NO_FILE: String = "当前文件不存在"
        const val TAG: String = "OkHttpRequest"
        /**
         * Code passed to GroupCallback.onFailed for both group failures and setup exceptions.
         */
        const val STATUS_CODE_ERROR: Int = -1
        // 请求失败联网失败
        const val STATUS_CODE_NO_CONNECTION: Int = 4000
        // 请求超时
        const val STATUS_CODE_TIME_OUT: Int = 4001

        const val STATUS_CODE_FILE_NOT_FOUND: Int = 4003
        const val STATUS_CODE_UNKNOWN: Int = 5000
        // 返回成功 data数据为空
        const val STATUS_CODE_DATA_NULL: Int = 6000
        // 返回成功 data 解析异常
        const val STATUS_CODE_DATA_PARSE_ERROR: Int = 6001
        const val SET_TIME_OUT: String = "okHttpTimeOut"
        /**
         * Shared by every manager, since it lives in the companion; setNetErrorText overwrites it.
         */
        var NET_ERROR: String = "当前没有网络连接，请连接后重试"
        /**
         * 4000, 4001, 5000 and -1 count as network errors; 4003, 6000 and 6001 do not, so a failed
         * group setup (-1) also counts as one.
         */
        fun isNetWorkError(errorCode: Int): Boolean {
            return errorCode == STATUS_CODE_NO_CONNECTION ||
                    errorCode == STATUS_CODE_TIME_OUT ||
                    errorCode == STATUS_CODE_UNKNOWN ||
                    errorCode == STATUS_CODE_ERROR
        }

        /**
         * Shared across instances; cancelRequest empties it on every call.
         */
        val preLoadRequestMap: MutableMap<String, OKHttpConfig> =
            LinkedHashMap()

        @Volatile
        private var instance: OkHttpRequestManager? = null

        fun getInstance(): OkHttpRequestManager {
            if (null == instance) {
                synchronized(this) {
                    if (null == instance) {
                        instance = OkHttpRequestManager()
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * 设置网络异常提示文案
     */
    fun setNetErrorText(text: String): OkHttpRequestManager {
        NET_ERROR = text
        return this
    }

    /**
     * 设置mockurl
     */
    fun setMockBaseUrl(baseUrl: String): OkHttpRequestManager {
        // Writes a static field of MockManager, so it holds for all mock lookups, not just this
        // manager.
        MockManager.MOCK_BASE_URL = baseUrl
        return this
    }
}
