/*
 * Shows a paged, searchable list of products fetched from a server and lets the user inspect,
 * edit, remove or pick a product. onCreate reads the user and organisation ids from the "User"
 * preferences and calls list(true) for page 0. Each reply is appended to arrylist and the adapter
 * is rebuilt, and scrolling to the end while idle requests the next page until f becomes 1.
 * search() swaps in arrylist2, which pauses paging. A row click copies that product's fields into
 * activity fields that alert(), deleteAlert() and deleteProduct() then read, so those calls depend
 * on a click happening first.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that holds all list, search and detail state in instance fields shared between the
 * Volley callbacks, the dialogs and the inner adapter; every callback runs on the main thread, so
 * the fields are only touched there.
 */
public class ProductListActivity extends AppCompatActivity {

    ListView productList;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    ImageLoader imageLoader;

    /**
     * result keeps the last parsed "Response" array and object2 the product array from it; each
     * request handler overwrites both.
     */
    JSONArray result, object2, object3, object6, combined;
    JSONObject object4, passobject;
    String statusCode,userid, orgid, message, value;
    ArrayList<JSONObject> arrayList;
    TextView textView_date, textView_time, CustomerDetailsTabName1;
    EditText textView_description, textView_title, textView_subject;
    FloatingActionButton floatingActionButton;
    private ProgressDialog progressDialog;
    /**
     * sss holds the last submitted search text and is encoded into the search URL; data is the
     * "data" extra passed on unchanged when a product is picked.
     */
    String sss, organization_id, product_name,product_descp, product_price, data,currentDatas;
    /**
     * These hold the fields of the most recently clicked product; alert() and the pick branch read
     * them, so they must be set before either runs.
     */
    String product_id,name_of_price,name_of_produc,name_desc,imagefield1,CGST,SGST,my_product_id,mahesh2;
    Integer product_image1, product_image2;
    LinearLayout LinearLayout4, time_date, layout1, layout2, layout3;
    TextInputLayout description_layout, description_layout2, description_layout3;
    JSONObject object, object_new;
    /**
     * Zero-based page index sent as the page parameter; incremented by the scroll listener and
     * reset to 0 after a removal or when the search box is cleared.
     */
    int currentpage = 0;
    SearchView searchView;
    /**
     * It grows across pages because each page is appended, and it is replaced with a new empty
     * list whenever the listing restarts from page 0.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>(); //arraylist to store product id,product name,product desp,and product price
    String newtitle, newdate, newtime, newdescriotion;
    /**
     * Paging switch: 0 allows the scroll listener to load another page, 1 makes it show a "No more
     * product found" toast instead; list() sets 1 when a page has fewer than two products.
     */
    int f = 0;
    int isadmin = 0;
    int colour;
    private FloatingActionButton fab;
    private SharedPreferences prefs;
    private RequestQueue requestQueue;
    ArrayList<JSONObject> arrylist2 = new ArrayList<>(); //arraylist for search product id,product name,product desp,and product price


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        // Fonts are loaded once here; the adapter loads its own copies for each row.
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));

        // The colour is kept as an int and reused in the search hint markup in
        // onCreateOptionsMenu.
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // userid and orgid come from the private "User" preferences and are placed into every
        // request URL; getString returns null when a key is absent.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(ProductListActivity.this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        productList = (ListView) findViewById(R.id.ProductList);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.productFAB); //for add product screen
        // Hidden until a successful list reply shows the user is an admin (Constantss.IS_ADMIN ==
        // 1).
        floatingActionButton.setVisibility(View.GONE);

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);

        // value picks what a row click does: "from" sends the chosen product to AddtoBuy_Wishlist,
        // while the "productlist" default and any other value open the details dialog.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            value = extras.getString("from_customer");
            data = extras.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa" + data);
        } else {
            value = "productlist";
        }
        // Loads page 0 with the progress dialog; the scroll listener below handles later pages.
        list(true);//call list

        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);

        // Pagination trigger: onScroll only records positions, and the check runs when the scroll
        // state changes so a page is requested once the list comes to rest.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem, currentVisibleItemCount, totalItem, currentScrollState;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, final int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // The last row is visible when total minus first visible equals the visible count,
            // e.g. 20 rows, first visible 12, 8 visible gives 20 - 12 = 8; paging is also skipped
            // while the adapter shows search results, detected by comparing its list to arrylist2
            // by reference.
            private void isScrollCompleted() {
                if (totalItem - currentFirstVisibleItem == currentVisibleItemCount && this.currentScrollState == SCROLL_STATE_IDLE
                        && (productList.getAdapter() == null || ((ProductListAdapter) productList.getAdapter()).settings != arrylist2)) {
                    if (f == 0) {
                        currentpage++;
                        list(true);
                    } else if (f == 1) {
                        Toast.makeText(ProductListActivity.this.getApplicationContext(), "No more product found", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll one" + currentpage);
                }
            }
        });

        //for add product screen
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                startActivity(intent);
            }
        });

    }


    //list//
    private void list(boolean isshow) {
        String URLS;
        // Copied into a final local so the anonymous callbacks can tell whether a progress dialog
        // was shown and must be dismissed.
        final boolean finalIsshow = isshow;
        if (isshow) {
            isshow = true;
            progressDialog = new ProgressDialog(ProductListActivity.this);
            progressDialog.show();

            progressDialog.setContentView(R.layout.progress_dialog);

        }
        // The page query asks for one page of products; spaces are replaced with %20 because the
        // ids are concatenated in raw.
        URLS = URLs.httpserverip + "getproducts?userid=" + userid + "&orgid=" + orgid + "&page=" + currentpage;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if (finalIsshow) {
                            progressDialog.dismiss();

                        }

                        try {

                            // Expected reply: {"Response": [[{_logmessage, _logcode}], [product
                            // objects], [{...}]]}; a missing part throws JSONException, which
                            // skips everything below, including the click listener setup.
                            JSONObject jsonObject = new JSONObject(response);

                            result = new JSONArray();
                            result = jsonObject.getJSONArray("Response");

                            object = new JSONObject();
                            object_new = new JSONObject();

                            arrayList = new ArrayList<>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            //if condition for  success(6120)
                            if (statusCode.equals("6120")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);                 // products json array
                                // Index 2 has to be present and hold an object, or getJSONArray
                                // throws before the products are handled.
                                object4 = result.getJSONArray(2).getJSONObject(0);

                                if (Constantss.IS_ADMIN == 1) {
                                    floatingActionButton.setVisibility(View.VISIBLE);
                                } else {
                                    floatingActionButton.setVisibility(View.GONE);
                                }
                                // isNull(1) is true when the page has no element at index 1, so a
                                // page of zero or one product stops further paging.
                                if (object2.isNull(1)) {
                                    f = 1;
                                }
                                if (object2.length() == 0) {

                                } // if object array not having value
                                else {
                                    // my_product_id is seeded from the page's first product; a
                                    // later row click overwrites it.
                                    object_new = result.getJSONArray(1).getJSONObject(0);

                                    my_product_id = object_new.getString("productid");

                                    for (int i = 0; i < object2.length(); i++) { //collect every product object of this page

                                        // Products are appended, not replaced, so the list keeps
                                        // earlier pages; e.g. two pages of 10 leave 20 entries.
                                        arrylist.add(object2.getJSONObject(i));

                                    }
                                    //if arraylist empty toast message
                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Product found", Toast.LENGTH_LONG).show();
                                    }

                                    //Initialze adapter class obeject.
                                    ProductListAdapter adapter = new ProductListAdapter(ProductListActivity.this, arrylist);

                                    adapter.notifyDataSetChanged();

                                    //set adapter in activity
                                    productList.setAdapter(adapter);

                                    // Jumps to the first newly added row: with 20 earlier rows and
                                    // 10 new ones, getCount() 30 - 10 = 20; page 0 stays at the
                                    // top.
                                    if (currentpage != 0)
                                        productList.setSelection((adapter.getCount() - object2.length()));

                                }
                            }
                            //else if condition for failed
                            else if (statusCode.equals("6121")) {
                                Toast.makeText(ProductListActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            //else condition for any other status code
                            else {
                                Toast.makeText(ProductListActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }

                            //setOnItemClickListener for product list
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        // If any key is missing, getString throws and the catch
                                        // leaves the fields from the previous click, CGST and SGST
                                        // included.
                                        my_product_id = arrylist.get(i).getString("productid");
                                        name_of_produc = arrylist.get(i).getString("productname");
                                        name_of_price = arrylist.get(i).getString("price");
                                        name_desc = arrylist.get(i).getString("description");
                                        imagefield1 = arrylist.get(i).getString("productimage1");
                                        if(!(arrylist.get(i).getString("CGST").equals(null)) || !(arrylist.get(i).getString("CGST").equals(" "))|| !(arrylist.get(i).getString("CGST").equals(null))){
                                            CGST = arrylist.get(i).getString("CGST");
                                        }
                                        if(!(arrylist.get(i).getString("SGST").equals(null)) || !(arrylist.get(i).getString("SGST").equals(" "))|| !(arrylist.get(i).getString("SGST").equals(null))){
                                            SGST = arrylist.get(i).getString("SGST");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    System.out.println("new producttttttttttt" + name_of_produc + name_of_price);

                                    //if condition for add product
                                    if (value.equals("from")) {

                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);


                                        double tax_value;
                                        String tax;

                                        // Tax is CGST plus SGST as text, e.g. "9" and "9" give
                                        // "18.0"; a null or non-numeric value falls back to "0.0".
                                        try {
                                            double cgst1 = Double.parseDouble(CGST.trim());
                                            double sgst1 = Double.parseDouble(SGST.trim());
                                            tax_value = cgst1 + sgst1;
                                            tax = Double.toString(tax_value);
                                        } catch (Exception e)  {
                                            e.printStackTrace();
                                            tax_value = 0.00;
                                            tax = Double.toString(tax_value);
                                        }

                                        Bundle extra1 = new Bundle();
                                        extra1.putString("name", name_of_produc);
                                        extra1.putString("price", name_of_price);
                                        extra1.putString("productid", my_product_id);
                                        extra1.putString("data", data);
                                        extra1.putString("from", "customerdetails");
                                        extra1.putString("tax", tax);
                                        intent.putExtras(extra1);
                                        // Finishing before starting removes this list from the
                                        // back stack, so returning from the next screen does not
                                        // come back here.
                                        finish();
                                        startActivity(intent);
                                    }
                                    //else pop up display for product detils and product remove option
                                    else {

                                        try {
                                            // product_id is what deleteProduct() sends, and
                                            // passobject is the whole product JSON that the edit
                                            // screen receives.
                                            product_id = arrylist.get(i).getString("productid");
                                            passobject = new JSONObject();
                                            passobject = arrylist.get(i);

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

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses only when list(true) created a dialog; the Volley error text is shown
                // as a long toast.
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ProductListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }

        );

        // The shared queue is created on first use; the policy gives a 50-second timeout with zero
        // retries.
        getRequestQueue().add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    //remove product//
    private void deleteProduct(boolean isshow) {
        String URLS;
        final boolean finalIsshow = isshow;
        if (isshow) {
            isshow = true;
            progressDialog = new ProgressDialog(ProductListActivity.this);
            progressDialog.show();

            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // Removal request for the product chosen last; product_id must already be set by a row
        // click.
        URLS = URLs.httpserverip + "removeproduct?userid=" + userid + "&orgid=" + orgid + "&productid=" + product_id;

        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.replace(" ", "%20"),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            result = new JSONArray();

                            result = jsonObject.getJSONArray("Response");

                            object = new JSONObject();
                            object_new = new JSONObject();

                            arrayList = new ArrayList<>();

                            //get the input json array
                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");

                            statusCode = object.getString("_logcode");

                            //If condition for success
                            if (statusCode.equals("7140")) {
                                Toast.makeText(ProductListActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                arrylist = new ArrayList<>();
                                currentpage = 0;
                                f = 0;
                                list(true);//Product list call
                            } else
                                //If condition for failed
                                Toast.makeText(getApplicationContext(), "Sorry remove product failed...! ", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ProductListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );

        getRequestQueue().add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    // Pop up alert for product details
    private void alert() {

        // Details dialog for the clicked product; it reads name_of_price, CGST, SGST, imagefield1,
        // name_desc and name_of_produc, so a row click must have set them.
        final Dialog dialog = new Dialog(ProductListActivity.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Product Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);

        Button removeB = (Button) dialog.findViewById(R.id.removeB);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);

        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        time_date = (LinearLayout) dialog.findViewById(R.id.time_date);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);

        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);
        EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);

        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);

        LinearLayout LinearLayoutdelete = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
        LinearLayoutdelete.setVisibility(View.VISIBLE);

        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        TextInputLayout layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

        ImageView bgImage = (ImageView) dialog.findViewById(R.id.bgimage);

        // The layout's generic fields are relabelled to show price, tax percent and total price.
        description_layout.setHint("Price ₹");
        description_layout2.setHint("Tax %");
        description_layout3.setHint("Total price ₹");
        description_layout3.setHint("Total price ₹");
        layout2.setHint("Description");

        // Remove and edit controls show only for admins; others get a read-only view.
        if(Constantss.IS_ADMIN == 1){
            LinearLayoutdelete.setVisibility(View.VISIBLE);
            fab.setVisibility(View.VISIBLE);
        }else{
            LinearLayoutdelete.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
        }



        //removeB remove product from product list
        removeB.setOnClickListener(new View.OnClickListener() {
            // The confirmation dialog opens first, then this one closes; removal happens only if
            // the user confirms there.
            @Override
            public void onClick(View v) {
                deleteAlert();
                dialog.dismiss();
            }
        });

        //cancelB
        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               dialog.dismiss();
            }
        });

        //fab product edit screen
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edit screen gets "from" = "productlist" and the product's full JSON so it
                // can prefill its form.
                Intent intent = new Intent(getApplicationContext(), AddProduct.class);
                intent.putExtra("from", "productlist");
                intent.putExtra("data", passobject.toString());
                startActivity(intent);
                dialog.dismiss();
            }
        });


        // org.json's getString returns the text "null" for a JSON null, so both that and an empty
        // name fall back to the bundled placeholder.
        if (imagefield1.equals("null") || imagefield1.equals("")) {

            bgImage.setImageDrawable(ProductListActivity.this.getResources().getDrawable(R.drawable.noimage));

        }else {
            String GCM_URL;

            // Image URL is the image server base, the fixed images path and the stored file name,
            // loaded at 512.
            GCM_URL = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(ProductListActivity.this, GCM_URL, bgImage, false, 512);
        }

        // This parse is outside the try, so the price must be numeric text for the dialog to
        // finish filling in.
        double price1 = Double.parseDouble(name_of_price.trim());
        double cgst = 0.00, sgst = 0.00;
        double percentage = 0.00;

        // If either tax value does not parse, percentage stays 0 and the total equals the price.
        try {
             cgst = Double.parseDouble(CGST.trim());
             sgst = Double.parseDouble(SGST.trim());
            percentage = cgst + sgst;
        } catch (Exception e) {
            e.printStackTrace();
        }
        double taxvalue1 = percentage;
        // With price 100 and tax 18, priceCalk gives 100 + 100 * 0.18 = 118 when GST is enabled,
        // shown as "₹ 118.00"; with GST disabled it gives 100.
        double totalPrice1 = priceCalk(price1, taxvalue1, 0.00, 1, 1);

        time_date.setVisibility(View.GONE);
        textView_title.setText("₹ "+name_of_price);
        textView_subject.setText(taxvalue1+"%");
        textView_description.setText("₹ " + totalPrice1);
        textView_description.setText("₹ " + String.format("%.2f", totalPrice1));
        CustomerDetailsTabName1.setText(name_of_produc);
        textView_contact.setText(name_desc);
        LinearLayout4.setVisibility(View.VISIBLE);



    }


    /**
     * Line total: adds taxPrice percent to value when Constantss.IS_GST_ENABLE == 1, then
     * multiplies by quantity and subtracts the discount, per unit when multiply is 1 or once
     * otherwise. E.g. value 100, tax 18, discount 5, quantity 2: multiply 1 gives 118 * 2 - 5 * 2
     * = 226, otherwise 236 - 5 = 231; without GST, multiply 1 gives 200 - 10 = 190.
     */
    double priceCalk(double value, double taxPrice, double discPrice, int quantity, int multiply) {
        double Calk = 0;

        //For GST enabled
        if (Constantss.IS_GST_ENABLE == 1) {
            if (multiply == 1) {
                Calk = (((value + (value * (taxPrice / 100))) * quantity) - (discPrice * quantity));

            } else {
                Calk = ((value + (value * (taxPrice / 100))) * quantity) - discPrice;
            }

        }
        //For GST disabled
        else {
            if (multiply == 1) {
                Calk = (value * quantity) - (discPrice * quantity);

            } else {
                Calk = (value * quantity) - discPrice;
            }
        }
        return Calk;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back always opens Salespad_navigation as a new activity, wherever this screen was opened
        // from.
        finish();
        startActivity(new Intent(ProductListActivity.this.getApplicationContext(), Salespad_navigation.class));

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers; clearing the field means getRequestQueue()
        // would build a new queue if called again.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Lazily creates a single queue on the application context, which every request in this
     * activity shares.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search action and styles its text, clear icon and hint before wiring
        // listeners in setupSearchView().
        getMenuInflater().inflate(R.menu.serch_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        ImageView searchButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchButton.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        // The hint is set a second time with the colour markup, replacing the plain hint above.
        searchView.setQueryHint(Html.fromHtml(("<font color = " + colour + ">") + "Search here" + ("</font>")));

        setupSearchView();

        return true;
    }

    //Search product//
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();
        }

        // Submitting text searches the server; an empty submit or a cleared box goes back to the
        // normal paged list.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                sss = s;
                // An empty submit clears the rows and reloads, but leaves currentpage and f as
                // they were.
                if (sss.equals("")) {
                    arrylist = new ArrayList<>();
                    list(true);
                } else {
                    search();//call search method
                }
                // Returning false lets SearchView run its default handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the query is the only way out of search results: rows, page and paging
                // switch all reset and page 0 loads.
                if (s.equals("")) {
                    arrylist = new ArrayList<>();
                    currentpage = 0;
                    f = 0;
                    list(true);

                }
                return false;
            }
        });
    }

    private void search() {

        progressDialog = new ProgressDialog(ProductListActivity.this);
        progressDialog.show();

        progressDialog.setContentView(R.layout.progress_dialog);
        String URLS;
        // The search endpoint uses user_id, org_id and search_string; the query text is encoded
        // with Uri.encode, so the later space replacement only affects the ids.
        URLS = URLs.httpserverip + "search_product?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + Uri.encode(sss);
        Log.d("search url= ", URLS);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, URLS.replace(" ", "%20"),

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progressDialog.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            result = new JSONArray();

                            result = jsonObject.getJSONArray("Response");

                            object = new JSONObject();

                            arrayList = new ArrayList<>();

                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");

                            // 6130 is treated as a successful search; any other code shows the
                            // server message and leaves the current rows in place.
                            if (statusCode.equals("6130")) {

                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);                 // matching products json array


                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                // Results go into a new arrylist2 each time, replacing earlier
                                // results; the scroll listener recognises this list and stops
                                // paging.
                                arrylist2 = new ArrayList<>();

                                for (int i = 0; i < object2.length(); i++) {

                                    arrylist2.add(object2.getJSONObject(i));

                                }

                                //Initialze adapter class obeject.
                                ProductListAdapter adapter = new ProductListAdapter(ProductListActivity.this, arrylist2);
                                //set adapter in activity

                                productList.setAdapter(adapter);

                                adapter.notifyDataSetChanged();
                                // Restores the position only when paging had moved past page 0,
                                // using the same count-minus-new-rows formula as list().
                                if (currentpage != 0)
                                    productList.setSelection((adapter.getCount() - object2.length()));

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }
                            // Same behaviour as the list click handler, but it indexes arrylist2
                            // so positions match the search results.
                            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        my_product_id = arrylist2.get(i).getString("productid");
                                        name_of_produc = arrylist2.get(i).getString("productname");
                                        name_of_price = arrylist2.get(i).getString("price");
                                        name_desc = arrylist2.get(i).getString("description");
                                        imagefield1 = arrylist2.get(i).getString("productimage1");
                                        if(!(arrylist2.get(i).getString("CGST").equals(null)) || !(arrylist2.get(i).getString("CGST").equals(" "))|| !(arrylist2.get(i).getString("CGST").equals(null))){
                                            CGST = arrylist2.get(i).getString("CGST");
                                        }
                                        if(!(arrylist2.get(i).getString("SGST").equals(null)) || !(arrylist2.get(i).getString("SGST").equals(" "))|| !(arrylist2.get(i).getString("SGST").equals(null))){
                                            SGST = arrylist2.get(i).getString("SGST");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    System.out.println("new producttttttttttt" + name_of_produc + name_of_price);
                                    if (value.equals("from")) {

                                        Intent intent = new Intent(getApplication(), AddtoBuy_Wishlist.class);

                                        double tax_value;
                                        String tax;

                                        try {
                                            // Combined tax as in the list handler: CGST plus SGST,
                                            // or "0.0" when either fails to parse.
                                            double cgst1 = Double.parseDouble(CGST.trim());
                                            double sgst1 = Double.parseDouble(SGST.trim());
                                            tax_value = cgst1 + sgst1;
                                            tax = Double.toString(tax_value);
                                        } catch (Exception e)  {
                                            e.printStackTrace();
                                            tax_value = 0.00;
                                            tax = Double.toString(tax_value);
                                        }

                                        Bundle extra1 = new Bundle();
                                        extra1.putString("name", name_of_produc);
                                        extra1.putString("price", name_of_price);
                                        extra1.putString("productid", my_product_id);
                                        extra1.putString("data", data);
                                        extra1.putString("from", "customerdetails");
                                        extra1.putString("tax", tax);
                                        intent.putExtras(extra1);

                                        finish();
                                        startActivity(intent);
                                    } else {
                                        try {
                                            // Sets the id and JSON that deleteProduct() and the
                                            // edit button read after alert() opens.
                                            product_id = arrylist2.get(i).getString("productid");
                                            passobject = arrylist2.get(i);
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

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike list(), search always shows a progress dialog, so it is always dismissed
                // here.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );

        getRequestQueue().add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Confirmation step before removal; the product removed is whichever one last set product_id.
     */
    private void deleteAlert() {
        final Dialog dialog1 = new Dialog(ProductListActivity.this);
        dialog1.setContentView(R.layout.waning);
        dialog1.setTitle(Html.fromHtml("<font color='#f44336'>Remove product</font>"));
        dialog1.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        final Button yesBtn = (Button) dialog1.findViewById(R.id.yes_button);
        Button notBtn = (Button) dialog1.findViewById(R.id.cancel_button);
        TextView warning_text = (TextView) dialog1.findViewById(R.id.warning_mesage_textview);

        warning_text.setText(" Want remove this product...?");

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the removal request with a progress dialog, then closes the confirmation.
                deleteProduct(true);
                dialog1.dismiss();

            }
        });


        notBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }


    //Product list Adapter//
    public class ProductListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;
        ArrayList<JSONObject> settings;
        JSONObject object;
        String status;

        public ProductListAdapter(Context context, ArrayList<JSONObject> settings) {

            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return settings.size();
        }

        /**
         * getItem and getItemId return placeholders; the click handlers read the activity's lists
         * by position instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            int mahesg = currentpage;

            // A recycled row is reused when supplied, otherwise productlist_row is inflated.
            View row = view;

            if (row == null)
                row = inflater.inflate(R.layout.productlist_row, null);

            try {

                TextView ProductListProductName = (TextView) row.findViewById(R.id.ProductListProductName);
                TextView ProductListProductDescription = (TextView) row.findViewById(R.id.ProductListProductDescription);
                TextView ProductListProductAmount = (TextView) row.findViewById(R.id.ProductListProductAmount);

                ImageView ProductListImage = (ImageView) row.findViewById(R.id.ProductListImage);
                // Resets the image first so a recycled row doesn't show the previous product's
                // picture while the new one loads.
                ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Fields are read into the activity's own fields, and a missing key throws into
                // the outer catch, leaving the row partly filled.
                product_id = settings.get(i).getString("productid");
                product_name = settings.get(i).getString("productname");
                product_descp = settings.get(i).getString("description");
                product_price = settings.get(i).getString("price");
                organization_id = settings.get(i).getString("organizationid");

                String GCM_URL = settings.get(i).getString("productimage1");
                CGST = settings.get(i).getString("CGST");
                SGST = settings.get(i).getString("SGST");

                double taxValue = 0.00;
                double cgst = 0.00, sgst = 0.00;

                // Combined rate as elsewhere: CGST plus SGST, 0 when either value fails to parse.
                try {
                    cgst = Double.parseDouble(CGST.trim());
                    sgst = Double.parseDouble(SGST.trim());
                    taxValue = cgst + sgst;
                } catch (Exception e) {
                    e.printStackTrace();
                    taxValue = 0.00;
                }
                //Total price calculation//

                double totalPrice = Math.round((taxValue / 100) * Double.parseDouble(product_price.trim()) + Double.parseDouble(product_price.trim()));

                //image fetch method//
                if (GCM_URL.equals("null") || GCM_URL.equals("")) {

                    if (i == 0) {
                        GCM_URL = URLs.imageserverip + "Salespad//images/" + "noimage.jpg";
                        imageLoader.DisplayImage(ProductListActivity.this, GCM_URL, ProductListImage, false, 64);

                    } else {
                        ProductListImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                    }
                } else {
                    // A stored file name is turned into a full image server URL and loaded at size
                    // 64.
                    GCM_URL = URLs.imageserverip + "Salespad//images/" + GCM_URL;
                    imageLoader.DisplayImage(ProductListActivity.this, GCM_URL, ProductListImage, false, 64);

                }

                double taxValue1 = 0.00;
                double cgst1 = 0.00, sgst1 = 0.00;

                try {
                    cgst1 = Double.parseDouble(CGST.trim());
                    sgst1 = Double.parseDouble(SGST.trim());
                    taxValue1 = cgst1 + sgst1;
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The displayed amount comes from priceCalk with no discount and quantity 1, so it
                // follows the GST setting, unlike the rounded value above.
                double price1 = Double.parseDouble(product_price.trim());
                double taxvalue1 = taxValue1;
                double totalPrice1 = priceCalk(price1, taxvalue1, 0.00, 1, 1);

                ProductListProductName.setText(product_name);                //set product name
                ProductListProductDescription.setText(product_descp);      //set product description
                // Shown with two decimals, e.g. 100 at 18% with GST enabled gives "₹118.00".
                ProductListProductAmount.setText("₹" + String.format("%.2f", totalPrice1));   //set product price

                System.out.println("product_id" + product_id);
                System.out.println("product_name" + product_name);
                System.out.println("product_descp" + product_descp);
                System.out.println("product_price" + product_price);
                System.out.println("organization_id" + organization_id);

            } catch (Exception e) {
                // Any failure while filling the row is only logged; the row is still returned so
                // the list keeps its item count.
                e.printStackTrace();
            }
            return row;
        }
    }
}
