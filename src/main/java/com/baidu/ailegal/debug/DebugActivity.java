/*
 * Debug menu screen. initActivity wires the title bar's back action to finish() and gives each
 * DebugItemView tile in activity_debug its own click handler. Three tiles start other debug
 * activities, and two switch on static flags in CaptureConfig and confirm with a toast. One tile
 * clears CacheManager, and the test tile does nothing.
 */
package com.baidu.ailegal.debug;

import android.content.Intent;
import android.view.View;

import com.baidu.ailegal.debug.domain.DoMainActivity;
import com.baidu.ailegal.debug.h5.H5DebugActivity;
import com.baidu.ailegal.debug.mock.MockActivity;
import com.baidu.ailegal.CaptureConfig;
import com.baidu.ailegal.ToastUtil;
import com.baidu.ailegal.CacheManager;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.customui.titlebar.BGATitleBar;
import com.baidu.newbridge.activity.BaseFragActivity;

/**
 * 调试信息的主界面
 *
 */
public class DebugActivity extends BaseFragActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    protected void initActivity() {
        initTitleBar();
        ((DebugItemView) findViewById(R.id.domain)).setData(v -> openDomainActivity(v));
        ((DebugItemView) findViewById(R.id.mock)).setData(v -> openMockActivity(v));
        ((DebugItemView) findViewById(R.id.server)).setData(v -> enablePacketCapture(v));
        ((DebugItemView) findViewById(R.id.router)).setData(v -> enablePageAddressView(v));
        ((DebugItemView) findViewById(R.id.fresco)).setData(v -> clearCache(v));
        ((DebugItemView) findViewById(R.id.test)).setData(v -> onTestClick(v));
        ((DebugItemView) findViewById(R.id.h5)).setData(v -> openH5Debug(v));
    }

    private void initTitleBar() {
        BGATitleBar titleBar = findViewById(R.id.title_bar);
        // Only onBackClick has a body; it closes this screen.
        titleBar.setOnTitleBarClickListener(new BGATitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onRightSecondClick() {

            }
        });
    }

    private void openDomainActivity(View view) {
        startActivity(new Intent(DebugActivity.this, DoMainActivity.class));
    }

    private void openMockActivity(View view) {
        startActivity(new Intent(DebugActivity.this, MockActivity.class));
    }

    private static void onTestClick(View view) {
    }

    private static void enablePacketCapture(View view) {
        // Sets a static flag to true. This class never sets it back to false, so repeated taps
        // leave it on and only repeat the toast.
        CaptureConfig.packetCaptureEnabled = true;
        ToastUtil.showToast("抓包工具已开启");
    }

    private static void enablePageAddressView(View view) {
        CaptureConfig.pageAddressEnabled = true;
        ToastUtil.showToast("查看页面地址已开启");
    }

    private static void clearCache(View view) {
        // The toast follows clear(), so an exception thrown by clear() would skip the
        // confirmation.
        CacheManager.clear();
        ToastUtil.showToast("缓存清理成功");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void openH5Debug(View view) {
        startActivity(new Intent(DebugActivity.this, H5DebugActivity.class));
    }
}
