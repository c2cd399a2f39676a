/*
 * Holds the three views of one home-page entry, so that they are looked up once and then reached
 * through getters. Each field stays null until its setter is called.
 */
package com.baidu.ailegal;

import android.view.View;
import android.widget.TextView;

import com.baidu.crm.customui.imageview.AImageView;

/**
 * The views of one lawyer-section entry on the home page.
 */
public class HomeMenuViewHolder {

    /**
     * The entry's outermost view, which holds the title and icon views.
     */
    private View rootView;

    private TextView titleView;

    private AImageView iconView;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public AImageView getIconView() {
        return iconView;
    }

    public void setIconView(AImageView iconView) {
        this.iconView = iconView;
    }
}
