/*
 * Builds coloured text for TextViews: colorText paints a whole string one colour, and labelText
 * appends such a span after plain label text.
 */
package com.baidu.ailegal;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextColorUtil {

    /**
     * The text in that colour (#RRGGBB).
     */
    public static CharSequence colorText(String text, String color) {
        // Null text becomes an empty string, so the span covers 0 to 0. A colour that
        // Color.parseColor cannot read makes it throw IllegalArgumentException.
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The label followed by the value in that colour.
     */
    public static CharSequence labelText(String label, String value, String color) {
        // Only the value is coloured; with label "Fee: " and value "20", just "20" takes the
        // colour.
        return new SpannableStringBuilder(label).append(colorText(value, color));
    }
}
