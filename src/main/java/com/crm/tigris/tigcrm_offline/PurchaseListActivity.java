/*
 * Shows a paged list of sales rows fetched from the server for the user and organisation stored in
 * the "User" preferences, and fetches the next page when the list is scrolled to the bottom.
 * onCreate loads page 0 through customerlist and installs a scroll listener that raises
 * currentpage and calls customerlist again until endOfList is set. Each successful reply appends
 * its rows to arrylist, which backs the adapter, the row click handler and the scroll position
 * restore. Tapping a row saves its customerid and opens CustomerDetails. The call icon dials the
 * row's contactnumber, asking for CALL_PHONE first on Android 6 and above, and keeps the intent in
 * callIntent so onRequestPermissionsResult can place the call after the grant.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivity extends AppCompatActivity {
    private RequestQueue requestQueue;
/**
 * The "Response" array of the latest reply: element 0 holds the status object and element 1 holds
 * the rows.
 */
JSONArray result;
    ArrayList<JSONObject> arrayList;
    JSONObject object;
/**
 * The row array (element 1 of result) from the latest successful reply.
 */
JSONArray object2;
ListView productList;
    android.support.v7.widget.SearchView searchView;
    String userid;
    /**
     * The "_logcode" of the latest reply; only "6060" is treated as a reply that carries rows.
     */
    String statusCode;
    int colour;
    Typeface Roboto_Thin;
    String message;
    String orgid;
    private ProgressDialog progressDialog;
    TextView amount;
    TextView user_name;
ImageView ImageidT;
    TextView NameT,hourago;
    String userfullname,customer_id,customername,price,imagefield,quantity,createddate,productname,tax;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE=101;


    FloatingActionButton fab2;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    TextView taxT;
    Intent callIntent;
    TextView product_name;
    /**
     * 0 while more pages may exist, 1 once a reply had fewer than two rows. It is never set back
     * to 0, so after the last page the scroll listener only shows a toast.
     */
    int endOfList=0;
    /**
     * Zero-based page number sent as the page query parameter; it is raised by one before each
     * later fetch.
     */
    int currentpage=0;
    /**
     * Rows from every page loaded so far, in arrival order. It is the adapter's backing list and
     * the lookup list for row clicks.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    ArrayList<JSONObject> arrylist2 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour= getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <"+
                "<font face="+Roboto_Thin+">Purchase List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        productList=(ListView)findViewById(R.id.listview);

        // userid and orgid go into every request URL; editor is reused by the row click handler to
        // save customer_id.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        System.out.println("myuseriddddddd"+userid);
        System.out.println("myorgid"+orgid);
fab2=(FloatingActionButton)findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);
        // Fetches page 0 with the progress dialog shown, before any scrolling can happen.
        customerlist(true);
        productList.setOnScrollListener(new AbsListView.OnScrollListener(){

            private LinearLayout lBelow;
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int totalItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.currentScrollState = scrollState;
                this.isScrollCompleted();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.currentFirstVisibleItem = firstVisibleItem;
                this.currentVisibleItemCount = visibleItemCount;
                this.totalItem = totalItemCount;
            }

            // The bottom is reached when the rows past the first visible one all fit on screen and
            // the scroll has stopped. With 20 rows, first visible 15 and 5 visible, 20 - 15 == 5,
            // so the next page is requested once the list is idle.
            private void isScrollCompleted() {
                if (this.totalItem - currentFirstVisibleItem == currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // currentpage is raised before the call because customerlist reads it to build
                    // the page parameter.
                    if (endOfList==0)
                    {   currentpage=currentpage+1;
                        customerlist(true); }
                    else if(endOfList==1)
                    {
                        Toast.makeText(getApplicationContext(),"No more Sales found",Toast.LENGTH_LONG).show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The queue is created lazily in customerlist, so it may still be null if no request was
        // ever sent.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }



    /**
     * Sends one GET for page currentpage and, on a "6060" reply, appends that page's rows to
     * arrylist and rebuilds the list adapter. With isshow true, a progress dialog is shown and
     * then dismissed in both the success and the error callbacks.
     */
    private void customerlist(boolean isshow) {

        if (isshow) {
            isshow = true;
            // setContentView comes after show because the dialog sets up its own layout when it is
            // first shown, which would replace a layout set earlier.
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // For example, page 2 gives sales_list?user_id=<userid>&org_id=<orgid>&page=2 after the
        // server base URL; spaces are then encoded as %20.
        String url = URLs.httpserverip + "sales_list?user_id=" + userid+"&org_id="+orgid+ "&page=" +currentpage;
        // The anonymous listeners can read only a final copy of the parameter.
        final boolean finalIsshow = isshow;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalIsshow) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jobt = new JSONObject(response);
                            result=new JSONArray();
                            result=jobt.getJSONArray("Response");
                            object=new JSONObject();
                            arrayList=new ArrayList<JSONObject>();
                            // The status object is the first object inside element 0 of
                            // "Response".
                            object=result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6060")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);

                                // fewer than two rows returned means this is the last page
                                if (object2.isNull(1)){
                                    endOfList=1;
                                }
                                // i is declared outside the loops so that afterwards it holds the
                                // number of rows just appended.
                                int i =0;
                                if( endOfList==0)
                                {

                                    for ( i = 0; i <object2.length(); i++) {
                                        arrylist.add(object2.getJSONObject(i));

                                    }
                                    // The list can only be empty here if no page so far has
                                    // returned any rows.
                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Purchase found", Toast.LENGTH_LONG).show();
                                    }
                                    // A new adapter is set on every reply, which resets the list
                                    // to its top.
                                    CustomerListAdapter settingsadeptor=new CustomerListAdapter(PurchaseListActivity.this, arrylist);
                                    productList .setAdapter(settingsadeptor);
                                    settingsadeptor.notifyDataSetChanged();
                                    if (currentpage!=0){
                                        // Scrolls to the first new row. With 20 earlier rows and
                                        // 10 new ones, getCount() is 30 and 30 - 10 = 20, the
                                        // index of the first row of this page.
                                        productList.setSelection(settingsadeptor.getCount()-i);
                                    }

                                }

                                else if(endOfList==1)
                                {
                                    // The final page's rows are appended and shown in the same way
                                    // before the end is marked.
                                    for ( i = 0; i <object2.length(); i++) {
                                        arrylist.add(object2.getJSONObject(i));
                                    }
                                    if (arrylist.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "No Purchase found", Toast.LENGTH_LONG).show();
                                    }
                                    CustomerListAdapter settingsadeptor=new CustomerListAdapter(PurchaseListActivity.this, arrylist);
                                    productList .setAdapter(settingsadeptor);
                                    settingsadeptor.notifyDataSetChanged();
                                    if (currentpage!=0){
                                        productList.setSelection(settingsadeptor.getCount()-i);
                                    }
                                }
                            }

                            else {
                                // Any other status code only shows the server's log message; the
                                // list keeps its rows.
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                            }

                            // The click listener is installed again on every reply, replacing the
                            // earlier one.
                            productList .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        // The click position indexes arrylist directly, because
                                        // the adapter's getItem returns null.
                                        JSONObject jobject_id = arrylist.get(position);
                                        String customer_id= jobject_id.getString("customerid");
                                        System.out.println("customer_id"+customer_id);
                                        // commit() writes synchronously, so customer_id is stored
                                        // before CustomerDetails starts.
                                        editor.putString("customer_id", customer_id);
                                        editor.commit();

                                        Intent i=new Intent(getApplication(),CustomerDetails.class);
                                        i.putExtra("phone", "");
                                        startActivity(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                            System.out.println("arraylist" + arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (finalIsshow) {
                    progressDialog.dismiss();
                }
                // Network or server failures only show the Volley error text; currentpage keeps
                // the value it was raised to.
                Toast.makeText(PurchaseListActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // One queue is reused for every page request and is stopped in onDestroy.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // Sets a 50000 ms timeout with zero retries and the default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Fills one purchaselist row per JSON object in settings, showing customer, product, rounded
     * price, summed tax, image and relative creation time, with a call button.
     */
    public class CustomerListAdapter extends BaseAdapter
    {
        Context context;
        /**
         * settings is the arrylist passed in by customerlist.
         */
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;
        String status;
        public CustomerListAdapter(Context Context, ArrayList<JSONObject> settings) {
            this.context=Context;
            this.settings=settings;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.  imageLoader = new ImageLoader(context);


        }

        @Override
        public int getCount() {
            // getItem and getItemId below return fixed values; callers read rows from arrylist
            // instead.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null)
            {
                // Rows are inflated only when the list offers no view to reuse.
                view = inflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface Droid_Sans = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                NameT = (TextView)view.findViewById(R.id.customer_name);
                taxT = (TextView)view.findViewById(R.id.tax);
                product_name = (TextView)view.findViewById(R.id.ProductListProductDescription);
                amount=(TextView)view.findViewById(R.id.amount);
                hourago=(TextView)view.findViewById(R.id.price);
                ImageidT=(ImageView)view.findViewById(R.id.ProductListImage);
                // The placeholder is set first, so a reused row does not show the previous row's
                // image while a new one loads.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name=(TextView)view.findViewById(R.id.textView4);
                final ImageView call =(ImageView)view.findViewById(R.id.callbtn);
                // The row position is stored on the button so that its click handler can find the
                // row's contact number.
                call.setTag(i);
                customer_id = settings.get(i).getString("customerid");
                productname=settings.get(i).getString("productname");
                // The product field fills userfullname, which is shown as the product description;
                // the user's name is read separately below.
                userfullname = settings.get(i).getString("productname");
                customername=settings.get(i).getString("customername");
                createddate=settings.get(i).getString("createddate");
                // A JSON null read with getString gives the text "null", which is replaced here by
                // "0".
                if(!settings.get(i).getString("price").equals("null")){
                    price = settings.get(i).getString("price");
                }else {
                    price="0";
                }

                // Tax is the sum of the SGST and CGST percentages, each taken as 0 when it is
                // "null". For example, SGST 9 and CGST 9 show "Tax   : 18.0%".
                Double tax = 0.0,cgstTax=0.0,sgstTax=0.0;
                if(!settings.get(i).getString("SGST").equals("null"))
                {
                    sgstTax = Double.parseDouble(settings.get(i).getString("SGST").toString().trim());
                }
                if(!settings.get(i).getString("CGST").equals("null"))
                {
                    cgstTax = Double.parseDouble(settings.get(i).getString("CGST"));
                }

                tax =sgstTax+cgstTax;

                quantity = settings.get(i).getString("qty");

                imagefield=settings.get(i).getString("photo1");
                user_name.setText(settings.get(i).getString("userfullname"));
                NameT.setText(customername);
                product_name.setText(userfullname);
                // The shown price is rounded to the nearest whole rupee, so 149.6 shows as 150.
                double price1 = Double.parseDouble(price.toString().trim());
                amount.setText("Price : "+"\u20B9 "+Math.round(price1));
                taxT.setText("Tax   : "+tax+"%");
                // A missing or blank photo loads the server's noimage.jpg only for row 0 and uses
                // the local placeholder for every other row. Any other value is loaded as a
                // thumbnail from the image server at size 512.
                if (imagefield.equals("null") || imagefield.trim().equals("") ) {
                    if ((i==0)) {
                        imageLoader.DisplayImage(PurchaseListActivity.this, URLs.imageserverip + "Salespad//images/noimage.jpg", ImageidT, false, 512);
                    } else{
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                    }

                } else{
                    String imageUrl = URLs.imageserverip + "Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivity.this, imageUrl, ImageidT, false, 512);
                }
                // The trailing Z is matched as a literal character, so the time is read in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = sdf.parse(createddate);
                long time=date.getTime();
                // Gives text such as "2 hours ago", relative to the current time, in steps of at
                // least one second.
                CharSequence timeAgo= DateUtils.getRelativeTimeSpanString(time,System.currentTimeMillis(),DateUtils.SECOND_IN_MILLIS);
                hourago.setText(timeAgo);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // The position comes from the tag set when the row was filled.
                            int os = (int) call.getTag();

                            Uri number = Uri.parse(settings.get(os).getString("contactnumber"));
                            // The contact number is parsed as a Uri and then turned back into text
                            // to form the "tel:" URI.
                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            // Runtime permission checks are needed only from Android 6 (API 23);
                            // older versions are granted CALL_PHONE at install time.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                            if (ContextCompat.checkSelfPermission(PurchaseListActivity.this,
                                    Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Request code 1 is the case handled in
                                // onRequestPermissionsResult, which starts the callIntent built
                                // just above.
                                ActivityCompat.requestPermissions(PurchaseListActivity.this,
                                        new String[]{Manifest.permission.CALL_PHONE},
                                        1);
                            }
                            else{
                                startActivity(callIntent);
                            }
                            }
                            else {
                                startActivity(callIntent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The call goes ahead only when the permission is granted; a denial just returns.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     startActivity(callIntent);
                }
                return;
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The action bar's up arrow behaves like the system back button.
        onBackPressed();
        return true;
    }
}
