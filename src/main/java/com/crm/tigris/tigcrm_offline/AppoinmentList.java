/*
 * Shows a paged list of the signed-in user's open events fetched from a server, and lets the user
 * filter them by date window and event type, open one for details, and mark it completed or
 * cancelled. onCreate reads userid and orgid from the "User" preferences, loads event-type names
 * from the local database and requests the first page for a window from now to one year and one
 * day ahead. appoinmentList and appoinmentListByTime share arrylist, currentpage, ff and
 * urlFinder, so scroll paging, spinner changes and post-action refreshes reuse whichever endpoint
 * ran last. Tapping a row opens alert, then alert2, which calls appointment_visit or
 * cancelappointment; on success each resets paging and reloads. All requests go through one lazily
 * created Volley queue that onDestroy stops.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;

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

public class AppoinmentList extends AppCompatActivity {
    ListView productList;
    /**
     * Holds only the rows of the most recent response; it is rebuilt on every reply, while
     * arrylist keeps the rows of all pages.
     */
    ArrayList<JSONObject> arrayList;
    /**
     * In each response handler result ends up as the status block Response[0] and result1 as the
     * data rows Response[1].
     */
    JSONArray result, result1;
    /**
     * The last query submitted in the search view, sent URL-encoded as search_string by search().
     */
    String message, statusCode, sss;
    private ProgressDialog progressDialog;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    FloatingActionButton fab;
    int colour;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;
    TextView wishlistTextView;
    TextView visitsTextView;
    Typeface Droid_Sans, Roboto_light, Roboto_Thin;
    TextView textView_date, textView_time;
    EditText textView_title, textView_subject, textView_user, textView_description;
    String description, time, companyname, contactname, purpouse, username;
    /**
     * evevtType is sent as the type parameter of both list requests; it stays empty until the
     * spinner picks a name, and falls back to empty if that lookup throws.
     */
    String newdate, newtime, newtitle, newdescriotion, date_news, time_new, address_new, evevtType = "";
    LinearLayout layout1, layout2, layout3, LinearLayout4;
    String imagefield1;
    String mahesh2;
    ImageLoader imageLoader;
    /**
     * appioinment_id is filled by alert() from the opened row, but the complete and cancel
     * requests send appoinment_id, which the row click sets.
     */
    String orgid, userid, newTimeData, currentData, appioinment_id, currentDatas, currenttime;
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    TextView starting_date;
    Button complete, cancel, yes_button, no_button;
    LinearLayout LayoutVisitTime;
    private TextView timePicker;
    /**
     * i is the two-tap state of the Complete button and is also written by the filter dialog's
     * date fields; f is 1 for complete and 2 for cancel when alert2 opens; ff becomes 1 once a
     * page comes back empty, which stops further page loads.
     */
    int i = 0, f = 0, ff = 0;
    private Calendar calendar;
    private int year, month, day;
    String appoinment_id, visit_time, customr_id;
    private DatePicker datePicker;
    TextView warning_message;
    String from = "";
    Spinner spinner;
    private int mYear, mMonth, mDay, mHour, mMinute,mAm;
    /**
     * Zero-based page number sent as the page parameter; the scroll listener raises it and every
     * filter or refresh resets it to 0.
     */
    int currentpage = 0;
    /**
     * All rows loaded so far across pages; both list adapters are built on it and the row click
     * handlers index into it by list position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    SearchView searchView;
    TextView today_textview, thisweek_textview, thismonth_textview, daterange_textview;
    LinearLayout today_layout, thisweek_layout, thismonth_layout, dateranglayuout, button_layout, date_layout;
    TextView ending_date;
    Dialog dialog;
    /**
     * Window bounds sent to getappoinment_by_time_v3. Their format depends on who set them:
     * onCreate and "Upcoming" use the full timestamp pattern, while "Today" and "Delayed" send
     * plain yyyy-MM-dd dates.
     */
    String date_start,date_end;
    /**
     * Stage names loaded by getEventType; the spinner's selected position is used as an index into
     * this list.
     */
    ArrayList<String> arryListEvent = new ArrayList<>();
    /**
     * The TextView that the next date chosen in the date picker dialog is written into, set by
     * setDate_starting.
     */
    TextView dateTarget;
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<" + "font face=" + Roboto_Thin + ">Upcoming Events</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        imageLoader = new ImageLoader(this);

        // userid and orgid are read once here and then concatenated into every request URL this
        // activity builds.
        prefs = getApplicationContext().getSharedPreferences("User",
                getApplicationContext().MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);




        // from decides in onBackPressed whether leaving this screen also starts another activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }
        productList = (ListView) findViewById(R.id.listview);

        // Default window for the first load: the start is the current moment and the end is one
        // day plus one year later. The 'Z' in the pattern is a literal character and no zone is
        // set, so both values are written in the device's default time zone.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        String formattedDate = dateFormat.format(c.getTime());
        c.add(Calendar.DATE, 1);  // number of days to add
        String toDay = dateFormat.format(c.getTime());
        date_start = formattedDate;
        c.add(Calendar.YEAR, 1);  // number of years to add
        date_end = dateFormat.format(c.getTime());
        // Paging state is reset before the first request so the first reply fills an empty list
        // from page 0.
        arrylist.clear();
        currentpage = 0;
        ff = 0;

        // Runs before the spinner listener is attached, so arryListEvent is already filled when a
        // selection is read from it.
        getEventType(true);
        // The first load uses the time-window endpoint, which sets urlFinder to 1 so later paging
        // continues on that endpoint.
        appoinmentListByTime(true);
        spinner = (Spinner)findViewById(R.id.spinner);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter();
            }
        });

        // Records the latest scroll positions in onScroll and checks for the end of the list only
        // when scrolling settles, so each stop at the bottom asks for at most one more page.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem, currentVisibleItemCount, totalItem, currentScrollState;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;

            }

            // loads the next page once the list is scrolled to its end
            private void isScrollCompleted() {
                // The end is reached when the visible rows run to the last one: with 20 rows, the
                // first visible at index 12 and 8 rows on screen, 20 - 12 == 8 and the next page
                // is requested.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {

                    // ff stays 0 while pages keep arriving; after an empty page sets it to 1,
                    // reaching the bottom only shows a toast and currentpage is not raised again.
                    if(ff == 0){
                        currentpage++;
                        if(urlFinder == 0){
                            appoinmentList(true);
                        }else {
                            appoinmentListByTime(true);
                        }
                    }
                    else if(ff == 1){
                        Toast.makeText(getApplicationContext(), "No more Event found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });
        // Changing the event type starts the list over: a fresh row list, page 0, paging
        // re-enabled, and a reload from whichever endpoint urlFinder names.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                try {
                    // The spinner's position indexes arryListEvent; any exception here, such as an
                    // index out of range, leaves the type filter empty.
                    evevtType=arryListEvent.get(spinner.getSelectedItemPosition());
                }catch (Exception e){
                    evevtType = "";
                }
                arrylist = new ArrayList<JSONObject>();
                currentpage = 0;
                ff = 0;
                if(urlFinder == 0){
                    appoinmentList(true);
                }else{
                    appoinmentListByTime(true);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Submitting a non-empty query runs search(); submitting or clearing to an empty query reloads
     * through appoinmentList without a progress dialog.
     */
    private void setupSearchView() {

        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();

        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String text) {
                sss = text;
                if (sss.equals("")) {
                    appoinmentList(false);
                } else {
                    search();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    appoinmentList(false);
                }

                return false;
            }
        });
    }
    /**
     * Fetches events that match sss and shows only those rows, through a new adapter on arrayList;
     * arrylist and the paging fields are left as they were.
     */
    private void search() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // dashboard_id is sent with an empty value; only the search text is URL-encoded here, and
        // the replace below turns any remaining spaces in the URL into %20.
        String url = URLs.httpserverip + "search_appoinment" + "?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + "&search_string=" + Uri.encode(sss);
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responser;

                try {
                    responser = new JSONObject(response);
                    result = new JSONArray();

                    // The reply is expected as
                    // {"Response":[[{"_logmessage":..,"_logcode":..}],[row,row,..]]}: the first
                    // inner array holds the status, the second the data rows.
                    result = responser.getJSONArray("Response");
                    result = result.getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    // "6013" is the code this activity treats as a successful list reply; any
                    // other code shows the server's _logmessage as a toast.
                    if (statusCode.equals("6013")) {
                        result1 = new JSONArray();
                        result1 = responser.getJSONArray("Response");
                        result1 = result1.getJSONArray(1);
                        System.out.println("my resultttttttttttttttttttttt" + result1);
                        arrayList = new ArrayList<JSONObject>();
                        for (int i = 0; i < result1.length(); i++) {
                            arrayList.add(result1.getJSONObject(i));
                        }

                        AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrayList);
                        productList = (ListView) findViewById(R.id.listview);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsObjRequest);
        // 50000 ms timeout with zero retries, so a slow or failed request reaches the error
        // listener once instead of being repeated.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }
    /**
     * Loads one page of open events (iscompleted=0) with no date window and appends it to
     * arrylist. p decides whether a progress dialog is shown; the refresh after completing or
     * cancelling passes false.
     */
    private void appoinmentList(boolean p) {
        // Marks the undated endpoint as the last one used, so scroll paging, spinner changes and
        // post-action refreshes call this method again.
        urlFinder = 0;
        if (p) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "appoinment_list_v3" + "?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + "&page=" + currentpage + "&iscompleted=" + 0 +
                "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&type="+evevtType;
        Log.d("urllappnt", url);
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (p) {
                    progressDialog.dismiss();
                }
                JSONObject responser;

                try {
                    responser = new JSONObject(response);
                    result = new JSONArray();

                    result = responser.getJSONArray("Response");
                    result = result.getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    int i;
                    if (statusCode.equals("6013")) {
                        result1 = new JSONArray();
                        result1 = responser.getJSONArray("Response");
                        result1 = result1.getJSONArray(1);

                        // org.json's isNull is true when index 0 has no value or holds JSON null,
                        // so an empty page sets ff to 1 and stops further paging.
                        if(result1.isNull(0))
                        {
                            ff = 1;
                        }

                        // Appends this page to the accumulated list; afterwards i equals the
                        // number of rows in the page, which the selection steps below rely on.
                        for (i = 0; i < result1.length(); i++)
                            arrylist.add(result1.getJSONObject(i));


                        System.out.println("my resultttttttttttttttttttttt" + result1);
                        arrayList = new ArrayList<JSONObject>();
                        for (int j = 0; j < result1.length(); j++)
                            arrayList.add(result1.getJSONObject(j));
                        // Shown only when nothing at all has been loaded, not merely when a later
                        // page is empty.
                        if(arrylist.isEmpty()){
                            Toast.makeText(AppoinmentList.this.getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }
                        // The adapter is rebuilt on the whole accumulated list on every reply, so
                        // all loaded pages stay visible.
                        AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Setting the Listview to be at the last item of the list
                        productList.setSelection(adapter.getCount()-1);
                        productList.setSelection(0);

                        // On later pages the list is moved to the first new row: with 20 rows
                        // already shown and a page of 10, the count is 30 and 30 - 10 selects row
                        // 20.
                        if(currentpage !=0){
                            productList.setSelection(adapter.getCount()-i);
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                        toast.show();
                        // On a non-success code i becomes 1, so the selection after the shared
                        // rebuild below lands on the last row.
                        i = 1;
                    }
                    // Reads the tapped row from arrylist, stores its customerid under
                    // "customer_id" in the "User" preferences and keeps its appointmentid in
                    // appoinment_id, which appointment_visit and cancelappointment send later.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                customr_id = arrylist.get(position).getString("customerid");
                                appoinment_id = arrylist.get(position).getString("appointmentid");
                                System.out.println("customer_id" + customr_id);
                                editor.putString("customer_id", customr_id);
                                editor.commit();
                                alert(arrylist.get(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                    // This rebuild runs after both branches; with 30 rows and i of 1 from a failed
                    // reply, the selection is 29, the last row.
                    AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                    productList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    productList.setSelection(adapter.getCount()-i);

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (p) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsObjRequest);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    int urlFinder = 0;
    /**
     * Same as appoinmentList but sends the date_start and date_end window, and sets urlFinder to 1
     * so later paging and refreshes stay on this endpoint.
     */
    private void appoinmentListByTime(boolean p) {
        urlFinder=1;
        if (p) {
            progressDialog = new ProgressDialog(AppoinmentList.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "getappoinment_by_time_v3" + "?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=" + "&page=" + currentpage +
                "&iscompleted=" + 0 + "&date_start=" + date_start + "&date_end="+date_end + "&onlyuserdata=" + Constantss.ONLY_SINGLE_USER+"&type="+evevtType;
        Log.i("URLLL", url);

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (p) {
                    progressDialog.dismiss();
                }
                JSONObject responser;

                try {
                    responser = new JSONObject(response);
                    result = new JSONArray();

                    result = responser.getJSONArray("Response");
                    result = result.getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    if (statusCode.equals("6013")) {
                        result1 = new JSONArray();
                        result1 = responser.getJSONArray("Response");
                        result1 = result1.getJSONArray(1);
                        // An empty page sets ff to 1, which turns later bottom-of-list scrolls
                        // into a "No more Event found" toast.
                        if(result1.isNull(0))
                        {
                            ff = 1;
                        }
                        for (int i = 0; i < result1.length(); i++)
                            arrylist.add(result1.getJSONObject(i));


                        System.out.println("my resultttttttttttttttttttttt" + result1);
                        arrayList = new ArrayList<JSONObject>();
                        for (int i = 0; i < result1.length(); i++)
                            arrayList.add(result1.getJSONObject(i));
                        if(arrylist.isEmpty()){
                            Toast.makeText(AppoinmentList.this.getApplicationContext(), "No Appoinment found", Toast.LENGTH_LONG).show();
                        }
                        AppoinmentListAdapter adapter = new AppoinmentListAdapter(AppoinmentList.this, arrylist);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // The first page shows from the top; later pages move to count minus the
                        // page size, the first row just appended.
                        productList.setSelection(0);

                        if(currentpage !=0){
                            productList.setSelection(adapter.getCount()-result1.length());
                        }

                        adapter.notifyDataSetChanged();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // The click handler reads from arrylist at tap time, so it always indexes the
                    // rows currently shown by the accumulated-list adapter.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                customr_id = arrylist.get(position).getString("customerid");
                                appoinment_id = arrylist.get(position).getString("appointmentid");
                                System.out.println("customer_id" + customr_id);
                                editor.putString("customer_id", customr_id);
                                editor.commit();
                                alert(arrylist.get(position));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (p) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsObjRequest);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Renders one event row from a JSON object: names, purpose, user, optional customer uid,
     * completion colour, stage icon, and day, month and time of the appointment. getItem returns
     * null and getItemId 0, so callers read rows from the list they passed in.
     */
    public class AppoinmentListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        JSONObject object;
        String status;
        ImageLoader imageLoader;

        public AppoinmentListAdapter(Context context, ArrayList<JSONObject> settings) {

            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);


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
        public View getView(int position, View row, ViewGroup parent) {
            // A recycled row keeps every value the previous row set, so any field not overwritten
            // below shows the earlier row's value.
            if (row == null) {
                row = inflater.inflate(R.layout.appoinmentlist_row,
                        null);
            }
            try {
                TextView AppoinmentList1, AppoinmentList2;
                TextView CustomerDetailsTabName1 = (TextView) row.findViewById(R.id.textView1);
                TextView CustomerDetailsTabName2 = (TextView) row.findViewById(R.id.textView2);
                AppoinmentList1 = (TextView) row.findViewById(R.id.AppoinmentListDate1);
                AppoinmentList2 = (TextView) row.findViewById(R.id.AppoinmentListDate2);
                TextView purposeofvisit = (TextView) row.findViewById(R.id.textView31);
                ImageView Customersteicon = (ImageView) row.findViewById(R.id.appoinmentListCustomersteIcon);
                TextView visitsTextView = (TextView) row.findViewById(R.id.textView5);
                TextView wishlistTextView = (TextView) row.findViewById(R.id.textView4);
                TextView appointmentlistCustomerUid = (TextView) row.findViewById(R.id.textView);
                LinearLayout apptypeLayout = (LinearLayout) row.findViewById(R.id.apptypeLayout);
                TextView appointmentlistCompanyNametextView = (TextView) row.findViewById(R.id.apptypetextView);
                TextView typeView = (TextView) row.findViewById(R.id.typeView);
                boolean timePasse = false;
                boolean currentDay = false;
                boolean afterToday = false;
                appointmentlistCustomerUid.setVisibility(View.VISIBLE);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                CustomerDetailsTabName2.setText(settings.get(position).getString("contactname"));
                CustomerDetailsTabName1.setText(settings.get(position).getString("companyname"));
                purposeofvisit.setText(settings.get(position).getString("purposeofvisit"));
                wishlistTextView.setText(settings.get(position).getString("user_name"));
                // The uid view starts hidden and is shown only when the key exists and its value
                // is not the text "null", which getString returns for a JSON null.
                appointmentlistCustomerUid.setText("");
                appointmentlistCustomerUid.setVisibility(View.GONE);
                if (settings.get(position).has("customeruid")) {
                    if (!settings.get(position).getString("customeruid").equals("null")) {
                        appointmentlistCustomerUid.setText(settings.get(position).getString("customeruid"));
                        appointmentlistCustomerUid.setVisibility(View.VISIBLE);
                    }
                }
                String dateString = settings.get(position).getString("appdatetime");
                try {
                    // iscompleted is read as an object whose "data" array holds the flag; a first
                    // element of 1 gives a green marker and anything else red. A missing or
                    // differently shaped value throws and leaves the marker unchanged.
                    if (String.valueOf(settings.get(position).getJSONObject("iscompleted").getJSONArray("data").get(0)).equals("1"))
                    {
                        typeView.setBackgroundResource(R.color.Green);
                    }
                    else {
                        typeView.setBackgroundResource(R.color.Redd);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The stage is upper-cased before matching, so "hot" and "HOT" select the same
                // icon; NEW and WARM share one drawable, and a stage that matches nothing leaves
                // the icon from the layout or a recycled row.
                String clientId = "";
                if (settings.get(position).has("customerstage")) {
                    clientId = settings.get(position).getString("customerstage").toUpperCase();
                } else {
                    clientId = " ";
                }
                if (clientId.equals("NEW"))
                    Customersteicon.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                if (clientId.equals("COLD"))
                    Customersteicon.setImageDrawable(getResources().getDrawable(R.drawable.cold));
                if (clientId.equals("WARM"))
                    Customersteicon.setImageDrawable(getResources().getDrawable(R.drawable.neww));
                if (clientId.equals("HOT"))
                    Customersteicon.setImageDrawable(getResources().getDrawable(R.drawable.hot));

                if (clientId.equals("PURCHASED"))
                    Customersteicon.setImageDrawable(getResources().getDrawable(R.drawable.purchase));

                try {
                    // The appointment time is parsed as UTC, which is what the trailing Z of the
                    // stored value means, and then formatted in the device's zone; currentData and
                    // currenttime are activity fields overwritten by each row drawn.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdf.parse(dateString);

                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat simpleDate1 = new SimpleDateFormat("HH:mm:ss");
                    currentData = simpleDate.format(date);
                    currenttime = simpleDate1.format(date);
                    // Formatting as dd-MMM-yyyy with Locale.US and splitting on '-' gives the day
                    // number, an English month abbreviation and the year, for example "07", "Mar"
                    // and the year for the 7th of March.
                    String currentTimeValue = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date);
                    System.out.println("asdlkfhasjfsdahfsadgf.kjsa" + currentTimeValue);
                    String[] separated = currentTimeValue.split("-");
                    String year = separated[2];
                    String day = separated[0];
                    String month = separated[1];
                    System.out.println("Year = " + separated[2]);
                    System.out.println("Month = " + separated[0]);
                    System.out.println("Day = " + separated[1]);

                    System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                    System.out.println("my timeeeeeeeeee" + currenttime);
                    // The HH:mm:ss text is reparsed and formatted as h:mma in lower case, so
                    // 14:05:00 is shown as "2:05pm".
                    Date className = new SimpleDateFormat("HH:mm:ss").parse(currenttime);
                    String convertedTime =  new SimpleDateFormat("h:mma").format(className).toLowerCase();
                    visitsTextView.setText(convertedTime);
                    AppoinmentList2.setText(month);
                    AppoinmentList1.setText(day);
                    // today is the current moment rather than midnight, so the middle colour means
                    // within the next 24 hours: an event 3 hours ahead is shown in colorPrimary,
                    // one 30 hours ahead in black, and any time already passed in red.
                    Calendar c = Calendar.getInstance();
                    Date today = c.getTime();

                    c.add(Calendar.DAY_OF_YEAR,1);  // number of days to add
                    Date tomorrow = c.getTime();

                    Date currentTime = new Date();
                    if(currentTime.after(date)){
                        timePasse = true;
                        visitsTextView.setTextColor(getResources().getColor(R.color.Redd));

                    }else if(today.before(date) && tomorrow.after(date)){
                        currentDay = true;
                        visitsTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }else {
                        afterToday = true;
                        visitsTextView.setTextColor(getResources().getColor(R.color.black));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }

    }

    /**
     * Shows a details dialog for one row and wires its buttons. It also writes several activity
     * fields, such as starting_date, timePicker, complete and fab, which later handlers and
     * gettime read.
     */
    private void alert(JSONObject jObj) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Appoinment Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        String title = "Visit";
        // From here on the activity's fab field refers to the dialog's edit button instead of the
        // list screen's button.
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) dialog.findViewById(R.id.userName);
        CustomerDetailsTabName2.setVisibility(View.VISIBLE);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        textView_user = (EditText) dialog.findViewById(R.id.textView_contact);
        textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        ImageView Customersteicon = (ImageView) dialog.findViewById(R.id.bgimage);
        LayoutVisitTime = (LinearLayout) dialog.findViewById(R.id.LayoutVisitTime);
        starting_date = (TextView) dialog.findViewById(R.id.AppoinmentDatePicker);
        timePicker = (TextView) dialog.findViewById(R.id.AppoinmentTimePicker);
        complete = (Button) dialog.findViewById(R.id.complete);
        cancel = (Button) dialog.findViewById(R.id.cancel);


        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Fills the dialog's date and time fields with the current moment, so completing without
        // touching the pickers records the current time. For 9:05 the text "9:5" parses with HH:mm
        // and is shown as "09:05 AM".
        String time = mHour+":"+mMinute;
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
      String date = new SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        Date date1;
        {
            try {
                date1 = parseFormat.parse(time);
                Log.d("Date", "Value = " + date1);
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                String newTimes = (displayFormat.format(date1));
                timePicker.setText(newTimes);
                starting_date.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        description_layout2.setHint("Purpose of Visit");
        description_layout.setHint("Event type");
        description_layout3.setHint("Description");
        description_layout4.setHint("Assigned user");


        // Values are read in order; a missing key throws and skips the rest, leaving earlier
        // fields set and later ones with values from a previously opened event. title keeps
        // "Visit" unless typeofapp is read.
        try {
            newtitle = jObj.getString("purposeofvisit");
            newdescriotion = jObj.getString("comments");
            newdate = jObj.getString("appdatetime");
            appioinment_id = jObj.getString("appointmentid");
            CustomerDetailsTabName1.setText(jObj.getString("companyname"));
            username=jObj.getString("user_name");
            title = jObj.getString("typeofapp");
            CustomerDetailsTabName2.setText(jObj.getString("contactname"));
            imagefield1 = jObj.getString("photo1");
            // An event whose completion flag is 1 loses its Complete button, so only Cancel
            // remains.
            if(String.valueOf(jObj.getJSONObject("iscompleted").getJSONArray("data").get(0)).equals("1"))
            {
                complete.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Opens AddAppoinment with the whole row as JSON and from set to "appointmentlist",
        // finishing this list screen before the new one starts.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putExtra("data", jObj.toString());
                intent.putExtra("from", "appointmentlist");
                AppoinmentList.this.finish();
                startActivity(intent);
                dialog.dismiss();
            }
        });
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
            }
        });
        // Opens a 12-hour time picker set to the current time and writes the choice as "h:mm
        // AM/PM", the shape gettime parses.
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] formatt = new String[1];
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker = new TimePickerDialog(AppoinmentList.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Converts the picked 24-hour value: hour 0 becomes 12 AM, 12 stays 12 PM,
                        // 15 becomes 3 PM, and 1 to 11 stay AM.
                        if (selectedHour == 0) {
                            selectedHour += 12;
                            formatt[0] = "AM";
                        } else if (selectedHour == 12) {
                            formatt[0] = "PM";
                        } else if (selectedHour > 12) {
                            selectedHour -= 12;
                            formatt[0] = "PM";
                        } else {
                            formatt[0] = "AM";
                        }
                        String aTime;
                        if (selectedHour < 10) {
                            aTime = new StringBuilder().append('0').append(selectedHour).append(':')
                                    .append(selectedMinute ).append(formatt[0]).toString();
                        } else {
                            aTime = new StringBuilder().append(selectedHour).append(':')
                                    .append(selectedMinute ).append(formatt[0]).toString();
                        }
                        // Minutes are padded to two digits, so 7 hours and 5 minutes is shown as
                        // "7:05 AM".
                        String minReal = Integer.toString(selectedMinute);
                        if(selectedMinute < 10){
                            minReal = "0"+selectedMinute;
                        }

                        AppoinmentList.this.timePicker.setText(selectedHour + ":" + minReal + " " + formatt[0]);

                    }
                }, hour, minute, false);
                mTimePicker.show();
            }
        });

        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Complete needs two taps: the first reveals the visit date and time fields, the
                // second closes this dialog and opens the confirmation with f set to 1. i is
                // shared with the filter dialog's date fields, which also write it.
                if (i == 0) {
                    LayoutVisitTime.setVisibility(View.VISIBLE);
                    i = 1;

                } else if (i == 1) {
                    i = 0;
                    dialog.dismiss();
                    f = 1;
                    alert2();
                }

            }
        });
        // f = 2 makes alert2 ask about cancelling and call cancelappointment on confirmation.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                f = 2;
                alert2();
            }
        });

        try {

            // The stored UTC timestamp is shown as dd-MM-yyyy and h:mma in the device zone; if
            // parsing fails, both fields keep the values from the last event shown.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date events = inputFormat.parse(newdate);  // Parsed time.
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat targetFormat1 = new SimpleDateFormat("HH:mm:ss");
            currentDatas = targetFormat.format(events);
            String myTime = targetFormat1.format(events);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + myTime);
            Date className = new SimpleDateFormat("HH:mm:ss").parse(myTime);
            mahesh2 =  new SimpleDateFormat("h:mma").format(className).toLowerCase();

        }catch (ParseException e){
            e.printStackTrace();
        }

        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        textView_title.setText(title);
        textView_description.setText(newdescriotion);
        textView_subject.setText(newtitle);
        textView_user.setText(username);
        layout2.setVisibility(View.VISIBLE);
        // imagefield1 is the text "null" when the server sends a JSON null; then, or when empty,
        // the default picture is used, otherwise the file name is appended to the image server's
        // customer image path.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            Customersteicon.setImageResource(R.drawable.defultuser);
        } else {
            String baseimageurl = URLs.imageserverip + "Salespad//images/customerimage/";
            final String imageUrl = baseimageurl + imagefield1;
            imageLoader.DisplayImage(this, imageUrl, Customersteicon, false, 512);

        }

    }


    /**
     * Confirmation dialog for the action chosen in alert: f of 1 completes the event and f of 2
     * cancels it.
     */
    private void alert2() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Event" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        if (f == 1) {
            warning_message.setText("Want to complete this  event...?");
        } else {
            warning_message.setText("Want to cancel this event...?");
        }
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gettime must run before appointment_visit because it builds visit_time from the
                // dialog's date and time text, which the request sends.
                if (f == 1) {
                    gettime();
                    appointment_visit(true);
                    i = 0;
                    dialog.dismiss();

                } else if (f == 2) {
                    cancelappointment(true);
                    dialog.dismiss();
                }
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Shows the window choices. Each option resets the accumulated list, page and end flag before
     * loading, so results from the previous filter are not mixed in.
     */
    private void filter() {
        dialog = new Dialog(AppoinmentList.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.alertdialog_task);
        today_textview = (TextView) dialog.findViewById(R.id.today_textview);
        thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
        thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
        daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
        starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
        ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);

        daterange_textview.setText("All Events");
        today_textview.setText("Today");
        thisweek_textview.setText("Upcoming");
        thismonth_textview.setText("Delayed");


        // "Today" sends plain yyyy-MM-dd dates from today to tomorrow through the time-window
        // endpoint.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<" + "font face=" + Roboto_Thin + ">Today's Event</font>"));
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = dateFormat.format(c.getTime());
                c.add(Calendar.DATE, 1);  // number of days to add
                String toDay = dateFormat.format(c.getTime());
                date_start = formattedDate;
                date_end = toDay;
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentListByTime(true);
            }
        });

        // "Upcoming" rebuilds the default window of onCreate: from now to one day plus one year
        // ahead, in the full timestamp pattern.
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<" + "font face=" + Roboto_Thin + "> Upcoming Event</font>"));
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                String formattedDate = dateFormat.format(c.getTime());
                c.add(Calendar.DATE, 1);  // number of days to add
                String toDay = dateFormat.format(c.getTime());
                date_start = formattedDate;

                c.add(Calendar.YEAR, 1);  // number of years to add
                date_end = dateFormat.format(c.getTime());
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentListByTime(true);
            }
        });

        // "Delayed" sends plain dates from one year back up to today, so the window ends at
        // today's date.
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<" + "font face=" + Roboto_Thin + "> Delayed Event</font>"));
                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String toDay = dateFormat.format(c.getTime());
                c.add(Calendar.YEAR, -1);  // one year back
                String beforeday = dateFormat.format(c.getTime());
                date_start = beforeday;
                c.add(Calendar.YEAR, 1);  // back to the current year
                String toDays = dateFormat.format(c.getTime());
                date_end = toDay;
                arrylist.clear();
                currentpage = 0;
                ff = 0;

                appoinmentListByTime(true);
                System.out.println("Current time => " + c.getTime());

            }
        });
        // "All Events" switches to the undated endpoint, which sets urlFinder to 0 for later
        // paging and refreshes.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<<" + "font face=" + Roboto_Thin + "> All Events</font>"));
                dialog.dismiss();
                arrylist.clear();
                currentpage = 0;
                ff = 0;
                appoinmentList(true);
            }
        });


        // Both date fields open the shared date picker, which writes into whichever field was
        // clicked; i records which one, 0 for start and 1 for end.
        starting_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate_starting(view);
                i = 0;

            }
        });
        ending_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate_starting(view);

                i = 1;
            }
        });



        dialog.show();
    }

    /**
     * Sends the completion of appoinment_id with visit_time to the server; code "6082" counts as
     * success and reloads the list from page 0 on the endpoint last used, without a progress
     * dialog.
     */
    private void appointment_visit(boolean p) {
        if (p) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // visit_time contains a space between date and time, which the replace below sends as %20.
        String url = URLs.httpserverip + "appoinment_to_visit" + "?user_id=" + userid + "&org_id=" + orgid + "&appoinment_id=" + appoinment_id + "&visit_time=" + visit_time;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (p) {
                    progressDialog.dismiss();
                }
                JSONObject responser;

                try {
                    responser = new JSONObject(response);
                    result = new JSONArray();

                    result = responser.getJSONArray("Response");
                    result = result.getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    if (statusCode.equals("6082")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Event Completed successfully", Toast.LENGTH_SHORT);
                        toast.show();
                        arrylist.clear();
                        currentpage = 0;
                        ff = 0;
                        if (urlFinder == 0) {
                            appoinmentList(false);
                        } else {
                            appoinmentListByTime(false);
                        }

                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (p) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsObjRequest);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Cancels appoinment_id on the server; code "8084" counts as success and reloads the list from
     * page 0 with the endpoint named by urlFinder.
     */
    private void cancelappointment(boolean p) {
        if (p) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "cancel_appointment" + "?user_id=" + userid + "&org_id=" + orgid + "&appointment_id=" + appoinment_id;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (p) {
                    progressDialog.dismiss();
                }
                JSONObject responser;

                try {
                    responser = new JSONObject(response);
                    result = new JSONArray();

                    result = responser.getJSONArray("Response");
                    result = result.getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    if (statusCode.equals("8084")) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Event canceld successfully", Toast.LENGTH_SHORT);
                        toast.show();
                        arrylist.clear();
                        currentpage = 0;
                        ff = 0;
                        if (urlFinder == 0) {
                            appoinmentList(false);
                        } else {
                            appoinmentListByTime(false);
                        }

                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (p) {
                    progressDialog.dismiss();
                }
                Toast.makeText(AppoinmentList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsObjRequest);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Remembers the clicked TextView as the target and opens the activity-managed dialog with id
     * 999, which onCreateDialog builds.
     */
    private void setDate_starting(View view) {
        dateTarget = (TextView) view;
        showDialog(999);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Android builds a managed dialog only on its first showDialog and reuses it afterwards,
        // so the picker starts at the current date the first time only.
        if (id == 999) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(this, myDateListener, year, month,
                    day);
        }
        return null;
    }

    /**
     * DatePicker months are zero-based, so one is added before showing: March arrives as 2 and is
     * shown as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(android.widget.DatePicker arg0, int arg1, int arg2, int arg3) {
            // arg1 = year
            // arg2 = month
            // arg3 = day
            showDate(arg1, arg2 + 1, arg3);
        }
    };

    /**
     * Writes day/month/year without zero padding, for example 5/3 followed by the year; gettime's
     * dd/MM/yyyy parse accepts single-digit parts.
     */
    private void showDate(int year, int month, int day) {
        dateTarget.setText(new StringBuilder().append(day).append(
                "/").append(month).append("/").append(year));
    }

    /**
     * Joins the visit date and time text and reformats it for the server, so "2:05 PM" on a given
     * day becomes that date with 14:05:00. starting_date is whichever field alert or filter
     * assigned last. On a parse failure visit_time keeps its previous value.
     */
    private void gettime() {
        String startDate = starting_date.getText().toString();
        time = timePicker.getText().toString();

        String oldTime = startDate + " " + time;
        System.out.println("snilhgiusls glwf" + oldTime);
        SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        Date date;
        {
                try {
                date = parseFormat.parse(oldTime);
                Log.d("Date", "Value = " + date);
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
                visit_time = (displayFormat.format(date));
                System.out.println("Parsed Time " + visit_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One queue is shared by every request of this activity and is created from the application
     * context on first use.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so requests still queued are not run after the
        // activity is destroyed.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * The normal back action runs first; unless the screen was opened with from equal to "Report",
     * it also finishes and starts CustomerList, or Salespad_navigation as a fresh task when
     * Constantss.SHOW_DASHBOARD is true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!from.equals("Report")) {
            if (!Constantss.SHOW_DASHBOARD) {
                finish();
                startActivity(new Intent(getApplicationContext(),CustomerList.class));
            } else {
                finish();
                Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Reads the stored stage rows for orgid with the "feedback" argument from the "syncStages"
     * database and keeps each row's stagename in arryListEvent, in the order returned; rows
     * without that key are skipped.
     */
    private void getEventType(boolean p) {

        if(p) {
            ProgressDialog progressDialog = new ProgressDialog(AppoinmentList.this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        CustomDBHandler db = new CustomDBHandler(getApplicationContext(), "syncStages");
        final ArrayList<JSONObject> usersList = db.GetUsersStageCustomer(orgid, "feedback");
        db.close();

        arryListEvent = new ArrayList<>();
        for (int i = 0; i < usersList.size(); i++) {
                try {
                    arryListEvent.add(usersList.get(i).getString("stagename"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }


        final CustomerStageList customerSource= new CustomerStageList(AppoinmentList.this,arryListEvent);
        customerSource.notifyDataSetChanged();
    }

    /**
     * Spinner adapter over the stage names, using AddFeadback.ListContent as the view holder
     * stored in each row's tag.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        ImageLoader imageLoader;
        ArrayList<String> settings;
        String status;
        JSONObject object;
        public CustomerStageList(Context context, ArrayList<String> settings) {

            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);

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
        public View getView(int position, View row, ViewGroup parent) {

            AddFeadback.ListContent listContnt;

            // A new row gets its holder created and tagged; a recycled row reuses the holder from
            // its tag, so the name lookup happens only once per row view.
            if (row == null) {
                row = inflater.inflate(R.layout.my_spinner_style, null);
                listContnt = new AddFeadback.ListContent();
                listContnt.name = (TextView) row.findViewById(R.id.spinnertextView);
                row.setTag(listContnt);
            }
            else {
                listContnt = (AddFeadback.ListContent) row.getTag();
            }
            listContnt.name.setTextSize(18);
            listContnt.name.setPadding(5, 10, 10, 0);
            listContnt.border = (TextView) row.findViewById(R.id.border);
            listContnt.name.setTextColor(AppoinmentList.this.getResources().getColor(R.color.TitleText));
            row.setBackgroundColor(AppoinmentList.this.getResources().getColor(R.color.Background));
            listContnt.border.setBackgroundColor(AppoinmentList.this.getResources().getColor(R.color.holo_blue_dark));
            listContnt.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            // This background replaces the one set a few lines above, so each row ends up with
            // SemiTransperentBackgrounWhite.
            row.setBackgroundColor(AppoinmentList.this.getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            // An empty name leaves the text unchanged, which on a recycled row is the name of the
            // row shown there before.
            if(!settings.get(position).equals("")){
                try {
                    listContnt.name.setText("" +settings.get(position));


                }catch (Exception e){}
            }

            return row;
        }
    }
}
