/*
 * Drives the camera path end to end. The preview's fake surface is reported as created so that the
 * camera source opens, and a synthetic NV21 frame holding a QR code is fed through the shadow
 * camera's preview callback. The test then waits for PreloadActivity to be launched. A second code
 * decoded while that launch is pending only reaches the overlay, and a tap launches nothing until
 * the ready-to-scan key is deleted from the SQLite store. A separate test checks that the camera
 * source follows the camera answer, whatever the location answer is.
 */
package com.elvinex.android.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import com.elvinex.android.app.support_methods.SQLiteDataSource;
import com.elvinex.android.app.ui.camera.CameraSourcePreview;
import com.elvinex.android.app.ui.camera.GraphicOverlay;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a QR code in a camera frame opens PreloadActivity with "QR"; one launch until the next resume. */
public class QrScanTest extends AppTestBase {

    /** An NV21 preview frame of the camera's size: white, with the code's black modules. */
    static byte[] frame(Camera camera, String code) throws Exception {
        // The code square takes five sixths of the frame height; for example, a 640x480 preview
        // gives s = 400.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, s = h * 5 / 6;
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, s, s);
        // NV21 holds w*h luma bytes followed by w*h/2 interleaved chroma bytes, hence the factor
        // 3/2.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        // Chroma 128 is neutral, so the frame is grey-scale: white luma with black modules.
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < s; y++) {
            for (int x = 0; x < s; x++) {
                if (qr.get(x, y)) {
                    // Places the code with a top margin of h/12, leaving an equal margin below
                    // because h/12 + 5h/6 + h/12 = h, and centres it horizontally; for 640x480
                    // that is 40 rows down and 120 columns in.
                    nv21[(y + h / 12) * w + x + (w - s) / 2] = 0;
                }
            }
        }
        return nv21;
    }

    static void tap(HomeActivity home) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make one short tap.
        home.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        home.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // Idles through the double-tap timeout so that anything posted to run after that window
        // has run before the caller looks for a launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    @Test
    public void scannedCodeStartsPreloadOnceAndTapPassesFirstCode() throws Exception {
        grantCameraAndLocation();
        HomeActivity home = AppStartTest.launch();
        CameraSourcePreview preview = (CameraSourcePreview) home.findViewById(R.id.cameraPreview);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
        // Iterates over a copy so that a callback registering or removing callbacks while it runs
        // cannot disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // The Camera sits in a private field and is read by reflection to reach its shadow.
        Camera camera = ReflectionHelpers.getField(preview.GetCameraSource(), "mCamera");

        shadowOf(camera).invokePreviewCallback(frame(camera, "https://thy.ng/AB12CD"));
        // The launch does not follow at once from the callback, so the test polls for it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("https://thy.ng/AB12CD", started.getStringExtra("ThyngCode"));
        assertEquals("QR", started.getStringExtra("InteractionType"));
        assertEquals("QR Code", LinkLaunchTest.headline(started));

        GraphicOverlay<BarcodeGraphic> overlay = (GraphicOverlay<BarcodeGraphic>) home.findViewById(R.id.cameraOverlay);
        shadowOf(camera).invokePreviewCallback(frame(camera, "TT42ER"));
        waitFor(() -> overlay.getFirstGraphic() != null
                && "TT42ER".equals(overlay.getFirstGraphic().getBarcode().rawValue));
        // While the first launch is pending, a newly decoded code only updates the overlay and
        // starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(home);
        assertNull(shadowOf(app).getNextStartedActivity());

        // with no launch pending a tap passes the first graphic's code (onResume ends the pending
        // launch, but its camera restart also empties the overlay)
        new SQLiteDataSource(app).deleteKeyValuePairByKey("app_status_readytoscan");
        tap(home);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("TT42ER", started.getStringExtra("ThyngCode"));
        assertEquals("QR", started.getStringExtra("InteractionType"));
    }

    /** The camera source the preview holds once the dashboard has its answer (only one granted) and resumes. */
    private Object cameraAfterAnswer(String granted) {
        // The order matters: answer[i] below lines up with asked[i].
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
        // Denies both permissions so that neither is held when the dashboard is created; the
        // chosen one is granted only afterwards, as if the user had just answered.
        shadowOf(app).denyPermissions(asked);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(app).grantPermissions(granted);
        int[] answer = new int[2];
        for (int i = 0; i < 2; i++) {
            answer[i] = asked[i].equals(granted) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivers the answer with request code 1, one result for each asked permission.
        home.get().onRequestPermissionsResult(1, asked, answer);
        home.pause().resume();
        return ((CameraSourcePreview) home.get().findViewById(R.id.cameraPreview)).GetCameraSource();
    }

    @Test
    public void cameraFollowsItsOwnPermission() {
        assertNotNull(cameraAfterAnswer(Manifest.permission.CAMERA));
        // An alert dialog has also been shown by this point.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // With only location granted, the preview holds no camera source.
        assertNull(cameraAfterAnswer(Manifest.permission.ACCESS_COARSE_LOCATION));
    }
}
