/*
 * Shows a super-stockist sales and purchase summary for a date range picked from month spinners,
 * as a per-stockist list, a pie chart and a line chart. At start it reads the user and org ids
 * from the "User" shared preferences, wires the filters, then fetches product categories and the
 * summary over Volley. Each month, category or product/category change calls salesList, which
 * rebuilds mMasterData from the response, makes one tab per stockist, splits the rows into
 * mSalesArray and mPurchaseArray, and redraws the list and both charts. Tabs, list and charts all
 * index these shared arrays by the same stockist position, so they are rebuilt together. The
 * bottom navigation only changes which view is visible and re-renders the charts from the arrays
 * already held.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.OnSwipeTouchListener;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperStockistSalesPurchaseReport extends AppCompatActivity {
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy; both the category and the
     * summary requests are added to this one queue.
     */
    private RequestQueue requestQueue;

    CheckBox productCheckBox, categoryCheckbox;
    Typeface DroidSan, Roboto_Thin, Roboto_light;
    /**
     * parentuserid and parentorgid go to the summary endpoint, while userid and orgid go to the
     * category endpoint; parentorgid is replaced by orgid when the stored value is missing, null
     * or "0".
     */
    String userid, parentuserid, orgid, parentorgid = null, customer_id;
    private SharedPreferences prefs;
    Spinner userSP, monthSP, monthSP2, categorySP;
    ListView listview;
    TextView totalAmount;
    LinearLayout extraFilter;
    /**
     * Sent as listuserid in every summary request and keeps its empty initial value throughout
     * this class.
     */
    String listuserid = "";
    TabLayout tabLayout;
    int colour;
    String from = "customerdetails";
    BottomNavigationView navigation;
    /**
     * Category names in server order; spinner position p maps to index p - 1 because position 0 is
     * the "All Category" row. getCategory only appends, so names accumulate if it runs more than
     * once.
     */
    ArrayList<String> arrylistCategory = new ArrayList<>();
    /**
     * One JSONArray of summary rows per stockist, taken from response index 3 onward; index j
     * lines up with tab j and with entry j of mSalesArray and mPurchaseArray.
     */
    ArrayList<JSONArray> mMasterData = new ArrayList<>();
    /**
     * Filtered per-stockist copies built by dataSeperatorSalesPurchase: a sales array keeps rows
     * with non-"0" sales figures and a purchase array keeps rows with non-"0" purchase figures.
     */
    ArrayList<JSONArray> mSalesArray = new ArrayList<>();
    ArrayList<JSONArray> mPurchaseArray = new ArrayList<>();

    /**
     * Sent as the category query parameter; the empty string means all categories and is restored
     * whenever the spinner lookup fails.
     */
    String productCategory = "";
    PieChart pieChart;
    /**
     * Besides being sent as productbase, it decides whether salesListAdapter labels rows by
     * productname ("1") or by productcategory (any other value).
     */
    String productbase = "0"; // "0" for category & 1 for product base report
    LineChart lineChart;
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    ArrayList<JSONObject> org_names_array = new ArrayList<>();
    /**
     * Stockist records from response index 2; they supply tab titles, tab tags (customerid) and
     * the line chart's x labels, in the same order as mMasterData.
     */
    JSONArray SSNameArray = new JSONArray();
    FrameLayout contentList, contentPichart, contentLineChart;

    boolean firstload = true;
    /**
     * yyyy-MM-dd range sent with every summary request; the three month spinner handlers rewrite
     * both ends before each reload.
     */
    String starting_date, ending_date;
    /**
     * true selects sales and false selects purchase for the pie chart, the total amount and the
     * titles; only reportSwitch flips it.
     */
    boolean isSales=true;
    Switch reportSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_report_year_list);
        // initView looks up views by id, so it must run after setContentView has inflated this
        // layout.
        initView();
    }

    /**
     * Builds the queue on first use so that every request made by this activity shares it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further queued requests are sent once the activity
        // is being destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reads identity from preferences, sets up the action bar and views, installs every listener,
     * and only then starts the category fetch and the first summary load, so the responses find
     * their views ready.
     */
    private void initView() {
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        parentuserid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);
        // The default covers only a missing key; a stored null or "0" is handled by the check a
        // few lines below.
        parentorgid = prefs.getString("parentorgid", orgid);
        customer_id = prefs.getString("customer_id",null);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // The title is rendered through Html.fromHtml in the tab text colour; the same markup is
        // reused wherever the title changes with the selected view or report.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // A missing or "0" parent org falls back to the user's own org, so the summary request is
        // scoped to that org.
        if (parentorgid == null || parentorgid.equals("0")) {
            parentorgid = orgid;
        }
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);
        contentList = (FrameLayout) findViewById(R.id.content);
        contentPichart = (FrameLayout) findViewById(R.id.contentPichart);
        contentLineChart = (FrameLayout) findViewById(R.id.contentLineChart);
        // The list container is shown first; the bottom navigation switches among these three
        // containers.
        contentList.setVisibility(View.VISIBLE);
        contentPichart.setVisibility(View.GONE);
        contentLineChart.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Default range before any spinner callback: ending_date is today and starting_date is the
        // same day of the month in January, e.g. day 17 of a later month gives January 17 to
        // today.
        Calendar calendar = Calendar.getInstance();
        int monthh = calendar.get(Calendar.MONTH);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(calendar.getTime());
        ending_date = date;
        calendar.set(Calendar.MONTH, 0);
        date = df.format(calendar.getTime());
        starting_date = date;

        userSP = (Spinner) findViewById(R.id.userSP);
        categorySP = (Spinner) findViewById(R.id.categorySP);
        monthSP = (Spinner) findViewById(R.id.monthSP);

        monthSP2 = (Spinner) findViewById(R.id.monthSP2);
        // monthSP2 is shown here; it shares the month adapter with monthSP and userSP, and the
        // three are kept on the same position.
        monthSP2.setVisibility(View.VISIBLE);


        totalAmount = (TextView) findViewById(R.id.totalAmount);
        listview = (ListView) findViewById(R.id.listview);
        productCheckBox = (CheckBox) findViewById(R.id.productCheckBox);
        categoryCheckbox = (CheckBox) findViewById(R.id.categoryCheckbox);
        extraFilter = (LinearLayout) findViewById(R.id.extraFilter);
        // Category mode is ticked at start, matching the initial productbase of "0".
        categoryCheckbox.setChecked(true);

        pieChart = (PieChart) findViewById(R.id.piechart);
        // Slices carry raw summed quantities, not percentages.
        pieChart.setUsePercentValues(false);
        lineChart = (LineChart) findViewById(R.id.lineChart);

        reportSwitch = (Switch) findViewById(R.id.reportSwitch);
        reportSwitch.setVisibility(View.VISIBLE);

        // One month adapter backs all three spinners, so a position means the same date range in
        // each of them.
        mpnthAdapter adapter = new mpnthAdapter(getApplicationContext());
        userSP.setAdapter(adapter);
        monthSP.setAdapter(adapter);
        monthSP2.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Only flips between sales and purchase for the pie chart and title; no request is made,
        // because both filtered arrays are already held.
        reportSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSales) {
                    isSales = false;
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase </font>"));
                } else {
                    isSales = true;
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S  Sales </font>"));
                }
                setPichart();
            }
        });
        // The two checkboxes act as an exclusive pair: unchecking one checks the other, so
        // productbase is always "0" or "1", and every click refetches the summary in the new mode.
        productCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productCheckBox.isChecked()) {
                    categoryCheckbox.setChecked(false);
                    productbase = "1";
                } else {
                    categoryCheckbox.setChecked(true);
                    productbase = "0";
                }
                salesList(true);
            }
        });
        categoryCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryCheckbox.isChecked()) {
                    productCheckBox.setChecked(false);
                    productbase = "0";
                } else {
                    productCheckBox.setChecked(true);
                    productbase = "1";
                }
                salesList(true);
            }
        });
        // Position 0 ("All Category") clears the filter; other positions map to arrylistCategory
        // at position - 1, and an out-of-range index also falls back to all categories. Every
        // selection refetches the summary.
        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    productCategory = "";
                } else {
                    try {
                        String data = arrylistCategory.get(categorySP.getSelectedItemPosition() - 1);
                        productCategory = data;
                    } catch (Exception e) {
                        e.printStackTrace();
                        productCategory = "";
                    }
                }
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Swipes on the list only show a toast; they do not change tab or data.
        listview.setOnTouchListener(new OnSwipeTouchListener(SuperStockistSalesPurchaseReport.this) {


            @Override
            public void onSwipeLeft() {
                Toast.makeText(SuperStockistSalesPurchaseReport.this, "Left", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeRight() {
                Toast.makeText(SuperStockistSalesPurchaseReport.this, "Right", Toast.LENGTH_SHORT).show();
            }

        });
        // Position 0 means year to date, from the 1st of January to today; position p means the
        // whole of calendar month p - 1 in the current year, e.g. position 2 gives the 1st to the
        // last day of February. The choice is then copied onto the other two spinners so all three
        // show the same month, and the summary is reloaded.
        monthSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int month = monthSP.getSelectedItemPosition();
                Calendar calendar = Calendar.getInstance();
                int monthh = calendar.get(Calendar.MONTH);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if (month == 0) {
                    String date = df.format(calendar.getTime());
                    ending_date = date;
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    date = df.format(calendar.getTime());
                    starting_date = date;
                } else {
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String date = df.format(calendar.getTime());
                    starting_date = date;
                    // getActualMaximum gives that month's real length in the current year, so
                    // February ends on the 29th in a leap year and on the 28th otherwise.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    date = df.format(calendar.getTime());
                    ending_date = date;
                }
                userSP.setSelection(month, false);
                monthSP2.setSelection(month, false);
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same range rule as the monthSP handler; the three handlers must be changed together to
        // keep the spinners consistent.
        monthSP2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int month = monthSP2.getSelectedItemPosition();
                Calendar calendar = Calendar.getInstance();
                int monthh = calendar.get(Calendar.MONTH);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if (month == 0) {
                    String date = df.format(calendar.getTime());
                    ending_date = date;
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    date = df.format(calendar.getTime());
                    starting_date = date;
                } else {
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String date = df.format(calendar.getTime());
                    starting_date = date;
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    date = df.format(calendar.getTime());
                    ending_date = date;
                }
                userSP.setSelection(month, false);
                monthSP.setSelection(month, false);
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // userSP is backed by the month adapter too, so its position is a month index and is
        // handled exactly like monthSP.
        userSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int month = userSP.getSelectedItemPosition();
                Calendar calendar = Calendar.getInstance();
                int monthh = calendar.get(Calendar.MONTH);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                if (month == 0) {
                    String date = df.format(calendar.getTime());
                    ending_date = date;
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    date = df.format(calendar.getTime());
                    starting_date = date;
                } else {
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    String date = df.format(calendar.getTime());
                    starting_date = date;
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    date = df.format(calendar.getTime());
                    ending_date = date;
                }
                monthSP.setSelection(month, false);
                monthSP2.setSelection(month, false);
                salesList(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Switching tab rebinds the list to that stockist's unfiltered rows in mMasterData; an
        // index with no data falls into the empty catch and leaves the previous list showing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    salesListAdapter adapterr = new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(tab.getPosition()));
                    adapterr.notifyDataSetChanged();
                    adapterr.notifyDataSetChanged();
                    listview.setAdapter(adapterr);
                    listview.setSelection(0);
                    adapterr.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The category fetch runs without a progress dialog, while the first summary load shows
        // one.
        getCategory(false);
        salesList(true);
    }

    /**
     * Fetches the category names and fills the category spinner; isshow decides whether a progress
     * dialog is shown while the request is pending.
     */
    private void getCategory(final boolean isshow) {
        final ProgressDialog dialog = new ProgressDialog(this);
        if (isshow) {
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "getproductcategory?userid=" + userid + "&orgid=" + orgid;

        // The ids are concatenated raw into the query, so spaces are encoded as %20 before the
        // request is built.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray companycatproductlist = new JSONArray();
                    companycatproductlist = jsonObject.getJSONArray("Response");

                    JSONObject jObjData = new JSONObject();
                    // Element 0 of Response is a status array whose first object carries _logcode
                    // and _logmessage.
                    jObjData = companycatproductlist.getJSONArray(0).getJSONObject(0);

                    String logmessage = jObjData.getString("_logmessage").toString();
                    String _logcode = jObjData.getString("_logcode").toString();

                    // Only code "6447" counts as success; any other code leaves the spinner
                    // unchanged and shows no message.
                    if (_logcode.equals("6447")) {

                        JSONArray jaNews = new JSONArray();
                        // Response index 1 holds the category rows, each read through its
                        // "category" field.
                        jaNews = companycatproductlist.getJSONArray(1);

                        for (int i = 0; i < jaNews.length(); i++) {
                            String Category = jaNews.getJSONObject(i).getString("category");
                            arrylistCategory.add(Category);
                        }
                        // category list set in sp
                        CategoryListAdapter adapter = new CategoryListAdapter(SuperStockistSalesPurchaseReport.this, arrylistCategory);
                        adapter.notifyDataSetChanged();
                        categorySP.setAdapter(adapter);
                    }
                    // Dismissal errors are swallowed here and in the other branches, so the dialog
                    // closes on success, parse failure and network error alike.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        dialog.dismiss();
                    } catch (Exception e1) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SuperStockistSalesPurchaseReport.this, error.toString(), Toast.LENGTH_LONG).show();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        // One attempt with a 50-second timeout and zero retries, so the backoff multiplier has no
        // effect.
        int socketTimeout = 50000;// 50 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Loads the summary for the current filters and rebuilds every view from it; isshow is copied
     * into a final local because the callbacks need it to decide whether to dismiss the dialog.
     */
    private void salesList(final boolean isshow) {
        final ProgressDialog dialog = new ProgressDialog(this);
        boolean isshow2 = false;
        if (isshow) {
            isshow2 = true;
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }
        // The query carries parentuserid and parentorgid, the date range, productbase and
        // category; listorgid is sent empty and onlyorgdata is fixed at 1.
        String url = URLs.httpserverip + "getSuperStockistSalesSummarybydate_category?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + parentuserid + "&orgid=" + parentorgid + "&listuserid=" + listuserid + "&listorgid=" + "&date_start=" + starting_date + "&date_end=" + ending_date + "&onlyorgdata=1&productbase=" + productbase + "&category=" + productCategory;

        Log.d("url",url);
        final boolean finalIsshow = isshow2;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (finalIsshow) {
                    dialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray companycatproductlist = new JSONArray();
                    companycatproductlist = jsonObject.getJSONArray("Response");

                    JSONObject jObjData = new JSONObject();
                    // mMasterData is replaced before the status check, so a non-success code
                    // leaves it empty while the list and charts keep the previously drawn data
                    // until the next successful load.
                    mMasterData = new ArrayList<JSONArray>();
                    jObjData = companycatproductlist.getJSONArray(0).getJSONObject(0);

                    String logmessage = jObjData.getString("_logmessage").toString();
                    String _logcode = jObjData.getString("_logcode").toString();

                    // "6524" is this endpoint's success code; any other code shows the server's
                    // _logmessage as a toast.
                    if (_logcode.equals("6524")) {

                        JSONArray jaNews = new JSONArray();
                        jaNews = companycatproductlist.getJSONArray(2);
                        SSNameArray = jaNews;
                        // Tabs are rebuilt from the stockist array before the rows are read, so
                        // tab positions match mMasterData indices.
                        setTab(SSNameArray);

                        // index 3 onwards holds one summary array per super stockist; the last entry is skipped
                        for (int i = 3; i < companycatproductlist.length() - 1; i++) {
                            JSONArray summary = companycatproductlist.getJSONArray(i);
                            mMasterData.add(summary);
                        }
                        // Must run after mMasterData is complete, since both charts read only the
                        // filtered arrays it produces.
                        dataSeperatorSalesPurchase();
                        // Keeps the currently selected stockist; if that index is missing it falls
                        // back to the first stockist, and then to an empty array, which shows only
                        // a Total row of zeros.
                        int selected = tabLayout.getSelectedTabPosition();

                        salesListAdapter adapterr;
                        JSONArray noData = new JSONArray();
                        try {
                            adapterr = new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(selected));
                        } catch (Exception e) {
                            try {
                                adapterr = new salesListAdapter(SuperStockistSalesPurchaseReport.this, mMasterData.get(0));
                            } catch (Exception w) {
                                adapterr = new salesListAdapter(SuperStockistSalesPurchaseReport.this, noData);
                            }
                        }
                        adapterr.notifyDataSetChanged();
                        listview.setAdapter(adapterr);
                        listview.setSelection(0);
                        adapterr.notifyDataSetChanged();
                        // Both charts are redrawn even when hidden, so switching views later shows
                        // current data without another request.
                        setPichart();
                        setLineChart();
                    } else {
                        Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + mMasterData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    dialog.dismiss();
                }
                Toast.makeText(SuperStockistSalesPurchaseReport.this, error.toString(), 1).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;// 50 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Switches among list, pie chart and line chart containers and toggles the filter panel. While
     * a chart is shown the checkboxes are disabled and category mode is ticked; the list item
     * enables them again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_List:
                    contentList.setVisibility(View.VISIBLE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.GONE);
                    productCheckBox.setEnabled(true);
                    categoryCheckbox.setEnabled(true);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
                    return true;
                case R.id.navigation_pichart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.VISIBLE);
                    contentLineChart.setVisibility(View.GONE);
                    if (isSales)
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Sales </font>"));
                    else
                        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase </font>"));

                    // setChecked does not fire the click listeners, so ticking category here
                    // leaves productbase and the loaded data as they were.
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);

                    setPichart();
                    return true;
                case R.id.navigation_barchart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> S.S Purchase & Sales </font>"));
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);
                    setLineChart();
                    Legend legend = lineChart.getLegend();
                    return true;
                case R.id.navigation_filter:
                    // Slides the filter panel down out of view or up into view over 500 ms;
                    // returning true marks the tapped item as selected.
                    if (extraFilter.getVisibility() == View.VISIBLE) {
                        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, extraFilter.getHeight());
                        animate.setDuration(500);
                        extraFilter.startAnimation(animate);
                        extraFilter.setVisibility(View.GONE);
                    } else {
                        TranslateAnimation animate = new TranslateAnimation(0, 0, extraFilter.getHeight(), 0);
                        animate.setDuration(500);
                        extraFilter.startAnimation(animate);
                        extraFilter.setVisibility(View.VISIBLE);
                    }
                    return true;
            }
            // Item ids not handled above are left unselected.
            return false;
        }

    };


    /**
     * List adapter over one stockist's summary rows; row 0 is a Total row summed over all rows, so
     * data row p reads element p - 1.
     */
    public class salesListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        ImageLoader imageLoader;

        String status;
        JSONObject object;

        public salesListAdapter(Context context, JSONArray settings) {

            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            // One extra row for the Total, e.g. three summary rows give four list items.
            return settings.length() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
                // Rows are recycled, so the data branch resets the sales text views to normal
                // weight after a Total row made them bold.
                if (row == null) {
                    row = inflater.inflate(R.layout.product_salessummary_row, null);
                }

            try {
                TextView productNameTV = (TextView) row.findViewById(R.id.productNameTV);
                TextView productQtyTV = (TextView) row.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView) row.findViewById(R.id.productAmountTV);
                TextView purchaseQtyTV = (TextView) row.findViewById(R.id.purchaseQtyTV);
                TextView purchaseAmountTV = (TextView) row.findViewById(R.id.purchaseAmountTV);
                LinearLayout purchaseLayoutLL = (LinearLayout) row.findViewById(R.id.purchaseLayoutLL);

                purchaseLayoutLL.setVisibility(View.VISIBLE);

                boolean issale = isSales;

                long totalSum = 0, totalSum2 = 0;
                int count = 0, count2 = 0;
                // Totals are parsed from string fields each time row 0 is drawn, e.g. salesAmount
                // "100" and "250" give a Total of 350; a non-numeric value throws, is caught
                // below, and leaves the row partly filled.
                if (position == 0) {
                    for (int i = 0; i < settings.length(); i++) {
                        totalSum = totalSum + Long.parseLong(settings.getJSONObject(i).getString("salesAmount").toString());
                        count = count + (Integer.parseInt(settings.getJSONObject(i).getString("salesQty").toString()));
                        totalSum2 = totalSum2 + Long.parseLong(settings.getJSONObject(i).getString("purchaseAmount").toString());
                        count2 = count2 + (Integer.parseInt(settings.getJSONObject(i).getString("purchaseQty").toString()));
                    }
                    productNameTV.setText("Total");
                    productAmountTV.setText("" + totalSum);
                    productQtyTV.setText("Sale: " + count);
                    TextView totalTV = productNameTV;
                    totalTV.setTypeface(null, Typeface.BOLD);
                    totalTV.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);

                    purchaseAmountTV.setText("" + totalSum2);
                    purchaseQtyTV.setText("Purchase:" + count2);

                    purchaseQtyTV.setTypeface(null, Typeface.BOLD);
                    purchaseAmountTV.setTypeface(null, Typeface.BOLD);
                } else {
                    productNameTV.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);
                    // productbase "1" labels rows by product name, otherwise by category, matching
                    // the mode the data was requested in.
                    if (productbase.equals("1")) {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productname").toString());
                    } else {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                    }
                    productQtyTV.setText("S: " + settings.getJSONObject(position - 1).getString("salesQty").toString());
                    productAmountTV.setText(settings.getJSONObject(position - 1).getString("salesAmount").toString());

                    purchaseQtyTV.setText("P: " + settings.getJSONObject(position - 1).getString("purchaseQty").toString());
                    purchaseAmountTV.setText(settings.getJSONObject(position - 1).getString("purchaseAmount").toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }
    }


    /**
     * Spinner adapter with two fixed entries, "Assigned User" and "ME", followed by one entry per
     * user record read at position - 2 and shown by fullname.
     */
    public class UserrList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;

        String status;
        JSONObject object;

        public UserrList(Context context, ArrayList<JSONObject> settings) {

            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            // Two fixed rows plus one per user, e.g. three users give five entries.
            return settings.size() + 2;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            DSR.ListContent holder;
            if (rowView == null) {
                // A holder is created once per inflated view and reused through the tag, so the
                // colours are applied only on first inflation.
                rowView = inflater.inflate(R.layout.my_spinner_style, null);
                // configure view holder
                holder = new DSR.ListContent();
                holder.name = (TextView) rowView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                rowView.setBackgroundColor(getResources().getColor(R.color.Background));
                rowView.setTag(holder);
            } else {
                holder = (DSR.ListContent) rowView.getTag();
            }
            // set data
            try {
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < position + 2) {
                    // An empty fullname leaves whatever text the recycled view already had.
                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }

    /**
     * Month spinner adapter: position 0 is "This year" and positions 1 to the current month + 1
     * are January through the current month as short month names; the count is fixed when the
     * adapter is built.
     */
    public class mpnthAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> settings;
        ImageLoader imageLoader;

        String status;
        JSONObject object;
        Calendar mCalendar;
        int month;
        SimpleDateFormat mSimpleDateFormat;

        public mpnthAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mCalendar = Calendar.getInstance();
            month = mCalendar.get(Calendar.MONTH);
            mSimpleDateFormat = new SimpleDateFormat("MMM");
        }

        @Override
        public int getCount() {
            // Calendar.MONTH is zero-based, so in the fifth month (month = 4) there are six
            // entries: "This year" plus January to May.
            return month + 2;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            AddFeadback.ListContent holder;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.my_spinner_style, null);
                // configure view holder
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) rowView.findViewById(R.id.spinnertextView);
                rowView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) rowView.getTag();
            }
            // set data
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            if (position == 0) {
                holder.name.setText("This year");
            } else {
                int listposition = position - 1;

                // Starting from January and adding listposition months gives the month for that
                // row, e.g. position 3 gives listposition 2 and shows March.
                mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.MONTH, 0);
                mCalendar.add(Calendar.MONTH, listposition);
                String month_name = mSimpleDateFormat.format(mCalendar.getTime());
                holder.name.setText(month_name);
            }
            return rowView;
        }
    }

    /**
     * Category spinner adapter: position 0 is "All Category" and later positions show settings at
     * position - 1, matching the categorySP listener's position - 1 lookup.
     */
    public class CategoryListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> settings;
        ImageLoader imageLoader;

        String status;
        JSONObject object;

        public CategoryListAdapter(Context context, ArrayList<String> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            return settings.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            AddFeadback.ListContent holder;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.my_spinner_style, null);
                // configure view holder
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) rowView.findViewById(R.id.spinnertextView);
                rowView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) rowView.getTag();
            }
            // set data
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            if (position == 0) {
                holder.name.setText("All Category");
            } else {
                // An empty category name leaves the recycled view's previous text.
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {
                    }
                }
            }
            return rowView;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the filter panel with the same slide as the navigation item; only when
        // the panel is hidden does it leave the activity.
        if (extraFilter.getVisibility() == View.VISIBLE) {
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, extraFilter.getHeight());
            animate.setDuration(500);
            extraFilter.startAnimation(animate);
            extraFilter.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds one slice per stockist from mSalesArray or mPurchaseArray depending on isSales. A
     * slice's value is that stockist's summed quantity and its label is the stockist name followed
     * by the count in brackets; the summed amount over all stockists goes to totalAmount.
     */
    void setPichart() {
        pieChart.clear();
        pieChart.invalidate();
        JSONArray jArray = new JSONArray();
        ArrayList<JSONArray> mSalesArray1 = new ArrayList<>();

        if (isSales) {
            mSalesArray1 = mSalesArray;
        } else {
            mSalesArray1 = mPurchaseArray;
        }
        String fieldTyp = "salesQty", fieldTyp2 = "salesAmount";
        if (!isSales) {
            fieldTyp = "purchaseQty";
            fieldTyp2 = "purchaseAmount";
        }
        ArrayList<Entry> xVals = new ArrayList<Entry>();
        ArrayList<String> yVals = new ArrayList<String>();

        long totalSum = 0;
        int totalCount = 0;
        // Cleared as soon as any row is seen, so it stays true only when every stockist's filtered
        // array is empty.
        boolean checkList = true;
        for (int j = 0; j < mSalesArray1.size(); j++) {
            int count = 0;
            for (int i = 0; i < mSalesArray1.get(j).length(); i++) {
                try {
                    // e.g. two rows with amounts "100" and "50" and quantities "2" and "3" add 150
                    // to totalSum and give this stockist a count of 5.
                    long data = Long.parseLong(mSalesArray1.get(j).getJSONObject(i).getString(fieldTyp2).toString());
                    totalSum = totalSum + data;
                    count = count + (Integer.parseInt(mSalesArray1.get(j).getJSONObject(i).getString(fieldTyp).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkList = false;
            }
            try {
                // A stockist with no filtered rows has no element 0, so this lookup throws and
                // that stockist gets no slice.
                String customerName = mSalesArray1.get(j).getJSONObject(0).getString("stockistcompanyname").toString();
                xVals.add(new Entry(count, 0));
                yVals.add(String.valueOf(customerName + "(" + count + ")"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Shows the sum for the selected report, sales or purchase, across all stockists, prefixed
        // with "Rs".
        totalAmount.setText("Rs " + totalSum);
        // placeholder slice so the chart still draws when there is no data
        if (checkList) {
            xVals.add(new Entry(1, 0));
            yVals.add(" ");
        }

        PieDataSet dataSet = new PieDataSet(xVals, "");
        PieData data = new PieData(yVals, dataSet);
        pieChart.setData(data);

        pieChart.setDrawHoleEnabled(false);

        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0);

        pieChart.setDrawSlicesUnderHole(true);

        Legend l = pieChart.getLegend();
        l.setEnabled(false);

        // Slices take these eight colours in order and reuse them from the first colour when there
        // are more than eight stockists.
        int[] color = {Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2, Color.BLUE, Color.RED, Color.CYAN, Color.DKGRAY, Color.MAGENTA, Color.YELLOW};
        dataSet.setColors(color);
        data.setValueTextSize(14f);
        // Values are not drawn on the slices; the counts appear only in the labels.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();
        pieChart.notifyDataSetChanged();
    }

    // Sales and purchase quantity line chart per super stockist
    void setLineChart() {
        // Both series always come from the sales and purchase arrays, whatever isSales says; the x
        // position is the stockist index j and the plotted value is that stockist's summed
        // quantity.
        lineChart.clear();
        lineChart.invalidate();
        ArrayList<Entry> sales = new ArrayList<>();
        ArrayList<String> dateList = new ArrayList<>();

        ArrayList<Entry> purchase = new ArrayList<>();
        ArrayList<String> dateList1 = new ArrayList<>();

        JSONArray jArray = new JSONArray();
        ArrayList<JSONArray> mSalesArray1 = new ArrayList<>();

        mSalesArray1 = mSalesArray;
        boolean showList = false;

        mSalesArray1 = mSalesArray;
        showList = isSales;
        for (int j = 0; j < mSalesArray1.size(); j++) {
            int count = 0;
            for (int i = 0; i < mSalesArray1.get(j).length(); i++) {
                try {
                    long data = Long.parseLong(mSalesArray1.get(j).getJSONObject(i).getString("salesAmount").toString());
                    count = count + (Integer.parseInt(mSalesArray1.get(j).getJSONObject(i).getString("salesQty").toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // x labels come from SSNameArray at j, which lines up because mSalesArray index j
                // is the same stockist as tab j.
                String customerName = SSNameArray.getJSONObject(j).getString("companyname").toString();
                sales.add(new Entry(count, j));
                dateList.add(String.valueOf(customerName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayList<JSONArray> mPurchase1 = new ArrayList<>();

        mPurchase1 = mPurchaseArray;
        for (int j = 0; j < mPurchase1.size(); j++) {
            int count = 0;
            for (int i = 0; i < mPurchase1.get(j).length(); i++) {
                try {
                    long data = Long.parseLong(mPurchase1.get(j).getJSONObject(i).getString("purchaseAmount").toString());
                    count = count + (Integer.parseInt(mPurchase1.get(j).getJSONObject(i).getString("purchaseQty").toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                String customerName = SSNameArray.getJSONObject(0).getString("companyname").toString();
                purchase.add(new Entry(count, j));
                dateList1.add(String.valueOf(customerName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Sales is drawn as a thin black line and purchase as a thin red line, both with solid
        // circles and no fill.
        LineDataSet setComp1 = new LineDataSet(sales, "Sales");
        setComp1.setFillAlpha(110);

        setComp1.setColor(Color.BLACK);
        setComp1.setCircleColor(Color.BLACK);
        setComp1.setLineWidth(1f);
        setComp1.setCircleRadius(3f);
        setComp1.setDrawCircleHole(false);
        setComp1.setValueTextSize(9f);
        setComp1.setDrawFilled(false);
        setComp1.setDrawFilled(false);

        LineDataSet setComp2 = new LineDataSet(purchase, "Purchase");
        setComp2.setFillAlpha(110);
        setComp2.setColor(Color.RED);
        setComp2.setCircleColor(Color.RED);
        setComp2.setLineWidth(1f);
        setComp2.setCircleRadius(3f);
        setComp2.setDrawCircleHole(false);
        setComp2.setValueTextSize(9f);
        setComp2.setDrawFilled(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(setComp2);
        dataSets.add(setComp1);

        // The x labels come from the sales side, one per stockist that got a sales entry.
        LineData data = new LineData(dateList, dataSets);

        lineChart.setData(data);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.refreshDrawableState();
        lineChart.notifyDataSetChanged();

    }

    /**
     * Replaces the tabs with one per stockist, titled companyname and tagged with customerid; an
     * empty array keeps the existing tabs. A record missing a field still gets a tab, with empty
     * strings for what could not be read, so tab positions stay aligned with the stockist index.
     */
    void setTab(JSONArray mJArray) {
        if (mJArray.length() > 0) {
            tabLayout.removeAllTabs();
        }
        for (int i = 0; i < mJArray.length(); i++) {
            String companyName = "";
            String customerid = "";
            try {
                companyName = mJArray.getJSONObject(i).getString("companyname");
                customerid = mJArray.getJSONObject(i).getString("customerid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tabLayout.addTab(tabLayout.newTab().setText(companyName));
            tabLayout.getTabAt(i).setTag(customerid);
        }
    }

    // splits the master data into sales rows and purchase rows

    void dataSeperatorSalesPurchase() {
        // For each stockist a sales array and a purchase array are always added, so both results
        // have the same length and order as mMasterData. A row goes to sales when salesAmount or
        // salesQty is not the string "0", and to purchase likewise, so one row can land in both;
        // e.g. amount "0" with quantity "4" is kept, and "0.00" counts as non-zero.
        ArrayList<JSONArray> SalesArray = new ArrayList<>();
        ArrayList<JSONArray> purchasearray = new ArrayList<>();
        // This local shadows the mSalesArray field and actually reads mMasterData; the field is
        // assigned through this. at the end.
        ArrayList<JSONArray> mSalesArray = this.mMasterData;

        Integer i1 = 0;

        for (int j = 0; j < mSalesArray.size(); j++) {
            JSONArray sales = new JSONArray();
            JSONArray purchase = new JSONArray();
            for (int i = 0; i < mSalesArray.get(j).length(); i++) {
                try {
                    String salesAmount = mSalesArray.get(j).getJSONObject(i).getString("salesAmount").toString();
                    String salesQty = mSalesArray.get(j).getJSONObject(i).getString("salesQty").toString();

                    String purchaseAmount = mSalesArray.get(j).getJSONObject(i).getString("purchaseAmount").toString();
                    String purchaseQty = mSalesArray.get(j).getJSONObject(i).getString("purchaseQty").toString();

                    if ((!salesAmount.equals(i1) && !salesAmount.equals("0")) || (!salesQty.equals(i1) && !salesQty.equals("0"))) {
                        sales.put(mSalesArray.get(j).getJSONObject(i));
                    }
                    if ((!purchaseAmount.equals(i1) && !purchaseAmount.equals("0")) || (!purchaseQty.equals(i1) && !purchaseQty.equals("0"))) {
                        purchase.put(mSalesArray.get(j).getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
                SalesArray.add(sales);
                purchasearray.add(purchase);
        }
        // Both fields are replaced only after the loop, so the charts read a finished split.
        this.mSalesArray = SalesArray;
        mPurchaseArray = purchasearray;
    }


    // back button in the action bar

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up arrow behaves exactly like the back button, so it also closes the
        // filter panel first.
        onBackPressed();
        return true;
    }

}
