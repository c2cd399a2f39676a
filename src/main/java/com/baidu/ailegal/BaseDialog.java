package com.baidu.ailegal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs: c() drops the title, b(color) sets the window background, d(view)
 * sets the content at the screen's width.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void c() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void b(int color) {
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void d(View view) {
        setContentView(view);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
