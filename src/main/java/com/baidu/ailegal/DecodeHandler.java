/*
 * Runs a frame-by-frame scan loop. resume asks the camera manager to deliver a preview frame as a
 * message to this handler. handleMessage hands the bytes to a background thread for zxing
 * decoding, and the outcome is posted back to the main thread. There a hit goes to the listener
 * and a miss requests the next frame. The paused flag is checked at each step, so pause stops the
 * loop wherever it is.
 */
package com.baidu.ailegal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.crm.scan.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes camera preview frames one at a time while resumed: each frame is read with zxing off
 * the main thread; a code goes to the listener, no code asks for the next frame.
 */
public class DecodeHandler extends Handler {

    /**
     * A single worker decodes frames one after another; the next frame is only requested after a
     * miss, so one frame is in flight at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final ViewfinderView viewfinderView;

    private final int frameWhat;

    private DecodeListener decodeListener;

    /**
     * Starts true, so no frame is requested until resume is called.
     */
    private boolean paused = true;

    public DecodeHandler(Context context, ViewfinderView viewfinderView, int frameWhat) {
        super(Looper.getMainLooper());
        this.viewfinderView = viewfinderView;
        this.frameWhat = frameWhat;
    }

    public void setDecodeListener(DecodeListener decodeListener) {
        this.decodeListener = decodeListener;
    }

    public void pause() {
        paused = true;
        // Drops a frame message that is already queued, so it is not decoded after pausing.
        removeMessages(frameWhat);
    }

    public void resume() {
        paused = false;
        requestFrame();
    }

    private void requestFrame() {
        if (!paused && ScanCameraManager.getInstance() != null) {
            ScanCameraManager.getInstance().requestPreviewFrame(this, frameWhat);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // A frame carries its width in arg1, its height in arg2 and its YUV bytes in obj; other
        // messages, and frames that arrive while paused, are ignored.
        if (msg.what != frameWhat || paused || !(msg.obj instanceof byte[])) {
            return;
        }
        final byte[] data = (byte[]) msg.obj;
        final int width = msg.arg1;
        final int height = msg.arg2;
        executor.execute(() -> {
            Result result = null;
            try {
                // The crop is the whole frame (left 0, top 0, full width and height), not the
                // viewfinder rectangle.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                // Any exception, including the one zxing throws when a frame holds no code, counts
                // as a miss.
                result = null;
            }
            final Result decoded = result;
            post(() -> {
                // Checked again on the main thread, because pause may have been called while the
                // worker was decoding.
                if (paused) {
                    return;
                }
                // After a hit no new frame is requested, so scanning waits for the next resume. A
                // hit with no listener set is treated like a miss.
                if (decoded != null && decodeListener != null) {
                    viewfinderView.invalidate();
                    decodeListener.onDecode(decoded, null);
                } else {
                    requestFrame();
                }
            });
        });
    }
}
