/* Stand-in for AMap location's AMapLocationClient (stubs/): plain stand-in; no GPS or network.
   startLocation answers once, on the main thread, with the location given by the JVM system
   properties amap.latitude and amap.longitude (decimal degrees) plus amap.province and amap.city
   (optional text); when latitude or longitude is unset it answers error code 12, location not
   available. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    /** The code AMap gives when it cannot locate for lack of permission. */
    private static final int ERROR_NOT_AVAILABLE = 12;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = readLocation();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener target = listener;
                if (started && target != null) {
                    target.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    private static AMapLocation readLocation() {
        String latitude = System.getProperty("amap.latitude");
        String longitude = System.getProperty("amap.longitude");
        if (latitude == null || longitude == null) {
            return new AMapLocation(ERROR_NOT_AVAILABLE,
                    "location not available: amap.latitude/amap.longitude are not set");
        }
        return new AMapLocation(Double.parseDouble(latitude), Double.parseDouble(longitude),
                System.getProperty("amap.province"), System.getProperty("amap.city"));
    }
}
