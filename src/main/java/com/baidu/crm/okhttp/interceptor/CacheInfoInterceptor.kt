/*
 * Before the network reply arrives, looks up a disk-cached response for GET and POST requests that
 * opted into caching and hands its decoded data to onLocalSuccess. The cached text is parsed as an
 * ApiResponse envelope, and its data field is converted into the request's resultClass. Any
 * failure during the lookup is printed and ignored, and the chain then continues.
 */
package com.baidu.crm.okhttp.interceptor

import com.baidu.ailegal.ApiResponse
import com.baidu.ailegal.JsonSerializer
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.utils.DiskLruCacheUtils
import com.baidu.crm.okhttp.utils.HttpGsonUtils

class CacheInfoInterceptor : Procedure() {
    override fun doProcedure(obj: Any?) {
        val parentOKHttpConfig = proData as OKHttpConfig
        val httpRequest = parentOKHttpConfig.httpRequest
        val requestConfig = parentOKHttpConfig.requestConfig ?: return
        try {
            if (httpRequest.methodType === MethodType.GET || httpRequest.methodType === MethodType.POST) {
                // The default key is the host text plus the path, e.g. host "a.com" and path
                // "/list" give "a.com/list"; a null part becomes the text "null".
                // CallBackInterceptor builds the same key when saving, so reads and writes use the
                // same entry.
                val defaultKey: String = (httpRequest.protocolModel?.urlModel?.host.toString()
                        + httpRequest.protocolModel?.urlModel?.path)
                val call = httpRequest.call
                // A request with no call yet still reads the cache; only a cancelled call skips
                // it.
                if (call == null || !call.isCanceled()) {
                    //使用缓存数据
                    if (requestConfig.useCache) {
                        val key =
                            if (requestConfig.cacheKey != null) requestConfig.cacheKey else defaultKey
                        val cacheResult = DiskLruCacheUtils.getInstance().getData(key)
                        if (cacheResult != null) {
                            val apiResponse =
                                JsonSerializer.fromJson(cacheResult,ApiResponse::class.java)
                            if (apiResponse != null && apiResponse.isSuccess) {
                                val protocolModel = httpRequest.protocolModel
                                val cacheData: Any = if (apiResponse.data is String) HttpGsonUtils.dataGsonAdapter(
                                    apiResponse.data as String,
                                    protocolModel?.resultClass
                                ) else HttpGsonUtils.dataGsonAdapter(
                                    JsonSerializer.toJson(
                                        apiResponse.data
                                    ),
                                    protocolModel?.resultClass
                                )
                                //网络结果还未返回时回调缓存数据
                                if (parentOKHttpConfig.result == null
                                ) httpRequest.callback?.onLocalSuccess(
                                    cacheData
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        nextProcedure()
    }

    override fun procedureFailure(param: Any?) {
        super.procedureFailure(param)
    }
}
