package com.baidu.ailegal;

import com.baidu.ailegal.utils.zxing.overlay.normal.QrCodeOverlay;
import com.baidu.crm.scan.view.BaseOverlayView;

import java.util.LinkedHashMap;

/**
 * The scanner's overlays by scan type, in the order its bottom bar shows them; the app's QR code
 * overlay is the first.
 */
public class ScanConfig {

    private static final ScanConfig INSTANCE = new ScanConfig();

    private final LinkedHashMap<String, Class<? extends BaseOverlayView>> scanItems = new LinkedHashMap<>();

    private ScanConfig() {
        scanItems.put("qrcode", QrCodeOverlay.class);
    }

    public static ScanConfig getInstance() {
        return INSTANCE;
    }

    public LinkedHashMap<String, Class<? extends BaseOverlayView>> getScanItems() {
        return scanItems;
    }
}
