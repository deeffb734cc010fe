package com.elvinex.android.app.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view over the camera preview that draws its graphics, in the order they were added. Graphics
 * may be added and removed from any thread. Once the preview has given it the camera's frame
 * size and rotation, a graphic can map frame pixels to this view's pixels with translateRect.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private final List<T> mGraphics = new ArrayList<T>();
    private int mFrameWidth;
    private int mFrameHeight;
    private int mFrameRotation;
    private boolean mMirrored;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the graphic unless it is already here. */
    public void add(T graphic) {
        synchronized (mLock) {
            if (!mGraphics.contains(graphic)) {
                mGraphics.add(graphic);
            }
        }
        postInvalidate();
    }

    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
        }
        postInvalidate();
    }

    /** The earliest added graphic still here, or null. */
    public T getFirstGraphic() {
        synchronized (mLock) {
            return mGraphics.isEmpty() ? null : mGraphics.get(0);
        }
    }

    /**
     * The camera's frame size, the degrees clockwise that turn a frame upright on the display, and
     * whether the preview is mirrored (front camera).
     */
    void setCameraInfo(int frameWidth, int frameHeight, int frameRotation, boolean mirrored) {
        synchronized (mLock) {
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mFrameRotation = frameRotation;
            mMirrored = mirrored;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            for (T graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }

    private RectF frameToView(RectF rect) {
        synchronized (mLock) {
            if (mFrameWidth == 0 || mFrameHeight == 0) {
                return new RectF(rect);
            }
            float w = mFrameWidth;
            float h = mFrameHeight;
            RectF turned;
            switch (mFrameRotation) {
                case 90:
                    turned = new RectF(h - rect.bottom, rect.left, h - rect.top, rect.right);
                    break;
                case 180:
                    turned = new RectF(w - rect.right, h - rect.bottom, w - rect.left, h - rect.top);
                    break;
                case 270:
                    turned = new RectF(rect.top, w - rect.right, rect.bottom, w - rect.left);
                    break;
                default:
                    turned = new RectF(rect);
                    break;
            }
            boolean sideways = mFrameRotation % 180 != 0;
            float turnedWidth = sideways ? h : w;
            float turnedHeight = sideways ? w : h;
            if (mMirrored) {
                float left = turnedWidth - turned.right;
                turned.right = turnedWidth - turned.left;
                turned.left = left;
            }
            float scaleX = getWidth() / turnedWidth;
            float scaleY = getHeight() / turnedHeight;
            return new RectF(turned.left * scaleX, turned.top * scaleY,
                    turned.right * scaleX, turned.bottom * scaleY);
        }
    }

    /**
     * Something drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Maps a rectangle in camera frame pixels to the overlay's pixels. */
        public RectF translateRect(RectF rect) {
            return mOverlay.frameToView(rect);
        }

        /** Redraws the overlay; may be called from any thread. */
        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }
}
