/*
 * Shows a menu of report entries that each open another screen, plus a spinner of custom reports
 * fetched from the server. onCreate binds the views and hides entries per Constantss feature flags
 * through setReportContentVisibility. It then reads the user and organisation ids from the "User"
 * shared preferences, wires the click listeners and calls getCustomerRepotName. That request
 * stores the returned list in arrayListReportName and shows it through ReportNameAdapter, which
 * puts a "Reports" header row first. Spinner position i therefore maps to array index i - 1 when
 * the listener launches CustomReport with the chosen id and name.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Report extends AppCompatActivity {
    Typeface Roboto_Thin, DroidSan, Roboto_light;
    LinearLayout paymentL, outstandingL, salesL;
    LinearLayout dsrL, customerNearMeL, sspurchasesalesLayout, individuelLayout, productDsrLayout, customerVisitLL;
    LinearLayout feedbackL, appointmentL, followupL,  quationL, whishL;
    /**
     * Both ids come from the "User" preferences in onCreate and are concatenated into the
     * custom-report request URL; if a key is absent the value stays null.
     */
    String userid, orgid;
    TextView paymentT, salesT, outstandingT, feedbackT, appointmentT, quationT, whishT;
    TextView dsrT, salesSummaryT, customerNearMeT;
    /**
     * Separator views placed between entry groups; their visibility follows the flags of the
     * entries around them in setReportContentVisibility.
     */
    TextView doteQuotWish, doteDSRSalesSummary;


    LinearLayout salesSummaryL;
    /**
     * Resolved colour int, concatenated as a decimal number into the toolbar title's HTML font
     * tag.
     */
    int colour;
    private SharedPreferences prefs;

    Spinner spinner;
    // skips the selection event fired when the spinner is filled or reset to the header entry
    boolean isfirstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reportes);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setBackgroundColor(getResources().getColor(R.color.rose));
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // The title is HTML so Html.fromHtml can apply the font colour from the colour field set
        // just above.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face="+ Roboto_Thin +">Reports</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        paymentL = (LinearLayout) findViewById(R.id.paymentL);
        salesL = (LinearLayout) findViewById(R.id.salesL);
        outstandingL = (LinearLayout) findViewById(R.id.outstandingL);
        feedbackL = (LinearLayout) findViewById(R.id.feedbackL);
        appointmentL = (LinearLayout) findViewById(R.id.appointmentL);
        followupL = (LinearLayout) findViewById(R.id.followupL);
        quationL = (LinearLayout) findViewById(R.id.quationL);
        whishL = (LinearLayout) findViewById(R.id.whishL);
        dsrL = (LinearLayout) findViewById(R.id.dsrL);
        salesSummaryL = (LinearLayout) findViewById(R.id.salessummaryL);
        customerNearMeL = (LinearLayout) findViewById(R.id.customerNerMeL);
        sspurchasesalesLayout = (LinearLayout) findViewById(R.id.sspurchasesalesLayout);
        individuelLayout = (LinearLayout) findViewById(R.id.individuelLayout);
        productDsrLayout = (LinearLayout) findViewById(R.id.productDsrLayout);
        customerVisitLL = (LinearLayout) findViewById(R.id.customerVisitLL);



        paymentT = (TextView) findViewById(R.id.paymentT);
        salesT = (TextView) findViewById(R.id.salesT);
        outstandingT = (TextView) findViewById(R.id.outstandingLabel);
        feedbackT = (TextView) findViewById(R.id.feedbackT);
        appointmentT = (TextView) findViewById(R.id.appointmentT);

        quationT = (TextView) findViewById(R.id.quationT);
        whishT = (TextView) findViewById(R.id.whishT);
        dsrT = (TextView) findViewById(R.id.dsrT);
        salesSummaryT = (TextView) findViewById(R.id.salessummaryT);
        customerNearMeT = (TextView) findViewById(R.id.customerNerMeT);

        doteQuotWish = (TextView) findViewById(R.id.doteQuotWish);
        doteDSRSalesSummary = (TextView) findViewById(R.id.doteDSRSalesSummary);


        paymentT.setText(Constantss.PAYMENT_NAME);
        salesT.setText(Constantss.INVOICE_NAME);
        quationT.setText(Constantss.QUOTATION_NAME);

        // Must run after every findViewById above, because it dereferences the entry and separator
        // views.
        setReportContentVisibility();

        // The ids must be read before getCustomerRepotName runs at the end of onCreate, since the
        // request URL is built from them.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        spinner = (Spinner) findViewById(R.id.leadType);
        // Setting the adapter later fires a selection event for position 0; isfirstLoad swallows
        // that event so no report opens on its own.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first event after the flag is set only clears the flag, so the next real
                // pick is handled.
                if(isfirstLoad){
                    isfirstLoad = false;
                }else{
                    try {
                        // position 0 is the "Reports" header entry
                        int pos = i - 1;
                        // Example: picking the spinner row at position 3 gives pos 2, so the id
                        // and name come from the third object of arrayListReportName.
                        String customreportid = arrayListReportName.getJSONObject(pos).getString("customreportid").toString();
                        String customreportname = arrayListReportName.getJSONObject(pos).getString("customreportname").toString();
                        Intent intent = new Intent(getApplicationContext(), CustomReport.class);
                        intent.putExtra("reportid", customreportid);
                        intent.putExtra("reporname", customreportname);
                        startActivity(intent);
                        // The flag is raised before resetting to the header row, so the event that
                        // setSelection(0) fires is swallowed instead of being read as a pick at
                        // index -1.
                        isfirstLoad = true;
                        spinner.setSelection(0);
                    } catch (JSONException e) {
                        // A missing key or bad index is only printed; no screen is opened and the
                        // spinner is not reset.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        paymentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PaymentListAll.class);
                startActivity(intent);
            }
        });
        salesL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PurchaseListActivityMultiple.class);
                startActivity(intent);
            }
        });
        outstandingL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), OutstandingListAll.class);
                startActivity(intent);
            }
        });
        feedbackL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CustomerFeedBackActivity.class);
                startActivity(intent);
            }
        });
        appointmentL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AppoinmentList.class);
                // The "from" extra tells the opened list that it was started from this screen.
                intent.putExtra("from", "Report");
                startActivity(intent);
            }
        });
        followupL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The follow-up entry opens CustomerNearMe.
                Intent intent = new Intent(getApplicationContext(), CustomerNearMe.class);
                startActivity(intent);
            }
        });
        quationL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quotation entry opens WishListMultiple.
                Intent intent = new Intent(getApplicationContext(), WishListMultiple.class);
                startActivity(intent);
            }
        });
        whishL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wish entry opens CustomerList and passes the same "from" marker as the
                // appointment entry.
                Intent intent = new Intent(getApplicationContext(), CustomerList.class);
                intent.putExtra("from", "Report");
                startActivity(intent);
            }
        });
        dsrL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DSR.class);
                startActivity(intent);
            }
        });

        salesSummaryL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SalesActivity.class);
                startActivity(intent);
            }
        });

        sspurchasesalesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SuperStockistSalesPurchaseReport.class);
                startActivity(intent);
            }
        });

        individuelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProductSalesReportYearList.class);
                startActivity(intent);
            }
        });

        productDsrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ProductBaseDSR.class);
                startActivity(intent);
            }
        });

        customerVisitLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CustomerVisitToday.class);
                startActivity(intent);
            }
        });


        // Passing true shows the progress dialog while the report names load.
        getCustomerRepotName(true);


    }

    /**
     * Stays null until a successful response; the spinner has no rows before then, so the listener
     * cannot read it early.
     */
    JSONArray arrayListReportName;
    /**
     * When b is true a progress dialog is shown, and every response and error path dismisses it.
     */
    private void getCustomerRepotName(boolean b) {
        final ProgressDialog progressDialog = new ProgressDialog(Report.this);
        if (b) {
            progressDialog.show();
            // The custom layout replaces the dialog's default content after it is shown.
            progressDialog.setContentView(R.layout.progress_dialog);

        }
        String url;
        url = URLs.httpserverip + "getCustomReportName?userid=" + userid + "&orgid=" + orgid;
        Log.d("url", url);
        // Only spaces in the URL are replaced with %20 before the GET request is sent.
        StringRequest sr = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {


                try {
                    final JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonArrayInnerResponce = new JSONArray();
                    JSONArray jsonarray = jsonResponse.getJSONArray("Response");

                    JSONObject jsonObject = new JSONObject();

                    // Expected shape: "Response" is an array whose element 0 is an array whose
                    // first object holds _logmessage and _logcode, and element 1 is the report
                    // list, e.g.
                    // {"Response":[[{"_logcode":"6445","_logmessage":"ok"}],[{"customreportid":"7","customreportname":"Visits"}]]}.
                    jsonObject = jsonarray.getJSONArray(0).getJSONObject(0);
                    String _logmessage = jsonObject.getString("_logmessage");
                    String _error = jsonObject.getString("_logcode");
                    // Only code 6445 is taken as success; any other code shows the server's
                    // message instead.
                    if (_error.equals("6445")) {

                        jsonArrayInnerResponce = jsonarray.getJSONArray(1);
                        arrayListReportName = new JSONArray();
                        arrayListReportName = jsonArrayInnerResponce;
                        ReportNameAdapter reportAdapter = new ReportNameAdapter(Report.this, arrayListReportName);
                        reportAdapter.notifyDataSetChanged();
                        // Setting the adapter fills the spinner and triggers the initial
                        // position-0 event that isfirstLoad absorbs.
                        spinner.setAdapter(reportAdapter);
                    } else {
                        // On other codes the spinner keeps its previous adapter; on first load it
                        // stays empty.
                        Toast.makeText(getApplicationContext(),_logmessage,Toast.LENGTH_SHORT).show();
                    }


                    // Any exception thrown by dismiss is ignored here and in the other dismiss
                    // calls.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed and the dialog closed; the user sees no
                    // message.
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                    }
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on any Volley failure, such as no connection, a timeout or an HTTP error
                // status.
                Toast.makeText(Report.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                }
            }
        });
        // A new request queue is created for each call.
        com.android.volley.RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(sr);
        // 50-second timeout, zero retries and a backoff multiplier of 1.0.
        sr.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
    }
    /**
     * Shows each report entry when its Constantss flag is true and hides it with GONE otherwise,
     * so hidden entries take no space in the layout.
     */
    void setReportContentVisibility(){

        if(Constantss.INVOICE_ACTIVE){
            salesL.setVisibility(View.VISIBLE);
        }else{
            salesL.setVisibility(View.GONE);
        }
        if(Constantss.OUTSTANDING_ACTIVE){
            outstandingL.setVisibility(View.VISIBLE);
        }else{
            outstandingL.setVisibility(View.GONE);
        }
        if(Constantss.PAYMENT_ACTIVE){
            paymentL.setVisibility(View.VISIBLE);
        }else{
            paymentL.setVisibility(View.GONE);
        }
        if(Constantss.QUOTATION_ACTIVE){
            quationL.setVisibility(View.VISIBLE);
            // The quotation/wish separator is shown here but hidden again below when wishes are
            // off. Example: QUOTATION_ACTIVE true and WISH_ACTIVE false ends GONE, so this block
            // must stay before the wish block.
            doteQuotWish.setVisibility(View.VISIBLE);
        }else{
            quationL.setVisibility(View.GONE);
            doteQuotWish.setVisibility(View.GONE);
        }
        if(Constantss.EVENT_ACTIVE){
            appointmentL.setVisibility(View.VISIBLE);
        }else{
            appointmentL.setVisibility(View.GONE);
        }

        if(Constantss.NOTE_ACTIVE){
            feedbackL.setVisibility(View.VISIBLE);
        }else{
            feedbackL.setVisibility(View.GONE);
        }
        if(Constantss.NOTE_ACTIVE){
            feedbackL.setVisibility(View.VISIBLE);
        }else{
            feedbackL.setVisibility(View.GONE);
        }
        if(Constantss.WISH_ACTIVE){
            whishL.setVisibility(View.VISIBLE);
        }else{
            whishL.setVisibility(View.GONE);
            // Hiding the separator here overrides a VISIBLE set in the quotation block above.
            doteQuotWish.setVisibility(View.GONE);
        }

        if(Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT){
            individuelLayout.setVisibility(View.VISIBLE);
        }else{
            individuelLayout.setVisibility(View.GONE);
        }
        if(Constantss.SHOW_SS_PURCHASE_SALES_REPORT){
            sspurchasesalesLayout.setVisibility(View.VISIBLE);
        }else{
            sspurchasesalesLayout.setVisibility(View.GONE);
        }
        if(Constantss.SHOW_PRODUCT_BASED_REPORT){
            productDsrLayout.setVisibility(View.VISIBLE);
        }else{
            productDsrLayout.setVisibility(View.GONE);
        }


        // Sales summary is hidden only when both invoice and quotation are off. Its separator is
        // set GONE here but never set VISIBLE, so otherwise it keeps its layout value.
        if(!(Constantss.INVOICE_ACTIVE) && !(Constantss.QUOTATION_ACTIVE)){
            salesSummaryL.setVisibility(View.GONE);
            doteDSRSalesSummary.setVisibility(View.GONE);
        }else{
            salesSummaryL.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

        /**
         * Spinner adapter over the custom-report JSON array, with a fixed "Reports" header row at
         * position 0. The same view is used for the dropdown, because BaseAdapter's
         * getDropDownView delegates to getView.
         */
        public class ReportNameAdapter extends BaseAdapter {
            LayoutInflater inflater;
            Context context;
            JSONArray settings;
            ImageLoader imageLoader;
            String status;
            JSONObject object;

            public ReportNameAdapter(Context context, JSONArray settings) {

                this.context = context;
                this.settings = settings;
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                imageLoader = new ImageLoader(context);

            }

            @Override
            public int getCount() {
                // One extra row for the header; an empty array still gives one row, so only
                // "Reports" shows.
                return settings.length() + 1;
            }

            @Override
            public Object getItem(int position) {
                // No item object is returned, so the selection listener works from the position
                // and the activity's own array, not getSelectedItem.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Reuses the view holder type of AddFeadback for the name and border text views.
                AddFeadback.ListContent holder;
                if (view == null) {
                    view = inflater.inflate(R.layout.my_spinner_style, null);
                    holder = new AddFeadback.ListContent();
                    holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                    view.setTag(holder);

                } else {
                    holder = (AddFeadback.ListContent) view.getTag();
                }
                // Styling is reapplied on every call because a recycled view may come from either
                // the header or a report row.
                holder.name.setTextSize(20);
                holder.name.setPadding(0,10,10,0);
                holder.border = (TextView) view.findViewById(R.id.border);
                holder.name.setTextColor(Report.this.getResources().getColor(R.color.TitleText));
                holder.name.setGravity(Gravity.BOTTOM|Gravity.LEFT);
                // Row 0 is the header.
                if (position == 0){
                    holder.name.setText("Reports");
                }else {
                    try {
                        // Rows after 0 are shifted by one, e.g. row 1 shows the name of array
                        // index 0; a missing name is printed and the row keeps its old text.
                        holder.name.setText(settings.getJSONObject(position-1).getString("customreportname"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return view;
            }

        }


}
