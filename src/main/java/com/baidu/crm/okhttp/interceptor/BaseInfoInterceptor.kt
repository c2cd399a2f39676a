/*
 * Chooses the HTTP method for the request held in the chain's OKHttpConfig from the type of its
 * protocol param, and for GET builds the final URL path before handing control on with
 * nextProcedure. proData must be an OKHttpConfig, or the cast throws.
 */
package com.baidu.crm.okhttp.interceptor

import android.text.TextUtils
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.utils.UrlUtils
import com.baidu.newbridge.utils.net.DownParams
import com.baidu.newbridge.utils.net.GetParams
import com.baidu.newbridge.utils.net.UpLoadParams

class BaseInfoInterceptor : Procedure() {


    override fun doProcedure(obj: Any?) {
        (proData as OKHttpConfig).run {
            val httpRequest = httpRequest

            httpRequest.protocolModel?.run {
                when (param) {
                    is GetParams -> {
                        httpRequest.methodType = MethodType.GET
                        //拼接url参数
                        if (!TextUtils.isEmpty(urlModel.path1)) {//备用url替换
                            urlModel.path = UrlUtils.getUrl(param, urlModel.path1)
                        } else {
                            urlModel.path = UrlUtils.getUrl(param, urlModel.path)
                        }
                    }

                    is UpLoadParams -> {
                        httpRequest.methodType = MethodType.UPLOAD
                    }

                    is DownParams -> {
                        httpRequest.methodType = MethodType.DOWNLOAD
                    }

                    else -> {
                        httpRequest.methodType = MethodType.POST
                    }
                }

            } ?: run {
                httpRequest.methodType = MethodType.POST
            }
        }
        nextProcedure()
    }

    override fun procedureFailure(proData: Any?) {
        super.procedureFailure(proData)
    }

}
