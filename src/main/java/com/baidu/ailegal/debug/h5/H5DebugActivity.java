/*
 * Lets a developer type or scan a page address, remembers it across launches, and opens it either
 * as an in-app web page or through the router. The URL field is filled from preferences, and every
 * later edit is written back under the same key. A scan fills the field, which fires that save. A
 * selectable full-content toggle decides, when OK is pressed, whether the web page opens full
 * screen without a title bar or normally with one.
 */
package com.baidu.ailegal.debug.h5;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ailegal.PageLauncher;
import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.PreferenceUtils;
import com.baidu.ailegal.QrScanHelper;
import com.baidu.ailegal.Router;
import com.baidu.ailegal.ScanResultCallback;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.titlebar.BGATitleBar;
import com.baidu.newbridge.activity.BaseFragActivity;

public class H5DebugActivity extends BaseFragActivity {


    private EditText urlEditText;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_h5_debug;
    }

    /**
     * Flips the selected state of the full-content toggle; the OK handler reads this state to pick
     * full-screen mode.
     */
    private static void toggleSelected(TextView v, View view) {
        v.setSelected(!v.isSelected());
    }

    @Override
    protected void initActivity() {
        BGATitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new BGATitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {
            }

            // The right title-bar button starts a QR scan; the scanned text replaces the URL
            // field, which fires the text watcher and so is saved as well.
            @Override
            public void onRightClick() {
                //扫码
                QrScanHelper.scan(H5DebugActivity.this, true, new ScanResultCallback() {
                    @Override
                    public void onResult(String result) {
                        urlEditText.setText(result);
                    }

                });
            }

            @Override
            public void onRightSecondClick() {
            }
        });
        titleBar.setRightDrawable(getResources().getDrawable(R.drawable.icon_scan), 22, 22);

        TextView fullContentView = findViewById(R.id.full_content);
        fullContentView.setOnClickListener(v -> toggleSelected(fullContentView, v));

        urlEditText = findViewById(R.id.edit);
        // Restores the last entered address, falling back to a built-in default when nothing has
        // been saved yet.
        String h5Url = PreferenceUtils.getString("KEY_H5_DEBUG_URL", "http://203.0.113.10:9001/m/mine");
        urlEditText.setText(h5Url);
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = urlEditText.getText().toString();
                // Text starting with "http", which also covers "https", opens in the h5 web
                // module; anything else goes to the router as a route string.
                if(text.startsWith("http")) {
                    PageParams params = new PageParams();
                    params.setModuleName("h5");
                    // The two flags are always opposite: selected gives isFullScreen=1 and
                    // showTitleBar=0, unselected gives 0 and 1.
                    params.addParams("isFullScreen", fullContentView.isSelected() ? "1" : "0");
                    params.addParams("showTitleBar", fullContentView.isSelected() ? "0" : "1");
                    params.addParams("h5Url", urlEditText.getText().toString());
                    PageLauncher.startPage(H5DebugActivity.this, params);
                } else{
                    new Router().open(H5DebugActivity.this, text);
                }
            }
        });

        // The initial setText above runs before this watcher is attached, so restoring the saved
        // value does not write it back.
        urlEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every single edit, so the stored value tracks each keystroke.
                PreferenceUtils.putString("KEY_H5_DEBUG_URL", urlEditText.getText().toString());
            }
        });
    }
}
