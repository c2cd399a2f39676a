package com.baidu.ailegal;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ailegal.pages.web.model.NaModuleModel;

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
        PageParams params = Router.toPageParams(model.getNaModule(), model.getNaParam());
        if (params == null) {
            return false;
        }
        if (model.getResultCallback() != null) {
            return PageLauncher.startForResult(context, params, model.getResultCallback());
        }
        return PageLauncher.startPage(context, params);
    }
}
