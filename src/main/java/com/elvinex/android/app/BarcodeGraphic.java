package com.elvinex.android.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;
import com.elvinex.android.app.ui.camera.GraphicOverlay;

/**
 * Draws a box around one detected barcode on the overlay. Its tracker sets and updates the
 * barcode, from the frame processing thread.
 */
class BarcodeGraphic extends GraphicOverlay.Graphic {
    private final Paint mRectPaint;
    private volatile Barcode mBarcode;

    BarcodeGraphic(GraphicOverlay overlay) {
        super(overlay);

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.STROKE);
        mRectPaint.setStrokeWidth(4.0f);
    }

    Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * Shows the latest sighting of the barcode and redraws the overlay.
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }

        // The bounding box is in camera frame pixels; map it onto the overlay.
        RectF rect = translateRect(new RectF(barcode.getBoundingBox()));
        canvas.drawRect(rect, mRectPaint);
    }
}
