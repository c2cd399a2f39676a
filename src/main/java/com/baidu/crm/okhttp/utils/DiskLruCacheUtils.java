/*
 * Process-wide string cache on disk, backed by DiskLruCache. The lazily created singleton opens
 * the cache once. If opening fails, save does nothing and getData returns null. Callers' keys are
 * MD5-hashed to hex before use, so any string works as a key, and each entry holds a single value
 * at index 0.
 */
package com.baidu.crm.okhttp.utils;

import com.baidu.ailegal.PhotoFileUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okio.ByteString;

public class DiskLruCacheUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DiskLruCacheUtils instance;

    private DiskLruCache diskLruCache = null;
    private DiskLruCache.Editor editor = null;

    private DiskLruCacheUtils(){
        try {
            // Opens a cache directory named okhttp with app version 1 and one value per entry. The
            // size cap is 1024 * 1024 * 20 = 20,971,520 bytes, after which the least recently used
            // entries are evicted.
            diskLruCache = DiskLruCache.open(PhotoFileUtils.getDiskCacheDir("okhttp"),1,1,1024 * 1024 * 20);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static DiskLruCacheUtils getInstance(){
        if (instance == null){
            synchronized (DiskLruCacheUtils.class){
                if (instance == null){
                    instance = new DiskLruCacheUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Yields 32 lowercase hex characters, which fit DiskLruCache's key rules. MD5 and UTF-8 are
     * required to exist on every Java platform, hence the AssertionError.
     */
    public static String md5Hex(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] md5bytes = digest.digest(s.getBytes("UTF-8"));
            return ByteString.of(md5bytes).hex();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public String getData(String key){
        if (diskLruCache != null && key != null){
            try {
                key = md5Hex(key);
                // A miss gives a null snapshot, so the method returns null.
                DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                if (snapshot != null){
                    return snapshot.getString(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void save(String key,String value){
        if (diskLruCache != null && key != null && value != null){
            try {
                key = md5Hex(key);
                DiskLruCache.Editor editor = diskLruCache.edit(key);
                // null while another edit of the same entry is open: this value is dropped.
                if (editor != null) {
                    // A failed write closes the stream and aborts the edit, so the entry is free
                    // again.
                    try (OutputStream os = editor.newOutputStream(0)) {
                        os.write(value.getBytes());
                    } catch (IOException e) {
                        editor.abort();
                        throw e;
                    }
                    editor.commit();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    // Flushing in finally writes the journal even when the write failed or the
                    // edit was skipped.
                    diskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
