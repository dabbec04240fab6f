/*
 * Stand-in for the closed AMap location SDK (com.amap.api.location): the listener of the client.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
