/*
 * Shows a scanned text result passed in as the "SCAN_CONTENT" string parameter and lets the user
 * copy it. initContent binds the text view and wires the copy button, and loadData then fills that
 * view. As a result, the copy button works on whatever loadData placed there.
 */
package com.baidu.ailegal.utils.zxing.overlay.normal.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.ailegal.ClipboardUtils;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.app.NewBridgeApplication;
import com.baidu.b2b.ailegal.R;
import com.baidu.newbridge.activity.LoadingBaseActivity;

public class ScanTextActivity extends LoadingBaseActivity {

    private TextView scanTextView;
    private TextView copyView;

    @Override
    public int getFragmentLayoutId() {
        return R.layout.activity_scan_text;
    }

    @Override
    public void initContent() {
        setTitleText("扫描结果");

        scanTextView = (TextView) findViewById(R.id.scan_text_tv);

        copyView = (TextView) findViewById(R.id.copy_tv);
        copyView.setOnClickListener(v -> copyText(v));
    }

    @Override
    public void loadData() {
        String content = getStringParam("SCAN_CONTENT");
        scanTextView.setText(content);
    }

    private void copyText(View v) {
        CharSequence txt = scanTextView.getText();
        // Copies what the view currently shows rather than re-reading the parameter. An empty or
        // null text skips both the clipboard write and the toast.
        if (!TextUtils.isEmpty(txt)) {
            ClipboardUtils.copyText(NewBridgeApplication.context, txt.toString());
            ToastUtil.showToast("复制成功");
        }
    }

}
