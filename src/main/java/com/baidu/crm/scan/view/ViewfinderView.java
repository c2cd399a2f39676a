/*
 * Draws the scan mask. On each draw it reads the framing rect from the camera manager again,
 * covers the four bands around that rect with maskPaint, and then draws the optional frame picture
 * offset by the margin.
 */
package com.baidu.crm.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ailegal.ScanCameraManager;

/**
 * Dims the preview outside the scanning frame and draws the frame's picture, if any.
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();

    private Bitmap frameBitmap;

    private int frameMargin;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
    }

    public void setFrameBitmap(Bitmap bitmap, int margin) {
        this.frameBitmap = bitmap;
        this.frameMargin = margin;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = ScanCameraManager.getInstance().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        // The top and bottom bands span the full width, and the side bands cover only the frame's
        // rows, so the four rects cover the area outside the frame without overlap. Example: in a
        // 1080×1920 view with a frame from 240,560 to 840,1160, the bands are top 0–560, left
        // 0–240, right 840–1080 and bottom 1160–1920.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, width, height, maskPaint);
        if (frameBitmap != null) {
            // The bitmap's top-left corner sits margin pixels up and left of the frame, so a
            // picture that is 2×margin larger than the frame surrounds it evenly.
            canvas.drawBitmap(frameBitmap, frame.left - frameMargin, frame.top - frameMargin, null);
        }
    }
}
