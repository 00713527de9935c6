/*
 * Shows one customer's record. It reads the user, organisation and customer ids from the "User"
 * preferences, fetches the customer details with a Volley GET, and fills header texts, totals, a
 * photo, a map and an activity timeline from the reply. The parsed customer object, object2, is
 * shared state that the menu and overlay buttons serialise into intents for other screens, so
 * those buttons depend on the details request having answered. A stage spinner, filled from a
 * static cache or from a server call, posts a stage change only after its initial selection. The
 * map is drawn only once coordinates, GPS and location permission are all present.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound in initView and filled from Volley callbacks, which Volley delivers on the main
 * thread, so the many mutable fields are read and written from that one thread.
 */
public class CustomerDetailsOld extends AppCompatActivity {
    TextView text2, text3, text4, text5, text6;
    TextView tabText, text_new;
    ListView listView;
    TextView cancelTab;
    TextView saveTab;
    ImageView editCustomer, backarrow;
    ArrayList<JSONObject> arrayList;
    ImageLoader imageLoader;
    Spinner spinner;
    ImageView bgimage, Stageofcustomer;
    /**
     * object holds the status entry of whichever reply arrived last, object2 the customer record,
     * object3 the purchase totals and object4 the visit statistics; each server callback here
     * overwrites object with its own status entry.
     */
    JSONObject object, object2, object3, object4, object5;
    /**
     * result is the outer "Response" array of the latest reply; object6 holds the activity entries
     * that back both the timeline list and the details dialog, indexed by list position.
     */
    JSONArray result, object6, result1;
    ImageView callbtn;
    String message;
    String statusCode;
    /**
     * Text values copied out of the customer record; customerstage is the stage the server reports
     * and is used to preselect the spinner.
     */
    String contact_name, comapny_name, customerstage, lastvisit;
    String contact_number;
    /**
     * isfirstLoad counts spinner selection callbacks since the stage adapter was last set, and a
     * stage change is posted only from the second callback on; colour is the primary colour as a
     * packed int.
     */
    int isfirstLoad = 0, colour;
    TextView customerDetailsTabName2;
    String imagefield1;
    String customer_id;
    ImageView CustomerIconsPay;
    ImageView CustomerIconsPayList;
    ImageView customerIconsBuy;
    ImageView customerIconsAppoinment, addvisiting_image;
    ImageView customerIconsFeadback;
    ImageView customerIconsWhish;
    TextView customerTextBuy;
    TextView customerTextAppoinment, addvisiting;
    TextView customerTextFeadback;
    TextView customerTextWhishList;
    TextView CustomerDetailsTextPuy;
    TextView CustomerDetailsTabName2;
    TextView CustomerDetailsTabName1, outstandingAmountT, CustomerDetailsTextPuyList;
    View transperentViewCustomer;
    TextView customerDetailsTabName1;
    /**
     * outstandingAmount is forwarded unchanged to the payment screen; customerStage is the stage
     * currently picked in the spinner and is what setCustomerstage sends.
     */
    String totla_purcase, total_visit, outstandingAmount, customerStage;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    TextView customerDetailsHeadtext1, customerDetailsHeadtext2, customerDetailsHeadtext3;
    TextView customerDetailsSubHeadtext1, customerDetailsSubHeadtext2, customerDetailsSubHeadtext3, custStageT;
    FloatingActionButton fab;
    LinearLayout visits, lastvisits, purcase, heallay, maplyout, paylistLayout;
    String userid, orgid;
    RelativeLayout listlayout, imagelayout;
    /**
     * Caller tag from the "from" extra; onBackPressed uses it to choose between finishing and
     * restarting the customer list. It falls back to "customerdetails" when absent.
     */
    String from = "customerdetails";
    /**
     * Raw "productwish" value from the customer record, sent as the "data" extra to AddWish; the
     * server string "null" is stored as empty text.
     */
    String productwish = " ";
    LinearLayout backlayout, menuLayot, subMenuLayout, callLayout, editProfileLayout;
    ImageView payIconI;
    String[] items;
    /**
     * Stage names in spinner order. A spinner position is turned back into a name by indexing this
     * list, so the adapter and this list must always be the same list.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<String>();
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private GoogleMap googleMap;
    MapView mMapView;
    /**
     * Customer coordinates from the record's latlong object. They stay null until the first
     * details reply, which onResume checks, and both become 0.0 when either fails to parse.
     */
    Double lat, lng;
    LocationManager locationManager;
    /**
     * First device location the map reports; once set, later reports are ignored.
     */
    Location currentLocation;
    GoogleMap mMap;
    Marker userMarker;
    /**
     * Limits the GPS prompt to one per activity instance; it is never reset, so later resumes with
     * GPS still off show no prompt.
     */
    boolean isGPSAlertShown = false;
    JSONObject selectedMarkerObj;
    /**
     * Shared by all three requests; created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Read once here and reused as the title colour in the activity details dialog.
        colour = getResources().getColor(R.color.colorPrimary);
        // Missing ids come back as null and end up in the request URLs as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // The customer id comes from preferences, not from the intent, so whoever opens this
        // screen must store it first.
        customer_id = prefs.getString("customer_id", null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);
        imageLoader = new ImageLoader(this);
        // The stage list starts from the static cache; when that cache is empty the details
        // callback fetches the stages from the server.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        menuLayot = (LinearLayout) findViewById(R.id.menuLayot);
        subMenuLayout = (LinearLayout) findViewById(R.id.subMenu);
        // The side menu starts hidden and opens on a sub menu tap or a left swipe on the header
        // image.
        menuLayot.setVisibility(View.GONE);
        imagelayout = (RelativeLayout) findViewById(R.id.imagelayout);

        from = "customerdetails";
        // A missing bundle, a missing key or any exception leaves from as "customerdetails", so
        // onBackPressed never sees null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from");
            } catch (Exception e) {
                from = "customerdetails";
                e.printStackTrace();
            }
        } else {
            from = "customerdetails";
        }
        if (from == null) {
            from = "customerdetails";
        }
        // A failure here is only logged; the MapView below is still created and fed lifecycle
        // calls.
        try {
            /*This is to show map view in activity*/
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView = (MapView) findViewById(R.id.map);
        // From here on the MapView needs every lifecycle call forwarded; onResume, onPause,
        // onDestroy and onLowMemory pass on the rest.
        mMapView.onCreate(savedInstanceState);

        // Binds the views, attaches handlers and starts the details request.
        initView();
    }

    /**
     * Gets the GoogleMap asynchronously and, on its first location fix, centres it on the
     * customer. The checks run in order: GPS provider enabled, then location permission, then map
     * or location still missing. A failed check returns quietly, except GPS being off, which
     * prompts once per activity.
     */
    private void setUpMapIfNeeded() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (!isGPSAlertShown) {
                buildAlertMessageNoGps();
            }
        } else {

            // On API 23 and above the method returns when neither fine nor coarse location is
            // granted; it never requests the permission itself, so the map stays empty until the
            // permission is granted elsewhere.
            if (Build.VERSION.SDK_INT >= 23 &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    ) {
                return;
            }
            // Once both the map and a first location exist, later calls from onResume do nothing.
            if (mMap == null || currentLocation == null) {
                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        if (mMap != null) {
                            mMap.getUiSettings().setZoomControlsEnabled(false);

                            // The permission is checked again inside the callback because
                            // setMyLocationEnabled needs it and the callback runs later than the
                            // outer check.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    &&
                                    ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                return;
                            }
                            mMap.setMyLocationEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            mMap.getUiSettings().setMapToolbarEnabled(true);
                            // The device location serves only as a readiness signal; the camera
                            // itself goes to the customer's coordinates in setUpMap.
                            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                                @Override
                                public void onMyLocationChange(Location location) {
                                    // Only the first fix triggers setUpMap, so later movement of
                                    // the device does not keep re-centring the camera.
                                    if (currentLocation == null) {
                                        currentLocation = location;
                                        setUpMap();
                                    }
                                }
                            });

                        }
                    }
                });
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // lat and lng are null until Loadcontent's reply arrives, so a resume before that leaves
        // map setup to the reply callback.
        if (lat != null && lng != null) {
            setUpMapIfNeeded();
        }
    }


    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Stops the queue's dispatcher threads and drops the reference, so a later getRequestQueue
        // call would build a fresh queue.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    /**
     * Builds the Volley queue on first use and returns the same one afterwards.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Moves the camera to the customer's lat/lng at zoom 13 and places one marker titled "user".
     * clear() runs first, so a repeated call still leaves a single marker. Any exception, such as
     * unboxing a null coordinate, is only logged.
     */
    private void setUpMap() {
        try {
            final Double latitude = lat;
            final Double longitude = lng;
            mMap.clear();
            LatLng latLng = new LatLng(latitude, longitude);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(13).build();

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            mMap.addMarker((new MarkerOptions()
                    .position(latLng)
                    .title("user")));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the views, sets up the stage spinner, starts the details request and attaches click
     * and swipe handlers. Loadcontent is called before most listeners are attached, but its reply
     * comes back later on the main thread, after this method has returned.
     */
    private void initView() {
        visits = (LinearLayout) findViewById(R.id.Linear_visits);
        lastvisits = (LinearLayout) findViewById(R.id.Linear_lastVisits);
        purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
        heallay = (LinearLayout) findViewById(R.id.heallayout);
        listlayout = (RelativeLayout) findViewById(R.id.listlayout);
        callbtn = (ImageView) findViewById(R.id.callbtn);
        editCustomer = (ImageView) findViewById(R.id.editCustomer);
        customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
        customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
        customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
        addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
        CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
        bgimage = (ImageView) findViewById(R.id.bgimage);
        maplyout = (LinearLayout) findViewById(R.id.maplayout);
        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        custStageT = (TextView) findViewById(R.id.custStage);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);
        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);

        // text_new, text3 and text5 hold the visit count, the days since the last visit and the
        // purchase total; text2, text4 and text6 are their labels.
        text_new = (TextView) findViewById(R.id.followupCount);
        text3 = (TextView) findViewById(R.id.lastFollowupCount);
        text5 = (TextView) findViewById(R.id.purchaseAmount);

        text2 = (TextView) findViewById(R.id.followupLabel);
        text4 = (TextView) findViewById(R.id.lastFollowupLabel);
        text6 = (TextView) findViewById(R.id.purchaseLabel);

        callLayout = (LinearLayout) findViewById(R.id.callLayout);
        editProfileLayout = (LinearLayout) findViewById(R.id.editProfileLayout);
        paylistLayout = (LinearLayout) findViewById(R.id.paylistLayout);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        backlayout = (LinearLayout) findViewById(R.id.backlayout);
        spinner = (Spinner) findViewById(R.id.spinner);
        items = new String[]{"New", "Demo Shown", "Interested", "Hot", "Not Interested"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        // The spinner's adapter is set only after stages are known, in Loadcontent's reply or in
        // getCustomerStage, so this listener fires only after that.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Counted on every callback, including the one the spinner fires by itself after
                // setAdapter, so the first one after a reset only syncs custStageT.
                isfirstLoad++;
                try {
                    // The position indexes the shared stage list; a position outside it throws,
                    // which is only logged, and customerStage keeps its old value.
                    customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: after a reset the automatic callback makes the count 1 and nothing is
                // posted; the user's pick makes it 2 and setCustomerstage sends that stage.
                if (isfirstLoad > 1) {
                    setCustomerstage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        Loadcontent();
        transperentViewCustomer = findViewById(R.id.transpertViewCustomer);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);
        // Opens the action overlay only once object2 exists, since every overlay action serialises
        // it; before the first details reply the tap does nothing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object2 == null) {
                    return;
                }
                Constantss.flagg = true;
                transperentViewCustomer.setVisibility(View.VISIBLE);
            }
        });
        // Opens the payment list from the side menu without finishing, so coming back triggers
        // onRestart and a reload.
        paylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayot.setVisibility(View.GONE);
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), PayList.class);
                i.putExtra("data", object2.toString());
                startActivity(i);
            }
        });
        // Buy actions set Constantss.buyClick to 1, pass the customer record with a
        // "from_customer" marker and finish this screen, so leaving the product list does not
        // return here.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent i = new Intent(getApplicationContext(), productListMultipleselection.class);
                i.putExtra("from_customer", "from");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        // Feedback actions pass the record tagged "customerdetails" and finish this screen.
        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddFeadback.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        // finish() comes before startActivity here; the new screen still starts because finish
        // only schedules this activity's teardown.
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddAppoinment.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                finish();
                startActivity(i);
            }
        });
        customerTextBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent i = new Intent(getApplicationContext(), productListMultipleselection.class);
                i.putExtra("from_customer", "from");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();

            }
        });
        customerTextFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddFeadback.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddAppoinment.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        // The outstanding amount goes along as the raw string from the record, next to the full
        // customer record.
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddPayment.class);
                i.putExtra("data", object2.toString());
                i.putExtra("from", "customerdetails");
                i.putExtra("outstandingamount", outstandingAmount);
                startActivity(i);
                finish();
            }
        });
        CustomerIconsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddPayment.class);
                i.putExtra("data", object2.toString());
                i.putExtra("from", "customerdetails");
                i.putExtra("outstandingamount", outstandingAmount);
                startActivity(i);
                finish();
            }
        });
        // A tap on the dimmed background closes the overlay without starting anything.
        transperentViewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
            }
        });

        // Visit actions open AddVisitActivity with the customer record and finish this screen.
        addvisiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddVisitActivity.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), AddVisitActivity.class);
                i.putExtra("from", "customerdetails");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        // Payment list actions don't finish, so returning reloads the details through onRestart.
        CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), PayList.class);
                i.putExtra("data", object2.toString());
                startActivity(i);
            }
        });
        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(), PayList.class);
                i.putExtra("data", object2.toString());
                startActivity(i);
            }
        });
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent i = new Intent(getApplicationContext(), productListMultipleselection.class);
                i.putExtra("from_customer", "from");
                i.putExtra("data", object2.toString());
                startActivity(i);
                finish();
            }
        });
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent i = new Intent(getApplicationContext(), AddWish.class);
                i.putExtra("from_customer", "from");
                i.putExtra("data", productwish);
                startActivity(i);
                finish();
            }
        });
        // Wish actions open AddWish with the stored product wish text as the "data" extra instead
        // of the customer record, and finish this screen.
        customerTextWhishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;

                Intent i = new Intent(getApplicationContext(), AddWish.class);
                i.putExtra("from_customer", "from");
                i.putExtra("data", productwish);
                startActivity(i);
                finish();
            }
        });

        // Dials straight away with ACTION_CALL. A null number, meaning no reply has arrived yet,
        // ends the tap. Without CALL_PHONE the listener requests it with request code 1 and
        // returns, so a call starts only on a tap made while the permission is held.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayot.setVisibility(View.GONE);
                if (contact_number == null) {
                    return;
                }

                Uri number = Uri.parse(contact_number);
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact_number));
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CustomerDetailsOld.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(callIntent);
            }
        });
        // Both back controls go through onBackPressed, so they also close the overlay and honour
        // the caller tag.
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the edit screen with the record and the customer id without finishing; when the
        // user comes back, onRestart reloads the details so edits show.
        editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayot.setVisibility(View.GONE);
                if (object2 == null) {
                    return;
                }

                Intent i = new Intent(CustomerDetailsOld.this, AddCustomerNew2.class);
                i.putExtra("from", "customer");
                i.putExtra("data", object2.toString());
                i.putExtra("customId",customer_id);

                startActivity(i);
            }
        });
        // Toggles the side menu between visible and gone.
        subMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuLayot.getVisibility() == View.VISIBLE) {
                    menuLayot.setVisibility(View.GONE);
                } else {
                    menuLayot.setVisibility(View.VISIBLE);
                }

            }
        });
        // Tapping the header photo opens the enlarged preview.
        bgimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alert();

            }
        });
        // A left swipe on the header opens the side menu and a right swipe closes it.
        imagelayout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            @Override
            public void onSwipeLeft() {
                menuLayot.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSwipeRight() {
                menuLayot.setVisibility(View.GONE);
            }

        });
        // The open menu can also be closed by swiping right on the menu itself.
        menuLayot.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            @Override
            public void onSwipeRight() {

                menuLayot.setVisibility(View.GONE);
            }

        });
    }
    /**
     * Fetches the customer details and fills the screen. The reply's "Response" array holds
     * arrays: index 0 the status entry, 1 the customer record, 3 purchase totals, 4 visit
     * statistics and 5 the activity list; index 2 is not read. Any other status code only shows
     * the server message. A progress dialog covers the request and is dismissed in both callbacks.
     */
    private void Loadcontent() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // The ids are concatenated without encoding; only spaces are replaced with %20 when the
        // request is built.
        String commonURL = URLs.httpserverip + "customer_details" + "?" + "user_id" + "=" + userid + "&" + "org_id" + "=" + orgid+ "&" + "cust_id" + "=" + customer_id;
        Log.d("URLLL  ", commonURL);
        StringRequest sr = new StringRequest(
                Request.Method.GET, commonURL.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {


                            JSONObject jsonObject = new JSONObject(response);


                            // The shared fields are replaced with fresh objects before parsing, so
                            // a reply with another status code leaves object2 empty but non-null.
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");


                            // Code "6012" is the only status that fills the screen; any
                            // JSONException inside this branch aborts the rest of the callback,
                            // including the stage spinner setup.
                            if (statusCode.equals("6012")) {
                                object2 = result.getJSONArray(1).getJSONObject(0);
                                object3 = result.getJSONArray(3).getJSONObject(0);
                                object4 = result.getJSONArray(4).getJSONObject(0);
                                object6 = result.getJSONArray(5);
                                result1 = result.getJSONArray(1);
                                outstandingAmount = object2.getString("outstanding_amount");
                                comapny_name = object2.getString("companyname");
                                contact_name = object2.getString("contactname");
                                contact_number = object2.getString("contactnumber");
                                customerstage = object2.getString("customerstage");

                                // A non-numeric x or y sets both coordinates to 0.0, which hides
                                // the map below; a missing latlong key throws JSONException and
                                // aborts the callback.
                                try {
                                    lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                                    lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                                } catch (NumberFormatException e) {
                                    lat = 0.0;
                                    lng = 0.0;
                                }

                                 // The server sends the text "null" for an empty wish, which is
                                 // stored as an empty string.
                                 productwish = object2.getString("productwish");

                               if(object2.getString("productwish").equals(null) ||
                               object2.getString("productwish").equals("null")){

                                   productwish = "";


                               }


                                custStageT.setText(customerstage);
                                // Coordinates 0,0 mean no location and hide the map row. Otherwise
                                // the row is shown, the parent layout's weight sum is set to 10
                                // and map setup starts.
                                if (lat==0 && lng==0) {
                                    maplyout.setVisibility(View.GONE);
                                } else {
                                    if (lat != null && lng != null) {

                                        maplyout.setVisibility(View.VISIBLE);
                                        heallay.setWeightSum(10);
                                        setUpMapIfNeeded();

                                    } else {
                                        maplyout.setVisibility(View.GONE);
                                    }
                                }
                                 totla_purcase = object3.getString("total_purchase");
                                 total_visit = object4.getString("Total Visit");
                                 lastvisit = object4.getString("Last Visit");
                                 imagefield1 = object2.getString("photo1");

                                CustomerDetailsTabName1.setText(comapny_name);
                                CustomerDetailsTabName2.setText(contact_name);

                                // A "null" or empty visit count shows 0.
                                if(!total_visit.equals("null") && !total_visit.equals("")){
                                    text_new.setText(total_visit);
                                }else{
                                    text_new.setText("0");
                                }

                                // lastvisit counts days: "0" shows "Today", "3" shows "3 days",
                                // and "null" or empty leaves a blank.
                                if (!lastvisit.equals("null") && !lastvisit.equals("")) {
                                    if (lastvisit.equals("0")) {
                                        text3.setText("Today");
                                    } else {
                                        text3.setText(lastvisit + " days");
                                    }
                                }else{
                                    text3.setText(" ");
                                }
                                // The total is rounded to a whole number and grouped with US
                                // separators: "12345.67" becomes 12346 and shows "₹ 12,346". A
                                // non-numeric total keeps the raw text with the rupee sign.
                                if(!totla_purcase.equals("null") && !totla_purcase.equals("")){

                                    text5.setText("₹ " + totla_purcase);
                                    try {

                                        int div = (int) Math.round(Double.parseDouble(totla_purcase));

                                        text5.setText("₹ "+NumberFormat.getNumberInstance(Locale.US).format(div).toString());



                                    }catch (Exception v){
                                        text5.setText("₹ " + totla_purcase);
                                    }

                                }else{
                                    text5.setText("₹ 0");
                                }
                                // The outstanding amount is shown as received, without rounding or
                                // grouping.
                                outstandingAmountT.setText("Outstanding Amount - ₹ " + outstandingAmount);


                                // A stored photo name loads from the server's customer image
                                // folder; "null" or an empty name shows the default picture.
                                if (!imagefield1.equals("null") && !imagefield1.equals("")) {

                                    String imageurl = URLs.httpserverip + "images/customerimage/" + imagefield1;
                                    imageLoader.DisplayImage(CustomerDetailsOld.this, imageurl, bgimage, false, 512);


                                } else {

                                    bgimage.setImageResource(R.drawable.defultuser);

                                }

                                // The timeline adapter reads object6 directly, and
                                // customerActivityDetailes indexes the same array by list
                                // position, so both always show the same entry.
                                CustomerDetailsListAdapter detailsListAdapter = new CustomerDetailsListAdapter(CustomerDetailsOld.this, object6);
                                listView = (ListView) findViewById(R.id.CustomerDetailsList);
                                listView.setAdapter(detailsListAdapter);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            // listView stays null until a reply with code 6012 arrives; later
                            // replies attach the same click handler again.
                            if (listView != null) {
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        customerActivityDetailes(position);
                                    }
                                });
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {

                            }
                            // Stages come from the server only when the shared list is empty;
                            // otherwise the cached list is rebound. Both paths reset isfirstLoad
                            // before setting the adapter, so the spinner's own selection callback
                            // posts nothing.
                            if(arrylistCustomerStage.size()==0){
                                getCustomerStage(true);
                            }else{
                                isfirstLoad = 0;
                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                                CustomerStageList mAdapter = new CustomerStageList(CustomerDetailsOld.this, arrylistCustomerStage);
                                mAdapter.notifyDataSetChanged();
                                spinner.setAdapter(mAdapter);
                                // The current stage is selected only when its name appears in the
                                // list; an unknown stage leaves the spinner on its first entry.
                                if (arrylistCustomerStage.indexOf(customerstage) >= 0) {
                                    if (arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                        try {
                                            int posiiton = arrylistCustomerStage.indexOf(customerstage);
                                            spinner.setSelection(posiiton);

                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetailsOld.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);
        // Timeout of 50 000 ms, zero retries and backoff multiplier 1, so a slow server shows the
        // error toast after one attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000,
                // 0 means no retry
                0,
                1f));


    }

    /**
     * Shows the customer photo enlarged in a dialog titled with the contact name in colour
     * #f44336. The image URL is built from imageserverip with its own path, not the header
     * photo's. With no photo name, or before the reply, the default picture is shown.
     */
    private void alert() {
        Dialog dialog = new Dialog(CustomerDetailsOld.this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView bgimage = (ImageView) dialog.findViewById(R.id.bgimage);


        // The null check is needed because the photo can be tapped before the details reply has
        // set imagefield1.
        if (imagefield1 != null && !imagefield1.equals("null") && !imagefield1.equals("")) {

            String imageurl = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(CustomerDetailsOld.this, imageurl, bgimage, false, 512);

        } else {

            bgimage.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

        }
    }
    /**
     * Sets isGPSAlertShown before showing, so setUpMapIfNeeded does not stack prompts. "Yes" opens
     * the system location settings; on return onResume calls setUpMapIfNeeded again, since lat and
     * lng are set by then.
     */
    private void buildAlertMessageNoGps() {

        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * The toolbar up arrow behaves exactly like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Back first closes the action overlay. Otherwise, when the caller tag is "Addcustomer",
     * "customer_list" or "purchase", the customer list starts in a cleared task, so the user lands
     * on a fresh list; any other tag just finishes.
     */
    @Override
    public void onBackPressed() {
        if (transperentViewCustomer.getVisibility() == View.VISIBLE) {
            transperentViewCustomer.setVisibility(View.GONE);
        } else {
            if (from.equals("Addcustomer") || from.equals("customer_list") || from.equals("purchase")) {
                Intent i = new Intent(getApplication(), CustomerList.class);
                // set the new task and clear flags
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();

            } else {
                finish();
            }
        }
    }

    private class MyArrayAdapter extends BaseAdapter {



        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetailsOld context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AddFeadback.ListContent holder;


            if (view == null) {
                view = mInflater.inflate(R.layout.myspinner_layout_graytp, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                holder.name.setGravity(Gravity.RIGHT);
                holder.name.setMinWidth(30);
                view.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) view.getTag();
            }
            holder.name.setText(""+items[i]);


            return view;
        }
    }

    /**
     * Opens a read-only dialog for the timeline entry at position in object6. It shows the
     * activity type as the title, with FEEDBACK shown as NOTES and WISHLIST as QUOTE, then the
     * subject, the description and formatted dates; appointments and visits also show the
     * scheduled time row.
     */
    private void customerActivityDetailes(int position) {


        Dialog dialog = new Dialog(CustomerDetailsOld.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton fabButton = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fabButton.setVisibility(View.GONE);
        TextView date_tv = (TextView) dialog.findViewById(R.id.textView_date);
        TextView time_tv = (TextView) dialog.findViewById(R.id.textView_time);
        EditText title_tv = (EditText) dialog.findViewById(R.id.textView_title);
        EditText subject_tv = (EditText) dialog.findViewById(R.id.textView_subject);
        EditText contact_tv = (EditText) dialog.findViewById(R.id.textView_contact);
        EditText description_tv = (EditText) dialog.findViewById(R.id.textView_description);
        LinearLayout viewA = (LinearLayout) dialog.findViewById(R.id.viewA);
        viewA.setVisibility(View.GONE);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout layout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView bgimage = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout1.setHint("Activity");
        description_layout2.setHint("Subject");
        description_layout3.setHint("Description");
        description_layout4.setHint("at");

        // updatedate defaults to the entry's tempdate; a missing key makes it "0000-00-00", which
        // fails the date parse below and leaves the date text empty.
        String actype = "";
        String updatedate, orginalDate = "";
        try {
            actype = object6.getJSONObject(position).getString("activitytype").toString();
            subject_tv.setText(object6.getJSONObject(position).getString("subject").toString());
            description_tv.setText(object6.getJSONObject(position).getString("description").toString());
            updatedate = object6.getJSONObject(position).getString("tempdate").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            updatedate = "0000-00-00";
        }

        if (actype.equals("FEEDBACK")) {
            title_tv.setText("NOTES");
        } else if (actype.equals("WISHLIST")) {

            title_tv.setText("QUOTE");

        } else {
            title_tv.setText(actype);
        }
        // For APPOINMENT, APPOINTMENT and VISIT entries, tempdate becomes the scheduled time for
        // the "at" row and createddate the headline date; if createddate is missing, the headline
        // keeps tempdate.
        if (actype.equals("APPOINMENT") || actype.equals("APPOINTMENT") || actype.equals("VISIT")) {
            layout4.setVisibility(View.VISIBLE);
            try {
                orginalDate = object6.getJSONObject(position).getString("tempdate").toString();
                try {


                    updatedate = object6.getJSONObject(position).getString("createddate").toString();


                } catch (JSONException e) {
                    // keeps the tempdate value
                }

            } catch (JSONException e) {
                orginalDate = "";

            }
        } else {
            layout4.setVisibility(View.GONE);


        }
        String temp = "";
        String temp2 = "";
        // Dates arrive as UTC timestamps with milliseconds and a literal Z; the output formats use
        // the device's default time zone, so shown times are local.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        input.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date myDate = input.parse(updatedate);
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat output2 = new SimpleDateFormat("HH:mm:ss");
            temp = output.format(myDate);
            String mytime = output2.format(myDate);
            try {

                // The time is printed, parsed again and printed as "h:mm a" in lower case, so
                // 14:05:00 becomes "2:05 pm".
                Date datetime = new SimpleDateFormat("HH:mm:ss").parse(mytime);
                SimpleDateFormat df2 = new SimpleDateFormat("h:mm a");
                temp2 = df2.format(datetime).toLowerCase();
            } catch (ParseException e) {

                e.printStackTrace();
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }


        // A failed parse leaves both parts empty, so the date line reads " , ".
        date_tv.setText(temp + " , " + temp2);
        time_tv.setText("");

        // falls back to the activity date when there is no scheduled date
        String ontime = temp;
        // orginalDate is empty for types other than appointments and visits, so the parse throws
        // and contact_tv keeps the headline date.
        try {


            SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            input1.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date myDate1 = input1.parse(orginalDate);
            SimpleDateFormat output1 = new SimpleDateFormat("dd-MM-yyyy h:mma");
            ontime = output1.format(myDate1);

        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // For appointments this shows the scheduled time, for example "dd-MM-yyyy 2:05PM" filled
        // in with the date.
        contact_tv.setText(ontime);


    }

    /**
     * Sends the spinner's stage for this customer as a GET; the stage name is URI-encoded, the ids
     * are not. Code "6500" shows a fixed success message, any other code the server's message. The
     * screen is not reloaded; custStageT already shows the new stage from the spinner callback.
     */
    private void setCustomerstage() {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Uri.encode already turns spaces in the stage name into %20, so the space replacement
        // below only touches the other parts.
        String commonURL = URLs.httpserverip + "changecustomerstage" + "?" + "userid" + "=" + userid + "&" + "orgid" + "=" + orgid + "&" + "customerid" + "=" + customer_id + "&" + "customerstage" + "=" + Uri.encode(customerStage);
        Log.d("URLLL  ", commonURL);
        StringRequest sr = new StringRequest(
                Request.Method.GET, commonURL.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {


                            JSONObject jsonObject = new JSONObject(response);


                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6500")) {
                                Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetailsOld.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);
        sr.setRetryPolicy(new DefaultRetryPolicy(50000,
                // 0 means no retry
                0,
                1f));

    }

    /**
     * Fetches the organisation's stage names, replaces both the local list and the static cache
     * with them, rebinds the spinner and selects the customer's current stage. Code "6445" marks a
     * stage list reply; other codes show the server message. No progress dialog is shown.
     */
    private void getCustomerStage(boolean showProgressDialog) {

        String commonURL = URLs.httpserverip + "getStage" + "?" + "userid" + "=" + userid + "&" + "orgid" + "=" + orgid;
        StringRequest sr = new StringRequest(
                Request.Method.GET, commonURL.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();


                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6445")) {
                                JSONArray responseArray = new JSONArray();
                                responseArray = result.getJSONArray(1);
                                // A new list is built instead of clearing the old one, so the list
                                // the cache held before is left untouched; isfirstLoad is reset
                                // before setAdapter.
                                arrylistCustomerStage = new ArrayList<>();
                                isfirstLoad = 0;
                                for (int i = 0; i < responseArray.length(); i++) {
                                    JSONObject object = responseArray.getJSONObject(i);
                                    // Server order becomes spinner order, which the selection
                                    // listener relies on when it maps a position back to a stage
                                    // name.
                                    arrylistCustomerStage.add(object.getString("stagename"));

                                }
                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
                                CustomerStageList mAdapter = new CustomerStageList(CustomerDetailsOld.this, arrylistCustomerStage);
                                mAdapter.notifyDataSetChanged();
                                spinner.setAdapter(mAdapter);
                                // Runs after the whole list is built; a stage name the server no
                                // longer lists leaves the spinner on its first entry.
                                if (arrylistCustomerStage.indexOf(customerstage) >= 0) {
                                    if (arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                        try {
                                            int posiiton = arrylistCustomerStage.indexOf(customerstage);
                                            spinner.setSelection(posiiton);

                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetailsOld.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);
        sr.setRetryPolicy(new DefaultRetryPolicy(50000,
                // 0 means no retry
                0,
                1f));

    }

    /**
     * Reloads the details whenever the user returns from a screen this one did not finish for,
     * such as the payment list or the edit screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Loadcontent();
    }

    /**
     * Timeline adapter over the activity array. Each row shows the creator's name, subject,
     * description, an icon for the activity type and the creation date and time; appointments also
     * show their scheduled time. getItem and getItemId return placeholders, so clicks are resolved
     * by position.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        String status;

        public CustomerDetailsListAdapter(Context context, JSONArray data) {
            this.context = context;
            this.settings = data;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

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
        public View getView(int position, View child, ViewGroup parent) {

            // Recycled rows are reused as they are, and every field is rewritten below when
            // binding succeeds.
            if (child == null) {
                child = inflater.inflate(R.layout.timeline_row, null);
            }
            try {
                TextView customerList_customerActivityDescription = (TextView) child.findViewById(R.id.visitListVisitDescription);
                final TextView customerList_customerStatusText = (TextView) child.findViewById(R.id.visitListDate);
                final TextView customerList_customerLastVisitCount = (TextView) child.findViewById(R.id.visitListTime);
                TextView customerList_customerTotalVisitCount = (TextView) child.findViewById(R.id.visitListNoofVisit);
                TextView action_text = (TextView) child.findViewById(R.id.visitListName);
                TextView actionOn_text = (TextView) child.findViewById(R.id.visitListVisitOn);
                customerList_customerTotalVisitCount.setTextSize(16);
                ImageView action_image = (ImageView) child.findViewById(R.id.visitListImage);
                // Hidden at each bind and shown again only for appointments, so a recycled row
                // does not keep an earlier row's scheduled line.
                actionOn_text.setVisibility(View.GONE);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String act = settings.getJSONObject(position).getString("createddate");
                String temp = "", temp2 = "", formatDate = "", act2;
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                input.setTimeZone(TimeZone.getTimeZone("UTC"));
                // tempdate is optional; a missing key gives an empty string, which later formats
                // to an empty scheduled time.
                try {
                    act2 = settings.getJSONObject(position).getString("tempdate");

                } catch (Exception e) {
                    act2 = "";
                    e.printStackTrace();
                }


                SimpleDateFormat output = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat output2 = new SimpleDateFormat("HH:mm:ss");
                // A createddate that does not parse throws, and the catch at the end skips the
                // rest of the binding for this row.
                Date myDate = input.parse(act);
                temp = output.format(myDate);
                String mytime = output2.format(myDate);
                SimpleDateFormat input1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                input1.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Entries without a usable tempdate get an empty scheduled string instead of
                // aborting the row.
                try {


                    Date myDate1 = input1.parse(act2);
                    SimpleDateFormat output1 = new SimpleDateFormat("dd-MMM-yy  h:mma");
                    formatDate = output1.format(myDate1);

                } catch (ParseException e1) {
                    e1.printStackTrace();
                    formatDate = "";
                }
                Log.i("ontime", formatDate);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + temp);
                System.out.println("my timeeeeeeeeee" + mytime);

                // Same round trip as in the dialog but without a space, so 14:05:00 becomes
                // "2:05pm".
                Date datetime = new SimpleDateFormat("HH:mm:ss").parse(mytime);
                SimpleDateFormat df2 = new SimpleDateFormat("h:mma");
                temp2 = df2.format(datetime).toLowerCase();

                 // Each known activity type gets its own icon; VISIT and FEEDBACK share one, and
                 // types not listed leave the icon unchanged.
                 String activityType=   settings.getJSONObject(position).getString("activitytype");
                    if(activityType.equals("UPDATED")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                    }else if(activityType.equals("CREATED")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));
                    }else if(activityType.equals("WISHLIST")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));
                    }else if(activityType.equals("VISIT")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                    }
                    else if(activityType.equals("APPOINMENT") || activityType.equals("APPOINTMENT")){  action_image.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                        actionOn_text.setVisibility(View.VISIBLE);
                        try {
                             actionOn_text.setText("on : "+formatDate.toString());
                        }catch (Exception ex){

                        }
                    }
                    else if(activityType.equals("PURCHASE")){
                          action_image.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));
                    }else if(activityType.equals("FEEDBACK")){
                         action_image.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                    }else if(activityType.equals("PAYMENT")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                    }else if(activityType.equals("INTERESTED")){
                        action_image.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                    }
                // The subject is shown in the field whose id names a visit count.
                customerList_customerTotalVisitCount.setText(settings.getJSONObject(position).getString("subject"));
                customerList_customerActivityDescription.setText((settings.getJSONObject(position).getString("description")));
                action_text.setText(settings.getJSONObject(position).getString("fullname"));
                String timestamp = temp;


                customerList_customerStatusText.setText(timestamp);
                customerList_customerLastVisitCount.setText(temp2);

                return child;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return child;

        }
    }

    /**
     * Spinner adapter over stage names. Each row uses right-aligned TitleText colour on a
     * semi-transparent white background, both in the closed spinner and in the dropdown, since
     * only getView is overridden.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> settings;
        JSONObject object;
        String status;

        ImageLoader imageLoader;

        public CustomerStageList(Context context, ArrayList<String> data) {
            this.context = context;
            this.settings = data;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The count follows the list passed in, which is the same list the selection listener
            // indexes.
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
        public View getView(int position, View view, ViewGroup parent) {

            AddFeadback.ListContent holder;


            // A recycled row keeps its holder in the view tag, so only new rows are inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                view.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) view.getTag();
            }


            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
            view.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            // An empty stage name is not written to the row.
            if (!settings.get(position).isEmpty()) {
                try {


                    holder.name.setText("" + settings.get(position));

                } catch (Exception e) {

                }
            }
            return view;
        }

    }


}
