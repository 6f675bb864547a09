/* Stand-in for AMap location's AMapLocationListener (stubs/): plain stand-in; the callback the app
   implements. */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
