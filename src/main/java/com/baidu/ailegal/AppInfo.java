/*
 * Reads app metadata through AppContext's Context. The version name is looked up once and cached
 * in a static field, while the process name is resolved on every call.
 */
package com.baidu.ailegal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    private static String versionName;
    private static String packageName;

    public static String getVersionName() {
        // If an earlier package lookup failed, versionName is still null, so each call retries the
        // lookup.
        if (versionName == null) {
            loadVersionInfo();
        }

        return versionName;
    }

    public static void loadVersionInfo() {
        try {
            packageName = AppContext.getContext().getPackageName();
            // A NameNotFoundException is only printed, which leaves versionName unchanged.
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Name of this process: the package name in the main process.
     */
    public static String getProcessName() {
        // Below API 28 the name comes from the running-process entry whose pid matches this
        // process. When no entry matches or the list is unavailable, the package name is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return AppContext.getContext().getPackageName();
    }
}
