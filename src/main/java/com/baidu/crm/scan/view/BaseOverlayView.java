package com.baidu.crm.scan.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.baidu.ailegal.QrScanHelper;
import com.google.zxing.Result;

/**
 * One kind of scan shown over the camera: its layout, its button on the bottom bar, and what it
 * does with a picked picture or a decoded code.
 */
public abstract class BaseOverlayView extends FrameLayout {

    protected Context context;

    private boolean needCallBack;

    public BaseOverlayView(Context context) {
        super(context);
        this.context = context;
        if (getLayoutId() != 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        }
        init(context);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Context context);

    public boolean isSupportSelectImage() {
        return false;
    }

    /**
     * The picture picker is about to open.
     */
    public void selectImageClick() {
    }

    public void selectImageResult(String filePath) {
        onSelectImage(filePath);
    }

    protected void onSelectImage(String filePath) {
    }

    public void onSurfaceCreated() {
    }

    public void setNeedCallBack(boolean needCallBack) {
        this.needCallBack = needCallBack;
    }

    /**
     * When the scanner's caller asked for the result, a decoded code goes back to it and the
     * scanner closes; true then.
     */
    public boolean callBackResult(Result result) {
        if (!needCallBack || result == null) {
            return false;
        }
        QrScanHelper.deliver(result.getText());
        QrScanHelper.finishScan(context);
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public abstract String getBtnText();

    public abstract int getBtnImageSelect();

    /**
     * Its button on the bottom bar was tapped.
     */
    public abstract void onClick();
}
