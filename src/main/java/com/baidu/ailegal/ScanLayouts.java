package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The scan library's layouts.
 */
public final class ScanLayouts {

    public static final int captureActivity = R.layout.activity_capture;
    public static final int normalScanOverlay = R.layout.view_scan_overlay;
}
