/*
 * Shows the image as a circle. Construction turns on circular rounding in the Fresco hierarchy,
 * keeps any rounding settings already there, and switches to a software layer. Each draw also
 * clips the canvas to the view bounds with 15-pixel corner radii. If building that clip throws,
 * the image is drawn unclipped.
 */
package com.baidu.crm.customui.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.RoundingParams;

/**
 * 基础封装的图片控件，圆形头像使用这个控件
 */
public class CircleImageView extends AImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleImageView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        applyCircleRounding();
        setViewType(context);
    }

    private void setViewType(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A software layer lets the clipPath in onDraw take effect on platform levels whose
            // hardware canvas cannot clip to a path.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void applyCircleRounding() {
        RoundingParams roundingParams = getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        roundingParams.setRoundAsCircle(true);
        getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Path path = new Path();
            int w = getWidth();
            int h = getHeight();
            RectF rectF = new RectF(0, 0, w, h);
            path.addRoundRect(rectF, 15, 15, Path.Direction.CW);
            path.setFillType(Path.FillType.WINDING);
            canvas.clipPath(path);
        } catch (Exception er) {

        }
        super.onDraw(canvas);
    }
}
