/*
 * Lets the user pick several products, shown by category, and passes the picks on to
 * AddtoBuyWishlistMultiple. At start the activity checks the local PRODUCT table. If it has rows,
 * categories fill the spinner and the first category's products fill the flat list. If it is
 * empty, products are downloaded, inserted into the local database and then loaded the same way.
 * Search text runs a local query with the current category. Checking a row adds it to the shared
 * lists mProductid and mArray. The expandable "Your orders" list shows those picks once the search
 * panel is closed, and NEXT hands them on. Both adapters compute row totals through priceCalk and
 * write quantity and price edits back into their JSON rows.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CursorToJsonArray;
import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields of the activity. The inner adapters read and change the same
 * fields from their listeners, so a pick made in the flat list and a pick made in the expandable
 * list land in the same selection lists.
 */
public class productListMultipleselectionWithCategoryNew extends AppCompatActivity implements Serializable {
    /**
     * Created on first use by getRequestQueue and stopped in onDestroy, so both server calls in
     * this class go through one Volley queue.
     */
    private RequestQueue requestQueue;
    LinearLayout LinearLayout4, layout1, time_date, layout2, layout3;
    TextInputLayout description_layout, description_layout2, description_layout3;
    TextView textView_date, textView_time;
    EditText textView_description, textView_subject, textView_title;
    ListView listView;
    private ProgressDialog progressDialog;
    JSONArray combined, object2;
    JSONArray result, object3, object6;
    /**
     * value holds the from_customer extra, or productlist when the activity starts with no extras
     * at all; list() compares it when deciding whether to show the FAB. userid, orgid and
     * parentOrgid come from the User preferences; all three go to each DBManager, and userid and
     * orgid go into the server URL.
     */
    String message, statusCode, userid, value, parentOrgid, orgid, product_id, product_name, product_descp;
    FloatingActionButton floatingActionButton;
    private FloatingActionButton fab;
    String name_of_produc, product_price, name_of_price, name_desc, mahesh2, currentDatas;
    String newdate, newdescriotion, newtime, newtitle, imagefield1, product_category;
    Integer product_image1, product_image2;
    int colour;
    /**
     * sss, and currentpage below, supply the search and page query parameters of the product URL
     * built in list() and saveProductToDB.
     */
    String sss = "";
    String organization_id, data, my_product_id;
    int currentpage = 0;
    TextView CustomerDetailsTabName1, saveTab, buyButton;
    /**
     * Collects product objects from group 2 of a server response in list(). The quantity and price
     * focus listeners also write into it when the row position is within its size.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arraylistPass = new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<JSONObject>();
    Typeface DroidSan;
    Typeface Roboto_Thin;
    Typeface Roboto_light;
    JSONObject object4;
    Spinner categorySpinner;
    SearchView searchView;
    Button searchDoneBT;
    /**
     * Groups handed to ExpandableListAdapterWishlist, each element a JSONArray of product objects.
     * saveProductToDB uses it as a staging buffer for the database insert and empties it
     * afterwards. loadExpandableProduct rebuilds it as a single group holding the selection.
     */
    JSONArray arry = new JSONArray();
    int f = 0, isadmin = 0;
    /**
     * Row positions of checked rows, taken from view ids. Positions are added on check and
     * matching entries are dropped on uncheck.
     */
    ArrayList<Integer> mData = new ArrayList<>();
    /**
     * Selected product objects, kept in the same order as mProductid: the index of a product id
     * there is the index of its object here, and removal depends on that pairing. NEXT sends this
     * list as a string, and loadExpandableProduct shows it as the single group of the expandable
     * list.
     */
    ArrayList<JSONObject> mArray = new ArrayList<>();
    ArrayList<JSONObject> mArrayNew = new ArrayList<>();
    CheckBox checkBox;
    ExpandableListView expandableListView;
    /**
     * Counts check events minus uncheck events. The uncheck paths hide the buy button when it
     * falls to zero.
     */
    int checkCount = 0;
    /**
     * Product ids of the current picks. Each getView checks a row's box when the row's id is in
     * this list, so boxes stay right when rows are recycled or a list is rebuilt with a new
     * adapter.
     */
    ArrayList<String> mProductid = new ArrayList<String>();
    ArrayList<String> mProductidNew = new ArrayList<String>();
    ArrayList<String> m = new ArrayList<String>();
    /**
     * object holds the status object of the last response, taken from Response[0][0]. object_new
     * holds the first product of group 2.
     */
    JSONObject object, object_new;
    ArrayList<JSONObject> arrayList;
    RelativeLayout searchLayout, listLayout;
    /**
     * Rows of the flat list, rebuilt from a local cursor on each category change and on each
     * search keystroke.
     */
    JSONArray productArray = new JSONArray();
    ImageLoader imageLoader;
    DBManager dbManager;
    /**
     * categoryCursor backs the category spinner. Row i of the cursor is the category at spinner
     * position i, which onItemSelected relies on when it moves the cursor.
     */
    Cursor productCursor, categoryCursor;
    /**
     * category is the category last loaded into the flat list. Search queries pass it together
     * with the typed text. It is an empty string until loadProductList runs.
     */
    String category = "", SGST, CGST;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_purchase_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // The action bar title is built as HTML so the colour value from tabTextColor can be
        // embedded in a font tag around the text.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Product List" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        TextView textview = (TextView) findViewById(R.id.centerText);
        TextView cen = (TextView) findViewById(R.id.cancel);
        buyButton = (TextView) findViewById(R.id.save);
        // The centre title view is hidden. The cancel view is used as the visible title, and the
        // save view becomes the NEXT button.
        textview.setVisibility(View.GONE);
        cen.setText("Product List");
        cen.setTextSize(20);
        buyButton.setText("NEXT");
        // The User preferences supply the ids. parentorgid falls back to orgid when it has not
        // been stored.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(this);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentOrgid = prefs.getString("parentorgid", orgid);
        listView = (ListView) findViewById(R.id.listView);
        // listView shows the flat, searchable product list, and expandableListView shows the picks
        // under a single header.
        expandableListView = (ExpandableListView) findViewById(R.id.listview);
        expandableListView.setVisibility(View.VISIBLE);
        floatingActionButton = findViewById(R.id.productFAB);
        searchDoneBT = findViewById(R.id.searchDoneBT);
        floatingActionButton.setVisibility(View.VISIBLE);
        // NEXT starts hidden. The adapters show it only when there is at least one pick and the
        // search panel is closed.
        buyButton.setVisibility(View.GONE);
        searchLayout = findViewById(R.id.searchLayout);
        listLayout = findViewById(R.id.listLayout);
        categorySpinner = findViewById(R.id.categorySpinner);
        searchView = (SearchView) findViewById(R.id.searchView);
        // The screen opens on the search panel with the selection list hidden. searchDoneBT and
        // the back key swap the two panels.
        searchLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        // The SearchView's inner text field and edit frame are restyled so the box reads black on
        // white, with a grey-bordered frame and a little right padding.
        EditText searc = (EditText) searchView.findViewById(R.id.search_src_text);
        searc.setTextColor(getResources().getColor(R.color.black));
        searc.setHintTextColor(getResources().getColor(R.color.grey7f));
        searchView.setQueryHint("Search Product");
        searchView.findViewById(R.id.search_src_text)
                .setBackground(ResourcesCompat.getDrawable(getResources(), R.color.white, getTheme()));
        View v = searchView.findViewById(R.id.search_edit_frame);
        v.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.drw_white_grey_border, getTheme()));
        v.setPadding(0, 0, 5, 0);

        // With extras, value takes the from_customer string and data the data string. Without
        // extras, value becomes productlist.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            value = bundle.getString("from_customer");
            data = bundle.getString("data");

            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);

            floatingActionButton.setVisibility(View.VISIBLE);
        } else {
            value = "productlist";
        }
        // NEXT hands on the selection: the product ids as a string list, and the picked
        // JSONObjects as one string made by ArrayList.toString, which joins each object's JSON
        // text inside square brackets.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                intent.putStringArrayListExtra("product", mProductid);
                intent.putExtra("arraylist", mArray.toString());
                startActivity(intent);
            }
        });

        // Done closes the search panel and shows the picks in the expandable list. The buy button
        // appears only when mArray has at least one pick.
        searchDoneBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                if (mArray.size() > 0)
                    buyButton.setVisibility(View.VISIBLE);
                loadExpandableProduct();
            }
        });
        // Any change in scroll state hides the soft keyboard and gives the list focus.
        // getCurrentFocus returns null when no view has focus, and the empty catch swallows the
        // exception that follows.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    expandableListView.requestFocus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // The FAB reopens the search panel and hides the list, the buy button and the FAB itself.
        // The picks in mProductid and mArray are kept; only mProductidNew and mArrayNew are
        // replaced with empty lists.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
                floatingActionButton.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                buyButton.setVisibility(View.GONE);
                mProductidNew = new ArrayList<>();
                mArrayNew = new ArrayList<>();

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false on submit lets the SearchView carry out its default action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke opens the database, runs a search with the current category and
                // the typed text, and closes the database. The cursor is then converted to JSON
                // and shown through a new adapter. The first element of the converted result is
                // used as the product array. On a JSON error productArray stays the empty array
                // made just before, so the list is cleared.
                dbManager.open();
                productCursor = dbManager.productSearch(category, s);
                dbManager.close();
                productArray = new JSONArray();
                CursorToJsonArray cursorToJsonArray = new CursorToJsonArray(productListMultipleselectionWithCategoryNew.this);
                try {
                    productArray = cursorToJsonArray.product(productCursor).getJSONArray(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productCursor.close();
                ProductListAdapter listAdapter = new ProductListAdapter(productListMultipleselectionWithCategoryNew.this, productArray);
                listView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                return false;
            }

        });
        // initView creates dbManager, which the search listener above needs, and then starts the
        // first product load.
        initView();
    }

    /**
     * Lazily builds one Volley queue for this activity and returns the same queue on later calls.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are no longer processed
        // once the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    private void initView() {

        // Choosing a category moves categoryCursor to the spinner position, reads that row's
        // category column and loads the category's products into the flat list.
        categorySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                categoryCursor.moveToPosition(i);
                String category = categoryCursor.getString(categoryCursor.getColumnIndex("category"));
                loadProductList(category);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The DBManager is made for the user and both organisation ids read from preferences.
        dbManager = new DBManager(this, userid, orgid, parentOrgid);
        loadProduct();
    }

    private void loadProduct() {

        // Picks the data source. If the local PRODUCT table has rows, the screen is filled from
        // the database at once. If the table is empty, products are downloaded first, with the
        // progress dialog shown.
        dbManager.open();
        int count = dbManager.tableRowCount("PRODUCT");
        dbManager.close();
        if (count > 0) {
            loadCusroreData();
        } else {
            saveProductToDB(true);
        }
    }

    /**
     * Fetches products from the server and fills the expandable list straight from the response,
     * without going through the database. isshow decides whether a progress dialog is shown while
     * the request runs.
     */
    private void list(boolean isshow) {

        if (isshow) {
            progressDialog = new ProgressDialog(productListMultipleselectionWithCategoryNew.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The URL carries userid, orgid, page and search. Only spaces are escaped, each turned
        // into %20, before the request is built.
        final String url = URLs.httpserverip + "getproductswithcategory?userid=" + userid +
                "&orgid=" + orgid + "&page=" + currentpage + "&search=" + sss;

        Log.d("URlll", "" + url);
        StringRequest sr = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    // The body must be an object whose Response array holds, at index 0, an array
                    // whose first object has _logmessage and _logcode. Any missing piece throws
                    // JSONException, which is printed and leaves the screen unchanged.
                    JSONObject object = new JSONObject(response);
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    productListMultipleselectionWithCategoryNew.this.object = new JSONObject();
                    object_new = new JSONObject();
                    arrayList = new ArrayList<>();
                    productListMultipleselectionWithCategoryNew.this.object = result.getJSONArray(0).getJSONObject(0);
                    message = productListMultipleselectionWithCategoryNew.this.object.getString("_logmessage");
                    statusCode = productListMultipleselectionWithCategoryNew.this.object.getString("_logcode");
                    // Only code 6120 is handled as success. Any other code, 6121 included, just
                    // shows the server's message in a toast.
                    if (statusCode.equals("6120")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(2);
                        // Index 1 holds an object whose parentid drives the FAB: the FAB is made
                        // visible when parentid is the string 0 and value equals productlist.
                        object4 = result.getJSONArray(1).getJSONObject(0);

                        String roleIdStr = object4.getString("parentid");
                        if (roleIdStr.equals("0") && value.equals("productlist")) {
                            floatingActionButton.setVisibility(View.VISIBLE);
                        }
                        // isNull is also true for an index past the end, so f becomes 1 when group
                        // 2 holds fewer than two entries or its second entry is null.
                        if (object2.isNull(1) == true) {
                            f = 1;
                        }
                        // When group 2 is empty, nothing is added and the expandable list keeps
                        // its previous adapter.
                        if (object2.length() != 0) {
                            int i;

                            object_new = result.getJSONArray(2).getJSONObject(0);
                            my_product_id = object_new.getString("productid");
                            // arrylist is not cleared first, so each successful response appends
                            // group 2's products after those already collected.
                            for (i = 0; i < object2.length(); i++) {
                                arrylist.add(object2.getJSONObject(i));
                            }
                            // Arrays from index 2 up to, but not including, the last one are
                            // product groups; the last array is left out. With six arrays in
                            // Response, indices 2, 3 and 4 are appended to arry.
                            for (i = 2; i < result.length() - 1; i++) {
                                arry.put(result.getJSONArray(i));
                            }

                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            }
                            ExpandableListAdapterWishlist listAdapter = new ExpandableListAdapterWishlist(productListMultipleselectionWithCategoryNew.this, arry);
                            expandableListView.setAdapter(listAdapter);
                            //Expand first item
                            if(arry.length() == 1) {
                                // A lone group is opened at once so its products show without a
                                // tap on the header.
                                expandableListView.expandGroup(0);
                            }

                            listAdapter.notifyDataSetChanged();

                        }
                    } else if (statusCode.equals("6121")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                // A failed or timed-out request only shows a connection message; the screen is
                // left as it was.
                Toast.makeText(productListMultipleselectionWithCategoryNew.this, "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);

        // The request uses a 50000 ms timeout, zero retries and a backoff multiplier of 1.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed, so it closes the search panel first,
        // just like the back key.
        onBackPressed();
        return true;
    }

    /**
     * Returns the line total for qty units, rounded to two decimals. When Constantss.IS_GST_ENABLE
     * is 1, the CGST argument is applied as a percentage on price; otherwise price is used as is.
     * SGST is subtracted once per unit when isGstEn is 1, or once overall otherwise. Every caller
     * here passes the combined tax rate as CGST, 0.0 as SGST and 1 as isGstEn. Example with GST
     * on: price 250, rate 18, qty 2 gives (0.18*250+250)*2 - 0 = 590.0; with GST off the same call
     * gives 500.0.
     */
    double priceCalk(double price, double CGST, double SGST, int qty, int isGstEn) {
        double total = 0;

        if (Constantss.IS_GST_ENABLE == 1) {
            if (isGstEn == 1) {
                total = ((CGST / 100 * price + price) * qty) - (SGST * qty);

            } else {
                total = ((CGST / 100 * price + price) * qty) - SGST;
            }
        } else {
            if (isGstEn == 1) {
                total = (price * qty) - (SGST * qty);

            } else {
                total = (price * qty) - SGST;
            }
        }

        try {
            // Formatting with Locale.US forces a dot as the decimal separator, so parseDouble can
            // read the text back. The round trip rounds to two places, for example 12.3456 becomes
            // 12.35. If parsing fails, the unrounded total is returned.
            final String withFormat = String.format(Locale.US, "%.2f", total);
            total = Double.parseDouble(withFormat);
        } catch (Exception e) {

        }
        return total;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search panel and shows the picks in the expandable list. From the
        // list view it finishes this screen and opens CustomerDetails.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            loadExpandableProduct();
        } else {
            Intent i = new Intent(getApplicationContext(), CustomerDetails.class);
            finish();
            startActivity(i);
        }

    }

    private void loadCusroreData() {
        // A new DBManager replaces the one made in initView. That one is closed after
        // loadProduct's row count.
        dbManager = new DBManager(this, userid, orgid, parentOrgid);
        dbManager.open();
        categoryCursor = dbManager.fetchProductCategory();
        CategoryAdapter arrayAdapter = new CategoryAdapter(this, categoryCursor);
        categorySpinner.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        dbManager.close();

        // With at least one category, the first one is loaded into the flat list and kept as the
        // search category. With none, the flat list is left as it was.
        if (categoryCursor.getCount() > 0) {
            dbManager.open();
            categoryCursor.moveToFirst();
            String category = categoryCursor.getString(categoryCursor.getColumnIndex("category"));
            dbManager.close();
            loadProductList(category);
            this.category = category;

        }
    }

    /**
     * Records the category for later searches, reads its products from the local database and
     * replaces the flat list's adapter. A JSON conversion error leaves the list empty. The cursor
     * is closed once it has been converted, since the adapter works only from productArray.
     */
    private void loadProductList(String category) {
        this.category = category;
        dbManager.open();
        productCursor = dbManager.featch(category);
        dbManager.close();
        productArray = new JSONArray();
        CursorToJsonArray cursorToJsonArray = new CursorToJsonArray(this);
        try {
            productArray = cursorToJsonArray.product(productCursor).getJSONArray(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productCursor.close();

        ProductListAdapter listAdapter = new ProductListAdapter(this, productArray);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds arry as exactly one group holding the picks from mArray, in the order they were
     * picked, and shows that group opened. Because arry is replaced with a new array first, the
     * length check passes and the single group is added. With no picks, only the "Your orders"
     * header is shown.
     */
    private void loadExpandableProduct() {

        arry = new JSONArray();
        try {
            if(arry.length() == 0)
            arry.put(new JSONArray());
            for (int i = 0; i < mArray.size(); i++) {
                arry.getJSONArray(0).put(mArray.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        expandableListView.setVisibility(View.VISIBLE);
        ExpandableListAdapterWishlist listAdapter = new ExpandableListAdapterWishlist(this, arry);
        expandableListView.setAdapter(listAdapter);
        //Expand first item
        if(arry.length() == 1) {
            expandableListView.expandGroup(0);
        }
        listAdapter.notifyDataSetChanged();
        // The FAB comes back so the user can reopen the search panel and pick more.
        floatingActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads products, stores them in the local database, and then fills the screen from the
     * database through loadCusroreData. Unlike list(), it also dismisses the progress dialog when
     * the request fails.
     */
    private void saveProductToDB(boolean isShow) {

        if (isShow) {
            progressDialog = new ProgressDialog(productListMultipleselectionWithCategoryNew.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        final String url = URLs.httpserverip + "getproductswithcategory?userid=" + userid +
                "&orgid=" + orgid + "&page=" + currentpage + "&search=" + sss;
        StringRequest sr = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isShow) {
                    progressDialog.dismiss();
                }
                try {

                    // Parsing follows list(): the status comes from Response[0][0], and the
                    // products come from index 2 onward.
                    JSONObject object = new JSONObject(response);
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    productListMultipleselectionWithCategoryNew.this.object = new JSONObject();
                    object_new = new JSONObject();
                    arrayList = new ArrayList<>();
                    productListMultipleselectionWithCategoryNew.this.object = result.getJSONArray(0).getJSONObject(0);
                    message = productListMultipleselectionWithCategoryNew.this.object.getString("_logmessage");
                    statusCode = productListMultipleselectionWithCategoryNew.this.object.getString("_logcode");
                    // Only code 6120 leads to storing. Any other code shows the server message and
                    // leaves the database untouched.
                    if (statusCode.equals("6120")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(2);
                        // Products are stored only when group 2 is non-empty. If group 2 is empty
                        // nothing is inserted, the table stays empty, and the next start downloads
                        // again.
                        if (object2.length() != 0) {
                            int i;
                            object_new = result.getJSONArray(2).getJSONObject(0);
                            object2 = result.getJSONArray(2);
                            // Same slicing as list(): groups from index 2 to the one before the
                            // last are buffered in arry.
                            for (i = 2; i < result.length() - 1; i++) {
                                arry.put(result.getJSONArray(i));
                            }
                            if (arrylist.isEmpty()) {
                                Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                            }
                            dbManager.open();
                            // The buffered groups are inserted, insertSync is called with userid
                            // and orgid, and arry is emptied before the screen is reloaded from
                            // the database. The next use of arry therefore starts with no leftover
                            // groups.
                            dbManager.insert(arry);
                            dbManager.insertSync(userid, orgid);
                            dbManager.close();
                            arry = new JSONArray();
                            loadCusroreData();
                        }
                    } else if (statusCode.equals("6121")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                // The dialog is dismissed on failure as well, so a failed download does not leave
                // the screen blocked.
                if (isShow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(), "check your internet connection", Toast.LENGTH_LONG).show();

            }

        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(sr);

        sr.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1.0f));
    }

    /**
     * Adapter for the flat product list over a JSONArray of product objects; a row's position is
     * its index in that array. Rows can be checked into the shared selection, and their price and
     * quantity can be edited in place.
     */
    public class ProductListAdapter extends BaseAdapter {

        Context context;
        JSONObject object;
        String status;
        JSONArray settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;

        public ProductListAdapter(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return settings.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled through ViewHolder, and a new row is inflated only when no old
            // view is passed in.
            if (view == null) {
                view = inflater.inflate(R.layout.product_list_row_multiple, null);
                holder = new ViewHolder();
                holder.NameT = (TextView) view.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) view.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) view.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) view.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) view.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) view.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) view.findViewById(R.id.buyCheckbox);
                holder.ProductListProductDescription = (TextView) view.findViewById(R.id.ProductListProductDescription);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            Double TOTAL_TAX;
            try {
                String imagefield1 = "";
                // Each bound row is first reset to the placeholder image, so a recycled row drops
                // the previous product's picture before the new one is set.
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(i);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // Reads the product fields into activity fields. A missing key throws, is caught
                // below, and the row is returned without its texts updated.
                product_id = settings.getJSONObject(i).getString("productid");
                product_name = settings.getJSONObject(i).getString("productname");
                product_descp = settings.getJSONObject(i).getString("description");
                product_price = settings.getJSONObject(i).getString("price");
                organization_id = settings.getJSONObject(i).getString("organizationid");
                imagefield1 = settings.getJSONObject(i).getString("productimage1");
                CGST = settings.getJSONObject(i).getString("CGST");
                SGST = settings.getJSONObject(i).getString("SGST");
                TOTAL_TAX = 0.00;
                try {
                    // The tax rate is CGST plus SGST as numbers; if either one fails to parse, the
                    // rate stays 0.0. For example, 9 and 9 give 18.0.
                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final double TOTAL = Double.parseDouble(product_price.trim());
                Math.round((TOTAL_TAX / 100) * TOTAL + TOTAL);
                // An image name that is blank or the text null means there is no image: position 0
                // loads the server's noimage.jpg through ImageLoader, and other positions keep the
                // local placeholder. Any other name is appended to the image server path.
                if (imagefield1.equals("null") || imagefield1.trim().equals("")) {
                    if (i == 0) {
                        imageLoader.DisplayImage(productListMultipleselectionWithCategoryNew.this, URLs.imageserverip + "app//images/noimage.jpg",
                                holder.ImageidT, false, 64);
                    } else {
                        holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                } else {
                    String imagefield2 = URLs.imageserverip + "app//images/" + imagefield1;
                    imageLoader.DisplayImage(productListMultipleselectionWithCategoryNew.this, imagefield2, holder.ImageidT, false, 64);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return view;
            }

// ======================Price calculation ============
            String qty = "1";
            // The quantity defaults to 1 when the row has no qty key or its value does not parse
            // as an integer.
            try {
                qty = settings.getJSONObject(i).getString("qty");

            } catch (Exception e) {

            }
            try {
                int quantity = 1;
                try {
                    quantity = Integer.parseInt(qty);
                } catch (Exception e) {

                }
                // Row total: with GST on, price 250, rate 18.0 and qty 1 give 295.0; with GST off
                // they give 250.0.
                double current_T = priceCalk(Double.parseDouble(product_price.trim()), TOTAL_TAX, 0.0, quantity, 1);

                holder.NameT.setText(product_name);
                holder.AmountT.setText("" + product_price);
                holder.TaxT.setText("" + TOTAL_TAX);
                holder.TotalT.setText("" + current_T);
                holder.QtyT.setText(qty);
                holder.ProductListProductDescription.setText(product_descp);

                // Each view's id is set to the row position, so the listeners below can get the
                // position back from view.getId() even after recycling has changed which item the
                // row shows.
                holder.NameT.setId(i);
                holder.AmountT.setId(i);
                holder.TaxT.setId(i);
                holder.TotalT.setId(i);
                holder.QtyT.setId(i);
                holder.ImageidT.setId(i);
                holder.checkBox.setId(i);
                holder.layout_productlistRow.setId(i);

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);

                // Checkbox clicks run after the box has toggled. Checked adds the position,
                // product id and product object to the selection. Unchecked removes them, finding
                // the object through the id's index in mProductid. On check, the buy button
                // appears only while the search panel is hidden; on uncheck it hides when the
                // count reaches zero or the panel is showing.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i = view.getId();
                        Log.e("Tag", "" + i);
                        System.out.println("mData  initiel" + mData);
                        CheckBox checkBox1 = (CheckBox) view;
                        if (checkBox1.isChecked()) {

                            mData.add(i);
                            try {
                                mProductid.add(settings.getJSONObject(i).getString("productid"));
                                mArray.add(settings.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru " + mData);
                            checkCount = checkCount + 1;
                            if (searchLayout.getVisibility() == View.GONE) {
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        } else if (!checkBox1.isChecked()) {

                            // Entries equal to this position are dropped from mData; each Integer
                            // is unboxed for the comparison.
                            for (int j = 0; j < mData.size(); j++) {
                                if (mData.get(j) == i) {
                                    mData.remove(j);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {
                                // The index is looked up before the id is removed, because once
                                // the id is gone its match in mArray can no longer be found.
                                // Removing at that index keeps mProductid and mArray aligned.
                                int index = mProductid.indexOf(settings.getJSONObject(i).getString("productid"));
                                mProductid.remove(settings.getJSONObject(i).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            checkCount = checkCount - 1;
                            if (checkCount == 0 || searchLayout.getVisibility() == View.VISIBLE) {
                                buyButton.setVisibility(View.GONE);
                            }
                        }

                    }
                });
                // Tapping anywhere on the row toggles the box in code. setChecked does not fire
                // the box's click listener, so the same bookkeeping is repeated here.
                holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox checkBox1 = holder.checkBox;
                        int i = checkBox1.getId();

                        if (!checkBox1.isChecked()) {
                            mData.add(i);
                            try {
                                mProductid.add(settings.getJSONObject(i).getString("productid"));
                                mArray.add(settings.getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  " + mData);
                            checkCount = checkCount + 1;
                            checkBox1.setChecked(true);
                            if (searchLayout.getVisibility() == View.GONE) {
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (int j = 0; j < mData.size(); j++) {
                                if (mData.get(j) == i) {
                                    mData.remove(j);
                                }
                            }
                            try {
                                int index = mProductid.indexOf(settings.getJSONObject(i).getString("productid"));
                                mProductid.remove(settings.getJSONObject(i).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  " + mData);
                            checkCount = checkCount - 1;
                            checkBox1.setChecked(false);

                        }
                    }
                });
                // When the quantity field loses focus, the typed value (1 if it does not parse) is
                // stored as qty in the row object and, when the position is within arrylist, there
                // too. The total is then recomputed from the stored price and tax rate. Example:
                // qty 3, price 100 and rate 5 with GST on give 315.0.
                holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            try {
                                int i = view.getId();
                                int quantity = 1;
                                try {
                                    EditText qty = (EditText) view;
                                    quantity = Integer.parseInt(qty.getText().toString());
                                } catch (Exception e) {

                                }
                                try {
                                    // getJSONObject returns the object held in settings, so the
                                    // new qty also shows in any mArray entry that points to the
                                    // same object.
                                    settings.getJSONObject(i).put("qty", quantity);
                                    if (i < arrylist.size()) {
                                        arrylist.get(i).put("qty", quantity);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String CGST = "0", SGST = "0", product_price = "0";
                                try {
                                    product_price = settings.getJSONObject(i).getString("price");
                                    CGST = settings.getJSONObject(i).getString("CGST");
                                    SGST = settings.getJSONObject(i).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double TOTAL_TAX;
                                TOTAL_TAX = 0.00;
                                try {
                                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double current_T = priceCalk(Double.parseDouble(product_price.trim()), TOTAL_TAX, 0.0, quantity, 1);
                                holder.TotalT.setText("" + current_T);
                            } catch (Exception e) {

                            }
                        }

                    }
                });
                // When the price field loses focus, the text is parsed as a number. Text that
                // does not parse becomes price 1, which is stored and used for the total.
                holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            try {
                                int i = view.getId();
                                double CGST_T;
                                try {
                                    EditText CGST = (EditText) view;
                                    CGST_T = Double.parseDouble(CGST.getText().toString());
                                } catch (Exception e) {
                                    CGST_T = 1;
                                }
                                try {
                                    // The parsed price replaces the price in the row object as a
                                    // number. The quantity for the new total is read from the
                                    // quantity field on screen and defaults to 1.
                                    settings.getJSONObject(i).put("price", CGST_T);
                                    if (i < arrylist.size()) {
                                        arrylist.get(i).put("price", CGST_T);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                int quantity = 1;
                                try {
                                    quantity = Integer.parseInt(holder.QtyT.getText().toString());
                                } catch (Exception e) {

                                }
                                String CGST = "0", SGST = "0", product_price = "0";
                                try {
                                    product_price = settings.getJSONObject(i).getString("price");
                                    CGST = settings.getJSONObject(i).getString("CGST");
                                    SGST = settings.getJSONObject(i).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double TOTAL_TAX;
                                TOTAL_TAX = 0.00;
                                try {
                                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // CGST_T, the parsed price, goes into priceCalk as the price, so
                                // the total follows the edited value.
                                double current_T = priceCalk(Double.parseDouble(CGST_T + ""), TOTAL_TAX, 0.0, quantity, 1);
                                holder.TotalT.setText("" + current_T);
                            } catch (Exception e) {

                            }
                        }

                    }
                });

                // The box state is rebuilt from mProductid on each bind, because a recycled row
                // would otherwise keep the previous item's check. setChecked here does not fire
                // the click listener, so the selection itself is not changed.
                try {
                    if (mProductid.contains(product_id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } catch (Exception e) {

                }
                // Buy button visibility is also resynced on each bind: hidden with no picks, and
                // shown with picks only while the search panel is hidden.
                if (mArray.size() == 0) {
                    buyButton.setVisibility(View.GONE);
                } else {
                    if (searchLayout.getVisibility() == View.GONE) {
                        buyButton.setVisibility(View.VISIBLE);
                    }
                }

                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

    /**
     * Expandable adapter over a JSONArray of groups, each a JSONArray of product objects; here it
     * shows the picks under a "Your orders" header. Child rows work like the flat list rows but
     * look up items inside their group, and editing a child's price or quantity also checks it.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {
        JSONObject object;
        String status;
        Context context;
        JSONArray settings;
        LayoutInflater inflater;

        ImageLoader imageLoader;

        public ExpandableListAdapterWishlist(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getGroupCount() {
            return settings.length();

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group that is not a JSONArray throws here, and the group is then counted as having
            // no children.
            int value = 0;
            try {
                value = settings.getJSONArray(groupPosition).length();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return value;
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

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false means the list itself does not select children; rows react through
            // their own click listeners.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isexpand, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = infalInflater.inflate(R.layout.product_list_category_row, null);
            }
            try {

                TextView itmedis = view.findViewById(R.id.ProductListProductName);
                final ImageView imageView = view.findViewById(R.id.imageView11);
                final RelativeLayout mainlLayout = view.findViewById(R.id.mainlLayout);
                // The group position is stored in the tags so the click handler can read it back.
                // The header text is the same for every group.
                mainlLayout.setTag(groupPosition);
                imageView.setTag(groupPosition);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                itmedis.setText("Your orders");
                // The header toggles based on the expanded state captured when the view was bound:
                // an expanded group is collapsed and shows the right arrow, and a collapsed one is
                // expanded and shows the down arrow.
                mainlLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) mainlLayout.getTag();
                        if(isexpand){
                            expandableListView.collapseGroup(position);
                            if((int)imageView.getTag() == position)
                                imageView.setImageResource(R.drawable.arrowright);
                        }
                        else{
                            expandableListView.expandGroup(position);
                            if((int)imageView.getTag() == position)
                                imageView.setImageResource(R.drawable.arrowdown);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            final ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.product_list_row_multiple_new, null);
                holder = new ViewHolder();
                holder.NameT = (TextView) view.findViewById(R.id.ProductListProductName);
                holder.AmountT = (EditText) view.findViewById(R.id.ProductListProductPrice);
                holder.TaxT = (TextView) view.findViewById(R.id.ProductListProductTax);
                holder.TotalT = (TextView) view.findViewById(R.id.ProductListProductTotal);
                holder.QtyT = (EditText) view.findViewById(R.id.ProductListProductqty);
                holder.ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                holder.layout_productlistRow = (LinearLayout) view.findViewById(R.id.layout_productlistRow);
                holder.checkBox = (CheckBox) view.findViewById(R.id.buyCheckbox);
                holder.ProductListProductDescription = (TextView) view.findViewById(R.id.ProductListProductDescription);
                holder.categoryTV = (TextView) view.findViewById(R.id.categoryTV);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            Double TOTAL_TAX;
            try {

                String imagefield1 = "";
                holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                // Child rows get a light grey background and show the product's category, which
                // the flat rows do not.
                holder.layout_productlistRow.setBackgroundColor(getResources().getColor(R.color.litegray));
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setTag(childPosition);
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // Fields are read from settings[groupPosition][childPosition]. As in the flat
                // adapter, a missing key ends the bind early and returns the row without its texts
                // updated.
                product_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productid");
                product_name = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                product_descp = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("description");
                product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                product_category = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("category");

                organization_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("organizationid");
                imagefield1 = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                TOTAL_TAX = 0.00;
                try {
                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final double TOTAL = Double.parseDouble(product_price.trim());
                Math.round((TOTAL_TAX / 100) * TOTAL + TOTAL);
                if (imagefield1.equals("null") || imagefield1.trim().equals("")) {
                    if (childPosition == 0) {
                        imageLoader.DisplayImage(productListMultipleselectionWithCategoryNew.this, URLs.imageserverip + "app//images/noimage.jpg",
                                holder.ImageidT, false, 64);
                    } else {
                        holder.ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }
                } else {
                    String imagefield2 = URLs.imageserverip + "app//images/" + imagefield1;
                    imageLoader.DisplayImage(productListMultipleselectionWithCategoryNew.this, imagefield2, holder.ImageidT, false, 64);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return view;
            }

// ======================Price calculation ============
            String qty = "1";
            try {
                qty = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
            } catch (Exception e) {

            }
            try {
                int quantity = 1;
                try {
                    quantity = Integer.parseInt(qty);
                } catch (Exception e) {

                }
                double current_T = priceCalk(Double.parseDouble(product_price.trim()), TOTAL_TAX, 0.0, quantity, 1);

                holder.NameT.setText(product_name);
                holder.AmountT.setText("" + product_price);
                holder.TaxT.setText("" + TOTAL_TAX);
                holder.TotalT.setText("" + current_T);
                holder.QtyT.setText(qty);
                holder.ProductListProductDescription.setText(product_descp);
                holder.categoryTV.setText(product_category);

                // The ids carry only childPosition. The listeners take the group from the captured
                // groupPosition and combine the two to find the product.
                holder.NameT.setId(childPosition);
                holder.AmountT.setId(childPosition);
                holder.TaxT.setId(childPosition);
                holder.TotalT.setId(childPosition);
                holder.QtyT.setId(childPosition);
                holder.ImageidT.setId(childPosition);
                holder.checkBox.setId(childPosition);
                holder.layout_productlistRow.setId(childPosition);

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);

                // Same selection bookkeeping as the flat list, except that the keyboard is hidden
                // first and the product is looked up inside this child's group.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                        int i = view.getId();
                        Log.e("Tag", "" + i);
                        System.out.println("mData  initiel" + mData);
                        CheckBox checkBox1 = (CheckBox) view;
                        if (checkBox1.isChecked()) {

                            mData.add(i);
                            try {
                                mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mArray.add(settings.getJSONArray(groupPosition).getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru " + mData);
                            checkCount = checkCount + 1;
                            if (searchLayout.getVisibility() == View.GONE) {
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        } else if (!checkBox1.isChecked()) {

                            for (int j = 0; j < mData.size(); j++) {
                                if (mData.get(j) == i) {
                                    mData.remove(j);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {
                                int index = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            checkCount = checkCount - 1;
                            if (checkCount == 0 || searchLayout.getVisibility() == View.VISIBLE) {
                                buyButton.setVisibility(View.GONE);
                            }
                        }

                    }
                });
                // Row taps toggle the box the same way. On uncheck, the buy button hides when the
                // count reaches zero or the search panel is showing.
                holder.layout_productlistRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {

                        }
                        CheckBox checkBox1 = holder.checkBox;
                        int i = checkBox1.getId();

                        if (!checkBox1.isChecked()) {
                            mData.add(i);
                            try {
                                mProductid.add(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mArray.add(settings.getJSONArray(groupPosition).getJSONObject(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  " + mData);
                            checkCount = checkCount + 1;
                            checkBox1.setChecked(true);
                            if (searchLayout.getVisibility() == View.GONE) {
                                buyButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (int j = 0; j < mData.size(); j++) {
                                if (mData.get(j) == i) {
                                    mData.remove(j);
                                }
                            }
                            try {
                                int index = mProductid.indexOf(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mProductid.remove(settings.getJSONArray(groupPosition).getJSONObject(i).getString("productid"));
                                mArray.remove(index);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData  " + mData);
                            checkCount = checkCount - 1;
                            checkBox1.setChecked(false);
                            if (checkCount == 0 || searchLayout.getVisibility() == View.VISIBLE) {
                                buyButton.setVisibility(View.GONE);
                            }

                        }
                    }
                });
                // Losing focus on quantity stores it in the child object and recomputes the total
                // as in the flat list. Then, if the box is unchecked, performClick toggles it to
                // checked and runs its click listener, so an edited row joins the selection.
                holder.QtyT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            try {

                                int i = view.getId();
                                int quantity = 1;
                                try {
                                    EditText qty = (EditText) view;
                                    quantity = Integer.parseInt(qty.getText().toString());
                                } catch (Exception e) {

                                }
                                try {
                                    settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("qty", quantity);
                                    if (i < arrylist.size()) {
                                        arrylist.get(i).put("qty", quantity);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String CGST = "0", SGST = "0", product_price = "0";
                                try {
                                    product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                    CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                    SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double TOTAL_TAX;
                                TOTAL_TAX = 0.00;
                                try {
                                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double current_T = priceCalk(Double.parseDouble(product_price.trim()), TOTAL_TAX, 0.0, quantity, 1);
                                holder.TotalT.setText("" + current_T);
                                CheckBox checkBox1 = holder.checkBox;
                                if (!checkBox1.isChecked()) {
                                    checkBox1.performClick();
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                });
                // The price field works the same way: the parsed price (1 if unreadable) is stored
                // and totalled, and the row is checked through performClick if it was not already
                // checked.
                holder.AmountT.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (!b) {
                            try {
                                int i = view.getId();
                                double CGST_T;
                                try {
                                    EditText CGST = (EditText) view;
                                    CGST_T = Double.parseDouble(CGST.getText().toString());
                                } catch (Exception e) {
                                    CGST_T = 1;
                                }
                                try {
                                    settings.getJSONArray(groupPosition).getJSONObject(childPosition).put("price", CGST_T);
                                    if (i < arrylist.size()) {
                                        arrylist.get(i).put("price", CGST_T);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                int quantity = 1;
                                try {
                                    quantity = Integer.parseInt(holder.QtyT.getText().toString());
                                } catch (Exception e) {

                                }
                                String CGST = "0", SGST = "0", product_price = "0";
                                try {
                                    product_price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                                    CGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST");
                                    SGST = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Double TOTAL_TAX;
                                TOTAL_TAX = 0.00;
                                try {
                                    TOTAL_TAX = Double.parseDouble(CGST.trim()) + Double.parseDouble(SGST.trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                double current_T = priceCalk(Double.parseDouble(CGST_T + ""), TOTAL_TAX, 0.0, quantity, 1);
                                holder.TotalT.setText("" + current_T);
                                CheckBox checkBox1 = holder.checkBox;
                                if (!checkBox1.isChecked()) {
                                    checkBox1.performClick();
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                });

                // Check state and buy button visibility are resynced on each bind, as in the flat
                // adapter, so recycled child rows match the current selection.
                try {
                    if (mProductid.contains(product_id)) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } catch (Exception e) {

                }

                if (mArray.size() == 0) {
                    buyButton.setVisibility(View.GONE);
                } else {
                    if (searchLayout.getVisibility() == View.GONE) {
                        buyButton.setVisibility(View.VISIBLE);
                    }
                }
                return view;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Holds one row's views for both adapters. categoryTV is looked up only in the expandable
     * child layout, so it stays null for flat rows.
     */
    class ViewHolder {
        TextView NameT, TaxT, TotalT, ProductListProductDescription;
        EditText AmountT, QtyT;
        ImageView ImageidT;
        CheckBox checkBox;
        LinearLayout layout_productlistRow;
        TextView categoryTV;
    }

    /**
     * Holds the text and border views of one spinner row, kept as the row's tag for reuse.
     */
    static class ListContent {
        TextView name, border;
    }

    /**
     * Spinner adapter that reads category names straight from a cursor: the count is the cursor's
     * row count, and each row moves the cursor to its position before reading the category column.
     * Item ids are the positions.
     */
    private class CategoryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Cursor cursor;
        Context context;

        public CategoryAdapter(Context context, Cursor cursor) {
            this.cursor = cursor;
            this.context = context;
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return cursor.getCount();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListContent content = null;
            if (view == null) {
                view = inflater.inflate(R.layout.my_spinner_style, null);
                content = new ListContent();
                content.name = view.findViewById(R.id.spinnertextView);
                content.border = view.findViewById(R.id.border);
                view.setTag(content);
            } else {
                content = (ListContent) view.getTag();
            }
            cursor.moveToPosition(i);
            // Styling is applied on each bind, so recycled spinner rows look the same as newly
            // inflated ones.
            content.name.setTextSize(18f);
            content.name.setPadding(16, 10, 10, 0);
            content.name.setTextColor(getResources().getColor(R.color.black));
            content.border.setVisibility(View.GONE);
            content.name.setText(cursor.getString(cursor.getColumnIndex("category")));
            return view;
        }

    }
}
