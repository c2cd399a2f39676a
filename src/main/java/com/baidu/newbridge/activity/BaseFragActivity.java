/*
 * Base activity for the app's screens. onCreate colours the status and navigation bars, pushes the
 * instance onto a shared static stack, inflates getContentLayoutId() and then calls
 * initActivity(), so subclasses only supply a layout id and their own setup. getResources() works
 * out a font scale for wide screens once per instance and reuses a static scale after that. On API
 * 26 a translucent or floating window has its fixed orientation cleared by reflection, and its
 * orientation requests are ignored. onDestroy dismisses the loading dialog, takes the activity off
 * the stack and cancels network requests tagged with getRequestTag().toString() or with a fixed
 * preload tag.
 */
package com.baidu.newbridge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.ailegal.CaptureConfig;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.okhttp.OkHttpRequestManager;
import com.baidu.crm.utils.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Stack;

@SuppressLint("NewApi")
public abstract class BaseFragActivity extends BABaseActivity {

    /**
     * activity栈
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Public so callers can assign a dialog. finish and onDestroy dismiss it so it does not
     * outlive the window.
     */
    public Dialog loadingDialog;

    private static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivities() {
        // Each activity gets finish() and the stack is cleared after the loop. The removeActivity
        // call that later comes from each onDestroy then finds nothing to remove.
        if (!activityStack.empty()) {
            for (Activity activity : activityStack) {
                activity.finish();
            }
            activityStack.clear();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 the platform refuses a fixed orientation for translucent or floating
        // activities, so such requests are dropped here instead of being passed on.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Reads the hidden Window styleable array through reflection, resolves it against this
     * activity's theme and asks the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * reflection failure is logged and yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field field = styleableClass.getField("Window");
            int[] styleable = (int[]) field.get(null);
            final TypedArray typedArray = obtainStyledAttributes(styleable);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucentOrFloating = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Overwrites screenOrientation in the Activity's private ActivityInfo with UNSPECIFIED so the
     * fixed orientation no longer applies. Returns false if the field cannot be reached.
     */
    private boolean clearFixedOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void removeActivity(Activity activity) {
        if (activityStack.contains(activity)) {
            activityStack.remove(activity);
        }
    }

    @Override
    public void finish() {
        // Here only a dialog that is showing gets dismissed; onDestroy dismisses it again without
        // the isShowing check.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Set on this instance's first getResources call so the scale is computed only once; later
     * calls reuse the static value.
     */
    protected boolean fontScaleApplied;
    /**
     * Process-wide. It is assigned only when a computed scale exceeds 1, so it holds the last such
     * value or its initial 1.
     */
    public static float fontScale = 1;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res != null) {
            Configuration config = res.getConfiguration();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();
            // WebViewActivity instances, and metrics with zero width or density, skip the scaling
            // and fall through to a scale of 1.
            if (displayMetrics != null &&
                !(this instanceof WebViewActivity)) {
                int width = displayMetrics.widthPixels;
                float density = displayMetrics.density;
                if (density != 0 && width != 0) {
                    if (!fontScaleApplied) {
                        fontScaleApplied = true;
                        // Example: widthPixels 1440, density 3 and xdpi 540 give densityRate 1 and
                        // rate 1.333. Rate exceeds densityRate, so the scale is 540 / 360 / 1.333
                        // = 1.125, under the 1.2 cap, and it is applied. At 1080 px and density 3
                        // both rates are 1, so the scale stays 1.
                        float densityRate = density / 3f;
                        float designWidth = 1080;
                        float rate = width / designWidth;
                        // Screens that are not wider, relative to density, than the 1080 px
                        // baseline at density 3 get scale 1 here. Later calls take the else branch
                        // and apply the static fontScale.
                        if (!(rate > densityRate && densityRate > 0)) {
                            applyFontScale(config, res, 1f);
                            return res;
                        }
                        float xdpi = displayMetrics.xdpi;
                        // This local hides the static field of the same name; the static is
                        // written only when the result exceeds 1.
                        float fontScale = xdpi / 360 / rate;
                        fontScale = Math.min(fontScale, 1.2f);
                        if (fontScale > 1) {
                            BaseFragActivity.fontScale = fontScale;
                            applyFontScale(config, res, fontScale);
                        } else {
                            applyFontScale(config, res, 1f);
                        }
                    } else {
                        // Later calls on this instance apply the shared static value, which
                        // another instance may have set.
                        applyFontScale(config, res, fontScale);
                    }
                    return res;
                }
            }
            applyFontScale(config, res, 1f);
        }
        return res;
    }


    /**
     * Compares first, so updateConfiguration runs only when the scale actually changes, not on
     * every getResources call. A null configuration leaves the resources untouched.
     */
    private void applyFontScale(Configuration config, Resources res, float fontScale) {
        if (config != null) {
            if (config.fontScale != fontScale) {
                config.fontScale = fontScale;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        }
    }

    protected Context activityContext;

    protected ViewGroup contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fixed orientation is cleared before super.onCreate, where API 26 checks it for
        // translucent or floating windows.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                && isTranslucentOrFloating()) {
            clearFixedOrientation();
        }
        super.onCreate(savedInstanceState);
        activityContext = this;
        LogUtil.d(getClass().getSimpleName() + "--onCreate");
        // 沉浸式状态栏
        if (isTransparentStatusBarEnabled()) {
            setTransparentStatusBar();
        }
        // l 以上，修改状态栏颜色、字体颜色
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            int statusColor = getStatusBarColorRes();
            // A 0 from getStatusBarColorRes skips colouring. The value is a colour resource id,
            // not a colour.
            if (statusColor != 0) {
                getWindow().setStatusBarColor(getResources().getColor(statusColor));
            }
        }
        int navigationBarColor = getNavigationBarColorRes();
        if (navigationBarColor != 0) {
            setNavigationBarColor(navigationBarColor);
        }
        // Pushed before the content is set up; onDestroy removes it again.
        BaseFragActivity.pushActivity(this);
        int contentId = getContentLayoutId();
        if (contentId != 0) {
            // Inflated without a parent, so attributes of the layout root that need a parent are
            // not applied. The root must be a ViewGroup for this cast to succeed.
            contentView = (ViewGroup) getLayoutInflater().inflate(contentId, null);
            setContentView(contentView);
        }
        // Runs after setContentView so subclasses can look up their views.
        initActivity();
    }

    public void setNavigationBarColor(int color) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // color is a resource id, resolved through the overridden getResources().
        window.setNavigationBarColor(getResources().getColor(color));
    }

    /**
     * 是否沉浸式，默认非沉浸式
     *
     * @return true 表示沉浸式
     */
    protected boolean isTransparentStatusBarEnabled() {
        return false;
    }

    /**
     * 设置状态栏沉浸式
     */
    public void setTransparentStatusBar() {
        // Below KitKat nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            final View decorView = window.getDecorView();
            // Replaces every earlier system UI flag, so the light status bar flag set in onCreate
            // is not kept. Content is laid out behind the status bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // KitKat path: sets only the translucent status flag, with no colour control.
            final Window window = getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attrs);
        }
    }

    /**
     * 设置状态栏是否是深色 icon 、text
     *
     * @param flag true 标识 状态栏中的 icon、text 为深色，通常用于浅色标题栏
     */
    public void setLightStatusBar(boolean flag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // Starts from the current flags so that only the light status bar bit changes.
        int option = decorView.getSystemUiVisibility();
        if (flag) {
            // 白底、黑色字体
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // 黑底、白色字体
            option = option & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        decorView.setSystemUiVisibility(option);
    }

    /**
     * l 以上使用，其他版本 该 方法无用
     *
     * @param color 待设置的状态栏颜色
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // color is a resource id, not a colour value.
        window.setStatusBarColor(getResources().getColor(color));
    }

    /**
     * 获取statusBar 的颜色
     *
     * @return 颜色资源 id，0 表示不设置
     */
    protected int getStatusBarColorRes() {
        return R.color.white;
    }

    protected int getNavigationBarColorRes() {
        return R.color.white;
    }

    /**
     * 设置布局控件
     *
     * @return 布局资源 id，0 表示不设置
     */
    protected abstract int getContentLayoutId();

    /**
     * 执行Activity任务
     */
    protected abstract void initActivity();

    /**
     * The default tag is the activity itself. onDestroy cancels by its toString(), so a request
     * must carry that same string to be cancelled, and an override must return a stable value.
     */
    public Object getRequestTag() {
        return this;
    }

    /*
     fragment 解决方法
    */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Replacing this saved-state key with null drops the fragment state stored under it, so
        // fragments are not recreated from it on restore.
        if (outState != null) {
            outState.putParcelable("android:support:fragments", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Wrapped so that an exception here is only logged and super.onDestroy still runs.
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            BaseFragActivity.removeActivity(this);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        // Cancelling runs after super.onDestroy. The second call uses a fixed tag shared by all
        // activities, so leaving any screen cancels pending requests under that tag.
        OkHttpRequestManager.Companion.getInstance().cancelRequest(getRequestTag().toString());
        OkHttpRequestManager.Companion.getInstance().cancelRequest("KET_PRE_LOAD");
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports each resume to the CaptureConfig singleton after the platform's own handling.
        CaptureConfig.getInstance().onActivityResumed(this);
    }
}
