/*
 * Wraps a Baidu LocationClient. The constructor registers an internal listener and sets GPS on,
 * bd09ll coordinates and a 5000 ms scan span. start and stop pass straight to the client. Each
 * non-null fix is logged and then handed to whichever LocationCallback is set at that moment, so a
 * caller sets the callback before calling start. getInstance lazily keeps one shared manager,
 * though the constructor is also public.
 */
package com.baidu;

import android.content.Context;

import com.normelor.base.util.Logger;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationManager {
    private final String TAG = BDLocationManager.class.getSimpleName();

    private static BDLocationManager bdLocationManager;

    public BDLocationManager(Context context) {
        this.locationClient = new LocationClient(context);
        // locationListener is declared below, but field initializers run before the constructor
        // body, so it is already non-null here.
        this.locationClient.registerLocationListener(this.locationListener);

        this.option = new LocationClientOption();
        this.option.setOpenGps(true);
        this.option.setCoorType("bd09ll");
        // 定位间隔，单位毫秒
        int span = 5000;
        this.option.setScanSpan(span);
        this.locationClient.setLocOption(this.option);
    }

    /**
     * Only the first call's context is used. Later calls return the existing manager and ignore
     * the context they pass.
     */
    public static BDLocationManager getInstance(Context context) {
        if (bdLocationManager == null)
            bdLocationManager = new BDLocationManager(context);
        return bdLocationManager;
    }

    private LocationClient locationClient;
    private LocationClientOption option;

    private LocationCallback locationCallback = null;

    public static interface LocationCallback {
        void location(BDLocation location);
    }

    public void start() {
        this.locationClient.start();
    }

    public void stop() {
        this.locationClient.stop();
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                Logger.d(TAG, "Latitude=" + location.getLatitude() + ";Longitude" + location.getLongitude());
                // The field is read on every fix, so setting or clearing the callback takes effect
                // from the next fix. With no callback, a fix is only logged.
                if (locationCallback != null) {
                    locationCallback.location(location);
                }
            }
        }
    };

    public LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }
}
