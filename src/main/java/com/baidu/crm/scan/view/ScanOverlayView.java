/*
 * Hosts the scanner's overlays. setup builds one overlay per map entry by reflection, stacks each
 * one full-size in this frame and adds a matching button to a bottom bar; overlays, types and the
 * bar's children stay aligned by index. show switches to one type: it marks that type's button
 * selected, calls the overlay's onClick and tells the listener. Surface, pause and resume calls go
 * only to the current overlay, while destroy and the callback flag reach every overlay. setup has
 * to run before setBottomBtnVisible, which reads bottomBar.
 */
package com.baidu.crm.scan.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.ailegal.OnScanBtnClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the scanner's overlays, one shown at a time, and the bottom bar that switches them.
 */
public class ScanOverlayView extends FrameLayout {

    /**
     * Index i here, in types and among bottomBar's children refers to the same scan type; show
     * depends on this.
     */
    private final List<BaseOverlayView> overlays = new ArrayList<>();

    private final List<String> types = new ArrayList<>();

    private LinearLayout bottomBar;

    private BaseOverlayView currentView;

    private OnScanBtnClickListener listener;

    public ScanOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes one overlay per scan type and shows scanType's, or the first.
     */
    public void setup(LinkedHashMap<String, Class<? extends BaseOverlayView>> items, Bundle extras, String scanType) {
        bottomBar = new LinearLayout(getContext());
        bottomBar.setGravity(Gravity.CENTER);
        for (Map.Entry<String, Class<? extends BaseOverlayView>> item : items.entrySet()) {
            BaseOverlayView overlay;
            try {
                // Each overlay class needs a public constructor that takes only a Context; any
                // failure, including an exception thrown inside that constructor, stops setup with
                // an IllegalStateException.
                overlay = item.getValue().getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                throw new IllegalStateException("cannot make scan overlay " + item.getValue(), e);
            }
            // Every overlay starts hidden, so only the one that show picks becomes visible.
            overlay.setVisibility(GONE);
            addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            overlays.add(overlay);
            types.add(item.getKey());
            TextView button = new TextView(getContext());
            button.setText(overlay.getBtnText());
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);
            button.setCompoundDrawablesWithIntrinsicBounds(0, overlay.getBtnImageSelect(), 0, 0);
            // The button is bound to its key, and show looks that key up in types; map keys are
            // unique, so indexOf finds this entry.
            button.setOnClickListener(v -> show(item.getKey()));
            // A width of 0 with weight 1 gives every button an equal share of the bar's width.
            bottomBar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A single type needs no switcher, so the bar is shown only when there are two or more
        // overlays.
        bottomBar.setVisibility(overlays.size() > 1 ? VISIBLE : GONE);
        // Falls back to the first type when scanType is empty or unknown. Example: with types [qr,
        // bar] and scanType "id", qr is shown. With no items, show gets null, finds no index and
        // leaves currentView null.
        show(!TextUtils.isEmpty(scanType) && types.contains(scanType) ? scanType : types.isEmpty() ? null : types.get(0));
    }

    private void show(String type) {
        // A negative index covers both null and unknown types, and nothing changes then.
        int index = types.indexOf(type);
        if (index < 0) {
            return;
        }
        for (int i = 0; i < overlays.size(); i++) {
            overlays.get(i).setVisibility(i == index ? VISIBLE : GONE);
            // Bar child i is the button added with overlay i, because the bar gets no other
            // children.
            bottomBar.getChildAt(i).setSelected(i == index);
        }
        currentView = overlays.get(index);
        // onClick runs on every switch, including the first one from setup and a repeat tap on the
        // current button, and it runs before the listener is told.
        currentView.onClick();
        if (listener != null) {
            listener.onScanBtnClick(type, currentView);
        }
    }

    public void setOnScanBtnClickListener(OnScanBtnClickListener listener) {
        this.listener = listener;
    }

    public void setBottomBtnVisible(boolean visible) {
        // Even when asked to show, the bar stays hidden with one overlay or none, as in setup.
        bottomBar.setVisibility(visible && overlays.size() > 1 ? VISIBLE : GONE);
    }

    public void setNeedCallBack(boolean needCallBack) {
        for (BaseOverlayView overlay : overlays) {
            overlay.setNeedCallBack(needCallBack);
        }
    }

    public BaseOverlayView getCurrentView() {
        return currentView;
    }

    public void onSurfaceCreated() {
        if (currentView != null) {
            currentView.onSurfaceCreated();
        }
    }

    public void onPause() {
        if (currentView != null) {
            currentView.onPause();
        }
    }

    public void onResume() {
        if (currentView != null) {
            currentView.onResume();
        }
    }

    public void onDestroy() {
        // Unlike pause and resume, destroy reaches every overlay, whether it is shown or not.
        for (BaseOverlayView overlay : overlays) {
            overlay.onDestroy();
        }
    }

    public void onBackPressed() {
        // Back is treated as the end of the scanner, so every overlay is destroyed.
        onDestroy();
    }
}
