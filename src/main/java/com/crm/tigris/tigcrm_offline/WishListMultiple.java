/*
 * Shows a paged, expandable list of quotation groups from the server, where each group is one
 * customer's opportunity and its children are product rows. From it the user can preview, remove,
 * convert or cancel, filter by delivery dates, or call a contact. Each page request appends the
 * returned group arrays to arry and binds a fresh ExpandableListAdapterWishlist over them;
 * scrolling to the end fetches the next page until ff becomes 1. Row actions store their target in
 * shared fields such as oppurtunity_id, wishProductid, mArray and f, which later dialogs and
 * requests read. Successful changes clear arry and reload page 0.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Adapter.Adapter;
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared state between the network callbacks, the list adapter and the dialogs:
 * one handler writes a field and another reads it later. Their values therefore depend on which
 * row the user last acted on.
 */
public class WishListMultiple extends AppCompatActivity  {
    private RequestQueue requestQueue;
    SearchView searchView;
    ExpandableListView productList;
    /**
     * f records the chosen action, 1 for converting the quotation and 2 for cancelling it, and
     * waningAlert reads it to pick its message and its yes-action. ff is 0 while more pages may
     * exist and becomes 1 once a page response carries no rows; after that the scroll listener
     * only shows a toast.
     */
    int f=0,ff=0;
    int colour;
    /**
     * Zero-based page index sent as the page parameter; the scroll listener increments it and
     * every reset path sets it back to 0 before reloading.
     */
    int currentpage = 0;
    /**
     * Call intent built for the chosen contact, kept here so onRequestPermissionsResult can start
     * it once CALL_PHONE is granted.
     */
    Intent callIntent;
    /**
     * Row objects from index 1 of each page response pile up here; the list is only checked for
     * emptiness to decide whether to show the no-quote toast.
     */
    ArrayList<JSONObject> arrylist=new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrayList;

    JSONArray jsonArrayMain=new JSONArray();
    JSONArray jsonArraySub=new JSONArray();
    JSONObject jsonObjectOppurtunity=new JSONObject();
    JSONObject jsonObjectProduct=new JSONObject();
    ArrayList<String> oppurtunitylist  =new ArrayList<>();
    ArrayList<Integer> oppurtunityChange  =new ArrayList<>();
    /**
     * All groups loaded so far, one inner JSONArray of product row objects per group. The adapter
     * reads this same instance, and each reset replaces it with a new empty array before
     * reloading.
     */
    JSONArray arry = new JSONArray();
    JSONArray ids = new JSONArray();
    String from ="";
    String string_user_full_name,string_contact,product_name,string_mode_of_pay,string_oppurtunity_type,string_quaantity,string_total,string_discount;
    EditText textView_contact_number,textView_mode_of_pay,textView_opportunity_type,textView_total_amount,textView_quantity,textView_tax,textView_discount,textView_total_price;
    TextView CustomerDetailsTabName1;
    TextView textView_date, textView_time;
    Double   price,tax,totaldiscount,totalamount,SGST,CGST,HST;
    String modeofpay;
    Integer qty;
    JSONArray result,object2,object6;
    JSONObject object;
    TextView warning_message;
    /**
     * oppurtunity_id is set by a group long press or a child preview and is sent by buyProduct and
     * cancelWishlist; modeofPay is sent by buyProduct.
     */
    String id_customer,customr_id,message,message_waning,new_date,oppurtunity_id,imagefield1,statusCode,orgid,userid,modeofPay;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    Typeface Roboto_light,DroidSan,Roboto_Thin;
    Button yes_button,no_button,cancel,buy;
    TextInputLayout description_layout1,description_layout2,description_layout3,description_layout4,description_layout5,description_layout6,description_layout7,description_layout16;
   private ProgressDialog progressDialog;
    private FloatingActionButton fab,fab2;
    /**
     * InvoiceNumm holds the invoice number built by getinvoiceno and sent by buyProduct; it stays
     * empty until getinvoiceno succeeds.
     */
    String mahesh2,localTime, currentDatas,comment,InvoiceNumm = "";
    EditText startDate, stopDate;
    /**
     * year, month and day seed the date picker built in onCreateDialog; month is zero-based, as
     * Calendar returns it.
     */
    private int year, month, day, day2, month2, year2;
    /**
     * filterOnClick reuses mYear, mMonth and mDay to prefill both filter fields through
     * updateDisplay_2, setting them again just before each call.
     */
    private int mYear, mMonth, mDay,mHour, mMinute,mAm;
    /**
     * Mode-of-pay labels shown by MyArrayAdapter; they must be assigned before that adapter is
     * bound, since its getCount reads their length.
     */
    String[] items;
    /**
     * Id of the product row chosen for removal, sent by the GET form of removeWishProduct.
     */
    String wishProductid = "";
    int idflag=0;
    ImageLoader imageLoader;
    /**
     * 1 when the start field opened the date picker and 2 for the stop field; showDate writes the
     * picked date into the matching field.
     */
    int selectedDatePicker = 1;
    /**
     * Filter bounds sent as startDeliveryDate and stopDeliveryDate in yyyy-MM-dd form; an empty
     * string sends the parameter with no value.
     */
    String startDateS = "";
    String stopDateS = "";
    String sss,sssss;
    /**
     * Parsed contactdata of the group whose call button was tapped; the Contacts array of its
     * first object backs both the contact list and the item click handler.
     */
    JSONArray contactDataArray = new JSONArray();
    /**
     * Name and phone of the group's main customer, set before contactListAlert opens; the click
     * handler maps list position 0 to this phone.
     */
    String customer_name_main="";
    String customer_phone_main="";

    /**
     * Product ids and full row objects of the group last long-pressed. Both lists are rebuilt on
     * each long press, and waningAlert passes them to the convert activity.
     */
    ArrayList<String> mProductid=new ArrayList<>();
    ArrayList<JSONObject> mArray=new ArrayList<>();


    /**
     * Loads the fonts and the action bar and reads userid, orgid and customer_id from the User
     * preferences. It then requests page 0 before wiring the scroll listener, so the ids must be
     * in preferences before this screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour=getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face="+Roboto_Thin+">"+Constantss.QUOTATION_NAME+"</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ExpandableListView) findViewById(R.id.listview);
        imageLoader = new ImageLoader(WishListMultiple.this);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid",null);
        id_customer = prefs.getString("customer_id", null);

        // The filter button shows only when the delivery-date flag is on, and it opens the
        // date-range dialog.
        fab2 = (FloatingActionButton)findViewById(R.id.fab);
        if (Constantss.SHOW_QUATION_DELIVERYDATE) {
            fab2.setVisibility(View.VISIBLE);
        }else {
            fab2.setVisibility(View.GONE);
        }
        fab2.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   filterOnClick();

               }});

        // from decides, in onBackPressed, whether leaving this screen restarts the navigation
        // activity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try{
                from = extras.getString("from");
            }catch (Exception e){
                from = "";
                e.printStackTrace();
            }

        }

         // First load of page 0, with the progress dialog shown.
         WishListMultiple(true);
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Snapshot of the last onScroll values, kept so the idle-state check can tell whether
            // the end of the list is visible.
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            /* call this method when scrolling is finished. */
            private void isScrollCompleted() {

                // The last item is visible when the items from the first visible one to the end
                // all fit on screen: 20 items, first visible 15 and 5 visible gives 20 - 15 == 5.
                // The check runs only when the scroll state becomes idle.
                if (this.totalItem - currentFirstVisibleItem == currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {

                    if(ff == 0) {
                        currentpage++;
                        WishListMultiple(true);
                    }else if(ff == 1){
                        Toast.makeText(getApplicationContext(),"No more Quote found",Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }

            }
        });



    }

    /**
     * Creates the Volley queue on first use and reuses it for every request this activity sends.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed, but only if a queue was
        // ever created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * org.json's getString returns the text null for a JSON null, so this maps exactly that text
     * to 0 before number parsing. Any other value passes through unchanged.
     */
    private String zeroIfNull(String value) {
        return "null".equals(value) ? "0" : value;
    }

    /**
     * Fetches one page of quotation groups for currentpage and the current filter and appends them
     * to arry instead of replacing it. A caller that wants a fresh list must first clear arry,
     * arrylist and currentpage, as the reset paths do.
     */
    private void WishListMultiple(final boolean showProgress) {
        if (showProgress) {
            progressDialog = new ProgressDialog(WishListMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Only spaces are escaped below. Each parameter value is concatenated as it is, and an
        // empty filter string sends its parameter with no value.
        String url = URLs.httpserverip + "wish_listMultiple?user_id=" + userid + "&org_id=" + orgid + "&page=" + currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&startDeliveryDate="+startDateS+"&stopDeliveryDate="+stopDateS;
        Log.d("urllll",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //To dismiss the dialog with the condition
                if (showProgress) {
                    progressDialog.dismiss();
                }
                try {
                    // The Response array holds a status array at index 0, whose first object
                    // carries _logmessage and _logcode, followed by the group arrays from index 1
                    // onward.
                    JSONObject obj = new JSONObject(response);
                    result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);

                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Only status 6021 builds the list; 6022 shows the no-quote toast, and 5111
                    // and any other code show the server message.
                    if (statusCode.equals("6021")) {

                        // Index 1 is read separately to detect the end. If it is missing,
                        // getJSONArray throws and ff becomes 1. If it is empty, isNull(0) is true
                        // for the out-of-range index and ff also becomes 1, which stops further
                        // page loads.
                        object2 = new JSONArray();
                        try {
                            object2 = result.getJSONArray(1);

                        } catch (Exception e) {
                            ff=1;
                        }
                        if (object2.isNull(0)) {
                            ff=1;
                        }
                        for (int j = 0; j < object2.length(); j++) {
                            arrylist.add(object2.getJSONObject(j));

                        }
                        int h;
                        // Copies the groups from index 1 up to, but not including, the last
                        // element of the response into arry. With a response of length 7, h runs
                        // from 1 to 5 and ends at 6, so five groups are appended and h - 1 == 5.
                        for(h=1;h<(result.length())-1;h++){
                            arry.put(result.getJSONArray(h));
                        }

                        if(arrylist.isEmpty()){
                            Toast.makeText(getApplicationContext(),"No Quote found",Toast.LENGTH_LONG).show();
                        }
                        // Each page binds a new adapter over the whole accumulated arry, which
                        // resets the list position; the selection below restores it for later
                        // pages.
                        ExpandableListAdapterWishlist adapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                        productList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        if (currentpage != 0) {
                            // Scrolls to the first group of this page: with 10 groups before and 5
                            // appended, getGroupCount is 15 and the selection is 15 - 5 = 10.
                            productList.setSelection(adapter.getGroupCount() -(h-1));
                        }
                    }else if (statusCode.equals("5111")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }else if (statusCode.equals("6022")) {
                        Toast.makeText(getApplicationContext(),"No Quote found",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + arrayList);

                    // The dialog is dismissed again whatever the status, and any exception is
                    // swallowed. This also covers a null dialog when no request has shown one yet.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    // A malformed body or a missing status object lands here; only the dialog is
                    // closed, and the list is left as it was.
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e1) {
                    }

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WishListMultiple.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        // 50-second timeout with zero retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }

    /**
     * Sends the conversion for oppurtunity_id with the invoice number and mode of pay held in
     * fields, so InvoiceNumm must be set first. It is called from the success path of
     * getinvoiceno.
     */
    private void buyProduct(final boolean showProgress) {
        if (showProgress) {
            progressDialog = new ProgressDialog(WishListMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "Wishlist_to_sales_multiple?user_id=" + userid + "&org_id=" + orgid + "&oppurtunity_id="+oppurtunity_id+"&invoicenum="+InvoiceNumm+"&modeofpay="+modeofPay;
        System.out.print("OOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOPPPPPPPPPPPPPPPPP"+oppurtunity_id);
        System.out.print("ASSDFGGHJJKLKSDFGHJKLDFCGVHBJSDFGHJ"+url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //To dismiss the dialog with the condition
                if (showProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // On 6130 the server message is shown, all loaded groups and rows are dropped
                    // and page 0 is fetched again. On 6131 only the message is shown, and any
                    // other code does nothing.
                    if(statusCode.equals("6130")){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        arry = new JSONArray();
                        arrylist=new  ArrayList<JSONObject>();
                        currentpage = 0;
                        WishListMultiple(true);
                    }else if(statusCode.equals("6131")){
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WishListMultiple.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }
    /**
     * Asks the server to cancel the quotation in oppurtunity_id, which a group long press or a
     * child preview set earlier.
     */
    private void cancelWishlist(final boolean showProgress) {
        if (showProgress) {
            progressDialog = new ProgressDialog(WishListMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "cancel_wishlist?user_id=" + userid + "&org_id=" + orgid + "&oppurtunity_id="+oppurtunity_id;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //To dismiss the dialog with the condition
                if (showProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    // Either 6140 or 6171 counts as success: arry and the page counter are reset
                    // and page 0 reloads without a progress dialog.
                    if (statusCode.equals("6140") || statusCode.equals("6171")) {
                        Toast.makeText(getApplicationContext(),"Wish canceled successfully",Toast.LENGTH_SHORT).show();
                        arry = new JSONArray();
                        currentpage = 0;
                        WishListMultiple(false);
                    }else if(statusCode.equals("6141")){
                        Toast.makeText(getApplicationContext(),"Sorry there is an error..!",Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                Toast.makeText(WishListMultiple.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));

    }


    /**
     * POST form of removal. It sends a JSON body with userid, orgid and the given id array, and
     * finishes the activity when the error field reads null. The progress dialog is shown without
     * being built here, so one must already exist from an earlier request.
     */
    public void removeWishProduct(JSONArray array) throws JSONException {
        progressDialog.show();
        JSONObject json = new JSONObject();
        json.put("userid", userid);
        json.put("orgid", orgid);
        json.put("id", array);

        final String requestBody = json.toString();
        Log.d("array",requestBody.toString());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URLs.httpserverip + "removeWishProduct", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    JSONObject object = new JSONObject();
                    String status = result.getString("error").toString();
                    // getString returns the text null when the server sends a JSON null error, and
                    // that is taken as success.
                    if ("null".equals(status)) {
                        Toast.makeText(getApplicationContext(), "Product removed from  wishlist successfully", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        }
        ) {

            // Declares the JSON content type to match the body built from requestBody.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;

            }

            // Sends the JSON text as UTF-8 bytes; if the encoding lookup fails, the request goes
            // out with no body.
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };

        // add it to the RequestQueue

        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
        // Queued with a 50-second timeout and one retry.
        getRequestQueue().add(multipartRequest);
    }


    /**
     * GET form of removal for the product row whose id a close tap stored in wishProductid. On
     * 6303 the list is cleared and page 0 reloaded; otherwise only the server message is shown.
     */
    private void removeWishProduct(final boolean showProgress) {
        if (showProgress) {
            progressDialog = new ProgressDialog(WishListMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "remove_wish_product?user_id=" + userid + "&org_id=" + orgid + "&id="+wishProductid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //To dismiss the dialog with the condition
                if (showProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    result = new JSONArray();
                    result = obj.getJSONArray("Response");
                    object = new JSONObject();
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");

                    if (statusCode.equals("6303")) {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        arry = new JSONArray();
                        arrylist=new  ArrayList<JSONObject>();
                        currentpage = 0;
                        WishListMultiple(true);

                    }else {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    }



                    try {
                        progressDialog.dismiss();
                    }catch (Exception e){

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    try{
                        progressDialog.dismiss();}catch (Exception e1){}

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(WishListMultiple.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Adapter over a JSONArray of groups, where each group is an inner array of row objects. Group
     * rows read customer-level fields from the first object, and child rows read product fields
     * from the object at the child index. getChild and getGroup return null and every id is 0,
     * because each view reads settings directly.
     */
    public class ExpandableListAdapterWishlist extends BaseExpandableListAdapter {

        JSONArray settings;
        Context context;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;

        String status;

        /**
         * Keeps the array by reference, so removals that removeWishProductAlert makes on arry show
         * up in this adapter.
         */
        public ExpandableListAdapterWishlist(Context context, JSONArray settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0L;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            // Reuses the recycled row when one is given. Child and group rows share the
            // wishlist_row layout, so every view whose visibility differs between them is set
            // explicitly below.
            View v = view;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.wishlist_row, null);

            }
            try {

                TextView CustomertName = (TextView) v.findViewById(R.id.WishListCustomertName);
                TextView CustomerLocation = (TextView) v.findViewById(R.id.WishListCustomerLocation);
                TextView totalAmount = (TextView) v.findViewById(R.id.WishListProductAmount);
                TextView time_Rate = (TextView) v.findViewById(R.id.WishListTimeRate);
                TextView createddate = (TextView) v.findViewById(R.id.WishListProductTax);
                TextView textViewQty = (TextView) v.findViewById(R.id.WishListProductqty);
                LinearLayout rippler_list = (LinearLayout) v.findViewById(R.id.wishlistLayout);

                final ImageView close = (ImageView) v.findViewById(R.id.close);
                // Tags carry the group position for the listeners. Close, call and company name
                // are shown or hidden here because a recycled group row may have left them in the
                // other state.
                close.setTag(groupPosition);
                close.setVisibility(View.VISIBLE);
                rippler_list.setBackgroundColor(getResources().getColor(R.color.litegray));
                final ImageView Imagee = (ImageView) v.findViewById(R.id.WishListImage);
                Imagee.setTag(groupPosition);
                Imagee.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                final ImageView call = (ImageView) v.findViewById(R.id.callbtn);
                call.setTag(groupPosition);
                call.setVisibility(View.GONE);
                TextView companyname = (TextView) v.findViewById(R.id.textView4);
                companyname.setVisibility(View.GONE);

                final Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                final Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Any string field may arrive as the text null; image, discount, qty and Amount
                // are read once here and normalised further down.
                String image = ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("productimage1");
                String discount = ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("discount");
                String qty = ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("qty");
                String Amount = ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("Amount");
                // An image name that is neither blank nor the text null is loaded from the image
                // server path; otherwise the bundled placeholder is shown.
                if (!image.equals("null") && !image.trim().equals("")) {
                    String imageUrl = URLs.imageserverip + "Salespad//images/" + image;
                    imageLoader.DisplayImage(WishListMultiple.this, imageUrl, Imagee, false, 512);

                } else if (groupPosition + 1 == 0) {
                    imageLoader.DisplayImage(WishListMultiple.this, URLs.imageserverip + "Salespad//images/noimage.jpg", Imagee, false, 512);
                } else {
                    Imagee.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                }

                // Tax is the sum of the row's SGST and CGST percentages, and a non-numeric value
                // sends both to 0. For SGST 9 and CGST 9 the row shows Tax    : 18.0%.
                Double SGST = 0.0, CGST = 0.0, HST = 0.0;
                try {
                    if (!((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("SGST").toString().trim());
                    } else {
                        SGST = 0.0;
                    }
                    if (!((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("CGST"));
                    } else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SGST = 0.0;
                    CGST = 0.0;
                }
                Double tax = CGST + SGST;

               String price="";

               // price is taken as given unless it is the text null, in which case 0 is used. qty,
               // discount and Amount get the same mapping below so the parses do not throw on
               // null.
               if(! ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("price").equals("null")){

                   price =  ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("price");
               }else {
                   price ="0";
               }

                if(price.equals("null")){
                    price ="0";
                }
                if(qty.equals("null")){
                    qty ="0";
                }
                if(discount.equals("null")){
                    discount ="0";
                }
                if(Amount.equals("null")){
                    Amount ="0";
                }

                // Parsing can still throw on other non-numeric text; the outer catch then returns
                // the row with whatever was filled in so far.
                Double price2 = Double.parseDouble(price.toString().trim());
                Double qty2 = Double.parseDouble(qty.toString().trim());
                Double discount2 = Double.parseDouble(discount.toString().trim());
                Double tax2 = tax.doubleValue();

                CustomertName.setText(((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("productname"));
                CustomerLocation.setText(((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("productname"));
                textViewQty.setText("Qty. :"+qty.toString().trim());
                textViewQty.setVisibility(View.VISIBLE);

                // DiscountType Amount labels the discount in rupees; any other value, including
                // the text null, labels it as a percentage.
                String discountType = ((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("DiscountType").toString();



                // Replaces the product name set two lines above, so this field shows the price as
                // a Double: a price of 250 shows as 250.0.
                CustomerLocation.setText("Price :  \u20b9"+price2);

                if(discountType.equals("Amount")){
                    totalAmount.setText("Discount (\u20b9): "+discount);
                }else {
                    totalAmount.setText("Discount (%): "+discount);
                }


                // Amount is shown as a Double, so 120 becomes 120.0.
                time_Rate.setText("Total : \u20b9"+Double.parseDouble(Amount.toString().trim()));
                createddate.setText("Tax    : "+tax+"%");
                // The tax row appears only when the GST flag equals 1.
                if (Constantss.IS_GST_ENABLE == 1) {
                    createddate.setVisibility(View.VISIBLE);
                }else {
                    createddate.setVisibility(View.GONE);
                }

                // Tapping a product row opens its preview dialog with that row object.
                rippler_list.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         try {

                         alert(((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition));

                         }catch (JSONException e){
                             e.printStackTrace();
                         }
              }
         });


               // Close stores the row's oppurtunityproducts_id in wishProductid and asks for
               // confirmation; the removal itself runs from the dialog's yes button.
               close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int valueee = (Integer) close.getTag();
                        idflag = 1;
                       try {
                            String id=((JSONArray) settings.get(groupPosition)).getJSONObject(childPosition).getString("oppurtunityproducts_id");
                           wishProductid=id;

                           removeWishProductAlert(groupPosition,childPosition);

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;

        }

        /**
         * Number of product rows in the group, or 0 if the element is not an array.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            int value=0;
            try {
                value=settings.getJSONArray(groupPosition).length();
            }catch (JSONException e){
                e.printStackTrace();
            }

            return value;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        /**
         * One group per inner array in settings.
         */
        @Override
        public int getGroupCount() {
            return settings.length();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0L;
        }


        /**
         * Builds the customer-level row for a group from its first object. Any exception, such as
         * a createddate that does not parse or a totalamount that is not numeric, jumps to the
         * outer catch, and the rest of the setup and listeners are skipped for that view.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            View v = convertView;
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = infalInflater.inflate(R.layout.wishlist_row, null);
            }
            ids = new JSONArray();

            try {
                TextView CustomerLocation = (TextView) v.findViewById(R.id.WishListCustomerLocation);
                TextView CustomertName = (TextView) v.findViewById(R.id.WishListCustomertName);
                TextView time_Rate = (TextView) v.findViewById(R.id.WishListTimeRate);
                TextView totalAmount = (TextView) v.findViewById(R.id.WishListProductAmount);
                TextView createddate = (TextView) v.findViewById(R.id.WishListProductTax);
                TextView TextViewQty = (TextView) v.findViewById(R.id.WishListProductqty);
                TextViewQty.setVisibility(View.GONE);
                LinearLayout rippler_list = (LinearLayout) v.findViewById(R.id.wishlistLayout);
                TextView companyname = (TextView) v.findViewById(R.id.textView4);
                companyname.setVisibility(View.VISIBLE);

                final ImageView Imagee = (ImageView) v.findViewById(R.id.WishListImage);
                Imagee.setTag(groupPosition);
                // The picture is reset first so a recycled view does not keep the previous group's
                // image.
                Imagee.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final ImageView call = (ImageView) v.findViewById(R.id.callbtn);
                call.setTag(groupPosition);
                final Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                final Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                String image = ((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("customerimage");
                String post_values = ((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("createddate");

                // Customer thumbnails come from the thumb folder of the image path; a blank name
                // or the text null keeps the default picture.
                if (!image.equals("null") && !image.trim().equals("")) {
                    String imageUrl = URLs.imageserverip + "Salespad//images/thumb/" + image;
                    imageLoader.DisplayImage(WishListMultiple.this, imageUrl, Imagee, false, 512);
                } else {
                    Imagee.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }

                Double SGST = 0.0, CGST = 0.0, HST = 0.0;
                try {
                    if (!((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("SGST").equals(null)) {
                        SGST = Double.parseDouble(((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("SGST").toString().trim());
                    } else {
                        SGST = 0.0;
                    }
                    if (!((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("CGST").equals(null)) {
                        CGST = Double.parseDouble(((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("CGST"));
                    } else {
                        CGST = 0.0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SGST = 0.0;
                    CGST = 0.0;
                }
                Double tax = CGST + SGST;


                // The title shows companyname and the second line customername. The grand total is
                // totalamount parsed as a Double, so 1500 shows as 1500.0.
                CustomertName.setText(((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("companyname"));
                companyname.setText(((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("customername"));
                Double amount=Double.parseDouble(((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("totalamount").toString().trim());
                time_Rate.setText("Grand total : \u20b9"+amount);

                String userfullname = "" + ((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("userfullname");
                totalAmount.setText(userfullname);

                // The customer uid line shows only when the key exists and is not the text null;
                // otherwise it is hidden, so recycled views do not keep an old uid.
                if (((JSONArray) settings.get(groupPosition)).getJSONObject(0).has("customeruid") && !((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("customeruid").equals("null")) {
                    String uid = "" + ((JSONArray) settings.get(groupPosition)).getJSONObject(0).getString("customeruid");
                    CustomerLocation.setText(uid);
                    CustomerLocation.setVisibility(View.VISIBLE);
                } else {
                    CustomerLocation.setVisibility(View.GONE);
                }

                // createddate is an ISO timestamp in UTC with milliseconds. It becomes epoch
                // millis and is shown relative to now with one-second resolution, such as 5
                // minutes ago.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date d = simpleDateFormat.parse(post_values);
                long time = d.getTime();

                createddate.setText(DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), 1000));

                // Tapping the picture stores the group's customerid under customer_id in the User
                // preferences and then opens CustomerDetails.
                Imagee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            int j = (int) Imagee.getTag();
                            String cusId = ((JSONArray) settings.get(j)).getJSONObject(0).getString("customerid");

                            editor.putString("customer_id", cusId);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

                // a tap opens the contact list
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phoneNUMBER="";
                        String name="";
                        int j = (int) call.getTag();

                        try {
                            phoneNUMBER = ((JSONArray) settings.get(j)).getJSONObject(0).getString("contactnumber");
                            name = ((JSONArray) settings.get(j)).getJSONObject(0).getString("customername");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The main customer's phone and name stay empty if either key is missing,
                        // and are kept for the contact chooser opened for this group.
                        customer_phone_main = phoneNUMBER;
                        customer_name_main= name;
                        contactListAlert(j);
                    }
                });

                // A long press prepares a whole-group action. It records the group's
                // oppurtunityid, copies every row's productid and row object into mProductid and
                // mArray, then offers convert or cancel through alert3. Returning true consumes
                // the press, so the tap listener below does not also fire.
                rippler_list.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int j = (int) call.getTag();
                        try {
                            oppurtunity_id=((JSONArray) settings.get(j)).getJSONObject(0).getString("oppurtunityid");

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        int length=0;
                        try {
                            length=((JSONArray) settings.get(j)).length();

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        mProductid = new ArrayList<>();
                        mArray=new ArrayList<>();
                        for(int l=0;l<length;l++){
                            try {
                                mProductid.add(((JSONArray) settings.get(j)).getJSONObject(l).getString("productid"));
                                mArray.add(((JSONArray) settings.get(j)).getJSONObject(l));

                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        alert3();
                        return true;
                    }
                });

             // The row handles taps itself, collapsing or expanding its group according to the
             // isExpanded value from the last bind.
             rippler_list.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     int j = (int) call.getTag();

                     if (isExpanded) {
                         productList.collapseGroup(j);
                     } else {
                         productList.expandGroup(j);
                     }
                 }
             });


            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;


        }

        /**
         * All ids are 0, so they are declared unstable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The list does not select children; their taps come from the row's own click listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

/**
 * Confirms removing one product row. On yes it drops the row from arry in place, then the whole
 * group if it is left empty, and then sends the GET removal for wishProductid. JSONArray.remove
 * exists only from API 19, hence the version checks.
 */
private void removeWishProductAlert(final int groupPos, final int childPros) {

    final Dialog dialog = new Dialog(WishListMultiple.this);
    dialog.setContentView(R.layout.wishtpbuyclick);
    dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove product </font>"));
    dialog.show();
    System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
    TextView message=(TextView)dialog.findViewById(R.id.message);
    yes_button = (Button) dialog.findViewById(R.id.yes_button);
    no_button = (Button) dialog.findViewById(R.id.cancel_button);
    message.setText("Do you want to remove this product from "+Constantss.QUOTATION_NAME+" ?");
    message.setVisibility(View.VISIBLE);
    yes_button.setText("Yes");
    no_button.setText("No");
    yes_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    arry.getJSONArray(groupPos).remove(childPros);
                }

                // Removing an emptied group shifts the indices of later groups down by one until
                // the reload replaces arry.
                if(arry.getJSONArray(groupPos).length() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    arry.remove(groupPos);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            removeWishProduct(true);
            dialog.dismiss();
        }
    });
    no_button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            dialog.dismiss();

        }
    });

}
   /**
    * Fetches the estimate invoice format and the last number, builds the next invoice number into
    * InvoiceNumm, then calls buyProduct. Conversion therefore starts only after this request
    * succeeds.
    */
   private void getinvoiceno(final boolean showProgress) {

        if (showProgress) {
            progressDialog = new ProgressDialog(WishListMultiple.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        String url = URLs.httpserverip + "getEstimateInvoice?userid=" + userid + "&orgid=" + orgid;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray resultt = new JSONArray();
                    resultt = obj.getJSONArray("Response");
                    JSONArray objMaincrurr = new JSONArray();
                    JSONObject object5 = new JSONObject();
                    JSONObject object6 = new JSONObject();
                    JSONObject object7 = new JSONObject();
                    JSONObject object8 = new JSONObject();
                    object8 = resultt.getJSONArray(0).getJSONObject(0);
                    String message = object8.getString("_logmessage");
                    String statusCode = object8.getString("_logcode");

                        // On 6093 with a non-empty index 1, the format comes from index 1 and the
                        // last number from index 2, and index 3 must also be present. Other codes
                        // show the server message.
                        if (statusCode.equals("6093")) {

                            objMaincrurr = new JSONArray();
                            if (resultt.getJSONArray(1).length() != 0) {
                                object5 = resultt.getJSONArray(1).getJSONObject(0);
                                object6 = resultt.getJSONArray(2).getJSONObject(0);
                                object7 = resultt.getJSONArray(3).getJSONObject(0);

                                String InvoiceFormat = object5.getString("InvoiceFormat");
                                int InvoiceNum = Integer.parseInt(object6.getString("InvoiceNum"));


                                progressDialog.dismiss();

                                // Fills the template: num becomes the last number plus one, mm the
                                // short month name in the device locale, and yy the four-digit
                                // year. With InvoiceNum 41, INV-num becomes INV-42.
                                String loopy = InvoiceFormat.replace("num", Integer.toString(InvoiceNum + 1));
                                Calendar calendar = Calendar.getInstance();
                                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                                String month_name = month_date.format(calendar.getTime());
                                int year = calendar.get(Calendar.YEAR);

                                String withMM = loopy.replace("mm", month_name);
                                String lastRep = withMM.replace("yy", Integer.toString(year));
                                InvoiceNumm = lastRep;

                                    buyProduct(true);

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();



                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (showProgress) {
                    progressDialog.dismiss();
                }
                //displaying the error in toast if occurec
                Toast.makeText(WishListMultiple.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        });

        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }



    /**
     * Fills the product preview dialog from one row object; Buy and Cancel both close it and open
     * the warning dialog with f set to 1 or 2. All values are read inside one try, so a missing
     * key stops the reads at that point and the later fields keep their earlier values.
     */
    private void alert(JSONObject object) {
        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.preview_screen_3);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>"+Constantss.QUOTATION_NAME+" Product details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
         CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        textView_mode_of_pay = (EditText) dialog.findViewById(R.id.textView_modeofpay);
        textView_opportunity_type = (EditText) dialog.findViewById(R.id.textView_opportunity_type);
        textView_total_amount = (EditText) dialog.findViewById(R.id.textView_total);
        textView_total_price = (EditText) dialog.findViewById(R.id.textView_total_amount);
        textView_quantity = (EditText) dialog.findViewById(R.id.textView_quantity);
        textView_tax = (EditText) dialog.findViewById(R.id.textView_tax);
        textView_discount = (EditText) dialog.findViewById(R.id.textView_discount);
        textView_contact_number = (EditText) dialog.findViewById(R.id.textView_contact_number);
        EditText textView_comment = (EditText) dialog.findViewById(R.id.textView_comment);
         cancel = (Button) dialog.findViewById(R.id.cancel);
         buy = (Button) dialog.findViewById(R.id.buy);
        ImageView Imagee = (ImageView) dialog.findViewById(R.id.bgimage);

        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.buttonLayout);

        LinearLayout commentsLayout = (LinearLayout) dialog.findViewById(R.id.commentsLayout);
        // Comments are shown and the generic button bar is hidden; the Buy and Cancel buttons are
        // looked up separately.
        commentsLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);

        LinearLayout taxLayout = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        if (Constantss.IS_GST_ENABLE == 1) {
            taxLayout.setVisibility(View.VISIBLE);
        }else {
            taxLayout.setVisibility(View.GONE);
        }

        description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout1);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout5 = (TextInputLayout) dialog.findViewById(R.id.description_layout5);
        description_layout16 = (TextInputLayout) dialog.findViewById(R.id.description_layout16);

        description_layout6 = (TextInputLayout) dialog.findViewById(R.id.description_layout6);
        description_layout7 = (TextInputLayout) dialog.findViewById(R.id.description_layout7);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.layoutModeofPay);
        linearLayout.setVisibility(View.GONE);
        description_layout1.setHint("customer name");
        description_layout2.setHint("Product name");
        description_layout3.setHint("Price ");
        description_layout4.setHint("Quantity");
        description_layout5.setHint("Mode of payment");
        description_layout16.setHint("Total");
        description_layout6.setHint("Discount");
        description_layout7.setHint("Contact number");

        fab.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                   }
               });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                f=1;
                waningAlert();

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                f=2;
                waningAlert();

            }
        });
        // tax2 is recomputed from SGST and CGST and shown as the tax: 2.5 and 2.5 show as 5.0%.
        Double tax2 = 0.0;
        try {

            string_total = object.getString("Amount");
            string_mode_of_pay = object.getString("modeofpay");
            string_oppurtunity_type = object.getString("customername");
            string_user_full_name = object.getString("userfullname");
            string_quaantity = object.getString("qty");
            string_contact = object.getString("contactnumber");
            product_name = object.getString("productname");
            string_discount = object.getString("discount");
            new_date = object.getString("createddate");
            imagefield1 = object.getString("productimage1");
            comment = object.getString("comments").toString();
            // The row-level key is oppurtunity_id, unlike the group row's oppurtunityid; both feed
            // the same field that cancelWishlist and buyProduct send.
            oppurtunity_id=object.getString("oppurtunity_id");
            modeofpay=object.getString("modeofpay");
            // Numeric fields go through zeroIfNull so that a JSON null parses as 0.
            qty=Integer.parseInt(zeroIfNull(object.getString("qty")));
            totalamount = Double.parseDouble(zeroIfNull(object.getString("Amount")));
            price = Double.parseDouble(zeroIfNull(object.getString("price")));

            totaldiscount = Double.parseDouble(zeroIfNull(object.getString("totaldiscount")));
            tax = Double.parseDouble(zeroIfNull(object.getString("tax")));
            SGST = Double.parseDouble(zeroIfNull(object.getString("SGST")));
            CGST = Double.parseDouble(zeroIfNull(object.getString("CGST")));


            try {
                tax2 = SGST + CGST ;
            } catch (Exception e) {
            }

            // Converts the UTC timestamp to the device's local date as dd-MM-yyyy and to a 12-hour
            // time: a local 14:05:00 is reparsed and formatted as 2:05 pm, lowercased.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date d3 = simpleDateFormat.parse(new_date);

                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat datePasser = new SimpleDateFormat("HH:mm:ss");
                currentDatas = simpleDateFormat2.format(d3);
                String localTime = datePasser.format(d3);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
                System.out.println("my timeeeeeeeeee" + localTime);

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                Date dt = sdf.parse(localTime);

                SimpleDateFormat sdfs = new SimpleDateFormat("h:mm a");
                mahesh2 = sdfs.format(dt).toLowerCase();

            } catch (ParseException e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        CustomerDetailsTabName1.setText(product_name);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        textView_total_price .setText("\u20b9"+price);
        textView_mode_of_pay.setText(string_mode_of_pay);
        textView_opportunity_type.setText(product_name);
        textView_total_amount.setText("\u20b9"+string_total);
        textView_quantity.setText(string_quaantity);
        textView_tax.setText(tax2+"%");
        textView_discount.setText(string_discount);
        textView_contact_number.setText(string_contact);
        textView_comment.setText(comment);

        // A missing image name arrives as the text null and shows the bundled placeholder.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String imageUrl = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(WishListMultiple.this, imageUrl, Imagee, false, 512);
        } else  {
            Imagee.setImageResource(R.drawable.noimage);
        }
    }
    /**
     * Second confirmation, driven by f. For 1 it hands the long-pressed group to
     * AddtoBuyWishlistMultiple, with the product ids as a string list extra, the rows as one JSON
     * string and from set to orderlist. For 2 it sends cancelWishlist for oppurtunity_id.
     */
    private void waningAlert() {
        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        if (f == 1) {
            warning_message.setText("Want to convert this "+Constantss.QUOTATION_NAME +" to "+Constantss.INVOICE_NAME+" ...?");
        } else {
            warning_message.setText("Want to cancel this "+Constantss.QUOTATION_NAME +"...?");
        }
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (f == 1) {
                    // modeofPay is set to cash here, while the conversion itself continues in the
                    // started activity.
                    modeofPay="cash";
                    if (!mArray.isEmpty()) {
                        // Only the first row's customerid is stored; while mArray is still empty,
                        // before any long press, this step is skipped.
                        editor.putString("customer_id", mArray.get(0).optString("customerid"));
                        editor.commit();
                    }
                    Intent intent = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                    intent.putStringArrayListExtra("product", mProductid);
                    intent.putExtra("arraylist",mArray.toString());
                    intent.putExtra("from","orderlist");
                    startActivity(intent);

                    dialog.dismiss();

                } else if (f == 2) {
                    cancelWishlist(true);
                    dialog.dismiss();

                }
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


   /**
    * Offers the two group actions after a long press; each button sets f and opens waningAlert
    * before closing this dialog.
    */
   private void alert3() {
        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.wishtpbuyclick);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Buy or Cancel " + Constantss.QUOTATION_NAME + " </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("Buy or Cancel");
        yes_button.setText(Constantss.INVOICE_NAME);
        no_button.setText("Cancel "+Constantss.QUOTATION_NAME);

        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f=1;
                waningAlert();
                dialog.dismiss();
            }
        });


        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                f=2;
                waningAlert();
                dialog.dismiss();
            }
        });



    }

   /**
    * Asks for a mode of pay before conversion. Position 0 keeps cash and blocks proceeding with a
    * prompt. Any other position stores its label in modeofPay and starts getinvoiceno, which leads
    * to buyProduct.
    */
   private void alert4() {

        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button);
        no_button = (Button) dialog.findViewById(R.id.cancel_button);
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        final Spinner spinner=(Spinner)dialog.findViewById(R.id.spinner);



        items = Constantss.MODE_OF_PAY_ITEMS;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WishListMultiple.this, android.R.layout.simple_spinner_dropdown_item, items);
        // The spinner is bound to MyArrayAdapter over items, which were assigned just above.
        spinner.setAdapter(new MyArrayAdapter(WishListMultiple.this));

        spinner.setVisibility(View.VISIBLE);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                modeofPay=items[spinner.getSelectedItemPosition()];
                if(spinner.getSelectedItemPosition() == 0){
                    modeofPay="cash";
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        warning_message.setText("Select mode of pay .");
        yes_button.setText("Proceed");
        no_button.setText("Cancel");
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spinner.getSelectedItemPosition() == 0) {
                    modeofPay="cash";
                    Toast.makeText(getApplicationContext(),"Please select mode of pay",Toast.LENGTH_LONG).show();
                }else {
                     getinvoiceno(true);
                    dialog.dismiss();

                }

            }
        });

        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    /**
     * Request code 1 is the CALL_PHONE request from the contact list; when it is granted, the call
     * prepared there in callIntent starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        }

    }

    /**
     * Up navigation behaves like Back, including the restart handled in onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }



    /**
     * Spinner adapter over items that inflates my_spinner_style rows and reuses
     * AddFeadback.ListContent as the view holder; getItem returns the position itself.
     */
    private class MyArrayAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        public MyArrayAdapter(WishListMultiple context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddFeadback.ListContent holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }
            holder.name.setText(items[position] + "");
            return convertView;

        }

    }


    /**
     * super finishes the activity first. When the screen was opened with from equal to FCM, the
     * navigation activity then starts as a new task and the old task is cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (from.equals("FCM")) {
            Intent intent=new Intent(getApplicationContext(),Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }

    /**
     * Date-range filter dialog. Both fields are prefilled, start with tomorrow and stop with
     * fifteen days from today, in d/M/yyyy form without padding. Submit turns the fields into
     * startDateS and stopDateS, and All clears them. Both then reset arry, arrylist, currentpage
     * and ff, bind an empty adapter and load page 0.
     */
    private void filterOnClick() {
        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.preview_time_filter);int colour=getResources().getColor(R.color.colorSecondary);
        dialog.setTitle(Html.fromHtml("<font color='" + colour + "'>Proceed to checkout </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Typeface Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");


        startDate = (EditText) dialog.findViewById(R.id.startdate);
        stopDate = (EditText) dialog.findViewById(R.id.stopdate);

        LinearLayout deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        LinearLayout dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);
        deliveryLayout.setVisibility(View.VISIBLE);
        dueDateLayout.setVisibility(View.VISIBLE);

        Button submit = (Button) dialog.findViewById(R.id.filter);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        final TextView allValues = (TextView) dialog.findViewById(R.id.allT);
        allValues.setText("All "+ Constantss.QUOTATION_NAME);

        TextInputLayout deliveryLayoutHint = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        TextInputLayout dueDateHint = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);


        deliveryLayoutHint.setHint("Start " + Constantss.QUATION_DELIVERYDATE_NAME);
        dueDateHint.setHint("End " + Constantss.QUATION_DELIVERYDATE_NAME);

        final Calendar c = Calendar.getInstance();

        // Tomorrow's date; mMonth + 1 in updateDisplay_2 turns the zero-based month into a
        // calendar month.
        c.add(Calendar.DATE,1);

         /*to set date on edit text*/
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String mahesh = mHour+ ":" + mMinute;
        updateDisplay_2(1);

        final Calendar c_2 = Calendar.getInstance();
        c_2.add(Calendar.DATE,15);

         /*to set date on edit text*/
        mYear = c_2.get(Calendar.YEAR);
        mMonth = c_2.get(Calendar.MONTH);
        mDay = c_2.get(Calendar.DAY_OF_MONTH);
        mHour = c_2.get(Calendar.HOUR_OF_DAY);
        mMinute = c_2.get(Calendar.MINUTE);
        updateDisplay_2(2);




        // Each field seeds the picker with its own default, tomorrow or fifteen days ahead, and
        // records which field to fill. showDialog caches the dialog for id 999, so onCreateDialog
        // runs only the first time and later openings reuse that picker.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE,1);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 1;
                setDate(v);

            }
        });
        stopDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                c.add(Calendar.DATE,15);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                year = c.get(Calendar.YEAR);
                selectedDatePicker = 2;
                setDate(v);

            }
        });
        // getDateValue runs before the dialog closes, while the fields can still be read. The
        // empty adapter clears the old groups from the screen before page 0 arrives.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDateValue();

                dialog.dismiss();
                arry = new JSONArray();
                arrylist=new  ArrayList<JSONObject>();
                currentpage=0;
                ff=0;
                ExpandableListAdapterWishlist adapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                WishListMultiple(true);
            }
        });

        allValues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                arry = new JSONArray();
                arrylist=new  ArrayList<JSONObject>();
                currentpage=0;
                ff=0;
                startDateS = "";
                stopDateS = "";
                ExpandableListAdapterWishlist adapter = new ExpandableListAdapterWishlist(WishListMultiple.this, arry);
                productList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                WishListMultiple(true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }



    /**
     * Writes mDay/mMonth+1/mYear into the start field for 1 and into the stop field otherwise,
     * with no zero padding, so month index 2 is written as 3.
     */
    private void updateDisplay_2(int a) {
        if(a==1) {
            startDate.setText(new StringBuilder()
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear));
        }else {
            stopDate.setText(new StringBuilder()
                    .append(mDay)
                    .append("/")
                    .append(mMonth + 1)
                    .append("/")
                    .append(mYear));
        }
    }



    /**
     * Opens the managed dialog with id 999, which onCreateDialog builds.
     */
    public void setDate(View v) {
        showDialog(999);
    }


    /**
     * DatePicker months are zero-based, so one is added before formatting.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Builds the date picker from year, month and day as they stand when the dialog is first
     * created; any other id returns null.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 999) {

            return new DatePickerDialog(this, myDateListener, year, month, day);

        }
        return null;
    }
    /**
     * Writes the picked date as day/month/year into the field chosen by selectedDatePicker,
     * padding only the month. Month 3 gives 03 and month 11 stays 11, while a day under 10 keeps
     * one digit.
     */
    private void showDate(int year, int month, int day) {
        if(selectedDatePicker == 1) {
            if (month < 10) {
                startDate.setText(new StringBuilder().append(day).append("/")
                        .append("0").append(month).append("/").append(year));
            } else {
                startDate.setText(new StringBuilder().append(day).append("/")
                        .append(month).append("/").append(year));
            }
        }else {
            if (month < 10) {
                stopDate.setText(new StringBuilder().append(day).append("/")
                        .append("0").append(month).append("/").append(year));
            } else {
                stopDate.setText(new StringBuilder().append(day).append("/")
                        .append(month).append("/").append(year));
            }

        }
    }


    /**
     * Converts both fields from day/month/year to yyyy-MM-dd for the server, and lenient parsing
     * accepts single-digit parts like those updateDisplay_2 writes. If a field fails to parse, its
     * value stays empty and that bound is sent with no value.
     */
    void getDateValue() {
        String startDates = startDate.getText().toString();
        String stopDates = stopDate.getText().toString();
        String start = "";
        String stop = "";
        SimpleDateFormat inputformat = new SimpleDateFormat(
                "dd/MM/yyyy");
        try {
            Date date = inputformat.parse(startDates);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat outputformat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            start = outputformat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Date date = inputformat.parse(stopDates);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat outputformat = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            stop = outputformat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }

        startDateS = start;
        stopDateS = stop;
    }


    /**
     * Contact chooser for one group. The group's first row holds contactdata as JSON text, and the
     * Contacts array of its first object feeds Adapter.ContactListAdapter together with the main
     * customer's name and phone. If the text does not parse, the Contacts lookup fails and the
     * list is bound to an empty array.
     */
    private void contactListAlert(int position) {

        final Dialog dialog = new Dialog(WishListMultiple.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Choose Contact</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView customerName = (TextView) dialog.findViewById(R.id.companyName);
        TextView title = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        Button btn = (Button) dialog.findViewById(R.id.cancelB);
        btn.setVisibility(View.GONE);
        title.setText("Choose Contact");

        String contactData = "";
        // Reset first so that a group without contactdata does not show the previous group's
        // contacts.
        contactDataArray = new JSONArray();
        try {
            contactData=arry.getJSONArray(position).getJSONObject(0).getString("contactdata");
        } catch (Exception e) {
        }
        try {
            JSONArray json = new JSONArray(contactData);
            Log.d("My App", json.toString());
            contactDataArray = json;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + contactData + "\"");
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        JSONArray object = new JSONArray();
        try {
            object = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(), object, customer_name_main, customer_phone_main);
        list.setAdapter(contactListAdapter);
        contactListAdapter.notifyDataSetChanged();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String phoneNUMBER = "";
                try {
                    // Position 0 calls the main customer, and position n calls Contacts entry n -
                    // 1, so position 2 uses the second contact.
                    if (position == 0) {
                        phoneNUMBER = customer_phone_main;
                    } else {
                        phoneNUMBER = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position - 1).getString("contactnumber").toString();
                    }

                    Uri number = Uri.parse(phoneNUMBER);
                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNUMBER));

                    // Without CALL_PHONE permission the request is raised with code 1 and the
                    // click stops there; onRequestPermissionsResult starts the stored callIntent
                    // if permission is granted.
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WishListMultiple.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }

                    startActivity(callIntent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

}
