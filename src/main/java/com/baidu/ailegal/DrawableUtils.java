/*
 * Static helpers for Drawables: copying visual state from one drawable to another, attaching a
 * callback and optional transform, handing a drawable to a listener, and alpha arithmetic on
 * packed ARGB ints.
 */
package com.baidu.ailegal;

import android.graphics.drawable.Drawable;

public class DrawableUtils {
    public static void copyDrawableState(Drawable dst, Drawable src) {
        // Nothing is copied when either side is null or both are the same object.
        if (src != null && dst != null && dst != src) {
            dst.setBounds(src.getBounds());
            dst.setChangingConfigurations(src.getChangingConfigurations());
            dst.setLevel(src.getLevel());
            dst.setVisible(src.isVisible(), false);
            dst.setState(src.getState());
        }
    }

    public static void bindCallback(Drawable target, Drawable.Callback callback, Transformable transformable) {
        if (target != null) {
            target.setCallback(callback);
            if (target instanceof TransformableDrawable) {
                ((TransformableDrawable) target).setTransformable(transformable);
            }

        }
    }

    public static void applyListener(Drawable drawable, DrawableListener listener) {
        if (drawable != null && listener != null) {
            listener.accept(drawable);
        }
    }

    /**
     * Reads only the top byte of the packed value: 255 gives -1, 0 gives -2, and anything else
     * gives -3. For example, 0x80FF0000 has top byte 128 and gives -3.
     */
    public static int getOpacity(int alpha) {
        int opacity = alpha >>> 24;
        if (opacity == 255) {
            return -1;
        } else {
            return opacity == 0 ? -2 : -3;
        }
    }

    /**
     * Scales the color's alpha by alpha/256 after bumping alpha by one when it is 128 or more. For
     * example, color alpha 200 and alpha 128 give r = 129 and 200*129 >> 8 = 100. The 16777215
     * mask keeps the low 24 RGB bits.
     */
    public static int applyAlpha(int color, int alpha) {
        if (alpha == 255) {
            return color;
        } else if (alpha == 0) {
            return color & 16777215;
        } else {
            int newAlpha = color >>> 24;
            int r = alpha + (alpha >> 7);
            int r2 = newAlpha * r >> 8;
            return (color & 16777215) | r2 << 24;
        }
    }
}
