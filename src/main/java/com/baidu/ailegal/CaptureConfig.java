package com.baidu.ailegal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.ailegal.debug.DebugActivity;
import com.baidu.ailegal.debug.RouterDebugView;
import com.baidu.ailegal.debug.WindowImageView;
import com.baidu.ailegal.debug.charles.CharlesDebugView;
import com.baidu.ailegal.debug.json.JsonData;
import com.baidu.crm.library.Procedure;
import com.baidu.crm.okhttp.OkHttpRequestManager;
import com.baidu.crm.okhttp.config.OKHttpConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Host of the debug tools. In a debug build the main screen gets the floating icon that opens the
 * debug hub, and every request is captured; with packet capture on, each page shows the captured
 * requests, with page address on, its route.
 */
public class CaptureConfig {

    public static boolean packetCaptureEnabled;

    public static boolean pageAddressEnabled;

    private static final CaptureConfig INSTANCE = new CaptureConfig();

    private final List<Activity> registered = new ArrayList<>();

    private final List<JsonData> captured = new ArrayList<>();

    private CharlesDebugView charlesView;

    private RouterDebugView routerView;

    private boolean capturePaused;

    private int count;

    public static CaptureConfig getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        if (registered.contains(activity) || !EnvUtil.isDebug()) {
            return;
        }
        registered.add(activity);
        OkHttpRequestManager.Companion.getInstance().addCustomInterceptors(Collections.singletonList(new CaptureProcedure()));
        WindowImageView icon = new WindowImageView(activity);
        icon.setImageResource(com.baidu.b2b.ailegal.R.drawable.icon_doraemon_app_info);
        icon.setOnClickListener(v -> activity.startActivity(new Intent(activity, DebugActivity.class)));
        icon.attachToActivity(activity);
    }

    public void unregister(Activity activity) {
        registered.remove(activity);
    }

    /**
     * Moves the overlays that are switched on to the page now in front.
     */
    public void onActivityResumed(Activity activity) {
        if (pageAddressEnabled) {
            if (routerView != null) {
                routerView.dismiss();
            }
            routerView = new RouterDebugView(activity);
            routerView.show(activity);
        }
        if (packetCaptureEnabled) {
            if (charlesView != null) {
                charlesView.dismiss();
            }
            charlesView = new CharlesDebugView(activity);
            charlesView.show(activity, new ArrayList<>(captured));
        }
    }

    /**
     * The captured request of that key, or null.
     */
    public JsonData findData(String key) {
        for (JsonData data : captured) {
            if (TextUtils.equals(key, data.jsonKey)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Holds the captured list still while one of its records is viewed.
     */
    public void saveConfig() {
        capturePaused = true;
    }

    public void releaseConfig() {
        capturePaused = false;
    }

    void capture(JsonData data) {
        if (capturePaused) {
            return;
        }
        data.num = String.valueOf(++count);
        captured.add(data);
        while (captured.size() > 50) {
            captured.remove(0);
        }
        if (charlesView != null) {
            charlesView.addData(data);
        }
    }

    /**
     * The network library's last step: records each finished request.
     */
    public static class CaptureProcedure extends Procedure {

        @Override
        public void doProcedure(Object data) {
            OKHttpConfig config = (OKHttpConfig) getProData();
            JsonData json = new JsonData();
            json.time = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
            json.url = config.getHttpRequest().getUrl();
            json.type = String.valueOf(config.getHttpRequest().getMethodType());
            json.param = config.getJsonParamStr() == null ? "" : config.getJsonParamStr();
            json.data = config.getOriginalResult();
            json.fail = config.getCode() != 0;
            json.errorMsg = config.getErrorMsg();
            json.jsonKey = config.getHttpRequest().getRequestId();
            getInstance().capture(json);
            nextProcedure();
        }
    }
}
