package com.baidu.ailegal;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a page's tab controller: which tab is shown (-1 before the first), switching by tag, and
 * the listeners told of each switch. The host activity hands it its lifecycle.
 */
public abstract class JumpListenerHolder {

    protected int currentTab = -1;

    private final List<OnTabSelectListener> jumpListeners = new ArrayList<>();

    public abstract void switchTab(int tabIndex, boolean callTabListener, boolean needInit);

    public abstract int getTabIndex(String tag);

    protected abstract String getTabTag(int position);

    protected abstract void onTabSelected(int position);

    /**
     * An unknown tag switches nothing.
     */
    public void switchTabByTag(String tag, boolean callTabListener) {
        int index = getTabIndex(tag);
        if (index >= 0) {
            switchTab(index, callTabListener, true);
        }
    }

    public void setJumpListener(OnTabSelectListener listener) {
        if (listener != null) {
            jumpListeners.add(listener);
        }
    }

    public void notifyJumpListeners(String tag) {
        for (OnTabSelectListener listener : new ArrayList<>(jumpListeners)) {
            listener.onTabSelect(tag);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
