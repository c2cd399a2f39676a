/*
 * Clips the drawn image to a rounded rectangle whose eight radii come from setCorner or
 * setRoundArray; with no radii set it draws like AImageView. Setting a non-null array switches the
 * view to a software layer so the path clip is applied.
 */
package com.baidu.crm.customui.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角图片使用这个控件
 */
public class CornerImageView extends AImageView {

    // 圆角
    private float corners[];

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CornerImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
    }

    @SuppressLint("NewApi")
    private void setViewType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The array needs at least eight values, an x and y radius per corner. A shorter array
        // makes addRoundRect throw; the exception is caught and the image is drawn unclipped.
        if(corners != null)
        {
            try {
                Path path = new Path();
                int w = getWidth();
                int h = getHeight();
                RectF rectF = new RectF(0, 0, w, h);
                path.addRoundRect(rectF, corners, Path.Direction.CW);
                path.setFillType(Path.FillType.WINDING);
                // No paint flags are cleared. Anti-aliasing and bitmap filtering are set for
                // everything drawn on this canvas.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.clipPath(path);
            } catch (Exception er) {

            }
        }
        super.onDraw(canvas);
    }

    // 设置圆角.
    public void setCorner(int radius) {
        // A radius of 12 gives eight 12s: the same x and y radius on all four corners.
        setRoundArray(new float[] { radius, radius, radius, radius, radius, radius,
                radius, radius });
    }

    // 设置本地图片.
    public void setLocalImgURI(String path) {
        if(TextUtils.isEmpty(path))
            return;
        String localUri = "file:///" + path;
        setImageURI(localUri);
    }

    // 设置圆角数组.
    public void setRoundArray(float[] array) {
        // Passing null turns the clip off but leaves the software layer in place.
        this.corners = array;
        if (array != null) {
            setViewType(getContext());
        }
    }
}
