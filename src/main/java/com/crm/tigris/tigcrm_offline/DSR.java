/*
 * Shows a date-ranged report for the logged-in user or a chosen subordinate, optionally narrowed
 * to one distributor organisation, spread over seven tabs. Each tab's rows come from a GET
 * endpoint through Volley. Tabs 1 and 2 fill an expandable list of grouped line items, while one
 * activity request fills the five flat lists behind tabs 3 to 7, and a separate count request
 * relabels the tabs and amount summaries. The fields tabCount and nowfilter, the per-tab
 * filterCount markers and the JSONArray caches are shared by every listener. Changing the user,
 * distributor or date preset clears the caches, and chechIsNull then either rebinds a cache or
 * fetches it again. Tapping a flat row opens a detail dialog, and a call icon opens a contact
 * chooser that dials only once CALL_PHONE is granted.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DSR extends AppCompatActivity {
    /**
     * Underline views, one per tab; for tabs 1 to 7, setVisibility keeps exactly one of the seven
     * visible, the one matching tabCount.
     */
    TextView tabU1,tabU2,tabU3,tabU4,tabU5,tabU6,tabU7,appointmentCountT,feedbackCountT,followupCountT,customerCountT;
    Spinner spinner,distributorSpinner;
    ExpandableListView listViewExpandabil;
    ListView listView;
    /**
     * Icon buttons that jump straight to a tab by calling chechIsNull with a fixed number from 1
     * to 7, leaving the TabLayout selection unchanged; followupTabT is how tab 4 is reached, since
     * its TabLayout tab view is hidden in onCreate.
     */
    ImageView
            saleTabT,wishTabT,appoinmentTabT,feedbackTsabT,newCustomerTabT,
            followupTabT,payTabT;
    TextView starting_date;
    TextView ending_date;
    /**
     * Resolved tab text colour, kept as an int and pasted into HTML font color attributes when the
     * action bar and dialog titles are built.
     */
    int colour;
    TextView saleCountT,wishCountT,wishAmountT,saleAmountT;
    TextView payCountT,payAmountT;
    /**
     * Call intent parked while CALL_PHONE is being requested; onRequestPermissionsResult starts it
     * when the user grants the permission.
     */
    Intent callIntent;
    ImageLoader imageLoader;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    TabLayout tabLayout;
    RelativeLayout invoicelayoutTab,quotationLayoutTab,addLeadLayoutTab,followupLayoutTab,appointmentLayoutTab,noteLayoutTab,paymentLayoutTab;
    /**
     * Request parameters shared by every fetch. parentUser is whose data is reported and starts as
     * the logged-in userid. distributor is the organisation filter and is reset to "2" when the
     * first distributor row is chosen. date_start and date_end bound the range as yyyy-MM-dd
     * strings set by onCreate or by a filter preset.
     */
    String orgid,userid,parentUser,distributor="2",date_start,date_end;
    /**
     * Per-tab caches. mSaleArray and mWishArray hold arrays of arrays, one inner array of line
     * items per group, while the other five hold flat row objects. mtempArray is not a copy: it
     * points at whichever flat cache is on screen, so row clicks and the tab 3 contact lookup
     * index the same array the ListAdapter shows.
     */
    JSONArray
            mSaleArray = new JSONArray(),mWishArray=new JSONArray(),
            mCustomerArray=new JSONArray(),mFollowupArray=new JSONArray(),
            mAppoinmentArray =new JSONArray(),
            mFeedbackArray =new JSONArray(),mPayArray=new JSONArray(), mtempArray=new JSONArray();
    /**
     * tabCount is the 1-based tab on screen (1 sales groups, 2 wish groups, 3 customers, 4
     * follow-ups, 5 appointments, 6 feedback, 7 payments) and is read at bind time by ListAdapter
     * and alert. isstartdate picks which end of the range showDate writes: 0 for the start,
     * anything else for the end.
     */
    int tabCount=1,isstartdate=0;
    /**
     * nowfilter numbers the active date preset from 1 to 8, and user or distributor changes also
     * set it to 1. Each filterCountX remembers the preset its cache was loaded under, and
     * chechIsNull refetches when they differ. After Yesterday (2) loads tab 5,
     * filterCountAppoinment is 2: returning to tab 5 under preset 2 reuses the cache, while preset
     * 3 forces a new request.
     */
    int filterCount=1,nowfilter=1,filterCountSales=1,filterCountWish=1,filterCountCustomer=1
            ,filterCountFollowup=1,filterCountAppoinment=1,filterCountFeedback=1,filterCountPay=1;
    /**
     * Spinner backing lists. userNameArray entries sit two rows below their spinner position
     * because rows 0 and 1 are fixed, and org_names_array entries sit one row below because row 0
     * is fixed. This is why the two selection listeners subtract 2 and 1.
     */
    ArrayList<JSONObject> userNameArray=new ArrayList<>(),org_names_array=new ArrayList<>();
    LinearLayout
            invoiceLayout,quotationLayout,paymentLayout;
    private SharedPreferences prefs;
    private RequestQueue mRequestQueue;
    /**
     * isfirtloadSP1 makes the first distributor selection callback only record the distributor,
     * without clearing caches or fetching; every later selection clears and reloads the current
     * tab.
     */
    boolean isfirtloadSP1 = true,isfirtloadSP2 = true;
    /**
     * Parsed contact data of the row whose call icon was last tapped; contactListAlert fills it,
     * and the chooser's item click reads it again to pick the number to dial.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Name and phone of the tapped row, handed to the contact adapter; the chooser's item click
     * dials customer_phone_main for position 0.
     */
    String customer_name_main="",customer_phone_main="";

    /**
     * DatePicker months are zero-based, so the month is shifted by one before showDate builds the
     * string; picking the third month arrives here as 2 and is written as 3.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker,
                                      int selectedYear, int selectedMonth, int selectedDay) {
                    showDate(selectedYear, selectedMonth+1, selectedDay);
                }
            };

    /**
     * Date parts seeding the DatePickerDialog built in onCreateDialog; onCreate sets all three to
     * today and filter1 refreshes the year.
     */
    private int year;
    private int month;
    private int day;
    /**
     * mYear, mMonth and mDay hold today, and mYear1, mMonth1 and mDay1 hold the date three months
     * back; filter1 sets both, and updateDisplay writes them out.
     */
    private int mYear,mMonth,mDay,mYear1,mMonth1,mDay1;

    /**
     * Binds views, reads the session ids, sets a default range of today to tomorrow, builds the
     * seven tabs and installs every listener. No list is fetched directly here: data arrives when
     * a spinner adapter is installed and its selection callback calls chechIsNull.
     * getDistributerCount runs last and only decides whether the distributor spinner is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);
        colour=getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The title is built as HTML around the resolved colour; every filter preset reuses the
        // same markup pattern to retitle the report for its range.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">DSR</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        imageLoader = new ImageLoader(this);
        listViewExpandabil =(ExpandableListView)findViewById(R.id.listviewExpandabil);
        listView =(ListView)findViewById(R.id.listview);
        saleTabT =(ImageView)findViewById(R.id.saleTab);
        wishTabT =(ImageView)findViewById(R.id.wishTab);
        newCustomerTabT = (ImageView)findViewById(R.id.newCustomerTab);
        followupTabT = (ImageView)findViewById(R.id.followupTab);
        appoinmentTabT = (ImageView)findViewById(R.id.appoinmentTab);
        feedbackTsabT = (ImageView)findViewById(R.id.feedbackTab);
        payTabT = (ImageView)findViewById(R.id.paymentTab);

        spinner =(Spinner)findViewById(R.id.spinner);
        distributorSpinner =(Spinner)findViewById(R.id.distributorSpinner);
        tabLayout =(TabLayout)findViewById(R.id.tabLayout);
        saleCountT =(TextView)findViewById(R.id.saleCount); wishCountT =(TextView)findViewById(R.id.wishCount);
        customerCountT = (TextView)findViewById(R.id.customerCount);
        followupCountT= (TextView)findViewById(R.id.followupCount);
        appointmentCountT= (TextView)findViewById(R.id.appointmentCount);
        feedbackCountT= (TextView)findViewById(R.id.feedbackCount);
        saleAmountT =(TextView)findViewById(R.id.salesAmount);  wishAmountT =(TextView)findViewById(R.id.wishAmount);
        payCountT =(TextView)findViewById(R.id.payCount);  payAmountT =(TextView)findViewById(R.id.payAmount);
        TextView payLabel =(TextView)findViewById(R.id.paylabel);
        TextView saleLabel =(TextView)findViewById(R.id.salelabel);
        TextView wishLabel =(TextView)findViewById(R.id.wishlabel);

        // The summary labels take their names from Constantss, the same names used for the first,
        // second and seventh tab titles.
        payLabel.setText(Constantss.PAYMENT_NAME);
        wishLabel.setText(Constantss.QUOTATION_NAME);
        saleLabel.setText(Constantss.INVOICE_NAME);

        invoicelayoutTab =(RelativeLayout)findViewById(R.id.invoicelayoutTab);
        quotationLayoutTab =(RelativeLayout)findViewById(R.id.quotationLayoutTab);
        addLeadLayoutTab =(RelativeLayout)findViewById(R.id.addLeadLayoutTab);
        followupLayoutTab =(RelativeLayout)findViewById(R.id.followupLayoutTab);
        appointmentLayoutTab =(RelativeLayout)findViewById(R.id.appointmentLayoutTab);
        noteLayoutTab =(RelativeLayout)findViewById(R.id.noteLayoutTab);
        paymentLayoutTab =(RelativeLayout)findViewById(R.id.paymentLayoutTab);

        invoiceLayout = (LinearLayout)findViewById(R.id.invoiceLayout);
        quotationLayout = (LinearLayout)findViewById(R.id.quotationLayout);
        paymentLayout = (LinearLayout)findViewById(R.id.paymentLayout);
        tabU1 =(TextView)findViewById(R.id.tabU1);  tabU2 =(TextView)findViewById(R.id.tabU2);
        tabU3 =(TextView)findViewById(R.id.tabU3);  tabU4 =(TextView)findViewById(R.id.tabU4);
        tabU5 =(TextView)findViewById(R.id.tabU5);  tabU6 =(TextView)findViewById(R.id.tabU6);
        tabU7 = (TextView)findViewById(R.id.tabU7);

        //SharedPreferences
        prefs = this.getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        // Both ids come from the "User" preferences and are null when no session has been stored;
        // every URL below inserts them as they are.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Reports start on the logged-in user; the user spinner replaces this with a subordinate's
        // id.
        parentUser=userid;
        System.out.println("myuseriddddddd"+userid); System.out.println("myorgid"+orgid);
        //Floating Action Button
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.fab);
        // The starting state matches tab 1: the expandable list is visible and the flat list stays
        // hidden until a flat tab is chosen.
        fab.setVisibility(View.VISIBLE);listViewExpandabil.setVisibility(View.VISIBLE);listView.setVisibility(View.GONE);
        // default range: today up to tomorrow
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.DAY_OF_MONTH, 1);
        // Range strings use yyyy-MM-dd: date_start is today and date_end is the next day, taken
        // from a Calendar advanced by one day so that month and year rollovers come out right.
        SimpleDateFormat dateFormatGM = new SimpleDateFormat("yyyy-MM-dd");
        String to=dateFormatGM.format(c1.getTime());String form=dateFormatGM.format(Calendar.getInstance().getTime());
        date_end=to;date_start=form;
        // Tabs are added in tabCount order 1 to 7, and the tab listener adds one to the tab
        // position, so this order must be kept. The fourth tab has no text and its view is hidden
        // just below.
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.INVOICE_NAME));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.QUOTATION_NAME));
        tabLayout.addTab(tabLayout.newTab().setText("New Customers"));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText("Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Notes"));
        tabLayout.addTab(tabLayout.newTab().setText(Constantss.PAYMENT_NAME));
        // The code treats the TabLayout's first child as the strip holding one view per tab,
        // indexed like the tabs, and hides index 3 there.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        vg.getChildAt(3).setVisibility(View.GONE);
        // Applies the feature flags to tab views and summary layouts before any counts arrive.
        setViewElementsVisibility();
        // Tab position 0 to 6 becomes tabCount 1 to 7; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                tabCount=pos+1;
                chechIsNull(tabCount);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        final RelativeLayout listLayout = (RelativeLayout)findViewById(R.id.listlayout);
        // User filter. Row 1 ("ME") selects the logged-in user, and rows from 2 map to
        // userNameArray[position-2]; a blank userid there keeps the previous parentUser. Any
        // change clears all caches, resets nowfilter, reloads the distributor list for the new
        // user and refetches the current tab.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int positionS = spinner.getSelectedItemPosition();
                try {
                    if(positionS==1){
                        parentUser=userid;
                    }else {
                        positionS=positionS-2;
                        // Row 0, the "Assigned User" heading, becomes -2 here, fails this range
                        // test and also falls back to the logged-in user.
                        if(positionS < userNameArray.size() && positionS >=0){
                            if(!userNameArray.get(positionS).getString("userid").isEmpty()){
                                parentUser=userNameArray.get(positionS).getString("userid");
                            }
                        }else {
                            parentUser=userid;
                        }
                    }
                    mSaleArray = new JSONArray();
                    mWishArray = new JSONArray();
                    mCustomerArray = new JSONArray();
                    mFollowupArray = new JSONArray();
                    mAppoinmentArray = new JSONArray();
                    mFeedbackArray = new JSONArray();
                    mtempArray = new JSONArray();
                    mPayArray = new JSONArray();
                    // Resetting nowfilter to 1 can leave other tabs' markers at a different
                    // preset, but every cache was just cleared, so each tab refetches on its next
                    // visit anyway.
                    nowfilter=1;
                    // The distributor list depends on parentUser, so it is reloaded for the new
                    // user; that request and the tab fetch below run at the same time.
                    loadOrgName();
                    chechIsNull(tabCount);
                } catch (JSONException e) {e.printStackTrace();}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Distributor filter. Row 0 sets distributor to "2", and row n uses
        // org_names_array[n-1].org_orgid. An index beyond the list falls back to the session
        // orgid.
        distributorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int positionS = distributorSpinner.getSelectedItemPosition();
                try {
                    if(positionS==0){
                        distributor=2+"";
                    }else {
                        positionS=positionS-1;
                        if(positionS < org_names_array.size() && positionS >=0){
                            // An organisation entry without org_orgid leaves the previous
                            // distributor in place.
                            if(org_names_array.get(positionS).has("org_orgid")){
                                distributor=org_names_array.get(positionS).getString("org_orgid");
                            }
                        }else {
                            distributor=orgid;
                        }
                    }
                    // The first callback, produced when loadOrgName installs an adapter, only
                    // records the value; later picks clear every cache, reset nowfilter to 1 and
                    // reload the current tab.
                    if(isfirtloadSP1){isfirtloadSP1=false;}
                    else {
                        mSaleArray = new JSONArray();
                        mWishArray = new JSONArray();
                        mCustomerArray = new JSONArray();
                        mFollowupArray = new JSONArray();
                        mAppoinmentArray = new JSONArray();
                        mFeedbackArray = new JSONArray();
                        mtempArray = new JSONArray();
                        mPayArray = new JSONArray();
                        nowfilter=1;chechIsNull(tabCount);
                    }

                } catch (JSONException e) {e.printStackTrace();}
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The floating button opens the date preset dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filter1();
            }
        });
        // user names load
        userNameArray=Constantss.USER_NAMES_ARRAY;
        if(userNameArray.size()==0){
            get_user_under(false);
        }else {
            UserrList adapter1=new UserrList(this,userNameArray);
            adapter1.notifyDataSetChanged();
            spinner.setAdapter(adapter1);
            loadOrgName();
        }
        // Each icon passes its own tab number, and chechIsNull sets tabCount itself, so the
        // TabLayout keeps its previous selection.
        saleTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(1);}
        });
        wishTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(2);}
        });
        newCustomerTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(3);}
        });
        followupTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(4);}
        });
        appoinmentTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(5);}
        });
        feedbackTsabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(6);}
        });
        payTabT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {chechIsNull(7);}
        });
        // Decides whether the distributor spinner is shown; it runs independently of the user list
        // load.
        getDistributerCount(false);
    }

    /**
     * Fetches the rows for tab 'from' and binds them. Tabs 1 and 2 each have their own endpoint
     * and fill mSaleArray or mWishArray. Every other value uses the activity endpoint, whose
     * single response refills all five flat caches at once. The response branch is chosen by
     * _logcode alone. activityCount is started first, so tab titles and amounts refresh with every
     * list fetch.
     */
    private void saleawishList(boolean isLoader,final int from){
        // Recorded first so ListAdapter and the click handlers see the tab this request belongs
        // to.
        tabCount=from;
        final ProgressDialog mProgress = new ProgressDialog(this);
        // The dialog is shown before its content view is swapped for the custom progress layout.
        // Each exit path of the response dismisses it, each dismiss inside its own try so a
        // failure there is ignored.
        if(isLoader){mProgress.show(); mProgress.setContentView(R.layout.progress_dialog);}
        activityCount(false);
        String parm1="";
        if(from==1){
             parm1=URLs.httpserverip + "getSalesListByTimeDistributor?userid="+parentUser
                    +"&orgid="+orgid+"&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        }else if(from==2){
             parm1=URLs.httpserverip + "getwishlistbytimeDistributor?userid="+parentUser
                    +"&orgid="+orgid+"&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        } else {
             parm1=URLs.httpserverip + "getactivitybytimemobileDistributor?userid="+parentUser
                    +"&orgid="+orgid+"&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;

        }
        Log.i("urlsales_listMultiple", parm1);
        // Only spaces are percent-encoded before sending; the id and date values are otherwise
        // inserted as they are.
        StringRequest stringRequest=new StringRequest(Request.Method.GET, parm1.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {mProgress.dismiss();} catch (Exception e){}
                JSONObject jsonObject=null; JSONArray jsonArray=new JSONArray();
                try{
                    // Every endpoint answers with a Response array whose element 0 is an array
                    // holding a status object with _logmessage and _logcode. A missing piece
                    // throws JSONException and lands in the outer catch, which only dismisses the
                    // dialog.
                    jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("Response");
                    jsonObject=new JSONObject();
                    jsonObject=jsonArray.getJSONArray(0).getJSONObject(0);
                    String logmessage=jsonObject.getString("_logmessage");
                    String logcode=jsonObject.getString("_logcode");
                    try {mProgress.dismiss();} catch (Exception e){}
                    if(logcode.equals("6060")){
                        jsonArray.getJSONArray(1);
                        mSaleArray=new JSONArray();
                        // groups sit between the status entry and the last entry of the response
                        for(int i=1;i<jsonArray.length()-1;i++){ mSaleArray.put(jsonArray.getJSONArray(i));}
                        ExpandableListAdapter adapter=new ExpandableListAdapter(DSR.this,mSaleArray);
                        listViewExpandabil.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(logcode.equals("6070")){
                        jsonArray.getJSONArray(1);
                        mWishArray=new JSONArray();
                        for(int i=1;i<jsonArray.length()-1;i++){ mWishArray.put(jsonArray.getJSONArray(i)); }
                        ExpandableListAdapter adapter=new ExpandableListAdapter(DSR.this,mWishArray);
                        listViewExpandabil.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(logcode.equals("6410")){
                        mCustomerArray=new JSONArray();
                        mFollowupArray=new JSONArray();
                        mAppoinmentArray=new JSONArray();
                        mFeedbackArray=new JSONArray();
                        mtempArray=new JSONArray();
                        mPayArray=new JSONArray();
                        JSONArray customers=jsonArray.getJSONArray(1);
                        // Each section is copied item by item into its fresh cache; a missing
                        // section throws, leaving that cache and the later ones empty and no
                        // adapter installed.
                        for(int i=0;i<customers.length();i++){ mCustomerArray.put(customers.getJSONObject(i)); }
                        JSONArray followups=jsonArray.getJSONArray(2);
                        for(int i=0;i<followups.length();i++){ mFollowupArray.put(followups.getJSONObject(i)); }
                        JSONArray appointments=jsonArray.getJSONArray(3);
                        for(int i=0;i<appointments.length();i++){ mAppoinmentArray.put(appointments.getJSONObject(i)); }
                        JSONArray feedbacks=jsonArray.getJSONArray(4);
                        for(int i=0;i<feedbacks.length();i++){ mFeedbackArray.put(feedbacks.getJSONObject(i)); }
                        JSONArray payments=jsonArray.getJSONArray(5);
                        for(int i=0;i<payments.length();i++){ mPayArray.put(payments.getJSONObject(i)); }
                        // mtempArray is pointed at the cache for the requested tab, not copied, so
                        // the ListAdapter and the row click read the same array. A 'from' outside
                        // 3 to 7 leaves it as the empty array set above.
                        if(from==3){mtempArray=mCustomerArray;}
                        else if(from==4){mtempArray=mFollowupArray;}
                        else if(from==5){mtempArray=mAppoinmentArray;}
                        else if(from==6){mtempArray=mFeedbackArray;}
                        else if(from==7){mtempArray=mPayArray;}
                        // An empty result still installs an empty adapter; because the cache stays
                        // empty, the next visit to this tab fetches again.
                        if(mtempArray.length()==0){
                            Toast.makeText(getApplicationContext(),"No activity found",Toast.LENGTH_LONG).show();
                        }
                        ListAdapter adapter=new ListAdapter(DSR.this,mtempArray);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        try {mProgress.dismiss();} catch (Exception e){}
                    }else {
                        Toast.makeText(getApplicationContext(),logmessage,Toast.LENGTH_SHORT).show();
                        try {mProgress.dismiss();} catch (Exception e){}
                    }
                    // The listener reads mtempArray when a row is clicked, so it follows whichever
                    // flat cache is current; on tabs 1 and 2 the flat list is hidden and receives
                    // no clicks.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick( AdapterView<?> parent, View v, int selectedItemPosition, long id) {
                            try {
                                alert(mtempArray.getJSONObject(selectedItemPosition));
                            } catch (JSONException e) { e.printStackTrace();
                            }
                        }
                    });
                }catch (JSONException e) {e.printStackTrace(); try {mProgress.dismiss();} catch (Exception e1){}}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show Volley's error text and close the dialog; the
                // caches stay empty, so the tab refetches on its next visit.
                Toast.makeText(DSR.this,error.toString(),Toast.LENGTH_LONG).show();
                try {mProgress.dismiss();} catch (Exception e){}
            }
        });
        // The shared queue is created on first use and stopped in onDestroy.
        if(mRequestQueue==null){mRequestQueue=Volley.newRequestQueue(this);}
        mRequestQueue.add(stringRequest);
        // Timeout of 50000 ms with zero retries: a slow request gets 50 seconds and is never
        // resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows tab tabCount. It stores the field, switches list and underline, and installs empty
     * adapters on both lists so rows of the previous tab vanish at once. It then reuses the tab's
     * cache, or calls saleawishList when that cache is empty or was loaded under a different
     * preset, after recording nowfilter in the tab's marker. The parameter shadows the field,
     * hence the explicit this.tabCount.
     */
    void chechIsNull(int tabCount){
            this.tabCount = tabCount;
            setVisibility(tabCount);
            JSONArray emptyArray=new JSONArray();
            ExpandableListAdapter adapter=new ExpandableListAdapter(DSR.this,emptyArray);
            listViewExpandabil.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            ListAdapter adapter1=new ListAdapter(DSR.this,emptyArray);
            adapter1.notifyDataSetChanged();
            listView.setAdapter(adapter1);
            if(tabCount == 1) {
                // The marker is written before the request completes; if the fetch fails, the
                // cache stays empty and the length test forces a new request on the next visit.
                if(mSaleArray.length()==0 || nowfilter!=filterCountSales){filterCountSales=nowfilter;saleawishList(true, 1);}
                else {
                    ExpandableListAdapter adapter2=new ExpandableListAdapter(DSR.this,mSaleArray);
                    listViewExpandabil.setAdapter(adapter2);
                    adapter2.notifyDataSetChanged();
                }
            }else if(tabCount == 2) {
                if(mWishArray.length()==0 || nowfilter!=filterCountWish){filterCountWish=nowfilter;saleawishList(true, 2);}
                else {
                    ExpandableListAdapter adapter2=new ExpandableListAdapter(DSR.this,mWishArray);
                    listViewExpandabil.setAdapter(adapter2);
                    adapter2.notifyDataSetChanged();
                }
            }else if(tabCount == 3) {
                if(mCustomerArray.length()==0 || nowfilter!=filterCountCustomer){filterCountCustomer=nowfilter;saleawishList(true, 3);}
                else {
                    // Pointing mtempArray at the cache keeps row clicks and the contact lookup
                    // aligned with what the ListAdapter shows.
                    mtempArray=mCustomerArray;
                    ListAdapter adapter2=new ListAdapter(DSR.this,mtempArray);
                    adapter2.notifyDataSetChanged();
                    listView.setAdapter(adapter2);
                }
            }else if(tabCount == 4) {
                if(mFollowupArray.length()==0 || nowfilter!=filterCountFollowup){filterCountFollowup=nowfilter;saleawishList(true, 4);}
                else {
                    mtempArray=mFollowupArray;
                    ListAdapter adapter2=new ListAdapter(DSR.this,mtempArray);
                    adapter2.notifyDataSetChanged();
                    listView.setAdapter(adapter2);
                }
            }else if(tabCount == 5) {
                if(mAppoinmentArray.length()==0 || nowfilter!=filterCountAppoinment){filterCountAppoinment=nowfilter;saleawishList(true, 5);}
                else {
                    mtempArray=mAppoinmentArray;
                    ListAdapter adapter2=new ListAdapter(DSR.this,mtempArray);
                    adapter2.notifyDataSetChanged();
                    listView.setAdapter(adapter2);
                }
            }else if(tabCount == 6) {
                if(mFeedbackArray.length()==0 || nowfilter!=filterCountFeedback){filterCountFeedback=nowfilter;saleawishList(true, 6);}
                else {
                    mtempArray=mFeedbackArray;
                    ListAdapter adapter2=new ListAdapter(DSR.this,mtempArray);
                    adapter2.notifyDataSetChanged();
                    listView.setAdapter(adapter2);
                }
            }else if(tabCount == 7) {
                if(mPayArray.length()==0 || nowfilter!=filterCountPay){filterCountPay=nowfilter;saleawishList(true, 7);}
                else {
                    mtempArray=mPayArray;
                    ListAdapter adapter2=new ListAdapter(DSR.this,mtempArray);
                    adapter2.notifyDataSetChanged();
                    listView.setAdapter(adapter2);
                }
            }
    }
    /**
     * Tabs 1 and 2 use the expandable list and tabs 3 to 7 the flat list, with exactly one
     * underline shown; a value outside 1 to 7 changes nothing.
     */
    void setVisibility( int tab){
        if(tab==1){ listViewExpandabil.setVisibility(View.VISIBLE);listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.VISIBLE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.GONE);
        }else if(tab==2){ listViewExpandabil.setVisibility(View.VISIBLE);listView.setVisibility(View.GONE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.VISIBLE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.GONE);
        }else if(tab==3){ listViewExpandabil.setVisibility(View.GONE);listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.VISIBLE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.GONE);
        }else if(tab==4){ listViewExpandabil.setVisibility(View.GONE);listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.VISIBLE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.GONE);
        }else if(tab==5){ listViewExpandabil.setVisibility(View.GONE);listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.VISIBLE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.GONE);
        }else if(tab==6){ listViewExpandabil.setVisibility(View.GONE);listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.VISIBLE);tabU7.setVisibility(View.GONE);
        }else if(tab==7){ listViewExpandabil.setVisibility(View.GONE);listView.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE); tabU2.setVisibility(View.GONE);tabU3.setVisibility(View.GONE);tabU4.setVisibility(View.GONE);tabU5.setVisibility(View.GONE);tabU6.setVisibility(View.GONE);tabU7.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the preset dialog. Each of the eight presets asks TimeSetter for its range, retitles
     * the action bar, clears every cache, sets nowfilter to its own number from 1 (Today) to 8
     * (Last Quarter) and reloads the current tab; other tabs refetch only when visited.
     */
    private void filter1(){
        // time filter dialog
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        //Elements
        TextView todayT =(TextView)dialog.findViewById(R.id.today_textview);
        TextView thisweekT =(TextView)dialog.findViewById(R.id.thisweek_textview);
        TextView thisMonthT =(TextView)dialog.findViewById(R.id.thismoth_textview);
        TextView yesterdayT =(TextView)dialog.findViewById(R.id.yesterday_textview);
        TextView lastWeekT =(TextView)dialog.findViewById(R.id.lastweek_textview);
        TextView lastMonthT =(TextView)dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarterT =(TextView)dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarterT =(TextView)dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate =(TextView)dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate =(TextView)dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate =(TextView)dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate =(TextView)dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate =(TextView)dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate =(TextView)dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate =(TextView)dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate =(TextView)dialog.findViewById(R.id.lastQuarterDate);
        TextView lastDays =(TextView)dialog.findViewById(R.id.daterange);
        TextView datePickerT =(TextView)dialog.findViewById(R.id.DatePicker);
        TextView TimePickerT =(TextView)dialog.findViewById(R.id.addAppoinmentDatePicker2);
        LinearLayout dateling =(LinearLayout)dialog.findViewById(R.id.date_layout);
        LinearLayout todayLayout =(LinearLayout)dialog.findViewById(R.id.today_layout);
        LinearLayout thisWeekLayout =(LinearLayout)dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thisMonthLayout =(LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateRangeLayout =(LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        LinearLayout buttonlayout =(LinearLayout)dialog.findViewById(R.id.button_layout);
        Button submit = (Button)dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylayout = (LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthlayout = (LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarterLayout = (LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);
        final Calendar c = Calendar.getInstance();
        // Refreshes the year that seeds the date picker dialog.
        year = c.get(Calendar.YEAR);
        // current date and the date three months back
        Calendar c1 = Calendar.getInstance();
        mYear = c1.get(Calendar.YEAR); mMonth = c1.get(Calendar.MONTH); mDay = c1.get(Calendar.DAY_OF_MONTH);
         // Calendar clamps the day when moving back three months: starting on the 31st when the
         // month three back has 30 days, mDay1 becomes 30.
         c1 = Calendar.getInstance();c1.add(Calendar.MONTH, -3);
        mYear1 = c1.get(Calendar.YEAR); mMonth1 = c1.get(Calendar.MONTH); mDay1 = c1.get(Calendar.DAY_OF_MONTH);
        new TimeSetter();
        // Each preset's range is shown beside its name, computed by the same TimeSetter call that
        // tapping the preset will make.
        setFilterDispaly("Today","Today",todayDate); setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate); setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate); setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate); setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);
        todayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour+ "'> <<font face="+Roboto_Thin+">Today's Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("Today");
                date_start=c.startDate;
                date_end=c.enddate;
                // Clearing all eight arrays, not only the current tab's, makes every tab refetch
                // for the new range when it is next shown.
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                // Preset number that chechIsNull compares against each tab's filterCount marker.
                nowfilter=1;
                chechIsNull(tabCount); dialog.dismiss();
            }
        });
        yesterdaylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">Yesterday's Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("Yesterday");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=2;
                chechIsNull(tabCount);
            }
        });
        thisWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">Weekly Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("ThisWeek");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=3;
                chechIsNull(tabCount);
            }
        });
        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">Last Week Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("LastWeek");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=4;
                chechIsNull(tabCount);
            }
        });
        thisMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour+ "'> <<font face="+Roboto_Thin+">Monthly Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("ThisMonth");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=5;
                chechIsNull(tabCount);
            }
        });
        lastMonthlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">Last Month Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("LastMonth");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=6;
                chechIsNull(tabCount);
            }
        });
        thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">This Quarter Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("ThisQuarter");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=7;
                chechIsNull(tabCount);
            }
        });
        lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" +colour +"'> <<font face="+Roboto_Thin+">Last Quarter Report</font>"));
                TimeSetter c = new TimeSetter();  c.setDate("LastQuarter");
                date_start=c.startDate;date_end=c.enddate;
                mSaleArray = new JSONArray();
                mWishArray = new JSONArray();
                mCustomerArray = new JSONArray();
                mFollowupArray = new JSONArray();
                mAppoinmentArray = new JSONArray();
                mFeedbackArray = new JSONArray();
                mtempArray = new JSONArray();
                mPayArray = new JSONArray();
                nowfilter=8;
                chechIsNull(tabCount);
            }
        });

        dialog.show();
    }
    /**
     * Builds the label shown beside a preset. The start is reformatted from yyyy-MM-dd to MMM-dd,
     * and the end is parsed, moved back one day and formatted the same way. Today and Yesterday
     * show only the start, and the other presets show start and end. A parse failure leaves that
     * part as the text null in the label.
     */
    void setFilterDispaly(String fromCalender,String name,TextView textView){
        TimeSetter c = new TimeSetter();
        c.setDate(fromCalender);
        String date_start=c.startDate,date_end=c.enddate;
        String date_start1=null,date_end1=null;
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormatGM=new SimpleDateFormat("MMM-dd");
        Calendar c1=Calendar.getInstance();
        try {
            date_start1=dateFormatGM.format(dateFormat.parse(date_start));
            java.util.Date startDate1=dateFormatGM.parse(date_start1);
        }catch (ParseException e){e.printStackTrace();}
        try {
            // the end date is exclusive, so show the day before it
            c1.setTime(dateFormat.parse(date_end));
            c1.add(Calendar.DAY_OF_MONTH, -1);
            date_end1=dateFormatGM.format(c1.getTime());
        }catch (ParseException e){e.printStackTrace();}
        if(fromCalender.equals("Today")||fromCalender.equals("Yesterday")){textView.setText("( " + date_start1 + " )");}
        else {textView.setText("( " + date_start1 + " - " + date_end1 + " )");}
    }

    /**
     * Trims and parses a number, returning 0 for null, blank or non-numeric text: " 12.5 " gives
     * 12.5, while "abc" and "null" give 0.0.
     */
    private double parseOrZero(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Writes both date labels as year-month-day, shifting the zero-based month by one and adding
     * no zero padding, so the third month's fifth day ends in -3-5.
     */
    private void updateDisplay() {
        ending_date.setText(new StringBuilder().append(mYear)
                .append("-").append(mMonth + 1).append("-").append(mDay));
        starting_date.setText(new StringBuilder().append(mYear1)
                .append("-").append(mMonth1 + 1).append("-").append(mDay1));
    }
    /**
     * Loads the users under the logged-in user. On code 6160 the list in element 1 replaces
     * userNameArray, a new UserrList is installed on the user spinner, and loadOrgName follows. It
     * uses its own new request queue, so onDestroy's stop of mRequestQueue does not reach it.
     */
    private void get_user_under(boolean isLoader){
        final ProgressDialog mProgress = new ProgressDialog(this);
        if(isLoader){mProgress.setContentView(R.layout.progress_dialog);}
        String url=URLs.httpserverip + "users_under_me?user_id="+userid+"&org_id="+orgid;
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {mProgress.dismiss();} catch (Exception e){}
                JSONObject jsonObject=null;  JSONArray jsonArray=new JSONArray();
                try{
                    jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("Response");
                    jsonObject=new JSONObject();
                    jsonObject=jsonArray.getJSONArray(0).getJSONObject(0);
                    String logmessage=jsonObject.getString("_logmessage");
                    String logcode=jsonObject.getString("_logcode");
                    if(logcode.equals("6160")){
                        JSONArray users=jsonArray.getJSONArray(1);
                        // A fresh list is built in this field; the list held in Constantss is not
                        // updated here.
                        userNameArray=new ArrayList<>();
                        for(int i=0;i<users.length();i++){
                            userNameArray.add(users.getJSONObject(i));
                        }
                        UserrList adapter1=new UserrList(DSR.this,userNameArray);
                        adapter1.notifyDataSetChanged();
                        spinner.setAdapter(adapter1);
                        loadOrgName();
                    }else{
                        Toast.makeText(getApplicationContext(),logmessage,Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Fetches counts and amounts for the same user, range and distributor as the lists, then
     * relabels the tabs as name, newline, count and fills the three amount labels. Every value
     * defaults to "0", and the inner try keeps whatever was read before a missing element stops
     * it.
     */
    private void activityCount(boolean isLoader){
        if(isLoader){new ProgressDialog(this).setContentView(R.layout.progress_dialog);}
        String parm1=URLs.httpserverip + "activitycountDistributor?userid="+parentUser
                +"&orgid="+orgid+"&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+ Constantss.ONLY_SINGLE_USER+"&distributor="+distributor;
        Log.d("URLLL",parm1);
        StringRequest stringRequest=new StringRequest(Request.Method.GET, parm1.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject=null; String soldAmount="0",wishAmount="0",totalPayment="0";
                JSONArray jsonArray=new JSONArray(); String saleCount="0",wishCount="0",cuscount="0",followupCount="0",appoinmentCount="0",feedbackCount="0",payCount="0";
                try{
                    jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("Response");
                    jsonObject=new JSONObject();
                    jsonObject=jsonArray.getJSONArray(0).getJSONObject(0);
                    String logmessage=jsonObject.getString("_logmessage");
                    String logcode=jsonObject.getString("_logcode");
                    if(logcode.equals("6411")){
                        jsonObject=new JSONObject();
                        try {
                            // Element 1 holds up to two rows keyed by oppurtunitytype. A first row
                            // of type purchase gives the sale count, a first row of any other type
                            // gives the wish count, and a second row always gives the wish count.
                            // Rows [purchase 4, other 2] give 4 and 2; a single non-purchase row
                            // of 3 gives 0 and 3.
                            if(jsonArray.getJSONArray(1).length()>0){
                                jsonObject=jsonArray.getJSONArray(1).getJSONObject(0);
                                if(jsonObject.getString("oppurtunitytype").toString().equals("purchase")){
                                    saleCount=jsonObject.getString("sale_wish_count").toString();
                                } else {
                                    wishCount=jsonObject.getString("sale_wish_count").toString();
                                }
                            }
                            if(jsonArray.getJSONArray(1).length()>1){
                                wishCount=jsonArray.getJSONArray(1).getJSONObject(1).getString("sale_wish_count").toString();
                            }
                            //customer
                            cuscount=jsonArray.getJSONArray(2).getJSONObject(0).getString("customer_count").toString();
                            followupCount=jsonArray.getJSONArray(3).getJSONObject(0).getString("visit_count").toString();
                            appoinmentCount=jsonArray.getJSONArray(4).getJSONObject(0).getString("appointment_count").toString();
                            feedbackCount=jsonArray.getJSONArray(5).getJSONObject(0).getString("feedback_count").toString();

                            // Element 6 repeats the element 1 pattern for amounts: a purchase
                            // first row is the sold amount, while the second row or a non-purchase
                            // first row is the wish amount.
                            if(jsonArray.getJSONArray(6).length()>0){
                                jsonObject=jsonArray.getJSONArray(6).getJSONObject(0);
                                if(jsonObject.getString("oppurtunitytype").toString().equals("purchase")){
                                    soldAmount=jsonObject.getString("sale_wish_amount").toString();
                                } else {
                                    wishAmount=jsonObject.getString("sale_wish_amount").toString();
                                }
                            }
                            if(jsonArray.getJSONArray(6).length()>1){
                                wishAmount=jsonArray.getJSONArray(6).getJSONObject(1).getString("sale_wish_amount").toString();
                            }
                            if(jsonArray.getJSONArray(7).length()<0){payCount="0";}
                            else {
                                // Payment count and amount are taken from the first row of element
                                // 7 only when those keys exist; an empty element 7 throws here and
                                // keeps the "0" defaults.
                                jsonObject=jsonArray.getJSONArray(7).getJSONObject(0);
                                if(jsonObject.has("payment_count")){payCount=jsonObject.getString("payment_count").toString();}
                                if(jsonObject.has("payment_amount")){totalPayment=jsonObject.getString("payment_amount").toString();}
                            }
                        } catch (Exception e){e.printStackTrace();}
                        // Index 3 is not relabeled, and the flags are applied again after
                        // relabeling.
                        tabLayout.getTabAt(0).setText(Constantss.INVOICE_NAME+"\n"+saleCount);
                        tabLayout.getTabAt(1).setText(Constantss.QUOTATION_NAME+"\n"+wishCount);
                        tabLayout.getTabAt(2).setText("New Customers"+"\n"+cuscount);
                        tabLayout.getTabAt(4).setText("Events"+"\n"+appoinmentCount);
                        tabLayout.getTabAt(5).setText("Notes"+"\n"+feedbackCount);
                        tabLayout.getTabAt(6).setText(Constantss.PAYMENT_NAME+"\n"+payCount);
                        setViewElementsVisibility();
                        // Amounts get US digit grouping only when they parse as int: "1234567"
                        // shows as "₹ 1,234,567", while "1500.50" or a value beyond int range
                        // fails parseInt and is shown as received.
                        try{ saleAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(soldAmount)));

                        } catch (Exception e){saleAmountT.setText("₹ "+soldAmount);}
                        try{ wishAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(wishAmount)));
                        } catch (Exception e){wishAmountT.setText("₹ "+wishAmount);}
                        try{ payAmountT.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(Integer.parseInt(totalPayment)));
                        } catch (Exception e){payAmountT.setText("₹ "+totalPayment);}
                    }else{Toast.makeText(getApplicationContext(),logmessage,Toast.LENGTH_SHORT).show();}
                }catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        });
        if(mRequestQueue==null){mRequestQueue=Volley.newRequestQueue(this);}
        mRequestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter with two fixed rows, "Assigned User" and "ME", followed by one row per user
     * showing fullname. getCount is size plus 2, so three users give five rows and row 4 shows the
     * third user. Views are recycled through a ListContent holder kept in the view's tag.
     */
    public class UserrList extends BaseAdapter {
        Context context; JSONObject object; String status; ArrayList<JSONObject> settings;LayoutInflater inflater;  ImageLoader imageLoader;
        public UserrList(Context context, ArrayList<JSONObject> osArrayP){this.context=context;this.settings=osArrayP;   inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);imageLoader=new ImageLoader(context);    }
        @Override public int getCount() {return settings.size()+2;} public Object getItem(int position) {return null;} public long getItemId(int position) {return 0;}
        public View getView(int position, View view, ViewGroup parent) { ListContent holder;
            if (view == null) {
                view = inflater.inflate(R.layout.my_spinner_style, null); holder = new ListContent();
                holder.name= (TextView) view.findViewById(R.id.spinnertextView);  holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                view.setBackgroundColor(getResources().getColor(R.color.Background));  view.setTag(holder);
            }else
                holder = (ListContent) view.getTag();
            try {
                if(position==0){holder.name.setText("Assigned User");}
                else if(position==1){holder.name.setText("ME");}
                else if(position<position+2){ if(!settings.get(position-2).getString("fullname").isEmpty())holder.name.setText(""+ settings.get(position-2).getString("fullname"));}
            } catch (JSONException e) { e.printStackTrace();}
            return view;
        }
    }
    /**
     * Same pattern with one fixed row, "All Distributors ", ahead of one row per organisation
     * showing org_orgname; position n shows entry n-1, the offset the distributor listener undoes.
     */
    public class OrgListAdapter extends BaseAdapter {
        Context context; JSONObject object; String status; ArrayList<JSONObject> settings;LayoutInflater inflater;  ImageLoader imageLoader;
        public OrgListAdapter(Context context, ArrayList<JSONObject> osArrayP){this.context=context;this.settings=osArrayP;   inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);imageLoader=new ImageLoader(context);    }
        @Override public int getCount() {return settings.size()+1;} public Object getItem(int position) {return null;} public long getItemId(int position) {return 0;}
        public View getView(int position, View view, ViewGroup parent) { ListContent holder;
            if (view == null) {
                view = inflater.inflate(R.layout.my_spinner_style, null); holder = new ListContent();
                holder.name= (TextView) view.findViewById(R.id.spinnertextView);  holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                view.setBackgroundColor(getResources().getColor(R.color.Background));  view.setTag(holder);
            }else
                holder = (ListContent) view.getTag();
            try {
                if(position==0){holder.name.setText("All Distributors ");}
                else if(position<position+1){ if(!settings.get(position-1).getString("org_orgname").isEmpty())
                    holder.name.setText(""+ settings.get(position-1).getString("org_orgname"));}
            } catch (JSONException e) { e.printStackTrace();}
            return view;
        }
    }
    /**
     * View holder kept in a spinner row's tag so a recycled row skips findViewById.
     */
    static class ListContent {
        TextView name,border; }
    /**
     * Binds an array of arrays, one inner array per group. The group header is drawn from the
     * inner array's first object, and every object, that first one included, is also a child, so a
     * group of three line items shows a header plus three children.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        Context context; JSONObject object; String status;  JSONArray settings; LayoutInflater inflater;
        ImageLoader imageLoader;

        public ExpandableListAdapter(Context context, JSONArray jsonArray) {
            this.context = context;     this.settings=jsonArray;  inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   imageLoader=new ImageLoader(this.context);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;   }

        @Override
        public int getGroupCount() {
            return settings.length();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group that is not an array counts as having no children instead of failing.
            int i=0;
            try {
                i=settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {e.printStackTrace();}
            return i;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Fills the header from the group's first line item: company, customer, salesperson name,
         * total, organisation and time since creation. Any missing key or unparsable value throws
         * into the outer catch, leaving the rest of the row, including the call listener, unset
         * for that bind.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                TextView customer_name =(TextView)view.findViewById(R.id.textView4);
                TextView tax =(TextView)view.findViewById(R.id.tax);
                TextView ProductListProductDescription =(TextView)view.findViewById(R.id.ProductListProductDescription);
                TextView qty =(TextView)view.findViewById(R.id.qty);
                qty.setVisibility(View.VISIBLE);
                TextView price =(TextView)view.findViewById(R.id.price);
                TextView category =(TextView)view.findViewById(R.id.amount);
                TextView product =(TextView)view.findViewById(R.id.customer_name);
                ImageView ProductListImage =(ImageView)view.findViewById(R.id.ProductListImage);
                ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                ImageView callIcon=(ImageView)view.findViewById(R.id.callbtn);
                // The tag carries the group index to the click handler, which reads it back when
                // tapped.
                callIcon.setTag(groupPosition);
                // All header fields come from the group's first object; a first object lacking any
                // of these keys throws and skips the rest of the bind.
                String customerid=settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                String productname=settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyname=settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");
                String totalamount=settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                String customername=settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                String createddate=settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                String org_name=settings.getJSONArray(groupPosition).getJSONObject(0).getString("organization_name");

                String total ="0";
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals(null)) {
                    total=settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                }
                Double grandtotal = 0.00;
                Double sgst = 0.00;
                Double cgst = 0.00;
                try {
                    sgst = settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null) ? 0.00 : Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                }catch (Exception e){e.printStackTrace();sgst=0.00;}
                try {
                    cgst = settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null) ? 0.00 : Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                }catch (Exception e){
                    e.printStackTrace();
                    cgst =0.00;
                }
                grandtotal = cgst+sgst;
                String Qty = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                String pimage1 = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");
                ProductListProductDescription.setText(""+settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));
                product.setText(""+companyname);
                customer_name.setText(customername);
                qty.setText("Total amount :"+totalamount);
                // The total is printed as a double, so "1200" appears as 1200.0; non-numeric text
                // throws into the outer catch.
                price.setText("Grand total : ₹"+Double.parseDouble(total.toString().trim()));
                // A photo name that is neither the literal text null nor blank loads as a
                // thumbnail; otherwise group 0 loads the server's no-image picture and other
                // groups use the local default drawable.
                if(!pimage1.equals("null") && !pimage1.trim().equals("")){
                    String image_url=URLs.imageserverip + "Salespad//images/thumb/"+pimage1;
                    imageLoader.DisplayImage(DSR.this,image_url,ProductListImage, false,512);
                }else{
                    if(groupPosition==0) {imageLoader.DisplayImage(DSR.this,URLs.imageserverip + "Salespad//images/noimage.jpg",ProductListImage, false,512);}
                    else  {ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));}
                }
                // createddate is read in UTC as an ISO instant with milliseconds and a literal Z,
                // then shown relative to now in whole seconds or coarser units.
                SimpleDateFormat dateFormatGM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormatGM.setTimeZone(TimeZone.getTimeZone("UTC"));
                CharSequence relavetime1 = DateUtils.getRelativeTimeSpanString(
                        Long.valueOf(dateFormatGM.parse(createddate).getTime()),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                category.setText(org_name);
                tax.setText(relavetime1);
                // call listener
                callIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Takes the contact number and name from the group's first item and stores
                        // them for contactListAlert, which looks up the same group index in
                        // mSaleArray or mWishArray by tabCount; this lines up because the adapter
                        // was built on that same cache.
                        String number_temp="",name_temp="";
                        int pos= (int) callIcon.getTag();
                        try {
                            number_temp=settings.getJSONArray(pos).getJSONObject(0).getString("contactnumber");
                            name_temp=settings.getJSONArray(pos).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {e.printStackTrace();}
                        customer_phone_main=number_temp;
                        customer_name_main=name_temp;
                        contactListAlert(pos);
                    }
                });
            }catch (Exception e){e.printStackTrace();}
            return view;
        }

        /**
         * Fills one line-item row: product name, unit price, discount, tax rate and line total,
         * with the call icon and the salesperson text hidden. Tax is the SGST rate plus the CGST
         * rate shown as a percent, so 9 and 9 print as 18.0%; a missing or non-numeric rate counts
         * as 0.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.purchaselist, null);
            }
            try{
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                TextView customer_name =(TextView)view.findViewById(R.id.customer_name);
                TextView tax =(TextView)view.findViewById(R.id.tax);
                TextView qty =(TextView)view.findViewById(R.id.qty);
                qty.setVisibility(View.VISIBLE);
                TextView ProductListProductDescription =(TextView)view.findViewById(R.id.ProductListProductDescription);
                TextView category =(TextView)view.findViewById(R.id.amount);
                TextView price =(TextView)view.findViewById(R.id.price);
                ImageView ProductListImage =(ImageView)view.findViewById(R.id.ProductListImage);
                ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                TextView product =(TextView)view.findViewById(R.id.textView4);
                product.setVisibility(View.GONE);
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.purchaselistLayout);
                layout.setBackgroundColor(getResources().getColor(R.color.litegray));
                ImageView callIcon=(ImageView)view.findViewById(R.id.callbtn);
                callIcon.setVisibility(View.GONE);
                callIcon.setTag(groupPosition);
                String customerid=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                String productname=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                String productname2=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                String customername=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                String createddate=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String salediscount=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qtytemp = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String amount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                String pricetemp="0";
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals(null)) {
                    pricetemp=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                }
                Double grandtotal = 0.00;
                Double sgst = 0.00;
                Double cgst = 0.00;
                try {
                    sgst = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null) ? 0.00 : Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());
                }catch (Exception e){sgst=0.00;}
                try {
                    cgst = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null) ? 0.00 : Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));
                }catch (Exception e){cgst =0.00;}
                grandtotal = cgst+sgst;
                double p = parseOrZero(pricetemp);
                double q = parseOrZero(qtytemp);
                double d = parseOrZero(salediscount);
                double t = grandtotal.doubleValue();
                String Qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String pimage1 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                product.setText(""+settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));
                customer_name.setText(productname2);
                // The price goes through parseOrZero, so a missing or non-numeric price shows 0.0,
                // while non-numeric Amount text makes parseDouble throw into the outer catch.
                ProductListProductDescription.setText("Price : ₹ "+parseOrZero(pricetemp));
                category.setText("Discount: ₹ "+salediscount);
                tax.setText("Tax   : " + grandtotal.doubleValue() + "%");
                price.setText("Total : ₹"+Double.parseDouble(amount.toString().trim()));
                qty.setText("Qty. :"+qtytemp);
                // Child images use the full-size image path, not the thumbnail folder used for
                // headers.
                if(!pimage1.equals("null") && !pimage1.trim().equals("")){
                    String image_url=URLs.imageserverip + "Salespad//images/"+pimage1;
                    imageLoader.DisplayImage(DSR.this,image_url,ProductListImage, false,512);
                }
                else {
                    if(groupPosition==0) {imageLoader.DisplayImage(DSR.this,URLs.imageserverip + "Salespad//images/noimage.jpg",ProductListImage, false,512);}
                    else  {ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));}
                }
                SimpleDateFormat dateFormatGM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                CharSequence relavetime1 = DateUtils.getRelativeTimeSpanString(
                        Long.valueOf(dateFormatGM.parse(createddate).getTime()),
                        System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String customer_id=settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                            System.out.println("customer_id"+customer_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){e.printStackTrace();}
            return view;
        }

    }

    /**
     * Flat row adapter for tabs 3 to 7. Each object must carry time, companyname, customer_name,
     * user_name, subject and customer_photo; a missing key throws into the catch and leaves the
     * rest of the row unbound. Its output depends on the tabCount field read at bind time, and
     * chechIsNull installs a new adapter on every tab change.
     */
    public class ListAdapter extends BaseAdapter {

        JSONObject object;
        String status;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ListAdapter(Context context, JSONArray jsonArray) {
            this.context = context;
            this.settings=jsonArray;
            inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);
        }

        @Override
        public int getCount() {
            return settings.length();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.custom_feedback_lis,
                        null);
            }
            try {
                TextView feedback=(TextView) view.findViewById(R.id.CustomerFeadbackListFeedback);
                TextView CustomerFeadbackListDescrption=(TextView) view.findViewById(R.id.descrption);
                TextView CustomerFeadbackListDate=(TextView) view.findViewById(R.id.date);
                TextView CustomerFeadbackListTime=(TextView) view.findViewById(R.id.time);
                TextView customerName=(TextView) view.findViewById(R.id.customerName);
                TextView CustomerFeadbackListSub=(TextView) view.findViewById(R.id.subject);
                TextView CustomerFeadbackListSubject=(TextView) view.findViewById(R.id.CustomerFeadbackListSubject);
                CustomerFeadbackListSub.setVisibility(View.VISIBLE);
                customerName.setVisibility(View.VISIBLE);CustomerFeadbackListSubject.setVisibility(View.VISIBLE);
                ImageView CustomerFeadbackListImage=(ImageView) view.findViewById(R.id.CustomerFeadbackListImage);
                ImageView callIcon=(ImageView)view.findViewById(R.id.call);
                callIcon.setTag(position);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Customer rows (tab 3) carry a "yyyy-MM-dd HH:mm:ss" time read in the device
                // zone; the other tabs carry an ISO instant read in UTC and printed in the device
                // zone.
                String string=settings.getJSONObject(position).getString("time");
                SimpleDateFormat dateFormatGM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                if(tabCount==3){dateFormatGM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");}
                if(tabCount!=3)dateFormatGM.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date dateT=dateFormatGM.parse(string);
                SimpleDateFormat dateFormatgenerate = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dateFormatgenerateT = new SimpleDateFormat("HH:mm:ss");
                String dateH=dateFormatgenerate.format(dateT);
                String dateHT=dateFormatgenerateT.format(dateT);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+dateH);
                System.out.println("my timeeeeeeeeee"+dateHT);
                // The time is formatted to HH:mm:ss and parsed again only to print it in 12-hour
                // form, so 14:05:00 becomes 2:05pm.
                SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
                java.util.Date date1 = inFormat.parse(dateHT);
                SimpleDateFormat outFormat = new SimpleDateFormat("h:mma");
                String dateT1 = outFormat.format(date1).toLowerCase();
                feedback.setText(settings.getJSONObject(position).getString("companyname"));
                customerName.setText(settings.getJSONObject(position).getString("customer_name"));
                CustomerFeadbackListDescrption.setText(settings.getJSONObject(position).getString("user_name"));
                CustomerFeadbackListSub.setText(settings.getJSONObject(position).getString("subject"));
                // organization_name is optional; only rows that carry it set that field.
                if(settings.getJSONObject(position).has("organization_name"))
                    CustomerFeadbackListSubject.setText(settings.getJSONObject(position).getString("organization_name"));

                // On the payment tab the subject is printed with a currency sign and the time is
                // left blank.
                if(tabCount==7)CustomerFeadbackListSub.setText("₹ "+settings.getJSONObject(position).getString("subject").toString());
                String imgstr=settings.getJSONObject(position).getString("customer_photo");

                CustomerFeadbackListDate.setText(dateH);
                if(tabCount!=7) {CustomerFeadbackListTime.setText(dateT1);}
                else {CustomerFeadbackListTime.setText("");}
                // A real photo name loads a thumbnail; the literal text null or an empty name
                // gives the default drawable.
                if(!imgstr.equals("null") && !imgstr.equals("")){
                    String image_url=URLs.imageserverip + "Salespad//images/thumb/"+imgstr;
                    imageLoader.DisplayImage(DSR.this,image_url,CustomerFeadbackListImage, false,512);
                }else
                    CustomerFeadbackListImage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                // call listener
                callIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String number_temp="",name_temp="";
                        // Reads customer_phone and customer_name of this row; contactListAlert
                        // then takes contactdata from the cache matching tabCount at the same
                        // index.
                        int pos= (int) callIcon.getTag();
                        try {
                            number_temp=settings.getJSONObject(pos).getString("customer_phone");
                            name_temp=settings.getJSONObject(pos).getString("customer_name");
                        } catch (JSONException e) {e.printStackTrace();}
                        customer_phone_main=number_temp;
                        customer_name_main=name_temp;
                        contactListAlert(pos);
                    }
                });

            } catch (Exception e) {e.printStackTrace();}
            return view;
        }
    }
    /**
     * Loads the organisations visible to parentUser. On code 6774 with a non-empty list it
     * replaces org_names_array and installs a new OrgListAdapter, which brings a distributor
     * selection callback. An empty list keeps the previous spinner contents, and any other code
     * shows a generic network message.
     */
    private void loadOrgName() {
        String parm1=URLs.httpserverip + "getOrganizationByUserId?userid="+parentUser+"&orgid="+orgid;
        Log.d("fdddback",parm1);
        StringRequest stringRequest=new StringRequest(Request.Method.GET, parm1.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject=null;   String logmessage,logcode;
                JSONArray jsonArray=new JSONArray();
                try{
                    jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("Response");
                    jsonObject=new JSONObject();
                    jsonObject=jsonArray.getJSONArray(0).getJSONObject(0);
                    logmessage=jsonObject.getString("_logmessage");
                    logcode=jsonObject.getString("_logcode");
                    if(logcode.equals("6774")){
                        if(jsonArray.getJSONArray(1).length()>0){
                            org_names_array=new ArrayList<>();
                            for(int i=0;i<jsonArray.getJSONArray(1).length();i++){
                                org_names_array.add(jsonArray.getJSONArray(1).getJSONObject(i));
                            }
                            OrgListAdapter adapter1=new OrgListAdapter(DSR.this,org_names_array);
                            adapter1.notifyDataSetChanged();
                            distributorSpinner.setAdapter(adapter1);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Sorry there is a network problem",Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {e.printStackTrace();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this,error.toString(),Toast.LENGTH_LONG).show();
            }
        });
        if(mRequestQueue==null){mRequestQueue=Volley.newRequestQueue(this);}
        mRequestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Asks for the distributors of the logged-in user, not parentUser, and hides the distributor
     * spinner when element 1 lists zero or one entry, showing it for two or more. It sends on its
     * own new queue, outside mRequestQueue.
     */
    private void getDistributerCount(boolean isLoader){
        final ProgressDialog mProgress = new ProgressDialog(this);
        if(isLoader){mProgress.setContentView(R.layout.progress_dialog);}
        String url=URLs.httpserverip + "getDistributerCount?userid="+userid+"&orgid="+orgid;
        StringRequest stringRequest=new StringRequest(Request.Method.GET, url.replace(" ","%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {JSONObject jsonObject=null;   String logmessage,logcode;
                JSONArray jsonArray=new JSONArray();
                try{
                    jsonObject=new JSONObject(response);
                    jsonArray=jsonObject.getJSONArray("Response");
                    jsonObject=new JSONObject();
                    jsonObject=jsonArray.getJSONArray(0).getJSONObject(0);
                    logmessage=jsonObject.getString("_logmessage");
                    logcode=jsonObject.getString("_logcode");
                    if(logcode.equals("6446")){
                        if(jsonArray.getJSONArray(1).length()<=1){distributorSpinner.setVisibility(View.GONE);}
                        else {distributorSpinner.setVisibility(View.VISIBLE);}
                    }else{
                        Toast.makeText(getApplicationContext(),logmessage,Toast.LENGTH_SHORT).show();
                    }
                    try {mProgress.dismiss();}catch (Exception e){}
                }catch (JSONException e) {e.printStackTrace();try {mProgress.dismiss();}catch (Exception e1){} }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DSR.this,"Sorry there is a network probleam..!",Toast.LENGTH_LONG).show();
                try {mProgress.dismiss();}catch (Exception e){}
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

/**
 * Opens the managed dialog with id 999, which onCreateDialog builds as a date picker.
 */
private void setDate_starting(View view) {
    showDialog(999);
}
/**
 * Builds the date picker for id 999, seeded with year, month and day; any other id gets null.
 */
protected Dialog onCreateDialog(int id) {
    if(id==999){
        return new DatePickerDialog(this,
                myDateListener, year, month, day);
    }
    return null;
}
    /**
     * Stores the picked date in date_start when isstartdate is 0 and in date_end otherwise, as
     * year-month-day without zero padding, and mirrors it in the matching label.
     */
    private void showDate(int year, int month, int day) {
        if(isstartdate==0){
            date_start=String.valueOf(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
            starting_date.setText(date_start);
        }else{
            date_end=String.valueOf(new StringBuilder().append(year)
                    .append("-").append(month).append("-").append(day));
            ending_date.setText(date_end);
        }
    }

    /**
     * Request code 1 is the CALL_PHONE request made by the contact chooser; a grant starts the
     * parked callIntent, and a denial or empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                break;
        }

    }




    /**
     * Applies the Constantss feature flags to tab views at indices 0, 1, 4, 5 and 6 and to the
     * invoice, quotation and payment summary layouts. Index 2 is never touched here, and index 3
     * keeps the hidden state set in onCreate.
     */
    void setViewElementsVisibility(){
        if(!Constantss.INVOICE_ACTIVE){
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(0).setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
        }else {
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(0).setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.VISIBLE);
        }if(!Constantss.QUOTATION_ACTIVE){
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(1).setVisibility(View.GONE);
            quotationLayout.setVisibility(View.GONE);
        }else {
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(1).setVisibility(View.VISIBLE);
            quotationLayout.setVisibility(View.VISIBLE);
        }if(!Constantss.EVENT_ACTIVE){
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(4).setVisibility(View.GONE);
        }else {
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(4).setVisibility(View.VISIBLE);
        }if(!Constantss.NOTE_ACTIVE){
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(5).setVisibility(View.GONE);
        }else {
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(5).setVisibility(View.VISIBLE);
        }if(!Constantss.PAYMENT_ACTIVE){paymentLayout.setVisibility(View.GONE);
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(6).setVisibility(View.GONE);
        }else {paymentLayout.setVisibility(View.VISIBLE);
            ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);vg.getChildAt(6).setVisibility(View.VISIBLE);
        }
    }

    void setUIelementesVisibility(){

    }

    /**
     * Preview of a flat row, opened by the list's item click, with its action buttons hidden.
     * Hints default to Purpose, Description and User; tab 7 changes them to Amount and Mode of
     * pay, and tab 3 to Address and Customer Stage.
     */
    private void alert(JSONObject js_array){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + getResources().getColor(R.color.colorSecondary) + "'></font>"));
        dialog.show();
        FloatingActionButton feedback_add=(FloatingActionButton)dialog.findViewById(R.id.fab_button);
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        feedback_add.setVisibility(View.GONE);

        String timeString="",imgstr="";
        TextView CustomerViewCompanyName=(TextView)dialog.findViewById(R.id.companyName);
        TextView CustomerFeadbackListDate=(TextView) dialog.findViewById(R.id.textView_date);
        TextView CustomerFeadbackListTime=(TextView) dialog.findViewById(R.id.textView_time);
        TextView CustomerFeadbackListUser=(TextView) dialog.findViewById(R.id.userName);CustomerFeadbackListUser.setVisibility(View.VISIBLE);
        EditText CustomerViewFeedback=(EditText)dialog.findViewById(R.id.textView_title);
        EditText title=(EditText)dialog.findViewById(R.id.textView_subject);
        EditText CustomerViewFeedbackDateTime=(EditText)dialog.findViewById(R.id.textView_contact);
        EditText CustomerViewByUser=(EditText)dialog.findViewById(R.id.textView_description);
        LinearLayout LinearLayout1=(LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout LinearLayout2=(LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout LinearLayout3=(LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout LinearLayout4=(LinearLayout)dialog.findViewById(R.id.LinearLayout4);
        TextInputLayout description_layout=(TextInputLayout)dialog.findViewById(R.id.description_layout); //purpose, amount or address
        TextInputLayout description_layout2=(TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3=(TextInputLayout)dialog.findViewById(R.id.description_layout3);  //description or customer stage
        TextInputLayout description_layout4=(TextInputLayout)dialog.findViewById(R.id.description_layout4);  //user or mode of pay
        ImageView ImageView = (ImageView)dialog.findViewById(R.id.bgimage); //Profile Pic of User
        LinearLayout VisitTime = (LinearLayout)dialog.findViewById(R.id.LayoutVisitTime);
        LinearLayout buttonSet = (LinearLayout) dialog.findViewById(R.id.buttonset);
        buttonSet.setVisibility(View.GONE);
        description_layout.setHint("Purpose");description_layout3.setHint("Description");description_layout4.setHint("User");
        if(tabCount==7){description_layout4.setHint("Mode of pay");description_layout.setHint("Amount");}
        if(tabCount==3){description_layout.setHint("Address");description_layout3.setHint("Customer Stage");}
        // All fields are read in one try, so a missing key such as comments stops the reads after
        // it; customer_photo then stays empty and the default picture is used.
        try {
            timeString=js_array.getString("time");
            CustomerViewCompanyName.setText(js_array.getString("companyname").toString());
            CustomerFeadbackListUser.setText(js_array.getString("customer_name"));
            // On tab 7 the contact field shows modeofpay instead of user_name, matching the Mode
            // of pay hint.
            CustomerViewFeedbackDateTime.setText(js_array.getString(tabCount==7 ? "modeofpay" : "user_name"));
            if(tabCount==7)CustomerViewFeedback.setText("₹ "+js_array.getString("subject"));
            else CustomerViewFeedback.setText(js_array.getString("subject"));
            if(tabCount==3)CustomerViewByUser.setText(js_array.getString("customerstage"));
            else CustomerViewByUser.setText(js_array.getString("comments").toString());
            imgstr=js_array.getString("customer_photo");
        } catch (JSONException e) {e.printStackTrace();}

        String date="",time="";
        try {
            // Same time handling as ListAdapter: a local format for tab 3 and a UTC ISO instant
            // elsewhere, printed as dd-MM-yyyy and a lowercase 12-hour time; a parse failure
            // leaves both empty.
            SimpleDateFormat dateFormatGM = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            if (tabCount==3){dateFormatGM = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");}
            if (tabCount!=3){dateFormatGM.setTimeZone(TimeZone.getTimeZone("UTC"));}
            java.util.Date date1 =dateFormatGM.parse(timeString);
            SimpleDateFormat dateFormatgenerate = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat dateFormatgenerateT = new SimpleDateFormat("HH:mm:ss");
            date = dateFormatgenerate.format(date1);
            String dateT = dateFormatgenerateT.format(date1);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+date);
            System.out.println("my timeeeeeeeeee"+dateT);
            SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");
            java.util.Date date3 = inFormat.parse(dateT);
            SimpleDateFormat outFormat = new SimpleDateFormat("h:mma");
            time= outFormat.format(date3).toLowerCase();

        } catch (ParseException e) { e.printStackTrace(); }
        CustomerFeadbackListDate.setText(date);
        if(tabCount!=7){CustomerFeadbackListTime.setText(time);}
        else {CustomerFeadbackListTime.setText(" ");}

        LinearLayout2.setVisibility(View.GONE);

        // Customer pictures come from the customerimage folder; the literal text null or an empty
        // name falls back to the default drawable.
        if(imgstr.equals("null") || imgstr.equals("")){ ImageView.setImageResource(R.drawable.defultuser); }
        else {
            String image_url=URLs.imageserverip + "Salespad//images/customerimage/"+ imgstr;
            imageLoader.DisplayImage(this,image_url, ImageView, false,512);
        }

    }

    /**
     * Stops the shared queue used by the list, count and organisation requests; requests sent on
     * the separate queues of get_user_under and getDistributerCount are outside it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mRequestQueue!=null){mRequestQueue.stop();}
    }

    /**
     * The action bar up arrow behaves like the back button.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }


    /**
     * Shows the contacts for the row at position1 and dials the one chosen. The row's contactdata
     * string comes from the cache matching tabCount: the group's first item for tabs 1 and 2,
     * mtempArray for tab 3 and the flat caches for tabs 4 to 7. That string is parsed as a JSON
     * array whose first object holds a Contacts array.
     */
    private void contactListAlert(final int position1) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour+ "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView CustomerViewCompanyName=(TextView)dialog.findViewById(R.id.companyName);
        TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle);
        ListView listview=(ListView)dialog.findViewById(R.id.listview);

        Button cancelB = (Button)dialog.findViewById(R.id.cancelB);

            textViewtitle.setText("Choose Contact");
            cancelB.setVisibility(View.GONE);
            // Reset first so a failed lookup cannot show the contacts of a previously tapped row.
            contactDataArray = new JSONArray();
            String contact_Data_str = "";
            try {
                if (tabCount==1) {
                    contact_Data_str = mSaleArray.getJSONArray(position1).getJSONObject(0).getString("contactdata");
                }else if (tabCount==2) {
                    contact_Data_str = mWishArray.getJSONArray(position1).getJSONObject(0).getString("contactdata");
                }else if (tabCount==3) contact_Data_str = mtempArray.getJSONObject(position1).getString("contactdata");
                else if (tabCount==4) contact_Data_str = mFollowupArray.getJSONObject(position1).getString("contactdata");
                else if (tabCount==5) contact_Data_str = mAppoinmentArray.getJSONObject(position1).getString("contactdata");
                else if (tabCount==6) contact_Data_str = mFeedbackArray.getJSONObject(position1).getString("contactdata");
                else if (tabCount==7) contact_Data_str = mPayArray.getJSONObject(position1).getString("contactdata");
            }catch (Exception e){}

            try {
                JSONArray jsonArray=new JSONArray(contact_Data_str);
                Log.d("My App",jsonArray.toString());
                contactDataArray = jsonArray;
            } catch (Throwable t) {
                // Malformed or empty contact data is only logged; contactDataArray stays the empty
                // array set above.
                Log.e("My App", "Could not parse malformed JSON: \"" + contact_Data_str + "\"");
            }


        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        JSONArray objects = new JSONArray();
        // With no parsed contact data, reading element 0 throws, so objects stays empty and the
        // adapter receives an empty contact list.
        try { objects = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) { e.printStackTrace();}
        // The adapter receives the customer's name and number along with the contacts; the item
        // click treats position 0 as the customer and position n as Contacts[n-1].
        Adapter.ContactListAdapter adapter = new Adapter.ContactListAdapter(getApplicationContext(), objects,customer_name_main,customer_phone_main);
        listview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number_temp = "";
                try {
                    // the first row is the customer's own number
                    if (position==0){ number_temp=customer_phone_main;}
                    else { number_temp=contactDataArray.getJSONObject(0).getJSONArray("Contacts")
                                .getJSONObject(position-1).getString("contactnumber").toString();}
                    Uri number = Uri.parse(number_temp);
                    // ACTION_CALL dials at once and needs CALL_PHONE; without it the intent is
                    // parked in callIntent and request code 1 is sent, and
                    // onRequestPermissionsResult places the call on grant.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number_temp));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        callIntent = intent;
                        ActivityCompat.requestPermissions(DSR.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    startActivity(intent);
                } catch (JSONException e) {e.printStackTrace();}
            }
        });
    }

}
