/*
 * Reverse-geocodes one latitude/longitude pair for a customer. A Volley GET goes to
 * Constantss.JSON_URL with "lat,lon" appended, ParseJSON parses the reply into its static location
 * array, and the parts are written into the customer_list row matched by customerId. Each call
 * creates its own request queue and stops it once that single request finishes, whether it
 * succeeds or fails. Nothing is reported back to the caller; failures only reach the log.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Constantss;
import com.crm.tigris.tigcrm_offline.CustomDBHandlerExtended;
import com.crm.tigris.tigcrm_offline.ParseJSON;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;

/**
 * Looks up the address of a customer saved offline without one, and writes it into the local
 * customer_list row of that customer.
 */
public class GeoCode {
    Context context;

    public GeoCode(Context context) {
        this.context = context;
    }

    public void geoCode(String lat, String lon, final String customerId) {
        // The values are appended as given and joined by a comma, so "12.9" and "77.5" end the URL
        // with "12.9,77.5".
        String url = Constantss.JSON_URL + lat + "," + lon;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ParseJSON pj = new ParseJSON(response);
                        pj.parseJSON();
                        // The result is read from the static field after parseJSON, so it holds
                        // whatever the latest parse stored there.
                        String[] value = ParseJSON.location;
                        // With fewer than eight parts nothing is written, since index 7 would be
                        // out of range.
                        if (value.length < 8) {
                            return;
                        }
                        ContentValues values = new ContentValues();
                        // Index 0 goes to locality, index 1 fills both address and localaddress, 3
                        // goes to city, 5 to state and 7 to pin; indices 2, 4 and 6 are not used.
                        values.put("locality", value[0]);
                        values.put("address", value[1]);
                        values.put("localaddress", value[1]);
                        values.put("city", value[3]);
                        values.put("state", value[5]);
                        values.put("pin", value[7]);
                        // All four listener callbacks are empty, so nothing follows the update.
                        CustomDBHandlerExtended db = new CustomDBHandlerExtended(context, "customer_list", new DBHandlerListener() {
                            @Override
                            public void syncProgress(int synccounter) {

                            }

                            @Override
                            public void onSyncComplete() {

                            }

                            @Override
                            public void getTotalCount(int totalcount) {

                            }

                            @Override
                            public void onSyncError() {

                            }
                        });
                        db.updateCustomer(values, customerId);
                        db.close();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("GeoCode", error.toString());
                    }
                });
        final RequestQueue queue = Volley.newRequestQueue(context);
        // The finished listener fires after success and after error alike, so the queue made for
        // this one request is stopped either way.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        queue.add(stringRequest);
    }
}
