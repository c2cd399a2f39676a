/*
 * Draggable 150 px icon floated over an activity. attachToActivity posts the insertion into the
 * decor view, which places the icon at the right edge about mid-height and records the drag
 * limits. dispatchTouchEvent moves it by translation, clamped between 0 and those limits, and
 * reports each gesture to an optional OnTouchMoveListener. The overridden setOnClickListener
 * suppresses clicks once a gesture has moved more than 10 px. Each constructor casts the context
 * to Activity, so it must be created with an Activity context.
 */
package com.baidu.ailegal.debug;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 在window中可拖动的图标
 */
public class WindowImageView extends AppCompatImageView {

    /**
     * Set only when the icon is added to the decor view. Before that they are 0, and dragging
     * clamps the icon to the origin.
     */
    private int maxX, maxY;
    private boolean attached, moved;
    private int startTranslationX, startTranslationY;
    private float downRawX, downRawY;
    private OnTouchMoveListener onTouchMoveListener;

    public WindowImageView(Context context) {
        super(context);
        initActivity(((Activity) context));
    }

    public WindowImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initActivity(((Activity) context));
    }

    public WindowImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initActivity(((Activity) context));
    }

    private void initActivity(Activity activity) {
    }


    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Wraps the given listener so a gesture flagged as moved ends without a click. moved is
        // reset on every ACTION_DOWN, and a null listener makes clicks no-ops.
        super.setOnClickListener((v) -> {
            if (!moved && l != null) {
                l.onClick(v);
            }
        });
    }

    /**
     * Does nothing unless the parent is a ViewGroup. Example: a 1080 x 1920 decor view gives maxX
     * 930 and maxY 1770, and a start position of x 930, y 810.
     */
    private void attachToView(View parent, ViewGroup.LayoutParams layoutParams) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.addView(this, layoutParams);
            int width = parent.getMeasuredWidth();
            int height = parent.getMeasuredHeight();
            maxX = width - 150;
            maxY = height - 150;
            setTranslationX(maxX);
            float y = parent.getMeasuredHeight() / 2f - 150;
            setTranslationY(y);
        }
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Uses raw screen coordinates because translation moves the view itself, so view-local
     * coordinates would shift under the finger. Example: a start translationX of 900 plus a delta
     * of 100 gives 1000, which is clamped to maxX.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            moved = false;
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            if (onTouchMoveListener != null) {
                onTouchMoveListener.onTouchDown((int) ev.getRawX(), (int) ev.getRawY());
            }
            startTranslationX = (int) getTranslationX();
            startTranslationY = (int) getTranslationY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaX = (int) (ev.getRawX() - downRawX);
            int deltaY = (int) (ev.getRawY() - downRawY);
            if (onTouchMoveListener != null) {
                // The listener receives the offset from the ACTION_DOWN point, not an absolute
                // position, despite the x and y parameter names.
                onTouchMoveListener.onTouchMove(deltaX, deltaY);
            }
            int translationX = startTranslationX + deltaX;
            translationX = translationX < 0 ? 0 : (translationX > maxX ? maxX : translationX);
            int translationY = startTranslationY + deltaY;
            translationY = translationY < 0 ? 0 : (translationY > maxY ? maxY : translationY);
            setTranslationX(translationX);
            setTranslationY(translationY);
            if (Math.abs(deltaX) > 10 || Math.abs(deltaY) > 10) {
                moved = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void attachToActivity(Activity activity) {
        try {
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
            View decorView = activity.getWindow().getDecorView();
            // Posting waits until the decor view has run a layout pass, so its measured size is
            // available for the limits.
            decorView.post(() -> {
                attachToView(decorView, layoutParams);
            });
            // Set as soon as the insertion is posted, before the icon is actually added, so
            // isAttached reports that a request was made.
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public OnTouchMoveListener getOnTouchMoveListener() {
        return onTouchMoveListener;
    }

    public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
        this.onTouchMoveListener = onTouchMoveListener;
    }

    /**
     * Callbacks during a drag: onTouchDown receives raw screen coordinates, and onTouchMove
     * receives the offsets since that down event.
     */
    public interface OnTouchMoveListener {
        void onTouchDown(int x, int y);

        void onTouchMove(int x, int y);
    }

}
