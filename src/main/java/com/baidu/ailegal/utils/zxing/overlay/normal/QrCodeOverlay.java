/*
 * Adapts the normal scan overlay for QR codes. handleDecode receives each decode outcome. A null
 * result only shows a "scan failed" toast. Otherwise the text and the raw Result go to
 * ScanResultHandler, and then the scan is finished through QrScanHelper. The other overrides
 * supply the bottom layout, the button drawable and label, and turn on picking an image.
 */
package com.baidu.ailegal.utils.zxing.overlay.normal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.baidu.ailegal.QrScanHelper;
import com.baidu.ailegal.ScanResultHandler;
import com.baidu.ailegal.ToastUtil;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.scan.overlay.normal.NormalScanOverlayView;
import com.google.zxing.Result;

/**
 * 普通扫码
 *
 */
public final class QrCodeOverlay extends NormalScanOverlayView {


    public QrCodeOverlay(@NonNull final Context context) {
        super(context);
    }

    @Override
    protected void handleDecode(final Result rawResult, final Bitmap barcode) {
        // Returning here skips finishScan, so this call leaves the scan open.
        if (rawResult == null) {
            ToastUtil.showToast("扫描失败");
            return;
        }
        new ScanResultHandler().handle(context, rawResult.getText(), rawResult);
        QrScanHelper.finishScan(context);
    }

    @Override
    protected int getBottomLayout() {
        return R.layout.scan_qr_view;
    }

    @Override
    public int getBtnImageSelect() {
        return R.drawable.bg_scan_qrcode_selector;
    }

    @Override
    public String getBtnText() {
        return "扫码";
    }

    @Override
    public boolean isSupportSelectImage() {
        return true;
    }

    @Override
    public void onClick() {

    }
}
