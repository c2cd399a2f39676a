/*
 * Holds the state every request shares: the cancel flag, an id built from hashCode and the current
 * time, the Call, listeners, procedure chain and URL.
 */
package com.baidu.crm.okhttp.request

import com.baidu.ailegal.RequestListener
import com.baidu.crm.library.ProcedureChain
import okhttp3.Call

open class BaseRequest {
    /**
     * 请求是否可以取消
     */
    var cancelable = true
    /**
     * 请求 Id
     */
    var requestId = hashCode().toString() + "-" + System.currentTimeMillis()
    var call: Call? = null
    /**
     * 监听
     */
    var listeners: MutableList<RequestListener>? = null

    /**
     * 拦截器
     */
    var procedureChain: ProcedureChain? = null
    var url: String? = null
    fun addRequestListener(listener: RequestListener) {
        // listeners is created on the first add.
        if (listeners == null) {
            listeners = ArrayList()
        }
        listeners!!.add(listener)
    }
}
