/*
 * Stand-in for the closed AMap location SDK (com.amap.api.location): asks Android's location
 * service for its last known fix (network, then GPS) and hands it to the listener on the main
 * thread; without one (or without the permission) the listener gets error code 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                AMapLocation location = lastKnown();
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
                if (option.isOnceLocation()) {
                    started = false;
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    /** Stops and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        started = false;
        listener = null;
    }

    private AMapLocation lastKnown() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    Location fix = manager.getLastKnownLocation(provider);
                    if (fix != null) {
                        return new AMapLocation(AMapLocation.LOCATION_SUCCESS, fix.getLatitude(), fix.getLongitude());
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission: reported as error 12 below
        }
        return new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, 0, 0);
    }
}
