package com.baidu.ailegal;

import com.baidu.b2b.ailegal.R;

/**
 * The scan library's view ids.
 */
public final class ScanViewIds {

    public static final int cameraSurface = R.id.cameraSurface;
    public static final int back = R.id.back;
    public static final int pickImage = R.id.pickImage;
    public static final int scanOverlay = R.id.scanOverlay;
    public static final int viewfinder = R.id.viewfinder;
    public static final int scanLine = R.id.scanLine;
    public static final int bottomLayout = R.id.bottomLayout;
}
