/*
 * Edits the signed-in user's organization record on a form and saves it back to the server.
 * onCreate reads userid and orgid from the "User" preferences, binds the form and calls
 * Loadcontent, which fetches the record and fills the fields. The user can fill the address fields
 * from the device location through a reverse-geocode lookup, and can pick a photo from the gallery
 * or camera; either way the photo's path ends up in imageFilePath. UPDATE runs fieldValidation,
 * then register saves the record, and only after that save succeeds does UpdatecustomerImage
 * upload the photo before the screen closes. Every request goes through one Volley queue that
 * sharedQueue creates lazily and onDestroy stops.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;
import com.crm.tigris.tigcrm_offline.Util.CustomCamera;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every response handler writes into the shared fields result, message and statusCode. Each call
 * that shows a progress dialog replaces the one in progressDialog.
 */
public class OrganizationUpdate extends BaseActivity
{

    TextInputLayout layout_name, layout_designation, layout_email, layout_phone, layout_contactperson;
    public static int count;
    private Button button_Register;
    EditText orgName, orgType, Phone, Email, Locality, Address, City, State, Pin;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    /**
     * InvoiceFormat and QuotationFormat are not shown on the form. Loadcontent copies them from
     * the fetched record and register sends them back unchanged. If the load has not succeeded
     * they are still null, and concatenation writes the text "null" into the URL.
     */
    String contact_number,InvoiceFormat,QuotationFormat;
    static final int REQUEST_IMAGE_CAPTURE = 1;
    int colour;
    double latitude;
    double longitude;
    EditText organization_name;
    TextInputLayout input_organization_name;
    int TAKE_PHOTO_CODE = 0;
    /**
     * onActivityResult uses CAMERA_REQUEST and GALLERY_REQUEST to tell which picker returned.
     */
    private static int CAMERA_REQUEST = 1557;
    private static int GALLERY_REQUEST = 1555;
    ImageView cameraImage;
    private static int LOCATION_RESULT = 1559;
    Typeface TextFontStyle;
    ImageView locationImage;
    SearchView searchView;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    String statusCode, message;
    /**
     * An empty string means there is no new photo, and register then skips the upload.
     * callCameraIntent sets this to the fixed capture path before the camera starts. A gallery
     * pick sets it to the path saveImage returns, and any other activity result, a cancel
     * included, clears it again.
     */
    String imageFilePath = "";
    String status, Base64string = "", userid, orgid,customer_id;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    JSONArray result;
    GPSTracker gps;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected, network;
    ImageLoader imageLoader;
    Uri imageUri;
    /**
     * Loadcontent, register and UpdatecustomerImage each put a new dialog here. Their handlers
     * dismiss whichever dialog the field holds when the response arrives.
     */
    private ProgressDialog progressDialog;
    String from;
    TextInputLayout layout_Gstn,layout_pin,layout_address,layout_locality,layout_state,layout_city;
    int ischeck = 1;
    EditText Gstn;
    /**
     * sharedQueue fills this on first use, and onDestroy stops it and sets it back to null.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer);


        // The title is written as HTML, and the colour resource is formatted into it as a plain
        // int.
        from = getIntent().getStringExtra("from");
        imageLoader = new ImageLoader(this);
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + " <<font face=" + tf + ">" + "Update Organization" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // userid and orgid are read once here. They go into the URLs of the load, save and upload
        // requests. If a key is missing the value is null, and concatenation puts the text "null"
        // in the URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);


        // mkdirs only returns false when the folder already exists or cannot be made, so the
        // result can be ignored here.
        String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
        File folder = new File(filepath);
        folder.mkdirs();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        orgName = findViewById(R.id.Compeny);
        orgType = findViewById(R.id.Contact);
        Phone = findViewById(R.id.phonenumber);
        Email = findViewById(R.id.email);
        Locality = findViewById(R.id.locality);
        Address = findViewById(R.id.address);
        City = findViewById(R.id.city);
        State = findViewById(R.id.state);
        Pin = findViewById(R.id.pin);
        Gstn = findViewById(R.id.gstn);

        // The inflated layout holds a lead-type spinner, which this screen hides. Its first two
        // text fields are given organization hints instead.
        Spinner spinner_leadType = findViewById(R.id.leadtype);
        spinner_leadType.setVisibility(View.GONE);

        ischeck = 1;

        cameraImage = findViewById(R.id.cameraImage);

        button_Register =  findViewById(R.id.button_Register);
        orgName.setHint("Organization Name");
        orgType.setHint("Organization Type");

        final LinearLayout GSTInfo = (LinearLayout) findViewById(R.id.GSTLayout);
        // The GSTIN section is visible only when the app-wide flag equals 1; any other value hides
        // it. The Gstn field is still sent by register even when the section is hidden.
        if(Constantss.IS_GST_ENABLE == 1){
            GSTInfo.setVisibility(View.VISIBLE);
        }else{
            GSTInfo.setVisibility(View.GONE);
        }


        button_Register.setTextColor(Color.WHITE);
        button_Register.setText("UPDATE");

        locationImage = findViewById(R.id.LocationImage);

        // Deletes any profile_img.jpg left in the .SalesPad folder. This is the same path that
        // callCameraIntent gives the camera, so only this session's capture is found there. Any
        // failure is only printed.
        try {
            File hopsqare = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!hopsqare.exists() || !hopsqare.isDirectory()) {
                hopsqare.mkdir();
            }
            String imagePath = hopsqare.getAbsolutePath() + "/profile_img.jpg";
            File fileMain = new File(imagePath);
            fileMain.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationManager locationManager1 = (LocationManager) OrganizationUpdate.this.getSystemService(Context.LOCATION_SERVICE);

        // This runs only once location permission is held. Otherwise the permission request goes
        // out, and case 2 of onRequestPermissionsResult repeats these same steps after the user
        // answers.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(OrganizationUpdate.this);
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();

                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        // The geocode lookup needs a network. When offline, a dialog appears whose
                        // YES and NO buttons only close it, so the user must tap the location icon
                        // again.
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (isConnected) {
                            sendRequest();
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrganizationUpdate.this);
                            alertDialogBuilder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });
                            // create alert dialog
                            AlertDialog alertDialog = alertDialogBuilder.create();

                            // show it
                            alertDialog.show();
                        }
                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }
                }
            }
        });
        // Storage permission is needed before the picker dialog opens. If it has to be requested,
        // the user must tap the image again after granting it.
        cameraImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }


            }
        });
        // fieldValidation decides whether register runs at all. It marks only the first failing
        // field.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fieldValidation();
            }
        });
        // This runs last because its response handler writes into the views bound above.
        Loadcontent();
    }

    /**
     * Despite the name, this checks the two location permissions. It returns true only when both
     * are already granted. Otherwise it asks for both under request code 2 and returns false, and
     * onRequestPermissionsResult carries on from there. Below API 23, permissions are granted at
     * install, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Both write and read storage permission must already be granted. Otherwise it sends two
     * separate requests under code 3 and returns false. onRequestPermissionsResult has no case for
     * 3, so nothing resumes on its own.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Reverse-geocodes the coordinates stored by the last GPSTracker read and passes the JSON
     * reply to showJSON, which fills the address fields. The request uses a 10-second timeout with
     * Volley's default retry count and backoff. Only timeouts show a toast; any other failure
     * leaves the form unchanged without a message.
     */
    private void sendRequest() {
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
                if (error instanceof TimeoutError) {
                    Toast.makeText(OrganizationUpdate.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();

                }
            }
        });

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = sharedQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }
    /**
     * ParseJSON fills its static location array from the reply, and this copies fixed slots 0, 1,
     * 3, 5 and 7 into Locality, Address, City, State and Pin. If the array is shorter, filling
     * stops at the first missing slot and later fields keep their old text. For example, a
     * five-entry array fills Locality, Address and City, then stops at index 5.
     */
    private void showJSON(String json)
    {
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        String[] str = new String[]{"Locality","Address", "City","State", "PIN"};
        String[] getaddress = ParseJSON.location;
try {
    Locality.setText( getaddress[0]);
    Address.setText( getaddress[1]);
    City.setText( getaddress[3]);
    State.setText( getaddress[5]);
    Pin.setText( getaddress[7]);
}catch (ArrayIndexOutOfBoundsException e){}
    }
    /**
     * Offers gallery or camera in a title-less dialog. Gallery starts the system picker under
     * GALLERY_REQUEST. Camera closes the dialog and goes through callCameraIntent, which may first
     * need camera permission.
     */
    public void showPhotoDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();
        LinearLayout galleryLayout = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout cameraLayout = (LinearLayout) dialog.findViewById(R.id.camera);
        TextView tv_dialog = (TextView) dialog.findViewById(R.id.tvDialog);
        TextView galleryTV = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView cameraTV = (TextView) dialog.findViewById(R.id.cameraTv);

        galleryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent1, GALLERY_REQUEST);
                dialog.dismiss();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }
    /**
     * The val argument is ignored, and the result always comes back under CAMERA_REQUEST.
     * imageFilePath is set before the permission check so that onRequestPermissionsResult case 1
     * can start the camera with the same path once permission is granted.
     */
    private void callCameraIntent(int val) {
        File hopsqare = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!hopsqare.exists() || !hopsqare.isDirectory()) {
            hopsqare.mkdir();
        }

        imageFilePath = hopsqare.getAbsolutePath() + "/profile_img.jpg";
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            } else {
                // EXTRA_OUTPUT makes the camera write the full image to the file instead of
                // returning a thumbnail. imageUri keeps the same Uri so onActivityResult can read
                // it back.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(imageFilePath);
                Uri outputFileUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                imageUri = Uri.fromFile(file);
                startActivityForResult(intent, CAMERA_REQUEST);
            }


        } else {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(imageFilePath);
            Uri outputFileUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            imageUri = Uri.fromFile(file);
            startActivityForResult(intent, CAMERA_REQUEST);

        }


    }

    /**
     * Handles the gallery and camera results. Any other result, including a cancel of either
     * picker, clears imageFilePath so register will not upload a photo. Failures while loading an
     * image are caught, so the activity keeps running.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
                try {
                    // The picked image is reduced through galleryOrientationChange with a size
                    // argument of 256. It is then saved as profile_img.jpg, and that saved path
                    // becomes the path to upload. Base64string and the preview are taken from the
                    // same bitmap.
                    Bitmap bitmapToUpload = galleryOrientationChange(data.getData(), "profile_img.jpg", 256);
                    imageFilePath = saveImage(bitmapToUpload, "profile_img.jpg");
                    Base64string = getStringImage(bitmapToUpload);
                    cameraImage.setImageBitmap(bitmapToUpload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                Uri imageUriLocal = imageUri;
                getContentResolver().notifyChange(imageUriLocal, null);
                ContentResolver cr = getContentResolver();
                Bitmap bitmap;

                // The orientation fix is applied to the file on disk before it is decoded. This
                // way the preview and the later upload both read the corrected file.
                File file = new File(imageFilePath);
                CustomCamera customCamera = new CustomCamera();
                customCamera.correctImageOrientation(file, false);
                try {
                    bitmap = android.provider.MediaStore.Images.Media
                            .getBitmap(cr, imageUriLocal);
                    Bitmap toSet = getByteArrayImage(bitmap, imageFilePath);
                    cameraImage.setImageBitmap(toSet);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("Camera", e.toString());
                }
            } else {
                imageFilePath = "";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Name is always required, and one of phone or email must be valid. A non-empty phone must
     * have 9 to 13 characters; email is then optional but must match if filled. An empty phone
     * makes email required, since an empty string fails the pattern. After that, locality,
     * address, city and state must be non-empty; pin and GSTIN are never checked. For example,
     * phone "98765" gets "invalid phone number", and an empty phone with an empty email marks
     * Email.
     */
    private void fieldValidation() {

        String name = orgName.getText().toString();
        String email = Email.getText().toString();
        if (orgName.getText().toString().length() <= 0) {
            orgName.setError("Mandatory");
        }else if(!Phone.getText().toString().equals("")) {
            if ((Phone.getText().toString().length() >= 9 && Phone.getText().toString().length() <= 13)) {
                if (Locality.getText().toString().equals("")) {
                    Locality.setError("invalid locatons");
                } else if (Address.getText().toString().equals("")) {
                    Address.setError("invalid locatons");
                } else if (City.getText().toString().equals("")) {
                    City.setError("invalid locatons");
                } else if (State.getText().toString().equals("")) {
                    State.setError("invalid locatons");
                } else if (!email.equals("") && !email.matches(emailPattern)) {
                    Email.setError("invalid user input");
                } else {
                    register();
                }
            } else {
                Phone.setError("invalid phone number");
            }
        }else if(!email.matches(emailPattern)) {
            Email.setError("invalid user input");
        }else if(Locality.getText().toString().equals("")) {
            Locality.setError("invalid locatons");
        }
        else if(Address.getText().toString().equals("")) {
            Address.setError("invalid locatons");
        } else if(City.getText().toString().equals("")) {
            City.setError("invalid locatons");
        }
        else if(State.getText().toString().equals("")) {
            State.setError("invalid locatons");
        }
        else{
            register();
        }
    }




    /**
     * Fetches the organization for the stored userid and orgid and fills the form. The progress
     * dialog is dismissed first in both handlers. In the reply, "Response" slot [0][0] holds
     * _logmessage and _logcode, and only code "6110" counts as success, with the record at slot
     * [1][0]. Any other code shows the server message. Malformed JSON or a missing key is only
     * printed and leaves the remaining fields empty.
     */
    private void Loadcontent() {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String endpointUrl = URLs.httpserverip + "getOrganization_byOrgid?user_id=" + userid + "&org_id=" + orgid;
        Log.i("url-getuserbyuserid", endpointUrl);

        // Only spaces are escaped here. The ids are put into the URL as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endpointUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject userJsonObject = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            userJsonObject = new JSONObject();
                            userJsonObject = result.getJSONArray(0).getJSONObject(0);
                            message = userJsonObject.getString("_logmessage");
                            statusCode = userJsonObject.getString("_logcode");
                            if (statusCode.equals("6110")) {
                                JSONArray contentArray = new JSONArray();
                                contentArray = result.getJSONArray(1);
                                orgName.setText(contentArray.getJSONObject(0).getString("organization_name"));
                                orgType.setText(contentArray.getJSONObject(0).getString("orgtype"));
                                Email.setText(contentArray.getJSONObject(0).getString("organization_email"));
                                Gstn.setText(contentArray.getJSONObject(0).getString("GSTIN"));
                                Phone.setText(contentArray.getJSONObject(0).getString("organization_phone"));
                                City.setText(contentArray.getJSONObject(0).getString("organization_district"));
                                State.setText(contentArray.getJSONObject(0).getString("organization_state"));
                                Pin.setText(contentArray.getJSONObject(0).getString("organization_pincode"));
                                InvoiceFormat=contentArray.getJSONObject(0).getString("InvoiceFormat");
                                QuotationFormat=contentArray.getJSONObject(0).getString("QuotationFormat");
                                String address= contentArray.getJSONObject(0).getString("organization_address");
                                // register saves locality and address as "locality ,address", so
                                // splitting on commas reverses that. For example, "MG Road ,Block
                                // 4" gives "MG Road" and "Block 4". Text after a second comma is
                                // dropped, and with no comma the catch leaves Address empty.
                                String[] addressarry = address.split(",");
                                // optString returns "" when the key is missing, so a missing photo
                                // and an explicit "null" both fall back to the default image.
                                String photourl = contentArray.getJSONObject(0).optString("photourl");
                                try {
                                    Locality.setText(addressarry[0].trim());
                                    Address.setText(addressarry[1].trim());
                                }catch (Exception e){
                                }
                                // getString turns a JSON null into the text "null". A single space
                                // is written in its place, so that text never shows in the GSTIN
                                // field.
                                if(contentArray.getJSONObject(0).getString("GSTIN")== null || contentArray.getJSONObject(0).getString("GSTIN").equals("Null") || contentArray.getJSONObject(0).getString("GSTIN").equals("null")){
                                    Gstn.setText(" ");
                                }
                                if(photourl.equals("null") || photourl.equals("")) {
                                    cameraImage.setImageResource(R.drawable.defultuser);

                                }else {
                                    String url= URLs.imageserverip + "Salespad//images/"+photourl;
                                    imageLoader.DisplayImage(OrganizationUpdate.this,url,cameraImage,false,512);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(OrganizationUpdate.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });//end volley function

// Add the request to the RequestQueue.
        RequestQueue queue = sharedQueue();
        queue.add(stringRequest);
        // The timeout is 50 seconds with zero retries, so a slow server produces one error toast
        // and no repeat request.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }


    /**
     * Sends the edited record to save_organization as query parameters of a GET request. Only the
     * success code "6000" moves on. With a photo chosen, UpdatecustomerImage runs next and closes
     * the screen on its own success. Without a photo, the screen closes at once. Any other code
     * shows a generic error and keeps the form open.
     */
    private void register() {
        String org_name = orgName.getText().toString(), org_type = orgType.getText().toString(), org_phone = Phone.getText().toString(), org_email = Email.getText().toString();
        String org_locality=Locality.getText().toString(),org_address=Address.getText().toString(),org_state=State.getText().toString(),org_city=City.getText().toString(),org_pincode=Pin.getText().toString(),org_Gstn=Gstn.getText().toString();

        // contact_number keeps the phone value that is sent.
        contact_number=org_phone;

        // Joining with " ," is the form that Loadcontent splits back apart. For example, "MG Road"
        // and "Block 4" become "MG Road ,Block 4".
        org_address=org_locality+" ,"+org_address;
        // User input is percent-encoded so characters like '&' cannot alter the query
        String endpointUrl = URLs.httpserverip + "save_organization?" +
                "userid="+userid+
                "&org_id="+orgid +
                "&org_name="+Uri.encode(org_name)+
                "&org_phone="+Uri.encode(contact_number)+
                "&org_email="+Uri.encode(org_email)+
                "&org_address="+Uri.encode(org_address)+
                "&org_district="+Uri.encode(org_city)+
                "&org_state="+Uri.encode(org_state)+
                "&org_pincode="+Uri.encode(org_pincode)+
                "&org_type="+Uri.encode(org_type)+
                "&GSTIN="+Uri.encode(org_Gstn)+
                "&InvoiceFormat="+InvoiceFormat+
                "&QuotationFormat="+QuotationFormat;
        System.out.println("hgsjgjsgu"+endpointUrl);


        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Spaces are already escaped by Uri.encode for the user fields. This replace only affects
        // the unencoded ids and format values.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, endpointUrl.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JSONObject userJsonObject = new JSONObject();
                        JSONObject jsonObject=new JSONObject();

                        try {
                            jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            userJsonObject = result.getJSONArray(0).getJSONObject(0);
                            message = userJsonObject.getString("_logmessage");
                            statusCode = userJsonObject.getString("_logcode");
                            if (statusCode.equals("6000")) {
                                Toast.makeText(getApplicationContext(), "Organization updated sucessfully...", Toast.LENGTH_SHORT).show();
                                // The photo is uploaded only after the record is saved, so a
                                // failed save never uploads an image.
                                if (!imageFilePath.equals("")) {
                                    UpdatecustomerImage(imageFilePath, userid,orgid);
                                } else {
                                    onBackPressed();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is an error..!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(OrganizationUpdate.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });//end volley function

// Add the request to the RequestQueue.
        RequestQueue queue = sharedQueue();
        queue.add(stringRequest);
        // A 50-second timeout with zero retries means a save is attempted once.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Posts the photo at the given path as a multipart upload, tied to the organization through
     * associate_id. The single part is named "image" and its file name comes from the current time
     * in milliseconds. The extension is ".png" for a .png path and ".jpg" for anything else, and
     * the MIME type is always "image/jpeg". Only reply code "6074" closes the screen; any other
     * code shows the server message. Network errors dismiss the dialog and are only printed.
     */
    public void UpdatecustomerImage(final String file, String userid,String orgid) {

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String endpointUrl = URLs.httpserverip + "uploadfile?user_id=" + userid + "&org_id=" + orgid + "&associate_id=" + orgid+ "&imagetype=organizationimage";
        System.out.println("Url is"+endpointUrl);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, endpointUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        String res = new String(response.data);

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            JSONObject userJsonObject = new JSONObject();
                            jsonObject = new JSONObject();
                            userJsonObject = result.getJSONArray(0).getJSONObject(0);
                            message = userJsonObject.getString("_logmessage");
                            statusCode = userJsonObject.getString("_logcode");
                            Log.d("abceded",res);
                            if (statusCode.equals("6074")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Toast.makeText(OrganizationUpdate.this, message, Toast.LENGTH_LONG).show();

                            }

                        }catch (Exception e)

                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No text fields go with the upload. Everything the server needs besides the file
                // is in the URL.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {

                    // The extension is the text after the last dot of the path. For example,
                    // ".../profile_img.jpg" gives "jpg".
                    String fileType = file.substring(file.lastIndexOf(".") + 1);
                    if (fileType.equals("png")) {

                        params.put("image", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(file), "image/jpeg"));
                    } else {
                        params.put("image", new VolleyMultipartRequest.DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(file), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // The timeout is 50 seconds with one retry. DefaultRetryPolicy adds timeout times
        // multiplier on each retry, so the second attempt waits 50000 + 50000 × 1.0 = 100000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1,
                1.0f));
        //adding the request to volley
        sharedQueue().add(multipartRequest);
        progressDialog.show();

    }



    /**
     * Asks whether to continue when a phone or email already exists. Yes sets ischeck to 0 and
     * calls register again; No sets it to 1 and only closes the dialog.
     */
    private void alertPhEmail(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        yesButton.setText("Yes");
        cancelButton.setText("No");
        message.setText("This Phone no. / Email already exist do you want to continue..?");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ischeck = 0;
                register();
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ischeck = 1;
                dialog.dismiss();
            }
        });

    }
    /**
     * Resumes the flows that had to stop for a permission prompt. Code 1 comes from
     * callCameraIntent and code 2 from isStoragePermissionGranted. Code 3 from the storage check
     * has no case, so nothing resumes for it. An empty grantResults array means the prompt was
     * cancelled, and then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // imageFilePath was already set by callCameraIntent before it asked for
                    // permission, so the camera writes to the same file that onActivityResult will
                    // read.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(imageFilePath);
                    Uri outputFileUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    imageUri = Uri.fromFile(file);
                    startActivityForResult(intent, CAMERA_REQUEST);
                }
                break;

            case 2: {
                // ACCESS_FINE_LOCATION is seeded as granted, then overwritten by the real result
                // for each permission in the request. Both arrays have one entry per requested
                // permission, so the loop stays in range. Only fine location decides whether the
                // GPS lookup continues.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for ACCESS_FINE_LOCATION
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // These are the same steps as the location icon's click handler: read
                        // coordinates, check connectivity, then geocode or show the offline
                        // dialog.
                        gps = new GPSTracker(OrganizationUpdate.this);
                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();

                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrganizationUpdate.this);
                                alertDialogBuilder.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                            }
                                        });
                                // create alert dialog
                                AlertDialog alertDialog = alertDialogBuilder.create();

                                // show it
                                alertDialog.show();
                            }
                        } else {
                            // can't get location
                            // GPS or Network is not enabled
                            // Ask user to enable GPS/network in settings
                            gps.showSettingsAlert();
                        }
                    }

                }
            }
        }
    }

    /**
     * One queue serves every request the screen sends, so each call after the first reuses it. If
     * this is called after onDestroy has cleared the field, a new queue is created.
     */
    private RequestQueue sharedQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(this);
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue means its pending requests are no longer dispatched once the activity
        // is gone. Clearing the field keeps a stopped queue from being reused.
        if (volleyQueue != null) {
            volleyQueue.stop();
            volleyQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
