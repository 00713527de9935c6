/*
 * Shows the customers due for a visit today, split into tabs by customer stage, and lets the user
 * open a customer or phone one of its contacts. onCreate calls initView, which reads the user ids
 * from the "User" preferences and calls customerStagelist. Its response builds the tabs in
 * setupViewPager and then calls customerlist, which fills the list for the current stage field.
 * Selecting a tab changes stage and calls customerlist again. The fields stage, arrylist,
 * contact_number and the *_main fields are shared by the network callbacks, the row adapter and
 * the contact dialog, so each of them reads whatever the latest response or click stored.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Adapter.Adapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerVisitToday extends AppCompatActivity
{
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    ListView listView;
    String userid,orgid,parentUserid,customr_id;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Stage filter sent with the list request; empty means the "All" tab. It is set in
     * onTabSelected from the stage list.
     */
    String stage = "";
    /**
     * One JSON object per stage, holding "stage" and "customercount"; tab position p (p ≥ 1) maps
     * to index p - 1.
     */
    ArrayList<JSONObject> arrylistCustomerStage = new ArrayList<>();
    /**
     * Stage list the current tabs were built from; setupViewPager compares against it to decide
     * whether to rebuild them.
     */
    ArrayList<JSONObject> arrylistCustomerStageOld = new ArrayList<>();
    /**
     * Rows of the visible list, replaced by each list response; row clicks and contactListAlert
     * index into it by position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    ArrayList<JSONObject> arrayList = new ArrayList<>();
    Boolean isSearch = false;
    RelativeLayout mainLayout;
    /**
     * Name and phone handed to the contact dialog as its first entry; getView overwrites them for
     * every row it binds, and the call icon sets them again for the tapped row.
     */
    String customer_name_main = "";
    String customer_phone_main = "";
    String customr_new_name = " ";
    String contact_number = " ";
    /**
     * Contacts parsed from the chosen row's "contactdata" string by contactListAlert, then read
     * again when a contact is tapped.
     */
    JSONArray contactDataArray = new JSONArray();
    TabLayout tabLayout;
    Boolean tabFirstLoad = true;
    int colour;
    Typeface Roboto_Thin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_new);
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    /**
     * Lazily builds one queue per activity, so both requests share it and onDestroy has a single
     * queue to stop.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // The queue stays null when no request was ever queued.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Sets up the toolbar, loads the user ids, starts the stage request and registers the tab
     * listener.
     */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        // Replaces the toolbar title set above with HTML-styled text wrapped in font tags that
        // carry the colour value.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + " <" + "<font face="+Roboto_Thin+">" + "Daily Visits" +"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        listView = (ListView) findViewById(R.id.listview);
        // A missing key yields null, which string concatenation in the request URLs writes as the
        // text null.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // getString throws ClassCastException when the stored value is not a String; in that case
        // the user's own id is used instead.
        try {
            parentUserid = prefs.getString("parentuserid", null);
        } catch (Exception e) {
            parentUserid = userid;
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mainLayout =(RelativeLayout)findViewById(R.id.mainLayout);
        // The stage request is asynchronous, so the tab listener registered below is already in
        // place when its response adds tabs. Adding the first tab to an empty TabLayout selects
        // it, which reaches that listener.
        customerStagelist(true);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is the "All" tab, so no stage is sent; tab 2, for example, reads
                // arrylistCustomerStage index 1. On a JSONException stage keeps its previous
                // value.
                if (tab.getPosition() == 0) {
                    stage = "";
                } else {
                    try {
                        stage = arrylistCustomerStage.get(tab.getPosition() - 1).getString("stage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                isSearch = false;
                // Clears the rows before the new request, while the adapter set on the list still
                // holds the previous list until the response arrives.
                arrylist = new ArrayList<>();
                arrylist.clear();
                customerlist(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });



    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

    /**
     * Fetches today's visit list for the current stage and binds it to the list view; show
     * controls the progress dialog.
     */
    private void customerlist(final boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        boolean isShow = false;
        if (show) {
            isShow  = true;
            // The dialog is shown before setContentView because ProgressDialog installs its own
            // layout the first time it is shown, which would replace a layout set earlier.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The search value is a single space and stage is appended as is; the replace below
        // encodes only spaces, so a stage "Follow Up" is sent as "Follow%20Up" and other reserved
        // characters go through unchanged.
        String url= URLs.httpserverip + "customerVisitListToday?onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&userid="+userid+"&orgid="+orgid+"&search= &stage="+stage;
        Log.d("url", url);
        // Anonymous listeners can only capture effectively final locals, hence this copy.
        final boolean finalIsShow = isShow;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),

                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsShow) {
                            progressDialog.dismiss();
                        }
                        JSONObject obj = null;

                        JSONArray array = new JSONArray();
                        JSONObject jsonResponse = null;
                        String Logmessage,Logcode;
                        try {
                            // The response shape read here is
                            // {"Response":[[{"_logmessage","_logcode"}],[row, row, ...]]}: element
                            // 0 of the first inner array holds the status, and the second inner
                            // array holds the rows.
                            obj = new JSONObject(response);
                            array = obj.getJSONArray("Response");
                            JSONArray array1;
                            jsonResponse = new JSONObject();
                            array1 = array.getJSONArray(0);
                            jsonResponse = array1.getJSONObject(0);
                            Logmessage = jsonResponse.getString("_logmessage");
                            Logcode = jsonResponse.getString("_logcode");
                            // Rows are loaded only when _logcode is the string "6031"; "6032"
                            // shows the server message, and any other code changes nothing.
                            if (Logcode.equals("6031")) {
                                array1 = new JSONArray();
                                array1  = array.getJSONArray(1);

                                JSONArray jsonarray = new JSONArray();
                                jsonarray = array.getJSONArray(1);

                                // A fresh list is built so the adapter and the click handlers
                                // below share the same object.
                                arrylist = new ArrayList<JSONObject>();
                                for(int i=0; i < array1.length(); i++){
                                    arrylist.add(array1.getJSONObject(i));}
                                if(arrylist.isEmpty())
                                    Toast.makeText(getApplicationContext(), "No Customer found", Toast.LENGTH_LONG).show();

                                final CustomerListAdapter caAdapter = new CustomerListAdapter(CustomerVisitToday.this, arrylist);
                                listView.setAdapter(caAdapter);
                                // The second setSelection runs last, so the list always ends
                                // scrolled to its first row.
                                listView.setSelection(caAdapter.getCount() - 1);
                                listView.setSelection(0);
                                caAdapter.notifyDataSetChanged();
                            } else if (Logcode.equals("6031")) {
                                Toast.makeText(getApplicationContext(), Logmessage, Toast.LENGTH_SHORT).show();
                            } else if (Logcode.equals("6032")) {
                                Toast.makeText(getApplicationContext(), Logmessage, Toast.LENGTH_SHORT).show();
                            }
                            // Registered again on each response; it reads arrylist when the click
                            // happens, not when it is registered.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1,
                                                        int arg2, long arg3) {
                                    {try {
                                        // If either key is missing, the previous customr_id is
                                        // kept and still saved and used for the details screen.
                                        customr_id = arrylist.get(arg2).getString("customerid");
                                        contact_number = arrylist.get(arg2).getString("contactnumber");
                                        System.out.println("customer idddddddddd"+customr_id);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                        System.out.println("customer_id"+customr_id);
                                        // commit writes synchronously, so customer_id is stored
                                        // before CustomerDetails is started.
                                        editor.putString("customer_id", customr_id);
                                        editor.commit();
                                        Intent st = new Intent(getApplication(), CustomerDetails.class);
                                        st.putExtra("phone", contact_number);
                                        st.putExtra("from","DailyVisit");
                                        startActivity(st);

                                    }
                                }
                            });



                        } catch (JSONException e) {
                            // Malformed JSON or missing keys are only printed; the progress dialog
                            // was already dismissed above.
                            e.printStackTrace();
                        }
                    }

                },

                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors close the dialog and show the VolleyError
                        // text.
                        if (finalIsShow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CustomerVisitToday.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(postRequest);

        // 50 second timeout, zero retries and a backoff multiplier of 1, so a request that times
        // out fails once and goes to the error listener.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1f));

    }

    /**
     * Fetches today's stage counts, rebuilds the tabs from them and then loads the visit list.
     */
    private void customerStagelist(final boolean show) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        boolean isShow = false;
        if (show) {
            isShow  = true;
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Same parameters as the list request, with the stage left empty.
        String url= URLs.httpserverip + "customerVisitStageToday?onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&userid="+userid+"&orgid="+orgid+"&search= &stage=";
        Log.d("url", url);
        final boolean finalIsShow = isShow;
        StringRequest postRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),

                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsShow) {
                            progressDialog.dismiss();
                        }
                        JSONObject obj = null;

                        JSONArray array = new JSONArray();
                        JSONObject jsonResponse = null;
                        String Logmessage,Logcode;
                        try {
                            obj = new JSONObject(response);
                            array = obj.getJSONArray("Response");
                            JSONArray array1;
                            jsonResponse = new JSONObject();
                            array1 = array.getJSONArray(0);
                            jsonResponse = array1.getJSONObject(0);
                            Logmessage = jsonResponse.getString("_logmessage");
                            Logcode = jsonResponse.getString("_logcode");
                            // Unlike the list request, the stage request treats "6032" as the
                            // success code and shows the message for "6031".
                            if (Logcode.equals("6032")) {
                                array1 = new JSONArray();
                                array1  = array.getJSONArray(1);
                                tabFirstLoad = true;
                                arrylist = new ArrayList<JSONObject>();
                                arrylistCustomerStage = new ArrayList<JSONObject>();
                                for (int i = 0; i < array1.length(); i++) {
                                    arrylistCustomerStage.add(array1.getJSONObject(i));
                                }
                                // Tabs are rebuilt before customerlist runs; customerlist reads
                                // the stage field as it stands at that moment.
                                setupViewPager();
                                customerlist(true);
                                if(arrylistCustomerStage.isEmpty())
                                    Toast.makeText(getApplicationContext(), "No Customer found", Toast.LENGTH_LONG).show();

                            } else if (Logcode.equals("6031")) {
                                Toast.makeText(getApplicationContext(), Logmessage, Toast.LENGTH_SHORT).show();
                            } else if (Logcode.equals("6032")) {
                                Toast.makeText(getApplicationContext(), Logmessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },

                new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (finalIsShow) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(CustomerVisitToday.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(postRequest);

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1f));

    }

    /**
     * Binds each JSON row to a customerlist_row view; getItem and getItemId return fixed values,
     * so click handlers find their row through the position stored in view tags.
     */
    public class CustomerListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        JSONObject object;
        String status;
        ImageLoader imageLoader;
        public CustomerListAdapter(
                Context context,
                ArrayList<JSONObject> settingslist) {
            this.context = context;
            settings = settingslist;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each list response builds a new adapter and, with it, a new ImageLoader.
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when the ListView passes one in, otherwise inflates a new
            // one.
            View itemView = convertView;
            if (itemView == null)
                itemView = inflater.inflate(R.layout.customerlist_row, null);
            try{
                final TextView customername, username, customerdesc, custStage;
                ImageView customerimage, customerstage,img_call;
                TextView customeraddress,customeruid;

                customername = (TextView) itemView
                        .findViewById(R.id.CustomerListCustomertName);
                customerdesc = (TextView) itemView
                        .findViewById(R.id.CustomerListCustomerDescription);
                customeraddress = (TextView) itemView
                        .findViewById(R.id.Customeraddress);
                username = (TextView) itemView.findViewById(R.id.customer_name);
                custStage = (TextView) itemView.findViewById(R.id.custStage);
                customeruid = (TextView) itemView.findViewById(R.id.Customeruid);
                customerimage = (ImageView) itemView.findViewById(R.id.CustomerListImage);
                customerstage = (ImageView) itemView.findViewById(R.id.CustomerListCustomersteIcon);
                img_call = (ImageView) itemView.findViewById(R.id.call_image);
                // The position is stored in the tags on every bind, so a recycled view always
                // carries the row it currently shows and the click handlers read the right index.
                img_call.setTag(position);
                itemView.setTag(position);
                // A flag in Constantss decides whether the customer UID line is shown at all.
                if(Constantss.CUSTOMER_UID_ACTIVE){
                    customeruid.setVisibility(View.VISIBLE);
                }else {
                    customeruid.setVisibility(View.GONE);
                }
                final   LinearLayout customerlayout = (LinearLayout) itemView.findViewById(R.id.customerLayout);
                customerlayout.setTag(position);

                customerimage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSans = Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");

                // getString throws JSONException for a missing key; the outer catch then returns
                // the view only partly bound.
                String customerid = settings.get(position).getString("customerid");
                final String companyname = settings.get(position).getString("companyname");
                final String contactname = settings.get(position).getString("contactname");
                // These writes to activity fields run for each bound row, so they hold the last
                // row drawn, not necessarily the row the user taps.
                contact_number = settings.get(position).getString("contactnumber");
                customer_name_main = contactname;
                customer_phone_main = contact_number;
                String customer_address = settings.get(position).getString("address");
                username.setText(settings.get(position).getString("assigned user"));
                String customer_assignto = settings.get(position).getString("assigned user");
                String customer_date  = settings.get(position).getString("createddate");
                String customer_outstanding = settings.get(position).getString("outstanding_amount");
                if (settings.get(position).has("customeruid")) {
                    customeruid .setText(settings.get(position).getString("customeruid"));
                }

                Date date = null;
                try {
                    // createddate must match "yyyy-MM-dd HH:mm:ss" and is read in the device's
                    // time zone. A date two hours before now gives "name - 2 hours ago"; on a
                    // parse failure the line keeps only the assigned user set above.
                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(customer_date);
                    long dateInMillis = date.getTime();
                    long system = System.currentTimeMillis();

                   CharSequence TimeString = DateUtils.getRelativeTimeSpanString(dateInMillis,
                            system, DateUtils.SECOND_IN_MILLIS);
                    username.setText(customer_assignto + " - "+ TimeString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String customerstatus = settings.get(position).getString("customerstage");
                String customerpic = settings.get(position).getString("photo1");


                customername.setText(companyname);
                customerdesc.setText(contactname);
                // The address is shown unless the server sent the literal text "null".
                if(!customer_address.equals(null) && !customer_address.equals("null"))
                    customeraddress.setText(customer_address);
                // Any outstanding value other than the exact string "0" replaces the address, for
                // example "1500" gives "Outstanding Amount - ₹ 1500"; "0.00" also counts as
                // non-zero because this is a string comparison.
                if (!customer_outstanding.equals("0"))
                {
                    customeraddress.setText("Outstanding Amount - ₹ "+customer_outstanding);
                }

                custStage.setText(customerstatus);

                // A "null" or blank photo name shows the default picture; otherwise a thumbnail
                // URL is built under the image server.
                if (customerpic.equals("null") || customerpic.trim().equals("")) {
                    customerimage.setImageDrawable(getResources().getDrawable(
                            R.drawable.defultuser));
                } else {

                    String image_url = URLs.imageserverip + "Salespad//images/thumb/" + customerpic;
                    imageLoader.DisplayImage(CustomerVisitToday.this, image_url, customerimage, false, 512);

                }

                img_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reads the row position from the tag when the tap happens.
                        int customer_pos = (int) img_call.getTag();
                        String customer_number ="";
                        String customer_name = "";
                        try {
                            customer_number = settings.get(customer_pos).getString("contactnumber");
                            // The name comes from "customername", not the "contactname" shown on
                            // the row. If a key is missing, the values read before it are kept and
                            // the rest stay empty.
                            customer_name = settings.get(customer_pos).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main = customer_number;
                        customer_name_main = customer_name;
                        // The dialog reads the two fields just set as the first entry of its list.
                        contactListAlert(customer_pos);
                    }
                });
                customerlayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The row click uses the call icon's tag because both tags hold the same
                        // position.
                        int customer_pos = (int) img_call.getTag();
                        try {

                            // Indexes the activity's arrylist, which is the list this adapter was
                            // built from until a tab change or a new response replaces it.
                            customr_id = arrylist.get(customer_pos).getString("customerid");
                            System.out.println("customer idddddddddd"+customr_id);
                            customr_new_name = arrylist.get(customer_pos).getString("contactname");
                            contact_number = arrylist.get(customer_pos).getString("contactnumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        System.out.println("customer_id"+customr_id);
                        System.out.println("contact_nameeeee"+customr_new_name);
                        editor.putString("customer_id", customr_id);
                        editor.commit();
                        Intent st = new Intent(getApplication(), CustomerDetails.class);
                        st.putExtra("phone", contact_number);
                        st.putExtra("from","DailyVisit");
                        startActivity(st);
                    }
                });

                // Any failure while binding is printed, and the row is returned as far as it was
                // bound.
                System.out.print("no error");}catch (Exception e){e.printStackTrace();}
            return itemView;
        }

    }

    /**
     * Opens a dialog that lists the main contact first and then the row's extra contacts; tapping
     * one places a phone call.
     */
    private void contactListAlert(int pos) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        final TextView textViewName = (TextView) dialog.findViewById(R.id.companyName);
        final TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        final ListView lv = (ListView) dialog.findViewById(R.id.listview);
        Button cancel = (Button) dialog.findViewById(R.id.cancelB);
        textViewTitle.setText("Choose Contact");
        // The cancel button is hidden, so the dialog is closed by the normal dialog dismissal
        // rather than by this button.
        cancel.setVisibility(View.GONE);
        contactDataArray = new JSONArray();
        String array = "";
        try {
            // "contactdata" holds JSON as a string and must be parsed. A missing key leaves it "",
            // which fails to parse and keeps contactDataArray empty.
            array = arrylist.get(pos).getString("contactdata");
        }catch (Exception e){}
        try {
            JSONArray jsonArray = new JSONArray(array);
            Log.d("My App", jsonArray.toString());
            contactDataArray = jsonArray;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + array + "\"");
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        JSONArray listArray = new JSONArray();
        try {
            // Expects [{"Contacts":[...]}]; an empty or differently shaped array throws here and
            // leaves the dialog with only the main contact.
            listArray = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter gets the main name and phone to show above the Contacts entries, which is
        // why clicks below subtract one.
        Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(),listArray, customer_name_main, customer_phone_main);
        lv.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position 0 is the main contact; position 2, for example, reads Contacts[1].
                    if (i==0)
                        contact_number = customer_phone_main;
                    else contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(i-1).getString("contactnumber").toString();
                    Uri number = null;
                    number = Uri.parse(contact_number);
                    String num= "tel:" + contact_number;
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(num));
                    // Without CALL_PHONE the permission is requested and this tap returns without
                    // calling; once permission is granted, the user has to tap a contact again.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CustomerVisitToday.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    startActivity(callIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the tabs as "All" plus one per stage, but only when the stage list is not equal to
     * the one used last time.
     */
    private void setupViewPager() {
        // ArrayList.equals compares elements, and JSONObject keeps Object's identity equals, so
        // lists built from two separate responses are equal only when both are empty.
        if(!(arrylistCustomerStageOld.equals(arrylistCustomerStage))) {
            tabLayout.removeAllTabs();
            // The loop runs size + 1 times to make room for "All"; 3 stages give 4 tabs.
            for(int i=0;i<=arrylistCustomerStage.size();i++){
                tabFirstLoad = true;
                if(i==0){
                    tabLayout.addTab(tabLayout.newTab().setText("All"));
                }else {
                    String stage = null,stageCount = null;
                    try {
                        stage = arrylistCustomerStage.get(i - 1).getString("stage");
                        stageCount = arrylistCustomerStage.get(i-1).getString("customercount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The label is the stage name over its count, for example "Hot" above "4"; if
                    // either key is missing, the label shows "null" in its place.
                    tabLayout.addTab(tabLayout.newTab().setText(stage+"\n"+stageCount));
                }
            }
            // Stores a reference to the list, not a copy, so the next response's new list is
            // compared against this one.
            arrylistCustomerStageOld = arrylistCustomerStage;
        }else {
            // Marks that the tabs were kept as they were.
            tabFirstLoad = false;
        }
    }
}
