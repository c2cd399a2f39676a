package com.baidu.ailegal;

import java.util.List;

/**
 * The outcome of a permission request; onGranted(true) when nothing had to be asked.
 */
public interface PermissionCallback {

    void onGranted(boolean skipRequest);

    void onDenied(List<String> deniedPermissions);
}
