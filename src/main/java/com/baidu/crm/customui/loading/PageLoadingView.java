/*
 * Overlay that shows one of three states over a page: loading, error or empty. Each state comes
 * from a provider object created lazily by getLoadingView, getErrorView or getEmptyView, then
 * added as a child view. The provider classes can be chosen through the static config from
 * setConfig and built by reflection, with default providers as the fallback. Settings made before
 * a provider exists are stored in fields and replayed when it is created. Each show method makes
 * this view visible, hides the other two states, merges its parameters with configMap, shows the
 * chosen provider and notifies pageShowListener.
 */
package com.baidu.crm.customui.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.ailegal.EmptyProvider;
import com.baidu.ailegal.ErrorProvider;
import com.baidu.ailegal.LoadingProvider;
import com.baidu.ailegal.GlobalErrorHandler;
import com.baidu.ailegal.LoadingViewHolder;
import com.baidu.ailegal.JsonSerializer;
import com.baidu.ailegal.DefaultErrorProvider;
import com.baidu.ailegal.DefaultLoadingProvider;
import com.baidu.ailegal.PageShowStateListener;
import com.baidu.ailegal.PageLoadingConfig;
import com.baidu.b2b.ailegal.R;

import java.util.HashMap;
import java.util.Map;

public class PageLoadingView extends FrameLayout {
    /**
     * Static and shared by all instances; it is told when the error view goes from not visible to
     * shown.
     */
    public static GlobalErrorHandler globalErrorHandler;

    /**
     * Static and shared by all instances; it is read in init and whenever a provider is created,
     * so setConfig should run before the views are built.
     */
    private static PageLoadingConfig sharedConfig;

    private EmptyProvider emptyProvider;
    private ErrorProvider errorProvider;

    private LoadingProvider loadingProvider;

    private int emptyImgRes;
    private int emptyTitleRes;
    private int emptyBtnRes;
    private OnClickListener emptyClickListener;
    private OnClickListener emptyBtnClickListener;
    private View customEmptyView;
    private OnClickListener errorClickListener;
    private int loadingImgRes;
    private View loadingViewOverride;
    private PageShowStateListener pageShowListener;

    /**
     * Holds this instance's config under the loading-config key and is merged into every
     * provider's create and show parameters; setCurrentConfig replaces the entry for this instance
     * only.
     */
    private Map<String, Object> configMap;

    public PageLoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Captures sharedConfig as it stands now; a later setConfig does not change this instance's
     * configMap.
     */
    private void init() {
        configMap = new HashMap<>();
        configMap.put("KEY_LOADING_CONFIG_P", sharedConfig);
        setBackgroundResource(R.color.white);
    }

    /**
     * Reflection needs a public no-argument constructor. Any exception, including a failed cast to
     * EmptyProvider, falls back to LoadingViewHolder.
     */
    private void createEmptyView() {
        if (sharedConfig == null || sharedConfig.emptyViewClass == null) {
            emptyProvider = new LoadingViewHolder();
            emptyProvider.create(getContext(), configMap);
        } else {
            try {
                Class<?> emptyClass = sharedConfig.emptyViewClass;
                emptyProvider = (EmptyProvider) emptyClass.newInstance();
                emptyProvider.create(getContext(), configMap);
            } catch (Exception e) {
                emptyProvider = new LoadingViewHolder();
                emptyProvider.create(getContext(), configMap);
            }
        }

        // Only the default holder receives sharedConfig directly; a custom provider sees the
        // config only through configMap.
        if (emptyProvider instanceof LoadingViewHolder) {
            ((LoadingViewHolder) emptyProvider).applyLoadingConfig(sharedConfig);
        }

        // emptyProvider is already assigned here, so each replayed setter's null check passes and
        // the stored value reaches the new provider.
        if (emptyClickListener != null) {
            setOnEmptyClickListener(emptyClickListener);
        }

        if (emptyBtnClickListener != null) {
            setOnEmptyBtnClickListener(emptyBtnClickListener);
        }

        if (customEmptyView != null) {
            setCustomEmptyView(customEmptyView);
        }

        // An image id of 0 means the resources were never set, so title and button ids are
        // replayed only together with it.
        if (emptyImgRes != 0) {
            setEmptyResources(emptyImgRes, emptyTitleRes, emptyBtnRes);
        }

        // Each provider view is added once, when first created, so creation order decides the
        // stacking among the three.
        addView(emptyProvider.getView());
    }

    private void createErrorView() {
        if (sharedConfig == null || sharedConfig.errorViewClass == null) {
            errorProvider = new DefaultErrorProvider();
            errorProvider.create(getContext(), configMap);
        } else {
            try {
                Class<?> errClass = sharedConfig.errorViewClass;
                errorProvider = (ErrorProvider) errClass.newInstance();
                errorProvider.create(getContext(), configMap);
            } catch (Exception e) {
                errorProvider = new DefaultErrorProvider();
                errorProvider.create(getContext(), configMap);
            }
        }

        if (errorProvider instanceof DefaultErrorProvider) {
            ((DefaultErrorProvider) errorProvider).applyLoadingConfig(sharedConfig);
        }

        if (errorClickListener != null) {
            setOnErrorViewClickListener(errorClickListener);
        }

        addView(errorProvider.getView());
    }

    /**
     * Same fallback pattern as the empty view, with DefaultLoadingProvider as the default.
     */
    private void createLoadingView() {
        if (sharedConfig != null && sharedConfig.loadingViewClass != null) {
            try {
                Class<?> loadingClass = sharedConfig.loadingViewClass;
                loadingProvider = (LoadingProvider) loadingClass.newInstance();
                loadingProvider.create(getContext(), configMap);
            } catch (Exception e) {
                loadingProvider = new DefaultLoadingProvider();
                loadingProvider.create(getContext(), configMap);
            }
        } else {
            loadingProvider = new DefaultLoadingProvider();
            loadingProvider.create(getContext(), configMap);
        }

        if (loadingProvider instanceof DefaultLoadingProvider) {
            ((DefaultLoadingProvider) loadingProvider).applyLoadingConfig(sharedConfig);
        }

        // If both an override view and an image id were set, the image id is applied second and
        // passes a null view.
        if (loadingViewOverride != null) {
            setLoadingView(loadingViewOverride);
        }

        if (loadingImgRes != 0) {
            setLoadingImg(loadingImgRes);
        }

        addView(loadingProvider.getView());
    }

    /**
     * Calling the getters here creates any provider that does not exist yet, so setCurrentConfig
     * builds all three views.
     */
    private void applyConfig(PageLoadingConfig config) {
        if (getLoadingView() instanceof DefaultLoadingProvider) {
            ((DefaultLoadingProvider) getLoadingView()).applyLoadingConfig(config);
        }

        if (getErrorView() instanceof DefaultErrorProvider) {
            ((DefaultErrorProvider) getErrorView()).applyLoadingConfig(config);
        }

        if (getEmptyView() instanceof LoadingViewHolder) {
            ((LoadingViewHolder) getEmptyView()).applyLoadingConfig(config);
        }

    }

    private EmptyProvider getEmptyView() {
        if (emptyProvider == null) {
            createEmptyView();
        }

        return emptyProvider;
    }

    private ErrorProvider getErrorView() {
        if (errorProvider == null) {
            createErrorView();
        }

        return errorProvider;
    }

    private LoadingProvider getLoadingView() {
        if (loadingProvider == null) {
            createLoadingView();
        }

        return loadingProvider;
    }

    /**
     * The handler check runs before this view is made visible, so it fires only when the error
     * view was not already showing.
     */
    private void showErrorArray(String[] array, boolean showBtn, int iconRes, String btnText) {
        if (globalErrorHandler != null) {
            if (getErrorView().getView().getVisibility() != View.VISIBLE) {
                globalErrorHandler.onErrorShown(getContext(), this);
            }
        }

        setVisibility(View.VISIBLE);
        getEmptyView().dismiss();
        getLoadingView().hide();
        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("KEY_MESSAGE_ARRAY_P", array);
        bindParams.put("KEY_SHOW_FLUSH_BTN_P", showBtn);
        bindParams.put("KEY_IMG_RES_P", iconRes);
        bindParams.put("KEY_FLUSH_BTN_P", btnText);
        // The config entry is added after the message keys and does not share a key with them.
        bindParams.putAll(configMap);
        getErrorView().show(0, null, bindParams);
        if (pageShowListener != null) {
            pageShowListener.onShowError(array);
        }
    }

    /**
     * Affects instances constructed afterwards and providers created afterwards, not ones already
     * built.
     */
    public static void setConfig(PageLoadingConfig config) {
        sharedConfig = config;
    }

    /**
     * Stored so that an empty provider created later receives the same ids.
     */
    public void setEmptyResources(int emptyImgRes, int emptyTitleRes, int emptyBtnRes) {
        this.emptyImgRes = emptyImgRes;
        this.emptyTitleRes = emptyTitleRes;
        this.emptyBtnRes = emptyBtnRes;
        if (emptyProvider != null) {
            emptyProvider.setEmptyResources(emptyImgRes, emptyTitleRes, emptyBtnRes);
        }
    }

    /**
     * Hides all three states, creating any provider that is missing, and stops the animation on
     * the default loader.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        this.getErrorView().hide();
        this.getLoadingView().hide();
        this.getEmptyView().dismiss();
        if (getLoadingView() instanceof DefaultLoadingProvider) {
            ((DefaultLoadingProvider) getLoadingView()).setAnimating(false);
        }

    }

    /**
     * Deep copy made by a JSON round trip of the static shared config, not of a config set through
     * setCurrentConfig; changes to the copy do not reach sharedConfig.
     */
    public PageLoadingConfig getCopyConfig() {
        String json = JsonSerializer.toJson(sharedConfig);
        return JsonSerializer.fromJson(json, PageLoadingConfig.class);
    }

    /**
     * Loading is checked before error, so 1 wins if both are visible; 3 covers the empty state and
     * the hidden overlay.
     */
    public int getLoadingState() {
        if (this.getVisibility() == View.VISIBLE) {
            if (this.getLoadingView().getView().getVisibility() == View.VISIBLE) {
                return 1;
            }

            if (this.getErrorView().getView().getVisibility() == View.VISIBLE) {
                return 2;
            }
        }

        return 3;
    }

    public void showEmptyState(String blackMsg, String grayMsg) {
        showEmptyStateWithBtn(blackMsg, grayMsg, null);
    }

    public void showEmptyStateWithBtn(String blackMsg, String grayMsg, String btnMsg) {
        setVisibility(View.VISIBLE);
        getErrorView().hide();
        getLoadingView().hide();
        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("KEY_MESSAGE_BLACK_P", blackMsg);
        bindParams.put("KEY_MESSAGE_GRAY_P", grayMsg);
        bindParams.put("KEY_BTN_TEXT_P", btnMsg);
        bindParams.putAll(configMap);
        getEmptyView().show(0, null, bindParams);

        if (pageShowListener != null) {
            pageShowListener.onShowEmpty();
        }
    }

    public void showEmptyMessage(String mes) {
        showEmptyMessageWithBtn(mes, null);
    }

    /**
     * A null or empty message is replaced by the default string resource; only the gray message
     * key is filled.
     */
    public void showEmptyMessageWithBtn(String mes, String btnText) {
        if (TextUtils.isEmpty(mes)) {
            mes = getResources().getString(R.string.empty_default_message);
        }
        setVisibility(View.VISIBLE);
        getErrorView().hide();
        getLoadingView().hide();
        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("KEY_MESSAGE_GRAY_P", mes);
        bindParams.put("KEY_BTN_TEXT_P", btnText);
        bindParams.putAll(configMap);
        getEmptyView().show(0, null, bindParams);
        if (pageShowListener != null) {
            pageShowListener.onShowEmpty();
        }
    }

    /**
     * The custom view is shown through the error provider with the "view" argument, so it counts
     * as an error for the global handler and the listener.
     */
    public void showCustomView(View view) {
        if (globalErrorHandler != null) {
            if (getErrorView().getView().getVisibility() != View.VISIBLE) {
                globalErrorHandler.onErrorShown(getContext(), this);
            }
        }
        setVisibility(View.VISIBLE);
        getEmptyView().dismiss();
        getLoadingView().hide();
        Map<String, Object> bindParams = new HashMap<>();
        bindParams.put("KEY_CUSTOMER_VIEW_P", view);
        bindParams.putAll(configMap);
        getErrorView().show(0, "view", bindParams);
        if (pageShowListener != null) {
            pageShowListener.onShowError();
        }
    }

    public void showErrorMessage(String ctick) {
        showErrorDetail(ctick, true, 0, null);
    }

    /**
     * An empty message sends a null array instead of an array holding one empty string.
     */
    public void showErrorDetail(String ctick, boolean showFlushBtn, int iconRes, String btnText) {
        if (TextUtils.isEmpty(ctick)) {
            showErrorArray(null, showFlushBtn, iconRes, btnText);
        } else {
            showErrorArray(new String[]{ctick}, showFlushBtn, iconRes, btnText);
        }
    }

    /**
     * Unlike the empty and error paths, this does not notify pageShowListener.
     */
    public void showLoading() {
        setVisibility(View.VISIBLE);
        getEmptyView().dismiss();
        getErrorView().hide();
        getLoadingView().show(0, configMap);
    }

    /**
     * A null config is ignored; a non-null one is stored for this instance and pushed to the
     * default providers.
     */
    public void setCurrentConfig(PageLoadingConfig config) {
        if (config == null) {
            return;
        }
        configMap.put("KEY_LOADING_CONFIG_P", config);
        applyConfig(config);
    }

    public void setCustomEmptyView(View emptyView) {
        this.customEmptyView = emptyView;
        if (emptyProvider != null) {
            emptyProvider.setCustomView(emptyView);
        }
    }

    /**
     * Passes a null view so the provider uses the image resource.
     */
    public void setLoadingImg(int imgRes) {
        this.loadingImgRes = imgRes;
        if (loadingProvider != null) {
            loadingProvider.setLoadingView(null, imgRes);
        }
    }

    public void setLoadingView(View loadingView) {
        this.loadingViewOverride = loadingView;
        if (loadingProvider != null) {
            loadingProvider.setLoadingView(loadingView, 0);
        }
    }

    public void setOnEmptyBtnClickListener(OnClickListener emptyBtnClickListener) {
        this.emptyBtnClickListener = emptyBtnClickListener;
        if (emptyProvider != null) {
            emptyProvider.setOnBtnClickListener(emptyBtnClickListener);
        }
    }

    public void setOnEmptyClickListener(OnClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
        if (emptyProvider != null) {
            emptyProvider.getView().setOnClickListener(emptyClickListener);
        }
    }

    public void setOnErrorViewClickListener(OnClickListener onClickListener) {
        this.errorClickListener = onClickListener;
        if (errorProvider != null) {
            errorProvider.setOnRetryClickListener(onClickListener);
        }
    }

    public void setOnPageShowStateListener(PageShowStateListener listener) {
        pageShowListener = listener;
    }

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
