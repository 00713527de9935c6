/*
 * Wraps LocationManager so a screen can read a latitude and longitude right after construction.
 * The constructor checks which providers are on, takes a last known fix and asks each enabled
 * provider for updates. The first update that arrives overwrites the fix and stops all updates.
 * When the context is an Activity, a lifecycle callback also stops updates once that Activity is
 * destroyed. canGetLocation only says a provider was enabled; latitude and longitude stay 0 until
 * some fix has been stored.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

/**
 * Reads the device position from the LocationManager when it is created: the last known fix of
 * the network and GPS providers, and asks each enabled provider for a fresh one, which replaces
 * it when it comes.
 */
public class GPSTracker implements LocationListener {

    /**
     * Updates come at most once a minute (1000 × 60 = 60,000 ms) and only after at least 10 metres
     * of movement.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    protected LocationManager locationManager;
    boolean canGetLocation = false;
    /**
     * location is null until a fix is stored, and latitude and longitude stay 0 until then.
     */
    Location location;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, canGetLocation stays false and nothing is registered, which
        // lets the caller offer the settings dialog.
        if (!isGPSEnabled && !isNetworkEnabled) {
            return;
        }
        canGetLocation = true;
        // The cleanup hook is registered before any request, so updates asked for below are
        // removed if the screen closes before a fix arrives.
        removeUpdatesOnDestroy();
        try {
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // The network fix is taken first. A null last known location leaves the fields as
                // they were.
                setLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (isGPSEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                // The GPS last known fix is used only when the network gave none, while the GPS
                // update request is made either way.
                if (location == null) {
                    setLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }
            }
        } catch (SecurityException e) {
            // Without location permission the request throws. canGetLocation is already true, so
            // callers read 0, 0 unless a fix was stored before the throw.
            Log.e("GPSTracker", "No location permission: " + e.getMessage());
        }
    }

    private void removeUpdatesOnDestroy() {
        // A non-Activity context gets no lifecycle hook, and its updates stop only through
        // onLocationChanged.
        if (!(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            public void onActivityDestroyed(Activity a) {
                // Callbacks fire for every Activity of the app, so only the one that created this
                // tracker triggers cleanup, and the hook unregisters itself afterwards.
                if (a == activity) {
                    locationManager.removeUpdates(GPSTracker.this);
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Null fixes are ignored, so a missing last known location never wipes an earlier one.
     */
    private void setLocation(Location newLocation) {
        if (newLocation != null) {
            location = newLocation;
            latitude = newLocation.getLatitude();
            longitude = newLocation.getLongitude();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Tells the user that location is off and offers the system location settings.
     */
    public void showSettingsAlert() {
        // The builder uses mContext, so the tracker needs an Activity context for the dialog to
        // show.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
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
        // Updates from both providers arrive here. Whichever comes first is kept, and
        // removeUpdates below cancels the other.
        setLocation(newLocation);
        // one fresh fix is enough for the screen that asked
        locationManager.removeUpdates(this);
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
