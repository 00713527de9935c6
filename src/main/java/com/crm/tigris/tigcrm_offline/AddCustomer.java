/*
 * A form screen for adding a new customer lead or editing an existing one. When the "from" extra
 * is "customer", it fills the fields from a JSON extra and switches to update mode. A location
 * button takes GPS coordinates and reverse-geocodes them into the address fields. The photo button
 * sets imageFilePath from the gallery or the camera. Register validates the fields and sends a GET
 * to save_customer. On success it either uploads the photo as a multipart POST and then opens
 * CustomerDetails, or opens CustomerDetails directly. latitude/longitude, imageFilePath and
 * ischeck are shared between these steps, and every request goes through one static Volley queue.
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
 * The activity's state lives in fields that the click handlers and network callbacks read later.
 * latitude and longitude stay at 0.0 until a GPS fix or a prefill sets them. imageFilePath is
 * empty until a photo has been picked or captured.
 */
public class AddCustomer extends BaseActivity {

    TextInputLayout input_organization_name, layout_name, layout_contactperson, layout_phone, layout_email, layout_designation,
            layout_locality, layout_address, layout_city, layout_state, layout_pin, layout_Gstn;
    Typeface Roboto_Thin;
    Typeface TextFontStyle;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    public static int count = 0;
    int colour;
    EditText organization_name, Email, Contact, Phone, Locality, Address, City, State, Pin, Company, Gstn;
    private Button button_Register;
    String[] items;
    Spinner leadtypeSpinner;
    private ProgressDialog progressDialog;
    ConnectivityManager cm;
    NetworkInfo activeNetwork;
    boolean isConnected;
    double longitude, latitude;
    /**
     * CAMERA_REQUEST, GALLERY_REQUEST and the other request codes only need to differ from each
     * other, so onActivityResult can tell which picker returned.
     */
    private static int CAMERA_REQUEST = 1557;
    private static int GALLERY_REQUEST = 1555;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * "from" decides add or update mode and must be non-null, because onCreate and register call
     * from.equals directly. statusCode and message are overwritten by each server reply.
     */
    String userid, orgid, from, statusCode, message, customer_id, contact_number, status;
    private static int STORAGE_REQUEST = 1553;
    JSONArray result;
    ImageView locationImage;
    GPSTracker gps;
    ImageLoader imageLoader;
    ImageView cameraImage;
    static final int REQUEST_IMAGE_CAPTURE = 1;

    int TAKE_PHOTO_CODE = 0;
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * An empty string means "no photo to upload". register checks this to choose between uploading
     * an image and going straight to CustomerDetails.
     */
    String imageFilePath ="";
    /**
     * Set just before the camera intent starts, and read back in onActivityResult to load the
     * captured picture.
     */
    Uri imageUri;
    private static int LOCATION_RESULT = 1559;
    String Base64string="";
    /**
     * Sent as the ischeck query parameter on every save. It starts at 1, and alertPhEmail sets it
     * to 0 when the user agrees to save despite the duplicate warning.
     */
    int ischeck=1;

    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_add_customer);
        // The caller must supply this extra. The value "customer" turns on update mode in both
        // this method and register.
        from = getIntent().getStringExtra("from");

        imageLoader = new ImageLoader(this);
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Add Leads</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // userid and orgid are read once from the "User" preferences. If they were never stored
        // they are null, and they are concatenated into request URLs as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        leadtypeSpinner = (Spinner) findViewById(R.id.leadtype);
        // These two labels are the only spinner rows. MyArrayAdapter reads this same array for its
        // count and its texts.
        items = new String[]{"New", "Demo"};

        final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        MyArrayAdapter adapter2= new MyArrayAdapter(this);

        leadtypeSpinner.setAdapter(adapter2);
        try {
            // Creates the picFolder directory under the public Pictures folder if it does not
            // exist yet. mkdirs also creates any missing parent directories.
            String folder_main = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/picFolder/";
            File f = new File(folder_main);
            if (!f.exists()) {
                f.mkdirs();
            }

        }catch (NullPointerException e){e.printStackTrace();}

        // Empty VM policy, so file:// URIs can be handed to the camera app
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
        ischeck=1;

        cameraImage=(ImageView) findViewById(R.id.cameraImage);
        button_Register = (Button) findViewById(R.id.button_Register);
        LinearLayout GSTLayout = (LinearLayout) findViewById(R.id.GSTLayout);
        if (Constantss.IS_GST_ENABLE==1) {
            GSTLayout.setVisibility(View.VISIBLE);
        } else {
            GSTLayout.setVisibility(View.GONE);
        }

        GSTLayout.setVisibility(View.GONE);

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

        // Update mode only relabels the button. register adds the customerid parameter to the URL,
        // and that is what makes the save an update.
        if (from.equals("customer")) {
            button_Register.setText("UPDATE");
        }

        locationImage=(ImageView)findViewById(R.id.LocationImage);

        try {
            // The camera always writes to .SalesPad/profile_img.jpg. Deleting that file when the
            // screen opens removes a capture left over from an earlier visit.
            File folderName = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
            if (!folderName.exists() || !folderName.isDirectory()) {
                folderName.mkdir();
            }
            String imageName = folderName.getAbsolutePath()+"/profile_img.jpg";
            File file=new File(imageName);
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // On a tap, the location permissions are checked first. If they are missing,
        // isStoragePermissionGranted requests them and returns false, and the flow continues in
        // onRequestPermissionsResult case 2.
        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isStoragePermissionGranted()) {

                    gps = new GPSTracker(AddCustomer.this);

                    // Without a usable provider, GPSTracker shows its settings prompt and the
                    // address fields are not touched.
                    if (gps.canGetLocation()) {
                        latitude = gps.getLatitude();
                        longitude = gps.getLongitude();
                        cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                        activeNetwork = cm.getActiveNetworkInfo();
                        // The geocoding lookup needs the network, so connectivity is checked
                        // first. Neither button of the offline dialog does anything beyond closing
                        // it, so retrying means tapping the location icon again.
                        isConnected = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();

                        if (isConnected) {
                            sendRequest();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomer.this);
                            builder.setMessage("Do you Want to Retry ?")

                                    .setTitle("No Internet Connection!")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    })
                                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // User cancelled the dialog
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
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
        Gstn.setTypeface(TextFontStyle);

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();

            }
        });

        // fieldValidation marks the first invalid field, and only when every check passes does it
        // call register.
        button_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fieldValidation();
            }
        });

        // The "data" extra must be a JSON object with these keys. All reads share one try block,
        // so a missing key throws JSONException and leaves every later field empty. The latlong
        // object supplies latitude from "x" and longitude from "y"; for example,
        // {"x":"12.9","y":"77.5"} gives latitude 12.9 and longitude 77.5.
        if (from.equals("customer")) {
            String data = getIntent().getStringExtra("data");
            try {
                JSONObject jsonObject = new JSONObject(data.toString());

                Company.setText(jsonObject.getString("companyname").toString());
                Contact.setText(jsonObject.getString("contactname").toString());
                Phone.setText(jsonObject.getString("contactnumber").toString());
                Email.setText(jsonObject.getString("email").toString());
                Locality.setText(jsonObject.getString("locality").toString());
                State.setText(jsonObject.getString("state").toString());
                City.setText(jsonObject.getString("city").toString());
                Address.setText(jsonObject.getString("address").toString());
                Pin.setText(jsonObject.getString("pin").toString());
                String imageUrl = jsonObject.getString("photo1").toString();
                latitude =Double.valueOf( jsonObject.getJSONObject("latlong").getString("x").toString());
                longitude =Double.valueOf( jsonObject.getJSONObject("latlong").getString("y").toString());
                //gstn
                if (jsonObject.getString("GSTIN").toString().equals("null") || jsonObject.getString("GSTIN").toString().equals("Null") || jsonObject.getString("GSTIN").equals(null)) {
                    Gstn.setText("");
                } else {
                    Gstn.setText(jsonObject.getString("GSTIN").toString());
                }
                // An empty or "null" photo1 keeps the default camera icon. Any other value is
                // treated as a file name, prefixed with the server's customer-image path, and
                // loaded at size 512.
                if (imageUrl.equals("null") || imageUrl.equals("")) {
                    cameraImage.setImageResource(R.drawable.camera);
                } else {
                    imageUrl = (URLs.imageserverip10 + "Salespad//images/customerimage/") + imageUrl;
                    imageLoader.DisplayImage(AddCustomer.this, imageUrl, cameraImage, true, 512);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Despite its name, this checks the coarse and fine location permissions. It returns true only
     * if both are granted, or on API levels below 23. Otherwise it requests both with request code
     * 2 and returns false straight away, before the user has answered.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {

            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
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


    /**
     * Reverse-geocodes the current latitude/longitude through the maps geocoding endpoint and
     * passes the reply to showJSON. Only a TimeoutError is shown to the user; any other error
     * leaves the fields unchanged without a message.
     */
    private void sendRequest(){
        //creating a string request to send request to the url
        String hp = URLs.mapsapi + "maps/api/geocode/json?key=YOUR_API_KEY&latlng="+latitude+","+longitude;
        Log.d("URLLL ",hp);
        StringRequest stringRequest = new StringRequest(hp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response",response);
                        // Parse the geocoding result into the address fields
                        showJSON(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only timeouts are reported to the user
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(AddCustomer.this, "SORRY THERE IS A NETWORK PROBLEM.... ", Toast.LENGTH_LONG).show();
                        }

                    }
                });
        // A 10000 ms timeout with 1 retry and a backoff multiplier of 1.0 means each attempt waits
        // up to 10 s. That is at most two attempts before the error listener runs.
        int socketTimeout = 10000; //10 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = getRequestQueue();
        stringRequest.setRetryPolicy(policy);
        //adding the string request to request queue
        requestQueue.add(stringRequest);
    }


    /**
     * One static queue is created on first use and shared by every request here. It is built from
     * the application context, so it does not keep a finished activity alive.
     */
    private static RequestQueue sharedRequestQueue;

    private RequestQueue getRequestQueue() {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return sharedRequestQueue;
    }

    //WE ARE CALLING THIS METHOD TO GET ADDRESS FROM JSON RESPONSE
    private void showJSON(String json) {
        ParseJSON pj = new ParseJSON(json);
        pj.parseJSON();
        String[] labels = new String[]{"Locality", "Address", "City", "State", "PIN"};
        String[] values = ParseJSON.location;
        try {
            Locality.setText(values[0]);
            Address.setText(values[1]);
            City.setText(values[3]);
            State.setText(values[5]);
            Pin.setText(values[7]);
        }catch (ArrayIndexOutOfBoundsException e){

        }
    }


    /**
     * Offers two choices in a dialog without a title. The layout held in deleteData (R.id.gallery)
     * opens the image picker, and clearLayout (R.id.camera) starts the camera. Both close the
     * dialog.
     */
    public void showPhotoDialog() {
        final Dialog dialog = new Dialog(AddCustomer.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_options);
        dialog.show();

        LinearLayout deleteData = (LinearLayout) dialog.findViewById(R.id.gallery);
        LinearLayout clearLayout = (LinearLayout) dialog.findViewById(R.id.camera);

        TextView clear = (TextView) dialog.findViewById(R.id.gallerytv);
        TextView document = (TextView) dialog.findViewById(R.id.cameraTv);
        TextView deleteDatass = (TextView) dialog.findViewById(R.id.tvDialog);

        clear.setTypeface(TextFontStyle);
        document.setTypeface(TextFontStyle);
        deleteDatass.setTypeface(TextFontStyle);
        deleteData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent, GALLERY_REQUEST);
                dialog.dismiss();
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                callCameraIntent(CAMERA_REQUEST);
            }
        });
    }

    /**
     * imageFilePath is set to the fixed capture path before the permission check. If the camera
     * permission has to be requested first, onRequestPermissionsResult case 1 starts the camera
     * using that same path. The intent always uses CAMERA_REQUEST, whatever value is passed in.
     */
    private void callCameraIntent(int REQUEST_CAMERA ) {
        File folderName = new File(Environment.getExternalStorageDirectory() + "/.SalesPad/");
        if (!folderName.exists() || !folderName.isDirectory()) {
            folderName.mkdir();
        }
        imageFilePath = folderName.getAbsolutePath()+"/profile_img.jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        1);
            } else {

                Intent camera_intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                File destination = new File(imageFilePath);
                camera_intent
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
                // Kept in a field because onActivityResult needs the same Uri to notify the
                // resolver and to load the saved picture.
                imageUri = Uri.fromFile(destination);
                startActivityForResult(camera_intent, CAMERA_REQUEST);
            }
        } else {

            Intent camera_intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            File destination = new File(imageFilePath);
            camera_intent
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
            imageUri = Uri.fromFile(destination);
            startActivityForResult(camera_intent, CAMERA_REQUEST);
        }

    }

    /**
     * Updates the preview and imageFilePath from whichever picker returned. Any result that is not
     * an OK from the gallery or the camera, including a cancelled capture, resets imageFilePath to
     * "". That means cancelling discards a photo chosen earlier, and no upload will follow the
     * save.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GALLERY_REQUEST && resultCode == RESULT_OK) {
                try {
                    // The gallery image is decoded at size 256 and saved under the name
                    // "profile_img.pdf". imageFilePath then points at the saved file that
                    // saveImage returns, not at the original gallery item.
                    Bitmap bitmap=galleryOrientationChange(data.getData(),"profile_img.pdf",256);
                    imageFilePath = saveImage(bitmap,"profile_img.pdf");
                    Base64string = getStringImage(bitmap);
                    cameraImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
                // The camera has already written the picture to imageFilePath.
                // correctImageOrientation works on that file before the bitmap is read back
                // through imageUri, and imageFilePath keeps the capture path for the upload.
                getContentResolver().notifyChange(imageUri, null);
                ContentResolver cr = getContentResolver();
                File mError=new File(imageFilePath);
                new CustomCamera().correctImageOrientation(mError,false);
                try {
                    Bitmap bitmap = MediaStore.Images.Media
                            .getBitmap(cr, imageUri);
                    cameraImage.setImageBitmap(getByteArrayImage(bitmap,imageFilePath));

                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load",
                            Toast.LENGTH_SHORT).show();
                    Log.e("Camera", e.toString());
                }

            }else{
                imageFilePath ="";
            }
        } catch (Exception e) {
            Log.e("excep", "Exception in onActivityResult : " + e.getMessage());
        }
    }

    /**
     * Checks run in a fixed order, and only the first failing field gets an error. Company and
     * Contact are required. Phone is optional, but if it is entered its length must be 9 to 13
     * characters, and then an empty email is allowed. If Phone is empty, the email must match
     * emailPattern. Locality, Address, City and State must not be empty. Pin and Gstn are never
     * checked. For example, phone "98765" (5 characters) fails, and an empty phone with an empty
     * email flags Email.
     */
    private void fieldValidation() {
        String name = Company.getText().toString();
        String em = Email.getText().toString();

        if (Company.getText().toString().length() <= 0) {
            Company.setError("Mandatory");
        } else if (Contact.getText().toString().length() <= 0) {
            Contact.setError("Mandatory");
        } else if (!Phone.getText().toString().equals("")) {
            if ((Phone.getText().toString().length() < 9) || (Phone.getText().toString().length() > 13)) {
                Phone.setError("invalid phone number");
            } else if (!em.equals("") && !em.matches(emailPattern)) {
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
        } else if (!em.matches(emailPattern))
            Email.setError("invalid user input");

        else if (Locality.getText().toString().equals("")) {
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

    /**
     * Builds one GET URL carrying every field, URI-encoded, plus the coordinates and ischeck, and
     * sends it to save_customer. In update mode the "customId" extra is added as customerid. A
     * success code leads either to the photo upload or straight to CustomerDetails.
     */
    private void register() {

        String companyname = Uri.encode(Company.getText().toString());
        String contactperson = Uri.encode(Contact.getText().toString());
        contact_number = Phone.getText().toString();
        String email = Uri.encode(Email.getText().toString());
        String locality = Uri.encode(Locality.getText().toString());
        String address = Uri.encode(Address.getText().toString());
        String city = Uri.encode(City.getText().toString());
        String state = Uri.encode(State.getText().toString());
        String pin = Uri.encode(Pin.getText().toString());
        String gstn = Uri.encode(Gstn.getText().toString());

        String url = "";
        if (from.equals("customer")) {
            String customId = getIntent().getStringExtra("customId");
            url = URLs.httpserverip20 + "save_customer?user_id=" + userid + "&org_id=" + orgid + "&companyname=" +
                    companyname + "&contactname=" + contactperson + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + email +
                    "&locality=" + locality + "&address=" + address + "&city=" + city + "&state=" + state + "&pin=" + pin +
                    "&country=India&lat=" + latitude + "&lon=" + longitude + "&customerid=" + customId +
                    "&gstin=" + gstn+"&ischeck="+ischeck;
        } else
            url = URLs.httpserverip20 + "save_customer?user_id=" + userid + "&org_id=" + orgid + "&companyname=" +
                    companyname + "&contactname=" + contactperson + "&contactnumber=" + Uri.encode(contact_number) + "&email=" + email +
                    "&locality=" + locality + "&address=" + address + "&city=" + city + "&state=" + state + "&pin=" + pin +
                    "&country=India&lat=" + latitude + "&lon=" + longitude +
                    "&gstin=" + gstn+"&ischeck="+ischeck;

        System.out.println("hgsjgjsgu"+url);
        // The custom layout is set after show because ProgressDialog builds its own content when
        // it is first shown. Setting it earlier would be replaced.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        JSONObject jsonObject = new JSONObject();
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            JSONObject obj = new JSONObject(response);
                            result = new JSONArray();
                            // The reply is expected as
                            // {"Response":[[{"_logmessage":…,"_logcode":…}],[{"customerid":…}]]}.
                            // The first inner array holds the status, and the second holds the
                            // saved record for the two success codes.
                            result = obj.getJSONArray("Response");
                            JSONObject responseobj = result.getJSONArray(0).getJSONObject(0);
                            message = responseobj.getString("_logmessage");
                            statusCode = responseobj.getString("_logcode");

                            // For this code, the new customerid is also stored in the "User"
                            // preferences under customer_id. NEW_TASK together with CLEAR_TASK
                            // makes CustomerDetails the only activity left, so back does not
                            // return to this form.
                            if (statusCode.equals("6020")) {
                                JSONObject object = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(AddCustomer.this.getApplicationContext(), "Customer added sucessfully...", Toast.LENGTH_SHORT).show();
                                customer_id = object.getString("customerid");
                                editor.putString("customer_id", customer_id);
                                editor.commit();

                                if(!imageFilePath.equals("")) {
                                    UpdatecustomerImage(imageFilePath,userid, orgid, customer_id);
                                }else{
                                    Intent i = new Intent(getApplication(), CustomerDetails.class);
                                    i.putExtra("phone", contact_number);
                                    i.putExtra("from", "Addcustomer");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }

                            } else if (statusCode.equals("6021")) {
                                JSONObject object = result.getJSONArray(1).getJSONObject(0);
                                Toast.makeText(AddCustomer.this.getApplicationContext(), "Customer updated sucessfully", Toast.LENGTH_SHORT).show();
                                if(!imageFilePath.equals("")){
                                    customer_id = object.getString("customerid");
                                    UpdatecustomerImage(imageFilePath,userid, orgid, customer_id);
                                }else{
                                    Intent i = new Intent(getApplication(), CustomerDetails.class);
                                    i.putExtra("phone", contact_number);
                                    i.putExtra("from", "Addcustomer");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }

                            }else if (statusCode.equals("6022")) {
                                Toast.makeText(AddCustomer.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }else if(statusCode.equals("6023") || statusCode.equals("6024")){
                                alertPhEmail();
                            }else{
                                Toast.makeText(AddCustomer.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            jsonObject=jsonObject1;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(AddCustomer.this, "Unable to save customer, please try again", Toast.LENGTH_LONG).show();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(AddCustomer.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(jsonObjReq);

        // The 50000 ms timeout with 0 retries means a slow save is reported through the error
        // listener and never resent.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Posts the image file as a multipart request to uploadfile. The user, org and customer ids go
     * in the query string. When the reply has status 6072 it opens CustomerDetails with the phone
     * number; any other status only shows the server message.
     */
    public void UpdatecustomerImage(final String filePath, final String Userid, final String Orgid,String CustomerId) {
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String url = URLs.httpserverip20 + "uploadfile?user_id=" + Userid + "&org_id=" + Orgid + "&associate_id=" + CustomerId + "&imagetype=customerimage";
        System.out.println("Url is" + url);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                progressDialog.dismiss();

                // The upload reply has the same Response array layout as save_customer, and only
                // the status entry at [0][0] is read.
                String resultResponse = new String(response.data);
                try {
                    JSONObject jsonObject = new JSONObject(resultResponse);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");

                    JSONObject obj = new JSONObject();
                    JSONObject responseobj = new JSONObject();
                    responseobj = result.getJSONArray(0).getJSONObject(0);
                    message = responseobj.getString("_logmessage");
                    statusCode = responseobj.getString("_logcode");
                    Log.d("abceded", resultResponse);
                    if (statusCode.equals("6072")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(AddCustomer.this.getApplication(), CustomerDetails.class);
                        i.putExtra("phone", contact_number);
                        i.putExtra("from", "Addcustomer");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(AddCustomer.this, message, Toast.LENGTH_LONG).show();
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
                Toast.makeText(AddCustomer.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // No form fields are sent, so the request body carries only the "image" part.
                Map<String, String> params = new HashMap<>();


                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                try {
                    // The extension is the text after the last dot, for example
                    // "…/profile_img.jpg" gives "jpg". Only "png" gets a .png part name;
                    // everything else, including the gallery's ".pdf" file, is sent as .jpg. The
                    // MIME type is image/jpeg in both cases. The current time in milliseconds is
                    // used as the file name.
                    String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
                    if(ext.equals("png")){
                        params.put("image", new DataPart(System.currentTimeMillis() + ".png", getByteArrayImage(filePath), "image/jpeg"));
                    }else {
                        params.put("image", new DataPart(System.currentTimeMillis() + ".jpg", getByteArrayImage(filePath), "image/jpeg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return params;
            }
        };

        // Unlike the save request, the upload keeps Volley's default retry count with the longer
        // 50 s timeout.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        getRequestQueue().add(multipartRequest);

        progressDialog.show();

    }


    /**
     * Shown when save_customer reports a duplicate phone or email. Yes resends the form with
     * ischeck 0. No resets ischeck to 1 and leaves the form as it is.
     */
    private void alertPhEmail() {
        final Dialog dialog=new Dialog(this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Alert</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        Button yes_button = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);

        yes_button.setText("Yes");
        cancel_button.setText("No");

        message.setText("This Phone no. / Email already exist do you want to continue..?");

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ischeck must be changed before register runs, because register reads it while
                // building the URL. It stays 0 for any later save from this screen.
                ischeck=0;
                register();
                dialog.dismiss();
            }
        });

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ischeck=1;
                dialog.dismiss();
            }
        });
    }

    static class ListContent {
        TextView name, border;
    }

    /**
     * Supplies the rows of the lead-type spinner from items. getItem returns the position itself,
     * not the label, so callers get an Integer index.
     */
    private class MyArrayAdapter extends BaseAdapter
    {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddCustomer context)
        {
            mInflater= LayoutInflater.from(context);
        }

        public int getCount()
        {
            return items.length;
        }

        public Object getItem(int position)
        {
            return position;
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * The holder is cached in the view's tag, but both TextViews are looked up again and
         * restyled on every call. So a recycled row shows correctly whichever position it is
         * reused for.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CustomerNearMe.ListContent holder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);

                holder=new CustomerNearMe.ListContent();

                convertView.setTag(holder);
            }
            else
            {
                holder= (CustomerNearMe.ListContent)convertView.getTag();
            }

            holder.name=(TextView)convertView.findViewById(R.id.spinnertextView);
            holder.name.setTextSize(18);
            holder.border = (TextView)convertView.findViewById(R.id.border);

            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));

            holder.name.setText(items[position] + "");

            return convertView;
        }

    }

    /**
     * Resumes the two flows that stopped to ask for permission. Code 1 starts the camera for the
     * path set in callCameraIntent. Code 2 runs the same location-and-geocode steps as the
     * location tap. A denial or an empty result array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent camera_intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File destination = new File(imageFilePath);
                    camera_intent
                            .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination));
                    imageUri = Uri.fromFile(destination);
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                }
            }
            break;
            case 2: {
                // ACCESS_FINE_LOCATION starts as denied, so if the results do not mention it the
                // check below still fails instead of unboxing null. Only the fine permission
                // decides whether the flow goes on.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        gps = new GPSTracker(AddCustomer.this);

                        if (gps.canGetLocation()) {
                            latitude = gps.getLatitude();
                            longitude = gps.getLongitude();
                            cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

                            activeNetwork = cm.getActiveNetworkInfo();
                            isConnected = (activeNetwork != null) && activeNetwork.isConnectedOrConnecting();

                            if (isConnected) {
                                sendRequest();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AddCustomer.this);
                                builder.setMessage("Do you Want to Retry ?")

                                        .setTitle("No Internet Connection!")
                                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        })
                                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // User cancelled the dialog
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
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
     * Converts the EXIF orientation of the file at imagePath into degrees to rotate: ROTATE_90
     * gives 90, ROTATE_180 gives 180 and ROTATE_270 gives 270. Any other value, including the flip
     * orientations, gives 0, and so does any exception while reading the file.
     */
    public int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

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
    /**
     * Makes the action bar's back arrow act like the system back button. Returning true marks the
     * navigation as handled.
     */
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
