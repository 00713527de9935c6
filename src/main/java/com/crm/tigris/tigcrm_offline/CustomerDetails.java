/*
 * Shows one customer's record, read from the local customer_list table using the customer_id
 * stored in the User preferences, and runs everything done from that screen. onCreate loads the
 * record; initView then binds views and listeners and calls Loadcontent, which fills the activity
 * timeline, visit counts, map and stage spinner from local tables. Action buttons pass the record
 * as a JSON string to other screens, and a stage change writes an activity row, updates
 * customer_list and queues a sync request. A per-customer visit timer keeps its state in shared
 * preferences so it survives restarts, and inner adapters draw the timeline, contact, stock and
 * stage rows.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.tigris.tigcrm_offline.Util.Adapter.Adapter;
import com.crm.tigris.tigcrm_offline.Util.Adapter.ItemObject;
import com.crm.tigris.tigcrm_offline.Util.Adapter.RecyclerViewAdapter;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.DownloadImageTask;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkCheckListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkCheck;
import com.crm.tigris.tigcrm_offline.Util.gpsTrackerClass;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetails extends AppCompatActivity {
    LinearLayout visits, lastvisits, purcase, creatEvent, createNote, createWish, createPayment, createreOrderLL;
    LinearLayout balenceLayout, callLayout, editProfileLayout, stoplayout, linearLayout, expenseLayout, menuLayot, subMenuLayout, maplyout, heallay;
    RelativeLayout listlayout, imagelayout;
    LinearLayout invoiceLayout, createInvoice, backlayout, paylistLayout;
    TextView customerTextAppoinment, customerTextFeadback, addvisiting, CustomerDetailsTextPuy, CustomerDetailsTextPuyList, customerTextExpence;
    TextView customerTextBuy, customerTextWhishList, cancelTab, saveTab;
    TextView customerDetailsSubHeadtext1, customerDetailsSubHeadtext2, customerDetailsSubHeadtext3, customerDetailsHeadtext1, customerDetailsHeadtext2, customerDetailsHeadtext3, customerDetailsTabName1, customerDetailsTabName2;
    TextView textView1, tabText;
    TextView companyName, customerName, followupCount, outstandingAmountT, lastFollowupCount, purchaseAmount, custStageT, customeruidT;
    TextView followupLabel, lastFollowupLabel, purchaseLabel;
    View transperentViewCustomer;
    ImageView callbtn, back, editCustomer, CustomerIconsPay, customerIconsBuy, customerIconsFeadback, customerIconsAppoinment, CustomerIconsPayList, backarrow, bgimage;
    ImageView ShareLocation, customerIconsWhish, addvisiting_image, customerIconExpence;
    ImageView Stageofcustomer, callImage, reOrderIV;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    TabLayout tabLayout;
    MapView mMapView;
    GoogleMap mMap;
    /**
     * Customer coordinates parsed from the record's lt field in Loadcontent. They stay null until
     * then, so onResume and Loadcontent check for null before touching the map, and setUpMap reads
     * them as the marker position.
     */
    Double lat, lng;
    Button resetBtn;
    Chronometer chronometer;
    TextView startDate, stopDate;
    Button startBtn, stopBtn;
    /**
     * details_values holds the customer row loaded in onCreate. object2 is set to the same object
     * and is what gets serialised into the data extra for other screens, so a change made through
     * either name shows in both.
     */
    JSONObject details_values = new JSONObject();
    JSONObject object, object2;
    /**
     * istimerActive mirrors the customer_timer_running preference as y or n; customerstage is the
     * stage stored on the record, while customerStage is the one picked in the spinner and saved
     * by setCustomerstage.
     */
    String lastvisit, customer_id, contact_name, totla_purcase, outstandingAmount, statusCode, customerstage, customerStage, istimerActive, currentlatlongaddress, imagefield1;
    String total_visit, contact_number, isstockshow = "0";
    String name = "", phone = "", contactname = "", purchase = "", total = "";
    /**
     * Timeline row last tapped. Loadcontent's click listener sets it before
     * customerActivityDetailes reads the type, subject, description, id and date from it.
     */
    JSONObject valueTableView = new JSONObject();
    LocationManager locationManager;
    boolean isGPSAlertShown = false;
    String from = "customerdetails";
    JSONArray result;
    JSONArray result1;
    /**
     * Shared array of spinner texts: initView seeds it with fixed stage names, UIgeneretor
     * replaces it with each generated Spinner's list items, and MyArrayAdapter sizes itself from
     * whatever it holds when asked.
     */
    String[] items;
    Spinner spinner;
    FloatingActionButton fab;
    /**
     * Device position from GPSTracker. Start resets it to 0 before reading again, and
     * setCustomerstage records it with each stage change, writing a 0,0 pair as a fixed zero
     * point.
     */
    double longitude, latitude;
    /**
     * True while stock mode is on; the FAB then calls uploadStockData instead of opening the
     * action overlay, and every tab change sets it back to false.
     */
    boolean isStockselected = false;
    String orgid, userid;
    String username = "";
    Location currentLocation;
    GPSTracker gps;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * isfirstLoad counts stage spinner selections so that the one fired by setting the adapter is
     * not saved; colour is the primary colour, placed in dialog title markup.
     */
    int isfirstLoad = 0, colour;
    JSONArray arraylistStock;
    ArrayList<JSONObject> arrayList;
    JSONArray marraylistStock;
    SharedPreferences.Editor editor;
    /**
     * Stage names for the spinner, taken from Constantss.COUSTOMER_STAGE_ARRAY. A spinner position
     * indexes this list directly, so the adapter and this list must hold the same entries in the
     * same order.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Expected to hold an object at index 0 with a Contacts array; contactListAlert reads it, and
     * when that lookup throws the chooser is built from an empty array.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * galleryAray keeps one entry per timeline row that has gallery data, tagged with that row's
     * index; mGalleryArray holds the parsed gallery arrays for the row open in the detail dialog.
     */
    JSONArray galleryAray = new JSONArray();
    ArrayList<JSONArray> mGalleryArray = new ArrayList<>();
    String productwish = " ";
    /**
     * Customer that owns the timer saved in preferences; compared with customer_id to decide
     * whether this screen may resume or restart the running timer without asking.
     */
    String timercustomerid = "";
    ListView listView;
    /**
     * customerActivityObject is the timeline used on tab 0, and customerInvoiceActivityArray its
     * PURCHASE-only subset built by invoiceActivityFilter; the detail dialog picks between them by
     * selected tab.
     */
    JSONArray customerActivityObject;
    JSONArray customerInvoiceActivityArray;
    ScrollView advancedScroll;

    /**
     * Main customer name and phone shown as row 0 of the contact chooser; customer_phone_main is
     * read again from the record each time the chooser opens.
     */
    String customer_name_main = "";
    String  customer_phone_main = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details_new);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The primary colour as an int, later concatenated into the font tag of dialog titles.
        colour =  getResources().getColor(R.color.colorPrimary);
        // All session data lives in the User preferences: the ids read here scope every database
        // query, the stage change record and the timer keys written later.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        username = prefs.getString("name", null);

        System.out.println("customer idddddddddddddddddddd   newwwwwwwwwwwwwwwwwww"+customer_id);

        // Asks CustomDBHandler for the customer_list rows of customer_id and keeps the first. This
        // must run before initView, which reads object2 and the name fields; an empty result
        // throws at get(0).
        CustomDBHandler dh = new CustomDBHandler(getApplicationContext(), "customer_list");
        ArrayList<JSONObject> user = dh.GetUsersA(customer_id);
        dh.close();
        details_values = user.get(0);
        object2 = details_values;

        // set custom Typeface
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // set custom Typeface end


        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.addTab(tabLayout.newTab().setText("Activity"));
        tabLayout.addTab(tabLayout.newTab().setText("Profile"));
        tabLayout.addTab(tabLayout.newTab().setText("Gallery"));

        // Gives each tab an inflated custom_tab TextView as its custom view with black text, so
        // the tab labels do not use the default colours.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTextColor(getResources().getColor(R.color.black));
            tabLayout.getTabAt(i).setCustomView(tv);
        }
        // Takes the stage list held in Constantss; Loadcontent later binds it to the spinner or
        // stores it back.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        linearLayout = (LinearLayout) findViewById(R.id.advancedLayout);
        expenseLayout = (LinearLayout) findViewById(R.id.expenseLayout);
        advancedScroll = (ScrollView) findViewById(R.id.advancedScroll);
        // The activity list starts visible and the advanced layout hidden, matching tab 0 being
        // the selected tab.
        advancedScroll.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.CustomerDetailsList);
        listView.setVisibility(View.VISIBLE);

        // A missing key stops the rest of this block, so later fields keep their defaults; for
        // example without contactnumber neither the contact name nor the stage is read.
        try {
            // for setting company naem and contact number
            name = details_values.getString("companyname");
            phone = details_values.getString("contactnumber");
            contactname = details_values.getString("contactname");
            customerstage = details_values.getString("customerstage");
            outstandingAmount = details_values.getString("outstanding_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        from = "customerdetails";
        // Intent extras replace phone, purchase and total. With no extras at all from becomes
        // customerdetails1, and a bundle without a from extra falls back to customerdetails just
        // below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                from = extras.getString("from");
                phone = extras.getString("phone");
                purchase = extras.getString("purchase");
                total = extras.getString("total");
            } catch (Exception e) {
                from = "customerdetails";
                e.printStackTrace();
            }
        } else {
            from = "customerdetails1";
        }
        if (from == null) {
            from = "customerdetails";
        }


        try {
            // The maps library is initialised before the MapView is created; a failure here is
            // printed and setup continues.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Gets the MapView from the XML layout and creates it
        mMapView =  (MapView) findViewById(R.id.map);
        // The MapView must receive the activity's lifecycle calls itself, starting with onCreate
        // here and continuing in onResume, onPause, onDestroy and onLowMemory below.
        mMapView.onCreate(savedInstanceState);
        // initView binds views, loads the timeline and parses the customer coordinates; getlatlong
        // then reads the device position used by the timer and by stage change records.
        initView();
        getlatlong();

        String stage = "";
        // Writes the record's stage into the stage label; a missing key or an unbound label leaves
        // the label unchanged.
        try {
            stage = String.valueOf(details_values.get("customerstage"));
        } catch (JSONException e) {
        }
        try {
            custStageT.setText(stage);
        } catch (Exception e) {
        }


    }


    /**
     * Sets up the map only when location can be used. With the GPS provider off the user is asked
     * once per screen instance and the map is skipped on that pass; onResume tries again when the
     * user returns from settings.
     */
    private void setUpMapIfNeeded() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!isGPSAlertShown) {
                buildAlertMessageNoGps();
            }
        } else {

            // The map is touched only below Android M or when either location permission is held.
            // The callback repeats the test because it runs later and setMyLocationEnabled needs a
            // location permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // Skips fetching the map again once both the map and currentLocation exist.
                if (mMap == null || currentLocation == null) {
                    mMapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap mgoogleMap) {
                            mMap = mgoogleMap;
                            if (mMap != null) {
                                mMap.getUiSettings().setZoomControlsEnabled(false);
                                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                mMap.setMyLocationEnabled(true);
                                mMap.getUiSettings().setMyLocationButtonEnabled(true);
                                mMap.getUiSettings().setMapToolbarEnabled(true);
                                // The first device location update calls setUpMap and stores the
                                // location in currentLocation, centring the camera on the
                                // customer's marker once.
                                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                                    @Override
                                    public void onMyLocationChange(Location location) {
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

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (lat != null && lng != null)
            setUpMapIfNeeded();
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
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Centres the camera at zoom 13 on the customer's stored coordinates and adds one marker
     * titled user, clearing earlier markers first. A zero latitude or longitude hides the share
     * button; exceptions such as a null map are printed and ignored.
     */
    private void setUpMap() {
        try {
            if (lat == 0 || lng == 0 ) {
                ShareLocation.setVisibility(View.GONE);
            }
            double mlatitude = lat, mlongitude = lng;
            mMap.clear();
            // create marker
            LatLng latLng = new LatLng(mlatitude, mlongitude);
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(13).build();
            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));

            MarkerOptions marker = new MarkerOptions().position(
                    new LatLng(latLng.latitude, latLng.longitude)).title("user");
            mMap.addMarker(marker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds every view, fills the header from the loaded record, wires the action listeners, tab
     * handling and timer, and calls Loadcontent. It relies on onCreate having set details_values,
     * object2, name, contactname, purchase and total first.
     */
    private void initView() {
        callImage = (ImageView) findViewById(R.id.callImage);
        visits = (LinearLayout) findViewById(R.id.Linear_visits);
        lastvisits = (LinearLayout) findViewById(R.id.Linear_lastVisits);
        purcase = (LinearLayout) findViewById(R.id.Linear_purcahse);
        heallay = (LinearLayout) findViewById(R.id.heallayout);
        callbtn = (ImageView) findViewById(R.id.callbtn);
        editCustomer = (ImageView) findViewById(R.id.editCustomer);
        customerIconsAppoinment = (ImageView) findViewById(R.id.CustomerIconsAppoinment);
        customerIconsFeadback = (ImageView) findViewById(R.id.CustomerIconsFeadback);
        customerIconsBuy = (ImageView) findViewById(R.id.CustomerIconsBuy);
        addvisiting_image = (ImageView) findViewById(R.id.addvisiting_image);
        CustomerIconsPay = (ImageView) findViewById(R.id.CustomerIconsPay);
        bgimage = (ImageView) findViewById(R.id.bgimage);
        back = (ImageView) findViewById(R.id.back);
        ShareLocation = (ImageView) findViewById(R.id.ShareLocation);
        maplyout = (LinearLayout) findViewById(R.id.maplayout);
        customerTextAppoinment = (TextView) findViewById(R.id.CustomerDetailsTextAppoinment);
        customerTextFeadback = (TextView) findViewById(R.id.CustomerDetailsTextFeadback);
        addvisiting = (TextView) findViewById(R.id.addvisiting);
        customerTextBuy = (TextView) findViewById(R.id.CustomerDetailsTextBuy);
        CustomerDetailsTextPuy = (TextView) findViewById(R.id.CustomerDetailsTextPuy);
        outstandingAmountT = (TextView) findViewById(R.id.outstandingAmount);
        customerTextWhishList = (TextView) findViewById(R.id.CustomerDetailsWhishList);
        customerTextExpence = (TextView) findViewById(R.id.CustomerDetailsTextExpence);
        CustomerDetailsTextPuy.setText("Add " + Constantss.PAYMENT_NAME);
        custStageT = (TextView) findViewById(R.id.custStage);
        customeruidT = (TextView) findViewById(R.id.customeruid);
        CustomerIconsPayList = (ImageView) findViewById(R.id.CustomerIconsPayList);
        customerIconsWhish = (ImageView) findViewById(R.id.CustomerIconsWhish);
        customerIconExpence = (ImageView) findViewById(R.id.CustomerIconsExpence);
        CustomerDetailsTextPuyList = (TextView) findViewById(R.id.CustomerDetailsTextPuyList);
        /*set background image to Relavent customer*/
        try {
            // The photo is downloaded into the header background only when photo1 is a non-empty
            // string; a missing key is printed and the layout's default background stays.
            String imagefield = object2.get("photo1").toString();

            if (!imagefield.equals(null)) {
                if (!imagefield.equals("")) {

                    new DownloadImageTask(CustomerDetails.this, bgimage, imagefield).execute();
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The create button label follows the enabled document types: only invoices gives the
        // invoice name, only quotations the quotation name, and any other combination both names
        // joined by a slash.
        if (Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE) {
            customerTextBuy.setText("Create " + Constantss.INVOICE_NAME); // invoice

        } else if (!Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            customerTextBuy.setText("Create " + Constantss.QUOTATION_NAME);  // quotation
        } else {
            customerTextBuy.setText("Create " + Constantss.INVOICE_NAME + "/" + Constantss.QUOTATION_NAME);
        }


        companyName = (TextView) findViewById(R.id.companyName);
        customerName = (TextView) findViewById(R.id.customerName);
        followupCount = (TextView) findViewById(R.id.followupCount);
        TextView outstandingLabel = (TextView) findViewById(R.id.outstandingLabel);
        lastFollowupCount = (TextView) findViewById(R.id.lastFollowupCount);
        purchaseAmount = (TextView) findViewById(R.id.purchaseAmount);
        followupLabel = (TextView) findViewById(R.id.followupLabel);
        lastFollowupLabel = (TextView) findViewById(R.id.lastFollowupLabel);
        purchaseLabel = (TextView) findViewById(R.id.purchaseLabel);
        balenceLayout = (LinearLayout) findViewById(R.id.Linear_Balance);
        invoiceLayout = (LinearLayout) findViewById(R.id.Linear_purcahse);
        createInvoice = (LinearLayout) findViewById(R.id.createQutaionInvoiceLayout);
        creatEvent = (LinearLayout) findViewById(R.id.createEventLayout);
        createNote = (LinearLayout) findViewById(R.id.createNoteLayout);
        createPayment = (LinearLayout) findViewById(R.id.createPaymentLayuot);
        companyName.setText(name);
        customerName.setText(contactname);
        purchaseAmount.setText(purchase);
        outstandingAmountT.setText(total);


        // Hides the invoice, balance and create sections that the Constantss flags turn off,
        // before any listeners are attached to them.
        setViewElementsVisibility();

        // spinner view
        spinner = (Spinner) findViewById(R.id.spinner);
        // These fixed names only seed items; the stage spinner itself is filled from
        // arrylistCustomerStage in Loadcontent.
        String[] s = {"New", "Demo Shown", "Interested", "Hot", "Not Interested"};
        items = s;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The counter is reset when Loadcontent sets the adapter, so once past the first
                // selection every new pick is saved through setCustomerstage. The picked position indexes
                // arrylistCustomerStage directly to get the stage name.
                isfirstLoad++;
                try {
                    customerStage = arrylistCustomerStage.get(spinner.getSelectedItemPosition());
                    custStageT.setText(customerStage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the first selection comes from setting the adapter, not from the user
                if (isfirstLoad > 1) {
                    setCustomerstage();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Loadcontent needs the spinner, list view and header text views bound above, so it runs
        // only after they are found.
        Loadcontent();
        advancedDatageter();

        transperentViewCustomer = findViewById(R.id.transpertViewCustomer);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);

        // Outside stock mode the FAB reveals the transparent action overlay and sets
        // Constantss.flagg; in stock mode it calls uploadStockData instead.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isStockselected) {
                    Constantss.flagg = true;
                    transperentViewCustomer.setVisibility(View.VISIBLE);
                } else {
                    try {
                        uploadStockData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Every action below hides the overlay first, then opens its screen with the customer
        // record as a JSON string under data. Most also finish this screen; the payment list
        // actions keep it on the back stack.
        customerIconsBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                // Constantss.buyClick is set to 1 before opening the product list, for the product
                // screen to read.
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategoryNew.class);
                intent.putExtra("from_customer", "from");

                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        customerIconsFeadback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        customerIconsAppoinment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                finish();
                startActivity(intent);
            }
        });
        customerTextBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Constantss.buyClick = 1;
                Intent intent = new Intent(getApplicationContext(), productListMultipleselectionWithCategoryNew.class);
                intent.putExtra("from", "from_customer");

                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        customerTextFeadback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddFeadback.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        customerTextAppoinment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();

            }
        });
        CustomerDetailsTextPuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                // Along with the record, the payment screen receives the outstanding amount field
                // and the company name.
                Intent i = new Intent(getApplicationContext(), AddPayment.class);
                i.putExtra("data", object2.toString());
                i.putExtra("from", "customerdetails");
                i.putExtra("outstandingamount", outstandingAmount);
                i.putExtra("customername", name);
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
                i.putExtra("customername", name);
                startActivity(i);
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
                Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });
        addvisiting_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddVisitActivity.class);
                intent.putExtra("from", "customerdetails");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();

            }
        });
        // Unlike the other actions, opening the payment list does not finish this screen.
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
        customerTextExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddExpanse.class);
                intent.putExtra("from", "from_customer");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();

            }
        });
        customerIconExpence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                transperentViewCustomer.setVisibility(View.GONE);
                Intent intent = new Intent(getApplicationContext(), AddExpanse.class);
                intent.putExtra("from", "from_customer");
                intent.putExtra("data", object2.toString());
                startActivity(intent);
                finish();
            }
        });

        // Shares a plain-text map link built from the customer coordinates plus a 15z zoom suffix,
        // for example 12.5,77.3,15z, through the system chooser.
        ShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                String coordinates = lat + "," + lng;

                String additional = coordinates + "," + "15z";

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "https://www.google.com/maps/@" + additional);

                startActivity(Intent.createChooser(i, "Share using"));

            }

        });

        // The header back arrow goes through onBackPressed, which restarts the customer list.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the contact chooser; tapping a row there places the call.
        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int phone = details_values.getInt("contactnumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                contactListAlert();

            }
        });

        // Every tab change leaves stock mode and restores the plus icon before acting on the new
        // tab.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab arg0) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab arg0) {
                isStockselected = false;
                fab.setImageResource(R.drawable.plus);
                switch (arg0.getPosition()) {
                    case 0:
                        advancedScroll.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        maplyout.setVisibility(View.VISIBLE);
                        // Tab 0 reuses the timeline already held in customerActivityObject; an
                        // empty timeline, or an unset one that throws here, makes it reload from
                        // the database instead.
                        try {
                            if (customerActivityObject.length() == 0) {

                                Loadcontent();
                            } else {
                                CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetails.this, customerActivityObject);
                                listView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Loadcontent();
                        }

                        break;
                    // Profile opens the customer form with the record and id, keeping this screen
                    // underneath.
                    case 1: {
                        Intent intent = new Intent(CustomerDetails.this, AddCustomerNew2.class);
                        intent.putExtra("from", "customer");
                        intent.putExtra("data", object2.toString());
                        intent.putExtra("customId", customer_id);
                        startActivity(intent);
                        break;
                    }
                    case 2: {
                        // Gallery opens only after NetworkCheck reports a connection through
                        // onSuccess.
                        OnNetworkCheckListener networkCheckListener = new OnNetworkCheckListener() {
                            @Override
                            public void onSuccess() {
                                Intent intent = new Intent(CustomerDetails.this, CustomerGallery.class);
                                intent.putExtra("from", "customer");
                                startActivity(intent);
                            }
                        };
                        new NetworkCheck(CustomerDetails.this, CustomerDetails.this, networkCheckListener).checkInternet();
                        break;
                    }


                    default:
                        break;
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab arg0) {

            }
        });
        stoplayout = (LinearLayout) findViewById(R.id.stoplayout);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        chronometer.setFormat(null);
        startBtn = (Button) findViewById(R.id.startBtn);
        stopBtn = (Button) findViewById(R.id.stopBtn);
        startDate = (TextView) findViewById(R.id.startTime);
        stopDate = (TextView) findViewById(R.id.stopTime);
        // The timer row shows only when IS_TIMER_ENABLE is 1 or 3; otherwise it is made invisible
        // and no Start or Stop listeners are set.
        if (Constantss.IS_TIMER_ENABLE != 1 && Constantss.IS_TIMER_ENABLE != 3) {
            stoplayout.setVisibility(View.INVISIBLE);
        } else {
            stoplayout.setVisibility(View.VISIBLE);
            // A timer left not uploaded is closed out once it is old: diffminute above
            // CUSTOMER_TIMER_TIME_LIMIT or diffhour above 1 uploads it. With integer division a
            // start 130 minutes ago gives diffminute 130 and diffhour 2, so it uploads even when
            // the limit is larger.
            if (prefs.getString("customer_timer_uploaded", "y").equals("n")) {
                long lasttime, currenttime, diff, diffminute, diffhour, diffdays;
                lasttime = prefs.getLong("customer_timer_start_date", 0);
                currenttime = Calendar.getInstance().getTimeInMillis();
                diff = currenttime - lasttime;
                diffminute = diff / (60 * 1000);
                diffhour = diff / (60 * 60 * 1000);
                diffdays = diff / (24 * 60 * 60 * 1000);
                if (diffminute > Constantss.CUSTOMER_TIMER_TIME_LIMIT || diffhour > 1) {
                    uploadElapsedTime(false);
                }
            }
            // The stored timer customer defaults to this customer when none was saved, so with no
            // saved timer this screen is treated as the owner.
            timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);
            istimerActive = "n";
            istimerActive = prefs.getString("customer_timer_running", "n");
            // Only a running timer for this same customer is resumed; a timer running for another
            // customer leaves Start enabled, and pressing it then asks before switching.
            if (istimerActive.equals("y")) {
                if (timercustomerid.equals(customer_id)) {
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    Calendar calendar = Calendar.getInstance();
                    Log.w("Current time ", "" + calendar.getTime());
                    try {
                        calendar.setTimeInMillis(prefs.getLong("customer_timer_start_date", 0));

                        Date downloadStartDate = new Date();

                        downloadStartDate.setTime(calendar.getTimeInMillis());

                        long time1 = downloadStartDate.getTime();

                        // dec is wall-clock time minus time since boot, so time1 - dec turns the
                        // saved wall-clock start into the elapsedRealtime base the Chronometer
                        // counts from. With the clock at 1,000,000 ms, 200,000 ms since boot and a
                        // start saved at 940,000, the base is 140,000 and the display starts at
                        // one minute.
                        long dec = System.currentTimeMillis() - SystemClock.elapsedRealtime();

                        chronometer.setBase(time1 - dec);

                        chronometer.start();


                        // Start time shown on a 12-hour clock with seconds, e.g. 02:05:09 PM.
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        System.out.println(sdf.format(calendar.getTime()));
                        startDate.setText(sdf.format(calendar.getTime()));

                        startBtn.setEnabled(false);
                        stopBtn.setEnabled(true);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                            stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                        }
                    } catch (Exception e) {

                    }
                } else {
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }
            } else {
                startBtn.setEnabled(true);
                stopBtn.setEnabled(false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
            }

            // Start clears the old position and reads it again, then starts the timer only when it
            // already belongs to this customer or none is running; otherwise timerAlert offers to
            // take it over.
            startBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    latitude = 0;
                    longitude = 0;
                    currentlatlongaddress = "";
                    getlatlong();
                    Calendar calendar = Calendar.getInstance();
                    Log.w("Current time ", "" + calendar.getTime());

                    if (timercustomerid.equals(customer_id)) {
                    } else if (istimerActive.equals("n")) {
                    } else {
                        timerAlert();
                        return;
                    }
                    // Persisted with commit so the start time, running flag, owner ids and
                    // not-uploaded mark are on disk before the chronometer starts, and a later
                    // onCreate can resume or close this timer.
                    editor.putLong("customer_timer_start_date", calendar.getTimeInMillis());
                    editor.putString("customer_timer_running", "y");
                    editor.putString("customer_timer_customer_id", customer_id);
                    editor.putString("customer_timer_user_id", userid);
                    editor.putString("customer_timer_org_id", orgid);
                    editor.putString("customer_timer_uploaded", "n");
                    editor.commit();
                    timercustomerid = customer_id;

                    Date downloadStartDate = new Date();

                    downloadStartDate.setTime(calendar.getTimeInMillis());

                    long time1 = downloadStartDate.getTime();

                    long dec = System.currentTimeMillis() - SystemClock.elapsedRealtime();

                    chronometer.setBase(time1 - dec);

                    chronometer.start();


                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(calendar.getTime()));
                    startDate.setText(sdf.format(calendar.getTime()));
                    startBtn.setEnabled(false);
                    stopBtn.setEnabled(true);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                }
            });
            // Stop saves the stop time, clears the running flag and stores the chronometer text,
            // e.g. 12:40, then calls uploadElapsedTime, which marks the timer uploaded.
            stopBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Calendar calendar = Calendar.getInstance();
                    Log.w("Current time ", "" + calendar.getTime());
                    chronometer.stop();

                    editor.putLong("customer_timer_stop_date", calendar.getTimeInMillis());
                    editor.putString("customer_timer_running", "n");
                    editor.putString("customer_timer_elapesd_time", (String) chronometer.getText());
                    editor.commit();

                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                    System.out.println(sdf.format(calendar.getTime()));
                    stopDate.setText(sdf.format(calendar.getTime()));
                    startBtn.setEnabled(true);
                    stopBtn.setEnabled(false);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                        startBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                    }
                    uploadElapsedTime(false);
                }
            });
        }
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String sqlEscape(String value) {
        // Doubles each quote, so it's becomes it''s inside the literal; null passes through as
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Rebuilds the Activity tab from local tables: the timeline list, days since the last
     * activity, distinct visit days, the customer's coordinates and map, and the stage spinner. It
     * is called from initView, from tab 0 when no timeline is held, and from onRestart.
     */
    private void Loadcontent() {
        CustomDBHandler timelineUserDetails = new CustomDBHandler(getApplicationContext(), "syncAcitivites");
        ArrayList<JSONObject> timelineUserDetails1 = timelineUserDetails.GetUsersA(customer_id);
        timelineUserDetails.close();
        final JSONArray jsArray = new JSONArray(timelineUserDetails1);
        customerActivityObject = jsArray;
        CustomerDetailsListAdapter adapter = new CustomerDetailsListAdapter(CustomerDetails.this, jsArray);
        listView.setAdapter(adapter);

        // Row clicks keep the clicked JSON row in valueTableView before opening the detail dialog,
        // which reads its fields from there and uses the position to find gallery images.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                try {
                    valueTableView = jsArray.getJSONObject(position);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                customerActivityDetailes(position);

            }
        });
        // Gallery parsing works on customerActivityObject; any failure is ignored so the counts
        // and map below still load.
        try {
            readGalleryData(customerActivityObject);
        } catch (Exception e) {

        }
        CustomDBHandler timelineUserDetails2 = new CustomDBHandler(getApplicationContext(), "syncAcitivites");
        // Days between today and the latest createddate for this customer, cast to an integer; 0
        // is shown as Today, and an activity yesterday shows 1.
        String timelineUserDetailes = timelineUserDetails2.getCustomData("SELECT cast(julianday(date('now'))- julianday(max(createddate)) as INTEGER) as visitcount FROM syncAcitivites where customerid = '" + sqlEscape(customer_id) + "' ORDER by createddate DESC");
        timelineUserDetails2.close();
        if ("0".equals(timelineUserDetailes)) {
            lastFollowupCount.setText("Today");
        } else {
            lastFollowupCount.setText(timelineUserDetailes);
        }

        try {
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomDBHandler timelineUserDetails3 = new CustomDBHandler(getApplicationContext(), "syncAcitivites");
        // Counts distinct calendar days with any activity, so three entries spread over two days
        // shows 2.
        String timelineUserDetailes1 = timelineUserDetails3.getCustomData("SELECT Count(distinct(date(createddate))) as visitcount FROM syncAcitivites where customerid = '" + sqlEscape(customer_id) + "' ORDER by createddate DESC");
        timelineUserDetails3.close();
        followupCount.setText(timelineUserDetailes1);

        CustomDBHandler getStageCustomer = new CustomDBHandler(getApplicationContext(), "syncStages");
        getStageCustomer.GetUsersStageCustomer(orgid, "customer");
        getStageCustomer.close();

        Log.d("URLLL  ", URLs.httpserverip + "customer_details?user_id=" + userid + "&org_id=" + orgid + "&cust_id=" + customer_id);

        // The lt field holds a bracketed pair; the brackets are stripped and the rest split on a
        // comma with any surrounding spaces, so [12.5, 77.3] gives lat 12.5 and lng 77.3.
        try {
            String geoLocation = details_values.getString("lt");
            geoLocation = geoLocation.replace("[", "");
            geoLocation = geoLocation.replace("]", "");
            String[] parts = geoLocation.split("\\s*,\\s*");
            lat = Double.valueOf(parts[0]);
            lng = Double.valueOf(parts[1]);

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        // A 0,0 pair hides the map; otherwise a parsed pair shows it with a weight sum of 10 and
        // sets it up, and null coordinates hide it.
        if (lat != null && lng != null && lat == 0 && lng == 0 ) {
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

        // With no stage names the loader is called; otherwise the list is stored back into
        // Constantss, bound to the spinner through CustomerStageList and the saved stage
        // preselected.
        if (arrylistCustomerStage.size() == 0) {
            getCustomerStage(true);
        } else {
            Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
            isfirstLoad = 0;
            CustomerStageList cta = new CustomerStageList(CustomerDetails.this, arrylistCustomerStage);
            cta.notifyDataSetChanged();
            spinner.setAdapter(cta);
            // indexOf gives -1 for an unknown stage and otherwise an index below size, so a
            // selection is made only when the stored stage is one of the names.
            if (!(arrylistCustomerStage.indexOf(customerstage) < 0)) {
                if (!(arrylistCustomerStage.indexOf(customerstage) >= arrylistCustomerStage.size())) {
                    try {
                        spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
                    } catch (Exception e) {

                    }
                }
            }

        }

    }

    /**
     * Shows a progress dialog with the custom layout only when dialog is true.
     */
    private void getStock(boolean dialog) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        if (dialog) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
    }

    /**
     * Shows a progress dialog with the custom layout and keeps it in the progressDialog field.
     */
    public void uploadStockData() throws JSONException {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Closes the stored timer: it reads start and stop times from preferences, formats them as
     * yyyy-MM-dd HH:mm:ss in US locale, reloads timercustomerid, then commits uploaded y and
     * running n. timerAlert relies on that commit finishing before it writes the new timer.
     */
    private void uploadElapsedTime(boolean showProgress) {

        ProgressDialog pd = new ProgressDialog(this);
        if (showProgress == true) {
            pd.setContentView(R.layout.progress_dialog);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(prefs.getLong("customer_timer_start_date", 0));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String startdate = sdf2.format(calendar.getTime());
        calendar.setTimeInMillis(prefs.getLong("customer_timer_stop_date", 0));
        String stopdate = sdf2.format(calendar.getTime());
        timercustomerid = prefs.getString("customer_timer_customer_id", customer_id);
        prefs.getString("customer_timer_user_id", userid);
        prefs.getString("customer_timer_org_id", orgid);
        editor.putString("customer_timer_uploaded", "y");
        editor.putString("customer_timer_running", "n");
        editor.commit();
    }

    /**
     * Opens an image preview dialog titled with contact_name in red; when imagefield1 is empty or
     * the text null it shows the default user image.
     */
    private void alert() {
        Dialog dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.imagepreview);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + contact_name
                + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        ImageView bgimage = (ImageView) dialog.findViewById(R.id.bgimage);
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            bgimage.setImageDrawable(getResources().getDrawable(
                    R.drawable.defultuser));
        } else {

            String url = URLs.imageserverip + "Salespad//images/"
                    + imagefield1;

        }
    }

    /**
     * Sets isGPSAlertShown before showing so setUpMapIfNeeded asks only once per screen. Yes opens
     * the system location settings; both buttons close the dialog, which cannot be cancelled any
     * other way.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                "Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int id) {
                                startActivity(new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                dialog.cancel();
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows a read-only dialog for the tapped timeline row: its type, subject and description from
     * valueTableView, its date and time, the appointment date for appointment and visit rows, and
     * any images linked to that row by position.
     */
    private void customerActivityDetailes(final int position) {
        Dialog wishdialog;
        wishdialog = new Dialog(CustomerDetails.this);
        wishdialog.setContentView(R.layout.preview_screen_product_list);
        wishdialog.setTitle(Html.fromHtml("<font color= '"
                + colour + "'>Details</font>"));
        wishdialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        companyName = (TextView) wishdialog.findViewById(R.id.companyName);
        JSONArray customerActivityObject = new JSONArray();


        // Appointment fields are read by position from the tab 0 timeline or, on other tabs, from
        // the PURCHASE-only list, so position must index the same list the row came from.
        if (tabLayout.getSelectedTabPosition() == 0) {
            customerActivityObject = CustomerDetails.this.customerActivityObject;
        }  else {
            customerActivityObject = CustomerDetails.this.customerInvoiceActivityArray;
        }

        FloatingActionButton fab = (FloatingActionButton) wishdialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        TextView textViewdate = (TextView) wishdialog.findViewById(R.id.textView_date);
        TextView textViewtime = (TextView) wishdialog.findViewById(R.id.textView_time);
        final EditText textViewEvnetName = (EditText) wishdialog.findViewById(R.id.textView_title);
        final EditText textViewstatus = (EditText) wishdialog.findViewById(R.id.textView_subject);
        final EditText textViewlocation = (EditText) wishdialog.findViewById(R.id.textView_contact);
        final EditText textViewDescription = (EditText) wishdialog.findViewById(R.id.textView_description);
        LinearLayout linearLayout1 = (LinearLayout) wishdialog.findViewById(R.id.viewA);
        linearLayout1.setVisibility(View.GONE);
        LinearLayout linearLayout2 = (LinearLayout) wishdialog.findViewById(R.id.LinearLayout1);
        LinearLayout linearLayout3 = (LinearLayout) wishdialog.findViewById(R.id.LinearLayout2);
        LinearLayout linearLayout4a = (LinearLayout) wishdialog.findViewById(R.id.LinearLayout3);
        LinearLayout linearLayout5a = (LinearLayout) wishdialog.findViewById(R.id.LinearLayout4);
        TextInputLayout textinputlaytout = (TextInputLayout) wishdialog.findViewById(R.id.description_layout);//event type
        TextInputLayout textinputlaytout1 = (TextInputLayout) wishdialog.findViewById(R.id.description_layout2); //subject
        TextInputLayout textinputlaytout2 = (TextInputLayout) wishdialog.findViewById(R.id.description_layout3);
        TextInputLayout textinputlaytout3 = (TextInputLayout) wishdialog.findViewById(R.id.description_layout4);
        Button shareDetails=(Button) wishdialog.findViewById(R.id.shareDetails);
        LinearLayout recyclerviewLayout = (LinearLayout) wishdialog.findViewById(R.id.recyclerviewLayout);
        recyclerviewLayout.setVisibility(View.GONE);
        textinputlaytout.setHint("Event type");
        textinputlaytout1.setHint("Subject");
        textinputlaytout2.setHint("Description");
        textinputlaytout3.setHint("at");
        final RecyclerView recyclerView = (RecyclerView) wishdialog.findViewById(R.id.recycler_view);

        String activitytype = "";
        String oppnid="";
        String date = "0000-00-00";

        // A missing field stops the block, leaving the remaining texts empty and date at its
        // placeholder, which then fails to parse below.
        try {
            activitytype = valueTableView.getString("activitytype").toString();
            String subject = valueTableView.getString("subject").toString();
            String description = valueTableView.getString("description").toString();
            oppnid = valueTableView.getString("activityid").toString();
            String subjectrnm = Renaimer.iPWRenamimer(subject);
            String descriptionrnm = Renaimer.iPWRenamimer(description);
            textViewstatus.setText(subjectrnm);
            textViewDescription.setText(descriptionrnm);
            date = valueTableView.getString("createddate").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The share button sends a text link carrying the activity id; it is hidden for created,
        // updated, stage change, notes, payment, expense, appointment and visit rows.
        final String finalOppnid = oppnid;
        shareDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, URLs.imageserverip + "TigServices/Output.aspx?OPPID=" + finalOppnid);

                startActivity(Intent.createChooser(i, "Share using"));
                Toast.makeText(getApplicationContext(), URLs.imageserverip + "TigServices/Output.aspx?OPPID=" + finalOppnid, Toast.LENGTH_SHORT).show();
            }
        });

        if (activitytype.equals("CREATED")) {
            shareDetails.setVisibility(View.GONE);
        }

        if (activitytype.equals("UPDATED")) {
            shareDetails.setVisibility(View.GONE);
        }

        if (activitytype.equals("STAGE CHANGE")) {
            shareDetails.setVisibility(View.GONE);
        }

        // Type label: FEEDBACK shows as NOTES; WISHLIST, PURCHASE and PAYMENT use the configured
        // quotation, invoice and payment names in upper case; EXPENSE relabels the subject hint as
        // Details; any other type is shown as is.
        if (activitytype.equals("FEEDBACK")) {
            shareDetails.setVisibility(View.GONE);
            textViewEvnetName.setText("NOTES");
        } else if (activitytype.equals("WISHLIST")) {
            textViewEvnetName.setText(Constantss.QUOTATION_NAME.toUpperCase());
        } else if (activitytype.equals("PURCHASE")) {
            textViewEvnetName.setText(Constantss.INVOICE_NAME.toUpperCase());
        } else if (activitytype.equals("PAYMENT")) {
            shareDetails.setVisibility(View.GONE);
            textViewEvnetName.setText(Constantss.PAYMENT_NAME.toUpperCase());
        } else if (activitytype.equals("EXPENSE")) {
            shareDetails.setVisibility(View.GONE);
            textinputlaytout1.setHint("Details");
            textViewEvnetName.setText(activitytype);
        } else {
            textViewEvnetName.setText(activitytype);
        }

        //timline date

        String mDate = "";

        // Both spellings of the appointment type are handled; for these and visits the extra row
        // is shown and filled from tempdate, with createddate and typeofapp taken from the same
        // row when present.
        if (activitytype.equals("APPOINMENT") || activitytype.equals("APPOINTMENT") || activitytype.equals("VISIT")) {
            shareDetails.setVisibility(View.GONE);
            linearLayout5a.setVisibility(View.VISIBLE);
            try {
                mDate = customerActivityObject.getJSONObject(position).getString("tempdate").toString();

                try {
                    date = customerActivityObject.getJSONObject(position).getString("createddate").toString();
                    textViewEvnetName.setText(customerActivityObject.getJSONObject(position).getString("typeofapp").toString());
                } catch (Exception e) {

                }

            } catch (Exception e) {
                mDate = "";
            }

        } else {
            linearLayout5a.setVisibility(View.GONE);
            mDate = "";
        }

        String sbmitDate = "";
        String sbmitTime = "";

        // createddate is parsed in the device zone, so 2017-03-05T14:30:00.000Z becomes 05 Mar 17
        // and 2:30 pm; the placeholder 0000-00-00 fails to parse, leaving only the separating
        // comma.
        try {
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date newDate = spf.parse(date);
            spf = new SimpleDateFormat("dd MMM yy");
            DateFormat df3 = new SimpleDateFormat("HH:mm:ss");
            sbmitDate = spf.format(newDate);
            sbmitTime = df3.format(newDate);
            DateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
            Date date1 = null;
            date1 = parseFormat.parse(sbmitTime);
            DateFormat displayFormat = new SimpleDateFormat("h:mm a");
            String d;
            d = displayFormat.format(date1).toLowerCase();
            sbmitTime = d;

        } catch (ParseException e) {
            e.printStackTrace();
            sbmitTime = "";
        }


        textViewdate.setText(sbmitDate + " , " + sbmitTime);

        textViewtime.setText("");

        // shows the appointment date when it parses, otherwise the activity date
        try {
            // For example 2017-03-05T09:00:00.000Z, read as UTC, shows as 05-03-2017 2:30PM on a
            // device five and a half hours ahead of UTC.
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date epoch = utcFormat.parse(mDate);

            SimpleDateFormat pstFormat = new SimpleDateFormat("dd-MM-yyyy h:mma");
            sbmitDate = pstFormat.format(epoch);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        textViewlocation.setText(sbmitDate);

        // Gallery images for this row are collected first; the image strip appears only when at
        // least one gallery array matched.
        laodRecycleView(position);

        try {
            if (mGalleryArray.size() != 0) {

                recyclerviewLayout.setVisibility(View.VISIBLE);
                List<ItemObject> allItems = getAllItemList();
                // A one-row horizontal grid, so the images scroll sideways.
                GridLayoutManager lLayout = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(lLayout);

                RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(this, allItems);
                recyclerView.setAdapter(rcAdapter);
                rcAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            recyclerviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the spinner's chosen stage offline in three independent steps: a STAGE CHANGE activity
     * in syncAcitivites, an update of customerstage in customer_list, and a changecustomerstage
     * request in needToSync for later sending. Each step has its own empty catch, so one failing
     * does not stop the others.
     */
    private void setCustomerstage() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        String url = URLs.httpserverip + "changecustomerstage?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customer_id + "&customerstage=" + customerStage + "&lat=" + latitude + "&lon=" + longitude;
        // Current device time with literal .000 milliseconds and Z, e.g. 2017-03-05T14:30:00.000Z.
        String createddate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'").format(Calendar.getInstance().getTime());
        JSONArray arr = new JSONArray();
        JSONObject activityTableData = new JSONObject();
        JSONObject object1 = new JSONObject();
        // Position as JSON text: a 0,0 pair gives the fixed x 0.0, y 0.0 form, otherwise a
        // JSONObject such as {"x":12.5,"y":77.3}.
        String latlong = "{\"x\":" + "" + latitude + ",\"y\":" + "" + longitude + "}";
        if (latitude == 0 && longitude == 0) {
            latlong = "{\"x\":" + "0.0" + ",\"y\":" + "0.0}";
        } else {
            try {
                object1.put("x", latitude);
                object1.put("y", longitude);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            latlong = String.valueOf(object1);
        }
        String updatedTime = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");
        // The update time is the new createddate with T and Z turned into spaces, e.g. 2017-03-05
        // 14:30:00.000 followed by a space.
        updatedTime = createddate.replace("T", " ").replace("Z", " ");
        try {
            activityTableData = new JSONObject();
            arr = new JSONArray();
            // The activity row reuses customer_id as its activityid, so every stage change of one
            // customer carries the same id.
            activityTableData.put("activityid", customer_id);
            activityTableData.put("customerid", customer_id);
            activityTableData.put("activitytype", "STAGE CHANGE");
            activityTableData.put("subject", customerStage);
            activityTableData.put("description", "Customer stage changed to " + customerStage);
            activityTableData.put("userid", userid);
            activityTableData.put("fullname", username);
            activityTableData.put("orgid", orgid);
            activityTableData.put("createddate", createddate);
            activityTableData.put("templatlon", latlong);
            activityTableData.put("tempdecimal", "0");
            activityTableData.put("updatedDate", createddate);
            arr.put(activityTableData);
            DBHandlerListener dbHandlerListener = new DBHandlerListener() {
                @Override
                public void syncProgress(int downloadstatus) {
                }

                @Override
                public void onSyncError() {
                }

                @Override
                public void onSyncComplete() {
                }

                @Override
                public void getTotalCount(int i) {
                }
            };
            CustomDBHandlerExtended usersDataExtended = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", dbHandlerListener);
            // Inserts the one-row array so the stage change appears in the timeline the next time
            // Loadcontent runs.
            usersDataExtended.insert(arr);
            usersDataExtended.close();
        } catch (Exception e) {
        }
        try {
            // Values are quote-escaped before being placed in the SQL literals, so a stage name
            // with an apostrophe still forms valid SQL.
            String customerUpdate = "UPDATE customer_list set customerstage = '" + sqlEscape(customerStage) + "' where organizationid = '" + sqlEscape(orgid) + "' and customerid = '" + sqlEscape(customer_id) + "';";
            DBHandlerListener dbHandlerListener1 = new DBHandlerListener() {
                @Override
                public void syncProgress(int downloadstatus) {
                }

                @Override
                public void onSyncError() {
                }

                @Override
                public void onSyncComplete() {
                }

                @Override
                public void getTotalCount(int i) {
                }
            };
            CustomDBHandlerExtended usersDataExtendedupdate = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", dbHandlerListener1);
            usersDataExtendedupdate.update(customerUpdate);
            usersDataExtendedupdate.close();
        } catch (Exception e) {
        }
        JSONObject jsonObject = new JSONObject();
        ContentValues initialValues1 = new ContentValues();
        ContentValues initialValues = new ContentValues();
        try {
            String date = createddate.replace("T", " ").replace("Z", " ");
            jsonObject.put("userid", userid);
            jsonObject.put("orgid", orgid);
            jsonObject.put("customerid", customer_id);
            jsonObject.put("contactnumber", contact_number);
            jsonObject.put("customerstage", customerStage);
            jsonObject.put("lat", latitude);
            jsonObject.put("lon", longitude);
            jsonObject.put("updatedDate", updatedTime);
            jsonObject.put("createddate", date);
            // The queued entry stores the payload JSON as value, with type GET, name
            // changecustomerstage and the current local time as text.
            initialValues.put("value", String.valueOf(jsonObject));
            initialValues.put("type", "GET");
            initialValues.put("name", "changecustomerstage");
            initialValues.put("time", String.valueOf(Calendar.getInstance().getTime()));
            DBHandlerListener dbHandlerListener2 = new DBHandlerListener() {
                @Override
                public void syncProgress(int downloadstatus) {
                }

                @Override
                public void onSyncError() {
                }

                @Override
                public void onSyncComplete() {
                }

                @Override
                public void getTotalCount(int i) {
                }
            };
            CustomDBHandlerExtended usersDataExtended3 = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", dbHandlerListener2);
            usersDataExtended3.insertNeed(initialValues);
            usersDataExtended3.close();
        } catch (Exception e) {
        }

    }

    /**
     * Builds disabled, read-only widgets into advancedLayout from the Values array of the first
     * element of jsonarray, one per entry whose type is EditText, TextView, Spinner or CheckBox;
     * other types and entries without a type add nothing. Each widget is tagged with its entry
     * index and kept in the matching list.
     */
    void UIgeneretor(JSONArray jsonarray) {
        try {
            int k = 0;
            JSONArray jsonarray2 = jsonarray.getJSONObject(k).getJSONArray("Values");
            int l = jsonarray2.length();
            // the label carries over to later entries that have none
            String label = "";
            for (int i = 0; i < l; i++) {
                int j = 0;
                // Missing placeholder, defaultvalue and listitems become a single space, and value
                // also starts as a single space, so only an explicit empty value makes a spinner
                // fall back to defaultvalue.
                String placeholder = "";
                String defaultvalue = "";
                String listitems = "";
                String value = " ";
                JSONObject jsonobject2 = jsonarray2.getJSONObject(i);
                if (jsonobject2.has("type")) {
                    String type = jsonobject2.getString("type");
                    if (jsonobject2.has("label")) {
                        label = jsonobject2.getString("label");
                    }
                    if (jsonobject2.has("placeholder")) {
                        placeholder = jsonobject2.getString("placeholder");
                    } else {
                        placeholder = " ";
                    }
                    if (jsonobject2.has("defaultvalue")) {
                        defaultvalue = jsonobject2.getString("defaultvalue");
                    } else {
                        defaultvalue = " ";
                    }
                    if (jsonobject2.has("listitems")) {
                        listitems = jsonobject2.getString("listitems");
                    } else {
                        listitems = " ";
                    }

                    if (jsonobject2.has("value")) {
                        value = jsonobject2.getString("value");
                    }
                    // Type names map to 0 to 3 for the widget switch; unknown names give -1 and
                    // fall to the empty default case.
                    switch (type) {
                        case "EditText":
                            j = 0;
                            break;
                        case "TextView":
                            j = 1;
                            break;
                        case "Spinner":
                            j = 2;
                            break;
                        case "CheckBox":
                            j = 3;
                            break;
                        default:
                            j = -1;
                            break;
                    }
                    switch (j) {
                        case 0:
                            EditText edittext = new EditText(CustomerDetails.this);
                            edittext.setTag(i);
                            edittext.setHint(placeholder);
                            edittext.setText(value);
                            edittext.setTextColor(getResources().getColor(R.color.black));
                            edittext.setEnabled(false);
                            editTextArray.add(edittext);
                            linearLayout.addView(edittext);
                            break;
                        case 1:
                            TextView textview = new TextView(CustomerDetails.this);
                            textview.setTag(i);
                            textview.setText(label);
                            textview.setBackgroundColor(getResources().getColor(R.color.transparent));
                            textview.setTextColor(getResources().getColor(R.color.black));
                            textview.setEnabled(false);
                            textViewArray.add(textview);
                            linearLayout.addView(textview);
                            break;
                        case 2:
                            Spinner spinner1 = new Spinner(CustomerDetails.this);
                            spinner1.setTag(i);
                            // items is split on commas without trimming, so A, B gives A and a B
                            // with a leading space; this also overwrites the shared items field.
                            // The last entry equal to value, or to defaultvalue when value is
                            // empty, is selected, else the first stays.
                            items = listitems.split(",");
                            spinner1.setAdapter(new ArrayAdapter<String>(CustomerDetails.this,
                                    android.R.layout.simple_spinner_dropdown_item, items));
                            if (!value.equals("")) {
                                for (int m = 0; m < items.length; m++) {
                                    if (items[m].equals(value)) {
                                        spinner1.setSelection(m);
                                    }
                                }
                            } else {
                                for (int m = 0; m < items.length; m++) {
                                    if (items[m].equals(defaultvalue)) {
                                        spinner1.setSelection(m);
                                    }
                                }
                            }
                            spinner1.setEnabled(false);
                            spinnerArray.add(spinner1);
                            linearLayout.addView(spinner1);
                            break;
                        case 3:
                            CheckBox checkBox1 = new CheckBox(CustomerDetails.this);
                            checkBox1.setTag(i);
                            checkBox1.setText(placeholder);
                            checkBox1.setTextColor(getResources().getColor(R.color.textcolor));
                            // Checked state: a value of 1 or 0 decides; any other value falls back
                            // to a defaultvalue of 1 or 0, and otherwise the box stays unchecked.
                            if (value.equals("1")) {
                                checkBox1.setChecked(true);
                            } else if (value.equals("0")) {
                                checkBox1.setChecked(false);
                            } else {
                                if (defaultvalue.equals("1")) {
                                    checkBox1.setChecked(true);
                                } else if (defaultvalue.equals("0")) {
                                    checkBox1.setChecked(false);
                                }
                            }
                            checkBox1.setEnabled(false);
                            checkBoxArray.add(checkBox1);
                            linearLayout.addView(checkBox1);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void advancedDatageter() {
    }

    private void getCustomerStage(boolean dialog) {
        CustomDBHandler stages = new CustomDBHandler(getApplicationContext(), "syncStages");
        ArrayList<JSONObject> rows = stages.GetUsersStageCustomer(orgid, "customer");
        stages.close();
        arrylistCustomerStage = new ArrayList<>();
        for (JSONObject row : rows) {
            arrylistCustomerStage.add(row.optString("stagename"));
        }
        if (arrylistCustomerStage.size() != 0) {
            Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;
            spinner.setAdapter(new CustomerStageList(CustomerDetails.this, arrylistCustomerStage));
            if (arrylistCustomerStage.indexOf(customerstage) >= 0) {
                spinner.setSelection(arrylistCustomerStage.indexOf(customerstage));
            }
        }
    }



    /**
     * Asks before moving a timer running for another customer to this one. Yes closes out the old
     * timer and starts a fresh one here with the same chronometer base conversion as Start; No
     * only dismisses the dialog.
     */
    private void timerAlert() {

        Dialog dialog;
        dialog = new Dialog(CustomerDetails.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>" + "Timer already running" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("The timer already running on some another customer. do you want to stop that and continue with this customer?");
        yes_button.setText("Yes");
        cancel_button.setText("No");
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must come before the new values: it commits running n, which the following
                // commit then overrides with y for this customer.
                uploadElapsedTime(true);
                Calendar calendar = Calendar.getInstance();
                editor.putLong("customer_timer_start_date", calendar.getTimeInMillis());
                editor.putString("customer_timer_running", "y");
                editor.putString("customer_timer_customer_id", customer_id);
                editor.putString("customer_timer_uploaded", "n");
                editor.commit();
                timercustomerid = customer_id;
                istimerActive = "y";
                Date downloadStartDate = new Date();
                downloadStartDate.setTime(calendar.getTimeInMillis());

                long time1 = downloadStartDate.getTime();

                long dec = System.currentTimeMillis() - SystemClock.elapsedRealtime();

                chronometer.setBase(time1 - dec);

                chronometer.start();


                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                System.out.println(sdf.format(calendar.getTime()));
                startDate.setText(sdf.format(calendar.getTime()));
                startBtn.setEnabled(false);
                stopBtn.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startBtn.setBackground(getResources().getDrawable(R.drawable.drw_butoon_gray));
                    stopBtn.setBackground(getResources().getDrawable(R.drawable.drw_button_green_curved));
                }
                dialog.dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }


    /**
     * Shows or hides the invoice, balance and create-document sections from Constantss flags; the
     * create section stays visible when either invoices or quotations are on.
     */
    void setViewElementsVisibility() {

        if (Constantss.INVOICE_ACTIVE) {
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
        if (Constantss.OUTSTANDING_ACTIVE) {
            balenceLayout.setVisibility(View.VISIBLE);
        } else {
            balenceLayout.setVisibility(View.GONE);
        }
        if (!Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE) {
            createInvoice.setVisibility(View.GONE);
        } else {
            createInvoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the device position into latitude and longitude and resolves an address text, only
     * when location permission is held; if GPSTracker cannot get a location it shows its settings
     * prompt and the old values stay.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(CustomerDetails.this);

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                currentlatlongaddress = gpsTrackerClass.getCompleteAddressString(getApplicationContext(), latitude, longitude);

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Returns true below API 23 or when both coarse and fine location are granted; otherwise it
     * requests both together with code 2 and returns false, so getlatlong skips this pass.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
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
    protected void onRestart() {
        super.onRestart();

        tabLayout.getTabAt(0).select();
        Loadcontent();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent(getApplication(), CustomerList.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent2);
        finish();
    }

    /**
     * Lists the main number plus the Contacts array in a right-aligned dialog sized to its
     * content; tapping row 0 calls customer_phone_main and row n calls contact n-1.
     */
    private void contactListAlert() {
        Dialog wishdialog;
        wishdialog = new Dialog(CustomerDetails.this);
        wishdialog.setContentView(R.layout.preview_with_list_view);
        wishdialog.setTitle(Html.fromHtml("<font color= '"
                + colour + "'>Choose Contact</font>"));
        wishdialog.show();
        System.out.println("adapter");
        companyName = (TextView) wishdialog.findViewById(R.id.companyName);
        Window window = wishdialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.RIGHT);
        try {
            customer_phone_main = details_values.getString("contactnumber");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }



        TextView textViewTitle = (TextView) wishdialog.findViewById(R.id.textViewtitle);
        ListView listViewContactList = (ListView) wishdialog.findViewById(R.id.listview);
        Button cancelButton = (Button) wishdialog.findViewById(R.id.cancelB);
        cancelButton.setVisibility(View.GONE);

        textViewTitle.setText("Choose Contact");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wishdialog.dismiss();


            }
        });
        // When contactDataArray has no first element with Contacts, the exception is printed and
        // the chooser is built from an empty array.
        JSONArray countList = new JSONArray();
        try {
            countList = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The chooser uses the ContactListAdapter from the Util Adapter package, given the main
        // name and phone for its first row.
        final Adapter.ContactListAdapter adapter = new Adapter.ContactListAdapter(getApplicationContext(), countList, customer_name_main, customer_phone_main);
        listViewContactList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listViewContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                try {
                    // the first row is the customer's own number
                    if (position == 0) {
                        contact_number = customer_phone_main;

                    } else {
                        // Row n maps to contact n-1, since row 0 is the main number.
                        contact_number = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position - 1).getString("contactnumber").toString();
                    }


                    Uri number = Uri.parse(contact_number);

                    // The call starts straight away only with CALL_PHONE granted; otherwise the
                    // permission is requested and the tap does nothing.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+contact_number));
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CustomerDetails.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    startActivity(callIntent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });


    }

    public class ContactListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        String status;
        JSONObject object;

        LayoutInflater inflater;

        /**
         * Renders contact rows with the main customer as an extra first row, hence a count one
         * above the array length; row n shows entry n-1 with its name, number and role.
         */
        public ContactListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            Log.d("Contact array", settings.toString());
        }

        @Override
        public int getCount() {
            return settings.length()+1;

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
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_row, null);


            }


            LinearLayout container = (LinearLayout) convertView.findViewById(R.id.imageLayout);
            LinearLayout container2 = (LinearLayout) convertView.findViewById(R.id.dateLayout);
            LinearLayout container3 = (LinearLayout) convertView.findViewById(R.id.textLayout);
            TextView VisitListNoofVisit = (TextView) convertView.findViewById(R.id.visitListNoofVisit); // title
            TextView VisitListVisitDescription = (TextView) convertView.findViewById(R.id.visitListVisitDescription); // description
            TextView VisitListVisitOn = (TextView) convertView.findViewById(R.id.visitListVisitOn);
            TextView outline = (TextView) convertView.findViewById(R.id.outline);
            VisitListVisitOn.setVisibility(View.GONE);
            outline.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            try {
                String name = "" , role = "" ,contactnumber = "";
                if(position == 0){

                    name = customer_name_main;
                    contactnumber = customer_phone_main;

                }else {
                    if(settings.getJSONObject(position-1).has("contactname")){
                        name = settings.getJSONObject(position-1).getString("contactname").toString(); // contact name
                    }
                    if(settings.getJSONObject(position-1).has("role")){
                        role = settings.getJSONObject(position-1).getString("role").toString(); // role
                    }
                    if(settings.getJSONObject(position-1).has("contactnumber")){
                        contactnumber = settings.getJSONObject(position-1).getString("contactnumber").toString(); // contact number
                    }
                }

                VisitListNoofVisit.setText(name+"("+contactnumber+")");
                VisitListVisitDescription.setText(role);

                String toShowTitle = name+contactnumber;


                // Role is hidden when empty or the text null; the title hides when name and number
                // together are empty or the text null.
                if (role.equals(null) || role.length() < 1 || role.equals("null")) {
                    VisitListVisitDescription.setVisibility(View.GONE);
                }
                if (toShowTitle.equals(null) || toShowTitle.length() < 1 || toShowTitle.equals("null")) {
                    VisitListNoofVisit.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Collects, for the tapped row, the gallery JSON arrays whose activity type is expense, note
     * or payment; entries match when their stored position equals the row position as text, e.g. 3
     * and 3. Parsing happens only on API 19 and later, and malformed JSON is skipped.
     */
    void laodRecycleView(int position){
        mGalleryArray = new ArrayList<>();
        for (int i = 0; i < galleryAray.length(); i++) {
            try {
                if(galleryAray.getJSONObject(i).getString("position").equals(""+position)) {
                    try {
                        String galleryactivityType;
                        String galleryjson;
                        galleryactivityType = galleryAray.getJSONObject(i).getString("galleryactivityType");
                        galleryjson = galleryAray.getJSONObject(i).getString("galleryjson");
                        if (galleryjson == null) {

                        } else {
                            JSONArray imageA = new JSONArray();

                            if (android.os.Build.VERSION.SDK_INT >= 19) {
                                imageA = new JSONArray(galleryjson);

                                if (galleryactivityType.equals("expense")||galleryactivityType.equals("note")||galleryactivityType.equals("payment")) {
                                    mGalleryArray.add(imageA);
                                }
                            }

                        }
                    } catch (Exception e) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Records each timeline row that has both galleryactivityType and galleryjson, keeping its
     * type, gallery text, activity_id and index. That index is what laodRecycleView matches later,
     * so it holds only while the timeline order is unchanged; a row missing activity_id is dropped
     * by the catch.
     */
    void readGalleryData(JSONArray feedbackDetailsArray){
        galleryAray = new JSONArray();
        for (int i = 0; i < feedbackDetailsArray.length(); i++) {
            try {
                if (feedbackDetailsArray.getJSONObject(i).has("galleryactivityType") && feedbackDetailsArray.getJSONObject(i).has("galleryjson")) {
                    if ((!feedbackDetailsArray.getJSONObject(i).getString("galleryactivityType").equals(null) || !feedbackDetailsArray.getJSONObject(i).getString("galleryactivityType").equals("null"))
                            && (!feedbackDetailsArray.getJSONObject(i).getString("galleryjson").equals(null) || !feedbackDetailsArray.getJSONObject(i).getString("galleryjson").equals("null"))) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("galleryactivityType", feedbackDetailsArray.getJSONObject(i).getString("galleryactivityType"));
                        jsonObject.put("galleryjson", feedbackDetailsArray.getJSONObject(i).getString("galleryjson"));
                        jsonObject.put("activity_id", feedbackDetailsArray.getJSONObject(i).getString("activity_id"));
                        jsonObject.put("position", i);
                        galleryAray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Flattens the images of every matched gallery: each is an array whose first object has an
     * Image array, and each image with a mainurl becomes one ItemObject with the adduser drawable.
     * For example [{"Image":[{"mainurl":"a.jpg"},{"id":1}]}] yields one item.
     */
    private List<ItemObject> getAllItemList(){

        List<ItemObject> allItems = new ArrayList<ItemObject>();

        JSONArray allpload = new JSONArray();

        for (int i = 0; i < mGalleryArray.size(); i++) {
            try {
                for (int j = 0; j < mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length(); j++) {
                    allpload.put(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));
                    try {
                        if (mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl")) {
                            allItems.add(new ItemObject(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).getString("mainurl"),R.drawable.adduser));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return allItems;
    }

    /**
     * Builds customerInvoiceActivityArray from the timeline, keeping only PURCHASE rows in their
     * original order; rows without activitytype are left out.
     */
    public void invoiceActivityFilter() {
        customerInvoiceActivityArray = new JSONArray();
        for (int i = 0; i < customerActivityObject.length(); i++) {
            try {
                JSONObject jsonObject = customerActivityObject.getJSONObject(i);
                if (jsonObject.has("activitytype") && jsonObject.getString("activitytype").equals("PURCHASE")) {
                    customerInvoiceActivityArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class CustomerDetailsListAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        String status;
        JSONObject object;


        LayoutInflater inflater;

        /**
         * Renders timeline rows from a JSON array: date and time from createddate, an icon by
         * activitytype, subject and description after Renaimer, the author's full name, and a clip
         * icon when the row carries gallery data.
         */
        public CustomerDetailsListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.timeline_row, null);
            }
            ImageView attach_ic = null;
            try {
                /*get the control*/
                TextView content = (TextView) convertView.findViewById(R.id.visitListVisitDescription);
                TextView visitListDate = (TextView) convertView.findViewById(R.id.visitListDate);
                TextView visitListTime = (TextView) convertView.findViewById(R.id.visitListTime);

                TextView dateAndtime = (TextView) convertView.findViewById(R.id.visitListNoofVisit); // subject
                dateAndtime.setTextSize(16);
                TextView fullname = (TextView) convertView.findViewById(R.id.visitListName);

                TextView actualDate = (TextView) convertView.findViewById(R.id.visitListVisitOn); // actual date

                ImageView actionType = (ImageView) convertView.findViewById(R.id.visitListImage); // type likie visit wishlish
                actualDate.setVisibility(View.GONE);
                attach_ic = (ImageView) convertView.findViewById(R.id.attach);
                attach_ic.setVisibility(View.GONE);
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // date formatter

                String s = settings.getJSONObject(position).getString("createddate");
                // createddate is parsed as if in the Asia/Calcutta zone and formatted in the
                // device zone, e.g. 2017-03-05T14:30:00.000Z gives 05 Mar 17 and 2:30pm on a
                // device in that zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                Date convertedDate = formatter.parse(s);
                SimpleDateFormat tempdate = new SimpleDateFormat("dd MMM yy");
                SimpleDateFormat tempdate2 = new SimpleDateFormat("HH:mm:ss");
                s = tempdate.format(convertedDate);

                String sbmitTime = tempdate2.format(convertedDate);


                DateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = null;
                date = parseFormat.parse(sbmitTime);
                DateFormat displayFormat = new SimpleDateFormat("h:mma");
                String d;
                d = displayFormat.format(date).toLowerCase();
                sbmitTime = d;

                // Icon by type: edits and stage changes share one icon, visits and feedback share
                // another, expenses reuse the payment icon, and appointments also reveal the
                // actual date view.
                String type = settings.getJSONObject(position).getString("activitytype");
                if (type.equals("UPDATED")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                }
                else if (type.equals("STAGE CHANGE")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.editcustomer_r));
                }
                else if (type.equals("CREATED")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.addcustomer_r));
                }else if(type.equals("WISHLIST")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.quotations_r));
                }
                else if(type.equals("VISIT")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                }

                else if(type.equals("APPOINMENT") || type.equals("APPOINTMENT")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.appointment_r));
                    actualDate.setVisibility(View.VISIBLE);
                }
                else if(type.equals("PURCHASE")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.invoice_r));
                }else if(type.equals("FEEDBACK")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.feedback_r));
                }else if(type.equals("PAYMENT")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                }else if(type.equals("INTERESTED")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.wishlist_r));
                }else if(type.equals("STOCK")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                } else if(type.equals("EXPENSE")){
                    actionType.setImageDrawable(getResources().getDrawable(R.drawable.payment_r));
                }



                String subject = settings.getJSONObject(position).getString("subject").toString();
                String description = settings.getJSONObject(position).getString("description").toString();
                String subjectRNM = Renaimer.iPWRenamimer(subject);
                String descriptionRNM = Renaimer.iPWRenamimer(description);

                dateAndtime.setText(subjectRNM);

                content.setText(descriptionRNM);
                fullname.setText(settings.getJSONObject(position).getString("fullname"));


                // Expense rows prefix the subject, e.g. Expense added for Fuel.
                if (type.equals("EXPENSE")) {
                    dateAndtime.setText("Expense added for "+subjectRNM); // title
                }


                visitListDate.setText(s);

                visitListTime.setText(sbmitTime);
            } catch (Exception e) {
                // Any missing field or unparsable date returns the row at once, skipping the
                // attachment check below.
                e.printStackTrace();
                return convertView;
            }
            try {
                // The clip icon shows when both gallery keys exist and neither holds the text
                // null.
                if (settings.getJSONObject(position).has("galleryactivityType") && settings.getJSONObject(position).has("galleryjson")) {
                    if (settings.getJSONObject(position).getString("galleryactivityType").equals("null")
                            || settings.getJSONObject(position).getString("galleryjson").equals("null")) {

                    } else {
                        if (attach_ic != null) {
                            attach_ic.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
            return convertView;
        }
    }

    /// ============ STOCK DATA ADAPTER===================//
    public class StokAdapter extends BaseAdapter {
        Context context;
        JSONArray settings;
        String status;
        JSONObject object;

        LayoutInflater inflater;

        /**
         * Stock rows show a product name and an editable stock count from settings, with a
         * ListContent holder cached in each row's tag.
         */
        public StokAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.stock_row, null);
                holder = new ListContent();
                holder.textView = (TextView) convertView.findViewById(R.id.productName);
                holder.editText = (EditText) convertView.findViewById(R.id.stockCount);
                convertView.setTag(holder);

            } else {

                holder = (ListContent) convertView.getTag();
            }
            try {
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


                // The EditText id is set to the row position so the focus listener knows which
                // entry to update; losing focus stores the typed text as productstock in both
                // arraylistStock and settings at that index.
                holder.editText.setId(position);
                holder.textView.setText(settings.getJSONObject(position).getString("productname"));
                holder.editText.setText(settings.getJSONObject(position).getString("productstock"));

                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            // code to execute when EditText loses focus
                            int id = v.getId();
                            EditText tempEditText = (EditText) v;
                            try {
                                arraylistStock.getJSONObject(id).put("productstock", tempEditText.getText());
                                settings.getJSONObject(id).put("productstock", tempEditText.getText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Holder for a stock row's product name and stock field, stored as the view tag so recycled
     * rows skip findViewById.
     */
    static class ListContent {

        TextView textView;
        EditText editText;

    }

    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * Spinner adapter over the items field, drawing each entry as right-aligned text at least
         * 30 pixels wide; it reads items at call time, so it follows whichever array UIgeneretor
         * stored last.
         */
        public MyArrayAdapter(CustomerDetails context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int arg0) {
            // Returns the position itself rather than the entry text.
            return arg0;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.myspinner_layout_graytp, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.name.setGravity(Gravity.RIGHT);
                holder.name.setMinWidth(30);
                convertView.setTag(holder);

            } else {

                holder = (AddFeadback.ListContent) convertView.getTag();
            }


            holder.name.setText("" + items[position]);

            return convertView;
        }
    }
    public class CustomerStageList extends BaseAdapter {

        Context context;
        ArrayList<String> settings;

        String status;
        JSONObject object;

        LayoutInflater inflater;

        /**
         * Spinner adapter for stage names, right-aligned in the title colour on a semi-transparent
         * white row; an empty name leaves the text view as it was.
         */
        public CustomerStageList(Context context, ArrayList<String> settings) {

            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);

                convertView.setTag(holder);

            } else {

                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.RIGHT);
            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if(!settings.get(position).isEmpty()){
                try {
                    holder.name.setText("" + settings.get(position));
                } catch (Exception e) {
                }
            }
            return convertView;
        }
    }
}
