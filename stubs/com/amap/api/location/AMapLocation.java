/*
 * Stand-in for the closed AMap location SDK (com.amap.api.location): a fix, or an error code
 * (0 = a fix; 12 = no location could be had). The address parts are empty: no geocoding here.
 */
package com.amap.api.location;

public class AMapLocation {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private final double latitude;
    private final double longitude;

    AMapLocation(int errorCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCountry() {
        return "";
    }
}
