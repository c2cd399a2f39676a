/*
 * Runs one server-sent-event request on OkHttp's async queue and relays its outcome to a
 * BAEventSourceListener. connect builds a call and enqueues this object, so OkHttp later calls
 * onResponse or onFailure. onResponse hands off to processResponse, which checks the status and
 * content type, opens the stream, and lets ServerSentEventReader call back onEvent for each event
 * until the body ends. The call field is state that connect sets and that cancel and
 * processResponse read.
 */
package com.baidu.crm.okhttp.event

import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.EventListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.EMPTY_RESPONSE
import okhttp3.internal.connection.RealCall
import okhttp3.internal.sse.ServerSentEventReader
import okhttp3.sse.EventSource

class BARealEventSource(
    private val request: Request,
    private val listener: BAEventSourceListener,
) : EventSource, ServerSentEventReader.Callback, Callback {

    /**
     * Set by connect; reading it earlier, as cancel or processResponse would, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var call: RealCall

    private fun isEventStream(body: ResponseBody): Boolean {
        // A missing content type counts as not a stream, so processResponse reports a failure.
        val type = body.contentType() ?: return false
        return type.type == "text" && type.subtype == "event-stream"
    }

    override fun request(): Request {
        return request
    }

    override fun cancel() {
        call.cancel()
    }

    fun connect(client: OkHttpClient) {
        // The derived client keeps the caller's configuration but drops its event listener for
        // this stream.
        val streamClient = client.newBuilder()
            .eventListener(EventListener.NONE)
            .build()

        call = streamClient.newCall(request) as RealCall
        call.enqueue(this)
    }

    override fun onEvent(id: String?, type: String?, data: String) {
        listener.onEvent(this, id, type, data)
    }

    /**
     * Retry hints from the stream are ignored, and nothing here reconnects.
     */
    override fun onRetryChange(timeMs: Long) {
    }

    override fun onFailure(call: Call, e: IOException) {
        listener.onFailure(this, e, null)
    }

    override fun onResponse(call: Call, response: Response) {
        processResponse(response)
    }

    fun processResponse(response: Response) {
        response.use {
            if (!response.isSuccessful) {
                // For a non-2xx status the throwable is null and the real response is passed.
                listener.onFailure(this, null, response)
                return
            }
            val body = response.body!!
            if (!isEventStream(body)) {
                listener.onFailure(
                    this,
                    IllegalStateException("Invalid content-type: " + body.contentType()),
                    response
                )
                return
            }

            // This is a long-lived response. Cancel full-call timeouts.
            call.timeoutEarlyExit()

            // Replace the body with an empty one so the callbacks can't see real data.
            val response = response.newBuilder().body(EMPTY_RESPONSE).build()

            val source = body.source()
            // The first body line is consumed before the event reader starts, so the reader never
            // sees it. It is passed to onOpen instead; a failed read reaches onFailure.
            var lineText: String? = null
            var hasEvent = false
            val reader = ServerSentEventReader(source, this)
            try {
                lineText = source.readUtf8Line()
                // Process each event read from the source.
                listener.onOpen(this, response, lineText)
                while (reader.processNextEvent()) {
                    hasEvent = true
                }
            } catch (e: Exception) {
                listener.onFailure(this, e, response)
                return
            }

            // With at least one event, a further line read after the reader stops is passed;
            // otherwise the first line, read before the reader started, is passed again.
            if (hasEvent){
                listener.onClosed(this, source.readUtf8Line())
            }else{
                listener.onClosed(this,lineText)
            }

        }
    }

}
