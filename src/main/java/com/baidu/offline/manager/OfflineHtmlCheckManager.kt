/*
 * Keeps an offline copy of an HTML page in step with a server description and passes its text to a
 * listener. check asks updateUrl for JSON, and a status of 0 with a data object becomes an
 * OfflineDataModel that checkVersion compares with the copy stored in SharedPreferences. A newer
 * version, or no stored copy, makes saveData download the file into the cache directory. Otherwise
 * the stored file is read. loadFromCache reads the file only after its MD5 matches the model, then
 * sets offlineDataModel and htmlString and calls loadCache. setDoMain and setUpdateUrl must come
 * before check, which throws without them.
 */
package com.baidu.offline.manager

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.baidu.ailegal.PollingTask
import com.baidu.ailegal.TaskExecutor
import com.baidu.offline.listener.OfflineHtmLoadListener
import com.baidu.offline.model.OfflineDataModel
import com.baidu.offline.utils.FileUtils
import com.baidu.ailegal.JsonSerializer
import com.baidu.ailegal.CollectionUtils
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.apache.commons.codec.digest.DigestUtils
import org.json.JSONObject

class OfflineHtmlCheckManager private constructor(private val context: Context) {

    /**
     * Only checked for being non-empty in check; no other code here reads it.
     */
    private var doMain: String? = null
    var offlineDataModel: OfflineDataModel? = null
    /**
     * Written only when a verified file has been read in loadFromCache, and set back to null by
     * deleteFile, so a non-null value means the current file passed its MD5 check.
     */
    var htmlString: String? = null
        private  set

    fun getDoMain(): String? {
        return doMain
    }

    /**
     * Returns this, so the setters can be chained before calling check.
     */
    fun setDoMain(doMain: String?): OfflineHtmlCheckManager {
        this.doMain = doMain
        return this
    }

    var loadListener: OfflineHtmLoadListener? = null

    private var sharedPreferences: SharedPreferences?  = null

    private var editor:SharedPreferences.Editor?  = null

    private var updateUrl:String? = null

    fun setUpdateUrl(updateUrl: String?) :OfflineHtmlCheckManager{
        this.updateUrl = updateUrl
        return this
    }

    init {
        // Every model this class stores sits under KEY_H5_OFFLINE_DATA in this private file.
        sharedPreferences = context.getSharedPreferences("h5-offline", Context.MODE_PRIVATE)
        editor = sharedPreferences!!.edit()
    }

    companion object {
         const val TAG = "H5CheckManager"
        @SuppressLint("StaticFieldLeak")
        private var sInstance: OfflineHtmlCheckManager? = null
        /**
         * Shared by every instance; saveData and loadFromCache both point it at packageName +
         * ".html" in the "download" cache directory before using it.
         */
        private var htmlFile: File? = null
        const val KEY_H5_OFFLINE_DATA = "key_h5_offline_data"

        fun getInstance(context: Context): OfflineHtmlCheckManager {
            if (sInstance == null) {
                synchronized(OfflineHtmlCheckManager::class.java) {
                    if (sInstance == null) {
                        // The application context is stored, not the caller's, so the singleton
                        // never keeps an Activity alive.
                        sInstance = OfflineHtmlCheckManager(context.applicationContext)
                    }
                }
            }
            return sInstance!!
        }
      /**
       * Counts MD5 retries during one check; check resets it to 0, so each check allows at most
       * one re-download of a file whose hash does not match.
       */
      private var updateCount = 0
    }

    var openPageFailCount = 0

    fun check() {
        check(null)
    }

    /**
     * Clears both the file and the in-memory page, so htmlString and offlineDataModel never
     * describe a file that has gone.
     */
    private fun deleteFile() {
        if (htmlFile != null) {
            FileUtils.delete(htmlFile!!.path)
        }
        htmlString = null
        offlineDataModel = null
    }

    /**
     * 下载文件
     */
    private fun downLoadFile(model: OfflineDataModel) {
        try {
            val url = URL(model.downloadUrl ?: "https://offline.example/m")
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.setRequestProperty("Content-Type", "application/octet-stream")
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.connect()
            // 创建输入流
            val bufferedInputStream = BufferedInputStream(conn.inputStream)
            // Overwrites whatever file is at htmlFile. Any exception is only printed, so the
            // caller carries on as if the download had finished, and the MD5 check in
            // loadFromCache decides whether the result is used.
            val fileOutputStream = FileOutputStream(htmlFile)
            val buffer = ByteArray(1024)
            var len: Int = bufferedInputStream.read(buffer)
            while (len != -1) {
                fileOutputStream.write(buffer, 0, len)
                len = bufferedInputStream.read(buffer)
            }
            bufferedInputStream.close()
            fileOutputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when the file exists and its hex MD5 equals model.md5. On the first
     * mismatch in a check (updateCount 0) it clears the stored model and starts a new download
     * through saveData. The second mismatch, after that download, clears the model and deletes the
     * file instead. A missing file or a read error also clears the stored model.
     */
    private fun calculateMd5(model: OfflineDataModel): Boolean {
        try {
            if (htmlFile != null && htmlFile?.exists() == true) {
                val md5 = FileInputStream(htmlFile).use { DigestUtils.md5Hex(it) }
                if (md5 == model.md5) {
                    return true
                } else {
                    // For example, a damaged download gives a mismatch at updateCount 0, triggers
                    // one re-download, and raises the count to 1. If the new file still
                    // mismatches, the else branch gives up.
                    if (updateCount<1){
                        saveCacheModel(null)
                        saveData(model)
                        updateCount++
                    }else{
                        saveCacheModel(null)
                        deleteFile()
                    }

                }
            } else {
                saveCacheModel(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            saveCacheModel(null)
        }
        return false

    }

    @JvmOverloads
    public fun check(headers:MutableMap<String,String>?) {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected here before any work is
        // queued.
        if (TextUtils.isEmpty(doMain)) {
            throw NullPointerException(" doMain can not be null")
        }
        if (TextUtils.isEmpty(updateUrl)) {
            throw NullPointerException(" updateUrl can not be null")
        }
        // Reset before the request so a fresh check gets its own single MD5 retry.
        updateCount = 0
        TaskExecutor.getInstance().execute(object : PollingTask<String>() {
            override fun runTask(task: PollingTask<String>?) {
                val url = URL(updateUrl)
                val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                // Caller headers are applied before connect, since request properties cannot be
                // set once the connection is open.
                if (!CollectionUtils.isEmpty(headers)){
                    headers!!.entries.forEach {
                        conn.setRequestProperty(it.key,it.value)
                    }
                }
                try {
                    conn.connect()
                    //整个读取操作，在runtask中处理
                    val response = StringBuffer()
                    BufferedReader(InputStreamReader(conn.inputStream)).use { bufferedReader ->
                        var inputLine: String? = bufferedReader.readLine()
                        // Lines are joined without their line breaks, which JSONObject accepts
                        // because JSON needs no newlines.
                        while (inputLine != null) {
                            response.append(inputLine)
                            inputLine = bufferedReader.readLine()
                        }
                    }
                    onTaskSuccess(response.toString())
                } finally {
                    conn.disconnect()
                }
            }

            override fun onSuccess(s: String?) {
                super.onSuccess(s)
                if (!TextUtils.isEmpty(s)) {
                    try {
                        val jsonObject = JSONObject(s)
                        // optInt yields 0 when "status" is missing, so a reply without that field
                        // is treated as success.
                        val status = jsonObject.optInt("status")
                        if (status == 0) {
                            val data = jsonObject.optJSONObject("data")
                            val model = JsonSerializer.fromJson(data?.toString(), OfflineDataModel::class.java)
                            if (model != null) {
                                checkVersion(model)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

    }

    private fun checkVersion(model: OfflineDataModel) {
        // When open is not 1, the offline page is switched off: the file, the stored model and the
        // prepared WebView are all removed.
        if (model.open == 1) {
            if (model.preWebView == 1) {
                WebViewPool.getInstance().prepare(context.applicationContext)
            } else {
                WebViewPool.getInstance().closePreWebView()
            }

            val cacheModel: OfflineDataModel? = getCacheModel()
            if (cacheModel != null) {
                // A missing version counts as 0. For example, a server version of 3 against a
                // stored 2 downloads again, while a server version of 2 against a stored 2 keeps
                // the file.
                if ((model.version ?: 0L) > (cacheModel.version ?: 0L)) {
                    saveData(model)
                } else {
                    // The server's model replaces the stored one even on the same version, so
                    // fields other than version (such as md5) come from the latest reply.
                    saveCacheModel(model)
                    offlineDataModel = getCacheModel()
                    // The file is read only if no page is held in memory yet, which avoids
                    // re-reading it on every check.
                    if (TextUtils.isEmpty(htmlString)) {
                        loadFromCache(model)
                    }
                }
            } else {
                saveData(model)
            }
        } else {
            deleteFile()
            saveCacheModel(null)
            WebViewPool.getInstance().closePreWebView()
        }
    }

    fun getCacheModel(): OfflineDataModel? {
        val json = sharedPreferences?.getString(KEY_H5_OFFLINE_DATA, null)
        if (!TextUtils.isEmpty(json)) {
            return JsonSerializer.fromJson(json, OfflineDataModel::class.java)
        }
        return null
    }

    private fun saveCacheModel(model: OfflineDataModel?) {
        if (model == null) {
            // On Android, putting a null string removes the key, so getCacheModel then returns
            // null.
            editor?.putString(KEY_H5_OFFLINE_DATA,null)
        } else {
            editor?.putString(KEY_H5_OFFLINE_DATA, JsonSerializer.toJson(model))
        }
        // commit writes synchronously, so a getCacheModel call straight after sees the new value.
        editor?.commit()
    }


    private fun saveData(dataModel: OfflineDataModel) {
        // The old file and in-memory page are dropped before the download, so nothing stale is
        // served while it runs.
        deleteFile()
        htmlFile = File(FileUtils.getCacheFileDir(context, "download"), context.packageName + ".html")
        TaskExecutor.getInstance().execute(object : PollingTask<Any?>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                loadListener?.download(dataModel)
                // The model is stored before loadFromCache runs. If the MD5 check then fails,
                // calculateMd5 clears the stored model again.
                saveCacheModel(dataModel)
                loadFromCache(dataModel)
            }

            override fun runTask(task: PollingTask<Any?>?) {
                downLoadFile(dataModel)
                onTaskSuccess(dataModel)
            }
        })
    }

    private fun loadFromCache(dataModel: OfflineDataModel) {
        htmlFile = File(FileUtils.getCacheFileDir(context, "download"), context.packageName + ".html")
        if (calculateMd5(dataModel)) {
            TaskExecutor.getInstance().execute(object : PollingTask<String?>() {
                override fun runTask(task: PollingTask<String?>?) {
                    try {
                        val inputBuffer = ByteArrayOutputStream()
                        /**
                         * 获取缓存目录中的文件
                         */
                        val fis = FileInputStream(htmlFile)
                        /**
                         * 创建byte数组
                         */
                        val buffer = ByteArray(1024)
                        var len: Int
                        // also assigns the byte count before the comparison, so len holds the
                        // number of bytes to write, and -1 ends the loop at end of file.
                        while (fis.read(buffer).also { len = it } != -1) {
                            inputBuffer.write(buffer, 0, len)
                        }
                        fis.close()
                        // Decoded once as a whole, so a character split across two reads stays whole.
                        val htmlString = inputBuffer.toString("UTF-8")
                        onTaskSuccess(htmlString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(TAG, "没有找到指定文件 ")
                    }
                }

                override fun onSuccess(result: String?) {
                    super.onSuccess(result)
                    // Model and text are set together, so offlineDataModel always describes the
                    // file whose contents are in htmlString.
                    offlineDataModel = dataModel
                    htmlString = result
                    if (loadListener != null) {
                        loadListener!!.loadCache(result)
                    }
                }
            })

        }

    }

}
