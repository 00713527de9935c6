/*
 * Shows the signed-in user's products in a paged list fetched with Volley, and lets the user pick
 * several rows to send to AddtoBuyWishlistMultiple. Each page is appended to arraylist and a fresh
 * ProductListAdapter is built over that list. Scrolling to the bottom while idle asks for the next
 * page until a short page sets lastPage. Ticking a checkbox or tapping a row adds or removes the
 * product in three shared selection lists: mData holds positions, mProductid holds ids and mArray
 * holds row objects, and checkCount tracks how many are picked. The buy button is shown only while
 * something is selected. When the user edits a quantity or price, the new value is written back
 * into that row's JSONObject so recycled rows show it again.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are shared by the Volley callbacks, the scroll listener and the adapter's
 * view listeners. Volley delivers its responses on the main thread, so all of these read and write
 * the fields from that one thread.
 */
public class productListMultipleselection extends AppCompatActivity implements Serializable {
    private RequestQueue requestQueue;
    /**
     * CGST and SGST are overwritten each time a row is bound, so they hold the tax text of the row
     * bound last.
     */
    String name_of_produc, name_of_price, name_desc, imagefield1,message,statusCode,my_product_id,organization_id,CGST,SGST;
    ListView productList;
    private SharedPreferences prefs;
    ImageLoader imageLoader;
    /**
     * The product_* fields are reassigned in getView for every row bound, so between bindings they
     * hold the values of whichever row was drawn most recently.
     */
    String userid, orgid, product_id, product_descp, product_price, product_name, newtime, newtitle, newdate, newdescriotion, currentDatas;
    String mahesh2;
    /**
     * Zero-based page index sent as the page parameter. The scroll listener increments it before
     * each further fetch, and a submitted search resets it to 0.
     */
    int currentpage = 0;
    ArrayList<JSONObject> arrayList;
    /**
     * Rows from every page loaded so far. A page response appends to it and hands this same list
     * to the new adapter, so inside the adapter settings and this field point to the same row
     * objects until a search swaps in a new list.
     */
    ArrayList<JSONObject> arraylist = new ArrayList<JSONObject>();
    /**
     * Declared but not read or written anywhere in this class.
     */
    ArrayList<JSONObject> arraylistPass = new ArrayList<JSONObject>();
    FloatingActionButton floatingActionButton;
    /**
     * lastPage stays 0 while more pages may exist and becomes 1 once a page comes back with fewer
     * than two products. colour holds the packed ARGB int of the tab text colour.
     */
    int lastPage = 0, isadmin = 0, colour;
    String value, data;

    JSONArray result, object2, object3, object6,combined;
    JSONObject object, object_new, object4;
    private FloatingActionButton fab;
    EditText textView_title, textView_subject, textView_description;
    TextView textView_date, textView_time, CustomerDetailsTabName1;
    LinearLayout layout1, layout2, layout3, LinearLayout4, time_date;
    SearchView searchView;
    String sss;Button buyButton;
    CheckBox checkBox;
    Typeface Roboto_light, Roboto_Thin, DroidSan;

    Integer product_image1, product_image2;
    TextInputLayout description_layout, description_layout2, description_layout3;
    /**
     * Positions of the rows currently selected, in the order they were picked.
     */
    ArrayList<Integer> mData = new ArrayList<Integer>();
    /**
     * Selected row objects, kept parallel to mProductid: index i in both lists refers to the same
     * selection. The unselect code depends on this, because it removes from mArray at the index it
     * found in mProductid.
     */
    ArrayList<JSONObject> mArray = new ArrayList<JSONObject>();
    /**
     * Running count of selections; the buy button is hidden whenever it falls back to 0.
     */
    int checkCount = 0;
    /**
     * Product ids of the selected rows. The buy button sends them as a string-list extra, and
     * getView uses them to restore checkbox states on recycled rows.
     */
    ArrayList<String> mProductid = new ArrayList<String>();
    ArrayList<String> m = new ArrayList<String>();

    private ProgressDialog progressDialog;


    /**
     * Sets up the toolbar, reads the user and organisation ids from the "User" preferences, works
     * out the screen mode from the intent, loads page 0 and wires the buy button, the paging
     * scroll listener and the add-product button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Mode 0 is private mode. If a key was never stored, its value is null, and string
        // concatenation then puts the text "null" into the request URL.
        prefs = getApplicationContext().getSharedPreferences(
                "User", 0);
        imageLoader = new ImageLoader(productListMultipleselection.this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);


        productList = (ListView) findViewById(R.id.ProductList);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB);
        // The add-product button starts hidden. The list response shows it again only when the
        // server reports parentid "0" and the screen is in "productlist" mode.
        floatingActionButton.setVisibility(View.GONE);
        buyButton= (Button) findViewById(R.id.buyButton);


        // When the intent carries extras, the mode is taken from "from_customer". Without extras
        // the mode is "productlist", the only mode in which the add-product button can appear.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            value = b.getString("from_customer");
            data = b.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);

            floatingActionButton.setVisibility(View.GONE);
        } else {

            value = "productlist";

        }

        // The first fetch uses currentpage 0, with a progress dialog.
        list(true);
// Sends the selection onward. mArray.toString() wraps each object's JSON text in square brackets,
// separated by ", ", which reads as one JSON array string. mProductid goes alongside as a list of
// ids in the same order.
buyButton.setOnClickListener(
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),AddtoBuyWishlistMultiple.class);
                intent.putStringArrayListExtra("product",mProductid);
                intent.putExtra("arraylist",mArray.toString());
                startActivity(intent);


            }
        }
);
        // Loads the next page when the user lets the list come to rest with its last row visible.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only state changes trigger the bottom check, so a page is requested once
                // scrolling stops, not on every scroll frame.
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the latest window position so isScrollCompleted can compare it when
                // scrolling settles.
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;


                totalItem = totalItemCount;

            }

            // The bottom is reached when the rows before the first visible one plus the visible
            // rows equal the total. For example, total 20, first visible 12 and 8 visible gives 20
            // − 12 = 8, which matches, so page currentpage + 1 is requested. Once lastPage is 1,
            // the same test only shows a toast.
            private void isScrollCompleted() {
                {
                    if (totalItem - currentFirstVisibleItem == currentVisibleItemCount && this.currentScrollState == SCROLL_STATE_IDLE) {


                        if (lastPage == 0) {
                            currentpage++;
                            list(true);


                        } else if (lastPage == 1) {
                            Toast.makeText(getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();


                        }
                    }
                }
            }
        });

        // Opens the add-product screen. The button is reachable only after the list response made
        // it visible.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(i);


            }
        });

    }

    /**
     * Creates the request queue on first use and reuses it afterwards, so the activity has at most
     * one queue for onDestroy to stop.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is torn down. The queue exists only if
        // at least one request was made.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fetches page currentpage of products and appends it to the list. The flag controls whether a
     * progress dialog is shown and later dismissed; every caller in this class passes true.
     */
    private void list(boolean b) {
        if (b) {
            progressDialog = new ProgressDialog(productListMultipleselection.this);
            progressDialog.show();
            // Called after show() so this custom layout replaces the one ProgressDialog installs
            // when it is first shown.
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // For example, with currentpage 2 the URL ends in "&page=2".
        String request_url = URLs.httpserverip + "getproducts?userid="+userid+"&orgid="+orgid+"&page="+currentpage;
        Log.d("URlll", request_url);
        // Only spaces are escaped; every other character in the ids is sent as it is.
        request_url = request_url.replace(" ", "%20");
        StringRequest request = new StringRequest(Request.Method.GET, request_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a JSON error below cannot leave it on
                // screen.
                if (b) {
                    progressDialog.dismiss();
                }
                try {
                    // The reply is expected as {"Response":[[status], [products], [info]]}. The
                    // object in the first inner array carries _logmessage and _logcode, the second
                    // inner array holds this page's product objects, and the third holds an object
                    // with parentid.
                    JSONObject jsonObject = new JSONObject(response);

                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");
                    object = new JSONObject();
                    object_new = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();

                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode =object.getString("_logcode");

                    // Code "6120" means a page of products follows. Code "6121" and any other code
                    // only show the server's message, and in those cases lastPage and the list are
                    // left unchanged.
                    if (statusCode.equals("6120"))
                    {object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        object4 = result.getJSONArray(2).getJSONObject(0);
                        // Both checks must pass for the add-product button to appear: the
                        // account's parentid is "0" and the screen was opened without a
                        // "from_customer" mode.
                        if (object4.getString("parentid").equals("0"))
                        {
                            if (value.equals("productlist"))
                            {

                                floatingActionButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // fewer than two products means this is the last page, so scrolling stops requesting more
                        if (object2.isNull(1)) {
                            lastPage = 1;

                        }
                        // An empty page adds nothing and keeps the current adapter; lastPage was
                        // already set by the isNull test above.
                        if (!(object2.length() == 0)) {
                            // Keeps the id of this page's first product in my_product_id.
                            object_new = result.getJSONArray(1).getJSONObject(0);
                            my_product_id = object_new.getString("productid");
                            int size;
                            // Appends rather than replaces, so rows from earlier pages stay. After
                            // the loop, size equals the number of products on this page.
                            for (size = 0; size < object2.length(); size++) {
                                arraylist.add(object2.getJSONObject(size));

                            }


                            if (arraylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            }
                            // Setting a new adapter moves the list back to the top, which is why a
                            // later page restores the scroll position just below.
                            ProductListAdapter adapter = new ProductListAdapter(productListMultipleselection.this, arraylist);
                            adapter.notifyDataSetChanged();
                            productList.setAdapter(adapter);


                            if (currentpage != 0) {

                                // Scrolls to the second row of the newly appended page. For
                                // example, 10 old rows plus a page of 10 gives 20 − (10 − 1) = 11,
                                // and index 11 is the second new row because the new page starts
                                // at index 10.
                                productList.setSelection(adapter.getCount() - (size - 1));

                            }

                        }
                    }

                else if (statusCode.equals("6121"))
                {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                }

                else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error dismisses the dialog and shows the Volley error text.
                // The list and currentpage are left as they were.
                if (b) {
                    progressDialog.dismiss();
                }

                Toast.makeText(productListMultipleselection.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });
        RequestQueue queue = getRequestQueue();
        queue.add(request);
        // Allows up to 50000 ms per attempt with zero retries, so a failed request reaches the
        // error listener after a single try.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Builds a product detail dialog from the name_of_produc, name_of_price, name_desc and
     * imagefield1 fields. The editing controls, the date/time row and the extra section are hidden
     * so it acts as a read-only preview.
     */
    private void alert() {
        Dialog dialog = new Dialog(productListMultipleselection.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
        textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);


        ImageView bgImage = (ImageView) dialog.findViewById(R.id.bgimage);


        description_layout.setHint("product name");
        description_layout2.setHint("price");
        description_layout3.setHint("description");


        // The text "null" is treated like an empty value, and both show the bundled noimage
        // drawable instead of loading a URL.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            bgImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        } else {
            String url = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(this, url, bgImage, false, 512);

        }

        time_date.setVisibility(View.GONE);

        textView_title.setText(name_of_produc);
        textView_subject.setText("\u20B9 " + name_of_price);
        textView_description.setText(name_desc);
        CustomerDetailsTabName1.setText(name_of_produc);
        fab.setVisibility(View.GONE);

        LinearLayout4.setVisibility(View.GONE);

    }

    /**
     * The toolbar's up arrow behaves exactly like the back key, which goes to CustomerDetails.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Configures the search box. A non-empty submitted query replaces the list with search
     * results. Submitting or clearing to empty text reloads the product list from scratch. The
     * selection lists are not cleared, so picks made before a search are kept.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                sss = s;

                // Both branches empty the row list and mData and reset paging to page 0 before
                // fetching, so results are never appended to an older list.
                if (sss.equals("")) {

                    arraylist = new ArrayList();
                    currentpage = 0;
                    mData.clear();
                    list(true);
                } else {


                    arraylist = new ArrayList<>();
                    currentpage = 0;
                    mData.clear();
                    search();

                }

                // Returning false lets SearchView carry out its default action as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the text reloads the plain product list into a new empty row list.
                // Unlike submit, this path does not reset currentpage.
                if (s.equals("")) {
                    arraylist = new ArrayList();
                    mData.clear();
                    list(true);


                }
                return false;
            }
        });

    }

    /**
     * Runs a one-shot search for the text in sss and replaces the list with every match. The
     * results are not paged.
     */
    private void search() {
        progressDialog = new ProgressDialog(productListMultipleselection.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        String encodedSearch = sss;
        try {
            // URLEncoder form-encodes spaces as '+', so '+' is turned into %20. For example, "red
            // pen" becomes "red%20pen", and a literal plus in the query is already encoded as %2B
            // before this replace.
            encodedSearch = URLEncoder.encode(sss, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String request_url = URLs.httpserverip + "search_product?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + encodedSearch + "";
        Log.d("search url= ", request_url);

        request_url = request_url.replace(" ", "%20");

        StringRequest request = new StringRequest(Request.Method.GET, request_url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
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

                    // Code "6130" means the second inner array holds the matches. Any other code
                    // shows only the server's message and leaves the current list in place.
                    if (statusCode.equals("6130")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                        // Unlike paging, results replace arraylist entirely, and row positions now
                        // refer to this new list.
                        arraylist = new ArrayList<>();


                        int i;
                        for (i = 0; i < object2.length(); i++) {
                            arraylist.add(object2.getJSONObject(i));


                        }


                        ProductListAdapter adapter = new ProductListAdapter(productListMultipleselection.this, arraylist);
                        productList.setAdapter(adapter);


                        adapter.notifyDataSetChanged();
                        // A submitted search has already reset currentpage to 0, so on that path
                        // this repositioning is skipped.
                        if (currentpage != 0) {

                            productList.setSelection(adapter.getCount() - (i - 1));

                        }

                        // The query is cleared only after a successful search.
                        sss = "";

                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                    }


                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });


        RequestQueue queue = getRequestQueue();
        queue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    //Price calculation with discount
    double priceCalk(double price, double p1, double p2, int q, int m) {
        // p1 is a percentage added to price only when Constantss.IS_GST_ENABLE is 1, and p2 is a
        // deduction. With m == 1, p2 is taken off per unit; otherwise it is taken off once from
        // the line total. Example with GST on: price 100, p1 18, p2 5, q 3 gives 118 × 3 − 5 × 3 =
        // 339 when m is 1, or 354 − 5 = 349 otherwise.
        double total = 0;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (m == 1) {
                Double p3 = ((p1 * price / 100) + price);
                total = (p3 * q - p2 * q);
            } else {
                Double p3 = ((p1 * price / 100) + price) * q;
                total = (p3 - p2);
            }
        } else {
            // Without GST, p1 is ignored. For example, price 100, p2 5, q 3 gives 300 − 15 = 285
            // when m is 1. Every call in this class passes p1 = 0, p2 = 0 and m = 1, so both
            // branches reduce to price × q.
            if (m == 1) {
                Double p4 = (price) * q;
                total = (p4 - p2 * q);
            } else {
                Double p3 = (price) * q;
                total = (p3 - p2);

            }
        }

        return total;

    }

    /**
     * Back does not return to the previous screen. It closes this activity, so the selections are
     * lost, and opens a new CustomerDetails screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), CustomerDetails.class);
        finish();
        startActivity(i);
    }

    /**
     * Holds the views of one inflated row so a recycled row can be rebound without looking them up
     * again. It is stored as the row view's tag.
     */
    class ViewHolder {
        LinearLayout layout_productlistRow;
        TextView NameT, TaxT, TotalT;
        ImageView ImageidT;
        EditText AmountT, QtyT;
        CheckBox checkBox;


    }

    /**
     * Binds the JSON product rows to list rows. Rows are read directly from settings by position
     * instead of through getItem, and each row's listeners write the user's edits and selections
     * back into that row's object and into the activity's selection lists.
     */
    public class ProductListAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;
        String status;
        JSONObject object;


        /**
         * Keeps the list reference it is given rather than a copy, so later appends to that list
         * are visible through settings.
         */
        public ProductListAdapter(Context menu_list, ArrayList<JSONObject> settings) {
            this.context = menu_list;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.settings = settings;
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The row count is the size of the backing list; an empty list gives an empty screen.
            return this.settings.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds one row. Because list views are recycled, every displayed value, id, listener and
         * checkbox state is set again on each call, so nothing is left over from the row this view
         * showed before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {

                // A new view is inflated only when no recycled view is offered; otherwise the
                // cached holder is reused.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.product_list_row_multiple, null);
                    holder = new ViewHolder();
                    holder.NameT = (TextView) convertView.findViewById(R.id.ProductListProductName);
                    holder.AmountT = (EditText) convertView.findViewById(R.id.ProductListProductPrice);
                    holder.TaxT = (TextView) convertView.findViewById(R.id.ProductListProductTax);
                    holder.TotalT = (TextView) convertView.findViewById(R.id.ProductListProductTotal);
                    holder.QtyT = (EditText) convertView.findViewById(R.id.ProductListProductqty);
                    holder.ImageidT = (ImageView) convertView.findViewById(R.id.ProductListImage);
                    holder.layout_productlistRow = (LinearLayout) convertView.findViewById(R.id.layout_productlistRow);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.buyCheckbox);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();

                }
                // A final copy lets the listeners below reach this row's views.
                final ViewHolder holderRef = holder;

                // Puts the placeholder in first so a recycled row does not briefly show the
                // previous product's image while the new one loads.
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(position);

                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // getString throws JSONException when a key is missing. That sends control to the
                // outer catch and leaves the row only partly bound.
                product_id = settings.get(position).getString("productid");
                product_name = settings.get(position).getString("productname");
                product_descp = settings.get(position).getString("description");
                product_price = settings.get(position).getString("price");
                organization_id= settings.get(position).getString("organizationid");
                String image=settings.get(position).getString("productimage1");
                CGST=settings.get(position).getString("CGST");
                SGST=settings.get(position).getString("SGST");
                // The tax shown is CGST plus SGST as percentages. For example, "9" and "9" show
                // 18.0. A missing or non-numeric value makes the whole tax 0.0.
                Double   p2 = 0.0;
                try {
                    Double cgst=Double.parseDouble(CGST.trim());
                    Double sgst=Double.parseDouble(SGST.trim());
                    p2=cgst+sgst;
                } catch (Exception e) {
                    e.printStackTrace();
                    p2 = 0.0;
                }
                Double p5 = Double.parseDouble(product_price.trim());
                Double p3 = ((p2 / 100) * p5 + p5);
                Long p6 = Math.round(p3);

                // A product image of the text "null" or only blanks counts as having no image. The
                // first row then loads noimage.jpg from the image server, and other rows use the
                // bundled drawable.
                if (image.equals("null") || image.trim().equals("")) {
                    if(position == 0){

                        imageLoader.DisplayImage(productListMultipleselection.this, URLs.imageserverip + "Salespad//images/" + "noimage.jpg", holder.ImageidT, false, 64);

                    }
                    else {
                        holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                } else {
                    String url = URLs.imageserverip + "Salespad//images/" + image;
                    imageLoader.DisplayImage(productListMultipleselection.this, url, holder.ImageidT, false, 64);
                }



                //calculating amount

                String qty= "1";
                // Uses the quantity saved in the row's object by the quantity editor, so a rebound
                // row keeps its edited quantity. A row never edited has no "qty" key and starts at
                // "1".
                try{
                    try {
                        qty=settings.get(position).getString("qty");
                    }catch (Exception e){
                        qty="1";
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Quantity text that is not an integer counts as 1.
                int qutity = 1;
                try {
                    qutity= Integer.parseInt(qty);

                }catch (Exception e){
                    qutity=1;
                }

                Double p1 = Double.parseDouble(product_price.trim());
                // The total shown is price × quantity with no tax added, because priceCalk gets 0
                // for both percentage and deduction. For example, "120.50" × 2 gives 241.0.
                Double total = priceCalk(p1, 0.0, 0.0, qutity, 1);


                holder.NameT.setText(product_name);
                holder.AmountT.setText( "" +product_price);
                holder.TaxT.setText(""+ p2);
                holder.TotalT.setText(""+ total);
                holder.QtyT.setText(qty);
                // Each view's id is replaced by its row position. The listeners below use
                // v.getId() as the index into settings, and this is safe because the holder keeps
                // direct references and does not look views up by id again.
                holder.NameT.setId(position);
                holder.AmountT.setId(position);
                holder.TaxT.setId(position);
                holder.TotalT.setId(position);
                holder.QtyT.setId(position);
                holder.ImageidT.setId(position);
                holder.checkBox.setId(position);

                holder.layout_productlistRow.setId(position);

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);



                // The platform toggles the checkbox before onClick runs, so isChecked() already
                // reports the new state. A tick adds the position, the product id and the row
                // object; an untick removes them and decrements checkCount.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int getPosition = v.getId();
                        Log.e("Tag",""+getPosition);
                        System.out.println("mData "+" initiel" + mData);

                        CheckBox cb = (CheckBox) v;

                        if (cb.isChecked()) {
                            mData.add(getPosition);
                            try {
                                mProductid.add(settings.get(getPosition).getString("productid"));
                                mArray.add(settings.get(getPosition));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru " + mData);
                            checkCount++;
                            buyButton.setVisibility(View.VISIBLE);
                        } else if (!cb.isChecked()) {

                            // Removes every stored entry equal to this row's position.
                            for (int i = 0; i < mData.size(); i++) {

                                if ((mData.get(i)) == getPosition) {
                                    mData.remove(i);
                                    System.out.println("mData false "+" " + mData);
                                }
                            }
                            try {
                                // The index is found before the id is removed. Because
                                // remove(Object) drops the first occurrence of the id, mArray
                                // loses the entry at the same index and the two lists stay
                                // parallel.
                                int index =mProductid.indexOf(settings.get(getPosition).getString("productid"));
                                mProductid.remove(settings.get(getPosition).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                            checkCount--;

                            // The buy button stays visible as long as at least one selection
                            // remains.
                            if(checkCount == 0)
                            {
                                buyButton.setVisibility(View.GONE);
                            }

                        }


                    }
                });
            /*due to clickable list*/

                holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CheckBox check = holderRef.checkBox;

                        // The checkbox id holds this row's position, which is set during binding.
                        int getIdPosition = check.getId();
                        if (!check.isChecked()) {


                            mData.add(getIdPosition);
                            try {
                                mProductid.add(settings.get(getIdPosition).getString("productid"));
                                mArray.add(settings.get(getIdPosition));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData " + " " + mData);
                            checkCount++;

                            check.setChecked(true);

                            buyButton.setVisibility(View.VISIBLE);
                        } else  {

                            for (int i = 0; i < mData.size(); i++) {

                                if ((mData.get(i)) == getIdPosition) {
                                    mData.remove(i);
                                }
                            }
                            try {
                                int index =mProductid.indexOf(settings.get(getIdPosition).getString("productid"));
                                mProductid.remove(settings.get(getIdPosition).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            System.out.println("mData "  + " " + mData);
                            checkCount--;

                            check.setChecked(false);

                            if (checkCount == 0) {
                                buyButton.setVisibility(View.GONE);
                            }

                        }

                    }
                });
                //calculating amount for quantity of product
                holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {

                        if (!hasFocus) {


                            try {

                                int id = v.getId();
                                EditText qut = (EditText) v;
                                int q = 1;
                                try {
                                    q = Integer.parseInt(qut.getText().toString());
                                } catch (Exception e) {
                                    q = 1;
                                }

                                try {
                                    // Both lists usually hold the same object for this index, so
                                    // the second put rewrites the same value. Storing it means the
                                    // next binding reads it back through getString.
                                    settings.get(id).put("qty", q);
                                    arraylist.get(id).put("qty", q);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                String price = "0";
                                String cgstText = "0";
                                String sgstText = "0";

                                try {
                                    price = settings.get(id).getString("price");
                                    cgstText = settings.get(id).getString("CGST");
                                    sgstText = settings.get(id).getString("SGST");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double p5 = Double.parseDouble(price.trim());
                                Double p81 = 0.0;
                                try {
                                    Double cgst=Double.parseDouble(cgstText.trim());
                                    Double sgst=Double.parseDouble(sgstText.trim());
                                     p81=cgst+sgst;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    p81 = 0.0;
                                }


                                double discount = p5;
                                int quantity = q;
                                Double p3 = priceCalk(discount, 0.0, 0.0, quantity, 1);


                                holderRef.TotalT.setText(""+p3);

                                CheckBox check = holderRef.checkBox;
                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        }

                        // calculation is over here for each row of listview

                    }


                });
                //calculate amount when editing the amount
                holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {


                            try {
                                int id = v.getId();
                                EditText qut = (EditText) v;
                                double p4 = 1;
                                try {
                                    p4 = Double.parseDouble(qut.getText().toString());
                                } catch (Exception e) {
                                    p4 = 1;
                                }
                                try {
                                    // A price stored as a double reads back through getString as,
                                    // for example, "150.0", which is what the price field then
                                    // shows on rebinding.
                                    settings.get(id).put("price", p4);
                                    arraylist.get(id).put("price", p4);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                int sqt = 1;
                                try {

                                    EditText qutE = holderRef.QtyT;
                                    sqt = Integer.parseInt(qutE.getText().toString());
                                } catch (Exception e) {
                                    sqt = 1;
                                }


                                String price = "0";
                                String cgstText = "0";
                                String sgstText = "0";

                                try {
                                    price = settings.get(id).getString("price");
                                    cgstText = settings.get(id).getString("CGST");
                                    sgstText = settings.get(id).getString("SGST");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                Double p81 = 0.0;
                                try {
                                    Double cgst=Double.parseDouble(cgstText.trim());
                                    Double sgst=Double.parseDouble(sgstText.trim());
                                    p81=cgst+sgst;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    p81 = 0.0;
                                }


                                Double p5 = Double.parseDouble(price.trim());


                                Double p3 = priceCalk(p4, 0.0, 0.0, sqt, 1);


                                holderRef.TotalT.setText( "" +p3);


                                CheckBox check = holderRef.checkBox;
                            } catch (Exception e) {
                                e.printStackTrace();

                            }


                        }

                        // calculation is over here for each row of listview

                    }
                });

                //Checkbox is checked when its product id is among the selected ones
                try {
                    if (mProductid.contains(product_id)) {

                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } catch (Exception e) {
                }
                //managing visibility of button each time a check box gets selected or deselected
                if (mArray.size() == 0 )
                {
                    buyButton.setVisibility(View.GONE);
                }
                else
                {
                    buyButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;
        }


    }


}
