// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a native map renderer that can't run here.
// It draws no tiles but keeps the map's state (camera, markers, listeners) and works as the SDK
// does: drags pan the camera (Web Mercator scale), taps hit markers, camera moves report
// onCameraChange/onCameraChangeFinish, onMapLoaded fires after the first onResume.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    long duration;
    int fillMode;
    Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }
}
