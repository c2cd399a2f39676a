package com.baidu.offline.utils

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * Deletes the file or folder at path, with everything in it.
     */
    @JvmStatic
    fun delete(path: String) {
        File(path).deleteRecursively()
    }

    /**
     * A folder of that name under the app's cache, made when missing.
     */
    @JvmStatic
    fun getCacheFileDir(context: Context, name: String): File {
        val dir = File(context.cacheDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
