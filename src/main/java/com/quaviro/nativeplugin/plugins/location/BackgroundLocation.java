/*
 * Requests location updates from both the GPS and network providers with one shared minimum
 * interval, and forwards every fix to a single listener after logging it. The interval, keepAlive
 * and listener are read when startRequestLocation runs, so they need to be set before it.
 * keepAlive also starts LocationTimerService. The isStartRequest flag ties start and stop
 * together: start registers at most once until stop clears the flag, and stop removes both
 * listeners and stops the service.
 */
package com.quaviro.nativeplugin.plugins.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.quaviro.utils.LogPrint;
import com.quaviro.utils.Util;
import com.quaviro.utils.UtilsSdk;

import java.util.Date;

import org.json.JSONObject;

public class BackgroundLocation {
    interface Listener{
        void onLocationChanged(Location location);
    }

    /**
     * Passed as minTime to requestLocationUpdates, which takes milliseconds; it is zero until set.
     */
    protected int timeDuration;
    protected boolean keepAlive;
    protected HandlerThread handlerThread;
    protected Listener listener;
    protected boolean isStartRequest;
    /**
     * Both provider listeners log the fix and then forward it only when a listener is set; status
     * and provider callbacks are ignored.
     */
    protected LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            logOnLocationChanged(location);
            if(listener!=null){
                listener.onLocationChanged(location);
            }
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
    };
    protected LocationListener networkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            logOnLocationChanged(location);
            if(listener!=null){
                listener.onLocationChanged(location);
            }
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
    };

    public void setTimeDuration(int duration){
      this.timeDuration=duration;
    }

    public void setKeepAlive(boolean keepAlive){
      this.keepAlive=keepAlive;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startRequestLocation() {
        // Checked once without the lock as a fast path, then again inside the synchronized block
        // so that concurrent callers register only once.
        if(isStartRequest){
            return;
        }

        synchronized (this){
            if(isStartRequest){
                return;
            }
            try{

                // The service is started before any update request, so it runs even if the
                // requests that follow fail.
                if(keepAlive){
                    Intent intent = new Intent(UtilsSdk.application, LocationTimerService.class);
                    UtilsSdk.application.startService(intent);
                }


                LocationManager locationManager=(LocationManager)UtilsSdk.application.getSystemService(Context.LOCATION_SERVICE);
                // A minimum distance of 0 means movement does not filter updates; only the time
                // interval does.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeDuration,0,gpsLocationListener);
                // Set once the GPS request is registered, so that stop() removes it even when the
                // network request fails. After a failed GPS request a later call tries again.
                isStartRequest =true;
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, timeDuration,0,networkLocationListener);
            }catch (Throwable th){
                // Failures, such as the SecurityException requestLocationUpdates throws without
                // location permission, are printed and swallowed here.
                th.printStackTrace();
            }
        }

    }

    public void stop(){

        // Does nothing unless a start registered the GPS request.
        if(!isStartRequest){return;}


        if (handlerThread != null) {
            handlerThread.getLooper().quit();
        }

        // The service is stopped whether or not keepAlive started it.
        Intent intent = new Intent(UtilsSdk.application, LocationTimerService.class);
        UtilsSdk.application.stopService(intent);

        LocationManager locationManager = (LocationManager) UtilsSdk.application.getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(gpsLocationListener);
        locationManager.removeUpdates(networkLocationListener);

        isStartRequest =false;
    }

    /**
     * Any error while building the log line is caught, so logging can never prevent the listener
     * from being notified afterwards.
     */
    void logOnLocationChanged(Location location){
        try{
            JSONObject jo = new JSONObject();
            jo.put("longitude", location.getLongitude());
            jo.put("latitude", location.getLatitude());
            jo.put("locType", location.getProvider());

            // The fix time is a millisecond timestamp, formatted with the shared Util.sdf1
            // formatter.
            jo.put("time", Util.sdf1.format(new Date(location.getTime())));
            LogPrint.error(String.format("onLocationChanged:%s", jo.toString()));
        }catch (Throwable th){
            th.printStackTrace();
        }
    }
}
