// Stand-in for the AMap location SDK (com.amap:location), a device service that can't run here.
// The "device" is the system property amap.location = "lat,lng[,city[,address]]": startLocation
// reports that position to the listener on the main thread, or error 12 when the property is unset
// or malformed. One report per startLocation call.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String POSITION_PROPERTY = "amap.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * One report per call, ignoring interval and once-only; the SDK keeps reporting at the
     * interval until stopped unless once-only is set.
     */
    public void startLocation() {
        final AMapLocation location = readPosition(System.getProperty(POSITION_PROPERTY));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * Only drops the listener here; the SDK also stops locating and releases the client.
     */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation readPosition(String setting) {
        AMapLocation location = new AMapLocation("lbs");
        String[] parts = setting == null ? new String[0] : setting.split(",", 4);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.errorCode = 12;
            location.errorInfo = "no position: set " + POSITION_PROPERTY + "=lat,lng[,city[,address]]";
            return location;
        }
        if (option.needAddress) {
            location.city = parts.length > 2 ? parts[2].trim() : "";
            location.address = parts.length > 3 ? parts[3].trim() : "";
        }
        return location;
    }
}
