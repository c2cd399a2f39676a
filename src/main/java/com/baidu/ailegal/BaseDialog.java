package com.baidu.ailegal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs: drops the title, sets the window background, sets the content at the
 * screen's width.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void hideTitle() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setBackgroundColor(int color) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setFullWidthContentView(View view) {
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
