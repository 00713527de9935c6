/*
 * Shows the organization's products in a paged list where the user ticks products to record as a
 * customer's wish, then sends the ticked names to the server. onCreate reads the user, org and
 * customer ids from the "User" preferences, preselects any names passed in the "data" extra, reads
 * the location and loads page 0 through list(); scrolling to the end loads the next page until f
 * becomes 1. ProductListAdapter binds each row and keeps the selection in the shared lists mData
 * (row positions) and mProductName (product names), re-ticking a row whenever its name is in
 * mProductName. The search view swaps the list for the result set from search(), and clearing the
 * query reloads from page 0. Save joins mProductName into a comma-separated string, saveWish sends
 * it with the latitude and longitude, and on success this screen is replaced by CustomerDetails.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the network callbacks and the adapter: Volley delivers every
 * response on the main thread, and list, search and saveWish all write the same result, object,
 * message and statusCode fields.
 */
public class AddWish extends AppCompatActivity implements Serializable {
    /**
     * Created lazily by getRequestQueue, reused by list, search and saveWish, and stopped in
     * onDestroy.
     */
    private RequestQueue requestQueue;


    private FloatingActionButton fab;
    TextView textView_date, textView_time;
    EditText textView_title, textView_subject, textView_description;
    TextInputLayout description_layout, description_layout2, description_layout3;
    FloatingActionButton floatingActionButton;
    LinearLayout layout1, layout2, layout3, time_date, LinearLayout4;
    TextView CustomerDetailsTabName1;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    SearchView searchView;
    /**
     * Current search query, set on submit and cleared once results arrive.
     */
    String sss;
    JSONObject object;
    /**
     * result holds the Response array of the latest response from any of the three requests;
     * object2 holds its product page.
     */
    JSONArray result, object2, object6, object3, combined;
    JSONObject object_new, object4;
    String value, my_product_id;
    ArrayList<JSONObject> arrayList;
    /**
     * Zero-based page number sent as the page parameter; the scroll listener increments it and
     * clearing the search text resets it to 0.
     */
    int currentpage = 0;
    /**
     * Rows from every page loaded so far; each list() response appends to it and a new adapter is
     * built over the whole list, while search and clearing the query replace it.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    ListView productList;
    ImageLoader imageLoader;
    ArrayList<JSONObject> arraylistPass = new ArrayList<>();
    String message;
    String statusCode;
    int colour;
    //for checkbox
    int f = 0, isadmin = 0;
    /**
     * Adapter positions of ticked rows; a position is added by a checkbox click, a row click, or
     * when a row whose name is already selected is drawn.
     */
    ArrayList<Integer> mData = new ArrayList<>();
    ArrayList<JSONObject> mArray = new ArrayList<>();
    ArrayList<String> m = new ArrayList<>();
    /**
     * Names passed in the comma-separated "data" extra.
     */
    ArrayList<String> mArrayproductwish = new ArrayList<>();
    Button buyButton;
    CheckBox checkBox;
    /**
     * Counter raised on each tick and lowered on each untick.
     */
    int checkCount = 0;
    //for save product id
    String product_id, product_name, product_descp, product_price, organization_id, data, currentDatas, name_of_produc, name_of_price, name_desc, imagefield1, newdate, newtime, newtitle, newdescriotion;
    Integer product_image1, product_image2;
    /**
     * Names of ticked products; this, not mData, is what the Save button sends and what decides
     * whether a drawn row appears ticked, so products are matched by name.
     */
    ArrayList<String> mProductName = new ArrayList<>();
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * productwish holds the raw "data" extra; productes is rebuilt from mProductName on each Save
     * press and sent as productsname.
     */
    String mahesh2, productwish = "", productes = "";
    String userid, orgid, id_customer;
    /**
     * Left at 0.0 unless getlatlong reads a location; sent with each wish.
     */
    double latitude;
    double longitude;
    /**
     * Created only when location permission is already granted.
     */
    GPSTracker gps;
    String CGST;
    String SGST;
    boolean isfirstload=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Fonts are loaded from the app's assets; createFromAsset throws if an asset file is
        // missing, so the activity would fail to start.
        Roboto_light = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(this.getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(this.getAssets(), "font/Droid_Sans/DroidSans.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product list</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The "User" preferences supply the ids used in every request URL; a missing key gives
        // null, which string concatenation writes into the URL as the text null.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);

        imageLoader = new ImageLoader(this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        productList = (ListView) findViewById(R.id.ProductList);
        floatingActionButton= (FloatingActionButton) findViewById(R.id.productFAB);
        // Hidden until list() sees parentid "0" while the activity was opened without extras.
        floatingActionButton.setVisibility(View.GONE);
        buyButton = (Button) findViewById(R.id.buyButton);
        // The Save button appears only after the user ticks or taps a row, or when search finds
        // that the last drawn row is not selected.
        buyButton.setText("Save");
        buyButton.setVisibility(View.GONE);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        // Extras mark the screen as opened with existing wishes; a caller that passes extras must
        // include the "data" string, since it is split without a null check.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("from_customer");
            productwish = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + productwish);
            floatingActionButton.setVisibility(View.GONE);
            // split drops trailing empty strings, so "A,B," becomes [A, B], while a leading comma
            // leaves an empty first name.
            mArrayproductwish = new ArrayList<String>(Arrays.asList(productwish.split(",")));
            // Both fields now refer to one list, so names ticked or unticked later are seen
            // through mArrayproductwish as well.
            mProductName = mArrayproductwish;

        } else {
            // Only this value lets list() show the add-product button.
            value = "productlist";

        }
        // Location is read before the first page loads; if permission is still missing the
        // coordinates stay 0.0.
        getlatlong();
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a de-duplicated, comma-prefixed string from mProductName: for [A, B, A]
                // it goes from "" to ",A" to ",A,B", and the second A is skipped because the split
                // string already contains it.
                productes = "";
                for (int i = 0; i < mProductName.size(); i++) {
                    if (!Arrays.asList(productes.split(",")).contains(mProductName.get(i))) {
                        productes = productes + "," + mProductName.get(i);
                    }
                }
                saveWish(true);
            }
        });

//        this method is for scroll listview
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Scroll values are remembered from onScroll so that isScrollCompleted, which runs
            // only when the scroll state changes, can test the last position.
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int totalItem;
            private int currentScrollState;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                this.currentFirstVisibleItem = arg1;
                this.currentVisibleItemCount = arg2;
                this.totalItem = arg3;

            }

            private void isScrollCompleted() {
                // The end is reached when the rows from the first visible one to the last fill the
                // view: with 20 items, the first visible at 12 and 8 visible, 20 - 12 == 8. A
                // short list that fits entirely (5 items, first 0, 5 visible) also matches as soon
                // as scrolling goes idle.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {

                    // Each idle stop at the end asks for one more page until a response sets f to
                    // 1.
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        list(true);

                    } else if (f == 1) {
                        Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();

                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

                }

            }

        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AddProduct without finishing this activity.
                Intent myIntent = new Intent(getApplicationContext(), AddProduct.class);
                AddWish.this.startActivity(myIntent);
            }
        });
    }

    /**
     * One queue per activity instance, built on first use.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads when the activity goes away; the field stays null
        // if no request was ever made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    //    this method is for productlist listservice call
    private void list(boolean progress) {
         // When progress is true a new dialog replaces the progressDialog field, and the callbacks
         // dismiss the dialog that the field holds when they run.
         boolean isshow=false;
        if (progress){
           isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
    }

        // Query values are concatenated without encoding; only spaces are replaced with %20 below.
        String url =URLs.httpserverip + "getproducts?"+"userid=" + userid+"&orgid="+orgid + "&page=" + currentpage;
         Log.d("URlll",url);

        final boolean finalIsshow=isshow;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow){
                        progressDialog.dismiss();
                        }

                        try {

                            // The response is expected as {"Response": [[status], [products],
                            // [info]]}: element 0 holds _logmessage and _logcode, element 1 the
                            // page of products and element 2 the parentid; any missing piece
                            // throws JSONException, which is caught below and leaves the list
                            // unchanged.
                            JSONObject j = new JSONObject(response);
                            result = new JSONArray();
                            result = j.getJSONArray("Response");
                            object = new JSONObject();
                            object_new = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // Only this code updates the list; the other codes just show the
                            // server's message.
                            if (statusCode.equals("6120")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                object4 = result.getJSONArray(2).getJSONObject(0);
                                String g = object4.getString("parentid");
                                // value is "productlist" only when no extras were passed, so the
                                // add button is never shown when the screen opens with existing
                                // wishes.
                                if(g.equals("0") && value.equals("productlist")){
                                    floatingActionButton.setVisibility(View.VISIBLE);
                                }

                                // isNull(1) is true when the page has fewer than two entries, so a
                                // page of 0 or 1 products stops further paging, while a full page
                                // keeps f at 0 even if it was the last.
                                if (object2.isNull(1)) {
                                    f = 1;
                                }
                                // An empty page skips the adapter rebuild, so the rows already
                                // shown stay.
                                if (object2.length() != 0) {

                                    object_new = result.getJSONArray(1).getJSONObject(0);
                                    my_product_id = object_new.getString("productid");

                                int i;
                                // i survives the loop as the number of rows added from this page.
                                for (i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                }
                                if (arrylist.isEmpty()) {
                                    Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                                }
                                // A fresh adapter is built over the whole accumulated list, which
                                // puts the list back at its first row.
                                ProductListAdapter adapter = new ProductListAdapter(AddWish.this, arrylist);
                                adapter.notifyDataSetChanged();
                                productList.setAdapter(adapter);


                                // Jumps to the first row of the new page: with 20 rows before and
                                // 20 added, a count of 40 minus 20 selects position 20.
                                if (currentpage != 0) {
                                    productList.setSelection(adapter.getCount() - i);
                                }
                                    try {
                                        if (mProductName.contains(product_name)) {


                                        }
                                        } catch (Exception e) {
                                        e.printStackTrace();
                                         }

                                }
                            } else if (statusCode.equals("6121")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                            System.out.println("arraylist" + arrayList);


                        } catch (JSONException e1) {
                            e1.printStackTrace();

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (finalIsshow){
                        progressDialog.dismiss();
                        }

                        // Network failures and timeouts show the Volley error text and leave the
                        // rows as they were.
                        Toast.makeText(AddWish.this, error.toString(), Toast.LENGTH_LONG).show();


                    }

                });

        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);

        // 50-second timeout and no retries, so a slow server yields one error callback instead of
        // a repeated request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //method for preview-screen
    private void alert() {
        // Fills a preview dialog from the name_of_produc, name_of_price, name_desc and imagefield1
        // fields, which must be set beforehand; imagefield1 must not be null, since equals is
        // called on it.
        Dialog builder = new Dialog(this);
        builder.setContentView(R.layout.preview_screen_product_list);
        builder.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        builder.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) builder.findViewById(R.id.fab_button);
        textView_date = (TextView) builder.findViewById(R.id.textView_date);
        textView_time = (TextView) builder.findViewById(R.id.textView_time);
        textView_title = (EditText) builder.findViewById(R.id.textView_title);
        textView_subject = (EditText) builder.findViewById(R.id.textView_subject);
        textView_description = (EditText) builder.findViewById(R.id.textView_description);
        CustomerDetailsTabName1 = (TextView) builder.findViewById(R.id.companyName);
        layout1 = (LinearLayout) builder.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) builder.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) builder.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) builder.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) builder.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) builder.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) builder.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) builder.findViewById(R.id.description_layout3);
        ImageView backgroundImage = (ImageView) builder.findViewById(R.id.bgimage);
        description_layout.setHint("product name");
        description_layout2.setHint("price");
        description_layout3.setHint("description");


        // Both the text "null" and an empty name fall back to the bundled noimage drawable;
        // otherwise the image is loaded from the server's images folder.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String url = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(AddWish.this, url, backgroundImage, false,512);
        } else {
            Drawable myDrawable = getResources().getDrawable(R.drawable.noimage);
            backgroundImage.setImageDrawable(myDrawable);
        }

        time_date.setVisibility(View.GONE);
        textView_title.setText(name_of_produc);
        // Price is shown with the rupee sign U+20B9 in front.
        textView_subject.setText("\u20B9 " + name_of_price);
        textView_description.setText(name_desc);
        CustomerDetailsTabName1.setText(name_of_produc);
        fab.setVisibility(View.GONE);
        LinearLayout4.setVisibility(View.GONE);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
            // Back always finishes this screen and starts CustomerDetails as a new activity
            // instead of returning to whatever opened it.
            Intent myIntent = new Intent(getApplicationContext(), CustomerDetails.class);
            AddWish.this.finish();
            AddWish.this.startActivity(myIntent);
        }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Styles the search field text and clear icon by finding the support SearchView's internal
        // views by id; setupSearchView then attaches the query listeners.
        getMenuInflater().inflate(R.menu.serch_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tabTextColor));
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">Search here</font>"));
        setupSearchView();
        return true;

    }

    private void setupSearchView() {
        // Starts collapsed to an icon until tapped.
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String newText) {

                AddWish.this.sss = newText;
                // An empty submit reloads the product list; otherwise the list and selected
                // positions are cleared and search() replaces them.
                if (AddWish.this.sss.equals("")) {
                    arrylist = new ArrayList<JSONObject>();
                    mData.clear();
                    list(true);

                } else {
                    arrylist = new ArrayList<JSONObject>();
                    // mData is cleared but mProductName is kept, so names ticked before the search
                    // still count and are re-ticked when matching rows are drawn.
                    mData.clear();

                    search();
                }
                // false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text restarts paging from scratch: page 0, f back to 0 and an
                // emptied list, so the f = 1 left by a search no longer blocks scrolling.
                if (newText.equals("")) {
                    arrylist = new ArrayList<JSONObject>();
                    mData.clear();
                    currentpage = 0;
                    f = 0;
                    list(true);

                }
                return false;
            }
        });
    }

    //    this method is for search service call
    private void search() {
        // Unlike list(), always shows a progress dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The search text is encoded with Uri.encode, while the ids are inserted as they are.
        String url = URLs.httpserverip + "search_product?" + "user_id=" + userid + "&org_id=" + orgid + "&search_string=" + Uri.encode(sss);
        Log.d("search url= ", url);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {

                            JSONObject j = new JSONObject(response);
                            result = new JSONArray();
                            result = j.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // Any other code leaves the current list in place and just shows the
                            // message.
                            if (statusCode.equals("6130")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // The query field is cleared once results arrive; the SearchView
                                // keeps its text.
                                sss = "";
                                f = 1; // the search answers in one page: scrolling loads no more until it is cleared
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // Results replace the accumulated rows instead of being appended.
                                arrylist = new ArrayList<JSONObject>();
                                int i;
                                for (i = 0; i < object2.length(); i++) {
                                    arrylist.add(object2.getJSONObject(i));
                                }
                                ProductListAdapter adapter = new ProductListAdapter(AddWish.this, arrylist);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                    // The adapter here holds only the results, so count minus i is
                                    // 0 and the list shows its first row.
                                    if (currentpage != 0) {
                                        productList.setSelection(adapter.getCount() - i);

                                    }

                                try {
                                    // product_name is the field last written by getView, so this
                                    // tests the most recently drawn row's name and shows Save when
                                    // it is not selected.
                                    if (!mProductName.contains(product_name)) {
                                        buyButton.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                            System.out.println("arraylist" + arrayList);


                        } catch (JSONException e1) {
                            e1.printStackTrace();

                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();


                    }

                });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    //    this method is for service call
    private void saveWish( boolean progress) {
        // Sends the names built by the Save button, plus the customer id and coordinates, to the
        // server in one GET request.
        boolean isshow=false;
        if (progress){
            isshow=true;
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // productes is encoded with its leading comma; latitude and longitude are 0.0 if no
        // location was read.
        String url =URLs.httpserverip + "addcustomerwish?"+"userid=" + userid+"&orgid="+orgid + "&customerid=" + id_customer+"&productsname="+Uri.encode(productes)+"&lat="+latitude+"&lon="+longitude;
        Log.d("url",url);
        final boolean finalIsshow=isshow;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow){
                        progressDialog.dismiss();
                        }

                        try {
                            JSONObject j = new JSONObject(response);
                            result = new JSONArray();
                            result = j.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // On this code the screen hands over to CustomerDetails; any other
                            // code, or JSON that fails to parse, keeps the selection so Save can
                            // be pressed again.
                            if (statusCode.equals("6504")) {
                                Toast.makeText(getApplicationContext(), "Wish success", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                productes="";
                                Intent myIntent = new Intent(getApplicationContext(), CustomerDetails.class);
                                AddWish.this.finish();
                                AddWish.this.startActivity(myIntent);
                            } else {

                                Toast.makeText(getApplicationContext(), "Wish failed..!", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (finalIsshow){
                        progressDialog.dismiss();
                        }

                        // A network error keeps the screen and its selection.
                        Toast.makeText(AddWish.this, error.toString(), Toast.LENGTH_LONG).show();
                    }

                });

        final RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    //method  for get latitude and longitude
    void getlatlong() {
        // The location is read only here; if permission is only requested now, the values stay 0.0
        // while this screen is open.
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddWish.this);
            // When location is unavailable GPSTracker's settings prompt is shown and the
            // coordinates stay 0.0.
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }
        }
    }

    //location permission
    public boolean isStoragePermissionGranted() {

        // Before Android 6.0 permissions are granted at install, so the check always passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                return true;
            } else {

                // Coarse and fine location are requested in two calls sharing request code 2; the
                // method returns false at once without waiting for the answer.
                ActivityCompat.requestPermissions(AddWish.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
                ActivityCompat.requestPermissions(AddWish.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);

                return false;
            }

        }
    else {

            return true;
        }

    }

    /**
     * Builds rows for the product list and records ticks into the activity's mData, mProductName
     * and checkCount; for each row it draws, it also writes the activity fields product_name,
     * checkBox, CGST and SGST.
     */
    public class ProductListAdapter extends BaseAdapter {
                JSONObject object;
                String status;
            /**
             * The list is held by reference, not copied.
             */
            ArrayList<JSONObject> settings;
            LayoutInflater inflater;
            Context context;
            ImageLoader imageLoader;

            public ProductListAdapter(Context context, ArrayList<JSONObject> setti) {
                this.context = context;
                this.settings = setti;

                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLoader = new ImageLoader(context);

            }

            @Override
            public int getCount() {
                return settings.size();
            }

            @Override
            public Object getItem(int arg0) {
                return null;
            }

            @Override
            public long getItemId(int arg0) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup arg2) {

                int currentpage=AddWish.this.currentpage;
                View row = convertView;
                // Rows are recycled, so each view below is reset for the new position, including
                // the placeholder image and the checkbox tag.
                if (row == null) {
                    row = inflater.inflate(R.layout.wish_row, null);
                }

                try {
                    TextView ProductListProductName = (TextView) row.findViewById(R.id.ProductListProductName);
                    TextView ProductListProductDescription = (TextView) row.findViewById(R.id.ProductListProductDescription);
                    TextView ProductListProductAmount = (TextView) row.findViewById(R.id.ProductListProductAmount);
                    ImageView ProductListImage = (ImageView) row.findViewById(R.id.ProductListImage);
                    LinearLayout layout_productlistRow = (LinearLayout) row.findViewById(R.id.layout_productlistRow);
                ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                // The activity-wide checkBox field is overwritten on every bind, so outside the
                // adapter it refers to whichever row was drawn last.
                checkBox=(CheckBox)row.findViewById(R.id.buyCheckbox);
                checkBox.setVisibility(View.VISIBLE);
                // The tag carries the row position, so the click listeners, set again on each
                // bind, index settings with the row's current position.
                checkBox.setTag(position);

                    Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                    Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                    Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                    // Each key must be present, or getString throws and the outer catch returns
                    // the row half-filled.
                    product_id = settings.get(position).getString("productid");
                    product_name = settings.get(position).getString("productname");
                    product_descp = settings.get(position).getString("description");
                    product_price = settings.get(position).getString("price");
                    organization_id = settings.get(position).getString("organizationid");
                    String imagefield1 = settings.get(position).getString("productimage1");

                    CGST = settings.get(position).getString("CGST");
                    SGST = settings.get(position).getString("SGST");
                    Double tax =0.0;
                try {
                    // Tax is the sum of CGST and SGST as percentages; if either fails to parse,
                    // tax stays 0.0 and the bare price is shown.
                    tax = (Double.parseDouble(CGST.trim())+Double.parseDouble(SGST.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The shown total is the price plus tax, rounded to a whole number: price 100 with
                // CGST 9 and SGST 9 gives 0.18 * 100 + 100 = 118. A price that is not a number
                // throws, and the outer catch leaves the rest of the row unset.
                int totalPrice = (int) Math.round((tax/100)*Double.parseDouble(product_price.trim())+Double.parseDouble(product_price.trim()));
                // if condition to set image
                if (!imagefield1.equals("null") && !imagefield1.trim().equals("")) {
                    String url = URLs.imageserverip + "Salespad//images/" + imagefield1;
                    imageLoader.DisplayImage(AddWish.this, url, ProductListImage, false,64);
                } else {
                    // Only the first row fetches noimage.jpg from the image server; other rows use
                    // the bundled drawable.
                    if (position == 0)
                        imageLoader.DisplayImage(AddWish.this, URLs.imageserverip + "Salespad//images/noimage.jpg", ProductListImage, false,64);
                    else{
                        Drawable myDrawable = getResources().getDrawable(R.drawable.noimage);
                        ProductListImage.setImageDrawable(myDrawable);
                    }
                }

                ProductListProductName.setText(product_name);
                ProductListProductDescription.setText(product_descp);
                // Shows the rounded tax-inclusive total, not the raw price from the server.
                ProductListProductAmount.setText("\u20B9" + totalPrice);
                    System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);

                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View view) {
                        // The tag is read at click time, so it matches the row the view currently
                        // shows.
                        final int tag=(Integer)view.getTag();
                        Log.e("Tag",""+tag);

                        isfirstload=false;
                        System.out.println("mData  initiel"+mData);
                        buyButton.setVisibility(View.VISIBLE);
                        CheckBox cb = (CheckBox) view;
                        // By the time onClick runs the checkbox has already toggled, so isChecked
                        // gives the new state.
                        if(cb.isChecked()){
                            mData.add(tag);
                            try {
                                mProductName.add(settings.get(tag).getString("productname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru "+mData);
                            checkCount++;
                        }else if (cb.isChecked()==false) {
                            // remove(i) takes the int index, so this removes the entry at that
                            // index, not a matching value.
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i) == tag) {
                                    mData.remove(i);
                                    System.out.println("mData false  "+mData);
                                }
                            }
                            try {
                                mProductName.indexOf(settings.get(tag).getString("productname"));
                                // List.remove(Object) drops only the first matching name, so a
                                // name added twice stays selected once.
                                mProductName.remove(settings.get(tag).getString("productname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            checkCount--;
                        }
                    }
                });

                // A tap on the row outside the checkbox toggles it by hand, reading the state
                // before the change.
                layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isfirstload=false;
                        View v = view;
                        CheckBox cb = (CheckBox) v.findViewById(R.id.buyCheckbox);
                        int selectedID = (Integer) cb.getTag();
                        buyButton.setVisibility(View.VISIBLE);
                        if (cb.isChecked() != true) {
                            mData.add(selectedID);

                            try {
                                mProductName.add(settings.get(selectedID).getString("productname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  "+mData);
                            checkCount++;

                            cb.setChecked(true);
                        } else {

                            for (int i = 0; i < mData.size(); i++) {

                                if (mData.get(i) == selectedID) {
                                    mData.remove(i);


                                }
                            }
                            try {
                                mProductName.indexOf(settings.get(selectedID).getString("productname"));
                                mProductName.remove(settings.get(selectedID).getString("productname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  "+mData);
                            checkCount--;

                            cb.setChecked(false);
                        }
                    }
                });

                    // Names from the "data" extra are folded into the selection when the row with
                    // that name is drawn.
                    for (int i = 0; i < mArrayproductwish.size(); i++) {
                        String productnew=mArrayproductwish.get(i);
                        if (productnew.equals(product_name)){
                            if(!mProductName.contains(productnew)){
                                mData.add(position);
                            try {
                                mProductName.add(settings.get(position).getString("productname"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru "+mData);
                            checkCount++;
                            }

                        }
                    }


                // Keeps mData in step with mProductName: a drawn row whose name is selected gets
                // its position added once, with the flag scan preventing a duplicate.
                if (mProductName.contains(product_name)){
                    int flag=0;
                    for (int j = 0; j <mData.size() ; j++) {
                        if(mData.get(j)==position){
                            flag=1;
                            break;
                        }
                    }
                    if (flag==0){
                        mData.add(position);
                        checkCount++;
                    }
                }


                    // The checked state always comes from mProductName, so a recycled row drops
                    // the tick of the row it showed before, and every row sharing a selected name
                    // shows ticked.
                    try {
                        if (!mProductName.contains(product_name)) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }



            } catch (Exception e) {
                e.printStackTrace();
            }

                return row;
            }
        }

}
