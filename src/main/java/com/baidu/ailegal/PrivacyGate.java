package com.baidu.ailegal;

import android.app.Activity;
import android.view.View;

/**
 * The first-run privacy gate: until the user agrees, PrivacyAgreementDialog is shown; agree is
 * remembered and reported as onAgree, exit as onExit. Once agreed, a start goes on at once
 * (onAgree with no view).
 */
public class PrivacyGate {

    private static final String KEY_AGREED = "KEY_PRIVACY_AGREED";

    public static void check(Activity activity, PrivacyAgreementListener listener) {
        if ("1".equals(PreferenceUtils.getString(KEY_AGREED, null))) {
            listener.onAgree(null);
            return;
        }
        PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(activity);
        dialog.setListener(new PrivacyAgreementListener() {
            @Override
            public void onAgree(View v) {
                PreferenceUtils.putString(KEY_AGREED, "1");
                listener.onAgree(v);
            }

            @Override
            public void onExit(View v) {
                listener.onExit(v);
            }
        });
        dialog.show();
    }
}
