/*
 * A NestedScrollView that tracks whether a finger is down and keeps a settled flag. Each scroll
 * change and each touch release schedules a message (what = 2) 50 ms later that clears settled.
 * Any other touch action cancels a pending message.
 */
package com.baidu.crm.customui.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.baidu.ailegal.BaseContent;

/**
 * @description: scrollview捕捉滑动事件
 */

public class TouchScrollView extends NestedScrollView {
    private boolean settled;
    private boolean touching;
    private BaseContent scrollTouchListener;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the view.
     */
    private Handler settleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            settled = false;
        }
    };

    public TouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    public TouchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerScrollListener();
    }

    private void registerScrollListener() {
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                notifyScrolled();
                scheduleSettle();
            }
        });
    }

    public BaseContent getOnScrollTouchListener() {
        return scrollTouchListener;
    }

    public void setOnScrollTouchListener(BaseContent scrollTouchListener) {
    }

    private void notifyScrolled() {
    }

    private void cancelSettle() {
        // Only messages with what = 2 are removed, the same code that scheduleSettle posts.
        if (settleHandler.hasMessages(2)) {
            settleHandler.removeMessages(2);
        }
    }

    /**
     * Cancelling first leaves at most one pending message, and each new scroll event restarts the
     * 50 ms window.
     */
    private void scheduleSettle() {
        cancelSettle();
        if (settled && !touching) {
            settleHandler.sendEmptyMessageDelayed(2, 50);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Down, move and any other non-final action count as touching and stop a pending message.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            scheduleSettle();
        } else {
            cancelSettle();
            touching = true;
        }
        return super.dispatchTouchEvent(event);
    }
}
