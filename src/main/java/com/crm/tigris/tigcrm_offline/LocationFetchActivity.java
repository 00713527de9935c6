/*
 * Shows the current latitude and longitude from a GPSTracker, asking for location permission first
 * on API 23 and later. getlatlong runs on create, again after permission is granted, and from the
 * button when no fix has been read yet; each run creates a new tracker. The button takes the
 * tracker's latest values, which an update may have refreshed since the screen opened. It stores
 * them only when they are not both zero.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fetches the current location for AddCustomerNew2 (extra location="CustomerLocation"): "Use this
 * location" stores it in prefs "User" as _locationfetchlat/_locationfetchlon, which AddCustomerNew2
 * reads in onResume.
 */
public class LocationFetchActivity extends AppCompatActivity {
    TextView locationLatitude, locationLongitude;
    Button button_use_location;
    GPSTracker gps;
    /**
     * A value of 0, 0 means no fix yet; the button treats an exact 0, 0 reading the same way.
     */
    double latitude = 0, longitude = 0;
    int colour;
    Typeface Roboto_Thin, DroidSan;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_fetch);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Location</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();

        locationLatitude = (TextView) findViewById(R.id.locationLatitude);
        locationLongitude = (TextView) findViewById(R.id.locationLongitude);
        locationLatitude.setTypeface(DroidSan);
        locationLongitude.setTypeface(DroidSan);
        button_use_location = (Button) findViewById(R.id.button_use_location);
        button_use_location.setTypeface(DroidSan);
        button_use_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracker is re-read first, because onLocationChanged may have replaced the
                // fix shown when the screen opened.
                if (gps != null && gps.canGetLocation()) {
                    latitude = gps.getLatitude();
                    longitude = gps.getLongitude();
                }
                if (latitude == 0 && longitude == 0) {
                    // If there is still nothing, this retries once, which may ask for permission
                    // again or show the settings dialog. Its result is checked straight after.
                    getlatlong();
                }
                if (latitude == 0 && longitude == 0) {
                    Toast.makeText(getApplicationContext(), "Location not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                // SharedPreferences has no double setter, so both values are narrowed to float
                // here.
                editor.putFloat("_locationfetchlat", (float) latitude);
                editor.putFloat("_locationfetchlon", (float) longitude);
                // commit writes before returning, so the values are stored by the time the
                // previous screen resumes and reads them.
                editor.commit();
                finish();
            }
        });

        getlatlong();
    }

    void getlatlong() {
        // Without permission this only sends the request. onRequestPermissionsResult calls back
        // here once both permissions are granted.
        if (isLocationPermissionGranted()) {
            gps = new GPSTracker(LocationFetchActivity.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                // Shows 0.0 when the providers are on but no last known fix exists yet.
                locationLatitude.setText("Latitude: " + latitude);
                locationLongitude.setText("Longitude: " + longitude);
            } else {
                // No provider is enabled, so this offers the system settings instead of showing
                // coordinates.
                gps.showSettingsAlert();
            }
        }
    }

    public boolean isLocationPermissionGranted() {
        // Below API 23 permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 2 ties this request to the check in onRequestPermissionsResult. The
                // method returns false so the caller waits for that result.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both results must be granted, coarse at [0] and fine at [1]. A denial of either, or a
        // cancelled dialog with an empty array, leaves the screen without a fix.
        if (requestCode == 2 && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            getlatlong();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
