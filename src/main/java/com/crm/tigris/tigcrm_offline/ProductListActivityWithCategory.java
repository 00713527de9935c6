/*
 * Lists products grouped by category in an expandable list, filling it from the local database
 * through DBManager or, when that source is off or empty, from the server's
 * getproductswithcategory call, whose category arrays are then saved locally. A row tap copies
 * that product into shared activity fields. When the screen was opened with from_customer set to
 * "from", the product goes back to AddtoBuy_Wishlist; otherwise alert() opens a detail dialog that
 * fetches images and a PDF and, for admins, offers edit and delete. Search filters through the
 * local database and rebuilds the adapter. The tap must set product_id, passobject and the price
 * and tax fields before alert() or deleteProduct() reads them.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Adapter.LeaveListObject;
import com.crm.tigris.tigcrm_offline.Util.Adapter.ViewPagerAdapter;
import com.crm.tigris.tigcrm_offline.Util.Database.CursorToJsonArray;
import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;
import com.crm.tigris.tigcrm_offline.Util.fullscreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the shared product state. Its inner adapters and its Volley and
 * NetworkFunctions callbacks read and write the fields below directly, so a value set in one
 * handler is the one the next dialog or request sees.
 */
public class ProductListActivityWithCategory extends AppCompatActivity{

    /**
     * Loaded once in onCreate; the adapters load their own copies for each row they bind.
     */
    Typeface Roboto_light;
    Typeface Roboto_Thin;
    Typeface DroidSan;
    SearchView searchView;

    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    ListView productList;
    ExpandableListView expandableListView;
    FloatingActionButton floatingActionButton;
    int f =0;
    int isadmin = 0;
    /**
     * Launch mode taken from the from_customer extra. "from" makes a tap hand the product back to
     * AddtoBuy_Wishlist, and the default "productlist" makes a tap open the detail dialog.
     */
    String value;
    LinearLayout layout1,layout2,layout3,LinearLayout4;
    LinearLayout time_date;
    /**
     * product_id is the id that alert() requests images for and deleteProduct() removes. Row taps
     * set it, and ProductListAdapter.getView also overwrites it while binding rows.
     */
    String orgid, userid, product_id,product_name,product_price,product_descp,organization_id;
    /**
     * Tax parts kept as strings and written both by row binding and by row taps. Their sum is the
     * tax percentage, and any parse failure counts as 0.
     */
    String CGST,SGST;
    String message;
    /**
     * _logcode of the latest reply, compared as a string against the fixed code each handler
     * expects.
     */
    String statusCode;
    /**
     * Response array of the latest reply; every handler reads the log object holding _logmessage
     * and _logcode from its index 0.
     */
    org.json.JSONArray result;
    JSONObject object,object_new;
    JSONArray object2;
    JSONObject object4;
    JSONArray combined;
    String currentDatas;
    ArrayList<JSONObject> arrayList;
    ArrayList<JSONObject> arrayListImage;
    /**
     * Row object of the tapped product, sent as JSON text to AddProduct when the dialog's edit
     * button is pressed.
     */
    JSONObject passobject;
    String imageUrl;
    /**
     * name_of_produc, name_of_price, name_desc, my_product_id and imagefield1 hold the tapped
     * product. data is the launch extra, passed unchanged to AddtoBuy_Wishlist.
     */
    String name_of_produc,name_of_price,name_desc,my_product_id,data,imagefield1;
    Integer product_image1;
    Integer product_image2;

    int sqlite    = 1;

    /**
     * Toolbar text colour as an int, reused for the action-bar title and the search hint.
     */
    int colour;
    private SharedPreferences prefs;
    TextView CustomerDetailsTabName1;
    private FloatingActionButton fab;
    FloatingActionButton share;
    TextView textView_date;
    EditText textView_description;
    EditText textView_subject;
    JSONArray object3;
    TextView textView_time;
    EditText textView_title;
    String filename;
    ProgressBar progressbar;
    WebView webview;
    TextInputLayout  description_layout,description_layout2,description_layout3;
    /**
     * Search text appended as is to the list and search URLs; only its spaces are escaped there.
     */
    String sss                             = "";
    String parentOrgid;
    /**
     * Page number sent with the list request; deleteProduct resets it to 0 before reloading.
     */
    int currentpage = 0;
    String mahesh2;
    /**
     * Flat product rows from Response index 2, appended on each list() reply. Taps on the hidden
     * flat list index into it.
     */
    ArrayList<JSONObject>  arrylist         = new ArrayList<JSONObject>();
    /**
     * Category groups: each element is a JSONArray of product objects from one category. The
     * expandable adapter and its row taps both read this field, and search, a database load or a
     * delete replace it.
     */
    JSONArray arry         = new JSONArray();;
    ImageLoader imageLoader;
    /**
     * Rows from the search_product reply, indexed by flat-list taps after search().
     */
    ArrayList<JSONObject>  arrylist2   = new ArrayList<JSONObject>();

    org.json.JSONArray object6;
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    /**
     * One indicator dot per image in the detail dialog's slider. dotscount sizes the array and
     * bounds the page listener's loop.
     */
    private int dotscount;
    private ImageView[] dots;
    String newtitle,newdate,newtime,newdescriotion;

    /**
     * Local product store; each use here opens it before the call and closes it after.
     */
    DBManager dbManager;
    List<LeaveListObject> ImageArray;

    /**
     * Sets up the toolbar and the two lists, reads the user ids from the "User" preferences and
     * the launch extras, then starts loading through productloadingType().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        Roboto_light = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        DroidSan =Typeface.createFromAsset(getAssets(),"font/Droid_Sans/DroidSans.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        // The action-bar title set a few lines below replaces this text.
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = (getResources().getColor(R.color.tabTextColor));

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List"+"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // userid and orgid fall back to null when the preferences lack them, and are then
        // concatenated into every request URL as the text "null".
        prefs                      =    getApplicationContext().getSharedPreferences(
                "User", MODE_PRIVATE);

        imageLoader                 =           new ImageLoader(this);

        userid                      =             prefs.getString("userid", null);
        orgid                      =           prefs.getString("orgid", null);


        // The flat ListView stays hidden and products show only in the expandable list, although
        // list() and search() still attach tap handlers to the flat one.
        productList = (ListView) findViewById(R.id.ProductList);
        productList.setVisibility(View.GONE);

        expandableListView  = (ExpandableListView) findViewById(R.id.listview);
        expandableListView.setVisibility(View.VISIBLE);

        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        // Hidden first, then shown only when Constantss.IS_ADMIN is 1, so non-admins get no add
        // button.
        floatingActionButton.setVisibility(View.GONE);
        if(Constantss.IS_ADMIN==1){
            floatingActionButton.setVisibility(View.VISIBLE);
        }else {
            floatingActionButton.setVisibility(View.GONE);
        }

        System.out.println("myuserid"+userid);
        System.out.println("myorgid"+orgid);
        // With any extras, value comes from from_customer and data is kept for the wishlist
        // hand-off. With no extras, value is "productlist" and taps open the detail dialog.
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null){
            value = localBundle.getString("from_customer");
            data = localBundle.getString("data");
            System.out.println("Data"+data);
        }else
        {
            value = "productlist";
        }
        // productloadingType() may start a server request. Its reply uses dbManager only when the
        // response arrives, after onCreate has returned and the next line has assigned the field.
        productloadingType();
        // Replaces the DBManager that productloadingType() may have just created, with the same
        // arguments.
        dbManager = new DBManager(this,userid,orgid,parentOrgid);

        System.out.println("List call one"+currentpage);

        // Opens AddProduct with no extras, unlike the dialog's edit button, which passes from and
        // data for an existing product.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(intent);

            }
        });

    }
    /**
     * Chooses the data source. With Constantss.SHOW_sqlite set, the local table is tried first and
     * loadProduct() falls back to the server when it is empty; otherwise the server is asked
     * directly.
     */
    void productloadingType(){


        if (Constantss.SHOW_sqlite) {
            dbManager = new DBManager(this,userid,orgid,parentOrgid);
            loadProduct();
        }else{
            list(true);

        }

    }


    /**
     * Fetches the category listing for currentpage and sss, saves the groups to the database with
     * a sync record, and shows them. isProgressNeeded decides whether a progress dialog is created
     * here; the listeners dismiss it.
     */
    private void list(boolean isProgressNeeded) {


        if (isProgressNeeded) {
            progressDialog = new ProgressDialog(this);
            // The custom progress layout is set after show(), replacing the dialog's default
            // content.
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Parameters are joined unencoded. Only spaces become %20 below, so other reserved
        // characters in sss reach the server as typed.
        String url = URLs.httpserverip + "getproductswithcategory?userid="+ userid+"&orgid="+ orgid+"&page="+currentpage+"&search="+sss;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // Index 0 of Response is an array whose first object carries the log
                            // message and code.
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // Only code 6120 fills the list. 6121 and any other code show the same
                            // connection toast and leave the list as it was.
                            if (statusCode.equals("6120")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(2);
                                // An empty array at index 2 leaves the list unchanged and shows no
                                // message.
                                if(object2.length() != 0) {

                                    // my_product_id takes the id of the first product in this
                                    // array; the flat-list hand-off below sends that value.
                                    object_new = result.getJSONArray(2).getJSONObject(0);
                                    my_product_id = object_new.getString("productid");
                                    object2 = result.getJSONArray(2);

                                    // Every product at index 2 is appended, not replaced, so
                                    // arrylist grows across calls until deleteProduct resets it.
                                    for (int i = 0; i < object2.length(); i++) {

                                        arrylist.add(object2.getJSONObject(i));

                                    }

                                    // every category array from index 2 up to the last entry
                                    for (int i=2; i<result.length()-1; i++){
                                        // Example: with five Response entries, indices 2 and 3 are
                                        // appended to arry and index 4 is left out. Like arrylist,
                                        // arry accumulates across calls.
                                        arry.put(result.getJSONArray(i));
                                    }

                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();

                                    } else {

                                        // The groups are saved and a sync entry is written before
                                        // they are shown, so a later load with the local source
                                        // enabled can read them from the PRODUCT table instead of
                                        // the server.
                                        dbManager.open();
                                        dbManager.insert(arry);
                                        dbManager.insertSync(userid,orgid);
                                        dbManager.close();

                                        ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(ProductListActivityWithCategory.this, arry);
                                        expandableListView.setAdapter(expandableListAdapter);
                                        // A single category is expanded at once so its products
                                        // show without a tap.
                                        if (arry.length() == 1) {
                                            expandableListView.expandGroup(0);
                                        }
                                        expandableListAdapter.notifyDataSetChanged();

                                        progressDialog.dismiss();
                                    }

                                }
                            }
                            else if (statusCode.equals("6121")) {

                                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();

                            } else {

                                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                            // Positions here index arrylist, the flat rows. This listener serves
                            // the hidden flat list, not the expandable one.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    try {
                                        // Copies the tapped row into the shared fields that the
                                        // hand-off and alert() read.
                                        name_of_produc = arrylist.get(position).getString("productname");
                                        name_of_price = arrylist.get(position).getString("price");
                                        name_desc = arrylist.get(position).getString("description");
                                        imagefield1 = arrylist.get(position).getString("productimage1");

                                        // The row's CGST string is copied whenever getString
                                        // returns. A missing key raises JSONException, which
                                        // leaves the previous value in place.
                                        if (!arrylist.get(position).getString("CGST").equals(null) || !arrylist.get(position).getString("CGST").equals(" ") || !arrylist.get(position).getString("CGST").equals(null)) {
                                            CGST = arrylist.get(position).getString("CGST");
                                        }
                                        if (!arrylist.get(position).getString("SGST").equals(null) || !arrylist.get(position).getString("SGST").equals(" ") || !arrylist.get(position).getString("SGST").equals(null)) {
                                            SGST = arrylist.get(position).getString("SGST");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("new producttttttttttt"+name_of_produc+name_of_price);


                                    // value must be non-null here. "from" sends the product back;
                                    // anything else opens the dialog.
                                    if(value.equals("from")) {
                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                        // This list is finished so the wishlist screen takes its
                                        // place; the intent is still started below.
                                        finish();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", name_of_produc);
                                        bundle.putString("price", name_of_price);
                                        bundle.putString("productid", my_product_id);
                                        bundle.putString("data", data);
                                        bundle.putString("from", "customerdetails");
                                        // Tax is CGST plus SGST as a percentage, e.g. "9" and "9"
                                        // give "18.0". A null, blank or non-numeric part sends
                                        // "0.0" instead.
                                        Double  tax =0.0;
                                        try
                                        {
                                            tax =(Double.parseDouble(CGST.trim()) +Double.parseDouble(SGST.trim()));
                                            bundle.putString("tax",Double.toString(tax));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            bundle.putString("tax","0.0");
                                        }
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }else {
                                        // Sets the id and row object that alert(), the edit button
                                        // and deleteProduct() read next.
                                        try {
                                            product_id = arrylist.get(position).getString("productid");
                                            passobject = new JSONObject();
                                            passobject = arrylist.get(position);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        alert();
                                    }
                                }

                            });

                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed only when this call created a dialog.
                if (isProgressNeeded) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ProductListActivityWithCategory.this, "check your internet connection", Toast.LENGTH_LONG).show();
            }

        });

        // One queue is created lazily and shared by every request in this activity; onDestroy
        // stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ProductListActivityWithCategory.this);
        }
        requestQueue.add(stringRequest);

        // A 50-second timeout with zero retries, so a slow reply fails once instead of being sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Removes the product in product_id on the server. On code 7140 it clears the in-memory
     * groups, deletes the local row and reloads; any other code shows a failure toast.
     */
    private void deleteProduct(boolean isProgressNeeded) {


        if (isProgressNeeded) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // product_id must already hold the tapped product's id, which the row tap set before
        // alert() opened the dialog that leads here.
        String url = URLs.httpserverip + "removeproduct?userid=" + userid + "&orgid=" + orgid + "&productid="+product_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a malformed reply does not leave the
                        // spinner on screen.
                        if (isProgressNeeded) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("7140")) {


                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // Both collections and the page are reset because list() appends
                                // to them; without this, a server reload would repeat the old
                                // groups alongside the new ones.
                                arrylist = new ArrayList<JSONObject>();
                                arry         = new JSONArray();;
                                currentpage     =0;
                                dbManager.open();
                                // Deleting locally before loadProduct() keeps the removed product
                                // out of the rebuilt list. If it was the last row, loadProduct()
                                // finds the table empty and fetches from the server.
                                dbManager.deleteProduct(product_id);
                                dbManager.close();
                                loadProduct();

                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry remove product failed...! ", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isProgressNeeded) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ProductListActivityWithCategory.this, "check your internet connection", Toast.LENGTH_LONG).show();
            }

        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ProductListActivityWithCategory.this);
        }
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Shows the detail dialog for product_id and the shared name, price and tax fields. The image
     * and PDF request is sent first, but its callback uses viewPager, webview, progressbar and
     * sliderDotspanel, which this method assigns from the new dialog only after sending. The
     * callback therefore must not run before those lookups below.
     */
    private void alert() {

        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(),
                new OnNetworkFunctionResponseListener() {
                    @Override
                    public void onDataRecievedSuccess(JSONObject JSONobject) {
                        try {
                            result = new JSONArray();
                            result = JSONobject.getJSONArray("Response");

                            System.out.println("response" + result);
                            JSONObject jsonObject = result.getJSONArray(0).getJSONObject(0);
                            message = jsonObject.getString("_logmessage");
                            statusCode = jsonObject.getString("_logcode");
                            // Only code 9990 fills the slider and the PDF viewer; any other code
                            // shows a connection toast.
                            if (statusCode.equals("9990")) {
                                // Both values are JSON text in the first object of Response index
                                // 1. projectjson holds imageUrl and pdfURL holds pdfUrl, each an
                                // array whose first element is the URL list.
                                String values = result.getJSONArray(1).getJSONObject(0).getString("projectjson");
                                String values2 = result.getJSONArray(1).getJSONObject(0).getString("pdfURL");
                                // The spinner stays visible while the PDF page loads.
                                // onPageFinished hides it, and so do the branches that find no
                                // images or no PDF.
                                progressbar.setVisibility(View.VISIBLE);
                                JSONObject jsonObject2 = new JSONObject(values);
                                JSONObject jobj2 = new JSONObject(values2);
                                JSONArray project_array = jsonObject2.getJSONArray("imageUrl");
                                JSONArray project2 = jobj2.getJSONArray("pdfUrl");

                                final org.json.JSONArray project3 = project_array.getJSONArray(0);
                                final org.json.JSONArray projectnew = project2.getJSONArray(0);

                                final String[] getUrl = new String[project3.length()];
                                final String[] getUrl2 = new String[projectnew.length()];

                                if (project3.length() != 0) {

                                    for (int i = 0; i < project3.length(); i++) {

                                        String adf = project3.getString(i);
                                        // The folder separator is percent-encoded, e.g.
                                        // ".../productGallery/a.jpg" becomes
                                        // ".../productGallery%2Fa.jpg". URLs without that folder
                                        // are used as given.
                                        if (adf.contains("productGallery/")) {
                                            adf = adf.replace("productGallery/", "productGallery%2F");
                                        }
                                        getUrl[i] = adf;

                                    }
                                } else {
                                    // With no image URLs, the spinner and the pager are hidden.
                                    progressbar.setVisibility(View.GONE);
                                    viewPager.setVisibility(View.GONE);
                                }

                                if (projectnew.length() != 0) {

                                    for (int i = 0; i < projectnew.length(); i++) {

                                        String adf = projectnew.getString(i);
                                        if (adf.contains("productPDF/")) {
                                            // Only the first PDF URL is kept, with its folder
                                            // separator encoded the same way; the slots for later
                                            // entries stay null.
                                            if(i==0)
                                            {
                                                adf = adf.replace("productPDF/", "productPDF%2F");
                                                getUrl2[i] = adf;
                                            }
                                        }

                                    }
                                    // The first PDF becomes the viewer's url parameter, so the
                                    // whole URL is form-encoded before being appended.
                                    filename = getUrl2[0];
                                    webview.getSettings().setJavaScriptEnabled(true);

                                    try {
                                        filename = URLEncoder.encode(filename, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    // The PDF is shown through an embedded online document viewer
                                    // page inside the dialog's WebView.
                                    webview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + filename);
                                    webview.setWebViewClient(new WebViewClient() {
                                        @Override
                                        public void onPageFinished(WebView view, String url) {
                                            progressbar.setVisibility(View.GONE);
                                        }
                                    });


                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    webview.setVisibility(View.GONE);
                                }


                                // Tapping a slider image opens fullscreen with that image's URL in
                                // the message extra.
                                ViewPagerAdapter adapters_new = new ViewPagerAdapter(ProductListActivityWithCategory.this, getUrl, new ViewPagerAdapter.ClickListener() {
                                    @Override
                                    public void onImageClick(int position) {
                                        Intent intent = new Intent(ProductListActivityWithCategory.this, fullscreen.class);
                                        imageUrl = getUrl[position];
                                        intent.putExtra("message", imageUrl);
                                        startActivity(intent);


                                    }
                                });  //create an adapter
                                viewPager.setAdapter(adapters_new);  //set adapter to ViewPager
                                // Example: three image URLs give three dots, with the first drawn
                                // active. Selecting page 2 redraws all three as inactive and then
                                // marks dot 2 active.
                                dotscount = getUrl.length; //number of images
                                dots = new ImageView[dotscount];  //one dot per image
                                if (dotscount != 0) { //check if dotscount not equal 0

                                    for (int i = 0; i < dotscount; ++i) {

                                        dots[i] = new ImageView(ProductListActivityWithCategory.this);
                                        dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        );

                                        // Margins are in raw pixels, not dp.
                                        params.setMargins(8, 0, 8, 0);

                                        sliderDotspanel.addView(dots[i], params); //add Imageview to LinerLayout
                                    }

                                    dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int i, float v, int i1) {


                                        }

                                        @Override
                                        public void onPageSelected(int position) {

                                            for (int i = 0; i < dotscount; ++i) {
                                                dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                                            }
                                            dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));

                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int i) {


                                        }
                                    });


                                    Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onDataRecievedError(String message) {
                        Toast.makeText(ProductListActivityWithCategory.this, "Check your internet connection " , Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Parameters for getProductImages, passed to NetworkFunctions together with the method
        // name "GET".
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userid", userid);
            jsonObject.put("productid", product_id);
            jsonObject.put("orgid", orgid);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkFunctions.getJsonobjectfromURL("getProductImages", jsonObject, "GET");

        // The dialog and its slider panel are built fresh on every call, so dots added by the
        // callback for one product do not pile onto the next.
        final Dialog dialog = new Dialog(ProductListActivityWithCategory.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();

        System.out.println("adapter");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);  //edit button
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);   //this textview holds dat
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);   //this textview holds time
        final EditText textTitle = (EditText) dialog.findViewById(R.id.textView_title);
        final EditText textSubject = (EditText) dialog.findViewById(R.id.textView_subject);
        webview = (WebView) dialog.findViewById(R.id.webview);
        progressbar = (ProgressBar) dialog.findViewById(R.id.progressbar);
        // Hidden until an image reply arrives.
        progressbar.setVisibility(View.GONE);

        Button remove = (Button) dialog.findViewById(R.id.removeB);
        Button cancel = (Button) dialog.findViewById(R.id.cancelB);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4     = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        final EditText textDescription = (EditText) dialog.findViewById(R.id.textView_description);
        EditText textContact = (EditText) dialog.findViewById(R.id.textView_contact);
        CustomerDetailsTabName1     =    (TextView) dialog.findViewById(R.id.companyName);
        Button shareButton = (Button) dialog.findViewById(R.id.shareDetails);
        shareButton.setVisibility(View.GONE);
        LinearLayout deletelayout = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
        deletelayout.setVisibility(View.VISIBLE);

        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);  //hint parent for first textinput
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 =  (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 =  (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        viewPager   = (ViewPager) dialog.findViewById(R.id.imagePager);
        sliderDotspanel = (LinearLayout)dialog.findViewById(R.id.SliderDots);

        // Hints label the reused text fields as price, tax percentage, total and description.
        description_layout.setHint("Price \u20B9");

        description_layout2.setHint("Tax %");
        description_layout3.setHint("Total price \u20B9");
        description_layout3.setHint("Total price \u20B9");
        description_layout4.setHint("Description");

        // Delete and edit controls appear only when Constantss.IS_ADMIN is 1.
        if (Constantss.IS_ADMIN == 1)
        {
            deletelayout.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);

        }
        else
        {
            deletelayout.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);

        }

        // Opens the confirmation before closing this dialog. The confirmation calls
        // deleteProduct() with the product_id that is still set.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteAlert();
                dialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Edit mode of AddProduct: from marks where it came from, and data carries the full
        // product row from passobject.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                intent.putExtra("from", "productlist");
                intent.putExtra("data", passobject.toString());
                startActivity(intent);
                dialog.dismiss();
            }
        });


        // name_of_price must parse as a number; unlike the tax below, this parse sits outside any
        // try.
        double price = Double.parseDouble(name_of_price.trim());
        Double tax = 0.0;
        try {
            tax = (Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
        } catch (Exception e) {
            e.printStackTrace();
            tax = 0.0;
        }
        double tax_calk = tax;
        // Worked example with GST enabled: price 100 and tax 18 give (18 / 100 × 100 + 100) × 1 =
        // 118.0, shown as "₹ 118.00". With GST disabled the tax is ignored and 100.00 is shown.
        double total_amount = priceCalk(price,tax,0, 1, 1);
        // The date and time row does not apply to products.
        time_date.setVisibility(View.GONE);
        textTitle.setText("\u20B9 "+name_of_price);
        textSubject.setText(tax_calk + "%");
        textDescription.setText("\u20B9 " + total_amount);
        // This second call replaces the text above with the total fixed to two decimals.
        textDescription.setText("\u20B9 " + String.format("%.2f", total_amount));
        CustomerDetailsTabName1.setText(name_of_produc);
        textContact.setText(name_desc);
        LinearLayout4.setVisibility(View.VISIBLE);


    }
    /**
     * Total for a quantity of one product: price plus the tax percentage when
     * Constantss.IS_GST_ENABLE is 1, or the price alone otherwise, multiplied by the quantity,
     * minus the discount. When isScale is 1, discountAmount is treated as per unit and multiplied
     * by the quantity; any other value subtracts it once.
     */
    double priceCalk (double pricee,double tax,double discountAmount,int qauntity,int isScale)
    {
        double totalValue ;
        if (Constantss.IS_GST_ENABLE==1)
        {
            double  total_amount;
            if (isScale==1)
            {
                double qu = (double) qauntity ;
                total_amount = ((tax / 100 * pricee + pricee) * qu);
                // Example: price 50, tax 12, quantity 3 and discount 5 give (6 + 50) × 3 = 168,
                // minus 15 = 153.0. With isScale 0 the result is 168 − 5 = 163.0.
                discountAmount = (qu * discountAmount);
            }
            else {
                double qu = (double) qauntity ;
                total_amount = (tax / 100 * pricee + pricee) * qu;
            }
            totalValue=total_amount-discountAmount;
        }
        else
        {
            double  total_amount;
            if (isScale==1)
            {
                double qu = (double) qauntity ;
                total_amount = pricee * qu;
                discountAmount = (qu * discountAmount);
            }
            else {
                double qu = (double) qauntity ;
                total_amount = pricee *  qu;
            }
            totalValue=total_amount-discountAmount;
        }
        try{
            // Rounds to two decimals by formatting with Locale.US, so the decimal mark is a period
            // that parseDouble accepts; e.g. 117.996 becomes 118.0. If this fails, the unrounded
            // total is returned.
            totalValue= Double.parseDouble(String.format(Locale.US, "%.2f",totalValue));
        }
        catch (Exception e )
        {

        }

        return totalValue;
    }
    /**
     * Stops the shared queue so its dispatchers end with the activity.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow behaves like the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back always closes this list and opens Salespad_navigation, whichever screen started it.
     */
    @Override
    public void onBackPressed() {
        finish();

        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
        startActivity(intent);

    }

    /**
     * Inflates the search menu, recolours the search field's text and clear icon, and attaches the
     * query listener in setupSearchView().
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);

        searchView =(SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // These ids reach into the support SearchView's own layout to style its text field and
        // close button.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.clear1);

        searchView.setQueryHint("Search here");
        // This hint replaces the plain one just above and is coloured with the toolbar text
        // colour.
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">" + "Search here"+ "</font>"));

        setupSearchView();
        return true;

    }
    /**
     * Every keystroke and every submit searches the local database rather than the server, so
     * results include only products already saved there.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {

            searchManager.getSearchablesInGlobalSearch();

        }
        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query goes in as the second argument, with an empty first one. The cursor is
                // converted into category groups that replace arry, so row taps then index the
                // search results.
                dbManager.open();
                Cursor cursor =  dbManager.productSearch("",query);
                dbManager.close();
                arry = new JSONArray();
                CursorToJsonArray cursorToJsonArray = new CursorToJsonArray(getApplicationContext());
                try {
                    arry  =  cursorToJsonArray.product(cursor);
                    ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(ProductListActivityWithCategory.this, arry);
                    expandableListView.setAdapter(expandableListAdapter);
                    if (arry.length()==1)
                    {
                        expandableListView.expandGroup(0);
                    }
                    expandableListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.close();

                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The same lookup as on submit, run on every text change, including when the field
                // is cleared.
                dbManager.open();
                Cursor cursor =  dbManager.productSearch("",newText);
                dbManager.close();

                arry = new JSONArray();
                CursorToJsonArray cursorToJsonArray = new CursorToJsonArray(getApplicationContext());
                try {
                    arry  =  cursorToJsonArray.product(cursor);
                    ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(ProductListActivityWithCategory.this, arry);
                    expandableListView.setAdapter(expandableListAdapter);
                    if (arry.length()==1)
                    {
                        expandableListView.expandGroup(0);
                    }
                    expandableListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cursor.close();
                return false;
            }
        });
    }

    /**
     * Server-side product search with sss. On code 6130 it fills arrylist2 from Response index 1,
     * and in every case it shows the server message; flat-list taps then read arrylist2.
     */
    private void search() {

        progressDialog = new ProgressDialog(ProductListActivityWithCategory.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // This call uses the parameter names user_id, org_id and search_string, unlike the names
        // in list().
        String url = URLs.httpserverip + "search_product?user_id="+ userid+"&org_id="+ orgid+"&search_string="+sss;
        Log.d("search url= ", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing so a bad reply cannot leave the spinner up.
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6130")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // arrylist2 is replaced on each matching reply, unlike arrylist,
                                // which list() appends to.
                                arrylist2 = new ArrayList<JSONObject>();

                                for (int i = 0; i < object2.length(); i++) {
                                    arrylist2.add(object2.getJSONObject(i));
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    try {
                                        name_of_produc = arrylist2.get(position).getString("productname");
                                        name_of_price = arrylist2.get(position).getString("price");
                                        name_desc = arrylist2.get(position).getString("description");
                                        imagefield1 = arrylist2.get(position).getString("productimage1");

                                        if (!arrylist2.get(position).getString("CGST").equals(null) || !arrylist2.get(position).getString("CGST").equals(" ") || !arrylist2.get(position).getString("CGST").equals(null)) {
                                            CGST = arrylist2.get(position).getString("CGST");
                                        }
                                        if (!arrylist2.get(position).getString("SGST").equals(null) || !arrylist2.get(position).getString("SGST").equals(" ") || !arrylist2.get(position).getString("SGST").equals(null)) {
                                            SGST = arrylist2.get(position).getString("SGST");
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println("new producttttttttttt"+name_of_produc+name_of_price);

                                    if(value.equals("from")) {
                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);
                                        finish();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("name", name_of_produc);
                                        bundle.putString("price", name_of_price);
                                        bundle.putString("productid", my_product_id);
                                        bundle.putString("data", data);
                                        bundle.putString("from", "customerdetails");
                                        Double  tax =0.0;
                                        try
                                        {
                                            tax =(Double.parseDouble(CGST.trim()) +Double.parseDouble(SGST.trim()));
                                            bundle.putString("tax",Double.toString(tax));
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            bundle.putString("tax","0.0");
                                        }
                                        intent.putExtras(bundle);
                                        startActivity(intent);


                                    }else {
                                        alert();
                                    }
                                }

                            });

                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error text itself, instead of the generic connection message
                // the other requests use.
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }

        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }
    /**
     * Confirmation dialog for removing the current product. Yes runs deleteProduct(true) with the
     * product_id the row tap set; Cancel only closes the dialog.
     */
    private void deleteAlert() {

        final Dialog dialog = new Dialog(ProductListActivityWithCategory.this);
        dialog.setContentView(R.layout.waning);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove product</font>"));

        dialog.show();

        System.out.println("adapter");
        Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        TextView mesage = (TextView) dialog.findViewById(R.id.warning_mesage_textview);

        mesage.setText(" Want remove this product...?");
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProduct(true);
                dialog.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }
    /**
     * Expandable adapter over a JSONArray of category groups: each group is an array of product
     * objects, and its header label comes from its first product. Child rows write the activity's
     * shared product fields both while binding and when tapped.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {

        Context context;
        org.json.JSONArray settings;
        JSONObject object;
        String status;
        LayoutInflater inflater = null;

        ImageLoader imageLoader;


        /**
         * Keeps the given array itself; every caller passes the activity's arry.
         */
        public ExpandableListAdapterWishlist(Context contexts, org.json.JSONArray settings) {
            this.context = contexts;
            this.settings = settings;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader =  new ImageLoader(context);
        }
        @Override
        public int getGroupCount() {
            // One group per category array.
            return settings.length();
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            int length = 0;
            try {

                // A group that is not a JSONArray is logged and counted as having zero children.
                length = (settings.getJSONArray(groupPosition).length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return length;
        }
        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }
        @Override
        public boolean hasStableIds() {
            return false;
        }
        /**
         * Reuses convertView when given. The header shows the first product's category and the
         * group size, e.g. "Tools (4)" for a group of four products.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.product_list_category_row, null);
            }

            try{
                TextView catogoryDetails = (TextView) convertView.findViewById(R.id.ProductListProductName);
                final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView11);
                RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.mainlLayout);
                final RelativeLayout mainlLayout =  relativeLayout;
                // Both views are tagged with the group index so the click handler can recover it.
                relativeLayout.setTag(groupPosition);
                imageView.setTag(groupPosition);

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan =Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");
                // Assumes each group holds at least one product. An empty group throws here, the
                // exception is logged, and the header is returned without new text.
                catogoryDetails.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("category")+" ("+settings.getJSONArray(groupPosition).length()+")");


                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final int position = (int) mainlLayout.getTag();
                        // isExpanded is the state when this header was last bound. The click
                        // collapses or expands the group and swaps the arrow icon to match.
                        if (isExpanded) {
                            expandableListView.collapseGroup(position);
                            if ((int)imageView.getTag() == position) {
                                imageView.setImageResource(R.drawable.arrowright);
                            }
                        } else {
                            expandableListView.expandGroup(position);
                            if ((int)imageView.getTag() == position) {
                                imageView.setImageResource(R.drawable.arrowdown);
                            }
                        }


                    }
                });
                return convertView;

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }
        /**
         * Binds one product row from settings[group][child]. Besides filling the row, it
         * overwrites the activity's product_name, product_descp, product_price, organization_id,
         * CGST and SGST fields.
         */
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.productlist_row, null);
            }
            try{

                TextView productname = (TextView) convertView.findViewById(R.id.ProductListProductName);
                TextView productdescp = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                TextView amount = (TextView) convertView.findViewById(R.id.ProductListProductAmount);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.ProductListImage);
                LinearLayout main = (LinearLayout) convertView.findViewById(R.id.layout_productlistRow);

                // Defaults are reset first because convertView may be a recycled row still showing
                // another product's image.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                main.setBackgroundColor(getResources().getColor(R.color.litegray));
                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan =Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");


                // A key missing from the product object throws here, is logged, and leaves the row
                // with its default image and background.
                String row_product_id                      =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                product_name                    =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                product_descp           =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                product_price                =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                organization_id                 =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("organizationid");
                String imagefirstG                 =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                CGST            =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                SGST                 =   settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");

                Double tax =0.0;
                Double  total_amount =0.0;
                try
                {
                    tax =(Double.parseDouble(CGST.trim()) +Double.parseDouble(SGST.trim()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    tax =0.0;
                }
                // taxAmount and total_amount round the taxed price to a whole number; the label
                // below uses priceCalk instead.
                Double  taxAmount     =        (tax /100) * Double.parseDouble(product_price.trim());
                total_amount     = (double) Math.round(taxAmount + Double.parseDouble(product_price.trim()));


                // A missing image, stored as the text "null" or as an empty string, loads the
                // server's placeholder for the first child and the bundled drawable for the rest.
                if (imagefirstG.equals("null") || imagefirstG.equals("")) {


                    if (childPosition==0) {
                        String url = URLs.imageserverip + "Salespad//images/" + "noimage.jpg";
                        imageLoader.DisplayImage(ProductListActivityWithCategory.this, url, imageView, false, 64);

                    }else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                } else {
                    // Image URLs join the image server address with the stored file name.
                    String url = URLs.imageserverip + "Salespad//images/" + imagefirstG;
                    imageLoader.DisplayImage(ProductListActivityWithCategory.this, url, imageView, false, 64);
                }
                double price = Double.parseDouble(product_price.trim());
                Double tax1 = 0.0;
                try {
                    tax1 = (Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tax1 = 0.0;
                }
                // The displayed amount is priceCalk with quantity 1 and no discount. For example,
                // price 200 with CGST 6 and SGST 6 shows "₹224.00" when GST is enabled.
                double total_amount1 = priceCalk(price,tax1,0, 1, 1);
                productname.setText(product_name);
                productdescp.setText(product_descp);
                amount.setText("\u20B9"+String.format("%.2f", total_amount1));


                System.out.println("product_id"+row_product_id);
                System.out.println("product_name"+product_name);
                System.out.println("product_descp"+product_descp);
                System.out.println("product_price"+product_price);
                System.out.println("organization_id"+organization_id);

                // The tap reads from the activity's arry, not from this adapter's settings. Every
                // place that builds this adapter passes arry, so the group and child indices
                // match.
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            name_of_produc = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                            name_of_price = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                            name_desc = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                            imagefield1 = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                            my_product_id = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");

                            if (!arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null) || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(" ") || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)) {
                                CGST = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                            }
                            if (!arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null) || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(" ") || !arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)) {
                                SGST = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("new product"+name_of_produc+name_of_price);

                        // "from" returns this product, with its own id, to AddtoBuy_Wishlist.
                        // Otherwise product_id and passobject are set before alert() opens the
                        // detail dialog.
                        if(value.equals("from")) {
                            Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("name", name_of_produc);
                            bundle.putString("price", name_of_price);
                            bundle.putString("productid", my_product_id);
                            bundle.putString("data", data);
                            bundle.putString("from", "customerdetails");
                            Double  tax =0.0;
                            try
                            {
                                tax =(Double.parseDouble(CGST.trim()) +Double.parseDouble(SGST.trim()));
                                bundle.putString("tax",Double.toString(tax));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                bundle.putString("tax","0.0");
                            }
                            intent.putExtras(bundle);
                            // The list is finished before the wishlist screen starts, so back does
                            // not return here.
                            finish();
                            startActivity(intent);
                        }else {
                            try {
                                product_id = arry.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                                passobject = new JSONObject();
                                passobject = arry.getJSONArray(groupPosition).getJSONObject(childPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            alert();
                        }
                    }
                });



                return convertView;

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }
        /**
         * Taps on a product are handled by the row's own listener set in getChildView.
         */
        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

    }
    /**
     * Flat adapter over a list of product objects. Each row shows the name, description, image and
     * priceCalk total, in the same way as the expandable child rows.
     */
    public class ProductListAdapter extends BaseAdapter {

        JSONObject object;
        String status;

        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater = null;

        ImageLoader imageLoader;

        public ProductListAdapter(Context con, ArrayList<JSONObject> settings) {

            this.context = con;
            this.settings = settings;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader =  new ImageLoader(context);

        }

        @Override
        public int getCount() {

            // One row per product object in the list.
            return settings.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            int page = currentpage;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.productlist_row, null);
            }

            try{

                TextView productname = (TextView) convertView.findViewById(R.id.ProductListProductName);
                TextView productdescp = (TextView) convertView.findViewById(R.id.ProductListProductDescription);
                TextView amount = (TextView) convertView.findViewById(R.id.ProductListProductAmount);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.ProductListImage);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(),"font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan =Typeface.createFromAsset(context.getAssets(),"font/Droid_Sans/DroidSans.ttf");


                // Binding writes the activity's product_id and other shared fields, so after a
                // redraw product_id holds the id of the last bound row.
                product_id                      =   settings.get(position).getString("productid");
                product_name                    =   settings.get(position).getString("productname");
                product_descp           =   settings.get(position).getString("description");
                product_price                =   settings.get(position).getString("price");
                organization_id                 =   settings.get(position).getString("organizationid");
                String imagefirstG                 =   settings.get(position).getString("productimage1");
                CGST            =   settings.get(position).getString("CGST");
                SGST                 =   settings.get(position).getString("SGST");

                Double tax =0.0;
                Double  total_amount =0.0;
                try
                {
                    tax =(Double.parseDouble(CGST.trim()) +Double.parseDouble(SGST.trim()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    tax =0.0;
                }
                Double  taxAmount     =        (tax /100) * Double.parseDouble(product_price.trim());
                total_amount     = (double) Math.round(taxAmount + Double.parseDouble(product_price.trim()));


                // Same image rule as the child rows: a "null" or empty name loads the server
                // placeholder only for position 0 and the bundled drawable for the others.
                if (imagefirstG.equals("null") || imagefirstG.equals("")) {


                    if (position==0) {
                        String url = URLs.imageserverip + "Salespad//images/" + "noimage.jpg";
                        imageLoader.DisplayImage(ProductListActivityWithCategory.this, url, imageView, false, 64);

                    }else {
                        imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                } else {
                    String url = URLs.imageserverip + "Salespad//images/" + imagefirstG;
                    imageLoader.DisplayImage(ProductListActivityWithCategory.this, url, imageView, false, 64);
                }
                double price = Double.parseDouble(product_price.trim());
                Double tax1 = 0.0;
                try {
                    tax1 = (Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                    tax1 = 0.0;
                }
                // Same displayed total as the child rows: quantity 1 and no discount.
                double total_amount1 = priceCalk(price,tax1,0, 1, 1);
                productname.setText(product_name);
                productdescp.setText(product_descp);
                amount.setText("\u20B9"+String.format("%.2f", total_amount1));
                System.out.println("product_id"+product_id);
                System.out.println("product_name"+product_name);
                System.out.println("product_descp"+product_descp);
                System.out.println("product_price"+product_price);
                System.out.println("organization_id"+organization_id);

                return convertView;

            }catch (Exception e)
            {
                e.printStackTrace();
            }
            return convertView;
        }

    }
    /**
     * Shows products from the local PRODUCT table when it has rows, grouped by CursorToJsonArray
     * into category arrays that replace arry. With an empty table it asks the server through
     * list(true), whose reply fills the table.
     */
    private void loadProduct() {

        dbManager.open();
        if(dbManager.tableRowCount("PRODUCT") > 0){
            dbManager.open();
            dbManager.open();
            // featch() returns the stored product rows; the cursor is closed once they are
            // converted.
            Cursor cursor =  dbManager.featch();
            CursorToJsonArray   cursorToJsonArray = new CursorToJsonArray(this);
            try {
                arry  =  cursorToJsonArray.product(cursor);
                ExpandableListAdapterWishlist expandableListAdapter = new ExpandableListAdapterWishlist(this, arry);
                expandableListView.setAdapter(expandableListAdapter);
                // As with server results, a single category is expanded at once.
                if (arry.length()==1)
                {
                    expandableListView.expandGroup(0);
                }
                expandableListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cursor.close();
            dbManager.getlastupdatedDate();
            dbManager.close();
        }else {
            // Empty table: the server reply inserts the groups, so later loads can stay local.
            list(true);

        }

    }


}
