// Stands in for the Detector of Google Play services' vision API: finds items in a Frame and hands
// them to its Processor.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private final Object mProcessorLock = new Object();
    private Processor<T> mProcessor;

    /**
     * Returns the items found in the frame, each under a key that stays the same while the same
     * item stays in view.
     */
    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Detects the items in the frame and passes them to the processor, on the calling thread.
     */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.receiveDetections(new Detections<T>(items));
            }
        }
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (mProcessorLock) {
            mProcessor = processor;
        }
    }

    /**
     * Releases the processor; later frames are detected but go nowhere.
     */
    public void release() {
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.release();
                mProcessor = null;
            }
        }
    }

    /**
     * Detection runs in this process, so a detector is always operational.
     */
    public boolean isOperational() {
        return true;
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> mDetectedItems;

        Detections(SparseArray<T> detectedItems) {
            mDetectedItems = detectedItems;
        }

        public SparseArray<T> getDetectedItems() {
            return mDetectedItems;
        }
    }
}
