// Stands in for the MultiProcessor of Google Play services' vision API: keeps one Tracker per
// detected item, made by a Factory.
package com.google.android.gms.vision;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An item key not seen before gets a tracker from the factory and onNewItem; while the key stays,
 * onUpdate each frame; each frame without it, onMissing. After MAX_MISSING_FRAMES such frames in a
 * row the tracker gets onDone and is dropped, so a later sighting of that key starts a new one.
 */
public class MultiProcessor<T> implements Detector.Processor<T> {
    private static final int MAX_MISSING_FRAMES = 3;

    private final Factory<T> mFactory;
    private final Map<Integer, TrackedItem<T>> mTracked = new HashMap<Integer, TrackedItem<T>>();

    private MultiProcessor(Factory<T> factory) {
        mFactory = factory;
    }

    @Override
    public synchronized void receiveDetections(Detector.Detections<T> detections) {
        SparseArray<T> items = detections.getDetectedItems();
        for (int i = 0; i < items.size(); i++) {
            int id = items.keyAt(i);
            T item = items.valueAt(i);
            TrackedItem<T> tracked = mTracked.get(id);
            if (tracked == null) {
                tracked = new TrackedItem<T>(mFactory.create(item));
                mTracked.put(id, tracked);
                tracked.mTracker.onNewItem(id, item);
            } else {
                tracked.mMissingFrames = 0;
                tracked.mTracker.onUpdate(detections, item);
            }
        }

        Iterator<Map.Entry<Integer, TrackedItem<T>>> it = mTracked.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, TrackedItem<T>> entry = it.next();
            if (items.indexOfKey(entry.getKey()) >= 0) {
                continue;
            }
            TrackedItem<T> tracked = entry.getValue();
            tracked.mMissingFrames++;
            tracked.mTracker.onMissing(detections);
            if (tracked.mMissingFrames >= MAX_MISSING_FRAMES) {
                tracked.mTracker.onDone();
                it.remove();
            }
        }
    }

    /**
     * Ends every tracker (onDone) and forgets them.
     */
    @Override
    public synchronized void release() {
        for (TrackedItem<T> tracked : mTracked.values()) {
            tracked.mTracker.onDone();
        }
        mTracked.clear();
    }

    public interface Factory<T> {
        Tracker<T> create(T item);
    }

    public static class Builder<T> {
        private final Factory<T> mFactory;

        public Builder(Factory<T> factory) {
            mFactory = factory;
        }

        public MultiProcessor<T> build() {
            return new MultiProcessor<T>(mFactory);
        }
    }

    private static class TrackedItem<T> {
        final Tracker<T> mTracker;
        int mMissingFrames;

        TrackedItem(Tracker<T> tracker) {
            mTracker = tracker;
        }
    }
}
