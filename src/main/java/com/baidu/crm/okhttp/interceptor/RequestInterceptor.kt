/*
 * Sends the HTTP call described by the OKHttpConfig held in proData, as one step of a procedure
 * chain, choosing upload, download, server-sent events or a plain GET/POST from the request's
 * method type and config. Each outcome is written back into that shared OKHttpConfig: a success
 * sets originalResult or the SSE fields and calls nextProcedure, while a failure fills the error
 * fields and restarts the chain at its RetryInterceptor. Plain requests can take a preloaded
 * result or in-flight call, and can record repeats, through maps in OkHttpRequestManager keyed by
 * URL plus serialized parameters. OkHttp calls back on worker threads, so many continuations are
 * posted to a main-thread Handler.
 */
package com.baidu.crm.okhttp.interceptor

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.baidu.ailegal.CollectionUtils
import com.baidu.ailegal.JsonSerializer
import com.baidu.ailegal.NetworkUtils
import com.baidu.ailegal.StringUtils
import com.baidu.crm.library.Procedure
import com.baidu.crm.okhttp.HttpContentType
import com.baidu.crm.okhttp.OkHttpRequestManager
import com.baidu.crm.okhttp.config.OKHttpConfig
import com.baidu.crm.okhttp.config.RequestConfig
import com.baidu.crm.okhttp.event.BAEventSourceListener
import com.baidu.crm.okhttp.event.BARealEventSource
import com.baidu.crm.okhttp.method.MethodType
import com.baidu.crm.okhttp.mock.MockManager
import com.baidu.crm.okhttp.mock.SseMockManager
import com.baidu.crm.okhttp.request.OkHttpRequest
import com.baidu.crm.utils.log.LogUtil
import com.baidu.newbridge.utils.net.DownParams
import com.baidu.newbridge.utils.net.UpLoadParams
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Modifier
import java.util.ArrayList
import java.util.TreeMap
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.sse.EventSource
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONObject

/**
 * Reads its whole input from proData, which is cast to OKHttpConfig and must hold one.
 */
class RequestInterceptor : Procedure() {
    /**
     * Bound to the main looper so work started from OkHttp callback threads can be continued on
     * the main thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())


    private fun createNKey(builder: StringBuilder): String {
        return builder.append("n").toString()
    }

    private fun createGKey(builder: StringBuilder): String {
        return createNKey(builder.append("g"))
    }

    private fun createIKey(builder: StringBuilder): String {
        return createGKey(builder.append("i"))
    }

    /**
     * Starts with "s" and lets createIKey, createGKey and createNKey each append one letter in
     * that order, so the result is "sign".
     */
    private fun createSignKey(): String {
        return createIKey(StringBuilder("s"))
    }

    /**
     * Does nothing when requestConfig is null, or when the request is cancelable and its current
     * call is already canceled. UPLOAD and DOWNLOAD are matched on method type before isSSE is
     * read, so the SSE flag only matters for the other types.
     */
    override fun doProcedure(obj: Any?) {
        val okHttpConfig = proData as OKHttpConfig
        val httpRequest = okHttpConfig.httpRequest
        val requestConfig = okHttpConfig.requestConfig
        if (requestConfig != null) {
            if (requestConfig?.cancelable == true && (httpRequest?.call?.isCanceled() == true)) {
                return
            }
            when (httpRequest.methodType) {
                MethodType.UPLOAD -> uploadFile(okHttpConfig, httpRequest)
                MethodType.DOWNLOAD -> downLoadFile(okHttpConfig, httpRequest)
                else -> if (requestConfig.isSSE) {
                    sseRequest(okHttpConfig, httpRequest)
                } else {
                    request(okHttpConfig, httpRequest)
                }
            }
        }
    }

    override fun procedureFailure(obj: Any?) {
        super.procedureFailure(obj)
    }


    /**
     * createRequest must run before the dedupe key is built, because for POST it is getRequestBody
     * that writes the jsonParamStr the key is made from.
     */
    private fun request(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest) {
        val url = getUrl(okHttpConfig, okHttpRequest)
        val requestConfig = okHttpConfig.requestConfig
        val protocolModel = okHttpRequest.protocolModel
        // Kept so getOrPostCallback can hold the result back until requestConfig.responseTime has
        // passed.
        val startTime = System.currentTimeMillis()
        val request = createRequest(okHttpConfig, okHttpRequest, url)
        val requestCreateListener = okHttpRequest.requestCreateListener
        if (requestCreateListener != null) {
            requestCreateListener.onRequestCreateListener(protocolModel?.priority, request)
        }
        val newCall = okHttpConfig.okHttpClient?.newCall(request)
        // Stored on the request so the cancel check in doProcedure can see the live call.
        okHttpConfig.httpRequest.call = newCall
        val key = url + okHttpConfig.jsonParamStr
        okHttpConfig.preKey = key
        // A preloaded entry with the same key is consumed once: if it already has its result, the
        // result is copied and the chain jumps to CallBackInterceptor; if not, the preloaded
        // request is still in flight, so it takes over this caller's callback and config and this
        // config adopts it. On this branch the call created above is never enqueued.
        if (OkHttpRequestManager.preLoadRequestMap.containsKey(key)) {
            val okHttpConfigPre = OkHttpRequestManager.preLoadRequestMap.remove(key)

            if (okHttpConfigPre != null && okHttpConfigPre.isCallback) {
                okHttpConfig.result = okHttpConfigPre.result
                okHttpConfig.originalResult = okHttpConfigPre.originalResult
                toCallbackProcedure(okHttpConfig)
                LogUtil.d("OkHttpRequest", "替换结果: ")
            } else {
                okHttpConfigPre?.httpRequest?.callback = okHttpConfig.httpRequest.callback
                okHttpConfigPre?.httpRequest?.requestConfig = okHttpConfig.httpRequest.requestConfig
                okHttpConfig.httpRequest = okHttpConfigPre?.httpRequest
                LogUtil.d("OkHttpRequest", "替换请求: ")
            }

        } else if (!OkHttpRequestManager.repeatRequestMap.containsKey(key) || !requestConfig.isInterceptRepeatRequest) {

            newCall?.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    okHttpRequestOnFailure(e, okHttpConfig)
                }

                override fun onResponse(call: Call, response: Response) {
                    val code = response.code
                    // Only 200 counts as success; any other code, including other 2xx, goes to the
                    // retry path with the HTTP code as both the real and the error code.
                    if (code == 200) {
                        val body = response.body
                        okHttpConfig.originalResult = body?.string()
                        getOrPostCallback(requestConfig, startTime)
                    } else {
                        requestFailed(code, code, OkHttpRequestManager.NET_ERROR, okHttpConfig)
                    }
                    // Closing releases the connection on both branches.
                    response.close()
                }

            })
            if (requestConfig.isUsePreRequest) {
                // Stored so a later request with the same key can take this result or this
                // in-flight call.
                OkHttpRequestManager.preLoadRequestMap[key] = okHttpConfig
            }
        }
        // Each config with interception on is appended under its key, the one that actually sent
        // included, and the list is created on first use.
        if (requestConfig.isInterceptRepeatRequest) {
            val list = OkHttpRequestManager.repeatRequestMap[key] ?: ArrayList()
            list.add(okHttpConfig)
            OkHttpRequestManager.repeatRequestMap[key] = list
        }
    }

    /**
     * Only POST gets a body; every other type keeps the GET that Request.Builder starts with.
     * Headers are added after the method and URL.
     */
    private fun createRequest(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest, url: String): Request {
        val requestConfig = okHttpConfig.requestConfig
        val protocolModel = okHttpRequest.protocolModel
        val builder = Request.Builder()
        builder.url(url)
        when (okHttpRequest.methodType) {
            MethodType.POST -> {
                //json传参
                val isJson = requestConfig.headers?.containsKey("Content-Type") == true && HttpContentType.JSON == requestConfig.headers.get("Content-Type")
                builder.post(getRequestBody(isJson, protocolModel?.param, okHttpConfig, requestConfig))
            }
            else -> {}
        }
        addHeaders(requestConfig, builder)
        return builder.build()
    }

    /**
     * Throws IllegalArgumentException on the calling thread when the path or name is empty.
     * Success continues the chain only after the whole file is written; read, write or empty-body
     * failures report 4003 with real code 200.
     */
    private fun downLoadFile(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest) {
        val requestConfig = okHttpConfig.requestConfig
        val protocolModel = okHttpRequest.protocolModel
        val downParams = protocolModel?.param as? DownParams
        if (TextUtils.isEmpty(downParams?.downLoadFileName) || TextUtils.isEmpty(downParams?.downLoadFilePath)) {
            throw IllegalArgumentException("download filePath and fileName can not be null ")
        }
        val downDir = File(downParams!!.downLoadFilePath!!)
        if (!downDir.exists()) {
            downDir.mkdirs()
        }
        // Removes any file, or directory tree, already at the target path so the download starts
        // from nothing.
        File(downParams.downLoadFilePath, downParams.downLoadFileName!!).deleteRecursively()
        val builder = Request.Builder().get().url(getUrl(okHttpConfig, okHttpRequest))
        addHeaders(requestConfig, builder)
        val request = builder.build()
        val requestCreateListener = okHttpConfig.httpRequest.requestCreateListener
        if (requestCreateListener != null) {
            requestCreateListener.onRequestCreateListener(protocolModel.priority, request)
        }
        val newCall = okHttpConfig.okHttpClient?.newCall(request)
        okHttpConfig.httpRequest.call = newCall
        newCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                okHttpRequestOnFailure(e, okHttpConfig)
            }

            override fun onResponse(call: Call, response: Response) {
                val code = response.code
                val body = response.body
                if (code == 200) {
                    if (body == null) {
                        requestFailed(code, 4003, "文件下载失败", okHttpConfig)
                    } else {
                        try {
                            // contentLength is -1 when the server sends no length, which saveFile
                            // turns into a percent of 0.
                            saveFile(okHttpConfig, downParams, body.byteStream(), body.contentLength())
                        } catch (e: IOException) {
                            // A failed read or write reports the download as failed.
                            requestFailed(code, 4003, "文件下载失败", okHttpConfig)
                            response.close()
                            return
                        }
                        if (isMainThread()) {
                            nextProcedure()
                        } else {
                            handler.post {
                                nextProcedure()
                            }
                        }
                    }
                } else {
                    requestFailed(code, code, response.message, okHttpConfig)
                }
                response.close()
            }
        })

    }

    /**
     * Runs on the thread that delivered the response, so onProgress is called off the main thread.
     * The body is copied in 1 KB chunks and the percent is 100 * readSum / totalBytes; for
     * example, 512 of 2048 bytes gives 25 (0 while the length is unknown). Nothing is written when requestConfig is null.
     */
    private fun saveFile(okHttpConfig: OKHttpConfig, downParams: DownParams, inputStream: InputStream, totalBytes: Long) {
        val config = okHttpConfig.requestConfig
        if (config != null) {
            val file = File(downParams.downLoadFilePath, downParams.downLoadFileName!!)
            // Both streams are closed also when a read or write fails.
            inputStream.use {
                FileOutputStream(file).use { fileOutputStream ->
                    val buffer = ByteArray(1024)
                    var read: Int = -1
                    var readSum: Long = 0L
                    // also stores each read count before comparing it, so the loop stops at the -1
                    // that marks the end of the stream.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        fileOutputStream.write(buffer, 0, read)
                        readSum += read
                        okHttpConfig.httpRequest.callback?.onProgress(readSum, totalBytes, if (totalBytes > 0) (100 * readSum / totalBytes).toInt() else 0)
                    }
                    fileOutputStream.flush()
                }
            }
        }
    }

    /**
     * protocolModel.param must be an UpLoadParams; otherwise the cast throws. On 200 the body is
     * kept as originalResult and, unlike request, no responseTime delay is applied.
     */
    private fun uploadFile(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest) {
        val requestConfig = okHttpConfig.requestConfig
        val protocolModel = okHttpRequest.protocolModel
        val upLoadParams = protocolModel?.param as UpLoadParams
        val requestBody = MultipartBody.Builder()
        // The FORM type makes the body multipart/form-data, so file and text fields travel as
        // separate parts.
        requestBody.setType(MultipartBody.FORM)
        addFileParam(upLoadParams, requestBody)
        val builder = Request.Builder()
                .post(requestBody.build())
                .url(getUrl(okHttpConfig, okHttpRequest))
        addHeaders(requestConfig, builder)
        val request = builder.build()
        val requestCreateListener = okHttpConfig.httpRequest.requestCreateListener
        if (requestCreateListener != null) {
            requestCreateListener.onRequestCreateListener(okHttpRequest.protocolModel?.priority, request)
        }
        val newCall = okHttpConfig.okHttpClient?.newCall(request)
        okHttpConfig.httpRequest.call = newCall
        newCall?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                okHttpRequestOnFailure(e, okHttpConfig)
            }

            override fun onResponse(call: Call, response: Response) {
                val code: Int = response.code
                if (code == 200) {
                    okHttpConfig.originalResult = response.body?.string()
                    if (isMainThread()) {
                        nextProcedure()
                    } else {
                        handler.post {
                            nextProcedure()
                        }
                    }
                } else {
                    requestFailed(code, code, "文件上传失败", okHttpConfig)
                }
                response.close()
            }
        })
    }

    private fun sseRequest(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest) {
        // Each accepted event goes through onSSEResult, which runs the rest of the chain once per
        // event, so downstream steps see a stream of partial results before the final close.
        val eventSourceListener = object : BAEventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response, lineText: String?) {
                // Only a line starting with "data" is used; for example "data:{"a":1}" becomes the
                // payload {"a":1} after the first five characters are cut.
                if (TextUtils.isEmpty(lineText) || !lineText!!.startsWith("data")) {
                    return
                }
                // strip the "data:" prefix
                val payload = lineText.substring(5)
                var isJson = false
                try {
                    // The JSONObject constructor throws for text that is not a JSON object, such
                    // as a plain word or an array, and such payloads are dropped.
                    JSONObject(payload)
                    isJson = true
                } catch (e: Exception) {
                    // not a JSON object
                }
                if (TextUtils.isEmpty(payload) || !isJson) {
                    return
                } else {
                    onSSEResult(okHttpConfig, payload, "", false, true)
                }
            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                // Untyped events are forwarded unless their data is empty or the literal text
                // "null"; "ping" events are dropped, and every other type is forwarded with its
                // type name.
                if (TextUtils.isEmpty(type)) {
                    if (!TextUtils.isEmpty(data) && "null" != data) {
                        onSSEResult(okHttpConfig, data, type, false, true)
                    }
                    return
                } else if (StringUtils.equals(type, "ping")) {
                    return
                } else {
                    onSSEResult(okHttpConfig, data, type, false, true)
                }

            }


            override fun onClosed(eventSource: EventSource, lineText: String?) {
                // isClose true and isSseEvent false let downstream steps tell the end of the
                // stream apart from a data event.
                onSSEResult(okHttpConfig, lineText, null, true, false)
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                // A missing or non-200 response goes to the failure path; a 200 response is read
                // whole as the SSE result and the chain continues on whichever thread reports the
                // failure.
                if (response == null || response.code != 200) {
                    okHttpRequestOnFailure(t, okHttpConfig)
                } else {
                    okHttpConfig.originalSSEResult = response.body?.string()
                    nextProcedure()
                }
            }

        }
        // With a mock set, SseMockManager drives the same listener, no network request is made and
        // httpRequest.call is left unchanged.
        if (okHttpConfig.requestConfig.sseMock != null) {
            SseMockManager().startMock(okHttpConfig.requestConfig.sseMock, eventSourceListener)
        } else {
            // Built with createRequest, so POST body and headers match a plain request;
            // okHttpClient must be non-null here.
            val sseRequest = BARealEventSource(createRequest(okHttpConfig, okHttpRequest, getUrl(okHttpConfig, okHttpRequest)), eventSourceListener)
            sseRequest.connect(okHttpConfig.okHttpClient!!)
            okHttpConfig.httpRequest.call = sseRequest.call
        }
    }

    private fun okHttpRequestOnFailure(e: Throwable?, okHttpConfig: OKHttpConfig) {
        // A null throwable is reported as a generic failure, while the message OkHttp gives a
        // canceled call ends quietly with no callback and no retry.
        if (e == null || "Canceled" == e.message) {
            if (e == null) {
                requestFailed(-1, -1, "服务异常", okHttpConfig)
            }
            return
        }
        // Connectivity is checked before the timeout test, so a timeout while offline is reported
        // as 4000 rather than 4001.
        if (!NetworkUtils.isNetworkConnected()) {
            requestFailed(-1, 4000, OkHttpRequestManager.NET_ERROR, okHttpConfig)
            return
        }
        // okio reports "timeout", the socket itself "Read timed out": both are a timeout.
        if ("timeout" == e.message || e is java.net.SocketTimeoutException) {
            requestFailed(-1, 4001, "请求超时", okHttpConfig)
            return
        }
        requestFailed(-1, -1, "服务异常", okHttpConfig)
    }

    private fun addFileParam(upLoadParams: UpLoadParams, requestBody: MultipartBody.Builder) {
        for (field in upLoadParams.javaClass.declaredFields) {
            field.isAccessible = true
            var value: Any? = null
            try {
                value = field[upLoadParams]
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            if (value == null || TextUtils.isEmpty(value.toString())) {
                continue
            }
            val serializedName = field.getAnnotation(SerializedName::class.java)
            val fieldName = if (serializedName != null) serializedName.value else field.name
            if (value is File) {
                requestBody.addFormDataPart(fieldName, value.name, RequestBody.create(upLoadParams.uploadType.toMediaTypeOrNull(), value))
            } else {
                requestBody.addFormDataPart(fieldName, value.toString())
            }

        }
    }

    /**
     * paramStr also becomes jsonParamStr, which is part of the dedupe key. For form encoding it is
     * parsed back into a map, numbers kept as written, and entries with null values are dropped.
     */
    private fun getRequestBody(isJson: Boolean, param: Any?, okHttpConfig: OKHttpConfig, requestConfig: RequestConfig): RequestBody {
        // isSign swaps plain serialization for createSign, which adds the sign entry to a sorted
        // map of the fields.
        val paramStr = if (requestConfig.isSign) {
            createSign(param)
        } else {
            JsonSerializer.toJson(param)
        }
        okHttpConfig.jsonParamStr = paramStr
        if (isJson) {
            return RequestBody.create(HttpContentType.JSON.toMediaTypeOrNull(), paramStr)
        } else {
            val bodyBuilder = FormBody.Builder()
            val hashMap = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
                .fromJson(paramStr, MutableMap::class.java)
            // A null or empty map gives an empty form body.
            if (!CollectionUtils.isMapEmpty(hashMap)) {
                for (entry in hashMap!!.entries) {
                    if (entry.value != null) {
                        bodyBuilder.add(entry.key.toString(), entry.value.toString())
                    }
                }
            }
            return bodyBuilder.build()
        }
    }

    /**
     * Copies every configured header with addHeader, which keeps duplicates, and passes a positive
     * timeOut as the okHttpTimeOut header; zero or negative adds nothing.
     */
    private fun addHeaders(requestConfig: RequestConfig, builder: Request.Builder) {
        if (!CollectionUtils.isMapEmpty(requestConfig.headers)) {
            val headers: Map<String, String> = requestConfig.headers
            for ((key, value) in headers) {
                builder.addHeader(key, value)
            }
        }
        if (requestConfig.timeOut > 0){
            builder.addHeader("okHttpTimeOut", requestConfig.timeOut.toString())
        }
    }

    /**
     * Pads the response to at least responseTime: with responseTime 500 and 120 ms elapsed,
     * differTime is 380 and nextProcedure is posted to the main thread 380 ms later; with 600 ms
     * elapsed it is -100 and nextProcedure runs at once on the calling thread.
     */
    private fun getOrPostCallback(requestConfig: RequestConfig, startTime: Long) {
        val differTime: Long = requestConfig.responseTime - (System.currentTimeMillis() - startTime)
        if (differTime > 0) {
            handler.postDelayed({
                nextProcedure()
            }, differTime)
        } else {
            nextProcedure()
        }
    }

    /**
     * A null param is serialized as is. Otherwise non-transient, non-empty fields not named with a
     * leading "$" are put in a TreeMap, so keys are in sorted order; for fields b=2 and a=1 the
     * string is "a=1b=2", with no separator between pairs, then a fixed suffix is appended and its
     * MD5 hex digest is stored under "sign" before the map is serialized.
     */
    private fun createSign(param: Any?): String {
        if (param == null) {
            return JsonSerializer.toJson(param)
        }
        val signStr = StringBuilder()
        val hashMap = TreeMap<String, Any?>()
        for (field in param.javaClass.declaredFields) {
            field.isAccessible = true
            var value: Any? = null
            try {
                value = field[param]
                if (Modifier.isTransient(field.modifiers)) {
                    continue
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

            if (value == null || TextUtils.isEmpty(value.toString())) {
                continue
            }
            val serializedName = field.getAnnotation(SerializedName::class.java)
            val fieldName = serializedName?.value ?: field.name
            if (fieldName.startsWith("$")) {
                continue
            }
            hashMap[fieldName] = value
        }
        for (entry in hashMap.entries) {
            signStr.append(entry.key).append("=")
            hashMap[entry.key] = entry.value
            if (entry.value != null) {
                signStr.append(entry.value)
            }
        }
        hashMap["sign"] = DigestUtils.md5Hex(signStr.append("SIGN_SALT_PLACEHOLDER").toString())
        return JsonSerializer.toJson(hashMap)
    }


    /**
     * The four fields are set inside the posted block, right before nextProcedure, so a later
     * event cannot overwrite them before the step that reads them has run.
     */
    private fun onSSEResult(okHttpConfig: OKHttpConfig, result: String?, originalSSEType: String?, isClose: Boolean, isSSEEvent: Boolean) {
        if (isMainThread()) {
            okHttpConfig.originalSSEResult = result
            okHttpConfig.originalSSEType = originalSSEType
            okHttpConfig.isSseClose = isClose
            okHttpConfig.isSseEvent = isSSEEvent
            nextProcedure()
        } else {
            handler.post {
                okHttpConfig.originalSSEResult = result
                okHttpConfig.originalSSEType = originalSSEType
                okHttpConfig.isSseClose = isClose
                okHttpConfig.isSseEvent = isSSEEvent
                nextProcedure()
            }
        }
    }

    /**
     * realCode is the HTTP code or -1, errorCode the code reported to callers; result is cleared
     * so no stale success survives, and fields are set inside the post for the same reason as in
     * onSSEResult.
     */
    private fun requestFailed(realCode: Int, errorCode: Int, msg: String?, okHttpConfig: OKHttpConfig) {
        if (isMainThread()) {
            okHttpConfig.errorMsg = msg
            okHttpConfig.code = errorCode
            okHttpConfig.okhttpCode = realCode
            okHttpConfig.result = null
            toRetryProcedure(okHttpConfig)
        } else {
            handler.post {
                okHttpConfig.errorMsg = msg
                okHttpConfig.code = errorCode
                okHttpConfig.okhttpCode = realCode
                okHttpConfig.result = null
                toRetryProcedure(okHttpConfig)
            }
        }
    }

    /**
     * Runs the chain from the index of the first CallBackInterceptor, skipping the steps before
     * it; when none is found nothing runs.
     */
    private fun toCallbackProcedure(okHttpConfig: OKHttpConfig) {
        val procedures = okHttpConfig.httpRequest?.procedureChain?.procedures
        if (!CollectionUtils.isEmpty(procedures)) {
            var start = 0
            for (procedure in procedures!!) {

                if (procedure is CallBackInterceptor) {
                    okHttpConfig.httpRequest.procedureChain?.runFrom(start, null)
                    return
                }
                start++
            }
        }
    }

    /**
     * isFail is set before the search, so it stays set even when the chain has no RetryInterceptor
     * and nothing runs.
     */
    private fun toRetryProcedure(okHttpConfig: OKHttpConfig) {
        okHttpConfig.isFail = true
        val procedures = okHttpConfig.httpRequest?.procedureChain?.procedures
        if (!CollectionUtils.isEmpty(procedures)) {
            var start = 0
            for (procedure in procedures!!) {

                if (procedure is RetryInterceptor) {
                    okHttpConfig.httpRequest.procedureChain?.runFrom(start, null)
                    return
                }
                start++
            }
        }
    }


    /**
     * Mock requests keep the path but swap the host for MockManager.MOCK_BASE_URL. The built URL
     * is also stored on okHttpRequest as a side effect.
     */
    fun getUrl(okHttpConfig: OKHttpConfig, okHttpRequest: OkHttpRequest): String {
        val url: String
        if (okHttpConfig.requestConfig.isMock) {
            url = MockManager.MOCK_BASE_URL + okHttpRequest.protocolModel?.urlModel?.path
        } else {
            url = okHttpRequest.protocolModel?.urlModel?.host + okHttpRequest.protocolModel?.urlModel?.path
        }
        okHttpRequest.url = url
        return url
    }

    /**
     * Compares the current thread with the main looper's thread to decide whether a Handler post
     * is needed.
     */
    fun isMainThread() = Looper.getMainLooper().thread == Thread.currentThread()

}
