/* Stand-in for AMap location's AMapLocation (stubs/): plain stand-in; the fix or error that
   AMapLocationClient delivers (see its comment for where the values come from). */
package com.amap.api.location;

/**
 * Unlike AMap's class, which extends android.location.Location, this stub extends nothing, so
 * Location's methods are absent.
 */
public class AMapLocation {

    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    AMapLocation(double latitude, double longitude, String province, String city) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0;
        this.longitude = 0;
        this.province = null;
        this.city = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
