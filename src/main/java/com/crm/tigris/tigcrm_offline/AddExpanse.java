/*
 * Implements an Android screen for recording an expense (date, category, optional subject, amount,
 * description) and optionally attaching one photo. onCreate reads the signed-in user's ids from
 * preferences, can show a customer header when opened from a customer, takes a one-off location
 * fix, and then initView wires the widgets and loads categories from the local database. Saving
 * runs validation and then saveExpence, which writes an EXPENSE activity row and a queued
 * addExpense record through CustomDBHandlerExtended, then leaves once the queue handler reports
 * completion. Attaching runs showPhotoDialog, then the gallery or camera, then onActivityResult,
 * which fills the shared byte stream out. uploadImage, uploadPercentage and getFirebaseUrl then
 * push those bytes to Firebase Storage and leave the download link in filepath, which a later save
 * passes on together with Random.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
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
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.FirebaseUploads.FirebaseUploads;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.SupportUI.SupportUI;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseUploads, whose uploadCallNote is called from saveExpence with this screen's
 * expense id, the stored image link and the upload's random name.
 */
public class AddExpanse extends FirebaseUploads {

    Toolbar toolbar;
    LinearLayout attachLayout,custDetailesLayout;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2, fileCount;
    ImageView ImageidT;
    JSONArray result, array;
    JSONObject object, object2;
    String statusCode, message, jsonArray, Array, appoinment_id;
    FirebaseApp firebaseApp;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    Bitmap compressedImage;
    String id_appoinment, Customername, userid, orgid, id_customer, currentDatas;
    private Uri filePath;
    Uri imageUri;
    private SharedPreferences prefs;
    TabLayout tabLayout;
    TextInputLayout description_layout;
    Spinner categorySpinnerS, subjectSpinnerS;
    private TextView dateView;
    private ProgressDialog progressDialog;
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    String mahesh2, path, Random;
    String[] item;
    private File imgFile;
    /**
     * Request code that onActivityResult matches to handle a photo coming back from the camera
     * app.
     */
    private static int CAMERA_REQUEST = 1557;
    /**
     * Stays "0" unless the screen was opened with from equal to "from_customer", in which case it
     * takes the customer_id stored in the User preferences.
     */
    String custId = "0";
    EditText categoryE,subjectE,amount,description;
    LinearLayout categorylayout, subjectlayout;
    Button saveButton;
    private int mYear,mMonth, mDay, mHour, mMinute,month, year, day;
    /**
     * Generated once per screen instance and used both as the expense id and as the activity id of
     * the follow-up row, so the two records written on save share one key.
     */
    String mainUser = "",time,date,expenseid = UUID.randomUUID().toString();
    DatePickerDialog mydatePickerDialog;
    private Calendar calendar;
    StorageReference storageReference,riversRef;
    FirebaseStorage storage;
    LinearLayout attachmentLayout;
    ImageView attachImage,imageView;
    /**
     * Holds the JPEG bytes of the most recently attached image. It is reset before each compress,
     * so only the newest picture is uploaded by uploadPercentage.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * A one-element array so the anonymous download-URL listener in getFirebaseUrl can store the
     * link in a field it cannot reassign directly.
     */
    final String[] url = new String[1];
    /**
     * filepath stays empty until getFirebaseUrl receives a download link. A save made before that
     * passes an empty string to uploadCallNote. from starts as "Expense" and only becomes
     * "from_customer" through the intent extras.
     */
    String imageFilePath = "", filepath = "",from = "Expense";
    /**
     * Category names read from the local stage table. ExpanceTypeAdapter shows one extra "Other.."
     * row after them, so a spinner position equal to the list size means free text.
     */
    ArrayList<String> mArrayCategory=new ArrayList<>();
    /**
     * Subject names from getSubject. SubjectTypeAdapter shows them between a leading "Subject" row
     * and a trailing "Other.." row, so spinner positions are shifted by one.
     */
    ArrayList<String> mArraySubject=new ArrayList<>();
    int imageid = 1;
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * Request code matched in onActivityResult for an image picked through chooseImage.
     */
    private static int GALLERY_REQUEST = 1555;
    String mCurrentPhotoPath,expenseDate;
    int colour;
    GPSTracker gps;
    /**
     * Both stay 0.0 when no location fix was taken. saveExpence treats the pair (0, 0) as "no
     * location" and substitutes a fixed point.
     */
    double latitude,longitude;
    Bundle extras;
    ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Firebase is set up before super.onCreate. firebaseUser is read only here, so later auth
        // checks test this snapshot rather than the live sign-in state.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exppenses_new);
        imageLoader = new ImageLoader(AddExpanse.this);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour= getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+Roboto_Thin+">Add Expense</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // The User preferences supply userid, orgid and customer_id. saveExpence later points
        // prefs at the "offline" file, so any write made through prefs after a save goes to that
        // file.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        System.out.println("hi_ id appoinment" + id_appoinment);
        System.out.println("appoinment id" + appoinment_id);
        // Overwritten a few lines down with "Expense". The value that counts is the one set inside
        // the try block.
        from = getIntent().getStringExtra("from");
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        attachLayout = (LinearLayout) findViewById(R.id.attachLayout);
        custDetailesLayout = (LinearLayout) findViewById(R.id.custDetailesLayout);
        attachLayout.setVisibility(View.VISIBLE);
        custDetailesLayout.setVisibility(View.GONE);
        from = "Expense";
        Intent intent = getIntent();
        extras = intent.getExtras();
        // When extras exist but carry no "from" key, getString returns null, the equals call
        // throws, and the catch leaves from as "Expense" with the customer header hidden.
        try {
            if (extras != null) {
                if (extras.getString("from").equals("from_customer")) {
                    from = extras.getString("from");
                    // The customer id comes from the stored preference rather than from the
                    // intent, so it reflects whichever customer was saved there last.
                    custId = id_customer;
                    attachLayout.setVisibility(View.VISIBLE);
                    custDetailesLayout.setVisibility(View.VISIBLE);
                    // Builds the customer header from the intent's "data" JSON. This happens only
                    // in the from_customer branch.
                    loadContent();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        storageReference = FirebaseStorage.getInstance().getReference();
        path = "Tigcrm/Images/Expenses/image"+imageid;
        riversRef = storageReference.child(path);
        // Runs before initView. If location permission is not yet granted, the request is made and
        // latitude/longitude stay 0 for this screen instance.
        getlatlong();
        initView();

    }

    /**
     * Wires all widgets, seeds the date field with today, installs empty spinner adapters,
     * attaches the click and selection listeners, and finally replaces the category adapter with
     * names loaded from the local database.
     */
    private void initView() {
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The hour and minute are not zero-padded, so 9:05 becomes "9:5". The result is only used
        // for the 12-hour conversion attempt below.
        time=mHour+":"+mMinute;
        categorySpinnerS=(Spinner)findViewById(R.id.categorySpinner);
        subjectSpinnerS=(Spinner)findViewById(R.id.subjectSpinner);
        dateView=(EditText) findViewById(R.id.DatePicker);
        amount=(EditText)findViewById(R.id.amount);
        description=(EditText)findViewById(R.id.description);
        subjectE=(EditText)findViewById(R.id.subject);
        categoryE=(EditText)findViewById(R.id.category);
        categorylayout=(LinearLayout)findViewById(R.id.sublayout2);
        subjectlayout=(LinearLayout)findViewById(R.id.sublayout3);
        saveButton=(Button)findViewById(R.id.save);
        attachImage=(ImageView)findViewById(R.id.attachImage);
        imageView=(ImageView)findViewById(R.id.imageView);
        fileCount=(TextView)findViewById(R.id.fileCount);
        attachmentLayout=(LinearLayout)findViewById(R.id.attachmentLayout);
        SimpleDateFormat f24Hours = new SimpleDateFormat("HH:mm");
        try {
            Date date = f24Hours.parse(time);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat f12Hours = new SimpleDateFormat("hh:mm a", Locale.US);
            String abc = f12Hours.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Puts today's date into the date field, so saving without opening the picker records the
        // current day.
        updateDisplay();
        // Empty adapters let the spinners render at once. With an empty list the subject spinner
        // still shows its "Subject" and "Other.." rows, and the category spinner shows only
        // "Other..".
        SubjectTypeAdapter subjectTypeAdapter=new SubjectTypeAdapter(this, new ArrayList<String>());
        subjectTypeAdapter.notifyDataSetChanged();
        subjectSpinnerS.setAdapter(subjectTypeAdapter);
        ExpanceTypeAdapter expanceTypeAdapter = new ExpanceTypeAdapter(this, new ArrayList<String>());
        expanceTypeAdapter.notifyDataSetChanged();
        categorySpinnerS.setAdapter(expanceTypeAdapter);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the year, month and day captured in initView, not on the
                // last date picked. Setting the maximum to one second before now blocks choosing a
                // future date.
                mydatePickerDialog = new DatePickerDialog(AddExpanse.this, myDateListener, year, month, day);
                mydatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                // Goes through showDialog(999), which onCreateDialog answers with
                // mydatePickerDialog. Activity-managed dialogs are cached per id after they are
                // first created.
                setDate(v);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // validation declares JSONException, so the click handler must catch it. Any
                    // parse problem is already handled inside validation.
                    validation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        attachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23+ without storage permission, this call only requests it and returns
                // false. The user has to tap again after granting to see the photo options.
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });
        attachmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }
            }
        });
        categorySpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to size-1 are real categories, and position size is the "Other.."
                // row. With three categories, position 3 clears the text and shows the free-text
                // category field.
                if(position>=mArrayCategory.size()){
                    categoryE.setText("");
                    categorylayout.setVisibility(View.VISIBLE);
                }
                else {
                    try {
                        // The selected position equals the list index here because the category
                        // adapter has no header row. Picking a real category hides the free-text
                        // field and copies the name into it, and validation reads that field.
                        String mreason=mArrayCategory.get(categorySpinnerS.getSelectedItemPosition());
                        categorylayout.setVisibility(View.GONE);
                        categoryE.setText(mreason);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subjectSpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the "Subject" header. It clears the subject text, so no subject is
            // saved unless the user picks or types one.
            if(position==0){
                subjectE.setText("");
                subjectlayout.setVisibility(View.GONE);
            }
            else if(position>mArraySubject.size()) {
                subjectE.setText("");
                subjectlayout.setVisibility(View.VISIBLE);
            }
            else {
                try {
                    String mreason = mArraySubject.get((subjectSpinnerS.getSelectedItemPosition()-1));
                    subjectlayout.setVisibility(View.GONE);
                    subjectE.setText(mreason);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    });
        // Replaces the empty category adapter built above with one filled from the local
        // syncStages table.
        getExpenseType(true);
    }
    //Sets date dialog
    public void setDate(View view) {
        // The id 999 must match the case in onCreateDialog, or no dialog is returned.
        showDialog(999);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 999:
                return mydatePickerDialog;
        }
        return null;
    }

    /**
     * Expects a 1-based month from myDateListener. The month is zero-padded below 10 and the day
     * is not, so day 5 of month 3 shows as "5/03/" followed by the year.
     */
    private void showDate(int year, int month, int day) {
        if (month < 10) {
            dateView.setText(new StringBuilder().append(day).append("/")
                    .append("0").append(month).append("/").append(year));
        } else {
            dateView.setText(new StringBuilder().append(day).append("/")
                    .append(month).append("/").append(year));
        }
    }
    //Datepicker listener
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // DatePicker months are 0-based, so 1 is added before formatting. Picking March gives
            // arg2 = 2, which is shown as 03.
            showDate(arg1, arg2 + 1, arg3);
        }
    };
    //Validation fields
    private void validation() throws JSONException {

        // The field text is read as dd/MM/yyyy and rewritten as yyyy-MM-dd for the saved record.
        // For example, "7/03/yyyy" becomes "yyyy-03-07".
        date = dateView.getText().toString();
        String mdate=date;
        System.out.println("snilhgiusls glwf"+mdate);
        SimpleDateFormat f24Hours = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date date = f24Hours.parse(mdate);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat f12Hours = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            expenseDate = f12Hours.format(date);
            System.out.println("Parsed Time "+expenseDate);

            // A missing category shows a toast and stops. The category text comes either from the
            // spinner selection or from the "Other.." free-text field.
            if (categoryE.getText().equals(null) || categoryE.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "Please select a category",Toast.LENGTH_LONG).show();
            } else if (amount.getText().equals("") || amount.getText().equals(null) || amount.getText().length() <= 0) {
                Toast.makeText(getApplicationContext(), "Please enter an amount",Toast.LENGTH_LONG).show();
            }
            else {
                saveExpence();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Stores the expense and its activity locally and queues it for sync
    private void saveExpence() {
        String category = categoryE.getText().toString();
        String subject = subjectE.getText().toString();
        String description1 = description.getText().toString();
        String Amount = amount.getText().toString();
        // This dialog is dismissed only in the needToSync onSyncComplete callback below, which is
        // also where navigation happens.
        progressDialog = new ProgressDialog(AddExpanse.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Passes the current download link (empty if the upload has not finished) and the upload's
        // random name (null if nothing was uploaded on this screen) together with the expense id.
        uploadCallNote(expenseid,"expense",filepath,id_customer,Random);
        String URL = URLs.httpserverip + "addExpense?userid=" + userid + "&orgid=" + orgid + "" + "&expenseid=&customerid=" + custId + "&category=" + category + "&_subject=" + subject + "&description=" + description1 + "&amount=" + Amount + "&expensedate=" + expenseDate;
        //offline
        JSONArray delarr = new JSONArray();
        JSONObject arr = new JSONObject();
        Calendar date = Calendar.getInstance();
        // The creation time is local clock time with a literal ".000" in place of milliseconds.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000");
        String createdDate = dateFormat.format(date.getTime());
        String inputPattern = "yyyy-MM-dd HH:mm:ss.000";
        String outputPattern = "yyyy-MM-dd HH:mm:ss.000";
        // The stored server timestamp has its T and Z replaced by spaces so it fits the
        // space-separated pattern. The parse ignores the trailing space. A value of 10:31:27.000
        // UTC comes out as 16:01:27.000 on a device at +05:30.
        String datefromserver = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z").replace("T", " ").replace("Z", " ");
        String updatedDate = uTCToLocal(inputPattern, outputPattern, datefromserver);
        try {
            // Both branches write the same keys. The only difference is customerid, which is
            // custId from a customer screen and an empty string otherwise, while the activity row
            // below always uses custId ("0" by default).
            if(extras!=null && "from_customer".equals(extras.getString("from"))) {
                    arr.put("userid", userid);
                    arr.put("orgid", orgid);
                    arr.put("expenseid", expenseid);
                    arr.put("customerid", custId);
                    arr.put("category", category);
                    arr.put("_subject", subject);
                    arr.put("description", description1);
                    arr.put("amount", Amount);
                    arr.put("expensedate", expenseDate);
                    arr.put("createdDate", createdDate);
                    arr.put("updatedDate", updatedDate);
            }
            else {
                arr.put("userid", userid);
                arr.put("orgid", orgid);
                arr.put("expenseid", expenseid);
                arr.put("customerid", "");
                arr.put("category", category);
                arr.put("_subject", subject);
                arr.put("description", description1);
                arr.put("amount", Amount);
                arr.put("expensedate",expenseDate);
                arr.put("createdDate", createdDate);
                arr.put("updatedDate", updatedDate);
            }
            // A JSON error while filling the record is swallowed, leaving whatever keys were
            // already put.
            delarr.put(arr);
        } catch (Exception e) {
        }
        //sync locations
        JSONObject jsonObject = new JSONObject();
        String loc;
        // (0, 0) means no fix was taken, so a fixed coordinate string is used. Otherwise the
        // location is serialised as {"x": latitude, "y": longitude}.
        if (latitude == 0 && longitude == 0) {
            loc = "{\"x\":8.5564776,\"y\":76.882207}";
        } else {
            try {
                jsonObject.put("x", latitude);
                jsonObject.put("y", longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            loc = String.valueOf(jsonObject);
        }
        //follow up
        prefs = getApplicationContext().getSharedPreferences("offline", MODE_PRIVATE);
        String userName1 = prefs.getString("name", null);
        mainUser = getSharedPreferences("User", MODE_PRIVATE).getString("name", null);
        // The activity subject carries the amount text, for example "Amount Rs:250" for an amount
        // of 250.
        String subject1 = "Amount Rs:"+Amount;
        // Formats the device's local clock time in an ISO-like pattern with a literal Z suffix.
        // The same string is used for createddate and updatedDate.
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        String followUpcreatedDate = dateFormat1.format(date.getTime());
        try {
            JSONObject another = new JSONObject();
            JSONArray totalArr = new JSONArray();
            another.put("activityid", expenseid);
            another.put("customerid", custId);
            another.put("activitytype", "EXPENSE");
            another.put("subject", subject1);
            another.put("description",description1);
            another.put("userid", userid);
            another.put("fullname", mainUser);
            another.put("orgid", orgid);
            another.put("createddate", followUpcreatedDate);
            another.put("templatlon", loc);
            another.put("tempdecimal", "0");
            another.put("updatedDate", followUpcreatedDate);
            totalArr.put(another);

            // Writes the follow-up activity row into the syncAcitivites table. The listener
            // callbacks are empty, and the handler is closed right after the insert.
            CustomDBHandlerExtended customDBHandler = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                @Override
                public void getTotalCount(int i) {

                }

                @Override
                public void syncProgress(int i) {

                }

                @Override
                public void onSyncComplete() {
                }

                @Override
                public void onSyncError() {

                }
            });
            customDBHandler.insert(totalArr);
            customDBHandler.close();
        } catch (Exception e) {
        }
        Log.i("exp url", URL);
        JSONObject needToSync = new JSONObject();
        // Describes the queued request: the expense JSON as value, method GET, request name
        // addExpense and the current time. insertNeed stores this row in needToSync.
        ContentValues cv = new ContentValues();
        try {
            cv.put("value",String.valueOf(arr));
            cv.put("type", "GET");
            cv.put("name", "addExpense");
            cv.put("time", String.valueOf(Calendar.getInstance().getTime()));
            CustomDBHandlerExtended customDBHandler = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                @Override
                public void getTotalCount(int i) {

                }

                @Override
                public void syncProgress(int i) {

                }

                @Override
                public void onSyncComplete() {
                    // This callback is the only place the save dialog is closed and the screen is
                    // left. If it never fires, the dialog stays up.
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent i;
                    // Returns to CustomerDetails when opened from a customer, otherwise to
                    // Salespad_navigation. finish removes this screen from the back stack in both
                    // cases.
                    if(extras!=null && "from_customer".equals(extras.getString("from"))){
                            i = new Intent(getApplicationContext(),CustomerDetails.class);
                            startActivity(i);
                            finish();
                    }
                    else {
                        i = new Intent(getApplicationContext(), Salespad_navigation.class);
                        startActivity(i);
                        finish();
                    }
                }

                @Override
                public void onSyncError() {

                }
            });

            customDBHandler.insertNeed(cv);
            customDBHandler.close();

        } catch (Exception e) {
        }
    }

    /**
     * Reads the organisation's stage rows of type "expense" from the syncStages table and keeps
     * each row's stagename. Rows without that key are logged and skipped, so the spinner shows
     * only named categories followed by "Other..".
     */
    private void getExpenseType(boolean isVisible) {
        CustomDBHandler customDBHandler = new CustomDBHandler(getApplicationContext(), "syncStages");
        ArrayList<JSONObject> product = customDBHandler.GetUsersStageCustomer(orgid, "expense");
        customDBHandler.close();
        mArrayCategory=new ArrayList<String>();
        for (int i = 0; i < product.size(); i++) {

            try {
                mArrayCategory.add(product.get(i).getString("stagename"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ExpanceTypeAdapter expanceTypeAdapter = new ExpanceTypeAdapter(this, mArrayCategory);
        expanceTypeAdapter.notifyDataSetChanged();
        categorySpinnerS.setAdapter(expanceTypeAdapter);
        if (isVisible) {
            ProgressDialog progressDialog = new ProgressDialog(AddExpanse.this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
    }
    //getSubject
    private void getSubject(boolean isVisible) {
        if (isVisible) {
            ProgressDialog progressDialog = new ProgressDialog(AddExpanse.this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        //Volly
        String URL = URLs.httpserverip + "getSubjectType?userid=" + userid + "&orgid=" + orgid;
        // Spaces in the ids are encoded as %20 so the GET URL stays valid.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // These dismiss calls use the activity's progressDialog field, not the local
                    // dialog created above. Each call is wrapped so that a null or unattached
                    // dialog causes no failure.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    JSONObject jj = new JSONObject(response);
                    JSONArray array = new JSONArray();
                    array = jj.getJSONArray("Response");
                    JSONObject jsonObject=new JSONObject();
                    // The response is expected as {"Response": [[{status}], [rows…]]}, and the
                    // first element of the first array holds _logcode and _logmessage.
                    jsonObject=array.getJSONArray(0).getJSONObject(0);
                    String message=jsonObject.getString("_logmessage");
                    // Only the log code "6449" leads to the subject list being read. Any other
                    // code shows the server's _logmessage as a toast and leaves the subjects
                    // unchanged.
                    if(jsonObject.getString("_logcode").equals("6449")) {
                        JSONArray jsonArray=new JSONArray();
                        jsonArray=array.getJSONArray(1);

                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    mArraySubject=new ArrayList<>();
                    for (int i=0;i<jsonArray.length();i++) {
                        mArraySubject.add(jsonArray.getJSONObject(i).getString("stagename"));
                    }
                    SubjectTypeAdapter subjectTypeAdapter=new SubjectTypeAdapter(AddExpanse.this,mArraySubject);
                    subjectTypeAdapter.notifyDataSetChanged();
                    subjectSpinnerS.setAdapter(subjectTypeAdapter);

                } else {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout, shows a generic network toast and keeps
                // the current subject list.
                Toast.makeText(AddExpanse.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

        Volley.newRequestQueue(AddExpanse.this).add(jsObjRequest);
        int socketTimeOut = 50000;
        // The request uses a 50-second timeout, zero retries and a backoff multiplier of 1.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeOut, 0, 1f);
        jsObjRequest.setRetryPolicy(policy);

    }
    //Sets date
    private void updateDisplay() {
        // mMonth is 0-based, so values 0–8 (January–September) get a leading zero. For example,
        // mMonth 2 gives "03" and mMonth 10 gives "11".
        String dd = mMonth + 1 + "";
        if (mMonth < 9) {
            dd = "0" + (mMonth + 1);
        }
        dateView.setText(new StringBuilder()
                .append(mDay).append("/").append(dd).append("/").append(mYear));

    }
    //Expense category adapter, last row is "Other.."
    public class ExpanceTypeAdapter extends BaseAdapter {

        ImageLoader imageLoader;
        JSONObject object;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        String status;

        public ExpanceTypeAdapter(Context context, ArrayList<String> results) {

            this.context = context;
            this.settings = results;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {

            // One more than the list size, so the last position is always the "Other.." row, even
            // when the list is empty.
            return settings.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the row holder type from AddFeadback and keeps it in the view tag, so
            // recycled rows skip the findViewById lookup.
            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);
                convertView.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            holder.name.setGravity(Gravity.LEFT);


            // Positions at or past the list size show "Other..". An empty name leaves whatever
            // text the recycled row already had.
            if (position >= settings.size()) {
                holder.name.setText("Other..");

            } else {
                if (!settings.get(position).isEmpty()) {
                    try {
                        holder.name.setText(""
                                + settings.get(position));
                    } catch (Exception e) {
                    }

                }
            }
            return convertView;
        }

    }
    /**
     * Returns true only when d parses as "yyyy-MM-dd HH:mm:ss" and is not before the current time.
     * A time one hour ahead gives true, and unparseable text gives false.
     */
    public boolean CheckDates(String d) {
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/M/yyyy");
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Date startDate = null;
        Date endDate;
        System.out.println("datess" + d);
        try {
            startDate = dateformat.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        endDate = Calendar.getInstance().getTime();
        System.out.println("datess2" + endDate.toString());
        if (startDate != null && !startDate.before(endDate)) {
            b = true;
        }
        return b;
    }
    //SubjectAdapter
    public class SubjectTypeAdapter extends BaseAdapter {

        ImageLoader imageLoader;
        JSONObject object;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        String status;

        public SubjectTypeAdapter(Context context, ArrayList<String> results) {

            this.context = context;
            this.settings = results;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {

            // Two more than the list size: one header row and one "Other.." row.
            return settings.size() +2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);
                convertView.setTag(holder);

            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            // The border view is looked up on every call, not kept with the holder. Each call also
            // re-applies size, padding, colours and gravity to recycled rows.
            holder.border = (TextView) convertView.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));


            if (position ==0) {
                holder.name.setText("Subject");


            } else if (position > settings.size()) {
               holder.name.setText("Other..");

            } else {

                // Positions are shifted by one because of the header, so position 1 shows index 0.
                if (!settings.get(position-1).isEmpty()) {
                    try {

                        holder.name.setText(""
                                + settings.get(position -1));
                    } catch (Exception e) {
                    }

                }
            }
            return convertView;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //get latlong
    void getlatlong() {
        if (isStoragePermissionGranted()) {

            gps = new GPSTracker(AddExpanse.this);

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();

            }
        }
    }
    /**
     * Checks both coarse and fine location permissions. When either is missing, it requests both
     * with request code 2 and returns false. Below API 23 it returns true.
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
        } else {
            return true;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch does not check resultCode; it only needs returned data with a URI.
        // The picked image is decoded, re-inserted into MediaStore, and its file path is looked up
        // so Compressor can read it.
        if (requestCode == GALLERY_REQUEST && data!= null && data.getData() != null) {
            filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Uri image = getImageUri(getApplicationContext(), bitmap);
                File actualImage = new File(getRealPathFromURI(image));
                // Scales the image down to at most 300×500 at quality 30. The result is then
                // written into out again at JPEG quality 50.
                compressedImage = new Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(500)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(actualImage);
                // Clearing out first makes its bytes hold only this image when uploadPercentage
                // reads them.
                out.reset();
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The camera branch reads the file createImageFile reserved through mCurrentPhotoPath,
        // compresses it the same way, and writes it into out at quality 100.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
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
                    compressedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    uploadImage();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Saves the bitmap into the shared MediaStore image collection under the title "Title" and
     * returns its content URI. getRealPathFromURI needs this URI to find a file path.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Reads the DATA column of the first row, which holds the on-disk path of the MediaStore image
     * passed in.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String result = cursor.getString(idx);
        cursor.close();
        return result;
    }

    /**
     * Runs only after a gallery or camera image has set filePath or imgFile. It records the source
     * in the imageUpload table, updates the file count label, and starts the Storage upload,
     * signing in anonymously first when no user was signed in at screen creation.
     */
    private void uploadImage() {
        // The gallery URI is checked first, so it takes precedence over a camera file when both
        // are set.
        if(filePath!=null||imgFile!=null) {
            String URL;
            if(filePath!=null){
                URL = String.valueOf(filePath);
            }
            else {
                URL = String.valueOf(imgFile);
            }
            String location="";
            if(filePath!=null) {
                location="gallery";
            }
            else {
                location="camera";
            }
            JSONObject object=new JSONObject();
            JSONArray jsonArray=new JSONArray();
            try {
                object.put("URL",URL);
                object.put("type","expanse");
                object.put("location",location);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
            CustomDBHandlerExtended dbHandlerExtended = new CustomDBHandlerExtended(getApplicationContext(), "imageUpload", new DBHandlerListener() {
                @Override
                public void getTotalCount(int i) {

                }

                @Override
                public void syncProgress(int i) {

                }

                @Override
                public void onSyncComplete() {

                }

                @Override
                public void onSyncError() {

                }
            });
            try {
                dbHandlerExtended.insert(jsonArray);
                fileCount.setText("1 files saved for upload");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dbHandlerExtended.close();
            // Storage access goes through a Firebase user. Without one, an anonymous sign-in runs
            // first, and a failed sign-in only logs, with no upload.
            if (firebaseUser != null) {
                uploadPercentage();
            } else {
                firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        uploadPercentage();
                    }
                }).addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d("Tag", "Failed due to auth");
                    }
                });
            }
        }
    }

    /**
     * Uploads the bytes in out under expenses/<new UUID> and shows progress as a percentage. For
     * example, 51,200 of 204,800 bytes gives 25%. On success it requests the download link.
     */
    public void uploadPercentage() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();
        Random = UUID.randomUUID().toString();
        // commit writes the name synchronously. The same UUID is what getFirebaseUrl reads back
        // and what saveExpence passes to uploadCallNote.
        prefs.edit().putString("random", Random).commit();
        storageReference.child("expenses/" + Random)
                .putBytes(out.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        progressDialog.dismiss();
                        Toast. makeText(getApplicationContext(), "Uploaded ",
                                Toast.LENGTH_SHORT).show();

                        fileCount.setText("1 files uploaded");
                        firebaseURL();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        progressDialog.dismiss();
                        progressDialog.cancel();
                        Toast. makeText(getApplicationContext(), "Failed " +e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        double progress = (100.0*taskSnapshot.getBytesTransferred()/taskSnapshot.getTotalByteCount());
                        progressDialog.setMessage("Uploaded "+(int)progress+"%");
                    }
                });

    }

    /**
     * Uses the same auth gating as uploadImage. Because firebaseUser is the snapshot from
     * onCreate, a screen that started signed out signs in anonymously again here.
     */
    public void firebaseURL(){
        if (firebaseUser != null) {
            getFirebaseUrl();
        } else {
            firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
                @Override
                public void onSuccess(AuthResult authResult) {
                    getFirebaseUrl();
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    Log.d("Tag", "Failed due to auth");
                }
            });
        }
    }

    /**
     * Fetches the download link for the object just uploaded. It must run after uploadPercentage
     * has set Random, or it looks up the wrong path.
     */
    private void getFirebaseUrl() {
        StorageReference ref = storageReference.child("expenses/" + Random);
        ref.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                        url[0] = uri.toString();
                        mArrayUri.add(uri);
                        filepath = url[0];
                        // Each "&" in the link is encoded as %26 before the value is stored in
                        // filepath.
                        if(filepath.contains("&")){
                           filepath= filepath.replace("&","%26");
                        }

                        Log.d("Tag", url[0]);

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Handle any errors
                        exception.printStackTrace();
                    }
                });
    }
    /**
     * Builds the customer header from the intent's "data" JSON. All four keys (photo1,
     * companyname, contactname, customerstage) must be present, or the JSONException is logged and
     * no header is drawn.
     */
    void loadContent() {

        Intent getIntent = getIntent();
        String stringExtra = getIntent.getStringExtra("data");
        from = getIntent.getStringExtra("from");
        // SupportUI draws into the first child of the content view, so setContentView must already
        // have run.
        ViewGroup viewGroupT = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);


        try {
            JSONObject jsonObject2 = new JSONObject(stringExtra);
            String Customerimage = jsonObject2.getString("photo1");
            String Customername = jsonObject2.getString("companyname");
            String Customerid = jsonObject2.getString("contactname");
            String customerstage = jsonObject2.getString("customerstage");
            try {
                SupportUI supportUI=new SupportUI(AddExpanse.this,viewGroupT,Customerimage,customerstage,Customername,Customerid);
            } catch (Exception e) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        // A screen opened from a customer always goes back by starting CustomerDetails and
        // finishing. Other screens use the default back behaviour.
        if (from.equals("from_customer")) {
            startActivity(new Intent(getApplicationContext(), CustomerDetails.class));
            finish();
        } else super.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (from.equals("from_customer")) {
            startActivity(new Intent(getApplicationContext(), CustomerDetails.class));
            finish();
        } else super.onBackPressed();

    }

    /**
     * Needs both write and read storage permissions. It issues two separate requests with code 3
     * and returns false until both are granted. Below API 23 it returns true.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Shows a title-less dialog with gallery and camera choices. Either choice closes the dialog
     * and starts the matching picker.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();
        final LinearLayout lay_gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout lay_camera = (LinearLayout) dialog.findViewById(R.id.camera);

        lay_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
                dialog.dismiss();
            }
        });
        lay_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callCameraIntent();
            }
        });
    }

    /**
     * Without camera permission on API 23+, this only requests it with code 1, and the user has to
     * choose the camera again. Otherwise it opens the camera app with an output file it can write
     * to.
     */
    private void callCameraIntent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        System.out.println("error");
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.crm.tigris.tigcrm_offline",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                    }
                }
            }
    }

    /**
     * Reserves a uniquely named JPEG in the app's external pictures folder and records its path in
     * mCurrentPhotoPath, which onActivityResult reads when the camera returns.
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
        // Save a file: path for use with ACTION_VIEW intents
        mCurrentPhotoPath =  image.getAbsolutePath();
        return image;
    }

    /**
     * Opens a chooser for any image type. The chosen URI comes back to onActivityResult under
     * GALLERY_REQUEST.
     */
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
    }
    // Converts a UTC date string to local time; returns the input unchanged if it can't be parsed
    public static String uTCToLocal(String dateFormatInPut,String dateFormatOutPut, String dateInPut) {

        // The input is read as UTC and written in the device's default zone. With identical
        // patterns, as in saveExpence, only the zone offset changes the text.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat(dateFormatOutPut);
        sdfOutPutToSend.setTimeZone(TimeZone.getDefault());

        String dateInPutTemp = dateInPut;

        try {
            Date date = sdf.parse(dateInPutTemp);
            dateInPut = sdfOutPutToSend.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateInPut;
    }
}
