/*
 * Screen for creating a customer visit or editing an existing one. onCreate reads the user,
 * organisation and customer ids from the "User" preferences and the "from" extra, then tries for a
 * GPS fix before initview fills defaults and, by "from", pre-fills fields from the JSON "data"
 * extra. Saving runs fieldvalidation, which converts the shown date and time into localTime, then
 * visit, which sends every value as query parameters of one Volley GET request. The server's log
 * code decides whether the screen returns to CustomerDetails or stays open with the server
 * message.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVisitActivity extends AppCompatActivity {
    EditText description,addAppoinmentPurpose;
    Spinner spin,spinner1;
    Button button_login;
    /**
     * Holds the "Response" array of the last save reply; replaced on each successful reply.
     */
    JSONArray result;
    TextInputLayout appointmenttime,dateappointment,description_layout,appoinment_layout;
    CheckBox Iscomplete;
    /**
     * Spinner labels; the selected position indexes this array to get the typeofapp value sent to
     * the server, so order matters.
     */
    String[] country;
    /**
     * Written by fieldvalidation as "yyyy-MM-dd HH:mm:ss" and read by visit in the same click; a
     * failed parse leaves the earlier value in place.
     */
    String formattedDate,localTime;
    TextView CustomerDetailsTabName1,CustomerDetailsTabName2;
    GPSTracker gps;
    /**
     * Filled once by address() during onCreate; stays 0.0 when no location is available, and that
     * value is then sent.
     */
    double latitude;
    double longitude;
    private DatePicker datePicker;
    private Calendar calendar;
    private TextView timePicker,dateView;
    private int year, month, day,mHour, mMinute, mYear, mMonth, mDay,mAm;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    private SharedPreferences prefs;
    /**
     * appid is set only when opened from the visit list, and only that path sends it as
     * appointmentid.
     */
    String userid,orgid,id_customer,from,visit_id,appid;
    ImageView ImageidT;
    /**
     * "1" or "0" from the completed checkbox, set in visit before the URL is built.
     */
    String fDate,message,statusCode,compl="1";
    ProgressDialog progressDialog;
    /**
     * Request code passed with the location permission request in address().
     */
    private static final int REQUEST_CODE_PERMISSION = 2;
    String mPermission = Manifest.permission.ACCESS_FINE_LOCATION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addvisit_layout);
        Roboto_light = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),
                "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(),
                "font/Droid_Sans/DroidSans.ttf");
        prefs = getApplicationContext().getSharedPreferences("User",
                Context.MODE_PRIVATE);

        // Missing preference keys give null, which is then concatenated as the text "null" into
        // the request URL.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);

        id_customer = prefs.getString("customer_id", null);
        // "visitlist" means edit an existing appointment, "customerdetails" means add one for the
        // stored customer.
        from=getIntent().getStringExtra("from");
        // Created before initview because initview may load the customer photo through it.
        imageLoader = new ImageLoader(this);
        System.out.println("user idddddddddddddddddddddd"+userid);
        System.out.println("user orgiidddddddddddddddddd"+orgid);
        System.out.println("user id_customerrrrrrrrrrrrrr"+id_customer);
        // Runs before initview, so the coordinates are taken once, at screen creation, not at save
        // time.
        address();
        System.out.println("my lat and long issssssssssssssssssssss"+latitude+longitude);
        initview();
    }

    private void initview() {
        dateView = (TextView) findViewById(R.id.DatePicker);
        timePicker = (TextView) findViewById(R.id.addAppoinmentTimePicker);
        appoinment_layout = (TextInputLayout)findViewById(R.id.appoinment_layout);
        description_layout = (TextInputLayout)findViewById(R.id.description_layout);
        button_login = (Button)findViewById(R.id.button_login);
        Iscomplete = (CheckBox) findViewById(R.id.iscomplt);
        appointmenttime= (TextInputLayout) findViewById(R.id.appointmenttime);
        dateappointment= (TextInputLayout) findViewById(R.id.dateappointment);
        CustomerDetailsTabName1= (TextView)findViewById(R.id.companyName);
        CustomerDetailsTabName2= (TextView)findViewById(R.id.customerName);
        addAppoinmentPurpose= (EditText)findViewById(R.id.addAppoinmentPurpose);
        description= (EditText)findViewById(R.id.textView31);
        ImageidT=(ImageView)findViewById(R.id.bgimage);
        addAppoinmentPurpose.setInputType(InputType.TYPE_CLASS_TEXT);
        description.setInputType(InputType.TYPE_CLASS_TEXT);
        addAppoinmentPurpose.setImeOptions(EditorInfo.IME_ACTION_DONE);
        description.setImeOptions(EditorInfo.IME_ACTION_DONE);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldvalidation();
            }
        });
        // Seeds the date dialog from onCreateDialog; MONTH is zero-based, matching what
        // DatePickerDialog expects.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(v);
            }
        });

        // Separate snapshot used for the default time text and, via updateDisplay, the default
        // date text.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

// Show the current time in 12-hour format
        String timeset = mHour + ":" + mMinute;
        // The unpadded "H:m" text still parses here, for example 14 and 5 become "14:5", shown as
        // "02:05 PM", which fieldvalidation can parse back.
        SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = inFormat.parse(timeset);
            Log.d("Date", "Value = " + date);

            SimpleDateFormat outFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            String goal = outFormat.format(date);
            timePicker.setText(goal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateDisplay();
// display time picker dialog
        timePicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String[] formatt = new String[1];
                // The dialog opens at the current time, not at the time already shown.
                Calendar mcurrentTime = Calendar.getInstance();
                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                int minute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(AddVisitActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Maps the dialog's 24-hour value to a 12-hour clock: 0 becomes 12 AM, 12
                        // stays PM, 13 to 23 lose 12 and are PM, 1 to 11 are AM; for example 18
                        // becomes 6 PM.
                        if(selectedHour==0)
                        {
                            selectedHour=selectedHour+ 12;
                            formatt[0] = "AM";
                        }
                        else if(selectedHour==12)
                        {
                            formatt[0] = "PM";
                        }
                        else if(selectedHour>12)
                        {
                            selectedHour=selectedHour- 12;
                            formatt[0] = "PM";
                        }
                        else{
                            formatt[0] = "AM";
                        }
                        String time;
                        if(selectedHour < 10)
                            time="0"+selectedHour+":"+selectedMinute+formatt[0];
                        else
                            time=""+selectedHour+":"+selectedMinute+formatt[0];
                        // Only the minute is zero-padded, so 18:07 is shown as "6:07 PM"; the
                        // space before AM/PM matches the "hh:mm a" pattern used in
                        // fieldvalidation.
                        String mins=Integer.toString(selectedMinute);
                        if(selectedMinute<10)
                            mins="0"+selectedMinute;
                        AddVisitActivity.this.timePicker.setText(selectedHour + ":" + mins + " " + formatt[0]);

                    }
                }, hour, minute, false);// 12 hour time
                mTimePicker.show();

            }
        });

        country = new String[] { "Visit","Call" };

        spin = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item,
                country);
        // The custom adapter renders the labels of country with the app's spinner style; the plain
        // adapter above is not attached.
        MyArrayAdapter myAdapter = new MyArrayAdapter(AddVisitActivity.this);
        spin.setAdapter(myAdapter);



        // Edit path: the "data" extra is the appointment JSON, whose appdatetime is reformatted
        // into the same dd/MM/yyyy and hh:mm a texts the pickers produce, so saving parses it back
        // unchanged.
        if(from.equals("visitlist"))
        {
            try {
                String res=getIntent().getStringExtra("data");
                JSONObject obj = new JSONObject(res);
                String time=obj.getString("appdatetime");
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                Date date = dateFormat.parse(time);

                SimpleDateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy");
                SimpleDateFormat timeformat2 = new SimpleDateFormat("hh:mm a", Locale.US);

                String visitdate=dateformat2.format(date);
                String visittime=timeformat2.format(date);

                dateView.setText(visitdate);
                timePicker.setText(visittime);
                CustomerDetailsTabName1.setText(obj.getString("companyname"));
                CustomerDetailsTabName2.setText(obj.getString("contactname"));
                addAppoinmentPurpose.setText(obj.getString("purposeofvisit"));
                obj.getString("typeofapp");
                // Keeping the id makes visit send appointmentid, which the server answers with the
                // update code.
                appid=obj.getString("appointmentid");
                description.setText(obj.getString("comments"));
                String phot=obj.getString("photo1");
                // A photo value of "null" or empty shows the default drawable; otherwise the
                // thumbnail is loaded from the image server path.
                if(phot.equals("null")||phot.equals("")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));}
                else{
                    String umaapicall1=URLs.imageserverip10 + "Salespad//images/thumb/"+phot;
                imageLoader.DisplayImage(this,umaapicall1,ImageidT,false, 512);
            }} catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else if(from.equals("customerdetails")){
            // Add path: only the two names and the photo are pre-filled, and appid stays null, so
            // saving creates a new visit.
            String response=getIntent().getStringExtra("data");
            try {
                JSONObject jsonObject=new JSONObject(response);
                CustomerDetailsTabName1.setText(jsonObject.getString("companyname"));
                CustomerDetailsTabName2.setText(jsonObject.getString("contactname"));
                Log.d("ressss", jsonObject.getString("companyname"));
                String phot=jsonObject.getString("photo1");
                if(phot.equals("null")||phot.equals("")){
                    ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.defultuser));}
                else{
                    // This path loads from the general server's images folder, unlike the
                    // thumbnail path used when editing.
                    String umaapicall1=URLs.httpserverip20 + "images/"+phot;
                    imageLoader.DisplayImage(this,umaapicall1,ImageidT,false, 512);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
             }
    }
    /**
     * Dialog id 999 is served by onCreateDialog; the framework creates that dialog on first use
     * and reuses it on later calls.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any other id yields no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month,
                    day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // picker months are zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);

        }
    };

    /**
     * Pads only the month, so day 5 of month 3 shows as "5/03/" plus the year; the lenient parse
     * in fieldvalidation still reads the single-digit day.
     */
    private void showDate(int year, int month, int day) {
        if(month<10)
            dateView.setText(new StringBuilder().append(day)
                    .append("/0").append(month).append("/").append(year));
        else
        dateView.setText(new StringBuilder().append(day)
                .append("/").append(month).append("/").append(year));
    }



    /**
     * Combines the shown date and time, for example a time of "06:07 PM" becomes "18:07:00" in
     * localTime after the date as yyyy-MM-dd.
     */
    private void fieldvalidation() {
        String datetime=dateView.getText().toString()+" "+timePicker.getText().toString();

        description.getText().toString();
        System.out.println("snilhgiusls glwf"+datetime);
        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        try {
            Date date = inFormat.parse(datetime);
            Log.d("Date", "Value = " + date);

            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            localTime=outFormat.format(date);
            System.out.println("Parsed Time "+localTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
       // Purpose is the only required field; when empty, an error marks the field and no request
       // is sent.
       if(addAppoinmentPurpose.getText().toString().length()<=0)
        {

            addAppoinmentPurpose.setError("Mandatory");
        }else{
           visit();
       }

    }

    private void visit() {
        // Free-text fields are URI-encoded because they go into the query string; typeofapp and
        // the ids are inserted as they are.
        String purpose=Uri.encode(addAppoinmentPurpose.getText().toString());
        String typeofapp=country[spin.getSelectedItemPosition()];
        String comments=Uri.encode(description.getText().toString());
        compl=Iscomplete.isChecked()?"1":"0";

        // The custom layout is set after show() so it replaces the one ProgressDialog installs on
        // first show; both response listeners dismiss it.
        progressDialog= new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        System.out.println("my time issssssssssss"+formattedDate);
        String url;
        // The edit path adds appointmentid; otherwise the URL is identical, and the server decides
        // add or update from its presence.
        if(from.equals("visitlist"))
        {
                url = URLs.httpserverip20 + "add_appointments?user_id=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeofapp=" + typeofapp + "&purposeofvisit=" +
                        purpose + "&appdatetime=" + localTime + "&comments=" + comments + "&iscomplited=" + compl + "&appointmentid=" + appid+"&lat="+latitude+"&long="+longitude;
        }else{
             url = URLs.httpserverip20 + "add_appointments?user_id=" + userid + "&org_id=" + orgid + "&customerid=" + id_customer + "&typeofapp=" + typeofapp + "&purposeofvisit=" +
                     purpose + "&appdatetime=" + localTime + "&comments=" + comments + "&iscomplited=" + compl+"&lat="+latitude+"&long="+longitude;
        }

        // Replacing spaces encodes the space between the date and time in localTime and any other
        // raw spaces left in the URL.
        StringRequest request = new StringRequest(Request.Method.GET,
                url.replace(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("my responseeeeeeeeeeeeeeeeeeeeee"+response);
                        progressDialog.dismiss();
                        try {
                            // Expects {"Response":[[{"_logmessage":…,"_logcode":…}]]} and reads
                            // the first object of the first inner array.
                            JSONObject responseObject = new JSONObject(response);
                            result = new JSONArray();
                            result=responseObject.getJSONArray("Response");
                            JSONObject jobj=new JSONObject();
                            JSONObject jobj1=new JSONObject();
                            jobj =result.getJSONArray(0).getJSONObject(0);
                            message = jobj.getString("_logmessage");
                            statusCode = jobj.getString("_logcode");
                            // 6040 is reported as an add and 6041 as an update; both open
                            // CustomerDetails and close this screen, while any other code shows
                            // the server message and keeps the form open.
                            if(statusCode.equals("6040"))
                            {
                                Toast.makeText(getApplicationContext(),"Vist added successfully ",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getApplicationContext(),CustomerDetails.class);
                                startActivity(intent);
                                finish();
                            }
                            else if(statusCode.equals("6041")){
                                Toast.makeText(getApplicationContext(),"Visit updated successfully ",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent=new Intent(getApplicationContext(),CustomerDetails.class);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(),message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors dismiss the progress dialog and show the error
                        // text; the form stays filled for another try.
                        progressDialog.dismiss();
                        Toast.makeText(AddVisitActivity.this
                                , error.toString(),Toast.LENGTH_LONG).show();

                    }
                });

        // The queue is created lazily once per activity and stopped in onDestroy.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
        // Fifty-second timeout with zero retries, so a slow save is not sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    ImageLoader imageLoader;
    private RequestQueue requestQueue;
    /**
     * Requests location permission if missing; the request does not wait for the user's answer, so
     * the fix below is attempted either way.
     */
    private void address() {
        try {
            if (ActivityCompat.checkSelfPermission(AddVisitActivity.this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddVisitActivity.this, new String[]{mPermission}, REQUEST_CODE_PERMISSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gps = new GPSTracker(AddVisitActivity.this);

        // Without a location, the settings prompt is shown and latitude and longitude keep 0.0.
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
        } else {
            gps.showSettingsAlert();
        }
    }
    LocationManager locationManager;
    String provider;
    protected boolean gps_enabled,network_enabled;
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so no response arrives after the activity is
        // gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }


    // Returns true when the given "yyyy-MM-dd HH:mm:ss" date is not before now
    public boolean CheckDates(String d1) {

        // Parses d1 and compares it with the current time: a moment later than or equal to now
        // gives true, an earlier one false; for example one hour ahead returns true.
        boolean b = false;

        SimpleDateFormat f = new SimpleDateFormat("dd/M/yyyy");

        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        System.out.println("datess"+d1);
        Date dt1 = null;
        try {
            dt1 = inFormat.parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        Date dt2 = c.getTime();
        System.out.println("datess2"+dt2.toString());

        if (dt1.before(dt2)) {


            b = false;
        } else {
            b = true;
        }


        return b;
    }
    /**
     * Adds 1 to the zero-based month and pads neither day nor month.
     */
    private void updateDisplay() {
        dateView.setText(
                new StringBuilder()
                        .append(mDay).append("/")
                        .append(mMonth+1).append("/")
                        .append(mYear));

    }
    @Override
    public void onBackPressed() {
                // Back always leads to a fresh CustomerDetails screen rather than the previous
                // one.
                Intent intent=new Intent(getApplicationContext(),CustomerDetails.class);
                finish();
                startActivity(intent);
    }

    /**
     * Spinner adapter backed by country; getItem returns the position, and visit looks the label
     * up by that position.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        public MyArrayAdapter(AddVisitActivity contacts) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(contacts);
        }

        /**
         * The number of items in the list is determined by the number of
         * entries in our array.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return country.length;
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */


        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary lookups
            ListContent holder;
            // When convertView is not null, we can reuse it directly, there is no
            // need to reinflate it.
            // We only inflate a new View when the view supplied by ListView is null.
            if (convertView == null) {
                // Text colour and border colour are applied only when a row is inflated; recycled
                // rows keep them and only get new text.
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);
                // Creates a ViewHolder and store references to the two children
                holder = new ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));
                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ListContent) convertView.getTag();
            }
            // BaseAdapter's dropdown rows also come from this method, so the dropdown list uses
            // the same style.
            holder.name.setText("" + country[position]);
            return convertView;
        }

    }


    /**
     * View holder stored as the row tag so recycled rows skip the findViewById lookups.
     */
    static class ListContent {
        TextView name;
        TextView border;
    }
}
