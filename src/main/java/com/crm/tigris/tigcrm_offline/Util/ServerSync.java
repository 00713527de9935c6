/*
 * Pulls incremental changes from the server into local tables. syncCustomer and syncDBDriven each
 * read the user id, org id and last-sync time from the User preferences and send a GET to
 * syncvalues with a sync type. On success they insert the first array of the Response into a local
 * table and store the server time from the second array as the next starting point. doInBackground
 * only queues both requests, and their replies arrive independently in either order.
 */
package com.crm.tigris.tigcrm_offline.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnSyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerSync extends AsyncTask<String,String,String> {
    JSONArray arry = new JSONArray();
    Context context;
    OnSyncListener onSyncListener;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    public ServerSync(Context context, OnSyncListener onSyncListener) {
        this.context = context;
        this.onSyncListener = onSyncListener;
        prefs = context.getSharedPreferences(
                "User", Context.MODE_PRIVATE);
    }

    /**
     * Only this sync reports to onSyncListener. It calls onSyncComplete after the rows and time
     * are saved, and onSyncError on a network error or a reply that does not match the expected
     * shape.
     */
    public void syncCustomer(){
        NetworkFunctions networkFunctions = new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject result) {
                try {
                    editor = prefs.edit();
                    JSONArray values_got = new JSONArray();
                    values_got = result.getJSONArray("Response");
                    // Response is read as [rows, [{_currtime}]]: index 0 holds the changed
                    // customers and index 1 a single object with the server time.
                    JSONArray customers = values_got.getJSONArray(0);
                    CustomDBHandler db = new CustomDBHandler(context,"customer_list");
                    db.insert(customers);
                    JSONArray date = values_got.getJSONArray(1);


                    // Stored only after the insert, so a failure before this point keeps the old
                    // time and the next run requests the same window again.
                    String lastSyncDate = date.getJSONObject(0).get("_currtime").toString();
                    editor.putString("CUSTOMERSYNCDATE", lastSyncDate);
                    editor.commit();
                    if(onSyncListener!=null)
                    {
                        onSyncListener.onSyncComplete();
                    }
                } catch (JSONException e) {
                    if(onSyncListener!=null)
                    {
                        onSyncListener.onSyncError();
                    }
                    e.printStackTrace();
                }
            }
            @Override
            public void onDataRecievedError(String err) {
                if(onSyncListener!=null)
                {
                    onSyncListener.onSyncError();
                }
            }
        });

        JSONObject obj = new JSONObject();

        try {
            String userid = prefs.getString("userid", null);
            String orgid = prefs.getString("orgid", null);
            String UPDATEDDATE = prefs.getString("CUSTOMERSYNCDATE", null);
            String updatedate;
            // With no stored time, the fixed default timestamp is sent as the lower bound.
            if (UPDATEDDATE == null) {
                updatedate = "2016-08-21 23:29:30.000000";
            } else {
                updatedate = UPDATEDDATE;
                // Rewrites the stored server time into space-separated form: every T becomes a
                // space and every Z a 0. Example: yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd
                // HH:mm:ss.SSS0.
                updatedate = updatedate.replace('T', ' ');
                updatedate = updatedate.replace('Z', '0');
            }

            obj.put("userid", userid);
            obj.put("orgid", orgid);
            obj.put("updateddate", updatedate);
            obj.put("synctype","CUSTOMER");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent as query parameters because the method is GET. The reply is handled later by the
        // listener above.
        networkFunctions.getJsonobjectfromURL("syncvalues", obj,"GET");
    }
    public void syncCustomerDetails(){

    }

    /**
     * Same flow as syncCustomer, but against the dbdriven table and the DBDRIVENSYNCDATE key.
     * Success and errors are never passed to onSyncListener, and a network error is ignored.
     */
    public void syncDBDriven(){
        NetworkFunctions networkFunctions = new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject result) {
                JSONArray values_got = new JSONArray();
                try {
                    values_got = result.getJSONArray("Response");
                    JSONArray customers = values_got.getJSONArray(0);
                    CustomDBHandler db = new CustomDBHandler(context,"dbdriven");
                    db.insert(customers);
                    JSONArray date = values_got.getJSONArray(1);
                    // A missing date array or _currtime key throws before the time is saved. The
                    // rows inserted above stay in the table, and the next run reuses the old time.
                    String lastSyncDate = date.getJSONObject(0).get("_currtime").toString();
                    editor = prefs.edit();
                    editor.putString("DBDRIVENSYNCDATE", lastSyncDate);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onDataRecievedError(String err) {

            }
        });

        JSONObject obj = new JSONObject();

        try {
            String userid = prefs.getString("userid", null);
            String orgid = prefs.getString("orgid", null);
            String UPDATEDDATE = prefs.getString("DBDRIVENSYNCDATE", null);
            String updatedate;
            if (UPDATEDDATE == null) {
                updatedate = "2016-08-21 23:29:30.000000";
            } else {
                updatedate = UPDATEDDATE;
                updatedate = updatedate.replace('T', ' ');
                updatedate = updatedate.replace('Z', '0');
            }

            obj.put("userid", userid);
            obj.put("orgid", orgid);
            obj.put("updateddate", updatedate);
            obj.put("synctype","syncDBDriven");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        networkFunctions.getJsonobjectfromURL("syncvalues", obj,"GET");
    }
    /**
     * Runs on the AsyncTask worker thread but only queues the two requests and returns before
     * either reply arrives. Completion is signalled only through onSyncListener from the customer
     * sync.
     */
    @Override
    protected String doInBackground(String... para) {
        syncCustomer();
        syncDBDriven();
        return null;
    }
}
