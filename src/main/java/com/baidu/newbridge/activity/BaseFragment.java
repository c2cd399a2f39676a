/*
 * Besides the layout and lifecycle handling described on the class, keeps at most one loading
 * dialog in mProgressDialog: showDialog replaces any earlier dialog and dismissDialog closes it.
 * rootView is reset to null in both onCreate and onDestroy, so it holds a view only between
 * onViewCreated and destruction. The status bar helpers forward to the hosting activity only when
 * it is a BaseFragActivity and do nothing otherwise.
 */
package com.baidu.newbridge.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import com.baidu.b2b.ailegal.R;
import com.baidu.barouter.activity.BABaseFragment;
import com.baidu.crm.customui.imageview.AImageView;
import com.baidu.crm.okhttp.OkHttpRequestManager;

/**
 * Base fragment. It inflates getLayoutId() without attaching it, keeps the created view in
 * rootView and calls init() once the activity is created. Requests tagged with getNetWorkTag() are
 * cancelled in onDestroy.
 */
public abstract class BaseFragment extends BABaseFragment {

    private AlertDialog mProgressDialog;
    protected Activity context;
    protected View mLayoutMain;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void init();

    private void initVariable() {
        this.rootView = null;
    }

    /**
     * 关闭加载对话框。
     */
    public void dismissDialog() {
        // Only a dialog that is showing is released. A dialog that exists but is hidden keeps its
        // reference until the next showDialog replaces it. Dismiss failures are logged.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before init so subclasses can use the activity and the view there. mLayoutMain is
        // the view returned from onCreateView.
        context = getActivity();
        mLayoutMain = getView();
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initVariable();
        // Cancels by getNetWorkTag().toString(), so a request must carry that same string to be
        // cancelled.
        OkHttpRequestManager.Companion.getInstance().cancelRequest(getNetWorkTag().toString());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The newest view is kept, so a view created again (back stack) is the one init() binds.
        rootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    public void setLightStatusBar(Activity activity, boolean flag) {
        if (activity instanceof BaseFragActivity) {
            ((BaseFragActivity) activity).setLightStatusBar(flag);
        }
    }

    public void setStatusBarColor(Activity activity, int color) {
        if (activity instanceof BaseFragActivity) {
            ((BaseFragActivity) activity).setStatusBarColor(color);
        }
    }

    /**
     * 网络请求 任务tag
     */
    public Object getNetWorkTag() {
        return this;
    }

    public void showDialog(String msg) {
        // Defaults to a dialog the user can cancel with back.
        showDialog(msg, true);
    }

    public void showDialog(String msg, boolean cancelable) {
        // Any earlier dialog is dismissed and dropped first, so repeated calls never stack
        // dialogs.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
        final View view = View.inflate(mActivity, R.layout.page_data_loader_loading_progressbar_newbridge, null);
        final AImageView loadingImage = view.findViewById(R.id.dialog_loading_image);
        mProgressDialog = new AlertDialog.Builder(mActivity).create();

        // With no dimming and a transparent window background, only the loading image shows over
        // the page.
        mProgressDialog.getWindow().setDimAmount(0);

        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The loading image is loaded only when the dialog shows, and it is cleared again
                // on dismiss.
                loadingImage.loadResImage(R.drawable.pop_dialog_loading);
                loadingImage.setVisibility(View.VISIBLE);
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadingImage.setImageURI((Uri) null);
            }
        });
        try {
            // The custom view is set after show(), because AlertDialog installs its own content
            // when shown and would replace a view set earlier. A failure, such as a window token
            // that is gone, is only logged.
            mProgressDialog.show();
            Window window = mProgressDialog.getWindow();
            window.setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
