/*
 * Lists the users returned by the server for the logged-in user and organisation, and lets the
 * user search them, view one user's details and remove a user. onCreate reads userid and orgid
 * from the "User" preferences and calls wishlist, which sends a GET through one shared Volley
 * queue and adds the returned rows to arrylist, which WishListAdapter displays. Tapping a row
 * copies its fields into activity fields and opens userListAlert; from there the edit button
 * passes the user to UpdateProfile, and Remove goes through removeUserAlert to removeUser, which
 * reloads the list afterwards. The search listener sets isSearch, currentpage and arrylist before
 * each reload, and UIgeneretor builds form widgets from a JSON description.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that Volley callbacks, list clicks and dialogs all read and write,
 * so what a field holds depends on which of these ran last.
 */
public class Userlist extends AppCompatActivity {
    LinearLayout advancedLayout;
    TextView CustomerDetailsTabName1;
    private ProgressDialog progressDialog;
    private SharedPreferences prefs;
    String statusCode, currentDatas, search_text, customr_id, string_user_full_name, string_contact,
            string_mode_of_pay, string_oppurtunity_type, string_discount, remove_user_id,
            string_total, string_quaantity;
    String message, message_waning, id_customer, modeofpay, new_date, oppurtunity_id, emaill, namee, phonee, addres, localityy, city, statee, photo, imagefield1,
            mahesh2, sssss, product_name, localTime;
    /**
     * Values for the widgets UIgeneretor builds, keyed by each form entry's placeholder text, or
     * by its defaultvalue text for spinners.
     */
    JSONObject jsonObj = new JSONObject();
    JSONObject object;
    JSONArray object2;
    /**
     * The form description that allowEdit passes to UIgeneretor; its first object must hold a
     * "Values" array.
     */
    JSONArray formDataArray = new JSONArray();
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    String[] items;
    Button buy, cancel;
    ArrayList<JSONObject> arrayList;
    Intent callIntent;
    JSONArray result, object6;
    /**
     * UIgeneretor reads this to enable or disable every widget it creates.
     */
    boolean isEditable = true;
    int colour;
    SearchView searchView;
    /**
     * isSearch chooses between the paged endpoint and the search endpoint in wishlist.
     */
    boolean isSearch = false, isFilter = false;
    /**
     * Loaded from preferences in onCreate and put into every request URL; a missing key gives
     * null, which string concatenation writes as the text "null".
     */
    String userid, orgid;
    FloatingActionButton FAB;
    private FloatingActionButton fab;
    Double tax, HST, totalamount, CGST, SGST, price, totaldiscount;
    Integer qty;
    ListView productList;
    EditText textView_opportunity_type, textView_mode_of_pay, textView_total_amount, textView_contact_number, textView_discount, textView_tax, textView_quantity;
    int f = 0;
    int ff = 0;
    /**
     * Sent as the page parameter of the request made when no search is active; every change to the
     * search resets it to 0.
     */
    int currentpage = 0;
    /**
     * Rows shown in the ListView. wishlist adds each response's rows to the end of this list, so
     * any code that wants a fresh list must first replace it with a new ArrayList, as search,
     * removeUser and the query listener do.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<>();
    Button yes_button, no_button;
    TextView warning_message, textView_date, textView_time;
    SharedPreferences.Editor editor;
    ImageView img;
    ImageLoader imageLoader;
    TextInputLayout description_layout6, description_layout7, description_layout5, description_layout1, description_layout2, description_layout3, description_layout4;
    /**
     * Created on first use by getVolleyQueue and stopped in onDestroy.
     */
    private RequestQueue volleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">USERS</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        productList = (ListView) findViewById(R.id.listview);
        imageLoader = new ImageLoader(Userlist.this);
        FAB = (FloatingActionButton) findViewById(R.id.taskFAB);
        // The add-user button is shown only when Constantss.IS_ADMIN is exactly 1; any other value
        // hides it.
        if (Constantss.IS_ADMIN == 1) {
            FAB.setVisibility(View.VISIBLE);
        } else {
            FAB.setVisibility(View.GONE);
        }
        // editor is kept as a field because the adapter's photo click writes customer_id through
        // it.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = prefs.edit();
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        // First load, with a progress dialog; isSearch is still false, so this requests
        // users_under_me for page 0.
        wishlist(true);
        FAB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getApplicationContext(), AddUser.class);
                // finish() closes this list, so AddUser is not opened on top of it and going back
                // from AddUser does not return to this screen.
                finish();
                startActivity(intent);
            }
        });

    }

    /**
     * Creates the queue once from the application context and reuses it, so wishlist and
     * removeUser share one queue.
     */
    private RequestQueue getVolleyQueue() {
        if (volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return volleyQueue;
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads when the activity is destroyed.
        if (volleyQueue != null) {
            volleyQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Fetches users and shows them; b says whether a progress dialog is opened here and later
     * dismissed. The response must be an object whose "Response" array holds, at index 0, an array
     * whose first object has _logcode and _logmessage, and at index 1 the array of user rows.
     */
    private void wishlist(boolean b) {
        String url = null;
        if (b) {
            progressDialog = new ProgressDialog(Userlist.this);
            progressDialog.show();
            // The custom layout is set after show() so that it replaces the content the dialog
            // builds when it is first shown.
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        if (!isSearch) {
            url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid + "&page=" + currentpage;
        } else {
            // Uri.encode escapes the search text, so "ram kumar" is sent as ram%20kumar. Search
            // results start from a new empty arrylist, so they never add to the paged rows.
            url = URLs.httpserverip + "users_under_me_v2?user_id=" + userid + "&org_id=" + orgid + "&search=" + Uri.encode(search_text);
            arrylist = new ArrayList<>();
        }
        // Any space left in the finished URL is replaced with %20 before Volley sends it.
        StringRequest request = new StringRequest(
                Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed here only when this call opened it.
                        if (b == true) {
                            progressDialog.dismiss();
                        }
                        try {

                            JSONObject jobj = new JSONObject(response);
                            result = new JSONArray();
                            result = jobj.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            // Example shape:
                            // {"Response":[[{"_logcode":"6160","_logmessage":"..."}],[{"userid":...,"fullname":...}]]};
                            // a different shape throws JSONException, which is only logged, so the
                            // list stays as it was.
                            object = result.getJSONArray(0).getJSONObject(0);

                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            // Rows are shown only when _logcode is "6160"; any other code shows
                            // _logmessage as a toast.
                            if (statusCode.equals("6160")) {
                                object2 = new JSONArray();
                                object2 = result.getJSONArray(1);
                                // isNull(0) is true when the row array is empty or its first entry
                                // is JSON null. Admins are then sent to AddUser and everyone else
                                // sees a toast; the loop below still adds any entries that exist.
                                if (object2.isNull(0)) {
                                    if (Constantss.IS_ADMIN == 1) {
                                        Intent intent = new Intent(getApplicationContext(), AddUser.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(getApplication(), "No User Found..!", Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Rows are added to the existing list, so with isSearch false and
                                // arrylist not reset, a second response is listed after the first.
                                for (int j = 0; j < object2.length(); j++) {
                                    arrylist.add(object2.getJSONObject(j));
                                }
                                // Each response sets a new adapter over the whole accumulated
                                // list.
                                WishListAdapter adapter = new WishListAdapter(Userlist.this, arrylist);
                                productList = (ListView) findViewById(R.id.listview);
                                productList.setAdapter(adapter);
                                // The listener reads the arrylist field at click time, so it uses
                                // whichever list is current then, at the tapped position.
                                productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
                                            long arg3) {
                                        try {
                                            // These same fields are set again in userListAlert
                                            // from the same row; remove_user_id is the id
                                            // removeUser sends later. A missing key throws here,
                                            // and the details dialog is then not opened.
                                            remove_user_id = arrylist.get(arg2).getString("userid").toString();
                                            namee = arrylist.get(arg2).getString("fullname").toString();
                                            phonee = arrylist.get(arg2).getString("phone").toString();
                                            emaill = arrylist.get(arg2).getString("email").toString();
                                            addres = arrylist.get(arg2).getString("address").toString();
                                            localityy = arrylist.get(arg2).getString("locality").toString();
                                            city = arrylist.get(arg2).getString("city").toString();
                                            statee = arrylist.get(arg2).getString("state").toString();
                                            userListAlert(arrylist.get(arg2));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });


                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                            }
                            System.out.println("arraylist" + arrayList);
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (b == true) {
                    progressDialog.dismiss();
                }
                // On a network error or a timeout the list stays as it was and a toast reports the
                // failure.
                Toast.makeText(getApplicationContext(), "Unable to load users.", Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(request);
        // A 50000 ms timeout and 0 retries give one attempt of up to 50 seconds before
        // onErrorResponse runs.
        int socketTimeout = 50000;// 50 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.serch_menu, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu
                .findItem(R.id.action_search));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        int searchTextColor = (ContextCompat.getColor(getApplicationContext(), R.color.tabTextColor));
        searchEditText.setTextColor(searchTextColor);

        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.clear1);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(5);
        searchView.setLayoutParams(params);

        searchView.setQueryHint("Search here");
        // This second call replaces the plain hint with one tinted by colour through an HTML font
        // tag.
        searchView.setQueryHint(Html.fromHtml("<font color = " + colour + ">" + "Search here" + "</font>"));
        setupSearchView();
        return true;
    }

    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // An empty submitted query leaves search mode and reloads page 0 into an empty
                // list with no progress dialog; any other text goes to search().
                search_text = query;
                if (search_text.equals("")) {
                    isSearch = false;
                    currentpage = 0;
                    arrylist = new ArrayList<JSONObject>();
                    wishlist(false);
                } else {
                    search();
                }
                // Returning false lets the SearchView also carry out its own default submit
                // action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text only resets the page and empties arrylist. Nothing is reloaded
                // until a query is submitted, and isSearch keeps its value.
                if (newText.equals("")) {
                    currentpage = 0;
                    arrylist = new ArrayList<JSONObject>();
                }
                return false;
            }
        });
    }

    /**
     * Sets editing on and rebuilds the form from formDataArray, so the new widgets are created
     * enabled.
     */
    void allowEdit() {
        isEditable = true;
        UIgeneretor(formDataArray);
    }

    /**
     * Clears advancedLayout and rebuilds it from array[0].Values. Each entry whose type is
     * EditText, TextView, Spinner or CheckBox becomes one widget tagged with its index, filled
     * from jsonObj, enabled according to isEditable and added to the matching widget list. Entries
     * with no type or another type add nothing, and the widget lists keep growing across calls
     * because they are never cleared here.
     */
    void UIgeneretor(JSONArray array) {
        advancedLayout.removeAllViews();
        try {
            Log.w("values array", "" + array);
            JSONArray jsonArray = array.getJSONObject(0).getJSONArray("Values");
            // carried over between entries: an entry without "listitems" reuses the previous list
            String listItems = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");

                    String label = "";
                    String placeholder = "";
                    String defaultValue = "";
                    String value = "";

                    if (jsonObject.has("label")) {
                        label = jsonObject.getString("label");
                    }
                    if (jsonObject.has("placeholder")) {
                        placeholder = jsonObject.getString("placeholder");
                    }
                    if (jsonObject.has("defaultvalue")) {
                        defaultValue = jsonObject.getString("defaultvalue");
                    }
                    if (jsonObject.has("listitems")) {
                        if (jsonObject.has("listitems")) {
                            listItems = jsonObject.getString("listitems");
                        }
                    }
                    if (jsonObject.has("value")) {
                        value = jsonObject.getString("value");
                    }
                    // a maps the type name to a case below; any other type leaves it at -1, which
                    // reaches the default branch and adds nothing.
                    int a = -1;
                    switch (type) {
                        case "EditText":
                            a = 0;
                            break;
                        case "TextView":
                            a = 1;
                            break;
                        case "Spinner":
                            a = 2;
                            break;
                        case "CheckBox":
                            a = 3;

                            break;
                        default:
                            break;
                    }

                    int selectedId = 0;
                    switch (a) {
                        case 0:
                            EditText editText = new EditText(this);
                            editText.setTag(i);
                            // jsonObj is keyed by placeholder text, so an entry with placeholder
                            // "Name" is filled from jsonObj's "Name" value when that key exists.
                            if (jsonObj.has(placeholder)) {
                                editText.setText(jsonObj.get(placeholder).toString());
                            }

                            editText.setHint(placeholder);
                            editText.setTextColor(getResources().
                                    getColor(R.color.black));
                            editText.setEnabled(isEditable);
                            editTextArray.add(editText);
                            advancedLayout.addView(editText);
                            break;

                        case 1:
                            TextView textView = new TextView(this);
                            textView.setTag(i);
                            if (jsonObj.has(placeholder)) {
                                textView.setText(jsonObj.get(placeholder).toString());
                            }
                            textView.setBackgroundColor(getResources().
                                    getColor(R.color.transparent));
                            textView.setTextColor(getResources().
                                    getColor(R.color.black));
                            textView.setEnabled(isEditable);
                            textViewArray.add(textView);
                            advancedLayout.addView(textView);
                            break;

                        case 2:
                            Spinner spinner = new Spinner(this);
                            spinner.setTag(i);
                            // Splitting on commas turns "Cash,Card" into two items; an empty
                            // listItems gives a single empty item.
                            items = listItems.split(",");

                            // When jsonObj has the defaultvalue key, selectedId becomes the
                            // position of its value among the items, or -1 from indexOf if no item
                            // matches; otherwise it stays 0.
                            if (jsonObj.has(defaultValue)) {
                                ArrayList<String> spinneritems = new ArrayList<>();
                                String mobileNo = jsonObj.get(defaultValue).toString();
                                for (int k = 0; k < items.length; k++) {
                                    spinneritems.add(items[k]);
                                }
                                selectedId = spinneritems.indexOf(mobileNo);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter);
                            // A non-empty value selects the item equal to it, otherwise the item
                            // equal to defaultValue; if several items match, the last one wins.
                            if (!value.equals("")) {
                                for (int k = 0; k < items.length; k++) {
                                    if (items[k].equals(value)) {
                                        spinner.setSelection(k);
                                    }
                                }
                            } else {
                                for (int k = 0; k < items.length; k++) {
                                    if (items[k].equals(defaultValue)) {

                                        spinner.setSelection(k);
                                    }
                                }
                            }
                            spinner.setEnabled(isEditable);
                            // This selection by selectedId runs after the matching above, so it
                            // sets the spinner's final position.
                            spinner.setSelection(selectedId);
                            spinnerArray.add(spinner);
                            advancedLayout.addView(spinner);
                            break;

                        case 3:
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            // The box is set only when jsonObj has the placeholder key. A stored
                            // "1" checks it and "0" unchecks it; any other stored value falls back
                            // to a defaultvalue of "1" or "0", and if neither applies the box
                            // stays unchecked.
                            if (jsonObj.has(placeholder)) {
                                String checkBoxVal = jsonObj.get(placeholder).toString();

                                if (checkBoxVal.equals("1")) {
                                    checkBox.setChecked(true);
                                } else if (checkBoxVal.equals("0")) {
                                    checkBox.setChecked(false);
                                } else if (defaultValue.equals("1")) {
                                    checkBox.setChecked(true);
                                } else if (defaultValue.equals("0")) {
                                    checkBox.setChecked(false);
                                }
                            }
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().
                                    getColor(R.color.black));

                            checkBox.setEnabled(isEditable);
                            checkBoxArray.add(checkBox);
                            advancedLayout.addView(checkBox);
                            break;

                        default:
                            break;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters search mode at page 0 with an empty list and reloads with no progress dialog;
     * wishlist reads search_text, which the submit listener sets.
     */
    private void search() {
        isSearch = true;
        currentpage = 0;
        arrylist = new ArrayList<JSONObject>();
        wishlist(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows a details dialog for one row, reusing the preview_screen layout with its fields
     * relabelled Email, Locality, Addres and City. The row's values are copied into activity
     * fields, and remove_user_id is the id used by both the edit button and Remove.
     */
    private void userListAlert(JSONObject object5) {
        final Dialog dialog = new Dialog(Userlist.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'" + ">User Details</font>"));
        dialog.show();


        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button) ;
        fab.setVisibility(View.VISIBLE);
        CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName) ;
        TextView textView_date  = (TextView) dialog.findViewById(R.id.textView_date) ;
        // The date and time rows of the shared layout are hidden for a user.
        textView_date.setVisibility(View.GONE);
        TextView textView_time  = (TextView) dialog.findViewById(R.id.textView_time) ;
        textView_time.setVisibility(View.GONE);
        EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
        EditText textView_subject= (EditText) dialog.findViewById(R.id.textView_subject) ;
        EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact) ;
        EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description) ;
        LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1) ;
        LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2) ;
        LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3) ;
        LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4) ;
        TextInputLayout description_layout = (TextInputLayout) dialog.findViewById(R.id.description_layout) ;
         description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2) ;
         description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3) ;
         description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4) ;
        img  = (ImageView)dialog.findViewById(R.id.bgimage) ;

        final Button completeButton = (Button) dialog.findViewById(R.id.complete) ;
        completeButton.setText("Remove");
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancel) ;

        description_layout.setHint("Email");

            description_layout2.setHint("Locality");

            description_layout3.setHint("Addres");

            description_layout4.setHint("City");


        try {
            namee = object5.getString("fullname").toString();
            phonee = object5.getString("phone").toString();
            remove_user_id= object5.getString("userid").toString();


            // getString returns a JSON null photourl as the text "null", which the check at the
            // end treats the same as an empty photo. A missing photourl throws, and the fields
            // read after it keep their earlier values.
            if (!object5.getString("photourl").equals(null)) {
                imagefield1 = object5.getString("photourl");
            } if (!object5.isNull("email")) {
                emaill = object5.getString("email").toString();
            } else {
                emaill = "";
            }if (!object5.isNull("address")) {
                addres = object5.getString("address").toString();
            } else {
                addres = "";
            }if (!object5.isNull("locality")) {
                localityy = object5.getString("locality").toString();
            } else {
                localityy = "";
            }if (!object5.isNull("city")) {
                city = object5.getString("city").toString();
            } else {
                city = "";
            } if (!object5.isNull("state")) {
                statee = object5.getString("state").toString();
            } else {
                statee = "";
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Email goes in the title field, locality in the subject field, address in the description
        // field and city in the contact field.
        CustomerDetailsTabName1.setText(namee);
        textView_title.setText(emaill);
        textView_subject.setText(localityy); // under description_layout2, "Locality"
        textView_description.setText(addres);
        textView_contact.setText(city);




        fab.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Passes the selected user's id to UpdateProfile and marks the caller as Userlist.
                Intent intent = new Intent(getApplicationContext(),UpdateProfile.class);
                intent.putExtra("from","Userlist");
                intent.putExtra("userid",remove_user_id);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
               // The details dialog closes before the confirmation opens, so only one dialog is on
               // screen at a time.
               dialog.dismiss();
                removeUserAlert();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // "null" or an empty value shows the default avatar; otherwise the full-size image under
        // Salespad//images/ is loaded, while list rows use the thumb folder.
        if(imagefield1.equals("null") || imagefield1.equals("")){
        img.setImageResource(R.drawable.defultuser);

    }else{
        String photo = URLs.imageserverip + "Salespad//images/" + imagefield1;
        imageLoader.DisplayImage(Userlist.this,photo, img,false,512);
    }
    }

    /**
     * Asks for confirmation. Yes starts removeUser with a progress dialog and closes the prompt;
     * No only closes it.
     */
    private void removeUserAlert() {
        final Dialog dialog = new Dialog(Userlist.this);
        dialog.setContentView(R.layout.waning);

        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove User</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        yes_button = (Button) dialog.findViewById(R.id.yes_button) ;
        no_button = (Button) dialog.findViewById(R.id.cancel_button) ;
        warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        warning_message.setText("Want to remove this User ...?");
        yes_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                removeUser(true);
                // arrayList is the field wishlist replaces on each response, not arrylist, which
                // backs the ListView.
                arrayList.clear();
                dialog.dismiss();


            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Sends removeUser for remove_user_id under the stored userid and orgid. Code "6700" shows a
     * success toast and resets Constantss.USER_NAMES_ARRAY to an empty list; any other code shows
     * the server message. In both cases arrylist is reset and the list is reloaded with a progress
     * dialog.
     */
    private void removeUser(boolean b) {
        if (b) {
            progressDialog = new ProgressDialog(Userlist.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "removeUser?" + "user_id=" + userid
                + "&org_id=" + orgid +  "&remove_user_id=" + remove_user_id;

        StringRequest request = new StringRequest(
                Request.Method.GET, url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (b == true) {
                            // The dismiss call is wrapped so that an exception from dismissing
                            // does not stop the rest of the response handling.
                            try{progressDialog.dismiss();}catch(Exception e){};

                        }
                        try {

                            JSONObject jobj = new JSONObject(response);
                            result = new JSONArray();
                            result = jobj.getJSONArray("Response");
                            object = new JSONObject();
                            arrayList = new ArrayList<JSONObject>();
                            object = result.getJSONArray(0).getJSONObject(0);
                            message = object.getString("_logmessage");
                            statusCode = object.getString("_logcode");
                            if (statusCode.equals("6700")) {
                                Toast.makeText(getApplicationContext(), "User removed successfully.", Toast.LENGTH_SHORT).show();
                                Constantss.USER_NAMES_ARRAY = new ArrayList<>();

                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                            try{progressDialog.dismiss();}catch(Exception e){};
                            // Resetting arrylist first makes the reload start from an empty list
                            // instead of adding to the old rows; isSearch is unchanged, so an
                            // active search runs again.
                            arrylist = new ArrayList<JSONObject>();
                            wishlist(true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the dialog is closed; no toast is shown and the list is not
                // reloaded.
                try{progressDialog.dismiss();}catch(Exception e){}
            }
        });

        RequestQueue requestQueue = getVolleyQueue();
        requestQueue.add(request);
        // As in wishlist: one attempt of up to 50 seconds, with no retries.
        int socketTimeout = 50000;// 50 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    /**
     * Builds one userlist_row per JSON user row, showing the name and photo and handling taps on
     * the photo and the call icon. It keeps the list reference it was given, so it shows the same
     * arrylist instance that wishlist filled.
     */
    public class WishListAdapter extends BaseAdapter {


        String status;
        Context context;
        ArrayList<JSONObject> settings;
        LayoutInflater inflater;
        JSONObject object;
        ImageLoader imageLoader;

        public WishListAdapter(Context context, ArrayList<JSONObject> settings) {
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
            // getItem and getItemId return fixed values; the activity's item click reads arrylist
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            // Recycled rows are reused, and their text, image, tags and listeners are set again
            // for the new position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.userlist_row, null);
            }
            try {
                final TextView customername = (TextView) convertView.findViewById(R.id.CustomertName);
                final ImageView image = (ImageView) convertView.findViewById(R.id.Image);
                // The click listeners read this position tag back to find their row in settings.
                image.setTag(position);
                final ImageView call = (ImageView) convertView.findViewById(R.id.callbtn);
                call.setTag(position);

                Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Light.ttf");
                Typeface.createFromAsset(context.getAssets(),
                        "font/Roboto/Roboto-Thin.ttf");
                Typeface.createFromAsset(context.getAssets(),
                        "font/Droid_Sans/DroidSans.ttf");


                // A missing photourl or fullname throws, and the catch below returns the row with
                // whatever values a recycled view already held.
                String photo = settings.get(position).getString("photourl");


                if (photo.equals("null") || photo.equals("")) {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));

                } else {
                    // List rows load the thumbnail folder, while the details dialog loads the full
                    // image.
                    photo = URLs.imageserverip + "Salespad//images/thumb/" + photo;
                    imageLoader.DisplayImage(Userlist.this, photo, image, false, 512);
                }

                customername.setText(settings.get(position).getString(("fullname")));
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Stores the row's customerid under the customer_id key that onCreate
                            // also reads, then opens CustomerDetails.
                            int selected = (int) image.getTag();
                            String customerId = (settings.get(selected).getString("customerid"));
                            editor.putString("customer_id", customerId);
                            editor.commit();
                            Intent intent = new Intent(getApplication(), CustomerDetails.class);
                            startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
                call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            int selected = (int) call.getTag();
                            // The phone text is parsed into a Uri and joined back into text, so a
                            // phone of 555-0100 dials tel:555-0100.
                            Uri number = Uri.parse(settings.get(selected).getString("phone"));

                            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            // From API 23, CALL_PHONE is a runtime permission. Without it,
                            // permission is requested with code 1 and onRequestPermissionsResult
                            // starts the saved callIntent once granted; older versions place the
                            // call directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (ContextCompat.checkSelfPermission(Userlist.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(Userlist.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            1);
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
                e.printStackTrace();
            }
            return convertView;
        }


    }


}
