// Stands in for the BarcodeDetector of Google Play services' vision API. Decoding is done by
// ZXing, on the luminance plane of each frame.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds every QR code ZXing reads in a frame (the app scans QR codes; ZXing's all-format search
 * takes several times longer per frame). Each code is reported under a key given to its raw value
 * the first time it is seen, so the key stays the same while the same code stays in view (and when
 * it comes back).
 */
public class BarcodeDetector extends Detector<Barcode> {
    private final QRCodeMultiReader mReader = new QRCodeMultiReader();
    private final Map<String, Integer> mIds = new HashMap<String, Integer>();

    private BarcodeDetector() {
    }

    @Override
    public synchronized SparseArray<Barcode> detect(Frame frame) {
        int width = frame.getMetadata().getWidth();
        int height = frame.getMetadata().getHeight();
        PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(
                luminanceBytes(frame.getGrayscaleImageData(), width * height),
                width, height, 0, 0, width, height, false);

        SparseArray<Barcode> barcodes = new SparseArray<Barcode>();
        Result[] results;
        try {
            results = mReader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance)));
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (Result result : results) {
            Integer id = mIds.get(result.getText());
            if (id == null) {
                id = mIds.size();
                mIds.put(result.getText(), id);
            }
            barcodes.put(id, new Barcode(result.getText(), points(result.getResultPoints())));
        }
        return barcodes;
    }

    private static byte[] luminanceBytes(ByteBuffer data, int size) {
        if (data.hasArray() && data.arrayOffset() == 0) {
            return data.array();
        }
        byte[] bytes = new byte[size];
        ByteBuffer source = data.duplicate();
        source.rewind();
        source.get(bytes);
        return bytes;
    }

    private static Point[] points(ResultPoint[] resultPoints) {
        List<Point> points = new ArrayList<Point>();
        if (resultPoints != null) {
            for (ResultPoint resultPoint : resultPoints) {
                if (resultPoint != null) {
                    points.add(new Point(Math.round(resultPoint.getX()),
                            Math.round(resultPoint.getY())));
                }
            }
        }
        return points.toArray(new Point[points.size()]);
    }

    public static class Builder {
        /** The context is not needed: detection runs in this process. */
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
