/*
 * Records a customer payment, either as a local record queued for sync or as one server request
 * covering several customers. onCreate reads the user, org and customer ids from the "User"
 * preferences and picks a mode from the "from" extra. In "customerlist" mode the save button calls
 * addPaymentMultiple, which posts JSON to the server; every other mode calls addPay, which writes
 * an activity row and a payment row into local tables through CustomDBHandlerExtended. "paylist"
 * mode first fills the form from a saved payment so that it can be updated. A receipt photo from
 * the gallery or camera is compressed into the shared out buffer, queued in a local upload table
 * and uploaded to Firebase Storage under a random key; its download URL is kept in filepath for
 * the next addPay call.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.FirebaseUploads.FirebaseUploads;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.SupportUI.SupportUI;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseUploads, which supplies uploadCallNote, since this class calls that method
 * without defining it.
 */
public class AddPayment extends FirebaseUploads {

    /**
     * Starts as the "User" preferences file, but addPay points it at the "offline" file. Which
     * file uploadPercentage writes the "random" key into therefore depends on whether a save ran
     * first.
     */
    private SharedPreferences prefs;
    ViewGroup rootView;

    EditText amountE, descriptionE, dateE;
    Spinner modeofPaySP;
    Toolbar toolbar;

    String amount = "";
    String modeofpay;
    String description;
    String date;
    String name = "";
    String mainUser = "";

    RelativeLayout imagePreview;

    double lat, lon;

    /**
     * A fresh UUID for each screen instance. It is the payment id, the activity id in the sync row
     * and the note id passed to uploadCallNote. loadContent replaces it with the stored id in
     * "paylist" mode, so an update keeps the payment's own id.
     */
    String Paymenntid = UUID.randomUUID().toString();
    private int year;
    private int month;
    private int day;
    GPSTracker gps;
    String payid;
    String userid;
    String orgid;
    String id_customer;
    String oppurtunityid;

    TextView modeofPayLabel;
    Button save;
    TextView fileCount;
    LinearLayout attachLayout;

    CheckBox checkboxFullPay;

    ProgressDialog progressDialog;
    String[] items;

    /**
     * Flipped on each checkbox click rather than read from the checkbox. Both save paths send it
     * as 1 or 0 in "isfullpay".
     */
    boolean isFullPay = false;
    /**
     * Collects each download URI that getFirebaseUrl receives.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * Filled from the "data" extra as a list of strings in "customerlist" mode. addPaymentMultiple
     * turns it into the JSON "customerid" array, and the save button sends nothing while it is
     * empty.
     */
    ArrayList custIds = new ArrayList<Integer>();
    /**
     * Mode name from the "from" extra. The checkbox, save and back handlers read it to choose
     * their behaviour, and loadContent sets it again from the same extra.
     */
    String from = "";
    Typeface Roboto_Thin;
    int colour;

    // creating a variable to hold payedamount
    String payedamount = "";
    /**
     * Balance passed in by the caller. It is copied into the amount field when full payment is
     * ticked in "customerdetails" or "paylist" mode.
     */
    String outstandingAmount;


    FirebaseApp firebaseApp;
    FirebaseStorage storage;
    StorageReference storageReference;

    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;

    private static final int PICK_IMAGE_REQUEST = 234;
    private Uri filePath;

    Uri imageUri;
    Uri filepathUrl;

    /**
     * Request code that onActivityResult matches for a gallery pick.
     */
    private static int GALLERY_REQUEST = 1555;

    Bitmap compressedImage;
    /**
     * Holds the JPEG bytes of the latest compressed photo. onActivityResult resets it before
     * writing, and uploadPercentage uploads all of its content.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * A one-element array, so the download-URL callback in getFirebaseUrl can store the URL from
     * inside an anonymous class.
     */
    final String[] url = new String[1];

    /**
     * Name of the storage object under "payment/". uploadPercentage creates it, getFirebaseUrl
     * reads it back to fetch that same object's URL, and addPay passes it to uploadCallNote; it is
     * null until the first upload starts.
     */
    String Random;
    /**
     * Request code for the camera capture. onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    private static int CAMERA_REQUEST = 1557;
    /**
     * Absolute path of the temp file made for the camera, from which onActivityResult reads the
     * captured photo.
     */
    String mCurrentPhotoPath;
    private File imgFile;
    String imageFilePath = "";
    /**
     * Download URL of the uploaded photo with each & escaped. It stays empty until getFirebaseUrl
     * succeeds, and addPay passes whatever it holds at save time.
     */
    String filepath = "";

    /**
     * Sets up the Firebase storage and auth handles, the ids from the "User" preferences, the
     * extras-driven mode, the spinner and the listeners, then writes today's date into the date
     * field. The current Firebase user is read once here and never refreshed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();

        setContentView(R.layout.activity_add_payment2);
        prefs = getApplicationContext().getSharedPreferences(
                "User", MODE_PRIVATE);

        // These ids go into every saved record and request; each is null if the "User" preferences
        // lack it.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Chooses the customer that a single payment and its photo note belong to. addPay reads
        // it; addPaymentMultiple uses custIds instead.
        id_customer = prefs.getString("customer_id", null);

        amountE = (EditText) findViewById(R.id.amount);
        descriptionE = (EditText) findViewById(R.id.comments);
        dateE = (EditText) findViewById(R.id.DatePicker);
        modeofPaySP = (Spinner) findViewById(R.id.spinner);
        save = (Button) findViewById(R.id.button_Register);
        fileCount = (TextView) findViewById(R.id.fileCount);
        modeofPayLabel = (TextView) findViewById(R.id.modeofPayLabel);
        attachLayout=(LinearLayout) findViewById(R.id.attachLayout);
        // The attachment area stays hidden unless the mode is "customerdetails".
        attachLayout.setVisibility(View.GONE);

        modeofPayLabel.setVisibility(View.VISIBLE);

        imagePreview = (RelativeLayout) findViewById(R.id.imagePreview);
        imagePreview.setVisibility(View.VISIBLE);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        imagePreview.setVisibility(View.VISIBLE);


        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Add Payment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));

        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        // The title goes through Html.fromHtml, so the font markup around "Add Payment" is parsed
        // rather than shown as literal text.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='" + colour + "'> <" + "<font face="
                        + Roboto_Thin + ">Add Payment</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        attachLayout.setVisibility(View.GONE);


        checkboxFullPay = (CheckBox) findViewById(R.id.checkboxFullPay);

        // Today's date; onCreateDialog opens the date picker on it.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();

        Bundle bun1 = getIntent().getExtras();
        // Any launch that carries extras is expected to include a "from" entry, because its value
        // is compared directly.
        if (bun1 != null) {
            if (bun1.getString("from").equals("customerlist")) {
                from = bun1.getString("from");
                // In this mode "data" holds a list of customer ids. In the other modes the same
                // key holds a JSON string, which loadContent reads.
                custIds = intent.getStringArrayListExtra("data");
                imagePreview.setVisibility(View.GONE);
                setSupportActionBar(toolbar);
                toolbar.setVisibility(View.VISIBLE);
                toolbar.setTitle("Add Payment");
                toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));

                colour = getResources().getColor(R.color.tabTextColor);
                Roboto_Thin = Typeface.createFromAsset(getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                getSupportActionBar().setTitle(
                        Html.fromHtml("<font color='" + colour + "'> <" + "<font face="
                                + Roboto_Thin + ">Add Payment</font>"));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
                attachLayout.setVisibility(View.GONE);



            } else if (bun1.getString("from").equals("customerdetails")) {
                // Only this mode shows the attachment area and keeps the customer name, which
                // addPay puts into the activity subject.
                attachLayout.setVisibility(View.VISIBLE);


                from = bun1.getString("from");
                outstandingAmount = bun1.getString("outstandingamount");
                name = bun1.getString("customername");

                from = bun1.getString("from");

            } else {

                // Any other mode, "paylist" included, keeps only the outstanding amount here.
                outstandingAmount = bun1.getString("outstandingamount");
                from = bun1.getString("from");
            }
        }

        // When used as modeofpay.
        items = new String[]{"Cash", "Credit card",
                "Net-Banking", "Cheque"};
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, items);

        // The spinner is filled by MyArrayAdapter from the same items array, so spinner position n
        // is items[n].
        MyArrayAdapter dataAdapterItems = new MyArrayAdapter(this);

        // attaching data adapter to spinner
        modeofPaySP.setAdapter(dataAdapterItems);


        // Ticking fills the amount with the outstanding balance in "customerdetails" and "paylist"
        // mode, or with "0" otherwise, and locks the field. Unticking only unlocks it and leaves
        // the filled value in place.
        checkboxFullPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullPay == false) {
                    isFullPay = true;
                    if (from.equals("customerdetails") || from.equals("paylist")) {

                        amountE.setText(outstandingAmount);
                    } else {

                        amountE.setText("0");
                    }
                    amountE.setEnabled(false);
                } else {
                    isFullPay = false;
                    amountE.setEnabled(true);
                }

            }
        });

        modeofPaySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Maps the selected row back to its label; for example, position 3 gives "Cheque".
                // modeofpay stays null until the spinner reports a selection.
                modeofpay = items[modeofPaySP.getSelectedItemPosition()];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Amount, description and date are read from the fields at click time, and formatDate
        // turns the date from dd-MM-yyyy into yyyy-MM-dd. "customerlist" mode posts only when at
        // least one customer id came in; every other mode saves through addPay.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountE.getText().toString();
                description = descriptionE.getText().toString();

                date = dateE.getText().toString();
                amount = amountE.getText().toString();
                date = formatDate(date);

                if (from.equals("customerlist")) {
                    if (custIds.size() > 0) {
                        try {
                            addPaymentMultiple();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    addPay();
                }
            }
        });

        Typeface font3 = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");

        // A tap on the date field opens dialog 999, the date picker built in onCreateDialog.
        dateE.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDate(v);

            }
        });

        // Seeds the m-prefixed date fields with today so updateDisplay can fill the field before
        // any pick.
        final Calendar caledar = Calendar.getInstance();
        mYear = caledar.get(Calendar.YEAR);
        mMonth = caledar.get(Calendar.MONTH);
        mDay = caledar.get(Calendar.DAY_OF_MONTH);

        mHour = caledar.get(Calendar.HOUR_OF_DAY);
        mMinute = caledar.get(Calendar.MINUTE);

        updateDisplay();

        // Single-customer modes load the passed record and read a GPS position. The multi-customer
        // mode does neither, so lat and lon stay 0 there.
        if (!from.equals("customerlist")) {
            loadContent();
            getlatlong();
        }

        // Without storage permission, the request is made and the photo dialog appears only on a
        // later tap.
        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });

    }

    // ***********updateDisplay***********
    private void updateDisplay() {
        // Writes d-M-yyyy without zero padding; for example, mDay 5 and mMonth 2 give "5-3-"
        // followed by the year. formatDate still parses this, because SimpleDateFormat accepts
        // one-digit numbers for dd and MM.
        dateE.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(mDay).append("-").append(mMonth + 1).append("-")
                .append(mYear));
    }

    // ***************addPay***********
    private void addPay() {

        // Starts the photo note upload and builds the payment JSON. It then writes a PAYMENT
        // activity row to the "syncAcitivites" table and the payment itself to the "needToSync"
        // table. The dialog is dismissed and the screen left only when that last handler calls
        // onSyncComplete.
        progressDialog = new ProgressDialog(AddPayment.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Runs before the payment is stored. filepath is empty and Random is null when no photo
        // upload has finished by now.
        uploadCallNote(Paymenntid, "payment", filepath, id_customer, Random);

        // Full-payment flag as an int; for example, an unticked checkbox sends 0.
        int tempFullPay = 1;
        if (!isFullPay) {
            tempFullPay = 0;
        }

        String addPayUrl;

        // The "paylist" URL carries the existing payment id, while the other URL carries isfullpay
        // instead.
        if (from.equals("paylist")) {
            addPayUrl = URLs.httpserverip + "savepayment" + "?userid=" + userid
                    + "&orgid=" + orgid + "&customerid=" + id_customer
                    + "&oppurtunityid=" + oppurtunityid + "&amount=" + amount
                    + "&modeofpay=" + modeofpay + "&description=" + description
                    + "&lat=" + lat + "&long=" + lon + "&date=" + date + "&id=" + payid;
        } else {
            addPayUrl = URLs.httpserverip + "savepayment" + "?userid=" + userid
                    + "&orgid=" + orgid + "&customerid=" + id_customer
                    + "&oppurtunityid=" + oppurtunityid + "&amount=" + amount
                    + "&modeofpay=" + modeofpay + "&description=" + description
                    + "&lat=" + lat + "&long=" + lon + "&date=" + date
                    + "&isfullpay=" + tempFullPay;

        }


        payedamount = amount;

        Log.d("URLL ", addPayUrl);


            //Creating Json to Save into database
            JSONArray innerArray = new JSONArray();
            JSONObject jo = new JSONObject();
            // Local creation time. The ".000" in the pattern is literal text, because 0 is not a
            // pattern letter, so milliseconds are always written as zeros.
            String createdDate = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.000").format(Calendar.getInstance()
                    .getTime());

            // Last update time from the "User" preferences, with a fixed default. T and Z become
            // spaces so the text fits the space-separated pattern, and the trailing space is
            // ignored by the parse. uTCToLocal then moves the time from UTC to the device zone.
            String updatedDate = prefs.getString("updateddate",
                    "2016-07-02T10:31:27.000Z");
            updatedDate = updatedDate.replace("T", " ");
            updatedDate = updatedDate.replace("Z", " ");

            updatedDate = uTCToLocal("yyyy-MM-dd HH:mm:ss.000",
                    "yyyy-MM-dd HH:mm:ss.000", updatedDate);

            // An exception while filling jo is dropped, leaving jo with the fields put so far.
            try {
                jo.put("id", Paymenntid);
                jo.put("userid", userid);
                jo.put("orgid", orgid);
                jo.put("customerid", id_customer);
                jo.put("oppurtunityid", oppurtunityid);
                jo.put("amount", amount);
                jo.put("modeofpay", modeofpay);
                jo.put("description", description);
                jo.put("lat", lat);
                jo.put("long", lon);
                jo.put("date", date);
                jo.put("isfullpay", tempFullPay);
                jo.put("createdDate", createdDate);
                jo.put("updatedDate", updatedDate);



                innerArray.put(jo);

            } catch (Exception e) {

            }
            JSONObject objectJO = new JSONObject();
            String locationPlan;
            // When no position was read (both values 0), a fixed coordinate string is used.
            // Otherwise lat and lon become x and y of a JSON object stored as text; for example,
            // 10.5 and 76.2 give {"x":10.5,"y":76.2}.
            if (lat == 0 && lon == 0) {
                locationPlan = "{\"x\":8.5564776,\"y\":76.882207}";

            } else {
                try {
                    objectJO.put("x", lat);
                    objectJO.put("y", lon);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                locationPlan = String.valueOf(objectJO);
            }

            SimpleDateFormat SDF1 = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.000'Z'");

            // SDF1 keeps the device's default zone, so the digits are local time, and the 'T' and
            // 'Z' are literal characters.
            String currentDate = SDF1.format(Calendar.getInstance().getTime());
            // From here on, prefs points at the "offline" file for the rest of this activity's
            // life.
            prefs = getApplicationContext().getSharedPreferences(
                    "offline", MODE_PRIVATE);
            // Display name of the logged-in user, stored in the activity row's fullname field.
            mainUser = getSharedPreferences("User", MODE_PRIVATE).getString("name", null);


            // With name empty (every mode except "customerdetails") and an amount of 500, the
            // subject reads " Paid : Amount Rs:500".
            String Activity = name + " Paid : Amount Rs:" + payedamount;

            try {
                JSONObject syncActivities = new JSONObject();
                JSONArray syncActivitiesArray = new JSONArray();

                syncActivities.put("activityid", Paymenntid);
                syncActivities.put("customerid", id_customer);
                syncActivities.put("activitytype", "PAYMENT");
                syncActivities.put("subject", Activity);
                syncActivities.put("description", "");
                syncActivities.put("userid", userid);
                syncActivities.put("fullname", mainUser);
                syncActivities.put("orgid", orgid);
                syncActivities.put("createddate", currentDate);
                syncActivities.put("templatlon", locationPlan);
                syncActivities.put("tempdecimal", "0");
                syncActivities.put("updatedDate", currentDate);

                syncActivitiesArray.put(syncActivities);
                // The listener does nothing; the activity row is inserted and the handler is
                // closed straight after.
                CustomDBHandlerExtended dbHandler = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                    @Override
                    public void onSyncComplete() {

                    }

                    @Override
                    public void syncProgress(int count) {

                    }

                    @Override
                    public void onSyncError() {

                    }

                    @Override
                    public void getTotalCount(int value) {

                    }
                });

                dbHandler.insert(syncActivitiesArray);
                dbHandler.close();

            } catch (Exception e) {

            }

        JSONObject response = new JSONObject();

        // The queued entry holds the JSON text of jo, type "GET", name "savepayment" and the
        // current time as Date.toString() text.
        ContentValues values = new ContentValues();
        try {

            values.put("value", String.valueOf(jo));
            values.put("type", "GET");
            values.put("name", "savepayment");
            values.put("time", String.valueOf(Calendar.getInstance().getTime()));
            CustomDBHandlerExtended dbHandler = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                // This is the only path in addPay that dismisses the progress dialog. It opens
                // CustomerDetails and finishes this activity.
                @Override
                public void onSyncComplete() {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                    startActivity(intent);
                    AddPayment.this.finish();


                }

                @Override
                public void syncProgress(int count) {

                }

                @Override
                public void onSyncError() {

                }

                @Override
                public void getTotalCount(int value) {

                }
            });

            // Whether onSyncComplete fires depends on CustomDBHandlerExtended after this insert.
            // Exceptions in this block are caught with no action.
            dbHandler.insertNeed(values);
            dbHandler.close();

        } catch (Exception e) {

        }


    }

    // *************gelatlong*********
    void getlatlong() {
        // Reads a position only if both location permissions are already granted. Otherwise a
        // permission request goes out and lat and lon keep their values, which are 0 at start. If
        // permission is granted but no location can be read, GPSTracker shows its settings prompt.
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(this);
            if (gps.canGetLocation()) {

                lat = gps.getLatitude(); // returns latitude
                lon = gps.getLongitude(); // returns longitude

            } else {
                gps.showSettingsAlert();
            }

        }
    }

    /**
     * Requires both the coarse and fine location permissions. On API 23 and above a missing one
     * triggers a request with code 2 and a false return; below 23 it returns true.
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
    //*************Method SetDate*********

    public void setDate(View view) {
        // Dialog id 999 is the one onCreateDialog turns into the date picker.
        showDialog(999);
    }

    private int mYear;
    private int mMonth;
    private int mDay;

    private int mHour;
    private int mMinute;

    private int mAm;


    // ************OnCreateDialog**************
    @Override
    protected Dialog onCreateDialog(int id) {

        // The picker opens on the date captured when onCreate ran, not on the date currently in
        // the field.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months count from 0, so 1 is added before formatting; a March pick
            // arrives as 2 and is shown as 03.
            showDate(selectedYear, selectedMonth + 1, selectedDay);

        }

    };

    // **********showDate************
    private void showDate(int year, int month, int day) {
        // Pads a month or day below 10 with a leading 0 so the field reads dd-MM-yyyy; for
        // example, day 7 and month 3 give "07-03-" followed by the year. The four branches cover
        // the four padding combinations.
        if ((month < 10) && (day >= 10)) {
            dateE.setText(new StringBuilder().append(day).append("-")
                    .append("0" + month).append("-").append(year));
        } else if ((month < 10) && (day < 10)) {
            dateE.setText(new StringBuilder().append("0" + day).append("-")
                    .append("0" + month).append("-").append(year));
        } else if ((month >= 10) && (day < 10)) {
            dateE.setText(new StringBuilder().append("0" + day).append("-")
                    .append(month).append("-").append(year));
        } else {
            dateE.setText(new StringBuilder().append(day).append("-")
                    .append(month).append("-").append(year));
        }
    }

    // *******LoadContent*****
    void loadContent() {
        // Parses the "data" extra as a JSON customer record and hands its photo, stage and names
        // to SupportUI. In "paylist" mode it also fills the form from the saved payment and turns
        // the screen into an update. A missing field throws JSONException, which ends the method
        // and is only printed.
        String json = getIntent().getStringExtra("data");

        from = getIntent().getStringExtra("from");

        String companyname = "";
        String customername = "";
        String logo = "";
        String stage = "";
        String amount = "";
        String description;
        String modeofpays;
        String createdDate;


        try {
            // Root of the inflated layout, handed to SupportUI. It stays null if the lookup
            // throws.
            rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception e) {
        }
        JSONObject data = null;
        try {
            data = new JSONObject(json);
            logo = data.getString("photo1");
            companyname = data.getString("companyname");
            customername = data.getString("contactname");
            stage = data.getString("customerstage");

            try {
                // The SupportUI object is not kept, and any exception from it is ignored, so the
                // form still loads.
                SupportUI supportUI = new SupportUI(AddPayment.this, rootView, logo, stage, companyname, customername);
            } catch (Exception e) {
            }
            if (from.equals("paylist")) {
                amount = data.getString("amount");
                amountE.setText(amount);
                description = data.getString("description");
                descriptionE.setText(description);
                modeofpays = data.getString("modeofpay");
                createdDate = data.getString("createddate");
                getSupportActionBar().setTitle(
                        Html.fromHtml("<font color='" + colour + "'> <" + "<font face="
                                + Roboto_Thin + ">Update Payment</font>"));


                // Selects the spinner row whose label equals the stored mode. A label not in items
                // leaves the current row.
                for (int m = 0; m < items.length; m++) {
                    if (modeofpays.equals(items[m])) {
                        modeofPaySP.setSelection(m);
                    }
                }
                save.setText("UPDATE");
                // The stored id replaces the fresh UUID, so saving writes under this payment's own
                // id.
                payid = data.getString("id");
                Paymenntid = payid;

                // createddate is read as UTC ISO text and shown as dd-MM-yyyy in the device zone.
                // If it fails to parse, the date field keeps today.
                SimpleDateFormat parentDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                parentDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed;
                try {
                    parsed = parentDateFormat.parse(createdDate);
                    SimpleDateFormat childDftTime = new SimpleDateFormat(
                            "dd-MM-yyyy");
                    String createdDateFormatChild = childDftTime.format(parsed);
                    final Calendar c = Calendar.getInstance();
                    c.setTime(parsed);
                    // One month is added before the fields go into mMonth, mDay and mYear. The
                    // text that updateDisplay writes is then replaced by createdDateFormatChild,
                    // so the field shows the parsed date.
                    c.add(Calendar.MONTH, 1);

                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    mYear = c.get(Calendar.YEAR);
                    updateDisplay();
                    dateE.setText(createdDateFormatChild);

                } catch (ParseException e) {

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ***************format Date********
    String formatDate(String s) {
        // Turns dd-MM-yyyy into yyyy-MM-dd; for example, "07-03-" plus the year becomes the year
        // plus "-03-07". Input that does not parse is returned unchanged.
        Date date1;
        SimpleDateFormat sdf, sdf1;
        try {
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            date1 = sdf.parse(s);
            sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            s = sdf1.format(date1);
        } catch (ParseException e) {
        }
        return s;

    }

    // ********addPaymentMultiple********
    public void addPaymentMultiple() throws JSONException {

        // Posts one payment for all selected customers in a single JSON body to
        // "addpaymentmultiple". A reply whose first nested object has _logcode "6400" counts as
        // success, giving a toast and going back. Any other code, a parse error or a network error
        // shows the same failure toast.
        JSONArray array = new JSONArray(custIds);

        int tempFullPay = 1;
        if (!isFullPay) {
            tempFullPay = 0;
        }

        JSONObject jsonBody = new JSONObject();

        jsonBody.put("userid", userid);
        jsonBody.put("orgid", orgid);
        jsonBody.put("amount", amount);
        jsonBody.put("modeofpay", modeofpay);
        jsonBody.put("description", description);
        jsonBody.put("date", date);
        jsonBody.put("isfullpay", tempFullPay);
        // custIds becomes a JSON array; for example, ids "12" and "15" give
        // "customerid":["12","15"].
        jsonBody.put("customerid", array);
        final String requestBody = jsonBody.toString();
        Log.d("array", requestBody.toString());


        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                URLs.httpserverip127_6601 + "addpaymentmultiple",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        // The response bytes are decoded with the platform's default charset.
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject result = new JSONObject(resultResponse);


                            JSONObject jsonObject = new JSONObject();
                            JSONArray resultarray = result.getJSONArray("Response");
                            // Expects Response to be an array whose first element is itself an
                            // array, with the first object of that inner array carrying
                            // _logmessage and _logcode.
                            jsonObject = resultarray.getJSONArray(0).getJSONObject(0);
                            String logMessage = jsonObject.getString("_logmessage");
                            String logCode = jsonObject.getString("_logcode");


                            if (logCode.equals("6400")) {
                                Toast.makeText(getApplicationContext(), "Payment added successfully", Toast.LENGTH_SHORT).show();

                                // In this mode from is "customerlist", so onBackPressed takes the
                                // default back path.
                                onBackPressed();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                    }
                }) {


            // Overrides the headers and body of the multipart request so it goes out as plain JSON
            // text.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");

                return headers;
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Sends the UTF-8 bytes of the JSON body built above.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // Uses a 50000 ms timeout, 0 retries and a backoff multiplier of 1, so the server gets a
        // single attempt of up to 50 seconds.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1));
        // A new request queue is created on each call.
        Volley.newRequestQueue(this).add(volleyMultipartRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches end with out holding a freshly compressed JPEG and then call uploadImage.
        // The gallery branch leaves filePath set so uploadImage tags the image "gallery"; the
        // camera branch clears it so the file is tagged "camera".
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch checks only that data came back, not the resultCode.
        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                //Getting the Bitmap from Gallery
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                // The bitmap is inserted into MediaStore as a new image, so a file path can be
                // read back from its DATA column for Compressor.
                Uri tempUri = getImageUri(getApplicationContext(), bitmap);

// CALL THIS METHOD TO GET THE ACTUAL PATH
                File finalFile = new File(getRealPathFromURI(tempUri));
                //compressing the file into a bitmap
                compressedImage = new Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(500)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(finalFile);


                // The reset keeps bytes from an earlier pick out of this upload.
                out.reset();
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
                uploadImage();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // mCurrentPhotoPath was set by createImageFile just before the camera launched.
            imgFile = new File(mCurrentPhotoPath);
            if (imgFile.exists()) {

                try {
                    compressedImage = new Compressor(this)
                            .setMaxWidth(300)
                            .setMaxHeight(500)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToBitmap(imgFile);

                    out.reset();
                    // Clearing filePath makes uploadImage choose imgFile even if a gallery photo
                    // was picked earlier.
                    filePath = null;
                    // Camera photos are re-encoded at quality 50, while gallery photos use 80.
                    compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    uploadImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inserts the bitmap into MediaStore with the title "Title" and parses the path string that
     * the insert returns into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row for the given content URI and closes the cursor
     * before returning.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    /**
     * Queues the photo in the local "imageUpload" table as its local URI or file path, with type
     * "payment" and location "gallery" or "camera", then uploads the bytes in out. When both are
     * set, the gallery URI wins over the camera file.
     */
    private void uploadImage() {

        if (filePath != null || imgFile != null) {
            String targetUrl = "";
            String type = "";
            if (filePath != null) {
                targetUrl = String.valueOf(filePath);
                type = "gallery";
            } else if (imgFile != null) {
                targetUrl = String.valueOf(imgFile);
                type = "camera";
            }

            JSONObject fileObject = new JSONObject();
            JSONArray fileArray = new JSONArray();

            try {
                fileObject.put("URL", targetUrl);
                fileObject.put("type", "payment");
                fileObject.put("location", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            fileArray.put(fileObject);

            CustomDBHandlerExtended dbHandler = new CustomDBHandlerExtended(getApplicationContext(), "imageUpload", new DBHandlerListener() {
                @Override
                public void onSyncComplete() {

                }

                @Override
                public void syncProgress(int count) {

                }

                @Override
                public void getTotalCount(int value) {

                }

                @Override
                public void onSyncError() {

                }
            });

            try {
                dbHandler.insert(fileArray);
                // The text always says one file; each pick overwrites it rather than counting.
                fileCount.setText("1 files saved for upload");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dbHandler.close();

            // firebaseUser was read once in onCreate, so while it is null every upload signs in
            // anonymously first. A sign-in failure is only logged, and no upload follows.
            if (firebaseUser != null) {
                uploadPercentage();
            } else {
                firebaseAuth.signInAnonymously()
                        .addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
                            @Override
                            public void onSuccess(AuthResult authResult) {
                                uploadPercentage();
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception exception) {
                                Log.d("Tag", "Failed due to auth");
                            }
                        });
            }
        }

    }

    /**
     * Uploads all of out to "payment/" plus a fresh UUID while showing a percentage dialog. On
     * success it fetches the download URL through firebaseURL.
     */
    public void uploadPercentage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();

        // Saved through prefs, so the key lands in the "offline" file if addPay already ran, or in
        // "User" otherwise.
        Random = UUID.randomUUID().toString();
        prefs.edit().putString("random", Random).commit();
        StorageReference storageRef = storageReference.child("payment/" + Random);
        // toByteArray takes the bytes that out holds at this moment.
        storageRef.putBytes(out.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Uploaded ", Toast.LENGTH_SHORT).show();
                        fileCount.setText("1 files uploaded");
                        firebaseURL();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(), "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        // For example, 512 of 2048 bytes sent gives 25.0, shown as "Uploaded 25%".
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploaded " + (int) progress + "%");
                    }
                });

    }

    /**
     * Applies the same anonymous sign-in guard as uploadImage, then calls getFirebaseUrl.
     */
    public void firebaseURL () {
        if (firebaseUser != null) {
            getFirebaseUrl();
        } else {
            firebaseAuth.signInAnonymously()
                    .addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            getFirebaseUrl();
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d("Tag", "Failed due to auth");
                        }
                    });
        }
    }

    private void getFirebaseUrl() {
        // Uses the current Random, so it needs uploadPercentage to have set it. An upload started
        // in between would point it at the newer object.
        StorageReference storageRef = storageReference.child("payment/" + Random);

        storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                url[0] = uri.toString();
                mArrayUri.add(uri);
                filepath = url[0];
                // Each & becomes %26; for example, "a=1&b=2" becomes "a=1%26b=2".
                if (filepath.contains("&")) {
                    filepath = filepath.replace("&", "%26");
                }
                Log.d("Tag", url[0]);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * In "customerdetails" mode the up arrow starts CustomerDetails again and finishes this
     * screen; elsewhere it acts as back. It returns true in both cases.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (from.equals("customerdetails")) {
            startActivity(new Intent(getApplicationContext(), CustomerDetails.class));
            AddPayment.this.finish();
        } else {
            super.onBackPressed();
        }

        return true;
    }

    /**
     * Holds a spinner row's two text views. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    static class ListContent {

        TextView border;
        TextView name;


    }

    /**
     * Spinner adapter over items. getItem returns the position rather than the label, so labels
     * are read from items by position. BaseAdapter's default dropdown view calls getView, so the
     * open list uses the same row style.
     */
    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyArrayAdapter(Context context) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unnecessary calls to findViewById() on each row.

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the
            // convertView supplied
            // by ListView is null.
            ListContent holder=null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style,
                        null);

                // Creates a ViewHolder and store references to the two children

                holder = new ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);

                // Colours are set only when a row is first inflated; recycled rows keep them.
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setTag(holder);
            } else {
                holder = (ListContent) convertView.getTag();
            }
            // Only the label changes with the position.
            holder.name.setText(items[position] + "");

            return convertView;

        }

    }

    /**
     * Matches onSupportNavigateUp: "customerdetails" mode returns by starting CustomerDetails
     * again, and other modes use the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (from.equals("customerdetails")) {
            startActivity(new Intent(getApplicationContext(), CustomerDetails.class));
            AddPayment.this.finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requires write and read external storage permission, with request code 3 when either is
     * missing. A false return means a request is pending, and the caller does nothing this time.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Shows a two-option dialog. Gallery launches the picker before dismissing; camera dismisses
     * first and then checks the camera permission.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();

        LinearLayout gallery_layout = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout camera_layout = (LinearLayout) dialog.findViewById(R.id.camera);

        TextView gallery_textview = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView camera_textview = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvDialog);


        gallery_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
                dialog.dismiss();
            }
        });
        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);

            }
        });
    }

    /**
     * On API 23 and above without camera permission, it requests it with code 1 and returns
     * without launching, so the user must tap again. Otherwise it creates the target file and
     * hands its FileProvider URI to the camera app, which writes the full photo there.
     */
    private void callCameraIntent(int cAMERA_REQUEST) {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //Ensure that there is a camera app to handle the intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null; //create a file to store the photo
                    try {
                        photoFile = createImageFile();

                    } catch (IOException ex) {//Error while creating the file
                        System.out.println("error");
                    }
                    if (photoFile != null) {//continue only if the file was successfully created
                        // The authority string must match a FileProvider declared in the app
                        // manifest, or getUriForFile throws.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.crm.tigris.tigcrm_offline",
                                photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                }
            }
    }

    /**
     * Creates an empty .jpg with a unique name in the app's own external Pictures folder, named
     * JPEG_ plus a yyyyMMdd_HHmmss stamp, an underscore and random digits. It records the path for
     * onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Opens a chooser for any image content; the result arrives in onActivityResult under
     * GALLERY_REQUEST.
     */
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
    }

    // Converts a UTC date string to the device's local time zone
    public static String uTCToLocal(String dateFormatInPut,
                                    String dateFormatOutPut, String datesToConvert) {

        // The input is returned unchanged if it fails to parse.
        String dateToReturn = datesToConvert;

        // Parsing in UTC and formatting in the default zone shifts the clock time; for example,
        // 10:31 UTC becomes 16:01 in a zone at UTC+5:30.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat outputFormat = new SimpleDateFormat(dateFormatOutPut);
        outputFormat.setTimeZone(TimeZone.getDefault());

        Date date = null;
        try {
            date = sdf.parse(datesToConvert);
            dateToReturn = outputFormat.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return dateToReturn;
    }
}
