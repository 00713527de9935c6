/*
 * Collects organisation name, full name, phone, email and password, checks them one field at a
 * time when the button is pressed, and posts them to the server's register endpoint through
 * Volley. The four identifying fields travel as encoded query parameters, while getParams puts the
 * password in the form body. The server's JSON reply supplies a message that is toasted, and one
 * status code closes the screen. The request queue is created on the first submit, reused by later
 * submits and stopped in onDestroy.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign up from the login screen: a new organisation with its first user; back to LoginActivity to
 * sign in.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Read at submit time: fieldValidation and register read the text, and getParams reads
     * password again when Volley builds the body.
     */
    EditText organizationName, fullName, phone, email, password;
    Button button_register;
    int colour;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+";
    Typeface Roboto_Thin, DroidSan;
    private ProgressDialog progressDialog;
    /**
     * Null until the first register() call.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>Register</font>"));
        // The arrow set here is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        organizationName = (EditText) findViewById(R.id.input_organization);
        fullName = (EditText) findViewById(R.id.input_fullname);
        phone = (EditText) findViewById(R.id.input_phone);
        email = (EditText) findViewById(R.id.input_email);
        password = (EditText) findViewById(R.id.input_password);
        button_register = (Button) findViewById(R.id.button_register);
        button_register.setTypeface(DroidSan);
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failing field, so only one error shows at a time,
     * and register() runs only when every check passes. The password is not trimmed, so a password
     * made only of spaces passes.
     */
    private void fieldValidation() {
        String phoneText = phone.getText().toString().trim();
        if (organizationName.getText().toString().trim().length() <= 0) {
            organizationName.setError("Mandatory");
        } else if (fullName.getText().toString().trim().length() <= 0) {
            fullName.setError("Mandatory");
        } else if (!phoneText.matches("\\d{10,13}")) {
            phone.setError("invalid phone number");
        } else if (!email.getText().toString().trim().matches(emailPattern)) {
            email.setError("invalid email id");
        } else if (password.getText().toString().length() <= 0) {
            password.setError("Mandatory");
        } else {
            register();
        }
    }

    private void register() {
        // The custom layout is set after show() because ProgressDialog installs its own content
        // when first shown and would replace a layout set earlier.
        progressDialog = new ProgressDialog(RegisterActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Uri.encode escapes each value, so "A & B" becomes "A%20%26%20B" and an ampersand cannot
        // split the query. The later replace of spaces then only affects spaces in the base
        // address.
        String url = URLs.httpserverip + "register?organization_name=" + Uri.encode(organizationName.getText().toString().trim())
                + "&fullname=" + Uri.encode(fullName.getText().toString().trim())
                + "&phone=" + Uri.encode(phone.getText().toString().trim())
                + "&email=" + Uri.encode(email.getText().toString().trim());

        // the password goes in the body, not in the address that servers and proxies log
        StringRequest strReq = new StringRequest(Request.Method.POST, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes on both the parsed and the unparsable
                // reply.
                progressDialog.dismiss();
                try {
                    // The expected reply has the shape {"Response":[[{"_logmessage":...,
                    // "_logcode":...}]]}. The message object is the first element of the first
                    // inner array.
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject messageObject = result.getJSONArray(0).getJSONObject(0);
                    String message = messageObject.getString("_logmessage");
                    String statusCode = messageObject.getString("_logcode");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Only this code closes the screen; any other code keeps the filled form so
                    // the user can correct it and submit again.
                    if (statusCode.equals("6015")) {
                        // LoginActivity is still below: sign in there
                        finish();
                    }
                } catch (JSONException e) {
                    // Any reply without the expected shape or keys lands here.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unexpected server response", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, connection failures and error status codes; the
                // error's text is shown as it is.
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these params form-encoded as the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("password", password.getText().toString());
                return params;
            }
        };

        // A 50 second timeout with 0 retries, so one press sends the registration once even when
        // the server is slow.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(strReq);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, so no request is processed after the screen is
        // gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back and returns to the screen below.
        onBackPressed();
        return true;
    }
}
