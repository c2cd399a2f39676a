package com.baidu.crm.okhttp.interceptor

import com.baidu.ailegal.TimeParser
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeOutInterceptor : Interceptor {
    @Throws(java.io.IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        var timeOutNum = 0
        try {
            // The "okHttpTimeOut" header sets connect, read and write timeouts, in milliseconds,
            // for this call only.
            val timeOut = request.header("okHttpTimeOut")
            timeOutNum = TimeParser.parseTimeOut(timeOut)
            if (timeOut != null) {
                request = request.newBuilder().removeHeader("okHttpTimeOut").build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Zero, a negative value or a parse exception keeps the client's default timeouts. The
        // call is sent once: its failure goes to the caller.
        if (timeOutNum > 0) {
            //如果有传送时间。则用新的。
            return chain.withConnectTimeout(timeOutNum, TimeUnit.MILLISECONDS)
                .withReadTimeout(timeOutNum, TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeOutNum, TimeUnit.MILLISECONDS)
                .proceed(request)
        }
        return chain.proceed(request)
    }
}
