/*
 * Works with OfflineWebView. On a main-frame error while the local package is showing, it counts
 * the failure in the shared manager, reloads the page online and notifies the listener. For a
 * request whose URL was pre-fetched, it answers from the view's requestCache. All other cases fall
 * through to the default WebViewClient behaviour.
 */
package com.baidu.offline.view

import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.baidu.offline.manager.OfflineHtmlCheckManager
import java.io.ByteArrayInputStream

open class OfflineWebViewClient : WebViewClient(){


    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        if (view is OfflineWebView){
            if (view.openLocalPage && request != null && request.isForMainFrame){ // 请求错误

                OfflineHtmlCheckManager.getInstance(view.context).apply {
                    // The count lives in the manager, so once it passes 3, OfflineWebView.loadUrl
                    // stops trying the local page.
                    openPageFailCount++  // 失败次数+1
                }
                // 重新调用在线地址
                if (!TextUtils.isEmpty(view.pageUrl)){
                    // loadWebUrl clears openLocalPage, so an error on this online reload does not
                    // trigger another fallback.
                    view.loadWebUrl(view.pageUrl!!)
                }
                view.listener?.offlinePageError()
            }else{
                super.onReceivedError(view, request, error)
            }
        }else{
            super.onReceivedError(view, request, error)
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        if (view is OfflineWebView){
            // 使用预请求缓存数据
            val requestContent = view.requestCache[request.url.toString()]

            if (!TextUtils.isEmpty(requestContent)) {
                val inputStream = ByteArrayInputStream(requestContent!!.toByteArray(Charsets.UTF_8))
                // Cached bodies are always served as text/plain UTF-8, whatever the original
                // response type was.
                return WebResourceResponse("text/plain", "utf-8", inputStream)
            }
        }
        return super.shouldInterceptRequest(view, request)
    }

}
