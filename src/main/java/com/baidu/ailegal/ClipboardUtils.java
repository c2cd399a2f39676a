package com.baidu.ailegal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    /**
     * 复制文本内容到剪贴板，默认标签名
     *
     * @param context 上下文
     * @param text    要复制的文本
     */
    public static void copyText(Context context, String text) {
        copyTextWithLabel(context, text, "Label");
    }

    /**
     * 复制文本到剪贴板并指定标签名
     *
     * @param context 上下文
     * @param text    要复制的文本
     * @param label   标签名（用于在剪贴板中标识这段内容）
     */
    public static void copyTextWithLabel(Context context, String text, String label) {
        // Every failure is printed and swallowed, including a null clipboard service (which causes
        // a NullPointerException). Callers get no sign that nothing was copied.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(label, text);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
