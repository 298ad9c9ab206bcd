// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a native map renderer that can't run here.
// It draws no tiles but keeps the map's state (camera, markers, listeners) and works as the SDK
// does: drags pan the camera (Web Mercator scale), taps hit markers, camera moves report
// onCameraChange/onCameraChangeFinish, onMapLoaded fires after the first onResume.
package com.amap.api.maps.model;

public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    float zIndex;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
