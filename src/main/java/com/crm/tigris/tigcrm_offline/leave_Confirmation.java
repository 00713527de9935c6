/*
 * Records a one-day "Casual Leave" for today: the screen pre-fills the date and type, and the
 * button sends them with the user and org ids from the "User" preferences. The entered dd-MM-yyyy
 * date is converted to yyyy-MM-dd and sent as both start and end. On reply, codes "10000" and
 * "10001" show a toast and go back, and any other code only shows a toast.
 */
package com.crm.tigris.tigcrm_offline;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class leave_Confirmation extends AppCompatActivity {

    Button btnchoose;
    int colour;
    EditText dateText,leaveType,leaveDisc;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave__confirmation);



        dateText = (EditText) findViewById(R.id.tv_date);
        leaveType  = (EditText) findViewById(R.id.tv_leavetype);
        leaveDisc = (EditText) findViewById(R.id.tv_desc);

        Typeface Roboto_Bold = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Bold + ">" + "Add Leave for Today" + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // The button is wired before the fields are filled, which is safe because a click can only
        // come after onCreate returns.
        saveFunction();
        dateToEditText();
        leaveType();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }




    private void leaveType() {
        // The type is fixed text, though the field can still be edited before saving.
        leaveType.setText("Casual Leave");
    }

    private void dateToEditText() {
        dateText = (EditText) findViewById(R.id.tv_date);
        // Get Current Date
        String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        dateText.setText(formattedDate);
    }

    private void saveFunction() {
        btnchoose = (Button) findViewById(R.id.btn_MarkLeave);
        btnchoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                createLeave();
            }
        });
    }

    /**
     * Builds the request body from the fields and sends "createLeave"; the result is handled in
     * the listener callbacks.
     */
    private void createLeave() {
        NetworkFunctions networkFunctions = new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject object) {

                try {
                    JSONArray jArraylogcode = object.getJSONArray("Response");
                    // The status sits in the first object of the first inner array under
                    // "Response".
                    String logcode = jArraylogcode.getJSONArray(0).getJSONObject(0).getString("_logcode");

                    // Both codes leave the screen, so a duplicate leave for the same date also
                    // returns the user.
                    if (logcode.equals("10000")){
                          Toast.makeText(getApplicationContext(),"Leave created Successfully",Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else if (logcode.equals("10001")){
                        Toast.makeText(getApplicationContext(), "You have already applied leave for this date", Toast.LENGTH_LONG).show();
                        onBackPressed();

                    }else{
                        Toast.makeText(getApplicationContext(),"There is some issue",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataRecievedError(String message) {


            }

        });
        JSONObject body = new JSONObject();
        try{
            SharedPreferences pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
            String userid = pref.getString("userid", "");
            String orgiid = pref.getString("orgid", "");
            String leaveT = leaveType.getText().toString();
            String dates = dateText.getText().toString();
            String desc = leaveDisc.getText().toString();
            // Reorders the text, e.g. 07-11-yyyy is sent as yyyy-11-07; missing ids become "".
            SimpleDateFormat sourceFormat          = new SimpleDateFormat("dd-MM-yyyy");
            Date dateformate = sourceFormat.parse(dates);
            SimpleDateFormat mydata = new SimpleDateFormat("yyyy-MM-dd");
            String finalfollows =  mydata.format(dateformate);

            body.put("userid", userid);
            body.put("orgid", orgiid);
            // The same date is sent as both ends, so each request covers a single day.
            body.put("dateto",finalfollows);
            body.put("datefrom",finalfollows);
            body.put("leavetype", leaveT );
            body.put("leavedesc", desc );
        }catch (Exception e){
            // Any failure here, usually an unparsable date, shows the format hint and returns
            // before anything is sent.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please enter the date as dd-MM-yyyy", Toast.LENGTH_LONG).show();
            return;
        }
        networkFunctions.getJsonobjectfromURL("createLeave",body,"GET");



    }



}
