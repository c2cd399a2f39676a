/*
 * Bottom tab bar with home, chat and mine buttons. Home and mine each notify the select listener,
 * then ask the FragmentTabController to switch, then mark their own button selected. Chat only
 * notifies the listener and opens the legal AI chat page externally, so it never changes the tab
 * or the selection state. Once setAdapter is called, tab changes reported by the controller also
 * update the buttons, keeping the selection in step with tab switches that don't come from a
 * click.
 */
package com.baidu.ailegal.pages.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.ExternalOpener;
import com.baidu.ailegal.FragmentTabController;
import com.baidu.ailegal.OnTabChangeListener;
import com.baidu.ailegal.OnTabSelectListener;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.view.BaseView;
import com.baidu.b2b.ailegal.R;

public class MainTabView extends BaseView {
    private View homeButton;
    private View chatButton;
    private View mineButton;
    private FragmentTabController adapter;
    private OnTabSelectListener tabSelectListener;

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only "home" and "mine" change selection; any other tag, such as "chat", leaves both buttons
     * as they are.
     */
    private void selectTab(String tab) {
        if (StringUtils.equals(tab, "home")) {
            homeButton.setSelected(true);
            mineButton.setSelected(false);
        } else if (StringUtils.equals(tab, "mine")) {
            homeButton.setSelected(false);
            mineButton.setSelected(true);
        }
    }

    /**
     * Both the listener and the controller are optional; the button's selection state is updated
     * even if neither is set.
     */
    private void onHomeClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelect("home");
        }
        if (adapter != null) {
            adapter.changeTab("home");
        }
        selectTab("home");
    }

    private void onChatClick(Context context, View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelect("chat");
        }
        // The chat button has no selected state; it leaves the current tab showing.
        ExternalOpener.open(context, "/m/legalaichat", "");
    }

    private void onMineClick(View view) {
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelect("mine");
        }
        if (adapter != null) {
            adapter.changeTab("mine");
        }
        selectTab("mine");
    }

    @Override
    protected void initViews(Context context) {
        homeButton = findViewById(R.id.home_btn);
        chatButton = findViewById(R.id.chat_btn);
        mineButton = findViewById(R.id.mine_btn);
        homeButton.setOnClickListener(this::onHomeClick);
        // Passes the initViews context through to the opener, because the chat click needs a
        // Context.
        chatButton.setOnClickListener(v -> onChatClick(context, v));
        mineButton.setOnClickListener(this::onMineClick);
        // Turning off clipping lets child views draw outside their own bounds and the padding
        // area.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.view_main_tab_layout;
    }

    /**
     * The adapter must be non-null, because the tab-change listener is registered on it right
     * away.
     */
    public void setAdapter(FragmentTabController adapter) {
        this.adapter = adapter;
        adapter.setOnTabChangeListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tag) {
                selectTab(tag);
            }
        });
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }
}
