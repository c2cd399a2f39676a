package com.baidu.ailegal;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class PhotoFileUtils {

    /**
     * A folder under the app's cache, made when missing.
     */
    public static File getDiskCacheDir(String name) {
        File dir = new File(AppContext.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new empty JPEG file in the app's pictures folder, for the camera to write into.
     */
    public static File createImageFile() {
        Context context = AppContext.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getDiskCacheDir("pictures");
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
