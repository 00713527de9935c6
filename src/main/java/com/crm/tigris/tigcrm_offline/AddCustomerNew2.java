/*
 * Shows a lead form that creates a customer or, when the extra from is "customer", edits the one
 * passed as JSON in the extra data. advancedData loads the form definition from the cached getForm
 * preference or the server, and UIgeneretor, UIgeneretorBranch and UIgeneretorContact build
 * dynamic fields, spinners and contact rows. Saving runs fieldValidation, register and
 * readAdvancedData, writes to the needToSync, customer_list and syncAcitivites tables, then opens
 * CustomerDetails. Photos pass through the shared out stream to Firebase Storage, whose download
 * URL becomes FinalImageUrl for the next save. Picked coordinates arrive through shared
 * preferences in onResume and are reverse geocoded.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.DownloadImageTask;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkCheckListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkCheck;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;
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
 * Implements View.OnClickListener so the ButtonText button built in UIgeneretorBranch can take
 * this activity as its listener; onClick then submits a typed distributor name and reloads the
 * distributor spinner.
 */
public class AddCustomerNew2 extends BaseActivity implements View.OnClickListener {
    /**
     * Created on first use by getRequestQueue and shared by every request queued here, so
     * onDestroy can stop them with one call.
     */
    private RequestQueue requestQueue;

    /**
     * One-element array so the Firebase success callback in getFirebaseUrl can store the download
     * URL from inside an anonymous class while the reference itself stays final.
     */
    final String[] url = new String[1];
    /**
     * Holds the compressed JPEG bytes of the last picked photo. onActivityResult resets and
     * refills it, and uploadPercentage uploads whatever it holds at that moment, which is nothing
     * until a photo has been chosen.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * gallery pick from a camera capture.
     */
    private static int GALLERY_REQUEST = 1555;
    private static int CAMERA_REQUEST = 1557;
    /**
     * Scratch index shared by the brand, factory and distributor spinners: each builder stores
     * indexOf of the saved value in its item list here just before calling setSelection with it.
     */
    public static int count;
    private Button button_Register;
    Button button_Advanced;
    ImageView locationImage, cameraImage;
    /**
     * Content Uri of the last gallery pick; once set, uploadImage prefers it over imgFile when
     * recording the image source.
     */
    private Uri filePath;
    Uri filepathUrl;
    Uri imageUri;
    FirebaseApp firebaseApp;
    FirebaseStorage storage;
    StorageReference storageReference;
    FirebaseUser firebaseUser;
    FirebaseAuth firebaseAuth;
    /**
     * Camera output file rebuilt from mCurrentPhotoPath in onActivityResult; uploadImage falls
     * back to it when no gallery Uri is set.
     */
    private File imgFile;
    Bitmap compressedImage;
    LinearLayout sublayout1;
    LinearLayout advancedLayout;
    LinearLayout add;
    TextView textView1;
    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin, Gstn;
    EditText organization_name;
    /**
     * Labels shown in the factory and distributor spinners, kept index-aligned with factoryIds and
     * distributorIds so a spinner position minus one gives both the label and its id.
     */
    String[] values, values1;
    String[] items;
    String value;
    TextView text1, text2, text3;
    ListView listview;
    SearchView searchView;

    ArrayList<String> myList1 = new ArrayList<>();
    String from;
    /**
     * Extra values of the edited customer, parsed from its extravalue string. UIgeneretor prefills
     * dynamic fields by looking up their placeholder or defaultvalue here, and onCreate reads
     * Brand, Factory and Distributor from it.
     */
    JSONObject jsonadvanced = new JSONObject();

    Spinner spinner, spinner1, spinner2, spinner4;
    TextView fileCount;
    String customer_id;
    /**
     * Payload for a new customer, filled in register and stored as the needToSync value; being a
     * field, its keys persist between saves in the same activity and each save overwrites them.
     */
    final JSONObject jsonObject2 = new JSONObject();
    JSONObject jsonObj = new JSONObject();
    /**
     * Collects advanced field values in readAdvancedData, keyed by hint, first spinner item or
     * checkbox text, plus Brand, Factory and Distributor added in register; its string form
     * becomes branch, stored as branchdetails and extravalue.
     */
    JSONObject jsonObject = new JSONObject();
    JSONArray valuesArray = new JSONArray();
    String userid;
    /**
     * Customer position sent with the save; set from picked coordinates in onResume, from the
     * edited record's lt value or from the permission callback, and replaced by
     * latitude1/longitude1 in register when unset.
     */
    double latitude, longitude;
    /**
     * Device position read by getlatlong at startup, used by register as the fallback for latitude
     * and longitude.
     */
    double latitude1, longitude1;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    EditText customeruid;
    String sample;
    ArrayList<String> myList = new ArrayList<>();
    String message;
    String statusCode;
    int m = 0;
    int q = 0;
    String status;
    // pattern for email-id
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    Button Branch_Details;
    /**
     * Set to 1 when UIgeneretorBranch builds a SpinnerStatic field, which tells the end of that
     * method to reattach the brand listener.
     */
    int countSpinner;
    /**
     * Parallel arrays filled per field of form entry 1 in UIgeneretorBranch; index i describes the
     * same field in each, and spinner2 and onClick read the fixed indices 1 and 3 from them.
     */
    String[] dbtypeArray;
    String[] idnameArray;
    String[] labelArray;
    String[] latebindingidArray;
    String[] dbfieldArray;
    /**
     * Id of the factory picked in spinner1, taken from factoryIds at position minus one; spinner2
     * and onClick substitute it into their queries.
     */
    String positionValue;
    String[] queryArray;
    String[] factoryIds;
    String[] distributorIds;
    private ProgressDialog progressDialog;
    String[] typeArray;
    String[] placeholderArray;
    String orgid, factory, brand, distributer, extravalue, tempPhone, valueTextValue, contact_number;
    String branchvalues;
    String firstSpinner;
    /**
     * Path used when the camera is launched from the permission callback for code 1; it starts
     * empty and is read there to build a file Uri.
     */
    String imageFilePath = "";
    /**
     * Download URL of the uploaded photo with each ampersand escaped as %26.
     */
    String filepath = "";
    TextView centrealTextTab;
    TextView cancelTab;
    TextView saveTab;
    String savebrand;
    String branch;
    String savefactory;
    String savedistributer;
    /**
     * Download URL of the last uploaded photo, written as photo1 when register runs; empty until
     * getFirebaseUrl succeeds.
     */
    String FinalImageUrl = "";
    /**
     * Random object name under profileImages/; uploadPercentage sets it before uploading and
     * getFirebaseUrl reads it afterwards, so both calls refer to the same stored file.
     */
    String Random;
    ImageLoader imageLoader;
    TabLayout tabLayout;
    LinearLayout BranchLayout;
    String Base64string = "";
    GPSTracker gps;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    int colour;
    /**
     * Flag sent as ischeck in the save payload; alertPhEmail sets 0 when the user continues
     * despite a matching phone or email and 1 when they cancel.
     */
    int ischeck = 1;
    /**
     * Selected lead stage name; starts as a single space, is set from the edited record in
     * onCreate or from the stage spinner after its first callback, and is saved as leadtype.
     */
    String leadtype = " ";
    String mainUser = "";
    String currentusername = "";
    /**
     * Counts stage spinner callbacks so the first one, fired when the spinner is populated, does
     * not overwrite a leadtype loaded from the edited record.
     */
    int isfirstLoad = 0;
    /**
     * Applied to dynamic fields and contact rows as they are built; prieventEdit sets it false and
     * allowEdit sets it true before rebuilding those views.
     */
    boolean isEditable = true;
    /**
     * Bound to R.id.linearAddContact, the same view as linearAddContact; contact rows are added to
     * and read from it.
     */
    private LinearLayout mContainerView;
    LinearLayout addContact;
    LinearLayout linearAddContact;
    Typeface Roboto_Thin;
    Typeface Droid_san;
    Typeface TextFontStyle;
    /**
     * Dynamic views gathered for readAdvancedData and the edit toggles; the tag of each is its
     * index in the form definition's Values array.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    /**
     * Form definition parsed from formdata; entry 0 drives UIgeneretor, entry 1 drives
     * UIgeneretorBranch, and setValue writes entered values back into entry 0.
     */
    JSONArray formDataArray = new JSONArray();
    JSONArray advancedValue = new JSONArray();
    /**
     * Contact definition parsed from contactdata; readDataContact writes the current rows into its
     * first element's Contacts array.
     */
    JSONArray contactDataArray = new JSONArray();

    /**
     * Picks up coordinates left by LocationFetchActivity in the User preferences. Both must be
     * non-zero before sendRequest reverse geocodes them, so a point exactly on the equator or
     * prime meridian counts as no result. The keys are removed afterwards so a later resume does
     * not geocode the same point again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        latitude = prefs.getFloat("_locationfetchlat", 0);
        longitude = prefs.getFloat("_locationfetchlon", 0);
        if (latitude != 0 && longitude != 0) {
            sendRequest();
            editor = prefs.edit();
            editor.remove("_locationfetchlat");
            editor.remove("_locationfetchlon");

            // commit writes synchronously, so the keys are gone before any further onResume reads
            // them.
            editor.commit();
        }

    }

    /**
     * Sets up Firebase, the location fallback, fonts and views, then branches on the from extra:
     * for "customer" it fills the form from the data extra and enables editing, otherwise the form
     * starts empty. The form definition and lead stages may load asynchronously, so dynamic fields
     * and the stage list can appear after this method returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firebase must be initialised before the storage and auth instances below are requested;
        // firebaseUser stays null when no user is signed in, which later triggers an anonymous
        // sign-in before uploads.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // Runs before setContentView; if location permission is missing it requests it with code 2
        // and the coordinates arrive later in onRequestPermissionsResult.
        getlatlong();


        //adding layout
        setContentView(R.layout.content_add_customer_new2);
        Intent intent = getIntent();
        // "customer" selects edit mode; the later equals calls dereference this value, so callers
        // need to supply the extra.
        from = intent.getStringExtra("from");

        imageLoader = new ImageLoader(this);


        // fonts

        String TextFont = "font/Roboto/Roboto-Light.ttf";
        Typeface RobotoLight = Typeface.createFromAsset(this.getAssets(), TextFont);
        String TextFont1 = "font/Roboto/Roboto-Thin.ttf";
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), TextFont1);

        String TextFontDroid_san = "font/Droid_Sans/DroidSans.ttf";
        Droid_san = Typeface.createFromAsset(this.getAssets(), TextFontDroid_san);

        String TextFontStyles = "font/Roboto/Roboto-Thin.ttf";
        TextFontStyle = Typeface.createFromAsset(this.getAssets(), TextFontStyles);


        centrealTextTab = (TextView) findViewById(R.id.centerText);
        cancelTab = (TextView) findViewById(R.id.cancel);
        saveTab = (TextView) findViewById(R.id.save);

        mContainerView = (LinearLayout) findViewById(R.id.linearAddContact);

        colour = getResources().getColor(R.color.tabTextColor);


        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // userid and orgid go into every server URL and payload here; customer_id is kept so the
        // edit path can write it back after saving.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        customer_id = prefs.getString("customer_id", null);
        currentusername = prefs.getString("name", "");
        // Creates picFolder under the public Pictures directory; mkdirs returns false when it
        // already exists, which is ignored.
        final String folder_main = "picFolder";
        String path = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + "/" + folder_main + "/";

        File f = new File(path);
        f.mkdirs();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        sublayout1 = (LinearLayout) findViewById(R.id.sublayout1);

        Company = (EditText) findViewById(R.id.Compeny);
        Contact = (EditText) findViewById(R.id.Contact);

        Phone = (EditText) findViewById(R.id.phonenumber);
        Email = (EditText) findViewById(R.id.email);

        Locality = (EditText) findViewById(R.id.locality);
        Address = (EditText) findViewById(R.id.address);
        City = (EditText) findViewById(R.id.city);
        State = (EditText) findViewById(R.id.state);
        Pin = (EditText) findViewById(R.id.pin);
        Gstn = (EditText) findViewById(R.id.gstn);
        spinner = (Spinner) findViewById(R.id.leadType);

        customeruid = (EditText) findViewById(R.id.customeruid);
        customeruid.setVisibility(View.GONE);
        ischeck = 1;


        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        button_Advanced = (Button) findViewById(R.id.button_Advanced);
        Branch_Details = (Button) findViewById(R.id.Branch_Details);
        Branch_Details.setVisibility(View.GONE);
        advancedLayout = (LinearLayout) findViewById(R.id.linearMain);
        BranchLayout = (LinearLayout) findViewById(R.id.BranchLayout);

        // These toggles flip whatever visibility the layout file gives; a layout that ends up
        // visible and empty is filled by advancedData, which is also called at the end of
        // onCreate.
        if (BranchLayout.getVisibility() == View.VISIBLE) {
            BranchLayout.setVisibility(View.GONE);
        } else {
            BranchLayout.setVisibility(View.VISIBLE);
            if (BranchLayout.getChildCount() == 0) {
                advancedData();
            }
        }
        if (advancedLayout.getVisibility() == View.VISIBLE) {
            advancedLayout.setVisibility(View.GONE);
        } else {
            advancedLayout.setVisibility(View.VISIBLE);
            if (advancedLayout.getChildCount() == 0) {
                advancedData();
            }
        }
        linearAddContact = (LinearLayout) findViewById(R.id.linearAddContact);
        listview = (ListView) findViewById(R.id.listview);
        addContact = (LinearLayout) findViewById(R.id.addContact);
        // Shows or hides the customer UID and GST fields from Constantss flags, overriding the
        // GONE set on customeruid above.
        updteUI();
        button_Register.setTextColor(Color.WHITE);
        // Edit mode relabels the button and title; allowEdit later sets the button text again.
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }


        locationImage = (ImageView) findViewById(R.id.LocationImage);
        //If "profile_img.jpg" exists then delete the existing file
        try {
            // Any failure while clearing the old profile image is caught and printed so it cannot
            // abort onCreate.
            final File efiledir = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!efiledir.exists() || !efiledir.isDirectory()) {
                efiledir.mkdir();
            }
            String path1 = efiledir.getAbsolutePath() + "/profile_img.jpg";
            File profilefile = new File(path1);
            profilefile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);


        // Fills the stage spinner asynchronously without a progress dialog; until the response
        // arrives arrylistCustomerStage is empty.
        getCustomerStage(false);

        // Position 0 is the adapter's "Choose lead type" placeholder, so real stages sit one
        // position higher than in arrylistCustomerStage; for example position 3 maps to list index
        // 2.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View listView, int position, long id) {
                isfirstLoad++;
                if (position != 0) {
                    try {
                        // Skips the first callback, which the spinner fires when it is populated,
                        // so a leadtype loaded from the edited record survives.
                        if (isfirstLoad > 1) {
                            leadtype = arrylistCustomerStage.get(spinner.getSelectedItemPosition() - 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Adds a blank contact row; passing null makes createContactChildLayoutAdapter skip
        // prefilling.
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createContactChildLayoutAdapter(null);
            }
        });

        //If The Location FetchButton is Clicked from the AddCustomer
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked location does not come back through onActivityResult;
                // LocationFetchActivity leaves it in preferences, which onResume reads.
                Intent intent1 = new Intent(getApplicationContext(), LocationFetchActivity.class);
                intent1.putExtra("location", "CustomerLocation");
                intent1.putExtra("userid", userid);
                intent1.putExtra("orgid", orgid);

                startActivity(intent1);
            }
        });


        // Checks connectivity first, then storage permission; if the permission has to be
        // requested the dialog is not shown, and since onRequestPermissionsResult acts only on
        // codes 1 and 2, the user taps again after granting.
        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnNetworkCheckListener onNetworkCheckListener = new OnNetworkCheckListener() {
                    @Override
                    public void onSuccess() {
                        if (isStoragePermissionGrantedGalleary()) {
                            showPhotoDialog();
                        }
                    }
                };
                new NetworkCheck(AddCustomerNew2.this, AddCustomerNew2.this, onNetworkCheckListener).checkInternet();
            }
        });

        // Doubles as Edit and Save: a disabled Company field means the read-only state set by
        // prieventEdit, so a tap there enables editing, and a tap while editable validates and
        // saves. saveTab below behaves the same way.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Company.isEnabled()) {
                    allowEdit();
                } else {
                    fieldValidation();
                }

            }
        });

        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!Company.isEnabled()) {
                    allowEdit();
                } else {
                    fieldValidation();
                }
            }
        });

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });


        // Edit mode: the data extra must be a JSON object with the customer columns read below; a
        // missing required key throws, the remaining fields stay unfilled, and allowEdit still
        // runs afterwards.
        if (from.equals("customer")) {

            String data = getIntent().getStringExtra("data");
            try {

                JSONObject jsonObject = new JSONObject(data);

                try {
                    // A non-empty photo1 starts a download into cameraImage; the same value is
                    // handled again further down through ImageLoader.
                    String url = jsonObject.get("photo1").toString();
                    if (url.equals(null) || !url.equals("")) {
                        new DownloadImageTask(this, cameraImage, url).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Company.setText(jsonObject.getString("companyname").toString());
                Contact.setText(jsonObject.getString("contactname").toString());

                Phone.setText(jsonObject.getString("contactnumber").toString());
                // Keeps the stored number apart from the editable Phone field.
                tempPhone = jsonObject.getString("contactnumber").toString();
                try {
                    // Each extra key is read in its own try so a missing extravalue, Brand,
                    // Factory or Distributor leaves only that value null and the rest still load.
                    extravalue = jsonObject.getString("extravalue").toString();
                    jsonadvanced = new JSONObject(extravalue);
                } catch (Exception e) {
                }
                try {
                    savebrand = jsonadvanced.get("Brand").toString();
                } catch (Exception e) {
                }
                try {
                    savefactory = jsonadvanced.get("Factory").toString();
                } catch (Exception e) {
                }
                try {
                    savedistributer = jsonadvanced.get("Distributor").toString();
                } catch (Exception e) {
                }
                try {
                    savedistributer = jsonadvanced.get("Distributor").toString();
                } catch (Exception e) {
                }


                Locality.setText(jsonObject.getString("locality").toString());
                State.setText(jsonObject.getString("state").toString());
                City.setText(jsonObject.getString("city").toString());

                Address.setText(jsonObject.getString("localaddress").toString());

                Pin.setText(jsonObject.getString("pin").toString());

                Email.setText(jsonObject.getString("email").toString());

                String url = jsonObject.getString("photo1").toString();


                // lt has the form register writes, such as "[12.5,77.6]", which gives latitude
                // 12.5 and longitude 77.6; an unparsable value leaves both coordinates unchanged.
                String lt = jsonObject.getString("lt");

                try {
                    lt = lt.replace("[", "");
                    lt = lt.replace("]", "");
                    String[] split = lt.split(",");
                    latitude = Double.parseDouble(split[0]);
                    longitude = Double.parseDouble(split[1]);
                } catch (Exception e) {

                }

                if (jsonObject.has("customeruid")) {
                    customeruid.setText(jsonObject.getString("customeruid"));
                }

                String leadTypeTemp = jsonObject.getString("leadtype").toString().toString();
                // A GSTIN stored as the text null or Null shows as an empty field.
                if (jsonObject.getString("GSTIN").toString().equals("null") || jsonObject.getString("GSTIN").toString().equals("Null") || jsonObject.getString("GSTIN").equals(null)) {
                    Gstn.setText("");
                } else {
                    Gstn.setText(jsonObject.getString("GSTIN").toString());

                }

                if (leadTypeTemp.equals("Null") || leadTypeTemp.equals("null") || leadTypeTemp.equals(null)) {
                    leadtype = "";

                } else {
                    leadtype = jsonObject.getString("leadtype").toString();
                }


                try {
                    // indexOf returns -1 for an unknown stage and -1 + 1 selects the placeholder;
                    // the list may still be empty here because getCustomerStage has not answered
                    // yet.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                } catch (Exception e) {

                }


                // Relative photo names are prefixed with the image server path and loaded at size
                // 512; an empty or "null" name shows the default avatar.
                if (url.equals("null") || url.equals("")) {
                    cameraImage.setImageResource(R.drawable.defultuser);

                } else {
                    url = URLs.imageserverip10 + "Salespad//images/customerimage/" + url;
                    imageLoader.DisplayImage(this, url, cameraImage, false, 512);

                }

                if (jsonObject.has("contactnumber")) {

                    JSONObject jsonObj = new JSONObject();

                    try {
                        jsonObj.put("userid", userid);
                        jsonObj.put("orgid", orgid);
                        jsonObj.put("phone", tempPhone);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Enables the fixed fields and rebuilds the dynamic layouts so they are created with
            // isEditable true.
            allowEdit();
        }

        // Runs after the edit-mode prefill, so jsonadvanced already holds the saved extra values
        // when the fields are built from a cached definition.
        advancedData();

    }

    /**
     * Lazily creates one Volley queue for the activity so the requests share it and onDestroy can
     * stop it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further requests are sent once the activity is
        // destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Reads the device position into latitude1/longitude1 when location permission is held; if
     * location is off, GPSTracker shows its settings prompt, and without permission nothing is
     * read here.
     */
    void getlatlong() {

        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddCustomerNew2.this);
            if (gps.canGetLocation()) {

                latitude1 = gps.getLatitude();
                longitude1 = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }
        }


    }

    /**
     * Returns true when both coarse and fine location are granted, or on API levels below 23 where
     * runtime permissions do not apply; otherwise requests both with code 2 and returns false, so
     * the caller's work happens later in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {


                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * Needs both external storage permissions on API 23 and above; when either is missing it
     * issues two separate requests with code 3 and returns false.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {


                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        3);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Reverse geocodes latitude/longitude through the geocoding endpoint under URLs.mapsapi and
     * hands the JSON to showJSON. The retry policy gives a 10 second timeout, one retry and a
     * backoff multiplier of 1; errors are ignored, leaving the address fields as they were.
     */
    private void sendRequest() {
        String url = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_API_KEY&latlng=" + latitude + "," + longitude;

        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response", response);
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        boolean b = error instanceof TimeoutError;
                    }
                });

        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1);
        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    private void showJSON(String response) {
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();
        String[] txt = {"Locality", "Address", "City", "State", "PIN"};

        // ParseJSON leaves its result in the static location array, whose indices 0, 1, 3, 5 and 7
        // map to locality, address, city, state and PIN. A shorter array still sets the fields
        // before the missing index: with four entries locality, address and city change while
        // state and PIN keep their text.
        String[] value = ParseJSON.location;

        try {
            Locality.setText(value[0]);
            Address.setText(value[1]);
            City.setText(value[3]);
            State.setText(value[5]);
            Pin.setText(value[7]);

        } catch (ArrayIndexOutOfBoundsException e) {

        }


    }

    /**
     * Lets the user pick the photo source; the gallery option dismisses after starting the
     * chooser, the camera option dismisses first, and both results return to onActivityResult.
     */
    public void showPhotoDialog() {

        final Dialog dialog1 = new Dialog(AddCustomerNew2.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_photo_options);
        dialog1.show();

        LinearLayout gallery = (LinearLayout) dialog1.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) dialog1.findViewById(R.id.camera);

        TextView gallerytv = (TextView) dialog1.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) dialog1.findViewById(R.id.cameraTv);
        TextView dialogMessage = (TextView) dialog1.findViewById(R.id.tvDialog);


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseImage();
                dialog1.dismiss();
            }
        });

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog1.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });

    }


    private void chooseImage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);

    }

    /**
     * The parameter shadows the field of the same name. Work happens only on API 23 and above:
     * without camera permission it requests it with code 1, otherwise it creates a file and
     * launches the capture app writing into it.
     */
    private void callCameraIntent(int CAMERA_REQUEST) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 1);
            } else {

                // resolveActivity returns null when no app handles image capture, and then nothing
                // is launched; a file that cannot be created also stops the launch.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        System.out.println("error");
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Wraps the file in a content Uri; the authority string must match the
                        // FileProvider declared for the app, or getUriForFile throws
                        // IllegalArgumentException.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.crm.tigris.tigcrm_offline",
                                photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }
                }
            }
        }
    }

    String mCurrentPhotoPath;

    /**
     * Creates an empty .jpg in the app's external Pictures directory named JPEG_ plus a
     * yyyyMMdd_HHmmss stamp, with random digits added by createTempFile, and records its path in
     * mCurrentPhotoPath for onActivityResult.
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


    //validating the user field


    private void fieldValidation() {

        // Checks in order and stops at the first failure, marking that field: company, contact and
        // phone must be non-empty and the phone must have 9 to 13 characters. An 8-character
        // number is rejected and a 13-character one such as +919876543210 passes. Email and the
        // address fields are not checked before register runs.
        String validCompanyName = Company.getText().toString();
        String Vemail = Email.getText().toString();
        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
            Company.requestFocus();

        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
            Contact.requestFocus();

        } else if (Phone.getText().toString().equals("")) {

            Phone.setError("Mandatory");
            Phone.requestFocus();

        } else if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
            Phone.setError("invalid phone number");
            Phone.requestFocus();

        } else {

            register();

        }
    }

    //calling the customer details activity page after added the customer in the database


    private void register() {

        // Builds and stores the customer locally. readAdvancedData must run first so jsonObject
        // holds the dynamic values before Brand, Factory and Distributor are added and the result
        // is serialised into branch. The edit path updates the row for the customId extra, the new
        // path inserts one with a fresh UUID; both queue a save_customer_v2 POST, record an
        // activity and start the photo upload, and CustomerDetails opens when the customer_list
        // handler reports completion.
        readAdvancedData();

        String compName = Company.getText().toString();
        String conName = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        String email = Email.getText().toString();
        String Vlocality = Locality.getText().toString();
        String Vaddress = Address.getText().toString();
        String Vcity = City.getText().toString();
        String Vstate = State.getText().toString();
        String Vpin = Pin.getText().toString();
        String gstin = Gstn.getText().toString();

        String VCustomerUid = customeruid.getText().toString();

        try {
            // With org.json, putting a null value removes the key, so an unselected brand, factory
            // or distributor leaves no entry.
            jsonObject.put("Brand", brand);
            jsonObject.put("Factory", factory);
            jsonObject.put("Distributor", distributer);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Replaces the branch string readAdvancedData just set with one that also includes the
        // three branch selections.
        branch = jsonObject.toString();


        JSONArray jsonArray = new JSONArray();
        final JSONObject jsonObj = new JSONObject();
        // Formats the current device time with literal T and Z around it; the result becomes the
        // activity record's createddate.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        String createddate = dateFormat.format(Calendar.getInstance().getTime());
        JSONArray jsonactivities = new JSONArray();


        // One UUID serves as the activity id in both paths and as the new customer id in the new
        // path.
        final String randomno = UUID.randomUUID().toString();


        // Reassigns the prefs field to the offline file, which also supplies updateddate below.
        prefs = getApplicationContext().getSharedPreferences("offline", Context.MODE_PRIVATE);
        String username = prefs.getString("name", null);
        if (from.equals("customer")) {

            // When editing, coordinates fall back to the device GPS fix only if the locality field
            // is empty.
            if (Vlocality.equals("")) {

                latitude = latitude1;
                longitude = longitude1;
            }

            // Id of the customer being edited; used as customerid in the payload and as the key
            // for updateCustomer.
            String passustomerid = getIntent().getStringExtra("customId");


            ContentValues Values = new ContentValues();
            try {
                String createddateLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000").format(Calendar.getInstance().getTime());

                // updateddate arrives as an ISO-like string; replacing T and Z with spaces lets it
                // parse with the plain pattern, and SimpleDateFormat.parse ignores the trailing
                // space. uTCToLocal then shifts it from UTC to the device zone.
                String updateddate = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");
                updateddate = updateddate.replace("T", " ").replace("Z", " ");
                String updateddateLocal = uTCToLocal("yyyy-MM-dd HH:mm:ss.000", "yyyy-MM-dd HH:mm:ss.000", updateddate);


                // JSONObject.put replaces an existing key, so the repeated email, locality, city,
                // state, pin and country puts below keep one value each; address and localaddress
                // are separate keys carrying the same text.
                jsonObj.put("user_id", userid);
                jsonObj.put("org_id", orgid);
                jsonObj.put("companyname", compName);
                jsonObj.put("contactname", conName);
                jsonObj.put("contactnumber", contact_number);
                jsonObj.put("email", email);
                jsonObj.put("locality", Vlocality);
                jsonObj.put("address", Vaddress);
                jsonObj.put("city", Vcity);
                jsonObj.put("state", Vstate);
                jsonObj.put("pin", Vpin);
                jsonObj.put("country", "India");
                jsonObj.put("lat", latitude);
                jsonObj.put("lon", longitude);
                jsonObj.put("customerid", passustomerid);
                jsonObj.put("gstin", gstin);
                jsonObj.put("ischeck", ischeck);
                jsonObj.put("leadtype", leadtype);
                jsonObj.put("branchdetails", branch);
                jsonObj.put("customeruid", VCustomerUid);


                jsonObj.put("email", email);
                jsonObj.put("locality", Vlocality);
                jsonObj.put("localaddress", Vaddress);
                jsonObj.put("city", Vcity);
                jsonObj.put("state", Vstate);
                jsonObj.put("pin", Vpin);

                jsonObj.put("photo1", FinalImageUrl);
                jsonObj.put("country", "India");


                jsonObj.put("createdDate", createddateLocal);

                jsonObj.put("updatedDate", updateddateLocal);

                String jsonymain = String.valueOf(jsonObj);

                // The needToSync row carries the payload, the HTTP method, the endpoint name and
                // the time it was queued.
                Values.put("value", jsonymain);

                Values.put("type", "POST");


                Values.put("name", "save_customer_v2");
                Values.put("time", String.valueOf(Calendar.getInstance().getTime()));


                // The constructor requires a listener; its callbacks are left empty because
                // nothing here waits on this insert.
                CustomDBHandlerExtended insertData = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                    @Override
                    public void onSyncComplete() {

                    }

                    @Override
                    public void onSyncError() {

                    }

                    @Override
                    public void syncProgress(int progress) {

                    }

                    @Override
                    public void getTotalCount(int count) {

                    }
                });


                insertData.insertNeed(Values);
                insertData.close();

                ContentValues customervalues = new ContentValues();
                JSONObject temTotime = new JSONObject();

                // Stored as "[lat,lon]", the form onCreate parses back out of lt.
                String templatlon = "[" + latitude + "," + longitude + "]";

                customervalues.put("companyname", compName);
                customervalues.put("contactname", conName);
                customervalues.put("contactnumber", contact_number);
                customervalues.put("extravalue", branch);
                customervalues.put("createddate", createddateLocal);
                customervalues.put("address", Vaddress);
                customervalues.put("photo1", FinalImageUrl);
                customervalues.put("photo2", "");
                customervalues.put("'assigned user'", currentusername);
                customervalues.put("count", "");
                customervalues.put("lt", templatlon);
                // contactdata is stored as a fixed escaped string holding an empty Contacts list.
                customervalues.put("contactdata", "[{\\\"Contacts\\\":[]}]");

                customervalues.put("email", email);
                customervalues.put("locality", Vlocality);
                customervalues.put("localaddress", Vaddress);
                customervalues.put("city", Vcity);
                customervalues.put("state", Vstate);
                customervalues.put("pin", Vpin);
                customervalues.put("country", "India");
                customervalues.put("organizationid", orgid);
                customervalues.put("GSTIN", gstin);
                customervalues.put("leadtype", leadtype);

                CustomDBHandlerExtended dbhelp;
                // onSyncComplete of this handler drives navigation: it saves customer_id to the
                // User preferences and opens CustomerDetails with NEW_TASK and CLEAR_TASK so Back
                // does not return to this form.
                dbhelp = new CustomDBHandlerExtended(getApplicationContext(), "customer_list", new DBHandlerListener() {
                    @Override
                    public void onSyncComplete() {

                        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        editor.putString("customer_id", customer_id);
                        editor.commit();

                        // The details screen receives the phone, names and the serialised payload;
                        // purchase and total start at 0.
                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                        intent.putExtra("phone", contact_number);
                        intent.putExtra("from", "AddCustomerNew");
                        intent.putExtra("cusDetails", String.valueOf(jsonObj));
                        intent.putExtra("purchase", "0");
                        intent.putExtra("total", "0");

                        intent.putExtra("name", compName);
                        intent.putExtra("contactname", conName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onSyncError() {

                    }

                    @Override
                    public void syncProgress(int progress) {

                    }

                    @Override
                    public void getTotalCount(int count) {

                    }
                });

                // Updates the customer_list row for passustomerid and closes the handler right
                // after the call.
                dbhelp.updateCustomer(customervalues, passustomerid);
                dbhelp.close();

                // The activity entry is only stored when the customer update succeeded
                try {
                    // The activity entry stores the position as x and y, is marked UPDATED, and
                    // takes createddate and the raw updateddate text as its timestamps.
                    JSONObject temTotimeact = new JSONObject();
                    temTotimeact.put("x", latitude);
                    temTotimeact.put("y", longitude);

                    JSONObject jsonobjact = new JSONObject();
                    JSONArray jsonactivitiesact = new JSONArray();

                    jsonobjact.put("activityid", randomno);
                    jsonobjact.put("customerid", passustomerid);
                    jsonobjact.put("activitytype", "UPDATED");
                    jsonobjact.put("subject", compName + "is created");
                    jsonobjact.put("description", "Contact:" + "me" + " ," + "(" + contact_number + ")");
                    jsonobjact.put("userid", userid);
                    jsonobjact.put("fullname", mainUser);
                    jsonobjact.put("orgid", orgid);
                    jsonobjact.put("createddate", createddate);
                    jsonobjact.put("templatlon", temTotimeact);
                    jsonobjact.put("tempdecimal", "0");
                    jsonobjact.put("updatedDate", updateddate);
                    jsonactivitiesact.put(jsonobjact);


                    CustomDBHandlerExtended dbhelper;
                    dbhelper = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                        @Override
                        public void onSyncComplete() {

                        }

                        @Override
                        public void onSyncError() {

                        }

                        @Override
                        public void syncProgress(int progress) {

                        }

                        @Override
                        public void getTotalCount(int count) {

                        }
                    });
                    // syncAcitivites receives a one-element array holding the activity; any
                    // failure in this block is swallowed so the customer update above is
                    // unaffected.
                    dbhelper.insert(jsonactivitiesact);
                    dbhelper.close();
                } catch (Exception e) {

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // uploadPercentage needs a signed-in Firebase user; when none was present at startup
            // an anonymous sign-in runs first and the upload starts on success, while a failure is
            // only logged.
            if (firebaseUser != null) {
                uploadPercentage();
            } else {
                firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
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

        } else {

            // A new customer falls back to the GPS fix when either coordinate is zero.
            if (latitude == 0 || longitude == 0) {

                latitude = latitude1;
                longitude = longitude1;
            }


            ContentValues Values = new ContentValues();

            // Both createdDate and updatedDate of the new payload use this local time.
            String createddateLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000").format(Calendar.getInstance().getTime());

            // updateddate comes from the offline preferences with a built-in default and, after T
            // and Z are swapped for spaces, is used as text in the activity entry.
            String updateddate = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");

            updateddate = updateddate.replace("T", " ").replace("Z", " ");
            uTCToLocal("yyyy-MM-dd HH:mm:ss.000", "yyyy-MM-dd HH:mm:ss.000", updateddate);

            try {
                jsonObject2.put("user_id", userid);
                jsonObject2.put("org_id", orgid);
                jsonObject2.put("companyname", compName);
                jsonObject2.put("contactname", conName);
                jsonObject2.put("contactnumber", contact_number);
                jsonObject2.put("email", email);
                jsonObject2.put("locality", Vlocality);
                jsonObject2.put("address", Vaddress);
                jsonObject2.put("city", Vcity);
                jsonObject2.put("state", Vstate);
                jsonObject2.put("pin", Vpin);
                jsonObject2.put("country", "India");
                jsonObject2.put("lat", latitude);
                jsonObject2.put("lon", longitude);
                jsonObject2.put("gstin", gstin);
                jsonObject2.put("ischeck", ischeck);
                jsonObject2.put("leadtype", leadtype);
                jsonObject2.put("customeruid", VCustomerUid);
                jsonObject2.put("branchdetails", branch);
                // The new customer's id is the UUID from above, shared with its activity entry.
                jsonObject2.put("customerid", randomno);
                jsonObject2.put("createdDate", createddateLocal);
                jsonObject2.put("updatedDate", createddateLocal);
                jsonObject2.put("email", email);
                jsonObject2.put("locality", Vlocality);
                jsonObject2.put("localaddress", Vaddress);
                jsonObject2.put("city", Vcity);
                jsonObject2.put("state", Vstate);
                jsonObject2.put("pin", Vpin);
                jsonObject2.put("country", "India");
                jsonObject2.put("photo1", FinalImageUrl);

                String templatlon = "[" + latitude + "," + longitude + "]";

                JSONObject temTotimeact = new JSONObject();
                temTotimeact.put("x", latitude);
                temTotimeact.put("y", longitude);

                try {

                    JSONObject jsonobjact = new JSONObject();
                    JSONArray jsonactivitiesact = new JSONArray();

                    // Activity type CREATED marks a new customer; the subject joins the company
                    // name with "is created".
                    jsonobjact.put("activityid", randomno);
                    jsonobjact.put("customerid", randomno);
                    jsonobjact.put("activitytype", "CREATED");
                    jsonobjact.put("subject", compName + " is created");
                    jsonobjact.put("description", "Contact:" + "me" + " ," + "(" + contact_number + ")");
                    jsonobjact.put("userid", userid);
                    jsonobjact.put("fullname", mainUser);
                    jsonobjact.put("orgid", orgid);
                    jsonobjact.put("createddate", createddate);
                    jsonobjact.put("templatlon", temTotimeact);
                    jsonobjact.put("tempdecimal", "0");
                    jsonobjact.put("updatedDate", updateddate);
                    jsonactivitiesact.put(jsonobjact);


                    CustomDBHandlerExtended dbhelper;
                    dbhelper = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                        @Override
                        public void onSyncComplete() {

                        }

                        @Override
                        public void onSyncError() {

                        }

                        @Override
                        public void syncProgress(int progress) {

                        }

                        @Override
                        public void getTotalCount(int count) {

                        }
                    });
                    dbhelper.insert(jsonactivitiesact);
                    dbhelper.close();
                } catch (Exception e) {

                }

                // Row for customer_list in JSON form; a new customer starts at stage New with zero
                // purchases and zero outstanding amount, assigned to the current user id and name.
                JSONObject cusobject = new JSONObject();
                cusobject.put("customerid", randomno);
                cusobject.put("companyname", compName);
                cusobject.put("contactname", conName);
                cusobject.put("contactnumber", contact_number);
                cusobject.put("extravalue", branch);
                cusobject.put("createddate", createddateLocal);
                cusobject.put("address", Vaddress);
                cusobject.put("photo1", FinalImageUrl);
                cusobject.put("photo2", "");
                cusobject.put("customerstage", "New");
                cusobject.put("assigneduser", userid);
                cusobject.put("assigned user", currentusername);
                cusobject.put("count", "");
                cusobject.put("customercount", "");
                cusobject.put("total_purchase", 0);
                cusobject.put("customeruid", VCustomerUid);
                cusobject.put("outstanding_amount", 0);
                cusobject.put("lt", templatlon);
                cusobject.put("contactdata", "[{\\\"Contacts\\\":[]}]");

                cusobject.put("email", email);
                cusobject.put("locality", Vlocality);
                cusobject.put("localaddress", Vaddress);
                cusobject.put("city", Vcity);
                cusobject.put("state", Vstate);
                cusobject.put("pin", Vpin);
                cusobject.put("country", "India");
                cusobject.put("organizationid", orgid);
                cusobject.put("GSTIN", gstin);
                cusobject.put("leadtype", leadtype);
                jsonArray.put(cusobject);


                String jsonymain = String.valueOf(jsonObject2);
                Values.put("value", jsonymain);
                Values.put("type", "POST");

                Values.put("name", "save_customer_v2");

                Values.put("time", String.valueOf(Calendar.getInstance().getTime()));

                CustomDBHandlerExtended insertData = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                    @Override
                    public void onSyncComplete() {

                    }

                    @Override
                    public void onSyncError() {

                    }

                    @Override
                    public void syncProgress(int progress) {

                    }

                    @Override
                    public void getTotalCount(int count) {

                    }
                });


                insertData.insertNeed(Values);
                insertData.close();




                CustomDBHandlerExtended dbhelper;
                dbhelper = new CustomDBHandlerExtended(getApplicationContext(), "customer_list", new DBHandlerListener() {
                    @Override
                    public void onSyncComplete() {

                        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
                        editor = prefs.edit();
                        // Stores the new UUID, not the id read at startup, as customer_id before
                        // opening the details screen.
                        editor.putString("customer_id", randomno);
                        editor.commit();


                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                        intent.putExtra("phone", contact_number);
                        intent.putExtra("from", "AddCustomerNew");
                        intent.putExtra("cusDetails", String.valueOf(jsonObj));
                        intent.putExtra("purchase", "0");
                        intent.putExtra("total", "0");
                        intent.putExtra("name", compName);
                        intent.putExtra("contactname", conName);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }

                    @Override
                    public void onSyncError() {

                    }

                    @Override
                    public void syncProgress(int progress) {

                    }

                    @Override
                    public void getTotalCount(int count) {

                    }
                });
                dbhelper.insert(jsonArray);


            } catch (Exception ex) {

                ex.printStackTrace();
            }


        }

        // Starts the photo upload after the local writes, signing in anonymously first when no
        // Firebase user existed at startup.
        if (firebaseUser != null) {
            uploadPercentage();
        } else {
            firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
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


    JSONArray result;


    /**
     * Uploads the image at filePath to the server's uploadfile endpoint as multipart data tagged
     * customerimage for customerId. The reply's Response[0][0] gives _logmessage and _logcode, and
     * only code 6072 leads on to CustomerDetails with a cleared task.
     */
    public void UpdatecustomerImage(final String filePath, final String tempUserid, final String tempOrgid, final String customerId) {

        final String url = URLs.httpserverip20 + "uploadfile?user_id=" + tempUserid + "&org_id=" + tempOrgid + "&associate_id=" + customerId + "&imagetype=customerimage";

        System.out.println("Url is" + url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String resultResponse = new String(response.data);
                        // parse success output
                        try {

                            // Response is an array whose first element is itself an array holding
                            // the status object.
                            JSONObject mainresponse = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = mainresponse.getJSONArray("Response");
                            JSONObject jsonObjectResult = new JSONObject();
                            JSONObject jsonObjectDetail = new JSONObject();
                            JSONObject detailJson = result.getJSONArray(0).getJSONObject(0);
                            message = detailJson.getString("_logmessage");
                            statusCode = detailJson.getString("_logcode");

                            Log.d("abceded", resultResponse);

                            if (statusCode.equals("6072")) {


                                readAdvancedData();


                                Intent intent1 = new Intent(getApplication(), CustomerDetails.class);
                                intent1.putExtra("phone", contact_number);
                                intent1.putExtra("from", "AddCustomerNew");
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);


                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The text after the last dot picks the part name: png gives a .png name, the
                    // literal pdg a .pdf name, anything else a .jpg name, each built from the
                    // current time in milliseconds.
                    if ((filePath.substring(filePath.lastIndexOf(".") + 1)).equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));

                    } else if ((filePath.substring(filePath.lastIndexOf(".") + 1)).equals("pdg")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(filePath), "pdf"));

                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }


        };


        // adding request to request queue
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Queued on the shared queue with a 50 second timeout and one retry; the error listener
        // dismisses the progress dialog shown here.
        getRequestQueue().add(multipartRequest);
        progressDialog.show();

    }


    /**
     * Asks whether to save despite a matching phone or email; Yes sets ischeck to 0 and runs
     * register again, No restores 1 and closes the dialog.
     */
    private void alertPhEmail() {


        // custom dialog
        final Dialog dialog = new Dialog(AddCustomerNew2.this);

        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapter");

        Button yes = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        yes.setText("Yes");
        cancel.setText("No");

        message.setText("This Phone no. / Email already exist." + "Do you want to continue..?");

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 0;
                register();

                dialog.dismiss();

            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ischeck = 1;
                dialog.dismiss();

            }
        });


    }

//Getting permission to access the location from the phone

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 comes from callCameraIntent and code 2 from isStoragePermissionGranted; other
        // codes fall through the switch untouched.
        switch (requestCode) {
            // With camera permission granted, launches the capture app writing to a file Uri built
            // from imageFilePath, which is also kept in imageUri; a denial returns without action.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imgFile = new File(imageFilePath);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
                    imageUri = Uri.fromFile(imgFile);

                    startActivityForResult(cameraIntent, CAMERA_REQUEST);

                } else {
                    return;

                }

                break;
            case 2: {

                // Seeding fine location as granted means a result list that omits it counts as
                // granted; the loop overwrites the seed with real results. For example coarse
                // granted and fine denied ends with fine denied, and the method returns.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {

                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // Unlike getlatlong, this writes the customer coordinates directly and,
                        // when a network is up, reverse geocodes them into the address fields.
                        gps = new GPSTracker(AddCustomerNew2.this);
                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();

                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            // Without an active or connecting network the address fields are left
                            // as they are and a retry prompt appears.
                            if (isConnected) {
                                sendRequest();
                            } else {
                                // Both buttons only close the dialog; no retry is scheduled.
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomerNew2.this);
                                builder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } else {
                            gps.showSettingsAlert();
                        }

                    } else {
                        return;
                    }
                }
                break;


            }
        }
    }

    /**
     * Maps the EXIF orientation of the image file to degrees: 90, 180 or 270 for the three rotate
     * tags and 0 for anything else, including flipped orientations and read errors. The content
     * resolver is notified of a change to imageUri first.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            int orientation = new ExifInterface(imageFile.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.i("RotateImage", "Exif orientation: " + orientation);
            Log.i("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

//Getting the list of customer stages from the server

    ArrayList<String> arrylistCustomerStage = new ArrayList<>();


    /**
     * Fetches lead stages for the user and organisation. A reply whose Response[0][0]._logcode is
     * 6445 supplies stage objects in Response[1]; their stagename values replace
     * arrylistCustomerStage and a new CustomerStageList is set on the spinner. Any other code
     * leaves the spinner unchanged.
     */
    private void getCustomerStage(final boolean ProgressEnable) {

        if (ProgressEnable) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }

        // Only spaces are escaped, as %20, before sending.
        String url = URLs.httpserverip20 + "geleadtype?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject mainResponse = new JSONObject(response);
                            JSONArray mainResponseArray = new JSONArray();
                            mainResponseArray = mainResponse.getJSONArray("Response");
                            JSONObject detailJson = mainResponseArray.getJSONArray(0).getJSONObject(0);
                            detailJson.getString("_logmessage");
                            String statusCode = detailJson.getString("_logcode");


                            if (statusCode.equals("6445")) {
                                JSONArray statusArray = new JSONArray();
                                statusArray = mainResponseArray.getJSONArray(1);


                                arrylistCustomerStage = new ArrayList<>();


                                for (int index = 0; index < statusArray.length(); index++) {

                                    JSONObject jsonObject = statusArray.getJSONObject(index);
                                    String code = jsonObject.getString("stagename");


                                    arrylistCustomerStage.add(code);

                                }


                                CustomerStageList adapter = new CustomerStageList(AddCustomerNew2.this, arrylistCustomerStage);
                                adapter.notifyDataSetChanged();
                                spinner.setAdapter(adapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e1) {
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e1) {
                        }
                    }
                });

        // Adding request to request queue
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, 1));

    }


    /**
     * Adapter for the stage spinner: an extra row at position 0 shows "Choose lead type" and
     * position p shows settings[p-1]. getItem returns null, so the selection listener works from
     * the position instead.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;


        LayoutInflater inflater;

        ImageLoader imageLoader;
        ArrayList<String> settings = new ArrayList<>();

        JSONObject jsonObject;
        String status;


        public CustomerStageList(Context context, ArrayList<String> settings) {
            this.context =
                    context;
            this.settings = settings;
            inflater = (LayoutInflater) context.
                    getSystemService(context.
                            LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // One more than the stage count to make room for the placeholder row.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row view and its holder, the ListContent type from AddFeadback, and
            // restyles it on every call; a blank stage name leaves whatever text the recycled row
            // showed last.
            View vi = convertView;
            AddFeadback.ListContent holder = null;
            if (vi == null) {

                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) vi.findViewById
                        (R.id.spinnertextView);


                vi.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) vi.getTag();
            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5, 10, 10, 0);
            holder.border = (TextView) vi.findViewById(R.id.border);
            holder.name.setTextColor(AddCustomerNew2.this.getResources().getColor(R.color.TitleText));
            vi.setBackgroundColor(AddCustomerNew2.this.getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(AddCustomerNew2.this.getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            vi.setBackgroundColor(AddCustomerNew2.this.getResources().getColor(R.color.SemiTransperentBackgrounWhite));


            if (position == 0) {
                holder.name.setText("Choose lead type");

            } else if (!this.settings.get(position - 1).isEmpty()) {


                try {
                    holder.name.setText("" + settings.get(position - 1));
                } catch (Exception e) {
                }
            }


            return vi;
        }
    }


    /**
     * Uses the whole getForm response cached in the offline preferences when present; otherwise
     * fetches it and caches it before building. Response[1][0].formdata is a JSON string for the
     * form and Response[2][0].contactdata, when present, one for contacts. A formdata that fails
     * to parse builds no form fields, and a missing contactdata stays empty, so its parse fails
     * and no contact rows are built.
     */
    private void advancedData() {


        SharedPreferences offlinePrefs = getSharedPreferences("offline", Context.MODE_PRIVATE);
        String advancedValueAdrees = offlinePrefs.getString("getForm", null);
        // mainUser becomes the fullname of the activity entries written in register.
        mainUser = getSharedPreferences("User", Context.MODE_PRIVATE).getString("name", null);

        if (advancedValueAdrees == null) {

            String URL;
            if (from.equals("customer")) {
                URL = URLs.httpserverip20 + "getForm?userid=" + userid + "&orgid=" + orgid;

            } else {
                URL = URLs.httpserverip20 + "getForm?userid=" + userid + "&orgid=" + orgid;

            }

            Log.d("urllappnt", URL);


            StringRequest wishListRequest = new StringRequest(Request.Method.GET, URL.replace(" ", "%20"),
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            String dataTypeV2 = "";
                            try {
                                final JSONObject mainResponse = new JSONObject(response);
                                // The cache is written before parsing, so even a response that
                                // fails to parse is reused on the next open, and this file only
                                // writes the key, never clears it.
                                SharedPreferences.Editor editor = getSharedPreferences("offline", Context.MODE_PRIVATE).edit();
                                editor.putString("getForm", String.valueOf(mainResponse));
                                editor.apply();
                                Log.w("response", "" + response);
                                JSONArray mainResponseArray = new JSONArray();
                                mainResponseArray = mainResponse.getJSONArray("Response");

                                JSONArray contactDataFeild = mainResponseArray.getJSONArray(0);


                                String formdata = mainResponseArray.getJSONArray(1).getJSONObject(0).getString("formdata");
                                try {
                                    dataTypeV2 = mainResponseArray.getJSONArray(2).getJSONObject(0).getString("contactdata");
                                } catch (Exception e) {

                                }


                                try {
                                    JSONArray finalResult2 = new JSONArray(formdata);
                                    Log.d("My App", finalResult2.toString());
                                    formDataArray = finalResult2;
                                    UIgeneretor(formDataArray);
                                    UIgeneretorBranch(formDataArray);

                                } catch (Throwable tx) {
                                    Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                                }


                                try {
                                    JSONArray contactDataArraya = new JSONArray(dataTypeV2);
                                    Log.d("My App", contactDataArraya.toString());
                                    contactDataArray = contactDataArraya;
                                    UIgeneretorContact(contactDataArray);

                                } catch (Throwable tx) {
                                    Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });


            RequestQueue requestQueue = getRequestQueue();
            requestQueue.add(wishListRequest);
            wishListRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                    0, 1));

        } else {

            try {
                JSONObject mainResponse = new JSONObject(advancedValueAdrees);

                String formdata;
                String dataTypeV2 = "";
                JSONArray mainResponseArray = new JSONArray();
                mainResponseArray = mainResponse.getJSONArray("Response");

                JSONArray contactDataFeild = mainResponseArray.getJSONArray(0);


                formdata = mainResponseArray.getJSONArray(1).getJSONObject(0).getString("formdata");


                try {
                    dataTypeV2 = mainResponseArray.getJSONArray(2).getJSONObject(0).getString("contactdata");
                } catch (Exception e) {

                }


                try {
                    JSONArray finalResult2 = new JSONArray(formdata);
                    Log.d("My App", finalResult2.toString());
                    formDataArray = finalResult2;
                    UIgeneretor(formDataArray);
                    UIgeneretorBranch(formDataArray);


                } catch (Throwable tx) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                }


                try {
                    JSONArray contactDataArraya = new JSONArray(dataTypeV2);
                    Log.d("My App", contactDataArraya.toString());

                    contactDataArray = contactDataArraya;

                    UIgeneretorContact(contactDataArray);

                } catch (Throwable tx) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + formdata + "\"");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * Builds the branch section from form entry 1. EditText adds a text field, SpinnerStatic
     * builds the brand spinner from the comma list in query, Spinner runs query on the local
     * dbdriven table for the factory spinner, and ButtonText adds a distributor name field with a
     * submit button. The rebuild steps in the Spinner and ButtonText cases reference text3,
     * spinner4, text1, spinner1 and add as left by earlier fields or earlier calls.
     */
    void UIgeneretorBranch(JSONArray finalResult) {
        try {
            Log.w("values array", "" + finalResult);
            JSONArray dataFields = finalResult.getJSONObject(1).getJSONArray("Values");
            EditText editText;

            Branch_Details.setVisibility(View.GONE);


            dbtypeArray = new String[dataFields.length()];
            idnameArray = new String[dataFields.length()];
            labelArray = new String[dataFields.length()];
            latebindingidArray = new String[dataFields.length()];
            dbfieldArray = new String[dataFields.length()];
            placeholderArray = new String[dataFields.length()];
            queryArray = new String[dataFields.length()];
            typeArray = new String[dataFields.length()];
            // A missing key keeps the value read for the previous field; dbfield shares the idname value
            String idname = "", placeholder = "", label2 = "", query = "", type = "";
            for (int i = 0; i < dataFields.length(); i++) {

                final JSONObject jObj = dataFields.getJSONObject(i);
                // Entries without dbtype are skipped and leave null at their index in every
                // parallel array.
                if (jObj.has("dbtype")) {
                    String dbtype = jObj.getString("dbtype");
                    dbtypeArray[i] = dbtype;

                    if (jObj.has("idname")) {

                        idname = jObj.getString("idname");
                    }
                    idnameArray[i] = idname;

                    if (jObj.has("dbfield")) {

                        idname = jObj.getString("dbfield");
                    }
                    dbfieldArray[i] = idname;

                    if (jObj.has("label")) {

                        label2 = jObj.getString("label");
                    }
                    labelArray[i] = label2;


                    if (jObj.has("latebindingid")) {

                        String latebindingId = jObj.getString("latebindingid");
                        latebindingidArray[i] = latebindingId;
                    } else {
                        latebindingidArray[i] = "";
                    }

                    if (jObj.has("placeholder")) {

                        placeholder = jObj.getString("placeholder");
                    }

                    placeholderArray[i] = placeholder;

                    if (jObj.has("query")) {
                        query = jObj.getString("query");
                    }

                    queryArray[i] = query;


                    if (jObj.has("type")) {

                        type = jObj.getString("type");

                    }


                    typeArray[i] = type;


                    switch (type) {
                        case "EditText":

                            editText = new EditText(this);
                            editText.setTag(i);
                            editText.setHint(placeholder);
                            editText.setTextColor(AddCustomerNew2.this.getResources().getColor(R.color.black));
                            editText.setEnabled(isEditable);

                            editTextArray.add(editText);
                            BranchLayout.addView(editText);
                            break;
                        // countSpinner marks that a brand spinner exists for the listener at the
                        // end of this method. Example: query "A,B" gives the items Select Brand,
                        // A, B, and a saved brand B selects index 2.
                        case "SpinnerStatic":
                            countSpinner = 1;

                            text3 = new TextView(this);
                            text3.setText(idname);


                            spinner4 = new Spinner(this);
                            sample = query;

                            myList = new ArrayList<>();
                            String[] brandItems = query.split(",");
                            myList.add("Select Brand");
                            for (int k = 0; k < brandItems.length; k++) {
                                myList.add(brandItems[k]);
                            }
                            spinner4.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, myList));
                            count = myList.indexOf(savebrand);
                            spinner4.setSelection(count);
                            BranchLayout.addView(spinner4);


                            spinner4.setOnItemSelectedListener(new AdapterView
                                    .OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> parent, View listView, int position, long id) {


                                    if (position != 0) {

                                        brand = myList.get(position);
                                        Toast.makeText(AddCustomerNew2.this, brand, Toast.LENGTH_SHORT).show();

                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });


                            break;
                        case "Spinner":
                            try {
                                // Substitutes the organisation id for {orgid} and runs the query
                                // on the local dbdriven table; each row's id and value land in
                                // factoryIds and values at the same index. Example: one row with
                                // id 7 and value North gives the list Select factory, North, and
                                // choosing North sets positionValue to 7.
                                jsonObjectSpinner.put("query", query.replace("{orgid}", orgid).replace(label2, label2));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            text1 = new TextView(this);
                            // The factory label shows dbfieldArray[0], the dbfield of field 0.
                            text1.setText(dbfieldArray[0]);


                            try {
                                String url = jsonObjectSpinner.getString("query");

                                CustomDBHandler customDBHandler = new CustomDBHandler(getApplicationContext(), "dbdriven");
                                ArrayList<JSONObject> query2 = customDBHandler.Getdbdriven(url);
                                customDBHandler.close();

                                // Sized to the query result, so a query with no rows gives a
                                // spinner holding only the placeholder.
                                factoryIds = new String[query2.size()];
                                values = new String[query2.size()];

                                for (int index = 0; index < query2.size(); index++) {

                                    String code = query2.get(index).getString("id");
                                    String targetvalue1 = query2.get(index).getString("value");

                                    values[index] = targetvalue1;

                                    factoryIds[index] = code;
                                }

                                ArrayList<String> factoryList = new ArrayList<>();
                                factoryList.add("Select factory");
                                for (int k = 0; k < values.length; k++) {
                                    factoryList.add(values[k]);
                                }
                                spinner1 = new Spinner(this);
                                spinner1.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, factoryList));
                                count = factoryList.indexOf(savefactory);
                                spinner1.setSelection(count);
                                spinner1.setEnabled(isEditable);
                                spinnerArrayBranch.add(spinner1);
                                // BranchLayout is cleared and rebuilt in a fixed order; this
                                // rebuild, the one in ButtonText and the one in spinner2 list the
                                // same views, with spinner2 inserting text2 and the distributor
                                // spinner before add.
                                BranchLayout.removeAllViews();
                                BranchLayout.addView(text3);
                                BranchLayout.addView(spinner4);
                                BranchLayout.addView(text1);
                                BranchLayout.addView(spinner1);
                                BranchLayout.addView(add);


                                spinner1.setOnItemSelectedListener(new AdapterView
                                        .OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View listView, int position, long id) {

                                        if (position != 0) {

                                            // Shifts by one because position 0 is the Select
                                            // factory placeholder; spinner2 then reloads the
                                            // distributors for the chosen factory.
                                            positionValue = factoryIds[position - 1];

                                            factory = spinner1.getSelectedItem().toString();
                                            spinner2();


                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            } catch (Exception e) {

                            }
                            break;
                        // The button sends clicks to this activity's onClick; the text typed in
                        // textBranch is read there through readAdvancedBranch, and the new add
                        // container groups field and button so the rebuilds can place them as one
                        // view.
                        case "ButtonText":
                            Button people = new Button(this);
                            people.setText(label2);
                            people.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
                            people.setTextColor(getResources().getColor(R.color.white));
                            people.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            people.setGravity(Gravity.CENTER);
                            people.setOnClickListener(this);

                            EditText textBranch = new EditText(this);
                            textBranch.setHint("Enter Distributor If Not");
                            textBranch.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            textBranch.setTextColor(getResources().getColor(R.color.black));
                            textBranch.setEnabled(isEditable);
                            value = textBranch.getText().toString();
                            editTextArrayBranch.add(textBranch);

                            add = new LinearLayout(this);
                            add.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            add.setOrientation(LinearLayout.VERTICAL);
                            add.setGravity(Gravity.CENTER);
                            BranchLayout.removeAllViews();
                            BranchLayout.addView(text3);
                            BranchLayout.addView(spinner4);
                            BranchLayout.addView(text1);
                            BranchLayout.addView(spinner1);
                            add.addView(textBranch);
                            add.addView(people);
                            BranchLayout.addView(add);
                            break;


                    }


                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Entry 0 may also carry Contacts; when present, the contact rows are replaced by rows
            // built from them.
            if (finalResult.getJSONObject(0).has("Contacts")) {
                int Count = finalResult.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int index = 0; index < Count; index++) {
                    createContactChildLayoutAdapter(finalResult.getJSONObject(0).getJSONArray("Contacts").getJSONObject(index));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Replaces the brand listener set in the loop with one that reads the selected item
        // directly; both store the chosen brand and show it in a toast.
        if (countSpinner == 1) {
            spinner4.setOnItemSelectedListener(new AdapterView
                    .OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View listView, int position, long id) {


                    if (position != 0) {


                        brand = spinner4.getSelectedItem().toString();

                        Toast.makeText(AddCustomerNew2.this, brand, Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }


            });
        }


    }


    /**
     * Holds the factory query after substitution; UIgeneretorBranch reads it back as a string
     * before running it.
     */
    JSONObject jsonObjectSpinner = new JSONObject();
    /**
     * Factory spinners and distributor name fields built by UIgeneretorBranch; readAdvancedBranch
     * reads the name fields.
     */
    ArrayList<Spinner> spinnerArrayBranch = new ArrayList<>();
    ArrayList<EditText> editTextArrayBranch = new ArrayList<>();


    /**
     * Loads the distributors for the chosen factory from field index 1 of the branch definition:
     * {orgid} becomes the organisation id and the text factory_id becomes positionValue, so
     * "...where f = factory_id" with factory 7 reads "...where f = 7". The query runs on the local
     * dbdriven table; with at least one row a new distributor spinner, preselecting the saved
     * distributor, replaces the old one in a rebuilt BranchLayout. Called after a factory is
     * chosen and after a distributor is added.
     */
    private void spinner2() {

        String textBranch1 = spinner1.getSelectedItem().toString();
        Toast.makeText(getApplicationContext(), textBranch1, Toast.LENGTH_SHORT).show();
        if (queryArray[1] != null) {

            String labelBranch2 = labelArray[1];

            String latebindingidBranch1 = latebindingidArray[1];

            String queryBranch = queryArray[1];

            JSONObject jsonObjBranch2 = new JSONObject();
            try {
                jsonObjBranch2.put("query", queryBranch.replace("{orgid}", orgid).replace(labelBranch2, labelArray[1]).replace("factory_id", positionValue));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            text2 = new TextView(this);
            text2.setText(dbfieldArray[1]);


            String str = "";
            try {
                str = jsonObjBranch2.getString("query");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set to 1 once the query returned at least one distributor
            int Count = 0;


            CustomDBHandler customDBHandlerBranch = new CustomDBHandler(getApplicationContext(), "dbdriven");
            ArrayList<JSONObject> query2 = customDBHandlerBranch.Getdbdriven(str);
            customDBHandlerBranch.close();


            distributorIds = new String[query2.size()];
            values1 = new String[query2.size()];

            for (int k = 0; k < query2.size(); k++) {

                String code = "";
                String targetvalue1 = "";

                try {
                    code = query2.get(k).getString("id");
                    targetvalue1 = query2.get(k).getString("value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                values1[k] = targetvalue1;


                distributorIds[k] = code;
                Count = 1;
            }

            ArrayList<String> distributorList = new ArrayList<>();
            distributorList.add("Select Distributor");
            for (int k = 0; k < values1.length; k++) {
                distributorList.add(values1[k]);
            }
            // With no rows the previous distributor spinner and layout stay as they were.
            if (Count == 1) {
                spinner2 = new Spinner(this);


                spinner2.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, distributorList));
                count = distributorList.indexOf(savedistributer);
                spinner2.setSelection(count);
                text1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                text2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                text3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                spinner2.setEnabled(isEditable);

                BranchLayout.removeAllViews();
                BranchLayout.addView(text3);
                BranchLayout.addView(spinner4);
                BranchLayout.addView(text1);
                BranchLayout.addView(spinner1);
                BranchLayout.addView(text2);
                BranchLayout.addView(spinner2);
                BranchLayout.addView(add);

                spinner2.setOnItemSelectedListener(new AdapterView
                        .OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View listView, int position, long id) {

                        if (position != 0) {
                            String value = "";
                            value = spinner2.getSelectedItem().toString();
                            Toast.makeText(AddCustomerNew2.this, value, Toast.LENGTH_SHORT).show();
                            distributer = spinner2.getSelectedItem().toString();

                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }


        }


    }


    /**
     * Builds the advanced section from form entry 0 after clearing advancedLayout. Saved values
     * come from jsonadvanced, keyed by placeholder for text fields and checkboxes and by
     * defaultvalue for spinners. Each view is added to its list for readAdvancedData and
     * priventAdvancedDataEdita.
     */
    void UIgeneretor(JSONArray finalResult) {


        advancedLayout.removeAllViews();
        try {
            Log.w("values array", "" + finalResult);
            JSONArray dataFields = finalResult.getJSONObject(0).getJSONArray("Values");

            EditText editText;
            TextView textView;
            CheckBox checkBox;

            String data_type;
            Spinner spinner;
            String fieldlabel;

            // The list items are kept from the previous field when a field has none
            String defaultvalue1 = "";


            for (int i = 0; i < dataFields.length(); i++) {


                JSONObject explrObject = dataFields.getJSONObject(i);
                if (explrObject.has("type")) {
                    data_type = explrObject.getString("type");
                } else {
                    continue;
                }

                if (explrObject.has("label")) {
                    fieldlabel = explrObject.getString("label");
                } else {
                    fieldlabel = "";
                }

                String secondfieldlabel;
                if (explrObject.has("placeholder")) {
                    secondfieldlabel = explrObject.getString("placeholder");
                } else {
                    secondfieldlabel = "";
                }

                String click;
                if (explrObject.has("defaultvalue")) {
                    click = explrObject.getString("defaultvalue");
                } else {
                    click = "";
                }

                if (explrObject.has("listitems")) {
                    if (explrObject.has("listitems")) {
                        defaultvalue1 = explrObject.getString("listitems");
                    } else {
                        defaultvalue1 = "";
                    }

                }


                String dropdow_value1;

                if (explrObject.has("value")) {
                    dropdow_value1 = explrObject.getString("value");

                } else {
                    dropdow_value1 = "";
                }


                String tempValue = data_type;
                switch (tempValue) {
                    case "EditText":

                        editText = new EditText(this);
                        // Tagging with i rather than a running count keeps tags equal to Values
                        // indices even when entries without type are skipped.
                        editText.setTag(i);
                        editText.setHint(secondfieldlabel);
                        editText.setTextColor(AddCustomerNew2.this.getResources().getColor(R.color.black));
                        editText.setEnabled(isEditable);
                        try {
                            // The saved value is looked up by placeholder, the same text
                            // readAdvancedData later uses as the key through the hint.
                            if (jsonadvanced.has(secondfieldlabel)) {

                                editText.setText(String.valueOf(jsonadvanced.get(secondfieldlabel)));
                            }
                        } catch (Exception e) {

                        }
                        editTextArray.add(editText);
                        advancedLayout.addView(editText);
                        break;
                    case "TextView":

                        textView = new TextView(this);
                        textView.setTag(i);
                        try {
                            if (jsonadvanced.has(secondfieldlabel)) {
                                String valuetemp = String.valueOf(jsonadvanced.get(secondfieldlabel));
                                textView.setText(valuetemp);
                            }
                        } catch (Exception e) {

                        }

                        textView.setBackgroundColor(AddCustomerNew2.this.getResources().getColor(R.color.transparent));
                        textView.setTextColor(AddCustomerNew2.this.getResources().getColor(R.color.black));
                        textView.setEnabled(isEditable);

                        textViewArray.add(textView);
                        advancedLayout.addView(textView);
                        break;
                    case "Spinner":
                        spinner = new Spinner(this);
                        spinner.setTag(i);
                        // Items come from the comma-separated listitems; for example "Low,High"
                        // gives Low and High.
                        items = defaultvalue1.split(",");
                        ArrayList array = new ArrayList();
                        int selection = 0;
                        try {
                            // selection becomes the saved value's index when jsonadvanced has the
                            // defaultvalue key; otherwise it stays 0.
                            if (jsonadvanced.has(click)) {

                                for (int j = 0; j < items.length; j++) {

                                    array.add(items[j]);
                                }
                                String dropDown = String.valueOf(jsonadvanced.get(click));
                                selection = array.indexOf(dropDown);
                            }
                        } catch (Exception e) {

                        }

                        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
                        // Matches against value first, then defaultvalue; the
                        // setSelection(selection) call below runs last, so its index is what the
                        // spinner shows. Example: items Low, High with High saved gives index 1.
                        if (!dropdow_value1.equals("")) {
                            for (int j = 0; j < items.length; j++) {
                                if (items[j].equals(dropdow_value1)) {
                                    spinner.setSelection(j);
                                }
                            }
                        } else {
                            for (int j = 0; j < items.length; j++) {
                                if (items[j].equals(click)) {
                                    spinner.setSelection(j);
                                }
                            }
                        }


                        spinner.setEnabled(isEditable);
                        spinner.setSelection(selection);
                        spinnerArray.add(spinner);
                        advancedLayout.addView(spinner);
                        break;


                    // A saved 1 or 0 sets the box; any other saved text falls back to a
                    // defaultvalue of 1 or 0, and with no saved key the box stays unchecked. The
                    // placeholder becomes the box text and later the key readAdvancedData uses.
                    case "CheckBox":
                        checkBox = new CheckBox(this);
                        checkBox.setTag(i);
                        try {

                            if (jsonadvanced.has(secondfieldlabel)) {
                                String dropDown = jsonadvanced.get(secondfieldlabel).toString();

                                if (dropDown.equals("1")) {
                                    checkBox.setChecked(true);

                                } else if (dropDown.equals("0")) {

                                    checkBox.setChecked(false);
                                } else if (click.equals("1")) {
                                    checkBox.setChecked(true);

                                } else if (click.equals("0")) {

                                    checkBox.setChecked(false);
                                }

                            }
                        } catch (Exception e) {

                        }

                        checkBox.setText(secondfieldlabel);

                        checkBox.setTextColor(AddCustomerNew2.this.getResources().getColor(R.color.black));
                        checkBox.setEnabled(isEditable);
                        checkBoxArray.add(checkBox);
                        advancedLayout.addView(checkBox);
                        break;


                }



            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            if (finalResult.getJSONObject(0).has("Contacts")) {
                int Count = finalResult.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int index = 0; index < Count; index++) {
                    createContactChildLayoutAdapter(finalResult.getJSONObject(0).getJSONArray("Contacts").getJSONObject(index));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the contact rows with one per element of the first object's Contacts array; a first
     * object without Contacts changes nothing, and an empty array throws and is logged.
     */
    void UIgeneretorContact(JSONArray finalResult) {


        try {
            if (finalResult.getJSONObject(0).has("Contacts")) {
                int Count = finalResult.getJSONObject(0).getJSONArray("Contacts").length();
                mContainerView.removeAllViews();
                for (int index = 0; index < Count; index++) {
                    createContactChildLayoutAdapter(finalResult.getJSONObject(0).getJSONArray("Contacts").getJSONObject(index));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes value into Values[position] of form entry 0 and points advancedValue at the same
     * array, so later rebuilds of spinners can preselect from it; a bad position is logged and
     * ignored.
     */
    void setValue(int position, String value) {

        try {

            formDataArray.getJSONObject(0).getJSONArray("Values").getJSONObject(position).put("value", value);
            advancedValue = formDataArray;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves valueTextValue holding the text of the last distributor name field; with no fields
     * the previous value remains.
     */
    public void readAdvancedBranch() {
        if (editTextArrayBranch.size() != 0) {
            for (EditText editText : editTextArrayBranch) {
                valueTextValue = (editText).getText().toString();
            }
        }

    }


    /**
     * Copies the dynamic fields into formDataArray via setValue and into jsonObject, then
     * serialises jsonObject into branch. Keys are the hint for text fields, item 0 for spinners
     * and the label for checkboxes, stored as 1 or 0. Example: a spinner with items Low, High and
     * High selected stores Low: High.
     */
    public void readAdvancedData() {

        if (editTextArray.size() != 0) {
            for (EditText editText : editTextArray) {
                String value1 = (editText).getText().toString();


                // The tag set at build time is the field's index in Values; Integer.parseInt needs
                // it numeric, which the builders ensure by tagging with i.
                String position = String.valueOf(editText.getTag());
                int poss = Integer.parseInt(position);
                setValue(poss, value1);
                String hint = (String) editText.getHint();
                try {
                    jsonObject.put(hint, value1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


        if (spinnerArray.size() != 0) {
            for (Spinner spinner : spinnerArray) {
                String name = spinner.getSelectedItem().toString();

                String position = String.valueOf(spinner.getTag());
                int poss = Integer.parseInt(position);
                setValue(poss, name);
                String hint = (String) spinner.getItemAtPosition(0);
                try {
                    jsonObject.put(hint, name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        if (checkBoxArray.size() != 0) {
            for (CheckBox checkBox : checkBoxArray) {
                String value = "";
                if (checkBox.isChecked()) {
                    value = "1";
                } else {
                    value = "0";
                }


                String position = String.valueOf(checkBox.getTag());
                int poss = Integer.parseInt(position);
                setValue(poss, value);

                String hint = (String) checkBox.getText();
                try {
                    jsonObject.put(hint, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        // register later adds Brand, Factory and Distributor to jsonObject and serialises it
        // again.
        branch = jsonObject.toString();


    }


    /**
     * Inflates one contact row and appends it to mContainerView. A null or empty contactObject
     * leaves the fields blank; otherwise each present key fills its field. The close icon removes
     * its parent view, so it must sit directly inside the row's root layout.
     */
    private void createContactChildLayoutAdapter(JSONObject contactObject) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = inflater.inflate(R.layout.add_contact_row, null);

        EditText contactName = (EditText) addView.findViewById(R.id.contactName);
        EditText contactTag = (EditText) addView.findViewById(R.id.contactTag);
        EditText contactNumber = (EditText) addView.findViewById(R.id.phoneNumber);
        EditText contactEmail = (EditText) addView.findViewById(R.id.subEmail);
        ImageView closeSubContact = (ImageView) addView.findViewById(R.id.closeSubcontact);

        TextView otherContactText = (TextView) addView.findViewById(R.id.otherContactT);
        // Checked before the row is added, so the heading appears on the first row only.
        if (mContainerView.getChildCount() == 0) {

            otherContactText.setVisibility(View.VISIBLE);
        } else {
            otherContactText.setVisibility(View.GONE);
        }

        try {
            if (contactObject != null && contactObject.length() > 0) {
                if (contactObject.has("contactname")) {
                    contactName.setText(contactObject.getString("contactname"));
                }


                if (contactObject.has("role")) {
                    contactTag.setText(contactObject.getString("role"));
                }


                if (contactObject.has("contactnumber")) {
                    contactNumber.setText(contactObject.getString("contactnumber"));
                }


                if (contactObject.has("contactemail")) {
                    contactEmail.setText(contactObject.getString("contactemail"));
                }


            }
            // Rows inherit the current edit state, so rows built while read-only stay locked.
            contactName.setEnabled(isEditable);
            contactTag.setEnabled(isEditable);
            contactNumber.setEnabled(isEditable);
            contactEmail.setEnabled(isEditable);
            closeSubContact.setEnabled(isEditable);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        closeSubContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContainerView.removeView((View) v.getParent());
            }
        });

        mContainerView.addView(addView);
    }

    /**
     * Collects every contact row into objects with contactname, role, contactnumber and
     * contactemail and stores them as Contacts in contactDataArray's first element. The variables
     * live outside the loop, so a row whose fields cannot be read reuses the previous row's
     * values.
     */
    void readDataContact() {

        int Count = mContainerView.getChildCount();
        ArrayList<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < Count; i++) {
            viewArrayList.add(mContainerView.getChildAt(i));
        }

        JSONArray allContact = new JSONArray();
        JSONObject contactObject = new JSONObject();
        String contactName = "", contactTag = "", contactNumber = "", contactEmail = "";

        for (View viewContact : viewArrayList) {
            try {

                EditText cntName = (EditText) viewContact.findViewById(R.id.contactName);
                EditText cntTag = (EditText) viewContact.findViewById(R.id.contactTag);
                EditText cntNumber = (EditText) viewContact.findViewById(R.id.phoneNumber);
                EditText cntEmail = (EditText) viewContact.findViewById(R.id.subEmail);

                contactTag = cntName.getText().toString();

                contactNumber = cntName.getText().toString();

                contactEmail = cntName.getText().toString();

                contactName = cntName.getText().toString();

                contactTag = cntTag.getText().toString();

                contactNumber = cntNumber.getText().toString();


                contactEmail = cntEmail.getText().toString();


            } catch (Exception e) {

            }


            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("contactname", contactName);
                jsonObject.put("role", contactTag);
                jsonObject.put("contactnumber", contactNumber);
                jsonObject.put("contactemail", contactEmail);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            allContact.put(jsonObject);

        }
        // contactDataArray is empty when contactdata was missing, so a holder object is created
        // and appended.
        try {
            if (contactDataArray.length() >= 1) {
                contactDataArray.getJSONObject(0).put("Contacts", allContact);

            } else {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Contacts", allContact);

                contactDataArray.put(jsonObject);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Puts the screen into read-only mode: fixed fields, photo and location are disabled, the
     * action buttons read Edit, and contact rows are locked. Dynamic advanced fields are disabled
     * separately by priventAdvancedDataEdita. The click handlers treat a disabled Company field as
     * this state.
     */
    void prieventEdit() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        isEditable = false;
        Company.setEnabled(false);
        Contact.setEnabled(false);
        Phone.setEnabled(false);
        Email.setEnabled(false);
        Locality.setEnabled(false);
        Address.setEnabled(false);
        City.setEnabled(false);
        State.setEnabled(false);
        Pin.setEnabled(false);
        Gstn.setEnabled(false);
        spinner.setEnabled(false);

        customeruid.setEnabled(false);

        locationImage.requestFocus();
        cameraImage.setEnabled(false);
        button_Register.setText("Edit");
        saveTab.setText("Edit");
        linearAddContact.setEnabled(false);
        locationImage.setEnabled(false);
        addContact.setVisibility(View.GONE);
        cancelTab.setText("Back");
        priventContactEditable();




    }


    /**
     * Reverses prieventEdit and rebuilds contacts, advanced fields and branch fields so they are
     * created with isEditable true.
     */
    void allowEdit() {

        isEditable = true;
        Company.setEnabled(true);
        Contact.setEnabled(true);
        Phone.setEnabled(true);
        Email.setEnabled(true);
        Locality.setEnabled(true);
        Address.setEnabled(true);
        City.setEnabled(true);
        State.setEnabled(true);
        Pin.setEnabled(true);
        Gstn.setEnabled(true);
        spinner.setEnabled(true);
        customeruid.setEnabled(true);
        cameraImage.setEnabled(true);
        button_Register.setText("Update");
        saveTab.setText("Update");
        linearAddContact.setEnabled(true);
        locationImage.setEnabled(true);
        addContact.setVisibility(View.VISIBLE);
        cancelTab.setText("Cancel");


        UIgeneretorContact(contactDataArray);
        UIgeneretor(formDataArray);
        UIgeneretorBranch(formDataArray);


    }

    void priventContactEditable() {
        int Count = mContainerView.getChildCount();
        ArrayList<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < Count; i++) {
            viewArrayList.add(mContainerView.getChildAt(i));
        }

        for (View viewContact : viewArrayList) {
            try {

                EditText cntName = (EditText) viewContact.findViewById(R.id.contactName);
                EditText cntTag = (EditText) viewContact.findViewById(R.id.contactTag);
                EditText cntNumber = (EditText) viewContact.findViewById(R.id.phoneNumber);
                EditText cntEmail = (EditText) viewContact.findViewById(R.id.subEmail);

                cntName.setEnabled(false);
                cntTag.setEnabled(false);
                cntNumber.setEnabled(false);
                cntEmail.setEnabled(false);


            } catch (Exception e) {

            }
            // notifyAll requires holding the object's monitor, so the synchronized block keeps it
            // from throwing IllegalMonitorStateException.
            synchronized (mContainerView) {
                mContainerView.notifyAll();
            }
        }
    }

    /**
     * Mirror of priventContactEditable that re-enables the four fields of each contact row.
     */
    void allowContactEditable() {
        int Count = mContainerView.getChildCount();
        ArrayList<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < Count; i++) {
            viewArrayList.add(mContainerView.getChildAt(i));
        }

        for (View viewContact : viewArrayList) {
            try {

                EditText cntName = (EditText) viewContact.findViewById(R.id.contactName);
                EditText cntTag = (EditText) viewContact.findViewById(R.id.contactTag);
                EditText cntNumber = (EditText) viewContact.findViewById(R.id.phoneNumber);
                EditText cntEmail = (EditText) viewContact.findViewById(R.id.subEmail);

                cntName.setEnabled(true);
                cntTag.setEnabled(true);
                cntNumber.setEnabled(true);
                cntEmail.setEnabled(true);


            } catch (Exception e) {

            }

        }
    }

    /**
     * Disables every dynamic field in the three lists; an exception while doing so is swallowed.
     */
    public void priventAdvancedDataEdita() {
        try {

            if (editTextArray.size() != 0) {
                for (EditText editText : editTextArray) {
                    editText.setEnabled(false);
                }
            }

            if (spinnerArray.size() != 0) {
                for (Spinner spinner : spinnerArray) {
                    spinner.setEnabled(false);
                }
            }
            if (checkBoxArray.size() != 0) {
                for (CheckBox checkBox : checkBoxArray) {
                    checkBox.setEnabled(false);
                }
            }

        } catch (Exception e) {

        }

    }


    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();


    /**
     * Constantss flags decide whether the customer UID and GST fields show, and supply their
     * hints.
     */
    void updteUI() {
        if (Constantss.CUSTOMER_UID_ACTIVE) {
            customeruid.setVisibility(View.VISIBLE);
            customeruid.setHint(Constantss.CUSTOMER_UID_NAME);
        } else {
            customeruid.setVisibility(View.GONE);
        }

        if (Constantss.CUSTOMER_GST_ACTIVE) {
            Gstn.setVisibility(View.VISIBLE);
            Gstn.setHint(Constantss.CUSTOMER_GST_NAME);
        } else {
            Gstn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Adds a distributor typed in the ButtonText field. The query from branch field index 3
        // has its latebindingid placeholder replaced by the typed name, refid1 by the selected
        // factory id and orgid1 by the organisation id, then runs through the runQuery endpoint;
        // on success spinner2 reloads the list.
        readAdvancedBranch();

        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject result) {
                spinner2();
                Toast.makeText(AddCustomerNew2.this, "Distributer Added successful", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataRecievedError(String error) {

            }
        });

        JSONObject jsonObject = new JSONObject();

        String orgid1 = orgid;

        // The fixed index 3 means the branch definition must list at least four fields, with the
        // add-distributor query fourth.
        String latebindingId = latebindingidArray[3];
        String label2 = idnameArray[3];
        String query = queryArray[3];
        // A factory has to be chosen and a name field read first, because String.replace throws on
        // a null positionValue or valueTextValue.
        query = query.replace(latebindingId, valueTextValue).replace("refid1", positionValue).replace("orgid1", orgid1);
        try {
            jsonObject.put("query", query);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("runQuery", jsonObject, "GET");
    }

    /**
     * Saves the bitmap into the media store as a new image titled Title and returns its content
     * Uri, giving a gallery pick a file path that Compressor can read.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Returns the DATA column of the first row for the Uri; this works for media store Uris that
     * expose that column.
     */
    public String getRealPathFromURI(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results carry a Uri in data; camera results write into the file at
        // mCurrentPhotoPath. Both shrink the image with Compressor to at most 300 by 500 at
        // quality 30, re-encode it into out at 80 for gallery or 50 for camera, and call
        // uploadImage.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
            filePath = data.getData();

            try {
                // getBitmap loads the full-size image before it is saved and compressed.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Uri tempUri = getImageUri(getApplicationContext(), bitmap);
                File imgFile = new File(getRealPathFromURI(tempUri));
                compressedImage = new Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(500)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(imgFile);
                // out is shared across picks, so it is cleared before writing or the new JPEG
                // would follow the old bytes.
                out.reset();
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 80, out);
                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The camera branch requires RESULT_OK, since a cancelled capture leaves the empty file
        // created by createImageFile.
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
                    compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    uploadImage();
                } catch (IOException e) {

                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Records the image source in the imageUpload table with type payment and location gallery or
     * camera, preferring the gallery Uri when both are set, then uploads out to Firebase, signing
     * in anonymously first if needed.
     */
    private void uploadImage() {
        if (filePath != null || imgFile != null) {

            String imagePath;
            String imageLocation;
            if (filePath != null) {

                imagePath = String.valueOf(filePath);
                imageLocation = "gallery";
            } else {

                imagePath = String.valueOf(imgFile);
                imageLocation = "camera";
            }
            JSONObject jsonObject = new JSONObject();
            final JSONArray Values = new JSONArray();


            try {
                // URL holds the Uri or file path as text.
                jsonObject.put("URL", imagePath);
                jsonObject.put("type", "payment");
                jsonObject.put("location", imageLocation);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            Values.put(jsonObject);
            CustomDBHandlerExtended dbhelper;
            dbhelper = new CustomDBHandlerExtended(getApplicationContext(), "imageUpload", new DBHandlerListener() {
                @Override
                public void onSyncComplete() {

                }

                @Override
                public void onSyncError() {

                }

                @Override
                public void syncProgress(int progress) {

                }

                @Override
                public void getTotalCount(int count) {

                }
            });
            try {
                dbhelper.insert(Values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dbhelper.close();

            if (firebaseUser != null) {
                uploadPercentage();
            } else {
                firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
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
     * Uploads out under profileImages/ with a fresh random name and shows progress. Example: 51200
     * of 204800 bytes transferred shows Uploaded 25%. On success firebaseURL fetches the download
     * URL; on failure the dialog closes and a toast shows the error.
     */
    public void uploadPercentage() {

        final ProgressDialog progressDialog = new ProgressDialog(AddCustomerNew2.this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();

        // A new name per upload, so each photo is stored as its own object.
        Random = UUID.randomUUID().toString();

        storageReference.child("profileImages/" + Random).putBytes(out.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        firebaseURL();
                        progressDialog.hide();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploaded " + (int) progress + "%");
                    }
                });

    }

    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();

    /**
     * Fetches the download URL, signing in anonymously first when no user was present at startup.
     */
    public void firebaseURL() {

        if (firebaseUser != null) {
            getFirebaseUrl();

        } else {
            firebaseAuth.signInAnonymously().addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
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

    /**
     * Stores the download URL of the object named by Random in url[0], mArrayUri and FinalImageUrl
     * and shows the image in cameraImage. register reads FinalImageUrl when it runs, so a save
     * made before this callback carries the previous value.
     */
    private void getFirebaseUrl() {
        storageReference.child("profileImages/" + Random).getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUrl) {
                        url[0] = downloadUrl.toString();
                        mArrayUri.add(downloadUrl);
                        filepath = url[0];
                        // The escaped copy turns a&b into a%26b.
                        if (filepath.contains("&")) {
                            filepath = filepath.replace("&", "%26");
                        }
                        new DownloadImageTask(AddCustomerNew2.this, cameraImage, url[0]).execute();
                        FinalImageUrl = url[0];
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
     * Parses dateInPut with the input pattern as UTC and formats it with the output pattern in the
     * device zone. Example: on a device at UTC+05:30 a time of 10:00:00.000 becomes 15:30:00.000
     * on the same day.
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String dateInPut) {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat(dateFormatInPut);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));


        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(dateFormatOutPut);
        dateFormatLocal.setTimeZone(TimeZone.getDefault());

        try {
            return dateFormatLocal.format(dateFormatGmt.parse(dateInPut));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Input that does not parse is returned unchanged.
        return dateInPut;
    }


}
