package com.baidu.ailegal;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * The preview size of the open camera, as its frames arrive.
 */
final class CameraConfigManager {

    private final Point cameraResolution = new Point();

    void init(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            cameraResolution.set(size.width, size.height);
        }
    }

    Point getCameraResolution() {
        return cameraResolution;
    }
}
