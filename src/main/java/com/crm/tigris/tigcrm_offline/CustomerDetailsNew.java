/*
 * Shows one customer's details screen. It reads the user, org and customer ids from the "User"
 * shared preferences and fetches the customer record with Volley. From the response it fills the
 * visit counts, purchase and outstanding amounts, a photo, a map marker and an activity timeline.
 * A stage spinner is filled from the shared stage list, or from a second request when that list is
 * empty; user changes after the first reported selection send a stage-update request. A floating
 * button opens an overlay of shortcuts that pass the customer JSON to other screens, and the tabs
 * open the edit and payment screens. Loadcontent runs from initView and again on every onRestart,
 * overwriting the shared fields each time.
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
import android.support.design.widget.TabLayout;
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
 * Most fields are shared between the network callbacks and the click listeners. The FAB and tab
 * handlers return early while object2 is null, which is only true before any details response has
 * been parsed. Once a response is parsed, object2 is non-null even when the status check fails,
 * because it is first replaced by an empty object.
 */
public class CustomerDetailsNew extends AppCompatActivity {
    String userid,orgid;
    ImageLoader imageLoader;
    TextView customerTextAppoinment,customerTextFeadback,addvisiting,customerTextBuy;
    TextView CustomerDetailsTextPuy,outstandingAmountT,custStageT,CustomerDetailsTextPuyList,customerName,companyName;
    TextView customerTextWhishList;
    ImageView CustomerIconsPay,customerIconsAppoinment,customerIconsFeadback,customerIconsBuy,addvisiting_image,CustomerIconsPayList,customerIconsWhish;
    ImageView Stageofcustomer,payIconI;
    TabLayout tabLayout;

    /**
     * result holds the "Response" array of whichever request was parsed last, because all three
     * requests write it. result1 keeps inner array 1 of the details response.
     */
    JSONArray result,result1;
    /**
     * Loadcontent fills object, object2, object3 and object4 from the first entry of inner arrays
     * 0, 1, 3 and 4. object2 is the customer record handed to other screens. setCustomerstage
     * resets object2 to object4 to empty objects when its response arrives.
     */
    JSONObject object,object2,object3,object4,object5;
    /**
     * The activity timeline, inner array 5 of the details response. Both the list adapter and
     * customerActivityDetailes index into it by row position.
     */
    JSONArray object6;
    ImageView editCustomer,callbtn,backarrow,bgimage,callImage;
    LinearLayout maplyout,lastvisits,paylistLayout,backlayout;
    TextView followupCount;
    TextView lastFollowupCount;
    TextView purchaseAmount,tabText;
    /**
     * Raw strings copied out of the details response. JSON null arrives here as the text "null",
     * which is why the display code compares against that text.
     */
    String lastvisit,outstandingAmount,customer_id,total_visit,totla_purcase,message,comapny_name,customerstage;
    TextView followupLabel,lastFollowupLabel,purchaseLabel,customerDetailsTabName1,customerDetailsHeadtext1,customerDetailsSubHeadtext1;
    TextView customerDetailsTabName2,customerDetailsHeadtext2,customerDetailsSubHeadtext2,customerDetailsHeadtext3,customerDetailsSubHeadtext3;
    LinearLayout heallay,visits,purcase,subMenuLayout,editProfileLayout,menuLayot;
    MapView mMapView;
    RelativeLayout listlayout,imagelayout;
    View transperentViewCustomer;
    FloatingActionButton fab;
    String contact_number,contact_name,statusCode;
    Spinner spinner ;
    LinearLayout callLayout;
    String  items[];
    /**
     * Null until the first details response is parsed. On a non-numeric coordinate they fall back
     * to 0.0, and that pair hides the map. onResume only sets up the map once both are non-null.
     */
    Double lng,lat;
    ListView listView;
    TextView cancelTab,saveTab;
    /**
     * customerStage holds the stage picked in the spinner and is what setCustomerstage sends. The
     * lower-case customerstage holds the server's stage and is used to preselect the spinner.
     */
    String imagefield1,customerStage;
    /**
     * Resolved primary colour as an int. customerActivityDetailes places it in the font colour
     * attribute of its dialog title.
     */
    int colour;

    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private GoogleMap googleMap;
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    GoogleMap  mMap;
    Location currentLocation;
    LocationManager locationManager;
    /**
     * Set as soon as the GPS prompt is built. This limits the prompt to once per activity
     * instance, even though onResume can call setUpMapIfNeeded many times.
     */
    boolean isGPSAlertShown = false ;
    /**
     * Names the screen that opened this one and decides where onBackPressed goes. onCreate
     * guarantees it is never null.
     */
    String from ="customerdetails" ;
    /**
     * Passed to AddWish as "data" instead of the customer JSON. It becomes an empty string when
     * the server sends null.
     */
    String productwish =" ";
    /**
     * Counts spinner selection callbacks. It is reset to 0 whenever a new stage adapter is
     * installed, so the first callback after that only updates the label. Only the second and
     * later callbacks call setCustomerstage.
     */
    int isfirstLoad = 0 ;
    /**
     * Spinner positions map one-to-one to indexes in this list, so the spinner adapter must always
     * be built from this same list.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();

    JSONObject selectedMarkerObj;
    ArrayList<JSONObject> arrayList;
    /**
     * Taken from the intent extras and written into the header by initView. That is why onCreate
     * reads them before calling initView.
     */
    String name="",phone="";
    Marker userMarker;
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colour = getResources().getColor(R.color.colorPrimary);
        // The customer to show comes from the "customer_id" preference, not from the intent. The
        // screen therefore shows whichever customer id was last saved there.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id",null);
        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww" + customer_id);

        imageLoader = new ImageLoader(this);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        // The order in which the tabs are added fixes their positions 0, 1 and 2, which the switch
        // in onTabSelected relies on.
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Edit"));
        tabLayout.addTab(tabLayout.newTab().setText("Payments"));


        // Set a custom tab view on each tab
        for (int i = 0; i < tabLayout.getTabCount(); i++) {


            // The inflated root is cast to TextView, so custom_tab's root view must be a TextView
            // or this cast throws.
            TextView tabTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);

            tabLayout.getTabAt(i).setCustomView(tabTextView);

        }

        // Copies the reference, not the contents, so this field and the static list are the same
        // object. If the list is empty, Loadcontent later calls getCustomerStage.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;

        // init the typeface for fonts
        Roboto_light = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),"font/Droid_Sans/DroidSans.ttf");

        // Reset on each create so that a missing bundle, a failing read or a missing "from" key
        // all end as "customerdetails".
        from = "customerdetails" ;

        Bundle bundle = getIntent().getExtras() ;
        if (bundle != null){
            try {
                from = bundle.getString("from");
                name = bundle.getString("name");
                phone = bundle.getString("phone");
            }catch (Exception e){
                from = "customerdetails" ;
                e.printStackTrace();
            }

        }else {
            from = "customerdetails" ;
        }

        // Bundle.getString returns null when the key is absent, so this check covers a bundle that
        // has no "from" extra.
        if (from == null){
            from = "customerdetails" ;
        }

        try {
            // Initialises the Maps SDK before the MapView is used. A failure is only printed, and
            // the map may then stay blank.
            MapsInitializer.initialize(this);
        } catch (Exception e) {e.printStackTrace(); }

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before the resume, pause,
        // low-memory and destroy calls that the activity forwards later.
        mMapView.onCreate(savedInstanceState);

        // Runs last because it shows name and phone, which are read above, and because it starts
        // the details request.
        initView() ;

    }

    /**
     * Does nothing when location permission is missing; it returns without asking for it. When the
     * GPS provider is off, it shows the enable-GPS prompt once instead. The map is requested
     * asynchronously only while mMap or currentLocation is still null. The customer marker is not
     * placed when the map becomes ready but on the first my-location fix, so without a fix the
     * marker never appears.
     */
    private void setUpMapIfNeeded() {

        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            if (Build.VERSION.SDK_INT >= 23 &&
                    ContextCompat.checkSelfPermission( CustomerDetailsNew.this, android.Manifest.permission.ACCESS_FINE_LOCATION )
                            != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(CustomerDetailsNew.this, android.Manifest.permission.ACCESS_COARSE_LOCATION )
                            != PackageManager.PERMISSION_GRANTED ) {
                return;
            }

            if (mMap == null || currentLocation == null ) {

                mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {

                        mMap = googleMap;

                        if (mMap != null) {

                            mMap.getUiSettings().setZoomControlsEnabled(false);
                            // Checked again inside the callback because setMyLocationEnabled needs
                            // fine or coarse location permission at the moment it is called.
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            mMap.setMyLocationEnabled(true);
                            mMap.getUiSettings().setMyLocationButtonEnabled(true);
                            mMap.getUiSettings().setMapToolbarEnabled(true);
                            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                                @Override
                                public void onMyLocationChange(Location location) {

                                    // Reacts only to the first fix. Setting currentLocation
                                    // afterwards makes later fixes skip setUpMap, so the camera is
                                    // not pulled back to the customer each time the device moves.
                                    if (currentLocation == null) {

                                        setUpMap();
                                        currentLocation = location;

                                    }

                                }
                            });

                        }
                    }
                });
            }

        } else {

            if (isGPSAlertShown == false) {
                buildAlertMessageNoGps();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded to the MapView as it expects. Map setup is skipped until a details response
        // has supplied coordinates. On the first resume the request is usually still pending, so
        // Loadcontent's success path calls setUpMapIfNeeded itself.
        mMapView.onResume();
        if (lat != null && lng != null){
            setUpMapIfNeeded();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (requestQueue != null) {
            // Halts the queue's dispatchers when the activity goes away.
            requestQueue.stop();
        }
    }

    /**
     * One queue per activity instance, shared by the details, stage-list and stage-update
     * requests.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Clears the map, centres it at zoom 13 on the customer's lat and lng, and adds a marker
     * titled "user". If lat or lng is still null, unboxing throws; the catch only prints it,
     * leaving the map empty.
     */
    private void setUpMap() {

        try {
            LatLng latlang = null;

            Double latitude = lat;
            Double longitude = lng;

            mMap.clear();
            latlang = new LatLng(latitude, longitude);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latlang).zoom(13).build();

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

            Marker markerUser = mMap.addMarker(new MarkerOptions().position(latlang).title("user"));

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void initView() {

        visits = (LinearLayout)findViewById(R.id.Linear_visits);
        lastvisits = (LinearLayout)findViewById(R.id.Linear_lastVisits);
        purcase = (LinearLayout)findViewById(R.id.Linear_purcahse);
        heallay = (LinearLayout)findViewById(R.id.heallayout);
        callbtn = (ImageView)findViewById(R.id.callbtn);
        editCustomer = (ImageView)findViewById(R.id.editCustomer);
        customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
        customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
        customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
        addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
        CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
        bgimage = (ImageView)findViewById(R.id.bgimage);
        maplyout = (LinearLayout)findViewById(R.id.maplayout);

        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT= (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        custStageT = (TextView) findViewById(R.id.custStage);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);
        companyName =  (TextView) findViewById(R.id.companyName);
        customerName = (TextView) findViewById(R.id.customerName);
        // The "name" extra goes into the companyName view and the "phone" extra into the
        // customerName view.
        companyName.setText(name);
        customerName.setText(phone);

        followupCount = (TextView)findViewById(R.id.followupCount);
        TextView outstandingLabel = (TextView)findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView)findViewById(R.id.lastFollowupCount);
        purchaseAmount = (TextView)findViewById(R.id.purchaseAmount);
        followupLabel = (TextView)findViewById(R.id.followupLabel);
        lastFollowupLabel = (TextView)findViewById(R.id.lastFollowupLabel);
        purchaseLabel = (TextView)findViewById(R.id.purchaseLabel);
        callImage = (ImageView)findViewById(R.id.callImage);
        spinner = (Spinner)findViewById(R.id.spinner);

        // items is the fixed label list that MyArrayAdapter counts and displays.
        items = new String [] {"New","Demo Shown","Interested","Hot","Not Interested"};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Because isfirstLoad is cleared whenever a stage adapter is installed, the callback
            // that follows an installation only refreshes custStageT. A stage-update request is
            // sent from the second callback onward.
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // the first selection comes from loading the list, not from the user
                isfirstLoad++;

                try {
                    // The spinner position is used as an index into the stage list; for example,
                    // position 2 of [New, Demo Shown, Interested] gives "Interested". If the list
                    // changed under the spinner and the index falls outside it, the catch leaves
                    // the previous stage in place.
                    customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition()) ;
                    custStageT.setText(customerStage);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (isfirstLoad > 1){
                    setCustomerstage();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Started before the listeners below are attached. Volley delivers responses on the main
        // thread after this method returns, so the listeners already exist when the response is
        // handled.
        Loadcontent();
        transperentViewCustomer = findViewById(R.id.transpertViewCustomer);
        fab = (FloatingActionButton)findViewById(R.id.CustomerFAB);
        // Opens the shortcut overlay and sets the static Constantss.flagg. It refuses while no
        // details response has been parsed, so the shortcuts never receive a null customer.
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
        // Each shortcut hides the overlay and sends the customer JSON as the "data" extra. Most
        // shortcuts also finish this screen, so coming back starts it afresh. The buy and wish
        // shortcuts also set the static Constantss.buyClick to 1 before leaving.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent v12 = new Intent(getApplicationContext(),productListMultipleselection.class);
                v12.putExtra("from_customer","from");
                v12.putExtra("data",object2.toString());
                startActivity(v12);
                finish();
            }
        });
        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent b = new Intent(getApplicationContext(),AddFeadback.class);
                b.putExtra("from","customerdetails");
                b.putExtra("data",object2.toString());
                startActivity(b);
                finish();
            }
        });
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent vi = new Intent(getApplicationContext(),AddAppoinment.class);
                vi.putExtra("from","customerdetails");
                vi.putExtra("data",object2.toString());
                // finish only schedules the close, so the startActivity after it still launches
                // the appointment screen.
                finish();
                startActivity(vi);
            }
        });
        customerTextBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent v12 = new Intent(getApplicationContext(),productListMultipleselection.class);
                v12.putExtra("from_customer","from");
                v12.putExtra("data",object2.toString());
                startActivity(v12);
                finish();
            }
        });
        customerTextFeadback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent b = new Intent(getApplicationContext(),AddFeadback.class);
                b.putExtra("from","customerdetails");
                b.putExtra("data",object2.toString());
                startActivity(b);
                finish();
            }
        });
        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);

                Intent vi = new Intent(getApplicationContext(),AddAppoinment.class);
                vi.putExtra("from","customerdetails");
                vi.putExtra("data",object2.toString());
                startActivity(vi);
                finish();
            }
        });
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent a = new Intent(getApplicationContext(),AddPayment.class);
                a.putExtra("data",object2.toString());
                a.putExtra("from","customerdetails");
                // Along with the customer JSON, the payment screen receives the raw outstanding
                // amount string under "outstandingamount".
                a.putExtra("outstandingamount",outstandingAmount);

                startActivity(a);
                finish();
            }
        });
        CustomerIconsPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent a = new Intent(getApplicationContext(),AddPayment.class);
                a.putExtra("data",object2.toString());
                a.putExtra("from","customerdetails");
                a.putExtra("outstandingamount",outstandingAmount);
                startActivity(a);
                finish();
            }
        });

        transperentViewCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
            }
        });
        addvisiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(),AddVisitActivity.class);
                i.putExtra("from","customerdetails");
                i.putExtra("data",object2.toString());
                startActivity(i);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent i = new Intent(getApplicationContext(),AddVisitActivity.class);
                i.putExtra("from","customerdetails");
                i.putExtra("data",object2.toString());
                startActivity(i);
                finish();
            }
        });
        CustomerIconsPayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                // The payment list does not finish this screen, so going back returns here.
                // onRestart then reloads the details.
                Intent intent = new Intent(getApplicationContext(),PayList.class);
                intent.putExtra("data",object2.toString());
                startActivity(intent);
            }
        });
        CustomerDetailsTextPuyList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(),PayList.class);
                intent.putExtra("data",object2.toString());
                startActivity(intent);
            }
        });
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent v12 = new Intent(getApplicationContext(),productListMultipleselection.class);
                v12.putExtra("from_customer","from");
                v12.putExtra("data",object2.toString());
                startActivity(v12);
                finish();
            }
        });
        customerIconsWhish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                // Sends the productwish text instead of the customer JSON. This listener is
                // attached after the earlier one on customerIconsWhish, so it is the one that
                // runs.
                Intent v12 = new Intent(getApplicationContext(),AddWish.class);
                v12.putExtra("from_customer","from");
                v12.putExtra("data",productwish);
                startActivity(v12);
                finish();
            }
        });
        customerTextWhishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent v12 = new Intent(getApplicationContext(), AddWish.class);
                v12.putExtra("from_customer","from");
                v12.putExtra("data",productwish);
                startActivity(v12);
                finish();
            }
        });
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = contact_number ;
                // Ignored until a details response has set contact_number. If CALL_PHONE is not
                // granted, it requests the permission with request code 1 and returns without
                // dialling.
                if (number == null) {
                    return;
                }
                Uri number1 = Uri.parse(contact_number);
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(CustomerDetailsNew.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                startActivity(callIntent);
            }
        });
        bgimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the enlarged photo dialog with the contact name as title.
                alert();
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (object2 == null) {
                    return;
                }
                switch (tab.getPosition()) {
                    case 0 :


                        break;
                    case 1 :
                        Intent intent = new Intent(CustomerDetailsNew.this, AddCustomerNew2.class);
                        intent.putExtra("from", "customer");
                        intent.putExtra("data", object2.toString());
                        intent.putExtra("customId", customer_id);
                        startActivity(intent);

                        break;
                    case 2 :

                        Intent intent1 = new Intent(getApplicationContext(),PayList.class);
                        intent1.putExtra("data",object2.toString());
                        startActivity(intent1);

                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Sends a GET to customer_details with the user, org and customer ids, replacing only spaces
     * with %20. The reply's "Response" is an array of arrays: entry [0][0] carries _logmessage and
     * _logcode, [1][0] the customer, [3][0] the purchase total, [4][0] the visit figures, and [5]
     * the activity list. The details are read only when the code equals "6012"; any other code
     * shows the server message. Stage-spinner setup runs in either case.
     */
    private void Loadcontent(){

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = URLs.httpserverip + "customer_details?"+"user_id="+userid+"&org_id="+orgid+"&cust_id="+customer_id;
        Log.d("URLLL  ", url);
        StringRequest strRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed first so that a parse failure below cannot leave the progress
                        // dialog on screen.
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            // The status object is read before the other arrays. A response
                            // missing any index or key throws JSONException, which the outer catch
                            // handles by skipping everything after that point.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message  = object.getString("_logmessage") ;
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6012")){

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
                                try {
                                    // The latlong object's x value is taken as latitude and y as
                                    // longitude. A non-numeric value gives 0.0 for both, which
                                    // hides the map below. A missing latlong key instead throws
                                    // JSONException and stops the whole parse.
                                    lat = Double.valueOf(object2.getJSONObject("latlong").getString("x"));
                                    lng = Double.valueOf(object2.getJSONObject("latlong").getString("y"));
                                } catch (NumberFormatException e) {
                                    lat = 0.0;
                                    lng = 0.0;
                                }
                                productwish = object2.getString("productwish");

                                // getString turns JSON null into the text "null"; both that and a
                                // missing wish end up as an empty productwish.
                                if (object2.getString("productwish").equals(null) || object2.getString("productwish").equals("null"))
                                    productwish = "";

                                custStageT.setText(customerstage);

                                // Coordinates of exactly 0 and 0 count as "no location" and hide
                                // the map. Any other pair, for example 12.97 and 77.59, shows the
                                // map, sets the header weight sum and starts the map setup.
                                if(lat == 0 && lng == 0){

                                    maplyout.setVisibility(MapView.GONE);

                                }else if (lat != null && lng != null){

                                    maplyout.setVisibility(MapView.VISIBLE);
                                    heallay.setWeightSum(10);
                                    setUpMapIfNeeded();

                                }else {

                                    maplyout.setVisibility(MapView.GONE);

                                }

                                totla_purcase = object3.getString("total_purchase");
                                total_visit = object4.getString("Total Visit");
                                lastvisit = object4.getString("Last Visit");
                                imagefield1 = object2.getString("photo1");

                                // A missing or null visit total is shown as 0.
                                if (!total_visit.equals("null") && !total_visit.equals("")){
                                    followupCount.setText(total_visit);
                                } else {
                                    followupCount.setText("0");
                                }

                                // The last visit is a day count: "0" shows "Today", "5" shows "5
                                // days", and null or empty leaves a blank.
                                if (!lastvisit.equals("null") && !lastvisit.equals("")){
                                    if (lastvisit.equals("0")){
                                        lastFollowupCount.setText("Today");
                                    }else {
                                        lastFollowupCount.setText(lastvisit + " days");
                                    }

                                }  else {
                                    lastFollowupCount.setText(" ");
                                }

                                // The total is rounded to a whole number and grouped in the US
                                // style, so "123456.7" becomes 123457 and is shown as "₹ 123,457".
                                // Text that does not parse as a number is shown unchanged after
                                // the rupee sign.
                                if (!totla_purcase.equals("null") && !totla_purcase.equals("")){

                                    purchaseAmount.setText("₹ "+totla_purcase);

                                    try {

                                        int the_actualNumber = (int) Math.round(Double.parseDouble(totla_purcase));

                                        purchaseAmount.setText("₹ " + NumberFormat.getNumberInstance(Locale.US).format(the_actualNumber).toString());

                                    }catch (Exception e){
                                        purchaseAmount.setText("₹ " + totla_purcase);
                                    }

                                }  else {
                                    purchaseAmount.setText("₹ 0");
                                }

                                    // The outstanding amount is shown as received, without the
                                    // null and empty checks applied to the other figures.
                                    outstandingAmountT.setText("₹ "+outstandingAmount);

                                // The photo comes from the customerimage folder of the HTTP
                                // server. The preview dialog in alert builds its URL from
                                // imageserverip instead.
                                if (!imagefield1.equals("null") && !imagefield1.equals("")){
                                    String url = URLs.httpserverip + "images/customerimage/"+imagefield1 ;
                                    imageLoader.DisplayImage(CustomerDetailsNew.this, url, bgimage,false, 512);
                                }else {
                                    bgimage.setImageResource(R.drawable.defultuser);
                                }

                                // A new adapter is built on each successful load. Its constructor
                                // also replaces the activity's imageLoader.
                                CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetailsNew.this,object6);
                                listView = (ListView)findViewById(R.id.CustomerDetailsList);
                                listView.setAdapter(adapter);

                            }else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // listView stays null until a successful load has looked it up. Until
                            // then no row click handler is attached.
                            if (listView != null) {
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                        customerActivityDetailes(position);
                                    }
                                });
                            }

                            try {
                                progressDialog.dismiss();
                            }catch (Exception e){

                            }

                            // With no cached stages, the list is fetched first and the spinner is
                            // filled in that response. Otherwise the counter is reset, the list is
                            // published to the shared static field, and a fresh adapter is
                            // installed. The server's stage is then preselected. When that stage
                            // is not in the list, the spinner keeps its default first item, and
                            // the resulting callback overwrites the label with that item.
                            if (arrylistCustomerStage.size() == 0){

                                getCustomerStage(true);

                            }else {

                                isfirstLoad = 0 ;
                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;

                                CustomerStageList customerStageAdapter = new CustomerStageList(CustomerDetailsNew.this,arrylistCustomerStage);
                                customerStageAdapter.notifyDataSetChanged();
                                spinner.setAdapter(customerStageAdapter);


                                if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                    try{

                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));

                                    }catch (Exception e){
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetailsNew.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(strRequest);
        // 50-second timeout with zero retries, so a slow response fails once and shows the error
        // toast.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Feeds the timeline rows from a JSON array of activities. getItem returns null and getItemId
     * returns 0, so row clicks rely only on the position, which customerActivityDetailes uses to
     * index object6. The constructor assigns the enclosing activity's imageLoader, because this
     * class has no field of that name.
     */
    public class CustomerDetailsListAdapter extends BaseAdapter{

        Context context;
        LayoutInflater inflater;
        JSONArray settings;
        JSONObject object;
        String status ;
        public CustomerDetailsListAdapter (Context context,JSONArray setting) {
            this.context = context;
            this.settings = setting;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }
        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles the row view when one is supplied; the child views are looked up again on
            // every call.
            if (view == null) {
                view = inflater.inflate(R.layout.timeline_row, null);
            }
            try {
                TextView text1,text2,text3,text4,name,visitOn;
                ImageView imageVisit;
                text1 = (TextView)view.findViewById(R.id.visitListVisitDescription);
                text2 = (TextView)view.findViewById(R.id.visitListDate);
                text3 = (TextView)view.findViewById(R.id.visitListTime);
                text4 = (TextView)view.findViewById(R.id.visitListNoofVisit);
                text4.setTextSize(16);
                name = (TextView)view.findViewById(R.id.visitListName);
                visitOn = (TextView) view.findViewById(R.id.visitListVisitOn);
                imageVisit = (ImageView) view.findViewById(R.id.visitListImage);
                visitOn.setVisibility(View.GONE);
                Typeface light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
                Typeface Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
                Typeface DROID= Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");
                // createddate is required. If it is missing or does not match the server format,
                // control jumps to the outer catch. A recycled row then keeps the previous item's
                // texts and icon.
                String DateObj = settings.getJSONObject(i).getString("createddate");
                String dateObj1 = "" ;

                try {

                    // tempdate is optional. When it is missing, dateObj1 stays empty, its parse
                    // fails below, and onDate stays empty.
                    dateObj1 = settings.getJSONObject(i).getString("tempdate");

                }catch (Exception e){

                    e.printStackTrace();

                }



                // Timestamps carry milliseconds and a literal Z and are parsed as UTC. The display
                // formats below use the device's default time zone.
                SimpleDateFormat serverDateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                serverDateFormats.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d22 = serverDateFormats.parse(DateObj);
                SimpleDateFormat date = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
                String btaskFromDate = "" ;
                btaskFromDate = date.format(d22);

                Date d2 ;
                String onDate = "" ;
                try{

                    d2 =serverDateFormats.parse(dateObj1);
                    onDate = new SimpleDateFormat("dd-MMM-yy  h:mma").format(d2);

                }catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    Log.i("ontime", onDate);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Round trip from "HH:mm:ss" to "h:mma" in lower case, so a formatted 14:05:00
                // becomes "2:05pm". Both steps use the same zone, so the hour is unchanged.
                String dateobj3 = time.format(d22);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" +btaskFromDate);
                System.out.println("my timeeeeeeeeee" + dateobj3);
                String dateobj4 ="" ;
                SimpleDateFormat stein = new SimpleDateFormat("HH:mm:ss");
                Date e;
                try {
                    e = stein.parse(dateobj3);
                    stein = new SimpleDateFormat("h:mma");
                    dateobj4 =  stein.format(e).toLowerCase();


                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Picks the row icon from the activity type; both spellings of appointment are
                // accepted. Only appointments show the "on :" line with the tempdate time. An
                // unknown type sets no icon, so a recycled row keeps the previous icon.
                String acttype = settings.getJSONObject(i).getString("activitytype") ;

                if (acttype.equals("UPDATED")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));

                }else if (acttype.equals("CREATED")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));

                }else if (acttype.equals("WISHLIST")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));

                }else if (acttype.equals("VISIT")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));

                }else if (acttype.equals("APPOINMENT") || acttype.equals("APPOINTMENT") ){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    visitOn.setVisibility(View.VISIBLE);
                    try {
                    visitOn.setText("on : "+onDate.toString());
                    }catch (Exception e1){

                    }

                }else if (acttype.equals("PURCHASE")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));

                }else if (acttype.equals("FEEDBACK")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));

                }else if (acttype.equals("PAYMENT")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));

                }else if (acttype.equals("INTERESTED")){
                    imageVisit.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                }

                // Subject goes in the large text, description in the body, and the creator's full
                // name in the name field. The date and time come from createddate.
                text4.setText(settings.getJSONObject(i).getString("subject"));
                text1.setText(settings.getJSONObject(i).getString("description"));

                name.setText(settings.getJSONObject(i).getString("fullname"));
                text2.setText(btaskFromDate);
                text3.setText(dateobj4);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
    /**
     * Opens a dialog titled with the contact name in a fixed colour through Html.fromHtml. It
     * loads the photo from the image server's Salespad images folder, or shows the default picture
     * when there is no photo name.
     */
    private void alert() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        ImageView image = (ImageView)dialog.findViewById(R.id.bgimage);
        if (imagefield1 != null && !imagefield1.equals("null") && !imagefield1.equals("")){

            String url = URLs.imageserverip + "Salespad//images/" +imagefield1 ;

            imageLoader.DisplayImage(this, url, image,false, 512);

        }
        else{
            image.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        }

    }
    /**
     * Sets the flag before building the prompt so that later resumes do not stack more prompts.
     * The dialog cannot be cancelled by tapping outside it; "Yes" opens the system location
     * settings.
     */
    private void buildAlertMessageNoGps() {

        isGPSAlertShown = true ;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // A back press while the overlay is open only closes the overlay. When the screen was
        // opened from adding a customer, the customer list or a purchase, a fresh CustomerList is
        // started with the task cleared. From anywhere else, this screen simply closes.
        if (transperentViewCustomer.getVisibility() == View.VISIBLE){
            transperentViewCustomer.setVisibility(View.GONE);
        }else if (from.equals("Addcustomer") || from.equals("customer_list") || from.equals("purchase")){

            Intent intent = new Intent(getApplication(),CustomerList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }else {
            finish();
        }

    }

    /**
     * Shows one timeline entry, selected by row position, in an editable-looking dialog with the
     * floating button hidden. It reassigns the activity's companyName field to the dialog's view,
     * so later writes to companyName reach the dialog rather than the header.
     */
    private void customerActivityDetailes(int position) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        companyName = (TextView)dialog.findViewById(R.id.companyName);
        FloatingActionButton fab_button = (FloatingActionButton)dialog.findViewById(R.id.fab_button);
        fab_button.setVisibility(View.GONE);
        TextView date = (TextView)dialog.findViewById(R.id.textView_date);
        TextView time = (TextView)dialog.findViewById(R.id.textView_time);
        EditText type = (EditText)dialog.findViewById(R.id.textView_title);
        EditText X = (EditText)dialog.findViewById(R.id.textView_subject);
        EditText Y = (EditText)dialog.findViewById(R.id.textView_contact);
        EditText desc = (EditText)dialog.findViewById(R.id.textView_description);
        LinearLayout fabbutton = (LinearLayout)dialog.findViewById(R.id.viewA);
        fabbutton.setVisibility(View.GONE);
        LinearLayout L1 = (LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout L2 = (LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout L3 = (LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout L4 = (LinearLayout)dialog.findViewById(R.id.LinearLayout4);
        ImageView image = (ImageView)dialog.findViewById(R.id.bgimage);
        TextInputLayout desctype = (TextInputLayout)dialog.findViewById(R.id.description_layout);
        TextInputLayout desctypeX = (TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout desctypeY = (TextInputLayout)dialog.findViewById(R.id.description_layout3);
        TextInputLayout desctypeDesc = (TextInputLayout)dialog.findViewById(R.id.description_layout4);
        // These hints replace the layout's labels. Y receives the scheduled date under the hint
        // "Description", and desc receives the entry's description under the hint "at".
        desctype.setHint("Activity");
        desctypeX.setHint("Subject");
        desctypeY.setHint("Description");
        desctypeDesc.setHint("at");
        String acttype = "" ;
        String dateObj1 ;
        String DateObj ;

        try {
            // If any key is missing, the catch sets DateObj to "0000-00-00". That value fails the
            // timestamp parse, so the date field then reads " , ".
            acttype = object6.getJSONObject(position).getString("activitytype").toString();
            X.setText(object6.getJSONObject(position).getString("subject").toString());
            desc.setText(object6.getJSONObject(position).getString("description").toString());
            DateObj = object6.getJSONObject(position).getString("tempdate").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            DateObj = "0000-00-00" ;
        }

        // The stored types FEEDBACK and WISHLIST are shown as NOTES and QUOTE; any other type is
        // shown as stored.
        if (acttype.equals("FEEDBACK")){
            type.setText("NOTES");

        }else if (acttype.equals("WISHLIST")){
            type.setText("QUOTE");

        }else {
            type.setText(acttype);

        }

        String onDate ;
        String onTime ;

        Date d2 = null;

        // for appointments and visits the header shows the creation date and the field shows the scheduled date
        if (acttype.equals("APPOINMENT") || acttype.equals("APPOINTMENT") || acttype.equals("VISIT")){
            // For these types, dateObj1 holds the scheduled tempdate and DateObj switches to
            // createddate, if present. For any other type, DateObj keeps tempdate and dateObj1 is
            // empty. That empty value fails to parse below, so Y then shows the header date in its
            // "dd MMM yy" form.
            L3.setVisibility(View.VISIBLE);
            try {
                dateObj1 = object6.getJSONObject(position).getString("tempdate").toString();

                try{
                    DateObj = object6.getJSONObject(position).getString("createddate").toString();
                }catch (Exception ei){
                }
            } catch (Exception e) {
                dateObj1 = "" ;
            }
        }
        else {
            L3.setVisibility(View.GONE);
            dateObj1 = "" ;
        }
        onDate = "" ;
        onTime = "" ;
        try {
            // Header date and time; a formatted 14:05:00 gives a time of "2:05 pm", with a space,
            // unlike the "2:05pm" in the list rows.
            SimpleDateFormat serverDateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            serverDateFormats.setTimeZone(TimeZone.getTimeZone("UTC"));
            d2 =serverDateFormats.parse(DateObj);
            onDate = new SimpleDateFormat("dd MMM yy").format(d2);

            SimpleDateFormat time2 = new SimpleDateFormat("HH:mm:ss");

            String dateobj3 = time2.format(d2);

            SimpleDateFormat stein = new SimpleDateFormat("HH:mm:ss");
            Date e;
            try {
                e = stein.parse(dateobj3);
                stein = new SimpleDateFormat("h:mm a");
                onTime =  stein.format(e).toLowerCase();


            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }catch (ParseException ef){
            ef.printStackTrace();
        }

        // The whole timestamp goes into the date view as "date , time", and the separate time view
        // is cleared.
        date.setText(onDate + " , " + onTime);
        time.setText("");

        Date date1 = null;

        try {

            SimpleDateFormat serverDateFormats = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            serverDateFormats.setTimeZone(TimeZone.getTimeZone("UTC"));
            date1 = serverDateFormats.parse(dateObj1);

            // The scheduled date uses the "dd-MM-yyyy h:mma" form. If parsing fails, onDate keeps
            // the header date set above.
            onDate = new SimpleDateFormat("dd-MM-yyyy h:mma").format(date1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        Y.setText(onDate);

    }

    /**
     * Sends the selected stage, passed through Uri.encode, to changecustomerstage. The code "6500"
     * shows a fixed success toast and any other code shows the server message. It shares result,
     * object, message and statusCode with the other requests, so the response parsed last wins. It
     * also empties object2 to object4, and later shortcuts pass that empty object until the
     * details are loaded again.
     */
    private void setCustomerstage(){

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Uri.encode already escapes the stage text, so the later space replacement only affects
        // the ids.
        String url = URLs.httpserverip + "changecustomerstage?"+"userid="+userid+"&orgid="+orgid+"&customerid="+customer_id+"&customerstage="+Uri.encode(customerStage);
        Log.d("URLLL  ", url);
        StringRequest strRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object3 = new JSONObject();
                            object4 = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);
                            message  = object.getString("_logmessage") ;
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6500")){
                                Toast.makeText(getApplicationContext(), "Customer stage changes successfully", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            try {
                                progressDialog.dismiss();

                            }catch (Exception e){

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(CustomerDetailsNew.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(strRequest);
        strRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fetches the organisation's stage names without a progress dialog. On code "6445", it builds
     * a new list from each entry's "stagename" in inner array 1. The new list replaces both the
     * field and the shared static list, the counter is reset, a fresh adapter is installed, and
     * the customer's stage is preselected. The local result1 and object2 shadow the fields, so the
     * customer record is untouched.
     */
    private void getCustomerStage(boolean flage){

        String url = URLs.httpserverip + "getStage?"+"userid="+userid+"&orgid="+orgid;

        StringRequest strRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObj = new JSONObject(response);

                            result = new JSONArray();
                            result = jsonObj.getJSONArray("Response");
                            object = new JSONObject();

                            object = result.getJSONArray(0).getJSONObject(0);
                            message  = object.getString("_logmessage") ;
                            statusCode = object.getString("_logcode");

                            if (statusCode.equals("6445")){

                                JSONArray result1 = new JSONArray();
                                result1 = result.getJSONArray(1);
                                arrylistCustomerStage = new ArrayList<String>();
                                isfirstLoad = 0 ;
                                for (int i = 0; i < result1.length(); i++) {
                                    JSONObject object2 = result1.getJSONObject(i);
                                    arrylistCustomerStage.add(object2.getString("stagename"));
                                }

                                Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;

                                CustomerStageList customerStageAdapter = new CustomerStageList(CustomerDetailsNew.this,arrylistCustomerStage);
                                customerStageAdapter.notifyDataSetChanged();
                                spinner.setAdapter(customerStageAdapter);


                                if (arrylistCustomerStage.indexOf(customerstage) >= 0 && arrylistCustomerStage.indexOf(customerstage) < arrylistCustomerStage.size()) {
                                    try{

                                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));

                                    }catch (Exception e){
                                    }
                                }

                            }else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerDetailsNew.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(strRequest);
        strRequest.setRetryPolicy(new DefaultRetryPolicy(50000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the activity comes back from the stopped state, for example after the
        // edit screen or the payment list. Each reload also reinstalls the stage adapter and
        // resets isfirstLoad.
        Loadcontent();
    }

    /**
     * Spinner adapter over the stage names, reusing AddFeadback.ListContent as the view holder
     * stored in the row tag. BaseAdapter's dropdown rows default to getView, so the closed spinner
     * and the open list look the same. Its own imageLoader field shadows the activity's field.
     */
    public class CustomerStageList extends BaseAdapter {


        Context context;
        LayoutInflater inflater;
        ArrayList<String> settings;
        ImageLoader imageLoader;
        JSONObject object;
        String status ;
        public CustomerStageList (Context context,ArrayList<String> setting) {
            this.context = context;
            this.settings = setting;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }
        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AddFeadback.ListContent holder = null;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);

                convertView.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            // Styling is applied on every call, so recycled and new rows look the same.
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            // An empty stage name leaves the recycled row's old text in place.
            if (!settings.get(position).isEmpty() ) {
                try {
                    holder.name.setText(""+settings.get(position));
                } catch (Exception e) {
                }

            }


            return convertView;
        }


    }


    /**
     * Spinner adapter over the fixed items array. getItem and getItemId both return the position
     * itself.
     */
    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyArrayAdapter(CustomerDetailsNew context) {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            final AddFeadback.ListContent holder;

            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.myspinner_layout_graytp, null);

                holder = new AddFeadback.ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                // Gravity and minimum width are set only when the row is first inflated; recycled
                // rows keep them through the tag holder.
                holder.name.setGravity(Gravity.RIGHT);
                holder.name.setMinWidth(30);
                convertView.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setText(""+items[position]);
            return convertView;
        }
    }


}
