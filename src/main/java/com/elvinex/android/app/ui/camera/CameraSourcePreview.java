/*
 * Keeps a camera source and a start request until its own surface exists. start and surfaceCreated
 * both go through startIfReady, so the camera starts on whichever comes last. mStartRequested and
 * mSurfaceAvailable are the shared state behind that check. After a start, the overlay learns the
 * preview size, the frame rotation and whether the picture is mirrored. Measuring and layout
 * stretch every child over the whole view.
 */
package com.elvinex.android.app.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows a camera source's picture on its own SurfaceView (its first child), with the children
 * declared in the layout, such as the GraphicOverlay, laid over it. Every child fills the view.
 */
@SuppressWarnings("deprecation")
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView mSurfaceView;
    private boolean mSurfaceAvailable;
    private boolean mStartRequested;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The flag is set before startIfReady so that a start requested earlier can now go
                // ahead.
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // A surface callback cannot throw IOException, so a failed start is only
                    // logged; its request is already cleared and will not be retried.
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here, so a later start waits for the next
                // surfaceCreated.
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    /**
     * Starts the source on this view's surface: at once if the surface exists, otherwise as soon
     * as it is created. A different source held before is released.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        // Passing the source already held again does not release it.
        if (mCameraSource != null && mCameraSource != cameraSource) {
            mCameraSource.release();
        }
        mCameraSource = cameraSource;
        mOverlay = overlay;
        // A null source clears any pending request, so startIfReady does nothing.
        mStartRequested = cameraSource != null;
        startIfReady();
    }

    public CameraSource GetCameraSource() {
        return mCameraSource;
    }

    /**
     * Replaces the held source without releasing the old one or starting the new one.
     */
    public void SetCameraSource(CameraSource cameraSource) {
        mCameraSource = cameraSource;
    }

    /**
     * Releases the source and forgets it, so GetCameraSource() returns null until one is set.
     */
    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
        // Clearing the request stops a later surfaceCreated from starting anything.
        mStartRequested = false;
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            // Cleared before the start, so each request starts the source at most once, even if
            // start throws.
            mStartRequested = false;
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                // The preview size exists only after start; mirroring is set for a front-facing
                // camera.
                mOverlay.setCameraInfo(mCameraSource.getPreviewSize().width,
                        mCameraSource.getPreviewSize().height,
                        mCameraSource.getFrameRotation(),
                        mCameraSource.getCameraFacing()
                                == Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child gets this view's measured size with EXACTLY, so none can be smaller.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child positions are relative to this view, so 0,0 to right - left by bottom - top
            // covers it fully.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
