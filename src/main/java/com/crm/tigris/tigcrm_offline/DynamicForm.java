/*
 * Loads a form definition from the server for the user, organisation and customer stored in
 * preferences, builds input widgets for it in a layout, and on submit writes the widget values
 * back into the same JSON and posts it. onCreate reads the identifiers and calls appoinmentList,
 * whose response's formdata text is parsed into formDataArray and handed to UIgeneretor.
 * UIgeneretor tags each widget with its index in the first form's Values array, and the submit
 * handler passes that tag to setValue before setValues sends the whole array. formDataArray is the
 * state shared by loading and submitting, so a submit before the response arrives posts the
 * initial empty array.
 */
package com.crm.tigris.tigcrm_offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicForm extends AppCompatActivity {
    /**
     * Container that UIgeneretor appends the generated widgets to.
     */
    LinearLayout linearLayout;
    TextView textView1;
    private SharedPreferences prefs;
    /**
     * Read once in onCreate and used both in the GET query string and in the POST body.
     */
    String userid, orgid, customr_id;


    /**
     * Each list holds widgets of one kind in creation order; every widget's tag is an Integer
     * index into the form's Values array, which setValue depends on.
     */
    ArrayList<EditText> editTextArray = new ArrayList<>();
    ArrayList<TextView> textViewArray = new ArrayList<>();
    ArrayList<Spinner> spinnerArray = new ArrayList<>();
    ArrayList<CheckBox> checkBoxArray = new ArrayList<>();
    /**
     * Options of the most recently built spinner; each spinner overwrites it.
     */
    String[] items;
    ListView listView;
    /**
     * Parsed formdata; only element 0's Values array is read by UIgeneretor and mutated in place
     * by setValue, and setValues posts the whole array.
     */
    JSONArray formDataArray = new JSONArray();
    /**
     * Created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_form);
        linearLayout = (LinearLayout)findViewById(R.id.linearMain);
        textView1 = (TextView)findViewById(R.id.textView);
        // A missing userid or orgid stays null and appears as the text "null" when concatenated
        // into the request URL.
        prefs = getApplicationContext().getSharedPreferences("User", Context.MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Without a stored customer_id, a fixed fallback id is used.
        customr_id = prefs.getString("customer_id", "b2274418-213a-11e8-b169-1c1b0d484c76");
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "" + v.getTag(), Toast.LENGTH_LONG);
            }
        };
        // Asynchronous; widgets appear only after the response arrives.
        appoinmentList();

        Button submitBtn = (Button) findViewById(R.id.button);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declared outside the loops so that afterwards they hold the last widget
                // processed, which is shown below.
                String data="";
                int tagId=0;
                for (EditText dm: editTextArray) {
                    data=dm.getText().toString();
                    // The tag was stored as an Integer by UIgeneretor; the cast unboxes it.
                    tagId = (int) dm.getTag();
                    setValue(tagId,data);
                }
                for (Spinner dm: spinnerArray) {
                    // A spinner always has at least one item, since split returns at least one
                    // element, so there is a selection to read.
                    data=dm.getSelectedItem().toString();
                    tagId = (int) dm.getTag();
                    setValue(tagId,data);
                }
                for (CheckBox dm: checkBoxArray) {
                    // Stored as "1" or "0", the same encoding UIgeneretor reads back into the
                    // checked state.
                    data="0";
                    if(dm.isChecked()){
                        data="1";
                    }
                    tagId = (int) dm.getTag();
                    setValue(tagId,data);
                }
                // With no widgets this shows an empty string and tag 0.
                textView1.setText(data +" \n "+tagId);
                try {
                    // Runs after every setValue call so the posted Data already contains the
                    // edited values.
                    setValues();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void appoinmentList() {

        // Spaces are replaced with %20 below; no other character is encoded.
        String url = URLs.httpserverip + "getForm?userid="+ userid + "&orgid=" + orgid + "&customerid="+customr_id;

        Log.d("urllappnt", url);
        String finalUrl = url.replace(" ", "%20");

        StringRequest request = new StringRequest(Request.Method.GET, finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObj = null;
                        JSONArray jsonArray = new JSONArray();
                        try {
                            // The reply must be an object whose Response array holds, at index 1,
                            // an array whose first object carries formdata as a JSON-encoded
                            // string.
                            jsonObj = new JSONObject(response);
                            jsonArray = jsonObj.getJSONArray("Response");
                            // The result is discarded, but the call throws JSONException, and so
                            // stops processing, when element 0 is not an array.
                            jsonArray.getJSONArray(0);
                            JSONObject formsObj = jsonObj.getJSONArray("Response").getJSONArray(1).getJSONObject(0);
                            String formdata = formsObj.getString("formdata");
                            String mJsonString = formdata;
                            JSONArray mJsonArray = new JSONArray();
                            try {
                                // formdata is itself JSON text, so it needs a second parse.
                                mJsonArray = new JSONArray(mJsonString);
                                Log.d("My App", mJsonArray.toString());
                                // Assigned before the widgets are built so the tags index the same
                                // objects that setValue later updates.
                                formDataArray = mJsonArray;
                                UIgeneretor(formDataArray);
                            } catch (Throwable t) {
                                Log.e("My App", "Could not parse malformed JSON: \"" + mJsonString + "\"");
                            }
                        } catch (JSONException e) {
                            // A failed outer parse builds no widgets and shows no message.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        getRequestQueue().add(request);
        // Fifty-second timeout with zero retries for the form download.
        request.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void setValues() throws JSONException {
        // org.json drops a key whose value is null, so an absent userid or orgid leaves Userid or
        // Orgid out of the body.
        JSONObject sendObj = new JSONObject();

        sendObj.put("Customerid",customr_id);
        sendObj.put("Userid",userid);
        sendObj.put("Orgid",orgid);
        sendObj.put("Data",formDataArray);
        // Final so the anonymous request subclass below can capture it in getBody.
        final String requestBody = sendObj.toString();
        Log.d("array",requestBody.toString());
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, URLs.httpserverip127_6603 + "updateForms",

                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // Decoded with the platform default charset.
                        String responses = new String(response.data);

                        try {
                            JSONObject array = new JSONObject(responses);
                            JSONObject jsonObj = new JSONObject();
                            // Success means the reply's error field reads as "null", which is true
                            // both for JSON null and the string "null". Success shows nothing,
                            // while any other value, a missing key or non-JSON text shows the
                            // toast, the last two through the catch below.
                            if (!array.getString("error").toString().equals("null")) {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                    }
                } ){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Declares the body as JSON, matching the UTF-8 text returned by getBody.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                    return null;
                }
            }
        };


        // Fifty-second timeout, but with Volley's default retry count, unlike the form GET.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //adding the request to volley
        getRequestQueue().add(multipartRequest);
    }

    void UIgeneretor(JSONArray jsonArray){
        try {
            // Only the first form object is rendered; each Values entry describes one widget.
            JSONArray jsonarry = jsonArray.getJSONObject(0).getJSONArray("Values");
            // the label carries over to following entries that have none
            String label="";
            for (int i = 0; i < jsonarry.length(); i++) {
                JSONObject jsonObj = jsonarry.getJSONObject(i);
                // value stays empty when absent, which the spinner and checkbox branches treat as
                // "no saved value".
                String type="",placeholder="",listitems="",value="",defaultvalue=" ";

                // Entries without a type get no widget, but index i still advances, so tags stay
                // aligned with Values positions.
                if(jsonObj.has("type")){
                    type=jsonObj.getString("type");

                    if(jsonObj.has("label")){
                        label=jsonObj.getString("label");
                    }
                    // Absent placeholder, defaultvalue or listitems become a single space rather
                    // than empty.
                    placeholder =" ";
                    if(jsonObj.has("placeholder")){
                        placeholder=jsonObj.getString("placeholder");
                    }
                    defaultvalue =" ";
                    if(jsonObj.has("defaultvalue")){
                        defaultvalue=jsonObj.getString("defaultvalue");
                    }
                    listitems =" ";
                    if(jsonObj.has("listitems")){
                        listitems=jsonObj.getString("listitems");
                    }
                    if(jsonObj.has("value")){
                        value=jsonObj.getString("value");
                    }

                    // An unknown type keeps -1, which matches no case below, so no widget is
                    // added.
                    int typeval = -1;
                    switch (type) {
                        case "EditText":
                            typeval = 0;
                            break;
                        case "TextView":
                            typeval = 1;
                            break;
                        case "Spinner":
                            typeval = 2;
                            break;
                        case "CheckBox":
                            typeval = 3;
                            break;
                    }

                    switch (typeval) {
                        case 0:
                            EditText editText = new EditText(this);

                            // The tag is the entry's position in Values, which setValue uses to
                            // find where to write.
                            editText.setTag(i);
                            editText.setHint(placeholder);
                            // A previously saved value is prefilled so resubmitting keeps it.
                            editText.setText(value);
                            editText.setTextColor(getResources().getColor(R.color.textcolor));
                            editTextArray.add(editText);
                            linearLayout.addView(editText);
                            break;
                        case 1:
                            TextView LabelTv = new TextView(this);
                            LabelTv.setTag(i);
                            LabelTv.setText(label);
                            LabelTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                            LabelTv.setTextColor(getResources().getColor(R.color.textcolor));
                            textViewArray.add(LabelTv);
                            linearLayout.addView(LabelTv);
                            break;
                        case 2:
                            Spinner spinner = new Spinner(this);
                            spinner.setTag(i);
                            // Items are not trimmed, so "a, b" yields " b". For example, listitems
                            // "Low,Medium,High" with value "Medium" selects index 1.
                            items = listitems.split(",");
                            ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
                            spinner.setAdapter(adapter2);
                            // A saved value takes precedence; defaultvalue is consulted only when
                            // value is empty. If nothing matches, the spinner stays on item 0, and
                            // if several items match, the last one wins.
                            if(!value.equals("")){
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(value)) {
                                        spinner.setSelection(j);
                                    }
                                }
                            }else{
                                for (int j = 0; j < items.length; j++) {
                                    if (items[j].equals(defaultvalue)) {
                                        spinner.setSelection(j);
                                    }
                                }
                            }

                            spinnerArray.add(spinner);
                            linearLayout.addView(spinner);
                            break;
                        case 3:
                            CheckBox checkBox = new CheckBox(this);
                            checkBox.setTag(i);
                            // The checkbox caption comes from placeholder, not label.
                            checkBox.setText(placeholder);
                            checkBox.setTextColor(getResources().getColor(R.color.textcolor));
                            // value "1" or "0" decides first, then defaultvalue; any other text
                            // leaves the checkbox in its initial unchecked state.
                            if(value.equals("1")){
                                checkBox.setChecked(true);
                            }else if(value.equals("0")){
                                checkBox.setChecked(false);
                            }
                            else if(defaultvalue.equals("1")){
                                checkBox.setChecked(true);
                            }else if(defaultvalue.equals("0")){
                                checkBox.setChecked(false);
                            }
                            checkBoxArray.add(checkBox);
                            linearLayout.addView(checkBox);
                            break;

                    }

                }


            }
        } catch (JSONException e) {
            // A JSON error partway through leaves the widgets already added in place.
            e.printStackTrace();
        }
    }

    /**
     * One queue per activity, shared by the form download and the submit.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stops dispatching the requests still queued when the activity goes away.
            requestQueue.stop();
        }
    }

    /**
     * Writes editdata into the "value" of Values[tagid] of the first form, mutating formDataArray
     * in place; for example, tag 3 sets Values[3].value. An out-of-range tag throws JSONException,
     * which is printed, and the value is dropped.
     */
    void setValue(int tagid,String editdata){
        try {
            JSONObject jsonObject = formDataArray.getJSONObject(0);
            JSONArray jsonArr = jsonObject.getJSONArray("Values");
            JSONObject jsobj = jsonArr.getJSONObject(tagid);
            jsobj.put("value",editdata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
