/*
 * Runs a form screen that creates a new customer lead or, when started with the "from" extra equal
 * to "customer", fills the form from a JSON "data" extra and updates that customer. Lead types are
 * fetched from the server into a spinner at start. The location icon reads GPS coordinates and
 * reverse-geocodes them into the address fields, and the camera icon captures or picks a photo
 * whose path is kept in imageFilePath. Saving validates the fields, sends them as a GET query, and
 * on a success code uploads the photo by multipart POST before opening CustomerDetails. All
 * network calls share one static Volley queue, and fields such as ischeck, leadtype, latitude and
 * longitude carry state between these steps.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.crm.tigris.tigcrm_offline.Util.CustomCamera;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form widgets and the values gathered across callbacks. latitude, longitude, leadtype,
 * ischeck and imageFilePath are all read by register() at submit time, so the last values written
 * by the location, spinner, duplicate-dialog and photo flows are the ones sent.
 */
public class AddCustomerNew extends BaseActivity {
    static final int REQUEST_IMAGE_CAPTURE = 1;
    public static int count;
    EditText Company, Contact, Phone, Email, Locality, Address, City, State, Pin;
    boolean isConnected;
    Spinner spinner;
    SearchView searchView;
    EditText organization_name;
    Typeface Droid_san;
    NetworkInfo activeNetwork;
    private ProgressDialog progressDialog;
    private Button button_Register;
    /**
     * userid and orgid come from preferences in onCreate and go unencoded into every request URL.
     * contact_number is captured in register so the success callbacks can pass it to
     * CustomerDetails. customer_id comes from the save response.
     */
    String status, userid, contact_number, orgid, customer_id, message;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    ConnectivityManager cm;
    Typeface TextFontStyle, Roboto_Thin;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String from;
    int colour;
    String statusCode;
    GPSTracker gps;
    /**
     * Both start at 0.0 and are sent as they are if neither the GPS flow nor edit-mode data sets
     * them.
     */
    double latitude, longitude;
    TextView centrealTextTab, cancelTab, saveTab;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * These request codes are the only thing that tells a gallery pick from a camera capture in
     * onActivityResult.
     */
    private static int CAMERA_REQUEST = 1557, LOCATION_RESULT = 1559, GALLERY_REQUEST = 1555;
    ImageLoader imageLoader;
    EditText Gstn;
    ImageView cameraImage, locationImage;
    int TAKE_PHOTO_CODE = 0;
    /**
     * Empty means no photo is pending, and register() checks this to choose between uploading the
     * image first and going straight to CustomerDetails. callCameraIntent sets it, a saved gallery
     * file replaces it, and any other activity result resets it to empty.
     */
    String imageFilePath = "";
    Uri imageUri;
    /**
     * Filled from a gallery pick through getStringPdf.
     */
    String Base64string = "";
    /**
     * Shared by the save and upload callbacks; each one reassigns it to the latest "Response"
     * array before reading it.
     */
    JSONArray result;
    /**
     * Sent as the ischeck query parameter. It is 1 by default, the duplicate-contact dialog's Yes
     * button switches it to 0 before register() resends, and No sets it back to 1.
     */
    int ischeck = 1;
    /**
     * Starts as a single space, which encode() turns into "%20" in the leadtype parameter if the
     * user never picks a type. It is set from the spinner or from edit-mode data.
     */
    String leadtype = " ";
    /**
     * Lead type names in server order. Spinner position p shows entry p-1, because position 0 is
     * the placeholder row.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<String>();
    /**
     * Counts spinner selection callbacks so that the first one, which fires when the adapter is
     * set, does not overwrite leadtype.
     */
    int isfirstLoad = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer_new);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // Used in edit mode to load the stored customer photo into the camera icon.
        imageLoader = new ImageLoader(AddCustomerNew.this);
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Droid_san = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        centrealTextTab = (TextView) findViewById(R.id.centerText);
        cancelTab = (TextView) findViewById(R.id.cancel);
        saveTab = (TextView) findViewById(R.id.save);
        centrealTextTab.setTypeface(Roboto_Thin);
        cancelTab.setTypeface(Roboto_Thin);
        saveTab.setTypeface(Roboto_Thin);
        colour = getResources().getColor(R.color.tabTextColor);


        // The "User" preferences supply userid and orgid. If either is absent, Java string
        // concatenation puts the text "null" into every request URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        // Creates a picFolder directory under the public Pictures folder; mkdirs returns false
        // without error if it already exists.
        String picFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File dir = new File(picFolder);
        dir.mkdirs();

        // Allow passing file:// URIs to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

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
        // Each new screen starts with ischeck=1, so the first save always sends 1.
        ischeck = 1;

        cameraImage = (ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);

        Company.setTypeface(TextFontStyle);
        Contact.setTypeface(TextFontStyle);
        Phone.setTypeface(TextFontStyle);
        Email.setTypeface(TextFontStyle);
        Locality.setTypeface(TextFontStyle);
        Address.setTypeface(TextFontStyle);
        City.setTypeface(TextFontStyle);
        State.setTypeface(TextFontStyle);
        Pin.setTypeface(TextFontStyle);
        button_Register.setTypeface(TextFontStyle);
        button_Register.setTextColor(Color.WHITE);
        // from must be non-null. A missing "from" extra throws NullPointerException here, before
        // any listener is attached.
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
            centrealTextTab.setText("Update lead");
        }

        locationImage = (ImageView) findViewById(R.id.LocationImage);
        try {
            // Deletes any profile_img.jpg left by an earlier session, so a stale capture at the
            // same path the camera writes to is not picked up for this customer.
            File dir1 = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!dir1.exists() || !dir1.isDirectory()) {
                dir1.mkdir();
            }
            String profileImagePath = dir1.getAbsolutePath() + "/profile_img.jpg";
            File file = new File(profileImagePath);
            file.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Loads lead types asynchronously, so the spinner stays empty until the response arrives.
        // The response handler re-applies the leadtype selection, so whichever of it and the
        // edit-mode code below runs last decides the shown row.
        getCustomerStage(false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: setting the adapter fires callback 1, which is ignored. If the user
                // then picks position 2, isfirstLoad is 2 and leadtype becomes
                // arrylistCustomerStage.get(1). Position 0, the placeholder, never changes
                // leadtype.
                isfirstLoad++;
                if (position != 0) {
                    try {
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

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds only when both location permissions are already granted. Otherwise the
                // permission request started inside the check finishes in
                // onRequestPermissionsResult case 2, which repeats this same flow.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(AddCustomerNew.this);
                    // Coordinates are stored before the network check, so even without
                    // connectivity they are sent by a later register().
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null
                                && activeNetwork.isConnectedOrConnecting();
                        // Reverse geocoding needs the network. Offline, both dialog buttons only
                        // close the dialog, and the user must tap the location icon again to
                        // retry.
                        if (isConnected) {
                            sendRequest();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(AddCustomerNew.this);
                            dialog.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton(
                                            "YES",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                }
                                            });
                            dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            // showing the dialog
                            dialog.create().show();
                        }
                    } else {
                        // When location cannot be read, GPSTracker's settings alert is shown and
                        // the coordinates stay unchanged.
                        gps.showSettingsAlert();
                    }
                }
            }
        });
        Company.setTypeface(TextFontStyle);
        Contact.setTypeface(TextFontStyle);
        Phone.setTypeface(TextFontStyle);
        Email.setTypeface(TextFontStyle);
        Locality.setTypeface(TextFontStyle);
        Address.setTypeface(TextFontStyle);
        City.setTypeface(TextFontStyle);
        State.setTypeface(TextFontStyle);
        Pin.setTypeface(TextFontStyle);
        // Gstn gets its typeface only in this second block.
        Gstn.setTypeface(TextFontStyle);

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });

        // The form button and the toolbar save tab run the same validation, which calls register()
        // only when every check passes.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });

        saveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });

        cancelTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Edit mode fills the fields from the JSON in the "data" extra. Each getString throws
        // JSONException on a missing key, and the single catch below then leaves every later field
        // unfilled. For example, a missing "city" key leaves City, Address, Pin, the photo and the
        // coordinates untouched while State is already set.
        if (from.equals("customer")) {
            String data = getIntent().getStringExtra("data");
            try {
                JSONObject object = new JSONObject(data);
                Company.setText(object.getString("companyname").toString());
                Contact.setText(object.getString("contactname").toString());
                Phone.setText(object.getString("contactnumber").toString());
                Email.setText(object.getString("email").toString());
                Locality.setText(object.getString("locality").toString());
                State.setText(object.getString("state").toString());

                City.setText(object.getString("city").toString());
                Address.setText(object.getString("address").toString());
                Pin.setText(object.getString("pin").toString());
                String photo1 = object.getString("photo1").toString();


                // latlong is an object whose x holds latitude and y holds longitude, both as
                // strings parsed with Double.valueOf. A non-numeric value throws
                // NumberFormatException, which the catch below also takes.
                latitude = Double.valueOf(object.getJSONObject("latlong").getString("x").toString());
                longitude = Double.valueOf(object.getJSONObject("latlong").getString("y").toString());
                String leadtypeText = object.getString("leadtype").toString().toString();

                // The server may send the literal text "null" or "Null" for an absent GSTIN; both
                // become an empty field.
                if (object.getString("GSTIN").toString().equals("null") || object.getString("GSTIN").toString().equals("Null") || object.getString("GSTIN").equals(null))
                    Gstn.setText("");
                else
                    Gstn.setText(object.getString("GSTIN").toString());

                // Handles "null" the same way as GSTIN, giving an empty leadtype that matches no
                // list entry and so selects the placeholder.
                if (leadtypeText.equals("Null") || leadtypeText.equals("null") || leadtypeText.equals(null))
                    leadtype = "";
                else
                    leadtype = object.getString("leadtype").toString();
                try {
                    // indexOf returns -1 when leadtype is absent or the list has not loaded yet,
                    // so the selection falls back to position 0, the placeholder.
                    spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                } catch (Exception e) {
                }
                // An empty or "null" photo1 shows the bundled noimage drawable. Otherwise the
                // image is fetched from the customer image folder on the image server, with 512
                // passed to DisplayImage.
                if (photo1.equals("null") || photo1.equals(""))
                    cameraImage.setImageResource(R.drawable.noimage);
                else {
                    String url = URLs.imageserverip10 + "Salespad//images/customerimage/" + photo1;
                    imageLoader.DisplayImage(AddCustomerNew.this, url, cameraImage, false, 512);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the name, it checks coarse and fine location. On API 23 and later it returns true
     * only if both are granted; otherwise it asks for both under request code 2 and returns false,
     * so the caller must stop. Below API 23 permissions are granted at install, so it returns
     * true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED)
                    ) {
                return true;
            } else {
                ActivityCompat.requestPermissions(
                        AddCustomerNew.this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        2);
                return false;
            }
        } else {
            return true;
        }
    }

    //getting response
    private void sendRequest() {
        // Builds the reverse-geocoding query from the current coordinates; latitude 12.5 and
        // longitude 77.25 give latlng=12.5,77.25.
        String url = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_API_KEY&latlng=" + latitude + "," + longitude;


        Log.d("URLLL ", url);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts are reported to the user. Other Volley errors leave the address
                // fields as they are and show no message.
                if (error instanceof TimeoutError) {
                    Toast.makeText(AddCustomerNew.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Uses a 10-second timeout with Volley's default retry count and backoff, unlike the
        // 50-second, no-retry policy used for saving.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = getQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }

    //response parsing
    private void showJSON(String response) {
        // ParseJSON fills the static ParseJSON.location array as a side effect. The slots read
        // below are 0, 1, 3, 5 and 7.
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();
        String[] name = {"Locality", "Address", "City", "State", "PIN"};
        String[] data = ParseJSON.location;
        // Fields are set in order, so a short array stops part way. With four entries, Locality,
        // Address and City are set, reading index 5 throws, and State and Pin keep their old text.
        try {
            Locality.setText(data[0]);
            Address.setText(data[1]);
            City.setText(data[3]);
            State.setText(data[5]);
            Pin.setText(data[7]);
        } catch (ArrayIndexOutOfBoundsException e) {

        }
    }

    /**
     * Shows a chooser dialog with no title. The gallery option starts an ACTION_PICK on external
     * images. The camera option dismisses the dialog first and hands off to callCameraIntent,
     * which may ask for permission before launching.
     */
    public void showPhotoDialog() {
        final Dialog d = new Dialog(AddCustomerNew.this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_photo_options);
        // Showing the dialog before the lookups works because setContentView has already inflated
        // its views.
        d.show();

        LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
        LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);

        TextView gallerytv = (TextView) d.findViewById(R.id.gallerytv);
        TextView cameraTv = (TextView) d.findViewById(R.id.cameraTv);

        TextView dialogtv = (TextView) d.findViewById(R.id.tvDialog);

        gallerytv.setTypeface(TextFontStyle);
        cameraTv.setTypeface(TextFontStyle);
        dialogtv.setTypeface(TextFontStyle);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
                d.dismiss();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    /**
     * Fixes the capture target to .SalesPad/profile_img.jpg under external storage and records it
     * in imageFilePath and imageUri, which onActivityResult reads later. On API 23 and later
     * without CAMERA permission, it only requests the permission under code 1.
     * onRequestPermissionsResult then launches the camera with the path set here.
     */
    private void callCameraIntent(int requestId) {
        File file;
        File dir1 = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!dir1.exists() || !dir1.isDirectory()) {
            dir1.mkdir();
        }
        imageFilePath = dir1.getAbsolutePath() + "/profile_img.jpg";

        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(AddCustomerNew.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddCustomerNew.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                file = new File(imageFilePath);
                // EXTRA_OUTPUT makes the camera app write the full-size photo to this file instead
                // of returning a thumbnail in the result intent.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                imageUri = Uri.fromFile(file);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            }
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            file = new File(imageFilePath);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            imageUri = Uri.fromFile(file);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // For a gallery result, the picked image is decoded with a 256 size argument and saved
            // locally. Its saved path replaces imageFilePath, so register() uploads that file.
            if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
                try {
                    Bitmap bitmap = galleryOrientationChange(data.getData(), "profile_img.pdf", 256);

                    imageFilePath = saveImage(bitmap, "profile_img.pdf"); //operations has been done to save the image in local .
                    Base64string = getStringPdf(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                // For a camera result, the photo is already on disk at imageFilePath. Its
                // orientation is corrected in place first, then it is read back through imageUri
                // and shown in the camera icon.
                Uri selectedImage = imageUri;
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);
                CustomCamera cc = new CustomCamera();
                cc.correctImageOrientation(file, false);
                Bitmap bitmap;
                try {
                    // A failure while decoding the bitmap shows a toast but keeps imageFilePath,
                    // so the file on disk is still uploaded on save.
                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));

                } catch (Exception e) {
                    Toast.makeText(AddCustomerNew.this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }
            } else {
                // Any cancelled or other result clears imageFilePath, so a later save skips the
                // upload step.
                imageFilePath = "";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Checks run in order and stop at the first failure, marking only that field. Company and
     * Contact are required. With a phone, its length must be 9 to 13 characters, and the email may
     * be empty but must match emailPattern if given. Without a phone the email becomes required.
     * Locality, Address, City and State must be non-empty in both paths, and Pin and GSTIN are
     * never checked.
     */
    private void fieldValidation() {
        String compserv = Company.getText().toString();
        String emailid = Email.getText().toString();
        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
        } else if (!Phone.getText().toString().equals("")) {
            // Example: "98765432" has 8 characters and is rejected, while "+919876543210" has 13
            // and passes.
            if (Phone.getText().toString().length() < 9 || Phone.getText().toString().length() > 13) {
                Phone.setError("invalid phone number");
            } else if (!emailid.equals("") && !emailid.matches(emailPattern)) {
                Email.setError("invalid user input");
            } else if (Locality.getText().toString().equals("")) {
                Locality.setError("invalid locatons");
            } else if (Address.getText().toString().equals("")) {
                Address.setError("invalid locatons");
            } else if (City.getText().toString().equals("")) {
                City.setError("invalid locatons");
            } else if (State.getText().toString().equals("")) {
                State.setError("invalid locatons");
            } else {
                register();
            }

        } else if (!emailid.matches(emailPattern)) {
            Email.setError("invalid user input");
        } else if (Locality.getText().toString().equals("")) {
            Locality.setError("invalid locatons");
        } else if (Address.getText().toString().equals("")) {
            Address.setError("invalid locatons");
        } else if (City.getText().toString().equals("")) {
            City.setError("invalid locatons");
        } else if (State.getText().toString().equals("")) {
            State.setError("invalid locatons");
        } else {
            register();
        }
    }

    // Encodes a user-entered value for use as a query parameter
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Static, so one Volley queue serves every request from every instance of this screen. It is
     * created lazily from the application context, so it holds no activity.
     */
    private static RequestQueue sharedQueue;

    private RequestQueue getQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * Reads every field fresh from the widgets, so a resend from alertPhEmail uses what is on
     * screen at that moment.
     */
    private void register() {
        String companyname = Company.getText().toString();
        String contactname = Contact.getText().toString();
        contact_number = Phone.getText().toString();
        String email = Email.getText().toString();
        String locality = Locality.getText().toString();
        String address = Address.getText().toString();
        String city = City.getText().toString();
        String state = State.getText().toString();
        String pin = Pin.getText().toString();
        String gstn = Gstn.getText().toString();
        String register_url;

        // Edit mode adds customerid from the "customId" extra; otherwise the two URLs are the
        // same. userid, orgid and customId do not pass through encode().
        if (from.equals("customer")) {
            String customId = getIntent().getStringExtra("customId");

            register_url = URLs.httpserverip20 + "save_customer?user_id=" + userid + "&org_id=" + orgid + "&companyname=" + encode(companyname) +
                    "&contactname=" + encode(contactname) + "&contactnumber=" + encode(contact_number) + "&email=" + encode(email) + "&locality=" + encode(locality) +
                    "&address=" + encode(address) + "&city=" + encode(city) + "&state=" + encode(state) + "&pin=" + encode(pin) + "&country=India&lat=" + latitude + "&lon=" + longitude + "&customerid=" + customId + "&gstin=" + encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + encode(leadtype);

        } else {
            register_url = URLs.httpserverip20 + "save_customer?user_id=" + userid + "&org_id=" + orgid + "&companyname=" + encode(companyname) +
                    "&contactname=" + encode(contactname) + "&contactnumber=" + encode(contact_number) + "&email=" + encode(email) + "&locality=" + encode(locality) +
                    "&address=" + encode(address) + "&city=" + encode(city) + "&state=" + encode(state) + "&pin=" + encode(pin) + "&country=India&lat=" + latitude + "&lon=" + longitude + "&gstin=" + encode(gstn) + "&ischeck=" + ischeck + "&leadtype=" + encode(leadtype);
        }
        System.out.println("hgsjgjsgu" + register_url);
        // A fresh progress dialog replaces the field on each save. It is shown before the request,
        // and both the success and error handlers dismiss it.
        progressDialog = new ProgressDialog(AddCustomerNew.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Replacing spaces only affects parts that were not encoded, such as userid, orgid and
        // customId, because encode() leaves no spaces.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                register_url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject obj = new JSONObject();
                JSONObject resultobj = new JSONObject();

                try {
                    // Expects Response[0][0] to hold _logmessage and _logcode, and on success
                    // Response[1][0] to hold customerid. Any other shape throws JSONException and
                    // shows the read-error toast.
                    obj = new JSONObject(response);
                    result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    resultobj = result.getJSONArray(0).getJSONObject(0);
                    message = resultobj.getString("_logmessage");
                    statusCode = resultobj.getString("_logcode");

                    // For code 6020, shows the added toast and stores customerid in preferences
                    // under "customer_id" with a synchronous commit before moving on.
                    if (statusCode.equals("6020")) {

                        JSONObject customerObj = result.getJSONArray(1).getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();

                        customer_id = customerObj.getString("customerid");
                        // storing customer ID to further use
                        editor.putString("customer_id", customer_id);
                        editor.commit();


                        // With a pending photo, the upload runs next and its own success opens
                        // CustomerDetails. Without one, CustomerDetails opens now. NEW_TASK with
                        // CLEAR_TASK removes this screen and the rest of the back stack.
                        if (!imageFilePath.equals("")) {
                            //call function to upload image
                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                        } else {
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "AddCustomerNew");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else if (statusCode.equals("6021")) {

                        JSONObject customerObj = result.getJSONArray(1).getJSONObject(0);
                        Toast.makeText(getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();

                        if (!imageFilePath.equals("")) {
                            //call function to upload image
                            customer_id = customerObj.getString("customerid");
                            UpdatecustomerImage(imageFilePath, userid, orgid, customer_id);
                        } else {
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "AddCustomerNew");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    } else if (statusCode.equals("6022")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (statusCode.equals("6023") || statusCode.equals("6024")) {
                        alertPhEmail();

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AddCustomerNew.this, "Unable to read server response", Toast.LENGTH_LONG).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(AddCustomerNew.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });


        // Adding request to request queue
        getQueue().add(strReq);
        // Sets a 50-second timeout with zero retries, so Volley does not resend a slow save on its
        // own.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Uploads the file at the given path as a multipart POST tagged with the customer id and the
     * image type customerimage. The parameter shadows the field, so getByteData reads the path
     * passed in. Code 6072 opens CustomerDetails with the same extras as the no-photo path, and
     * any other code only shows the server message.
     */
    public void UpdatecustomerImage(final String imageFilePath, String userId, String orgId, String customerId) {
        String url;
        progressDialog = new ProgressDialog(AddCustomerNew.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        url = URLs.httpserverip20 + "uploadfile?user_id=" + userId + "&org_id=" + orgId + "&associate_id=" + customerId + "&imagetype=customerimage";

        System.out.println("Url is" + url);

        VolleyMultipartRequest multipartRequest =
                new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        // The raw response bytes are decoded with the platform default charset and
                        // parsed with the same Response[0][0] layout as the save call.
                        String resultResponse = new String(response.data);
                        try {
                            JSONObject obj = new JSONObject(resultResponse);
                            result = new JSONArray();
                            result = obj.getJSONArray("Response");

                            JSONObject resultobj = new JSONObject();
                            JSONObject customerObj = new JSONObject();
                            resultobj = result.getJSONArray(0).getJSONObject(0);
                            message = resultobj.getString("_logmessage");
                            statusCode = resultobj.getString("_logcode");
                            Log.d("abceded", resultResponse);

                            // 6072 is the only code that leaves this screen. A parse failure is
                            // only logged, leaving the user here with the dialog dismissed.
                            if (statusCode.equals("6072")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplication(), CustomerDetails.class);
                                intent.putExtra("phone", contact_number);
                                intent.putExtra("from", "AddCustomerNew");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);


                            } else {
                                Toast.makeText(AddCustomerNew.this, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(AddCustomerNew.this, error.toString(), Toast.LENGTH_LONG).show();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // No text fields are sent, because all identifiers travel in the query string.
                Map<String, String> params = new HashMap<>();


                return params;
            }

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The part is sent under the field name "image" and named with the current time in
                // milliseconds. If reading the file throws, the map is returned empty.
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The text after the last dot picks the uploaded name, so "profile_img.png"
                    // gives a ".png" name. For a path with no dot, lastIndexOf returns -1 and
                    // substring(0) yields the whole path, which falls through to the jpg case.
                    if (imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1).equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(imageFilePath), "image/jpeg"));
                    } else if (imageFilePath.substring(imageFilePath.lastIndexOf(".") + 1).equals("pdg")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".pdf", getByteArrayImage(imageFilePath), "pdf"));
                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(imageFilePath), "image/jpeg"));
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        //adding the request to volley
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        getQueue().add(multipartRequest);
        progressDialog.show();

    }


    /**
     * Shown for the duplicate phone or email codes. Yes sets ischeck to 0 before calling
     * register(), so the resent request carries ischeck=0. No sets it back to 1 and sends nothing.
     */
    private void alertPhEmail() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        yes_button.setText("Yes");
        cancel_button.setText("No");
        message.setText("This Phone no. / Email already exist do you want to continue..?");
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 0;
                register();

                dialog.dismiss();

            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 1;

                dialog.dismiss();
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the camera request from callCameraIntent, and code 2 is the location request
        // from isStoragePermissionGranted.
        switch (requestCode) {
            case 1: {
                // Relaunches the capture using imageFilePath, which callCameraIntent set before
                // asking for permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(imageFilePath);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    imageUri = Uri.fromFile(file);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
            break;

            case 2: {

                // Fine location defaults to denied, so a result array without it still counts as
                // refused. Only fine location decides whether to continue; coarse is ignored.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);


                // Fill with results
                if (grantResults.length > 0) {
                    // Pairs entries by index. For example, permissions [coarse, fine] with results
                    // [GRANTED, DENIED] leave fine at DENIED, and the flow stops here.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // Repeats the GPS, connectivity and reverse-geocoding steps of the
                        // location icon's click handler.
                        gps = new GPSTracker(AddCustomerNew.this);
                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext()
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null
                                    && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(AddCustomerNew.this);
                                dialog.setMessage("Do you Want to Retry ?")
                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton(
                                                "YES",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                    }
                                                });
                                dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                                // showing the dialog
                                dialog.create().show();
                            }
                        } else {
                            gps.showSettingsAlert();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the EXIF orientation tag from imagePath and maps it to degrees: ROTATE_90 gives 90,
     * ROTATE_180 gives 180 and ROTATE_270 gives 270. Normal, missing, flipped or transposed values
     * give 0, and any exception while reading also returns 0.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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
        // Toolbar up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Fetches lead type names and installs them in the spinner. With status true it also shows a
     * progress dialog held only in a local variable. The handlers dismiss the progressDialog
     * field, which may still be null before any save, and the empty catches absorb the resulting
     * exception.
     */
    private void getCustomerStage(boolean status) {
        if (status) {
            ProgressDialog dialog = new ProgressDialog(AddCustomerNew.this);
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }
        String register_url = URLs.httpserverip20 + "geleadtype?userid=" + userid + "&orgid=" + orgid;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                register_url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    JSONObject resultobj = new JSONObject();
                    resultobj = result.getJSONArray(0).getJSONObject(0);
                    String message = resultobj.getString("_logmessage");
                    String statusCode = resultobj.getString("_logcode");
                    // For code 6445, Response[1] is an array of objects whose stagename values
                    // become the new list, replacing any previous one.
                    if (statusCode.equals("6445")) {

                        JSONArray feed = new JSONArray();
                        feed = result.getJSONArray(1);
                        arrylistCustomerStage = new ArrayList<>();
                        for (int i = 0; i < feed.length(); i++) {
                            arrylistCustomerStage.add(feed.getJSONObject(i).getString("stagename"));
                        }

                        // A new adapter is set on every load. setSelection then re-applies
                        // leadtype and falls back to position 0 when indexOf gives -1.
                        CustomerStageList profile_list = new CustomerStageList(AddCustomerNew.this, arrylistCustomerStage);
                        profile_list.notifyDataSetChanged();
                        spinner.setAdapter(profile_list);

                        try {
                            spinner.setSelection(arrylistCustomerStage.indexOf(leadtype) + 1);
                        } catch (Exception e) {
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e1) {
                    }

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error shows a fixed message. The spinner keeps whatever adapter it
                // had, which is none on the first load.
                Toast.makeText(AddCustomerNew.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }

            }
        });


        // Adding request to request queue
        getQueue().add(strReq);
        // Uses a 50-second timeout with no retries, the same as register().
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Spinner adapter whose row 0 is a "Choose lead type" prompt followed by one row per name, so
     * it reports size + 1 rows and maps position p to settings[p-1]. getItem and getItemId carry
     * no data, so the selected value is read by position from arrylistCustomerStage.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        ArrayList<String> settings;

        LayoutInflater inflater;
        JSONObject object;
        String status;

        ImageLoader imageLoader;

        public CustomerStageList(Context context, ArrayList<String> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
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
            // Rows reuse AddFeadback.ListContent as a view holder kept in the view's tag, so
            // recycled rows skip the findViewById for the name.
            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else
                holder = (AddFeadback.ListContent) convertView.getTag();

            holder.name.setTypeface(Roboto_Thin);
            holder.name.setTextSize(18);
            holder.name.setPadding(0, 10, 10, 0);
            // The border view is looked up on every call rather than kept in the holder.
            holder.border = (TextView) convertView.findViewById(R.id.border);

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));

            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            // This second background colour replaces the one set a few lines above.
            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            // Example: with settings ["Hot", "Cold"], getCount is 3, and positions 0, 1 and 2 show
            // the prompt, "Hot" and "Cold".
            if (position == 0)
                holder.name.setText("Choose lead type");
            else {
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        String leadtypelist = "" + settings.get(position - 1);
                        holder.name.setText(leadtypelist);
                    } catch (Exception e) {
                    }
                }
            }
            return convertView;
        }
    }
}
