/*
 * Base for overlays that decode QR codes, both from live camera frames through a DecodeHandler and
 * from a picked image file through a background DecodeTask. init places a scan line and the bottom
 * area around ScanCameraManager's framing rectangle and starts the line's looping animation;
 * subclasses supply the bottom layout and handleDecode. Both decode paths first offer the result
 * to callBackResult and call handleDecode only when it returns false. A picked image is
 * downsampled, kept in decodeBitmap and decoded off the main thread, and cancelAsyncTask clears
 * the previous bitmap and task before each new image and in onDestroy.
 */
package com.baidu.crm.scan.overlay.normal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.ailegal.BitmapUtils;
import com.baidu.ailegal.ScanCameraManager;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.DecodeHandler;
import com.baidu.ailegal.DecodeListener;
import com.baidu.crm.scan.view.BaseOverlayView;
import com.baidu.crm.scan.view.ViewfinderView;
import com.baidu.b2b.ailegal.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public abstract class NormalScanOverlayView extends BaseOverlayView {

    private ViewfinderView viewfinderView;
    private ImageView scanLine;
    private DecodeHandler handler;
    private DecodeTask asyncTask;
    /**
     * Bitmap of the most recently picked image; DecodeTask hands it to handleDecode, and
     * cancelAsyncTask recycles it.
     */
    private Bitmap decodeBitmap;

    public NormalScanOverlayView(Context context) {
        super(context);
    }


    /**
     * Recycles the previous image bitmap and cancels a running task, interrupting it if possible;
     * called before each new picked image and from onDestroy.
     */
    private void cancelAsyncTask() {
        if (decodeBitmap != null && !decodeBitmap.isRecycled()) {
            decodeBitmap.recycle();
            decodeBitmap = null;
        }

        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(true);
        }
    }

    private Bitmap getDecodeAbleBitmap(String filePath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            // downsample so the decoded image is roughly 400px high
            int rate = (opts.outHeight / 400);
            // For example, a 1000-pixel-high image gives 1000 / 400 = 2, about 500 pixels high; an
            // image under 400 pixels gives 0, raised to 1 for full size; 1300 gives 3, which the
            // decoder rounds down to a power of two, 2.
            if (rate <= 0) {
                rate = 1;
            }
            opts.inSampleSize = rate;
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, opts);
        } catch (Exception e) {
            return null;
        }
    }

    private void handleQrCodeImage(String filePath) {

        cancelAsyncTask();

        decodeBitmap = getDecodeAbleBitmap(filePath);
        asyncTask = new DecodeTask();
        // The bitmap may be null if decoding the file failed; decodeQRCode then catches the
        // failure and returns null, and the result arrives in onPostExecute on the main thread.
        asyncTask.execute(decodeBitmap);
    }

    @Override
    public void onSurfaceCreated() {

    }

    public void createTranslateAnimation() {

        // The travel distance is the frame height minus the line height, so the line's bottom edge
        // stops at the frame's bottom edge; the line starts at frame.top through the top margin
        // set in init.
        final int lineHeight = scanLine.getLayoutParams().height;

        Rect frame = ScanCameraManager.getInstance().getFramingRect();
        final int rectHeight = frame.bottom - frame.top - lineHeight;

        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, rectHeight) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Alpha rises linearly from 0.3 at time 0 to 1.0 at time 0.3 (0.3 + 0.3 × 7/3),
                // stays at 1.0 in the middle, and falls from 1.0 at time 0.7 back to 0.3 at time
                // 1.
                super.applyTransformation(interpolatedTime, t);
                // fade the scan line in at the top and out at the bottom
                if (interpolatedTime < 0.3f) {
                    scanLine.setAlpha(0.3f + interpolatedTime * 7 / 3);
                } else if (interpolatedTime > 0.7f) {
                    scanLine.setAlpha(0.3f + (interpolatedTime - 1) * (-7 / 3f));
                } else {
                    scanLine.setAlpha(1f);
                }
            }
        };

        // Each sweep takes two seconds, eases in and out, and restarts from the top without end.
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        scanLine.clearAnimation();
        scanLine.startAnimation(animation);
    }

    public Result decodeQRCode(Bitmap bitmap) {
        Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        Result result = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader multiFormatReader = new MultiFormatReader();

            // Without a format hint MultiFormatReader tries every format it supports, not only QR;
            // when nothing is found it throws, and the catch turns that into a null result.
            result = multiFormatReader.decode(binaryBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    protected abstract void handleDecode(Result result, Bitmap barcode);

    @Override
    public boolean isSupportSelectImage() {
        return true;
    }

    @Override
    protected void onSelectImage(String filePath) {
        handleQrCodeImage(filePath);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_scan_overlay;
    }

    @Override
    protected void init(Context context) {
        Rect frame = ScanCameraManager.getInstance().getFramingRect();
        viewfinderView = findViewById(R.id.viewfinder);
        scanLine = findViewById(R.id.scanLine);
        handler = new DecodeHandler(getContext(), viewfinderView, 0);

        handler.setDecodeListener(new DecodeListener() {
            @Override
            public void onDecode(Result result, Bitmap barcode) {
                if (callBackResult(result)) {
                    return;
                }
                handleDecode(result, barcode);
            }
        });

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) scanLine.getLayoutParams();
        // The scan line spans the frame width less 30 dp and starts at the frame's top edge.
        layoutParams.width = frame.right - frame.left - DensityUtils.dp2px(getContext(), 30.0F);
        layoutParams.topMargin = frame.top;
        scanLine.setLayoutParams(layoutParams);

        RelativeLayout bottomView = findViewById(R.id.bottomLayout);
        ConstraintLayout.LayoutParams bottomParams = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
        // The bottom area starts just below the frame; a subclass layout id of 0 means nothing is
        // inflated into it.
        bottomParams.topMargin = frame.bottom;
        bottomView.requestLayout();

        int bottomViewId = getBottomLayout();
        if (bottomViewId != 0) {
            LayoutInflater.from(context).inflate(bottomViewId, bottomView, true);
        }

        createTranslateAnimation();
    }

    protected abstract int getBottomLayout();

    public void setAnimLineBg(int resId, int height) {
        // A zero argument leaves that property unchanged; a new height restarts the animation
        // because its travel distance depends on the line height.
        if (resId != 0) {
            scanLine.setImageResource(resId);
        }

        if (height != 0) {
            ViewGroup.LayoutParams layoutParams = scanLine.getLayoutParams();
            layoutParams.height = height;
            scanLine.requestLayout();

            createTranslateAnimation();
        }
    }

    public void setViewfinderBg(int resId, int margin) {
        Rect frame = ScanCameraManager.getInstance().getFramingRect();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resId);
        // The drawable is scaled to the framing rectangle's size before the viewfinder draws it
        // with the given margin.
        bitmap = BitmapUtils.scale(bitmap, frame.right - frame.left, frame.bottom - frame.top);
        viewfinderView.setFrameBitmap(bitmap, margin);
    }

    @Override
    public void onPause() {
        // Pause and resume only reach the camera-frame decode handler; a picked-image task keeps
        // running until onDestroy or the next pick.
        if (handler != null) {
            handler.pause();
        }
    }

    @Override
    public void onResume() {
        if (handler != null) {
            handler.resume();
        }
    }

    @Override
    public void onDestroy() {
        cancelAsyncTask();
    }

    private class DecodeTask extends AsyncTask<Bitmap, Integer, Result> {

        @Override
        protected Result doInBackground(Bitmap... bitmaps) {
            return decodeQRCode(bitmaps[0]);
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // result is null when nothing was decoded and is passed on as is. A cancelled task
            // never reaches onPostExecute, so an image that has been replaced does not report.
            if (callBackResult(result)) {
                return;
            }
            handleDecode(result, decodeBitmap);
        }
    }
}
