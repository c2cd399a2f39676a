/*
 * Shows the full detail of one captured request, looked up by the key passed in the intent. It
 * shows the decoded URL, the request method, the decoded parameters, the response JSON as an
 * expanded tree and any error message. A button copies all of these to the clipboard. Records come
 * from the CaptureConfig singleton: initContent calls saveConfig after the lookup, and leaving
 * with back calls releaseConfig.
 */
package com.baidu.ailegal.debug.json;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.ailegal.CaptureConfig;
import com.baidu.ailegal.ClipboardUtils;
import com.baidu.ailegal.TextColorUtil;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.debug.json.library.JsonRecyclerView;
import com.baidu.b2b.ailegal.R;
import com.baidu.newbridge.activity.LoadingBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsonViewActivity extends LoadingBaseActivity {

    /**
     * Extra name under which the caller passes the record's jsonKey.
     */
    public static final String INTENT_KEY = "INTENT_KEY";


    @Override
    public void loadData() {

    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.activity_json_view;
    }

    @Override
    public void initContent() {
        setTitleText("JSON数据");
        String intentKey = getIntent().getStringExtra(INTENT_KEY);
        if (!TextUtils.isEmpty(intentKey)) {
            JsonData jsonData = CaptureConfig.getInstance().findData(intentKey);
            if (jsonData != null) {
                TextView urlText = findViewById(R.id.url);
                try {
                    // URLDecoder turns %XX escapes and '+' into characters, so "a%20b+c" becomes
                    // "a b c". The checked exception only covers an unsupported charset name, and
                    // if it occurs the field stays empty.
                    urlText.setText(TextColorUtil.labelText("url：", URLDecoder.decode(jsonData.url, "UTF-8"), "#1F1F1F"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TextView typeText = findViewById(R.id.type);
                typeText.setText(TextColorUtil.labelText("请求方式：", jsonData.type, "#1F1F1F"));
                TextView paramText = findViewById(R.id.param);
                try {
                    paramText.setText(URLDecoder.decode(jsonData.param, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //数据
                if (!TextUtils.isEmpty(jsonData.data)) {
                    JsonRecyclerView jsonRecyclerView = findViewById(R.id.rv_json);
                    jsonRecyclerView.setJsonData(jsonData.data);
                    // Expanding is posted to the view's message queue, so it runs after
                    // setJsonData has returned and the current setup has finished.
                    jsonRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            jsonRecyclerView.expandAll();
                        }
                    });
                }
                //错误信息
                View errorView = findViewById(R.id.error_layout);
                // The error panel is shown only for a non-empty message and hidden otherwise.
                if (!TextUtils.isEmpty(jsonData.errorMsg)) {
                    errorView.setVisibility(View.VISIBLE);
                    if (jsonData.errorMsg != null) {
                        TextView errorText = findViewById(R.id.error_msg);
                        errorText.setText(jsonData.errorMsg);
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                }

                //复制数据
                findViewById(R.id.copy).setOnClickListener(v -> copyData(jsonData, v));
            } else {
                showMissingData();
            }
        } else {
            showMissingData();
        }
        // Runs whether or not a record was found.
        CaptureConfig.getInstance().saveConfig();
    }

    private void copyData(JsonData jsonData, View view) {
        StringBuilder sb = new StringBuilder();
        // The one-argument decode uses the platform default charset and needs no checked-exception
        // handling, unlike the UTF-8 calls in initContent.
        sb.append("【url:】").append(URLDecoder.decode(jsonData.url)).append("\n");
        sb.append("【参数:】").append(URLDecoder.decode(jsonData.param)).append("\n");
        if (!TextUtils.isEmpty(jsonData.data)) {
            sb.append("【数据:】").append(jsonData.data);
        }
        if (!TextUtils.isEmpty(jsonData.errorMsg)) {
            sb.append("【错误信息:】").append(jsonData.errorMsg);
        }
        ClipboardUtils.copyText(this, sb.toString());
        ToastUtil.showToast("复制成功");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Release happens after the default back handling, and only on the back-key path.
        CaptureConfig.getInstance().releaseConfig();
    }

    private void showMissingData() {
    }
}
