/*
 * Holds the chain for requestConfig.delayTime milliseconds on the main looper before continuing; a
 * delay of 0 continues at once on the current thread.
 */
package com.baidu.crm.okhttp.interceptor

import android.os.Handler
import android.os.Looper
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.config.OKHttpConfig

class DelayOrPollingInterceptor : Procedure() {
    override fun doProcedure(obj: Any?) {
        val requestConfig = (proData as OKHttpConfig).requestConfig ?: return
        if (requestConfig.delayTime == 0L) {
            nextProcedure()
        } else {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                //延迟只需要执行一次,轮询依靠CallBackInterceptor 执行
                requestConfig.delayTime = 0
                nextProcedure()
            }, requestConfig.delayTime)
        }
    }

    override fun procedureFailure(param: Any?) {
        super.procedureFailure(param)
    }
}
