// Stand-in for the AMap location SDK (com.amap:location), a device service that can't run here.
package com.amap.api.location;

import android.location.Location;

/** A fix (error code 0) or a failure (error code and text), as AMapLocationClient reports it. */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String address;
    String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
