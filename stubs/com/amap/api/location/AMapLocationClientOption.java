/* Stand-in for AMap location's AMapLocationClientOption (stubs/): plain stand-in; the options are
   accepted and have no effect (the stand-in client always answers once). */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setOnceLocationLatest(boolean latest) {
    }

    public void setHttpTimeOut(long timeoutMillis) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setLocationCacheEnable(boolean enabled) {
    }
}
