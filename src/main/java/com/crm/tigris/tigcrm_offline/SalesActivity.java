/*
 * Builds a sales and quotation report for a date range: onCreate wires the views, sets a default
 * range ending tomorrow and starting one month earlier, and calls customerlist, which fetches one
 * page over HTTP with Volley and fills the totals, the pie chart and an expandable list. The
 * fields date_start, date_end, type, currentpage and arry are shared state. Every filter or tab
 * click resets arry and currentpage, then reloads. Reaching the list bottom raises currentpage and
 * appends to arry, unless flag f marks that no more rows exist. A group's call button opens
 * contactListAlert, which dials a chosen number and asks for CALL_PHONE first;
 * onRequestPermissionsResult resumes that call.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesActivity extends AppCompatActivity {


    Typeface Roboto_Thin, DroidSan,Roboto_light;
    JSONArray result;
    JSONObject object;
    /**
     * Set by each successful response: object2 is the first list block (Response index 4), object3
     * the amount totals, object4 the new-customer count and object5 the visit count.
     */
    JSONArray object2, object3, object4, object5;
    TextView NameT, product_name, amount, hourago, user_name;
    ImageView ImageidT;
    Intent callIntent;
    TextView sales_amountT, wishlist_amountT, visitT, new_customerT, listofsales, visitsTextView, wishlistTextView, saleslabel, wishlabel, listlabel;
    PieChart pieChart;
    ArrayList<JSONObject> arrayList;

    /**
     * Only new_customer starts at "0"; the other three stay null until the first successful
     * response assigns them.
     */
    String sales_amount, wishlist_amount, visit, new_customer = "0";

    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    ExpandableListView productList;
    FloatingActionButton fab;
    LinearLayout wishLabel, invoiceLabel;
    LinearLayout date_layout, dateranglayuout, button_layout;
    Button button_submit;
    TextView starting_date, ending_date, today_textview, thismonth_textview, thisweek_textview, daterange_textview;
    SearchView searchView;

    LinearLayout today_layout, thisweek_layout, thismonth_layout;

    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    String quantity;
    String customer_id;
    String price;
    String userfullname;
    String customername;
    String productname;
    String date_start, date_end;
    String createddate;
    String imagefield;
    /**
     * Sent as the type query parameter; the two tab labels switch it between "purchase" and
     * "wishlist", and setUIelemntsVisibility forces "wishlist" when invoices are disabled.
     */
    String type = "purchase";
    String message, statusCode;
    /**
     * Sent as the page query parameter; reset to 0 whenever a new range or type is chosen, and
     * raised by one each time the list is scrolled to its end.
     */
    int currentpage = 0;
    /**
     * Paging flag: customerlist sets it to 0 before each request and to 1 when the response
     * carries no further list rows; the scroll listener only requests another page while it is 0.
     */
    int f = 0;
    String userid, orgid;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    String xval = "0", yval = "0";
    int colour;

    //Handling contact permission paramentes
    JSONArray arry = new JSONArray();
    /**
     * Parsed from the tapped group's contactdata string in contactListAlert; its first object's
     * Contacts array backs the contact list, so list position n (n ≥ 1) dials Contacts[n - 1].
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Written by the group row's call button just before contactListAlert runs; the contact list
     * shows them, and list position 0 dials customer_phone_main.
     */
    String customer_name_main = "";
    String customer_phone_main = "";

    //for time filter
    Dialog dialog;

    //date from filter
    private DatePicker datePicker;
    private Calendar calendar;
    /**
     * Today's date from onCreate, used as the initial selection of the date picker built in
     * onCreateDialog; month is Calendar's zero-based value, which DatePickerDialog also expects.
     */
    private int year, month, day;
    /**
     * Receives the user's pick and passes it to showDate, which writes date_start or date_end
     * depending on i.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int pickedYear, int monthOfYear, int dayOfMonth) {
            // the picker delivers a zero-based month
            showDate(pickedYear, monthOfYear + 1, dayOfMonth);
        }
    };

    private int mYear, mDay, mHour, mMinute, mMonth;
    private int mYear1, mDay1, mMonth1;
    private int mAm;
    /**
     * Selects which end of the custom range the picker writes: 0 for the start, 1 for the end.
     * Setting it right after showDialog still works because onDateSet only fires once the user
     * confirms a date.
     */
    int i;

    //for loading images
    ImageLoader imageLoader;


    /**
     * Request code 1 is the one contactListAlert passes when it asks for CALL_PHONE. A grant
     * starts the call intent stored there; a denial or an empty result array does nothing, so the
     * user must tap the contact again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);

                }
                return;
            }

        }
    }

    /**
     * Loads fonts and views, reads userid and orgid from the "User" preferences, registers the
     * tab, filter and scroll listeners, and starts the first load for the default range.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_report_layout);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");


        // An int colour value that is concatenated into the HTML font tag of the action bar titles
        // set here and in each filter handler.
        colour = getResources().getColor(R.color.tabTextColor);

        //Setting actionbar
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +

                "<font face=" + Roboto_Thin + "> Monthly Report</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Seeds year, month and day so the first date picker opens on today.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        productList = (ExpandableListView) findViewById(R.id.listview_with_fab);
        imageLoader = new ImageLoader(this);
        saleslabel = (TextView) findViewById(R.id.saleslabel);
        wishlabel = (TextView) findViewById(R.id.wishlabel);
        listlabel = (TextView) findViewById(R.id.listlabel);


        new_customerT = (TextView) findViewById(R.id.customer_no);
        sales_amountT = (TextView) findViewById(R.id.sales_amount);
        wishlist_amountT = (TextView) findViewById(R.id.wishlist_amount);
        visitT = (TextView) findViewById(R.id.visit_no);
        TextView customer_no_text = (TextView) findViewById(R.id.customer_no_text);
        TextView visit_no_text = (TextView) findViewById(R.id.visit_no_text);


        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(getResources().getColor(R.color.colorSecondary));


        wishLabel = (LinearLayout) findViewById(R.id.wishLabel);
        invoiceLabel = (LinearLayout) findViewById(R.id.invoiceLabel);

        saleslabel.setText(Constantss.INVOICE_NAME);
        wishlabel.setText(Constantss.QUOTATION_NAME);
        listlabel.setText("List of " + Constantss.INVOICE_NAME);

        //pie chart initialise
        pieChart = (PieChart) findViewById(R.id.piechart);
        // Makes the chart compute slice sizes as percentages of the sum of the two entries that
        // setPichart adds.
        pieChart.setUsePercentValues(true);

        // userid and orgid go into every request URL; when a key is missing the null is
        // concatenated as the literal text "null".
        prefs = this.getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);

        // The floating button opens the period filter dialog built in filter().
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter();
            }
        });


        // This later call replaces the colour set a few lines earlier, so the button keeps this
        // one.
        fab.setBackgroundColor(Color.parseColor("#ff0000"));

        // Draws the 50/50 placeholder chart (both amounts zero) until the first response supplies
        // real totals.
        setPichart(0, 0);


        // Switching to invoices resets the page and the accumulated groups before reloading, so
        // rows of the other type are not appended to this list.
        saleslabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "purchase";
                currentpage = 0;
                arry = new JSONArray();
                customerlist(true);

                listlabel.setText("List of " + Constantss.INVOICE_NAME);
            }
        });
        // Same reset as the invoice tab, but loads quotation rows with type "wishlist".
        wishlabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = "wishlist";
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                listlabel.setText("List of " + Constantss.QUOTATION_NAME);

            }
        });

        // The default range ends tomorrow and starts one calendar month before that. If today is
        // the 15th, date_end is the 16th of this month and date_start the 16th of last month,
        // matching the exclusive end that setFilterDispaly undoes by showing the end minus one
        // day.
        final Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String tommorrowDate = sdf.format(c.getTime());

        // The same Calendar is moved back one month from tomorrow, so both dates share the day of
        // month.
        c.add(Calendar.MONTH, -1);

        String backtomonthdate = sdf.format(c.getTime());

        date_end = tommorrowDate;
        date_start = backtomonthdate;
        // Must run before the first load because, with invoices disabled, it switches type to
        // "wishlist" and resets paging.
        setUIelemntsVisibility();
        // Initial load of page 0 for the default range with the progress dialog shown.
        customerlist(true);


        //On scroll productlist
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Scroll state kept between callbacks: onScroll records positions and
            // onScrollStateChanged decides whether to fetch the next page.
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            // Only records the latest visible window; no loading is triggered here.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // The end is reached when the items past the first visible one all fit on screen. With
            // 20 items, first visible 12 and 8 visible, 20 - 12 = 8, so page currentpage + 1 is
            // requested if f is 0, or a toast is shown if f is 1.
            private void isScrollCompleted() {
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {

                    if (f == 0) {
                        currentpage = currentpage + 1;
                        customerlist(true);
                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more Sales found", Toast.LENGTH_LONG).show();

                    }


                }
            }
        });


    }

    /* loading the sales report for the selected period */

    private void customerlist(boolean b) {
        // b chooses whether a progress dialog is shown; the final copy lets both Volley callbacks
        // dismiss it only when it was actually shown.
        final boolean finalIsShown;

        if (b) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            finalIsShown = true;
        } else {
            finalIsShown = false;
        }


        // Cleared before every request so paging can continue unless this response marks the end
        // again.
        f = 0;
        // Query values are concatenated as they are; only spaces are percent-encoded on the next
        // lines.
        String aHOST_NAME = URLs.httpserverip + "monthly_sales_report_multiple?user_id=" + userid + "&org_id=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&type=" + type + "&page=" + currentpage + "&onlyuserdata="+Constantss.ONLY_SINGLE_USER ;


        Log.d("URLLL  ", aHOST_NAME);
        // Spaces become %20 so the GET URL stays valid.
        String url = aHOST_NAME.replace(" ", "%20");

        // Expected shape: Response[0][0] holds _logcode and _logmessage, Response[1] the amount
        // totals, [2] the new-customer count, [3] the visit count, and list blocks start at index
        // 4. A missing part throws JSONException, which the catch below turns into a "Unable to
        // load sales report" toast.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              // Dismissed before parsing, so the dialog closes even if the body fails to parse.
              if (finalIsShown) { progressDialog.dismiss();}
                try {
                    object = new JSONObject(response.toString());

                    // The top-level object's "Response" array holds every block read below.
                    result = object.getJSONArray("Response");

                    object = new JSONObject();


                    arrayList = new ArrayList<JSONObject>();

                    // The status object is the first object of the first inner array.
                    object = result.getJSONArray(0).getJSONObject(0);
                    object3 = result.getJSONArray(1);
                    object4 = result.getJSONArray(2);
                    object5 = result.getJSONArray(3);


                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    // Only the code 6120 updates the list, totals and chart; any other code just
                    // shows the server message.
                    if (statusCode.equals("6120")) {


                        // Group count before this page is appended, kept so the list can be
                        // scrolled back to where the new rows begin.
                        int loadedCount = arry.length();
                        object2 = new JSONArray();

                        // A length above 5 means there is at least one list block between index 4
                        // and the last element, which the loop leaves out. With length 7, blocks 4
                        // and 5 are appended and 6 is not; with length 5 nothing is appended and f
                        // becomes 1.
                        if (result.length() > 5) {

                            object2 = result.getJSONArray(4);

                            // JSONArray.isNull is also true for an index past the end, so an empty
                            // first block marks the last page even though it is still appended.
                            if (object2.isNull(0)) {
                                f = 1;
                            }


                            // Each list block becomes one group in arry, after the groups from
                            // earlier pages.
                            for (int i = 4; i < result.length() - 1; i++) {

                                arry.put(result.getJSONArray(i));

                            }

                        } else {
                            f = 1;
                        }

                        // A new adapter over the whole accumulated arry is set on each response,
                        // which resets the list position.
                        ExpandableListAdapter adapter = new ExpandableListAdapter(SalesActivity.this, arry);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        //if next data is coming setSelection
                        if (currentpage != 0) {
                            productList.setSelection(loadedCount - 1);
                        }


                        // object3 can carry up to two rows tagged by oppurtunitytype; each sets
                        // the matching total and a missing row leaves "0". With [wishlist 500,
                        // purchase 1200], the first row sets wishlist 500 and sales 0, and the
                        // second row then sets sales 1200.
                        sales_amount = "0";
                        wishlist_amount = "0";
                        if (!object3.isNull(0)) {
                            String oppurtunitytype = object3.getJSONObject(0).getString("oppurtunitytype");
                            if (oppurtunitytype.equals("purchase")) {
                                sales_amount = object3.getJSONObject(0).getString("Amount");
                            } else if (oppurtunitytype.equals("wishlist")) {
                                wishlist_amount = object3.getJSONObject(0).getString("Amount");
                                sales_amount = "0";
                            }
                        } else {
                            sales_amount = "0";
                            wishlist_amount = "0";
                        }

                        // The second row can override either total set by the first.
                        if (!object3.isNull(1)) {
                            String oppurtunitytype = object3.getJSONObject(1).getString("oppurtunitytype");
                            if (oppurtunitytype.equals("purchase")) {
                                sales_amount = object3.getJSONObject(1).getString("Amount");
                            } else if (oppurtunitytype.equals("wishlist")) {
                                wishlist_amount = object3.getJSONObject(1).getString("Amount");
                            }
                        }


                        // Empty strings become "0" so Float.parseFloat does not fail on them.
                        if (sales_amount.isEmpty()) {
                            sales_amount = "0";
                        }
                        if (wishlist_amount.isEmpty()) {
                            wishlist_amount = "0";
                        }
                        Float s_amount = Float.parseFloat(sales_amount);
                        Float w_amount = Float.parseFloat(wishlist_amount);
                        // Locale.US grouping after the rupee sign: 1234567.5 shows as "₹
                        // 1,234,567.5". If formatting throws, the plain Float text is used
                        // instead.
                        try{
                            sales_amountT.setText("\u20B9" + " "+ NumberFormat.getNumberInstance(Locale.US).format(s_amount).toString());
                        }catch (Exception e){
                            sales_amountT.setText("\u20B9" + " "+ s_amount.toString());
                        }
                        try{
                            wishlist_amountT.setText("\u20B9" +" "+ NumberFormat.getNumberInstance(Locale.US).format(w_amount).toString());
                        }catch (Exception e){
                            wishlist_amountT.setText("\u20B9" +" "+ w_amount.toString());
                        }

                        //check visit count
                        if (!object5.isNull(0)) {
                            visit = object5.getJSONObject(0).getString("visitcount");

                        } else {
                            visit = "0";
                        }
                        visitT.setText(visit);

                        //check new customer count
                        if (!object4.isNull(0)) {
                            new_customer = object4.getJSONObject(0).getString("new_customer_count");

                        } else {
                            new_customer = "0";
                        }
                        new_customerT.setText(new_customer);
                        System.out.print("VVVVVVVVVVVVVVVVVVVVVVVVV  " + s_amount + "   " + w_amount);
                        // Quotation total is passed first and sales second, which puts them in the
                        // order of the two chart colours.
                        setPichart(w_amount, s_amount);

                    } else {
                        // On a non-success code the previous list, totals and chart stay as they
                        // were.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    //Click on productlist
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parentView,
                                                View itemView, int position, long id) {
                            try {
                                String cust_id = object2.getJSONObject(position).getString("customerid");

                                System.out.println("customer_id" + cust_id);
                                editor.putString("customer_id", cust_id);
                                editor.commit();

                                Intent i1 = new Intent(getApplication(), CustomerDetails.class);
                                i1.putExtra("phone", "");
                                startActivity(i1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {

                    // Any JSON structure error ends handling here, leaving earlier views unchanged
                    // apart from the dismissed dialog.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to load sales report", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            // Network or HTTP failure: the dialog is dismissed if shown and Volley's error text is
            // toasted; f and currentpage keep their values.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (finalIsShown) { progressDialog.dismiss();}
                Toast.makeText(SalesActivity.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        // One queue is created lazily and reused for every load; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // 50 seconds of timeout and zero retries, so a slow report request is sent only once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    //filter
    private void filter() {
        // Builds the period dialog. Each preset row sets a matching title, takes start and end
        // strings from TimeSetter for its key, resets paging and accumulated groups, reloads and
        // dismisses the dialog.
        dialog = new Dialog(SalesActivity.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);

        TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView lastweek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView lastmonth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);


        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView ThisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);

        TextView daterange = (TextView) dialog.findViewById(R.id.daterange);

        //DatePickers
        TextView DatePicker = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView DatePicker1 = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        // Kept in fields so showDate can write the picked dates back into these two views.
        starting_date = DatePicker;
        ending_date = DatePicker1;

        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);

        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        button_submit = (Button) dialog.findViewById(R.id.button_submit);

        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        final Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        cal.add(Calendar.MONTH, -3);
        mYear1 = cal.get(Calendar.YEAR);
        mMonth1 = cal.get(Calendar.MONTH);
        mDay1 = cal.get(Calendar.DAY_OF_MONTH);


        final TimeSetter timeSetter = new TimeSetter();

        // Each preset row shows the range it will select, computed with the same TimeSetter keys
        // that the click handlers below use, so the keys here and there must match.
        setFilterDispaly("Today", "Today", todayDate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", ThisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);


        // Today's handler dismisses after starting the load; order does not matter since
        // customerlist returns before the response arrives.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Today's Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Today");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                dialog.dismiss();


            }
        });

        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Yesterday Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("Yesterday");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Weekly Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Last Week Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastWeek");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);

            }
        });

        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Monthly Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Last Month Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastMonth");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">This Quarter Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("ThisQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);


            }
        });

        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                        "<font face=" + Roboto_Thin + ">Last Quarter Report" + "</font>"));

                TimeSetter timeSetter = new TimeSetter();
                timeSetter.setDate("LastQuarter");
                date_start = timeSetter.startDate;
                date_end = timeSetter.enddate;
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);

            }
        });
        // The custom range row only reveals the date fields and the submit button; nothing loads
        // until submit.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);

            }
        });
        // Loads with whatever date_start and date_end hold now. If only one end was picked, the
        // other keeps its value from the last filter or the default range.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arry = new JSONArray();
                currentpage = 0;
                customerlist(true);
                dialog.dismiss();

            }
        });
        // Marks the picked date as the range start.
        DatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate_starting(v);
                i = 0;
            }
        });

        // Marks the picked date as the range end.
        DatePicker1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate_starting(v);
                i = 1;
            }
        });


        // Shown after all listeners are attached.
        dialog.show();
    }

    /**
     * Formats a preset range for its row: the start as MMM-dd and the end minus one day. An end of
     * the 8th of a month is shown as the 7th. Today and Yesterday show the start only. A parse
     * failure leaves the text "null" in the label.
     */
    void setFilterDispaly(String filter, String label, TextView view) {
        final TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(filter);
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        // MMM takes its month abbreviation from the device default locale.
        SimpleDateFormat simpleDate2 = new SimpleDateFormat("MMM-dd");
        String datesss = null;
        String datesss2 = null;
        Date start = null;
        Calendar cal = Calendar.getInstance();

        try {
            datesss = simpleDate2.format(simpleDate.parse(date_start));
            start = simpleDate2.parse(datesss);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The end is moved back one day for display because the range end is one day past its last
        // day.
        try {
            cal.setTime(simpleDate.parse(date_end));
            cal.add(Calendar.DATE, -1);
            datesss2 = simpleDate2.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Single-day filters would otherwise show the same day twice.
        if (filter.equals("Today") || filter.equals("Yesterday")) {
            view.setText("( " + datesss + " )");
        } else {
            view.setText("( " + datesss + " - " + datesss2 + " )");
        }

    }

    /**
     * The view argument is ignored; dialog id 999 is the date picker that onCreateDialog builds.
     */
    private void setDate_starting(View v) {
        showDialog(999);

    }

    /**
     * Activity-managed dialog: showDialog builds it once through this method and then reuses it,
     * so later openings keep the previously picked date instead of reapplying year, month and day.
     * Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                // The initial date comes from the year, month and day fields set in onCreate.
                return new DatePickerDialog(SalesActivity.this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Receives a one-based month from the picker listener and pads month and day to two digits:
     * month 3 and day 7 give "<year>-03-07", matching the yyyy-MM-dd form used for the default
     * range.
     */
    private void showDate(int year, int month, int day) {

        if (i == 0) {

            new StringBuilder().append(year).append("-").append(month).append("-").append(day);

            // Month padding is decided by this branch and day padding inline, so each of the four
            // combinations ends up two-digit.
            if (month < 10) {
                date_start = new StringBuilder().append(year).append("-0").append(month).append("-").append(day < 10 ? "0" : "").append(day).toString();

            } else {
                date_start = new StringBuilder().append(year).append("-").append(month).append("-").append(day < 10 ? "0" : "").append(day).toString();

            }
            starting_date.setText(date_start);
        } else {
            new StringBuilder().append(year).append("-").append(month).append("-").append(day);
            if (month < 10) {
                date_end = new StringBuilder().append(year).append("-0").append(month).append("-").append(day < 10 ? "0" : "").append(day).toString();

            } else {
                date_end = new StringBuilder().append(year).append("-").append(month).append("-").append(day < 10 ? "0" : "").append(day).toString();

            }

            ending_date.setText(date_end);

        }
    }

    //pichart
    void setPichart(float walletAmount, float mobileAmount) {
        // Two slices, quotation first and sales second. When both are zero, equal 50/50 entries
        // keep the chart from being empty. The labels are the formatted amounts, not percentages.
        pieChart.clear();
        ArrayList<Entry> yVals = new ArrayList<Entry>();

        if (walletAmount == 0 && mobileAmount == 0) {

            yVals.add(new Entry(50f, 0));
            yVals.add(new Entry(50f, 1));

        } else {

            yVals.add(new Entry(walletAmount, 0));
            yVals.add(new Entry(mobileAmount, 1));

        }


        PieDataSet dataSet = new PieDataSet(yVals, "");


        ArrayList<String> xVals = new ArrayList<String>();
        try{
            // Labels use Locale.US grouping after the rupee sign, or the raw float text if
            // formatting throws.
            xVals.add("\u20B9"+" " + NumberFormat.getNumberInstance(Locale.US).format(walletAmount));
            xVals.add("\u20B9"+" " + NumberFormat.getNumberInstance(Locale.US).format(mobileAmount));
        }catch (Exception e){
            xVals.add(String.valueOf(walletAmount));
            xVals.add(String.valueOf(mobileAmount));
        }

        PieData data = new PieData(xVals, dataSet);
        pieChart.setData(data);

        pieChart.setDrawHoleEnabled(true);

        pieChart.setTransparentCircleRadius(25f);

        // The hole radius is zero, so only the 25% transparent circle ring is drawn over the
        // centre.
        pieChart.setHoleRadius(00);
        pieChart.setDescription("");


        pieChart.setDrawSlicesUnderHole(false);


        pieChart.setDescription("");


        pieChart.getLegend().setEnabled(false);


        // Colours are applied in entry order, so PICHART_COLOR_1 marks the quotation slice and
        // PICHART_COLOR_2 the sales slice.
        int[] cols = {Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2};

        dataSet.setColors(cols);
        data.setValueTextSize(14);
        // Values are not drawn on slices, so only the x labels identify the amounts.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        pieChart.refreshDrawableState();

    }


    /**
     * The action bar arrow acts like the back button.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Stops the queue's dispatchers so no further queued report requests are processed after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    //for preview screen
    private void filter(JSONObject jsonObject) {
        // Read-only preview of one child row. Fields are read in order inside one try block, so
        // the first missing key or non-numeric number stops the rest and leaves their defaults. A
        // missing "comments" key, for example, leaves Image empty and shows the noimage drawable.
        final Dialog dialog = new Dialog(SalesActivity.this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton buttonBuy = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        buttonBuy.setVisibility(View.GONE);
        TextView textViewcompanyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);

        EditText modeOfpay = (EditText) dialog.findViewById(R.id.textView_modeofpay);

        EditText type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        EditText amount_total = (EditText) dialog.findViewById(R.id.textView_total);
        EditText Grandtotal = (EditText) dialog.findViewById(R.id.textView_total_amount);
        EditText quantityT = (EditText) dialog.findViewById(R.id.textView_quantity);
        EditText tax = (EditText) dialog.findViewById(R.id.textView_tax);
        EditText discount = (EditText) dialog.findViewById(R.id.textView_discount);
        EditText contactNumber = (EditText) dialog.findViewById(R.id.textView_contact_number);
        EditText comment = (EditText) dialog.findViewById(R.id.textView_comment);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        Button buy = (Button) dialog.findViewById(R.id.buy);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);
        LinearLayout commentsDisplay = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        commentsDisplay.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);

        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        if (Constantss.IS_GST_ENABLE == 1) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);
        }


        TextInputLayout mTitleLayout = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        TextInputLayout mTitleLayout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout mTitleLayout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout mTitleLayout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        TextInputLayout mTitleLayout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        TextInputLayout mTitleLayout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);
        TextInputLayout mTitleLayout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        TextInputLayout mTitleLayout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);

        LinearLayout layoutModeofPay = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);

        layoutModeofPay.setVisibility(View.GONE);


        mTitleLayout.setHint("customer name");
        mTitleLayout1.setHint("Product name");
        mTitleLayout2.setHint("Price ");
        mTitleLayout3.setHint("Quantity");
        mTitleLayout4.setHint("Mode of payment");
        mTitleLayout5.setHint("Total");
        mTitleLayout6.setHint("Discount");
        mTitleLayout7.setHint("Contact number");

        buttonBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        String time = "", modeOfpayy = "", quantityA = "", disc = "", Image = "", time1 = "";
        String productNameT = "", contact = "";
        String money = "";
        String comments = "";
        double d = 0.0;
        double t = 0;


        try {
            // JSONObject.getString turns a JSON null into the text "null", which the image check
            // below relies on.
            money = jsonObject.getString("Amount");

            modeOfpayy = jsonObject.getString("modeofpay");
            String customer_name = jsonObject.getString("customername");
            String user_name = jsonObject.getString("userfullname");
            quantityA = jsonObject.getString("qty");
            contact = jsonObject.getString("contactnumber");
            productNameT = jsonObject.getString("productname");
            disc = jsonObject.getString("discount");
            String createdDate = jsonObject.getString("createddate");
            Image = jsonObject.getString("productimage1");
            comments = jsonObject.getString("comments").toString();

            // These parses keep no result, but a non-numeric value still throws and skips the tax
            // sum and the date formatting after it.
            Double.parseDouble(jsonObject.getString("Amount"));
            d = Double.parseDouble(jsonObject.getString("price"));

            Log.w("price", d + "");   //price
            Double.parseDouble(jsonObject.getString("totaldiscount"));
            Double.parseDouble(jsonObject.getString("tax"));
            // Shown tax is SGST plus CGST: 9 and 9 display as "18.0%".
            double CGST = Double.parseDouble(jsonObject.getString("SGST")) + Double.parseDouble(jsonObject.getString("CGST"));

            t = CGST;

            try {
                // createddate is an ISO UTC timestamp with milliseconds; formatting converts it to
                // the device time zone as dd-MM-yyyy.
                SimpleDateFormat srcDt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                srcDt.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date newDate = srcDt.parse(createdDate);

                SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");
                time = sdff.format(newDate);
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                String timet = sdf2.format(newDate);


                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + time);
                System.out.println("my timeeeeeeeeee" + timet);
                SimpleDateFormat mdf = new SimpleDateFormat("HH:mm:ss");
                Date mDate = mdf.parse(timet);
                // The HH:mm:ss text is reparsed and shown as 12-hour lower-case time, so 14:05:00
                // becomes "2:05 pm".
                SimpleDateFormat m2normal = new SimpleDateFormat("h:mm a");
                time1 = m2normal.format(mDate).toLowerCase();


            } catch (ParseException e) {
                e.printStackTrace();
            }


        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        textViewcompanyName.setText(productNameT);
        date.setText(time);
        textView_time.setText(time1);
        Grandtotal.setText("\u20B9" + d);
        modeOfpay.setText(modeOfpayy);
        type.setText(productNameT);
        amount_total.setText("\u20B9" + money);
        quantityT.setText(quantityA);


        tax.setText(t + "%");
        discount.setText(disc);
        contactNumber.setText(contact);
        comment.setText(comments);


        // Both the JSON null text and an empty name fall back to the local noimage drawable.
        if (Image.equals("null") || Image.equals("")) {
            imageView.setImageResource(R.drawable.noimage);
        } else {
            // The preview loads the full-size image path, while list rows use the thumb path.
            String isActive_image_url = URLs.imageserverip + "Salespad//images/" + Image;
            imageLoader.DisplayImage(SalesActivity.this, isActive_image_url, imageView, false, 512);
        }

    }

    //******************************************Purchase list adapter *****************************************************

    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Each group is one JSONArray in settings. The group row shows the group's first object,
         * and the children are every object in the group, including that first one. getGroup and
         * getChild return null and every id is 0, so binding relies on positions alone.
         */
        String status;
        JSONObject object;
        JSONArray settings;
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;


        /**
         * settings is the activity's arry as passed in, so later pages appear only after a new
         * adapter is set.
         */
        public ExpandableListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }


        /**
         * One group per element of the accumulated array.
         */
        public int getGroupCount() {
            return settings.length();
        }

        /**
         * Child count equals the group array's length; a bad index logs and returns 0.
         */
        public int getChildrenCount(int i) {

            int count = 0;
            try {
                count = settings.getJSONArray(i).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return count;

        }

        public Object getGroup(int i) {
            return null;
        }

        public Object getChild(int i, int i2) {
            return null;
        }


        public long getGroupId(int i) {
            return 0;
        }

        public long getChildId(int i, int i2) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }


        /**
         * Binds group groupPosition from its first object. The activity-level fields assigned here
         * (NameT, amount, price and the rest) are overwritten on every bind, so they only hold the
         * most recently drawn row. Any exception is logged and the partly filled view is still
         * returned.
         */
        public View getGroupView(final int groupPosition, final boolean b, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.purchaselist, null);
            }
            try {

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = convertView.findViewById(R.id.ProductListProductDescription);
                TextView customer_nameT = (TextView) convertView.findViewById(R.id.customer_name);
                TextView taxtT = (TextView) convertView.findViewById(R.id.tax);

                product_name = convertView.findViewById(R.id.amount);
                amount = convertView.findViewById(R.id.price);
                hourago = convertView.findViewById(R.id.amount);
                ImageidT = convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().
                        getDrawable(R.drawable.defultuser));
                user_name = convertView.findViewById(R.id.textView4);

                ImageView callbtn = (ImageView) convertView.findViewById(R.id.callbtn);
                callbtn.setTag(groupPosition);

                // Every value for the group row comes from the group's first object.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                String companyName = settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");

                // A JSON null total arrives as the text "null" and is shown as 0.
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals("null")) {

                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");

                } else {

                    price = "0";
                }
                Double SGST = 0.0, CGST = 0.0, TAX = 0.0;


                // Parse failures fall back to 0: an SGST of "null" makes parseDouble throw, so
                // SGST becomes 0.0.
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    } else {
                        SGST = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SGST = Double.valueOf(0);
                }
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    } else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    CGST = Double.valueOf(0);
                }

                // TAX is the sum, e.g. 9.0 + 9.0 = 18.0, written to a line that is then hidden.
                TAX = CGST + SGST;

                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");


                NameT.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                customer_nameT.setText(companyName);
                user_name.setText(customername);

                product_name.setText("Total amount :" + userfullname);
                try {
                    amount.setText("Grand total : " + "\u20B9" + Double.parseDouble(price.toString().trim()));
                } catch (Exception e) {

                }

                taxtT.setText("Tax   : " + TAX + "%");
                taxtT.setVisibility(View.GONE);


                // Without an image the first group loads the server's noimage.jpg and the others
                // use the local default user drawable.
                if (imagefield.equals("null") || imagefield.trim().equals("")) {

                    if (groupPosition == 0) {
                        String isActive_image_url1 = URLs.imageserverip + "Salespad//images/noimage.jpg";
                        imageLoader.DisplayImage(SalesActivity.this, isActive_image_url1, ImageidT, false, 512);
                    } else {
                        ImageidT.setImageDrawable(getResources().
                                getDrawable(R.drawable.defultuser));
                    }

                } else {

                    // Group rows load the thumbnail path of photo1.
                    String isActive_image_url = URLs.imageserverip + "Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(SalesActivity.this, isActive_image_url, ImageidT, false, 512);
                }

                // A createddate that fails to parse throws here, so the call button listener below
                // is not attached for that row.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = df.parse(createddate);
                long epoch = date.getTime();

                // Gives relative text such as "3 hours ago", measured to second granularity
                // against the current time.
                CharSequence timeAgo =
                        DateUtils.getRelativeTimeSpanString(
                                epoch,
                                System.currentTimeMillis(),
                                DateUtils.SECOND_IN_MILLIS);

                hourago.setText(timeAgo.toString());


                // The tag is read at click time, so a recycled view uses the position set by its
                // latest bind rather than the one it was created with.
                callbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (int) callbtn.getTag();

                        String customer_phone_main = "";
                        String customer_name_main = "";
                        try {
                            customer_phone_main = settings.getJSONArray(position).getJSONObject(0).getString("contactnumber");
                            customer_name_main = settings.getJSONArray(position).getJSONObject(0).getString("customername");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // contactListAlert reads these activity fields, so they are copied before
                        // it is called.
                        SalesActivity.this.customer_phone_main = customer_phone_main;
                        SalesActivity.this.customer_name_main = customer_name_main;
                        contactListAlert(position);

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();

            }
            return convertView;
        }

        /**
         * Binds child groupPosition2 of group groupPosition on a gray background, with the user
         * name and call button hidden. Tapping the image opens CustomerDetails for the row's
         * customer, and tapping the row opens the preview dialog.
         */
        public View getChildView(final int groupPosition, final int groupPosition2, boolean b, View convertView, ViewGroup viewGroup) {

            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.purchaselist, null);
            }
            try {

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                NameT = convertView.findViewById(R.id.customer_name);

                TextView taxTT = (TextView) convertView.findViewById(R.id.tax);
                TextView qty = (TextView) convertView.findViewById(R.id.qty);

                product_name = convertView.findViewById(R.id.ProductListProductDescription);

                amount = convertView.findViewById(R.id.amount);
                hourago = convertView.findViewById(R.id.price);
                ImageidT = convertView.findViewById(R.id.ProductListImage);
                ImageidT.setImageDrawable(getResources().
                        getDrawable(R.drawable.noimage));

                user_name = convertView.findViewById(R.id.textView4);
                user_name.setVisibility(View.GONE);

                LinearLayout layoutlist = (LinearLayout) convertView.findViewById(R.id.purchaselistLayout);
                layoutlist.setBackgroundColor(getResources().getColor(R.color.litegray));


                ImageView callbtn2 = (ImageView) convertView.findViewById(R.id.callbtn);
                callbtn2.setVisibility(View.GONE);
                callbtn2.setTag(groupPosition);

                // Each value comes from the child's own object, not the group's first one.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("productname");
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("productname");

                customername = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("createddate");
                String disc = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("discount");
                String quantity2 = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("qty");
                String totalprice = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("Amount");

                // Price is always taken from the child's price field here, since the comparison
                // with null does not reject any string.
                if (!settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("price").equals(null)) {

                    price = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("price");

                } else {

                    price = "0";
                }
                Double SGST = 0.0, CGST = 0.0, Tax = 0.0;


                // SGST and CGST fall back to 0 when missing or non-numeric, as in the group row.
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("SGST").toString().trim());
                    } else {
                        SGST = 0.0;
                    }
                } catch (Exception e) {
                    SGST = Double.valueOf(0);
                }
                try {
                    if (!settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("CGST"));
                    } else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    CGST = Double.valueOf(0);
                }

                Tax = CGST + SGST;
                try {
                    Double priceP;
                    Double qauntity1;
                    Double discount1;
                    priceP = Double.parseDouble(price.toString().trim());
                    qauntity1 = Double.parseDouble(quantity2.toString().trim());
                    discount1 = Double.parseDouble(disc.toString().trim());

                } catch (Exception e) {

                }
                double tax1 = Tax;


                quantity = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("productimage1");

                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("userfullname"));

                NameT.setText(userfullname);
                try {
                    // Amounts go through parseDouble, so "250" shows as "250.0"; a non-numeric
                    // price or total skips the remaining lines of this block.
                    product_name.setText("Price : \u20B9 " + Double.parseDouble(price.toString().trim()));
                    amount.setText("Discount: \u20B9 " + disc);
                    taxTT.setText("Tax   : " + tax1 + "%");
                    hourago.setText("Total : " + "\u20B9" + Double.parseDouble(totalprice.toString().trim()));
                } catch (Exception e) {

                }
                try {
                    qty.setText("Qty. :" + quantity);


                    // Without an image the first group's children load the server noimage.jpg and
                    // other children use the local noimage drawable.
                    if (imagefield.equals("null") || imagefield.trim().equals("")) {

                        if (groupPosition == 0) {
                            String isActive_image_url1 = URLs.imageserverip + "Salespad//images/noimage.jpg";
                            imageLoader.DisplayImage(SalesActivity.this, isActive_image_url1, ImageidT, false, 512);
                        } else {

                            ImageidT.setImageDrawable(getResources().
                                    getDrawable(R.drawable.noimage));
                        }


                    } else {

                        // Child rows use the full-size productimage1 path rather than the
                        // thumbnail.
                        String isActive_image_url = URLs.imageserverip + "Salespad//images/" + imagefield;
                        imageLoader.DisplayImage(SalesActivity.this, isActive_image_url, ImageidT, false, 512);
                    }


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = df.parse(createddate);
                    long epoch = date.getTime();
                    CharSequence timeAgo =
                            DateUtils.getRelativeTimeSpanString(
                                    epoch,
                                    System.currentTimeMillis(),
                                    DateUtils.SECOND_IN_MILLIS);


                    // Saves the child's customerid as customer_id in preferences, which
                    // CustomerDetails is opened with, along with an empty phone extra.
                    ImageidT.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                String cust_id = settings.getJSONArray(groupPosition).getJSONObject(groupPosition2).getString("customerid");

                                System.out.println("customer_id" + cust_id);
                                editor.putString("customer_id", cust_id);
                                editor.commit();

                                Intent i1 = new Intent(getApplication(), CustomerDetails.class);
                                i1.putExtra("phone", "");
                                startActivity(i1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });


                    // Needed because isChildSelectable returns false, so the list itself does not
                    // report child clicks.
                    layoutlist.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {

                            try {
                                filter(settings.getJSONArray(groupPosition).getJSONObject(groupPosition2));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } catch (Exception e) {
                e.printStackTrace();

            }

            return convertView;
        }

        /**
         * Children are not selectable; their clicks are handled by the row and image listeners set
         * in getChildView.
         */
        @Override
        public boolean isChildSelectable(int i, int i2) {
            return false;
        }
    }


    //********************************Customer list adapter ********************************************************

    public class CustomerListAdapter extends BaseAdapter {
        /**
         * Flat list adapter where each element of settings is one row object, bound into the same
         * purchaselist layout as the expandable rows.
         */
        String status;
        JSONObject object;
        JSONArray settings;
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;


        public CustomerListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        /**
         * One row per element of settings.
         */
        @Override
        public int getCount() {
            return settings.length();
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
            // Views are inflated only when no recycled view is supplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.purchaselist, null);
            }
            try {

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                NameT = convertView.findViewById(R.id.customer_name);
                TextView textViewId = convertView.findViewById(R.id.ProductListProductDescription);
                product_name = convertView.findViewById(R.id.amount);
                TextView taxT = convertView.findViewById(R.id.tax);

                hourago = convertView.findViewById(R.id.price);

                user_name = convertView.findViewById(R.id.textView4);
                taxT.setVisibility(View.GONE);


                ImageidT = convertView.findViewById(R.id.ProductListImage);

                ImageView callbtn1 = (ImageView) convertView.findViewById(R.id.callbtn);
                callbtn1.setTag(position);

                // Each value is read from the row object at this position; a missing key throws
                // and the rest of the bind is skipped.
                customer_id = settings.getJSONObject(position).getString("customerid");
                productname = settings.getJSONObject(position).getString("productname");
                userfullname = settings.getJSONObject(position).getString("productname");
                customername = settings.getJSONObject(position).getString("customername");
                createddate = settings.getJSONObject(position).getString("createddate");
                price = settings.getJSONObject(position).getString("price");
                quantity = settings.getJSONObject(position).getString("qty");
                imagefield = settings.getJSONObject(position).getString("photo1");

                user_name.setText(settings.getJSONObject(position).getString("fullname"));

                NameT.setText(customername);
                product_name.setText(userfullname);
                amount.setText("₹ " + price);

                // A JSON null image name arrives as the text "null" and, like an empty name, shows
                // the local noimage drawable.
                if (imagefield.equals("null") || imagefield.equals("")) {

                    ImageidT.setImageDrawable(getResources().
                            getDrawable(R.drawable.noimage));

                } else {

                    String isActive_image_url = URLs.imageserverip + "Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(SalesActivity.this, isActive_image_url, ImageidT, false, 512);
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = df.parse(createddate);
                long epoch = date.getTime();

                textViewId.setText("");

                textViewId.setVisibility(View.GONE);

                // The id line is cleared and hidden first, so a recycled view does not keep the
                // previous row's id; it reappears only when customeruid exists and is not null.
                if (settings.getJSONObject(position).has("customeruid")) {
                    if (!settings.getJSONObject(position).getString("customeruid").equals("null")) {
                        textViewId.setText(settings.getJSONObject(position).getString("customeruid"));
                        textViewId.setVisibility(View.VISIBLE);
                    }
                }

                // Relative creation time, as in the group rows.
                CharSequence timeAgo =
                        DateUtils.getRelativeTimeSpanString(
                                epoch,
                                System.currentTimeMillis(),
                                DateUtils.SECOND_IN_MILLIS);

                hourago.setText(timeAgo);

                callbtn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position1 = (int) callbtn1.getTag();

                        String customer_phone_main = "";
                        String customer_name_main = "";
                        try {
                            customer_phone_main = settings.getJSONArray(position1).getJSONObject(0).getString("contactnumber");
                            customer_name_main = settings.getJSONArray(position1).getJSONObject(0).getString("customername");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        SalesActivity.this.customer_phone_main = customer_phone_main;
                        SalesActivity.this.customer_name_main = customer_name_main;
                        contactListAlert(position1);

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }
            return convertView;
        }
    }


    /**
     * Show the Alert over Call Button
     */

    private void contactListAlert(int position) {
        // Builds the contact chooser for group position in arry: the group's contactdata string is
        // parsed as a JSON array, and its first object's Contacts feed Adapter.ContactListAdapter
        // together with the customer name and main phone. A chosen entry is dialled directly, or
        // after the CALL_PHONE grant.
        Dialog dialog = new Dialog(SalesActivity.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView companyName = (TextView) dialog.findViewById(R.id.companyName);
        TextView titleT = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listView = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        titleT.setText("Choose Contact");
        cancelB.setVisibility(View.GONE);
        // Cleared first so a failed parse does not show the previous customer's contacts.
        contactDataArray = new JSONArray();


        String contactData = "";

        try {

            // A missing group or key leaves contactData empty, which the next parse rejects.
            contactData = arry.getJSONArray(position).getJSONObject(0).getString("contactdata");


        } catch (Exception e) {

        }

        try {
            // On a parse failure contactDataArray stays empty, and the Contacts lookup below falls
            // back to an empty array.
            JSONArray jsonarray = new JSONArray(contactData);
            Log.d("My App", jsonarray.toString());
            contactDataArray = jsonarray;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + contactData + "\"");
        }


        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A local array that shadows the activity field of the same name; only the adapter uses
        // it.
        JSONArray arry = new JSONArray();
        try {
            arry = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter gets the customer name and main phone as well as the extra contacts.
        Adapter.ContactListAdapter contactsListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), arry, customer_name_main, customer_phone_main);
        listView.setAdapter(contactsListAdapter);
        contactsListAdapter.notifyDataSetChanged();


        // Position 0 is the customer's main number; position n ≥ 1 dials Contacts[n - 1], so
        // position 2 dials Contacts[1].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    String contact;
                    if (position == 0) {
                        contact = customer_phone_main;
                    } else {
                        contact = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position - 1).getString("contactnumber").toString();
                    }
                    Uri uri = Uri.parse(contact);

                    // ACTION_CALL with a tel: URI places the call directly, which is why
                    // CALL_PHONE is needed.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact));

                    SalesActivity.this.callIntent = callIntent;
                    // Without the permission, the stored intent is kept and a request is made with
                    // code 1; onRequestPermissionsResult starts the call once it is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                            android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SalesActivity.this,
                                new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }


                    // Permission is already held, so the call starts immediately.
                    startActivity(callIntent);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //for hiding and showing tab layout
    void setUIelemntsVisibility() {

        // Shows or hides the quotation and invoice tabs from the Constantss flags.
        if (Constantss.QUOTATION_ACTIVE) {
            wishLabel.setVisibility(View.VISIBLE);
        } else {
            wishLabel.setVisibility(View.GONE);
        }
        // When invoices are disabled, the type, paging and list title switch to quotations here,
        // before onCreate's first load reads them.
        if (Constantss.INVOICE_ACTIVE) {
            invoiceLabel.setVisibility(View.VISIBLE);
        } else {
            invoiceLabel.setVisibility(View.GONE);
            type = "wishlist";
            arry = new JSONArray();
            currentpage = 0;
            listlabel.setText("List of " + Constantss.QUOTATION_NAME);
        }
    }


}
