package com.baidu.ailegal;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ailegal.pages.web.model.NaModuleModel;

import java.util.List;
import java.util.Map;

/**
 * Opens the page a web page asks for: {"naModule":"/module[/page]","naParam":"{json}"}.
 */
public class RouterPusher {

    public boolean push(Context context, String json) {
        NaModuleModel model;
        try {
            model = JsonSerializer.fromJson(json, NaModuleModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (model == null || TextUtils.isEmpty(model.getNaModule())) {
            return false;
        }
        List<String> segments = android.net.Uri.parse(model.getNaModule()).getPathSegments();
        if (segments.isEmpty()) {
            return false;
        }
        PageParams params = new PageParams(segments.get(0));
        if (segments.size() > 1) {
            params.setPage(segments.get(1));
        }
        Map<String, String> values = model.getNaParam();
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if ("subTab".equals(entry.getKey())) {
                    params.setTab(entry.getValue());
                } else {
                    params.addParams(entry.getKey(), entry.getValue());
                }
            }
        }
        if (model.getResultCallback() != null) {
            return PageLauncher.startForResult(context, params, model.getResultCallback());
        }
        return PageLauncher.startPage(context, params);
    }
}
