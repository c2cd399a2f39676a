/*
 * Switches between child fragments inside one container by showing one and hiding the rest, rather
 * than replacing them. Tabs are registered with addTab, and the order of those calls fixes each
 * tab's index. switchTab adds a fragment to the container on its first visit, uses showOnly for
 * every switch and records the index in currentTab. The outgoing fragment's onStop and, on
 * revisits, the incoming fragment's onStart are called directly. After a switch, the controller
 * can notify the OnTabChangeListener and the jump listeners with the tab's tag.
 */
package com.baidu.ailegal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.barouter.activity.BABaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 由Fragment实现的tab管理器
 */
public class FragmentTabController extends JumpListenerHolder {

    private List<BABaseFragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;

    //加载子Fragment的容器
    private int containerId;

    private OnTabChangeListener tabChangeListener;

    //是否需要动画
    private boolean animated;

    /**
     * @param fragmentManager -父组件所在FragmentManager.如果是Activity,就表示getFragmentManager()。如果是子Fragment，表示getChildFragmentManager()
     * @param containerId     -加载子Fragment的容器R.id
     */
    public FragmentTabController(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    private void setBooleanArgument(Fragment fragment, String argKey, boolean val) {
        // Existing arguments are reused so that other keys survive; only argKey is overwritten.
        Bundle arg = fragment.getArguments();
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putBoolean(argKey, val);
        fragment.setArguments(arg);
    }

    private FragmentTransaction beginTransaction() {
        //每次开始新事务获取
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same fade is used for enter, exit, pop enter and pop exit.
        if (animated)
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        return transaction;
    }

    /**
     * 显示当前tab，并隐藏其余tab
     */
    private void showOnly(int tabIndex) {
        //每次开始新事务获取
        FragmentTransaction transaction = beginTransaction();

        //使用hide和show切换
        for (int i = 0; i < fragments.size(); i++) {
            BABaseFragment fragment = fragments.get(i);
            if (tabIndex == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }

        // Committing now applies the show and hide changes synchronously, so the fragment states
        // have already changed by the time currentTab is updated.
        transaction.commitNowAllowingStateLoss();

        currentTab = tabIndex;
    }

    /**
     * @param tabIndex         -tab序号
     * @param callTabListener -是否触发{@link OnTabChangeListener}回调及跳转回调
     * @param needInit        -首次添加时写入参数INTENT_NEED_INIT的值
     */
    @Override
    public void switchTab(int tabIndex, boolean callTabListener, boolean needInit) {
        // Reselecting the current tab does nothing: no transaction runs and no callback fires.
        if (currentTab == tabIndex) {
            return;
        }
        String tag = null;
        for (int i = 0; i < fragments.size(); i++) {
            if (tabIndex == i) {
                BABaseFragment f = fragments.get(i);

                BABaseFragment currentFragment = getCurrentFragment();
                if (currentFragment != null)
                    currentFragment.onStop();

                // isCusAdd marks fragments this controller has already added, in addition to the
                // isAdded check. The INTENT_NEED_INIT argument is written only on this first add.
                if (!f.isAdded() && !f.isCusAdd()) {
                    //首次切换时才添加到容器
                    f.setCusAdd(true);
                    FragmentTransaction transaction = beginTransaction();
                    setBooleanArgument(f, "INTENT_NEED_INIT", needInit);

                    transaction.add(containerId, f, f.getFragmentTag());
                    tag = f.getFragmentTag();
                    transaction.commitNowAllowingStateLoss();
                    showOnly(i);
                    fragmentManager.executePendingTransactions();

                    currentTab = tabIndex;
                } else {

                    f.onStart();
                    tag = f.getFragmentTag();
                    //只显示当前tab，隐藏其他tab
                    showOnly(i);
                }
            }
        }

        // tag stays null when tabIndex is outside the registered tabs; in that case nothing was
        // stopped or shown, and no listener runs.
        if (tag == null)
            return;

        //tabIndex有影响时，进行回调
        if (tabChangeListener != null && callTabListener) {
            tabChangeListener.onTabChanged(tag);
        }

        // Jump listeners are notified after the tab listener, also only when callTabListener is
        // true, and even when no tab listener is set.
        if (callTabListener) {
            notifyJumpListeners(tag);
        }
    }

    @Override
    public int getTabIndex(String tag) {
        // An empty or null tag maps to the first tab, 0, while a tag that no tab carries maps to
        // -1.
        if (TextUtils.isEmpty(tag))
            return 0;

        int index = -1;
        for (int i = 0; i < fragments.size(); i++) {
            if (tag.equals( fragments.get(i).getFragmentTag()) ) {
                index = i;
                return index;
            }
        }
        return index;
    }

    @Override
    protected String getTabTag(int position) {
        // Returns null for a position at or beyond the tab count.
        if (fragments != null && fragments.size() > position)
            return fragments.get(position).getFragmentTag();

        return null;
    }

    /**
     * tabhost,添加子组件
     * tag用来标识子组件，要想在组件内使用标识tag，需要调用组件的getFragmentTag()
     */
    public void addTab(String tag, BABaseFragment f) {
        // The tag is stored on the fragment itself and is later used as its FragmentManager tag
        // when the fragment is first added.
        f.setFragmentTag(tag);
        fragments.add(f);
    }

    /**
     * 按tag切换tab
     */
    public void changeTab(String tag) {
        DebugLog.log("---changeTab----tag:" + tag);
        // Delegates to the inherited switchTabByTag and asks for listener callbacks.
        switchTabByTag(tag, true);
    }

    //当前显示的Fragment,未选中任何tab时返回null
    public BABaseFragment getCurrentFragment() {
        if (currentTab == -1)
            return null;

        return fragments.get(currentTab);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    protected void onTabSelected(int position) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCreate() {

    }

    //设置主界面子fragment切换回调
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

}
