// Stands in for the Barcode of Google Play services' vision API: one code found in a frame.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.graphics.Rect;

public class Barcode {
    /** The decoded text. */
    public String rawValue;

    /** The points the decoder located, in frame pixels (for a QR code, its pattern centres). */
    private final Point[] mPoints;

    Barcode(String rawValue, Point[] points) {
        this.rawValue = rawValue;
        mPoints = points;
    }

    /**
     * The smallest rectangle holding the located points, in frame pixels; empty if there are none.
     */
    public Rect getBoundingBox() {
        if (mPoints.length == 0) {
            return new Rect();
        }
        Rect box = new Rect(mPoints[0].x, mPoints[0].y, mPoints[0].x, mPoints[0].y);
        for (Point point : mPoints) {
            box.union(point.x, point.y);
        }
        return box;
    }
}
