package com.crm.tigris.tigcrm_offline.Util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into a postal address text through the platform Geocoder.
 */
public class gpsTrackerClass {

    /**
     * The address lines of the first Geocoder match, one per line; empty when there is none.
     */
    public static String getCompleteAddressString(Context context, double latitude, double longitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            } else {
                Log.w("Current location address", "No Address returned!");
            }
        } catch (Exception e) {
            Log.w("Current location address", "Cannot get Address!", e);
        }
        return strAdd;
    }
}
