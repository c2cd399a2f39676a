/*
 * Provides a loading indicator whose layout is inflated through BaseView. Its initViews does
 * nothing, so it stays passive until showLoading makes it visible and loads the loading drawable
 * into its image. Both constructors take an AttributeSet, so it is built from XML or with explicit
 * attributes.
 */
package com.baidu.ailegal.view.loading;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.view.BaseView;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.imageview.AImageView;

public class DialogLoadingView extends BaseView {

    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.page_data_loader_loading_progressbar_newbridge;
    }

    @Override
    protected void initViews(Context context) {
    }

    /**
     * Shows the view with its spinning image.
     */
    public void showLoading() {
        // The image is reloaded on every call. The cast throws if dialog_loading_image in the
        // layout is not an AImageView.
        setVisibility(VISIBLE);
        ((AImageView) findViewById(R.id.dialog_loading_image)).loadResImage(R.drawable.pop_dialog_loading);
    }
}
