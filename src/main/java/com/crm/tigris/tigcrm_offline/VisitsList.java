/*
 * Fetches completed appointments from the server one page at a time and shows them in a scrolling
 * list, then handles taps on each row. Each response is added to the shared arrylist and bound
 * again through the inner adapter. The scroll listener asks for the next page once the list
 * settles at its last row, until a short page sets ff to 1. Tapping a row opens a detail dialog.
 * Tapping a photo saves the customer id and opens CustomerDetails, and the call icon dials the
 * contact after any runtime permission request.
 */
package com.crm.tigris.tigcrm_offline;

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
import android.support.v4.content.ContextCompat;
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
import android.widget.BaseAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below carry paging state and loaded rows that the network callback, scroll listener,
 * detail dialog and adapter all share.
 */
public class VisitsList extends AppCompatActivity {
    private RequestQueue requestQueue;

    ListView productList;

    EditText textView_contact_name, textView_company_name, textView_address, textView_purpose, textView_description;
    TextView compentName;
    String orgid, userid, description, message,customr_id,currentDatas,newTimeData;
    String newtitle, newdescriotion, newdate, mahesh2;
    int colour;
    ArrayList<JSONObject> arrayList;
    Intent callIntent;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    SearchView searchView;
    JSONArray result, result1;
    private ProgressDialog progressDialog;
    TextView textView_date, textView_time;
    FloatingActionButton fab2;
    String address_new, date_news, contactname, companyname, time_new, purpouse, statusCode;
    LinearLayout layout1, layout2, layout3, layout4;
    TextInputLayout description_layout, description_layout2, description_layout3, description_layout4;
    private FloatingActionButton fab;
    /**
     * ff stays 0 while more pages may exist and becomes 1 once a response holds fewer than two
     * rows; currentpage is the zero-based page number put into the request URL and is incremented
     * before each further load.
     */
    int ff = 0, currentpage = 0;
    /**
     * Rows from every loaded page pile up here in arrival order, and the adapter, the dialog and
     * both click handlers index into this same list by list position.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    /**
     * Holds the "from" extra; it stays "" when the activity starts without extras, and only
     * onBackPressed reads it.
     */
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        // Both ids come from the "User" preferences and go into every list request URL; the editor
        // is kept for the photo click handler, which writes customer_id.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        productList = (ListView) findViewById(R.id.listview);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);

        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.GONE);


        // Requests page 0 straight away; every later page is requested only from the scroll
        // listener below.
        visitlist();

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Followup" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The extra is read after the first request has been queued, which is harmless because it
        // only affects back navigation.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                from = bundle.getString("from");

            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }

        // onScroll just records positions, and the end check runs only on a scroll state change,
        // so one settle at the bottom triggers at most one load.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int currentFirstVisibleItem;
            private int currentVisibleItemCount;
            private int currentScrollState;
            private int totalItem;

            private LinearLayout lBelow;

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

            // Loads the next page once the list has been scrolled to the end
            private void isScrollCompleted() {
                // The last row is visible when total minus first visible equals the visible count,
                // e.g. 20 rows, first 12, 8 visible gives 20 - 12 = 8; requiring SCROLL_STATE_IDLE
                // keeps a fling through the end from firing repeatedly.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    // Once ff is 1 no request is made, and each further settle at the end only
                    // shows the toast.
                    if (ff == 0) {

                        currentpage++;
                        visitlist();

                    } else if (ff == 1) {
                        Toast.makeText(getApplicationContext(), "No more visit found", Toast.LENGTH_LONG).show();


                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });




}

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so pending page requests are not sent after
        // the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds the URL for currentpage, shows a progress dialog and queues a GET; the response
     * appends rows to arrylist and rebinds the list, and a failure only shows the error.
     */
    private void visitlist() {
        //----------------------------------------------------JSON Parsing--------------------------------------//

        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // The custom layout is set after show() because ProgressDialog installs its own content
        // while it is created on show, which would replace an earlier setContentView.
        progressDialog.setContentView(R.layout.progress_dialog);

        // page carries currentpage, iscompleted is fixed at 1 and dashboard_id is sent empty.
        String product_list_url = URLs.httpserverip + "appoinment_list?user_id=" + userid + "&org_id=" + orgid + "&dashboard_id=&page=" + currentpage + "&iscompleted=1";
        Log.d("url", product_list_url);

        // Spaces are escaped as %20 because the ids are concatenated into the URL unencoded.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, product_list_url.replace(" ", "%20"), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the JSON below
                // fails.
                progressDialog.dismiss();

                try {

                    // The reply is expected as {"Response": [[{status object}], [row, row, ...]]}:
                    // the first inner array carries _logmessage and _logcode, and the second
                    // carries the rows.
                    JSONObject jsonRootObject = new JSONObject(response);
                    result = new JSONArray();
                    //Get the instance of JSONArray that contains JSONObjects
                    result = jsonRootObject.getJSONArray("Response").getJSONArray(0);
                    arrayList = new ArrayList<>();

                    // Ends as the number of rows received, used to keep the scroll position
                    int k = 0;

                    message = result.getJSONObject(0).getString("_logmessage");
                    statusCode = result.getJSONObject(0).getString("_logcode");
                    // Rows are read only for code "6013"; any other code shows the server's
                    // message and adds nothing.
                    if (statusCode.equals("6013")) {
                        result1 = new JSONArray();
                        result1 = jsonRootObject.getJSONArray("Response").getJSONArray(1);
                        System.out.println("my resultttttttttttttttttttttt" + result1);

                        for (int i = 0; i < result1.length(); i++) {

                            arrayList.add(result1.getJSONObject(i));
                        }


                        // isNull(1) is true when the page has zero or one row, so a page that
                        // short ends paging.
                        if (result1.isNull(1)) {
                            ff = 1;
                        }

                        for (k = 0; k < result1.length(); k++) {

                            JSONObject jsonObject_test = result1.getJSONObject(k);
                            arrylist.add(jsonObject_test);
                        }
                    } else {
                        // With no new rows, k = 1 makes the later setSelection land on the last
                        // existing row.
                        k = 1;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // The check is on the accumulated list, so this toast appears only while no
                    // page has delivered any rows.
                    if (arrylist.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No Followup found", Toast.LENGTH_LONG).show();
                    }

                    // A fresh adapter over the same shared list is set on every response, and
                    // setAdapter returns the list to the top, which is why the selection is
                    // restored next.
                    VisitsListAdapter adapter = new VisitsListAdapter(VisitsList.this, arrylist);

                    productList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Example: 10 rows already shown and a page of 10 arrives, so count is 20 and
                    // k is 10, and selection 10 is the first new row; page 0 is left at the top.
                    if (currentpage != 0) {
                        productList.setSelection(adapter.getCount() - k);
                    }

                    // The listener is installed again on each response, and its position indexes
                    // straight into arrylist.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> listView, View v, int position, long id) {

                            alert(position);

                        }

                    });

                } catch (JSONException e) {
                    // A malformed reply is only logged, and rows from earlier pages stay
                    // displayed.
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(VisitsList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // One queue is created lazily and reused for every page.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        // Allows 50000 ms per attempt, with 0 retries and a backoff multiplier of 1.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1f));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Opens a dialog showing the row at position_getid from arrylist, with its contact, company,
     * purpose, user, comments, local date and time, and photo.
     */
    private void alert(int position_getid) {
        final Dialog dialog = new Dialog(VisitsList.this);
        dialog.setContentView(R.layout.preview_screen_2);

        dialog.setTitle(Html.fromHtml("<font color='" + "#f44336" + "'>Followup Details</font>"));
        dialog.show();

        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imageview);
     compentName= (TextView) dialog.findViewById(R.id.compenynmae);

        TextView contactname = (TextView) dialog.findViewById(R.id.customername);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        EditText username = (EditText) dialog.findViewById(R.id.textView4);
        EditText purpouse = (EditText) dialog.findViewById(R.id.purposeofvisit);
        EditText comments = (EditText) dialog.findViewById(R.id.comments);

        ImageLoader imageLoader = new ImageLoader(VisitsList.this);
        String image_url = "";
        try {


            // A missing key throws and skips the remaining lookups, e.g. no "comments" leaves
            // date_news from the last dialog and image_url as "", so the placeholder image is
            // used.
            contactname.setText(arrylist.get(position_getid).getString("contactname"));
            compentName.setText(arrylist.get(position_getid).getString("companyname"));
            purpouse.setText(arrylist.get(position_getid).getString("purposeofvisit"));
            username.setText(arrylist.get(position_getid).getString("user_name"));
            comments.setText(arrylist.get(position_getid).getString("comments"));
            date_news = arrylist.get(position_getid).getString("appdatetime");
            image_url = arrylist.get(position_getid).getString("photo1");

        } catch (JSONException e) {

            e.printStackTrace();
        }


        try {
            // The timestamp is parsed as UTC, while the output formats keep the device's default
            // zone, so the date and time shown are local.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(date_news);
            SimpleDateFormat mydatas = new SimpleDateFormat("dd-MM-yyyy");

            SimpleDateFormat myTime = new SimpleDateFormat("HH:mm:ss");

            currentDatas =  mydatas.format(date);
            String finalTime = myTime.format(date);
            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii"+currentDatas);
            System.out.println("my timeeeeeeeeee"+finalTime);
            ///----------------------------Time Date formate--------------------///
            String mytime = finalTime;
            // The HH:mm:ss string is parsed again only to reformat it, e.g. 14:05:00 becomes
            // "2:05PM" and then "2:05pm" after lowercasing.
            SimpleDateFormat calTime = new SimpleDateFormat ("HH:mm:ss");
            Date dateTime = calTime.parse(mytime);
            SimpleDateFormat newtimeformat = new SimpleDateFormat("h:mma");
            mahesh2 = newtimeformat.format(dateTime).toLowerCase();
        } catch(ParseException e) {
            e.printStackTrace();
        }


        // If parsing failed, these fields still hold what the previous dialog set, or null on the
        // first one.
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);

        // Both the literal text "null" and a blank value count as no photo: row 0 loads the
        // server's noimage picture and other rows use the local default drawable.
        if (image_url.equals("null") || image_url.trim().equals("")) {
            if (position_getid == 0) {
                imageLoader.DisplayImage(VisitsList.this, URLs.imageserverip + "Salespad//images/noimage.jpg", imageView, false, 512);

            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
            }
        } else {
            // Stored photo names are loaded from the thumbnail folder on the image server.
            image_url = URLs.imageserverip + "Salespad//images/thumb/" + image_url;
            imageLoader.DisplayImage(VisitsList.this, image_url, imageView, false, 512);
        }
    }

    /**
     * Binds the shared row list to visitlist_row views; getItem returns null and getItemId returns
     * 0, so click handlers read arrylist or settings by position.
     */
    public class VisitsListAdapter extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> settings;

        LayoutInflater inflater;

        String status;
        ImageLoader imageLoader;
        JSONObject object;

        public VisitsListAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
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
        public View getView(final int position, View row, ViewGroup parent) {
            if (row == null) {
                // A recycled row is reused as-is, and every view in it is overwritten below.
                row = inflater.inflate(R.layout.visitlist_row, null);
            }

            try {
                TextView productName = (TextView) row.findViewById(R.id.visitListName);
                TextView productprice = (TextView) row.findViewById(R.id.visitListVisitDescription);
                final TextView productStock = (TextView) row.findViewById(R.id.visitListDate);
                TextView priceWithTax = (TextView) row.findViewById(R.id.visitListTime);
                TextView priceWithOutTax = (TextView) row.findViewById(R.id.visitListNoofVisit);
                // The date view is hidden, yet it still receives the formatted time further down.
                productStock.setVisibility(View.GONE);

                TextView followupDate = (TextView) row.findViewById(R.id.visitListUserName);
                final ImageView ImageidT = (ImageView) row.findViewById(R.id.visitListImage);
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                ImageView call = (ImageView) row.findViewById(R.id.call);
                // The call icon's tag carries the row position, which its click handler reads
                // back.
                call.setTag(position);

                ImageidT.setTag(position);

                final TextView lastFollowupOn = productprice;
                final TextView HAVeanFollowup = priceWithOutTax;

                Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // An unparsable timestamp throws to the outer catch, and the rest of this row's
                // binding is skipped.
                String lastFollup = settings.get(position).getString("appdatetime");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dates = formatter.parse(lastFollup);

                SimpleDateFormat mydata = new SimpleDateFormat("dd-MM-yyyy");

                SimpleDateFormat myTime = new SimpleDateFormat("HH:mm:ss");


                String finalDatads =  mydata.format(dates);
                String finalTime = myTime.format(dates);
                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee"+finalDatads);
                System.out.println("my timeeeeeeeeee"+finalTime);

                ///----------------------------Time Date formate--------------------///
                String mytime = finalTime;
                SimpleDateFormat calTime = new SimpleDateFormat ("HH:mm:ss");
                Date dateTime = calTime.parse(mytime);
                // This pattern has a space before the marker, so 14:05 shows here as "2:05 pm",
                // while the dialog shows "2:05pm".
                SimpleDateFormat newtimeformat = new SimpleDateFormat("h:mm a");
                String finalTimeData = newtimeformat.format(dateTime).toLowerCase();

                // -----------------------Present Time formate--------------//
                String lastFollupdate = settings.get(position).getString("appdatetime");
                // Starts at 0 and is replaced by the appointment's epoch milliseconds when the
                // parse succeeds.
                long carretTime = 0;
                try {
                    SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    outFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = outFormat.parse(lastFollupdate);
                    carretTime = date.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                    // Turns the appointment time into text relative to now, e.g. one made 3 hours
                    // earlier shows as "3 hours ago", with resolution down to seconds.
                    CharSequence myfinaltimeData = DateUtils.getRelativeTimeSpanString( carretTime,
                            System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS);



                // The view names do not match their content: the description view shows the user
                // name, the visit-count view the company, the name view the purpose and the
                // user-name view the contact.
                lastFollowupOn.setText( settings.get(position).getString("user_name"));
                HAVeanFollowup.setText( settings.get(position).getString("companyname"));
                productName.setText( settings.get(position).getString("purposeofvisit"));
                followupDate.setText( settings.get(position).getString("contactname"));
                String photo = settings.get(position).getString("photo1");

                productStock.setText(finalTimeData);
                priceWithTax.setText(myfinaltimeData);

                ImageidT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        try {
                            final int posId = (int) ImageidT.getTag();
                            // The id comes from the position captured for this bind, not from the
                            // tag.
                            String customer_id = settings.get(position).getString("customerid");
                            editor.putString("customer_id", customer_id);
                            // commit() writes synchronously, so the value is stored before
                            // CustomerDetails starts.
                            editor.commit();

                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);
                            // Finishing removes this list from the back stack.
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
                if (photo.equals("null") || photo.trim().equals("")) {
                    if (position == 0) {
                        imageLoader.DisplayImage(VisitsList.this, URLs.imageserverip + "Salespad//images/noimage.jpg", ImageidT, false, 512);

                    } else {
                        ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                    }
                } else {
                    photo = URLs.imageserverip + "Salespad//images/thumb/" + photo;
                    imageLoader.DisplayImage(VisitsList.this, photo, ImageidT, false, 512);
                }

                // A click places the call
                call.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {
                                    // The position comes from the tag set at bind time.
                                    int posId = (int) call.getTag();

                                    String phoneno = settings.get(posId).getString("contactnumber");
                                    Uri number = Uri.parse(phoneno);
                                    // The stored number is prefixed with "tel:" to form the dial
                                    // URI.
                                    callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));

                                    // On API 23 and later CALL_PHONE is checked at runtime; when
                                    // it is missing, request code 1 is raised and the intent waits
                                    // in callIntent until onRequestPermissionsResult.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (ContextCompat.checkSelfPermission(VisitsList.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(VisitsList.this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                                        } else {
                                            startActivity(callIntent);
                                        }
                                    } else {
                                        startActivity(callIntent);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                });


            } catch (Exception e) {
                // Any failure leaves the row partly bound, but it is still returned.
                e.printStackTrace();
            }
            return row;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; when from is "FCM", Salespad_navigation is then
        // started as the root of a new task, with the old task cleared.
        super.onBackPressed();
        if ("FCM".equals(from)){
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }
}
