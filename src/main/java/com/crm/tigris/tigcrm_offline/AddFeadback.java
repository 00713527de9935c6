/*
 * Records a customer note (subject, description and type), can attach one photo, and queues
 * everything in local tables so it can sync later. onCreate reads the user, organisation and
 * customer ids from the "User" preferences and takes a GPS reading. It then calls initView, which
 * fills the spinners and, depending on the "from" extra, either pre-fills an existing entry or
 * loads note subjects from the local stage table. A picked photo goes through onActivityResult
 * into the shared byte buffer `out`, gets an "imageUpload" row, and is uploaded to Firebase
 * Storage; the upload's download URL ends up in `filepath`. Pressing save runs validation and then
 * feedback, which writes an activity row and a "needToSync" row; CustomerDetails opens when that
 * handler's onSyncComplete callback fires.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Activity;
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields below are shared between UI callbacks, the photo pipeline and the save path, and
 * several hold a value only after a given callback has run.
 */
public class AddFeadback extends FirebaseUploads {
    EditText feadback, description;
    TextInputLayout feedback_layout, description_layout;
    Button button_login;
    GPSTracker gps;
    TextView CustomerDetailsTabName1, CustomerDetailsTabName2, noteTypelabel,fileCount;
    Spinner feadbackTypeSpinner, notesSP;
    String[] items;
    ImageLoader imageLoader;
    LinearLayout noteLayout, attachLayout;
    /**
     * These two request codes tell the camera and gallery results apart in onActivityResult.
     */
    private static int CAMERA_REQUEST = 1557, GALLERY_REQUEST = 1555;
    private static final int PICK_IMAGE_REQUEST = 234;
    /**
     * Content Uri of the last gallery pick; uploadImage checks it before imgFile, so once set it
     * decides the recorded source.
     */
    private Uri filePath;
    String orgid, userid, id_customer, from, statusCode, message, feedbackid;
    private SharedPreferences prefs;
    ViewGroup rootView;
    /**
     * Made once per screen instance and reused as both "feedbackid" in the queued record and
     * "activityid" in the activities row, which links the two rows; it is also passed to
     * uploadCallNote.
     */
    String idfeedback = UUID.randomUUID().toString();
    JSONArray result;
    Typeface Roboto_Thin;
   Bitmap compressedImage;
    String mainUser = "";
    String mCurrentPhotoPath;
    ImageView ImageidT;
    private ProgressDialog progressDialog;
    /**
     * Shared JPEG buffer: onActivityResult resets and refills it for each photo, and
     * uploadPercentage sends its whole contents, so each pick replaces the bytes of the one
     * before.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    private File imgFile;
    /**
     * A one-element final array, so the anonymous download-URL callback can write into it.
     */
    final String[] url = new String[1];
    String imageFilePath = "";
    /**
     * Storage object name under "images/"; it is set to a fresh UUID in uploadPercentage and stays
     * null until an upload starts.
     */
    String Random;
    /**
     * Download URL of the uploaded photo with "&" escaped; it stays "" when no download URL has
     * arrived yet.
     */
    String filepath = "";
    /**
     * Note subject names from getNotes; position i of the notes spinner maps to index i-1 here.
     */
    ArrayList<String> arrylistNoteType = new ArrayList<>();
    FirebaseStorage storage;
    StorageReference storageReference;
    FirebaseApp firebaseApp;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    /**
     * Label of the chosen type from the items array; it stays null until the type spinner reports
     * a selection, and both validation and feedback read it.
     */
    String selected_val;
    /**
     * Left at 0.0 when no fix is taken; feedback treats 0.0/0.0 as "no location".
     */
    double latitude = 0.0;
    double longitude = 0.0;
    Uri imageUri;
    /**
     * Collects each download Uri that getFirebaseUrl receives.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<>();
    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed here only when the application context is an Activity that is
        // not finishing.
        super.onDestroy();
        if(getApplicationContext() instanceof Activity){

            if (!((Activity) getApplicationContext()).isFinishing()) {
                progressDialog.dismiss(); // dismiss dialog
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause dismisses the dialog and clears the field, so the dialog does not outlive the
        // visible screen; feedback creates a new one on each save.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feadback);
        // Firebase must be initialised before the storage and auth instances are fetched.
        // firebaseUser is assigned only here, so later checks see the user as it was at creation
        // time.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // Any of these ids can be null if it was never stored; they are copied as they are into
        // the request URL and the queued rows.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        imageLoader = new ImageLoader(this);
        // "from" picks the branch in initView: "feedbacklist" pre-fills an existing entry, and
        // "customerdetails" starts a new one with the photo option.
        from = getIntent().getStringExtra("from");
        System.out.println("user id" + userid);
        System.out.println("user orgid" + orgid);
        System.out.println("user id_customer" + id_customer);
        // getlatlong may only fire a permission request and return, leaving the coordinates at
        // 0.0.
        getlatlong();
        initView();
    }
    private void initView() {
        feadback = (EditText) findViewById(R.id.addFeadbackFeadback);
        description = (EditText) findViewById(R.id.addFeadbackDescription);
        feedback_layout = (TextInputLayout) findViewById(R.id.feedback_layout);
        description_layout = (TextInputLayout) findViewById(R.id.description_layout);
        button_login = (Button) findViewById(R.id.button_login);
        fileCount = (TextView) findViewById(R.id.fileCount);
        feadbackTypeSpinner = (Spinner) findViewById(R.id.addFeadbackTypeofFeadback);
        notesSP = (Spinner) findViewById(R.id.notesSP);
        noteLayout = (LinearLayout) findViewById(R.id.noteLayout);
        attachLayout = (LinearLayout) findViewById(R.id.attachLayout);
        ImageidT = (ImageView) findViewById(R.id.bgimage);
        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
        noteTypelabel = (TextView) findViewById(R.id.noteTypelabel);
        // The attachment section starts hidden and is shown only in the "customerdetails" branch
        // below.
        noteTypelabel.setVisibility(View.VISIBLE);
        attachLayout.setVisibility(View.GONE);
        feadback.setInputType(InputType.TYPE_CLASS_TEXT);
        feadback.setImeOptions(EditorInfo.IME_ACTION_DONE);
        feadbackTypeSpinner.requestFocus();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Add Appointment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        int color = getResources().getColor(R.color.tabTextColor);
        // The action bar title is built as HTML font tags, with the colour integer written into
        // the markup.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + color + "'> <<font face=" + Roboto_Thin + ">Add Notes</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // This order fixes the type spinner positions: 0 Comment, 1 Suggestion, 2 Feedback. The
        // selection listener and the pre-fill mapping below both index into it.
        items = new String[]{"Comment", "Suggestion", "Feedback"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
      Typeface tf = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
      Typeface tfcl = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // MyArrayAdapter draws one styled row per entry of items.
        MyArrayAdapter adapter2 = new MyArrayAdapter(this);
        feadbackTypeSpinner.setSelection(1);
        feadbackTypeSpinner.setAdapter(adapter2);
        feadbackTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Turns the selected position back into its label; this string is what is sent and
                // stored as typeoffeedback.
                selected_val = items[feadbackTypeSpinner.getSelectedItemPosition()];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        try {
            // rootView is the first child of the content frame and is handed to SupportUI to draw
            // the customer header. A failure is ignored so the form still opens.
            rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception e) {

        }
        // Editing path: the "data" extra holds an existing record, and its subject, comments and
        // id are kept so the save request and record carry that id.
        if (from.equals("feedbacklist")) {
            String intentdata = getIntent().getStringExtra("data");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(intentdata);
                // Each getString throws if its key is missing, and the catch below then skips
                // every later step, leaving the remaining fields and the header empty.
                String val = jsonObject.getString("typeoffeedback");
                String comments = jsonObject.getString("comments");
             description.setText(comments);
                String subject = jsonObject.getString("subject");
             feadback.setText(subject);
                String imagurl = jsonObject.getString("photo1");
               feedbackid = jsonObject.getString("id");
                // Type mapping: "Comment" selects 0, "Suggestion" selects 1, "Error" selects 2
                // (shown as "Feedback"), and any other value selects 0. For example, a stored
                // "Feedback" goes to the else branch and shows "Comment".
                if(val.equals("Comment"))
                {
                    feadbackTypeSpinner.setSelection(0);
                }
                else if(val.equals("Error"))
                {
                    feadbackTypeSpinner.setSelection(2);
                }
                else if(val.equals("Suggestion"))
                {
                    feadbackTypeSpinner.setSelection(1);
                }
                else
            {
                feadbackTypeSpinner.setSelection(0);
            }

                String companyname = jsonObject.getString("companyname");
                String contactname = jsonObject.getString("contactname");
                String customerstage = jsonObject.getString("customerstage");

                try {
                // SupportUI is built only for its side effect of filling the header with photo,
                // stage, company and contact; its exceptions are ignored.
                new SupportUI(AddFeadback.this, rootView, imagurl, customerstage, companyname, contactname);
            } catch (Exception e) {

            }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from.equals("customerdetails")) {
        // New-note path: shows the attachment option, fills the header, and loads note subjects.
        // Only this branch calls getNotes, so the notes spinner has an adapter only when the
        // screen is opened from customer details.
        String intentdata = getIntent().getStringExtra("data");
            attachLayout.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject  = new JSONObject(intentdata);
            Log.d("ressss",jsonObject.getString("companyname"));
            String imagurl = jsonObject.getString("photo1");
            String companyname = jsonObject.getString("companyname");
            String contactname = jsonObject.getString("contactname");
            String customerstage = jsonObject.getString("customerstage");

            try {
                new SupportUI(AddFeadback.this, rootView, imagurl, customerstage, companyname, contactname);
            } catch (Exception e) {

            }
            getNotes(true);
            } catch (JSONException e) {
            e.printStackTrace();
        }
    }
        notesSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Notes spinner positions: 0 is "Choose Notes" and clears the subject; 1 to size
                // copy arrylistNoteType[i-1] into it; size+1 is "Other". With three names,
                // positions 1 to 3 are names and 4 is Other.
                if (i == 0) {
                    feadback.setText("");
                }
                else if(i>arrylistNoteType.size()){
                    feadback.setText("");
                    noteLayout.setVisibility(View.VISIBLE);
                    feadback.requestFocus();

                }
                else {
                    try {
                        String noteType = arrylistNoteType.get(notesSP.getSelectedItemPosition()-1).toString();
                        feadback.setText(noteType);
                        if (from.equals("customerdetails")) {
                            // In the new-note path the free-text layout is hidden once a listed
                            // subject is chosen, so the subject comes from the list.
                            noteLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving always goes through validation; feedback is never called directly from
                // the button.
                validation();
            }
        });
        attachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If storage permission is missing, the request is fired and the dialog is not
                // shown; the user must tap again after granting it.
                if(isStoragePermissionGrantedGalleary()){
                    showPhotoDialog();
                }
            }
        });

    }

    /**
     * A non-empty subject is required first. Then the selected type is checked against the literal
     * "Type of Feedback" before feedback runs.
     */
    private void validation() {
        if (feadback.getText().toString().length() > 0) {
            if(selected_val.equals("Type of Feedback")){
                Toast.makeText(getApplicationContext(), "please select Type of Note", Toast.LENGTH_SHORT).show();
            }
            else {
                feedback();
            }


        } else {
            Toast.makeText(getApplicationContext(), "please select a Note subject/enter one", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Makes sure Firebase auth exists before asking for the download URL, signing in anonymously
     * if needed. A failed sign-in is only logged, so filepath keeps its old value.
     */
    public void firebaseURL() {
        if (firebaseUser != null) {
            getFirebaseUrl();
        } else {
            // Sign in anonymously. Authentication is required to read or write from Firebase Storge.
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
     * Looks up the download URL of "images/<Random>". This runs after an upload succeeds, so
     * Random already names the new object. The call is asynchronous: filepath changes only when it
     * completes.
     */
    private void getFirebaseUrl() {
        storageReference.child("images/" + Random).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // uri holds the image url you need
                // we pass it to a string url
                url[0] = uri.toString();
                mArrayUri.add(uri);
                filepath = url[0];
                // The "&" is escaped so the URL can sit inside a query string. For example,
                // "...?alt=media&token=abc" becomes "...?alt=media%26token=abc".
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
     * Records the local source of the picked image in the "imageUpload" table and then uploads the
     * bytes in `out`. It does nothing if neither a gallery Uri nor a camera file is set.
     */
    private void uploadImage() {

        if (filePath != null || imgFile != null) {
            String filepath1,locationType;
            if(filePath !=null) {
                // String.valueOf gives the content Uri text for a gallery pick, or the absolute
                // path of the camera file.
                filepath1 = String.valueOf(filePath);
                locationType = "gallery";
            }
            else{
                filepath1 = String.valueOf(imgFile);
                locationType = "camera";
            }
            JSONObject values = new JSONObject();
            JSONArray ValuesArray = new JSONArray();
            try {
                values.put("URL",filepath1);
                values.put("type","note");
                values.put("location",locationType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ValuesArray.put(values);
            CustomDBHandlerExtended dbAdpUpload = new CustomDBHandlerExtended(getApplicationContext(),"imageUpload", new DBHandlerListener() {
                @Override
                public void onSyncComplete() {
                }
                @Override
                public void onSyncError() {
                }
                @Override
                public void getTotalCount(int count) {
                }
                @Override
                public void syncProgress(int count) {
                }
            });
            try {
                dbAdpUpload.insert(ValuesArray);
                // The label text is fixed at "1 files"; no count of stored rows is kept.
                fileCount.setText("1 files saved for upload");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dbAdpUpload.close();
            // The upload needs an authenticated Firebase user, so anonymous sign-in runs first
            // when none was present at creation.
            if (firebaseUser != null) {
                uploadPercentage();
            } else {
                // Sign in anonymously. Authentication is required to read or write from Firebase Storge.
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
     * The local dialog shadows the field of the same name, so onPause never touches it; only this
     * method's callbacks close it.
     */
    public void uploadPercentage() {
        //displaying progress dialog while image is uploading
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Uploading...");
        progressDialog.show();
        //getting the storage reference
        Random = UUID.randomUUID().toString();
        prefs.edit().putString("random",Random).commit();
        StorageReference sRef = storageReference.child("images/" + Random);
        //adding the file to reference
        sRef.putBytes(out.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        //dismissing the progress dialog
                        progressDialog.dismiss();
                        //displaying success toast
                        Toast.makeText(getApplicationContext(), "Uploaded ", Toast.LENGTH_SHORT).show();
                        fileCount.setText("1 files uploaded");
                      // Only after a successful upload is the download URL requested, so filepath
                      // always refers to an object that exists.
                      firebaseURL();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        //dismissing the progress dialog
                        progressDialog.dismiss();
                        progressDialog.cancel();
                        //display an error if it failed
                        Toast.makeText(getApplicationContext(), "Failed " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                        //displaying the upload progress
                        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                        progressDialog.setMessage("Uploaded " + ((int) progress) + "%");
                    }
                });
    }

    /**
     * Builds the note payload and queues it locally. The progress dialog opened here is closed
     * only in the needToSync handler's onSyncComplete.
     */
    private void feedback() {
        String fdback = feadback.getText().toString();
        String desc = description.getText().toString();
        progressDialog = new ProgressDialog(AddFeadback.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // This receives whatever filepath and Random hold at this moment: "" and null if no photo
        // finished uploading, or the previous values if a download URL is still pending.
        uploadCallNote(idfeedback,"note",filepath,id_customer,Random); // call a function to store call note in case of camera or gallery image/
        String getUrl ="";
        // The editing variant differs only by adding "&id=" with the id of the existing record.
        if (from.equals("feedbacklist")) {
            getUrl = URLs.httpserverip + "save_feedback?userid=" + userid
                    + "&org_id=" + orgid + "&customerid=" + id_customer
                    + "&typeoffeedback=" + selected_val
                    + "&comments=" + desc + "&_subject=" + fdback + "&id=" + feedbackid + "&lat=" + latitude + "&long=" + longitude;
        } else {
            getUrl = URLs.httpserverip + "save_feedback?userid=" + userid
                    + "&org_id=" + orgid + "&customerid=" + id_customer
                    + "&typeoffeedback=" + selected_val
                    + "&comments=" + desc + "&_subject=" + fdback + "&lat=" + latitude + "&long=" + longitude;
        }
        JSONArray valuesArray = new JSONArray();
        JSONObject values = new JSONObject();
        // In this pattern, ".000" is literal text rather than milliseconds, so every stamp ends in
        // ".000"; the digits are device local time.
        final String createdDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000").format(Calendar.getInstance().getTime());
        String dateFrom = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");
        // Replacing "T" and "Z" with spaces gives "yyyy-MM-dd HH:mm:ss.000 ". The parser ignores
        // the trailing space, but the ".000" must be present exactly or the text is returned
        // unconverted.
        dateFrom = dateFrom.replace("T", " ");
        dateFrom = dateFrom.replace("Z", " ");
        String tymepatternforTym = "yyyy-MM-dd HH:mm:ss.000";
        String tymepatternforTym1 = "yyyy-MM-dd HH:mm:ss.000";
        // Converts the last stored server update time from UTC to device time. For example,
        // 10:31:27 UTC becomes 16:01:27 on a UTC+5:30 device.
        String updateedDate = uTCToLocal(tymepatternforTym, tymepatternforTym1, dateFrom);
        try {
            values.put("feedbackid", idfeedback);
            values.put("userid", userid);
            values.put("org_id", orgid);
            values.put("customerid", id_customer);
            values.put("typeoffeedback", selected_val);
            values.put("comments", desc);
            values.put("_subject", fdback);
            values.put("org_id", orgid);
            // For a new note feedbackid is null, and JSONObject.put with a null value removes the
            // key, so new records carry no "id".
            values.put("id", feedbackid);
            values.put("lat",latitude);
            values.put("long", longitude);
            values.put("createdDate", createdDate);
            values.put("updatedDate", updateedDate);
            valuesArray.put(values);
        } catch (Exception e) {

        }
        JSONObject latlongObject = new JSONObject();
        ContentValues cv = new ContentValues();
        JSONObject valuesLatlong = new JSONObject();
        String latlon = "";
        // Exactly 0.0/0.0 counts as no fix and stores a fixed fallback pair. Otherwise the real
        // coordinates are written as {"x":lat,"y":lon}.
        if (latitude == 0.0 && longitude == 0.0) {
            latlon = "{\"x\":8.5564776,\"y\":76.882207}";

        } else {
            try {
                valuesLatlong.put("x", latitude);
                valuesLatlong.put("y", longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            latlon = String.valueOf(valuesLatlong);
        }
        SharedPreferences offlinePrefs = getApplicationContext().getSharedPreferences("offline", MODE_PRIVATE);
        String orgName = offlinePrefs.getString("name", null);
        // The user's display name from the "User" preferences is stored as fullname on the
        // activity row.
        mainUser = getSharedPreferences("User", MODE_PRIVATE).getString("name", null);

        // Local time zone
        final String actualCreatedDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'").format(Calendar.getInstance().getTime());
        try {
            // Activity timeline row of type FEEDBACK, sharing idfeedback with the queued record.
            // Any failure here is ignored and does not stop the request row below.
            JSONObject valuesActivities = new JSONObject();
            JSONArray valuesArrayActivities = new JSONArray();
            valuesActivities.put("activityid", idfeedback);
            valuesActivities.put("customerid", id_customer);
            valuesActivities.put("activitytype", "FEEDBACK");
            valuesActivities.put("subject", fdback);
            valuesActivities.put("description", desc);
            valuesActivities.put("userid", userid);
            valuesActivities.put("fullname", mainUser);
            valuesActivities.put("orgid", orgid);
            valuesActivities.put("createddate", actualCreatedDate);
            valuesActivities.put("templatlon", latlon);
            valuesActivities.put("tempdecimal", "0");
            valuesActivities.put("updatedDate", actualCreatedDate);
            valuesArrayActivities.put(valuesActivities);
            CustomDBHandlerExtended dbAdp5 = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                @Override
                public void onSyncComplete() {
                }

                @Override
                public void onSyncError() {
                }

                @Override
                public void getTotalCount(int count) {
                }

                @Override
                public void syncProgress(int count) {
                }
            });
            dbAdp5.insert(valuesArrayActivities);
            dbAdp5.close();
        } catch (Exception ex) {
        }


        try {
            // Sync request row: the record JSON as value, method GET, endpoint name save_feedback,
            // and the current Date's toString as time.
            cv.put("value", String.valueOf(values));
            cv.put("type", "GET");
            cv.put("name", "save_feedback");
            cv.put("time", String.valueOf(Calendar.getInstance().getTime()));
            CustomDBHandlerExtended dbAdp = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                @Override
                public void onSyncComplete() {
                    // Completion is the only callback with work: it closes the dialog, opens
                    // CustomerDetails and finishes this screen.
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    Intent i = new Intent(getApplicationContext(), CustomerDetails.class);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onSyncError() {
                }

                @Override
                public void getTotalCount(int count) {
                }

                @Override
                public void syncProgress(int count) {
                }
            });
            dbAdp.insertNeed(cv);
            dbAdp.close();

        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens a fresh CustomerDetails instead of returning to the previous screen,
        // and this screen is finished first.
        Intent i = new Intent(getApplicationContext(), CustomerDetails.class);
        finish();
        startActivity(i);
    }

    /**
     * Takes a single location reading. Since it runs only from onCreate, a permission granted
     * later does not fill in the coordinates for this screen instance.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddFeadback.this);
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                // When location cannot be read, the settings alert is shown and the coordinates
                // stay at 0.0.
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Checks both the coarse and fine location permissions. Below API 23 they are granted at
     * install, so it returns true; otherwise it requests both with code 2 and returns false.
     */
    public boolean isStoragePermissionGranted() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Reads the organisation's "feedback" stage rows from the "syncStages" table. Rows without a
     * "stagename" are logged and skipped. arrylistNoteType is replaced by a new list, which the
     * adapter then shares.
     */
    private void getNotes(boolean callService) {
        CustomDBHandler dbH = new CustomDBHandler(getApplicationContext(), "syncStages");
        ArrayList<JSONObject> StageArray = dbH.GetUsersStageCustomer(orgid, "feedback");
        dbH.close();
        arrylistNoteType = new ArrayList<>();
        for (int i = 0; i < StageArray.size(); i++) {
            try {
                arrylistNoteType.add(StageArray.get(i).getString("stagename"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        CustomerStageList customerStageList = new CustomerStageList(AddFeadback.this, arrylistNoteType);
        customerStageList.notifyDataSetChanged();
        notesSP.setAdapter(customerStageList);
    }

    /**
     * Notes spinner adapter: a "Choose Notes" header, one row per name, and a trailing "Other".
     * getItem and getItemId return placeholders, and the listener reads names from the list by
     * position.
     */
    public class CustomerStageList extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        ArrayList<String> settings = null;


        public CustomerStageList(Context con, ArrayList<String> settings) {
            this.context = con;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Two rows are added for the header and "Other"; an empty list still shows both.
            return settings.size()+2;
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
        public View getView(int i, View convertView, ViewGroup parent) {

            View vi = convertView;
            ListContent cmp = null;
            if (null == vi) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                cmp = new ListContent();
                cmp.name = (TextView) vi.findViewById(R.id.spinnertextView);
                vi.setTag(cmp);
            } else {
                cmp = (ListContent) vi.getTag();

            }

            cmp.name.setTextColor(getResources().getColor(R.color.TitleText));
            cmp.name.setGravity(Gravity.LEFT);
            // Row 0 is the header, rows after settings.size() are "Other", and the rest show
            // settings[i-1]; an empty name leaves the row text unset.
            if(i==0){
                cmp.name.setText("Choose Notes");
            }
           else if (i>settings.size()){
                cmp.name.setText("Other");

            }else {
                if (!settings.get(i-1).isEmpty()) {
                    try {
                        String companyName = settings.get(i-1);
                        cmp.name.setText("" + companyName);
                    } catch (Exception ex) {

                    }
                }
            }


            return vi;
        }
    }

/**
 * View holder stored as the row tag so recycled rows skip findViewById; only MyArrayAdapter fills
 * border.
 */
static class ListContent {
    TextView name;
    TextView border;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch checks the returned data rather than resultCode. The camera branch
        // needs RESULT_OK and an existing file at mCurrentPhotoPath.
        if (requestCode == GALLERY_REQUEST && data != null && data.getData() != null) {
            //getting the image Uri
            filePath = data.getData();
            try {
                //getting bitmap object from uri
                Bitmap myImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                // The picked bitmap is saved as a new MediaStore image so a file path can be read
                // back for the Compressor, which works on File objects.
                Uri imageUri = getImageUri(getApplicationContext(), myImageBitmap); // imageUri variable is used to get real path of the image on mobile /SDcard
                File actualImage;
                actualImage = new File(getRealPathFromURI(imageUri));
                // The image is scaled to at most 300x500 at JPEG quality 30, then compressed again
                // into `out`: at 50 for gallery picks and at 100 for camera shots.
                compressedImage = new Compressor(this)
                        .setMaxWidth(300)
                        .setMaxHeight(500)
                        .setQuality(30)
                        .setCompressFormat(Bitmap.CompressFormat.JPEG)
                        .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                        .compressToBitmap(actualImage);
                // The buffer is cleared so the previous photo's bytes are not uploaded in front of
                // the new ones.
                out.reset();
                compressedImage.compress(Bitmap.CompressFormat.JPEG, 50, out);

                uploadImage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // mCurrentPhotoPath was set by createImageFile before the camera started, and the
            // camera wrote its full-size picture there through EXTRA_OUTPUT.
            imgFile = new File(mCurrentPhotoPath);
            if (imgFile.exists()) {
                try {
                    compressedImage = new Compressor(this)
                            .setMaxWidth(300)
                            .setMaxHeight(500)
                            .setQuality(30)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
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
     * Inserts the bitmap into the device gallery under the title "Title" and returns the content
     * Uri that MediaStore gives back.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Resolves a MediaStore Uri to a file path by reading the DATA column of the first row
     * returned.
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
     * Type spinner adapter over items; getItem and getItemId both return the position.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddFeadback context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            ListContent cmp = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);
                cmp = new ListContent();
                cmp.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                // Colours are set only when a row is first inflated; recycled rows keep them and
                // only their text changes.
                cmp.name.setTextColor(getResources().getColor(R.color.TitleText));
                cmp.border = (TextView) convertView.findViewById(R.id.border);
                cmp.border.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setTag(cmp);
            } else {
                cmp = (ListContent) convertView.getTag();
            }
            cmp.name.setText("" + items[position]);

            return convertView;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like back.
        onBackPressed();
        return true;
    }
    /**
     * Needs both the write and read external storage permissions. If either is missing, it
     * requests them in two separate calls with code 3 and returns false.
     */
    public boolean isStoragePermissionGrantedGalleary() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
    public void showPhotoDialog() {
                // Offers gallery or camera. Each choice closes the dialog before starting its
                // intent.
                final Dialog d = new Dialog(AddFeadback.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_photo_options);
                d.show();
                LinearLayout gallery = (LinearLayout) d.findViewById(R.id.gallery);
                LinearLayout camera = (LinearLayout) d.findViewById(R.id.camera);

                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        chooseImage();
                    }
                });
                camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        callCameraIntent();
                    }
                });
    }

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
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    private void callCameraIntent() {
            // On API 23+ without camera permission, it only requests the permission with code 1,
            // and the user has to tap again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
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
                        // The authority string must match a FileProvider declared in the manifest;
                        // the camera writes through this Uri instead of a raw file path.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.crm.tigris.tigcrm_offline",
                                photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // The camera runs only when an activity can handle the intent and the
                        // target file was created; otherwise nothing happens.
                        startActivityForResult(takePictureIntent, CAMERA_REQUEST);
                    }
                }
            }
    }
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser lets the user pick any image source, and the result comes back under
        // GALLERY_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST);
    }
    /**
     * Parses the input as UTC and formats it in the device's default zone. On a parse failure it
     * logs the error and returns the input unchanged.
     */
    public static String uTCToLocal(String dateFormatInPut, String dateFormatOutPut, String datesToConvert) {
        String dateToReturn = datesToConvert;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatInPut);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gmt = null;
        SimpleDateFormat sdfOutPutToSend = new SimpleDateFormat(dateFormatOutPut);
        sdfOutPutToSend.setTimeZone(TimeZone.getDefault());
        try {
            gmt = sdf.parse(datesToConvert);
            dateToReturn = sdfOutPutToSend.format(gmt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }
}
