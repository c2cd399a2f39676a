package com.baidu.ailegal;

import android.app.Activity;

/**
 * The first-run privacy gate: until the user agrees, PrivacyAgreementDialog is shown; agree is
 * remembered and reported as onViewDetached, exit as onViewAttached. Once agreed, a start goes on
 * at once (onViewDetached with no view).
 */
public class TitleBarBinder {

    private static final String KEY_AGREED = "KEY_PRIVACY_AGREED";

    public static void bind(Activity activity, ViewAttachListener listener) {
        if ("1".equals(PreferenceUtils.getString(KEY_AGREED, null))) {
            listener.onViewDetached(null);
            return;
        }
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
        dialog.setListener(new ViewAttachListener() {
            @Override
            public void onViewDetached(android.view.View v) {
                PreferenceUtils.putString(KEY_AGREED, "1");
                listener.onViewDetached(v);
            }

            @Override
            public void onViewAttached(android.view.View v) {
                listener.onViewAttached(v);
            }
        });
        dialog.show();
    }
}
