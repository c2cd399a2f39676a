/*
 * Robolectric tests drive the QR scanner from start to finish by building a scanner activity with
 * camera permission granted. They then feed it either a generated QR picture through the
 * picture-pick flow or a synthetic frame through the shadow camera's preview callback. Each test
 * then checks which result page opens, what the caller's callback receives, what lands on the
 * clipboard and whether the scanner finishes. Decoding completes asynchronously, so every test
 * polls a condition with await before asserting. Permission refusal is simulated by calling the
 * request fragment's result callback directly.
 */
package com.baidu.crm.scan;

import static com.baidu.crm.okhttp.NetTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.baidu.ailegal.QrScanHelper;
import com.baidu.ailegal.ScanCameraManager;
import com.baidu.ailegal.pages.main.MainActivity;
import com.baidu.ailegal.utils.zxing.overlay.normal.activity.ScanTextActivity;
import com.baidu.ailegal.utils.zxing.overlay.normal.activity.ScanWebActivity;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.scan.activity.CaptureActivity;
import com.baidu.crm.scan.activity.ScanPicturePickActivity;
import com.baidu.crm.utils.permission.PermissionRequester;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode gives the generated bitmaps real pixels and a real PNG encoding, which the
 * scanner has to decode from the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * Writes a 300×300 PNG temp file that is all white, with the text's QR code drawn on it when
     * text is non-null; a null text gives the blank picture used by the no-code test.
     */
    private static File picture(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            // The UTF-8 hint makes non-ASCII text such as the Chinese sample encode as UTF-8, so
            // it decodes back to the same string.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                    java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    // The matrix is requested at the bitmap's own 300×300 size, so each matrix
                    // cell maps straight onto one pixel.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the code survives
            // unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks the picture on the scanner as a user would and waits until the scanner answers.
     */
    private static void pick(CaptureActivity capture, File file) {
        capture.findViewById(R.id.pickImage).performClick();
        // The click must have started the picker for a result; receiveResult then hands back the
        // file's URI as though the user had chosen it.
        ShadowActivity.IntentForResult picker = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(ScanPicturePickActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(capture).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static CaptureActivity scanner(Intent intent) {
        // Granting the camera before setup keeps the scanner from leaving a pending permission
        // request, unlike the refusal test, which builds without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Runs work that startup posted to the main thread so the scanner is ready before a test
        // touches it.
        shadowOf(Looper.getMainLooper()).idle();
        return capture;
    }

    // Q1: a picked picture of a URL code opens the scan web page, and the scanner closes.
    @Test
    public void urlCodeOpensTheWebResult() throws Exception {
        CaptureActivity capture = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        pick(capture, picture("https://example.test/scanned"));
        // The scanner only starts the next page after decoding, so the test waits for it to finish
        // before reading the started activity.
        await(capture::isFinishing);
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanWebActivity.class.getName(), web.getComponent().getClassName());
        ScanWebActivity page = Robolectric.buildActivity(ScanWebActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.copy_tv).performClick();
        assertEquals("https://example.test/scanned", clipboard());
    }

    // Q1: plain text opens the text page; copy puts it on the clipboard.
    @Test
    public void textCodeOpensTheTextResult() throws Exception {
        CaptureActivity capture = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // Non-ASCII text checks that the text page and the clipboard keep the decoded string
        // intact.
        pick(capture, picture("合同编号 42"));
        await(capture::isFinishing);
        Intent text = shadowOf(capture).getNextStartedActivity();
        assertEquals(ScanTextActivity.class.getName(), text.getComponent().getClassName());
        ScanTextActivity page = Robolectric.buildActivity(ScanTextActivity.class, text).setup().get();
        assertEquals("合同编号 42", ((TextView) page.findViewById(R.id.scan_text_tv)).getText().toString());
        page.findViewById(R.id.copy_tv).performClick();
        assertEquals("合同编号 42", clipboard());
    }

    // Q1: with a result asked for, the caller's callback gets the text.
    @Test
    public void callerGetsTheResult() throws Exception {
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String[] result = new String[1];
        // With a callback, the helper starts the scanner from the caller, and that intent is what
        // the scanner is built with.
        QrScanHelper.scan(caller, text -> result[0] = text);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        CaptureActivity capture = scanner(intent);
        pick(capture, picture("domain.example.test"));
        // Waiting on the callback rather than on finishing, because the result is what this case
        // is about.
        await(() -> result[0] != null);
        assertEquals("domain.example.test", result[0]);
        assertTrue(capture.isFinishing());
        // Drains every activity the scanner started; only the picker may appear, so no result page
        // opens when a caller asked for the text.
        for (Intent other = shadowOf(capture).getNextStartedActivity(); other != null; other = shadowOf(capture).getNextStartedActivity()) {
            assertEquals(ScanPicturePickActivity.class.getName(), other.getComponent().getClassName());
        }
    }

    // Q1: a picture with no code says so and the scanner stays open.
    @Test
    public void noCodeKeepsScanning() throws Exception {
        CaptureActivity capture = scanner(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        // A null text gives an all-white picture with no code in it.
        pick(capture, picture(null));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
    }

    /**
     * A camera frame (its Y plane) of the preview's size, showing the text's code or nothing.
     */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        // Sized as a YUV 4:2:0 frame: width×height luma bytes plus half as many again, e.g.
        // 640×480 gives 307200 + 153600 = 460800; 255 makes the luma white.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(data, (byte) 255);
        if (text != null) {
            // The code is square, sized to the shorter side and drawn at the top-left corner of
            // the frame.
            int side = Math.min(size.width, size.height);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int x = 0; x < side; x++) {
                for (int y = 0; y < side; y++) {
                    // The Y plane is row-major, so pixel (x, y) is at y×width + x; dark modules
                    // get luma 0.
                    data[y * size.width + x] = matrix.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return data;
    }

    // Q1: on the first open the live camera decodes: a frame with no code asks for the next, whose
    // code goes back to the caller.
    @Test
    public void liveCameraDecodesOnFirstOpen() throws Exception {
        MainActivity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String[] result = new String[1];
        QrScanHelper.scan(caller, text -> result[0] = text);
        CaptureActivity capture = scanner(shadowOf(caller).getNextStartedActivity());
        // Calling surfaceCreated directly opens the camera through the manager, as a real preview
        // surface would.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.cameraSurface)).getHolder());
        // The manager's camera field is read by reflection to reach the shadow camera and its
        // preview callback.
        java.lang.reflect.Field field = ScanCameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(ScanCameraManager.getInstance());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame with no code comes first, so the scanner has to fail once and ask for another
        // frame.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        byte[] code = frame(size, "live.example.test");
        await(() -> {
            // Re-sending the code frame on each poll delivers it whenever the scanner next accepts
            // a frame, without the test knowing when that is.
            shadowOf(camera).invokePreviewCallback(code);
            return result[0] != null;
        });
        assertEquals("live.example.test", result[0]);
        assertTrue(capture.isFinishing());
    }

    // Q1: a refused or interrupted camera request shows the guide (refused) and closes the scanner;
    // a refused storage request closes the picture picker.
    @Test
    public void refusedCameraClosesTheScanner() {
        // Two cases: an explicit CAMERA denial, and empty arrays standing for an interrupted
        // request.
        String[][] permissions = {{Manifest.permission.CAMERA}, {}};
        int[][] results = {{PackageManager.PERMISSION_DENIED}, {}};
        for (int i = 0; i < permissions.length; i++) {
            // No camera grant here, so the permission request fragment is present to receive the
            // simulated answer.
            CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
            PermissionRequester.RequestFragment fragment = (PermissionRequester.RequestFragment)
                    capture.getSupportFragmentManager().findFragmentByTag(PermissionRequester.TAG);
            // Calling the fragment's callback directly stands in for the system's reply to the
            // request.
            fragment.onRequestPermissionsResult(1, permissions[i], results[i]);
            assertTrue(capture.isFinishing());
            // The latest dialog shown during the test is taken as the guide and must carry the
            // camera-permission title.
            AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("开启相机权限", shadowOf(guide).getTitle().toString());
        }

        // The picture picker closes when storage is refused.
        ScanPicturePickActivity picker = Robolectric.buildActivity(ScanPicturePickActivity.class).setup().get();
        ((PermissionRequester.RequestFragment) picker.getSupportFragmentManager().findFragmentByTag(PermissionRequester.TAG))
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Storage refusal must finish the picker just as camera refusal finishes the scanner.
        assertTrue(picker.isFinishing());
    }

    /**
     * Returns the text of the first item on the primary clip; the not-null check makes an empty
     * clipboard fail as an assertion.
     */
    private static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(manager.getPrimaryClip());
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
