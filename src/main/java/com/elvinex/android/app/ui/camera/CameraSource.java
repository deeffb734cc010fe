package com.elvinex.android.app.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs a device camera for a detector. Frames flow from the camera's preview callback (NV21
 * bytes) to a frame processing thread, which always takes the latest frame (older ones not yet
 * taken are dropped) and hands it to the detector's receiveFrame; the detector's processor and
 * trackers therefore run on that thread, not on the UI thread.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    private static final String TAG = "CameraSource";

    private final Context mContext;
    private final Detector<?> mDetector;

    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int mRequestedWidth = 1024;
    private int mRequestedHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;

    private final Object mCameraLock = new Object();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private int mFrameRotation;
    private FrameProcessor mFrameProcessor;
    private Thread mProcessingThread;

    private CameraSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /**
     * Opens the camera of the requested facing, applies the settings and shows the preview on the
     * holder's surface, which must exist. Frames then go to the detector until release().
     */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera camera = openCamera(info);
            try {
                configure(camera, info);
                camera.setPreviewDisplay(holder);
            } catch (IOException | RuntimeException e) {
                camera.release();
                throw e;
            }

            final FrameProcessor frameProcessor =
                    new FrameProcessor(mPreviewSize.width, mPreviewSize.height);
            mFrameProcessor = frameProcessor;
            mProcessingThread = new Thread(frameProcessor, "CameraSource frames");
            mProcessingThread.start();
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    frameProcessor.setNextFrame(data);
                }
            });
            camera.startPreview();
            mCamera = camera;
        }
    }

    /**
     * Stops the preview, frees the camera, ends the frame processing thread (waiting for the frame
     * in hand), then releases the detector, which belongs to this source; so a released source is
     * not to be started again.
     */
    public void release() {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
            if (mFrameProcessor != null) {
                mFrameProcessor.stop();
                try {
                    mProcessingThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mFrameProcessor = null;
                mProcessingThread = null;
            }
        }
        mDetector.release();
    }

    /**
     * Multiplies the zoom ratio by scale (a pinch factor), taking the supported ratio closest to
     * the result. Does nothing if the camera is not running or has no zoom.
     */
    public void doZoom(float scale) {
        synchronized (mCameraLock) {
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            List<Integer> ratios = parameters.getZoomRatios();
            float target = ratios.get(parameters.getZoom()) * scale;
            int zoom = 0;
            for (int i = 1; i < ratios.size(); i++) {
                if (Math.abs(ratios.get(i) - target) < Math.abs(ratios.get(zoom) - target)) {
                    zoom = i;
                }
            }
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
    }

    /** The preview size in use, in frame pixels; null until started. */
    Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    /** Degrees clockwise that turn a frame upright on the display. */
    int getFrameRotation() {
        return mFrameRotation;
    }

    int getCameraFacing() {
        return mFacing;
    }

    private Camera openCamera(Camera.CameraInfo info) throws IOException {
        try {
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.getCameraInfo(id, info);
                if (info.facing == mFacing) {
                    return Camera.open(id);
                }
            }
            // No camera lists this facing. Camera.open() gives the first back-facing one, if any.
            info.facing = mFacing;
            info.orientation = 0;
            Camera camera = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.open() : null;
            if (camera == null) {
                throw new IOException("No camera facing " + mFacing);
            }
            return camera;
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera facing " + mFacing, e);
        }
    }

    private void configure(Camera camera, Camera.CameraInfo info) {
        WindowManager windowManager =
                (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int displayDegrees = windowManager.getDefaultDisplay().getRotation() * 90;
        int displayOrientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front preview is mirrored, so the display turns it the other way.
            mFrameRotation = (info.orientation + displayDegrees) % 360;
            displayOrientation = (360 - mFrameRotation) % 360;
        } else {
            mFrameRotation = (info.orientation - displayDegrees + 360) % 360;
            displayOrientation = mFrameRotation;
        }

        Camera.Parameters parameters = camera.getParameters();

        // The request is in display orientation; sizes are in the camera's.
        boolean sideways = mFrameRotation % 180 != 0;
        mPreviewSize = closestSize(parameters.getSupportedPreviewSizes(),
                sideways ? mRequestedHeight : mRequestedWidth,
                sideways ? mRequestedWidth : mRequestedHeight);
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

        int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange(), mRequestedFps);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);

        if (mFocusMode != null) {
            if (isSupported(parameters.getSupportedFocusModes(), mFocusMode)) {
                parameters.setFocusMode(mFocusMode);
            } else {
                Log.i(TAG, "Focus mode " + mFocusMode + " is not supported on this device.");
            }
        }
        if (mFlashMode != null) {
            if (isSupported(parameters.getSupportedFlashModes(), mFlashMode)) {
                parameters.setFlashMode(mFlashMode);
            } else {
                Log.i(TAG, "Flash mode " + mFlashMode + " is not supported on this device.");
            }
        }

        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation);
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return best;
    }

    /** Ranges are in frames per second times 1000. */
    private static int[] closestFpsRange(List<int[]> ranges, float fps) {
        if (ranges == null) {
            return null;
        }
        int target = (int) (fps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(target - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    private static boolean isSupported(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }

    public static class Builder {
        private final CameraSource mCameraSource;

        public Builder(Context context, Detector<?> detector) {
            mCameraSource = new CameraSource(context, detector);
        }

        /** Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1). */
        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        /** In display orientation, e.g. the screen size in pixels. */
        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedWidth = width;
            mCameraSource.mRequestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        /** A Camera.Parameters focus mode, or null to leave the camera's own. */
        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        /** A Camera.Parameters flash mode, or null to leave the camera's own. */
        public Builder setFlashMode(String mode) {
            mCameraSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    /**
     * Holds the latest preview frame and passes it to the detector on its own thread.
     */
    private class FrameProcessor implements Runnable {
        private final int mWidth;
        private final int mHeight;
        private final Object mLock = new Object();
        private boolean mActive = true;
        private byte[] mPendingFrame;

        FrameProcessor(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        void setNextFrame(byte[] data) {
            synchronized (mLock) {
                mPendingFrame = data;
                mLock.notifyAll();
            }
        }

        void stop() {
            synchronized (mLock) {
                mActive = false;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (mLock) {
                    while (mActive && mPendingFrame == null) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrame;
                    mPendingFrame = null;
                }

                try {
                    Frame frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(data), mWidth, mHeight, ImageFormat.NV21)
                            .build();
                    mDetector.receiveFrame(frame);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Frame processing failed.", e);
                }
            }
        }
    }
}
