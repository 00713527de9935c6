/*
 * Walks every page of the customer list from page 0, one request at a time, collecting rows whose
 * outstanding_amount parses to a non-zero number into arrylist. Each response either requests the
 * next page or, on the last one, dismisses the single progress dialog and shows the collected rows
 * through OutstandingAdapter. Tapping a row stores its customerid in prefs and opens
 * CustomerDetails. When the screen was opened with from="FCM", leaving it also starts the
 * navigation screen in a fresh task.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The organisation's customers with an outstanding amount: every page of /listCustomer, keeping
 * the rows whose outstanding_amount is not zero.
 */
public class OutstandingListAll extends AppCompatActivity {
    /**
     * Holds the rows of all pages together. It is filled only by the response listener and read by
     * position by the adapter and the click handler.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    String orgid, userid, from = "";
    /**
     * The page to request next. Pages are numbered from 0 and requested strictly one after
     * another.
     */
    int currentpage = 0;
    int colour;
    Typeface DroidSan, Roboto_light, Roboto_Thin;
    ListView listView;
    ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outstanding_list_all);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Outstanding</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // from stays "" without extras. getString gives null for a missing key, which the
                // "FCM".equals check in onBackPressed accepts.
                from = extras.getString("from");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The customer id goes into prefs "User" as customer_id, while only phone and
                    // from travel in the intent. A row missing one of these keys throws, and
                    // nothing opens.
                    editor.putString("customer_id", arrylist.get(position).getString("customerid"));
                    editor.commit();
                    Intent intent = new Intent(getApplication(), CustomerDetails.class);
                    intent.putExtra("phone", arrylist.get(position).getString("contactnumber"));
                    intent.putExtra("from", "customer_list");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // One dialog covers all pages. It is shown once here and dismissed only after the last
        // page or an error.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        outstandingList();
    }

    private void outstandingList() {
        // The page number is the only part of this URL that changes between the chained requests.
        String url = URLs.httpserverip + "listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" +
                orgid + "&page=" + currentpage + "&listuserid=";
        Log.d("url", url);
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Defaults to true so that a JSON error or a status code other than 6030 ends the
                // chain and shows what was collected so far.
                boolean lastPage = true;
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray result = object.getJSONArray("Response");
                    JSONObject log = result.getJSONArray(0).getJSONObject(0);
                    String message = log.getString("_logmessage");
                    String statusCode = log.getString("_logcode");
                    if (statusCode.equals("6030")) {
                        JSONArray rows = result.getJSONArray(1);
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            try {
                                // For example, "0" and "0.00" are dropped, while "1250.50" and
                                // "-300" are kept. A missing, null or non-numeric amount throws,
                                // and the row is skipped.
                                if (Double.parseDouble(row.getString("outstanding_amount")) != 0) {
                                    arrylist.add(row);
                                }
                            } catch (Exception e) {
                                // no amount, or not a number: nothing outstanding
                            }
                        }
                        // the same end of paging as CustomerList: fewer than two rows
                        lastPage = rows.isNull(1);
                    } else {
                        // Any code other than 6030 shows the server message and, with lastPage
                        // still true, ends paging.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each call issues the next request from inside the listener, so pages load
                // strictly in sequence and the list appears only after the final page.
                if (!lastPage) {
                    currentpage++;
                    outstandingList();
                    return;
                }
                try {
                    // A failing dismiss is swallowed, so the list is still built.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                // An empty result still sets an empty adapter after the toast.
                if (arrylist.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No outstanding found", Toast.LENGTH_LONG).show();
                }
                OutstandingAdapter adapter = new OutstandingAdapter(OutstandingListAll.this, arrylist);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // An error on any page stops the walk. Rows from earlier pages stay in
                    // arrylist, but no adapter is set, so the list stays empty.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                Toast.makeText(OutstandingListAll.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
        // Uses a 50-second timeout, no retries and a backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue ends the chain if the screen closes mid-walk, since no further
        // response arrives to request the next page.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. With from "FCM", the navigation screen
        // is then started with NEW_TASK | CLEAR_TASK, replacing the whole task.
        super.onBackPressed();
        if ("FCM".equals(from)) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    /**
     * Keeps the list it is given, here arrylist itself, and fills new or recycled row views by
     * position.
     */
    public class OutstandingAdapter extends BaseAdapter {
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;

        public OutstandingAdapter(Context context, ArrayList<JSONObject> settings) {
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; the click handler reads arrylist by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A recycled view is reused as is, and each text below is set again, so no value from
            // its earlier row remains unless a key is missing.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.row_outstanding_list_all, null);
            }
            TextView nameText = (TextView) itemView.findViewById(R.id.outstandingName);
            TextView contactText = (TextView) itemView.findViewById(R.id.outstandingContact);
            TextView amountText = (TextView) itemView.findViewById(R.id.outstandingAmount);
            nameText.setTypeface(DroidSan);
            contactText.setTypeface(Roboto_light);
            amountText.setTypeface(DroidSan);
            try {
                JSONObject row = settings.get(position);
                nameText.setText(row.getString("companyname"));
                contactText.setText(row.getString("contactname") + "  " + row.getString("contactnumber"));
                // The amount is shown as the server sent it, after the rupee sign.
                amountText.setText("\u20B9 " + row.getString("outstanding_amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return itemView;
        }
    }
}
