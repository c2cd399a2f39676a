/*
 * Floating overlay that describes the current activity's route: its page type, class name, an
 * in-app route line, a deep link, a share download link and a push configuration line. show() adds
 * the view to the activity's WindowManager once, then setPathData fills the text views from either
 * the web page URL or the router extras in the activity's Intent. Tapping a text view copies it to
 * the clipboard. The hide and move buttons share one touch listener that drags the window
 * vertically. The hide button also toggles a collapsed state. windowManager and layoutParams are
 * created in show() and are shared by the drag, toggle and dismiss code.
 */
package com.baidu.ailegal.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.AppContext;
import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.ClipboardUtils;
import com.baidu.ailegal.pages.web.WebViewActivity;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.JumpListenerHolder;
import com.baidu.ailegal.KeyValueConverter;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.ModuleParam;
import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.customui.baseview.BaseView;
import com.baidu.newbridge.activity.BaseFragActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 显示路由的View
 */
public class RouterDebugView extends BaseView {

    /**
     * Display fields filled by setPathData: page type, activity class, route text, deep link,
     * share link and push text.
     */
    private TextView typeText, nameText, urlText, urlH5Text, smsUrlText, pushUrlText;
    /**
     * Stays null until the first show(). The touch listener and toggleVisibility dereference it,
     * so they only work after show().
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * Drag state: touchStartY is the raw finger Y at ACTION_DOWN, viewStartY is the window y at
     * that moment, and dragged records whether the finger moved past the threshold.
     */
    private float touchStartY;
    private int viewStartY;
    private boolean dragged;

    public RouterDebugView(@NonNull Context context) {
        super(context);
    }

    public RouterDebugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RouterDebugView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId(Context context) {
        return R.layout.view_router_debug;
    }

    private static void onMoveClick(View view) {

    }


    @Override
    protected void initViews(Context context) {
        typeText = findViewById(R.id.type1);
        nameText = findViewById(R.id.name1);
        urlText = findViewById(R.id.url2);
        urlH5Text = findViewById(R.id.url_h51);
        smsUrlText = findViewById(R.id.url_sms1);
        pushUrlText = findViewById(R.id.url_push1);
        // Casts the clicked view to TextView, so it must only be attached to text views. It copies
        // the text currently shown, which may be empty after clearUrls.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView view = (TextView) v;
                String text = view.getText().toString();
                ClipboardUtils.copyText(AppContext.getContext(), text);
                ToastUtil.showToast("复制成功");
            }
        };
        nameText.setOnClickListener(listener);
        urlText.setOnClickListener(listener);
        urlH5Text.setOnClickListener(listener);
        smsUrlText.setOnClickListener(listener);
        pushUrlText.setOnClickListener(listener);
        ViewGroup rootView = findViewById(R.id.rootView);

        TextView hideButton = findViewById(R.id.hidelTv);
        // Click and touch listeners are both set on this button. The touch listener returns false,
        // so the click still fires after a drag and relies on dragged to be ignored.
        hideButton.setOnClickListener((view)-> {
            toggleVisibility(hideButton, rootView, view);
        });

        View moveButton = findViewById(R.id.moveTv);
        moveButton.setOnClickListener((view)-> {
            onMoveClick(view);
        });

        // Example: ACTION_DOWN at rawY 500 while the window y is 100. A move to rawY 530 sets y to
        // 130 and moves the window, and because 30 exceeds 10 the gesture counts as a drag. The
        // window moves even for small deltas; the threshold only decides whether the following
        // click is ignored.
        OnTouchListener touchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                    viewStartY = layoutParams.y;
                    dragged = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float deltaY = event.getRawY() - touchStartY;
                    layoutParams.y = (int) (viewStartY + deltaY);
                    windowManager.updateViewLayout(RouterDebugView.this, layoutParams);
                    if (Math.abs(deltaY) > 10) {
                        dragged = true;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own click handling
                // still receives the gesture.
                return false;
            }
        };
        hideButton.setOnTouchListener(touchListener);
        moveButton.setOnTouchListener(touchListener);
    }

    private void toggleVisibility(TextView hideView, ViewGroup rootView, View view) {
        // A click that ends a drag must not toggle the panel.
        if (dragged) return;
        hideView.setSelected(!hideView.isSelected());
        // selected is the collapsed state. Each click flips it, then the branch applies the
        // matching layout.
        if (hideView.isSelected()) {
            // 隐藏所有除了hideView之外的子View
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                // Compares direct children only, so hideView stays visible only if it is itself a
                // direct child of rootView.
                if (child != hideView) {
                    child.setVisibility(View.GONE);
                }
            }
            hideView.setText("显示路由");
            rootView.setBackgroundColor(Color.TRANSPARENT);
            // 调整悬浮窗的宽度和位置
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.y = DensityUtils.dp2px(80);
            windowManager.updateViewLayout(RouterDebugView.this, layoutParams);
        } else {
            // 显示所有子View
            for (int i = 0; i < rootView.getChildCount(); i++) {
                View child = rootView.getChildAt(i);
                child.setVisibility(View.VISIBLE);
            }
            hideView.setText("隐藏路由");
            rootView.setBackgroundColor(Color.parseColor("#aa000000"));

            // Expanded mode restores full width, top gravity and y 0, so a position reached by
            // dragging is lost.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = DensityUtils.dp2px(0);
            // 恢复悬浮窗的宽度和位置
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowManager.updateViewLayout(RouterDebugView.this, layoutParams);
        }
    }

    /**
     * windowManager is non-null only while show() has added this view.
     */
    public void dismiss() {
        // The null check makes repeated dismiss() calls harmless, and clearing the field lets a
        // later show() add the view again.
        if (windowManager != null) {
            windowManager.removeView(this);
            windowManager = null;
        }
    }

    /**
     * The view is added once until dismiss(). Later calls only refresh the text for the given
     * activity.
     */
    public void show(Activity activity) {
        // windowManager doubles as the "added" flag. While it is set, only the text is refreshed
        // and the window keeps its current layout.
        if (windowManager == null) {
            windowManager = activity.getWindowManager();
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置窗口的类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            // 设置窗口的格式
            layoutParams.format = PixelFormat.RGBA_8888;
            // 设置窗口的位置
            layoutParams.gravity = Gravity.TOP;
            // Not focusable and not touch-modal, so keys and touches outside the overlay go to the
            // app window beneath it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 将悬浮View添加到窗口
            windowManager.addView(this, layoutParams);
        }
        // Runs on every show() call, so calling it with a new activity retargets the text to that
        // page.
        setPathData(activity);
    }

    private void setPathData(Activity activity) {
        // WebViewActivity is tested first, so a web page gets the H5 branch even if it is also a
        // BaseFragActivity. Any other activity only shows its class name.
        if (activity instanceof WebViewActivity) {
            setH5Url(activity);
        } else if (activity instanceof BaseFragActivity) {
            setNaUrl(activity);
        } else {
            clearUrls(activity);
        }
    }

    /**
     * Adapts the argument order of the jump callback to fillNaUrls, reusing the module, page and
     * parameters captured in setNaUrl with the new tab name.
     */
    private void updateNaUrl(String naModuleName, String naPageName, HashMap<String, Object> naParam, String subTabName) {
        fillNaUrls(subTabName, naModuleName, naPageName, naParam);
    }


    private void setNaUrl(Activity activity) {
        typeText.setText("NA-原生页面");
        nameText.setText(activity.getClass().getName());
        // Assumes every BaseFragActivity reaching this method is a BABaseActivity; otherwise the
        // cast throws ClassCastException.
        BABaseActivity baActivity = (BABaseActivity) activity;
        Intent intent = baActivity.getIntent();
        String naModuleName = intent.getStringExtra(BABaseActivity.INTENT_MODULE_MODULENAME);
        // Without a module name there is no route to build, so the fields are cleared apart from
        // the class name. typeText is also cleared.
        if (TextUtils.isEmpty(naModuleName)) {
            clearUrls(activity);
            return;
        }
        String naPageName = intent.getStringExtra(BABaseActivity.INTENT_MODULE_PAGE_NAME);
        String subTabName = intent.getStringExtra(BABaseActivity.INTENT_MODULE_SUBMODULENAME);
        HashMap<String, Object> naParam = new HashMap<>();
        // Optional router parameters. They are flattened to a map through KeyValueConverter, and a
        // null result leaves naParam empty.
        ModuleParam moduleParam = (ModuleParam) intent.getSerializableExtra(BABaseActivity.INTENT_MODULE_PARAM);

        if (moduleParam != null) {
            KeyValueConverter converter = new KeyValueConverter();
            HashMap<String, Object> moduleParamMap = converter.fromKeyValues(moduleParam.keyValues);
            if (moduleParamMap != null) {
                naParam.putAll(moduleParamMap);
            }
        }

        fillNaUrls(subTabName, naModuleName, naPageName, naParam);
        // When the page switches sub-tab, the listener rebuilds all route texts with the new tab
        // name and the same module, page and parameters.
        JumpListenerHolder listenerHolder = baActivity.getJumpListenerHolder();
        if (listenerHolder!=null){
            listenerHolder.setJumpListener(tab -> updateNaUrl(naModuleName, naPageName, naParam, tab));
        }
    }


    /**
     * Builds every route text from the module, page, sub-tab and parameters. For example, module
     * "case" and page "detail" give "/case/detail", while a page equal to the module or empty
     * gives just "/case". Only the sub-tab and the String values whose keys do not start with
     * "INTENT" are kept. A String parameter named subTab overwrites the sub-tab because it is put
     * later. Non-String values are dropped.
     */
    private void fillNaUrls(String subTabName, String naModuleName, String naPageName, HashMap<String, Object> naParam) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("naModule=/");
        stringBuilder.append(naModuleName);
        if (!StringUtils.equals(naModuleName, naPageName) && !TextUtils.isEmpty(naPageName)) {
            stringBuilder.append("/");
            stringBuilder.append(naPageName);
        }
        String moduleName = "/"+ naModuleName;
        if (!StringUtils.equals(naModuleName, naPageName) && !TextUtils.isEmpty(naPageName)) {
            moduleName = moduleName + "/" + naPageName;
        }

        HashMap<String, String> valids = new HashMap<>();
        if (!TextUtils.isEmpty(subTabName)) {
            valids.put("subTab", subTabName);
        }
        if (naParam != null && !naParam.isEmpty()) {
            Set<Map.Entry<String, Object>> entrySet = naParam.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                if (!entry.getKey().startsWith("INTENT") && entry.getValue() instanceof String) {
                    valids.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        // The naParam line appears only when at least one value survived the filter, and it holds
        // the filtered map as JSON.
        if (!valids.isEmpty()) {
            stringBuilder.append("\n");
            stringBuilder.append("naParam=");
            stringBuilder.append(JsonSerializer.toJson(valids));
        }
        urlText.setText(stringBuilder);

        // Joins the kept values as key=value pairs separated by "&", without URL encoding. HashMap
        // order decides the pair order, so it is not fixed. For example, {subTab: "a"} gives
        // "subTab=a".
        String paramStr = "";
        if (!valids.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = valids.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                try {
                    if (TextUtils.isEmpty(paramStr)) {
                        paramStr = entry.getKey() + "=" + entry.getValue();
                    } else {
                        paramStr = paramStr + "&" + entry.getKey() + "=" + entry.getValue();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no parameters, paramStr is empty and the deep link ends with a bare "?".
        String finalPath = "ailegal://open.app" + moduleName + "?" + paramStr;
        urlH5Text.setText(finalPath);
        try {
            if (!valids.isEmpty()) {
                // The share link always carries the route path, and the naParam JSON is added only
                // when parameters exist.
                smsUrlText.setText("https://share.example/m/downapp?naModule=" + moduleName + "&naParam=" + JsonSerializer.toJson(valids));
                stringBuilder.append(JsonSerializer.toJson(valids));
            } else {
                smsUrlText.setText("https://share.example/m/downapp?naModule=" + moduleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Push text pairs jump type 4 with the same deep link shown in urlH5Text.
        pushUrlText.setText("jumpType=4 (跳转类型:通用链接)\njumpResource=" + finalPath + " (跳转地址)");
    }

    /**
     * Shows the web view's current URL rebased onto the portal host, then builds the deep link,
     * share link and push text from it. A URL that does not start with "http" is treated as a path
     * and prefixed, for example "/page?a=1". A URL starting with the configured base URL has that
     * base replaced through replaceAll, which reads the base as a regular expression.
     */
    private void setH5Url(Activity activity) {
        typeText.setText("H5");
        nameText.setText(activity.getClass().getName());
        WebViewActivity webViewActivity = (WebViewActivity) activity;
        String url = webViewActivity.getWebViewFragment().getWebView().getPageUrl();
        String domain = BaseUrlProvider.getBaseUrl();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            url = "https://portal.example" + url;
        } else if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(domain)) {
                url = url.replaceAll(domain, "https://portal.example");
            } else {
                int i = url.indexOf(".com");
                if (i > 0) {
                    String path = url.substring(i+4);
                    if (path.startsWith(":")) {
                        int slash = path.indexOf('/');
                        path = slash >= 0 ? path.substring(slash) : "";
                    }
                    url = "https://portal.example" + path;
                }
            }

        }

        urlText.setText(url);
        try {
            // A page opened with isFullScreen "1" adds three display flags to the deep link, and
            // adds the same flags as naParam JSON to the share link.
            String isFullScreen = webViewActivity.getStringParam("isFullScreen", "0");
            boolean fullScreen = StringUtils.equals(isFullScreen, "1");
            // The URL is percent-encoded as UTF-8, so its own "?", "&" and "/" characters cannot
            // break the outer query string.
            String finalPath = "ailegal://open.app/h5?h5Url=" + URLEncoder.encode(url, "utf-8");
            if (fullScreen) {
                finalPath = finalPath + "&isFullScreen=1&isBlackStatusColor=1&showTitleBar=0";
                HashMap<String, String> naParam = new HashMap<>();
                naParam.put("isFullScreen", "1");
                naParam.put("isBlackStatusColor", "1");
                naParam.put("showTitleBar", "0");
                smsUrlText.setText("https://share.example/m/downapp?h5Url=" + URLEncoder.encode(url, "utf-8") + "&naParam=" + JsonSerializer.toJson(naParam));
            } else {
                smsUrlText.setText("https://share.example/m/downapp?h5Url=" + URLEncoder.encode(url, "utf-8"));
            }
            urlH5Text.setText(finalPath);
            pushUrlText.setText("jumpType=4 (跳转类型:通用链接)\njumpResource=" + finalPath + " (跳转地址)");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * Used for pages without route data. The class name is still shown so the page can be
     * identified.
     */
    private void clearUrls(Activity activity) {
        typeText.setText(null);
        nameText.setText(activity.getClass().getName());
        urlText.setText(null);
        urlH5Text.setText(null);
        smsUrlText.setText(null);
        pushUrlText.setText(null);
    }
}
