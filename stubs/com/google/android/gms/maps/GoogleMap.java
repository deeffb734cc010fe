// Stand-in for Google Maps' GoogleMap: keeps markers and the camera; draws nothing.
// getMarkers() is the stand-in's window for the host: a test reads the markers placed on the map
// there, and hands one to the marker click listener itself, as a tap would.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_DEVELOPER_ANIMATION = 2;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 0;
    private float mMinZoom = 0;
    private boolean mBuildingsEnabled;

    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraMoveStartedListener mMoveStartedListener;
    private OnCameraMoveListener mMoveListener;
    private OnCameraIdleListener mIdleListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    public void clear() {
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            mTarget = update.target;
        }
        if (update.zoom != null) {
            // Zoom is raised to the minimum preference but has no upper bound here, unlike Google
            // Maps, which also caps it at the map's maximum zoom.
            mZoom = Math.max(update.zoom, mMinZoom);
        }
        // All three camera listeners run here, synchronously and in this order, before moveCamera
        // returns; in Google Maps, onCameraIdle comes only once the map has settled.
        if (mMoveStartedListener != null) {
            mMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        }
        if (mMoveListener != null) {
            mMoveListener.onCameraMove();
        }
        if (mIdleListener != null) {
            mIdleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public void setMinZoomPreference(float minZoom) {
        mMinZoom = minZoom;
        mZoom = Math.max(mZoom, minZoom);
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        mMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mIdleListener = listener;
    }
}
