/*
 * Confirming calls finish on the activity; cancelling only closes the dialog.
 */
package com.baidu.ailegal;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Back on the main screen asks before leaving.
 */
public class ExitDialogHelper {

    private AlertDialog dialog;

    public void handleBack(Activity activity) {
        // Built once and reused, so its buttons stay bound to the first activity passed, even if
        // handleBack is later called with another.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(com.baidu.b2b.ailegal.R.string.exit_message))
                    .setPositiveButton(com.baidu.b2b.ailegal.R.string.exit_confirm, (d, which) -> activity.finish())
                    .setNegativeButton(com.baidu.b2b.ailegal.R.string.exit_cancel, null)
                    .create();
        }
        dialog.show();
    }
}
