/*
 * Shows a paged list of feedback records fetched from a server as JSON, with a detail dialog per
 * record and a phone-contact picker per row. onCreate reads the user and org ids from the "User"
 * preferences, wires the views, fetches page 0 through Feedbacklist, and attaches a scroll
 * listener that asks for the next page each time the list settles at its end, until flag f becomes
 * 1. Every response appends its records to the shared arrylist, which backs a freshly built
 * FeedbackAdapter. Tapping a row opens alert with that record. A row's call icon first stores the
 * row's contact into customer_name_main and customer_phone_main, then contactListAlert builds a
 * dialer list from the record's nested "contactdata". When the activity was started with a "from"
 * extra of "FCM", onBackPressed also launches Salespad_navigation in a cleared task.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.crm.tigris.tigcrm_offline.Util.Adapter.Adapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFeedBackActivity extends AppCompatActivity {
    /**
     * Zero-based page index sent as the page query parameter; the scroll listener increments it
     * before each further fetch, and any nonzero value makes the response handler restore the
     * scroll position.
     */
    int currentpage = 0;
    ListView lv;
    FloatingActionButton fab;
    JSONObject object;
    JSONArray object2;
    JSONArray result;
    String statusCode;
    String message;
    ArrayList<JSONObject> arrayList;
    /**
     * Holds every record from every loaded page, in arrival order. List positions index straight
     * into it, and the only changes made to it in this class are appends.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    /**
     * Paging flag: 0 while more pages may exist, 1 once a page has no usable second record or the
     * server answers 6091; when it is 1, reaching the end shows a toast instead of fetching.
     */
    int f = 0;
    String userid;
    String orgid;
    ImageLoader imageLoader;
    String imagefield1;
    String customr_id;
    String description_txt;
    String name_txt;
    Integer profile;

    Bitmap image;
    int colour;


    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    Typeface Roboto_Thin;
    Typeface DroidSan;
    SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    String from="";
    TextView CustomerDetailsTabName1;
    EditText subject_txt;
    EditText comment_txt;
    EditText type_txt;
    EditText contact_txt;
    LinearLayout layout1, layout2, layout3;
    LinearLayout LinearLayout4, LinearLayout5;
    TextInputLayout description_layout,description_layout2,description_layout3,description_layout4;

    /**
     * These hold values read from the record most recently opened by alert. Because they are
     * instance fields, a value that fails to read keeps whatever the previous call stored.
     */
    String type_of_feedback,subject,comment,date_new,contact_new,currentDatas,mahesh2;
    TextView textView_date;
    TextView textView_time;
    /**
     * Set by a row's call icon just before contactListAlert runs; they supply the number dialed
     * when the first picker row is chosen.
     */
    String customer_name_main ="",customer_phone_main="";
    /**
     * Parsed "contactdata" of the row whose call icon was tapped; contactListAlert resets it to an
     * empty array first, so a parse failure leaves it empty rather than holding the previous row's
     * contacts.
     */
    JSONArray contactDataArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_feedback_layout);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        // The colour int and the Typeface object's string form are concatenated as text into the
        // HTML title markup.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">" + "Notes" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Both ids default to null when absent, and string concatenation then sends the text
        // "null" in the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        imageLoader = new ImageLoader(CustomerFeedBackActivity.this);
        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        // initView must run before Feedbacklist, because the response handler sets an adapter on
        // lv. The request is asynchronous, so the "from" extra below is read before any response
        // is handled.
        initView();
        Feedbacklist();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // getString returns null when the key is missing, which the "FCM".equals check in
                // onBackPressed handles.
                from = extras.getString("from");
            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }

        }

        // onScroll only caches the latest positions, and the end check runs on scroll-state
        // changes. A fetch can therefore fire when the list comes to rest, not on every scroll
        // frame.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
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

            // loads the next page once the list rests at its end
            private void isScrollCompleted() {
                // Total minus first visible equals the visible count exactly when the last item is
                // on screen. Example: 20 items, first visible 14, 6 visible gives 20 - 14 = 6, so
                // the next page loads. With 3 items all on screen, 3 - 0 = 3, so any idle settle
                // triggers a fetch.
                if (this.totalItem - this.currentFirstVisibleItem == this.currentVisibleItemCount
                        && this.currentScrollState == SCROLL_STATE_IDLE) {
                    if (f == 0) {
                        currentpage = currentpage + 1;
                        Feedbacklist();

                    } else if (f == 1) {

                        Toast.makeText(CustomerFeedBackActivity.this.getApplicationContext(), "No more Comment found", Toast.LENGTH_LONG)
                                .show();
                    }
                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });

    }

    private void initView() {
        lv = (ListView) findViewById(R.id.listview);
        fab = (FloatingActionButton) findViewById(R.id.CustomerFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Shows a progress dialog, builds the GET URL for currentpage, and queues a Volley request.
     * The response handler appends the page's records to arrylist and rebuilds the adapter. The
     * error handler dismisses the dialog and toasts the error.
     */
    private void Feedbacklist() {
        progressDialog = new ProgressDialog(CustomerFeedBackActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Values are concatenated without URL encoding; only spaces are escaped, by the replace
        // call below.
        String url = URLs.httpserverip + "list_feadback?user_id="+userid+"&org_id="+orgid+"&page="+currentpage+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER;
        Log.d("fdddback", url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            // Expected shape: "Response" is an array whose element 0 is an array
                            // holding a status object with _logmessage and _logcode, and whose
                            // element 1 is the page's record array. Any missing key throws into
                            // the catch at the bottom, and then nothing is updated and no click
                            // listener is set.
                            object = new JSONObject(response);
                            result = new JSONArray();
                            result = object.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            int i2 = 0;
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if(statusCode.equals("6090")){
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // isNull(1) is true when the page has fewer than two records, or a
                                // JSON null in second place, and it marks the last page. A page of
                                // one record sets f to 1. A page of two or more leaves f at 0, so
                                // the following page is requested, and a 6091 answer to it sets f
                                // then.
                                if(object2.isNull(1)){
                                    f = 1;
                                }
                                // After the loop, i2 equals the number of records on this page;
                                // the selection step below uses it.
                                for (; i2 < object2.length(); i2++) {
                                    arrylist.add(object2.getJSONObject(i2));
                                }
                                // Each page builds a new adapter over the same shared list, and
                                // setting it returns the list to the top. That is why the position
                                // is restored just below.
                                FeedbackAdapter adapter = new FeedbackAdapter(CustomerFeedBackActivity.this, arrylist);
                                adapter.notifyDataSetChanged();
                                lv.setAdapter(adapter);
                                if (currentpage != 0) {
                                    // Example: 10 earlier rows plus 10 new rows give a count of 20
                                    // and an i2 of 10, so position 10 is selected, the first row
                                    // of the new page. Page 0 skips this step and stays at the
                                    // top.
                                    lv.setSelection(adapter.getCount() - i2);
                                }

                            }
                            else if(statusCode.equals("6091")){
                                f = 1;
                                Toast.makeText(CustomerFeedBackActivity.this.getApplicationContext(), "No notes found", Toast.LENGTH_SHORT).show();
                            }else if(statusCode.equals("5111")){
                                Toast.makeText(CustomerFeedBackActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                            // Set after every response that parses, whatever its code. The
                            // position i indexes arrylist directly. The customer id is committed
                            // synchronously to the "User" preferences under "customer_id" before
                            // the detail dialog opens.
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        customr_id = arrylist.get(i).getString("customerid");
                                        System.out.println("customer_id" + customr_id);
                                        editor.putString("customer_id", customr_id);
                                        editor.commit();
                                        alert(arrylist.get(i));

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
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(CustomerFeedBackActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();

            }
        });
        // Created once on the first fetch and reused for later pages; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
        // Sets a 50-second timeout, zero retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                1f));
    }

    /**
     * Fills the preview_screen_product_list dialog with one record, storing the looked-up views
     * and values in activity fields rather than locals.
     */
    private void alert(JSONObject jsonObject) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>" + "Feedback Details" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
        // After this line the fab field refers to the dialog's hidden button, not the list
        // screen's button.
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        textView_date = (TextView) dialog.findViewById(R.id.textView_date);
        textView_time = (TextView) dialog.findViewById(R.id.textView_time);
        // The view ids do not match what they show: the subject goes into textView_title, the
        // comments into textView_subject, and the type of feedback into textView_description.
        subject_txt = (EditText) dialog.findViewById(R.id.textView_title);
        comment_txt = (EditText) dialog.findViewById(R.id.textView_subject);
        type_txt = (EditText) dialog.findViewById(R.id.textView_description);
        contact_txt = (EditText) dialog.findViewById(R.id.textView_contact);
        layout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
        layout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
        layout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);
        ImageView image_field = (ImageView) dialog.findViewById(R.id.bgimage);
        description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout);
        description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
        description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
        description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);
        description_layout.setHint("subject");
        description_layout2.setHint("comments");
        description_layout3.setHint("type of feedback");
        description_layout4.setHint("Contact number");

        try {
            // org.json's getString returns the text "null" for a JSON null and throws for a
            // missing key. A throw skips the remaining reads in this block.
            type_of_feedback = jsonObject.getString("typeoffeedback");
            subject = jsonObject.getString("subject");
            comment = jsonObject.getString("comments");
            date_new = jsonObject.getString("createddate");
            contact_new = jsonObject.getString("contactnumber");
            imagefield1 = jsonObject.getString("photo1");
            CustomerDetailsTabName1.setText(jsonObject.getString("companyname"));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // createddate is read as UTC, with the literal Z, and then formatted in the device's
            // default zone. Example: a stored time of 13:05:00.000Z on a device at UTC+5:30
            // formats as 18:35:00.
            SimpleDateFormat inputFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            inputFormat3.setTimeZone(TimeZone.getTimeZone("UTC"));
            java.util.Date myDate2 = inputFormat3.parse(date_new);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:ss");


            currentDatas = sdf2.format(myDate2);
            String currentTime = sdf3.format(myDate2);


            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + currentTime);

            // The time text is parsed again and shown in 12-hour form, lowercased: 18:35:00
            // becomes 6:35pm with an English locale. A parse failure leaves currentDatas and
            // mahesh2 unchanged.
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
            Date datemine = parseFormat.parse(currentTime);

            SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");
            mahesh2 = displayFormat.format(datemine).toLowerCase();


        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The third row of the dialog layout is hidden for feedback records.
        layout3.setVisibility(View.GONE);
        textView_date.setText(currentDatas);
        textView_time.setText(mahesh2);
        subject_txt.setText(subject);
        comment_txt.setText(comment);
        type_txt.setText(type_of_feedback);
        contact_txt.setText(contact_new);
        // The text "null" comes from a JSON null in photo1. The detail dialog loads from the
        // customerimage path, while list rows use thumbnails.
        if (!imagefield1.equals("null") && !imagefield1.equals("")) {
            String url = URLs.imageserverip + "Salespad//images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(CustomerFeedBackActivity.this, url, image_field, false, 512);
        } else {
            image_field.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The relaunch below then starts Salespad_navigation
        // as a new task, after clearing the old one, when the screen was opened with from set to
        // "FCM".
        super.onBackPressed();

        if ("FCM".equals(from)) {
            Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Builds a contact picker for the row at pos. The "contactdata" value is a JSON string whose
     * first object holds a "Contacts" array. Choosing an entry places a phone call.
     */
    private void contactListAlert(int pos) {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.preview_with_list_view);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>" + "Choose Contact" + "</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        TextView TransferText = (TextView) dialog.findViewById(R.id.companyName);
        TextView ListTitle = (TextView) dialog.findViewById(R.id.textViewtitle);
        ListView listData = (ListView) dialog.findViewById(R.id.listview);
        Button cancelB = (Button) dialog.findViewById(R.id.cancelB);
        // The cancel button is hidden, although a dismiss listener is still attached to it below.
        cancelB.setVisibility(View.GONE);
        ListTitle.setText("Choose Contact");
        contactDataArray = new JSONArray();
        String recievedContactData = "";

        try {
            // A missing "contactdata" key leaves the text empty, which then fails the parse below
            // and keeps contactDataArray empty.
            recievedContactData = arrylist.get(pos).getString("contactdata");
        } catch (Exception e) {

        }
        try {
            // "contactdata" is JSON stored as text inside the record, so it is parsed a second
            // time here. Catching Throwable covers any malformed content.
            JSONArray jsonarray22 = new JSONArray(recievedContactData);
            Log.d("My App", jsonarray22.toString());
            contactDataArray = jsonarray22;
        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON: \"" + recievedContactData + "\"");
        }



        cancelB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });


        JSONArray contact_datas = new JSONArray();
        try {
            // For an empty array, getJSONObject(0) throws, and the adapter then receives an empty
            // contact array.
            contact_datas = contactDataArray.getJSONObject(0).getJSONArray("Contacts");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Adapter.ContactListAdapter manager = new Adapter.ContactListAdapter(getApplicationContext(), contact_datas, customer_name_main, customer_phone_main);
        listData.setAdapter(manager);
        manager.notifyDataSetChanged();



        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int pos5, long l) {
                try {
                    // the first row is the main contact, the rest come from "Contacts"
                    String customer_phone = "";
                    if (pos5 == 0) {
                        customer_phone = customer_phone_main;
                    } else {
                        // The offset of one accounts for the main contact in row 0. Example:
                        // picker row 2 reads Contacts index 1.
                        customer_phone = (contactDataArray.getJSONObject(0).getJSONArray("Contacts").getJSONObject(pos5 - 1).getString("contactnumber")).toString();
                    }
                    String uri = customer_phone;
                    Uri num = Uri.parse(uri);
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customer_phone));
                    // ACTION_CALL needs CALL_PHONE. Without it the method requests the permission
                    // with code 1 and returns without dialing, so the tap has to be repeated after
                    // the grant.
                    if (ActivityCompat.checkSelfPermission(CustomerFeedBackActivity.this.getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CustomerFeedBackActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                        return;
                    }
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders each record of the list it is given; the activity passes the shared arrylist itself,
     * so the count includes every page appended so far.
     */
    public class FeedbackAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;
        ArrayList<JSONObject> settings;
        ImageLoader imageLoader;
        JSONObject object;
        String status;

        public FeedbackAdapter(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each adapter creates its own ImageLoader, and a new adapter is built for every page.
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            return settings.size();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            // Row views are recycled. That is why the visibility of customer, uName and subject is
            // set explicitly, and uid is hidden before being shown again only when a value exists.
            if (view == null) {
                view = inflater.inflate(R.layout.custom_feedback_lis, null);
            }
            try {
                TextView feedback = (TextView) view.findViewById(R.id.CustomerFeadbackListFeedback);
                TextView comment = (TextView) view.findViewById(R.id.descrption);
                TextView customer = (TextView) view.findViewById(R.id.CustomerFeadbackListSubject);
                TextView subject = (TextView) view.findViewById(R.id.subject);
                TextView uid = (TextView) view.findViewById(R.id.custuid);
                TextView date = (TextView) view.findViewById(R.id.date);
                TextView time = (TextView) view.findViewById(R.id.time);
                TextView uName = (TextView) view.findViewById(R.id.customerName);

                customer.setVisibility(View.VISIBLE);
                uName.setVisibility(View.VISIBLE);
                subject.setVisibility(View.VISIBLE);
                subject.setMaxLines(2);
                ImageView image = (ImageView) view.findViewById(R.id.CustomerFeadbackListImage);
                ImageView call = (ImageView) view.findViewById(R.id.call);
                // The tag holds the row position. The click handler reads it at click time, so a
                // recycled row reports the position it currently shows.
                call.setTag(i);


                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // Any missing key, or a date that will not parse, throws into the catch at the
                // bottom. The row then keeps whatever a recycled view last showed, or the layout
                // defaults.
                String object1 = settings.get(i).getString("createddate");

                SimpleDateFormat inputFormat4 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                inputFormat4.setTimeZone(TimeZone.getTimeZone("UTC"));
                java.util.Date myDate2 = inputFormat4.parse(object1);

                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm:ss");


                String currentDatas = sdf2.format(myDate2);
                String currentTime = sdf3.format(myDate2);


                System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentDatas);
                System.out.println("my timeeeeeeeeee" + currentTime);

                SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
                Date datemine = parseFormat.parse(currentTime);

                SimpleDateFormat displayFormat = new SimpleDateFormat("h:mma");
                String mahesh2 = displayFormat.format(datemine).toLowerCase();


                // Field-to-view mapping: the comment view shows UserName, the subject view shows
                // comments, and the customer view shows subject.
                feedback.setText((settings.get(i).getString("companyname")));
                comment.setText(settings.get(i).getString("UserName"));
                subject.setText((settings.get(i).getString("comments")));
                uName.setText((settings.get(i).getString("contactname")));
                customer.setText((settings.get(i).getString("subject")));
                String imagefield6 = settings.get(i).getString("photo1");
                date.setText(currentDatas);
                time.setText(mahesh2);
                uid.setVisibility(View.GONE);


                // customeruid is optional. has() guards a missing key, and the "null" text guards
                // a JSON null.
                if (settings.get(i).has("customeruid") && !settings.get(i).getString("customeruid").equals("null")) {
                    uid.setText(settings.get(i).getString("customeruid"));
                    uid.setVisibility(View.VISIBLE);
                }

                if (!imagefield6.equals("null") && !imagefield6.equals("")) {
                    // List rows load from the thumb path, while the detail dialog uses
                    // customerimage.
                    String url = URLs.imageserverip + "Salespad//images/thumb/" + imagefield6;
                    imageLoader.DisplayImage(CustomerFeedBackActivity.this, url, image, false, 512);
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));
                }



                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's contactnumber and contactname are copied into the activity
                        // fields before contactListAlert runs, and the picker's first row reads
                        // them from there. A missing key leaves either one as an empty string.
                        String customer_name = "";
                        String customer_phone = "";
                        int pos = (int) call.getTag();
                        try {
                            customer_phone = settings.get(pos).getString("contactnumber");
                            customer_name = settings.get(pos).getString("contactname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customer_phone_main = customer_phone;
                        customer_name_main = customer_name;
                        contactListAlert(pos);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

            return view;
        }

        @Override
        public Object getItem(int i) {
            // getItem returns null and getItemId returns 0; the activity's item click handler
            // reads records from arrylist by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
}
