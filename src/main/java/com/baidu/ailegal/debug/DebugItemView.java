/*
 * Menu tile view. The base class supplies view_debug_item, and initViews centres the content, sets
 * the content area to a quarter of the screen width and keeps the label view. The constructors
 * then read the debugIcon and debugLabel XML attributes into the image and the label. setData
 * makes the whole tile clickable with the caller's listener.
 */
package com.baidu.ailegal.debug;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.DensityUtils;
import com.baidu.crm.customui.baseview.BaseLinearView;
import com.baidu.b2b.ailegal.R;

public class DebugItemView extends BaseLinearView {

    private TextView label;

    public DebugItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public DebugItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.view_debug_item;
    }

    /**
     * Reads the icon and the label of the DebugItemView styleable. Any exception here is printed
     * and swallowed.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        // Relies on initViews having already assigned label. If it has not, label.setText throws
        // NullPointerException, which the catch only prints.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DebugItemView);
        try {
            int image = a.getResourceId(R.styleable.DebugItemView_debugIcon, 0);
            ImageView imageView = findViewById(R.id.image);
            // getResourceId returns the default 0 when debugIcon is not set, so the tile falls
            // back to the built-in icon.
            if (image == 0) {
                imageView.setImageResource(R.drawable.icon_doraemon_app_info);
            } else {
                imageView.setImageResource(image);
            }
            String text = a.getString(R.styleable.DebugItemView_debugLabel);
            label.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initViews(Context context) {
        setGravity(Gravity.CENTER);
        int screenWidth = DensityUtils.getScreenWidth(context);
        View content = findViewById(R.id.debug_item_content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        // Integer division: on a 1080 px wide screen the content area becomes 270 px wide, so four
        // tiles fit across a row.
        layoutParams.width = screenWidth / 4;
        label = findViewById(R.id.text);
    }

    public void setData(final OnClickListener listener) {
        setOnClickListener(listener);
    }
}
