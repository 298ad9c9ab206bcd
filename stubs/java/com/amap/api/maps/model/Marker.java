// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a native map renderer that can't run here.
// It draws no tiles but keeps the map's state (camera, markers, listeners) and works as the SDK
// does: drags pan the camera (Web Mercator scale), taps hit markers, camera moves report
// onCameraChange/onCameraChangeFinish, onMapLoaded fires after the first onResume.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private MarkerOptions options;
    private Animation animation;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Nothing is drawn here, so the animation ends at once in its final state.
     */
    public boolean startAnimation() {
        return animation != null;
    }
}
