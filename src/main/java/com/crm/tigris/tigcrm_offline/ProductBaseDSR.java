/*
 * Shows a sales summary for a date range as one row per product or per product category, with
 * quantity and amount, under a leading totals row. Each filter change (the two tabs, the user
 * spinner, the distributor spinner, the product/category switch, or a preset range from the
 * floating button's dialog) updates shared fields such as date_start, parentUser, distributor,
 * productbase and isSale, then calls chechIsNull, which blanks the list and sends one GET through
 * saleawishList. Each report request is numbered through reportRequestId, and only the newest one
 * may repaint the list. Loading the user list leads to the organization request that fills the
 * distributor spinner, and a separate count request decides whether that spinner is shown. The
 * report and organization requests share one lazily created Volley queue, which onDestroy stops.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBaseDSR extends AppCompatActivity {

    ListView listView;
    ExpandableListView listViewExpandabil;
    TabLayout tabLayout;

    /**
     * Report range as yyyy-MM-dd strings sent to the server. onCreate sets them to today and
     * tomorrow, and the preset handlers in filter1 replace both from TimeSetter. showDate writes
     * them without zero padding.
     */
    String date_start;
    String date_end;

    private SharedPreferences prefs;

    String userid;
    String orgid;
    /**
     * Distributor id sent with each report request. It stays "2" while the distributor spinner is
     * on its first row, "All Distributors", and otherwise takes that organization's org_orgid.
     */
    String distributor = "2";

    /**
     * One-based tab index, set from the tab listener and overwritten by the argument of
     * saleawishList. alert reads it to pick hints and fields for the values 3 and 7.
     */
    int tabCount = 1;

    Spinner spinner, distributorSpinner;

    private int mYear, mMonth, mDay, mYear1, mMonth1, mDay1;
    private int year;
    private int month;
    private int day;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    int colour;
    Intent callIntent;

    TextView starting_date, ending_date;
    int isstartdate = 0;

    int filterCount = 1;
    /**
     * Records the preset range chosen last in filter1: 1 for Today and on each user or distributor
     * change, then 2 to 8 for Yesterday, This Week, Last Week, This Month, Last Month, This
     * Quarter and Last Quarter in that order.
     */
    int nowfilter = 1;
    int filterCountSales = 1;
    int filterCountWish = 1;
    int filterCountCustomer = 1;
    int filterCountFollowup = 1;
    int filterCountAppoinment = 1;
    int filterCountFeedback = 1;
    int filterCountPay = 1;

    Switch reportSwitch;

    /**
     * Users listed in the user spinner after its two fixed rows, so spinner position p maps to
     * index p - 2. onCreate makes it share the list held in Constantss.USER_NAMES_ARRAY, and
     * get_user_under replaces it with a fresh list.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<JSONObject>();
    /**
     * Organizations for the distributor spinner after its "All Distributors" row, so position p
     * maps to index p - 1. loadOrgName replaces it only when the server returns at least one
     * entry.
     */
    ArrayList<JSONObject> org_names_array = new ArrayList<JSONObject>();

    /**
     * User whose report is requested and whose organizations are loaded. It starts as the
     * signed-in user and changes with the user spinner.
     */
    String parentUser;
    ImageLoader imageLoader;

    TextView saleAmountT, wishAmountT, payAmountT;
    LinearLayout amountLayout;
    LinearLayout paymentLayout, invoiceLayout, quotationLayout;

    /**
     * Lets the distributor listener skip its first selection event, so that the spinner's initial
     * selection does not start a second report load.
     */
    boolean isfirtloadSP1 = true, isfirtloadSP2 = true;

    /**
     * "1" asks for and shows rows per product (productname), "0" per product category
     * (productcategory). reportSwitch flips it, and salesListAdapter reads it to choose the label
     * column.
     */
    String productbase = "1";

    /**
     * Sent as isSale, "1" for the first tab and "0" for the second. The tab listener derives it
     * from the tab position.
     */
    String isSale = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);

        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The title is built as HTML, with the colour resource's int value inserted into the font
        // tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Product base DSR</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Only the flat ListView is used here. The expandable list from the shared layout stays
        // hidden.
        listViewExpandabil = findViewById(R.id.listviewExpandabil);
        listViewExpandabil.setVisibility(View.GONE);

        listView = findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);

        spinner = findViewById(R.id.spinner);
        distributorSpinner = findViewById(R.id.distributorSpinner);

        tabLayout = findViewById(R.id.tabLayout);

        ((TextView) findViewById(R.id.paylabel)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.salelabel)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.wishlabel)).setVisibility(View.GONE);
        amountLayout = findViewById(R.id.amountLayout);
        reportSwitch = findViewById(R.id.reportSwitch);
        amountLayout.setVisibility(View.GONE);
        reportSwitch.setVisibility(View.VISIBLE);


        // Reads the signed-in ids. If a key is absent, getString returns null, and string
        // concatenation then puts the text "null" into each request URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentUser = userid;
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.VISIBLE);

        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        // The default range is today to tomorrow. Because the end bound is exclusive, this covers
        // today only, and setFilterDispaly assumes the same convention when it subtracts a day.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String endDate = dateFormat.format(cal.getTime());
        String currentDate = dateFormat.format(Calendar.getInstance().getTime());


        date_end = endDate;
        date_start = currentDate;

        // Adding the tabs does not load anything by itself. Later tab selections run the listener
        // below, and the first load comes through the spinner listeners.
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.INVOICE_NAME));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.QUOTATION_NAME));

        setViewElementsVisibility();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Worked example: the second tab has position 1, which gives tabCount 2 and isSale
                // "1 - 1" = "0". The first tab gives tabCount 1 and isSale "1". chechIsNull then
                // calls saleawishList(true, 1), which sets tabCount back to 1.
                int pos = tab.getPosition();

                tabCount = pos + 1;
                isSale = (1 - pos) + "";
                chechIsNull();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        RelativeLayout after_click = (RelativeLayout) findViewById(R.id.listlayout);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Row 1 ("ME") selects the signed-in user. Any other row is shifted by 2 into
                // userNameArray. Row 0 ("Assigned User") becomes -2, fails the range check and
                // also falls back to userid. For example, row 3 selects userNameArray[1], provided
                // its userid is not empty.
                int pos = spinner.getSelectedItemPosition();
                try {

                    if (pos == 1) {
                        parentUser = userid;
                    } else {
                        pos = pos - 2;
                        if (pos < userNameArray.size() && pos >= 0){
                            // An empty userid leaves parentUser at its previous value rather than
                            // resetting it.
                            if (!userNameArray.get(pos).getString("userid").isEmpty()) {
                                parentUser = userNameArray.get(pos).getString("userid");
                            }
                        }else {
                            parentUser = userid;
                        }
                    }
                    // Cleared before the reload so that no rows from the previous user stay in the
                    // arrays.
                    mSaleArray = new JSONArray();
                    mWishArray = new JSONArray();

                    nowfilter = 1;
                    // The distributor list depends on parentUser, so it is requested again before
                    // the report reload.
                    loadOrgName();

                    chechIsNull();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 maps to the fixed id "2". Other rows are shifted by 1 into
                // org_names_array. For example, row 2 takes org_names_array[1].org_orgid. An
                // out-of-range row falls back to the user's own orgid. An entry without org_orgid
                // keeps the previous distributor.
                int position = distributorSpinner.getSelectedItemPosition();

                try {
                    if (position == 0) {
                        distributor = "2";
                    } else {
                        position = position - 1;
                        if (position < org_names_array.size() && position >= 0){
                            if (org_names_array.get(position).has("org_orgid")) {
                                distributor = org_names_array.get(position).getString("org_orgid");
                            }
                        }else {
                            distributor = orgid;
                        }
                    }
                    // The first event only records the distributor. Later events clear the arrays,
                    // reset nowfilter and reload the report.
                    if (isfirtloadSP1) {
                        isfirtloadSP1 = false;
                    } else {
                        mSaleArray = new JSONArray();
                        mWishArray = new JSONArray();

                        nowfilter = 1;
                        chechIsNull();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter1();
            }
        });

        // If the shared list already holds users, it is used directly and the users_under_me
        // request is skipped. The user spinner is filled at once and the organization list is
        // requested for parentUser.
        userNameArray = Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size() == 0) {
            get_user_under(false);
        } else {
            UserrList userrList = new UserrList(ProductBaseDSR.this, userNameArray);
            userrList.notifyDataSetChanged();
            spinner.setAdapter(userrList);
            loadOrgName();
        }

        reportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click flips productbase between "1" and "0" and reloads, so the report
                // alternates between products and product categories.
                if (productbase.equals("1")) {
                    productbase = "0";
                } else {
                    productbase = "1";
                }

                chechIsNull();
            }
        });

        // Runs with the signed-in userid, not parentUser, so the distributor spinner's visibility
        // is decided once per screen.
        getDistributerCount(false);
    }

    /**
     * mWishArray holds the rows of the last accepted report response. Filter handlers reset both
     * arrays to empty before each reload.
     */
    JSONArray mSaleArray = new JSONArray(), mWishArray = new JSONArray();

    /**
     * Shared by saleawishList and loadOrgName. reportRequestId counts the report requests sent, so
     * a response can tell whether a newer request has been sent since.
     */
    private RequestQueue reportQueue;
    private int reportRequestId = 0;

    /**
     * Creates the queue on first use with the application context. onDestroy stops it and sets it
     * back to null, so a later call would create a new one.
     */
    private RequestQueue getReportQueue() {
        if (reportQueue == null) {
            reportQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return reportQueue;
    }

    /**
     * Sends one report request with the current filter fields and, if the response is current,
     * shows its rows through salesListAdapter. changeTabTo is stored in tabCount first. Every
     * caller in this class goes through chechIsNull, which passes true and 1.
     */
    private void saleawishList(boolean progressDialogShowThis, final int changeTabTo) {
        tabCount = changeTabTo;
        // Takes a number before sending. The response handler compares it with reportRequestId to
        // detect newer requests.
        final int requestId = ++reportRequestId;
        final ProgressDialog dialog = new ProgressDialog(ProductBaseDSR.this);
        // The dialog is always created, but it is shown and given the custom layout only when
        // asked. Dismissing a dialog that was never shown is harmless.
        if (progressDialogShowThis) {
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }

        // The URL carries every filter: parentUser, orgid, the date range, the single-user flag
        // from Constantss, distributor, productbase and isSale. Changing any of these fields
        // before the call changes the report.
        String url = URLs.httpserverip + "getProductBasedSalesWishList?userid=" + parentUser + "&orgid=" + orgid + "&date_start=" + date_start + "&date_end=" + date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&distributor=" + distributor + "&productbase=" + productbase
                + "&isSale=" + isSale;

        Log.i("urlsales_listMultiple", url);

        // Only spaces are escaped. Other characters in the values are sent unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        JSONArray statusArray = new JSONArray();
                        try {
                            try {
                                // The dialog is dismissed before parsing, so it closes even if the
                                // JSON is malformed. The catch block below dismisses it again.
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            JSONObject obj = new JSONObject(response.toString());


                            JSONArray ReArray = new JSONArray();

                            // Expected response shape: Response[0][0] holds _logmessage and
                            // _logcode, and Response[1] is the array of product rows.
                            ReArray = obj.getJSONArray("Response");
                            JSONObject log = ReArray.getJSONArray(0).getJSONObject(0);

                            String logmessage = log.getString("_logmessage");
                            String logcode = log.getString("_logcode");


                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }

                            // Rows are shown only if _logcode is "6270" and no newer request has
                            // been sent. Example: a tap on Today sends request 1, and a tap on
                            // This Week sends request 2. If request 1's reply arrives last, 1 != 2
                            // and that reply is dropped. Any other log code leaves the empty list
                            // that chechIsNull showed.
                            if (logcode.equals("6270") && requestId == reportRequestId) {
                                statusArray = ReArray.getJSONArray(1);
                                mWishArray = statusArray;
                                final salesListAdapter wishlistAdapter = new salesListAdapter(ProductBaseDSR.this, mWishArray);
                                wishlistAdapter.notifyDataSetChanged();
                                listView.setAdapter(wishlistAdapter);
                                listView.setSelection(0);
                                wishlistAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                dialog.dismiss();
                            } catch (Exception w) {

                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On network or HTTP failure, the Volley error text is shown and the dialog is
                // closed. The list stays empty.
                Toast.makeText(ProductBaseDSR.this, volleyError.toString(), Toast.LENGTH_LONG)
                        .show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });

        // Timeout is 50 seconds with no retries, so a slow server produces a single error instead
        // of repeated requests.
        RequestQueue requestQueue = getReportQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Starting point for every reload. An empty adapter is installed first, so the list shows only
     * a zero totals row while the request runs, then saleawishList fetches the new data.
     */
    void chechIsNull(){
        JSONArray statusArray = new JSONArray();
        final salesListAdapter wishlistAdapter = new salesListAdapter(ProductBaseDSR.this, statusArray);
        wishlistAdapter.notifyDataSetChanged();
        listView.setAdapter(wishlistAdapter);
        listView.setSelection(0);
        wishlistAdapter.notifyDataSetChanged();

        saleawishList(true,1);
    }

    /**
     * Builds the range dialog opened by the floating button. Each range row shows its dates next
     * to its label, and each tap sets the title, replaces date_start and date_end from TimeSetter,
     * records nowfilter and reloads.
     */
    private void filter1() {
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview, thisweek_textview, thismoth_textview, daterange, datepicker, addAppoinmentDatePicker;
        LinearLayout date_layout, date_rangelayout, today_layout, thisweek_layout, thismonth_layout, buttonlayout;
        Button button_submit;

        today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        thismoth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
        LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        TextView lastweek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
        LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        TextView lastmoth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);
        TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);

        daterange = (TextView) dialog.findViewById(R.id.daterange);
        datepicker = (TextView) dialog.findViewById(R.id.DatePicker);
        addAppoinmentDatePicker = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        date_rangelayout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_submit = (Button) dialog.findViewById(R.id.button_submit);
        buttonlayout = (LinearLayout) dialog.findViewById(R.id.button_layout);

        // Sets the date picker fields from the current time, and the mYear1, mMonth1 and mDay1 set
        // from three months earlier. This method does not read them.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);

        final Calendar c1 = Calendar.getInstance();
        mYear = c1.get(Calendar.YEAR);
        mMonth = c1.get(Calendar.MONTH);
        mDay = c1.get(Calendar.DAY_OF_MONTH);

        final Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.MONTH, -3);
        mYear1 = c2.get(Calendar.YEAR);
        mMonth1 = c2.get(Calendar.MONTH);
        mDay1 = c2.get(Calendar.DAY_OF_MONTH);

        TimeSetter ts = new TimeSetter();

        // Labels are computed from TimeSetter each time the dialog opens, so they follow the
        // current date.
        setFilterDispaly("Today", "Today", todayDate);
        setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
        setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
        setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
        setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
        setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
        setFilterDispaly("ThisQuarter", "This Quarter", thisQuarterDate);
        setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);


        // Today's handler reloads before dismissing, while the other handlers dismiss first.
        // Either way the dialog closes and a reload is started.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Today's Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("Today");

                date_start = ts.startDate;
                date_end = ts.enddate;


                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                // Today has preset number 1. Each handler below uses the next number, up to 8 for
                // Last Quarter.
                nowfilter = 1;

                chechIsNull();

                dialog.dismiss();
            }
        });

        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Yesterday Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("Yesterday");

                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 2;

                chechIsNull();
            }
        });

        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Weekly Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("ThisWeek");

                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 3;

                chechIsNull();
            }
        });
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Last Week Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("LastWeek");

                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 4;

                chechIsNull();
            }
        });


        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Monthly Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("ThisMonth");


                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 5;

                chechIsNull();
            }
        });

        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Last Month Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("LastMonth");


                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 6;

                chechIsNull();
            }
        });

        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">This Quarter Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("ThisQuarter");


                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 7;

                chechIsNull();
            }
        });

        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<font face=" + Roboto_Thin + ">Last Quarter Report</font>"));
                TimeSetter ts = new TimeSetter();
                ts.setDate("LastQuarter");


                date_start = ts.startDate;
                date_end = ts.enddate;

                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();

                nowfilter = 8;

                chechIsNull();
            }
        });

        dialog.show();

    }

    /**
     * Writes a readable range label such as "( start - end )" for one TimeSetter preset. The start
     * is formatted as MMM-dd. The exclusive end is moved back one day, so an end one day after the
     * start shows the same day twice.
     */
    void setFilterDispaly(String filterfor, String filterName, TextView dateToset) {
        TimeSetter ts1 = new TimeSetter();
        ts1.setDate(filterfor);

        // Only for the label; the active report range is left untouched
        String startDate = ts1.startDate;
        String endDate = ts1.enddate;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM-dd");

        Calendar c = Calendar.getInstance();

        Date date1 = null;

        String formattedDate1 = null;
        String formattedDate2 = null;
        try {
            // The start date is expected as yyyy-MM-dd. If it fails to parse, formattedDate1 stays
            // null and the label contains the text "null".
            date1 = sdf.parse(startDate);
            formattedDate1 = outputFormat.format(date1);

            date1 = outputFormat.parse(formattedDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            // The end date goes through a Calendar so that moving back one day crosses month and
            // year boundaries correctly.
            date1 = sdf.parse(endDate);
            c.setTime(date1);
            // The end date is exclusive, so show the day before it
            c.add(Calendar.DATE, -1);
            formattedDate2 = outputFormat.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Single-day presets show only the start date, since their end date minus one day is the
        // same day.
        if (filterfor.equals("Today") || filterfor.equals("Yesterday")) {
            dateToset.setText("( " + formattedDate1 + " )");
        } else {
            dateToset.setText("( " + formattedDate1 + " - " + formattedDate2 + " )");
        }

    }

    /**
     * Fetches the users under the signed-in user, fills the user spinner with them and then loads
     * organizations. onCreate calls it only when the shared user list is empty.
     */
    private void get_user_under(boolean progressDialogShowThis) {

        final ProgressDialog dialog = new ProgressDialog(ProductBaseDSR.this);
        // The dialog is never shown here. The flag only sets its layout.
        if (progressDialogShowThis) {
            dialog.setContentView(R.layout.progress_dialog);
        }


        String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        JSONArray statusArray = new JSONArray();
                        try {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                            JSONObject obj = new JSONObject(response.toString());


                            JSONArray ReArray = new JSONArray();

                            ReArray = obj.getJSONArray("Response");

                            JSONObject log = ReArray.getJSONArray(0).getJSONObject(0);

                            String logmessage = log.getString("_logmessage");
                            String logcode = log.getString("_logcode");


                            // Replaces userNameArray only for _logcode "6160". Any other code
                            // shows the server's message and leaves the spinner without an
                            // adapter.
                            if (logcode.equals("6160")) {

                                statusArray = ReArray.getJSONArray(1);
                                // A new list is built, so Constantss.USER_NAMES_ARRAY is not
                                // changed by this load.
                                userNameArray = new ArrayList<JSONObject>();
                                for (int i = 0; i < statusArray.length(); i++) {
                                    userNameArray.add(statusArray.getJSONObject(i));

                                }
                                UserrList userrList = new UserrList(ProductBaseDSR.this, userNameArray);
                                userrList.notifyDataSetChanged();
                                spinner.setAdapter(userrList);
                                loadOrgName();

                            } else {
                                Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductBaseDSR.this, volleyError.toString(), Toast.LENGTH_LONG)
                        .show();

            }
        });

        // This request uses its own new queue rather than the shared report queue, so onDestroy
        // does not stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Requests the organizations linked to parentUser and, if any come back, rebuilds the
     * distributor spinner's adapter. Results are read from Response[1] when _logcode is "6774".
     */
    private void loadOrgName() {

        String url = URLs.httpserverip + "getOrganizationByUserId?userid=" + parentUser + "&orgid=" + orgid;
        Log.d("fdddback", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            JSONArray ReArray = new JSONArray();
                            ReArray = obj.getJSONArray("Response");
                            JSONObject log = ReArray.getJSONArray(0).getJSONObject(0);
                            String logmessage = log.getString("_logmessage");
                            String logcode = log.getString("_logcode");
                            if (logcode.equals("6774")) {
                                // An empty result keeps the previous organizations and adapter, so
                                // the spinner may still list another user's distributors.
                                if (ReArray.getJSONArray(1).length() > 0) {
                                    org_names_array = new ArrayList<>();
                                    for (int i = 0; i < ReArray.getJSONArray(1).length(); i++) {
                                        org_names_array.add(ReArray.getJSONArray(1).getJSONObject(i));
                                    }

                                    OrgListAdapter orgListAdapter = new OrgListAdapter(ProductBaseDSR.this, org_names_array);
                                    orgListAdapter.notifyDataSetChanged();
                                    distributorSpinner.setAdapter(orgListAdapter);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network problem", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductBaseDSR.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getReportQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Asks how many distributors the signed-in user has, and shows the distributor spinner only
     * when the server returns more than one.
     */
    private void getDistributerCount(boolean progressDialogShowThis) {

        final ProgressDialog dialog = new ProgressDialog(ProductBaseDSR.this);
        if (progressDialogShowThis) {
            dialog.setContentView(R.layout.progress_dialog);
        }

        String url = URLs.httpserverip + "getDistributerCount?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONArray statusArray = new JSONArray();
                        try {


                            JSONObject obj = new JSONObject(response.toString());


                            JSONArray ReArray = new JSONArray();
                            ReArray = obj.getJSONArray("Response");
                            JSONObject log = ReArray.getJSONArray(0).getJSONObject(0);

                            String logmessage = log.getString("_logmessage");
                            String logcode = log.getString("_logcode");


                            if (logcode.equals("6446")) {

                                statusArray = ReArray.getJSONArray(1);

                                // With zero or one entry the spinner is hidden, but distributor
                                // keeps its current value in later report URLs.
                                if (statusArray.length() > 1) {
                                    distributorSpinner.setVisibility(View.VISIBLE);
                                } else {
                                    distributorSpinner.setVisibility(View.GONE);
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();

                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                dialog.dismiss();
                            } catch (Exception w) {

                            }

                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductBaseDSR.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG)
                        .show();
                try {
                    dialog.dismiss();
                } catch (Exception w) {

                }

            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new
                DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Opens the date picker through the managed dialog id 999, which onCreateDialog handles.
     */
    private void setDate_starting(View view) {
        showDialog(999);
    }


    /**
     * Only id 999 is handled. The picker starts at the year, month and day fields, which onCreate
     * sets to today.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based
            showDate(selectedYear, monthOfYear + 1, dayOfMonth);
        }
    };

    /**
     * Stores the picked date as the start or end of the range depending on isstartdate (0 for
     * start). The parts are not zero-padded: month 3 and day 7 give "-3-7", not "-03-07".
     */
    private void showDate(int year, int month, int day) {
        if (isstartdate == 0) {     //for showing starting date
            date_start = new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day).toString();
            starting_date.setText(date_start);

        } else {                   //for showing ending date
            date_end = new StringBuilder().append(year).append("-")
                    .append(month).append("-").append(day).toString();
            ending_date.setText(date_end);
        }
    }


    /**
     * For request code 1, if the first permission was granted, the pending callIntent is started.
     * Any other code, or a denial, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    /**
     * Fills a preview dialog from one record's JSON: company, customer, user, subject, comments or
     * customer stage, time and customer photo. tabCount 7 and 3 change hints and fields. Any
     * missing key stops the filling at that key, and fields after it keep their defaults.
     */
    private void alert(JSONObject object) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + getResources().getColor(R.color.colorSecondary) + "'>" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        FloatingActionButton floatingActionButton = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        floatingActionButton.setVisibility(View.GONE);
        TextView company_name = (TextView) dialog.findViewById(R.id.companyName);
        TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        TextView textView_subject = (TextView) dialog.findViewById(R.id.userName);
        textView_subject.setVisibility(View.VISIBLE);
        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_number = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);

        LinearLayout phoneLayout = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout emailLayout = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout phone2Layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout email2Layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);

        TextInputLayout purpose = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout addressTI = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout notesTI = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout modeofpay = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.bgimage);
        LinearLayout layoutVisitTime = (LinearLayout) dialog.findViewById(R.id.LayoutVisitTime);
        LinearLayout buttonSet = (LinearLayout) dialog.findViewById(R.id.buttonset);
        buttonSet.setVisibility(View.GONE);
        String date = "";
        String userImage = "";


        purpose.setHint("Purpouse");
        notesTI.setHint("Description");
        modeofpay.setHint("User");

        // Hints default to Purpouse, Description and User. tabCount 7 relabels them for payments
        // with an amount, and tabCount 3 for an address and a customer stage.
        if (tabCount == 7) {
            modeofpay.setHint("Mode of pay");
            purpose.setHint("Amount");
        } else if (tabCount == 3) {
            purpose.setHint("Address");
            notesTI.setHint("Customer Stage");

        }

        try {

            date = object.getString("time");
            company_name.setText(object.getString("companyname").toString());
            textView_subject.setText(object.getString("customer_name").toString());
            textView_contact.setText(object.getString("user_name"));
            if (tabCount == 7) {

                textView_title.setText("\u20b9 " + object.getString("subject"));
            } else {
                textView_title.setText(object.getString("subject"));

            }

            if (tabCount == 3) {
                textView_description.setText(object.getString("customerstage"));
            } else {
                textView_description.setText(object.getString("comments").toString());
            }

            userImage = (object.getString("customer_photo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dateval = "";
        String time = "";
        try {
            // Most records carry time in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z', read as UTC and
            // shown in the device zone. tabCount 3 uses yyyy-MM-dd HH:mm:ss in the device zone.
            SimpleDateFormat newDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            if (tabCount == 3) {
                newDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            if (tabCount != 3) {
                newDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            Date date1 = newDateFormatter.parse(date);
            DateFormat formatterdate = new SimpleDateFormat("dd-MM-yyyy");
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            dateval = formatterdate.format(date1);
            time = formatter.format(date1);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + dateval);
            System.out.println("my timeeeeeeeeee" + time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            final Date dateObj = sdf.parse(time);
            // The time is reformatted to a 12-hour lowercase form. For example, 14:05:00 becomes
            // "2:05pm". A parse failure leaves the date empty and sets the time to "".
            time = new SimpleDateFormat("h:mma").format(dateObj).toLowerCase();

        } catch (ParseException pe) {
            pe.printStackTrace();
            time = "";
        }
        textView_date.setText(dateval);
        if (tabCount == 7) {

            textView_time.setText(" ");
        } else {
            textView_time.setText(time);
        }


        emailLayout.setVisibility(View.GONE);

        // A photo name is used only if it is neither the text "null" nor empty. It is appended to
        // the customer image path on the image server. Otherwise the default user drawable is
        // shown.
        if (!userImage.equals("null") && !userImage.equals("")) {

            String ImageURL = URLs.imageserverip + "Salespad//images/customerimage/" + userImage;

            imageLoader.DisplayImage(ProductBaseDSR.this, ImageURL, imageView, false, 512);
        } else {
            imageView.setImageResource(R.drawable.defultuser);
        }


    }

    /**
     * Stopping the shared queue halts its dispatchers, so pending report and organization requests
     * are not delivered after the activity is gone. Setting it to null lets getReportQueue create
     * a new one.
     */
    @Override
    protected void onDestroy() {
        if (reportQueue != null) {
            reportQueue.stop();
            reportQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the action bar's back arrow act the same as the system back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Adapter for the user spinner. It adds two fixed rows, "Assigned User" and "ME", before the
     * users, and that offset must match the "- 2" in the spinner listener.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings = new ArrayList<>();
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public UserrList(Context activity, ArrayList<JSONObject> itemList) {
            this.context = activity;
            this.settings = itemList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // For example, three users give five rows: two fixed rows plus three users.
            return settings.size() + 2;
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder = null;


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                convertView.setBackgroundColor(getResources().getColor(R.color.Background));
                convertView.setTag(holder);
            } else {
                holder = (ListContent) convertView.getTag();
            }

            try {
                // Rows 2 and up show settings[position - 2].fullname. A row is reused with its old
                // text when fullname is empty, and a missing key is logged instead.
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < position + 2) {
                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }


    }

    /**
     * Adapter for the distributor spinner, with one fixed "All Distributors" row before the
     * organizations. That offset must match the "- 1" in the distributor listener.
     */
    public class OrgListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings = new ArrayList<>();
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public OrgListAdapter(Context activity, ArrayList<JSONObject> itemList) {
            this.context = activity;
            this.settings = itemList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The count is always at least 1, so the spinner has a row to select even before any
            // organizations arrive.
            return settings.size() + 1;
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder = null;


            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                convertView.setBackgroundColor(getResources().getColor(R.color.Background));
                convertView.setTag(holder);
            } else {
                holder = (ListContent) convertView.getTag();
            }

            try {
                if (position == 0) {
                    holder.name.setText("All Distributors ");
                } else if (position < position + 1) {
                    // An empty org_orgname leaves the recycled row's previous text in place.
                    if (!settings.get(position - 1).getString("org_orgname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 1).getString("org_orgname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }


    }

    /**
     * View holder stored in each spinner row's tag, so a reused row does not need findViewById
     * again.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }

    void setUIelementesVisibility() {

    }

    void setViewElementsVisibility() {

    }

    /**
     * Adapter for the report list. Row 0 is a bold totals row, and row n shows settings[n - 1]
     * with its name or category, quantity and amount as received.
     */
    public class salesListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public salesListAdapter(Context activity, JSONArray itemList) {
            this.context = activity;
            this.settings = itemList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // An empty array still gives one row, the totals row showing 0 and 0.
            return settings.length() + 1;
        }

        @Override
        public Object getItem(int location) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled without a holder, so the three TextViews are looked up again on
            // every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_salessummary_row, null);
            }
            try {

                TextView textView_id = (TextView) convertView.findViewById(R.id.productNameTV);
                TextView productQtyTV = (TextView) convertView.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView) convertView.findViewById(R.id.productAmountTV);


                // First row shows the totals over all rows
                if (position == 0) {
                    // The amount total is a long, so summing many large amounts does not overflow
                    // the way an int sum could. Quantity is summed as an int.
                    long amount = 0;
                    int qty = 0;

                    for (int i = 0; i < settings.length(); i++) {
                        // Each amount is rounded before it is added. For example, 10.4 and 2.6
                        // give 10 + 3 = 13, where rounding the sum would also give 13 but 10.4 and
                        // 10.4 give 20 rather than 21. A non-numeric value throws, which the broad
                        // catch logs, leaving the row partly filled.
                        amount = amount + Math.round(Double.parseDouble(settings.getJSONObject(i).getString("salesAmount").toString()));
                        qty = qty + Integer.parseInt(settings.getJSONObject(i).getString("salesQty").toString());
                    }
                    textView_id.setText("Total");
                    productAmountTV.setText("" + amount);
                    productQtyTV.setText("" + qty);
                    textView_id.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);
                } else {

                    // Typefaces are reset explicitly because a recycled view may have been the
                    // bold totals row.
                    textView_id.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);

                    // The label key must match what the server returns for the current
                    // productbase: productname for products, productcategory for categories.
                    if (productbase.equals("1")) {
                        textView_id.setText(settings.getJSONObject(position - 1).getString("productname").toString());
                    } else {
                        textView_id.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                    }


                    productQtyTV.setText(settings.getJSONObject(position - 1).getString("salesQty").toString());
                    productAmountTV.setText(settings.getJSONObject(position - 1).getString("salesAmount").toString());

                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }


    }
}
