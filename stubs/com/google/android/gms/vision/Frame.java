// Stands in for the Frame of Google Play services' vision API: one camera image handed to a
// Detector.
package com.google.android.gms.vision;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;

public class Frame {
    private final Metadata mMetadata = new Metadata();
    private ByteBuffer mImageData;

    private Frame() {
    }

    public Metadata getMetadata() {
        return mMetadata;
    }

    /**
     * The image bytes as they were set. The first width * height of them are the luminance (Y)
     * plane, which is all the detectors read.
     */
    public ByteBuffer getGrayscaleImageData() {
        return mImageData;
    }

    public static class Metadata {
        private int mWidth;
        private int mHeight;

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        /**
         * format is an ImageFormat whose data starts with the full Y plane: NV16, NV21 (the camera
         * preview's) or YV12.
         */
        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            if (format != ImageFormat.NV16 && format != ImageFormat.NV21
                    && format != ImageFormat.YV12) {
                throw new IllegalArgumentException("Unsupported image format: " + format);
            }
            if (data == null || width <= 0 || height <= 0 || data.capacity() < width * height) {
                throw new IllegalArgumentException(
                        "Image data does not hold a " + width + "x" + height + " image");
            }
            mFrame.mImageData = data;
            mFrame.mMetadata.mWidth = width;
            mFrame.mMetadata.mHeight = height;
            return this;
        }

        public Frame build() {
            if (mFrame.mImageData == null) {
                throw new IllegalStateException("No image data set");
            }
            return mFrame;
        }
    }
}
