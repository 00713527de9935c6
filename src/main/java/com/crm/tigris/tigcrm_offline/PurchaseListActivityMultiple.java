/*
 * Shows a paged, expandable list of sales records loaded from the server as JSON, where each group
 * is one sale and its children are that sale's product lines. customerlist sends one Volley GET
 * per page, appends the returned groups to the shared arry and binds a new ExpandableListAdapter
 * over it. The scroll listener asks for the next page each time the list settles at the bottom,
 * until the flag f marks the end of the data. Group rows show the customer, grand total and age of
 * the record; they also open customer details, start a contact picker that places phone calls
 * after the CALL_PHONE check, and, when the screen was opened for one customer, offer to reorder
 * the sale's products. Child rows show price, discount, tax and line total, and a tap opens a
 * read-only detail dialog. The "from" launch extra sets the customer filter, enables reordering
 * and changes where back navigation leads.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.crm.tigris.tigcrm_offline.Util.Adapter.Adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseListActivityMultiple extends AppCompatActivity {
    /**
     * Created on the first fetch and reused for every later page; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    /**
     * userid and orgid come from the "User" preferences; if a key is absent the value is null, and
     * string concatenation then puts the text "null" into the request URL.
     */
    String userid;
    String orgid;
    SearchView searchView;
    TextView taxT;
    TextView NameT;
    TextView product_name;
    TextView hourago;
    TextView amount;
    TextView user_name;
    ImageView ImageidT;
    TextView compenynameT;
    String customer_id;
    String productname;
    String customername;
    String userfullname;
    Typeface Roboto_Thin;
    ImageLoader imageLoader;
    Typeface DroidSan;
    String price;
    String statusCode;
    String message;
    ArrayList<JSONObject> arrayList;
    String createddate;
    JSONArray result;
    SharedPreferences.Editor editor;
    String quantity;
    String imagefield;
    FloatingActionButton fab2;
    JSONObject object;
    ExpandableListView productList;
    String tax;
    int colour;
    JSONArray object2;
    private SharedPreferences prefs;
    /**
     * Call intent held while the CALL_PHONE permission is requested; onRequestPermissionsResult
     * starts it once the permission is granted.
     */
    Intent callIntent;
    int MY_PERMISSIONS_REQUEST_CALL_PHONE=101;
    private ProgressDialog progressDialog;
    /**
     * End-of-data flag: 0 lets the scroll listener load another page, and 1 (set when a response
     * has no first group) makes it show a "No more" toast instead.
     */
    int f=0;
    /**
     * Zero-based page index sent as the page parameter; the scroll listener increments it before
     * each further fetch.
     */
    int currentpage=0;
    ArrayList<JSONObject> arrylist=new ArrayList<JSONObject>();
    /**
     * Groups from every loaded page, kept in arrival order; each adapter is built over this same
     * instance and contactListAlert indexes it by group position, so both see the same positions.
     */
    JSONArray arry=new JSONArray();
    ArrayList<JSONObject> arrylistMain=new ArrayList<JSONObject>();
    ArrayList<JSONObject> arrylist2=new ArrayList<JSONObject>();
    JSONArray jsonArrayMain=new JSONArray();
    JSONArray jsonArraySub=new JSONArray();
    JSONObject jsonObjectOppurtunity=new JSONObject();
    JSONObject jsonObjectProduct=new JSONObject();
    ArrayList<String>  oppurtunitylist=new ArrayList<String>();
    ArrayList<Integer> oppurtunityChange=new ArrayList<Integer>();
    /**
     * Launch source taken from the "from" extra: "from_customer" adds the customer filter and
     * enables long-click reorder, "FCM" makes back navigation open Salespad_navigation, and any
     * other value leaves the plain list.
     */
    String from="";
    /**
     * Parsed contactdata of the group last opened in the contact picker; the picker's item clicks
     * read contact numbers from it.
     */
    JSONArray contactDataArray=new JSONArray();
    /**
     * Set by a group's call button just before contactListAlert opens; the picker adapter and its
     * first row use this name and phone.
     */
    String customer_name_main="";
      String customer_phone_main="";
    /**
     * Sent as the customerid filter only when from is "from_customer".
     */
    String customerid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list_multiple);
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <<font face=" + Roboto_Thin
                + ">" +Constantss.INVOICE_NAME + "</font>"));
        imageLoader = new ImageLoader(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        productList = (ExpandableListView)findViewById(R.id.listview);
        // User and organisation ids are read once here and reused for every page request.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid=prefs.getString("userid",null);
        orgid=  prefs.getString("orgid",null);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        fab2 = (FloatingActionButton)findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);
        // Extras are optional; with none, from stays "" and the list is unfiltered.
        Bundle myData = getIntent().getExtras();
        if(myData!=null){
            try {
                // If the "from" extra is missing, getString returns null and the equals call
                // throws, so the catch resets from to "" for the later equals checks.
                from = myData.getString("from");
                if(from.equals("from_customer"))
                    customerid=myData.getString("customerid");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }
        // Loads page 0 with the progress dialog shown.
        customerlist(true);

        // Loads the next page once the list has been scrolled to the bottom
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // onScroll keeps these values current, and isScrollCompleted reads them when the
            // scroll state changes.
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int currentFirstVisibleItem;
            private int totalItem;
            private LinearLayout lBelow;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bottom check runs only on state changes, so a fling that ends at the bottom
                // triggers it once the list goes idle.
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

            private void isScrollCompleted() {
                // The bottom is reached when the last visible row is the last item: with 20 items,
                // first visible 14 and 6 visible, 20 - 14 == 6, so while idle a load is attempted.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // f stays 0 while pages keep arriving; the response handler sets it to 1 once
                    // a page comes back empty.
                    if(f==0)
                    {
                        // The page is incremented before the fetch so the request asks for the
                        // next page rather than reloading the current one.
                        currentpage++;
                        customerlist(true);
                    }else if(f==1){
                        Toast.makeText(getApplicationContext(), "No more "+Constantss.INVOICE_NAME+" found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fetches page currentpage and, on a 6060 status, appends its groups to arry and rebinds the
     * list; showloading only controls whether a progress dialog is shown and later dismissed.
     */
    private void customerlist(final boolean showloading) {

        int a=0;


        // The dialog is stored in progressDialog and a is set to 1, so both callbacks dismiss it
        // only when it was actually shown.
        if (showloading) {
            final ProgressDialog dialog = new ProgressDialog(this);
            progressDialog = dialog;
            a=1;
            dialog.show();
            dialog.setContentView(R.layout.progress_dialog);
        }
        String url="";

        // Query carries the user, organisation, page number and the ONLY_SINGLE_USER setting.
        url=URLs.httpserverip + "sales_listMultiple?user_id="+userid+"&org_id="+orgid+"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        // The customer filter is added only for the per-customer view; customerid was read from
        // the extras in onCreate.
        if(from.equals("from_customer"))
       {
            url=url+"&customerid="+customerid;
       }
        Log.i("urlsales_listMultiple",url);
        final int finalA = a;

        // Only spaces are percent-encoded here; every other character of the ids goes into the URL
        // unchanged.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url.replace(" ","%20"),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        if(finalA ==1) {
                            progressDialog.dismiss();
                        }
                        JSONObject jsonObject=null;
                        try {
                            // Expected shape: "Response" is an array whose element 0 is an array
                            // holding the status object, and whose following elements are the
                            // groups of this page.
                            jsonObject = new JSONObject(response);
                            result=new JSONArray();
                            result=jsonObject.getJSONArray("Response");
                            object=new JSONObject();
                            arrayList=new ArrayList<JSONObject>();
                            // The first object of element 0 carries _logmessage and _logcode.
                            object=result.getJSONArray(0).getJSONObject(0);
                            message=object.getString("_logmessage");
                            statusCode=object.getString("_logcode");
                            // Code "6060" is handled as success; any other code shows the server
                            // message and leaves the list unchanged.
                            if(statusCode.equals("6060")) {
                                int i;
                                object2=new JSONArray();
                                // Element 1 is the first group of the page; if it is missing,
                                // getJSONArray throws and f becomes 1.
                                try {
                                    object2=result.getJSONArray(1);
                                }catch(Exception e){
                                    f=1;
                                }
                                // isNull(0) is true for an empty array or a JSON null first entry,
                                // so an empty page also sets f to 1 and stops further loading.
                                if(object2.isNull(0)){
                                    f=1;
                                }
                                // Appends elements 1 to length-2 of the response; with 12
                                // elements, groups 1 to 10 are appended and i ends at 11.
                                for(i=1;i<result.length()-1;i++) {
                                    arry.put(result.getJSONArray(i));

                                }

                                // A new adapter is built each page over the whole cumulative arry,
                                // so earlier pages stay in the list.
                                final ExpandableListAdapter adapter = new ExpandableListAdapter(PurchaseListActivityMultiple.this, arry);
                                productList.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // On later pages the list moves to the first group just appended:
                                // with 10 earlier groups and i == 11, the count is 20 and the
                                // selection is 20 - 10 = 10.
                                if(currentpage!=0)
                                {
                                productList.setSelection(adapter.getGroupCount()-(i-1));
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), message,
                                        Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("arraylist"+arrayList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and the 50-second timeout arrive here; the dialog is
                        // closed and the Volley error text is shown.
                        if(finalA ==1) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(PurchaseListActivityMultiple.this,error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(PurchaseListActivityMultiple.this);
        }
        requestQueue.add(postRequest);
        // 50-second timeout, zero retries and default backoff, so each page request is sent once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 is the one contactListAlert passes when it asks for CALL_PHONE.
        switch (requestCode) {
            case 1: {
                // grantResults can be empty, so its length is checked before reading the first
                // entry.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first; for "FCM" launches, Salespad_navigation
        // is then started in a fresh task that replaces the current one.
        super.onBackPressed();
        if(from.equals("FCM"))
        {
            Intent launchNextActivity;
            launchNextActivity = new Intent(getApplicationContext(), Salespad_navigation.class);
            launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(launchNextActivity);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar arrow goes through onBackPressed so the "FCM" case applies to it as well.
        onBackPressed();
        return true;
    }

    /**
     * settings is an array of arrays: each inner array is one group, its element 0 supplies the
     * group header, and every element becomes one child row.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        String status;
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;
        JSONArray settings;
        JSONObject object;

        public ExpandableListAdapter(Context context,
                                     JSONArray settings) {
            this.context = context;
            this.settings = settings;

            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(this.context);
        }

        public int getGroupCount() {
            // The count grows as pages are appended, because settings is the activity's arry
            // instance.
            return settings.length();
        }

        public int getChildrenCount(int groupPosition) {
            // A position that is not an array gives 0 children instead of an error.
            int i = 0;
            try {
                i = settings.getJSONArray(groupPosition).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return i;
        }

        /**
         * getGroup and getChild return null because both view methods read their data directly
         * from settings by position.
         */
        public Object getGroup(int groupPosition) {
            return null;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Every id is 0, which is paired with hasStableIds returning false.
         */
        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
            // Recycled views are reused as they are; only a null convertView inflates a new
            // purchaselist row.
            View view = convertView;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=  infalInflater.inflate(R.layout.purchaselist, null);
            }
            // One catch covers the whole binding, so a missing key or an unparseable value stops
            // binding at that point and the view is returned as far as it was filled.
            try {
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                final TextView NameT = (TextView) view.findViewById(R.id.textView4);
                final TextView taxT = (TextView) view.findViewById(R.id.tax);

                final TextView product_name = (TextView) view.findViewById(R.id.ProductListProductDescription);
                final TextView amount = (TextView) view.findViewById(R.id.price);
                final TextView user_name = (TextView) view.findViewById(R.id.amount);

                ImageView ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                // The avatar is reset to the default before any image is loaded, so a recycled row
                // starts from the placeholder.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                final TextView companyNameT = (TextView) view.findViewById(R.id.customer_name);
                LinearLayout l = (LinearLayout)view.findViewById(R.id.purchaselistLayout);
                // Both tags carry the group position; the click listeners read it back from the
                // tags.
                l.setTag(groupPosition);
                ImageView callBtn=  (ImageView)view.findViewById(R.id.callbtn);
                callBtn.setTag(groupPosition);
                // These names refer to the activity's fields, so each bound row overwrites them
                // and they hold the values of the last row bound.
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("productname");
                String companyname= settings.getJSONArray(groupPosition).getJSONObject(0).getString("companyname");

                userfullname = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                customername = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(0).getString("createddate");
                if (!settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount").equals(null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(0).getString("totalamount");
                } else {
                    price = "0";
                }
                Double discounttotal=0.0;
                Double totaldiscount=0.0;
                Double qty=0.0;
                Double  cgst,sgst;
                // A missing or non-numeric SGST or CGST falls to the catch and counts as 0.0.
                try {
                    if(!settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").equals(null)){
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("SGST").toString().trim());
                    }
                    else{sgst = 0.0;}}
                catch (Exception e){ sgst=0.0;
                    e.printStackTrace();
                }
                try {
                    if(!settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST").equals(null)){
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(0).getString("CGST"));
                    }
                    else{cgst = 0.0;}}
                catch (Exception e){  cgst=0.0;
                    e.printStackTrace();
                }
                quantity = settings.getJSONArray(groupPosition).getJSONObject(0).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(0).getString("photo1");
                // The view with id amount shows the record's userfullname, while the grand total
                // goes to the view with id price.
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("userfullname"));

                companyNameT.setText(companyname);
                NameT.setText(customername);
                // The total is parsed to a double before display, so "1500" shows as "Grand total
                // : ₹1500.0"; a non-numeric total ends binding through the outer catch.
                amount.setText("Grand total : ₹"+Double.parseDouble(price.toString().trim()));
                product_name.setVisibility(View.GONE);

                // customeruid is shown only when the key exists and its text is not "null";
                // otherwise the view stays hidden.
                if(settings.getJSONArray(groupPosition).getJSONObject(0).has("customeruid")
                        && !settings.getJSONArray(groupPosition).getJSONObject(0).getString("customeruid").equals("null")){
                    product_name.setText(settings.getJSONArray(groupPosition).getJSONObject(0).getString("customeruid"));
                    product_name.setVisibility(View.VISIBLE);
                }
                // Photos load from the thumbnail folder; a "null" or blank photo1 keeps the
                // default avatar.
                if(!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String  imageurl = URLs.imageserverip + "Salespad//images/thumb/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imageurl, ImageidT, false,512);
                }
                else{
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }


                // createddate is read as UTC with a literal Z and shown relative to now, for
                // example "5 minutes ago"; a parse failure jumps to the catch, so the listeners
                // below are attached only after a successful parse.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                long time = simpleDateFormat.parse(createddate).getTime();
                long now = System.currentTimeMillis();
                CharSequence ago1 = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS);
                taxT.setText(ago1);
                // The call button stores the group's phone and customer name in the activity, then
                // opens the contact picker for that group.
                callBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String phone="";
                        // The position is read from the tag set during binding, which matches the
                        // group this view was last bound to.
                        int position =(Integer) callBtn.getTag();
                        String customerName="";

                        try {
                            phone= settings.getJSONArray(position).getJSONObject(0).getString("contactnumber");
                            customerName=settings.getJSONArray(position).getJSONObject(0).getString("customername");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These values must be set before contactListAlert, which passes them to
                        // the picker adapter and uses the phone for row 0.
                        customer_phone_main = phone;
                        customer_name_main=customerName;
                        contactListAlert(position);
                    }
                });
                // The avatar opens CustomerDetails; the customer id travels through the
                // customer_id preference key, not as an intent extra.
                ImageidT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            String customer_id = settings.getJSONArray(groupPosition).getJSONObject(0).getString("customerid");
                            System.out.println("customer_id" + customer_id);
                            editor.putString("customer_id", customer_id);
                            // commit writes synchronously, so the id is stored before
                            // CustomerDetails starts.
                            editor.commit();
                            Intent i = new Intent(getApplication(), CustomerDetails.class);
                            i.putExtra("phone", "");
                            startActivity(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                /**
                 * Long click offers to reorder the products of this group
                 * (only when the list was opened from a customer).
                 */
                l.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The group position comes from the layout's tag rather than from the
                        // bound parameter.
                        int position =(Integer) l.getTag();
                        // Reorder is offered only in the per-customer view; in other views the
                        // long press is still consumed but does nothing.
                        if(from.equals("from_customer")) {

                            int nogroup = 0, i;
                            try {
                                nogroup = settings.getJSONArray(position).length();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Fresh lists replace any earlier selection; they collect the
                            // productid and full JSON object of every item in the group, in order.
                            mProductid = new ArrayList<String>();
                            mArray = new ArrayList<JSONObject>();
                            for (i = 0; i < nogroup; i++) {
                                try {
                                    mProductid.add(settings.getJSONArray(position).getJSONObject(i).getString("productid"));
                                    mArray.add(settings.getJSONArray(position).getJSONObject(i));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            warningAlert();
                        }
                        // Returning true consumes the long press, so the click listener does not
                        // also toggle the group.
                        return true;
                    }
                });
                l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callBtn tag holds the same group position as the layout.
                        int pos = (Integer)callBtn.getTag();
                        // isExpanded is the state captured when this view was bound.
                        if (isExpanded){
                            productList.collapseGroup(pos);
                        }
                        else{
                            productList.expandGroup(pos);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Child rows reuse the group layout with relabelled views: product name, unit price,
         * discount, tax percentage, quantity and line total, taken from item childPosition of the
         * group.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view=  infalInflater.inflate(R.layout.purchaselist, null);
            }
            try {
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");
                // These assign the activity's shared view fields to views of this row, with ids
                // reused for other meanings: customer_name shows the product, amount shows the
                // discount and price shows the line total.
                NameT = (TextView) view.findViewById(R.id.customer_name);
                taxT = (TextView) view.findViewById(R.id.tax);
                TextView qty = (TextView) view.findViewById(R.id.qty);
                qty.setVisibility(View.VISIBLE);
                product_name = (TextView) view.findViewById(R.id.ProductListProductDescription);
                amount = (TextView) view.findViewById(R.id.amount);
                hourago = (TextView) view.findViewById(R.id.price);
                ImageidT = (ImageView) view.findViewById(R.id.ProductListImage);
                // The product image resets to noimage before any load, so a recycled view does not
                // keep the previous product's picture.
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                user_name = (TextView) view.findViewById(R.id.textView4);
                // The user name is filled below but stays hidden in child rows.
                user_name.setVisibility(View.GONE);


                LinearLayout l = (LinearLayout)view.findViewById(R.id.purchaselistLayout);
                // Child rows get the litegray background; group rows keep the layout's own
                // background.
                l.setBackgroundColor(getResources().getColor(R.color.litegray));


                ImageView callBtn=  (ImageView)view.findViewById(R.id.callbtn);
                // Calling is offered only on group rows; the tag is still set to the group
                // position.
                callBtn.setVisibility(View.GONE);
                callBtn.setTag(groupPosition);
                customer_id = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customerid");
                productname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                // userfullname holds the product name here and is what NameT displays.
                userfullname = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productname");
                customername = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("customername");
                createddate = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("createddate");
                String discount = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("discount");
                String qu = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                String total = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("Amount");
                if (!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price").equals(null)) {
                    price = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("price");
                } else {
                    price = "0";}
                // DiscountType decides whether the discount is shown as rupees ("Amount") or as a
                // percentage.
                String discounttypes = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("DiscountType").toString();

                Double discounttotal=0.0;
                Double totaldiscount=0.0;
                Double qty_main=0.0;
                Double  price_main=0.0;
                Double  cgst,sgst;

                // A non-numeric SGST or CGST counts as 0.0; a missing key throws JSONException and
                // ends binding through the outer catch.
                if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").equals(null)){
                    try{
                        sgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("SGST").toString().trim());}
                    catch (Exception e){ sgst=0.0;
                    }
                }
                else{ sgst=0.0;}
                if(!settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST").equals(null)){
                    try{
                        cgst = Double.parseDouble(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("CGST"));}
                    catch (Exception e){  cgst=0.0;
                    }
                }
                else{ cgst=0.0;}

                // The tax shown is the sum of both rates: CGST 9 and SGST 9 give "Tax   : 18.0%".
                Double tax = cgst + sgst;
                // A non-numeric price, qty or discount throws here and stops binding through the
                // outer catch.
                price_main =Double.parseDouble(price.toString().trim());
                qty_main=Double.parseDouble(qu.toString().trim());
                discounttotal=Double.parseDouble(discount.toString().trim());
                totaldiscount=tax;
                quantity = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("qty");
                imagefield = settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("productimage1");
                user_name.setText(settings.getJSONArray(groupPosition).getJSONObject(childPosition).getString("userfullname"));

                NameT.setText(userfullname);
                product_name.setText("Price : ₹ "+Double.parseDouble(price.toString().trim()));

                // With type "Amount" and discount "50" the label reads "Discount (₹): 50"; any
                // other type shows "Discount (%) :  50".
                if(discounttypes.equals("Amount")) {
                    amount.setText("Discount (₹): " + discount);
                }
                else{
                    amount.setText("Discount (%) :  " + discount);

                }
                taxT.setText("Tax   : " + tax + "%");
                // The line total comes from the "Amount" key, parsed to a double, so "300" shows
                // as "Total : ₹300.0".
                hourago.setText("Total : ₹"+Double.parseDouble(total.toString().trim()));
                qty.setText("Qty. :"+quantity);

                // Child images use the full-size images folder, not the thumbnail folder used by
                // group rows.
                if(!imagefield.equals("null") && !imagefield.trim().equals("")) {
                    String  imageurl = URLs.imageserverip + "Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imageurl, ImageidT, false,512);
                }
                else{

                    // Without an image, group 0 loads noimage.jpg from the image server and other
                    // groups use the local noimage drawable.
                    if(groupPosition==0)
                    {
                        imageLoader.DisplayImage(PurchaseListActivityMultiple.this,   URLs.imageserverip + "Salespad//images/noimage.jpg", ImageidT, false,512);


                    }
                    else{

                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

                    }
                }
                // A createddate parse failure jumps to the outer catch, so the click listener
                // below is attached only when the date parses.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                long time = simpleDateFormat.parse(createddate).getTime();
                long now = System.currentTimeMillis();
                CharSequence ago1 = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS);
                l.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The tapped child's JSON object is passed to the detail dialog.
                            alert(settings.getJSONArray(groupPosition).getJSONObject(childPosition));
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

        /**
         * Child rows report as not selectable; taps reach the click listener set on each row's
         * layout instead.
         */
        public boolean isChildSelectable(int arg0, int arg1) {
            return false;
        }

    }

    /**
     * getString renders a JSON null as the text "null", which this maps to "0" before numeric
     * parsing; any other value passes through unchanged.
     */
    private String zeroIfNull(String value) {
        return "null".equals(value) ? "0" : value;
    }

    /**
     * Shows one product line in a read-only dialog: buttons are hidden, the comments row is shown,
     * and fields are relabelled through their TextInputLayout hints.
     */
    private void alert(final JSONObject jsonObject) {
        final Dialog dialog1 = new Dialog(this);
        dialog1.setContentView(R.layout.preview_screen_3);
        dialog1.setTitle(Html.fromHtml("<font color='#f44336'>Product details</font>"));
        dialog1.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        FloatingActionButton finalFab1 = (FloatingActionButton) dialog1.findViewById(R.id.fab_button);
        finalFab1.setVisibility(View.GONE);
        final TextView companyName = (TextView) dialog1.findViewById(R.id.companyName);
        final TextView date = (TextView) dialog1.findViewById(R.id.textView_date);
        final TextView time = (TextView) dialog1.findViewById(R.id.textView_time);
        final EditText textView_modeofpay = (EditText) dialog1.findViewById(R.id.textView_modeofpay);
        final EditText textView_opportunity_type = (EditText) dialog1.findViewById(R.id.textView_opportunity_type);
        final EditText total = (EditText) dialog1.findViewById(R.id.textView_total);
        final EditText total_amount = (EditText) dialog1.findViewById(R.id.textView_total_amount);
        final EditText quantity = (EditText) dialog1.findViewById(R.id.textView_quantity);
        final EditText tax = (EditText) dialog1.findViewById(R.id.textView_tax);
        final EditText discount = (EditText) dialog1.findViewById(R.id.textView_discount);
        final EditText textView_contact_number = (EditText) dialog1.findViewById(R.id.textView_contact_number);
        final EditText tet_comment = (EditText) dialog1.findViewById(R.id.textView_comment);
        Button cancel=(Button)dialog1.findViewById(R.id.cancel);
        Button buy=(Button)dialog1.findViewById(R.id.buy);
        final ImageView ImageidT = (ImageView) dialog1.findViewById(R.id.bgimage);
        LinearLayout buttonLayout= (LinearLayout) dialog1.findViewById(R.id.buttonLayout) ;
        LinearLayout commentLayout= (LinearLayout) dialog1.findViewById(R.id.commentsLayout) ;
        // The comments row is shown and the button row hidden, so the dialog only displays values.
        commentLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        LinearLayout  taxlayout= (LinearLayout) dialog1.findViewById(R.id.taxLayout) ;
        // The tax row appears only when IS_GST_ENABLE is 1.
        if(Constantss.IS_GST_ENABLE==1) {
            taxlayout.setVisibility(View.VISIBLE);
        }
        else{
            taxlayout.setVisibility(View.GONE);

        }


        final TextInputLayout longPress_layout = (TextInputLayout) dialog1.findViewById(R.id.description_layout1);
        final TextInputLayout longPress_layouttime = (TextInputLayout) dialog1.findViewById(R.id.description_layout2);
        final TextInputLayout longPress_layoutmodeofpay = (TextInputLayout) dialog1.findViewById(R.id.description_layout3);
        final TextInputLayout longPress_layoutopportunitytype = (TextInputLayout) dialog1.findViewById(R.id.description_layout4);
        final TextInputLayout longPress_layouttotal = (TextInputLayout) dialog1.findViewById(R.id.description_layout5);
        final TextInputLayout longPress_layouttotal_amount = (TextInputLayout) dialog1.findViewById(R.id.description_layout16);
        final TextInputLayout longPress_layoutmtax = (TextInputLayout) dialog1.findViewById(R.id.description_layout6);
        final TextInputLayout longPress_layoutdescription = (TextInputLayout) dialog1.findViewById(R.id.description_layout7);
        final LinearLayout layoutTime = (LinearLayout) dialog1.findViewById(R.id.layoutModeofPay);
        layoutTime.setVisibility(View.GONE);
        // The hints rename the generic layout fields for this product view.
        longPress_layout.setHint("customer name");
        longPress_layouttime.setHint("Product name");
        longPress_layoutmodeofpay.setHint("Price ");
        longPress_layoutopportunitytype.setHint("Quantity");
        longPress_layouttotal.setHint("Mode of payment");
        longPress_layouttotal_amount.setHint("Total");
        longPress_layoutmtax.setHint("Discount");
        longPress_layoutdescription.setHint("Contact number");

        finalFab1.setOnClickListener( new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            }
        });
        String titletime="";
        String mode_of_payment="";
        Double qu_main = 0.0;
        Double price_main = 0.0;
        Double totals = 0.0;
        Double discound_main = 0.0;
        Double tax_main = 0.0;
        Double CGST_main=0.0;
        String comment="";
        String create="";
        String contactnumber="";
        String description="";
        String imagefield1="";
        String money_amount="";
        String qu="";
        String dis="";
        String strDate="";
        String newString="";
        // A missing key throws JSONException and skips every read after it, so those fields show
        // their empty or 0.0 defaults.
        try {
            money_amount = jsonObject.getString("Amount");
            String customername = jsonObject.getString("customername");
            String attendees = jsonObject.getString("userfullname");
            qu = jsonObject.getString("qty");
            contactnumber = jsonObject.getString("contactnumber");
            description = jsonObject.getString("productname");
            dis = jsonObject.getString("discount");
            create = jsonObject.getString("createddate");
            imagefield1 = jsonObject.getString("productimage1");
            comment = jsonObject.getString("comments").toString();
            mode_of_payment = jsonObject.getString("modeofpay");
            // Numeric reads go through zeroIfNull, so a JSON null quantity, amount, price or
            // discount counts as 0.
            qu_main = (double) Integer.parseInt(zeroIfNull(jsonObject.getString("qty")));
            totals = Double.parseDouble(zeroIfNull(jsonObject.getString("Amount")));
            price_main=Double.parseDouble(zeroIfNull(jsonObject.getString("price")));
            discound_main=Double.parseDouble(zeroIfNull(jsonObject.getString("totaldiscount")));
            Double.parseDouble(zeroIfNull(jsonObject.getString("tax")));
            Double SGST = Double.parseDouble(zeroIfNull(jsonObject.getString("SGST")));
            Double CGST = Double.parseDouble(zeroIfNull(jsonObject.getString("CGST")));
            try{
            // The tax shown is SGST plus CGST, displayed as a percentage.
            tax_main=SGST+CGST;}
            catch (Exception e){

            }
            try {
                // The UTC timestamp is formatted into a date and a time in the device's default
                // zone, since dt and dt1 set no zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date convertedDate = simpleDateFormat.parse(create);
                SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat dt1 = new SimpleDateFormat("HH:mm:ss");
                strDate = dt.format(convertedDate);
                titletime = dt1.format(convertedDate);
                System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+strDate);
                System.out.println("my timeeeeeeeeee" + titletime);
                // The time string is parsed again and shown in 12-hour form in lower case:
                // "14:05:00" becomes "2:05 pm".
                Date date1 = new SimpleDateFormat("HH:mm:ss").parse(titletime);
                newString = new SimpleDateFormat("h:mm a").format(date1).toLowerCase();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both the header and the opportunity field show the product name; total shows the line
        // amount and total_amount the unit price.
        companyName.setText(description);
        date.setText(strDate);
        time.setText(newString);
        textView_modeofpay.setText("");
        textView_opportunity_type.setText(description);
        total.setText("₹"+money_amount);
        quantity.setText(qu);
        tax.setText(tax_main+"%");
        discount.setText(dis);
        textView_contact_number.setText(contactnumber);
        tet_comment.setText(comment);
        total_amount.setText("₹"+price_main);

        // A "null" or empty productimage1 shows the local noimage drawable instead of loading.
        if(!imagefield1.equals("null") && !imagefield1.equals("")) {
            String  imageurl = URLs.imageserverip + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(PurchaseListActivityMultiple.this, imageurl, ImageidT, false,512);
        }else {
            ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        }
    }
    /**
     * Lists the group's customer and its contacts from the contactdata JSON string and places a
     * call to the tapped entry, first requesting CALL_PHONE when it is not granted.
     */
    private void contactListAlert(int position)

    {
        final Dialog dialog = new Dialog(PurchaseListActivityMultiple.this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '"+colour+"'>Choose Contact</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        TextView  companyName = (TextView)dialog.findViewById(R.id.companyName);
        TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle);
        ListView listViewShow =(ListView)dialog.findViewById(R.id.listview);
        Button cancelB=(Button)dialog.findViewById(R.id.cancelB);
        textViewtitle.setText("Choose Contact");
        cancelB.setVisibility(View.GONE);
        // Reset so a failed parse leaves an empty array instead of the previous group's contacts.
        contactDataArray=new JSONArray();
        String     customerdetails= "";
        try {
            // arry is the same array the adapter binds, so position selects the same group; a
            // missing key leaves customerdetails empty.
            customerdetails = arry.getJSONArray(position).getJSONObject(0).getString("contactdata");
        } catch (Exception e) { }
        JSONArray jArray=null;
        try
        {
            // contactdata is JSON text inside a string; an empty or malformed string is logged and
            // contactDataArray stays empty.
            jArray = new JSONArray(customerdetails);
            Log.d("My App", jArray.toString());
            contactDataArray = jArray;
        }
        catch (Throwable t)
        {
            Log.e("My App", "Could not parse malformed JSON: \"" + customerdetails + "\"");
        }
       cancelB.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
           }
       });


        // Contacts sits in the first element of contactdata; if it is missing, the list adapter
        // gets an empty array.
        JSONArray contactList=new JSONArray();
        try {
            contactList= contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
         // The adapter receives the customer name and phone set by the group's call button.
         Adapter.ContactListAdapter contactListAdapter = new Adapter.ContactListAdapter(getApplicationContext(),contactList,customer_name_main,customer_phone_main);
         listViewShow.setAdapter(contactListAdapter);
         contactListAdapter.notifyDataSetChanged();
        listViewShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                try {
                String call_phoneNumber="";
                // The first row is the customer itself, the rest are its contacts
                if(position==0){
                    call_phoneNumber=customer_phone_main;
                }else {
                        // Rows after the first map to Contacts[position - 1]: tapping row 3 dials
                        // Contacts[2].
                        call_phoneNumber = contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(position-1).getString("contactnumber").toString();
                    }
                Uri phoneno=Uri.parse(call_phoneNumber);
                Intent calls = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call_phoneNumber));
                // Without CALL_PHONE the intent is kept in callIntent and the permission requested
                // with code 1; onRequestPermissionsResult starts the call if it is granted.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    callIntent = calls;
                    ActivityCompat.requestPermissions(PurchaseListActivityMultiple.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }

                startActivity(calls);
                } catch (JSONException e) {
                      e.printStackTrace();
                }
            }
        });


    }

   /**
    * Filled by a group's long click and read by warningAlert's yes button; mProductid holds the
    * product ids and mArray the matching item objects.
    */
   ArrayList<String> mProductid=new ArrayList<String>();
   ArrayList<org.json.JSONObject> mArray=new ArrayList<org.json.JSONObject>();
    /**
     * Asks "Want to Reorder ?"; yes opens AddtoBuyWishlistMultiple with the selected group's
     * products, and no only closes the dialog.
     */
    private void warningAlert() {
        final Dialog dialog = new Dialog(PurchaseListActivityMultiple.this);

        dialog.setContentView(R.layout.waning);

        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Button yes = (android.widget.Button)dialog.findViewById(R.id.yes_button );
        Button no = (Button)dialog.findViewById(R.id.cancel_button);
        TextView message = (TextView)dialog.findViewById(R.id.warning_mesage_textview);
        message.setText("Want to Reorder ?");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent launchNextActivity;
                launchNextActivity = new Intent(getApplicationContext(), AddtoBuyWishlistMultiple.class);
                // Product ids go as a string list; the items go as text, since ArrayList.toString
                // over JSONObjects produces a bracketed, comma-separated JSON array.
                launchNextActivity.putStringArrayListExtra("product", mProductid);
                launchNextActivity.putExtra("arraylist", mArray.toString());
                startActivity(launchNextActivity);

                // The dialog is dismissed after the next activity has been started.
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

    }
}
