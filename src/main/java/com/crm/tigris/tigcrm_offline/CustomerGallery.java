/*
 * Shows the images attached to a customer's expenses, notes and payments as a tabbed four-column
 * grid. onCreate reads the user, organisation and customer ids from the "User" preferences and the
 * optional "from" extra, then getGallery fetches the gallery with Volley. On a response whose
 * status code is "6212", gallerySplitter parses each row's galleryjson into per-activity lists,
 * adds a tab for each non-empty list, and the first tab's images are shown at once. Selecting a
 * tab rebuilds the grid through getAllItemList. That listener is attached only when both storage
 * permissions are already granted; otherwise a grant recreates the activity.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Adapter.ItemObject;
import com.crm.tigris.tigcrm_offline.Util.Adapter.RecyclerViewAdapter;
import com.crm.tigris.tigcrm_offline.Util.Alerts.Alerts;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerGallery extends AppCompatActivity {
    private RequestQueue requestQueue;

    TabLayout tabLayout;
    Alerts alerts;

    private StorageReference storageReference;
    StorageReference riversRef;


    private SharedPreferences prefs;
    String userid, orgid, id_customer;
    String  url = "";

    /**
     * Filled only by extaractGallery, with every row's parsed galleryjson whatever its activity
     * type.
     */
    ArrayList<JSONArray> mGalleryArray = new ArrayList<>();
    JSONArray mGallery = new JSONArray();
    JSONArray imageArray = new JSONArray();

    private GridLayoutManager lLayout;
    RecyclerView rView;
    /**
     * Holds the tab labels in the order the tabs are added, so tab position i maps to
     * activityArray index i in getAllItemList.
     */
    ArrayList<String> activityArray = new ArrayList<>();

    List<ItemObject> rowListItem;

    /**
     * Each entry is one row's parsed galleryjson array. getAllItemList reads the "Image" array of
     * its first element.
     */
    ArrayList<JSONArray> mGalleryArrayExpense = new ArrayList<>();
    ArrayList<JSONArray> mGalleryArrayNote = new ArrayList<>();
    ArrayList<JSONArray> mGalleryArrayPayment = new ArrayList<>();
    /**
     * Stays "customer" unless the launching intent carries extras, in which case it takes the
     * "from" extra.
     */
    String from = "customer";
    Typeface Roboto_Thin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_gallery);
        setTitle(null);
        int primaryColor = getResources().getColor(R.color.tabTextColor);


        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + primaryColor + "'> <<font face=" + Roboto_Thin + ">Gallery</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Ids left null here appear as the text "null" in the gallery query URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);


        alerts = new Alerts();

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorSecondary));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));

        storageReference = FirebaseStorage.getInstance().getReference();
        // A fixed storage path, used only by getFileDownloadUrl.
        riversRef = storageReference.child("Tigcrm/Images/Expenses/" + "image2");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                from = b.getString("from");
            } catch (Exception e) {
                from = "customer";
                e.printStackTrace();
            }
        }
        // The request is asynchronous and its response arrives on the main thread, so it is
        // handled after onCreate returns and after rView below has been looked up.
        getGallery();
        rView = (RecyclerView) findViewById(R.id.recycler_view);



        // && short-circuits: if read access is missing, only that permission is requested, and
        // write access is asked for on a later pass after recreate. Until both are granted, tabs
        // still appear but selecting one does not change the grid.
        if(isReadStoragePermissionGranted()&&isWriteStoragePermissionGranted())
        {
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = tab.getPosition();
                    rowListItem = getAllItemList(position);
                    // A new four-column layout manager and adapter are built on each selection,
                    // replacing the previous grid.
                    lLayout = new GridLayoutManager(CustomerGallery.this, 4);
                    rView.setHasFixedSize(true);
                    rView.setLayoutManager(lLayout);
                    RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(CustomerGallery.this, rowListItem);
                    rView.setAdapter(rcAdapter);
                }


                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate sets the tabs up once both storage permissions are granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // recreate reruns onCreate, so the gallery is fetched again and the permissions are
            // checked again. Only the first result is examined, and the request code (111 or 222)
            // is ignored.
            recreate();
        }
    }

    /**
     * On API 23 and above, returns true if the permission is granted. Otherwise it starts a
     * request with code 111 and returns false at once, before the user answers.
     */
    public  boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted1");
                return true;
            } else {

                Log.v("TAG","Permission is revoked1");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted1");
            return true;
        }
    }

    /**
     * Same pattern as the read check, using request code 222.
     */
    public  boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted2");
                return true;
            } else {

                Log.v("TAG","Permission is revoked2");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted2");
            return true;
        }
    }

    /**
     * Maps the tab position to its label, picks that activity's list, and collects each "mainurl"
     * from the first element's "Image" array, paired with the adduser drawable. Example: with
     * labels ["Expenses","Payment"], position 1 reads mGalleryArrayPayment. A label that matches
     * none of the three leaves the local list empty, and an empty list is returned.
     */
    private List<ItemObject> getAllItemList(int position) {
        ArrayList<JSONArray> mGallery = new ArrayList<>();
        if (activityArray.get(position).equals("Expenses")) {
            mGallery = mGalleryArrayExpense;
        } else if (activityArray.get(position).equals("Note")) {
            mGallery = mGalleryArrayNote;
        } else if (activityArray.get(position).equals("Payment")) {
            mGallery = mGalleryArrayPayment;
        }

        List<ItemObject> items = new ArrayList<>();

        // A JSONException reaching the first element or its "Image" array skips the rest of that
        // gallery; one inside a single image skips only that image.
        for (int i = 0; i < mGallery.size(); i++) {
            try {
                for (int c = 0; c < mGallery.get(i).getJSONObject(0).getJSONArray("Image").length(); c++) {
                    // Every image object, with or without mainurl, is appended to the imageArray
                    // field, which keeps growing across calls.
                    imageArray.put(mGallery.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(c));
                    try {
                        if (mGallery.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(c).has("mainurl")) {
                             items.add(new ItemObject(mGallery.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(c).getString("mainurl"), R.drawable.adduser));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return items;
    }


    /**
     * Resolves riversRef to a download URL. On success it stores the URL in url and shows it in a
     * toast; a failure is ignored.
     */
    private void getFileDownloadUrl(){
        riversRef.getDownloadUrl()
                .addOnSuccessListener(new OnSuccessListener<Uri>() {

                    @Override
                    public void onSuccess(Uri uri) {
                        url = uri.toString();
                        Toast.makeText(getApplicationContext(),uri.toString(),Toast.LENGTH_LONG).show();

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
            }
        });

    }
    private void getGallery(){
        final ProgressDialog loading = new ProgressDialog(this);
        loading.show();
        // Set after show() because the dialog builds its own layout when first shown, which would
        // replace a view set earlier.
        loading.setContentView(R.layout.progress_dialog);
        String url1 = URLs.httpserverip + "getGallery?userid=" + userid + "&orgid=" + orgid + "&expenseid=&customerid=" + id_customer;
        if (from.equals("expense")) {
            url1 = URLs.httpserverip + "getGallery?userid=" + userid + "&orgid=" + orgid + "&expenseid=" + "&customerid=" + id_customer;

        }
        Log.i("exp url", url1);

        // Only spaces are percent-encoded; other characters in the ids go into the query
        // unchanged.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url1.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                loading.dismiss();
                System.out.println("my response for gallery"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray MyLongTaskResponse = new JSONArray();

                    MyLongTaskResponse = jsonObject.getJSONArray("Response");
                    JSONObject responseJsonObject = new JSONObject();
                    // Response[0][0] holds the status. A missing _logmessage or _logcode throws
                    // JSONException, which the catch below swallows, leaving the dialog dismissed
                    // and the grid empty.
                    responseJsonObject = MyLongTaskResponse.getJSONArray(0).getJSONObject(0);
                    responseJsonObject.getString("_logmessage");
                    // Any other code is ignored without notice. On a match, Response[1] holds the
                    // gallery rows.
                    if (responseJsonObject.getString("_logcode").equals("6212")) {
                        JSONArray GalleryResponse = new JSONArray();
                        GalleryResponse = MyLongTaskResponse.getJSONArray(1);
                        mGallery = GalleryResponse;
                        gallerySplitter(mGallery);
                        // With no non-empty activity there are no tabs, and the grid's adapter is
                        // never set.
                        if(activityArray.size()!=0) {
                            rowListItem = getAllItemList(0);
                            lLayout = new GridLayoutManager(CustomerGallery.this, 4);
                            rView.setHasFixedSize(true);
                            rView.setLayoutManager(lLayout);
                            RecyclerViewAdapter rcAdapter = new RecyclerViewAdapter(CustomerGallery.this, rowListItem);
                            rView.setAdapter(rcAdapter);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure dismisses the dialog and toasts the error text. Nothing is retried,
                // because the policy below allows no retries.
                loading.dismiss();
                Toast.makeText(CustomerGallery.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // One queue is created on first use and reused; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // Sets a 50-second timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Parses every row's galleryjson string into mGalleryArray without sorting by type. Rows that
     * fail to parse are skipped silently, and on API levels below 19 nothing is added.
     */
    void extaractGallery() {
        JSONArray array = new JSONArray();
        array = mGallery;
        for (int i = 0; i < array.length(); i++) {
            try {
                String galleryStringarray  =array.getJSONObject(i).getString("galleryjson");
                if (galleryStringarray!=null) {
                    JSONArray temp1 = new JSONArray();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            temp1 = new JSONArray(galleryStringarray);
                            mGalleryArray.add(temp1);
                        }
                    }
                    catch (Exception e){

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Parses each row's galleryjson and files it by its lowercase activitytype. Other types are
     * dropped, and any exception skips only that row. Labels are then added in a fixed order,
     * whatever the response order: rows [payment, expense] give ["Expenses","Payment"]. The lists
     * and labels are appended to, not cleared.
     */
    void gallerySplitter(JSONArray array){
        for(int i =0 ; i < array.length(); i++){
            try {
               String fragment = array.getJSONObject(i).getString("activitytype");
                String galleryStringarray = array.getJSONObject(i).getString("galleryjson");

                if (galleryStringarray!=null) {
                    JSONArray temp1 = new JSONArray();
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            temp1 = new JSONArray(galleryStringarray);
                            if(fragment.equals("expense")) {
                                mGalleryArrayExpense.add(temp1);
                            } else if(fragment.equals("note")) {
                                mGalleryArrayNote.add(temp1);
                            } else if(fragment.equals("payment")) {
                                mGalleryArrayPayment.add(temp1);
                            }
                        }
                    }
                    catch (Exception e){

                    }
                }
            }
            catch (Exception e){

            }
        }

        if(mGalleryArrayExpense.size()!=0){
            activityArray.add("Expenses");
        }
        if(mGalleryArrayNote.size()!=0){
            activityArray.add("Note");
        }
        if(mGalleryArrayPayment.size()!=0){
            activityArray.add("Payment");
        }
        addTab();
    }

    /**
     * Adds one tab per label in activityArray order, keeping tab positions aligned with the lookup
     * in getAllItemList.
     */
    void addTab() {
        if (activityArray.size() != 0) {
            for (int i = 0; i < activityArray.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setText(activityArray.get(i)));
            }
        }
    }

    /**
     * Makes the toolbar's up arrow behave like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
