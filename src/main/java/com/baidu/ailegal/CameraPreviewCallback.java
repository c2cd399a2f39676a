/*
 * Forwards camera preview frames to a Handler as messages that carry the camera resolution and the
 * raw frame bytes. setHandler arms it for a single delivery, because the handler is dropped after
 * each message.
 */
package com.baidu.ailegal;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraPreviewCallback implements Camera.PreviewCallback {

  private static final String TAG = CameraPreviewCallback.class.getSimpleName();

  private final CameraConfigManager configManager;
  private final boolean oneShot;
  private Handler handler;
  private int messageWhat;

  CameraPreviewCallback(CameraConfigManager configManager, boolean oneShot) {
    this.configManager = configManager;
    this.oneShot = oneShot;
  }

  void setHandler(Handler handler, int messageWhat) {
    this.handler = handler;
    this.messageWhat = messageWhat;
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Point cameraResolution = configManager.getCameraResolution();
    if (!oneShot) {
      camera.setPreviewCallback(null);
    }
    if (handler != null) {
      // arg1 and arg2 hold the resolution width and height from configManager, and obj holds the
      // frame data.
      Message message = handler.obtainMessage(messageWhat, cameraResolution.x,
          cameraResolution.y, data);
      message.sendToTarget();
      handler = null;
    } else {
      Log.d(TAG, "Got preview callback, but no handler for it");
    }
  }

}
