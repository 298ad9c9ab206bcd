// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a native map renderer that can't run here.
// It draws no tiles but keeps the map's state (camera, markers, listeners) and works as the SDK
// does: drags pan the camera (Web Mercator scale), taps hit markers, camera moves report
// onCameraChange/onCameraChangeFinish, onMapLoaded fires after the first onResume.
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnCameraChangeListener cameraListener;
    private OnMapLoadedListener loadedListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerListener;
    private float lastX, lastY;
    private boolean dragging;
    boolean loaded;

    AMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        camera = new CameraPosition(target, update.zoom != null ? update.zoom : camera.zoom);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
            cameraListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Jumps to the target at once and reports change and finish together, whereas the SDK animates
     * the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void removeOnMarkerClickListener(OnMarkerClickListener listener) {
        if (markerListener == listener) {
            markerListener = null;
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /**
     * Markers whose position lies inside the map view.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            float[] p = toScreen(marker.getPosition());
            if (p[0] >= 0 && p[0] <= view.getWidth() && p[1] >= 0 && p[1] <= view.getHeight()) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    void onMapLoaded() {
        loaded = true;
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    /**
     * A drag pans the camera; a tap without a drag clicks the top-most marker whose icon (anchored
     * at its bottom centre) holds the point.
     */
    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (dx == 0 && dy == 0) {
                    break;
                }
                lastX = event.getX();
                lastY = event.getY();
                double degrees = degreesPerPixel();
                // Uses a local linear scale taken at the camera's latitude rather than the true
                // Mercator projection, so long drags far from the target drift from where the SDK
                // would land.
                camera = new CameraPosition(new LatLng(camera.target.latitude + dy * degrees * Math.cos(Math.toRadians(camera.target.latitude)),
                        camera.target.longitude - dx * degrees), camera.zoom);
                dragging = true;
                if (cameraListener != null) {
                    cameraListener.onCameraChange(camera);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (cameraListener != null) {
                        cameraListener.onCameraChangeFinish(camera);
                    }
                } else if (markerListener != null) {
                    Marker hit = null;
                    for (Marker marker : markers) {
                        float[] p = toScreen(marker.getPosition());
                        int w = marker.getIcon() == null ? 0 : marker.getIcon().getWidth();
                        int h = marker.getIcon() == null ? 0 : marker.getIcon().getHeight();
                        // Every icon is treated as anchored at its bottom centre, whereas the SDK
                        // hit-tests using the anchor each marker sets.
                        if (Math.abs(event.getX() - p[0]) <= w / 2f && event.getY() <= p[1] && event.getY() >= p[1] - h
                                && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                            hit = marker;
                        }
                    }
                    if (hit != null) {
                        markerListener.onMarkerClick(hit);
                    }
                }
                break;
        }
    }

    private double degreesPerPixel() {
        return 360.0 / (256 * Math.pow(2, camera.zoom));
    }

    private float[] toScreen(LatLng position) {
        double degrees = degreesPerPixel();
        float x = (float) (view.getWidth() / 2.0 + (position.longitude - camera.target.longitude) / degrees);
        float y = (float) (view.getHeight() / 2.0 - (position.latitude - camera.target.latitude)
                / (degrees * Math.cos(Math.toRadians(camera.target.latitude))));
        return new float[]{x, y};
    }
}
