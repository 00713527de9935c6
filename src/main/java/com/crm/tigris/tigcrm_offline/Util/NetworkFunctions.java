/*
 * Sends one JSON request to the server base URL through Volley and reports the result to the
 * listener given at construction. isOnline is a standalone connectivity check.
 * getJsonobjectfromURL makes a fresh request queue per call. For GET it turns the JSON object into
 * a query string, otherwise it sends the object as the body, and it stops the queue once the
 * request finishes.
 */
package com.crm.tigris.tigcrm_offline.Util;

import com.crm.tigris.tigcrm_offline.URLs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFunctions {
    Context context;
    OnNetworkFunctionResponseListener networkListener;
    public NetworkFunctions(Context context , OnNetworkFunctionResponseListener networkListener) {
        this.context = context;
        this.networkListener = networkListener;
    }

    /**
     * Returns false when there is no active network, and true when one is connected or still
     * connecting.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * url1 is appended to URLs.httpserverip with no separator added. Volley delivers replies on
     * the main thread, and a null listener silently drops them.
     */
    public void getJsonobjectfromURL(String url1, JSONObject ObjectToUrl,String method) {
        final RequestQueue queue = Volley.newRequestQueue(context);
        String url = URLs.httpserverip + url1;
        JSONObject objectTopass = ObjectToUrl;

        if(method == "GET")
        {
            // For GET the parameters move into the query string and the body is cleared.
            url = url + converttoString(objectTopass);
            objectTopass = null;

            // Encodes spaces left in the base or in url1. Parameter values were already encoded by
            // converttoString.
            url = url.replace(" ","%20");
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method == "GET" ? Request.Method.GET : Request.Method.POST, url, objectTopass, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if(networkListener!=null)
                {
                    networkListener.onDataRecievedSuccess(response);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                if(networkListener!=null)
                {
                    networkListener.onDataRecievedError(error.toString());
                }

            }
        });
        // Each call owns its queue, so stopping it after the single request completes releases
        // that queue's threads.
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        queue.add(jsObjRequest);
    }


    /**
     * Builds ?key=value&... with each value URI-encoded, keeping a trailing &. An empty object
     * yields just "?", and a key whose lookup throws is skipped. Example: {userid: 7} gives
     * ?userid=7&.
     */
    private String converttoString(JSONObject objectTopass) {

        Iterator<String> iter = objectTopass.keys();
        String temp = "";
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                Object tmp = Uri.encode(objectTopass.get(key).toString());
                temp = temp + key + "=" + tmp + "&";
            } catch (JSONException e) {
                // Something went wrong!
            }
        }
        temp = "?"+temp;
        return temp;
    }
}
