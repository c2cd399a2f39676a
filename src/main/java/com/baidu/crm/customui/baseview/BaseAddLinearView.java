/*
 * A BaseLinearView whose isAddMode returns true, so setup inflates the subclass layout detached
 * and appends it with addViewInLayout, skipping the layout request of an attached inflate.
 */
package com.baidu.crm.customui.baseview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseAddLinearView extends BaseLinearView {

    public BaseAddLinearView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAddLinearView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean isAddMode() {
        return true;
    }
}
