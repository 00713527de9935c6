/*
 * Uploads locally queued changes from the needToSync table to the server. execute reads every
 * queued row and starts a GeoCode lookup for customer saves missing a locality or address. It then
 * POSTs the rows to runRemoteInsert and, on success, deletes the rows that were sent. It returns
 * at once, and the upload finishes later through the listener.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.content.Context;
import android.util.Log;

import com.crm.tigris.tigcrm_offline.CustomDBHandlerExtended;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class serverInsertionSync {
    Context context;
    ArrayList<JSONObject> Arrayvalues;
    JSONObject jsonValue = new JSONObject();
    public serverInsertionSync(Context context) {
        this.context = context;
    }
    public  String execute() {

        String values = "";
        // The queue is read once here. The same list is posted and then used for deletion, so rows
        // queued after this point are not touched.
        Arrayvalues = new CustomDBHandler(context,"needToSync").GetUsers();
        for (int i = 0; i < Arrayvalues.size(); i++) {
            try {
                // Each row carries name, time and value, and for customer saves value holds the
                // record as a JSON string.
                if(Arrayvalues.get(i).getString("name").equals("save_customer_v2")) {
                    JSONObject v = new JSONObject(Arrayvalues.get(i).getString("value"));
                    String customerId = v.getString("customerid");
                    String locality = v.getString("locality");
                    String city = v.getString("localaddress");
                    String lat = v.getString("lat");
                    String lon = v.getString("lon");
                    // Only rows with an empty locality or address trigger GeoCode. The row itself
                    // is still posted exactly as read above.
                    if(locality.equals("") || city.equals("")) {
                        GeoCode geoCode = new GeoCode(context);
                        geoCode.geoCode(lat,lon,customerId);
                    }
                }
            } catch (JSONException e) {
                // A missing key skips only this row's geocode check. The row is still sent.
                e.printStackTrace();
            }
        }

        NetworkFunctions networkFunctions = new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject result) {
                // The DB listener's callbacks are all empty, so nothing is reported from here.
                CustomDBHandlerExtended db = new CustomDBHandlerExtended(context,"needToSync",new DBHandlerListener() {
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
                // only the rows that were sent: rows queued since then wait for the next sync
                for (JSONObject sent : Arrayvalues) {
                    // Matching on name, time and value deletes only the sent rows, though any
                    // identical duplicate queued later is removed with them.
                    db.getWritableDatabase().delete("needToSync", "name = ? AND time = ? AND value = ?",
                            new String[]{sent.optString("name"), sent.optString("time"), sent.optString("value")});
                }
            }
            @Override
            public void onDataRecievedError(String err) {
                // On error nothing is deleted, so every row stays queued for the next call.
                Log.d("ERR",err);

            }
        });

        try {
            // Attaches the snapshot under the needToSync key of the POST body.
            jsonValue.put("needToSync",Arrayvalues);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("runRemoteInsert", jsonValue,"POST");

        // Always an empty string, because the upload outcome arrives only through the listener.
        return values;
    }
}
