/*
 * Shows one visit's details, read from the launching intent's extras: purpose, date, description,
 * company, contact, address and a time of day. onCreate captures the extras into fields, then
 * initView binds them to the layout's text views. On the way it converts the time from a 24-hour
 * string to a lowercase 12-hour form.
 */
package com.crm.tigris.tigcrm_offline;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VisitListDetailsActivity extends AppCompatActivity{

    int colour;
    Typeface Roboto_light,Roboto_Thin,DroidSan;
    private TextView dateandtime,purpose_text,description,comapny_name,contact_name,address,CustomerDetailsTabName2,time,purpose1,textView5,textView4,textView3,address_texts;
    ImageView editvist;
    String purpouse,date_new,description_new,companyname,contactname,address_new,timedatas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitlist_details);

        Roboto_light = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" +" <<font face=" + Roboto_Thin  +">Followup Preview" + "</font>"));

        // Keys must match what the launching intent puts in, including the spellings "purpouse"
        // and "newTimeData"; without extras, every field stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
             purpouse = extras.getString("purpouse");
             date_new = extras.getString("date_new");
             description_new = extras.getString("description");
             companyname = extras.getString("companyname");
             contactname = extras.getString("contactname");
             address_new = extras.getString("address_new");
             timedatas = extras.getString("newTimeData");

        }

        System.out.println("purpouse"+purpouse);
        System.out.println("date_new"+date_new);
        System.out.println("description"+description_new);
        System.out.println("companyname"+companyname);
        System.out.println("contactname"+contactname);
        System.out.println("address_new"+address_new);
        System.out.println("timeeeeeee"+timedatas);


        initView();
    }

    private void initView() {


        dateandtime = (TextView) findViewById(R.id.dateandtime);
        purpose_text = (TextView) findViewById(R.id.purpose);
        // description and textView3 both resolve R.id.textView31, so they refer to the same view.
        description = (TextView) findViewById(R.id.textView31);
        comapny_name = (TextView) findViewById(R.id.comapny_name);
        contact_name = (TextView) findViewById(R.id.contact_name);
        address = (TextView) findViewById(R.id.address);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
        editvist = (ImageView) findViewById(R.id.editvist);
        time = (TextView) findViewById(R.id.time);
        purpose1= (TextView) findViewById(R.id.purpose1);
        textView5= (TextView) findViewById(R.id.textView5);
        textView4= (TextView) findViewById(R.id.textView4);
        textView3= (TextView) findViewById(R.id.textView31);
        address_texts= (TextView) findViewById(R.id.address_texts);

        dateandtime.setText(date_new);
        purpose_text.setText(purpouse);
        description.setText(description_new);
        comapny_name.setText(companyname);
        contact_name.setText(contactname);
        address.setText(address_new);
        CustomerDetailsTabName2.setText(contactname);


        // The time arrives as 24-hour text. In an English locale, "14:05:00" is parsed and
        // reformatted with h:mma to "2:05PM", then lowercased to "2:05pm".
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date day = null;
        try {
            day = df.parse(timedatas);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mma");
            mahesh =simpleDateFormat.format(day).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        time.setText(mahesh);



    }

    /**
     * The formatted display time, filled by initView and shown in the time view.
     */
    String mahesh;




}
