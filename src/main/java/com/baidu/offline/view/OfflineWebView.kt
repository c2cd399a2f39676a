/*
 * Extends the platform WebView so it can show either a locally held HTML package or the online
 * page. loadUrl decides using the shared OfflineHtmlCheckManager, which supplies a failure count,
 * the configuration and the stored HTML. For a path missing from the whitelist, it starts GET
 * pre-requests in the background, keeps their bodies in requestCache, and loads the stored HTML
 * under the page URL. OfflineWebViewClient later serves those cached bodies back and uses
 * openLocalPage and pageUrl to reload the page online after a main-frame error.
 */
package com.baidu.offline.view

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.baidu.ailegal.PollingTask
import com.baidu.ailegal.TaskExecutor
import com.baidu.offline.listener.OfflineWebViewListener
import com.baidu.offline.manager.OfflineHtmlCheckManager
import com.baidu.offline.model.OfflineDataModel
import com.baidu.ailegal.CollectionUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * requestCache is a ConcurrentHashMap because httpRequest tasks write to it while the client's
 * shouldInterceptRequest reads it.
 */
class OfflineWebView : WebView{

    // 离线包回调
    var listener: OfflineWebViewListener? = null

    // 是否加载本地离线包
    var openLocalPage: Boolean = false

    // webview 配置
    var webSettings: WebSettings? = null

    // 自定义h5 header
    var h5UrlHeader: Map<String, String>? = null

    // 自定义请求header
    var requestUrlHeader: Map<String, String>? = null

    // 请求页面地址
    var pageUrl: String? = null

    // 请求缓存集合
    var requestCache: MutableMap<String, String> = ConcurrentHashMap()

    // 是否展示日志
    var debug = false


    /**
     * Every constructor ends in initSetting, so the same settings apply whether the view is built
     * in code or inflated.
     */
    constructor(context: Context) : super(context) {
        initSetting()

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initSetting()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initSetting()
    }

    /**
     * 初始化 webview 配置
     */
    private fun initSetting() {
        requestCache.clear()
        // Keeps the view's settings object; all later configuration and setUserAgent go through
        // this reference.
        webSettings = settings

        webSettings?.javaScriptEnabled = true

        webSettings?.useWideViewPort = true

        webSettings?.loadWithOverviewMode = true

        webSettings?.domStorageEnabled = true

        webSettings?.databaseEnabled = true

        webSettings?.setGeolocationEnabled(true)

        webSettings?.setSupportZoom(true)

        webSettings?.builtInZoomControls = true

        webSettings?.displayZoomControls = false

        webSettings?.loadsImagesAutomatically = true

        webSettings?.defaultTextEncodingName = "utf-8"

        // A page loaded over https will not load http subresources.
        webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        // Remote debugging of page content follows the debuggable flag of the installed build.
        setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)

        // If the cookie manager throws, the error is printed and setup carries on with the
        // remaining settings.
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 允许访问文件数据
        webSettings?.allowFileAccess = true

        // 通过js打开新的窗口
        webSettings?.javaScriptCanOpenWindowsAutomatically = true

        // 不允许通过 file url 加载的 JavaScript 读取其他的本地文件
        webSettings?.setAllowFileAccessFromFileURLs(false)

        // 不允许通过 file url 加载的 JavaScript 访问任意来源
        webSettings?.setAllowUniversalAccessFromFileURLs(false)

        webSettings?.setSupportMultipleWindows(true)

        // 不加载网络图片
        webSettings?.blockNetworkImage = true

        // 禁用app缓存

        // 默认缓存模式
        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT

        // 单列布局
        webSettings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

    }

    override fun loadUrl(url: String) {
        if (url.startsWith("file://", true)) { // 拦截文件请求
            return
        }

        // Set before branching so the client can reload this URL online if the local page fails.
        pageUrl = url
        // Failures above 3 (4 or more) switch every later load to the network.
        if (OfflineHtmlCheckManager.getInstance(context).openPageFailCount > 3) { // 多次展示页面失败，使用在线页面
            loadWebUrl(url)
        } else { // 检查是否使用离线包页面
            val offlineDataModel = OfflineHtmlCheckManager.getInstance(context).offlineDataModel
            if (offlineDataModel != null && !TextUtils.isEmpty(offlineDataModel.downloadUrl) && url.contains(
                    offlineDataModel.downloadUrl!!
                )
            ) {
                checkWhiteLists(url, offlineDataModel)
            } else {
                loadWebUrl(url)
            }
        }
    }

    /**
     * 检查当前页面url是否在白名单内
     * 不在则进行预请求，并加载本地离线包
     * 在则加载在线页面
     */
    private fun checkWhiteLists(url: String, offlineDataModel: OfflineDataModel) {
        val whiteList = offlineDataModel.whiteList

        // 获取当前页面地址
        val path = url.let { Uri.parse(it).path }

        // With no stored HTML, the page loads online and the listener is told it came from the
        // network.
        if (TextUtils.isEmpty(OfflineHtmlCheckManager.getInstance(context).htmlString)) // 没有发现离线包文件
        {
            loadWebUrl(url)
            listener?.netPageOpen()
        } else// 发现离线包文件 检查是否在白名单内
        {
            // A null whitelist always loads online; only a path missing from a non-null list is
            // served locally. For example, path "/a" with whitelist ["/b"] loads the local HTML.
            if (whiteList != null && !whiteList.contains(path)) // 不在白名单内，加载离线包文件
            {
                // Set before loading so an error on this main-frame load is treated as a failure
                // of the local page.
                openLocalPage = true
                // Pre-requests are issued before the HTML is handed over, giving their responses a
                // head start on being cached.
                preRequest(url, offlineDataModel) // 不在白名单中，进行预请求
                // Using the page URL as base URL gives the local HTML that page's origin, so its
                // relative links and requests resolve against the online site.
                loadDataWithBaseURL(
                    url,
                    OfflineHtmlCheckManager.getInstance(context).htmlString!!,
                    "text/html",
                    "UTF-8",
                    null
                )

                // 判断离线包是否开启预加载页
                val cacheModel = OfflineHtmlCheckManager.getInstance(context).getCacheModel()
                val preWebView = cacheModel?.preWebView
                // Reports "1" only when getCacheModel returns a model whose preWebView is exactly
                // 1. A missing model or any other value reports "0".
                listener?.offlinePageOpen(if (preWebView != null && preWebView == 1) "1" else "0")
                if (debug) {
                    Log.d("OfflineWebView", "load url from local")
                }

            } else // 在白名单内，加载在线页面
            {
                loadWebUrl(url)
            }
        }
    }

    /**
     * 在线加载url
     */
    fun loadWebUrl(url: String) {
        // Cleared so that errors on an online load fall to the client's default handling instead
        // of triggering another fallback.
        openLocalPage = false
        // Custom h5 headers are attached only when CollectionUtils reports the map as non-empty.
        if (!CollectionUtils.isEmpty(h5UrlHeader)) {
            super.loadUrl(url, h5UrlHeader!!)
        } else {
            super.loadUrl(url)
        }
        if (debug) {
            Log.d("OfflineWebView", "load url from web")
        }
    }

    /**
     * 进行预加载操作
     */
    private fun preRequest(url: String, offlineDataModel: OfflineDataModel) {
        // 查看当前页面是否有预加载请求
        val fetchConfigModel: OfflineDataModel.FetchConfigModel? =
            offlineDataModel.getFetchConfigModel(url)

        // Only entries whose method is exactly "get" or "GET" are requested; other methods and
        // mixed casing are skipped.
        fetchConfigModel?.let {
            val fetchList = it.fetchList
            if (!CollectionUtils.isEmpty(fetchList)) {
                var fetchUrl: String?
                fetchList!!.forEach { fetch ->
                    if (fetch.method == "get" || fetch.method == "GET") // get 请求
                    {
                        fetchUrl = fetch.url
                        // 解析地址中特殊字符--$code
                        val queryParameterNames = Uri.parse(fetchUrl).queryParameterNames
                        if (!CollectionUtils.isEmpty(queryParameterNames)) {
                            queryParameterNames.forEach { s ->
                                if (!TextUtils.isEmpty(Uri.parse(url).getQueryParameter(s)))// 判断该特殊字符是否可用
                                {
                                    fetchUrl =
                                        fetchUrl?.replace(
                                            "$$s",
                                            Uri.parse(url).getQueryParameter(s)!!,
                                            true
                                        )
                                }
                            }
                        }
                        // The full string, the manager's getDoMain() prefix plus the substituted
                        // path, is also the key later used in requestCache.
                        httpRequest(
                            OfflineHtmlCheckManager.getInstance(context).getDoMain() + fetchUrl
                        )
                    }
                }

            }
        }

    }

    /**
     * 预加载请求
     * 本地保存请求结果
     */
    private fun httpRequest(requestUrl: String) {
        // The network read runs inside a PollingTask handed to TaskExecutor, and the body reaches
        // requestCache only through onSuccess.
        TaskExecutor.getInstance().execute(object : PollingTask<String>() {
            override fun runTask(task: PollingTask<String>) {
                val url = URL(requestUrl)
                // 打开http连接
                val httpConn = url.openConnection() as HttpURLConnection

                // 自定义header头
                requestUrlHeader?.let {
                    // Every header entry is set before connect, since request properties cannot be
                    // changed once the connection is open.
                    if (!CollectionUtils.isEmpty(it)) {
                        it.entries.forEach { entry ->
                            httpConn.setRequestProperty(entry.key, entry.value)
                        }
                    }
                }

                try {
                    // 连接服务器
                    httpConn.connect()

                    // 取得输入流，并使用Reader读取
                    var line: String?
                    val result = StringBuffer()
                    // Lines are appended without separators, so a body "a\nb" is cached as "ab".
                    BufferedReader(InputStreamReader(httpConn.inputStream)).use { reader ->
                        line = reader.readLine()
                        while (line != null) {
                            result.append(line)
                            line = reader.readLine()
                        }
                    }
                    onTaskSuccess(result.toString())
                } finally {
                    // Disconnects whether or not the read throws; a thrown exception is not caught
                    // here.
                    httpConn.disconnect()
                }
            }

            override fun onSuccess(result: String) {
                super.onSuccess(result)
                // Stored under the full request URL; the client serves it only for a request whose
                // URL string is identical.
                requestCache[requestUrl] = result
            }
        })
    }

    /**
     * 设置缓存路径
     */
    fun setAppCachePath(path: String) {
        // The platform dropped the application cache in API 33: the path is no longer used.
    }

    /**
     * 设置自定义ua头
     */
    fun setUserAgent(ua: String) {
        // Uses the settings reference saved in initSetting.
        webSettings?.userAgentString = ua
    }
}
