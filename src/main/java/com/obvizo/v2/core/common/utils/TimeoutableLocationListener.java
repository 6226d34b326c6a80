package com.obvizo.v2.core.common.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Location updates with a time limit: each fix is passed on, and the first usable one (more precise
 * than 5 km) ends the wait. Without one, onLocationFailed is called when the time is up. Either way
 * the updates are removed.
 */
public class TimeoutableLocationListener implements LocationListener {

    /**
     * getAccuracy is a radius in metres, so a fix whose radius is under 5 km is usable.
     */
    private static final float USABLE_ACCURACY_METRES = 5000f;

    public interface GeolocationListener {
        void onLocationFailed(String msg);

        void onLocationChanged(Location location);
    }

    private final LocationManager mLocationManager;
    private final GeolocationListener mListener;
    /**
     * Main looper, so the timeout runs on the main thread whatever thread builds this.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            // No usable fix came in time: the updates stop before the failure is reported.
            mLocationManager.removeUpdates(TimeoutableLocationListener.this);
            mListener.onLocationFailed("no usable location fix in time");
        }
    };

    public TimeoutableLocationListener(LocationManager locationManager, long timeoutMs, GeolocationListener listener) {
        mLocationManager = locationManager;
        mListener = listener;
        // The timer starts here, not when updates are requested, so construct this just before
        // requesting them.
        mHandler.postDelayed(mTimeout, timeoutMs);
    }

    @Override
    public void onLocationChanged(Location location) {
        // An imprecise fix, or one without accuracy (0), is passed on but leaves the timeout running.
        if (location.getAccuracy() != 0 && location.getAccuracy() < USABLE_ACCURACY_METRES) {
            // Removed first, so a usable fix is never followed by a failure report.
            mHandler.removeCallbacks(mTimeout);
            mLocationManager.removeUpdates(this);
        }
        // Every fix is passed on, including the usable one that ends the wait.
        mListener.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
