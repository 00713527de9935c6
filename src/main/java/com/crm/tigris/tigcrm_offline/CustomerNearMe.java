/*
 * Shows customers near the device's position as a scrollable list and as map markers, for a radius
 * picked from a spinner. User and org ids come from the "User" shared preferences, and the
 * position comes from GPSTracker once location permission is held. A Volley GET request sends
 * position, radius and ids to the server. On the success code, the customer array fills
 * CustomerListAdapter and requests the map, whose onMapReady places a marker for each non-null
 * entry, titled with its list index, plus a blue marker for the device. Marker taps highlight the
 * matching row, row taps open CustomerDetails, and each row's call icon dials the customer.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.AlertDialog;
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the map callback, so getMapAsync(this) in the response handler leads to
 * onMapReady here.
 */
public class CustomerNearMe extends AppCompatActivity implements OnMapReadyCallback {
    ListView listView;
    /**
     * result holds the server's "Response" array; object2 holds its second element, the customer
     * array read by the list adapter, onMapReady and the row click listener. It is null until the
     * first successful response.
     */
    JSONArray result, object2;
    /**
     * First object of the first "Response" element, carrying _logmessage and _logcode.
     */
    JSONObject object;
    Intent callIntent;
    /**
     * Row painted red by the last marker tap; it is repainted white when a different marker is
     * tapped.
     */
    View oldview;
    /**
     * Search radius in km, sent as the distance parameter and used to choose the map zoom;
     * onItemSelected replaces it with the spinner's choice.
     */
    int distance = 1;
    String statusCode, message, customr_id, customr_new_name;

    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    /**
     * Request code used by call() when asking for CALL_PHONE.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    ArrayList<JSONObject> arrayList;
    private ProgressDialog progressDialog;
    Spinner map_spinner;
    /**
     * Gets one {lat, lon, contact name} entry each time a list row is bound; here it is only
     * logged.
     */
    List<String[]> latarray = new ArrayList<String[]>();
    List<double[]> lonarray = new ArrayList<double[]>();
    CustomerListAdapter adapter;
    RequestQueue queue;
    String userid, orgid;

    /**
     * Label from items matching the spinner position, switched on in onItemSelected.
     */
    String selected_val = "5 KM";
    String contact_number, address_txt, customerstge, locality, imagefield, comapny_name, contact_name, customer_id;
    Double[][] latlong;
    /**
     * lat and lon are the device position from GPSTracker, used in the query and for the "ME"
     * marker; they stay 0.0 until a location is read. latitudee and longitudee hold the last bound
     * row's coordinates.
     */
    double lat, lon, latitudee, longitudee;
    SearchView searchView;
    FloatingActionButton fab;
    String searchstring,sss;
    int colour;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Typeface Roboto_Thin;
    private GoogleMap mMap;
    private LatLngBounds bounds;
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    /**
     * Spinner labels; the number before " KM" is the distance that onItemSelected assigns.
     */
    String[] items;
    GPSTracker gps;
    ImageView backarrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_near_me_layout);
        listView = (ListView) findViewById(R.id.map_list);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        // The "User" preferences supply userid and orgid here and receive customer_id when a row
        // is clicked.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        colour = getResources().getColor(R.color.tabTextColor);
        // Title text is HTML, coloured with the integer value of tabTextColor.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Nearest Customer </font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        LinearLayout tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        tabLayout.setVisibility(View.GONE);
        final RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.maplayout);
        final LinearLayout listLayout = (LinearLayout) findViewById(R.id.listLayout);
        ImageView backArrow = (ImageView) findViewById(R.id.backarrow1);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerNearMe.this.onBackPressed();
            }
        });

        LinearLayout dis = (LinearLayout) findViewById(R.id.spinnerLayout);
        map_spinner = (Spinner) findViewById(R.id.map_spinner);
        // Radius choices; position 0 ("1 KM") matches the initial distance of 1.
        items = new String[]{"1 KM", "2 KM", "5 KM", "10 KM", "20 KM", "50 KM", "100 KM"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        // The spinner uses MyArrayAdapter, which draws the same items with a custom row layout.
        final MyArrayAdapter adapter5 = new MyArrayAdapter(this);
        map_spinner.setAdapter(adapter5);
        map_spinner.setVisibility(View.VISIBLE);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setVisibility(View.GONE);

        // When location permission is missing, isStoragePermissionGranted has already asked for it
        // and returns false. The location read then happens in onRequestPermissionsResult under
        // request code 2.
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(CustomerNearMe.this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                // Position is read once here and is not refreshed while the activity stays open.
                lat = gps.getLatitude();
                lon = gps.getLongitude();
                cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetwork = cm.getActiveNetworkInfo();
                // isConnectedOrConnecting counts a connection still being set up as connected, so
                // the dialog appears only with no active network at all.
                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Both buttons have empty handlers, so choosing either one only closes the
                    // dialog.
                    builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            } else {
                gps.showSettingsAlert();
            }

        }
        // First fetch without a progress dialog, using whatever lat and lon hold at this point
        // (0.0 if location was not read above).
        customerlist(false);

        // Each selection sets distance and fetches again, replacing the list and the markers.
        map_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int pos = map_spinner.getSelectedItemPosition();
                selected_val = items[pos];
                // Example: choosing "20 KM" sets distance to 20, the query carries distance=20,
                // and onMapReady's default branch zooms to 13 - 20/10 = 11.
                switch (selected_val) {
                    case "1 KM":
                        distance = 1;
                        customerlist(false);
                        break;
                    case "2 KM":
                        distance = 2;
                        customerlist(false);
                        break;
                    case "5 KM":
                        distance = 5;
                        customerlist(false);
                        break;
                    case "10 KM":
                        distance = 10;
                        customerlist(false);
                        break;
                    case "20 KM":
                        distance = 20;
                        customerlist(false);
                        break;
                    case "50 KM":
                        distance = 50;
                        customerlist(false);
                        break;
                    case "100 KM":
                        distance = 100;
                        customerlist(false);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });


    }


    /**
     * Redraws the map from object2 after getMapAsync in onResponse, which assigns object2 first.
     * Markers are titled with their array index so the click listener can find the matching list
     * row.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // Clearing drops markers from an earlier radius so only the latest response is shown.
        mMap.clear();
       for (int i = 0; i < object2.length(); i++) {
            String title="";
         // Null entries get no marker, but their index is still consumed, so titles keep matching
         // list positions.
         if (!object2.isNull(i)) {
                double latitude = 0.0, longitude = 0.0;
                try {
                    // An empty "x" falls back to the string "0.0" (0.0+""), so parsing yields 0.0.
                    // Here "x" is read as latitude and "y" as longitude.
                    latitude = Double.parseDouble(!object2.getJSONObject(i).getJSONObject("latlong").getString("x").equals("")? object2.getJSONObject(i).getJSONObject("latlong").getString("x"):0.0+"");
                    longitude = Double.parseDouble(!object2.getJSONObject(i).getJSONObject("latlong").getString("y").equals("")? object2.getJSONObject(i).getJSONObject("latlong").getString("y"):0.0+"");
                    // If reading latlong throws, title stays "", the marker is still added, and a
                    // later tap on it cannot be parsed to an index.
                    title = Integer.toString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LatLng to = new LatLng(latitude, longitude);
                mMap.addMarker(new MarkerOptions().position(to).title(title));
            }

        }

        final LatLng current = new LatLng(lat, lon);
        // The device's own marker is blue and titled "ME", which the click listener cannot parse,
        // so tapping it highlights nothing.
        mMap.addMarker(new MarkerOptions().position(current).title("ME").icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(current));
        // Zoom per radius: 1 km → 14.5, 2 → 13.8, 10 → 11, 50 → 9, 100 → 8. Others use 13 -
        // distance/10, so 5 km → 12.5 and 20 km → 11.
        switch (distance){
            case 50: mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 9));
                break;
            case 100: mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 8));
                break;
            case 10: mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 11));
                break;
            case 1: mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 14.5f));
                break;
            case 2: mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 13.8f));
                break;
            default:mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 13-((float)distance/10)));

        }




        // Logs the default-branch formula truncated to int, whichever case ran; for 100 km it logs
        // 3 while the zoom used is 8.
        Log.i("Zoooom", "zoom level = " + (int) (13-((float)distance/10)));

        // Links a marker back to its list row through the index stored in the title.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int index = -1;
                try {
                    // Non-numeric titles such as "ME" or "" throw here, leaving index at -1 so the
                    // bounds check skips highlighting.
                    index = Integer.parseInt(marker.getTitle());
                } catch (Exception ex) {
                }
                // Bounds check against the list's row count, in case the marker set and adapter
                // differ.
                if (index >= 0 && index < listView.getCount()) {
                    // Scrolls the list so the tapped customer's row comes into view.
                    listView.setSelection(index);
                    View vv = getViewByPosition(index, listView);
                    TextView txt = (TextView) vv.findViewById(R.id.CustomerListCustomertName);
                    vv.setBackgroundColor(Color.RED);
                    // Previous highlight goes back to white before oldview moves to the new row;
                    // tapping the same marker twice keeps it red.
                    if (oldview != null && oldview != vv) {
                        oldview.setBackgroundColor(Color.WHITE);
                        TextView oldtxt = (TextView) oldview.findViewById(R.id.CustomerListCustomertName);

                        oldview = vv;
                    }
                    oldview = vv;

                 listView.refreshDrawableState();
                    }

                // Returning true consumes the tap, so the map does not run its default marker
                // behaviour of opening the info window and centring the camera.
                return true;
            }
        });

    }

    /**
     * Returns the row view for pos. For on-screen rows it returns the attached child; otherwise it
     * asks the adapter for a new view that is not part of the list. Both branches paint the view
     * red before returning it.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            listView.getAdapter().getView(pos, null, listView).setBackgroundColor(Color.RED);

            return listView.getAdapter().getView(pos, null, listView);

        } else {
            // Example: first visible position 3 with 5 children covers positions 3..7, so pos 5
            // maps to child index 2.
            final int childIndex = pos - firstListItemPosition;
            listView.getChildAt(childIndex).setBackgroundColor(Color.RED);
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Fetches customers within distance km of lat and lon. With progress_status true it shows a
     * ProgressDialog that the success handler dismisses; every shown call passes false.
     */
    private void customerlist(boolean progress_status) {
        if (progress_status) {

            progressDialog = new ProgressDialog(CustomerNearMe.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }

        // Query carries user_id, org_id, lat, lon, distance and onlyuserdata from
        // Constantss.ONLY_SINGLE_USER.
        String s = URLs.httpserverip + "get_customer_position?" + "user_id=" +
                userid + "&org_id=" + orgid + "&lat=" + lat + "&lon=" + lon + "&distance=" + distance+"&onlyuserdata=" +Constantss.ONLY_SINGLE_USER;
        System.out.print(s);
        StringRequest strreq = new StringRequest(Request.Method.GET,
                (s.replace(" ", "%20")), new Response.Listener<String>() {

            @Override
            public void onResponse(String Response) {
                if (progress_status) {
                    progressDialog.dismiss();
                }

                try {


                    // Expected shape: {"Response": [[{"_logmessage", "_logcode"}], [customer
                    // objects...]]}. A missing key or index throws JSONException, which is printed
                    // and leaves the screen unchanged.
                    JSONObject result_object = new JSONObject(Response);
                    result = new JSONArray();
                    result = result_object.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");


                    // "6190" marks success. Any other code only toasts the server message, so the
                    // previous adapter and markers stay visible.
                    if (statusCode.equals("6190")) {

                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        // A fresh adapter per response replaces the whole list rather than merging
                        // rows.
                        adapter = new CustomerListAdapter(CustomerNearMe.this, object2);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        Log.d("adapter==*******===", String.valueOf(adapter));
                        Log.d("arraylist==*******===", String.valueOf(latarray));
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

                        try {
                            // getMapAsync runs onMapReady once the map is available, which redraws
                            // the markers from the object2 just assigned.
                            mapFragment.getMapAsync(CustomerNearMe.this);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }

                    // Listener is attached after every parsed response, even a non-success one,
                    // and reads object2 by the clicked position.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                            try {
                                // If a key is missing, the remaining fields keep values from an
                                // earlier click or from the adapter's last bound row.
                                customr_id = object2.getJSONObject(i).getString("customerid");
                                System.out.println("customer idddddddddd" + customr_id);
                                customr_new_name = object2.getJSONObject(i).getString("contactname");
                                contact_number = object2.getJSONObject(i).getString("contactnumber");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("customer_id" + customr_id);
                            System.out.println("contact_nameeeee" + customr_new_name);
                            // commit writes synchronously, so customer_id is stored before
                            // CustomerDetails starts; the phone number goes as the "phone" extra.
                            editor.putString("customer_id", customr_id);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            startActivity(intent);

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
                // Network or server failures show Volley's error text as a long toast.
                Toast.makeText(CustomerNearMe.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // One queue is created lazily and reused across radius changes; onDestroy stops it.
        if (queue == null) {
            queue = Volley.newRequestQueue(CustomerNearMe.this);
        }
        queue.add(strreq);
        // 50000 ms timeout with 0 retries, so a slow server gets one attempt.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strreq.setRetryPolicy(policy);
    }


    /**
     * Dials contact_number with ACTION_CALL when CALL_PHONE is held; otherwise it requests the
     * permission under code 101 and does not dial. A missing dialer is logged.
     */
    private void call() {
        try {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(contact_number));
            System.out.println("====before startActivity====");

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CustomerNearMe.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

            } else {
                startActivity(intent);
                System.out.println("=====getcallActivity===" + getCallingActivity());
            }
        } catch (ActivityNotFoundException activityException) {
            Log.e("helloAndroid", "Call failed", activityException);
        }
    }


    /**
     * Reacts only to request code 2, the location request from isStoragePermissionGranted. On
     * success it reads the position and fetches the list.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {

            Map<String, Integer> perms = new HashMap<String, Integer>();
// Initial
            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

            // An empty grantResults array, as delivered when the request is interrupted, skips all
            // handling.
            if (grantResults.length > 0) {

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // All Permissions Granted
                    gps = new GPSTracker(CustomerNearMe.this);
                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        lat = gps.getLatitude();
                        lon = gps.getLongitude();
                        // Here the fetch is sent before the connectivity check, with the newly
                        // read position.
                        customerlist(false);
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                    } else {
                        gps.showSettingsAlert();
                    }

                }
            }
        }
    }

    /**
     * Despite its name, checks coarse and fine location. Below API 23 these are granted at
     * install. On 23+, if either is missing, it asks for both under code 2 and returns false until
     * onRequestPermissionsResult runs.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Stopping the queue ends its dispatchers so pending requests are not delivered to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
        }
    }

    /**
     * The action bar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Spinner adapter over items that returns the position as both item and id; onItemSelected
     * reads labels from items itself. BaseAdapter's default dropdown view uses getView, so the
     * list and closed states share this layout.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerNearMe context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListContent holder;
            // New views are inflated with their label cached in a ListContent tag; recycled views
            // reuse that tag and only get new text.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                convertView.setBackgroundColor(getResources().getColor(R.color.Background));
                convertView.setTag(holder);
            } else {
                holder = (ListContent) convertView.getTag();
            }
            holder.name.setText("" + items[position]);

            return convertView;
        }

    }

    /**
     * View holder stored as a tag so recycled spinner rows skip findViewById.
     */
    static class ListContent {

        TextView name, border;

    }

    /**
     * Binds each customer JSON object to a customerlist_row view. getItem returns null and
     * getItemId 0, so click handlers read object2 by position instead. Binding writes the outer
     * activity's shared fields, such as contact_number and imagefield.
     */
    public class CustomerListAdapter extends BaseAdapter {
        JSONArray settings;
        LayoutInflater inflater;
        JSONObject object;
        Context context;
        String status;
        ImageLoader imageLoader;

        public CustomerListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            // Row count equals the array's length, including null entries, which throw while
            // binding and return an unfilled row.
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
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // A recycled convertView is reused; every text is set again below so it does not show
            // an earlier customer.
            if (convertView == null) {
                rowView = inflater.inflate(R.layout.customerlist_row, null);
            }
            try {
                TextView CustomerListCustomertName = (TextView) rowView.findViewById(R.id.CustomerListCustomertName);

                TextView customer_name=(TextView)rowView.findViewById(R.id.customer_name);

                TextView CustomerListCustomerAddress = (TextView) rowView.findViewById(R.id.Customeraddress);
                TextView CustomerListCustomerId = (TextView) rowView.findViewById(R.id.Customeruid);
                CustomerListCustomerId.setVisibility(View.VISIBLE);

                TextView CustomerListCustomerSOURCE = (TextView) rowView.findViewById(R.id.custStage);


                TextView CustomerListCustomerDescription = (TextView) rowView.findViewById(R.id.CustomerListCustomerDescription);

                final ImageView CustomerListImage = (ImageView) rowView.findViewById(R.id.CustomerListImage);
                ImageView CustomerListCustomersteIcon = (ImageView) rowView.findViewById(R.id.CustomerListCustomersteIcon);

                final ImageView callImage = (ImageView) rowView.findViewById(R.id.call_image);
                // Tagging with pos lets the click handler read the row's current position, since a
                // recycled view is re-tagged on each bind.
                callImage.setTag(pos);

                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");

                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface Droid_Sans = Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");


                customer_id = settings.getJSONObject(pos).getString("customerid");
                // Empty company name, contact name or contact number is replaced with placeholder
                // text or "0".
                if (!settings.getJSONObject(pos).getString("companyname").equals("")) {

                    comapny_name = settings.getJSONObject(pos).getString("companyname");
                } else {
                    comapny_name = "Company name";
                }
                if (!settings.getJSONObject(pos).getString("contactname").equals("")) {

                    contact_name = settings.getJSONObject(pos).getString("contactname");
                } else {
                    contact_name = "Contact name";
                }
                if (!settings.getJSONObject(pos).getString("contactnumber").equals("")) {

                    contact_number = settings.getJSONObject(pos).getString("contactnumber");
                } else {
                    contact_number = "0";
                }
                // The server's "Distance" value is shown as "<value> KM"; an empty value shows "0
                // KM".
                if (!settings.getJSONObject(pos).getString("Distance").equals("")) {

                    address_txt = settings.getJSONObject(pos).getString("Distance");
                } else {
                    address_txt = "0";
                }

                // Empty coordinates become 0.0. A non-numeric value throws NumberFormatException,
                // which the outer catch prints.
                if (!settings.getJSONObject(pos).getJSONObject("latlong").getString("x").equals("")) {
                    latitudee = Double.valueOf(settings.getJSONObject(pos).getJSONObject("latlong").getString("x"));
                } else {
                    latitudee = 0.0;
                }
                if (!settings.getJSONObject(pos).getJSONObject("latlong").getString("y").equals("")) {
                    longitudee = Double.valueOf(settings.getJSONObject(pos).getJSONObject("latlong").getString("y"));
                } else {
                    longitudee = 0.0;
                }

                System.out.print("latlonggggggg" + latitudee + "   " + longitudee + " Distance " + address_txt);
                System.out.print("settings length" + settings.length());


                latarray.add(new String[]{String.valueOf(latitudee), String.valueOf(longitudee), contact_name});


                // The "assigned user" value goes into the view with id Customeraddress.
                if (!settings.getJSONObject(pos).getString("assigned user").equals("")) {
                    CustomerListCustomerAddress.setText(settings.getJSONObject(pos).getString("assigned user"));
                } else {
                    CustomerListCustomerAddress.setText("  ");
                }

                if (!settings.getJSONObject(pos).getString("customerstage").equals("")) {
                    customerstge = settings.getJSONObject(pos).getString("customerstage");
                } else {
                    customerstge = "NOTAVILABLE";
                }


                if (settings.getJSONObject(pos).getString("photo1") != "") {

                    imagefield = settings.getJSONObject(pos).getString("photo1");
                }
                CustomerListCustomertName.setTextColor(Color.BLACK);
                CustomerListCustomertName.setText(comapny_name);

                CustomerListCustomerDescription.setText(contact_name);

                CustomerListCustomerId.setText(address_txt + " KM");

                CustomerListCustomerSOURCE.setText(customerstge);

                // Hidden first so a recycled row never keeps an earlier customer's uid. It is
                // shown only when "customeruid" exists and is not the text "null".
                customer_name.setVisibility(View.GONE);
                if(settings.getJSONObject(pos).has("customeruid")) {
                    if (!settings.getJSONObject(pos).getString("customeruid").equals("null")) {
                        customer_name.setText(settings.getJSONObject(pos).getString("customeruid"));
                        customer_name.setVisibility(View.VISIBLE);
                    }
                }

                // No photo ("null" or empty) shows the default user drawable. Otherwise the
                // thumbnail URL is URLs.imageserverip + "Salespad//images/thumb/" + the photo
                // name, loaded through ImageLoader.
                if (imagefield.equals("null") || imagefield.equals("")) {
                    CustomerListImage.setImageDrawable(getResources().getDrawable(
                            R.drawable.defultuser));

                } else {
                    String s2 = imagefield;
                    String s1 = URLs.imageserverip + "Salespad//images/thumb/" + s2;
                    imageLoader.DisplayImage(CustomerNearMe.this, s1,
                            CustomerListImage, false, 512);
                }

                callImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {
                            int index = (Integer) callImage.getTag();
                            Uri callUri;
                            // The stored number is prefixed with "tel:" to form the ACTION_CALL
                            // URI.
                            callUri = Uri.parse(settings.getJSONObject(index).getString("contactnumber"));
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callUri));
                            // On API 23+ without CALL_PHONE, permission is requested under code 1
                            // and no call is placed, so the user taps again after granting.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(CustomerNearMe.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(CustomerNearMe.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            1);
                                } else {
                                    startActivity(callIntent);
                                }
                            } else {
                                startActivity(callIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }
    }
}
