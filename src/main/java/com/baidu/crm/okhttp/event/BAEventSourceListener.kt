package com.baidu.crm.okhttp.event

import okhttp3.Response
import okhttp3.sse.EventSource

/**
 * Mirrors the EventSource listener callbacks. onOpen and onClosed also receive a text line read
 * directly from the response body.
 */
abstract class BAEventSourceListener {
    /** Invoked when a valid HTTP response has been received and the HTTP body will begin streaming.  */
    open fun onOpen(eventSource: EventSource, response: Response, lineText: String?) {}

    /** Invoked when an event has been received.  */
    open fun onEvent(
        eventSource: EventSource, id: String?,
        type: String?, data: String
    ) {
    }

    /** Invoked when the event stream has ended.  */
    open fun onClosed(eventSource: EventSource, lineText: String?) {}


    /** Invoked when the request fails or the event stream cannot be processed. */
    open fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {}
}
