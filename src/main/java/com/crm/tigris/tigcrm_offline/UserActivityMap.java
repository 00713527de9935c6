/*
 * Shows a chosen user's recorded CRM activity for a date window, as markers and a route line on a
 * map and as a list of rows. Setup in onCreate reads the stored user and organisation ids, picks a
 * default window, chooses the map or list tab by admin flag, fills the user spinner and calls
 * userActivity. userActivity fetches the activity array into object2, binds it to
 * CustomerListAdapter and asks the map fragment for its map, which makes onMapReady plot each
 * entry once per second on a CountDownTimer. The spinner, the time filter dialog and the menu
 * change parentUser, date_start/date_end or isActivity and then call userActivity again, so those
 * fields are the state every load reads.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.crm.tigris.tigcrm_offline.Util.OnSwipeTouchListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map is never drawn directly: userActivity passes this activity to getMapAsync after each
 * successful load, and the map library then calls onMapReady here, which reads whatever object2
 * holds at that moment.
 */
public class UserActivityMap extends AppCompatActivity implements OnMapReadyCallback {
    GPSTracker gps;
    String userid,companyname,cuseomername,time,description,imagefield,activiyytype;
    double latitudee,longitudee;
    double lat,lon;
    JSONObject object;
    ArrayList<JSONObject> arrayList;
    /**
     * Activity entries from the last response whose status code was 6300; the list adapter, the
     * row click handler, onMapReady, the timer, drowLine and ploatPoint all index into this array
     * by position.
     */
    JSONArray object2;
    ImageView backarrow;
    JSONArray object6;
    TextView listofsales,tabU1,tabU2;
    /**
     * Current query window as text sent to the server; onCreate sets it to yesterday..tomorrow,
     * the filter presets set it from TimeSetter, and the date pickers overwrite one end at a time
     * through showDate.
     */
    String date_start,date_end;
    /**
     * Shared plotting cursor: userActivity and onMapReady reset it to 0 and each timer tick reads
     * entry i and then increments it, so a new load restarts plotting from the first entry.
     */
    int i;
    private SharedPreferences prefs;
    /**
     * The user whose activity is requested (listuserid in the URL); starts as the logged-in user
     * and is changed only by the spinner listener.
     */
    String parentUser;
    String message;
    String statusCode;
    private int year;
    private int month;
    private int day;
    private ProgressDialog progressDialog;
    Typeface Roboto_Thin,Roboto_light;
    private GoogleMap mMap ;
    private int mYear,mYear1;
    private int mMonth,mMonth1;
    private int mDay,mDay1;
    /**
     * Selects which end of the range showDate writes: 0 for the start picker, 1 for the end
     * picker.
     */
    int j=0;
    String activitytype;
    double lat1=0.0, lat2=0.0,lon1=0.0,lon2=0.0;

    String [] items;
    String titleDescription=" ";

    /**
     * True requests the useractivity endpoint and titles markers from "subject"; false requests
     * useractivity_location_track and titles markers from "subject2". Only the options menu
     * changes it.
     */
    boolean isActivity=true;
    LinearLayout today_layout,thisweek_layout,thismonth_layout,lastQuarterLayout,dateranglayuout,button_layout,date_layout;
    TextView starting_date,ending_date,today_textview,thisweek_textview,thismonth_textview,daterange_textview;
    Button button_submit;
    Intent callIntent ;


    /**
     * Users listed in the spinner after its two fixed rows; spinner position p maps to arrylist
     * index p - 2.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    /**
     * Accumulates every plotted point; each tick adds a new Polyline built from all points so far,
     * so the route grows one segment per second.
     */
    PolylineOptions polylineOptions;
    Polyline line;
    String orgid ;
    int length;

    ListView listView;
    CustomerListAdapter adapter;
    String contact_name,contact_number,selected_val = "5 KM";
    JSONArray result;
    List<LatLng> listPoint;
    String sss;
    private LatLngBounds bounds;
    private LatLngBounds.Builder builder;
    String customerstge;
    Double[][] latlong;
    String comapny_name;
    /**
     * Each CustomerListAdapter.getView call appends latitude, longitude and contact_name here; the
     * list is only logged in the shown code.
     */
    List<String[]> latarray = new ArrayList<String[]>();
    List<String[]> user_names_array = new ArrayList<String[]>();
    List<double[]> lonarray = new ArrayList<double[]>();

    private Calendar calendar;
    TextView listTab,mapTab;
    Spinner map_spinner;
    LinearLayout listLayout,mapTabLayout,listTabLayout,tempLayout;
    RelativeLayout mapLayout;
    TextView visitsTextView,wishlistTextView;
    int cTab = 1;
    String customr_id, customer_id,customr_new_name;
    String address_txt,locality;
    SharedPreferences.Editor editor;

    Dialog dialog;

    FloatingActionButton fab;
    int colour;
    SearchView searchView;
    NetworkInfo activeNetwork;
    boolean isConnected;
    ConnectivityManager cm ;
    String searchstring;
    Fragment mapFragment;

    /**
     * Request code passed when call() asks for the phone-call permission.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    int distance = 1;
    RequestQueue requestQueue;
    /**
     * The plotting timer from the last onMapReady; it is cancelled before a new one is made so two
     * timers never advance the shared cursor i together.
     */
    CountDownTimer count;

    @SuppressWarnings("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_near_me_layout);
        listView=(ListView)findViewById(R.id.map_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The "User" preferences supply userid and orgid for every request URL and receive
        // "customer_id" when a list row is tapped, so the editor is kept for that write.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        // Until a spinner selection changes it, the activity loads the logged-in user's own data.
        parentUser = userid;
        orgid=prefs.getString("orgid",null);
        fab=(FloatingActionButton) findViewById(R.id.fab);
        fab.setBackgroundColor(Color.parseColor("#ff0000"));

        colour=getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">User Activity</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        TypedValue tv = new TypedValue();

        int actionBarHeight = 0;
        // Resolves the theme's action bar height in pixels; if the attribute is missing or
        // resolves to 0, a fixed 100 px bottom padding is used instead.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

        }

        if(actionBarHeight>0)
            listView.setPadding(0,0,0,actionBarHeight);
        else
            listView.setPadding(0,0,0,100);

        Log.d("actionbar size",""+actionBarHeight);

        // Default window spans yesterday through tomorrow in yyyy-MM-dd, so entries created today
        // fall inside it whether the server treats the end as inclusive or exclusive.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String tomorrow = dateFormat.format(c.getTime());


        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.DATE, -1);
        String yesterday = dateFormat.format(c1.getTime());

        date_end=tomorrow;
        date_start=yesterday;

        listLayout = (LinearLayout)findViewById(R.id.listLayout);
        mapTabLayout = (LinearLayout)findViewById(R.id.mapTabLayout);
        listTabLayout = (LinearLayout)findViewById(R.id.listTabLayout);
        tempLayout = (LinearLayout)findViewById(R.id.tempLayout);
        mapLayout = (RelativeLayout)findViewById(R.id.maplayout);
        mapLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        map_spinner = (Spinner)findViewById(R.id.map_spinner);
        map_spinner.setVisibility(View.VISIBLE);
        mapTab = (TextView)findViewById(R.id.mapTab);
        listTab = (TextView)findViewById(R.id.listTab);
        tabU1 = (TextView)findViewById(R.id.tabU1);
        tabU2 = (TextView)findViewById(R.id.tabU2);

        // Non-admins (IS_ADMIN 0) get the list only: the map and its tab are hidden and
        // laoadTab(2) shows the list; laoadTab(1) itself does nothing unless IS_ADMIN is 1.
        if (Constantss.IS_ADMIN ==0)
        {
            //user
            mapLayout.setVisibility(View.GONE);
            mapTabLayout.setVisibility(View.GONE);
            laoadTab(2);
        }
        else
        {
            //admin
            laoadTab(1);
        }

        mapTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laoadTab(1);
            }
        });

        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laoadTab(2);
            }
        });

        // Swiping right on the list returns to the map, swiping left on tempLayout goes to the
        // list; for non-admins the swipe to the map has no effect because laoadTab(1) checks the
        // admin flag.
        listView.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                laoadTab(1);
            }
        });

        listLayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                laoadTab(1);
            }
        });

        tempLayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeLeft() {
                laoadTab(2);
            }
        });

        map_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Users " header and 1 is "ME", both resolving to the logged-in
                // user; position p >= 2 uses arrylist[p - 2].userid when it is non-empty. For
                // example position 3 reads arrylist[1]. An out-of-range index also falls back to
                // the logged-in user.
                int userPosition = map_spinner.getSelectedItemPosition();

                try{
                    if (userPosition == 1) {
                        parentUser = userid;
                    }
                    else {
                        if ((userPosition - 2) < arrylist.size()&&(userPosition - 2)>=0) {
                            if (!arrylist.get(userPosition - 2).getString("userid").isEmpty())
                                parentUser = arrylist.get(userPosition - 2).getString("userid");
                        }
                        else {
                            parentUser = userid;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reloads without a progress dialog whenever a row is selected, using the current
                // date window and isActivity.
                userActivity(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Despite its name this checks the two location permissions; when they are missing it
        // requests them and returns false, and the GPS and network setup then runs from
        // onRequestPermissionsResult instead.
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(this);
            if(gps.canGetLocation()) {

                lat = gps.getLatitude();
                lon = gps.getLongitude();

                cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                activeNetwork = cm.getActiveNetworkInfo();
                isConnected = activeNetwork != null &&
                        activeNetwork.isConnectedOrConnecting();
                // Both buttons have empty handlers, so the dialog only informs; the activity
                // request below is still sent.
                if (!isConnected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    builder.setMessage("Do you Want to Retry ?")
                            .setTitle("No Internet Connection!")
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });
                    builder.setNegativeButton("NO",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.create().show();
                }


            }
            else{
                gps.showSettingsAlert();
            }

        }



        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert();
            }
        });

        // First load runs before the spinner adapter exists, so it uses parentUser equal to the
        // logged-in user.
        userActivity(false);

        // Reuses the user list held in Constantss.USER_NAMES_ARRAY when it has entries; otherwise
        // get_user_under fetches it and stores the result only in arrylist.
        arrylist = Constantss.USER_NAMES_ARRAY;
        if (arrylist.size()==0)
            get_user_under(false);
        else {
            UserrList adapter = new UserrList(this, arrylist);
            adapter.notifyDataSetChanged();
            map_spinner.setAdapter(adapter);
        }

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Clearing removes markers and polylines from an earlier load, since this runs again after
        // every successful userActivity response.
        mMap = googleMap;

        mMap.clear();
        polylineOptions = new PolylineOptions().width(3).color(Color.RED);

        // A fresh bounds builder collects only entries whose latitude and longitude are both
        // non-zero; an empty coordinate string is read as 0.0 and so is skipped.
        builder = new LatLngBounds.Builder();
        final LatLng p1 = new LatLng(0, 0);

       i=0;
        mMap.setPadding(50,50,50,50);

        // object2 is set by the response that triggered getMapAsync, so it is non-null here; its
        // length drives both the camera fit and the timer duration.
        length=object2.length();
        for (int i=0;i< object2.length();i++){
            try {
                if (!object2.getJSONObject(i).getJSONObject("templatlon").getString("x").isEmpty())
                    latitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
                else
                    latitudee = 0.0;

                if (!object2.getJSONObject(i).getJSONObject("templatlon").getString("y").isEmpty())
                    longitudee = Double.valueOf( object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
                else
                    longitudee = 0.0;

                if ( !object2.getJSONObject(i).getString("subject").isEmpty())
                    titleDescription =  object2.getJSONObject(i).getString("subject").toString();
                else
                    titleDescription = " ";
                activitytype=object2.getJSONObject(i).getString("activitytype");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            LatLng name = new LatLng(latitudee, longitudee);

            // Zero is treated as "no location"; an entry at exactly 0 on either axis is left out
            // of the camera fit and is not plotted by the timer.
            if (latitudee!=0.0 && longitudee!=0.0) {
                if (latitudee != 0.0 && longitudee != 0.0 && latitudee != 0.0 && longitudee != 0.0 && name != p1)
                    builder.include(name);
            }
        }

        // builder.build throws when no point was included, for example when every entry lacks
        // coordinates; the empty catch then leaves the camera where it was.
        try{
            if (length>0)
            {
                bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                mMap.animateCamera(cu);
            }

        }catch(Exception ss){

        }


        // Plot one activity per second and connect them with the route line
        if (count != null)
            count.cancel();
        // Runs for length seconds and ticks every second, plotting one entry per tick; with 4
        // entries the timer lasts 4000 ms and each tick reads object2[i] and advances i.
        count=new CountDownTimer(length*1000, 1000) {
            @Override
            public void onTick(long millis) {
                try {

                    // Coordinates are re-read from "templatlon" x (latitude) and y (longitude);
                    // empty strings become 0.0 so the non-zero check below skips the entry.
                    if (!(object2.getJSONObject(i).getJSONObject("templatlon").getString("x")).isEmpty())
                        lat1 = Double.parseDouble((object2.getJSONObject(i).getJSONObject("templatlon").getString("x")));
                    else
                        lat1 = 0.0;
                    if (!(object2.getJSONObject(i).getJSONObject("templatlon").getString("y")).isEmpty())
                        lon1 = Double.parseDouble(( object2.getJSONObject(i).getJSONObject("templatlon").getString("y")));
                    else
                        lon1=0.0;

                    // The marker title comes from "subject" for activity data or "subject2" for
                    // location-track data, falling back to a single space when the key is absent.
                    if (isActivity) {
                        if (object2.getJSONObject(i).has("subject")) {
                            titleDescription = object2.getJSONObject(i).getString("subject").toString();

                        }
                        else
                        titleDescription = " ";

                    }
                    else{

                        if (object2.getJSONObject(i).has("subject2")) {
                            titleDescription = object2.getJSONObject(i).getString("subject2").toString();

                        }
                        else
                        titleDescription = " ";

                    }


                    activitytype=object2.getJSONObject(i).getString("activitytype");
                    LatLng point = new LatLng(lat1, lon1);


                    if(lat1!=0.0 && lon1!=0.0) {



                        if (lat1 != 0.0 && lon1 != 0.0 && lat1 != 0.0 && lon1 != 0.0 && point != p1) {

                            Marker startMarker = mMap.addMarker(new MarkerOptions().position(point).title(titleDescription));
                            startMarker.showInfoWindow();
                            // Icon chosen by the exact upper-case activitytype; UPDATED and STAGE
                            // CHANGE share one icon, and any other type keeps the default marker.
                            if (activitytype.equals("UPDATED") || activitytype.equals("STAGE CHANGE")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.edittimeline2));
                            } else if (activitytype.equals("CREATED")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.adduser11));
                            } else if (activitytype.equals("WISHLIST")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.wishlisttimeline1));
                            } else if (activitytype.equals("VISIT")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.visit11));
                            } else if (activitytype.equals("APPOINMENT")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.appointmenttimeline1));
                            } else if (activitytype.equals("PURCHASE")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.purchasetimeline1));
                            } else if (activitytype.equals("FEEDBACK")) {
                                startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feedback_timeline1));

                            }


                            // The point joins the route only when it passed the coordinate check,
                            // so entries without a location neither draw a marker nor break the
                            // line.
                            LatLng newvalue = new LatLng(lat1, lon1);
                            polylineOptions.add(newvalue);

                            // The first plotted point alone cannot form a segment; from the second
                            // tick on the full accumulated polyline is added again.
                            if (i > 0) {
                                line = mMap.addPolyline(polylineOptions);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                i++;

            }

            @Override
            public void onFinish() {
                // If the timer ends before every entry was plotted, it is started again with the
                // same duration so plotting resumes from the current i.
                if(i<length)
                    start();


            }
        };
        count.start();

        // Blue "ME" marker at the device position read from GPSTracker; lat and lon stay 0 when
        // location was never obtained.
        LatLng zone = new LatLng(lat, lon);
        mMap.addMarker(new MarkerOptions()
                .position(zone)
                .title("ME")
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
    }
    /**
     * For a visible position the child index is pos minus the first visible position, e.g. first
     * visible 4 and pos 6 gives child 2; that child is painted red and returned. Off-screen
     * positions are built through the adapter's getView.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            listView.getAdapter().getView(pos, null, listView).setBackgroundColor(Color.RED);

            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition ;
            listView.getChildAt(childIndex).setBackgroundColor(Color.RED);

            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Fetches activity for parentUser within date_start..date_end; isshow adds a progress dialog,
     * which the response and error listeners dismiss only under the same flag.
     */
    private void userActivity(boolean isshow) {

        if (isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // Resets the plotting cursor so the next onMapReady starts at entry 0.
        i=0;

        String URL = null;


        // The endpoint depends on isActivity; both send the logged-in user, the organisation, the
        // listed user and the window as query parameters.
        if (isActivity==true)
            URL= URLs.httpserverip + "useractivity?user_id="+userid+"&org_id="+orgid+"&listuserid="+parentUser+"&date_start="+date_start+"&date_end="+date_end;
        else
            URL=URLs.httpserverip + "useractivity_location_track?user_id="+userid+"&org_id="+orgid+"&listuserid="+parentUser+"&date_start="+date_start+"&date_end="+date_end;

        Log.d("URLLL",URL);

        // Only spaces are percent-encoded; other characters in the ids or dates pass into the URL
        // as they are.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL.replace(" ","%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    // The body holds a "Response" array whose element 0 is an array with a status
                    // object (_logmessage, _logcode) and, on success, element 1 is the activity
                    // array.
                    JSONObject jObj = new JSONObject(response);
                    result = new JSONArray();
                    result = jObj.getJSONArray("Response");

                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    object2 = new JSONArray();

                    // Only status code 6300 replaces object2 and rebinds list and map; any other
                    // code shows the server message and leaves the previous list and map as they
                    // were.
                    if (statusCode.equals("6300")) {



                        object2 = result.getJSONArray(1);
                        adapter = new CustomerListAdapter(UserActivityMap.this,object2);

                        if(object2.length()==0)
                        {
                            Toast.makeText(getApplicationContext(), "No Activity found", Toast.LENGTH_LONG).show();
                        }

                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        Log.d("adapter==*******===",String.valueOf(adapter));
                        Log.d("arraylist==*******===",String.valueOf(latarray));
                        i=0;

                        // Requesting the map asynchronously makes the map library call onMapReady,
                        // which redraws everything from the new object2; an exception here is only
                        // logged.
                        final SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

                        try {
                            fragment.getMapAsync(UserActivityMap.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else{

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }

                    // Tapping a row saves that entry's customerid under "customer_id" in the
                    // "User" preferences, which CustomerDetails is opened after, together with a
                    // "phone" extra from contact_number.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                customr_id = object2.getJSONObject(position).getString("customerid");
                                System.out.println("customer idddddddddd"+customr_id);
                                customr_new_name = object2.getJSONObject(position).getString("contactname");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("customer_id"+customr_id);
                            System.out.println("contact_nameeeee"+customr_new_name);
                            editor.putString("customer_id", customr_id);
                            editor.commit();
                            startActivity(new Intent(getApplication(),CustomerDetails.class).putExtra("phone",contact_number));

                        }
                    });


                    System.out.println("arraylist" + arrayList);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isshow) {
                    progressDialog.dismiss();
                }

                Toast.makeText(UserActivityMap.this,error.toString(), Toast.LENGTH_LONG).show();

            }


        });

        // One queue is created lazily and shared by both loaders so onDestroy can stop it.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(strReq);

        // 50 s timeout with zero retries, so a slow or failed request reaches the error listener
        // once rather than being resent.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fetches the users visible to the logged-in user and fills the spinner; status code 6160
     * signals success and any other code shows the server message.
     */
    private void get_user_under(boolean isshow) {

        if (isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }

        String URL = URLs.httpserverip + "users_under_me?user_id="+userid+"&org_id="+orgid;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                URL.replace(" ","%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray responseArray = jObj.getJSONArray("Response");

                    ArrayList<JSONObject> list = new ArrayList<JSONObject>();
                    JSONObject logObject = responseArray.getJSONArray(0).getJSONObject(0);
                    String logMessage = logObject.getString("_logmessage");

                    if (logObject.getString("_logcode").equals("6160"))
                    {
                        JSONArray object2 = responseArray.getJSONArray(1);
                        // arrylist is replaced, not appended to, so spinner positions always match
                        // this response; user_names_array, by contrast, keeps growing across
                        // calls.
                        arrylist = new ArrayList<JSONObject>();
                        for (int i = 0; i <  object2.length(); i++) {
                            arrylist.add( object2.getJSONObject(i));
                            user_names_array.add(new String[] {object2.getJSONObject(i).getString("fullname")});
                        }

                        UserrList adapter = new UserrList(UserActivityMap.this, arrylist);
                        adapter.notifyDataSetChanged();

                        map_spinner.setAdapter(adapter);

                    }
                else
                    {
                        Toast.makeText(getApplicationContext(), logMessage, Toast.LENGTH_SHORT).show();
                    }

                    System.out.println("arraylist" + list);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(UserActivityMap.this,error.toString(), Toast.LENGTH_LONG).show();

            }


        });

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        requestQueue.add(strReq);

        strReq.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    static class ListContent {
        TextView border;
        TextView name;
    }

    private void call() {
        try
        {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(contact_number));
            System.out.println("====before startActivity====");

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);


            } else {
                startActivity(callIntent);
                System.out.println("=====getcallActivity===" + getCallingActivity());

            }

        }
        catch (ActivityNotFoundException activityException)
        {
            Log.e("helloAndroid", "Call failed", activityException);
        }
    }


    /**
     * Binds object2 entries to rows; every field falls back to a blank when its key is absent, and
     * the whole row body sits in one try so a missing "templatlon" object stops filling that row.
     */
    public class CustomerListAdapter extends BaseAdapter {

        ImageLoader imageLoader;
        LayoutInflater inflater;
        String status;
        Context context;
        JSONArray settings;
        JSONObject object;

        public CustomerListAdapter(Context context, JSONArray settings) {

            this.context = context;
            this.settings=settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(this.context);



        }

        /**
         * One row per array entry, so an empty response gives an empty list.
         */
        @Override
        public int getCount() {
            return settings.length();
        }

        /**
         * getItem and getItemId return placeholders, so click handling reads object2 by position
         * instead of going through the adapter.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressWarnings("ResourceType")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView;

            // Reuses a recycled row when offered; because setText calls below are conditional, a
            // recycled row can keep a value from its previous entry when a field is skipped.
            if(convertView==null)
            {
                rowView = inflater.inflate(R.layout.useractivity_row, null);

            }
            else
                rowView = convertView;
            try
            {
                TextView name =(TextView)rowView.findViewById(R.id.customername);
                TextView activitytype =(TextView)rowView.findViewById(R.id.activitytype);
                TextView subject=(TextView) rowView.findViewById(R.id.textView31);
                TextView comapanyname=(TextView) rowView.findViewById(R.id.compenynmae);
                TextView times=(TextView) rowView.findViewById(R.id.time);
                ImageView image=(ImageView) rowView.findViewById(R.id.image);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                if(settings.getJSONObject(position).has("contactname"))
                { cuseomername=settings.getJSONObject(position).getString("contactname");}
                else
                { cuseomername=" ";}

                if(settings.getJSONObject(position).has("activitytype"))
                { activiyytype=settings.getJSONObject(position).getString("activitytype");}
                else
                { activiyytype="";}

                if(settings.getJSONObject(position).has("subject"))
                { description=settings.getJSONObject(position).getString("subject");}
                else
                { description=" ";}

                if(settings.getJSONObject(position).has("companyname"))
                { companyname=settings.getJSONObject(position).getString("companyname");}
                else
                {companyname=" "; }

                // A missing "createddate" leaves time empty, which fails to parse below, so the
                // time label stays blank unless "elapsedtime" supplies text.
                if(settings.getJSONObject(position).has("createddate"))
                { time=settings.getJSONObject(position).getString("createddate");}
                else
                { time=""; times.setText("");}

                // Same coordinate rule as the map: an empty x or y becomes 0.0.
                if (!settings.getJSONObject(position).getJSONObject("templatlon").getString("x").isEmpty())
                    latitudee = Double.valueOf(settings.getJSONObject(position).getJSONObject("templatlon").getString("x"));
                else
                    latitudee = 0.0;

                if (!settings.getJSONObject(position).getJSONObject("templatlon").getString("y").isEmpty())
                    longitudee = Double.valueOf( settings.getJSONObject(position).getJSONObject("templatlon").getString("y"));
                else
                    longitudee = 0.0;

                // Comparison is case-insensitive; PURCHASE, WISHLIST and PAYMENT are shown under
                // the configurable invoice, quotation and payment names in upper case.
                if ( activiyytype.toUpperCase().equals("PURCHASE"))
                activiyytype=Constantss.INVOICE_NAME.toUpperCase();
                else if ( activiyytype.toUpperCase().equals("WISHLIST"))
                activiyytype=Constantss.QUOTATION_NAME.toUpperCase();
                else  if ( activiyytype.toUpperCase().equals("PAYMENT"))
                activiyytype=Constantss.PAYMENT_NAME.toUpperCase();


                System.out.print("latlonggggggg"+latitudee +"   "+longitudee+" Distance "+address_txt);
                System.out.print("settings length"+settings.length());


                // Each getView call adds an entry, so rows drawn again on scrolling add again.
                latarray.add(new String[] {String.valueOf(latitudee), String.valueOf(longitudee),contact_name});

                if (settings.getJSONObject(position).has("photo1"))
                {  imagefield=settings.getJSONObject(position).getString("photo1");}
                else
                { imagefield="";}


    /*********************Display Time****************************/
                try {
                    // Parses an ISO timestamp with milliseconds and a literal Z as UTC, then
                    // renders it relative to now at second granularity, e.g. an entry three hours
                    // old shows like "3 hours ago".
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date timess= sdf.parse(time);
                    String timestar= DateUtils.getRelativeTimeSpanString(timess.getTime(),System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();

                    times.setText(timestar.toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The subject passes through Renaimer.iPWRenamimer before display.
                description= Renaimer.iPWRenamimer(description.toString());

                name.setText(cuseomername.toString());
                activitytype.setText(activiyytype.toString());
                subject.setText(description.toString());
                comapanyname.setText(companyname.toString());

                // When present, "elapsedtime" overrides the relative time computed above.
                if(settings.getJSONObject(position).has("elapsedtime"))
                {
                    times.setText(settings.getJSONObject(position).getString("elapsedtime").toString());
                }

                // A photo value of "" or the text "null" shows the default user image; otherwise a
                // thumbnail URL is built from imageserverip and the file name and loaded by
                // ImageLoader.
                if (imagefield.equals("null") || imagefield.equals(""))
                { image.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));}
                else{
                    String url;
                    url = URLs.imageserverip + "app//images/thumb/"+imagefield;
                    imageLoader.DisplayImage(UserActivityMap.this, url, image, false, 512);
                }
            }
            catch (Exception s) {
                s.printStackTrace();
            }
            return  rowView;
        }

    }

    /**
     * Below API 23 location permission is granted at install time; from 23 both coarse and fine
     * must be granted, otherwise both are requested under code 2 and false is returned at once.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED&&checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
               return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        // Code 2 is the location request from isStoragePermissionGranted; other codes, including
        // the phone-call one, are ignored.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                // Initialize Map with paired permissions and grant results
                Map<String, Integer> perms = new HashMap<String, Integer>();

                // Initial
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION,
                        PackageManager.PERMISSION_GRANTED);

                // An empty result means the request was cancelled, so nothing runs. Both entries
                // start as granted and are overwritten by the returned pairs, so a permission
                // absent from the result counts as granted.
                if (grantResults.length > 0) {

                    // Fill in with user results
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for both location permissions
                    if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            ) {

                        // All Permissions Granted

                        gps = new GPSTracker(this);
                        if(gps.canGetLocation()) {

                            lat = gps.getLatitude();
                            lon = gps.getLongitude();

                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null &&
                                    activeNetwork.isConnectedOrConnecting();
                            if (!isConnected) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        this);
                                builder.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {


                                                    }
                                                });
                                builder.setNegativeButton("NO",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });
                                builder.create().show();
                            }


                        }
                        else{
                            gps.showSettingsAlert();
                        }

                    }
                }
            }
            break;
        }
    }


    /**
     * Centres the camera on entry i without animation; coordinates follow the same
     * empty-string-to-0.0 rule as the map plotting.
     */
    void drowLine(int i){
        try {
            if (!(object2.getJSONObject(i).getJSONObject("templatlon").getString("x")).isEmpty())
                lat1 = Double.parseDouble((object2.getJSONObject(i).getJSONObject("templatlon").getString("x")));
            else
                lat1 = 0.0;
            if (!(object2.getJSONObject(i).getJSONObject("templatlon").getString("y")).isEmpty())
                lon1 = Double.parseDouble(( object2.getJSONObject(i).getJSONObject("templatlon").getString("y")));
            else
                lon1=0.0;




            LatLng gotolocationt = new LatLng(lat1, lon1);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(gotolocationt));

        }catch(JSONException e){
            e.printStackTrace();
        }



    }

    /**
     * Builds the time filter dialog; every preset shows its range beside it, sets
     * date_start/date_end from TimeSetter, retitles the action bar, reloads with a progress dialog
     * and dismisses the dialog.
     */
    private void alert(){
        dialog = new Dialog(UserActivityMap.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView today_textview=(TextView) dialog.findViewById(R.id.today_textview);
        TextView thisweek_textview=(TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView thismonth_textview=(TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView yesterday_textview = (TextView)dialog.findViewById(R.id.yesterday_textview);
        TextView lastweek_textview = (TextView)dialog.findViewById(R.id.lastweek_textview);
        TextView lastmoth_textview = (TextView)dialog.findViewById(R.id.lastmoth_textview);
        TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView lastQuarter_textview = (TextView)dialog.findViewById(R.id.lastQuarter_textview);

        TextView todayDate = (TextView)dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate= (TextView)dialog.findViewById(R.id.yesterdayDate);
        TextView thisWeekDate= (TextView)dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView)dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView)dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView)dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView)dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView)dialog.findViewById(R.id.lastQuarterDate);

        TextView daterange_textview=(TextView) dialog.findViewById(R.id.daterange);
        TextView DatePicker = (TextView) dialog.findViewById(R.id.DatePicker);
        TextView addAppoinmentDatePicker2 = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        starting_date = DatePicker;
        ending_date = addAppoinmentDatePicker2;
        date_layout=(LinearLayout)dialog.findViewById(R.id.date_layout);
        today_layout=(LinearLayout)dialog.findViewById(R.id.today_layout);
        thisweek_layout=(LinearLayout)dialog.findViewById(R.id.thisweek_layout);
        thismonth_layout=(LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        lastQuarterLayout = (LinearLayout)dialog.findViewById(R.id.thismonth_layout);
        dateranglayuout=(LinearLayout)dialog.findViewById(R.id.dateranglayuout);
        button_layout=(LinearLayout)dialog.findViewById(R.id.button_layout);
        button_submit=(Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterday_layout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastweek_layout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonth_layout= (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisQuarter_layout= (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarter_layout= (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        // Keeps today in mYear/mMonth/mDay and the date three months earlier in
        // mYear1/mMonth1/mDay1; updateDisplay writes these as end and start.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        c.add(Calendar.MONTH,-3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

        // The first argument is the TimeSetter key and must match the key the matching click
        // handler passes, or the shown range and the loaded range differ.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",thisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);

        // The order within these handlers does not matter for the request, because userActivity
        // reads date_start and date_end when it builds the URL.
        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeSetter setter = new TimeSetter();

                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Today's Activity</font>"));
                setter.setDate("Today");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);
                dialog.dismiss();
            }
        });

        yesterday_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Yesterday Activity</font>"));

                TimeSetter setter = new TimeSetter();
                setter.setDate("Yesterday");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);


            }
        });

        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Weekly Activity</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisWeek");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);
            }
        });

        lastweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Last Week Activity</font>"));
                TimeSetter setter = new TimeSetter();
                setter.setDate("LastWeek");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);
            }
        });

        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Monthly Activity</font>"));

                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisMonth");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);


            }
        });

        lastMonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Last Month Activity</font>"));

                TimeSetter setter = new TimeSetter();
                setter.setDate("LastMonth");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);
            }
        });

        thisQuarter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">This Quarter Activity</font>"));

                TimeSetter setter = new TimeSetter();
                setter.setDate("ThisQuarter");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);


            }
        });

        lastQuarter_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">Last Activity</font>"));

                TimeSetter setter = new TimeSetter();
                setter.setDate("LastQuarter");
                date_start = setter.startDate;
                date_end =setter.enddate;
                userActivity(true);


            }
        });

        // Choosing a custom range only reveals the two date fields and the submit button; no
        // request is sent until submit.
        dateranglayuout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_layout.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
            }
        });

        // Submits whatever date_start and date_end currently hold; if no picker was used, that is
        // the window from the previous load.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                userActivity(true);

                dialog.dismiss();
            }
        });

        // showDialog returns before the user picks a date, so setting j after it still takes
        // effect before onDateSet runs showDate.
        DatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                j = 0;
            }
        });



        addAppoinmentDatePicker2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate_starting(v);
                j = 1;
            }
        });


        dialog.show();

    }

    /**
     * Shows a preset's range as MMM-dd text; Today and Yesterday show only their start day, other
     * presets show start and the day before the end.
     */
    void setFilterDispaly(String filter,String FilterLable,TextView filterDate){
        TimeSetter setter = new TimeSetter();
        setter.setDate(filter);
        String date_start = setter.startDate;
        String date_end =setter.enddate;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("MMM-dd");

        Date start = null;

        String dateStart = null;
        String dateEnd = null;
        Calendar cal = Calendar.getInstance();

        try {
            start = sdf.parse(date_start);
            dateStart = sdf1.format(start);

        } catch (ParseException e) {
            e.printStackTrace();

        }

        try {
            // The end date is exclusive, so show the day before it
            cal.setTime(sdf.parse(date_end));
            cal.add(Calendar.DAY_OF_MONTH,-1);

            dateEnd = sdf1.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();

        }
        // Parse failures leave dateStart or dateEnd null, which then appear as the text "null" in
        // the label.
        if (filter.equals("Today") || filter.equals("Yesterday") )
            filterDate.setText("( "+dateStart+" )");
        else
            filterDate.setText("( "+dateStart+" - "+dateEnd+" )");


    }

    /**
     * Months from Calendar are 0-based, so 1 is added, and no zero padding is applied; March 5 is
     * written with month 3 and day 5.
     */
    private void updateDisplay() {
        ending_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear).append("-").append(mMonth + 1).append("-")
                        .append(mDay));
        starting_date.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mYear1).append("-").append(mMonth1 + 1).append("-")
                        .append(mDay1));
    }


    /**
     * Uses the deprecated managed-dialog mechanism: showDialog(999) creates the picker through
     * onCreateDialog the first time and reuses that dialog afterwards.
     */
    private void setDate_starting(View view) {
        showDialog(999);

    }
    /**
     * Only id 999 yields a dialog; the picker opens at the year, month and day fields.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }
    /**
     * DatePicker months are 0-based, so 1 is added before building the request date.
     */
    private DatePickerDialog.OnDateSetListener myDateListener  = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);



        }

    };

    /**
     * Writes an unpadded y-m-d string to the end chosen by j and mirrors it in that end's text
     * field; both ends share this one picker.
     */
    private void showDate(int year , int month, int day) {

        if (j==0)
        {
            date_start= String.valueOf(new StringBuilder().append(year).append("-").append(month).append("-").append(day));

            starting_date.setText(date_start);

        }
        else
        {

            date_end= String.valueOf(new StringBuilder().append(year).append("-").append(month+"-").append(day));
            ending_date.setText(date_end);


        }


    }

    /**
     * Adds one marker for entry i with a type icon; unlike the timer it does not skip zero
     * coordinates, does not map STAGE CHANGE and does not extend the route line.
     */
    void ploatPoint(int i){

        try {
            if (!object2.getJSONObject(i).getJSONObject("templatlon").getString("x").isEmpty())
                latitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("x"));
            else
                latitudee = 0.0;

            if (!object2.getJSONObject(i).getJSONObject("templatlon").getString("y").isEmpty())
                longitudee = Double.valueOf(object2.getJSONObject(i).getJSONObject("templatlon").getString("y"));
            else
                longitudee = 0.0;

            if ( !object2.getJSONObject(i).getString("subject").isEmpty()){
                titleDescription = object2.getJSONObject(i).getString("subject").toString();
            }
            else
                titleDescription = " ";

            activitytype = object2.getJSONObject(i).getString("activitytype");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LatLng ploat = new LatLng(latitudee,longitudee);
        Marker startMarker = mMap.addMarker(new MarkerOptions().position(ploat).title(titleDescription));
        if (activitytype.equals("UPDATED"))
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.edittimeline2));
        else if (activitytype.equals("CREATED"))
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.adduser11));
        else  if (activitytype.equals("WISHLIST") )
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.wishlisttimeline1));
        else  if (activitytype.equals("VISIT") )
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.visit11));
        else  if (activitytype.equals("APPOINMENT") )
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.appointmenttimeline1));
        else  if (activitytype.equals("PURCHASE"))
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.purchasetimeline1));
        else  if (activitytype.equals("FEEDBACK"))
            startMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.feedback_timeline1));
    }

    /**
     * Tab 1 shows the map with the first underline and is honoured only when IS_ADMIN is 1; any
     * other value shows the list with the second underline. cTab records the shown tab.
     */
    void laoadTab(int tab){

        if (tab==1){
            if(Constantss.IS_ADMIN ==1){
                mapTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                listTab.setTextColor(getResources().getColor(R.color.SubtitleText));
                mapLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                tabU1.setVisibility(View.VISIBLE);
                tabU2.setVisibility(View.GONE);
                cTab =1;
            }

        }else {
            mapTab.setTextColor(getResources().getColor(R.color.SubtitleText));
            listTab.setTextColor(getResources().getColor(R.color.colorPrimary));
            mapLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            tabU1.setVisibility(View.GONE);
            tabU2.setVisibility(View.VISIBLE);
            cTab =2;
        }


    }

    /**
     * Stopping the shared queue ends Volley's dispatching, so no further queued requests are
     * processed once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * The location-track item is shown only when SHOW_LOCATIONTRACK is 1, so non-tracking setups
     * can only load activity data.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_activity_menu, menu);
        MenuItem user_activity = menu.findItem(R.id.userroot);
        if (Constantss.SHOW_LOCATIONTRACK == 1)
            user_activity.setVisible(true);
        else
            user_activity.setVisible(false);

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Each item flips isActivity to pick the endpoint and reloads with a progress dialog, keeping
     * the current user and date window.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.useractivity:
                isActivity=true;
                userActivity(true);
                break;

            case R.id.userroot:
                isActivity=false;
                userActivity(true);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Spinner adapter over the loaded users; the two fixed leading rows are why callers subtract 2
     * from a position to reach settings.
     */
    public class UserrList extends BaseAdapter {

        JSONObject object;
        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public UserrList(Context context, ArrayList<JSONObject> settings) {

            this.context = context;
            this.settings=settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader=new ImageLoader(context);

        }

        // The first two rows are the "Users " header and "ME"
        @Override
        public int getCount() {
            return settings.size() + 2;
        }

        /**
         * Uses the ListContent holder so recycled views skip the lookups and styling done at
         * inflation.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder;

            if(convertView==null)
            {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border = (TextView) convertView.findViewById(R.id.border);
                holder.border.setVisibility(View.GONE);
                convertView.setBackgroundColor(getResources().getColor(R.color.Background));
                convertView.setTag(holder);
            }
            else
                holder = (ListContent) convertView.getTag();
            try
            {
                // Position 0 is the header, 1 is "ME", and positions from 2 show settings[position
                // - 2].fullname when it is non-empty.
                if (position == 0)
                    holder.name.setText("Users ");
                else if (position == 1)
                    holder.name.setText("ME");
                else if (position < position + 2)
                {
                    if (!settings.get(position - 2).getString("fullname").isEmpty())
                        holder.name.setText("" + settings.get(position - 2).getString("fullname"));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Returns null, so the selection listener maps positions to users itself instead of asking
         * the adapter.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }


}
