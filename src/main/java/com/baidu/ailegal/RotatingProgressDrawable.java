/*
 * Spins a wrapped drawable. Each draw rotates the canvas about the bounds centre, draws the
 * wrapped drawable, then schedules run about 20 ms later. run advances the angle and invalidates,
 * which leads to the next draw, so the loop continues as long as the drawable keeps being drawn.
 */
package com.baidu.ailegal;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

public class RotatingProgressDrawable extends DrawableWrapper implements Runnable {
    private int duration;
    private boolean clockwise;

    /** Current rotation, in degrees. */
    @VisibleForTesting
    float rotation = 0;

    /** True if a frame is already scheduled. */
    private boolean scheduled = false;

    public RotatingProgressDrawable(Drawable drawable, int duration) {
        this(drawable, duration, true);
    }

    public RotatingProgressDrawable(Drawable drawable, int duration, boolean clockwise) {
        super(Assertions.checkNotNull(drawable));
        this.duration = duration;
        this.clockwise = clockwise;
    }

    /**
     * Example: duration 1000 gives 360 * 0.02 = 7.2, cut to 7 degrees per frame.
     */
    private int getRotationStep() {
        // Full rotation (360 degrees) every duration. We assume a 20ms delay here between frames
        return (int) (360 * (20 / (float) duration));
    }

    private void scheduleNextFrame() {
        // The flag stops repeated draws within one frame from queuing extra callbacks.
        if (!scheduled) {
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + 20);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final int saveCount = canvas.save();
        Rect bounds = getBounds();
        int wCenter = bounds.left + (bounds.right - bounds.left) / 2;
        int hCenter = bounds.top + (bounds.bottom - bounds.top) / 2;

        float rotation = this.rotation;
        // Counter-clockwise mirrors the angle, so 30 degrees draws at 330.
        if (!clockwise) {
            rotation = 360 - rotation;
        }
        canvas.rotate(rotation, wCenter, hCenter);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);

        // continue rotating
        scheduleNextFrame();
    }

    @Override
    public void run() {
        // Cleared before invalidating so the draw it triggers can schedule the next frame.
        scheduled = false;
        rotation += getRotationStep();
        invalidateSelf();
    }
}
