/*
 * Lists the organizations the signed-in user belongs to and switches the app to the one they pick.
 * loadOrgName chooses where the list comes from: the local "organization" table when offline or
 * when that table already has rows, or a GET request whose result is cached in that table.
 * Choosing an organization writes its ids to the "User" preferences and resets many Constantss
 * flags. It then opens the sync, navigation or customer list screen, with a cleared back stack.
 * When the server returns a single organization and the screen was not opened from the dashboard,
 * that organization is chosen without user input.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared by loadOrgName and OrgNameAdapter: the adapter's click handler reads
 * org_names_array and writes through editor, so these must be set before any row is tapped.
 */
public class ChangeOrganization extends AppCompatActivity {

    ArrayList<JSONObject> arrayList;
    ListView listView;
    JSONArray result;
    Typeface Roboto_Thin, DroidSan;
    /**
     * While this is 0, a non-empty local organization table is used instead of the server; a
     * non-zero value forces the network request when online.
     */
    int sqlite = 0;
    /**
     * Rows are read from this field by the adapter's radio check and click handler, not from the
     * adapter's own list, so loadOrgName always passes this same list to the adapter it creates.
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<JSONObject>();
    ImageLoader imageLoader;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * orgid holds the organization already saved in preferences; the row whose org_orgid equals it
     * is shown checked.
     */
    String customr_id, userid, orgid;
    int colour;
    TextView NameT;
    /**
     * "dashboard" means the user came to switch organizations on purpose: it enables the up arrow
     * and turns off automatic selection of a single organization.
     */
    String from = "changeOrg";
    /**
     * Created on first use in loadOrgName and stopped in onDestroy.
     */
    RequestQueue requestQueue;

    /**
     * userid and orgid must be read from preferences before loadOrgName runs, because the request
     * URL is built from them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_organization);
        listView = (ListView) findViewById(R.id.listView);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour= getResources().getColor(R.color.tabTextColor);
        // The colour resource is a packed int, inserted as it is into the font tag of the title
        // HTML.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+ Roboto_Thin +">Organizations</font>"));

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "changeOrg";
                e.printStackTrace();
            }

        } else {
            from = "changeOrg";
        }
        // Only the dashboard entry point gets up navigation; after login there is no screen to go
        // back to.
        if (from.equals("dashboard")) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        }

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);

        imageLoader = new ImageLoader(ChangeOrganization.this);

        TextView title = (TextView) findViewById(R.id.title);



        loadOrgName();


    }


    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fills the list from one of three sources and dismisses the progress dialog on every path,
     * after the response or error when a request is made.
     */
    private void loadOrgName() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Offline, the cached table is the only source, whatever it holds.
        if (!NetworkFunctions.isOnline(getApplicationContext())) {
            progressDialog.dismiss();


            CustomDBHandler db = new CustomDBHandler(getApplicationContext(), "organization");
            if (sqlite == 0) {
                org_names_array = db.GetUsers();
                db.close();
                OrgNameAdapter adapter = new OrgNameAdapter(ChangeOrganization.this, org_names_array);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // HAVE_MULTIPLE_LOGIN is set to true each time the list is shown for the user to
                // choose from.
                Constantss.HAVE_MULTIPLE_LOGIN = true;
            }
        } else {

            CustomDBHandler db = new CustomDBHandler(getApplicationContext(), "organization");
            ArrayList<JSONObject> customer_id_array = db.GetUsers();
            db.close();
            // The server is asked only when nothing is cached or sqlite is non-zero; otherwise the
            // cached rows are shown without a request.
            if (customer_id_array.size() == 0 || sqlite != 0) {


                String url = URLs.httpserverip + "getOrganizationByUserId?userid=" + userid + "&orgid=" + orgid;


                // Spaces in the ids are encoded as %20 so the query string stays a valid URL.
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                        new Response.Listener<String>() {
                            //If the response is success, this methode will be called
                            @Override
                            public void onResponse(String response) {

                                // Any failure while dismissing is swallowed so that parsing the
                                // response still runs.
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                try {
                                    // Expected shape: "Response" is an array whose element 0 holds
                                    // a status object with _logcode and _logmessage, element 1
                                    // holds the organization rows, and element 2 optionally holds
                                    // an object with showdashboard.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject j = null;
                                    result = new JSONArray();
                                    result = jsonObject.getJSONArray("Response");
                                    j = new JSONObject();
                                    j = result.getJSONArray(0).getJSONObject(0);
                                    String logMesaage = j.getString("_logmessage");
                                    String logCode = j.getString("_logcode");
                                    // Only this log code counts as success; any other code shows
                                    // the network toast and leaves the list empty.
                                    if (logCode.equals("6774")) {
                                        // Reset to true on each successful response, so a false
                                        // left over from an earlier organization does not carry
                                        // over.
                                        Constantss.SHOW_DASHBOARD=true;
                                        // An empty organization array shows nothing and caches
                                        // nothing.
                                        if (result.getJSONArray(1).length() > 0) {
                                            org_names_array = new ArrayList<JSONObject>();
                                            for (int length = 0; length < result.getJSONArray(1).length(); length++) {

                                                org_names_array.add(result.getJSONArray(1).getJSONObject(length));

                                            }
                                            /** showdashboard flag */
                                            try {
                                                // A missing third array or key leaves SHOW_DASHBOARD
                                                // true; only a "0" value routes later navigation to
                                                // the customer list instead of sync.
                                                if (result.getJSONArray(2).getJSONObject(0).has("showdashboard")) {
                                                    String showdashboard = result.getJSONArray(2).getJSONObject(0).getString("showdashboard");
                                                    if (showdashboard.equals(0) || showdashboard.equals("0")) {
                                                        /**When showdashboard flag 0 Just go to Customerlist page */
                                                        Constantss.SHOW_DASHBOARD=false;
                                                    }
                                                }
                                            } catch (Exception e) {

                                            }

                                            /** end of showdashboard flag */

                                            if (org_names_array.size() <= 1 && from.equals("dashboard") != true) {

                                                // Reached with exactly one organization, since the
                                                // list was found non-empty above: it is saved as the
                                                // current one just as a tap on its row would save
                                                // it. Any error while reading or saving is ignored
                                                // and the reset and navigation below still run.
                                                try {
                                                    String org_user_id = org_names_array.get(0).getString("org_userid");
                                                    String org_or_id = org_names_array.get(0).getString("org_orgid");
                                                    String org_name = org_names_array.get(0).getString("org_orgname");
                                                    // Rows without parentorgid keep the default "0".
                                                    String org_parent_org_id = "0";

                                                    try {
                                                        org_parent_org_id = org_names_array.get(0).getString("parentorgid");
                                                    } catch (Exception e) {

                                                    }
                                                    editor.putString("userid", org_user_id);
                                                    editor.putString("orgid", org_or_id);
                                                    editor.putString("organization_name", org_name);
                                                    // parentuserid is overwritten with the chosen
                                                    // organization's user id, and onCreate reads this
                                                    // key as the user id for the next request.
                                                    editor.putString("parentuserid", org_user_id);
                                                    editor.putString("parentorgid", org_parent_org_id);

                                                    // commit() writes at once, so the next screen reads
                                                    // the new ids.
                                                    editor.commit();
                                                } catch (Exception e) {

                                                }
                                                // optInt gives 0 when isadmin is absent, so the user
                                                // is treated as not an admin.
                                                Constantss.IS_ADMIN=org_names_array.get(0).optInt("isadmin");
                                                // Per-organization globals go back to their defaults
                                                // so settings of the previously selected
                                                // organization do not leak into the new one.
                                                Constantss.buyClick=0;
                                                Constantss.spinerSelect=0;
                                                Constantss.IS_GST_ENABLE=1;
                                                Constantss.USER_NAMES_ARRAY=new ArrayList<JSONObject>();
                                                Constantss.COUSTOMER_STAGE_ARRAY=new ArrayList<String>();
                                                Constantss.INVOICE_NAME = "Invoice";
                                                Constantss.QUOTATION_NAME = "Quotation";
                                                Constantss.PAYMENT_NAME = "Payment";
                                                Constantss.INVOICE_ACTIVE=true;
                                                Constantss.QUOTATION_ACTIVE=true;
                                                Constantss.PAYMENT_ACTIVE=true;
                                                Constantss.OUTSTANDING_ACTIVE=true;
                                                Constantss.EVENT_ACTIVE=true;
                                                Constantss.NOTE_ACTIVE=true;
                                                Constantss.WISH_ACTIVE=true;
                                                // Unlike the list paths, automatic selection records
                                                // that the user has a single login.
                                                Constantss.HAVE_MULTIPLE_LOGIN = false;
                                                Constantss.SHOW_INVOICE_CREATEDDATE = false;
                                                Constantss.SHOW_QUATION_CREATEDDATE = false;
                                                Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT=false;
                                                Constantss.SHOW_SS_PURCHASE_SALES_REPORT=false;
                                                Constantss.SHOW_PRODUCT_BASED_REPORT=false;
                                                finish();
                                                if(Constantss.SHOW_DASHBOARD){
                                                    Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
                                                    // NEW_TASK with CLEAR_TASK removes this screen and
                                                    // everything under it, so back does not return to
                                                    // the organization list.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                }else{
                                                    Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                }





                                            }
                                            // Execution continues after finish(), so even after
                                            // automatic selection the rows are cached and bound to
                                            // the list.
                                            CustomDBHandler db = new CustomDBHandler(getApplicationContext(), "organization");
                                            db.insert(result.getJSONArray(1));
                                            db.close();
                                            OrgNameAdapter adapter = new OrgNameAdapter(ChangeOrganization.this, org_names_array);
                                            listView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                            Constantss.HAVE_MULTIPLE_LOGIN = true;


                                        }
                                    } else {

                                        Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        },
                        //This error listener will be called if any error found while accessing the url
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                // Shows the Volley error text; the list stays empty.
                                Toast.makeText(ChangeOrganization.this, error.toString(), Toast.LENGTH_LONG).show();
                            }
                        });

                //adding the string request to request queue
                if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
                // Timeout of 50000 ms with zero retries, so the request is sent once.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            } else {
                progressDialog.dismiss();


                // Cached rows become org_names_array so the click handler and the radio check read
                // the same list the adapter displays.
                org_names_array = customer_id_array;
                OrgNameAdapter adapter = new OrgNameAdapter(ChangeOrganization.this, org_names_array);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Constantss.HAVE_MULTIPLE_LOGIN = true;


            }
        }


    }

    /**
     * One row per organization, with a name and a radio button; tapping the radio button selects
     * that organization and leaves the screen.
     */
    public class OrgNameAdapter extends BaseAdapter {


        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        /**
         * Used for the row count and the displayed name; the checked state and the click handler
         * use org_names_array.
         */
        ArrayList<JSONObject> settings;
        JSONObject object;
        String status;


        public OrgNameAdapter(Context context, ArrayList<JSONObject> appModel) {
            this.context = context;
            this.settings = appModel;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        /**
         * No item or id lookup is offered; each row carries its position in view tags instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused, so every field of the row is set again below.
            if (view == null) {
                view = inflater.inflate(R.layout.row_change_organization, null);

            }
            try {
                final TextView orgname = (TextView) view.findViewById(R.id.orgname);
                final RadioButton radiobutton = (RadioButton) view.findViewById(R.id.radiobutton);
                orgname.setText(settings.get(i).getString("org_orgname"));
                // Cleared first because a recycled row may still be checked from the position it
                // showed before.
                radiobutton.setChecked(false);

                // The position is stored in the tag so the click handler reads the row's current
                // position rather than a captured one.
                radiobutton.setTag(i);
                orgname.setTag(i);
                try {
                    // Ids are compared as strings; a row without org_orgid only logs the error and
                    // stays unchecked.
                    if (org_names_array.get(i).getString("org_orgid").toString().equals(orgid)) {
                        radiobutton.setChecked(true);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();

                }


                radiobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag set in getView, which shadows the outer
                        // parameter.
                        int i = (int) radiobutton.getTag();
                        try {
                            // Same save and reset steps as automatic selection, except that
                            // HAVE_MULTIPLE_LOGIN keeps its current value here.
                            String org_user_id = org_names_array.get(i).getString("org_userid");
                            String org_or_id = org_names_array.get(i).getString("org_orgid");
                            String org_name = org_names_array.get(i).getString("org_orgname");
                            String parentorgid="0";
                            try
                            {
                               parentorgid=org_names_array.get(i).getString("parentorgid");
                            }catch(Exception e){}
                            editor.putString("userid", org_user_id);
                            editor.putString("orgid", org_or_id);
                            editor.putString("organization_name", org_name);
                            editor.putString("parentuserid", org_user_id);
                            editor.putString("parentorgid", parentorgid);
                            editor.commit();
                            Constantss.IS_ADMIN=org_names_array.get(i).optInt("isadmin");
                            Constantss.buyClick=0;
                            Constantss.spinerSelect=0;
                            Constantss.IS_GST_ENABLE=1;
                            Constantss.USER_NAMES_ARRAY=new ArrayList<JSONObject>();
                            Constantss.COUSTOMER_STAGE_ARRAY=new ArrayList<String>();
                            Constantss.INVOICE_NAME = "Invoice";
                            Constantss.QUOTATION_NAME = "Quotation";
                            Constantss.PAYMENT_NAME = "Payment";
                            Constantss.INVOICE_ACTIVE=true;
                            Constantss.QUOTATION_ACTIVE=true;
                            Constantss.PAYMENT_ACTIVE=true;
                            Constantss.OUTSTANDING_ACTIVE=true;
                            Constantss.EVENT_ACTIVE=true;
                            Constantss.NOTE_ACTIVE=true;
                            Constantss.WISH_ACTIVE=true;
                            Constantss.SHOW_INVOICE_CREATEDDATE = false;
                            Constantss.SHOW_QUATION_CREATEDDATE = false;
                            Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT=false;
                            Constantss.SHOW_SS_PURCHASE_SALES_REPORT=false;
                            Constantss.SHOW_PRODUCT_BASED_REPORT=false;



                            // SHOW_DASHBOARD comes from the last server response, or keeps its
                            // earlier value when the list came from the cache.
                            if (Constantss.SHOW_DASHBOARD) {


                                // updateddate is read as the last sync time, with a fixed fallback
                                // when none is stored, and parsed in the device's default time
                                // zone with the literal 'Z' pattern.
                                String date_time = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");
                                Date curdate_time = new Date();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                SimpleDateFormat curDatetime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                Date storedate = curDatetime.parse(date_time);
                                long diff = curdate_time.getTime() - storedate.getTime();

                                // Converting to days truncates: a 36-hour gap gives 1, a 23-hour
                                // gap gives 0.
                                long dyss = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                                Log.d("Yoooooo date", String.valueOf(dyss));


                                // Online always goes through sync first, however recent the last
                                // sync was.
                                if (NetworkFunctions.isOnline(context)) {

                                    Intent intent = new Intent(getApplicationContext(), SyncActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);

                                } else {


                                    // Offline with data a day or more old, the user stays on this
                                    // screen, although the new organization ids were already
                                    // committed above.
                                    if (dyss >= 1) {
                                        Toast.makeText(ChangeOrganization.this, "Need to sync please check your internet connection", Toast.LENGTH_LONG).show();
                                        return;

                                    } else {
                                        // Offline with a sync less than a day old, the app goes
                                        // straight to navigation using local data.
                                        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                    }
                                }
                            }else{
                                Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                            // Reached on every path except the stale offline return.
                            finish();


                        } catch (Exception e) {
                            // A parse or JSON failure here leaves the user on the list, with
                            // preferences possibly already updated.
                            e.printStackTrace();
                        }
                    }
                });
            }
            catch(Exception e)
            {
               // A row whose org_orgname cannot be read is returned without text or a click
               // handler.
               e.printStackTrace();

            }
            return view;
        }
    }


}
