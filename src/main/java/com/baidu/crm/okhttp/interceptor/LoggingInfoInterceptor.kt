/*
 * Logs the method, URL and headers of each OkHttp request before it is sent. After the response
 * arrives, it logs the elapsed milliseconds and the body. The body is read through peekBody,
 * capped at 1024*1024 bytes, so the response handed back still has its body unread.
 */
package com.baidu.crm.okhttp.interceptor

import com.baidu.crm.utils.log.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class LoggingInfoInterceptor : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val startTime = System.currentTimeMillis()
        LogUtil.d(
            "OkHttpRequest", "发送请求:" + request.method + "    " +

                    request.url + "/*\n" +
                    request.headers +
                    "*/"
        )
        // Sent once: a failure of the call goes to the caller, only the logging below is guarded.
        val response = chain.proceed(request)
        try {
            val responseBody = response.peekBody(1024 * 1024)
            LogUtil.d(
                "OkHttpRequest", "接收响应: 时间 : " + (System.currentTimeMillis() - startTime) + "/*\n" +
                        " data: " + responseBody.string() +
                        "*/"
            )
        } catch (e: Exception) {
            // A failure while logging is only printed, and the response is still returned.
            e.printStackTrace()
        }
        return response
    }
}
