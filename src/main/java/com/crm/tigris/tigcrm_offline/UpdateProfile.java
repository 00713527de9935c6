/*
 * Shows and edits a user profile: it loads the record from the server, lets the user change the
 * text fields, the photo and the location, and saves the result. onCreate decides whose profile is
 * edited (the logged-in user, or the "userid" extra when opened from "Userlist"), then Loadcontent
 * fills the form and, in the user-list case, get_user_under fills the spinner used to pick the
 * parent user. The location icon runs a permission check, then a GPS fix, then a reverse-geocode
 * request whose result showJSON copies into the address fields. register sends the form as a GET
 * request; on success it either calls UpdateOrganizationImage to upload a new photo or leaves the
 * screen. All requests share one lazily created Volley queue, and the fields userid,
 * assignedUserid, imageFilePath, latitude and longitude carry state between these steps.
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
import android.graphics.Typeface;
import android.media.ExifInterface;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfile extends BaseActivity {
    /**
     * Form fields bound in onCreate, filled by Loadcontent and showJSON, and read back by register
     * when building the save URL.
     */
    EditText name, phone1, Phone2, Email, Locality, Address, City, State, Pin;
    /**
     * userid is the profile being loaded and saved, which is not always the logged-in user;
     * imageFilePath stays "" until a gallery pick or a camera launch sets it, and register uploads
     * a photo only when it is non-empty; assignedUserid is the parent sent on save.
     */
    String userid, orgid, imageFilePath = "", role, roleid, parentid, message, statusCode, permission,assignedUserid,parentUserid,createduser;
    String Base64string = "";
    LinearLayout spinnerLayout;
    Uri imageUri;
    int colour;
    Button button_Register;
    private ProgressDialog progressDialog;
    JSONObject object;
    JSONArray object2;
    JSONArray result;
    private SharedPreferences prefs;
    android.content.SharedPreferences.Editor editor;
    ImageView cameraImage, locationImage;
    GPSTracker gps;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    double latitude, longitude;
    ImageLoader imageLoader;
    /**
     * GALLERY_REQUEST and CAMERA_REQUEST tag the two startActivityForResult calls, so
     * onActivityResult can tell a picked image from a captured one.
     */
    private static int GALLERY_REQUEST = 1555, CAMERA_REQUEST = 1557, LOCATION_RESULT = 1559;
    String from;
    String latlng;
    RequestQueue requestQueue;
    SearchView searchView;
    Spinner selectUserSpinner;
    /**
     * Users returned by users_under_me, in server order. The same list instance is given to
     * UserrList, so spinner position p (p >= 2) stands for arrylist.get(p - 2).
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    TextInputLayout layout_name, layout_phone1, layout_phone2, layout_email, layout_locality, layout_address, layout_city, layout_state, layout_pin;
    Typeface TextFontStyle;
    /**
     * Gets one single-element array holding the fullname of each user added to arrylist, in the
     * same order.
     */
    List<String[]> user_names_array = new ArrayList<String[]>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile);


        // The "User" preferences hold the session values read here (userid, orgid);
        // UpdateOrganizationImage later writes the uploaded image name under "photo" through
        // editor.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(this);

        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface LatoLight = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface LatoLight1 = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // The title is built as HTML so that it can carry the tabTextColor colour.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<" + "<font face=" + LatoLight + ">" + "Profile" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        name = (EditText) findViewById(R.id.updateProfileName);
        phone1 = (EditText) findViewById(R.id.updateProfilePhone1);
        Phone2 = (EditText) findViewById(R.id.updateProfilePhone2);
        Email = (EditText) findViewById(R.id.updateProfileEmail);
        Locality = (EditText) findViewById(R.id.updateProfilelocality);
        Address = (EditText) findViewById(R.id.updateProfileaddress);
        City = (EditText) findViewById(R.id.updateProfilecity);
        State= (EditText) findViewById(R.id.updateProfilestate);
        Pin= (EditText) findViewById(R.id.updateProfilepin);
        button_Register = (Button) findViewById(R.id.button_Register);

        layout_name = (TextInputLayout) findViewById(R.id.input_layout_name);
        layout_phone1 = (TextInputLayout) findViewById(R.id.input_layout_phone1);
        layout_phone2 = (TextInputLayout) findViewById(R.id.input_layout_phone2);
        layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);
        layout_locality = (TextInputLayout) findViewById(R.id.input_layout_locality);
        layout_address = (TextInputLayout) findViewById(R.id.input_layout_address);
        layout_city = (TextInputLayout) findViewById(R.id.input_layout_city);
        layout_state = (TextInputLayout) findViewById(R.id.input_layout_state);
        layout_pin = (TextInputLayout) findViewById(R.id.input_layout_pin);

        cameraImage = (ImageView) findViewById(R.id.updateProfilePerson);

        name.setTypeface(LatoLight1);
        phone1.setTypeface(LatoLight1);
        Phone2.setTypeface(LatoLight1);
        Email.setTypeface(LatoLight1);
        Locality.setTypeface(LatoLight1);
        Address.setTypeface(LatoLight1);
        City.setTypeface(LatoLight1);
        State.setTypeface(LatoLight1);
        Pin.setTypeface(LatoLight1);

        layout_name.setTypeface(LatoLight1);
        layout_phone1.setTypeface(LatoLight1);
        layout_phone2.setTypeface(LatoLight1);
        layout_email.setTypeface(LatoLight1);
        layout_locality.setTypeface(LatoLight1);
        layout_address.setTypeface(LatoLight1);
        layout_city.setTypeface(LatoLight1);
        layout_state.setTypeface(LatoLight1);
        layout_pin.setTypeface(LatoLight1);


        button_Register.setTypeface(LatoLight1);

        locationImage = (ImageView) findViewById(R.id.updateProfileLocationImage);
        spinnerLayout = (LinearLayout) findViewById(R.id.spinnerLayout);
        spinnerLayout.setVisibility(View.GONE);

        selectUserSpinner = (Spinner) findViewById(R.id.selectUserSpinner);

        // get the passed values from the calling page
        final Bundle extras;
        // Only callers that pass "from" = "Userlist" switch the screen to editing another user;
        // that mode also shows the parent-user spinner.
        extras = getIntent().getExtras();
        if (extras != null) {
            try{
                from = extras.getString("from");
                // If the extras exist but have no "from" key, from.equals throws a
                // NullPointerException, and the catch falls back to editing the logged-in user
                // with from set to "".
                if (from.equals("Userlist")) {
                    userid = extras.getString("userid");
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> " + "<" + "<font face=" + LatoLight + ">" + "Update User" + "</font>"));
                    spinnerLayout.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                from ="";
                userid = prefs.getString("userid", null);
                e.printStackTrace();
            }
        }else{
            from ="";
            userid = prefs.getString("userid", null);
        }
        // parentUserid is always the logged-in user, whatever the extras say; it is the "ME"
        // choice in the spinner and the user whose subordinates get_user_under lists.
        parentUserid = prefs.getString("userid", null);

        // This must run after userid and from are settled, because the load URL uses userid and
        // the response handler checks from to decide whether to fetch the spinner list.
        Loadcontent();

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When storage permissions are missing, this returns false after asking for them,
                // so the user has to tap the photo again once they are granted.
                if (isStoragePermissionGrantedGalleary()) {
                    showPhotoDialog();
                }

            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If location permission is missing, a request with code 2 is raised, and
                // onRequestPermissionsResult repeats this same GPS and geocode sequence once it is
                // granted.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(UpdateProfile.this);
                    // A successful fix overwrites latitude and longitude, which register also
                    // sends, even when the geocode request later fails.
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        // The geocode lookup needs the network; the GPS coordinates already stored
                        // are kept either way.
                        if (isConnected) {
                            sendRequest();
                        } else {
                            // Both buttons only close the dialog; to retry, the user taps the
                            // location icon again.
                            final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(UpdateProfile.this);
                            dlgAlert.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!").setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                            dlgAlert.create().show();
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

        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The save reads whatever is in the form at tap time, including an address filled
                // by geocoding.
                register();
            }
        });

        // get the selected item from spinner
        selectUserSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long l) {
                // Row 0 is the "Assigned User" header, row 1 is "ME" and rows 2 and up are entries
                // of arrylist, matching the layout of UserrList.getView.
                int position = selectUserSpinner.getSelectedItemPosition();

                try {
                    // Picking "ME" makes the logged-in user the parent.
                    if (position == 1) {
                        assignedUserid = parentUserid;
                    } else if (position < position + 2 && position - 2 < arrylist.size() && position - 2 >= 0) {
                        if (!arrylist.get(position - 2).getString("userid").isEmpty()) {
                            assignedUserid = arrylist.get(position - 2).getString("userid");
                        }
                    } else {
                        // Any other position, including the header row 0, falls back to the
                        // logged-in user.
                        assignedUserid = parentUserid;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    private void sendRequest() {
        // A reverse-geocode request for the current coordinates; the raw JSON text is passed to
        // showJSON.
        String insertUrl = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_GOOGLE_MAPS_API_KEY&latlng=" + latitude + "," + longitude;
        StringRequest stringRequest = new StringRequest(insertUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                showJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only timeouts produce a message; other failures leave the address fields as they
                // were, with no feedback.
                if (error instanceof TimeoutError) {
                    Toast.makeText(UpdateProfile.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                }
            }
        });
        // A 10-second timeout with one retry; with a multiplier of 1.0, Volley doubles the timeout
        // for the retry, so the second attempt can wait 20 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(10000, 1, 1.0f);//10secs
        stringRequest.setRetryPolicy(policy);
        getRequestQueue().add(stringRequest);
    }

    /**
     * Creates one queue on first use and reuses it for every request in this screen; onDestroy
     * stops it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    private void showJSON(String response) {
        // parseJSON leaves its results in the static array ParseJSON.location, which is read below
        // instead of a return value.
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();

        String[] checkItem = {"Locality", "Address", "City", "State", "PIN"};
        // Only indices 0, 1, 3, 5 and 7 of the parsed array are copied into the form; checkItem is
        // not read afterwards.
        String[] my_b = ParseJSON.location;
        // Fields are set in order, so a short array fills the earlier ones and the exception stops
        // the rest: with length 4, Locality, Address and City change while State and Pin keep
        // their old text.
        try {
            Locality.setText(my_b[0]);
            Address.setText(my_b[1]);
            City.setText(my_b[3]);
            State.setText(my_b[5]);
            Pin.setText(my_b[7]);

        } catch (ArrayIndexOutOfBoundsException e) {
        }


    }

    //=================== Select image from Gallery or Camera ======================================

    public void showPhotoDialog() {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        // The dialog layout offers two choices, gallery and camera, each of which closes the
        // dialog once tapped.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();
        final LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
        final LinearLayout clickpic = (LinearLayout) dialog.findViewById(R.id.camera);
        final TextView gallerytv = (TextView) dialog.findViewById(R.id.gallerytv);
        final TextView cameraTv = (TextView) dialog.findViewById(R.id.cameraTv);
        final TextView tvDialog = (TextView) dialog.findViewById(R.id.tvDialog);

        gallerytv.setTypeface(TextFontStyle);
        cameraTv.setTypeface(TextFontStyle);
        tvDialog.setTypeface(TextFontStyle);

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns a content Uri in
                // data.getData(), which onActivityResult reads under GALLERY_REQUEST.
                Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(in, GALLERY_REQUEST);
                dialog.dismiss();
            }
        });
        clickpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the camera starts, so it is not left on screen
                // behind the camera activity.
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    private void callCameraIntent(int cameraRequest) {
        // Photos go into a ".SalesPad" folder at the root of external storage, created on first
        // use; mkdir creates one level only, which is enough because the parent is the storage
        // root.
        File imgFile = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!imgFile.exists() || !imgFile.isDirectory()) {
            imgFile.mkdir();
        }
        // The fixed name means each capture overwrites the previous one, and imageFilePath is set
        // here before the camera permission is known, so register will attempt an upload from this
        // path.
        imageFilePath = imgFile.getAbsolutePath() + "/profile_img.jpg";
        Log.d("File path is ", imageFilePath);

        // From API 23 the camera permission is asked for at run time; if it is missing, the
        // request uses code 1 and onRequestPermissionsResult launches the camera after it is
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(UpdateProfile.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request permission. It's possible this can be auto answered if device policy sets the permission in a given state or the user denied the permission previously and checked "Never ask again".
                ActivityCompat.requestPermissions(UpdateProfile.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photo = new File(imageFilePath);
                // EXTRA_OUTPUT makes the camera write the full image to imageFilePath, so the
                // result Intent carries no image and onActivityResult reads the file through
                // imageUri instead.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                imageUri = Uri.fromFile(photo);
                startActivityForResult(imageCaptureIntent, CAMERA_REQUEST);
            }
        } else {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(imageFilePath);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            imageUri = Uri.fromFile(photo);
            startActivityForResult(imageCaptureIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
                try {
                    // The gallery result Intent carries the chosen image as a Uri.
                    Uri uriImage = data.getData();
                    final String filename = "profile_img.jpg";
                    // The bitmap returned here is both shown in the avatar and written by
                    // saveImage, and the path that saveImage returns becomes the file register
                    // later uploads.
                    Bitmap bitmapthumb = galleryOrientationChange(uriImage, filename, 256);
                    imageFilePath = saveImage(bitmapthumb, filename);
                    Log.d("File path from gallery ", imageFilePath);
                    cameraImage.setImageBitmap(bitmapthumb);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
                // Tells listeners on imageUri that the camera has written new content there.
                getContentResolver().notifyChange(imageUri, null);
                ContentResolver cr = getContentResolver();
                File file = new File(imageFilePath);
                CustomCamera customCamera = new CustomCamera();
                // The orientation is corrected in the file itself before it is read, so both the
                // preview and the later upload use the corrected image.
                customCamera.correctImageOrientation(file, false);

                Bitmap bitmap;
                try {
                    // The bitmap is read back from the file the camera wrote; any failure here
                    // shows "failed to load" and leaves imageFilePath pointing at the file.
                    bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, imageUri);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap, imageFilePath));

                } catch (Exception e) {
                    Toast.makeText(UpdateProfile.this, "failed to load", Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }

            }
        } catch (Exception e) {
            // The outer catch stops a failure outside the two inner blocks, for example a null
            // data Intent, from reaching the Activity.
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }

    }

    // location permissions
    public boolean isStoragePermissionGranted() {
        // Despite the name, this checks the coarse and fine location permissions, which the
        // location icon requires; before API 23 they are granted at install time, so it returns
        // true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                return true;
            } else {
                ActivityCompat.requestPermissions(UpdateProfile.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else {
            return true;
        }
    }


    // storage permissions
    public boolean isStoragePermissionGrantedGalleary() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Both permissions are required; each missing one is asked for in a separate call with
            // code 3, and onRequestPermissionsResult has no branch for code 3, so nothing resumes
            // on its own.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(UpdateProfile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(UpdateProfile.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else {
            return true;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 comes from callCameraIntent; a cancelled request gives an empty grantResults, and
        // then the camera is not launched.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // imageFilePath was already set by callCameraIntent before the permission
                    // prompt, so the captured photo goes to the same file.
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photo = new File(imageFilePath);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                    imageUri = Uri.fromFile(photo);
                    startActivityForResult(imageCaptureIntent, CAMERA_REQUEST);
                }
                return;
            }
        }

        // Code 2 comes from isStoragePermissionGranted, the location check.
        switch (requestCode) {
            case 2: {
                // Both entries start as granted, so a permission missing from the result arrays
                // does not block the check below.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // Actual results overwrite the defaults, for example COARSE granted and FINE
                    // denied stores FINE as PERMISSION_DENIED, and the GPS step is skipped.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && isStoragePermissionGranted()) {
                        // Same fix, connectivity check and geocode request as the location icon's
                        // click handler.
                        gps = new GPSTracker(UpdateProfile.this);
                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                            if (isConnected) {
                                sendRequest();
                            } else {
                                final android.app.AlertDialog.Builder dlgAlert = new android.app.AlertDialog.Builder(UpdateProfile.this);
                                dlgAlert.setMessage("Do you Want to Retry ?").setTitle("No Internet Connection!").setPositiveButton("YES", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                dlgAlert.create().show();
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

    //========================= load data ==========================================================
    private void Loadcontent() {

        // The dialog is dismissed in both the success and error callbacks; setContentView must
        // follow show() because the dialog's window is created when it is first shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Loads the record of userid, which can be another user in user-list mode, within the
        // organisation from preferences.
        String insertUrl = URLs.httpserverip + "getuserbyuserid?user_id=" + userid + "&org_id=" + orgid;
        Log.i("url-getuserbyuserid", insertUrl);

        // Only spaces are escaped here; the ids are inserted without Uri.encode.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, insertUrl.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                JSONObject jobj = null;

                try {
                    // The expected body is {"Response": [[{"_logmessage", "_logcode"}], [ {user
                    // record} ]]}: element 0 holds the status and element 1 the data.
                    jobj = new JSONObject(response);
                    result = new JSONArray();
                    result = jobj.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    // Only the status code "6180" is handled as data; any other code shows the
                    // server's message and leaves the form empty.
                    if (statusCode.equals("6180")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        JSONArray arrayData = object2;

                        // Every field comes from the first record of the data array; a missing key
                        // throws JSONException, and the catch then stops filling the remaining
                        // fields.
                        String contactName = arrayData.getJSONObject(0).getString("fullname");
                        name.setText(contactName);
                        String contactPhone1 = arrayData.getJSONObject(0).getString("phone");
                        phone1.setText(contactPhone1);
                        // Phone2 receives the same phone value as phone1, because the record read
                        // here has a single phone key.
                        Phone2.setText(contactPhone1);
                        String contactEmail = arrayData.getJSONObject(0).getString("email");
                        Email.setText(contactEmail);
                        String locality = arrayData.getJSONObject(0).getString("locality");
                        Locality.setText(locality);
                        String address = arrayData.getJSONObject(0).getString("address");
                        Address.setText(address);
                        String city = arrayData.getJSONObject(0).getString("city");
                        City.setText(city);
                        String state = arrayData.getJSONObject(0).getString("state");
                        State.setText(state);
                        String pin = arrayData.getJSONObject(0).getString("pin");
                        Pin.setText(pin);
                        String photourl = arrayData.getJSONObject(0).getString("photourl");

                        role = arrayData.getJSONObject(0).getString("role");
                        roleid = arrayData.getJSONObject(0).getString("roleid");
                        parentid = arrayData.getJSONObject(0).getString("parentid");
                        // role, roleid, parentid and permission are kept because register sends
                        // them back unchanged.
                        latlng = arrayData.getJSONObject(0).getString("latlong");
                        try {
                            // For "12.97,77.59", latitude becomes 12.97 and longitude 77.59; a
                            // missing or malformed value keeps the previous coordinates (0.0 on
                            // first load).
                            latitude = Double.parseDouble(latlng.split(",")[0]);
                            longitude = Double.parseDouble(latlng.split(",")[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        permission = arrayData.getJSONObject(0).getString("permission");

                        // Starting from the stored parent means a save without touching the
                        // spinner keeps the same parent.
                        assignedUserid = arrayData.getJSONObject(0).getString("parentid");

                        City.setText(arrayData.getJSONObject(0).getString("city"));
                        State.setText(arrayData.getJSONObject(0).getString("state"));
                        Pin.setText(arrayData.getJSONObject(0).getString("pin"));
                        // locality,address etc can be 'null'

                        if (arrayData.getJSONObject(0).getString("locality")==null || arrayData.getJSONObject(0).getString("locality").equals("Null") || arrayData.getJSONObject(0).getString("locality").equals("null")) {
                            // Android's JSONObject.getString returns the text "null" for a JSON
                            // null, so these checks replace such fields with a single space
                            // instead of showing the word.
                            Locality.setText(" ");
                        }
                        if (arrayData.getJSONObject(0).getString("address")==null || arrayData.getJSONObject(0).getString("address").equals("Null") || arrayData.getJSONObject(0).getString("address").equals("null")) {
                            Address.setText(" ");
                        }if (arrayData.getJSONObject(0).getString("city")==null || arrayData.getJSONObject(0).getString("city").equals("Null") || arrayData.getJSONObject(0).getString("city").equals("null")) {
                            City.setText(" ");
                        }if (arrayData.getJSONObject(0).getString("state")==null || arrayData.getJSONObject(0).getString("state").equals("Null") || arrayData.getJSONObject(0).getString("state").equals("null")) {
                            State.setText(" ");
                        }if (arrayData.getJSONObject(0).getString("pin")==null || arrayData.getJSONObject(0).getString("pin").equals("Null") || arrayData.getJSONObject(0).getString("pin").equals("null")) {
                            Pin.setText(" ");
                        }

                        // An empty or "null" photourl shows the bundled default avatar; otherwise
                        // the image is fetched from the image server's Salespad images path.
                        if (photourl.equals("null") || photourl.equals("")) {
                            cameraImage.setImageResource(R.drawable.defultuser);
                        } else {
                            String img = URLs.imageserverip + "Salespad//images/" + photourl;
                            imageLoader.DisplayImage(UpdateProfile.this, img, cameraImage, false, 512);
                        }
                        // The subordinate list is fetched only after this load, so that
                        // assignedUserid already holds the parent for the preselection in
                        // get_user_under.
                        if (from.equals("Userlist")) {
                            get_user_under(true);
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
                Toast.makeText(UpdateProfile.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue1 = getRequestQueue();
        requestQueue1.add(stringRequest);
        // A 50-second timeout with no retry; a slow server therefore ends in the error callback
        // rather than a second attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    //===================== register =======================================================================
    private void register() {
        // Phone2 is not read, so only the first phone number is saved.
        String contactName = name.getText().toString();
        String contactPhone1 = phone1.getText().toString();
        String contactEmail = Email.getText().toString();
        String locality = Locality.getText().toString();
        String address = Address.getText().toString();
        String city = City.getText().toString();
        String state = State.getText().toString();
        String pin = Pin.getText().toString();

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The parent chosen in the spinner, or the stored parent if it was not changed, replaces
        // parentid for this save.
        parentid= assignedUserid;
        // Every user-entered value passes through Uri.encode; password, photourl and created_user
        // are sent empty, and latitude and longitude are appended as plain doubles from the last
        // load or GPS fix.
        String insertUrl = URLs.httpserverip + "save_user?fullname=" + Uri.encode(contactName) + "&phone=" + Uri.encode(contactPhone1) + "&email=" + Uri.encode(contactEmail) + "&password=&photourl=&role=" + Uri.encode(role) + "&roleid=" + Uri.encode(roleid) + "&parentid=" + Uri.encode(parentid) + "&permission=" + Uri.encode(permission) + "&organizationid=" + Uri.encode(orgid) + "&locality=" + Uri.encode(locality) +
                "&address=" + Uri.encode(address) + "&city=" + Uri.encode(city) + "&state=" + Uri.encode(state) + "&pin=" + Uri.encode(pin) + "&lat=" + latitude + "&long=" + longitude + "&created_user=&user_id=" + Uri.encode(userid);
        System.out.println("hgsjgjsgu" + insertUrl);

        System.out.print("URLLLLLLLLLLLLLLLLLL" + insertUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, insertUrl.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject jobj = null;
                try {

                    jobj = new JSONObject(response);
                    result = new JSONArray();
                    result = jobj.getJSONArray("Response");
                    JSONObject jobj1 = new JSONObject();
                    JSONObject object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    // Only code "6161" counts as a successful save; any other code just shows the
                    // server message and leaves the screen open.
                    if (statusCode.equals("6161")) {
                        if (from.equals("Userlist")) {
                            // Constantss.USER_NAMES_ARRAY is replaced by an empty list, but only
                            // for edits started from the user list.
                            Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                        }
                        // When a photo was chosen, leaving the screen is handed to
                        // UpdateOrganizationImage, so the upload completes before navigation.
                        if (!imageFilePath.equals("")) {
                            UpdateOrganizationImage(imageFilePath, userid,orgid);
                        } else {
                            // Without the dashboard flag the screen returns to its caller; with
                            // it, the navigation screen is started as the root of a new task.
                            if (!Constantss.SHOW_DASHBOARD) {
                                onBackPressed();
                            } else {
                                Intent intent = new Intent(UpdateProfile.this, Salespad_navigation.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity of the
                                // current task, so Back from the dashboard does not return to this
                                // form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                Toast.makeText(UpdateProfile.this, message, Toast.LENGTH_LONG).show();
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
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(UpdateProfile.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue1 = getRequestQueue();
        requestQueue1.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // ================================= save profile picture ==============================================
    public void UpdateOrganizationImage(final String filePath, final String userId, final String org_id) {
        // A new dialog is assigned to the shared progressDialog field, so only the latest one can
        // be dismissed through it.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The user id is sent as both user_id and associate_id, and imagetype=userimage marks the
        // upload as a profile picture.
        String insertUrl = URLs.httpserverip + "uploadfile?user_id=" + userId + "&org_id=" + org_id + "&associate_id=" + userId + "&imagetype=userimage";

        Log.d("Url is", insertUrl);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, insertUrl, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();

                // The raw response bytes are decoded with the platform default charset before JSON
                // parsing.
                String json = new String(response.data);


                JSONObject jobj = null;

                try {
                    jobj = new JSONObject(json);
                    result = new JSONArray();
                    result = jobj.getJSONArray("Response");
                    JSONObject jobj1 = new JSONObject();
                    JSONObject object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    Log.d("abceded", json);
                    // Code "6070" means the upload succeeded; its data array supplies the stored
                    // image name.
                    if (statusCode.equals("6070")) {
                        // The navigation runs before the preference write, but the rest of this
                        // callback still finishes after it.
                        String imagePath = result.getJSONArray(1).getJSONObject(0).getString("imagename");

                        if (!Constantss.SHOW_DASHBOARD) {
                            onBackPressed();
                        } else {
                            Intent intent = new Intent(UpdateProfile.this, Salespad_navigation.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            Toast.makeText(UpdateProfile.this, message, Toast.LENGTH_LONG).show();
                        }
                        // The saved name goes into the "photo" preference only when the server
                        // returned a non-empty one.
                        if (!imagePath.equals("")) {
                            editor.putString("photo", imagePath);
                            editor.commit();
                        }
                        Toast.makeText(UpdateProfile.this, "Profile updated successfully ", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(UpdateProfile.this, message, Toast.LENGTH_LONG).show();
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
                Toast.makeText(UpdateProfile.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                // No text fields are sent; the upload's parameters are all in the query string.
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // For "/storage/.SalesPad/profile_img.jpg" the extension is "jpg", so the part
                    // is named "<currentTimeMillis>.jpg"; a failure reading the file leaves the
                    // map empty and the request goes without an image.
                    String extension = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if (extension.equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    } else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }
        };
        // Unlike the other calls, the upload retries once after its 50-second timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = getRequestQueue();
        mRequestQueue.add(multipartRequest);
        // The dialog was already shown above, so this second show() does not add another dialog.
        progressDialog.show();
    }


    // ============================================ rotate image ====================================================
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath) {
        // Returns 0 for any EXIF orientation other than the three rotations below, and also when
        // the file cannot be read.
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // For example, ORIENTATION_ROTATE_90 gives 90, which is the clockwise turn needed to
            // display the photo upright.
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
    protected void onDestroy() {
        // Stopping the shared queue keeps pending responses from being delivered after the screen
        // is gone; the queue is null if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // ======================================= back button =========================================================
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the system Back button.
        onBackPressed();
        return true;
    }

    /**
     * Fills the parent-user spinner with the users under the logged-in user; is_show controls
     * whether a progress dialog covers the load.
     */
    private void get_user_under(final boolean is_show) {
        if (is_show) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The list belongs to parentUserid, the logged-in user, not to the user being edited.
        String insertUrl = URLs.httpserverip + "users_under_me?user_id=" + parentUserid + "&org_id=" + orgid;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, insertUrl.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (is_show) {
                    progressDialog.dismiss();

                }
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = jobj.getJSONArray("Response");
                    JSONObject object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    String logmessage = object.getString("_logmessage");
                    String logCode = object.getString("_logcode");
                    // Only status "6160" carries a user list; any other code shows the server
                    // message and leaves the spinner without an adapter.
                    if (logCode.equals("6160")) {
                        JSONArray arrayData = new JSONArray();
                        arrayData = result.getJSONArray(1);
                        // Each call appends to arrylist without clearing it, so the adapter's rows
                        // follow every record fetched so far.
                        for (int i = 0; i < arrayData.length(); i++) {
                            arrylist.add(arrayData.getJSONObject(i));
                            final String[] append_array = {arrayData.getJSONObject(i).getString("fullname")};
                            user_names_array.add(append_array);
                        }

                        // The adapter reads arrylist directly, so spinner rows and the list
                        // indices stay aligned with an offset of 2.
                        UserrList customAdapter = new UserrList(UpdateProfile.this, arrylist);
                        customAdapter.notifyDataSetChanged();
                        selectUserSpinner.setAdapter(customAdapter);

                        // Preselects the current parent: if assignedUserid matches
                        // arrylist.get(2), the spinner selects position 4, and that selection
                        // event sets assignedUserid again to the same id.
                        for (int j = 0; j < arrylist.size(); j++) {

                            String accountassign = arrylist.get(j).getString("userid");
                            if (accountassign.equals(assignedUserid)) {
                                assignedUserid = arrylist.get(j).getString("userid").toString();
                                selectUserSpinner.setSelection(j + 2);
                                break;
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), logmessage, Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (is_show) {
                    progressDialog.dismiss();
                }
                Toast.makeText(UpdateProfile.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        RequestQueue requestQueue1 = getRequestQueue();
        requestQueue1.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Spinner adapter over the shared user list, with two fixed rows in front: row 0 "Assigned
     * User" and row 1 "ME".
     */
    public class UserrList  extends BaseAdapter {

        Context context;
        JSONObject object;
        String status;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;
        LayoutInflater inflater;


        public UserrList(Context loginActivity, ArrayList<JSONObject> settings) {
            context = loginActivity;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // Two more than the list size, for the fixed rows; an empty list still gives two rows.
            return settings.size()+2;
        }

        @Override
        public Object getItem(int i) {
            // Selection is resolved by position in the spinner listener, so getItem and getItemId
            // are never relied on.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View vi;
            AddFeadback.ListContent holder;
            // The row layout is inflated once per view, and the holder stored in its tag is reused
            // when the spinner recycles a row.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();


                /************  Layout declarations  *************/
                holder.name = (TextView) vi.findViewById(R.id.spinnertextView);

                vi.setTag(holder);

            } else {

                vi = convertView;
                holder = (AddFeadback.ListContent) vi.getTag();
            }
            try {


                // Rows from 2 up show arrylist.get(i - 2)'s fullname; an empty fullname leaves the
                // row's current text in place.
                if (i == 0) {
                    holder.name.setText("Assigned User");
                } else if (i == 1) {
                    holder.name.setText("ME");
                } else if (i < i + 2) {
                    if (!settings.get(i - 2).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(i - 2).getString("fullname"));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return vi;
        }


    }

}
