package com.baidu.ailegal;

import java.io.File;

public class FileUtils2 {

    /**
     * Deletes a file, or a folder with everything in it; a missing one is left alone.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
