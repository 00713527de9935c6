/*
 * Shows the payments recorded for the signed-in user's organization over a chosen date range,
 * fetched from the server with Volley and listed through the inner PayListAdapter. onCreate reads
 * userid and orgid from the "User" preferences, sets the range to today through TimeSetter and
 * calls payList. payList fills arrylist from the response and rebuilds the adapter on that list.
 * The floating button opens filter1, whose options each store a new date_start/date_end pair and
 * call payList again. Row taps save the row's customerid under "customer_id" and open
 * CustomerDetails, and the call icon opens contactListAlert, which places the call or first asks
 * for CALL_PHONE.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListAll extends AppCompatActivity {
    /**
     * Rows of the current payment list, one JSON object per payment; payList replaces it on every
     * response, and the adapter, the row click handler and contactListAlert all index into it by
     * list position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * date_start and date_end are the range strings sent to the server; TimeSetter supplies them
     * and setFilterDispaly parses them as yyyy-MM-dd.
     */
    String orgid, userid, date_start, date_end;
    /**
     * Holds a pending call intent while the CALL_PHONE permission request is open, so
     * onRequestPermissionsResult can start it once permission is granted.
     */
    Intent callIntent;
    private int day, mDay, mMonth, mYear, mDay1, mMonth1, mYear1;
    private int month, year;
    /**
     * Editor for the "User" preferences, used to save the selected "customer_id" before
     * CustomerDetails is started.
     */
    SharedPreferences.Editor editor;
    int colour;
    android.graphics.Typeface DroidSan, Roboto_light, Roboto_Thin;
    ListView productList;
    FloatingActionButton fab2;
    /**
     * Parsed "contactdata" of the row whose call icon was last tapped; contactListAlert resets it
     * on every call and its click handler reads the "Contacts" array inside element 0.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Name and phone of the tapped row's main contact, set by the call icon handler just before
     * contactListAlert runs, which shows them as the first row of the chooser.
     */
    String customer_name_main = "", customer_phone_main = "";
    private SharedPreferences prefs;
    /**
     * Created on the first payList call and reused for later filter changes; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * Sets up the screen and loads today's payments straight away, so the list is filled before
     * the user opens any filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // userid and orgid are null if the keys were never written, and would then be sent as the
        // text "null" in the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        productList = (ListView) findViewById(R.id.listview);

        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);


        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        // Resolved once and reused in every action bar title and in the contact dialog title.
        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + Constantss.PAYMENT_NAME + "</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // floting button
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the date range chooser; each choice in it triggers a new payList call.
                filter1();

            }
        });
        // TimeSetter.setDate fills startDate and enddate for the named range; copying them into
        // the fields here sets the range that payList sends.
        TimeSetter t = new TimeSetter();
        t.setDate("Today");
        date_start = t.startDate;
        date_end = t.enddate;
        payList();
    }

    /**
     * Fetches payments for the current date_start/date_end, replaces arrylist and binds a new
     * PayListAdapter to productList. A progress dialog covers the wait and is dismissed on both
     * success and error. The request has a 50 second timeout and is never retried.
     */
    private void payList() {

        final ProgressDialog progress = new ProgressDialog(this);
        progress.show();
        progress.setContentView(R.layout.progress_dialog);

        // Every filter goes into the query string; onlyuserdata comes from
        // Constantss.ONLY_SINGLE_USER and limits the result to this user's data when the server
        // honours it.
        String url = URLs.httpserverip + "getpaymentlistbyorganization?userid=" + userid + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        Log.d("url", url);
        // Only spaces are percent-encoded, so any other reserved character in the parameters
        // reaches the server unchanged.
        final StringRequest strReq = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a parse failure caught below still leaves the
                // screen usable.
                progress.dismiss();
                try {

                    // The root "Response" array carries a status block at index 0, an array whose
                    // first object holds _logcode and _logmessage.
                    final JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray getorglist = new JSONArray();
                    getorglist = jsonRootObject.getJSONArray("Response");
                    JSONArray jsonarray = getorglist.getJSONArray(0);
                    ArrayList<String> category = new ArrayList<String>();
                    // The server's message is read before the code check, so it can be shown as a
                    // toast when the code is anything other than 6039.
                    String logcode = jsonarray.getJSONObject(0).getString("_logmessage");
                    // log code 6039: the payment list is in the fourth response block
                    if (jsonarray.getJSONObject(0).getString("_logcode").equals("6039")) {
                        JSONArray orgLisjsonarray = new JSONArray();
                        orgLisjsonarray = jsonRootObject.getJSONArray("Response").getJSONArray(3);
                        System.out.println("my resultttttttttttttttttttttt" + orgLisjsonarray);
                        // A fresh list rather than clearing the old one, so a previously created
                        // adapter keeps its own list reference until it is replaced below.
                        arrylist = new ArrayList<JSONObject>();
                        for (int i = 0; i < orgLisjsonarray.length(); i++) {
                            arrylist.add(orgLisjsonarray.getJSONObject(i));
                        }
                    } else {
                        arrylist = new ArrayList<JSONObject>();
                        // On any other log code the list is emptied and the server message is
                        // shown, after which the "No ... found" toast below also appears.
                        Toast.makeText(getApplicationContext(), logcode, Toast.LENGTH_SHORT).show();
                    }
                    if (arrylist.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No " + Constantss.PAYMENT_NAME + " found", Toast.LENGTH_LONG).show();
                    }
                    // A new adapter is built on each response instead of updating the old one,
                    // because arrylist now refers to a different list object.
                    PayListAdapter pladapter = new PayListAdapter(PaymentListAll.this, arrylist);
                    productList.setAdapter(pladapter);
                    pladapter.notifyDataSetChanged();
                    // The row click listener is set again on each response; it reads arrylist at
                    // click time, so it always matches the adapter just installed.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String selectorgId = null;
                            try {
                                // If the row has no customerid, null is stored under "customer_id"
                                // and CustomerDetails is still opened.
                                selectorgId = arrylist.get(position).getString("customerid");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("customer_id" + selectorgId);
                            editor.putString("customer_id", selectorgId);
                            editor.commit();
                            // The "phone" extra is passed empty here; the avatar tap in the
                            // adapter starts the same screen without that extra and also finishes
                            // this activity.
                            final Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", "");
                            startActivity(intent);

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts end here; the list keeps whatever it showed before.
                progress.dismiss();
                Toast.makeText(PaymentListAll.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Created lazily so repeated filter changes share one queue and its worker threads.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(strReq);
        // 50000 ms timeout, 0 retries and a backoff multiplier of 1.0, so a slow server gets one
        // attempt of up to 50 seconds.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Builds and shows the date range dialog. Each option row first gets its date span written
     * beside it by setFilterDispaly, then a click listener that sets the title, stores the range
     * from TimeSetter, reloads with payList and closes the dialog.
     */
    private void filter1() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismoth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastweek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastmoth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastweekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);
        TextView daterange = (TextView) dialog.findViewById(R.id.daterange);
        TextView DatePicker = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView addAppoinmentDatePicker2 = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button button_submit = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout Yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout LastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout LastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout ThisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout LastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);
        //filer date

        Calendar calendar = Calendar.getInstance();
        // The current year and the date three months back are stored in fields, but nothing in
        // this activity reads them afterwards.
        year = calendar.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // three months back
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.MONTH, -3);
        mYear1 = c1.get(Calendar.YEAR);
        mMonth1 = c1.get(Calendar.MONTH);
        mDay1 = c1.get(Calendar.DAY_OF_MONTH);
        TimeSetter t = new TimeSetter();
        //today filter display
        setFilterDispaly("Today", "Today", todayDate);
        //yesterday filter display
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        //ThisWeek filter display
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        //LastWeek filter display
        setFilterDispaly("LastWeek", "Last Week", lastweekDate);
        //This Month filter display
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        //Last Month filter display
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        //This Quarter filter display
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        //Last  Quarter filter display
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);

        // The today option closes the dialog after payList is started, while the other options
        // close it first; the network request is asynchronous either way.
        today_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each option writes its own title text, so the action bar shows which
                        // range the list now covers.
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Today's " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("Today");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();
                        dialog.dismiss();

                    }
                });
        Yesterdaylayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Yesterday " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("Yesterday");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();

                    }
                });
        thisweek_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Weekly " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("ThisWeek");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();
                    }
                });
        LastWeekLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Week " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("LastWeek");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();
                    }
                });
        thismonth_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Monthly " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("ThisMonth");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();

                    }
                });
        LastMonthlayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Month " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("LastMonth");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();

                    }
                });
        ThisQuarterLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "This Quarter " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("ThisQuarter");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();

                    }
                });
        LastQuarterLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Last Quarter  " + "</font>"));
                        TimeSetter t = new TimeSetter();
                        t.setDate("LastQuarter");
                        date_start = t.startDate;
                        date_end = t.enddate;
                        payList();

                    }
                });

        // Shown only after every label and listener is set, so the span labels are filled before
        // the dialog appears.
        dialog.show();
    }

    /**
     * Writes the span of one named range into a dialog label. As a side effect it also sets the
     * activity's date_start and date_end, so after filter1 builds the dialog they hold the range
     * computed last, until an option handler sets them again.
     */
    void setFilterDispaly(String filter, String viewDisplay, TextView display) {
        String fromDate = null, toDate = null;
        TimeSetter t = new TimeSetter();
        t.setDate(filter);
        date_start = t.startDate;
        date_end = t.enddate;
        // Input strings are yyyy-MM-dd; labels use a three-letter month and a two-digit day joined
        // by a hyphen.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MMM-dd");
        Calendar cal = Calendar.getInstance();

        try {
            // If the start string does not parse, fromDate stays null and the label shows the word
            // "null".
            fromDate = sdf2.format(sdf.parse(date_start));
            sdf2.parse(fromDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            // shown end is the day before the range end
            cal.setTime(sdf.parse(date_end));
            cal.add(Calendar.DAY_OF_MONTH, -1);
            toDate = sdf2.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Single-day ranges show only the start day; any other range shows "( start - end )" with
        // the end moved back one day, so an end on the first day of a month shows as the last day
        // of the month before.
        if ((filter.equals("Today")) || (filter.equals("Yesterday"))) {
            display.setText("( " + fromDate + " )");

        } else {
            display.setText("( " + fromDate + " - " + toDate + " )");
        }
    }

    /**
     * Request code 1 is the one contactListAlert uses when it asks for CALL_PHONE. An empty result
     * array means the request was cancelled, and then no call is made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Starts the call intent saved before the permission prompt, so the user does
                    // not have to tap the contact again.
                    startActivity(callIntent);
                }
            }
        }
    }

    /**
     * The back arrow in the action bar behaves like the system back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    /**
     * Stopping the queue halts its dispatcher threads so no queued request is processed after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Opens a chooser listing the main contact of row selectedRow followed by the entries of that
     * row's "contactdata" "Contacts" array, and dials the one tapped. The call icon handler must
     * set customer_name_main and customer_phone_main first, because row 0 of the chooser uses
     * them.
     */
    private void contactListAlert(final int selectedRow) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        // get the listview
        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView tv1 = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView lv = (ListView) dialog.findViewById(R.id.listview);
        Button button = (Button) dialog.findViewById(R.id.cancelB);
        tv1.setText("Choose Contact");
        // The cancel button is hidden; the dialog is closed by a back press or an outside touch,
        // or stays open after a call is started.
        button.setVisibility(View.GONE);

        contactDataArray = new JSONArray();
        String contactDatartr = "";
        try {
            // A missing key or a bad index falls back to an empty string, which the parse below
            // rejects.
            contactDatartr = arrylist.get(selectedRow).getString("contactdata");
        } catch (Exception e) {
            contactDatartr = "";
        }
        try {
            // contactdata holds a JSON array encoded as a string; if parsing fails,
            // contactDataArray stays the empty array set above.
            JSONArray jarray = new JSONArray(contactDatartr);
            Log.d("My App", jarray.toString());
            contactDataArray = jarray;

        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + contactDatartr + "\"");
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        JSONArray contArray = new JSONArray();
        try {
            // With an empty or malformed contactdata, element 0 does not exist and the
            // JSONException leaves contArray empty, so the chooser shows the main contact only.
            contArray = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter gets the main contact's name and phone along with the extra contacts.
        Adapter.ContactListAdapter clListadapter = new Adapter.ContactListAdapter(getApplicationContext(), contArray, customer_name_main, customer_phone_main);
        lv.setAdapter(clListadapter);
        clListadapter.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selectedRow, long id) {
                try {
                    // first row is the main customer, the rest come from "Contacts"
                    String phoneNumber = "";
                    // Chooser rows are shifted by one: tapping row 2, for example, reads Contacts
                    // entry 1.
                    if (selectedRow == 0) {
                        phoneNumber = customer_phone_main;
                    } else {
                        phoneNumber = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(selectedRow - 1).getString("contactnumber").toString();
                    }
                    Uri number = Uri.parse(phoneNumber);

                    // ACTION_CALL dials without asking, which is why it needs the CALL_PHONE
                    // permission checked below.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                    // Without the permission the intent is saved in the activity field and a
                    // request with code 1 is made; the call then starts in
                    // onRequestPermissionsResult once permission is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        PaymentListAll.this.callIntent = callIntent;
                        ActivityCompat.requestPermissions(PaymentListAll.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    } else {
                        startActivity(callIntent);
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });

    }

    /**
     * Binds payment rows from the given list to the payrow layout, showing company, user, contact,
     * amount, relative creation time, optional customer uid and a photo. Its click handlers write
     * into the enclosing activity's fields and preferences.
     */
    public class PayListAdapter extends BaseAdapter {

        ArrayList<JSONObject> settings;
        Context context;
        LayoutInflater inflater;
        /**
         * One loader per adapter; it fetches the row thumbnails from the image server.
         */
        ImageLoader imageLoader;
        String status;
        JSONObject object;


        public PayListAdapter(Context context, ArrayList<JSONObject> settings) {

            this.context = context;
            this.settings = settings;
            // The inflater is taken from the given context, which is the activity itself in
            // payList.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The row count follows the list handed in; a new response replaces the whole adapter
            // rather than changing this list.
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
            // Recycled views keep their earlier contents, so every field below is set again,
            // including the default image and the customer uid visibility.
            View itemView = convertView;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.payrow, null);
            }
            try {
                TextView customer_name = (TextView) itemView.findViewById(R.id.visitListNoofVisit);
                TextView customer_number = (TextView) itemView.findViewById(R.id.visitListVisitDescription);
                TextView organizatioText = (TextView) itemView.findViewById(R.id.visitListName);
                TextView timeText = (TextView) itemView.findViewById(R.id.purchaseT);
                TextView userText = (TextView) itemView.findViewById(R.id.visitListUserName);
                TextView amountText = (TextView) itemView.findViewById(R.id.payAmount);
                final ImageView imeg = (ImageView) itemView.findViewById(R.id.visitListImage);
                // Reset to the default drawable first, so a recycled row never shows the previous
                // row's photo while the new one loads.
                imeg.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) itemView.findViewById(R.id.call);
                // Storing the position in the tags lets the click handlers find the row that the
                // view is showing at click time.
                call.setTag(Integer.valueOf(position));
                imeg.setTag(Integer.valueOf(position));

                android.graphics.Typeface DroidSan, Roboto_light, Roboto_Thin;
                Roboto_light = android.graphics.Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Roboto_Thin = android.graphics.Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                DroidSan = android.graphics.Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                String time = settings.get(position).getString("createddate");
                // createddate is expected as an ISO-8601 UTC timestamp with milliseconds; a value
                // in any other format throws ParseException and sends the row to the catch block
                // below.
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dateObj = curFormater.parse(time);
                SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat postFormater2 = new SimpleDateFormat("HH:mm:ss");
                String newDateStr = postFormater.format(dateObj);
                String newTimeStr = postFormater2.format(dateObj);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + newDateStr);
                System.out.println("my timeeeeeeeeee" + newTimeStr);
                Date date;
                date = new SimpleDateFormat("HH:mm:ss").parse(newTimeStr);
                SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                String stime = sdf.format(date).toLowerCase();
                // Converts the timestamp to a phrase relative to now, with whole seconds as the
                // smallest unit, for example "5 minutes ago".
                CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(curFormater.parse(time).getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

                customer_name.setText(settings.get(position).getString("companyname"));
                organizatioText.setText(settings.get(position).getString("fullname"));
                userText.setText(settings.get(position).getString("contactname"));
                // The amount string from the server is shown after a rupee sign as it is, with no
                // number formatting.
                amountText.setText("₹ : " + settings.get(position).getString("amount"));
                String imageUrl = settings.get(position).getString("photo1");
                timeText.setText(timeAgo);
                timeText.setVisibility(View.VISIBLE);
                // The customer uid line is hidden by default and shown only when the key exists
                // and its value is not the text "null", which is what org.json returns for a JSON
                // null.
                customer_number.setText("");
                customer_number.setVisibility(View.GONE);
                if (settings.get(position).has("customeruid") && !settings.get(position).getString("customeruid").equals("null")) {
                    customer_number.setText(settings.get(position).getString("customeruid"));
                    customer_number.setVisibility(View.VISIBLE);
                }

                // The avatar opens the customer's details and finishes this activity, so returning
                // from CustomerDetails does not come back to this list.
                imeg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = 0;
                            pos = ((Integer) imeg.getTag()).intValue();
                            // Uses the position captured when the view was bound; the row list
                            // click in payList reads the same "customerid" key.
                            String selectedId = settings.get(position).getString("customerid");
                            editor.putString("customer_id", selectedId);
                            editor.commit();
                            final Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // When there is no photo, row 0 loads a placeholder image from the server while
                // the other rows keep the bundled default image.
                if (imageUrl.equals("null") || imageUrl.trim().equals("")) {
                    if (position == 0) {
                        imageLoader.DisplayImage(PaymentListAll.this, URLs.imageserverip + "Salespad//images/noimage.jpg", imeg, false, 512);
                    } else {
                        imeg.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                } else {
                    // Photos are loaded as thumbnails from the image server's thumb folder, with
                    // the stored photo1 value appended as the file name.
                    String imageServerUrl = URLs.imageserverip + "Salespad//images/thumb/";
                    String url = imageServerUrl + "" + imageUrl;
                    imageLoader.DisplayImage(PaymentListAll.this, url, imeg, false, 512);
                }

                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNumber = "";
                        String customer_name_mainn = "";
                        // The position comes from the tag instead of the captured parameter, so it
                        // matches the row the recycled view is showing now.
                        int idd = (Integer) call.getTag();
                        try {
                            phoneNumber = settings.get(idd).getString("contactnumber");
                            customer_name_mainn = settings.get(idd).getString("contactname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These fields must be set before contactListAlert runs, because its first
                        // row and its row-0 call use them.
                        customer_phone_main = phoneNumber;
                        customer_name_main = customer_name_mainn;

                        contactListAlert(idd);
                    }
                });
            } catch (Exception e) {
                // Any binding failure, such as a missing key or an unparsable date, replaces the
                // row with a freshly inflated payrow layout, so the row is blank instead of
                // showing stale values.
                e.printStackTrace();
                itemView = inflater.inflate(R.layout.payrow, null);
            }

            return itemView;
        }
    }
}
