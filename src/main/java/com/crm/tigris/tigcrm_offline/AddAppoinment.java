/*
 * Shows a form for creating or editing an appointment, shown on screen as an event, and saves it
 * to local sync tables or, for several customers at once, posts it straight to the server.
 * onCreate reads the user, organisation and customer IDs from the "User" preferences and the
 * launch extra "from", fetches the location, then calls initView. initView wires the widgets,
 * loads event types from the local "syncStages" store and, when opened from the appointment list,
 * fills the form from the passed JSON. Date and time are kept as display text in two TextViews;
 * validation and setCompleteCheckBox turn them into localTime, which every save path sends. The
 * "from" value chooses the save path and where back navigation goes.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.SupportUI.SupportUI;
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
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAppoinment extends AppCompatActivity {
    EditText Purpose, description;
    TextInputLayout appoinment_layout, appointmenttime, dateappointment, description_layout;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    String date, statusCode;
    String[] item;
    JSONObject object, object2;
    /**
     * localTime holds the appointment moment as yyyy-MM-dd HH:mm:ss, rebuilt from the date and
     * time text by validation and setCompleteCheckBox. When parsing fails it keeps its previous
     * value, which is null before the first success.
     */
    String message, localTime;
    Toolbar toolbar;
    Button button_login, done;
    ImageView ImageidT;
    private TextView dateView, timePicker;
    private DatePicker datePicker;
    private Calendar calendar;
    private int year, month, day;
    /**
     * appoinment_id is set from the passed JSON when editing. For new entries appoinment()
     * replaces it with a random UUID, so the stored appointment and its activity record share one
     * ID.
     */
    String time, purpose_new, description_new, time_new, appoinment_id, id_customer, userid, orgid, id_appoinment;
    String Array, jsonArray, Customername, mahesh2;
    JSONArray array;
    /**
     * from is the launch mode taken from the intent extra: "appointmentlist" edits an existing
     * entry, "customerlist" adds one for several customers, and "customerdetails" prefills the
     * customer header. Every caller must supply it, because initView, validation and onBackPressed
     * call equals on it directly. The typeofapp field stays empty here; addAppointmentMultiple
     * falls back to it when no event type is chosen.
     */
    String from, typeofapp = "";
    ViewGroup rootView;
    ImageLoader imageLoader;
    private SharedPreferences prefs;
    int colour;
    int issoftkeyenabl = 0;
    String currentDatas;
    JSONArray result;
    /**
     * Holds the customer IDs passed by the customer list. addAppointmentMultiple sends them as one
     * JSON array, and validation saves nothing when the list is empty.
     */
    ArrayList custIds = new ArrayList();
    private ProgressDialog progressDialog;
    ScrollView scroll;
    CheckBox iscompleteC;
    Spinner typeSpinner;
    /**
     * This request code ties the permission request in isStoragePermissionGranted to the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 2;
    GPSTracker gps;
    /**
     * Both stay 0 when permission is missing or the tracker cannot get a fix; appoinment() then
     * writes the position as x 0, y 0.
     */
    double latitude, longitude;
    LinearLayout layout_add_appoinment, imagePreview;
    String mainUser = "";
    /**
     * Holds event type names from the local stage table. Spinner position p maps to index p-1,
     * because position 0 is the prompt row.
     */
    ArrayList<String> arryListEvent = new ArrayList<String>();
    /**
     * Created lazily by addAppointmentMultiple and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Today's date and time, captured in initView; they only seed the initial date and time text.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private int mAm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_appoinment);

        imageLoader = new ImageLoader(AddAppoinment.this);
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        // userid, orgid and customer_id are read once here from the private "User" preferences and
        // reused by every save path.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        System.out.println("hiiiiiiiiiiiiiiiiiiiiiii_ id appoinment" + id_appoinment);
        System.out.println("appoinment iddddddddddddddddddd" + appoinment_id);


        from = getIntent().getStringExtra("from");
        userid = prefs.getString("userid",
                null);
        orgid = prefs.getString("orgid",
                null);


        id_customer = prefs.getString("customer_id",
                null);

        imagePreview = (LinearLayout) findViewById(R.id.imagePreview);

        imagePreview.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setTitle("Add Appointment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + " " + "<<font face=" + Roboto_Thin + ">" + "Add Event" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
        Intent intent = getIntent();
        Bundle bundle = getIntent().getExtras();
        // A customer-list launch carries a list of customer IDs instead of a single customer, so
        // the customer preview header is hidden.
        if (bundle != null && bundle.getString("from").equals("customerlist")) {
            from = bundle.getString("from");
            custIds = intent.getStringArrayListExtra("data");

            imagePreview.setVisibility(View.GONE);

        }

        done = (Button) findViewById(R.id.done);

        // Done only dismisses the soft keyboard and hides itself; it saves nothing.
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                done.setVisibility(View.GONE);

            }
        });


        scroll = (ScrollView) findViewById(R.id.scroll);
        // The location is fetched before initView so latitude and longitude are ready when a save
        // runs. If permission is still pending, onRequestPermissionsResult fills them later.
        getlatlong();
        initView();
    }

    /**
     * Binds the form and sets its defaults to now. It then loads event types, prefills fields
     * according to from, and installs the click handlers for save, date and time.
     */
    private void initView() {
        Purpose = (EditText) findViewById(R.id.addAppoinmentPurpose);
        description = (EditText) findViewById(R.id.addAppoinmentDescription);
        Purpose.setInputType(InputType.TYPE_CLASS_TEXT);
        description.setInputType(InputType.TYPE_CLASS_TEXT);
        Purpose.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);


        dateView = (TextView) findViewById(R.id.DatePicker);
        timePicker = (TextView) findViewById(R.id.addAppoinmentTimePicker);
        appoinment_layout = (TextInputLayout) findViewById(R.id.appoinment_layout);
        appointmenttime = (TextInputLayout) findViewById(R.id.appointmenttime);
        dateappointment = (TextInputLayout) findViewById(R.id.dateappointment);
        description_layout = (TextInputLayout) findViewById(R.id.description_layout);
        button_login = (Button) findViewById(R.id.button_login);
        ImageidT = (ImageView) findViewById(R.id.bgimage);
        calendar = Calendar.getInstance();
        iscompleteC = (CheckBox) findViewById(R.id.iscompleteC);
        // Completion starts out checked; setCompleteCheckBox later sets it from whether the chosen
        // moment is already past.
        iscompleteC.setChecked(true);
        year = calendar.get(Calendar.YEAR);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // Hour and minute are joined without padding, so 9 and 5 give 9:5. The lenient HH:mm parse
        // below still reads this as 09:05 and reformats it as 09:05 AM.
        String datestr = mHour + ":" + mMinute;
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        // Event types must be loaded here, before the prefill below, because selecting the saved
        // type searches arryListEvent.
        getEventType(true);

        java.text.SimpleDateFormat datetimeFormate = new java.text.SimpleDateFormat("HH:mm");
        try {
            Date dateObj = datetimeFormate.parse(datestr);
            Log.d("Date", "Value = " + dateObj);
            datetimeFormate = new java.text.SimpleDateFormat("hh:mm a", Locale.US);
            String dateOutput = datetimeFormate.format(dateObj);
            timePicker.setText(dateOutput);
        } catch (final Exception e) {
            e.printStackTrace();
        }


        // The date text starts as today's day, month and year.
        updateDisplay();

        try {
            // rootView is the first child of the content frame and is handed to SupportUI; if the
            // lookup fails it stays null.
            rootView = (ViewGroup) ((ViewGroup) AddAppoinment.this
                    .findViewById(android.R.id.content)).getChildAt(0);

        } catch (final Exception e) {

        }
        // Editing: the passed JSON carries the appointment. Its UTC timestamp is shown in the
        // device zone as dd/MM/yyyy and hh:mm a, the same form validation parses back.
        if (from.equals("appointmentlist")) {

            try {
                Intent intentObj = getIntent();
                String stage = intentObj.getStringExtra("data");
                JSONObject object = new JSONObject(stage);
                String myDate = object.getString("appdatetime");

                // The pattern expects milliseconds and a literal Z. A timestamp without them
                // throws ParseException, and the rest of the prefill is then skipped.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = sdf.parse(myDate);
                SimpleDateFormat sdf26Date = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat sdf26Time = new SimpleDateFormat("hh:mm a", Locale.US);
                String textDateStr = sdf26Date.format(date);
                String textTimeStr2 = sdf26Time.format(date);

                dateView.setText(textDateStr);
                timePicker.setText(textTimeStr2);
                String purpose = object.getString("purposeofvisit");
                Purpose.setText(purpose);
                String typeofapp = object.getString("typeofapp");
                appoinment_id = object.getString("appointmentid");
                String describe = object.getString("comments");
                description.setText(describe);
                String photos = object.getString("photo1");

                // Completion arrives as an object whose data array holds the flag; only a first
                // element of 1 checks the box.
                JSONObject isFevJsonObject = object.getJSONObject("iscompleted");
                JSONArray isFevJsonArray = isFevJsonObject.getJSONArray("data");
                String isfevStaius = String.valueOf(isFevJsonArray.get(0));

                if (isfevStaius.equals("1")) {
                    iscompleteC.setChecked(true);
                } else {
                    iscompleteC.setChecked(false);
                }

                try {
                    // Position i+1 accounts for the prompt row at spinner position 0. If names
                    // repeat, the last match wins.
                    for (int i = 0; arryListEvent.size() > i; i++) {
                        if (typeofapp.equals(arryListEvent.get(i))) {

                            typeSpinner.setSelection(i + 1);
                        }
                    }

                } catch (Exception e) {

                }

                // The customer header is built from the company, contact, stage and photo. Any
                // exception from SupportUI is ignored, so the form still opens.
                String company_name = object.getString("companyname");
                String contact_name = object.getString("contactname");
                String customer_stage = object.getString("customerstage");

                try {
                    SupportUI supportUI = new SupportUI(AddAppoinment.this, rootView, photos, customer_stage, company_name, contact_name);
                } catch (Exception e) {

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        else if (from.equals("customerdetails")) {

            Intent intent1 = getIntent();
            String stage = intent1.getStringExtra("data");

            imagePreview.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTitle("Add Appointment");
            toolbar.setTitleTextColor(getResources().getColor(R.color.tabTextColor));
            colour = getResources().getColor(R.color.tabTextColor);
            getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + " " + "<<font face=" + Roboto_Thin + ">" + "Add Event" + "</font>"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);
            try {
                JSONObject object = new JSONObject(stage);
                Log.d("ressss", object.getString("companyname"));

                String company_name = object.getString("companyname");
                String contact_name = object.getString("contactname");
                String customer_stage = object.getString("customerstage");
                String photo = object.getString("photo1");

                try {
                    SupportUI supportUI = new SupportUI(AddAppoinment.this, rootView, photo, customer_stage, company_name, contact_name);
                } catch (Exception e) {

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Together with year, these seed the date dialog, so it first opens at today even when an
        // existing appointment is being edited.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Save runs validation, which checks the form and picks the save path.
        button_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    validation();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Opens the date dialog. The check box is evaluated here with the old values, then again
        // in showDate once a date is set.
        dateView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                setDate(v);
                setCompleteCheckBox();
            }
        });


        //*********************** Open Time picker on click
        timePicker.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String[] statusam = new String[1];

                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                TimePickerDialog dialog = new TimePickerDialog(AddAppoinment.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String statushour;
                        String statusmin;


                        // Converts 24-hour values to 12-hour with a suffix. Hour 0 becomes 12 AM,
                        // 12 stays PM, and 13 to 23 lose 12 and are PM; for example 14 and 5
                        // become 2:05 PM.
                        if (hourOfDay == 0) {

                            hourOfDay += 12;

                            statusam[0] = "AM";
                        } else if (hourOfDay == 12) {

                            statusam[0] = "PM";
                        } else if (hourOfDay > 12) {
                            hourOfDay -= 12;

                            statusam[0] = "PM";
                        } else {

                            statusam[0] = "AM";
                        }
                        if (hourOfDay < 10)

                            statushour = "0" + hourOfDay + ":" + minute + statusam[0];
                        else

                            statushour = hourOfDay + ":" + minute + statusam[0];

                        String timeshoot = Integer.toString(minute);
                        if (minute < 10) {//if minut is Under 10
                            statusmin = "0" + timeshoot;
                        } else {

                            statusmin = timeshoot;
                        }
                        // Only the minute is zero-padded. The hour may be a single digit, which
                        // the hh:mm a parse in validation still accepts.
                        final String outset = hourOfDay + ":" + statusmin + " " + statusam[0];
                        timePicker.setText(outset);
                        setCompleteCheckBox();

                    }
                }, hour, minute, false);
                dialog.show();


            }
        });

    }

    /**
     * Shows managed dialog 999, which onCreateDialog builds on first use. The activity then reuses
     * that dialog, so later opens show the last picked date.
     */
    public void setDate(View v) {

        showDialog(999);
    }


    @SuppressWarnings("deprecation")
    @Override

    protected Dialog onCreateDialog(int id) {

        // Only the date dialog uses this ID; any other ID yields no dialog.
        if (id == 999) {

            return new DatePickerDialog(this, myDateListener, year, month, day);

        }

        return null;

    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {


        @SuppressWarnings("unused")
        @Override

        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // The picker's month is zero-based, so it is shifted to 1–12 before formatting.
            showDate(arg1, arg2 + 1, arg3);

        }

    };


    /**
     * Writes the date as d/MM/yyyy. Only months below 10 get a leading zero and the day never
     * does, so day 5 of month 3 gives 5/03/yyyy. The dd/MM/yyyy parser reads both forms.
     */
    private void showDate(int year, int month, int day) {


        if (month < 10) {
            dateView.setText(new StringBuilder().append(day).append("/").append("0").append(month).append("/")
                    .append(year));

        } else {


            dateView.setText(new StringBuilder().append(day).append("/").append(month).append("/")
                    .append(year));

        }

        setCompleteCheckBox();

    }

    /**
     * Builds localTime from the shown date and time, then requires a purpose before saving. With
     * from set to customerlist it posts to the server for every ID in custIds, and does nothing
     * when that list is empty. Every other mode saves locally through appoinment().
     */
    private void validation() throws JSONException {

        date = dateView.getText().toString();
        time = timePicker.getText().toString();
        String datetime = date + " " + time;
        System.out.println("snilhgiusls glwf" + datetime);
        // For example, 5/03/yyyy 2:05 PM is reformatted as yyyy-03-05 14:05:00. A parse failure is
        // only logged, and localTime keeps its last value.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        try {
            Date d = sdf.parse(datetime);
            Log.d("Date", "Value = " + d);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            localTime = sdf.format(d);
            System.out.println("Parsed Time " + localTime);

        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (Purpose.getText().toString().length() <= 0) {

            Purpose.setError("Mandatory");


        } else if (from.equals("customerlist")) {
            if (custIds.size() > 0) {

                addAppointmentMultiple();



            }
        } else {
            appoinment();
        }
    }

    /**
     * Saves the appointment offline. It writes an activity record through the syncAcitivites
     * handler and queues the appointment payload through needToSync. The screen closes only when
     * that second handler reports completion.
     */
    private void appoinment() {

        String purpose = Purpose.getText().toString();
        String description_new = description.getText().toString();


        // The progress dialog stays up until the needToSync handler calls onSyncComplete.
        progressDialog = new ProgressDialog(AddAppoinment.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        final String mainlink;
        int iscomplete = 0;
        if (iscompleteC.isChecked()) {
            iscomplete = 1;
        }

        String event;
        try {
            // Position 0 is the prompt row, so index -1 throws and the type falls back to Visit.
            // The same happens when the list is empty.
            event = arryListEvent.get(typeSpinner.getSelectedItemPosition() - 1);
        } catch (Exception ex) {
            event = "Visit";
        }

        if (from.equals("appointmentlist")) {

            mainlink = URLs.httpserverip + "add_appointments?user_id="
                    + userid + "&customerid=" + id_customer
                    + "&typeofapp="
                    + event + "&purposeofvisit=" + purpose
                    + "&appdatetime="
                    + localTime + "&comments="
                    + description_new + "&org_id=" + orgid
                    + "&iscomplited="
                    + iscomplete + "&appointmentid=" + appoinment_id + "&lat="
                    + latitude + "&long=" + longitude;


        } else {
            mainlink = URLs.httpserverip + "add_appointments?user_id="
                    + userid + "&customerid=" + id_customer
                    + "&typeofapp="
                    + event + "&purposeofvisit=" + purpose
                    + "&appdatetime="
                    + localTime + "&comments="
                    + description_new + "&org_id=" + orgid
                    + "&iscomplited="
                    + iscomplete + "&lat=" + latitude + "&long=" + longitude;
        }


        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // createdDate is local time with a literal .000 in place of milliseconds, because digits
        // in the pattern are copied as text.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000");
        Date now = new Date();
        String createdDate = sdfDate.format(now.getTime());
        // The stored update stamp has T and Z replaced by spaces; the trailing space this leaves
        // is ignored by the parse. uTCToLocal then shifts the stamp from UTC to the device zone.
        String updatedDateStamp = prefs.getString("updateddate",
                "2016-07-02T10:31:27.000Z").replace("T", " ").replace("Z", " ");
        String updatedDate = uTCToLocal("yyyy-MM-dd HH:mm:ss.000", "yyyy-MM-dd HH:mm:ss.000", updatedDateStamp);
        // Editing keeps the existing ID, while a new entry gets a random UUID. The same ID is used
        // here and as the activity record's activityid.
        appoinment_id = from.equals("appointmentlist") ? appoinment_id : UUID.randomUUID().toString();
        try {
            object.put("user_id", userid);
            object.put("customerid", id_customer);
            object.put("typeofapp", event);
            object.put("purposeofvisit", purpose);
            object.put("appdatetime", localTime);
            object.put("comments", description_new);
            object.put("org_id", orgid);
            object.put("iscomplited", iscomplete);
            object.put("appoinment_id", appoinment_id);
            object.put("lat", latitude);
            object.put("long", longitude);
            object.put("createdDate", createdDate);
            object.put("updatedDate", updatedDate);
            array.put(object);
        } catch (Exception ex) {

        }

        JSONObject locationTemplate = new JSONObject();
        String poistionLatLon = "";
        // The location is stored as JSON text, with x as latitude and y as longitude. A reading of
        // exactly 0,0, which is also the value when there is no location, uses a fixed literal
        // instead.
        if (latitude == 0 && longitude == 0) {
            poistionLatLon = "{\"x\":0,\"y\":0}";
        } else {
            try {
                locationTemplate.put("x", latitude);
                locationTemplate.put("y", longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            poistionLatLon = String.valueOf(locationTemplate);
        }


        JSONObject activityJsonObjVar;

        prefs = getApplicationContext().getSharedPreferences(
                "offline", 0);      //getting current user name

        String name = prefs.getString("name",
				null);
        // The activity's fullname comes from the name stored in the "User" preferences.
        mainUser = getSharedPreferences("User", MODE_PRIVATE).getString("name",
                null);

        // Activity timestamps append a literal Z and .000 but are formatted in the device's
        // default zone.
        SimpleDateFormat sdfDateNew = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.000'Z'");
        Date nowNew = new Date();
        String createdDateNew = sdfDateNew.format(nowNew.getTime());

        try {
            activityJsonObjVar = new JSONObject();
            JSONArray activityJsonArrVar = new JSONArray();

            // The activity record shares appoinment_id, is typed APPOINTMENT and uses the purpose
            // as its subject. Its createddate and updatedDate are the same moment.
            activityJsonObjVar.put("activityid", appoinment_id);
            activityJsonObjVar.put("customerid", id_customer);
            activityJsonObjVar.put("activitytype", "APPOINTMENT");
            activityJsonObjVar.put("subject", purpose);
            activityJsonObjVar.put("description", description_new);
            activityJsonObjVar.put("userid", userid);
            activityJsonObjVar.put("fullname", mainUser);
            activityJsonObjVar.put("orgid", orgid);
            activityJsonObjVar.put("createddate", createdDateNew);
            activityJsonObjVar.put("templatlon", poistionLatLon);
            activityJsonObjVar.put("tempdecimal", "0");
            activityJsonObjVar.put("updatedDate", createdDateNew);
            activityJsonArrVar.put(activityJsonObjVar);
            // The syncAcitivites handler gets listeners that do nothing, so its outcome does not
            // affect the screen; any exception is swallowed.
            CustomDBHandlerExtended customDBHandlers = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                @Override
                public void onSyncError() {

                }

                @Override
                public void onSyncComplete() {

                }

                @Override
                public void syncProgress(int totalCount) {

                }

                @Override
                public void getTotalCount(int totalCount) {

                }
            });
            customDBHandlers.insert(activityJsonArrVar);



        } catch (Exception e) {
        }

        JSONObject originalObj = new JSONObject();

        // The pending entry stores the payload JSON as text under value, with type GET, name
        // add_appointments, and the current time in Date.toString form.
        ContentValues insertValues = new ContentValues();
        try {

            insertValues.put("value", String.valueOf(object));
            insertValues.put("type", "GET");
            insertValues.put("name", "add_appointments");

            String date = String.valueOf(Calendar.getInstance().getTime());
            insertValues.put("time", date);

        } catch (Exception exx) {
        }

        // code add to local db
        CustomDBHandlerExtended customDBHandlers = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
            @Override
            public void onSyncError() {

            }

            @Override
            public void onSyncComplete() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(getApplicationContext(),
                        CustomerDetails.class);
                finish();
                startActivity(intent);
            }
            @Override
            public void syncProgress(int totalCount) {

            }

            @Override
            public void getTotalCount(int totalCount) {

            }
        });
        try {
            customDBHandlers.insertNeed(insertValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Spinner adapter over event type names with one extra leading row. Position 0 shows the
     * prompt and position p shows settings[p-1]. getItem returns null and getItemId returns 0, so
     * callers read the selection by position only.
     */
    public class CustomerStageList extends BaseAdapter {

        String status;
        LayoutInflater inflater;
        Context context;
        JSONObject object;
        ArrayList<String> settings;
        ImageLoader imageLoader;

        public CustomerStageList(Context title, ArrayList<String> status1) {
            this.context = title;
            this.settings = status1;
            inflater = (LayoutInflater) title
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(title);
        }

        @Override
        public int getCount() {
            // The extra row is the prompt, so 3 event types give 4 rows.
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

            // Reuses the view holder type from AddFeadback. The holder is kept in the view tag, so
            // recycled rows skip the name lookup.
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
            //*****************************SPINNER TEXT SIZE CHANGE

            holder.name.setTextSize(18);

            holder.name.setPadding(5, 10, 10, 0);


            // border is looked up on every call, because only name is filled in when the holder is
            // created.
            holder.border = (TextView) convertView
                    .findViewById(R.id.border);
            holder.name.setTextColor(getResources().getColor(
                    R.color.TitleText));

            convertView.setBackgroundColor(getResources().getColor(R.color.Background));


            holder.border.setBackgroundColor(getResources().getColor(R.color.holo_blue_dark));
            holder.name.setGravity(0x53);
            convertView.setBackgroundColor(getResources().getColor(R.color.SemiTransperentBackgrounWhite));
            if (position == 0) {
                holder.name.setText("Choose event type");
            } else {

                // An empty name leaves the row's existing text unchanged.
                if (!settings.get(position - 1).isEmpty()) {
                    try {
                        holder.name.setText(""
                                + settings.get(position - 1));
                    } catch (Exception e) {

                    }
                }

            }


            return convertView;


        }


    }

    /**
     * View holder for MyArrayAdapter rows; it keeps the name and border views found once per
     * inflated row.
     */
    static class ListContent {

        TextView name;
        TextView border;


    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Stopping the queue halts its dispatchers, so a pending multi-customer request is not
     * processed after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * The view must be attached to the window, since its window token identifies which input to
     * close.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Back goes to AppoinmentList when editing, back to the caller for customer lists, and to
     * CustomerDetails otherwise. Calling finish first removes this screen from the stack.
     */
    @Override
    public void onBackPressed() {

        if (from.equals("appointmentlist")) {

            Intent intent = new Intent(getApplicationContext(),
                    AppoinmentList.class);
            finish();
            startActivity(intent);
        } else if (from.equals("customerlist")) {

            super.onBackPressed();
        } else {
            Intent intent = new Intent(getApplicationContext(),
                    CustomerDetails.class);
            finish();
            startActivity(intent);
        }

    }


    /**
     * Reads one location fix when permission is held. Without permission, a request is made and
     * this method runs again from onRequestPermissionsResult. When GPSTracker cannot get a
     * location it shows its settings prompt, and the coordinates stay 0.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddAppoinment.this);

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Checks the coarse and fine location permissions. On API 23 and later, a missing one triggers
     * a request and returns false; older versions grant permissions at install, so it returns
     * true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {


                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                return false;
            }
        } else {

            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when both requested permissions were granted; a partial grant leaves the
        // coordinates at 0.
        if (requestCode == REQUEST_LOCATION && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            getlatlong();
        }
    }

    /**
     * Posts one appointment for several customers as a single JSON request, bypassing the offline
     * queue. The body holds the user, type, purpose, localTime, comments, organisation, the
     * completion flag as 1 or 0, and customerid as an array built from custIds.
     */
    public void addAppointmentMultiple() throws JSONException {

        final ProgressDialog progressDialog = new ProgressDialog(AddAppoinment.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        String purpose = Purpose.getText().toString();
        String description_new = description.getText().toString();

        JSONArray usersJsonArray = new JSONArray(custIds);

        JSONObject postData = new JSONObject();
        postData.put("user_id", userid);
        // The type comes from the spinner when a real row is selected; with the prompt row
        // selected it falls back to the typeofapp field.
        postData.put("typeofapp", typeSpinner.getSelectedItemPosition() > 0
                ? arryListEvent.get(typeSpinner.getSelectedItemPosition() - 1) : typeofapp);
        postData.put("purposeofvisit", purpose);
        postData.put("appdatetime", localTime);
        postData.put("comments", description_new);
        postData.put("org_id", orgid);
        postData.put("iscomplited", iscompleteC.isChecked() ? 1 : 0);
        postData.put("customerid", usersJsonArray);

        final String requestBody = postData.toString();

        Log.d("array", requestBody.toString());
        VolleyMultipartRequest volleyRequest = new VolleyMultipartRequest(Request.Method.POST, URLs.httpserverip20_6601 + "addappointmentmultiple",
                new Response.Listener<NetworkResponse>() {

                    @Override
                    public void onResponse(NetworkResponse arg0) {
                        // The reply is read as a Response array whose first element is itself an
                        // array. That array's first object carries _logmessage and _logcode.
                        String response = new String(arg0.data);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONArray("Response");
                            JSONObject resultObject = result.getJSONArray(0).getJSONObject(0);
                            message = resultObject.getString("_logmessage");
                            statusCode = resultObject.getString("_logcode");
                            // Only this code counts as success. The screen then goes back, which
                            // for the customer-list mode returns to the caller.
                            if (statusCode.equals("6040")) {
                                Toast.makeText(getApplicationContext(), "Event added successfully", Toast.LENGTH_SHORT).show();
                                onBackPressed();

                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry there is a network probleam ", 1).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On an unreadable reply the dialog is dismissed here and the method
                            // returns early, so the dismiss below runs only for a parsed reply.
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", 1).show();
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ex) {

                            }
                            return;

                        }

                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", 1).show();
                        try {
                            progressDialog.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String , String> headers =  new HashMap<>();
                // getHeaders and getBody together replace the multipart form with this JSON header
                // and body.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The body is the JSON text as UTF-8 bytes. Java always supports UTF-8, so the
                    // null fallback is not reached in practice.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }



        };
        // The timeout is 50 s with one retry and a multiplier of 1.0, so the second attempt also
        // waits 50 s. An unresponsive server can therefore take about 100 s before the error toast
        // appears.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                1, 1.0f));

        // The queue is created on first use and then reused.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(volleyRequest);

    }

    /**
     * Spinner adapter over the item array, one row per entry, with row views cached in a
     * ListContent holder. getItem and getItemId both return the position.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddAppoinment RegActivity) {
            mInflater = LayoutInflater.from(RegActivity);

        }

        @Override
        public int getCount() {
            return item.length;
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int i, View view, ViewGroup arg2) {
            ListContent holder;
            if (view == null) {

                view = mInflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();

                holder.name = (TextView) view.findViewById(R.id.spinnertextView);
                holder.border = (TextView) view.findViewById(R.id.border);
                // Colours are set only when a row is inflated, since recycled rows keep them.
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));

                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));

                view.setTag(holder);
            } else {
                holder = (ListContent) view.getTag();
            }

            holder.name.setText("" + item[i]);


            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Rebuilds localTime from the shown date and time. It then checks the box when that moment is
     * already past and clears it when it is now or later, so yesterday's date is marked completed
     * and tomorrow's is not. If localTime cannot be parsed, CheckDates returns false and the box
     * is checked.
     */
    void setCompleteCheckBox() {
        date = dateView.getText().toString();
        time = timePicker.getText().toString();
        String datetime = date + " " + time;
        System.out.println("snilhgiusls glwf" + datetime);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        try {
            Date d = sdf.parse(datetime);
            Log.d("Date", "Value = " + d);
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            localTime = sdf.format(d);
            System.out.println("Parsed Time " + localTime);

        } catch (final Exception e) {
            e.printStackTrace();
        }

        if (!CheckDates(localTime)) {
            iscompleteC.setChecked(true);
        } else {
            iscompleteC.setChecked(false);
        }

    }

    /**
     * Returns true when d, in yyyy-MM-dd HH:mm:ss form, is not earlier than the current time. An
     * earlier or unparseable value gives false.
     */
    public boolean CheckDates(String d) {
        SimpleDateFormat dfDate = new SimpleDateFormat("dd/M/yyyy");
        boolean b = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        System.out.println("datess" + d);

        Date startDate = null, endDate = null;
        try {
            startDate = sdf.parse(d);
        } catch (Exception e) {
            e.printStackTrace();
            return b;
        }


        endDate = Calendar.getInstance().getTime();
        System.out.println("datess2" + endDate.toString());

        if (startDate.before(endDate)) {

        } else {
            b = true;

        }
        return b;


    }

    /**
     * Loads the names of the event-category stages for orgid from the syncStages store into
     * arryListEvent and installs a new spinner adapter. Entries without stagename are skipped.
     */
    private void getEventTypefromLocal() {
        CustomDBHandler customDBHandler = new CustomDBHandler(getApplicationContext(), "syncStages");
        ArrayList<JSONObject> eventData = customDBHandler.GetUsersStageCustomer(orgid,"event");

        // The handler is closed once the result list has been returned.
        customDBHandler.close();
        arryListEvent = new ArrayList<>();
        for (int i = 0; i < eventData.size(); i++) {
            try {

                arryListEvent.add(eventData.get(i).getString("stagename"));

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        CustomerStageList adapter = new CustomerStageList(AddAppoinment.this, arryListEvent);
        adapter.notifyDataSetChanged();
        typeSpinner.setAdapter(adapter);



    }

    /**
     * Runs the same loading steps as getEventTypefromLocal. It replaces arryListEvent, so a
     * selection index taken before the call no longer applies.
     */
    private void getEventType(boolean isLoad) {



        if(isLoad){
            final
            ProgressDialog progressDialog = new ProgressDialog(AddAppoinment.this);
            progressDialog.setContentView(R.layout.progress_dialog);


        }
        CustomDBHandler customDBHandler = new CustomDBHandler(getApplicationContext(), "syncStages");
        ArrayList<JSONObject> eventData = customDBHandler.GetUsersStageCustomer(orgid,"event");
        customDBHandler.close();

        arryListEvent = new ArrayList<>();
        for (int i = 0; i < eventData.size(); i++) {
            try {

                arryListEvent.add(eventData.get(i).getString("stagename"));
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        CustomerStageList adapter = new CustomerStageList(AddAppoinment.this, arryListEvent);
        adapter.notifyDataSetChanged();
        typeSpinner.setAdapter(adapter);

    }

    /**
     * The toolbar's up arrow follows the same routes as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();


        return true;

    }

    /**
     * Writes today's date as d/M/yyyy. mMonth is zero-based and is shifted, so day 5 of month
     * index 2 shows 5/3/yyyy.
     */
    private void updateDisplay() {
        dateView.setText(
                new StringBuilder()
                        // Month is 0 based so add 1
                        .append(mDay).append("/").append(mMonth + 1).append("/")
                        .append(mYear));
    }

    /**
     * Reads dataToconvert as UTC with the input pattern and formats it in the device's default
     * zone with the output pattern; 10:00 UTC becomes 12:00 on a UTC+2 device. On ParseException
     * the input is returned unchanged.
     */
    public static String uTCToLocal(final String dateFormatInPut,
                                    final String dateFormatOutPut, final String dataToconvert) {

        SimpleDateFormat srcDateFormat = new SimpleDateFormat(dateFormatInPut);
        srcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat desiredFormat = new SimpleDateFormat(dateFormatOutPut);
        /*** change time zone ***/
        desiredFormat.setTimeZone(TimeZone.getDefault());

        String dateToReturn = dataToconvert;

        try {
            dateToReturn = desiredFormat.format(srcDateFormat.parse(dateToReturn));

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return dateToReturn;
    }
}
