/*
 * Shows a paged, searchable, stage-filterable list of customers loaded from the server, and lets
 * the user open a customer or send one stage change or assigned-user change for the customers
 * collected in mCustomereid. onCreate wires the views and listeners, then calls customerlist,
 * which builds a GET URL from currentpage, isSearch, isFilter, stage and sss, appends the returned
 * page to arrylist and rebinds the list adapter. The scroll listener asks for the next page while
 * pageState is 0. Search submission, clearing the query and picking a filter row each reset
 * currentpage and arrylist first, so the next load starts again at page 0. getCustomerStage and
 * get_user_under fill the filter list and the shared spinner, and changeCustomerStage posts a JSON
 * body whose endpoint depends on isChangeUser.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.crm.tigris.tigcrm_offline.Util.VolleyMultipartRequest;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between the activity, its anonymous listeners and the inner adapters, so
 * network callbacks and row binding read and overwrite the same values, for example contact_number
 * and customer_id.
 */
public class CustomerList extends AppCompatActivity {

    /**
     * Rows gathered across all loaded pages. customerlist only appends to it, so every fresh load
     * (search, filter pick, cleared query) first replaces it with a new list; otherwise the old
     * rows would stay above the new results.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    /**
     * Users from get_user_under. Entries are only ever added, and the fetch runs only while the
     * list is empty, so later Change Assigned User taps reuse it. Spinner position p above 0 maps
     * to index p-1 because UserrList puts a header row at 0.
     */
    ArrayList<JSONObject> arrylistUser = new ArrayList<>();
    ListView productList, listViewFilter;
    SharedPreferences.Editor editor;
    ArrayList<JSONObject> arrayList;
    /**
     * Scratch holders for the parsed Response array and its second element; each response handler
     * overwrites them.
     */
    JSONArray result, object2, object6;
    JSONObject object;
    GPSTracker gps;
    private ProgressDialog progressDialog;
    /**
     * Filled from _logmessage and _logcode in the first element of each response; every handler
     * overwrites both.
     */
    String message, statusCode;
    /**
     * Scratch strings written both by CustomerListAdapter.getView for each row it binds and by
     * click handlers. After binding they hold the last bound row, so the click handlers re-read
     * the tapped row from arrylist before using them.
     */
    String comapny_name, contact_name, address_txt, contact_number, customerstge, imagefield, createddate, customer_id, customr_new_name, customr_id;
    RelativeLayout fillterLayout;
    LinearLayout stagechooserLayout, bottumNavigation;
    TextView addAppointment, addPayment, changeState, changeAssignedUser,
            spinnerText;
    Button changeCustomerState;
    Spinner stageSpinner;
    Intent callIntent;
    /**
     * Request code passed to requestPermissions in call().
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    /**
     * Together these choose which of the four URL forms customerlist builds.
     */
    boolean isSearch = false, isFilter = false;
    Typeface Roboto_Thin;
    /**
     * Zero-based page index sent as the page parameter. The scroll listener increments it, and
     * each fresh load resets it to 0.
     */
    int currentpage = 0;
    /**
     * sss holds the last submitted query and is Uri-encoded into the search parameter.
     */
    String userid, searchstring, orgid, sss;
    SearchView searchView;
    /**
     * Stage names. They start as the list held in Constantss and are replaced by getCustomerStage,
     * which also writes its new list back there.
     */
    ArrayList<String> arrylistCustomerStage = new ArrayList<>();
    /**
     * Set by a long press on a row; back press clears it together with both selection lists.
     */
    boolean isCheckboxEnable = false;
    FloatingActionButton fab2;
    /**
     * Customer ids sent as the customerid array by changeCustomerStage and passed to AddAppoinment
     * and AddPayment. mData holds the row positions of checked boxes.
     */
    ArrayList<String> mCustomereid = new ArrayList<>();
    ArrayList<Integer> mData = new ArrayList<>();
    CheckBox checkBox;
    /**
     * checkCount tracks how many boxes are checked. colour holds the tabTextColor int used in the
     * HTML title and search hint.
     */
    int checkCount = 0, colour;
    /**
     * from comes from the launching intent, and "Report" preselects the Interested filter. stage
     * is the name sent as the filter. customerStageChangeTo is the stage picked in the spinner.
     */
    String from = "", stage, customerStageChangeTo = "";
    /**
     * Decides whether a spinner pick sets assignedUser or customerStageChangeTo, and which
     * endpoint changeCustomerStage posts to.
     */
    boolean isChangeUser = false;


    /**
     * The "User" preferences hold userid and orgid, and receive customer_id when a row is tapped.
     */
    private SharedPreferences prefs;
    /**
     * Identity is read from preferences before any request because every loader puts userid and
     * orgid in its URL. The first list load runs only after the filter flags from the from extra
     * are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        productList = (ListView) findViewById(R.id.listview);
        // The return value is discarded; only the Thin face is kept, in Roboto_Thin.
        Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // setSupportActionBar has already run, so this HTML title replaces the plain toolbar title
        // set above and applies the colour int through a font tag.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + this.colour + "'> <<font face=" + Roboto_Thin + ">Customer List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Both default to null when the key is absent.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        Log.d("only_user_data", Constantss.ONLY_SINGLE_USER + "");

        Bundle extras = getIntent().getExtras();
        // When the intent has no extras, from keeps its initial empty string.
        if (extras != null) {
            try {
                from = extras.getString("from");

            } catch (Exception e) {
                from = "";
                e.printStackTrace();
            }
        }

        fab2 = (FloatingActionButton) findViewById(R.id.fab);
        fab2.setVisibility(View.VISIBLE);
        fillterLayout = (RelativeLayout) findViewById(R.id.fillterLayout);
        // The filter overlay starts hidden; the floating button opens it.
        fillterLayout.setVisibility(View.GONE);
        listViewFilter = (ListView) findViewById(R.id.listViewFilter);

        addAppointment = (TextView) findViewById(R.id.addAppointment);
        addPayment = (TextView) findViewById(R.id.addPayment);
        changeState = (TextView) findViewById(R.id.changeState);
        changeAssignedUser = (TextView) findViewById(R.id.changeAssignedUser);
        bottumNavigation = (LinearLayout) findViewById(R.id.bottumNavigation);
        stagechooserLayout = (LinearLayout) findViewById(R.id.stagechooserLayout);
        // The bulk-action bar and the chooser panel both start hidden.
        bottumNavigation.setVisibility(View.GONE);
        stagechooserLayout.setVisibility(View.GONE);
        changeCustomerState = (Button) findViewById(R.id.changeCustomerState);
        spinnerText = (TextView) findViewById(R.id.spinnerText);

        // Shares the list object held in Constantss, so stages loaded earlier in the process are
        // reused by Change State without a request.
        arrylistCustomerStage = Constantss.COUSTOMER_STAGE_ARRAY;
        stageSpinner = (Spinner) findViewById(R.id.stageSpinner);
        // The meaning of a pick depends on which button opened the chooser, through isChangeUser.
        // In stage mode the position indexes arrylistCustomerStage directly, since
        // CustomerStageChangeAdapter has no header. In user mode position 0 is the header and maps
        // to the user's own userid, and position p maps to arrylistUser[p-1]; for example,
        // position 2 picks arrylistUser.get(1).
        stageSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (!isChangeUser) {
                    try {


                        // If no stage exists at that position, the broad catch leaves
                        // customerStageChangeTo unchanged.
                        customerStageChangeTo = arrylistCustomerStage.get(stageSpinner.getSelectedItemPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int pos = stageSpinner.getSelectedItemPosition();
                    try {
                        if (pos == 0) {
                            assignedUser = userid;
                        } else {
                            pos = pos - 1;
                            // A position past the end of arrylistUser falls back to the user's own
                            // id. An entry with a blank userid leaves assignedUser at its previous
                            // value.
                            if (pos < arrylistUser.size() && pos >= 0) {
                                if (!arrylistUser.get(pos).getString("userid").isEmpty()) {
                                    assignedUser = arrylistUser.get(pos).getString("userid");
                                }
                            } else
                                assignedUser = userid;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        System.out.println("myuseriddddddd" + userid);
        System.out.println("myorgid" + orgid);
        // Passes the current selection ids and a from marker so the appointment screen knows its
        // origin; addPayment below does the same.
        addAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddAppoinment.class);
                intent.putStringArrayListExtra("data", mCustomereid);
                intent.putExtra("from", "customerlist");
                startActivity(intent);
            }
        });

        addPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddPayment.class);
                intent.putStringArrayListExtra("data", mCustomereid);
                intent.putExtra("from", "customerlist");
                startActivity(intent);
            }
        });

        // Opens the chooser in stage mode. If stages are cached it binds them at once; otherwise
        // getCustomerStage(true) fetches them behind a progress dialog and binds the spinner
        // itself.
        changeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerText.setText("Choose customer stage");
                isChangeUser = false;
                stagechooserLayout.setVisibility(View.VISIBLE);

                if (arrylistCustomerStage.size() != 0) {
                    CustomerStageChangeAdapter apSpineerAdapter = new CustomerStageChangeAdapter(CustomerList.this, arrylistCustomerStage);
                    apSpineerAdapter.notifyDataSetChanged();
                    stageSpinner.setAdapter(apSpineerAdapter);

                } else {
                    getCustomerStage(true);
                }

            }
        });

        // Opens the chooser in user mode and binds the cached users, or fetches them with
        // get_user_under(true) when none are loaded yet.
        changeAssignedUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerText.setText("Choose Assigned User");
                isChangeUser = true;
                stagechooserLayout.setVisibility(View.VISIBLE);

                if (arrylistUser.size() != 0) {
                    UserrList apSpineerAdapter = new UserrList(CustomerList.this, arrylistUser);
                    apSpineerAdapter.notifyDataSetChanged();
                    stageSpinner.setAdapter(apSpineerAdapter);
                } else {
                    get_user_under(true);
                }

            }
        });

        // Sends the change for the selected ids. Failures while building the JSON body are only
        // printed.
        changeCustomerState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    changeCustomerStage();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Arriving from "Report" turns the filter on with the Interested stage before the first
        // load.
        isFilter = false;
        isSearch = false;
        if (from.equals("Report")) {
            stage = "Interested";
            isFilter = true;
        }
        customerlist(true);
        // The floating button and the filter overlay toggle each other: opening one hides the
        // button, and tapping the overlay restores it.
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillterLayout.setVisibility(View.VISIBLE);
                fab2.setVisibility(View.GONE);
            }
        });

        fillterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fillterLayout.setVisibility(View.GONE);
                fab2.setVisibility(View.VISIBLE);
            }
        });


        // onScroll only records positions; the end-of-list check runs when the scroll state
        // changes, so the next page is requested once scrolling stops.
        productList.setOnScrollListener(new AbsListView.OnScrollListener() {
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

            private void isScrollCompleted() {
                // The last row is visible when total minus first equals visible. For example, with
                // 20 rows, first visible 14 and 6 visible, 20-14=6, so once idle the next page
                // loads.
                if (((totalItem - currentFirstVisibleItem) == currentVisibleItemCount)
                        && (this.currentScrollState == SCROLL_STATE_IDLE)) {
                    // pageState 0 means more pages may exist. currentpage is incremented before
                    // the call so the URL carries the next index.
                    if (pageState == 0) {
                        currentpage++;
                        customerlist(false);

                    } else if (pageState == 1) {

                        Toast.makeText(getApplicationContext(), "No more customer found", Toast.LENGTH_LONG).show();
                    }

                    System.out.println("List calll oneeeeeeeeeeeeeeeeeeeeeeeeeeeeeee" + currentpage);
                }
            }
        });
        isSearch = false;
    }


    /**
     * 0 allows more paging. It is set to 1 when the returned page has no element at index 1, that
     * is, zero or one rows; a page with a single customer sets it to 1.
     */
    int pageState = 0;
    /**
     * Created on the first list load, reused for later pages and stopped in onDestroy. The other
     * loaders create their own queues.
     */
    private RequestQueue requestQueue;

    /**
     * Fetches page currentpage and appends it to arrylist. isshow controls the blocking progress
     * dialog: the first load and filter picks pass true, while paging and search pass false.
     */
    private void customerlist(boolean isshow) {
        if (isshow) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // The base form carries an empty listuserid. Search replaces it, dropping listuserid. The
        // filter block runs last and overrides both, adding the search term back only when
        // searching too. Example: filter Interested, page 0, no search gives
        // ...&page=0&listuserid=&stage=Interested.
        String url = URLs.httpserverip + "listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" +
                orgid + "&page=" + currentpage + "&listuserid=";
        if (isSearch) {
            url = URLs.httpserverip + "listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" +
                    orgid + "&page=" + currentpage + "&search=" + Uri.encode(sss);
        }

        if (isFilter) {
            url = URLs.httpserverip + "listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" +
                    orgid + "&page=" + currentpage + "&listuserid=&stage=" + stage;
            if (isSearch) {
                url = URLs.httpserverip + "listCustomer?onlyuserdata=" + Constantss.ONLY_SINGLE_USER + "&userid=" + userid + "&orgid=" +
                        orgid + "&page=" + currentpage + "&listuserid=&stage=" + stage + "&search=" + Uri.encode(sss);
            }
        }

        Log.d("url", url);
        // stage is not encoded, so spaces in the URL, such as those in a stage name, are turned
        // into %20 here.
        StringRequest request = new StringRequest(Request.Method.GET, (url).replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses only when this call showed the dialog.
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    CustomerList.this.object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    // Element 0 of Response holds the status object; element 1 holds the data.
                    CustomerList.this.object = result.getJSONArray(0).getJSONObject(0);
                    message = CustomerList.this.object.getString("_logmessage");
                    statusCode = CustomerList.this.object.getString("_logcode");
                    // Only log code 6030 appends data; 6031 and 6032 just show the server message.
                    if (statusCode.equals("6030")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);
                        // isNull returns true both for a missing index and for a JSON null.
                        if (object2.isNull(1) == true) {
                            pageState = 1;
                        } else {
                            pageState = 0;
                        }

                        for (int i = 0; i < object2.length(); i++) {
                            arrylist.add(object2.getJSONObject(i));
                        }
                        if(arrylist.isEmpty()){
                            Toast.makeText(getApplicationContext(), "No Customer found", Toast.LENGTH_LONG).show();
                        }
                        // A new adapter is built over the same growing arrylist each page. The
                        // selection first jumps to the end, then to the top. On later pages it
                        // moves to the first new row: 20 old rows plus 10 new gives a count of 30,
                        // and selection 30-10=20.
                        CustomerListAdapter apSpineerAdapter = new CustomerListAdapter(CustomerList.this, arrylist);
                        productList.setAdapter(apSpineerAdapter);
                        productList.setSelection(apSpineerAdapter.getCount() - 1);
                        productList.setSelection(0);
                        
                        if (currentpage != 0) {
                            productList.setSelection(apSpineerAdapter.getCount() - object2.length());
                        }
                        apSpineerAdapter.notifyDataSetChanged();
                        // Stages for the filter overlay are fetched once, after the first
                        // successful page, without a dialog.
                        if (listViewFilter.getAdapter() == null) {
                            getCustomerStage(false);
                        }

                    } else if (statusCode.equals("6031")) {
                        // Rebinds the rows already loaded so the list stays populated, then shows
                        // the server message.
                        productList.setAdapter(new CustomerListAdapter(CustomerList.this, arrylist));
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    } else if (statusCode.equals("6032")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    // Re-registered on each response. The tapped row is read from arrylist, and
                    // customer_id is committed synchronously to preferences before
                    // CustomerDetailsNew starts.
                    productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            try {
                                customr_id = arrylist.get(position).getString("customerid");
                                System.out.println("customer idddddddddd" + customr_id);
                                customr_new_name = arrylist.get(position).getString("contactname");
                                comapny_name = arrylist.get(position).getString("companyname");
                                contact_number = arrylist.get(position).getString("contactnumber");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("customer_id" + customr_id);
                            System.out.println("contact_nameeeee" + customr_new_name);
                            editor.putString("customer_id", customr_id);
                            editor.commit();

                            Intent intent = new Intent(getApplication(), CustomerDetailsNew.class);
                            intent.putExtra("name", comapny_name);
                            intent.putExtra("phone", contact_number);
                            intent.putExtra("from", "customer_list");
                            startActivity(intent);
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
                if (isshow) {
                    progressDialog.dismiss();
                }
                // Network and server errors show Volley's error text.
                Toast.makeText(CustomerList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(request);
        // 50-second timeout with zero retries.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                1.0f));
    }


    /**
     * Inflates the search menu and styles the SearchView's inner text field and close icon before
     * wiring its listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tabTextColor));
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchCloseIcon.setImageResource(R.drawable.clear1);
        searchView.setQueryHint("Search here");
        // Replaces the plain hint set just above with an HTML-coloured one.
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">Search here</font>"));
        setupSearchView();
        return true;
    }


    /**
     * Sets up the SearchView and its query listener.
     */
    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            // The returned list is discarded.
            searchManager.getSearchablesInGlobalSearch();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // An empty submission reloads page 0 with the current flags; any other text goes
                // through search().
                sss = query;
                if (sss.equals("")) {
                    currentpage = 0;
                    arrylist = new ArrayList<JSONObject>();
                    customerlist(false);
                } else {
                    search();
                }
                // Returning false leaves the default SearchView handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Clearing the text turns search off and reloads from page 0. isFilter is
                // untouched, so an active stage filter stays applied.
                if (newText.equals("")) {
                    currentpage = 0;
                    isSearch = false;
                    arrylist = new ArrayList<JSONObject>();
                    customerlist(false);
                }

                return false;
            }
        });
    }


    /**
     * Places a phone call to contact_number once the phone permission is granted.
     */
    private void call() {
        try {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse(contact_number));

            System.out.println("====before startActivity====");
            // Without the permission it only asks for it with code 101 and returns, so no call is
            // placed on this pass.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
                return;
            } else {
                startActivity(callIntent);
            }


            System.out.println("=====getcallActivity===" + getCallingActivity());


        } catch (ActivityNotFoundException activityException) {
            Log.e("helloAndroid", "Call failed", activityException);
        }
    }


    /**
     * Turns search on and resets the page and rows before loading, so results start fresh at page
     * 0.
     */
    private void search() {
        isSearch = true;
        currentpage = 0;
        arrylist = new ArrayList<JSONObject>();
        customerlist(false);
    }


    /**
     * Handles a permission result for request code 1 only.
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
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Back closes one layer per press: the filter overlay, then the chooser, then selection mode.
     * Only when none is open does it leave the screen. changeCustomerStage also calls it after a
     * successful update to close the chooser.
     */
    @Override
    public void onBackPressed() {
        if (fillterLayout.getVisibility() == View.VISIBLE) {
            fillterLayout.setVisibility(View.GONE);
            fab2.setVisibility(View.VISIBLE);


        } else if (stagechooserLayout.getVisibility() == View.VISIBLE) {
            stagechooserLayout.setVisibility(View.GONE);

        } else if (isCheckboxEnable == true) {
            isCheckboxEnable = false;
            // The selection lists are replaced and the adapter rebuilt so every row redraws with
            // no boxes checked.
            mData = new ArrayList<>();
            mCustomereid = new ArrayList<>();


            CustomerListAdapter apSpineerAdapter = new CustomerListAdapter(this, arrylist);
            productList.setAdapter(apSpineerAdapter);
            productList.setSelection(0);

        } else {
            Intent intent = new Intent(CustomerList.this, Salespad_navigation.class);
            // set the new task and clear flags
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CustomerList.this.finish();


        }
    }


    /**
     * Binds the customer rows. The activity always passes arrylist, and getView also writes each
     * row's values into outer fields and attaches per-row listeners.
     */
    public class CustomerListAdapter extends BaseAdapter {
        String status;
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        public ImageLoader imageLoader;

        public CustomerListAdapter(Context context, ArrayList<JSONObject> assignlead) {
            this.context = context;
            this.settings = assignlead;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(this.context);

        }

        @Override
        public int getCount() {
            return settings.size();

        }

        /**
         * getItem returns null and getItemId returns 0, so click handlers index arrylist by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vi = convertView;
            // Reuses the recycled row if one is given. There is no holder, so views are looked up
            // on every bind.
            if (vi == null) vi = inflater.inflate(R.layout.customerlist_row, null);
            try {
                TextView assignedname, stage;
                TextView tv_cust_name, custAddress, tv_description;
                LinearLayout customerLayout;
                ImageView customerLisImage, customerSteIcon;
                ImageView call_image;


                tv_cust_name = (TextView) vi.findViewById(R.id.CustomerListCustomertName);
                tv_description = (TextView) vi.findViewById(R.id.CustomerListCustomerDescription);
                custAddress = (TextView) vi.findViewById(R.id.Customeraddress);
                assignedname = (TextView) vi.findViewById(R.id.customer_name);
                stage = (TextView) vi.findViewById(R.id.custStage);
                customerLisImage = (ImageView) vi.findViewById(R.id.CustomerListImage);
                customerSteIcon = (ImageView) vi.findViewById(R.id.CustomerListCustomersteIcon);

                call_image = (ImageView) vi.findViewById(R.id.call_image);
                // The position is stored in tags so listeners created below can recover their row.
                call_image.setTag(position);

                vi.setTag(position);

                checkBox = (CheckBox) vi.findViewById(R.id.checkBox);
                checkBox.setTag(position);
                if (isCheckboxEnable) {
                    checkBox.setVisibility(View.GONE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                customerLayout = (LinearLayout) vi.findViewById(R.id.customerLayout);
                customerLayout.setTag(position);

                customerLisImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                // These outer fields are overwritten for each bound row; after a full pass they
                // hold the last row drawn.
                customer_id = settings.get(position).getString("customerid");
                comapny_name = settings.get(position).getString("companyname");
                contact_name = settings.get(position).getString("contactname");
                contact_number = settings.get(position).getString("contactnumber");
                address_txt = settings.get(position).getString("address");


                assignedname.setText(settings.get(position).getString("assigned user"));

                String username = settings.get(position).getString("assigned user");
                String createdDate = settings.get(position).getString("createddate");

                String  outstanding_amount=settings.get(position).getString("outstanding_amount");

                try {
                    // Replaces the plain name with "name - relative time", such as "Name - 2 hours
                    // ago". The date is parsed in the device's default time zone. If parsing
                    // fails, the plain name set above stays.
                    assignedname.setText(username+" - "+
                                    DateUtils.getRelativeTimeSpanString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .parse(createdDate

                                            ).getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS

                                    )
                    );


                } catch (Exception e) {
                    e.printStackTrace();
                }

                customerstge = settings.get(position).getString("customerstage");
                imagefield = settings.get(position).getString("photo1");

                tv_cust_name.setText(comapny_name);
                tv_description.setText(contact_name);

                // Android's org.json getString turns a JSON null into the text "null", so that
                // text shows as an empty address.
                if (!address_txt.equals(null) && !address_txt.equals("null")) {
                    custAddress.setText(address_txt);
                } else {
                    custAddress.setText("");
                }

                // This is a string comparison: only exactly "0" keeps the address. A value such as
                // "1500" replaces it with "Outstanding Amount - ₹ 1500".
                if(!(outstanding_amount.equals("0"))){

                    custAddress.setText("Outstanding Amount - \u20B9 "+outstanding_amount);
                }

                stage.setText(customerstge);

                // A long press turns on selection mode and rebinds the adapter so every row
                // redraws; it returns true so the press is consumed.
                customerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        isCheckboxEnable = true;
                        CustomerListAdapter apSpineerAdapter = new CustomerListAdapter(CustomerList.this, arrylist);
                        productList.setAdapter(apSpineerAdapter);
                        productList.setSelection(0);
                        return true;
                    }
                });


                customerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the call icon's tag, set for this same row
                        // during binding. The tap opens CustomerDetails, unlike the list item
                        // listener, which opens CustomerDetailsNew.
                        int datapos = (int) call_image.getTag();

                        try {
                            customr_id = arrylist.get(datapos).getString("customerid");
                            System.out.println("customer idddddddddd" + customr_id);
                            customr_new_name = arrylist.get(datapos).getString("contactname");
                            contact_number = arrylist.get(datapos).getString("contactnumber");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        System.out.println("customer_id" + customr_id);
                        System.out.println("contact_nameeeee" + customr_new_name);
                        editor.putString("customer_id", customr_id);
                        editor.commit();

                        Intent intent = new Intent(getApplication(), CustomerDetails.class);
                        intent.putExtra("phone", contact_number);
                        intent.putExtra("from", "customer_list");
                        startActivity(intent);

                    }
                });
                // Checking a box adds its position and customer id and increments checkCount.
                // Unchecking removes the position entries and one matching id, then decrements the
                // count.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int datapos = (int) view.getTag();
                        Log.e("Tag", "" + datapos);

                        System.out.println("mData  initiel" + mData);
                        CheckBox cb = (CheckBox) view;
                        if (cb.isChecked()) {
                            mData.add(datapos);
                            try {
                                mCustomereid.add(settings.get(datapos).getString("customerid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            System.out.println("mData tru " + mData);
                            checkCount++;
                            bottumNavigation.setVisibility(View.GONE);
                        } else if (!cb.isChecked()) {
                            for (int i = 0; i < mData.size(); i++) {
                                if (mData.get(i) == datapos) {
                                    mData.remove(i);
                                    System.out.println("mData false  " + mData);
                                }
                            }
                            try {
                                mCustomereid.indexOf(settings.get(datapos).getString("customerid"));
                                // The argument is a String, so this removes by value: the first
                                // equal id.
                                mCustomereid.remove(settings.get(datapos).getString("customerid"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            checkCount--;
                            if (checkCount == 0) {
                                bottumNavigation.setVisibility(View.GONE);
                            }

                        }
                    }

                });
                // Recycled views carry the old checked state, so it is reset here from
                // mCustomereid.
                try {
                    if (mCustomereid.contains(customer_id)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mData.size() == 0) {
                    bottumNavigation.setVisibility(View.GONE);
                } else {
                    bottumNavigation.setVisibility(View.GONE);

                }

                System.out.print("no error");
            } catch (Exception e) {

                e.printStackTrace();
            }


            return vi;

        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the list queue; the other loaders' queues are separate.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }


    /**
     * Loads the stage names. isShow is true from Change State and false when called quietly after
     * the first list page.
     */
    private void getCustomerStage(boolean isShow) {

        if (isShow) {

            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);

        }

        String url = URLs.httpserverip + "getStage?userid=" + userid + "&orgid=" + orgid;
        StringRequest request = new StringRequest(Request.Method.GET, (url).replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    CustomerList.this.object = new JSONObject();
                    CustomerList.this.object = result.getJSONArray(0).getJSONObject(0);
                    message = CustomerList.this.object.getString("_logmessage");
                    statusCode = CustomerList.this.object.getString("_logcode");
                    // On 6445 the stage list is rebuilt and stored back in Constantss. It is bound
                    // to the filter list, which has an ALL row at 0, and to the spinner, which has
                    // no header.
                    if (statusCode.equals("6445")) {

                        object6 = new JSONArray();
                        object6 = result.getJSONArray(1);
                        arrylistCustomerStage = new ArrayList<>();
                        for (int i = 0; i < object6.length(); i++) {

                            arrylistCustomerStage.add(object6.getJSONObject(i).getString("stagename"));

                        }

                        Constantss.COUSTOMER_STAGE_ARRAY = arrylistCustomerStage;

                        CustomerStageList apSpineerAdapter = new CustomerStageList(CustomerList.this, arrylistCustomerStage);
                        apSpineerAdapter.notifyDataSetChanged();
                        listViewFilter.setAdapter(apSpineerAdapter);

                        CustomerStageChangeAdapter apSpineerAdapter1 = new CustomerStageChangeAdapter(CustomerList.this, arrylistCustomerStage);
                        apSpineerAdapter1.notifyDataSetChanged();
                        stageSpinner.setAdapter(apSpineerAdapter1);


                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                    // Position 0 (ALL) clears the filter, except when the screen came from Report,
                    // where the current filter is kept. Position p picks
                    // arrylistCustomerStage[p-1]: with stages New and Interested, position 2 picks
                    // Interested. Then search is turned off and the list reloads from page 0
                    // behind a dialog.
                    listViewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (position == 0) {
                                if (from.equals("Report")) {
                                } else {
                                    isFilter = false;
                                }
                            } else {
                                stage = arrylistCustomerStage.get(position - 1);
                                isFilter = true;
                            }

                            isSearch = false;
                            arrylist = new ArrayList<>();
                            arrylist.clear();
                            currentpage = 0;
                            customerlist(true);
                            fillterLayout.setVisibility(View.GONE);
                            fab2.setVisibility(View.VISIBLE);
                        }
                    });

                    // Runs whether or not this call showed a dialog. The try absorbs the failure
                    // when the field was never assigned.
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e2) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CustomerList.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });

        // Each call adds its request to a newly created queue.
        Volley.newRequestQueue(this).add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000
                , 0,
                1.0f));
    }

    /**
     * Rows for the filter overlay: "ALL" at position 0, then one row per stage, so 3 stages give 4
     * rows.
     */
    public class CustomerStageList extends BaseAdapter {
        String status;
        JSONObject object;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;

        public ImageLoader imageLoader;

        public CustomerStageList(Context context, ArrayList<String> assignlead) {
            this.context = context;
            this.settings = assignlead;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(this.context);

        }

        @Override
        public int getCount() {
            return settings.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (vi == null) {
                vi = inflater.inflate(R.layout.customer_stage_filter_row, null);
            }
            try {
                TextView stageTextView;

                stageTextView = (TextView) vi.findViewById(R.id.stageText);

                if (position == 0) {
                    stageTextView.setText("ALL");
                } else {
                    stageTextView.setText(settings.get(position - 1));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return vi;
        }
    }


    // Userlist

    public class UserrList extends BaseAdapter {
        String status;
        JSONObject object;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;

        public ImageLoader imageLoader;

        /**
         * Rows for the user spinner: the "Assigned User" header at 0, then users from index 1,
         * which is why getCount adds one.
         */
        public UserrList(Context context, ArrayList<JSONObject> assignlead) {
            this.context = context;
            this.settings = assignlead;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(this.context);

        }

        @Override
        public int getCount() {
            return settings.size() + 1;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // AddFeadback.ListContent is reused as the view holder and kept in the view's tag, so
            // recycled views skip findViewById.
            AddFeadback.ListContent holder;
            if (vi == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) vi.findViewById(R.id.spinnertextView);
                vi.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) vi.getTag();
            }
            try {

                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position < position + 1) {
                    if (!settings.get(position - 1).getString("fullname").isEmpty()) {
                        holder.name.setText("" + settings.get(position - 1).getString("fullname"));
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return vi;
        }
    }


    /**
     * Rows for the stage spinner. There is no header row, so spinner positions match
     * arrylistCustomerStage indexes directly, as onItemSelected expects.
     */
    public class CustomerStageChangeAdapter extends BaseAdapter {
        String status;
        JSONObject object;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;

        public ImageLoader imageLoader;

        public CustomerStageChangeAdapter(Context context, ArrayList<String> assignlead) {
            this.context = context;
            this.settings = assignlead;

            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader = new ImageLoader(this.context);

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
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            AddFeadback.ListContent holder;
            if (vi == null) {
                vi = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new AddFeadback.ListContent();
                holder.name = (TextView) vi.findViewById(R.id.spinnertextView);
                vi.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) vi.getTag();
            }
            // Styling is reapplied on every bind, so recycled views always show black,
            // right-aligned text on white.
            holder.name.setTextColor(getResources().getColor(R.color.black));
            holder.name.setGravity(Gravity.RIGHT);
            vi.setBackgroundColor(getResources().getColor(R.color.white));
            if (!settings.get(position).isEmpty()) {
                try {
                    holder.name.setText("" + settings.get(position));
                } catch (Exception e) {
                }
            }
            return vi;
        }
    }

    /*Customer Stage */

    public void changeCustomerStage() throws JSONException {
        // A local dialog is used, so this request's handlers dismiss their own dialog rather than
        // the shared field.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // The endpoint is chosen by mode, on the URLs.httpserverip127_6601 base.
        String url = "";
        if (!isChangeUser) {
            url = URLs.httpserverip127_6601 + "changecustomerstagemultiple";
        } else {
            url = URLs.httpserverip127_6601 + "changecustomerassignedusermultiple";

        }
        // The body always carries both customerstage and assigneduser, whatever the mode. With
        // org.json, putting a null value removes the key, so assigneduser is left out until a user
        // has been picked. Example body: userid, orgid, customerstage "Interested", customerid
        // ["12","15"].
        JSONArray jsonArray = new JSONArray(mCustomereid);
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", userid);
        jsonObject.put("orgid", orgid);
        jsonObject.put("customerstage", customerStageChangeTo);
        jsonObject.put("customerid", jsonArray);
        jsonObject.put("assigneduser", assignedUser);

        final String requestBody = jsonObject.toString();
        Log.d("array", requestBody);
        // Although built as a multipart request, the overridden getHeaders and getBody below make
        // it send a plain JSON body.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decoded with the platform default charset.
                        String resultResponse = new String(response.data);

                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            JSONObject jsonObject1 = new JSONObject();
                            CustomerList.this.result = result.getJSONArray("Response");

                            jsonObject1 = CustomerList.this.result.getJSONArray(0).getJSONObject(0);
                            message = jsonObject1.getString("_logmessage");
                            statusCode = jsonObject1.getString("_logcode");

                            // 6170 and 6702 each show their success toast, dismiss the dialog and
                            // call onBackPressed, which closes the chooser. Any other code shows
                            // the error toast and reaches the dismiss at the end.
                            if (statusCode.equals("6170")) {


                                Toast.makeText(getApplicationContext(), "Customer stage changed successfully", Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                onBackPressed();

                            } else if (statusCode.equals("6702")) {
                                Toast.makeText(getApplicationContext(), "Assigned User changed successfully", Toast.LENGTH_SHORT).show();
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {

                                }
                                onBackPressed();
                            } else {
                                Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                            }

                        } catch (Exception e) {
                            // On a parse failure it shows the error toast, dismisses, and returns
                            // so the final dismiss below is skipped.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();

                            try {
                                progressDialog.dismiss();
                            } catch (Exception e1) {

                            }
                            return;
                        }

                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {

                        }
                    }
                }) {

            // Declares the JSON content type for the body returned below.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Returns the UTF-8 bytes of the JSON text; null only if that charset is
                // unavailable.
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };


        // Unlike the GET loaders, this request keeps Volley's default retry count and backoff with
        // a 50-second timeout. It is set before the request is queued.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(50000
                , DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(CustomerList.this).add(multipartRequest);
    }


    /**
     * Set by spinner picks in user mode; null until the first pick.
     */
    String assignedUser;
    //Get Users under me

    private void get_user_under(boolean isChoose) {
        // isChoose is true when called from the Change Assigned User button, which shows a dialog
        // here and dismisses it in both callbacks.
        if (isChoose) {
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }

        // This endpoint takes user_id and org_id, unlike the userid and orgid names used by the
        // other loaders.
        String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest request = new StringRequest(Request.Method.GET, (url).replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isChoose) {
                    progressDialog.dismiss();
                }
                try {

                    JSONObject object = new JSONObject(response);
                    result = new JSONArray();
                    result = object.getJSONArray("Response");
                    CustomerList.this.object = new JSONObject();
                    arrayList = new ArrayList<>();
                    CustomerList.this.object = result.getJSONArray(0).getJSONObject(0);
                    message = CustomerList.this.object.getString("_logmessage");
                    statusCode = CustomerList.this.object.getString("_logcode");
                    if (statusCode.equals("6160")) {
                        object2 = new JSONArray();
                        object2 = result.getJSONArray(1);

                        // Appends without clearing, since this is only called while arrylistUser
                        // is empty.
                        for (int i = 0; i < object2.length(); i++) {
                            arrylistUser.add(object2.getJSONObject(i));
                        }
                        // Binds the users to the shared spinner with the header row at position 0.
                        UserrList apSpineerAdapter = new UserrList(CustomerList.this, arrylistUser);
                        apSpineerAdapter.notifyDataSetChanged();
                        stageSpinner.setAdapter(apSpineerAdapter);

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
                if (isChoose) {
                    progressDialog.dismiss();
                }
                Toast.makeText(CustomerList.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Queued on its own newly created queue with a 50-second timeout and no retries.
        Volley.newRequestQueue(this).add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000
                , 0,
                1.0f));
    }


}
