/*
 * Loading view for dialogs. It gives BaseView ResourceLayout.dialogLoadingLayout as its layout id
 * and, in initViews, looks up the loading image and text views by their resource ids.
 */
package com.baidu.crm.customui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.ResourceLayout;
import com.baidu.ailegal.ResourceId;
import com.baidu.crm.customui.baseview.BaseView;
import com.baidu.crm.customui.imageview.AImageView;

public class DialogLoadingView extends BaseView {
    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId(Context context) {
        return ResourceLayout.dialogLoadingLayout;
    }

    @Override
    protected void initViews(Context context) {
        // Both lookups use ids from ResourceId and expect the views to exist in that layout.
        AImageView imageView = findViewById(ResourceId.loadingImage);
        TextView textView = findViewById(ResourceId.loadingText);
    }

    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
