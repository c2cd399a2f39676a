package com.baidu.ailegal;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The scanner's camera: opens it on the preview surface, hands single preview frames to the
 * decoder, and tells where the scanning frame is on screen.
 */
public class ScanCameraManager {

    private static ScanCameraManager instance;

    private final Application context;

    private final CameraConfigManager configManager = new CameraConfigManager();

    private final CameraPreviewCallback previewCallback = new CameraPreviewCallback(configManager, true);

    private Camera camera;

    private boolean previewing;

    private ScanCameraManager(Application context) {
        this.context = context;
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new ScanCameraManager(application);
        }
    }

    public static ScanCameraManager getInstance() {
        return instance;
    }

    /**
     * Opens the camera on the surface and starts its preview.
     */
    public void openCamera(SurfaceView surfaceView, SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            configManager.init(camera);
        }
        startPreview();
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // A frame asked for before the camera was open goes to its handler now.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The next preview frame goes to handler as a message of that what (arg1, arg2: its size), also
     * when the preview starts only later.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        previewCallback.setHandler(handler, what);
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * A centred square of 70% of the screen's width, a third of the way down.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int size = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.7f);
        int left = (metrics.widthPixels - size) / 2;
        int top = (metrics.heightPixels - size) / 3;
        return new Rect(left, top, left + size, top + size);
    }
}
