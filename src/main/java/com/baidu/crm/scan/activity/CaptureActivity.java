/*
 * Runs the scan screen: it draws under the status bar, wires the back and pick-image buttons, sets
 * up the scan overlay from intent parameters and asks for the camera permission. The camera
 * follows the activity and surface lifecycles: onPause closes it, and onResume reopens it at once
 * if the surface still exists, or registers this activity as the SurfaceHolder callback so that
 * surfaceCreated opens it. Picking an image goes through ScanPicturePickActivity with request code
 * 1098, and the returned file path is handed to the overlay's current view.
 */
package com.baidu.crm.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.baidu.ailegal.PageParams;
import com.baidu.ailegal.PermissionCallback;
import com.baidu.ailegal.PermissionRequest;
import com.baidu.ailegal.ScanConfig;
import com.baidu.ailegal.ScanCameraManager;
import com.baidu.ailegal.OnScanBtnClickListener;
import com.baidu.ailegal.PictureUtil;
import com.baidu.ailegal.PageLauncher;
import com.baidu.barouter.activity.BABaseActivity;
import com.baidu.crm.utils.permission.PermissionRequester;
import com.baidu.crm.scan.view.BaseOverlayView;
import com.baidu.crm.scan.view.CameraSurfaceView;
import com.baidu.crm.scan.view.ScanOverlayView;
import com.baidu.b2b.ailegal.R;

import java.util.List;

/**
 * Hosts the camera preview and the scan overlay. The camera is opened only once the preview
 * surface exists, which surfaceReady tracks; without the camera permission the scanner closes.
 */
public class CaptureActivity extends BABaseActivity implements SurfaceHolder.Callback {

    private CameraSurfaceView cameraSurfaceView;
    private ImageView backButton;
    private ImageView pickImageButton;
    private ScanOverlayView scanOverlayView;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean surfaceReady;
    private String scanType;

    /**
     * On Lollipop and later the content is laid out under a transparent status bar, on KitKat the
     * translucent-status flag gives a similar look, and older versions keep the default bar.
     */
    private void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Window window = activity.getWindow();
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {

                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Opens the camera on the given preview surface through the shared ScanCameraManager; any
     * exception thrown while opening is caught here, so a failing camera does not end the
     * activity.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            ScanCameraManager.getInstance().openCamera(cameraSurfaceView, holder);
        } catch (Exception e) {
        }
    }

    private void initPickImageButton() {
        pickImageButton = findViewById(R.id.pickImage);
        pickImageButton.setOnClickListener(view -> onPickImageClick(view));
    }

    private void initScanOverlay() {
        scanOverlayView = findViewById(R.id.scanOverlay);
        // On each scan-button click, the pick-image button is shown only if the overlay view
        // passed with the click supports choosing an image from the gallery.
        scanOverlayView.setOnScanBtnClickListener(new OnScanBtnClickListener() {
            @Override
            public void onScanBtnClick(String scanType, BaseOverlayView baseOverlayView) {
                if (baseOverlayView.isSupportSelectImage()) {
                    pickImageButton.setVisibility(View.VISIBLE);
                } else {
                    pickImageButton.setVisibility(View.GONE);
                }
            }
        });
        scanType = getStringParam("INTENT_SCAN_ONE_TYPE");
        scanOverlayView.setup(ScanConfig.getInstance().getScanItems(), getExtras(), scanType);

        // Both flags default to false, so the overlay keeps its own settings unless the caller
        // sets the parameter to true.
        boolean hideBtn = getBooleanParam("INTENT_HIDE_BOTTOM_BTN", false);
        if (hideBtn) {
            scanOverlayView.setBottomBtnVisible(false);
        }

        boolean callbackResult = getBooleanParam("INTENT_CALLBACK_RESULT", false);
        if (callbackResult) {
            scanOverlayView.setNeedCallBack(true);
        }
    }

    private void onPickImageClick(View view) {
        openImagePicker();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The current overlay view is notified before the picker starts; the chosen image comes back
     * in onActivityResult under the same request code 1098.
     */
    public void openImagePicker() {
        BaseOverlayView currentView = scanOverlayView.getCurrentView();
        if (currentView != null) {
            currentView.selectImageClick();
        }

        Intent intent = new Intent(this, ScanPicturePickActivity.class);
        startActivityForResult(intent, 1098);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, such as when ScanPicturePickActivity
        // finishes after a denied storage permission.
        if (requestCode == 1098 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String filePath = PictureUtil.getImagePath(this, data);
                // A null or empty path ends handling here, so the overlay only ever receives a
                // non-empty file path.
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }

                BaseOverlayView currentView = scanOverlayView.getCurrentView();
                if (currentView != null) {
                    currentView.selectImageResult(filePath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; if page parameters were supplied, that page is launched
        // next, and the overlay hears about the back press last.
        super.onBackPressed();
        PageParams pageParams = getPageParams();
        if (pageParams != null) {
            PageLauncher.startPage(this, pageParams);
        }

        if (scanOverlayView != null) {
            scanOverlayView.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);

        setContentView(R.layout.activity_capture);

        // The camera manager is initialised before initScanOverlay, because overlay views such as
        // NormalScanOverlayView read the framing rectangle from ScanCameraManager.getInstance().
        ScanCameraManager.init(getApplication());
        cameraSurfaceView = findViewById(R.id.cameraSurface);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(view -> onBackClick(view));

        initPickImageButton();
        initScanOverlay();

        surfaceReady = false;

        PermissionRequest.Builder builder = new PermissionRequest.Builder();
        builder.setPermissions(Manifest.permission.CAMERA);
        builder.setGuideOpenPermissionTitle("开启相机权限");
        builder.setGuideOpenPermissionMessage("扫码需要相机权限，点击去打开可以在系统设置里允许");
        PermissionRequester.with(this).request(builder.build(), new PermissionCallback() {
            @Override
            public void onGranted(boolean skipRequest) {
                // The camera opens with the surface, or in onResume after the system's question.
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanOverlayView != null) {
            scanOverlayView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanOverlayView != null) {
            scanOverlayView.onPause();
        }
        // The camera is released on every pause and reopened in onResume, so it is not held while
        // the activity is paused.
        ScanCameraManager.getInstance().stopPreview();
        ScanCameraManager.getInstance().closeCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = cameraSurfaceView.getHolder();
        // When the surface survived the pause, surfaceCreated will not fire again for it, so the
        // camera is reopened and the preview restarted right away.
        if (surfaceReady) {
            startPreview(surfaceHolder);

            ScanCameraManager.getInstance().startPreview();
        } else {
            // wait for surfaceCreated before opening the camera
            surfaceHolder.addCallback(this);
            // The buffer type is deprecated and ignored from API 11 on, where the system sets it
            // itself; it matters only on older devices.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        if (scanOverlayView != null) {
            scanOverlayView.onResume();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard stops a repeated surfaceCreated call, for instance after onResume registered
        // this callback more than once, from opening the camera twice.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(surfaceHolder);

            if (scanOverlayView != null) {
                scanOverlayView.onSurfaceCreated();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Resetting the flag makes the next onResume wait for a new surface rather than open the
        // camera on a destroyed one.
        surfaceReady = false;
    }

}
