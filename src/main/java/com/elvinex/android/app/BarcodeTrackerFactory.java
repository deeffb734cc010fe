package com.elvinex.android.app;

import android.util.Log;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.elvinex.android.app.ui.camera.GraphicOverlay;

/**
 * Factory for creating a tracker and associated graphic to be associated with a new barcode.  The
 * multi-processor uses this factory to create barcode trackers as needed -- one for each barcode.
 */
class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private HomeActivity mCallBackClass;

    BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> barcodeGraphicOverlay, HomeActivity mainClass) {
        mGraphicOverlay = barcodeGraphicOverlay;
        mCallBackClass = mainClass;
    }

    /**
     * The multi-processor calls create once for each newly detected barcode, so the raw value
     * reaches the activity's callback once per new barcode, not on every frame that barcode stays
     * in view.
     */
    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic graphic = new BarcodeGraphic(mGraphicOverlay);
        Log.d("BARCODE", "VALUE: " + barcode.rawValue);
        mCallBackClass.callback(barcode.rawValue);

        return new BarcodeGraphicTracker(mGraphicOverlay, graphic);
    }
}
