/*
 * Loads a user's expenses for a date range from the server and shows them in a list, split into
 * category tabs with an "All" tab first. onCreate sets the range to this month and calls list(),
 * whose response rebuilds the tabs, fills mMasterData with one expense array per category and
 * mAllData with all of them, then sets the list adapter and the grand total. The floating button's
 * range dialog and the user spinner both change shared fields (date_start, date_end, parentUser)
 * and then call list() again. Changing tabs only swaps the adapter between mAllData and one
 * category array. Tapping a row opens a detail dialog that reads the same arrays by selected tab
 * and row position.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.crm.tigris.tigcrm_offline.Util.Adapter.ItemObject;
import com.crm.tigris.tigcrm_offline.Util.Adapter.RecyclerViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpencesList_New extends AppCompatActivity {

    TextView CustomerDetailsTabName1;
    Typeface Roboto_Thin, Roboto_light, DroidSan;
    int colour;
    /**
     * Sent as the search query parameter of each list() request.
     */
    String sss = "";
    /**
     * Sent as the page parameter of each list() request.
     */
    int currentpage = 0;
    ListView listView;
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    JSONArray result;
    private SharedPreferences prefs;
    JSONObject object;
    ArrayList<JSONObject> arrayList;
    ImageLoader imageLoader;
    Spinner spinner;
    Spinner distributorSpinner;
    String userName, userid, orgid;
    String statusCode, message;
    JSONArray object2;
    int f = 0;
    int isadmin = 0;
    TextView subtotalAmountT;
    ArrayList<JSONObject> arrylist2 = new ArrayList<>();
    JSONArray combined;
    JSONArray arry = new JSONArray();
    JSONArray object3;
    String from = "";
    String custID = "";
    TabLayout tabLayout;
    FloatingActionButton floatingActionButton;
    /**
     * Category objects from element 1 of the list response; category i is shown on tab i + 1, and
     * onTabSelected compares positions against this array's length.
     */
    JSONArray expcategoryArray = new JSONArray();
    String data, value;
    JSONObject object_new;
    /**
     * One expense array per category, in the same order as the category tabs, so tab t (t >= 1) is
     * read from index t - 1 in onTabSelected and in the detail dialog.
     */
    ArrayList<JSONArray> mMasterData = new ArrayList<>();
    /**
     * Every expense from mMasterData flattened into one array, in category order; backs the "All"
     * tab (tab 0).
     */
    JSONArray mAllData = new JSONArray();
    /**
     * Range strings sent with list(); setFilterDispaly parses values from the same TimeSetter as
     * yyyy-MM-dd.
     */
    String date_start, date_end;
    private int year;
    private int mYear, mDay, mMonth, mYear1, mDay1, mMonth1;
    private int month;
    private int day;
    /**
     * Users listed in the spinner from position 2 on; entry k appears at spinner position k + 2.
     */
    ArrayList<JSONObject> userNameArray = new ArrayList<>();
    JSONArray  galleryAray = new JSONArray();
    /**
     * Rebuilt by laodRecycleView for each tapped expense, so it holds either no gallery array or
     * the one parsed from that expense.
     */
    ArrayList<JSONArray> mGalleryArray =  new ArrayList<>();
    ArrayList<JSONArray> mmgalleryAray =  new ArrayList<>();
    /**
     * User id sent as the userid parameter of list(); it starts as the logged-in user and the
     * spinner changes it.
     */
    String parentUser;
    /**
     * Created on first use and shared by both requests in this class; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * Builds the screen: reads the logged-in user and organisation from the "User" preferences and
     * hides the invoice, payment, amount and border sections of the shared layout, leaving the
     * quotation section and the total label. It then sets this month's range, starts the first
     * load and attaches the listeners. The load is asynchronous, so its response is handled after
     * onCreate has returned and the listeners are in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_tab);
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" +
                "<font face=" + Roboto_Thin + ">Monthly Expenses</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);


        // userid is used for the user-list request and as the "ME" choice, while parentUser is the
        // id actually sent with expense requests; both start from the same stored value.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(ExpencesList_New.this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentUser = prefs.getString("userid", null);

        listView = (ListView) findViewById(R.id.listview);
        listView.setVisibility(View.VISIBLE);
        spinner = (Spinner) findViewById(R.id.spinner);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.Background));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorSecondary));
        distributorSpinner = (Spinner)findViewById(R.id.distributorSpinner);
        distributorSpinner.setVisibility(View.GONE);

        TextView wishLabel = (TextView)findViewById(R.id.wishlabel);
        wishLabel.setText("Total Rs. :");

        subtotalAmountT = (TextView)findViewById(R.id.wishAmount);

        subtotalAmountT.setVisibility(View.VISIBLE);
        wishLabel.setVisibility(View.VISIBLE);


        LinearLayout llinvoie= (LinearLayout)findViewById(R.id.invoiceLayout);
        LinearLayout llamount= (LinearLayout)findViewById(R.id.amountLayout);
        LinearLayout llquotation= (LinearLayout)findViewById(R.id.quotationLayout);
        LinearLayout llpayment= (LinearLayout)findViewById(R.id.paymentLayout);
        LinearLayout linearLayout1= (LinearLayout)findViewById(R.id.boarder1);
        LinearLayout linearLayout2= (LinearLayout)findViewById(R.id.boarder2);
        LinearLayout linearLayout3= (LinearLayout)findViewById(R.id.boarder3);

        llinvoie.setVisibility(View.GONE);
        llquotation.setVisibility(View.VISIBLE);
        llpayment.setVisibility(View.GONE);
        linearLayout1.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.GONE);
        linearLayout3.setVisibility(View.GONE);
        llamount.setVisibility(View.GONE);


        floatingActionButton = (FloatingActionButton)findViewById(R.id.fab);


        // Without extras, from keeps its initial empty string, so the equals check below works.
        // With extras, the "from" key must be present, because that value is dereferenced without
        // a null check.
        Bundle b = getIntent().getExtras();
        if (b != null)
        {
            from = b.getString("from");
            value = b.getString("from_customer");
            data= b.getString("data");
            System.out.println("Dataaaaaaaaaaaaaaaaaaaaa"+data);

        }
        else {
            value = "productlist";
        }

        // Only in customer mode does a customer id get sent; otherwise customerid goes out as an
        // empty string.
        if(from.equals("customer")){
             custID = prefs.getString("customer_id", null);
        }

        // TimeSetter fills startDate and enddate for a named range; "ThisMonth" matches the
        // "Monthly Expenses" title set above.
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate("ThisMonth");
        date_start = timeSetter.startDate;
        date_end = timeSetter.enddate;
        arry = new JSONArray();
        // Starts the asynchronous load with the progress dialog shown; the list stays empty until
        // the response arrives.
        list(true);
        System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee"+currentpage);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filter1();
            }
        });

        // Switching tabs does not refetch. It builds a new adapter over data that is already
        // loaded: tab 0 shows mAllData, and tab t shows mMasterData.get(t - 1).
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    int position = tab.getPosition();
                    if(position == 0) {

                            ExpenseAdapter productAdapter = new ExpenseAdapter(ExpencesList_New.this, mAllData);
                            productAdapter.notifyDataSetChanged();
                            listView.setAdapter(productAdapter);
                            listView.setSelection(0);
                            productAdapter.notifyDataSetChanged();

                    }
                    else if(tab.getPosition() > expcategoryArray.length()){
                        Intent pushLayout = new Intent(ExpencesList_New.this, CustomerGallery.class);
                        pushLayout.putExtra("from","expense");
                        startActivity(pushLayout);



                    }
                    else{
                        // Example: with categories [Travel, Food], tab 2 reads mMasterData.get(1),
                        // the Food expenses.
                        ExpenseAdapter productAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(position-1));
                        productAdapter.notifyDataSetChanged();
                        listView.setAdapter(productAdapter);
                        listView.setSelection(0);
                        productAdapter.notifyDataSetChanged();

                    }
                }
                catch (Exception e){

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Maps the spinner position to the user whose expenses are loaded, then reloads with the
        // current date range. Position 0 is the "Assigned User" header and position 1 is "ME" (see
        // UserrList).
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                int pos = spinner.getSelectedItemPosition();
                try {


                    // "ME" switches back to the logged-in user.
                    if (pos == 1) {
                        parentUser = userid;
                    }

                  else {
                      // Position p shows userNameArray[p - 2]. Example: position 3 selects
                      // userNameArray[1]; its userid is used only when it is non-empty, otherwise
                      // parentUser keeps its previous value.
                      if((pos-2 < userNameArray.size() && pos-2 >=0)) {


                          if (!userNameArray.get(pos - 2).getString("userid").isEmpty()) {
                              parentUser = userNameArray.get(pos - 2).getString("userid");

                          }
                      }
                      else {
                          // Position 0, or any position outside the user list, falls back to the
                          // logged-in user.
                          parentUser = userid;

                      }

                    }
                    // Spinner usually reports the initial selection once an adapter is set, so
                    // this can start a second load soon after the one in onCreate.
                    list(true);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });





        // Uses the user list cached in Constantss when it has entries; otherwise it asks the
        // server. Until the reply arrives, the spinner has no adapter.
        userNameArray = Constantss.USER_NAMES_ARRAY;

        if (userNameArray.size() == 0) {
           get_user_under(false);
        }
        else {

            UserrList dsrAdapter = new UserrList(ExpencesList_New.this,userNameArray);
            dsrAdapter.notifyDataSetChanged();
            spinner.setAdapter(dsrAdapter);


        }

        // Row 0 is the total row that ExpenseAdapter adds, so only expense rows open the detail
        // dialog; the row position is passed through unchanged and mapped to index position - 1
        // there.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(position != 0) {

                    ExpenseDetailesAdapter(position);
                }
            }
        });


    }

    /**
     * Requests the expenses of parentUser for date_start..date_end and, on success, replaces the
     * tabs, mMasterData, mAllData, the list adapter and the subtotal. The response's "Response"
     * array holds a status object at [0][0], the categories at [1], and one expense array per
     * category from [2] up to, but not including, the last element. Only status code 6121 is
     * handled as data; any other code shows the server's _logmessage as a toast.
     */
    private void list(boolean isShow) {
        // When isShow is true, the dialog is shown before setContentView because the custom layout
        // is applied to the dialog's window; when false, the dialog is never shown.
        final ProgressDialog progressDialog =new ProgressDialog(this);
        if(isShow){
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }else{
            isShow=false;
        }
        // Query values are joined as they are; only spaces are escaped below, so other characters
        // in the values reach the server unencoded.
        String url=URLs.httpserverip + "expenses_list_with_date?userid="+parentUser+"&orgid="+orgid+"&page="+currentpage+"&search="+sss+
                "&date_start="+date_start+"&date_end="+date_end+"&onlyuserdata="+Constantss.ONLY_SINGLE_USER+"&customerid="+custID;
        Log.d("Urls",url);
        final boolean finalIsShow = isShow;

        StringRequest request = new StringRequest(Request.Method.GET,url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try{
                    // Dismissal is wrapped in a try so that a dialog whose window is already gone
                    // cannot stop the response from being processed.
                    if(finalIsShow){
                        progressDialog.dismiss();
                    }

                }catch (Exception e){}

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");

                    object = new JSONObject();
                    object_new = new JSONObject();
                    arrayList = new ArrayList<>();

                    // The first element of result is an array whose first object carries _logcode
                    // and _logmessage; a missing key throws JSONException, which skips the rest
                    // and is only logged.
                    object = result.getJSONArray(0).getJSONObject(0);
                    message = object.getString("_logmessage");
                    statusCode = object.getString("_logcode");
                    if (statusCode.equals("6121")) {



                            object2 = new JSONArray();
                            object2 = result.getJSONArray(1);
                        expcategoryArray = object2;
                    // Rebuilding the tabs leaves one tab per category plus "All". Each tab then
                    // gets the inflated custom_tab text view with black text.
                    setTab(expcategoryArray);
                    for (int i=0; i<tabLayout.getTabCount(); i++) {
                        TextView textView = (TextView) LayoutInflater.from(ExpencesList_New.this).inflate(R.layout.custom_tab, null);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        tabLayout.getTabAt(i).setCustomView(textView);
                    }
            mMasterData = new ArrayList<>();
            // Index 0 is the status and 1 the categories, and the last element is not read.
            // Example: a result of length 5 yields mMasterData from indexes 2 and 3, that is, two
            // categories.
            for(int i=2; i<result.length()-1;i++){
                mMasterData.add(result.getJSONArray(i));
            }

                        // Flattens the category arrays in order. Example: category arrays of sizes
                        // 2 and 3 give mAllData entries 0–1 from the first and 2–4 from the
                        // second.
                        mAllData = new JSONArray();
                        for(int i=0; i<mMasterData.size();i++){
                            for(int j = 0; j<mMasterData.get(i).length(); j++ ){
                                mAllData.put(mMasterData.get(i).getJSONObject(j));
                            }
                        }

        // setTab has just rebuilt the tabs, and TabLayout selects the first tab added to an empty
        // layout, so this position is normally 0 and the "All" data is shown.
        int tabPosition = tabLayout.getSelectedTabPosition();
        ExpenseAdapter productAdapter  = null;

        if(tabPosition == 0){
            productAdapter = new ExpenseAdapter(ExpencesList_New.this, mAllData );
        }
       else{

            // For a non-zero position, the code first tries mMasterData.get(tabPosition), then the
            // first category, then an empty array, so the list always gets an adapter.
            try {
                productAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(tabPosition));
            }
            catch(Exception e){
                try {
                    productAdapter = new ExpenseAdapter(ExpencesList_New.this, mMasterData.get(0));
                }
                catch (Exception e1){
                    productAdapter = new ExpenseAdapter(ExpencesList_New.this, new JSONArray());
                }
            }

        }

        productAdapter.notifyDataSetChanged();
        listView.setAdapter(productAdapter);
        listView.setSelection(0);
        productAdapter.notifyDataSetChanged();


        // The grand total sums "amount" across all category arrays, which equals the sum over
        // mAllData. Example: amounts "100", "250" and "75" give 425.
        long count = 0;
        try {
             for (int j = 0; j < mMasterData.size(); j++) {
            for (int i = 0; i < mMasterData.get(j).length(); i++) {
                try {
                        // Amounts must be whole numbers. An amount that Long.parseLong rejects,
                        // such as "12.50", throws NumberFormatException, which ends both loops
                        // through the outer catch; the subtotal then shows the sum collected
                        // before that entry.
                        count = count + Long.parseLong(mMasterData.get(j).getJSONObject(i).getString("amount").toString());
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }
        }
        catch(Exception e){
              }

        subtotalAmountT.setText(""+count);
                }
                else{
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                };

                    System.out.println("arraylist" + arrayList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the progress dialog is closed and Volley's error
                // text is shown; the previous list and tabs stay as they were.
                if(finalIsShow){
                    progressDialog.dismiss();
                }
                Toast.makeText(ExpencesList_New.this, error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        // One queue serves both requests and is created on first use, so onDestroy has a single
        // queue to stop.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ExpencesList_New.this);
        }
        requestQueue.add(request);
        // 50000 ms timeout, 0 retries, Volley's default backoff multiplier; this is set on the
        // request object after it was queued.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));




    }
    /**
     * Stopping the queue halts its dispatchers, so pending requests do not run their callbacks
     * against this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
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

    /**
     * Back and the toolbar's up arrow both finish this screen and start the navigation activity
     * explicitly, instead of returning to the previous entry in the stack.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
        startActivity(intent);
    }

    //Time or date filtering method
    private void filter1() {
        // Builds the date-range dialog. Each row shows its label's dates via setFilterDispaly, and
        // a tap on a row sets the title and date_start/date_end, then reloads through list(true)
        // and closes the dialog.
        final Dialog dialog = new Dialog(ExpencesList_New.this);
        dialog.setTitle("Choose");
        dialog.setContentView(R.layout.time_filter);
        TextView Today = (TextView) dialog.findViewById(R.id.today_textview);
        TextView ThisWeek = (TextView) dialog.findViewById(R.id.thisweek_textview);
        TextView ThisMonth = (TextView) dialog.findViewById(R.id.thismoth_textview);
        TextView Yesterday = (TextView) dialog.findViewById(R.id.yesterday_textview);
        TextView LastWeek = (TextView) dialog.findViewById(R.id.lastweek_textview);
        TextView LastMonth = (TextView) dialog.findViewById(R.id.lastmoth_textview);
        TextView ThisQuarter = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
        TextView LastQuarter = (TextView) dialog.findViewById(R.id.lastQuarter_textview);
        TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
        TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
        TextView ThisWeekDate = (TextView)dialog.findViewById(R.id.thisWeekDate);
        TextView lastWeekDate = (TextView)dialog.findViewById(R.id.lastWeekDate);
        TextView thisMonthDate = (TextView)dialog.findViewById(R.id.thisMonthDate);
        TextView lastMonthDate = (TextView)dialog.findViewById(R.id.lastMonthDate);
        TextView thisQuarterDate = (TextView)dialog.findViewById(R.id.ThisQuarterDate);
        TextView lastQuarterDate = (TextView)dialog.findViewById(R.id.lastQuarterDate);
        TextView Daterange = (TextView) dialog.findViewById(R.id.daterange);
        final TextView datepicker = (TextView) dialog.findViewById(R.id.DatePicker);
        final TextView addAppoinmentDatePicker2 = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
        final LinearLayout date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);
        LinearLayout today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
        LinearLayout thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
        LinearLayout thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);
        LinearLayout dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);
        LinearLayout button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        Button FilterSubmit = (Button) dialog.findViewById(R.id.button_submit);
        LinearLayout yesterdaylyt=(LinearLayout)dialog.findViewById(R.id.yesterdaylayout);
        LinearLayout lastWeekLayout = (LinearLayout)dialog.findViewById(R.id.lastWeekLayout);
        LinearLayout lastMonthLayout = (LinearLayout)dialog.findViewById(R.id.lastMonthlayout);
        LinearLayout thisquarterLayout = (LinearLayout)dialog.findViewById(R.id.thisQuarterLayout);
        LinearLayout lastQuarter = (LinearLayout)dialog.findViewById(R.id.lastQuarterLayout);


        year = Calendar.getInstance().get(Calendar.YEAR);

        // Get current date
        final Calendar c = Calendar.getInstance();
        // mYear, mMonth and mDay hold today's date; after c moves back three months, mYear1,
        // mMonth1 and mDay1 hold that earlier date.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        c.add(Calendar.MONTH, -3);
        mYear1 = c.get(Calendar.YEAR);
        mMonth1 = c.get(Calendar.MONTH);
        mDay1 = c.get(Calendar.DAY_OF_MONTH);

         TimeSetter ts = new TimeSetter();

        // The first argument is the TimeSetter range key and must match the keys used in the click
        // handlers below; the third is the text view that receives the formatted dates.
        setFilterDispaly("Today","Today",todayDate);
        setFilterDispaly("Yesterday","Yesterday",yesterdayDate);
        setFilterDispaly("ThisWeek","This Week",ThisWeekDate);
        setFilterDispaly("LastWeek","Last Week",lastWeekDate);
        setFilterDispaly("ThisMonth","This Month",thisMonthDate);
        setFilterDispaly("LastMonth","Last Month",lastMonthDate);
        setFilterDispaly("ThisQuarter","This Quarter",thisQuarterDate);
        setFilterDispaly("LastQuarter","Last Quarter",lastQuarterDate);


        today_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Today's Expenses</font>"));

                TimeSetter ts = new TimeSetter();
                // Each option writes both range fields before list() runs, because list() reads
                // date_start and date_end when it builds the URL.
                ts.setDate("Today");
                date_start = ts.startDate;
                date_end = ts.enddate;
                list(true);
                dialog.dismiss();
            }
        });
        yesterdaylyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='"+colour+"'> <"+"<font face=" + Roboto_Thin +">Yesterday Expenses</font>"));

                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("Yesterday");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);


            }
        });
        thisweek_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Weekly Expenses</font>"));
                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("ThisWeek");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });

        lastWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Week Expenses</font>"));

                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("LastWeek");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });
        thismonth_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Monthly Expenses</font>"));
                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("ThisMonth");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });
        lastMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Month Expenses</font>"));
                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("LastMonth");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });
        thisquarterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">This Quarter Expenses</font>"));
                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("ThisQuarter");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });
        lastQuarter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <" + "<font face=" + Roboto_Thin + ">Last Quarter Expenses</font>"));
                TimeSetter ts1 = new TimeSetter();
                ts1.setDate("LastQuarter");
                date_start = ts1.startDate;
                date_end = ts1.enddate;
                list(true);
            }
        });


        dialog.show();
    }
    /**
     * Writes a short date label for one TimeSetter range into currentDate. The start date is
     * reformatted from yyyy-MM-dd to MMM-dd. The end date is moved back one day before formatting,
     * so for a multi-day range the label shows "( start - last day )". Today and Yesterday show
     * only the start date. If a date fails to parse, the error is printed and that part of the
     * label reads "null".
     */
    void setFilterDispaly(String filterValue, String displayy, TextView currentDate){

        String newdate;
        TimeSetter timeSetter = new TimeSetter();
        timeSetter.setDate(filterValue);
        String date_start = timeSetter.startDate;
        String date_end = timeSetter.enddate;
        String sdf0 = null;
        String sdf1 = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfout = new SimpleDateFormat("MMM-dd");
        Date dIn= null;
        Calendar c1 = Calendar.getInstance();

        try {
            // The formatted start is parsed back into dIn, which only checks it; the label uses
            // sdf0.
            sdf0 = sdfout.format(sdf.parse(date_start));
            dIn = sdfout.parse(sdf0);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            c1.setTime(sdf.parse(date_end));
            // the end date is exclusive, so show the day before it
            c1.add(Calendar.DATE, -1);
            sdf1 = sdfout.format(c1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The one-day ranges show a single date, because their start and displayed end fall on the
        // same day.
        if(filterValue.equals("Today")||filterValue.equals("Yesterday")){
            newdate = "( "+sdf0+" )";
        }
        else {
            newdate = "(" + " " + sdf0 + " " + "-" + " " + sdf1 + " " + ")";
        }
        currentDate.setText(newdate);



    }

    /**
     * Clears the tabs on every call, then adds "All" at position 0 and one tab per category,
     * tagging each tab with its position. Example: categories [A, B] give tabs All(0), A(1), B(2).
     */
    void setTab(JSONArray arr){
        if(arr.length()>=0){
            tabLayout.removeAllTabs();
        }



        tabLayout.addTab(tabLayout.newTab().setText("All"));
        tabLayout.getTabAt(0).setTag(0);

        for (int i=0;i<arr.length();i++){
            String categoryName="";
            try {
                JSONObject value=arr.getJSONObject(i);
                // A category without a "category" key still gets a tab, titled with an empty
                // string, so tab positions stay aligned with mMasterData.
                categoryName=value.getString("category");
            }catch (JSONException e){
                e.printStackTrace();
            }
            tabLayout.addTab(tabLayout.newTab().setText(categoryName));
            tabLayout.getTabAt(i + 1).setTag(i +1);
        }


    }


    /**
     * Fetches the users listed under the logged-in user in the organisation and sets them as the
     * spinner's adapter. Status code 6160 is handled as success, and the user objects are read
     * from element 1 of "Response". The results go into the field userNameArray, which now points
     * to a new list; Constantss.USER_NAMES_ARRAY keeps its old contents.
     */
    private void get_user_under(boolean isVisible) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // When isVisible is true, a layout is set on the dialog but it is not shown; onCreate
        // calls this with false.
        if (isVisible) {
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray result = new JSONArray();
                    result = jsonObject.getJSONArray("Response");

                    JSONObject object = new JSONObject();
                    ArrayList<JSONObject> arrayList = new ArrayList<>();
                    JSONArray object2;
                    object = result.getJSONArray(0).getJSONObject(0);
                    String messagess = object.getString("_logmessage");
                    String Statuscode = object.getString("_logcode");

                    if (Statuscode.equals("6160")) {

                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);

                        userNameArray = new ArrayList<>();

                        for (int j = 0; j < object2.length(); j++) {


                                userNameArray.add(object2.getJSONObject(j));

                        }
                        // Setting the adapter makes the spinner report a selection, which runs the
                        // spinner listener and reloads the expenses.
                        UserrList dsrAdapter = new UserrList(getApplicationContext(),userNameArray);
                        dsrAdapter.notifyDataSetChanged();
                        spinner.setAdapter(dsrAdapter);

                    } else {
                        Toast.makeText(getApplicationContext(), messagess, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();

            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ExpencesList_New.this);
        }
        requestQueue.add(request);

        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }
    /**
     * Adapts one expense array to the list. Row 0 is a synthetic total row and row p (p >= 1)
     * shows expense p - 1.
     */
    public class ExpenseAdapter extends BaseAdapter {



        Context context;


        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONArray settings;
        JSONObject object;
        String status;
        public ExpenseAdapter(Context context,  JSONArray objectList) {
            this.context = context;
            this.settings = objectList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }
        @Override
        public int getCount(){

            // One extra row for the total. Example: 3 expenses give 4 rows, and row 2 shows
            // expense index 1.
            return (this.settings.length()+1);

        }

        @Override
        public Object getItem(int position){
            return null;
        }

        @Override
        public long getItemId(int position){
            return 0;
        }
        /**
         * Reuses recycled row views, so every branch sets typeface and visibility explicitly;
         * otherwise a row could keep the bold style or hidden fields of the total row it was
         * recycled from.
         */
        @Override
        public View getView(final int position,View convertView,ViewGroup parent){
        View view = convertView;
        if(convertView == null){
            view = inflater.inflate(R.layout.expense_list_row,null);
        }
        try{
            TextView customerNameTV = (TextView)view.findViewById(R.id.customerNameTV);
            TextView userNameTV = (TextView)view.findViewById(R.id.userNameTV);
            TextView description = (TextView)view.findViewById(R.id.descriptionTV);
            TextView amount = (TextView)view.findViewById(R.id.amountTV);
            TextView date = (TextView)view.findViewById(R.id.dateTV);
            if(position == 0){

                // Totals only this adapter's array, so on a category tab this row shows that
                // category's sum, while subtotalAmountT keeps the grand total. A non-integer
                // amount throws NumberFormatException, which reaches the outer catch and leaves
                // the row with its recycled contents.
                long count = 0;
                for (int i = 0; i < this.settings.length(); i++) {
                    try {

                        count = count + Long.parseLong(this.settings.getJSONObject(i).getString("amount").toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                description.setText("Total");
                description.setVisibility(View.VISIBLE);
                userNameTV.setVisibility(View.GONE);
                date.setVisibility(View.GONE);
                customerNameTV.setVisibility(View.GONE);
                amount.setText("Rs: "+count);
                description.setTypeface(null, Typeface.BOLD);
                amount.setTypeface(null, Typeface.BOLD);
            }

            else {
                // These resets undo what the total branch set on a recycled view.
                description.setTypeface(null, Typeface.NORMAL);
                amount.setTypeface(null, Typeface.NORMAL);
                description.setVisibility(View.VISIBLE);
                userNameTV.setVisibility(View.VISIBLE);
                date.setVisibility(View.VISIBLE);
                customerNameTV.setVisibility(View.VISIBLE);

                try {
                    // A JSON null is returned by getString as the text "null", so such a value
                    // appears as the word "null" in the row.
                    customerNameTV.setText(settings.getJSONObject(position-1).getString("companyname").toString());
                    amount.setText("Rs: "+settings.getJSONObject(position-1).getString("amount").toString());
                    userNameTV.setText(settings.getJSONObject(position-1).getString("fullname").toString());
                    String expensedate = settings.getJSONObject(position-1).getString("expensedate").toString();
                    // The description line is hidden when the value is the JSON-null text or
                    // empty.
                    if(!settings.getJSONObject(position-1).getString("description").equals("null") && !settings.getJSONObject(position-1).getString("description").equals("")) {
                        description.setText(settings.getJSONObject(position-1).getString("description").toString());
                    }
                    else{
                        description.setVisibility(View.GONE);
                    }

                    try {
                        // expensedate is read as a UTC timestamp with milliseconds and shown in
                        // the device's default time zone. Example: "…T20:00:00.000Z" displays as
                        // the next day in a zone ahead of UTC by five hours or more. If parsing
                        // fails, the date view keeps its recycled text.
                        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date d = originalFormat.parse(expensedate);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        SimpleDateFormat sdf_date_time = new SimpleDateFormat("HH:mm:ss");


                        date.setText(sdf.format(d));


                    } catch (Exception e) {

                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    }
    /**
     * Spinner adapter for choosing whose expenses to load. Row 0 shows "Assigned User", row 1
     * shows "ME", and row p (p >= 2) shows settings[p - 2]; the spinner listener in onCreate
     * decodes positions the same way.
     */
    public class UserrList extends BaseAdapter {

        Context context;

        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;
        String status;
        ArrayList<JSONObject> settings;


        public  UserrList(Context context, ArrayList<JSONObject> obj) {
            this.context = context;
            this.settings = obj;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);
        }

        @Override
        public int getCount() {
            // Two fixed rows come before the users. Example: 4 users give 6 rows.
            return (this.settings.size()+2);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The holder, a DSR.ListContent stored in the view's tag, caches the spinner text view so
         * that recycled views skip findViewById and keep the colours set on creation.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            DSR.ListContent holder;
            if (view == null) {
                view =inflater.inflate(R.layout.my_spinner_style, null);
                holder = new DSR.ListContent();


                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                view.setBackgroundColor(getResources().getColor(R.color.Background));
                view.setTag(holder);
            } else {
                holder = (DSR.ListContent)view.getTag();

            }
            try {


                    if (position == 0) {

                        holder.name.setText("Assigned User");

                    } else if (position == 1) {
                        holder.name.setText("ME");

                    } else if (position < position + 2) {



                        // A user with an empty fullname leaves the recycled row's previous text in
                        // place.
                        if (!settings.get(position-2).getString("fullname").isEmpty()) {
                            holder.name.setText("" + settings.get(position - 2).getString("fullname"));


                        }
                    }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
    static class ListContent {
        TextView name;
        TextView border;


    }

    /**
     * Opens a detail dialog for the tapped row. pos is the list position, so the expense is at
     * index pos - 1 of mAllData on tab 0, or of mMasterData.get(tab - 1) on a category tab. It
     * fills the Expense, Customer, Executive and Description fields, the date, and, when the
     * expense has one, a horizontal strip of gallery images.
     */
    private void  ExpenseDetailesAdapter(int pos) {
        int tabPosition = tabLayout.getSelectedTabPosition();
        Dialog dialog = new Dialog(ExpencesList_New.this);
        dialog.setContentView(R.layout.preview_screen_product_list);
        dialog.setTitle(Html.fromHtml("<font color= '"+colour+"'>Details</font>"));
        dialog.show();
        LinearLayout LinearLayout = (LinearLayout)dialog.findViewById(R.id.viewA);
        LinearLayout.setVisibility(View.GONE);
        FloatingActionButton fol = (FloatingActionButton)dialog.findViewById(R.id.fab_button);

        fol.setVisibility(View.GONE);
        TextView datett = (TextView)dialog.findViewById(R.id.textView_date);

        TextView fetimett = (TextView)dialog.findViewById(R.id.textView_time);
        EditText title = (EditText)dialog.findViewById(R.id.textView_title);
        EditText subject = (EditText)dialog.findViewById(R.id.textView_subject);
        EditText description = (EditText)dialog.findViewById(R.id.textView_description);
        EditText contact = (EditText)dialog.findViewById(R.id.textView_contact);
        LinearLayout layout1 = (LinearLayout)dialog.findViewById(R.id.LinearLayout1);
        LinearLayout layout2 = (LinearLayout)dialog.findViewById(R.id.LinearLayout2);
        LinearLayout layout3 = (LinearLayout)dialog.findViewById(R.id.LinearLayout3);
        LinearLayout layout4 = (LinearLayout)dialog.findViewById(R.id.LinearLayout4);
        TextInputLayout description_layout = (TextInputLayout)dialog.findViewById(R.id.description_layout);
        TextInputLayout description_layout2 = (TextInputLayout)dialog.findViewById(R.id.description_layout2);
        TextInputLayout description_layout3 = (TextInputLayout)dialog.findViewById(R.id.description_layout3);
        TextInputLayout description_layout4 = (TextInputLayout)dialog.findViewById(R.id.description_layout4);
        LinearLayout recyclerviewLayout=(LinearLayout)dialog.findViewById(R.id.recyclerviewLayout);
        recyclerviewLayout.setVisibility(View.GONE);




        description_layout.setHint("Expense");
        description_layout2.setHint("Customer");
        description_layout3.setHint("Executive");
        description_layout4.setHint("Description");

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);


        // These defaults remain if reading the expense fails partway. The default date then fails
        // to parse below, so the date shows blank.
        String currentexpensedt = "0000-00-00";
        String expname = "";
        String expamount = "";
        String custcomp = "";
        String expby = "";
        String expdesc = "";

        try {


        if(tabPosition == 0) {


            // The index comes from the tab that is selected now, so it must still match the
            // adapter the row was tapped in; onTabSelected keeps them in step.
            expname = mAllData.getJSONObject(pos - 1).getString("category").toString();
            expamount = mAllData.getJSONObject(pos - 1).getString("amount").toString();
            custcomp = mAllData.getJSONObject(pos - 1).getString("companyname").toString();
            expby = mAllData.getJSONObject(pos - 1).getString("fullname").toString();
            expdesc = mAllData.getJSONObject(pos - 1).getString("description").toString();
            currentexpensedt = mAllData.getJSONObject(pos - 1).getString("expensedate").toString();


            title.setText(expname + " - Rs. " + expamount);
            description.setText(expby);
            contact.setText(expdesc);
            // The customer row is hidden for an expense whose companyname is JSON null (read as
            // "null") or empty.
            if (custcomp.equals("null") || custcomp.equals("")) {

                layout2.setVisibility(View.GONE);

            } else {

                layout2.setVisibility(View.VISIBLE);
                subject.setText(custcomp);

            }
        }
        else {

            expname = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("category").toString();
            expamount = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("amount").toString();
            custcomp = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("companyname").toString();
            expby = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("fullname").toString();
            expdesc = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("description").toString();
            currentexpensedt = mMasterData.get(tabPosition-1).getJSONObject(pos - 1).getString("expensedate").toString();


            title.setText(expname + " - Rs. " + expamount);
            description.setText(expby);
            contact.setText(expdesc);


            if (custcomp.equals("null") || custcomp.equals("")) {

                layout2.setVisibility(View.GONE);

            } else {

                layout2.setVisibility(View.VISIBLE);
                subject.setText(custcomp);

            }

        }}
        catch (JSONException e) {
            e.printStackTrace();
        }




        // The timestamp is read as UTC and the date is shown as "dd MMM yy" in the device zone;
        // the time field is cleared rather than filled with newtime.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        originalFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String newdate = "";
        String newtime = "";
        try {
            Date d = originalFormat.parse(currentexpensedt);

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
            SimpleDateFormat sdf_date_time = new SimpleDateFormat("HH:mm:ss");
            newdate = sdf.format(d);
            String change = sdf_date_time.format(d);
            Date date3 = new SimpleDateFormat("HH:mm:ss").parse(change);
            newtime = new SimpleDateFormat("h:mm a").format(date3).toLowerCase();


        } catch (ParseException e) {
            e.printStackTrace();
        }


        datett.setText(newdate);
        fetimett.setText("");

        // laodRecycleView must run first, because the check below reads the mGalleryArray it
        // rebuilds for this expense.
        laodRecycleView(pos);
        try {
            if (mGalleryArray.size() != 0) {

                recyclerviewLayout.setVisibility(View.VISIBLE);
                List<ItemObject> allItemobject = getAllItemList();

                // A single-row horizontal grid, so the images scroll sideways.
                GridLayoutManager layoutManager1 = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager1);
                RecyclerViewAdapter adapter1 = new RecyclerViewAdapter(this, allItemobject);
                recyclerView.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();

            }
        }

        catch (Exception e){

            // Any failure while building the strip hides it, so the dialog still opens without
            // images.
            recyclerviewLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Rebuilds mGalleryArray from the tapped expense's "galleryjson" string, using the same tab
     * and pos - 1 mapping as the detail dialog. It ends with one parsed array or none: the array
     * is added only on API level 19 and above, and text that is not a JSON array, such as "null",
     * is dropped in the inner catch.
     */
    void laodRecycleView(int pos){
        mGalleryArray = new ArrayList<>();
        int tabPosition = tabLayout.getSelectedTabPosition();
        JSONArray custGallery = new JSONArray();
        if(tabPosition == 0 ) {
            try {
              // Every path through getString yields a non-null value or throws, so a missing key
              // ends up in the JSONException catch instead of the null check.
              String s =  mAllData.getJSONObject(pos - 1).getString("galleryjson").toString();
              if(s != null) {
                  try {

                      custGallery = new JSONArray();
                      if (Build.VERSION.SDK_INT >= 19) {
                          custGallery = new JSONArray(s);

                          mGalleryArray.add(custGallery);
                      }
                  } catch (Exception e) {

                  }
              }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {
            try {
               String s = mMasterData.get(tabPosition -1).getJSONObject(pos - 1).getString("galleryjson").toString();
                if(s != null) {
                    try {

                        custGallery = new JSONArray();
                        if (Build.VERSION.SDK_INT >= 19) {
                            custGallery = new JSONArray(s);

                            mGalleryArray.add(custGallery);
                        }
                    } catch (Exception e) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the gallery arrays into grid items. For each array, it reads the "Image" array of its
     * first object, and each image entry that has "mainurl" becomes an ItemObject with that URL
     * and R.drawable.adduser as its image resource. Example: galleryjson
     * [{"Image":[{"mainurl":"u1"},{"x":1}]}] gives one item for "u1".
     */
    private List<ItemObject> getAllItemList(){

        List<ItemObject> allItems = new ArrayList<>();
        JSONArray JSONAray = new JSONArray();
        for(int i = 0; i < mGalleryArray.size(); i++){
            try {
                // An array without a first object or without "Image" throws here, which skips that
                // array and continues with the next.
                for(int j = 0; j< mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").length(); j++){

                    JSONAray.put(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j));

                    try {

                        // Entries without "mainurl" are skipped, so the item count can be smaller
                        // than the number of images.
                        if(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).has("mainurl")){

                            allItems.add(new ItemObject(mGalleryArray.get(i).getJSONObject(0).getJSONArray("Image").getJSONObject(j).getString("mainurl"), R.drawable.adduser));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return allItems;
    }


}
