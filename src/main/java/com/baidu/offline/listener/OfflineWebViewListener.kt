package com.baidu.offline.listener

/**
 * Told which way OfflineWebView opened a page: online, from the offline package ("1" when the
 * package asks for a pre-made WebView), or that the offline page failed.
 */
interface OfflineWebViewListener {
    fun netPageOpen()

    fun offlinePageOpen(preWebView: String)

    fun offlinePageError()
}
