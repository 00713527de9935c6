/*
 * Collects one expense from the user (category, optional subject, amount, description, date and,
 * optionally, images) and sends it to the server as a GET request built on URLs.httpserverip. On
 * start it reads the user, organisation and customer ids from the "User" shared preferences, tries
 * to read a location, and queues two lookups whose replies fill the category and subject spinners.
 * Both spinners use adapters with a header row at position 0 and an "Other.." row at the end.
 * Their item listeners copy the chosen text into the category or subject edit field, and the save
 * reads those fields. The save button checks the date and fields and sends the request; after an
 * add reply, any images picked through the chooser are handed to uploadCall under the returned
 * expense id and the screen closes.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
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
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.crm.tigris.tigcrm_offline.Util.FirebaseUploads.FirebaseUploads;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FirebaseUploads, which supplies the uploadCall method used after a successful add to
 * send the picked image URIs along with the expense id.
 */
public class AddExpanse_old extends FirebaseUploads {
    Toolbar toolbar;
    String appoinment_id;

    TextView CustomerDetailsTabName1, CustomerDetailsTabName2;
    TabLayout tabLayout;
    TextInputLayout appoinment_layout, dateappointment, appointmenttime, description_layout;
    EditText description, Purpose;
    CheckBox iscompleteC;
    ImageView imageView,ImageidT;

    String time_new, description_new, purpose_new;
    String typeofapp = "", statusCode;

    private DatePicker datePicker;
    private Calendar calendar;
    private TextView dateView, timePicker;
    private int year, month, day, mYear, mMonth, mDay, mHour, mMinute, mAm;

    Spinner categorySpinnerS, subjectSpinnerS, typeSpinner;
    String orgid, userid, id_customer, id_appoinment, time, jsonArray, Array, Customername, mahesh2, path, from, date;

    Typeface Roboto_Thin, Roboto_light, DroidSan;

    private ProgressDialog progressDialog;
    String[] item;
    Button done, saveButton;

    ScrollView scroll;
    String message;
    int colour;
    LinearLayout categorylayout, subjectlayout, layout_add_appoinment,imagePreview,attachLayout;

    EditText categoryE, subjectE, amount;

    private SharedPreferences prefs;
    int issoftkeyenabl = 0;
    JSONArray result;
    JSONObject object;
    /**
     * Request code passed to the image chooser and matched again in onActivityResult, so only that
     * chooser's result fills mArrayUri.
     */
    private static final int PICK_IMAGE_REQUEST = 234;
    private Uri filePath;
    GPSTracker gps;
    private StorageReference storageReference;
    StorageReference riversRef;
    UploadTask uploadTask;
    double latitude;
    double longitude;
    JSONObject object2;
   /**
    * Customer id sent with the expense. It stays "0" unless the screen was opened with the "from"
    * extra equal to "from_customer", in which case it takes the stored customer_id.
    */
   String custId="0";
    /**
     * Category names from the last getExpenseType reply. Spinner position p in 1..size maps to
     * index p-1, so the selection listener reads this list rather than the adapter.
     */
    ArrayList<String> mArrayCategory = new ArrayList<>();
    /**
     * Subject names from the last getSubjectType reply, indexed the same way as the categories.
     */
    ArrayList<String> mArraySubject = new ArrayList<>();
    ImageView attachImage;
    Button uploadButton;
    String currentDatas;
    JSONArray array;
    TextView fileCount;
    ImageLoader imageLoader;

    /**
     * expenseDate holds the picked date, which validation rewrites as yyyy-MM-dd; saveExpence
     * sends this value.
     */
    String mainUrl="", thumbUrl="", expenseDate;
    int imageid = 1;
    /**
     * Image URIs from the latest chooser result. The list is replaced on each pick and passed to
     * uploadCall only when it is non-empty after an add.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<>();
    /**
     * Created on first use by expenseRequestQueue and stopped in onDestroy.
     */
    private RequestQueue expenseQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_exppenses_new);
        imageLoader=new ImageLoader(AddExpanse_old.this);

        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(Toolbar.VISIBLE);
        toolbar.setTitle("Customer List");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        // Replaces the toolbar title set above with HTML text that wraps "Add Expense" in a font
        // tag carrying the colour value as an int.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='" + colour + "'> <<font face="
                        + Roboto_Thin + ">Add Expense" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        // userid, orgid and customer_id are read from this file; a key that was never stored gives
        // null, which string concatenation writes into request URLs as "null".
        prefs = this.getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        System.out.println("hiiiiiiiiiiiiiiiiiiiiiii_ id appoinment" + id_appoinment);
        System.out.println("appoinment iddddddddddddddddddd" + appoinment_id);
        // Overwritten below when the screen runs in customer mode.
        from = getIntent().getStringExtra("from");
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
      ((Toolbar) findViewById(R.id.toolbar)).setVisibility(Toolbar.VISIBLE);
        attachLayout=(LinearLayout)findViewById(R.id.attachLayout);
        attachLayout.setVisibility(View.GONE);
        getIntent();
        // Customer mode is chosen only when the extra equals "from_customer". A missing "from"
        // extra makes getString return null, and the exception from equals is caught and printed,
        // so custId stays "0" and the attachment row stays hidden.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try{
                if(extras.getString("from").equals("from_customer")) {
                    from = extras.getString("from");
                    custId=id_customer;
                    // Image attachments are offered only in customer mode.
                    attachLayout.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){e.printStackTrace();}

        }
        //getting firebase storage object
        storageReference = FirebaseStorage.getInstance().getReference();
        // Storage path built from imageid, which starts at 1; riversRef points at this child of
        // the bucket root.
        path = "Tigcrm/Images/Expenses/image"+imageid;
        //creating storage reference
        riversRef = storageReference.child(path);
        // getlatlong runs before initView. Without location permission it only asks for it, so
        // latitude and longitude stay 0.0 for this launch.
        getlatlong();
        initView();

    }

	private void initView() {
        // The year, month and day fields seed the DatePickerDialog in onCreateDialog; mYear,
        // mMonth and mDay seed the text shown before any pick.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        String datetime = mHour + ":" + mMinute;
        categorySpinnerS = (Spinner) findViewById(R.id.categorySpinner);
        subjectSpinnerS = (Spinner) findViewById(R.id.subjectSpinner);
        dateView = (EditText) findViewById(R.id.DatePicker);
        amount = (EditText) findViewById(R.id.amount);
        description = (EditText) findViewById(R.id.description);
        subjectE = (EditText) findViewById(R.id.subject);
        categoryE = (EditText) findViewById(R.id.category);
        categorylayout = (LinearLayout) findViewById(R.id.sublayout2);
        subjectlayout = (LinearLayout) findViewById(R.id.sublayout3);
        saveButton = (Button) findViewById(R.id.save);
        attachImage = (ImageView) findViewById(R.id.attachImage);
        imageView = (ImageView) findViewById(R.id.imageView);
        fileCount = (TextView) findViewById(R.id.fileCount);

        //converting time to 12 hours using time
        try {
            String time24 = datetime;

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            try {

                Date date = sdf.parse(time24);
                Log.d("Date", "Value = " + date);
                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a", Locale.US);
                String formattedTime = formatter.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Fills the date field with today, so saving without opening the picker still has a date
        // to parse.
        updateDisplay();


        //expence type spinner

        getExpenseType(true);
        getSubject(false);
        SubjectTypeAdapter adapter = new SubjectTypeAdapter(AddExpanse_old.this, new ArrayList<String>());
        adapter.notifyDataSetChanged();
        subjectSpinnerS.setAdapter(adapter);

        ExpanceTypeAdapter adapter1 = new ExpanceTypeAdapter(AddExpanse_old.this, new ArrayList<String>());
        adapter1.notifyDataSetChanged();
        categorySpinnerS.setAdapter(adapter1);

        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate(view);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {

                try {
                    validation();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });

        attachImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileChooser();
            }
        });


        //for checking category
        categorySpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header row: clearing the text and hiding the free-text row
                // makes validation reject it. Positions above the list size are "Other..", which
                // shows the free-text row empty for typing a category. Any other position copies
                // the name at index position-1. For example, with three categories position 2
                // copies mArrayCategory.get(1) and position 4 is "Other..".
                if(position == 0){
                    categoryE.setText("");
                    categorylayout.setVisibility(View.GONE);
                } else if (position > mArrayCategory.size ()) {
                    categoryE.setText("");
                    categorylayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        String selected = mArrayCategory.get(categorySpinnerS.getSelectedItemPosition() - 1);
                        categorylayout.setVisibility(View.GONE);
                        categoryE.setText(selected);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same row mapping for subjects. validation does not check the subject, so it may be sent
        // empty.
        subjectSpinnerS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    subjectE.setText("");
                    subjectlayout.setVisibility(View.GONE);
                } else if (position > mArraySubject.size()) {
                    subjectE.setText("");
                    subjectlayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        String selected = mArraySubject.get(subjectSpinnerS.getSelectedItemPosition() - 1);
                        subjectlayout.setVisibility(View.GONE);
                        subjectE.setText(selected);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }
    /**
     * 999 is the only id onCreateDialog answers; showDialog builds the dialog through
     * onCreateDialog on its first call.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // Opens on the date captured in initView.
            return new DatePickerDialog(this, myDateListener, year, month,
                    day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            // picker months are 0 based
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };

    /**
     * Writes day/month/year with the month padded to two digits and the day left unpadded. For
     * example, day 7 with picker month index 2 arrives as month 3 and is shown as "7/03/" followed
     * by the year. validation parses this with dd/MM/yyyy, whose numeric fields accept one or two
     * digits.
     */
    private void showDate(int year, int month, int day) {
        if ( month < 10 ) {
            dateView.setText(new StringBuilder().append(day).append("/")
                    .append("0").append (month).append("/").append(year));
        }else {
            dateView.setText(new StringBuilder().append(day).append("/")
                    .append(month).append("/").append(year));
        }
    }


    /**
     * Converts the date text from dd/MM/yyyy into expenseDate as yyyy-MM-dd. It then checks the
     * category before the amount, shows one toast for the first failure, and calls saveExpence
     * only when both pass. Text that does not parse throws ParseException, which the outer catch
     * swallows, so nothing is saved and no toast appears.
     */
    private void validation() throws JSONException {

        date = dateView.getText().toString();
        String date = this.date;
        System.out.println("snilhgiusls glwf" + date);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        try {

            Date date2 = sdf.parse(date);
            Log.d("Date", "Value = " + date2);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            expenseDate = formatter.format(date2);
            System.out.println("Parsed Time " + expenseDate);
            // The category fails when the spinner is on its header or the category text is empty;
            // this also covers "Other.." with nothing typed.
            if(categorySpinnerS.getSelectedItemPosition()==0 || categoryE.getText().equals(null) || categoryE.getText().toString().equals("")){
                Toast.makeText(getApplicationContext(),"Please select a category",Toast.LENGTH_LONG).show();
            } else if(amount.getText().equals("") || amount.getText().equals(null) || amount.getText().length() <= 0){
                Toast.makeText(getApplicationContext(),"Please enter an amount",Toast.LENGTH_LONG).show();
            } else {
               saveExpence();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    // percent-encodes a query parameter value, spaces as %20
    private String encodeParam(String value) {
        // Example: "Taxi & fuel" is encoded by URLEncoder as "Taxi+%26+fuel" and then becomes
        // "Taxi%20%26%20fuel". A literal '+' is already turned into %2B by encode, so only former
        // spaces become %20. UTF-8 is a charset every Java platform must support, so the fallback
        // returning the raw value is not reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Builds the addExpense URL, shows the progress dialog and queues the request. The first
     * element of the reply's Response array holds _logmessage and _logcode, and the code decides
     * what happens next.
     */
    private void saveExpence() {
        String category = categoryE.getText().toString();
        String subject = subjectE.getText().toString();
        String description_ = description.getText().toString();
        String amount_ = amount.getText().toString();
        progressDialog = new ProgressDialog(AddExpanse_old.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // expenseid is sent empty. The free-text fields go through encodeParam, while userid,
        // orgid, custId and expenseDate are appended as they are; the replace on the request line
        // turns any remaining spaces into %20.
        String url = URLs.httpserverip + "addExpense?userid=" + userid + "&orgid=" + orgid + "&expenseid=" + "" + "&customerid=" +  custId + "" +
                "&category=" + encodeParam(category) + "&_subject=" + encodeParam(subject) + "&description="+ encodeParam(description_) + "&amount=" +  encodeParam(amount_)+ "" +"&expensedate="+ expenseDate;
        Log.i("exp url", url);
       StringRequest postReq = new StringRequest(Request.Method.GET,url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my responseeeeeeeeeeeeeeeeeeeeee"+response);
                        try {         JSONObject object=new JSONObject(response);

                            result=new JSONArray();
                            result=object.getJSONArray("Response");
                            JSONObject res=new JSONObject();
                            res=result.getJSONArray(0).getJSONObject(0);
                            message=res.getString("_logmessage");
                            statusCode=res.getString("_logcode");
                            // On this code the second Response element's first object carries the
                            // new expense id. uploadCall needs that id to file the picked images
                            // under this expense, so the id is read before the screen closes.
                            if(statusCode.equals("6741")) {
                                //getting id of expense saved
                                JSONObject exp_id=new JSONObject();
                                exp_id=result.getJSONArray(1).getJSONObject(0);
                                String expense_id=exp_id.getString("id");
                                Toast.makeText(getApplicationContext(), "Added Expense Sucessfully", Toast.LENGTH_SHORT).show();

                                if(mArrayUri.size()!=0){
                                    //uploading selected images with the expense id
                                    uploadCall(expense_id, "expense", mArrayUri, custId);
                                }
                                // Both calls close this screen; the images were already handed to
                                // uploadCall before this point.
                                finish();
                                onBackPressed();
                            }else if(statusCode.equals("6742")){
                                Toast.makeText(getApplicationContext(), "Updated Expense Sucessfully", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), CustomerDetails.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddExpanse_old.this, error.toString(), Toast.LENGTH_LONG).show();
                try {progressDialog.dismiss();}catch (Exception e){}

            }
        });


        expenseRequestQueue().add(postReq);

        // Timeout of 50 seconds and zero retries, so a slow server gets one attempt and then the
        // error listener runs.
        postReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Fetches expense categories. On code 6448 the second Response element is read as objects with
     * a "category" key, which are rebuilt into mArrayCategory and a fresh adapter. With progress
     * true it replaces progressDialog with a new dialog. Every reply path dismisses that dialog
     * inside a try, so a dialog that is already gone or null is ignored.
     */
    private void getExpenseType(boolean progress) {
        if (progress) {
            progressDialog = new ProgressDialog(AddExpanse_old.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url1 = URLs.httpserverip + "getExpenseType?userid=" + userid + "&orgid=" + orgid;
        StringRequest postReq = new StringRequest(Request.Method.GET,url1.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressDialog.dismiss();
                        }catch (Exception e){}
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray result= new JSONArray();
                            result = object.getJSONArray("Response");

                            JSONObject res= new JSONObject();
                            res = result.getJSONArray(0).getJSONObject(0);

                            String message = res.getString("_logmessage");
                            String code = res.getString("_logcode");

                            if(code.equals("6448")){
                                JSONArray array1= new JSONArray();
                                array1= result.getJSONArray(1);
                                try {progressDialog.dismiss();}catch (Exception e){}
                                mArrayCategory = new ArrayList<String>();
                                for(int i=0; i<array1.length(); i++) {
                                    mArrayCategory.add(array1.getJSONObject(i).getString("category"));
                                }
                                AddExpanse_old.ExpanceTypeAdapter adapter = new AddExpanse_old.ExpanceTypeAdapter(AddExpanse_old.this, mArrayCategory);
                                adapter.notifyDataSetChanged();
                                categorySpinnerS.setAdapter(adapter);
                            } else {
                                // Any other code shows the server's _logmessage as a toast and
                                // leaves the current adapter in place.
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
                                try {progressDialog.dismiss();}catch (Exception ef){}
                            }
                            try {progressDialog.dismiss();}catch (Exception e){}
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {progressDialog.dismiss();}catch (Exception e1){}
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddExpanse_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {progressDialog.dismiss();}catch (Exception e){}

            }
        });


        expenseRequestQueue().add(postReq);

        postReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Reads the same reply shape as getExpenseType, but matches code 6449 and reads "stagename"
     * into mArraySubject. Its dismiss calls act on the shared progressDialog field, so a subject
     * reply can close the dialog opened for the category call.
     */
    private void getSubject(boolean progress) {

        if (progress) {
            new ProgressDialog(AddExpanse_old.this).setContentView(R.layout.progress_dialog);
        }
        String url1 = URLs.httpserverip + "getSubjectType?userid=" + userid + "&orgid=" + orgid;
        StringRequest postReq = new StringRequest(Request.Method.GET,url1.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                                progressDialog.dismiss();
                        }catch (Exception e){}
                        try {
                            JSONObject object = new JSONObject(response);
                            JSONArray result= new JSONArray();
                            result = object.getJSONArray("Response");

                            JSONObject res= new JSONObject();
                            res = result.getJSONArray(0).getJSONObject(0);

                            String message = res.getString("_logmessage");
                            String code = res.getString("_logcode");

                            if(code.equals("6449")){
                                JSONArray array1= new JSONArray();
                                array1= result.getJSONArray(1);
                                try{progressDialog.dismiss();}catch (Exception e){}
                                mArraySubject=new ArrayList<String>();
                                for(int i=0; i<array1.length(); i++) {
                                    mArraySubject.add(array1.getJSONObject(i).getString("stagename"));
                                }
                                AddExpanse_old.SubjectTypeAdapter adapter = new AddExpanse_old.SubjectTypeAdapter(AddExpanse_old.this, mArraySubject);
                                adapter.notifyDataSetChanged();
                                subjectSpinnerS.setAdapter(adapter);
                            } else {
                                Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
                                try {progressDialog.dismiss();}catch (Exception ef){}
                            }
                            try {progressDialog.dismiss();}catch (Exception e){}
                        } catch (JSONException e) {
                            e.printStackTrace();
                            try {progressDialog.dismiss();}catch (Exception e1){}
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddExpanse_old.this, "Sorry there is a network probleam..!", Toast.LENGTH_LONG).show();
                try {progressDialog.dismiss();}catch (Exception e){}
            }
        });


        expenseRequestQueue().add(postReq);

        postReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Creates one queue on the application context the first time and reuses it afterwards. All
     * three requests share its dispatchers, so onDestroy can stop them with a single call.
     */
    private RequestQueue expenseRequestQueue() {
        if (expenseQueue == null) {
            expenseQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return expenseQueue;
    }



    /**
     * Shows today with the month left unpadded, e.g. month index 8 is shown as "9". The dd/MM/yyyy
     * parse in validation still accepts a single digit.
     */
    private void updateDisplay() {
        dateView.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(mDay).append("/").append(mMonth + 1).append("/")
                .append(mYear));
    }

    /**
     * Parses d as yyyy-MM-dd HH:mm:ss and compares it with the current time. It returns true when
     * that moment is now or later, and false when it is earlier.
     */
    public boolean CheckDates(String d) {
        boolean b = false;
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/M/yyyy");

        SimpleDateFormat dfDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        System.out.println("datess" + d);
        Date strDate = null;
        try {
            strDate = dfDate1.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date dd = Calendar.getInstance().getTime();
        System.out.println("datess2" + dd.toString());
        if (strDate.before(dd)) {
            b = false;
        } else {
            b = true;
        }

        return b;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // sent after the activity is destroyed.
        if (expenseQueue != null) {
            expenseQueue.stop();
        }
        super.onDestroy();
    }



    /**
     * Reads a fix through GPSTracker only when both location permissions are held. When GPSTracker
     * reports that it cannot get a location, it shows its settings alert and the coordinates stay
     * 0.0.
     */
    void getlatlong()
    {        if (isStoragePermissionGranted()) {
        gps = new GPSTracker(AddExpanse_old.this);

        // check if GPS enabled
        if(gps.canGetLocation()){

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }

    }
    /**
     * Checks the coarse and fine location permissions. On API 23 and later, if either is missing
     * it requests both with request code 2 and returns false at once, without waiting for the
     * answer. Below API 23 it returns true.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED  && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else {
            return true;
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Subject spinner adapter that wraps the list in a header row and an "Other.." row. getItem
     * returns null and getItemId returns 0, so the selection listener goes by position and reads
     * mArraySubject.
     */
    public class SubjectTypeAdapter extends BaseAdapter {

        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;

        public SubjectTypeAdapter(Context context, ArrayList<String> settings) {
            super();
            this.context = context;
            this.settings = settings;
            inflater  = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader=new ImageLoader(context);
        }


        @Override
        public int getCount() {

            // Two extra rows around the list: for example, 4 subjects give 6 rows, with the header
            // at 0, subjects at 1 to 4 and "Other.." at 5.
            return (settings.size() +2);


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

            // Reuses the holder type from AddFeadback. A row is inflated only when no convertView
            // is offered, and its holder is kept in the view tag for recycling.
            AddFeadback.ListContent holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.my_spinner_style, null);

                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5,10,10,0);
            // The border view is looked up again on every call, not kept from the first inflate.
            holder.border = (TextView) convertView.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));

            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            if(position == 0){
                holder.name.setText("Subject");
            } else if (position > settings.size()) {
                holder.name.setText("Other..");
            } else {
                // Rows whose name is empty skip setText.
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }
            return convertView;
        }



    }

    /**
     * Category spinner adapter with the same row layout and position mapping as
     * SubjectTypeAdapter; only the header text differs.
     */
    public class ExpanceTypeAdapter extends BaseAdapter {

        String status;
        Context context;
        ArrayList<String> settings;
        LayoutInflater inflater;
        ImageLoader imageLoader;
        JSONObject object;

        public ExpanceTypeAdapter(Context context, ArrayList<String> settings) {
            super();
            this.context = context;
            this.settings = settings;
            inflater  = ( LayoutInflater )context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            imageLoader=new ImageLoader(context);
        }


        @Override
        public int getCount() {

            // For example, an empty mArrayCategory still gives two rows: the header and "Other..".
            return (settings.size() + 2);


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

            AddFeadback.ListContent holder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.my_spinner_style, null);

                holder = new AddFeadback.ListContent();
                holder.name = (TextView) convertView
                        .findViewById(R.id.spinnertextView);
                convertView.setTag(holder);
            } else {
                holder = (AddFeadback.ListContent) convertView.getTag();
            }

            holder.name.setTextSize(18);
            holder.name.setPadding(5,10,10,0);
            holder.border = (TextView) convertView.findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(R.color.TitleText));
            convertView.setBackgroundColor(getResources().getColor(R.color.Background));
            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));

            holder.name.setGravity(Gravity.BOTTOM | Gravity.LEFT);

            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));

            if(position == 0){
                holder.name.setText("Expense types");
            } else if (position > settings.size()) {
                holder.name.setText("Other..");
            } else {
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText("" + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }
            }
            return convertView;
        }



    }

    /**
     * Opens a chooser for any image type with multiple selection allowed; the result comes back in
     * onActivityResult under PICK_IMAGE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request that carries data replaces mArrayUri; a
        // cancelled chooser keeps the previous selection.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null) {


            //clear previous data from array list..
            mArrayUri = new ArrayList<>();

            // A multiple selection arrives as ClipData with one item per URI, while a single pick
            // may arrive only through getData. Below Jelly Bean the list stays empty after being
            // cleared and the count text is not updated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    Log.i("count", String.valueOf(count));
                    int currentItem = 0;
                    while (currentItem < count) {
                        Uri imageUri = data.getClipData().getItemAt(currentItem).getUri();
                        Log.i("uri", imageUri.toString());
                        mArrayUri.add(imageUri);
                        currentItem = currentItem + 1;
                    }
                    Log.i("listsize", String.valueOf(mArrayUri.size()));
                } else if (data.getData() != null) {
                    mArrayUri.add(data.getData());
                }
                // For example, picking three images shows "3 files selected".
                fileCount.setText(mArrayUri.size()+" files selected");
            }
        }
    }

}
