// Stand-in for the AMap location SDK (com.amap:location), a device service that can't run here.
package com.amap.api.location;

/** Receives the fixes of an AMapLocationClient. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
