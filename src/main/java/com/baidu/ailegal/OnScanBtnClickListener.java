package com.baidu.ailegal;

import com.baidu.crm.scan.view.BaseOverlayView;

/**
 * Told which overlay the user picked on the scanner's bottom bar.
 */
public interface OnScanBtnClickListener {

    void onScanBtnClick(String scanType, BaseOverlayView overlayView);
}
