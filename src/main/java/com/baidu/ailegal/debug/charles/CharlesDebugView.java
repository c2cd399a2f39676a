/*
 * A floating overlay window lists captured JsonData entries on top of the app. show() attaches it
 * to the activity's WindowManager and loads an initial list, addData() appends entries and keeps
 * only the 50 newest, and dismiss() detaches it and empties the list. The hide and move buttons
 * share one touch listener that drags the window vertically by rewriting layoutParams.y. That
 * listener also sets the moved flag, which the hide button's click handler reads to tell a drag
 * from a tap. toggleVisibility() switches between a collapsed state showing only the hide button
 * and the full-width list, so it and dragging need show() to have run first.
 */
package com.baidu.ailegal.debug.charles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.debug.json.JsonData;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.JsonDataAdapter;
import com.baidu.ailegal.CollectionUtils;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.baseview.BaseView;
import com.baidu.crm.customui.listview.MaxHeightListView;

import java.util.ArrayList;
import java.util.List;

public class CharlesDebugView extends BaseView {

    private ViewGroup rootView;
    private MaxHeightListView listView;
    private List<JsonData> jsonDataList;
    private JsonDataAdapter adapter;
    private TextView hideButton;
    /**
     * Window y offset captured at ACTION_DOWN; each move event recomputes the position from it
     * rather than adding up per-event deltas.
     */
    private int startY;
    /**
     * Raw screen Y of the finger at ACTION_DOWN, the origin for the drag distance.
     */
    private float touchDownY;
    /**
     * Reset on every ACTION_DOWN and set once a drag passes 10 px, so a later click from the same
     * gesture is ignored.
     */
    private boolean moved;
    /**
     * Non-null only between show() and dismiss(); both methods use it as their attached flag.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public CharlesDebugView(@NonNull Context context) {
        super(context);
    }

    public CharlesDebugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CharlesDebugView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.view_server_debug;
    }

    private void onHideClick(View view) {
        // a drag ends with a click too; only toggle when the button was not moved
        if(!moved) {
            toggleVisibility();
        }
    }

    private static void onMoveClick(View view) {
        
    }

    private void onClearClick(View view) {
        // The adapter holds this same list instance, so it must be emptied in place and the
        // adapter told to redraw.
        jsonDataList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Context context) {
        listView = findViewById(R.id.listview);
        // The adapter keeps this instance, so show(), addData() and dismiss() all change it in
        // place and never replace it.
        jsonDataList = new ArrayList<>();
        adapter = new JsonDataAdapter(context, jsonDataList);
        listView.setAdapter(adapter);
        rootView = findViewById(R.id.rootView);

        hideButton = findViewById(R.id.hidelTv);
        hideButton.setOnClickListener(this::onHideClick);
        View moveButton = findViewById(R.id.moveTv);
        moveButton.setOnClickListener(CharlesDebugView::onMoveClick);

        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownY = event.getRawY();
                    moved = false;
                    // Reads layoutParams, which only show() creates, so a touch before show() has
                    // no window position to start from.
                    startY = layoutParams.y;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Example: down at rawY 300 with window y 100, then a move to rawY 340 gives
                    // move 40 and a new y of 140.
                    float move = event.getRawY() - touchDownY;
                    layoutParams.y = (int) (startY + move);
                    // update layout
                    windowManager.updateViewLayout(CharlesDebugView.this, layoutParams);
                    // Small jitter under 10 px still counts as a tap, so the hide button toggles.
                    if(Math.abs(move) > 10) {
                        moved = true;
                    }
                }
                // Returning false leaves the event to the normal click handling, so a tap still
                // reaches onHideClick.
                return false;
            }
        };
        hideButton.setOnTouchListener(touchListener);
        moveButton.setOnTouchListener(touchListener);
        findViewById(R.id.clearTv).setOnClickListener(this::onClearClick);
    }

    /**
     * Linear scan that returns the first entry whose jsonKey matches, or null when none does.
     */
    public JsonData findDataByKey(String key) {
        for (JsonData jsonData : jsonDataList) {
            if (StringUtils.equals(key, jsonData.jsonKey)) {
                return jsonData;
            }
        }
        return null;
    }

    public void toggleVisibility() {
        // The button's selected state is the only record of hidden versus shown; isVisibleState()
        // reads it as well.
        hideButton.setSelected(!hideButton.isSelected());
        if (hideButton.isSelected()) {
            // hide all exclude hide button
            for (int index = 0; index < rootView.getChildCount(); index++) {
                View view = rootView.getChildAt(index);
                // The hide button stays visible so the user can show the list again.
                if (view == hideButton) {
                    continue;
                }
                view.setVisibility(GONE);
            }
            hideButton.setText("显示抓包");
            rootView.setBackgroundColor(Color.TRANSPARENT);
            // The collapsed window shrinks to the button's width, sits at the left edge and moves
            // back to the top.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.y = 0;
            windowManager.updateViewLayout(CharlesDebugView.this, layoutParams);
        } else {
            // show all
            for (int index = 0; index < rootView.getChildCount(); index++) {
                View view = rootView.getChildAt(index);
                view.setVisibility(VISIBLE);
            }
            hideButton.setText("隐藏抓包");
            // Semi-transparent black backdrop behind the list while it is expanded.
            rootView.setBackgroundColor(Color.parseColor("#aa000000"));
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = 0;
            // Restores the full width and top placement set in show(), and also resets any offset
            // left from dragging.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.updateViewLayout(CharlesDebugView.this, layoutParams);
        }
    }

    /**
     * 是否展示状态
     */
    public boolean isVisibleState() {
        return !hideButton.isSelected();
    }

    /**
     * Removes the view and clears windowManager, so a second call does nothing and a later show()
     * adds the view again.
     */
    public void dismiss() {
        if (windowManager != null) {
            windowManager.removeView(this);
            windowManager = null;
        }
        jsonDataList.clear();
    }

    /**
     * Only the first call after creation or dismiss() does anything. Later calls skip both adding
     * the window and loading the passed data. The overlay window types need the overlay
     * permission, or addView fails.
     */
    public void show(Activity activity, List<JsonData> jsonDataList) {
        if (windowManager == null) {
            windowManager = activity.getWindowManager();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP;
            // Not focusable keeps keyboard input with the activity; not touch-modal passes touches
            // outside the overlay to the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.addView(this, layoutParams);
            // A null or empty initial list leaves the current entries as they are.
            if (!CollectionUtils.isEmpty(jsonDataList)) {
                // The entries are copied into the view's own list, so the caller's list is not
                // changed by later trimming or clearing.
                this.jsonDataList.clear();
                this.jsonDataList.addAll(jsonDataList);
                adapter.notifyDataSetChanged();
                // Scrolls toward the newest entry at the end of the list.
                listView.smoothScrollToPosition(adapter.getCount());
            }
        }
    }

    public void addData(JsonData jsonData) {
        this.jsonDataList.add(jsonData);
        // Drops the oldest entries from the front. Example: 50 entries plus one gives 51, one
        // removal brings it back to 50.
        while (jsonDataList.size() > 50) {
            jsonDataList.remove(0);
        }
        adapter.notifyDataSetChanged();
        listView.smoothScrollToPosition(adapter.getCount());
    }

}
