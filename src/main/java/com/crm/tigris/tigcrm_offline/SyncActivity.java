/*
 * Downloads CRM data from the server in a fixed chain of steps, then opens the main navigation
 * screen. onCreate starts the customer step. Each step sends the user id, organisation id and last
 * sync time from the "User" preferences, hands the records in the reply to a database handler, and
 * shows that handler's progress in its own bar. The next step starts from the handler's completion
 * callback, from the JSON catch block or from the network error callback, so customers,
 * database-driven data, stages, activities and products run one after another in that order, and
 * the product step ends by opening the navigation screen. The customer step stores a fresh sync
 * time from the server, while the later steps reuse the older value it read first, held in
 * lastStoredsync. A separate image upload routine pushes bytes to Firebase Storage, signing in
 * anonymously when no user was signed in at startup.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;
import com.crm.tigris.tigcrm_offline.Util.Utils;
import com.crm.tigris.tigcrm_offline.Util.serverInsertionSync;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncActivity extends AppCompatActivity {
    /**
     * One progress bar per sync step (customers, database-driven data, products, stages,
     * activities); each is moved only by its own step's handler callbacks.
     */
    ProgressBar csprogress,dbprogress,Pprogress,Sprogress,Aprogress;
    TextView cstext;
    /**
     * lastStoredsync is read from preferences in startSyncCustomer and reused by every later step,
     * so those steps depend on that method having run first; Random holds the Storage object name
     * of the latest image upload.
     */
    String lastStoredsync,Random;
    /**
     * Opened when the customer reply arrives and committed when that step's insert completes.
     */
    SharedPreferences.Editor  editor;
    private SharedPreferences prefs;
    FirebaseAuth firebaseAuth;
    Context context;
    /**
     * Assigned in startSyncCustomer before its request is sent and read later in its completion
     * callback to build the per-organisation preference key.
     */
    String orgid;
    FirebaseStorage storage;
    StorageReference storageReference;
    Button syncButton,goButton;
    FirebaseApp firebaseApp;
    /**
     * One-element final array so the anonymous Firebase callbacks, which cannot assign a local,
     * can write the latest download URL into it.
     */
    final String[] url = new String[1];
    /**
     * Collects every download URI returned after an upload; nothing in this class clears it.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * Source of the bytes each upload sends; every upload sends the whole current contents of this
     * buffer.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ArrayList<JSONObject> Arrayvalues;
    /**
     * Holds the current row's URL field, then is overwritten with the download URL once one
     * arrives.
     */
    String filepath = "";
    /**
     * Captured once in onCreate; anonymous sign-ins made later by imageupload do not update this
     * field.
     */
    FirebaseUser firebaseUser;
    Bitmap compressedImage;
    boolean network;
    long days;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        cstext=(TextView)findViewById(R.id.csvalue);
        csprogress=(ProgressBar)findViewById(R.id.csprogress);
        dbprogress=(ProgressBar)findViewById(R.id.dbProgress);
        Sprogress=(ProgressBar)findViewById(R.id.Sprogress);
        Aprogress=(ProgressBar)findViewById(R.id.Aprogress);
        Pprogress=(ProgressBar)findViewById(R.id.Pprogress);
        context=getApplicationContext();
        prefs = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // Started first and not awaited; the download chain begins right after it, on this
        // thread's callbacks.
        new serverInsertionSync(getApplicationContext()).execute();
        // Firebase has to be initialised before the storage and auth instances below are fetched.
        firebaseApp = FirebaseApp.initializeApp(getApplicationContext());
        storage = FirebaseStorage.getInstance();
        storageReference = storage.getReference();
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseUser = firebaseAuth.getCurrentUser();
        // First step of the chain; every later step is started from the previous step's callbacks,
        // never from here.
        startSyncCustomer();
    }
    /**
     * Requests customers changed since the stored sync time for this organisation, inserts them
     * under the name customer_list through CustomDBHandlerExtended, then saves the server's
     * current time as the new sync point and starts syncDBDriven.
     */
    public void startSyncCustomer(){
        NetworkFunctions networkFunctions=new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(final JSONObject jsonObject) {
                final JSONArray finalJs;
                try {
                    // Provisional maximum so the bar has a range before getTotalCount reports the
                    // real count.
                    csprogress.setMax(700);
                    editor=prefs.edit();
                    JSONArray userid= new JSONArray();
                    // Response[0] holds the customer records; Response[1][0]._currtime is read
                    // later as the new sync time.
                    userid=jsonObject.getJSONArray("Response");
                    finalJs = userid.getJSONArray(0);

                    CustomDBHandlerExtended customDBHandlerExtended=new CustomDBHandlerExtended(context,"customer_list",new DBHandlerListener() {
                        @Override
                        public void getTotalCount(int totalCount) {
                            csprogress.setMax(totalCount);
                        }
                        @Override
                        public void syncProgress(int progress) {
                            csprogress.setProgress(progress);
                        }

                        @Override
                        public void onSyncComplete() {
                            // With no records the bar is set to 1 of 1 so it shows as full instead
                            // of empty.
                            if(finalJs.length() == 0){
                                csprogress.setMax(1);
                                csprogress.setProgress(1);
                            }
                            // currTime stays null if _currtime cannot be read, and that null is
                            // what gets stored below.
                            String currTime = null;
                            try {
                                currTime = jsonObject.getJSONArray("Response").getJSONArray(1).getJSONObject(0).get("_currtime").toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Stored under a plain key and under orgid + "updateddate"; only the
                            // per-organisation key is read back in this class, so each
                            // organisation keeps its own sync point. A null orgid turns the key
                            // into "nullupdateddate".
                            editor.putString("updateddate", currTime);
                            editor.putString(orgid+"updateddate", currTime);
                            // commit writes synchronously, so the new time is saved before the
                            // next step starts.
                            editor.commit();
                            // The later steps still send lastStoredsync, the value read before
                            // this commit, not the time just stored.
                            syncDBDriven();
                        }

                        // Left empty: the chain moves on only from onSyncComplete, the JSON catch
                        // or the network error callback.
                        @Override
                        public void onSyncError() {

                        }
                    });
                    customDBHandlerExtended.insert(finalJs);
                } catch (JSONException e ){
                    e.printStackTrace();
                    syncDBDriven();
                }
            }

            @Override
            public void onDataRecievedError(String errorMessage) {
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                syncDBDriven();
            }
        });
        JSONObject jsonObject= new JSONObject();
        try {
            // Reads the last sync time for this organisation; the built-in default is used when
            // nothing has been stored yet.
            String Userid=prefs.getString("userid",null);
            orgid=prefs.getString("orgid",null);
            lastStoredsync=prefs.getString(orgid+"updateddate","2016-07-02T10:31:27.000Z");
            // Converts the stored UTC time with Utils.uTCToLocal, using the same pattern for input
            // and output.
            String updateddate= Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'",lastStoredsync);
            jsonObject.put("userid",Userid);
            jsonObject.put("orgid",orgid);
            // The server gets the time with T and .000Z each replaced by a space: a value of the
            // form yyyy-MM-ddTHH:mm:ss.000Z is sent as "yyyy-MM-dd HH:mm:ss " with a trailing
            // space.
            jsonObject.put("updateddate",updateddate.replace('T', ' ').replace(".000Z", " "));
            // synctype is the only request field that differs between the four syncvalues steps.
            jsonObject.put("synctype","CUSTOMER");
        }catch (JSONException j){
            j.printStackTrace();
        }
        // Sends the request; the reply arrives later in the listener above, so this method returns
        // before any data is stored.
        networkFunctions.getJsonobjectfromURL("syncvalues",jsonObject,"GET");
    }
    /**
     * Second step: the same request with synctype syncDBDriven, records inserted under the name
     * dbdriven, then syncStages is started on completion, on bad JSON and on network error.
     */
    public void syncDBDriven(){
        NetworkFunctions networkFunctions=new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject jsonObject) {
                final JSONArray finalJs;
                JSONArray userid= new JSONArray();
                try {
                    userid=jsonObject.getJSONArray("Response");
                    finalJs = userid.getJSONArray(0);

                    CustomDBHandlerExtended customDBHandlerExtended=new CustomDBHandlerExtended(context,"dbdriven",new DBHandlerListener() {
                        @Override
                        public void getTotalCount(int totalCount) {
                            dbprogress.setMax(totalCount);
                        }
                        @Override
                        public void syncProgress(int progress) {
                            dbprogress.setProgress(progress);
                        }

                        @Override
                        public void onSyncComplete() {
                            // Same empty-reply handling as the customer step: no records, bar
                            // shown as 1 of 1.
                            if(finalJs.length() == 0){
                                dbprogress.setMax(1);
                                dbprogress.setProgress(1);
                            }
                            syncStages();

                        }

                        @Override
                        public void onSyncError() {

                        }
                    });
                    customDBHandlerExtended.insert(finalJs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without Response[0] still hands over to the stages step.
                    syncStages();
                }
            }
            @Override
            public void onDataRecievedError(String errorMessage) {
                syncStages();
            }
        });
        JSONObject jsonObject= new JSONObject();
        try {
            String Userid = prefs.getString("userid",null);
            // Local orgid re-read from preferences shadows the field; the field is left as
            // startSyncCustomer set it.
            String orgid =  prefs.getString("orgid",null);
            // Uses lastStoredsync from startSyncCustomer, the time before that step's update, not
            // the freshly stored _currtime.
            String updateddate= Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'",lastStoredsync);
            jsonObject.put("userid",Userid);
            jsonObject.put("orgid",orgid);
            jsonObject.put("updateddate",updateddate.replace('T', ' ').replace(".000Z", " "));
            jsonObject.put("synctype","syncDBDriven");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("syncvalues",jsonObject,"GET");
    }
    /**
     * Third step: synctype syncStages, records inserted under the name syncStages, then
     * syncAcitivites is started on every non-error path.
     */
    public void syncStages(){
        NetworkFunctions networkFunctions=new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject jsonObject) {
                final JSONArray finalJs;
                JSONArray userid= new JSONArray();
                try {
                    userid=jsonObject.getJSONArray("Response");
                    finalJs = userid.getJSONArray(0);

                    CustomDBHandlerExtended customDBHandlerExtended=new CustomDBHandlerExtended(context,"syncStages",new DBHandlerListener() {
                        @Override
                        public void getTotalCount(int totalCount) {
                            // The stage bar's maximum is one less than the total: with a total of
                            // 10 it reads full at progress 9, and a total of 1 gives a maximum of
                            // 0.
                            Sprogress.setMax(totalCount - 1);
                        }
                        @Override
                        public void syncProgress(int progress) {
                            Sprogress.setProgress(progress);
                        }

                        @Override
                        public void onSyncComplete() {
                            if(finalJs.length() == 0){
                                Sprogress.setMax(1);
                                Sprogress.setProgress(1);
                            }
                            syncAcitivites();

                        }

                        @Override
                        public void onSyncError() {

                        }
                    });
                    customDBHandlerExtended.insert(finalJs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    syncAcitivites();
                }
            }
            @Override
            public void onDataRecievedError(String errorMessage) {
                // Network errors skip straight to the activities step.
                syncAcitivites();
            }
        });
        JSONObject jsonObject= new JSONObject();
        try {
            String Userid = prefs.getString("userid",null);
            String orgid =  prefs.getString("orgid",null);
            String updateddate= Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'",lastStoredsync);
            jsonObject.put("userid",Userid);
            jsonObject.put("orgid",orgid);
            jsonObject.put("updateddate",updateddate.replace('T', ' ').replace(".000Z", " "));
            jsonObject.put("synctype","syncStages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("syncvalues",jsonObject,"GET");
    }
    /**
     * Fourth step: synctype syncAcitivites, inserted under the name syncAcitivites by a handler
     * built with an extra constructor argument 1 that the other steps do not pass; products
     * follow.
     */
    public void syncAcitivites(){
        NetworkFunctions networkFunctions=new NetworkFunctions(context, new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject jsonObject) {
                final JSONArray finalJs;
                JSONArray userid= new JSONArray();
                try {
                    userid=jsonObject.getJSONArray("Response");
                    finalJs = userid.getJSONArray(0);

                    CustomDBHandlerExtended customDBHandlerExtended=new CustomDBHandlerExtended(context,"syncAcitivites",new DBHandlerListener() {
                        @Override
                        public void getTotalCount(int totalCount) {
                            Aprogress.setMax(totalCount);
                        }
                        @Override
                        public void syncProgress(int progress) {
                            Aprogress.setProgress(progress);
                        }

                        @Override
                        public void onSyncComplete() {
                            if(finalJs.length() == 0){
                                Aprogress.setMax(1);
                                Aprogress.setProgress(1);

                            }
                            // Hands over to the product step, the last one that downloads data.
                            syncProducts();

                        }

                        @Override
                        public void onSyncError() {

                        }
                    },1);
                    customDBHandlerExtended.insert(finalJs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    syncProducts();
                }
            }
            @Override
            public void onDataRecievedError(String errorMessage) {
                // Network errors skip straight to products.
                syncProducts();
            }
        });
        JSONObject jsonObject= new JSONObject();
        try {
            String Userid = prefs.getString("userid",null);
            String orgid =  prefs.getString("orgid",null);
            String updateddate= Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'",lastStoredsync);
            jsonObject.put("userid",Userid);
            jsonObject.put("orgid",orgid);
            jsonObject.put("updateddate", updateddate.replace('T', ' ').replace(".000Z", " "));
            jsonObject.put("synctype", "syncAcitivites");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("syncvalues",jsonObject,"GET");
    }
    /**
     * Last step: fetches products through a Volley GET on getproductswithcategory_v3 instead of
     * NetworkFunctions, stores them with DBManager and then opens the navigation screen on each
     * path except DBManager's error callback.
     */
    public void syncProducts(){
        // Same timestamp conversion and formatting as the other steps, built from lastStoredsync.
        String updated_date = Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.000'Z'","yyyy-MM-dd'T'HH:mm:ss.000'Z'",lastStoredsync).replace('T', ' ').replace(".000Z", " ");
        // search is sent empty and only page 0 is requested.
        String url = URLs.httpserverip + "getproductswithcategory_v3?userid=" + prefs.getString("userid",null)
                + "&orgid=" + prefs.getString("orgid",null) + "&page=0&search=" + "&updateddate=" + updated_date;
        // The timestamp contains spaces, so they are encoded: "yyyy-MM-dd HH:mm:ss " becomes
        // "yyyy-MM-dd%20HH:mm:ss%20".
        url=url.replace(" ","%20");
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final String userid  = prefs.getString("userid",null);
                final String org_id  = prefs.getString("orgid",null);
                JSONObject root = new JSONObject();
                JSONObject nextPage = new JSONObject();
                JSONArray filter = new JSONArray();
                ArrayList<JSONObject> products = new ArrayList<JSONObject>();
                try {
                    root = new JSONObject(response);
                    final JSONArray finalResult = root.getJSONArray("Response");
                    // DBManager receives org_id for two of its arguments; its listener drives the
                    // product bar and its completion callback opens the navigation screen.
                    final DBManager dbManager = new DBManager(getApplicationContext(),userid,org_id,org_id,new DBHandlerListener() {
                        @Override
                        public void getTotalCount(int totalCount) {
                            Pprogress.setMax(totalCount);
                        }
                        @Override
                        public void syncProgress(int progress) {
                            Pprogress.setProgress(progress);
                        }

                        @Override
                        public void onSyncComplete() {
                            if(finalResult.length() == 0){
                                Pprogress.setMax(1);
                                Pprogress.setProgress(1);
                            }
                            moveNext();

                        }

                        @Override
                        public void onSyncError() {

                        }
                    });
                    JSONObject jsonObject = new JSONObject();
                    JSONObject pobject = new JSONObject();
                    ArrayList<JSONObject> array= new ArrayList<>();
                    // Response[0][0] is a status object; only _logcode 6120 goes on to store
                    // products, and any other code goes straight to the navigation screen.
                    jsonObject = finalResult.getJSONArray(0).getJSONObject(0);
                    String logmessage = jsonObject.getString("_logmessage");
                    if(jsonObject.getString("_logcode").equals("6120")){
                        JSONArray pflag= new JSONArray();
                        // A reply without Response[2] throws here; the bar is filled, navigation
                        // starts, and return stops the rest of this callback from running.
                        try{
                            pflag = finalResult.getJSONArray(2);
                        }catch (Exception ex){
                            Pprogress.setMax(1);
                            Pprogress.setProgress(1);
                            moveNext();
                            return;
                        }
                        // Response[2] is the product list; an empty list fills the bar and
                        // navigates without touching the database.
                        if(pflag.length() != 0){
                            pobject = finalResult.getJSONArray(2).getJSONObject(0);
                            JSONArray productobj = finalResult.getJSONArray(2);
                            JSONArray otherObject = new JSONArray();
                            for(int i = 0 ; i < productobj.length(); i++){
                                array.add(productobj.getJSONObject(i));
                            }
                            // Copies arrays from index 2 up to but excluding the last one: with 5
                            // arrays, indexes 2 and 3 are copied and 4 is left out; with 3 arrays
                            // nothing is copied.
                            for(int i  = 2 ; i < finalResult.length()- 1; i++){
                                otherObject.put(finalResult.getJSONArray(i));
                            }
                            if(array.isEmpty()){
                                Toast.makeText(getApplicationContext(),"No Product found",Toast.LENGTH_LONG).show();
                            }else{
                                // open, insertSync and insert run in this order on the same
                                // DBManager before close; navigation on this path comes only from
                                // the listener's onSyncComplete.
                                dbManager.open();
                                dbManager.insertSync(userid, org_id);
                                dbManager.insert(otherObject);
                                dbManager.close();
                            }
                        }else{
                            Pprogress.setMax(1);
                            Pprogress.setProgress(1);
                            moveNext();
                        }
                    }else{
                        moveNext();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    moveNext();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error still opens the navigation screen so the user does not stay on
                // the sync screen.
                Toast.makeText(getApplicationContext(), "Product sync failed", Toast.LENGTH_LONG).show();
                moveNext();
            }
        });
        // A new request queue is created on each call.
        RequestQueue mRequestQueue =  Volley.newRequestQueue(getApplicationContext());
        mRequestQueue.add(request);
        // 50-second timeout, zero retries and the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task with Salespad_navigation, so the sync
     * screen is removed from the back stack.
     */
    private void moveNext() {
        Intent intent = new Intent(getApplicationContext(),Salespad_navigation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Reads pending rows from CustomDBHandler under imageUpload and, for each row, uploads the
     * bytes in out to Firebase Storage under payment/ plus a random UUID, then fetches the
     * download URL. When firebaseUser is null it signs in anonymously first and runs the same
     * upload inside that sign-in's success callback.
     */
    private void imageupload() {
        CustomDBHandler customDBHandler = new CustomDBHandler(context, "imageUpload");
        Arrayvalues = customDBHandler.GetUsers();
        for (int i = 0; i < Arrayvalues.size(); i++) {
            try {
                // Each row is re-parsed from its string form; a row missing URL, type or location
                // throws, is skipped by the catch below, and the loop continues with the next row.
                JSONObject jsonObject = new JSONObject(String.valueOf(Arrayvalues.get(i)));
                filepath = jsonObject.getString("URL");
                String s = jsonObject.getString("type");
                String location = jsonObject.getString("location");
                if (firebaseUser != null) {
                    // The dialog stays up until the upload's success or failure callback dismisses
                    // it.
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    progressDialog.setTitle("Uploading...");
                    progressDialog.show();
                    // The UUID names the Storage object and is also saved under "random" in
                    // preferences; the field is read again when the download URL is requested
                    // after the upload finishes.
                    Random = UUID.randomUUID().toString();
                    prefs.edit().putString("random", Random).commit();
                    StorageReference imageRef = storageReference.child("payment/" + Random);
                    // The uploaded data is the current contents of out.
                    UploadTask uploadTask = imageRef.putBytes(out.toByteArray());
                    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Uploaded ", Toast.LENGTH_SHORT).show();
                            // firebaseUser is still the value captured in onCreate; when it is
                            // null the download URL is fetched only after another anonymous
                            // sign-in.
                            if (firebaseUser != null) {
                                Task<Uri> result = storageReference.child("payment/" + Random).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        // The URL goes into url[0], into mArrayUri and into
                                        // filepath with each & encoded as %26, so a?x=1&y=2
                                        // becomes a?x=1%26y=2; imageUrlList is local and is
                                        // dropped when this callback returns.
                                        url[0] = uri.toString();
                                        final ArrayList<String> imageUrlList = new ArrayList<String>();
                                        mArrayUri.add(uri);
                                        filepath = url[0];
                                        if (filepath.contains("&")) {
                                            filepath = filepath.replace("&", "%26");
                                            imageUrlList.add(filepath);
                                        }
                                        Log.d("Tag", url[0]);

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        exception.printStackTrace();
                                    }
                                });
                            } else {
                                Task<AuthResult> authResultTask = firebaseAuth.signInAnonymously().addOnSuccessListener(SyncActivity.this, new OnSuccessListener<AuthResult>() {
                                    @Override
                                    public void onSuccess(AuthResult authResult) {
                                        Task<Uri> result = storageReference.child("payment/" + Random).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                url[0] = uri.toString();
                                                final ArrayList<String> imageUrlList = new ArrayList<String>();
                                                mArrayUri.add(uri);
                                                filepath = url[0];
                                                if (filepath.contains("&")) {
                                                    filepath = filepath.replace("&", "%26");
                                                    imageUrlList.add(filepath);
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
                                }).addOnFailureListener(SyncActivity.this, new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception exception) {
                                        Log.d("Tag", "Failed due to auth");
                                    }
                                });
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On upload failure the dialog is closed and the error message shown;
                            // no download URL is requested for this row.
                            progressDialog.dismiss();
                            progressDialog.cancel();
                            Toast.makeText(getApplicationContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                            // Percentage of bytes sent: 512 of 2048 bytes gives 25.0, shown as
                            // "Uploaded 25%".
                            double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                            progressDialog.setMessage("Uploaded " + (int) progress + "%");

                        }
                    });
                } else {
                    // No user was signed in at startup: sign in anonymously, then run the same
                    // upload inside the success callback.
                    Task<AuthResult> authResultTask = firebaseAuth.signInAnonymously().addOnSuccessListener(SyncActivity.this, new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            // The activity is the dialog's context because a ProgressDialog needs
                            // a window, which the application context does not provide.
                            final ProgressDialog progressDialog = new ProgressDialog(SyncActivity.this);
                            progressDialog.setTitle("Uploading...");
                            progressDialog.show();
                            Random = UUID.randomUUID().toString();
                            prefs.edit().putString("random", Random).commit();
                            StorageReference imageRef = storageReference.child("payment/" + Random);
                            UploadTask uploadTask = imageRef.putBytes(out.toByteArray());
                            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    progressDialog.dismiss();
                                    Toast.makeText(getApplicationContext(), "Uploaded ", Toast.LENGTH_SHORT).show();
                                    // Still the onCreate value, so on this path it is null and the
                                    // URL lookup goes through one more anonymous sign-in.
                                    if (firebaseUser != null) {
                                        Task<Uri> result = storageReference.child("payment/" + Random).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                            @Override
                                            public void onSuccess(Uri uri) {
                                                url[0] = uri.toString();
                                                final ArrayList<String> imageUrlList = new ArrayList<String>();
                                                mArrayUri.add(uri);
                                                filepath = url[0];
                                                if (filepath.contains("&")) {
                                                    filepath = filepath.replace("&", "%26");
                                                    imageUrlList.add(filepath);
                                                }
                                                Log.d("Tag", url[0]);

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        });
                                    } else {
                                        Task<AuthResult> authResultTask = firebaseAuth.signInAnonymously().addOnSuccessListener(SyncActivity.this, new OnSuccessListener<AuthResult>() {
                                            @Override
                                            public void onSuccess(AuthResult authResult) {
                                                Task<Uri> result = storageReference.child("payment/" + Random).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                                    @Override
                                                    public void onSuccess(Uri uri) {
                                                        url[0] = uri.toString();
                                                        final ArrayList<String> imageUrlList = new ArrayList<String>();
                                                        mArrayUri.add(uri);
                                                        filepath = url[0];
                                                        if (filepath.contains("&")) {
                                                            filepath = filepath.replace("&", "%26");
                                                            imageUrlList.add(filepath);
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
                                        }).addOnFailureListener(SyncActivity.this, new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception exception) {
                                                Log.d("Tag", "Failed due to auth");
                                            }
                                        });
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // Same failure handling as the signed-in path: close the
                                    // dialog and show the error.
                                    progressDialog.dismiss();
                                    progressDialog.cancel();
                                    Toast.makeText(getApplicationContext(), "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                                    double progress = 100.0 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount();
                                    progressDialog.setMessage("Uploaded " + (int) progress + "%");

                                }
                            });
                        }
                    }).addOnFailureListener(SyncActivity.this, new OnFailureListener() {
                        // A failed anonymous sign-in only logs; that row is not uploaded, and
                        // since sign-in is asynchronous the loop has already moved on to the next
                        // row.
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Log.d("Tag", "Failed due to auth");
                        }
                    });

                }
            } catch (JSONException e) {
                // A row whose JSON cannot be read is logged and skipped.
                e.printStackTrace();
            }
        }
    }
}
