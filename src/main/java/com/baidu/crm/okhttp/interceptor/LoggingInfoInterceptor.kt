package com.baidu.crm.okhttp.interceptor

import com.baidu.crm.utils.log.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class LoggingInfoInterceptor : Interceptor {


    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            // The elapsed time covers everything downstream of this interceptor, network included,
            // in milliseconds.
            val startTime = System.currentTimeMillis()
            LogUtil.d(
                "OkHttpRequest", "发送请求:" + request.method() + "    " +

                        request.url() + "/*\n" +
                        request.headers() +
                        "*/"
            )
            val response = chain.proceed(request)
            // peekBody reads at most 1024 * 1024 bytes into a separate body, so the response
            // handed back can still be read in full.
            val responseBody = response.peekBody(1024 * 1024)
            LogUtil.d(
                "OkHttpRequest", "接收响应: 时间 : " + (System.currentTimeMillis() - startTime) + "/*\n" +
                        " data: " + responseBody.string() +
                        "*/"
            )
            return response
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return chain.proceed(request)
    }
}
