package com.baidu.ailegal;

/**
 * Receives the text of a scanned code when the scanner's caller asked for it.
 */
public interface ScanResultCallback {

    void onResult(String result);
}
