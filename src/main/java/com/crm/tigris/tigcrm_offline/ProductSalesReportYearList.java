/*
 * Shows year-to-date product or category sales month by month, as a list, a pie chart or a line
 * chart. initView builds one tab per month from January to the current month, then calls
 * salesList. salesList fetches a summary for January 1 through today and stores one JSONArray per
 * month in mSalesArray, indexed by tab or month position. The filters (user spinner, category
 * spinner, and product-versus-category checkboxes) only change the fields listuserid,
 * productCategory and productbase, then call salesList again. Each successful response rebuilds
 * the list, the pie chart and the line chart from the new data. The bottom navigation swaps which
 * of three frames is visible and slides the filter panel in and out.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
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

public class ProductSalesReportYearList extends AppCompatActivity {

    TabLayout tabLayout;
    Spinner userSP, categorySP, monthSP;
    TextView totalAmount;
    ListView listview;
    CheckBox productCheckBox, categoryCheckbox;
    Switch toggleButton;
    LinearLayout extraFilter;
    FrameLayout contentList, contentPichart, contentLineChart;
    PieChart pieChart;
    LineChart lineChart;
    /**
     * Packed colour int read from resources in initView and concatenated as a decimal number into
     * the title HTML every time the title is set.
     */
    int colour;
    Typeface Roboto_Thin, DroidSan, Roboto_light;
    /**
     * listuserid starts empty, so sales requests send an empty listuserid until the user spinner's
     * listener assigns one.
     */
    String userid, listuserid = "", orgid, from = "customerdetails";
    ArrayList<String> arrylistCategory = new ArrayList<>();
    /**
     * Month-indexed sales rows: element k holds the rows for the k-th month counted from January,
     * matching tab position k and month spinner position k. salesList replaces the whole list on
     * every response.
     */
    ArrayList<JSONArray> mSalesArray = new ArrayList<>();
    /**
     * "1" groups rows by product and "0" by category. It is sent as a request parameter and also
     * decides whether rows are read with the productname or the productcategory key.
     */
    String productbase = "0";
    /**
     * Rows with "userid" and "fullname" keys. User spinner position p maps to index p - 2, because
     * two fixed rows come first.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    ArrayList<JSONObject> org_names_array = new ArrayList<>();
    boolean firstload = true;
    private SharedPreferences prefs;
    /**
     * starting_date is January 1 of the current year and ending_date is today, both in yyyy-MM-dd
     * form, set once in initView.
     */
    String starting_date, ending_date, parentuserid, parentorgid, customer_id;
    BottomNavigationView navigation;

    /**
     * Each of the three view items shows its own frame and hides the other two. The chart items
     * also force category mode and lock both checkboxes, which the List item unlocks again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_List:
                    contentList.setVisibility(View.VISIBLE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.GONE);
                    productCheckBox.setEnabled(true);
                    categoryCheckbox.setEnabled(true);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));

                    return true;
                case R.id.navigation_pichart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.VISIBLE);
                    contentLineChart.setVisibility(View.GONE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));
                    // The charts are shown in category mode. If product mode was on, it is
                    // switched off and the data refetched; the response redraws both charts once
                    // the new rows arrive.
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                        productbase = "0";
                        salesList(true);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);
                    // A new month adapter is installed each time the pie view opens; it lists
                    // January through the current month. Its current-month position is the same
                    // index as the current-month tab, so one position addresses both.
                    mpnthAdapter adapter = new mpnthAdapter(getApplicationContext());
                    monthSP.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    Calendar calendar = Calendar.getInstance();
                    int currentMonth = calendar.get(Calendar.MONTH);
                    monthSP.setSelection(currentMonth);
                    // Draws immediately from the cached mSalesArray. If salesList was just started
                    // above, its response calls setPichart again with the fresh data.
                    setPichart(currentMonth);

                    return true;
                case R.id.navigation_barchart:
                    contentList.setVisibility(View.GONE);
                    contentPichart.setVisibility(View.GONE);
                    contentLineChart.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));

                    // Same forcing of category mode as the pie item, so the line chart sums
                    // category rows.
                    if (!categoryCheckbox.isChecked()) {
                        categoryCheckbox.setChecked(true);
                        productCheckBox.setChecked(false);
                        productbase = "0";
                        salesList(true);
                    }
                    productCheckBox.setEnabled(false);
                    categoryCheckbox.setEnabled(false);
                    Calendar calendar1 = Calendar.getInstance();
                    int currentMonth1 = calendar1.get(Calendar.MONTH);
                    monthSP.setSelection(currentMonth1);
                    setLineChart();
                    lineChart.getLegend();
                    return true;

                // Toggles the filter panel with a 500 ms vertical slide by its own height.
                // Visibility changes at once and the animation only moves the drawn image, so a
                // second tap mid-slide flips the state cleanly.
                case R.id.navigation_filter:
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
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_report_year_list);

        // setContentView must run first, because initView looks up every view by id and would get
        // null otherwise.
        initView();

    }

    private void initView() {
        // Missing keys give null, except that parentorgid falls back to orgid when the key is
        // absent.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        parentuserid = prefs.getString("parentuserid", null);
        orgid = prefs.getString("orgid", null);
        parentorgid = prefs.getString("parentorgid", orgid);
        customer_id = prefs.getString("customer_id", null);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + "> Individual Achievement </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // A parent org id of "0" also falls back to the user's own org id for the sales request.
        if (parentorgid.equals(null) || parentorgid.equals("0")) {
            parentorgid = orgid;
        }
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);
        contentList = (FrameLayout) findViewById(R.id.content);
        contentPichart = (FrameLayout) findViewById(R.id.contentPichart);
        contentLineChart = (FrameLayout) findViewById(R.id.contentLineChart);
        contentList.setVisibility(View.VISIBLE);
        contentPichart.setVisibility(View.GONE);
        contentLineChart.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Calendar.MONTH is 0-based. For example, in May currentMothh is 4, ending_date is today,
        // and starting_date becomes January 1 of the same year.
        Calendar E_Calendar = Calendar.getInstance();
        int currentMothh = E_Calendar.get(Calendar.MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ending_date = sdf.format(E_Calendar.getTime());
        E_Calendar.set(Calendar.MONTH, 0);
        // Moving to day 1 before the loop means each add of one month lands on the 1st of the next
        // month and never clamps or skips a month name.
        E_Calendar.set(Calendar.DAY_OF_MONTH, 1);
        starting_date = sdf.format(E_Calendar.getTime());
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String monthname;
        // Adds currentMothh + 1 tabs starting from January. In May that gives five tabs, Jan
        // through May, and tab position equals the 0-based month index.
        for (int i = 0; i <= currentMothh; i++) {
            monthname = month_date.format(E_Calendar.getTime());
            tabLayout.addTab(tabLayout.newTab().setText(monthname));
            E_Calendar.add(Calendar.MONTH, 1);
        }
        tabLayout.setSmoothScrollingEnabled(true);
        // Selects and scrolls to the current month. The posted Runnable repeats the selection
        // after the first layout pass, when the tab strip has real widths to scroll to.
        tabLayout.getTabAt(currentMothh).select();
        tabLayout.setScrollPosition(currentMothh, 0f, true);

        final TabLayout.Tab tab1 = tabLayout.getTabAt(currentMothh);
        if (tab1 != null) {
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                    tab1.select();
                }
            });
        }
        // Each tab gets an inflated TextView as its custom view so its text can be set to white.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTextColor(getResources().getColor(R.color.white));
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        userSP = (Spinner) findViewById(R.id.userSP);
        categorySP = (Spinner) findViewById(R.id.categorySP);
        monthSP = (Spinner) findViewById(R.id.monthSP);
        totalAmount = (TextView) findViewById(R.id.totalAmount);
        listview = (ListView) findViewById(R.id.listview);
        productCheckBox = (CheckBox) findViewById(R.id.productCheckBox);
        categoryCheckbox = (CheckBox) findViewById(R.id.categoryCheckbox);
        extraFilter = (LinearLayout) findViewById(R.id.extraFilter);
        categoryCheckbox.setChecked(true);

        pieChart = (PieChart) findViewById(R.id.piechart);
        pieChart.setUsePercentValues(false);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        // The two checkboxes act as a pair: checking one unchecks the other, and unchecking one
        // checks the other, so exactly one grouping is on at any time. The pie is redrawn from the
        // old rows right away and again when the refetch returns.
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
                setPichart(monthSP.getSelectedItemPosition());
            }
        });

        // Mirror of the product checkbox handler, with productbase set from the category side.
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
                setPichart(monthSP.getSelectedItemPosition());
            }
        });
        // Position 0 is the "All Category" row and means an empty productCategory. Position p maps
        // to arrylistCategory[p - 1], matching CategoryListAdapter. Any lookup failure also falls
        // back to all categories.
        categorySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    productCategory = "";
                } else {
                    try {
                        String name = arrylistCategory.get(categorySP.getSelectedItemPosition() - 1);
                        productCategory = name;
                    } catch (Exception e) {
                        e.printStackTrace();
                        productCategory = "";
                    }
                }
                salesList(true);
                setPichart(monthSP.getSelectedItemPosition());
                // The line chart here is drawn from the rows already cached; salesList's response
                // redraws it with the filtered rows.
                setLineChart();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Changing the month only redraws the pie from cached rows; it sends no request.
        monthSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setPichart(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner layout: 0 "Assigned User", 1 "ME", then one row per user. Position 1 picks the
        // logged-in user. Position p of 2 or more maps to userNameArray[p - 2]; an empty userid
        // there keeps the previous listuserid. Any index out of range falls back to the logged-in
        // user. For example, position 0 gives index -2, which becomes userid, and position 3 gives
        // index 1.
        userSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                position = userSP.getSelectedItemPosition();
                try {
                    if (position == 1) {
                        listuserid = userid;
                    } else {

                        int index = position - 2;
                        if (index < userNameArray.size() && index >= 0) {
                            // getString throws JSONException if the row lacks "userid". The catch
                            // below then skips salesList, so no refetch happens for that
                            // selection.
                            if (!userNameArray.get(index).getString("userid").isEmpty()) {
                                listuserid = userNameArray.get(index).getString("userid");
                            }
                        } else {
                            listuserid = userid;
                        }
                    }
                    salesList(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Switching tabs only swaps the list to that month's cached rows. If mSalesArray has no
        // entry for the tab yet, the exception is swallowed and the list keeps its previous
        // adapter.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    salesListAdapter listAdapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.get(tab.getPosition()));
                    listAdapter.notifyDataSetChanged();
                    listview.setAdapter(listAdapter);
                    listview.setSelection(0);
                    listAdapter.notifyDataSetChanged();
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

        // A user list already held in Constantss is reused without a request. Otherwise
        // get_user_under fetches it and installs the spinner adapter in its response.
        userNameArray = Constantss.USER_NAMES_ARRAY;
        if (userNameArray.size() == 0) {
            get_user_under(false);
        } else {
            UserrList userrList = new UserrList(ProductSalesReportYearList.this, userNameArray);
            userrList.notifyDataSetChanged();
            userSP.setAdapter(userrList);
        }

        // Startup sends the category request without a dialog and the sales request with one. The
        // responses can arrive in either order, since each fills its own views.
        getCategory(false);
        salesList(true);
    }

    /**
     * Empty means no category filter. The value is URI-encoded when it is placed into the sales
     * URL.
     */
    String productCategory = "";

    /**
     * Fetches the category names for the org and, on a matching status code, appends each row's
     * "category" to arrylistCategory before installing the spinner adapter. isshow only controls
     * whether a progress dialog is displayed.
     */
    private void getCategory(boolean isshow) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (isshow) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Only spaces are escaped in this concatenated URL, through the replace below.
        String url = URLs.httpserverip + "getproductcategory?userid=" + userid + "&orgid=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray Response = new JSONArray();
                            Response = jsonObject.getJSONArray("Response");
                            JSONObject ForStatus = new JSONObject();
                            // Response shape shared by every request here: Response[0][0] carries
                            // _logmessage and _logcode, and Response[1] carries the data rows.
                            ForStatus = Response.getJSONArray(0).getJSONObject(0);
                            String message = ForStatus.getString("_logmessage");
                            String log = ForStatus.getString("_logcode");
                            if (log.equals("6447")) {
                                JSONArray data = new JSONArray();
                                data = Response.getJSONArray(1);
                                for (int j = 0; j < data.length(); j++) {
                                    arrylistCategory.add(data.getJSONObject(j).getString("category"));
                                }
                                CategoryListAdapter adapter = new CategoryListAdapter(ProductSalesReportYearList.this, arrylistCategory);
                                adapter.notifyDataSetChanged();
                                categorySP.setAdapter(adapter);
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception es) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductSalesReportYearList.this, "" + volleyError.toString(), Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50 000 ms timeout and zero retries, so a slow server surfaces as a single error toast
        // instead of repeated requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds the sales query from the current filter fields and the fixed year-to-date range, then
     * fills mSalesArray and redraws all three views from the response. Every filter change funnels
     * through here.
     */
    private void salesList(boolean isshow) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (isshow) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Only the category goes through Uri.encode, because it is free text from the server; the
        // later space replacement leaves its encoded characters alone.
        String url = URLs.httpserverip + "getProductSalesSummarybydate_category?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + parentuserid + "&orgid=" + parentorgid + "&listuserid=" + listuserid + "&listorgid=&date_start=" + starting_date + "&date_end=" + ending_date + "&onlyorgdata=1&productbase=" + productbase + "&category=" + Uri.encode(productCategory);
        Log.d("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray Response = new JSONArray();
                            Response = jsonObject.getJSONArray("Response");
                            JSONObject ForStatus = new JSONObject();
                            // mSalesArray is emptied before the status check. A non-matching
                            // status or a parse failure therefore leaves it empty, while the views
                            // keep showing the previous data.
                            mSalesArray = new ArrayList<>();
                            ForStatus = Response.getJSONArray(0).getJSONObject(0);
                            String message = ForStatus.getString("_logmessage");
                            String log = ForStatus.getString("_logcode");
                            if (log.equals("6523")) {
                                JSONArray data = new JSONArray();
                                data = Response.getJSONArray(1);
                                // Month arrays sit at Response[2] through Response[length - 2];
                                // Response[1] and the last element are not stored. For example, a
                                // Response of length 7 gives j = 2..5, which is four months,
                                // January through April.
                                for (int j = 2; j < Response.length() - 1; j++) {
                                    mSalesArray.add(Response.getJSONArray(j));
                                }
                                // Shows the selected tab's month. If no tab is selected (-1) or
                                // that month is missing, it falls back to the first month, or to
                                // an empty array when nothing was returned.
                                int j = tabLayout.getSelectedTabPosition();
                                salesListAdapter listAdapter;
                                try {

                                    listAdapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.get(j));
                                } catch (Exception e) {
                                    listAdapter = new salesListAdapter(ProductSalesReportYearList.this, mSalesArray.isEmpty() ? new JSONArray() : mSalesArray.get(0));
                                }
                                listAdapter.notifyDataSetChanged();
                                listview.setAdapter(listAdapter);
                                listview.setSelection(0);
                                listAdapter.notifyDataSetChanged();
                                // Both charts are rebuilt on every successful response, whichever
                                // frame is visible, so switching views later shows current data.
                                setPichart(monthSP.getSelectedItemPosition());
                                setLineChart();
                            } else {
                                // A non-matching status shows the server's _logmessage to the
                                // user.
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("arraylist" + mSalesArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductSalesReportYearList.this, "" + volleyError.toString(), Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
        // The sales queue is created once and reused across filter changes so that onDestroy can
        // stop it. The other requests use a fresh queue per call.
        if (salesRequestQueue == null) {
            salesRequestQueue = Volley.newRequestQueue(this);
        }
        salesRequestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private RequestQueue salesRequestQueue;

    /**
     * Stopping the shared queue halts its dispatchers, so sales requests still queued are not sent
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (salesRequestQueue != null) {
            salesRequestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fetches the users under the logged-in user. On a matching status it replaces userNameArray
     * with a new list and installs it in the user spinner; failures only toast or log.
     */
    private void get_user_under(boolean isload) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        if (isload)
            progressDialog.setContentView(R.layout.progress_dialog);
        String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray Response = new JSONArray();
                            Response = jsonObject.getJSONArray("Response");
                            JSONObject ForStatus = new JSONObject();
                            ForStatus = Response.getJSONArray(0).getJSONObject(0);
                            String message = ForStatus.getString("_logmessage");
                            String log = ForStatus.getString("_logcode");
                            if (log.equals("6160")) {
                                JSONArray data = new JSONArray();
                                data = Response.getJSONArray(1);
                                // A new list is assigned rather than filling the old one, so a
                                // list obtained from Constantss is not modified here.
                                userNameArray = new ArrayList<>();
                                for (int j = 0; j < data.length(); j++) {
                                    userNameArray.add(data.getJSONObject(j));
                                }
                                UserrList userrList = new UserrList(ProductSalesReportYearList.this, userNameArray);
                                userrList.notifyDataSetChanged();
                                userSP.setAdapter(userrList);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProductSalesReportYearList.this, "" + volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Back first closes an open filter panel with the same slide as the navigation item; only a
     * second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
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
     * The toolbar's up arrow goes through the same back handling, so it also closes the filter
     * panel first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Draws the month at position as one slice per row. A position with no entry in mSalesArray
     * makes the lookup throw or be skipped, so data stays empty and a single placeholder slice is
     * drawn.
     */
    void setPichart(int position) {
        pieChart.clear();
        pieChart.invalidate();

        JSONArray data = new JSONArray();
        try {
            if (mSalesArray.size() >= position) {
                data = mSalesArray.get(position);
            }
        } catch (Exception e) {

        }
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        String label;
        String qtySales;
        long amountSales;
        long totalAmountSales = 0;
        // Each slice's size is the row's salesQty, and its label is the name followed by the
        // quantity in parentheses. totalAmountSales sums salesAmount for the total text. For
        // example, rows A (qty 3, amount 300) and B (qty 2, amount 150) give slices "A(3)" and
        // "B(2)" and the text "Rs 450".
        for (int i = 0; i < data.length(); i++) {
            try {
                // The label key follows productbase: "1" reads productname and anything else reads
                // productcategory.
                if (productbase.equals("1")) {
                    label = data.getJSONObject(i).getString("productname").toString();
                } else {
                    label = data.getJSONObject(i).getString("productcategory").toString();
                }
                qtySales = data.getJSONObject(i).getString("salesQty").toString();
                String amountSale = data.getJSONObject(i).getString("salesAmount").toString();
                // amountSales holds salesQty parsed as a long, not the amount; the amount only
                // feeds the running total.
                amountSales = Long.parseLong(data.getJSONObject(i).getString("salesQty").toString());
                totalAmountSales += Long.parseLong(data.getJSONObject(i).getString("salesAmount").toString());
                yvalues.add(new Entry(amountSales, 0));
                xVals.add(String.valueOf(label + "(" + amountSales + ")"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A row missing any key becomes a slice of size 1 with a blank label, so slice
                // count still equals row count.
                yvalues.add(new Entry(1, 0));
                xVals.add(" ");
            }
        }
        totalAmount.setText("Rs " + totalAmountSales);
        // An empty month gets one slice of size 1 with a blank label, which draws as a full
        // circle, while the total shows "Rs 0".
        if (data.length() == 0) {
            yvalues.add(new Entry(1, 0));
            xVals.add(" ");
        }
        PieDataSet dataSet = new PieDataSet(yvalues, "");
        PieData pieData = new PieData(xVals, dataSet);
        pieChart.setData(pieData);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setTransparentCircleRadius(25f);
        pieChart.setHoleRadius(0f);
        pieChart.setDrawSlicesUnderHole(true);
        pieChart.getLegend().setEnabled(false);
        // Slices past the eighth reuse these colours in order.
        dataSet.setColors(new int[]{Constantss.PICHART_COLOR_1, Constantss.PICHART_COLOR_2, Color.BLUE, Color.RED, Color.CYAN, Color.DKGRAY, Color.MAGENTA, Color.YELLOW});
        pieData.setValueTextSize(14f);
        // Value text is off; each slice's quantity is already in its label.
        pieData.setDrawValues(false);
        pieData.setValueTextColor(Color.WHITE);
        pieChart.refreshDrawableState();
        pieChart.notifyDataSetChanged();
    }

    /**
     * Draws one point per month from January to the current month. Each point is the month's total
     * salesQty, and a month with no data or an unreadable row counts as 0.
     */
    void setLineChart() {
        lineChart.clear();
        lineChart.invalidate();

        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        ArrayList<String> xVals = new ArrayList<String>();
        JSONArray salesdata = new JSONArray();
        Calendar E_Calendar = Calendar.getInstance();
        long amountSales;
        // currentYear holds the 0-based month index, so the loop runs currentYear + 1 times, the
        // same count as the tabs.
        int currentYear = E_Calendar.get(Calendar.MONTH);
        // Only the month name is formatted, so day-of-month clamping by add does not affect the
        // labels.
        E_Calendar.set(Calendar.MONTH, 0);
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String monthname;
        int i;
        for (i = 0; i <= currentYear; i++) {
            try {
                amountSales = 0;
                salesdata = mSalesArray.get(i);
                // A single row uses its own quantity. With more than one row, the value is
                // recomputed as the sum over all rows; for example, rows with qty 3 and 2 give 5.
                // An empty array throws JSONException here and the month becomes 0.
                amountSales = Long.parseLong(salesdata.getJSONObject(0).getString("salesQty").toString());
                if (salesdata.length() > 1) {
                    amountSales = 0;
                    for (int j = 0; j < salesdata.length(); j++) {
                        amountSales = amountSales + Long.parseLong(salesdata.getJSONObject(j).getString("salesQty").toString());
                    }
                }
            } catch (JSONException | IndexOutOfBoundsException e) {
                e.printStackTrace();
                amountSales = 0;
            }
            monthname = month_date.format(E_Calendar.getTime());
            xVals.add(String.valueOf(monthname));
            // The x index i matches the position of monthname in xVals, so point and label line
            // up.
            yvalues.add(new Entry(amountSales, i));
            E_Calendar.add(Calendar.MONTH, 1);
        }

        Log.d("yvalues", yvalues.toString());
        LineDataSet set = new LineDataSet(yvalues, "");
        set.setFillAlpha(110);
        set.setColor(Color.BLACK);
        set.setCircleColor(Color.BLACK);
        set.setLineWidth(1f);
        set.setCircleRadius(3f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(9f);
        set.setDrawFilled(true);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(xVals, dataSets);
        lineChart.setData(data);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.refreshDrawableState();
        lineChart.notifyDataSetChanged();
    }

    /**
     * Adapter for one month's rows. Row 0 is a bold total over all entries, and row p of 1 or more
     * shows entry p - 1.
     */
    public class salesListAdapter extends BaseAdapter {
        JSONArray settings;
        LayoutInflater inflater;
        Context context;
        String status;
        JSONObject object;
        ImageLoader imageLoader;

        public salesListAdapter(Context context, JSONArray arraylist) {
            this.context = context;
            this.settings = arraylist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            // The extra row is the total row, so an empty month still shows one row, "Total" with
            // 0 and 0.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_salessummary_row, null);
            }
            try {
                TextView productNameTV = (TextView) convertView.findViewById(R.id.productNameTV);
                TextView productQtyTV = (TextView) convertView.findViewById(R.id.productQtyTV);
                TextView productAmountTV = (TextView) convertView.findViewById(R.id.productAmountTV);

                // first row shows the totals over all entries
                if (position == 0) {
                    // Amounts are summed as long and quantities as int. For example, amounts 300
                    // and 150 with quantities 3 and 2 give a total of 450 and 5.
                    long totalAmount = 0;
                    int totalQty = 0;
                    for (int i = 0; i < settings.length(); i++) {
                        totalAmount += Long.parseLong(settings.getJSONObject(i).getString("salesAmount").toString());
                        totalQty += Integer.parseInt(settings.getJSONObject(i).getString("salesQty").toString());
                    }
                    productNameTV.setText("Total");
                    productAmountTV.setText("" + totalAmount);
                    productQtyTV.setText("" + totalQty);
                    productNameTV.setTypeface(null, Typeface.BOLD);
                    productAmountTV.setTypeface(null, Typeface.BOLD);
                    productQtyTV.setTypeface(null, Typeface.BOLD);
                } else {
                    // Styles are reset to normal because a recycled view may have been the bold
                    // total row.
                    productNameTV.setTypeface(null, Typeface.NORMAL);
                    productAmountTV.setTypeface(null, Typeface.NORMAL);
                    productQtyTV.setTypeface(null, Typeface.NORMAL);
                    // Reads the same productbase switch as the pie chart, so list names and slice
                    // labels use the same key.
                    if (productbase.equals("1")) {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productname").toString());
                    } else {
                        productNameTV.setText(settings.getJSONObject(position - 1).getString("productcategory").toString());
                    }
                    productQtyTV.setText(settings.getJSONObject(position - 1).getString("salesQty").toString());
                    productAmountTV.setText(settings.getJSONObject(position - 1).getString("salesAmount").toString());
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Spinner adapter for users. Its two fixed rows, "Assigned User" and "ME", come before the
     * users, which matches the index arithmetic in userSP's listener.
     */
    public class UserrList extends BaseAdapter {
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        Context context;
        String status;
        JSONObject object;
        ImageLoader imageLoader;

        public UserrList(Context context, ArrayList<JSONObject> arraylist) {
            this.context = context;
            this.settings = arraylist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Two fixed rows plus one per user.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder pattern: the TextView is looked up once on inflate and read back from the tag
            // when the view is recycled.
            final DSR.ListContent holder;
            if (convertView == null) {
                holder = new DSR.ListContent();
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                convertView.setBackgroundColor(getResources().getColor(R.color.Background));
                convertView.setTag(holder);
            } else {
                holder = (DSR.ListContent) convertView.getTag();
            }
            try {
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < position + 2) {
                    // A user with an empty fullname leaves the row's existing text unchanged.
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
     * Month spinner adapter listing January through the month current at construction. The current
     * month is captured once in the constructor, so a month change while the activity is open is
     * not picked up.
     */
    public class mpnthAdapter extends BaseAdapter {
        ArrayList<String> settings;
        LayoutInflater inflater;
        Context context;
        String status;
        JSONObject object;
        int currentMonth;
        ImageLoader imageLoader;
        Calendar calendar;
        SimpleDateFormat simpleDateFormat;

        public mpnthAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            calendar = Calendar.getInstance();
            currentMonth = calendar.get(Calendar.MONTH);
            simpleDateFormat = new SimpleDateFormat("MMM");
        }

        @Override
        public int getCount() {
            // One row per month so far; currentMonth is 0-based.
            return currentMonth + 1;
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
            final AddFeadback.ListContent holder;
            if (convertView == null) {
                holder = new AddFeadback.ListContent();
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }
            // Colour and gravity are set on every bind, so recycled and fresh views look the same.
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);

            // Starts from January of the current year and adds position months. add clamps the day
            // to the target month's length, so on a 31st, position 1 still formats as the second
            // month rather than spilling into the third.
            calendar = Calendar.getInstance();
            calendar.set(Calendar.MONTH, 0);
            calendar.add(Calendar.MONTH, position);
            String month = simpleDateFormat.format(calendar.getTime());
            holder.name.setText(month);


            return convertView;
        }
    }

    /**
     * Spinner adapter for categories. Row 0 is "All Category" and row p shows settings[p - 1], the
     * same mapping categorySP's listener uses to set productCategory.
     */
    public class CategoryListAdapter extends BaseAdapter {
        ArrayList<String> settings;
        LayoutInflater inflater;
        Context context;
        String status;
        JSONObject object;
        ImageLoader imageLoader;

        public CategoryListAdapter(Context context, ArrayList<String> arraylist) {
            this.context = context;
            this.settings = arraylist;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // One extra row for "All Category", so an empty category list still shows that row.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AddFeadback.ListContent holder;
            if (convertView == null) {
                holder = new AddFeadback.ListContent();
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
            if (position == 0) {
                holder.name.setText("All Category");
            } else {
                // An empty category name leaves the row's existing text unchanged.
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }
            return convertView;
        }
    }
}
