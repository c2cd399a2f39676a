/*
 * Launches the system camera for one photo and reports the target path back to the caller.
 * onCreate picks or restores photoPath and shows a transparent full-size view. On a fresh start it
 * asks for the camera permission, and a grant calls takePhoto, which prepares the file and starts
 * the capture. onActivityResult sets the result and finishes, and onSaveInstanceState keeps
 * photoPath so a recreated page answers with the same file.
 */
package com.baidu.ailegal.pages.pic;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.baidu.ailegal.PermissionCallback;
import com.baidu.ailegal.PermissionRequest;
import com.baidu.ailegal.PhotoFileUtils;
import com.baidu.crm.utils.permission.PermissionRequester;
import com.baidu.newbridge.activity.LoadingBaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Invisible activity that starts the system camera with a new image file as output and finishes as
 * soon as the camera returns. Without the camera permission it finishes with RESULT_CANCELED.
 */
public class CameraActivity extends LoadingBaseActivity {

    /**
     * Absolute path of the file the camera writes to; assigned in onCreate before takePhoto or
     * onActivityResult read it.
     */
    private String photoPath;

    /**
     * 打开照相
     */
    private void takePhoto() {
        File photoFile = new File(photoPath);
        // photoPath is absolute, so it contains a slash; for "/a/b/c.jpg" this yields the parent
        // "/a/b".
        String dirPath = photoPath.substring(0, photoPath.lastIndexOf("/"));
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // The file is created empty up front; an IOException is only printed and the capture still
        // starts.
        if (!photoFile.exists()) {
            try {
                photoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uriForFile;
        // 从文件中创建uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uriForFile = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider",
                    new File(photoPath));
        } else {
            uriForFile = Uri.fromFile(new File(photoPath));
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image into this URI, so the returned data intent
        // is never read; 153 is the code onActivityResult matches.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        startActivityForResult(captureIntent, 153);
    }

    @Override
    public void initContent() {
        hideTitleBar();
    }

    /**
     * 返回相机拍照的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The path goes back for both outcomes, so callers must check resultCode; after a cancel
        // the file created in takePhoto still exists.
        if (requestCode == 153) {
            try {
                Intent intent = new Intent();
                intent.putExtra("INTENT_IMAGE_URL", photoPath);
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED, intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 适配新系统的static uri exposed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // photoPath must be set before takePhoto, which reads it. A page recreated while the camera
        // was open keeps the path the camera writes to and waits for its result.
        photoPath = savedInstanceState != null ? savedInstanceState.getString("photoPath") : null;
        if (photoPath == null) {
            photoPath = PhotoFileUtils.createImageFile().getAbsolutePath();
        }
        View frontView = new View(this);
        frontView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frontView.setBackgroundColor(Color.TRANSPARENT);
        setContentView(frontView);
        // A recreated page skips the permission request so the camera is not opened twice; the
        // pending result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        PermissionRequest.Builder builder = new PermissionRequest.Builder();
        builder.setPermissions(Manifest.permission.CAMERA);
        builder.setGuideOpenPermissionTitle("开启相机权限");
        builder.setGuideOpenPermissionMessage("拍照上传需要相机权限，点击去打开可以在系统设置里允许");
        PermissionRequester.with(this).request(builder.build(), new PermissionCallback() {
            @Override
            public void onGranted(boolean skipRequest) {
                takePhoto();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // No result is set, so the caller receives RESULT_CANCELED with no data.
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this key back; without it a recreated page would create a new file and
        // report a path the camera never wrote.
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getFragmentLayoutId() {
        return 0;
    }
}
