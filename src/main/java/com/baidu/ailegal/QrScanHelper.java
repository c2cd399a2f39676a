package com.baidu.ailegal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.crm.scan.activity.CaptureActivity;

/**
 * Opens the scanner. With a callback the scanned text goes back to it; without one the scanner
 * handles the code itself (ScanResultHandler).
 */
public class QrScanHelper {

    private static ScanResultCallback callback;

    public static void scan(Context context, ScanResultCallback resultCallback) {
        scan(context, false, resultCallback);
    }

    /**
     * hideBottomBtn hides the bar that switches between overlays.
     */
    public static void scan(Context context, boolean hideBottomBtn, ScanResultCallback resultCallback) {
        callback = resultCallback;
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("INTENT_CALLBACK_RESULT", resultCallback != null);
        intent.putExtra("INTENT_HIDE_BOTTOM_BTN", hideBottomBtn);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Hands the text to the waiting callback, once; false when nobody waits.
     */
    public static boolean deliver(String result) {
        ScanResultCallback waiting = callback;
        callback = null;
        if (waiting == null) {
            return false;
        }
        waiting.onResult(result);
        return true;
    }

    public static void finishScan(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
