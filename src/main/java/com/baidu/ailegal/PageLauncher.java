package com.baidu.ailegal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.barouter.activity.BABaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by module name ("h5", "login", …, or "module/page"): the Application registers which
 * activity serves each name. The page parameters travel in the Intent, where BABaseActivity reads
 * them back.
 */
public class PageLauncher {

    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    private static int nextRequestCode = 0x100;

    public static void register(String module, Class<? extends Activity> activity) {
        ROUTES.put(module, activity);
    }

    public static Class<? extends Activity> findActivity(PageParams params) {
        if (params == null || TextUtils.isEmpty(params.getModuleName())) {
            return null;
        }
        Class<? extends Activity> target = ROUTES.get(params.getModuleName() + "/" + params.getPage());
        return target != null ? target : ROUTES.get(params.getModuleName());
    }

    /**
     * The Intent that opens params' page, or null for an unknown module.
     */
    public static Intent createIntent(Context context, PageParams params) {
        Class<? extends Activity> target = findActivity(params);
        if (target == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtra(BABaseActivity.INTENT_MODULE_MODULENAME, params.getModuleName());
        intent.putExtra(BABaseActivity.INTENT_MODULE_PAGE_NAME, params.getPage());
        intent.putExtra(BABaseActivity.INTENT_MODULE_SUBMODULENAME, params.getTab());
        HashMap<String, Object> values = params.getParams();
        if (values != null && !values.isEmpty()) {
            intent.putExtra(BABaseActivity.INTENT_MODULE_PARAM, new KeyValueConverter().toKeyValues(values));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Opens the page; false when no activity serves its module.
     */
    public static boolean startPage(Context context, PageParams params) {
        Intent intent = createIntent(context, params);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the page and hands its result to callback, through the BABaseActivity that starts it.
     */
    public static boolean startForResult(Context context, PageParams params, ActivityResultCallback callback) {
        Intent intent = createIntent(context, params);
        if (intent == null) {
            return false;
        }
        if (context instanceof BABaseActivity) {
            int requestCode = nextRequestCode++ & 0xffff;
            ((BABaseActivity) context).addResultCallback(requestCode, callback);
            ((BABaseActivity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }
}
