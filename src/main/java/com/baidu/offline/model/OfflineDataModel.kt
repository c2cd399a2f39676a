/*
 * Holds the offline-package configuration: a download address, a whitelist of page paths, per-page
 * pre-request lists, two integer flags, and the package version and checksum. getFetchConfigModel
 * maps a page URL to its pre-request entry.
 */
package com.baidu.offline.model

import android.net.Uri
import com.baidu.ailegal.CollectionUtils

class OfflineDataModel {
    /**
     * 下载地址
     */
    var downloadUrl: String? = null

    /**
     * 白名单列表
     */
    var whiteList: List<String>? = null

    /**
     * 预请求配置列表
     */
    var preFetchConfig: List<FetchConfigModel>? = null

    /**
     * 是否展示预加载页面
     */
    var preWebView = 0

    /**
     * 是否打开离线包功能
     */
    var open = 0

    /**
     * 版本信息
     */
    var version: Long? = null

    /**
     * 压缩包md5
     */
    var md5: String? = null

    fun getFetchConfigModel(url: String): FetchConfigModel? {
        if (!CollectionUtils.isEmpty(preFetchConfig)) {
            val uri = Uri.parse(url)
            val path = uri?.path

            preFetchConfig!!.forEach { fetchConfigModel ->
                if (fetchConfigModel.page != null && path == fetchConfigModel.page) {
                    return fetchConfigModel
                }
            }
        }
        return null
    }

    /**
     * Declared inner, so every instance belongs to an enclosing OfflineDataModel.
     */
    inner class FetchConfigModel {
        /**
         * 当前页
         */
        var page: String? = null

        /**
         * 预请求列表
         */
        var fetchList: List<FetchModel>? = null
    }

    inner class FetchModel {
        /**
         * 请求地址
         */
        var url: String? = null
        /**
         * 请求方式 get post
         */
        var method: String? = null
    }
}
