/*
 * Shows one page item at a time inside a container view and forwards the activity's lifecycle,
 * back press, activity results and new intents to the current item's placeholder. initActivity
 * finds the container, lets the subclass fill items through initViews, and finishes the activity
 * if none were added; otherwise the first item becomes current. Switching marks an item
 * initialized once, so its placeholder's onCreate runs only on its first show.
 */
package com.baidu.barouter.fast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.ailegal.AbstractPlaceholder;
import com.baidu.ailegal.JumpListenerHolder;
import com.baidu.ailegal.PageItem;
import com.baidu.crm.customui.add.AddFrameLayout;
import com.baidu.newbridge.activity.BaseFragActivity;
import com.baidu.b2b.ailegal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 快速启动页面，把第一个页面项显示在容器中，没有页面项时直接结束
 */
public abstract class BaseFastStartActivity extends BaseFragActivity {
    private AddFrameLayout container;
    // Filled by the subclass in initViews.
    protected List<PageItem> items = new ArrayList<>();
    /**
     * Set by switchTo; getCurrentRoute reads it for every forwarded callback.
     */
    private PageItem currentItem;

    private void switchTo(PageItem item, Bundle bundle) {
        currentItem = item;
        prepareItem(item, true, bundle);
    }

    private void prepareItem(PageItem item, boolean jump, Bundle bundle) {
        // An item already shown before only has its visibility updated, so its placeholder's
        // onCreate is not repeated.
        if (item.isInitialized()) {
            updateChildVisibility(item, jump);
            return;
        }
        // The flag is set and the view shown before the placeholder's onCreate runs.
        item.setInitialized(true);
        updateChildVisibility(item, jump);
        item.getPlaceholder().onCreate();
    }

    private void updateChildVisibility(PageItem item, boolean jump) {
        // Without a view nothing is shown or hidden; requireNonNull still throws a
        // NullPointerException if the item also has no placeholder.
        if (item.getView() == null) {
            Objects.requireNonNull(item.getPlaceholder());
            return;
        }
        // On a jump the item's view becomes visible and every other container child is hidden,
        // e.g. three children with the item's view second end as GONE, VISIBLE, GONE.
        if (jump) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child == item.getView()) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        } else {
            item.getView().setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fast_start_activity;
    }

    @Override
    public boolean checkTab(String tab) {
        return getCurrentRoute().checkTab(tab);
    }

    @Override
    public void setJumpListener(JumpListenerHolder listener, String moduleName, boolean forStart) {
        super.setJumpListener(listener, moduleName, forStart);
    }

    @Override
    protected void initActivity() {
        container = findViewById(R.id.fast_start_container);
        initViews();
        // With no items the activity finishes before any switch, so currentItem stays null.
        if (items.size() == 0) {
            finish();
            return;
        }
        switchTo(items.get(0), null);
    }

    public abstract void initViews();

    public AbstractPlaceholder getCurrentRoute() {
        return currentItem.getPlaceholder();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the placeholder alone decides what back does.
        getCurrentRoute().onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getCurrentRoute().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getCurrentRoute().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurrentRoute().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getCurrentRoute().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getCurrentRoute().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The placeholder's onDestroy runs after the activity's own teardown. With no items the
        // activity finished from initActivity and has no current item.
        if (currentItem != null) {
            getCurrentRoute().onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCurrentRoute().onACResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getCurrentRoute().onNewIntent(intent);
    }
}
