/*
 * Looks up the device location once, when constructed. It checks which of the GPS and network
 * providers are on and takes the GPS provider's cached fix, or else the network one. If neither
 * has a fix, it asks one provider for a single update delivered on the main thread. The fix lives
 * in instance fields that the getters read, and both that update and setOnLocation hand a known
 * fix to the registered callback. Providers are checked only in the constructor, so a tracker
 * built while location was off stays unable to locate until a new one is made.
 */
package com.teltara.source.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.teltara.source.Interface.LocationCallbackFramWork;

/*--------------------------------------------------------------------------------------
 * Location helper: reads the last known fix of the GPS or network provider and,
 * when a provider is on but has no fix yet, asks it for one single update.
 *--------------------------------------------------------------------------------------*/

public class GPSTracker implements LocationListener {

    private static final String TAG = "GPSTracker";

    /**
     * Used to build the settings dialog and start the settings screen; the location service itself
     * is taken from its application context.
     */
    private final Context mContext;
    protected LocationManager locationManager;
    private LocationCallbackFramWork onLocation;

    /**
     * These three flags are written only by getLocation, so they describe the provider state at
     * construction time.
     */
    private boolean isGPSEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean canGetLocation = false;

    /**
     * Null until a cached fix is found or the single update arrives; latitude and longitude stay
     * 0.0 while it is null.
     */
    private Location location;
    private double latitude;
    private double longitude;

    /**
     * The lookup runs synchronously here, so location permission must already be granted, or
     * canGetLocation ends up false.
     */
    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Without a manager all flags stay false and no update is requested.
            if (locationManager == null) {
                return;
            }
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is requested and the tracker never gets a fix.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no provider is enabled
                canGetLocation = false;
                return;
            }
            canGetLocation = true;

            // prefer the GPS fix, fall back to the network one
            if (isGPSEnabled) {
                updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
            // The network fix is read only when GPS is off or had no cached fix; for example, GPS
            // on with no cache and network on with a cached fix gives the network fix and no
            // request.
            if (location == null && isNetworkEnabled) {
                updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (location == null) {
                // no fix yet: ask for one
                String provider = isGPSEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                // Delivered once to onLocationChanged on the main looper, so the callback runs on
                // the UI thread.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // location permission not granted
            Log.e(TAG, "Location permission missing: " + e.getMessage());
            // canGetLocation was already set true before the throwing call, so it must be reset
            // here or callers would think a fix could come.
            canGetLocation = false;
        } catch (Exception e) {
            // Any other failure is only printed; canGetLocation may stay true with no fix and no
            // pending request.
            e.printStackTrace();
        }
    }

    /**
     * A null fix is ignored, so an earlier fix and its coordinates survive.
     */
    private void updateLocation(Location newLocation) {
        if (newLocation != null) {
            location = newLocation;
            latitude = newLocation.getLatitude();
            longitude = newLocation.getLongitude();
        }
    }

    /**
     * Sets the callback that gets the fix; it is called at once when a fix is known.
     */
    public void setOnLocation(LocationCallbackFramWork onLocation) {
        // A fix that arrived before the callback was set is passed on here at once; otherwise the
        // callback waits for onLocationChanged.
        this.onLocation = onLocation;
        if (onLocation != null && location != null) {
            onLocation.Location(location);
        }
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Returns 0.0 while no fix is known; with a fix, it is read fresh from that fix.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        return longitude;
    }

    /**
     * Shows a dialog offering the location settings.
     */
    public void showSettingsAlert() {
        // The dialog needs a context that can show windows, such as an Activity.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        updateLocation(newLocation);
        // The fields are updated first, so the getters already agree with the fix the callback
        // receives.
        if (onLocation != null && newLocation != null) {
            onLocation.Location(newLocation);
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
}
