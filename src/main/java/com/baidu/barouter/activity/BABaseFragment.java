package com.baidu.barouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.ailegal.KeyValueConverter;
import com.baidu.ailegal.ModuleParam;
import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;

import java.util.HashMap;

/**
 * Base fragment that keeps its own parameters (mFragBAParams, read from its arguments) apart from
 * module parameters, which it reads through the host BABaseActivity.
 */
public class BABaseFragment extends Fragment {
    /**
     * Set to true only when onStart runs while the fragment is hidden; after that, a visible
     * onStart also fires onFragmentReShow.
     */
    private boolean isBAInitFragment = false; // 是否初始化
    private boolean isBAHidden = false; // 是否隐藏
    public HashMap<String, Object> mFragBAParams; // Fragment自己接收参数
    private String mFragmentTag;
    private boolean isCusAdd;
    public BABaseActivity mActivity;

    /**
     * 隐藏fragment时触发
     */
    public void onFragmentHide() {
    }

    /**
     * 重新显示时的生命周期
     */
    public void onFragmentReShow() {
    }

    /**
     * 显示时触发的生命周期
     */
    public void onFragmentShow() {
    }

    /**
     * Leaves mFragBAParams as it was when there are no arguments or no ModuleParam under
     * "INTENT_FRAGMENT_PARAMS"; setParams writes under the same key.
     */
    private void parseBAParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        ModuleParam moduleParam = (ModuleParam) bundle.getSerializable("INTENT_FRAGMENT_PARAMS");
        if (moduleParam == null) {
            return;
        }
        KeyValueConverter converter = new KeyValueConverter();
        mFragBAParams = converter.fromKeyValues(moduleParam.keyValues);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BABaseActivity or this cast throws; mActivity stays null before
        // attach, so the getAct* and getBA* methods need an attached fragment.
        mActivity = (BABaseActivity) context;
        // Arguments are read only here, so setParams must run before attach for the values to
        // reach the getFrag* methods.
        parseBAParams();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isBAHidden = hidden;
        // Becoming visible fires both onFragmentShow and onFragmentReShow; becoming hidden fires
        // no callback here.
        if (!isBAHidden) {
            onFragmentShow();
            onFragmentReShow();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A hidden fragment gets no show callback when its host starts.
        if (!isBAHidden) {
            onFragmentShow();
            if (isBAInitFragment) {
                onFragmentReShow();
            }
        } else {
            isBAInitFragment = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A hidden fragment gets no onFragmentHide when its host stops.
        if (!isBAHidden) {
            onFragmentHide();
        }
    }


    /**
     * 获取跳转模块中的字符串参数
     *
     * @param key 字符串key
     * @return 字符串value
     */
    public String getActStringParam(String key) {
        return mActivity.getStringParam(key);
    }

    /**
     * 获取跳转模块间的字符串参数
     *
     * @param key          字符串key
     * @param defaultValue 字符串defValue
     * @return 字符串value
     */
    public String getActStringParam(String key, String defaultValue) {
        return mActivity.getStringParam(key, defaultValue);
    }

    /**
     * 获取跳转模块间的int参数
     *
     * @param key key值
     * @return int value
     */
    public int getActIntParam(String key) {
        return mActivity.getIntParam(key);
    }

    /**
     * 获取跳转模块间的int参数
     *
     * @param key          int的key值
     * @param defaultValue int的defValue
     * @return int value
     */
    public int getActIntParam(String key, int defaultValue) {
        return mActivity.getIntParam(key, defaultValue);
    }

    /**
     * 获取跳转模块间的Boolean参数
     *
     * @param key key值
     * @return Boolean value
     */
    public boolean getActBooleanParam(String key) {
        return mActivity.getBooleanParam(key);
    }

    /**
     * 获取跳转模块间的Boolean参数
     *
     * @param key          Boolean的key值
     * @param defaultValue Boolean的defValue
     * @return Boolean value
     */
    public boolean getActBooleanParam(String key, boolean defaultValue) {
        return mActivity.getBooleanParam(key, defaultValue);
    }

    /**
     * 获取long类型的参数（不是模块间传递过来的参数，适用于fragment传递参数给自己用）
     *
     * @param key long的key值
     * @return long value
     */
    public long getFragLongParam(String key) {
        // Returns -1 when the key or the whole map is missing.
        return getFragLongParam(key, -1);
    }

    /**
     * 获取long类型参数，不是模块间传递，是fragment传递参数给自己用
     *
     * @param key          long的key值
     * @param defaultValue long的defValue
     * @return long type of value
     */
    public long getFragLongParam(String key, long defaultValue) {
        // A missing map and a missing key both give defaultValue.
        if (mFragBAParams == null) {
            return defaultValue;
        }
        if (mFragBAParams.containsKey(key)) {
            // The stored value must be a Long; an Integer or a null value under a present key
            // throws on this unboxing cast.
            return (long) mFragBAParams.get(key);
        }
        return defaultValue;
    }

    /**
     * 使用当前Fragment的参数添加子fragment
     *
     * @param subFragment 子fragment
     * @param containerId  子fragment的容器id
     */
    public void startSubFragment(Fragment subFragment, int containerId) {
        // The child gets this fragment's own parameters.
        startSubFragment(subFragment, containerId, mFragBAParams);
    }

    /**
     * 执行子fragment显示
     *
     * @param subFragment
     */
    public void startSubFragment(Fragment subFragment, int containerId, HashMap<String, Object> params) {
        if (subFragment == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // 可以进行参数赋值: the child gets the parameters, this fragment keeps its own.
        if (subFragment instanceof BABaseFragment) {
            ((BABaseFragment) subFragment).setParams(params);
        }
        transaction.add(containerId, subFragment);
        // Commits even after state is saved, so the add can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 启动目标模块
     *
     * @param activity 目标模块
     */
    public void startTargetModule(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        // Nothing is launched unless the activity's intent holds a PageParams under
        // INTENT_MODULE_TARGET.
        PageParams target = (PageParams) intent.getSerializableExtra(BABaseActivity.INTENT_MODULE_TARGET);
        if (target != null) {
            PageLauncher.startPage(activity, target);
        }
    }

    /**
     * 获取跳转间的包含参数
     *
     * @param key
     * @return Object
     */
    public <T> T getActObjParam(String key, Class<T> cls) {
        return mActivity.getObjParam(key, cls);
    }

    /**
     * 获取跳转模块间的long类型的参数
     *
     * @param key long类型的的key值
     * @return long type of value
     */
    public long getActLongParam(String key) {
        return mActivity.getLongParam(key);
    }

    /**
     * 获取跳转模块间的long类型的参数
     *
     * @param key          long类型的key值
     * @param defaultValue long类型的defaultValue值
     * @return long type of value
     */
    public long getActLongParam(String key, long defaultValue) {
        return mActivity.getLongParam(key, defaultValue);
    }

    /**
     * 是否是自定义添加的Fragment
     *
     * @return
     */
    public boolean isCusAdd() {
        return isCusAdd;
    }

    /**
     * 是自定义的Fragment添加
     *
     * @param cusAdd
     */
    public void setCusAdd(boolean cusAdd) {
        isCusAdd = cusAdd;
    }

    /**
     * 获取Fragment参数 外部传递Fragment参数 (扩展更多数据)
     *
     * @param key String类型
     * @return Fragment的参数
     */
    public Object getFragParam(String key) {
        // Returns null both when there is no map and when the key is absent.
        if (mFragBAParams == null) {
            return null;
        }
        return mFragBAParams.get(key);
    }

    /**
     * 获取自己的Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key          要获取的参数Key
     * @param defaultValue 参数默认值
     * @return
     */
    public boolean getFragBooleanParam(String key, boolean defaultValue) {
        if (mFragBAParams == null) {
            return defaultValue;
        }
        if (mFragBAParams.containsKey(key)) {
            // A present key must hold a non-null Boolean, or this cast throws.
            return (boolean) mFragBAParams.get(key);
        }
        return defaultValue;
    }

    /**
     * 获取自己的Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key 要获取的参数Key
     * @return
     */
    public boolean getFragBooleanParam(String key) {
        return getFragBooleanParam(key, false);
    }

    /**
     * 获取自己的Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key          要获取的参数Key
     * @param defaultValue 参数默认值
     * @return
     */
    public String getFragStringParam(String key, String defaultValue) {
        if (mFragBAParams == null) {
            return defaultValue;
        }
        if (mFragBAParams.containsKey(key)) {
            // A present key mapped to null returns null, not defaultValue.
            return (String) mFragBAParams.get(key);
        }
        return defaultValue;
    }

    /**
     * 获取自己的Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key 要获取的参数Key
     * @return
     */
    public String getFragStringParam(String key) {
        // Defaults to an empty string.
        return getFragStringParam(key, "");
    }

    /**
     * 获取自己Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key          要获取的参数Key
     * @param defaultValue 参数默认值
     * @return
     */
    public int getFragIntParam(String key, int defaultValue) {
        if (mFragBAParams == null) {
            return defaultValue;
        }
        if (mFragBAParams.containsKey(key)) {
            // A present key must hold a non-null Integer; a Long here throws.
            return (int) mFragBAParams.get(key);
        }
        return defaultValue;
    }

    /**
     * 获取自己Fragment参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param key 要获取的参数Key
     * @return
     */
    public int getFragIntParam(String key) {
        // Returns -1 when the key or the whole map is missing.
        return getFragIntParam(key, -1);
    }

    public String getBATab() {
        return mActivity.getTab();
    }

    public String getBAOriTab() {
        return mActivity.getOriTab();
    }

    public String getBAPageName() {
        return mActivity.getPageName();
    }

    public String getBAModuleName() {
        return mActivity.getModuleName();
    }

    /**
     * 获取Fragment标识
     *
     * @return
     */
    public String getFragmentTag() {
        return mFragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        mFragmentTag = fragmentTag;
    }

    /**
     * 设置Fragment自己的参数 (不是模块间传递，是fragment传递参数给自己用)
     *
     * @param params 参数集合
     */
    public void setParams(HashMap<String, Object> params) {
        // Null or empty params leave any existing arguments unchanged.
        if (params == null || params.size() == 0) {
            return;
        }
        KeyValueConverter converter = new KeyValueConverter();
        ModuleParam moduleParam = converter.toKeyValues(params);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_FRAGMENT_PARAMS", moduleParam);
        // Replaces the whole arguments bundle; AndroidX rejects this once the fragment's state is
        // saved.
        setArguments(bundle);
    }

}
