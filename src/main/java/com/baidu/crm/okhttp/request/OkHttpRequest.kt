/*
 * Base for concrete requests. Its constructor fills in a RequestConfig, assigns this request's
 * error-action map to it and gets a procedure chain from the manager. It then gives that chain an
 * OKHttpConfig that points back to this request and carries a client chosen by the config flags.
 * Callers add error actions, set protocolModel and call executeRequest, which passes the request
 * to OkHttpRequestManager.
 */
package com.baidu.crm.okhttp.request

import com.baidu.crm.manager.network.BaseNetErrorAction
import com.baidu.crm.okhttp.OkHttpRequestManager
import com.baidu.crm.okhttp.callback.RequestCallback
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.config.RequestConfig
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.model.ProtocolModel
import java.util.Objects

abstract class OkHttpRequest(
    requestConfig: RequestConfig?,
    /**
     * 当前页面的网络请求标签
     */
    var netWorkTag: String?
) : BaseRequest() {
    var requestConfig: RequestConfig? = null
    /**
     * 错误拦截
     */
    private val errorAction: MutableMap<Int, BaseNetErrorAction> = LinkedHashMap()
    var protocolModel: ProtocolModel? = null
        set(value) {
            field = value?.clone()
        }
    var requestCreateListener: RequestCreateListener? = null
    var methodType = MethodType.GET
    /**
     * 请求回调
     */
    var callback: RequestCallback<Any?>? = null

    fun addErrorAction(errorAction: BaseNetErrorAction?) {
        if (errorAction == null) {
            return
        }
        addErrorAction(errorAction.errorCode, errorAction)
    }

    fun addErrorAction(code: Int, errorAction: BaseNetErrorAction?) {
        if (errorAction == null) {
            return
        }
        // A later action for the same code replaces the earlier one. requestConfig.errorAction was
        // assigned this map in init.
        this.errorAction[code] = errorAction
    }

    /**
     * 取消当前页面所有请求。
     */
    fun cancelCurrentPageRequest() {
        // Cancels through the manager by netWorkTag, not through this request's own call. A
        // non-cancelable config does nothing.
        if (requestConfig != null && requestConfig!!.cancelable) {
            OkHttpRequestManager.getInstance().cancelRequest(netWorkTag)
        }
    }

    /**
     * 取消请求。
     */
    fun cancelRequest() {
        if (requestConfig == null) {
            return
        }
        if (requestConfig!!.cancelable && call != null) {
            if (!call!!.isCanceled()) {
                call!!.cancel()
            }
        }
    }

    /**
     * 执行网络请求
     */
    fun executeRequest() {
        Objects.requireNonNull(protocolModel, "ProtocolModel can not be null")
        OkHttpRequestManager.getInstance().executeRequest(this)
    }

    val isCanceled: Boolean
        get() = if (call == null) {
            true
        } else call!!.isCanceled()


    init {
        // errorAction is declared above, so it already exists here. A null argument gets a default
        // RequestConfig, but the client choice below reads the argument itself, so a null argument
        // gets the normal okHttpClient.
        this.requestConfig = if (requestConfig == null) RequestConfig() else requestConfig
        this.requestConfig!!.errorAction = errorAction
        cancelable = this.requestConfig!!.cancelable
        procedureChain = OkHttpRequestManager.getInstance().initProcessInterceptor()

        val okHttpConfig = OKHttpConfig()
        okHttpConfig.requestConfig = this.requestConfig
        // When both flags are set, the SSE client is chosen over the long-timeout client.
        if (requestConfig?.isSSE == true) {
            okHttpConfig.okHttpClient = OkHttpRequestManager.getInstance().sSEClient
        } else if (requestConfig?.isLongConnectTimeout == true) {
            okHttpConfig.okHttpClient = OkHttpRequestManager.getInstance().getLongOkhttpClient()
        } else {
            okHttpConfig.okHttpClient = OkHttpRequestManager.getInstance().okHttpClient
        }
        okHttpConfig.httpRequest = this
        procedureChain!!.setProData(okHttpConfig)
    }
}
