/*
 * Mediates image picking: it asks for the external storage permission, opens the system gallery
 * with ACTION_PICK when the permission is granted, and returns the gallery's result Intent to its
 * caller before finishing. When the permission is denied it shows a toast and finishes without
 * setting a result.
 */
package com.baidu.crm.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.baidu.ailegal.PermissionCallback;
import com.baidu.ailegal.PermissionRequest;
import com.baidu.ailegal.ToastUtil;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.utils.permission.PermissionRequester;

import java.util.List;

public class ScanPicturePickActivity extends BABaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission guide text uses one of two display names, chosen by whether the running
        // package matches a fixed package name.
        String appName;
        if ("com.example.crm.app.aipurchase".equals(getPackageName())) {
            appName = "爱采购";
        } else {
            appName = "爱企查";
        }

        PermissionRequest.Builder builder = new PermissionRequest.Builder();
        builder.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        builder.setGuideOpenPermissionTitle(appName + "申请使用文件存储权限");
        builder.setGuideOpenPermissionMessage(appName + "需要向您申请文件存储权限以便为您提供扫码登录、拍照识别企业信息、扫描名称、保存、上传或下载图片、文件等服务，点击去打开可以在系统设置里设置允许，拒绝或取消授权不影响您使用其他服务");
        builder.setPermissionTitle("文件存储权限使用说明");
        builder.setPermissionMessage("用于扫描图片识别企业、扫码登录等服务");

        PermissionRequester.with(this)
                .request(builder.build(), new PermissionCallback() {
                    @Override
                    public void onGranted(boolean skipRequest) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1098 is the one checked in onActivityResult below.
                        startActivityForResult(intent, 1098);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        ToastUtil.showToast("需要开启存储权限");
                        // Nothing to pick: the caller gets RESULT_CANCELED.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is forwarded, with the gallery's Intent unchanged; otherwise the
        // caller sees the default RESULT_CANCELED. The activity finishes in both cases.
        if (requestCode == 1098 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
        }

        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
