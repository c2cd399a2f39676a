/*
 * Rounds the image corners through Fresco RoundingParams on the drawee hierarchy rather than by
 * clipping the canvas, and loads local files by path through AImageView.
 */
package com.baidu.crm.customui.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

/**
 * 圆角图片使用这个控件
 */
public class CornerImageViewV2 extends AImageView {



    public CornerImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CornerImageViewV2(Context context, AttributeSet attrs,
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


    // 设置圆角.
    public void setCorner(int radius) {
        // Creates a hierarchy when there is none. Otherwise it replaces the rounding params with
        // one radius on all four corners, which drops earlier settings such as circular rounding.
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (hierarchy == null) {
            setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(radius)).build());
        } else {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
    }

    // 设置本地图片.
    public void setLocalImgURI(String path) {
        if(TextUtils.isEmpty(path))
            return;
        String localUri = "file:///" + path;
        setImageURI(localUri);
    }



}
