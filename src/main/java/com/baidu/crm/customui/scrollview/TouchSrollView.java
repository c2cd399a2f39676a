/*
 * A ScrollView that passes the action code of every dispatched touch event to an optional
 * ScrollTouchListener before normal dispatch.
 */
package com.baidu.crm.customui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.baidu.ailegal.ScrollTouchListener;

public class TouchSrollView extends ScrollView {
    private ScrollTouchListener touchListener;

    public TouchSrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchSrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called before super, so the listener sees events even when a child consumes them.
        // getAction can carry pointer-index bits for multi-touch events.
        if (touchListener != null) {
            touchListener.onTouch(ev.getAction());
        }
        return super.dispatchTouchEvent(ev);
    }

    public ScrollTouchListener getOnScrollTouchListener() {
        return touchListener;
    }

    public void setOnScrollTouchListener(ScrollTouchListener listener) {
        this.touchListener = listener;
    }

}
