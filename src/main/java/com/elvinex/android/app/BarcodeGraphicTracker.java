package com.elvinex.android.app;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.elvinex.android.app.ui.camera.GraphicOverlay;

/**
 * Follows one barcode for the multi-processor: its graphic is on the overlay while the barcode is
 * in view and taken off when it goes missing or is done. A barcode seen again after going missing
 * puts the graphic back.
 */
class BarcodeGraphicTracker extends Tracker<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> mOverlay;
    private final BarcodeGraphic mGraphic;

    BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic) {
        mOverlay = overlay;
        mGraphic = graphic;
    }

    /**
     * The barcode is set before the graphic goes on the overlay, so a graphic found there always
     * has one.
     */
    @Override
    public void onNewItem(int id, Barcode item) {
        mGraphic.updateItem(item);
        mOverlay.add(mGraphic);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        mGraphic.updateItem(item);
        mOverlay.add(mGraphic);
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        mOverlay.remove(mGraphic);
    }

    @Override
    public void onDone() {
        mOverlay.remove(mGraphic);
    }
}
