/*
 * Reads what PageLauncher put in the Intent: the module, page and tab names as strings, a
 * ModuleParam of key-values and an optional follow-on PageParams. The parameters are decoded once
 * into pageParams. Typed getters read them and fall back to plain Intent extras. Each
 * BABaseFragment shown through showFragment or addFragment gets a copy. Once set, a
 * JumpListenerHolder switches tabs and receives resume, pause, destroy and every activity result.
 * Callbacks from addResultCallback each run once.
 */
package com.baidu.barouter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.ailegal.ActivityResultCallback;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.JumpListenerHolder;
import com.baidu.ailegal.KeyValueConverter;
import com.baidu.ailegal.ModuleParam;
import com.baidu.ailegal.OnTabSelectListener;
import com.baidu.ailegal.PageParams;

import java.util.HashMap;

/**
 * Base of the router's pages: reads the module, page, tab and parameters PageLauncher put in the
 * Intent, hands the parameters to the page's fragments, drives a tab controller and delivers the
 * results of pages started with PageLauncher.startForResult.
 */
public class BABaseActivity extends AppCompatActivity {

    /**
     * Intent extra keys shared with the code that builds the Intent; renaming one breaks reading
     * it.
     */
    public static final String INTENT_MODULE_MODULENAME = "INTENT_MODULE_MODULENAME";
    public static final String INTENT_MODULE_PAGE_NAME = "INTENT_MODULE_PAGE_NAME";
    public static final String INTENT_MODULE_SUBMODULENAME = "INTENT_MODULE_SUBMODULENAME";
    public static final String INTENT_MODULE_PARAM = "INTENT_MODULE_PARAM";
    public static final String INTENT_MODULE_TARGET = "INTENT_MODULE_TARGET";

    /**
     * Built by the first getPageParamMap call, then reused.
     */
    private HashMap<String, Object> pageParams;

    private JumpListenerHolder jumpListenerHolder;

    /**
     * Starts as the opening tab and follows each successful checkTab. An empty tag is stored as
     * null.
     */
    private String tab;

    /**
     * Keyed by request code, one callback per code; adding again for the same code replaces the
     * earlier one.
     */
    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the window is fullscreen from the start.
        // Subclasses opt in by overriding isFullScreen.
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        tab = getOriTab();
    }

    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Dark status bar icons (for a light page) when true.
     */
    public void setBlackStatusBar(boolean black) {
        View decorView = getWindow().getDecorView();
        int option = decorView.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared; every other UI flag is kept.
        option = black ? option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : option & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
    }

    /**
     * The page parameters: those PageLauncher put in the Intent, else nothing.
     */
    public HashMap<String, Object> getPageParamMap() {
        if (pageParams == null) {
            pageParams = new HashMap<>();
            // A missing Intent or extra leaves an empty map, never null.
            ModuleParam moduleParam = getIntent() == null ? null : (ModuleParam) getIntent().getSerializableExtra(INTENT_MODULE_PARAM);
            // The keyValues are decoded by KeyValueConverter; a null result also leaves the map
            // empty.
            HashMap<String, Object> values = moduleParam == null ? null : new KeyValueConverter().fromKeyValues(moduleParam.keyValues);
            if (values != null) {
                pageParams.putAll(values);
            }
        }
        return pageParams;
    }

    /**
     * A page parameter, or a plain Intent extra of that key.
     */
    private Object getParam(String key) {
        // A page parameter wins over an extra of the same name. The extra is read only when the
        // parameter is missing or null.
        Object value = getPageParamMap().get(key);
        if (value == null && getIntent() != null && getIntent().getExtras() != null) {
            value = getIntent().getExtras().get(key);
        }
        return value;
    }

    public String getStringParam(String key) {
        return getStringParam(key, "");
    }

    public String getStringParam(String key, String defaultValue) {
        Object value = getParam(key);
        // Any value is turned to text with String.valueOf, so 12 gives "12". Only an absent value
        // gives the default.
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getIntParam(String key) {
        return getIntParam(key, -1);
    }

    public int getIntParam(String key, int defaultValue) {
        Object value = getParam(key);
        // Numbers are narrowed directly: 3.9 gives 3, and a long outside int range wraps. Text is
        // parsed, so "42" gives 42, while "abc" or " 42" gives the default.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLongParam(String key) {
        return getLongParam(key, -1);
    }

    public long getLongParam(String key, long defaultValue) {
        Object value = getParam(key);
        // Same rules as getIntParam, over the long range.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        Object value = getParam(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Any text other than "true", case ignored, is false; for example "yes" gives false.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public <T> T getObjParam(String key, Class<T> cls) {
        Object value = getParam(key);
        // A value already of type cls is returned as is, and an absent one returns null.
        if (value == null || cls.isInstance(value)) {
            return cls.cast(value);
        }
        // Otherwise the value round-trips through JSON: a String is taken as JSON text, and any
        // other value, such as a map, is serialised first and read back as cls.
        String json = value instanceof String ? (String) value : JsonSerializer.toJson(value);
        return JsonSerializer.fromJson(json, cls);
    }

    public String getModuleName() {
        return getIntent() == null ? null : getIntent().getStringExtra(INTENT_MODULE_MODULENAME);
    }

    public String getPageName() {
        return getIntent() == null ? null : getIntent().getStringExtra(INTENT_MODULE_PAGE_NAME);
    }

    /**
     * The tab the page was opened on.
     */
    public String getOriTab() {
        return getIntent() == null ? null : getIntent().getStringExtra(INTENT_MODULE_SUBMODULENAME);
    }

    /**
     * The tab shown now.
     */
    public String getTab() {
        return tab;
    }

    public Bundle getExtras() {
        return getIntent() == null ? null : getIntent().getExtras();
    }

    /**
     * The page to open after this one, when its opener named one.
     */
    public PageParams getPageParams() {
        return getIntent() == null ? null : (PageParams) getIntent().getSerializableExtra(INTENT_MODULE_TARGET);
    }

    /**
     * Shows fragment in the container in place of what was there, with the page parameters.
     */
    public void showFragment(Fragment fragment, int containerId) {
        commitFragment(fragment, containerId, true);
    }

    /**
     * Adds fragment to the container, with the page parameters.
     */
    public void addFragment(Fragment fragment, int containerId) {
        commitFragment(fragment, containerId, false);
    }

    private void commitFragment(Fragment fragment, int containerId, boolean replace) {
        // Each BABaseFragment gets its own map, so adding or removing keys there does not reach
        // the activity or other fragments; the values themselves are shared.
        if (fragment instanceof BABaseFragment) {
            ((BABaseFragment) fragment).setParams(new HashMap<>(getPageParamMap()));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (replace) {
            transaction.replace(containerId, fragment);
        } else {
            transaction.add(containerId, fragment);
        }
        // Allows a commit after the state is saved, at the cost of the change being lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hands the page's tabs to holder; with switchTab, the tab the page was opened on (the first
     * one when none was named) is shown.
     */
    public void setFragmentAdapter(JumpListenerHolder holder, boolean switchTab) {
        this.jumpListenerHolder = holder;
        if (switchTab) {
            checkTab(getOriTab());
        }
    }

    public JumpListenerHolder getJumpListenerHolder() {
        return jumpListenerHolder;
    }

    /**
     * Shows the tab of that tag; false when there is no such tab.
     */
    public boolean checkTab(String tab) {
        if (jumpListenerHolder == null) {
            return false;
        }
        // A negative index means there is no such tab, and getTab keeps its old value.
        int index = jumpListenerHolder.getTabIndex(tab);
        if (index < 0) {
            return false;
        }
        jumpListenerHolder.switchTab(index, true, true);
        // The tab changes only after a successful switch; an empty tag becomes null rather than
        // "".
        this.tab = TextUtils.isEmpty(tab) ? null : tab;
        return true;
    }

    public void setJumpListener(OnTabSelectListener listener) {
        if (jumpListenerHolder != null) {
            // With no holder yet the listener is dropped, so call this after setFragmentAdapter.
            jumpListenerHolder.setJumpListener(listener);
        }
    }

    public void addResultCallback(int requestCode, ActivityResultCallback callback) {
        resultCallbacks.put(requestCode, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is removed before it runs, so it fires at most once and can register a new
        // one for the same code.
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            callback.onResult(resultCode, data);
        }
        // The holder also sees every result, including those a callback already handled.
        if (jumpListenerHolder != null) {
            jumpListenerHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (jumpListenerHolder != null) {
            // Resume, pause and destroy reach the holder after the activity's own handling.
            jumpListenerHolder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (jumpListenerHolder != null) {
            jumpListenerHolder.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jumpListenerHolder != null) {
            jumpListenerHolder.onDestroy();
        }
    }
}
