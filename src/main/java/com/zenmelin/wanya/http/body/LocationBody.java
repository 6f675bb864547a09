/*
 * Turns a location into a request body of latitude, longitude and city strings.
 */
package com.zenmelin.wanya.http.body;

import com.amap.api.location.AMapLocation;
import com.google.gson.annotations.SerializedName;

public class LocationBody {

    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("city")
    public String city;

    public LocationBody(String latitude, String longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    /**
     * Coordinates become decimal strings through String.valueOf, so 31.2 gives "31.2". City joins
     * province and city with one space, and a null part appears as the text null.
     */
    public static LocationBody fromLocation(AMapLocation location) {
        return new LocationBody(String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                location.getProvince() + " " + location.getCity());
    }
}
