/*
 * Collects a new user's details, an optional profile photo and an optional reverse-geocoded
 * address, and sends them to the server as a GET save_user request. On start it reads userid and
 * orgid from the "User" preferences and fetches the users under the current user to fill the
 * assigned-user spinner. The spinner's selection sets parentUser, which register sends as
 * parentid. A successful save either opens Userlist or, when imageFilePath is non-empty, first
 * posts the photo through UpdateOrganizationImage, which needs the new user's id from the save
 * response. Every Volley request goes through one lazily created queue that onDestroy stops.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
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
import android.widget.ArrayAdapter;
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
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUser extends BaseActivity {
    /**
     * Bound in onCreate; register reads them at submit time and fieldValidation checks only name
     * and phone1.
     */
    EditText name,Address,Locality,Email,Phone2,Pin,State,City;
    EditText phone1;
    Typeface TextFontStyle, Roboto_Thin;
    int colour;
    Button button_Register;
    private ProgressDialog progressDialog;
    JSONObject object;
    JSONArray result,object2;
    /**
     * message and statusCode are overwritten by every response handler (register,
     * UpdateOrganizationImage, get_user_under), so they always hold the latest reply. role stays
     * "" and is sent as the role parameter.
     */
    String message,statusCode,userid,orgid,role = "";
    ArrayList<JSONObject> arrayList;
    TextInputLayout layout_name,layout_phone1,layout_phone2,layout_email,layout_locality,
            layout_address,layout_city,layout_state,layout_pin;
    SearchView searchView;
    String parentid,permission = "",createduser;
    /**
     * Sent as parentid by register; onCreate sets it to userid, and the spinner listener later
     * replaces it with the chosen user's id.
     */
    String parentUser = " ";
    /**
     * GALLERY_REQUEST and CAMERA_REQUEST tell the two image results apart in onActivityResult.
     * Permission requests use the separate literal codes 1 (camera) and 2 (location) in
     * onRequestPermissionsResult.
     */
    private static int GALLERY_REQUEST = 1555,CAMERA_REQUEST = 1557,LOCATION_RESULT=1559;
    SharedPreferences.Editor editor;
    /**
     * Fixed value sent as roleid on every save.
     */
    String roleid="1";
    ImageView cameraImage,locationImage;
    Uri imageUri;
    /**
     * Empty means no photo, and register skips the upload in that case. It becomes non-empty when
     * callCameraIntent builds the capture path or when a gallery image is saved.
     */
    String imageFilePath = "";
    String Base64string="";
    ImageLoader imageLoader;
    /**
     * Users returned by get_user_under, appended in response order. Spinner position p maps to
     * index p-2 here, because the adapter puts two fixed rows first.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    Spinner spinner;
    String[] items;
    String newUserId = " ";
    /**
     * One single-element array holding the fullname per fetched user, filled alongside arrylist.
     */
    List<String[]> user_names_array = new ArrayList<String[]>();
    /**
     * These stay 0.0 until the location button succeeds; register sends them as lat and long
     * either way.
     */
    double latitude, longitude;
    GPSTracker gps;
    String latlng;
    TextInputLayout input_layout_assigned_user;
    boolean isConnected;
    NetworkInfo activeNetwork;
    ConnectivityManager cm;
    private SharedPreferences prefs;
    /**
     * Created on first use by getSharedRequestQueue and set back to null in onDestroy.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adduser);

        // The userid and orgid read below are null if they were never stored; they are then
        // concatenated into request URLs as they are.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();


        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(this);


        // Defaults the assignee to the current user, so a save made without touching the spinner
        // assigns the new user to self.
        parentUser = userid;
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface IconFont = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Profile</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        name=(EditText)findViewById(R.id.updateProfileName);
        phone1=findViewById(R.id.updateProfilePhone1);
        Phone2=(EditText)findViewById(R.id.updateProfilePhone2);

        Email=(EditText)findViewById(R.id.updateProfileEmail);
        Locality=(EditText)findViewById(R.id.updateProfilelocality);
        Address=(EditText)findViewById(R.id.updateProfileaddress);
        City=(EditText)findViewById(R.id.updateProfilecity);
        State=(EditText)findViewById(R.id.updateProfilestate);
        Pin=(EditText)findViewById(R.id.updateProfilepin);
        button_Register= (Button)findViewById(R.id.button_Register);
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
        locationImage = (ImageView) findViewById(R.id.updateProfileLocationImage);
        spinner = (Spinner) findViewById(R.id.adduserspinner);


        items = new String[]{"Assigned user"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        // false means no progress dialog. The spinner receives its UserrList adapter only when
        // this request's response arrives.
        get_user_under(false);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the selected row to an id. Position 1 ("ME"), position 0 and any position
                // outside arrylist all fall back to userid. For example, position 3 reads arrylist
                // index 1.
                int pos1 = spinner.getSelectedItemPosition();

                // The first two entries are the header and "ME"; users start at position 2
                try {
                    if (pos1 == 1) {
                        parentUser = userid;
                    } else {
                        if ((pos1 - 2) < arrylist.size() && (pos1 - 2) >= 0) {
                            // An entry with an empty userid leaves parentUser at its previous
                            // value.
                            if (!arrylist.get(pos1 - 2).getString("userid").isEmpty()) {
                                parentUser = arrylist.get(pos1 - 2).getString("userid");
                            }
                        } else {
                            parentUser = userid;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Despite the name, this checks both location permissions. If they are missing it
                // requests them and returns false, and the same flow resumes in
                // onRequestPermissionsResult under code 2.
                if (isStoragePermissionGranted()) {
                    gps = new GPSTracker(AddUser.this);
                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();


                        // Reverse geocoding needs the network, so connectivity is checked before
                        // sendRequest. Without a connection only the dialog below is shown.
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetwork = cm.getActiveNetworkInfo();
                        isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                        if (isConnected) {
                            sendRequest();

                        } else {
                            // Both buttons only close the dialog; no request is repeated.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddUser.this);
                            builder.setMessage("Do you Want to Retry ?")
                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }

                                    });

                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });


                            AlertDialog alert11 = builder.create();
                            alert11.show();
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
            public void onClick(View arg0) {

                // This is the only path to register; fieldValidation calls it only when its checks
                // pass.
                fieldValidation();

            }
        });
    }
    /**
     * Reverse-geocodes the stored latitude/longitude with a GET and hands the body to showJSON,
     * which fills the address fields. Only a TimeoutError produces a message; other errors are
     * silent.
     */
    private void sendRequest() {

        String url = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_API_KEY&latlng="+latitude+","+longitude;

        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response",response);
                showJSON(response);


            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof TimeoutError) {
                    Toast.makeText(AddUser.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                }
            }
        });

        // With DefaultRetryPolicy(10000, 1, 1.0f) the first attempt waits 10 s. Volley then adds
        // timeout × multiplier, so the single retry waits 20 s.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,1,1.0f);



        RequestQueue requestQueue = getSharedRequestQueue();
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);



    }

    /**
     * ParseJSON.parseJSON stores its result in the static ParseJSON.location array, and this
     * method copies elements 0, 1, 3, 5 and 7 into the fields.
     */
    private void showJSON(String response){
        ParseJSON pj = new ParseJSON(response);
        pj.parseJSON();

        String[]locationSplit = {"Locality","Address","City","State","PIN"};

        String[] locationValue = ParseJSON.location;

        // If the array is shorter, the index exception stops the copying midway. For example, with
        // a length of 4, Locality, Address and City are set but State and Pin are not.
        try {
            Locality.setText(locationValue[0]);
            Address.setText(locationValue[1]);
            City.setText(locationValue[3]);
            State.setText(locationValue[5]);
            Pin.setText(locationValue[7]);
        }catch (ArrayIndexOutOfBoundsException e){}
    }

    /**
     * Shows a title-less dialog with a gallery row and a camera row. Each row dismisses the dialog
     * and starts its own result flow.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();

        LinearLayout galleryLayout = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout cameraLayout = (LinearLayout) dialog.findViewById(R.id.camera);

        TextView galleryText = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView cameraText = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvDialog);


        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from external image storage; the chosen Uri comes back in onActivityResult
                // under GALLERY_REQUEST.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_REQUEST);
                dialog.dismiss();
            }
        });

        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    /**
     * Builds a fixed capture path in a ".SalesPad" folder under external storage, so every capture
     * overwrites the same profile_img.jpg. On Android M and later without camera permission, it
     * requests code 1 and the capture starts from onRequestPermissionsResult instead.
     */
    private void callCameraIntent(int requestCode) {
        File file = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");

        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }

        // Set before any permission check, so the code-1 permission callback can reuse this path.
        imageFilePath = file.getAbsolutePath() + "/profile_img.jpg";

        Log.d("File path is ",imageFilePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(AddUser.this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddUser.this, new String[]{android.Manifest.permission.CAMERA}, 1);
            } else {
                Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = new File(imageFilePath);
                // EXTRA_OUTPUT makes the camera write the full image to this file. imageUri is
                // kept because onActivityResult reads the bitmap back from it, not from the result
                // intent.
                callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                imageUri = Uri.fromFile(imageFile);
                startActivityForResult(callCameraIntent, CAMERA_REQUEST);
            }
        } else {
            Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File imageFile = new File(imageFilePath);
            callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            imageUri = Uri.fromFile(imageFile);
            startActivityForResult(callCameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();


                    // The returned bitmap is both saved and displayed; 256 and the file name are
                    // passed through to the helper as given.
                    Bitmap bitmap = galleryOrientationChange(uri, "profile_img.jpg", 256);

                    // The path returned by saveImage replaces imageFilePath, so a later upload
                    // reads this saved copy rather than the gallery source.
                    imageFilePath = saveImage(bitmap, "profile_img.jpg");

                    Log.d("File path from gallery ", imageFilePath);

                    cameraImage.setImageBitmap(bitmap);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                Uri selectedImage = imageUri;
                // Notifies observers of the captured file's Uri before the bitmap is read back
                // from it.
                getContentResolver().notifyChange(selectedImage, null);
                ContentResolver cr = getContentResolver();
                Bitmap bitmap=null;
                try {
                     bitmap = MediaStore.Images.Media.getBitmap(cr, selectedImage);
                    // Shows the bitmap returned by getByteArrayImage for the capture file. A read
                    // failure only produces the "failed to load" toast.
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap,imageFilePath));
                }catch (Exception e){
                    Toast.makeText(AddUser.this, "failed to load", Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }
            }
        }catch (Exception e) {
            Log.e("excep","Exception in onActivityResult : " + e.getMessage());
        }
    }
    /**
     * On API 23 and above, returns true only when both coarse and fine location are granted.
     * Otherwise it requests both under code 2 and returns false. Below 23 the permissions come
     * from install time.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&&checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = new File(imageFilePath);
                    callCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    imageUri = Uri.fromFile(imageFile);
                    startActivityForResult(callCameraIntent, CAMERA_REQUEST);
                }
                break;
            }
            case 2:
            {
                // Both entries start as GRANTED and are overwritten from the result arrays, so a
                // permission missing from the results counts as granted.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with both permissions
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for both permissions
                    if (perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The permissions are granted by now, so this call returns true. The block
                        // then repeats the click handler's GPS, connectivity and geocoding steps.
                        if (isStoragePermissionGranted()) {
                            gps = new GPSTracker(AddUser.this);
                            // check if GPS enabled
                            if (gps.canGetLocation()) {

                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();


                                cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                                activeNetwork = cm.getActiveNetworkInfo();
                                isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                                if (isConnected) {
                                    sendRequest();

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AddUser.this);
                                    builder.setMessage("Do you Want to Retry ?")
                                            .setTitle("No Internet Connection!")
                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }

                                            });

                                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });


                                    AlertDialog alert11 = builder.create();
                                    alert11.show();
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
                break;

            }
        }
    }



    /**
     * Sends every field as an encoded query parameter of a GET save_user request; password and
     * photourl are sent empty. The latitude and longitude doubles go in unencoded, for example
     * "&lat=0.0&long=0.0" when no location was fetched.
     */
    private void register() {
        String name2=name.getText().toString();
        String phone11=phone1.getText().toString();

        String email=Email.getText().toString();

        String locality=Locality.getText().toString();
        String address=Address.getText().toString();
        String city=City.getText().toString();
        String state=State.getText().toString();
        String pin=Pin.getText().toString();


        progressDialog=new ProgressDialog(AddUser.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String url3 =URLs.httpserverip + "save_user?fullname=" + Uri.encode(name2) + "&phone=" +
                Uri.encode(phone11) +
                "&email="+Uri.encode(email) +"&password="+""+
                "&photourl="+""+"&role="+Uri.encode(role) +"&roleid="+Uri.encode(roleid)+
                "&parentid="+Uri.encode(parentUser)+"&permission="+Uri.encode(permission)+"&organizationid="+Uri.encode(orgid)+
                "&locality="+Uri.encode(locality)+"&address="+Uri.encode(address)+"&city="+Uri.encode(city)+"&state="+Uri.encode(state)+"&pin="+Uri.encode(pin)+"&lat="+latitude
                +"&long="+longitude+"&created_user="+Uri.encode(userid);
        System.out.println("hgsjgjsgu"+url3);
        System.out.print("URLLLLLLLLLLLLLLLLLL"+url3);
        Log.i("URLLLLLLLLLLLLLLLLLL",url3);

        // Uri.encode already turns spaces in the values into %20; this replace covers spaces in
        // the unencoded parts such as the base URL and the coordinates.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url3.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The reply is read as Response: element 0 is an array whose first object
                    // carries _logmessage and _logcode, and element 1 is an array whose first
                    // object holds the created user.
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");

                    JSONObject object1 = new JSONObject();
                    JSONObject object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Only this exact code string is treated as success; any other code shows the
                    // server's _logmessage and the screen stays open.
                    if (statusCode.equals("6160")) {
                        if (!result.getJSONArray(1).isNull(0)) {
                            object1 = result.getJSONArray(1).getJSONObject(0);
                        }


                        if (!object1.getString("user_id").isEmpty()) {
                            // The new user's id becomes associate_id in UpdateOrganizationImage.
                            newUserId = object1.getString("user_id");
                        } else {
                            newUserId = " ";
                        }

                        Toast.makeText(getApplicationContext(), "User created Successfully", Toast.LENGTH_SHORT).show();

                        // After each successful save, this shared list is replaced with a new
                        // empty list.
                        Constantss.USER_NAMES_ARRAY = new ArrayList<>();
                        // With a photo, the upload runs and its handlers open Userlist. Without
                        // one, Userlist opens immediately.
                        if (!imageFilePath.equals("")) {
                            UpdateOrganizationImage(imageFilePath, newUserId, orgid);

                        } else {
                            Intent intent = new Intent(AddUser.this,
                                    Userlist.class);
                            finish();
                            startActivity(intent);

                        }

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                volleyError.printStackTrace();
                Toast.makeText(AddUser.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Timeout of 50 s with zero retries, so a timed-out save is not re-sent. The error handler
        // then dismisses the dialog and shows the Volley error.
        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,1.0f);
        stringRequest.setRetryPolicy(policy);

    }

    /**
     * Posts the image at filePath as multipart form data. The query carries the current user as
     * user_id, the third argument as org_id and the second argument as associate_id. The success
     * code opens Userlist. The network-error path also opens Userlist, because the user record
     * already exists.
     */
    public void UpdateOrganizationImage(final String filePath, final String orgId, final String
            oranizationid) {
        progressDialog=new ProgressDialog(AddUser.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = URLs.httpserverip + "uploadfile?user_id=" + userid + "&org_id=" + oranizationid + "&associate_id=" + orgId + "&imagetype=userimage";

        Log.d("Url is",url);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse response) {
                        progressDialog.dismiss();
                        // The raw body bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject jsonObject = new JSONObject(resultResponse);
                            JSONObject object, object2;
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object2 = new JSONObject();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            Log.d("abceded",resultResponse);

                            // Only this code leads to Userlist. Any other code, or a parse
                            // exception, leaves the activity open, with only a toast on the
                            // non-matching code.
                            if (statusCode.equals("6070"))
                            {
                                object2=result.getJSONArray(1).getJSONObject(0);
                                String file_name=object2.getString("imagename");

                                    Intent intent = new Intent(AddUser.this,
                                            Userlist.class);
                                    finish();
                                    startActivity(intent);

                                Toast.makeText(AddUser.this, message, Toast.LENGTH_LONG).show();

                            }
                            else {
                                Toast.makeText(AddUser.this,message, Toast.LENGTH_LONG).show();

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
                        Toast.makeText(AddUser.this, "User created, image upload failed: " + error.toString(), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(AddUser.this,
                                Userlist.class);
                        finish();
                        startActivity(intent);
                    }
                }) {


            //here we are passing image by renaming it with a unique name
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // For ".../profile_img.jpg" this yields "jpg", so the part is named
                    // "<millis>.jpg". A path with no dot yields the whole path, which also falls
                    // to ".jpg".
                    String type=filePath.substring(filePath.lastIndexOf(".") + 1);
                    if(type.equals("png")) {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath),"image/jpeg"));
                    }
                    else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath),"image/jpeg"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };


        // Timeout of 50 s with one retry; with a multiplier of 1.0 the retry waits 100 s.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,1,1.0f);
        multipartRequest.setRetryPolicy(policy);
        //adding the request to volley
        getSharedRequestQueue().add(multipartRequest);
        progressDialog.show();
    }

    /**
     * Spinner adapter that shows a fixed "Assigned User" row at 0 and "ME" at 1, then the fullname
     * of settings[position - 2]. The count is therefore the list size plus 2; three users give
     * five rows.
     */
    public class UserrList extends BaseAdapter {
        // Declare Variables
        Context context;
        LayoutInflater inflater;

        JSONObject object;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;

        String status;

        public UserrList(Context context,
                         ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return settings.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data, so the selection listener relies solely on
            // getSelectedItemPosition.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses AddFeadback.ListContent as the view holder, storing it in the view's tag so
            // recycled rows skip findViewById.
            AddFeadback.ListContent holder;
            if (convertView == null) {
                holder = new AddFeadback.ListContent();
                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }
            try {
                if (position == 0) {
                    holder.name.setText( "Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < position+2) {

                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                        holder.name.setText( "" + settings.get(position - 2).getString("fullname"));

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;

        }
    }

    /**
     * Fetches the users under the current user. When isshow is true it wraps the request in a
     * progress dialog. On the success code it appends each user to arrylist and user_names_array,
     * then installs a new UserrList over arrylist. Any other code toasts the message.
     */
    private void get_user_under(boolean isshow) {
        boolean shows=false;
        if(isshow)
        {
            progressDialog=new ProgressDialog(AddUser.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
            shows=true;
        }

        String url2 =URLs.httpserverip + "users_under_me?user_id="+userid+"&org_id="+orgid;
        // The anonymous listeners capture this final copy to know whether a dialog exists to
        // dismiss.
        final boolean finalIsshow = shows;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url2.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                if(finalIsshow)
                {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");

                    object = new JSONObject();
                    arrayList = new ArrayList<>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    if (statusCode.equals("6160")) {



                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);

                        for(int i=0; i<object2.length(); i++) {

                            arrylist.add(object2.getJSONObject(i));
                            String[] fields = new String[]{
                                    object2.getJSONObject(i).getString("fullname")
                            };
                            user_names_array.add(fields);

                        }

                        // The adapter wraps arrylist itself, so row p-2 and the listener's
                        // arrylist.get(pos1 - 2) refer to the same user.
                        UserrList adapter=new UserrList(AddUser.this, arrylist);
                        adapter.notifyDataSetChanged();
                        spinner.setAdapter( adapter );



                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(finalIsshow)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(AddUser.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getSharedRequestQueue();
        requestQueue.add(stringRequest);
        // Timeout of 50 s with no retry; the error handler shows the Volley error as a toast.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,0,1.0f);
        stringRequest.setRetryPolicy(policy);
    }

    /**
     * Checks run in order and stop at the first failure: an empty name, then an empty phone, then
     * the phone's length, which must be 9 to 13 characters inclusive. For example, "98765432" (8)
     * gets "invalid phone number", while "9876543210" (10) calls register.
     */
    private void fieldValidation() {

        String ename=name.getText().toString();
        String ephone=phone1.getText().toString();
        String eemail=Email.getText().toString();

        if(ename.length()<=0)
            name.setError("Mandatory");
        else if(ephone.length()<=0)
            phone1.setError("Mandatory");
        else if(!phone1.getText().toString().equals(""))
        {
            int phonevalidation=phone1.getText().toString().length();

            if(phonevalidation>=9&&phonevalidation<=13)
            {
                register();
            }
            else {
                phone1.setError("invalid phone number");
            }
        }
        else
            register();

    }

    /**
     * Every request in this activity shares this queue, which is created on first use. After
     * onDestroy nulls it, a later call would create a new one.
     */
    private RequestQueue getSharedRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts dispatching, so queued requests do not start after the activity
        // is gone.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
