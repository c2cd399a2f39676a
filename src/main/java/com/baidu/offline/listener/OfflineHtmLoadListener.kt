package com.baidu.offline.listener

import com.baidu.offline.model.OfflineDataModel

/**
 * Told when a new offline package was downloaded and when its HTML was read from the cache.
 */
interface OfflineHtmLoadListener {
    fun download(model: OfflineDataModel)

    fun loadCache(html: String?)
}
