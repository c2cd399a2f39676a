/*
 * Pixel helpers built on the resources' display metrics; the one-argument dp2px reads AppContext,
 * so AppContext.init must have run first.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dp2px(float dp) {
        return dp2px(AppContext.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's dimension by name and returns 0 when it is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
