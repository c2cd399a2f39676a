/*
 * Turns the raw response text stored on OKHttpConfig into a typed result and a status code that
 * CallBackInterceptor later reads. Downloads get a fixed success message, SSE events are decoded
 * straight into resultClass, an SSE close clears the result, and everything else is read as an
 * ApiResponse envelope whose data is decoded into resultClass. Success sets code 0, while failure
 * sets errorMsg, isFail and a non-zero code: -1 for an unreadable reply, the server's own code for
 * a rejected one, and 6001 for a thrown exception.
 */
package com.baidu.crm.okhttp.interceptor

import com.baidu.ailegal.ApiResponse
import com.baidu.ailegal.JsonSerializer
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.config.RequestConfig
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.utils.HttpGsonUtils

class DataAdapterInterceptor : Procedure() {

    override fun doProcedure(obj: Any?) {
        val parentOKHttpConfig = proData as OKHttpConfig
        val httpRequest = parentOKHttpConfig.httpRequest
        val requestConfig = parentOKHttpConfig.requestConfig

        //下载
        if (httpRequest.methodType === MethodType.DOWNLOAD) {
            // The result is the JSON form of this one-entry map, with code 0, so the callback sees
            // a success carrying no parsed payload.
            val map: MutableMap<String, String> = LinkedHashMap()
            map["msg"] = "下载成功"
            parentOKHttpConfig.result = JsonSerializer.toJson(map)
            parentOKHttpConfig.code = 0
        } else {
            var data: Any? = null
            try {
                //数据解析
                var dataString = parentOKHttpConfig.originalResult

                //如果是sse，使用sse的结果
                if (requestConfig.isSSE) {
                    dataString = parentOKHttpConfig.originalSSEResult
                }

                //sse
                if (parentOKHttpConfig.isSseEvent) {
                    val protocolModel = httpRequest.protocolModel
                    data = HttpGsonUtils.dataGsonAdapter(
                        dataString,
                        protocolModel?.resultClass
                    )
                    if (data != null) {
                        parentOKHttpConfig.result = data
                        doCustomAction(requestConfig, data)
                        //多次回调
                        if (requestConfig.isSSE) {
                            parentOKHttpConfig.addSSEResultList(data)
                        }
                        parentOKHttpConfig.code = 0
                    } else {
                        parentOKHttpConfig.errorMsg = "服务异常"
                        parentOKHttpConfig.code = -1
                        parentOKHttpConfig.isFail = true
                    }
                } else if (parentOKHttpConfig.isSseClose) {
                    // Close event: code 0 with a null result, so CallBackInterceptor's close path
                    // calls onSuccess(null).
                    parentOKHttpConfig.result = null
                    //回调
                    parentOKHttpConfig.code = 0
                } else {
                    val apiResponse =
                        JsonSerializer.parse<ApiResponse>(dataString, ApiResponse::class.java)
                    if (apiResponse != null) {
                        if (apiResponse.isSuccess) {
                            // A success envelope with null data still succeeds, with a null result
                            // and no custom action.
                            if (apiResponse.data != null) {
                                val protocolModel = httpRequest.protocolModel
                                //data为字符串时直接解析，否则先转成json
                                data =
                                    if (apiResponse.data is String) HttpGsonUtils.dataGsonAdapter(
                                        apiResponse.data as String,
                                        protocolModel?.resultClass
                                    ) else HttpGsonUtils.dataGsonAdapter(
                                        JsonSerializer.toJson(
                                            apiResponse.data
                                        ), protocolModel?.resultClass
                                    )
                            }
                            parentOKHttpConfig.result = data
                            if (data != null) {
                                doCustomAction(requestConfig, data)
                            }
                            //多次回调
                            if (requestConfig.isSSE) {
                                // This list can therefore receive null when data was null.
                                parentOKHttpConfig.addSSEResultList(data)
                            }
                            parentOKHttpConfig.code = 0
                        } else {
                            parentOKHttpConfig.errorMsg = apiResponse.msg
                            // The server's code and msg pass through unchanged as the failure.
                            parentOKHttpConfig.code = apiResponse.code
                            parentOKHttpConfig.isFail = true
                        }
                    } else {
                        parentOKHttpConfig.errorMsg = "服务异常"
                        parentOKHttpConfig.code = -1
                        parentOKHttpConfig.isFail = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception in parsing or in the custom action lands here, and its message is
                // kept separately in parserErrorMsg.
                parentOKHttpConfig.errorMsg = "数据解析异常"
                parentOKHttpConfig.code = 6001
                parentOKHttpConfig.parserErrorMsg = e.message
                parentOKHttpConfig.isFail = true
            }
        }
        nextProcedure()
    }

    /**
     * 自定义action
     *
     * @param requestConfig
     * @param data
     */
    private fun doCustomAction(requestConfig: RequestConfig, data: Any?) {
        // Only non-null data reaches the configured action, and it runs inline before the result
        // is dispatched.
        if (data != null) {
            requestConfig.customAction?.invokeAction(data)
        }
    }

}
