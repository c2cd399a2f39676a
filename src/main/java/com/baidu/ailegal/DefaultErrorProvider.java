/*
 * Turns the error options into the text keys the parent's updateContent displays. The message
 * array is joined one message per line, or a default string is used. A button label is set only
 * when the retry flag is on, and an icon is applied when one is given.
 */
package com.baidu.ailegal;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The default error state: the messages, an icon and a retry button, or the caller's own view.
 */
public class DefaultErrorProvider extends LoadingViewHolder {

    @Override
    public void updateContent(String dataType, Map<String, Object> data) {
        // For the "view" type the data goes to the parent unchanged, with no text mapping.
        if (StringUtils.equals(dataType, "view")) {
            super.updateContent(dataType, data);
            return;
        }
        // Works on a copy, so the keys added below leave the caller's map untouched.
        Map<String, Object> texts = new HashMap<>(data);
        String[] messages = (String[]) data.get("KEY_MESSAGE_ARRAY_P");
        String message = messages == null ? context.getString(com.baidu.b2b.ailegal.R.string.error_default_message)
                : TextUtils.join("\n", messages);
        texts.put("KEY_MESSAGE_GRAY_P", message);
        boolean showButton = Boolean.TRUE.equals(data.get("KEY_SHOW_FLUSH_BTN_P"));
        String buttonText = (String) data.get("KEY_FLUSH_BTN_P");
        // With the flag true and no label, the default retry string is used; with the flag false,
        // the label is null whatever was passed.
        if (showButton && TextUtils.isEmpty(buttonText)) {
            buttonText = context.getString(com.baidu.b2b.ailegal.R.string.error_retry);
        }
        texts.put("KEY_BTN_TEXT_P", showButton ? buttonText : null);
        super.updateContent(dataType, texts);
        Object icon = data.get("KEY_IMG_RES_P");
        // A missing value, a non-Integer or 0 leaves setIcon uncalled.
        if (icon instanceof Integer && (Integer) icon != 0) {
            setIcon((Integer) icon, 0, 0);
        }
    }
}
