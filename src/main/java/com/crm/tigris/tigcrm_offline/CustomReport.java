/*
 * Loads a server-defined report, shows its rows in a list with an optional totals list, and builds
 * filter spinners from the report's filter definitions. onCreate reads the user and organisation
 * ids from the "User" preferences and the report id from the intent extras, then lodadInitiealData
 * fetches one response whose arrays, at fixed indexes, hold rows, columns, filters, the data
 * query, the group-by text, a show-total flag and totals. The floating button opens the filter
 * panel and, when pressed again, applayMultipleFilter appends each chosen filter's condition to
 * the data query with " and " and posts it through executeQueryPost, plus executeQueryPostTotal
 * when showtotal is "1". filterArray, selectfileds, formDataArray and the spinner lists are filled
 * by the first load, and every later filter step reads them.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All report state lives in fields that network callbacks, adapters and spinner listeners read and
 * overwrite, so each response replaces the values left by the one before it.
 */
public class CustomReport extends AppCompatActivity {
    ImageLoader imageLoader;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    TextView ending_date, listofsales, CustomerDetailsTabName1, CustomerDetailsTabName2, starting_date, textView_time,
            textView_date, visitsTextView, wishlistTextView;
    private TextView timePicker;
    FloatingActionButton fab;
    ListView productList;
    Button cancel, complete, yes_button, no_button;
    TextView warning_message, daterange_textview;
    EditText textView_title, textView_subject, textView_user, textView_description;
    Dialog dialog;
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    private ProgressDialog progressDialog;
    LinearLayout LayoutVisitTime, dateranglayuout, LinearLayout4, date_layout, layout1,
            layout2, layout3, button_layout;
    private Calendar calendar;
    private DatePicker datePicker;
    JSONArray result;
    SearchView searchView;
    String imagefield1;
    int urlFinder = 0;
    String Customername, description, date_start, date_end, newdate, newtime, newTimeData, userid, time_new, purpouse,
            contactname, companyname, mahesh2, visit_time, username, customr_id, localTime, address_new, currentData,
            currentDatas, sss, newdescriotion, date_news, newtitle, message, appioinment_id, appoinment_id, currenttime,
            time, orgid;
    int colour;
    private int mYear, mDay, mHour, mMinute, mMonth, mAm;
    private int year;
    private int month;
    private int day;
    int i = 0, f = 0, ff = 0, currentpage = 0;
    /**
     * Rows shown in the main list. lodadInitiealData appends to this list, while each filtered
     * query replaces it with a new list.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    /**
     * Totals rows. listAdapterTotal only ever reads the first object, looking up one value per
     * column definition.
     */
    public ArrayList<JSONObject> arrylistTotal = new ArrayList<>();
    ArrayList<JSONObject> arrayList;
    LinearLayout totalLayout, filterLayout, thisweek_layout, thismonth_layout, today_layout;
    String from = "";
    /**
     * formDataArray holds the column definitions parsed from Response[2], and filterArray holds
     * the filter definitions from Response[3]. Spinner tags are indexes into filterArray.
     */
    JSONArray formDataArray = new JSONArray(), filterArray = new JSONArray();
    TextView today_textview, thisweek_textview, thismonth_textview;
    /**
     * dbcolumn names in the same order as formDataArray. listAdapter uses entries 0 to 4 as the
     * keys for the five text views of each row.
     */
    ArrayList<String> selectfileds = new ArrayList<>();
    /**
     * Each stored JSONArray has "tag" and "spinnerNAME" written into its first object, so the
     * binders and selection handlers can find the data that belongs to a given spinner tag.
     */
    ArrayList<JSONArray> dbDropdownspinnerDataArray = new ArrayList<>(), staticspinnerDataArray = new ArrayList<>();
    ArrayList<Spinner> dbDropdownSpinner = new ArrayList<>(), staticSpinnerArray = new ArrayList<>();
    /**
     * Filter indexes of the database-backed and static dropdowns. SpinnerHandler adds the two
     * sizes to decide whether a single selection should run a query at once.
     */
    ArrayList<Integer> staticDropdownTagHolder = new ArrayList<>(), dpDropdownTagHolder = new ArrayList<>();
    /**
     * dataquery keeps its [USERID]/[ORGID] placeholders until a request is built. groupBy is
     * appended only to list queries, and showtotal "1" turns the totals list on. reportId defaults
     * to "0" when the intent gives none.
     */
    String dataquery, dataquerySecondery, statusCode, reportId = "0", reporname = "Report", groupBy = " ", showtotal = "0";
    JSONArray result1;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    ListView listviewtotal;
    /**
     * Created lazily by getSharedQueue and stopped in onDestroy.
     */
    private RequestQueue sharedQueue;

    /**
     * Creates one Volley queue on the application context the first time it is needed. Spinner
     * data and both POST queries go through it; lodadInitiealData and executeQuery create their
     * own queues instead.
     */
    private RequestQueue getSharedQueue() {
        if (sharedQueue == null)
            sharedQueue = Volley.newRequestQueue(getApplicationContext());
        return sharedQueue;
    }

    /**
     * Sets up the action bar, reads the ids, starts the first report load and wires the filter
     * toggle. Everything after lodadInitiealData runs before its response arrives, so the layouts
     * found below already exist by the time the callback touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);

        //fonts
        Roboto_light = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        // Sets the title with the default "Report" name first. It is set again below once the
        // intent supplies reporname.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + reporname + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        imageLoader = new ImageLoader(this);

        // userid and orgid stay null when the keys are absent. replaceWithRealdata passes both to
        // String.replace, which throws NullPointerException for a null replacement, so every query
        // path needs them set.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);

        // getString with a default keeps "0" and "Report" when a key is missing. If reading the
        // extras throws, the report id is forced back to "0".
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            try {
                reportId = bd.getString("reportid", "0");
                reporname = bd.getString("reporname", "Report");
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + reporname + "</font>"));
            } catch (Exception  e) {
                reportId = "0";
                e.printStackTrace();
            }
        }

        productList = (ListView) findViewById(R.id.listview);
        listviewtotal = (ListView) findViewById(R.id.listviewtotal);

        // lodadInitiealData appends rather than replaces, so the list is emptied first to start
        // the report with no old rows.
        arrylist.clear();
        ff = 0;

        lodadInitiealData(true);

        filterLayout = (LinearLayout) findViewById(R.id.filterLayout);
        totalLayout = (LinearLayout) findViewById(R.id.totalLayout);
        // The totals panel stays hidden until the load response reads showtotal and decides.
        totalLayout.setVisibility(View.GONE);

        // toggles between the filter panel and the report list
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // If the filter panel is open, this press applies the chosen filters and swaps the icon
        // back. Otherwise it opens the panel and hides the list and totals, and the icon becomes a
        // tick for the next press.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    fab.setImageResource(R.drawable.filter);
                    totalLayout.setVisibility(View.VISIBLE);
                    applayMultipleFilter();
                } else {
                    filterLayout.setVisibility(View.VISIBLE);
                    productList.setVisibility(View.GONE);
                    fab.setImageResource(R.drawable.tick);
                    totalLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches the report definition and first rows with a GET to getreportMobile. The show flag
     * controls only the progress dialog. This progressDialog is a local variable, separate from
     * the field used by the other loaders.
     */
    private void lodadInitiealData(boolean show) {
        urlFinder = 0;
        ProgressDialog progressDialog = new ProgressDialog(CustomReport.this);
        if (show) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "getreportMobile?userid=" + userid + "&orgid=" + orgid + "&reportid=" + reportId;
        Log.d("urllappnt", url);
        // Only spaces are escaped here; other characters in the ids go into the URL as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any failure while dismissing is swallowed so that parsing still runs.
                try {
                    if (show) {
                        progressDialog.dismiss();
                    }
                } catch (Throwable it) {
                }
                try {
                    String value;
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    // "Response" is an array of arrays. The first object of Response[0] carries
                    // _logmessage and _logcode for the whole call.
                    result = jsonObject.getJSONArray("Response").getJSONArray(0);
                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    // Rows, columns and the other sections are read only when _logcode equals
                    // "6445". Any other code just shows _logmessage.
                    if (statusCode.equals("6445")) {
                        result1 = new JSONArray();
                        result1 = jsonObject.getJSONArray("Response").getJSONArray(1);
                        for (int i = 0; i < result1.length(); i++) {
                            arrylist.add(result1.getJSONObject(i));
                        }
                        System.out.println("my resultttttttttttttttttttttt" + result1);
                        // Builds arrayList as a second list holding the same row objects as
                        // arrylist.
                        arrayList = new ArrayList<>();
                        for (int i = 0; i < result1.length(); i++) {
                            arrayList.add(result1.getJSONObject(i));
                        }

                        // Totals are read only when Response has at least nine arrays, for example
                        // length 9 gives index 8. Otherwise arrylistTotal keeps its earlier value,
                        // which is empty on the first load.
                        if (jsonObject.getJSONArray("Response").length() > 8 ) {
                            JSONArray jsonArray = jsonObject.getJSONArray("Response").getJSONArray(8);
                            arrylistTotal = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                                arrylistTotal.add(jsonArray.getJSONObject(i));
                        }

                        // report columns
                        try {
                            // "columns" is a JSON string inside the object, so it is parsed a
                            // second time. Each optional section has its own try, so a missing
                            // index skips only that section.
                            value = jsonObject.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("columns");
                            JSONArray ItemArray = new JSONArray(value);
                            Log.d("My App", ItemArray.toString());
                            formDataArray = ItemArray;
                            for (int l = 0; l < formDataArray.length(); l++) {
                                String iit = formDataArray.getJSONObject(l).getString("dbcolumn");
                                selectfileds.add(iit);
                            }
                        } catch (Throwable e) {
                        }
                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }
                        // The list adapter is attached after selectfileds is filled, because
                        // getView reads its keys from it.
                        final listAdapter adapter = new listAdapter(CustomReport.this, arrylist);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        productList.setSelection(0);
                        adapter.notifyDataSetChanged();

                        // report filters
                        try {
                            // Filter definitions are parsed from a string the same way.
                            // filterAdapter then builds the spinners from filterArray.
                            value = jsonObject.getJSONArray("Response").getJSONArray(3).getJSONObject(0).getString("filters");
                            {
                                JSONArray ItemArray = new JSONArray(value);
                                Log.d("My App", ItemArray.toString());
                                filterArray = ItemArray;
                                filterAdapter();
                                Log.i("filter_json", filterArray.toString());
                            }
                        } catch (Throwable e) {
                        }
                        // group by clause of the report
                        try {
                            // groupBy stays " " when the response has no group-by section, so
                            // appending it leaves the query unchanged apart from a space.
                            value = jsonObject.getJSONArray("Response").getJSONArray(6).getJSONObject(0).getString("groupby");
                            groupBy = value;
                        } catch (Throwable e) {
                        }
                        //show total frm api
                        try {
                            // Only the exact string "1" shows the totals panel; any other value,
                            // or a missing section, hides it.
                            value = jsonObject.getJSONArray("Response").getJSONArray(7).getJSONObject(0).getString("showtotal");
                            value = value.toString();
                            showtotal = value;
                            if (showtotal.equals("1"))
                                totalLayout.setVisibility(View.VISIBLE);
                            else
                                totalLayout.setVisibility(View.GONE);
                        } catch (Throwable e) {
                        }

                        try {
                            // Stored with its placeholders. dataquerySecondery keeps a copy of the
                            // same text.
                            value = jsonObject.getJSONArray("Response").getJSONArray(4).getJSONObject(0).getString("dataquery");
                            dataquery = value;
                            dataquerySecondery = dataquery;
                        } catch (Throwable e) {
                        }

                        //Adding adapter to listViewTotal
                        final listAdapterTotal adapter1 = new listAdapterTotal(CustomReport.this, arrylistTotal);
                        listviewtotal.setVisibility(View.VISIBLE);
                        listviewtotal.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                        listviewtotal.setSelection(0);
                        adapter1.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the dialog if one was shown, then reports the Volley error text in a
                // toast.
                if (show) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // 50-second timeout, zero retries, backoff multiplier 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }

    /**
     * Runs dataquery through a GET to runQuery and replaces the list rows with Response[1] when
     * statusCode is "6000".
     */
    private void executeQuery(boolean show) {
        urlFinder = 0;
        if (show) {
            progressDialog = new ProgressDialog(CustomReport.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Assigns the substituted text back into dataquery, so the placeholders are gone from the
        // field after this call.
        dataquery = replaceWithRealdata(dataquery);
        String url = URLs.httpserverip + "runQuery?query=" + dataquery;
        Log.d("urllappnt", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (show) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    statusCode = jsonObject.getString("statusCode");
                    message = jsonObject.getString("statusMessage");
                    if (statusCode.equals("6000")) {
                        result1 = new JSONArray();
                        result1 = jsonObject.getJSONArray("Response").getJSONArray(1);
                        arrylist = new ArrayList<>();
                        for (int i = 0; i < result1.length(); i++) {
                            arrylist.add(result1.getJSONObject(i));
                        }
                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }
                        final listAdapter adapter = new listAdapter(CustomReport.this, arrylist);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        productList.setSelection(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    /**
     * Adapter for the main list. Each row shows five values from a row object, keyed by
     * selectfileds entries 0 to 4.
     */
    public class listAdapter extends BaseAdapter {
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        String status;
        ImageLoader imageLoader;

        public listAdapter(Context context, ArrayList<JSONObject> settings) {
            super();
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return settings.size();
        }

        /**
         * If there are fewer than five column keys, or a row lacks one, the exception is caught
         * part-way through. The text views after the failing one then keep whatever a recycled
         * view last showed.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final TextView subject, title;
            View vi = convertView;
            // Inflates a new row only when the list has none to recycle.
            if (convertView == null)
                vi = inflater.inflate(R.layout.customreport_layout, null);
            try {
                TextView textView31, textView34, textView35;
                title = (TextView) vi.findViewById(R.id.textView1);
                subject = (TextView) vi.findViewById(R.id.textView2);
                textView31 = (TextView) vi.findViewById(R.id.textView31);
                textView35 = (TextView) vi.findViewById(R.id.textView5);
                textView34 = (TextView) vi.findViewById(R.id.textView4);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Index 1 goes to textView2 and index 0 to textView1, so the first column is the
                // title and the second the subject.
                subject.setText(settings.get(position).getString(selectfileds.get(1)));
                title.setText((settings.get(position).getString(selectfileds.get(0))));

                textView31.setText((settings.get(position).getString(selectfileds.get(2))));

                textView34.setText((settings.get(position).getString(selectfileds.get(3))));
                textView35.setText((settings.get(position).getString(selectfileds.get(4))));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Adapter for the totals list. There is one row per column definition: the label comes from
     * "totalname", the value from the first totals row under that column's "dbcolumn", and the row
     * is visible only when "totalshow" is "y".
     */
    public class listAdapterTotal extends BaseAdapter {
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        String status;
        ImageLoader imageLoader;
        ArrayList<String> fieldes;
        public listAdapterTotal(Context context, ArrayList<JSONObject> settings) {
            super();
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Counts column definitions, so the totals list has exactly as many rows as the report
            // has columns.
            return formDataArray.length();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            if (convertView == null)
                vi = inflater.inflate(R.layout.list_row_with_two_filed, null);
            try {
                TextView textview1, textview2;
                final LinearLayout mailLayout;
                textview1 = (TextView) vi.findViewById(R.id.textView1);
                textview2 = (TextView) vi.findViewById(R.id.textView2);
                mailLayout = (LinearLayout) vi.findViewById(R.id.mailLayout);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                if (formDataArray.getJSONObject(position).has("totalname")) {
                    textview1.setText(formDataArray.getJSONObject(position).getString("totalname"));

                }

                if (formDataArray.getJSONObject(position).has("dbcolumn")) {
                    // Reads only settings.get(0). When the totals list is empty this throws and is
                    // caught, and the visibility step below is skipped for that row.
                    textview2.setText(settings.get(0).getString(formDataArray.getJSONObject(position).getString("dbcolumn")));
                }
                if (formDataArray.getJSONObject(position).has("totalshow")) {
                    // Any value other than "y", or no "totalshow" key at all, hides the row's
                    // layout.
                    if (formDataArray.getJSONObject(position).getString("totalshow").equals("y")) {
                        mailLayout.setVisibility(View.VISIBLE);
                    } else {
                        mailLayout.setVisibility(View.GONE);
                    }
                } else {
                    mailLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }


    /**
     * Builds one spinner for each "dbdropdown" or "staticdropdown" filter and tags it with the
     * filter's index. Database spinners then have their options fetched asynchronously, while
     * static spinners are filled and bound at once.
     */
    void filterAdapter() {
        JSONArray jsonArray = filterArray;
        // filterType is declared outside the loop, so a filter without "filtertype" reuses the
        // previous filter's type. For example, filters [dbdropdown, {}] produce two database
        // spinners.
        String filterType = "", displayname;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("filtertype")) {
                    filterType = jsonObject.getString("filtertype");
                }
                if (jsonObject.has("displayname")) {
                    displayname = jsonObject.getString("displayname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // "textsearch" and "predefined" filters, and an unmatched type, add no view. Their
            // index is still used, so spinner tags can skip numbers.
            switch (filterType) {
                case "dbdropdown":
                    Spinner spinner = new Spinner(getApplicationContext());
                    // The tag is the index into filterArray. getSpinnerSourseQuery, the binders
                    // and the selection helpers all look the filter up through it.
                    spinner.setTag(i);
                    spinner.setOnItemSelectedListener(new SpinnerHandler(CustomReport.this));
                    dbDropdownSpinner.add(spinner);
                    filterLayout.addView(spinner);
                    dpDropdownTagHolder.add(i);
                    break;
                case "textsearch":
                    break;
                case "staticdropdown":
                    Spinner spinner1 = new Spinner(getApplicationContext());
                    spinner1.setTag(i);
                    spinner1.setOnItemSelectedListener(new SpinnerHandler(CustomReport.this));
                    staticSpinnerArray.add(spinner1);
                    filterLayout.addView(spinner1);
                    staticDropdownTagHolder.add(i);
                    break;
                case "predefined":
                    break;
            }
        }
        for (Spinner x : dbDropdownSpinner) {
            int tag = (int) x.getTag();
            String[] dbSpinnerSurceQuery = getSpinnerSourseQuery(tag);
            // getSpinnerSourseQuery returns the text "null" when the filter has no sourcestring.
            // Such spinners get no data request and stay without an adapter.
            if (!dbSpinnerSurceQuery[0].equals("null")) {
                spinnerDataFecher(false, dbSpinnerSurceQuery[0], dbSpinnerSurceQuery[1], tag + "");
            }
        }

        for (Spinner x : staticSpinnerArray) {
            int tag = (int) x.getTag();
            // Static options come from the filter itself, so they are stored before the bind call,
            // which searches staticspinnerDataArray for the same tag.
            staticSpinnerDataFeacher(tag + "");
            staticSpinnerDataBinder(tag, x);
        }
    }
    /**
     * Selection listener shared by all filter spinners. It skips the first callback, which a
     * Spinner delivers for its initial selection, so that creating the spinners does not run a
     * query.
     */
    public class SpinnerHandler implements AdapterView.OnItemSelectedListener {
        private boolean isFirst = true;
        private CustomReport activity;
        int dropdownCount = 0;

        public SpinnerHandler(CustomReport activity) {
            this.activity = activity;
        }

        /**
         * Position 0 is the title row and reruns the plain dataquery without groupBy. For any
         * other position, a query runs at once only when exactly one dropdown exists. With
         * several, selections just wait for the tick press in applayMultipleFilter. pos - 1 is the
         * data index, so picking visible item 3 reads data entry 2.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Counted on every callback, because dropdowns are added to the holders while
            // filterAdapter runs.
            dropdownCount = (dpDropdownTagHolder.size() + staticDropdownTagHolder.size());
            if (isFirst) {
                isFirst = false;
            } else {
                String s = parent.getItemAtPosition(pos).toString();
                int tag = (int) parent.getTag();
                if (pos == 0) {
                    try {
                        executeQueryPost(dataquery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (dropdownCount == 1) {        //if only one dropdown
                        if (staticDropdownTagHolder.contains(tag)) {
                            String query = staticSpinnerOnSelected(tag, pos - 1);
                            // The condition is joined with " and ". For example, dataquery "...
                            // where a=1" with condition "b=2" gives "... where a=1 and b=2".
                            String finalquery = dataquery + " and " + query;


                            // Does what the tick press does: hides the panel, shows the list and
                            // restores the filter icon.
                            filterLayout.setVisibility(View.GONE);
                            productList.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.filter);
                            try {
                                // calling for total
                                if (showtotal.equals("1"))
                                    executeQueryPostTotal(finalquery);

                                //Calling for listview
                                finalquery += groupBy;
                                executeQueryPost(finalquery);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (dpDropdownTagHolder.contains(tag)) {
                            // Same flow for a database dropdown, except that the condition is
                            // built from the selected fetched row.
                            String query = dbSpinnerOnSelect(tag, pos - 1);
                            String finalquery = dataquery + " and " + query;

                            filterLayout.setVisibility(View.GONE);
                            productList.setVisibility(View.VISIBLE);
                            fab.setImageResource(R.drawable.filter);
                            try {
                                // calling for total
                                if (showtotal.equals("1"))
                                    executeQueryPostTotal(finalquery);

                                //Calling for listview
                                finalquery += groupBy;
                                executeQueryPost(finalquery);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }


    }



    //get query and columns from filter json by tag name
    private String[] getSpinnerSourseQuery(int tagName) {
        // Returns {query, title} for the filter at the given tag. Each part is the text "null"
        // when its key is missing or the index is out of range, because the JSONException is
        // caught. Placeholders in the query are replaced before it is returned.
        JSONArray jsonArray = filterArray;
        String query = "null", title = "null";
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(tagName);
            if (jsonObject.has("sourcestring")) {
                query = jsonObject.getString("sourcestring");
            }
            if (jsonObject.has("displayname")) {
                title = jsonObject.getString("displayname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        query = replaceWithRealdata(query);
        String[] result = new String[]{query, title};
        return result;
    }

    //link spinner with query and get the query data from api
    private void spinnerDataFecher(boolean show, String query, String displayname, String spinnerTag) {
        // Runs the filter's source query through runQuery and keeps the whole Response array as
        // the dropdown's data. The query is percent-encoded with Uri.encode, so the later space
        // replacement has nothing left to change in it.
        urlFinder = 0;
        if (show) {
            progressDialog = new ProgressDialog(CustomReport.this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "runQuery?query=" + Uri.encode(query);
        Log.d("urllappnt", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (show) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    statusCode = jsonObject.getString("statusCode");
                    message = jsonObject.getString("statusMessage");

                    if (statusCode.equals("6000")) {
                        JSONArray result3 = new JSONArray();
                        result3 = jsonObject.getJSONArray("Response");
                        // Writes the tag and display name into the first data object;
                        // MyArrayAdapter reads spinnerNAME from it for the title row. An empty
                        // Response throws here, the exception is caught, and the spinner stays
                        // without an adapter.
                        result3.getJSONObject(0).put("tag", spinnerTag);
                        result3.getJSONObject(0).put("spinnerNAME", displayname);
                        dbDropdownspinnerDataArray.add(result3);
                        // The tag travelled as a string so it could be stored in JSON; it is
                        // parsed back to find the matching spinner.
                        spinnerDataBinder(Integer.parseInt(spinnerTag));

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomReport.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Uses the shared queue, so onDestroy can stop these pending requests.
        RequestQueue requestQueue = getSharedQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }

    //bind fetched data to the db dropdown spinner with the given tag
    private void spinnerDataBinder(int position) {
        // Finds the spinner carrying this tag and gives it an adapter over the stored data whose
        // first object has the same tag. If several arrays match, the last one checked becomes the
        // adapter.
        for (final Spinner x : dbDropdownSpinner) {
            if ((int) x.getTag() == position) {
                for (int i = 0; i < dbDropdownspinnerDataArray.size(); i++) {
                    try {
                        // The stored tag is a String, so it is compared with Integer.toString; tag
                        // 2 matches "2".
                        if (dbDropdownspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                            MyArrayAdapter adapter = new MyArrayAdapter(CustomReport.this, dbDropdownspinnerDataArray.get(i));
                            x.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    // binding the static dropdown data to an array adapter
    private void staticSpinnerDataBinder(int position, Spinner x) {
        // Same matching as spinnerDataBinder, for the one static spinner passed in. filterAdapter
        // passes the spinner's own tag, so the first check holds for that call.
        if ((int) x.getTag() == position) {
            for (int i = 0; i < staticspinnerDataArray.size(); i++) {
                try {
                    if (staticspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(position))) {
                        MyArrayAdapter adapter = new MyArrayAdapter(CustomReport.this, staticspinnerDataArray.get(i));
                        x.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    //making array for static filter
    private void staticSpinnerDataFeacher(String tagName) {
        // Static options are the filter's "displaycolumns" array. A filter without it stores
        // nothing, and its spinner is left without an adapter.
        JSONArray jsonArray = filterArray;
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(Integer.parseInt(tagName));
            String displayname = "null";
            JSONArray result3;
            if (jsonObject.has("displaycolumns")) {
                result3 = new JSONArray();
                result3 = jsonObject.getJSONArray("displaycolumns");
                if (jsonObject.has("displayname")) {
                    displayname = jsonObject.getString("displayname");
                }
                // Stamps the tag and title the same way the database path does, so both spinner
                // kinds share MyArrayAdapter and the tag lookups.
                result3.getJSONObject(0).put("tag", tagName);
                result3.getJSONObject(0).put("spinnerNAME", displayname);
                staticspinnerDataArray.add(result3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //calling on spinner item select in dbdropdown type filter with arraylist data and spinner tag
    private String dbSpinnerOnSelect(int tag, int pos) {
        // Builds a condition from the filter's "searchstring" by replacing each "replacestring"
        // token with the selected row's value under the column named by "replacewith". For
        // example, "city='#C'" with {replacestring:"#C", replacewith:"cityname"} and a selected
        // row {cityname:"north"} gives "city='north'". A filter without "replacefieldsearch"
        // returns "".
        JSONArray jsonArray = filterArray;
        String ss = "";
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(tag);
            JSONArray result3;
            if (jsonObject.has("replacefieldsearch")) {
                result3 = new JSONArray();
                result3 = jsonObject.getJSONArray("replacefieldsearch");
                ss = jsonObject.getString("searchstring");

                for (int i = 0; i < result3.length(); i++) {
                    String replacewith = result3.getJSONObject(i).getString("replacewith");
                    String replacestring = result3.getJSONObject(i).getString("replacestring");
                    for (int j = 0; j < dbDropdownspinnerDataArray.size(); j++) {
                        try {
                            if (dbDropdownspinnerDataArray.get(j).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                                // pos is already the data index, one less than the spinner
                                // position, because of the title row.
                                replacewith = dbDropdownspinnerDataArray.get(j).getJSONObject(pos).getString(replacewith);
                                ss = ss.replace(replacestring, replacewith);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ss;
    }


    //adding data to my arra adapter
    private class MyArrayAdapter extends BaseAdapter {
        /**
         * Spinner adapter over one dropdown's data. Position 0 shows the title stored as
         * spinnerNAME, and position p > 0 shows "dropdownname" of data entry p - 1.
         */
        private LayoutInflater mInflater;
        private JSONArray spinnerData;

        public MyArrayAdapter(CustomReport activity, JSONArray spinnerData) {
            mInflater = LayoutInflater.from(activity);
            this.spinnerData = spinnerData;
        }

        public int getCount() {
            // One extra slot for the title row; three options give a count of 4. With empty data
            // the count is 1, and the title lookup throws and is caught.
            return spinnerData.length() + 1;
        }

        public Object getItem(int position) {
            // Returns the position itself, so SpinnerHandler's getItemAtPosition(...).toString()
            // yields the index as text.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * BaseAdapter's default getDropDownView calls this method, so the closed spinner and its
         * open list use the same row layout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            //  A ViewHolder keeps references to children views to avoid unneccessary calls
            //      to findViewById() on each row.
            ListContent holder;

            //  When convertView is not null, we can reuse it directly, there is no need
            //      to re-inflate it. We only inflate a new View when the convertView supplied
            //      by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);

                //  Creates a ViewHolder and store references to the two children views

                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);
                // Colours are applied only when a row is inflated; recycled rows keep them.
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
                convertView.setTag(holder);
            } else {
                //  Get the ViewHolder back to get fast access to the two TextViews.
                holder = (ListContent) convertView.getTag();
            }
            //  Position 0 shows the spinner title, the rest show the dropdown entries.

            try {
                if (position == 0) {
                    String h = spinnerData.getJSONObject(0).get("spinnerNAME") + "";
                    holder.name.setText(h);
                } else {
                    String j = spinnerData.getJSONObject(position - 1).get("dropdownname") + "";
                    holder.name.setText(j);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Holder stored in each spinner row's tag, so both TextViews are found once per inflated row.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }


    /**
     * Returns the "dropdownsearchstring" of data entry pos in the static dropdown whose stamped
     * tag matches, or "" when none matches. Placeholders in it are replaced later in
     * executeQueryPost.
     */
    private String staticSpinnerOnSelected(int tag, int pos) {
        JSONArray jsonArray = filterArray;
        String query = "";
        for (int i = 0; i < staticspinnerDataArray.size(); i++) {
            try {
                if (staticspinnerDataArray.get(i).getJSONObject(0).get("tag").equals(Integer.toString(tag))) {
                    query = staticspinnerDataArray.get(i).getJSONObject(pos).getString("dropdownsearchstring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return query;
    }


    /**
     * Replaces every literal occurrence of both tokens. For example, "where u=[USERID]" with
     * userid "7" becomes "where u=7".
     */
    private String replaceWithRealdata(String sourcequery) {
        sourcequery = sourcequery.replace("[USERID]", userid);
        sourcequery = sourcequery.replace("[ORGID]", orgid);
        return sourcequery;
    }


    /**
     * Builds one query from all spinners. Starting from dataquery, it appends " and " plus the
     * condition of each spinner not on its title row, database spinners first and then static
     * ones. With two spinners at positions 0 and 2, only the second adds a condition, taken from
     * data entry 1.
     */
    private void applayMultipleFilter() {
        String finalquery = dataquery;
        for (Spinner x : dbDropdownSpinner) {
            int tag = (int) x.getTag();
            int pos = x.getSelectedItemPosition();
            if (pos != 0) {
                pos = pos - 1;
                String query = dbSpinnerOnSelect(tag, pos);
                finalquery += (" and " + query);
            }
        }

        for (Spinner x : staticSpinnerArray) {
            int tag = (int) x.getTag();
            int pos = x.getSelectedItemPosition();
            if (pos != 0) {
                pos = pos - 1;
                String query = staticSpinnerOnSelected(tag, pos);
                finalquery += (" and " + query);
            }
        }
        // Hides the filter panel and shows the list; the caller has already set the icon.
        filterLayout.setVisibility(View.GONE);
        productList.setVisibility(View.VISIBLE);
        // The totals query is sent without groupBy, and groupBy is appended only afterwards for
        // the list query, so totals cover the ungrouped result.
        try {
            // calling for total
            if (showtotal.equals("1"))
                executeQueryPostTotal(finalquery);
            //Calling for listview
            finalquery += groupBy;
            executeQueryPost(finalquery);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Substitutes the placeholders, wraps the query as {"query": ...} and POSTs it to
     * runQueryPost. When statusCode is "6000", the Response array itself, rather than an inner
     * index as in the GET calls, becomes the new list rows. The dialog is a local variable and is
     * dismissed on success, on parse failure and on network error.
     */
    public void executeQueryPost(final String query) throws JSONException {
        ProgressDialog progressDialog = new ProgressDialog(CustomReport.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String finalQuery = query;
        finalQuery = replaceWithRealdata(finalQuery);
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("query", finalQuery);
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                URLs.httpserverip + "runQueryPost",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decodes the bytes with the platform default charset, which is UTF-8 on
                        // Android.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            try {
                                progressDialog.dismiss();

                            } catch (Throwable e) {

                            }
                            JSONObject jsonObject = new JSONObject();
                            statusCode = result.getString("statusCode");
                            message = result.getString("statusMessage");

                            // Any other status shows statusMessage and leaves the current rows in
                            // place.
                            if (statusCode.equals("6000")) {
                                result1 = new JSONArray();

                                result1 = result.getJSONArray("Response");

                                arrylist = new ArrayList<>();
                                for (int i = 0; i < result1.length(); i++) {
                                    arrylist.add(result1.getJSONObject(i));
                                }
                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }
                                final listAdapter adapter = new listAdapter(CustomReport.this, arrylist);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                productList.setSelection(0);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                }) {

            // Declares JSON as the content type of the bytes that getBody returns below.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        // 50-second timeout with one retry at the default backoff, so a request that times out is
        // sent a second time.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        //adding request to queue
        multipartRequest.setRetryPolicy(retryPolicy);

        getSharedQueue().add(multipartRequest);
    }

    // for total

    public void executeQueryPostTotal(final String query) throws JSONException {
        // Same POST as executeQueryPost, but the rows fill arrylistTotal and the totals list, and
        // the totals panel is revealed. Both posts write the shared statusCode, message and
        // result1 fields, so whichever response arrives last leaves its values there.
        ProgressDialog progressDialog = new ProgressDialog(CustomReport.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        String finalQuery = query;
        finalQuery = replaceWithRealdata(finalQuery);
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("query", finalQuery);
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                URLs.httpserverip + "runQueryPost",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            try {
                                progressDialog.dismiss();

                            } catch (Throwable e) {

                            }
                            JSONObject jsonObject = new JSONObject();
                            statusCode = result.getString("statusCode");
                            message = result.getString("statusMessage");

                            if (statusCode.equals("6000")) {
                                result1 = new JSONArray();

                                result1 = result.getJSONArray("Response");

                                arrylistTotal = new ArrayList<>();
                                for (int i = 0; i < result1.length(); i++) {
                                    arrylistTotal.add(result1.getJSONObject(i));
                                }
                                if (arrylistTotal.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "  ", Toast.LENGTH_LONG).show();
                                }
                                //Adding adapter to listViewTotal
                                totalLayout.setVisibility(View.VISIBLE);
                                // Row count comes from formDataArray; values are read only from
                                // the first totals row.
                                final listAdapterTotal adapter = new listAdapterTotal(CustomReport.this, arrylistTotal);
                                listviewtotal.setVisibility(View.VISIBLE);
                                listviewtotal.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                listviewtotal.setSelection(0);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                50000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        //adding request to queue
        multipartRequest.setRetryPolicy(retryPolicy);

        getSharedQueue().add(multipartRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops only the shared queue; the queues created in lodadInitiealData and executeQuery
        // are not touched here.
        if (sharedQueue != null)
            sharedQueue.stop();
        super.onDestroy();
    }




    /**
     * Sends the toolbar up arrow through onBackPressed, so it first closes an open filter panel.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        // Back with the filter panel open closes it without running any query and brings the
        // totals back only when showtotal is "1". Otherwise the default back behaviour runs.
        if(filterLayout.getVisibility() == View.VISIBLE){
            filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            fab.setImageResource(R.drawable.filter);
            if(showtotal.equals("1"))
                totalLayout.setVisibility(View.VISIBLE);
        }else
            super.onBackPressed();
    }

}
