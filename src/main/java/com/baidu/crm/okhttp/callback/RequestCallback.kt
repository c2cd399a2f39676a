/*
 * Callback contract for one request: onSuccess is required, every other hook defaults to a no-op,
 * and the two-argument onFail forwards only the message to the one-argument overload.
 */
package com.baidu.crm.okhttp.callback

abstract class RequestCallback<T> {
    /**
     * 本地缓存回调
     */
    open fun onLocalSuccess(result: T?) {
    }

    /**
     * 成功
     */
    abstract fun onSuccess(result: T?)

    /**
     * 失败
     */
    open fun onFail(errorMsg: String?) {
    }

    /**
     * 失败
     */
    open fun onFail(code: Int, errorMsg: String?) {
        onFail(errorMsg)
    }

    /**
     * 进度
     */
    open fun onProgress(progress: Long, total: Long, percent: Int) {

    }

    /**
     * sse
     */
    open fun onEvent(result: T?, type: String?, sseResultList: List<T>?) {

    }
}
