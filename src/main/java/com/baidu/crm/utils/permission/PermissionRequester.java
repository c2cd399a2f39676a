/*
 * request checks each asked permission against the context; if none is missing, the callback gets
 * onGranted(true) at once. Otherwise, on a FragmentActivity, a headless RequestFragment is added
 * synchronously and asks the system for the missing ones in onCreate. In
 * onRequestPermissionsResult it removes itself, then reports onGranted(false), or onDenied with
 * the refused permissions after optionally showing a dialog that opens the app's settings. Any
 * other context gets onDenied with the missing list directly.
 */
package com.baidu.crm.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.ailegal.PermissionCallback;
import com.baidu.ailegal.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions from a page: granted ones answer at once, the rest are asked for
 * through a fragment that receives the answer; after a refusal the guide text offers the
 * system settings.
 */
public class PermissionRequester {

    public static final String TAG = "PermissionRequester";

    private final Context context;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    public void request(PermissionRequest request, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // true tells the caller that nothing had to be asked; the fragment path reports false
            // after the system dialog.
            callback.onGranted(true);
            return;
        }
        // Without a FragmentActivity there is no fragment manager to host the request, so the
        // missing permissions are reported as denied without asking.
        if (!(context instanceof FragmentActivity)) {
            callback.onDenied(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // These are passed as plain fields rather than arguments, so they live only in this
        // instance; a fragment that the system re-creates arrives with them null, which onCreate
        // checks.
        fragment.request = request;
        fragment.missing = missing;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {

        private PermissionRequest request;

        private List<String> missing;

        private PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A null missing list means this instance was not made by request, so it has nothing
            // to ask and removes itself; its callback is never called.
            if (missing == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Fragment.requestPermissions routes the answer back to this fragment's
            // onRequestPermissionsResult; the request code 1 is not checked there.
            requestPermissions(missing.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            // grantResults is aligned with permissions by index.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // An interrupted request answers with empty arrays: nothing was granted.
            if (permissions.length == 0) {
                denied.addAll(missing);
            }
            // The context is taken before the removal is committed, and it is used afterwards for
            // the dialog and the settings intent.
            Context context = requireContext();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted(false);
                return;
            }
            // The dialog appears only when a guide message is set; in either case onDenied follows
            // at once, without waiting for the user's choice.
            if (!TextUtils.isEmpty(request.getGuideOpenPermissionMessage())) {
                new AlertDialog.Builder(context)
                        .setTitle(request.getGuideOpenPermissionTitle())
                        .setMessage(request.getGuideOpenPermissionMessage())
                        .setPositiveButton(com.baidu.b2b.ailegal.R.string.permission_open, (d, w) -> context.startActivity(
                                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", context.getPackageName(), null))))
                        .setNegativeButton(com.baidu.b2b.ailegal.R.string.exit_cancel, null)
                        .show();
            }
            callback.onDenied(denied);
        }
    }
}
