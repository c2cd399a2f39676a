/*
 * Shows short toasts with the application context from any thread, reposting calls made off the
 * main thread to a Handler on the main looper.
 */
package com.baidu.ailegal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so every post runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast on the main thread; an empty text shows nothing.
     */
    public static void showToast(final String text) {
        if (TextUtils.isEmpty(text) || AppContext.getContext() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            // Re-enters showToast on the main thread, where both checks run again before showing.
            HANDLER.post(() -> showToast(text));
        }
    }

    /**
     * Behaves exactly like showToast.
     */
    public static void showError(String text) {
        showToast(text);
    }
}
