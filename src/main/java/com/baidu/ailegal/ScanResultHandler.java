package com.baidu.ailegal;

import android.content.Context;

import com.baidu.ailegal.utils.zxing.overlay.normal.activity.ScanWebActivity;
import com.google.zxing.Result;

/**
 * What a scanned code opens: a web address its page, any other text the text page.
 */
public class ScanResultHandler {

    public void handle(Context context, String text, Result result) {
        if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
            ScanWebActivity.openScanResult(context, text);
            return;
        }
        PageParams params = new PageParams("scan");
        params.setPage("textResult");
        params.addParams("SCAN_CONTENT", text);
        PageLauncher.startPage(context, params);
    }
}
