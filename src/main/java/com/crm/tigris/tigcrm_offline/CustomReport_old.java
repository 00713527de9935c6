/*
 * Shows a report whose rows, columns, filters and base query all come from the server, and lets
 * the user narrow the rows with filter dropdowns. onCreate reads the user and org ids from shared
 * preferences and the report id from the intent, then lodadInitiealData fetches the report
 * definition and first rows. filterAdapter turns each dropdown filter into a Spinner in a hidden
 * filter panel, filling database-backed ones through a second query and static ones from the
 * definition itself. Picking a spinner item appends that item's condition to the base query and
 * posts it through executeQueryPost, whose rows replace the list. The steps share state through
 * fields: filterArray positions double as spinner tags, selectfileds picks the columns each row
 * shows, and dataquery is the query every filter extends.
 */
package com.crm.tigris.tigcrm_offline;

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

public class CustomReport_old extends AppCompatActivity {
    LinearLayout filterLayout;
    ImageLoader imageLoader;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Only reportId gets an initial value, "0", which lodadInitiealData sends when the intent
     * carries no extras; dataquery holds the report's base query and is what every filter
     * selection extends.
     */
    String userid,orgid,currentDatas,newTimeData,currentData,dataquery,dataquerySecondery,reportId = "0";
    private ProgressDialog progressDialog;
    /**
     * Created on first use by getSharedRequestQueue and stopped in onDestroy; spinner option
     * requests and filter queries go through it.
     */
    private RequestQueue sharedRequestQueue;
    int urlFinder=0;
    Typeface DroidSan,  Roboto_Thin,Roboto_light;
    String address_new,date_news;
    int i=0, f=0,ff=0,currentpage=0;

    JSONArray result,result1;
    /**
     * The rows the list currently shows: lodadInitiealData appends to this list, while the query
     * methods replace it with a new one.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrayList;
    String statusCode;
    String message;
    String imagefield1;
    String companyname;
    String contactname;
    String from="";
    /**
     * Column definitions from the report; each entry's dbcolumn is copied into selectfileds.
     */
    JSONArray formDataArray = new JSONArray();
    /**
     * Filter definitions from the report; an entry's position in this array is the tag given to
     * its spinner and the key used to find its options later.
     */
    JSONArray filterArray = new JSONArray();
    /**
     * Column names in report order; AppoinmentListAdapter reads the first five to fill each row.
     */
    ArrayList<String> selectfileds = new ArrayList<>();


    /**
     * One option array per database-backed spinner; the code writes "tag" and "spinnerNAME" into
     * the first object of each array so binders can match it to its spinner.
     */
    ArrayList<JSONArray> dbDropdownspinnerDataArray = new ArrayList<>();
    /**
     * One option array per static spinner, taken from the filter's displaycolumns and marked with
     * "tag" and "spinnerNAME" the same way as the database arrays.
     */
    ArrayList<JSONArray> staticspinnerDataArray = new ArrayList<>();

    ArrayList<Spinner> dbDropdownSpinner = new ArrayList<>();
    ArrayList<Spinner> staticSpinnerArray = new ArrayList<>();
    /**
     * Filter positions of static and database dropdowns; SpinnerHandler checks a spinner's tag
     * against these lists to choose how the selected condition is built.
     */
    ArrayList<Integer> staticDropdownTagHolder = new ArrayList<>();
    ArrayList<Integer> dpDropdownTagHolder = new ArrayList<>();


    ListView productList;
    TextView listofsales,visitsTextView,wishlistTextView, CustomerDetailsTabName1,CustomerDetailsTabName2;
    Dialog dialog;
    TextView warning_message;
    Button yes_button, no_button ;
    LinearLayout date_layout, layout1,layout2,layout3, LayoutVisitTime,button_layout;
    int colour;
    LinearLayout LinearLayout4;
    String sss;
    private TextView timePicker;
    private int mHour, mMinute ,mAm;
    private int mYear, mMonth, mDay;
    private int year, month, day;
    private Calendar calendar;
    private DatePicker datePicker;
    Button complete,cancel;
    TextInputLayout description_layout,description_layout2,description_layout3,description_layout4;
    EditText  textView_subject ,textView_description,textView_title,textView_user;
    TextView textView_date,textView_time;
    String time,username,visit_time,time_new,mahesh2,purpouse,description,appioinment_id,appoinment_id,newdate,newtitle,newdescriotion,customr_id,Customername,localTime,currenttime,newtime;
    TextView today_textview,thisweek_textview,thismonth_textview,daterange_textview,starting_date,ending_date;
    LinearLayout today_layout,thisweek_layout,thismonth_layout,dateranglayuout;
    FloatingActionButton fab;
    SearchView searchView;
    String date_start,date_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_report);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // The title is set as HTML, so the tab text colour is inserted as the integer held in
        // colour.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Report</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        imageLoader = new ImageLoader(this);
        // userid and orgid must be present before any query is built, because replaceWithRealdata
        // substitutes both into the query text.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            try {
                reportId = extras.getString("reportid");
            }catch (Exception e){
                // Falls back to "0" only when reading the extra throws.
                reportId = "0";
                e.printStackTrace();
            }
        }

        productList = (ListView) findViewById(R.id.listview);

        // The list starts empty because lodadInitiealData appends rows to arrylist rather than
        // replacing it.
        arrylist.clear();
        ff = 0;
        // Volley delivers the response on the main thread after onCreate returns, so filterLayout,
        // assigned below, is already set when the response handler calls filterAdapter.
        lodadInitiealData(true);

        filterLayout=(LinearLayout) findViewById(R.id.filterLayout);

        // The button swaps the list for the filter panel; onBackPressed swaps them back.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterLayout.setVisibility(View.VISIBLE);
                productList.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Loads the report definition and its first rows. The Response array holds, in order: the
     * status object at [0][0] with _logcode and _logmessage, the rows at [1], a JSON string of
     * columns at [2][0], a JSON string of filters at [3][0], and the base query at [4][0].
     */
    private void lodadInitiealData(boolean isshow){
        urlFinder = 0;
        // isshow decides whether a progress dialog appears, and the callbacks check the same flag
        // so they only dismiss a dialog that was shown.
        if (isshow == true) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The ids are placed in the URL as plain text, and only spaces are percent-encoded before
        // sending.
        String url =URLs.httpserverip + "getreportMobile?userid=" + userid+"&orgid="+orgid+"&reportid="+reportId;
        Log.d("urllappnt", url);

        StringRequest historyRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isshow == true) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response").getJSONArray(0);
                            message = result.getJSONObject(0).getString("_logmessage");
                            statusCode = result.getJSONObject(0).getString("_logcode");

                            // The code treats only "6445" as success here; any other code shows
                            // the server's message as a toast and builds nothing.
                            if (statusCode.equals("6445")) {
                                result1 = new JSONArray();
                                result1 = jsonObj.getJSONArray("Response").getJSONArray(1);
                                // Rows are appended to arrylist, which backs the adapter;
                                // arrayList receives a second copy of the same objects.
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }
                                System.out.println("my resultttttttttttttttttttttt" + result1);
                                // Loop through the array elements
                                arrayList = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrayList.add(result1.getJSONObject(ii));
                                }




                                // form input data
                                try {
                                    // "columns" is itself a string of JSON and is parsed a second
                                    // time. If anything here fails, the catch leaves selectfileds
                                    // empty, and every row later shows no text.
                                    String formInputString = jsonObj.getJSONArray("Response").getJSONArray(2).getJSONObject(0).getString("columns");
                                    JSONArray formInputJsonArray = new JSONArray(formInputString);
                                    Log.d("My App", formInputJsonArray.toString());
                                    formDataArray = formInputJsonArray;
                                    for (int ij = 0; ij < formDataArray.length(); ij++) {
                                        JSONObject jsonObject = formDataArray.getJSONObject(ij);
                                        selectfileds.add(jsonObject.getString("dbcolumn"));
                                    }
                                } catch (Throwable tx) {
                                }




                                // The toast warns about an empty report, but the adapter is still
                                // set so the list clears.
                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }

                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this, arrylist);
                                // Binds the Adapter to the ListView
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                // currentpage is never changed from 0 in this class, so the list
                                // always scrolls back to the top.
                                productList.setSelection(currentpage);
                                appoinmentListAdapter.notifyDataSetChanged();


                                // fillter json data
                                try {
                                    // Filters are parsed the same way as the columns; if parsing
                                    // fails, filterAdapter never runs and the filter panel stays
                                    // empty.
                                    String filterInputString = jsonObj.getJSONArray("Response").getJSONArray(3).getJSONObject(0).getString("filters");
                                    JSONArray filterInputJsonArray = new JSONArray(filterInputString);
                                    Log.d("My App", filterInputJsonArray.toString());
                                    filterArray = filterInputJsonArray;
                                    filterAdapter();
                                    Log.i("filter_json",filterArray.toString());

                                } catch (Throwable tx) {
                                }


                                // data query
                                try {
                                    // The base query is kept in dataquery for filter selections;
                                    // without it, selecting a filter builds a query starting with
                                    // "null".
                                    dataquery = jsonObj.getJSONArray("Response").getJSONArray(4).getJSONObject(0).getString("dataquery");
                                    dataquerySecondery = dataquery;

                                } catch (Throwable tx) {

                                }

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
                if (isshow == true) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue5 = Volley.newRequestQueue(this);
        requestQueue5.add(historyRequest);
        // 50-second timeout with no retries.
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }




    /**
     * Substitutes the ids into dataquery in place and sends it as a GET query. Success is status
     * "6000", with the rows read from Response[1].
     */
    private void executeQuery(boolean isshow){
        urlFinder = 0;
        if (isshow == true) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // dataquery is overwritten with the substituted text, so later filter queries start from
        // the already-replaced string.
        dataquery = replaceWithRealdata(dataquery);

        String url =URLs.httpserverip + "runQuery?query=" + dataquery;
        Log.d("urllappnt", url);

        StringRequest historyRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isshow == true) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            statusCode = jsonObj.getString("statusCode");
                            message = jsonObj.getString("statusMessage");

                            if (statusCode.equals("6000")) {
                                result1 = new JSONArray();
                                result1 = jsonObj.getJSONArray("Response").getJSONArray(1);
                                arrylist = new ArrayList<JSONObject>();
                                for (int ii = 0; ii < result1.length(); ii++) {
                                    arrylist.add(result1.getJSONObject(ii));
                                }


                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                                }

                                AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this, arrylist);
                                // Binds the Adapter to the ListView
                                productList.setAdapter(appoinmentListAdapter);
                                appoinmentListAdapter.notifyDataSetChanged();
                                productList.setSelection(currentpage);
                                appoinmentListAdapter.notifyDataSetChanged();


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
                Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue5 = Volley.newRequestQueue(this);
        requestQueue5.add(historyRequest);
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Sends the query with the ids substituted as a JSON body {"query": ...} to runQueryPost and
     * replaces the list with the rows returned. Unlike the GET paths, the rows are read directly
     * from the Response array, not from an inner array.
     */
    public void executeQueryPost(String Query) throws JSONException {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
         progressDialog.setContentView(R.layout.progress_dialog);
        String queryExe = replaceWithRealdata(Query);

        JSONObject jsonObjects = new JSONObject();
        jsonObjects.put("query",queryExe);
        final String requestBody = jsonObjects.toString();

        Log.d("array", requestBody.toString());

        String url=URLs.httpserverip + "runQueryPost";

        VolleyMultipartRequest multipartRequest=new VolleyMultipartRequest(Request.Method.POST,url , new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Decoded with the platform default charset.
                String resultResponse= new String(response.data);
                try {
                    JSONObject jsonObject =new JSONObject(resultResponse);

                    // Dismissal is wrapped so a dialog that is already gone cannot abort
                    // processing of the response.
                    try{progressDialog.dismiss();
                    }catch (Throwable tx){}



                    JSONObject jsonObject2=new JSONObject();
                    statusCode =jsonObject.getString("statusCode");
                    message=jsonObject.getString("statusMessage");

                    // "6000" is the only status treated as success; any other status shows
                    // statusMessage.
                    if(  statusCode.equals("6000")){

                            result1=new JSONArray();
                        result1=jsonObject.getJSONArray("Response");
                        arrylist = new ArrayList<JSONObject>();
                        for (int ii = 0; ii < result1.length(); ii++) {
                            arrylist.add(result1.getJSONObject(ii));
                        }
                        if (arrylist.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No Event found", Toast.LENGTH_LONG).show();
                        }
                        AppoinmentListAdapter appoinmentListAdapter = new AppoinmentListAdapter(CustomReport_old.this, arrylist);
                        // Binds the Adapter to the ListView
                        productList.setAdapter(appoinmentListAdapter);
                        appoinmentListAdapter.notifyDataSetChanged();
                        productList.setSelection(currentpage);
                        appoinmentListAdapter.notifyDataSetChanged();

                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ",Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                try{progressDialog.dismiss();
                }catch (Throwable tx){}
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ",Toast.LENGTH_LONG).show();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type","application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The JSON string is sent as UTF-8 bytes; if the encoding is unsupported,
                    // Volley's wtf log records it and no body is sent.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // 50-second timeout with one retry and no backoff growth.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));

        RequestQueue requestQueue= getSharedRequestQueue();
        requestQueue.add(multipartRequest);
    }


    /**
     * Builds a Spinner in the filter panel for each dropdown filter, tagged with its index in
     * filterArray, then loads options for every spinner. textsearch and predefined filters create
     * no view.
     */
    void filterAdapter(){

        JSONArray filterJsonArray = filterArray;


        // Declared outside the loop, so an entry without filtertype reuses the previous entry's
        // type. For example, [dbdropdown, {}] yields two database spinners, tagged 0 and 1.
        String filterType = "";
        String filName = "";

        for(int i=0; i < filterJsonArray.length(); i++){
            try {
                JSONObject jsonObject = filterJsonArray.getJSONObject(i);
                if(jsonObject.has("filtertype")){
                    filterType = jsonObject.getString("filtertype");
                }
                if(jsonObject.has("displayname")){
                    filName = jsonObject.getString("displayname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch(filterType){
                case "textsearch":
                break;
                case "dbdropdown":
                    Spinner dp1spinner = new Spinner(getApplicationContext());
                    dp1spinner.setTag(i);
                    dp1spinner.setOnItemSelectedListener(new SpinnerHandler(CustomReport_old.this));
                    dbDropdownSpinner.add(dp1spinner);
                    filterLayout.addView(dp1spinner);
                    dpDropdownTagHolder.add(i);
                break;
                case "staticdropdown":
                    Spinner staticDp1spinner = new Spinner(getApplicationContext());
                    staticDp1spinner.setTag(i);
                    staticDp1spinner.setOnItemSelectedListener(new SpinnerHandler(CustomReport_old.this));
                    staticSpinnerArray.add(staticDp1spinner);
                    filterLayout.addView(staticDp1spinner);
                    staticDropdownTagHolder.add(i);
                break;
                case "predefined":
                    break;
            }
        }

        // Each database spinner's options come from its own request; responses can arrive in any
        // order, and each is bound through its tag. A filter without sourcestring yields "null"
        // and gets no request.
        for(Spinner sp : dbDropdownSpinner){
            int k = (Integer) sp.getTag();
            String[] getData = getSpinnerSourseQuery(k);
            if(!getData[0].equals("null")){
                spinnerDataFecher(false,getData[0],getData[1],""+k);
            }
        }

        // Static options are read from the definition synchronously, so they can be bound
        // immediately.
        for(Spinner staticsp :staticSpinnerArray){
            int k = (Integer) staticsp.getTag();
            staticSpinnerDataFeacher(""+k);
            staticSpinnerDataBinder(k,staticsp);
        }
    }

    /**
     * Returns {query with the ids substituted, displayname} for filter i, using the literal string
     * "null" for a missing value; the caller checks for that marker.
     */
    private String[] getSpinnerSourseQuery(int i) {
        JSONArray filterJsonArray = filterArray;
        String query ="null";
        String dpName = "null";

        try {
            JSONObject jsonObject = filterJsonArray.getJSONObject(i);
            if(jsonObject.has("sourcestring")){
                query = jsonObject.getString("sourcestring");
            }
            if(jsonObject.has("displayname")){
                dpName = jsonObject.getString("displayname");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] data = {replaceWithRealdata(query),dpName};

        return data;
    }

    /**
     * Fetches one database spinner's options and stores them tagged with the spinner's filter
     * index. The only caller passes isshow as false, so no dialog is created.
     */
    private void spinnerDataFecher(boolean isshow, String query,final  String spinnerName, final String tag){
        urlFinder = 0;
        if (isshow == true) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Uri.encode already encodes spaces as %20, so the later replace finds nothing in the
        // query part.
        String url =URLs.httpserverip + "runQuery?query=" + Uri.encode(query);
        Log.d("urllappnt", url);

        StringRequest historyRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (isshow == true) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            statusCode = jsonObj.getString("statusCode");
                            message = jsonObj.getString("statusMessage");

                            if (statusCode.equals("6000")) {
                                JSONArray opt = new JSONArray();
                                opt = jsonObj.getJSONArray("Response");
                                // Marking the first option lets spinnerDataBinder and
                                // dbSpinnerOnSelect find this array by tag. An empty Response
                                // throws here, and the spinner is left without an adapter.
                                opt.getJSONObject(0).put("tag",tag);
                                opt.getJSONObject(0).put("spinnerNAME",spinnerName);
                                dbDropdownspinnerDataArray.add(opt);
                                // The tag travels as a string through the request and is parsed
                                // back to match the spinner's integer tag.
                                int intTag = Integer.parseInt(tag);
                                spinnerDataBinder(intTag);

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
                Toast.makeText(CustomReport_old.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue5 = getSharedRequestQueue();
        requestQueue5.add(historyRequest);
        historyRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Gives the spinner whose tag matches every stored option array with the same tag; when
     * several match, the last one set remains the adapter.
     */
    private void spinnerDataBinder(int tag){
        for(Spinner sp: dbDropdownSpinner){
            int getTag = (Integer) sp.getTag();
            if(getTag == tag){
                for(int p=0; p < dbDropdownspinnerDataArray.size(); p++){
                    try {
                        // The stored tag is a string, so it is compared with
                        // Integer.toString(tag), not with the int.
                        if(dbDropdownspinnerDataArray.get(p).getJSONObject(0).get("tag").equals(Integer.toString(tag))){
                            MyArrayAdapter myArrayAdapter = new MyArrayAdapter(CustomReport_old.this,dbDropdownspinnerDataArray.get(p));
                            sp.setAdapter(myArrayAdapter);
                            myArrayAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void staticSpinnerDataBinder(int tag,Spinner sp ){
        // filterAdapter passes the spinner's own tag, so this check holds in that call.
        int getTag = (Integer) sp.getTag();
        if(getTag == tag){
            for(int p=0; p < staticspinnerDataArray.size(); p++){
                    try {
                        if(staticspinnerDataArray.get(p).getJSONObject(0).get("tag").equals(Integer.toString(tag))){
                            MyArrayAdapter myArrayAdapter = new MyArrayAdapter(CustomReport_old.this,staticspinnerDataArray.get(p));
                            sp.setAdapter(myArrayAdapter);
                            myArrayAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Takes a static filter's options from its displaycolumns array and stores them, marking the
     * first option with the tag and display name. A filter without displaycolumns stores nothing,
     * and its spinner gets no adapter.
     */
    private void staticSpinnerDataFeacher(String tag){

        JSONArray filterJsonArray = filterArray;
        try {
            JSONObject jobject = filterJsonArray.getJSONObject(Integer.parseInt(tag));
            String dpName = "null";
            if(jobject.has("displaycolumns")){

                JSONArray tempJobject = new JSONArray();
                tempJobject = jobject.getJSONArray("displaycolumns");

                if(jobject.has("displayname")){
                    dpName = jobject.getString("displayname");
                }
                // getJSONArray returns the array held inside filterArray, so these keys are also
                // added to the filter definition itself.
                tempJobject.getJSONObject(0).put("tag",tag);
                tempJobject.getJSONObject(0).put("spinnerNAME",dpName);
                staticspinnerDataArray.add(tempJobject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner adapter over one option array with an extra title row at the top. Example: three
     * options give a count of 4; position 0 shows spinnerNAME, and position 2 shows option 1's
     * dropdownname.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private JSONArray spinnerData;

        public MyArrayAdapter(CustomReport_old customReport_old, JSONArray jsonArray) {

            mInflater = LayoutInflater.from(customReport_old);

            spinnerData = jsonArray;
        }

        public int getCount() {
            return spinnerData.length() + 1;
        }

        /**
         * Returns the position itself, so parent.getItemAtPosition gives an Integer, not an
         * option.
         */
        public Object getItem(int i)
        {
            return i;
        }

        public long getItemId(int i)
        {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewgroup) {
            ListContent holder=null;
            // Row views are reused, and the holder saves repeated findViewById lookups; colours
            // are set only when a view is first inflated.
            if(view == null) {
                view = mInflater.inflate(R.layout.my_spinner_style, null);

                holder = new ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                holder.border = (TextView) view.findViewById(R.id.border);

                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.setTag(holder);
            } else {
                holder = (ListContent) view.getTag();
            }

            // first row shows the spinner's title, the rest are shifted by one
            try{
                if(i == 0){

                    holder.name.setText(""+spinnerData.getJSONObject(0).get("spinnerNAME"));
                }else{
                    holder.name.setText(""+ spinnerData.getJSONObject(i-1).get("dropdownname"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }

    }

    /**
     * Cached child views of one spinner row, kept in the row view's tag.
     */
    static class ListContent {
        TextView name;
        TextView border;

    }

    /**
     * Returns the dropdownsearchstring of the static option at position, which the caller has
     * already shifted past the title row. If no array carries the tag, the result is "".
     */
    private String staticSpinnerOnSelected(int tag,int position){
        JSONArray filterJsonArray = filterArray;
        String qury = "";
        for(int r=0; r < staticspinnerDataArray.size(); r++){
            try {
                if(staticspinnerDataArray.get(r).getJSONObject(0).get("tag").equals(Integer.toString(tag))){
                    qury = staticspinnerDataArray.get(r).getJSONObject(position).getString("dropdownsearchstring");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qury;
    }

    /**
     * Builds a condition from the filter's searchstring template by replacing each replacestring
     * token with the selected option's value of the column named by replacewith. Example: template
     * "owner = X" with pair {replacestring "X", replacewith "uid"} and selected option {"uid":
     * "7"} gives "owner = 7". Without replacefieldsearch, the result is "".
     */
    private String dbSpinnerOnSelect(int tag,int position){
        JSONArray filterJsonArray = filterArray;
        String firstQueryValue ="",srcString="";
        try {
            JSONObject jsonObject = filterJsonArray.getJSONObject(tag);
            if(jsonObject.has("replacefieldsearch")){


                JSONArray replaceQuery = new JSONArray();
                replaceQuery = jsonObject.getJSONArray("replacefieldsearch");

                srcString = jsonObject.getString("searchstring");
                for(int y=0; y < replaceQuery.length(); y++){
                    String replaceString = replaceQuery.getJSONObject(y).getString("replacewith");
                    String searchString = replaceQuery.getJSONObject(y).getString("replacestring");
                    for(int t=0; t < dbDropdownspinnerDataArray.size(); t++){
                        try {
                            if(dbDropdownspinnerDataArray.get(t).getJSONObject(0).get("tag").equals(Integer.toString(tag))){
                                // position has already been shifted past the title row, so it
                                // indexes the option array directly.
                                firstQueryValue= dbDropdownspinnerDataArray.get(t).getJSONObject(position).getString(replaceString);
                                srcString = srcString.replace(searchString,firstQueryValue);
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
        return srcString;
    }

    /**
     * Replaces every literal [USERID] and [ORGID] token in the text with the ids read in onCreate.
     */
    private String replaceWithRealdata(String str){
        str = str.replace("[USERID]",userid);
        str = str.replace("[ORGID]",orgid);
        return str;
    }

    /**
     * Creates the queue once on the application context and reuses it after that.
     */
    private RequestQueue getSharedRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the shared queue's dispatchers when the activity is destroyed.
        if (sharedRequestQueue != null) {
            sharedRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * When the filter panel is open, back closes it and shows the list again instead of leaving
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if(filterLayout.getVisibility() == View.VISIBLE){
            filterLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Listener attached to each filter spinner; every spinner has its own instance, so each skips
     * its own first callback.
     */
    public class SpinnerHandler implements AdapterView.OnItemSelectedListener {
        private boolean isFirst = true;

        private CustomReport_old activity;

        public SpinnerHandler(CustomReport_old customReport_old) {
            activity = customReport_old;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // the first callback comes from the initial selection, not from the user
            if(isFirst){
                isFirst = false;
            }else{
                String item = parent.getItemAtPosition(position).toString();
                // The tag is the spinner's index in filterArray, which places it in one of the two
                // tag holders.
                int tag = (int) parent.getTag();
                // Position 0 is the title row, so choosing it reruns the base query with no
                // filter; the filter panel stays open in this case.
                if (position == 0) {
                    try {
                        executeQueryPost(dataquery);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    if(staticDropdownTagHolder.contains(tag)){
                        // position-1 undoes the title row offset. The condition is joined to the
                        // base query with " and ", for example "... where a=1" plus "b=2" gives
                        // "... where a=1 and b=2".
                        String queryStr = staticSpinnerOnSelected(tag,position-1);
                        String finalDataquery = dataquery + " and " + queryStr;
                        // The list is shown again before the request, and the new rows replace its
                        // contents when the response arrives.
                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(finalDataquery);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if(dpDropdownTagHolder.contains(tag)){
                        String queryStr = dbSpinnerOnSelect(tag,position-1);
                        String finalDataquery = dataquery + " and "+ queryStr;
                        filterLayout.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        try {
                            executeQueryPost(finalDataquery);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // 可为空
        }

    }

    /**
     * Renders each row object into five text views using the first five column names in
     * selectfileds.
     */
    public class AppoinmentListAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        JSONObject object;

        ArrayList<JSONObject> settings;
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        String status;

        public AppoinmentListAdapter(Context context,
                                     ArrayList<JSONObject> arrayList1) {
            this.context = context;

            this.settings = arrayList1;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        public int getCount() {
            // One list row per row object.
            return settings.size();
        }

        @Override
        public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
            // Recycled views keep their old text, so a row that fails partway can still show
            // values from an earlier row.
            if (paramView == null)
                paramView = inflater.inflate(R.layout.customreport_layout, null);
            try {

                TextView title = (TextView) paramView.findViewById(R.id.textView1);
                TextView contactname = (TextView) paramView.findViewById(R.id.textView2);
                TextView date = (TextView) paramView.findViewById(R.id.textView31);
                TextView stage = (TextView) paramView.findViewById(R.id.textView5);
                TextView lastchange = (TextView) paramView.findViewById(R.id.textView4);


                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                // Requires at least five column names. With fewer, get throws, the catch swallows
                // it, and the remaining fields are left unset; with only one name, get(1) fails
                // before the title is set.
                contactname.setText(settings.get(paramInt).getString(selectfileds.get(1)));
                title.setText(settings.get(paramInt).getString(selectfileds.get(0)));
                date.setText(settings.get(paramInt).getString(selectfileds.get(2)));
                lastchange.setText(settings.get(paramInt).getString(selectfileds.get(3)));
                stage.setText(settings.get(paramInt).getString(selectfileds.get(4)));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return paramView;
        }
    }

}
