package com.galmeto.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.quararen.ut.MainThreadHelper;

import java.util.List;
import java.util.Locale;

/**
 * The device's position while it is wanted: the last known fix of the network or GPS provider, kept up
 * to date until setStop; 0 for both coordinates when there is none (or no permission). getCity looks the
 * city of the fix up off the main thread and answers on it.
 */
public class GpsTracker implements LocationListener {
    public double latitude;
    public double longitude;
    private final Context context;
    private LocationManager locationManager;

    public GpsTracker(Context context) {
        this.context = context.getApplicationContext();
        start();
    }

    @SuppressLint("MissingPermission")
    private void start() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 60_000, 100, this);
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
            }
        } catch (SecurityException e) {
            // no location permission: the coordinates stay 0
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Stops following the position.
     */
    public void setStop() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * The city of the current fix ("" when there is no fix or it cannot be looked up).
     */
    public void getCity(final getCityLinster linster) {
        final double lat = latitude;
        final double lng = longitude;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String city = "";
                if (lat != 0 || lng != 0) {
                    try {
                        List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lng, 1);
                        if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                            city = addresses.get(0).getLocality();
                        }
                    } catch (Exception e) {
                        // no geocoder service: no city
                    }
                }
                final String found = city;
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        linster.returnCity(found);
                    }
                });
            }
        }, "GpsTracker-city").start();
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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

    public interface getCityLinster {
        void returnCity(String city);
    }
}
