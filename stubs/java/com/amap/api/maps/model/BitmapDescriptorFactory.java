// Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), a native map renderer that can't run here.
// It draws no tiles but keeps the map's state (camera, markers, listeners) and works as the SDK
// does: drags pan the camera (Web Mercator scale), taps hit markers, camera moves report
// onCameraChange/onCameraChangeFinish, onMapLoaded fires after the first onResume.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptorFactory {

    /**
     * Renders the view at its wrapped size into a bitmap, as the SDK does for marker icons.
     */
    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
