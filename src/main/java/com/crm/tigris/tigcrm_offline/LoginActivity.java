/*
 * Signs a user in with an email or phone number and a password, and offers a dialog for resetting
 * a password. The login button runs fieldValidation, which calls login only when the input passes
 * the email or phone rules; login posts the credentials and the stored push token through
 * NetworkFunctions. On a successful reply, the user and organization details are saved to the
 * "User" preferences before ChangeOrganization opens and this screen closes. The reset dialog
 * sends its input to resetPassword through a Volley queue that is created on first use and stopped
 * in onDestroy.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    TextInputLayout email_layout,password_layout;
    EditText username,input_password_edit;
    Button button_login;
    TextView logincontine;
    JSONArray result;
    String message;
    String statusCode;
    String orgid, userid,Organizationname;
    int colour;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Typeface Roboto_light, Roboto_Thin, TextFontStyle,DroidSan;
    LinearLayout linear_forgot_password_layout;
    /**
     * The "Asia/Calcutta" default stays in this field if a reply has no timezone, but only a
     * timezone from the reply is written to preferences.
     */
    String username_text,password,timeZone= "Asia/Calcutta";
    private ProgressDialog progressDialog;
    /**
     * Push token read from preferences in initview and sent with every login request; it stays
     * null if nothing is stored under "FCM_token".
     */
    String fcmid;
    /**
     * Created lazily by forogotPassword and reused across reset requests, so it is null until the
     * first reset is sent.
     */
    private RequestQueue requestQueue;

    TextView text_forgot_password;
    TextView text_not_yet_registered,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        TextFontStyle = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour=getResources().getColor(R.color.tabTextColor);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Login</font>"));

        // All screen state is written to the private "User" file through this one editor, and
        // nothing is saved until commit is called.
        pref = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        editor = pref.edit();

        initview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue only exists after a password reset was requested, hence the null check before
        // stopping it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void initview() {
        button_login = (Button) findViewById(R.id.button_login);
        text_not_yet_registered=(TextView)findViewById(R.id.text_not_yet_registered);
        // The email-or-phone entry lives in the view with id input_password, while the password is
        // in input_password_edit.
        username = (EditText) findViewById(R.id.input_password);
        input_password_edit = (EditText) findViewById(R.id.input_password_edit);
        text_forgot_password = (TextView) findViewById(R.id.text_forgot_password);
        linear_forgot_password_layout=(LinearLayout)findViewById(R.id.linear_forgot_password_layout);
        // These copies hold only the text present at startup; login and fieldValidation read the
        // views again at click time.
        username_text = username.getText().toString();
        password = input_password_edit.getText().toString();
        try {
            fcmid = pref.getString("FCM_token", null);
        }catch (Exception e){

        }
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fieldValidation();
            }
        });
        linear_forgot_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.forgotpassword_layout);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView title=(TextView)dialog.findViewById(R.id.get_your_password);
               // Looked up in the dialog, so this is the dialog's own entry field, not the login
               // screen's view with the same id.
               final EditText passwordentry=(EditText)dialog.findViewById(R.id.input_password);
                final TextInputLayout passwordLayout=(TextInputLayout)dialog.findViewById(R.id.input_layout_email);
                TextView resetBtn=(TextView)dialog.findViewById(R.id.resetBtn);
                resetBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String password=passwordentry.getText().toString();
                        // Input with no digit is treated as an email and must match emailPattern.
                        // Any input containing a digit is treated as a phone number and needs only
                        // 9 to 13 characters, so "9876543210" (10 characters) is sent.
                        if (!password.matches(".*\\d+.*")) {
                            if (!password.matches(emailPattern)) {
                                passwordentry.setError("invalid email id");
                            } else {
                                forogotPassword(password,dialog);
                            }
                        } else if (password.matches(".*\\d+.*") && (password.length()<9 || password.length()>13)) {
                            passwordentry.setError("invalid phone number");
                        } else {

                            forogotPassword(password,dialog);

                        }
                    }
                });
                dialog.show();
            }
        });
        text_not_yet_registered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
            }
        });



    }

    private void fieldValidation() {
        String name = username.getText().toString();
        if (!name.matches(".*\\d+.*") || name.contains("@")) {
            if (!name.matches(emailPattern)) {
                username.setError("invalid email id");
            } else if (input_password_edit.getText().toString().length() <= 0) {
                input_password_edit.setError("Mandatory");
            } else {

                login();

            }
        } else if (name.matches(".*\\d+.*") && (username.getText().toString().length() < 10 || username.getText().toString().length() > 13)) {
            username.setError("invalid phone number");
        } else if (input_password_edit.getText().toString().length() <= 0) {
            input_password_edit.setError("Mandatory");
        } else {
            login();
        }

    }

    /**
     * Shows a progress dialog, then hands the credentials to NetworkFunctions with a listener that
     * dismisses the dialog first on both success and error. The reply must hold a "Response" array
     * whose first element is an array whose first object carries "_logmessage" and "_logcode".
     */
    private void login() {
        String name = username.getText().toString();
        String password = input_password_edit.getText().toString();
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        NetworkFunctions networkFunctions=new NetworkFunctions(getApplicationContext(), new OnNetworkFunctionResponseListener() {
            @Override
            public void onDataRecievedSuccess(JSONObject output) {
                progressDialog.dismiss();
                try {
                    result = new JSONArray();
                    result = output.getJSONArray("Response");
                    System.out.println("responseeeeeeeeeeeeeeeeeeeeee" + result);
                    JSONObject messageObject = new JSONObject();
                    JSONObject object = new JSONObject();
                    // Element 0 of the Response array carries the status; user details sit in
                    // element 1 and are only read on success.
                    messageObject = result.getJSONArray(0).getJSONObject(0);
                    message = messageObject.getString("_logmessage");
                    statusCode = messageObject.getString("_logcode");

                    // Only "6010" is acted on as a signed-in result; any other code just shows the
                    // server's message and leaves the screen open for another try.
                    if (statusCode.equals("6010")) {
                        object = result.getJSONArray(1).getJSONObject(0);
                        userid = object.getString("userid");
                        orgid = object.getString("organizationid");
                        Organizationname = object.getString("organization_name");
                        String fullnme = object.getString("fullname");
                        String photo = object.getString("photourl");
                        String phone = object.getString("phone");
                        try{
                            // Timezone is optional in the reply: a missing key throws here and is
                            // swallowed, so the other fields are still saved.
                            timeZone= object.getString("timezone");
                            editor.putString("timezone", timeZone);
                        }catch (Exception e){

                        }

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), ChangeOrganization.class);
                        startActivity(intent);
                        // The signed-in user is also stored as parentuserid, and istokenUpdated is
                        // reset to "n" on every successful login.
                        editor.putString("loggedIn", "y");
                        editor.putString("userid", userid);
                        editor.putString("orgid", orgid);
                        editor.putString("organization_name", Organizationname);
                        editor.putString("photo", photo);
                        editor.putString("name", fullnme);
                        editor.putString("phone", phone);
                        editor.putString("parentuserid", userid);
                        editor.putString("istokenUpdated","n");
                        // commit writes synchronously, so every value above, including a timezone
                        // put earlier, is on disk before finish closes this screen.
                        editor.commit();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Any missing key or wrong shape in the reply lands here; the progress dialog
                    // has already been dismissed.
                    Toast.makeText(getApplicationContext(), "Login failed, please try again", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDataRecievedError(String errorString) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Login failed, please try again", Toast.LENGTH_SHORT).show();
            }
        });
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("emailorphone",name);
            jsonObject.put("password",password);
            // fcmid is null when no token was stored in preferences.
            jsonObject.put("fcmid",fcmid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint name is resolved against the server address inside NetworkFunctions.
        networkFunctions.getJsonobjectfromURL("getverified_v3_1",jsonObject,"GET");
    }

    /**
     * Sends the email or phone to resetPassword. The parameter named password holds that contact
     * value, not a password. The dialog is passed in so that a successful reply can close it.
     */
    private void forogotPassword(String password, final Dialog dialog){
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // Uri.encode percent-escapes the contact value, so characters such as "+" or "@" in a
        // phone or email reach the server intact.
        String url =URLs.httpserverip + "resetPassword?emailorphone=" + Uri.encode(password);

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);

                    result = new JSONArray();
                    result = jObj.getJSONArray("Response");

                    JSONObject messageObject = new JSONObject();
                    messageObject = result.getJSONArray(0).getJSONObject(0);
                    message = messageObject.getString("_logmessage");
                    statusCode = messageObject.getString("_logcode");

                    // Only "6130" closes the dialog; on other codes the dialog stays open with the
                    // typed value so the user can correct it.
                    if (statusCode.equals("6130")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, so the user sees no message in that case.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // The timeout is 50000 ms with zero retries, so a slow server gets one long attempt rather
        // than repeated sends.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(strReq);
    }

    /**
     * Signs in through the older getverified endpoint with the same reply layout as login, but it
     * opens Salespad_navigation and saves fewer keys: no timezone, parentuserid or istokenUpdated.
     */
    private void restPassword(){
        String name = username.getText().toString();
        String password = input_password_edit.getText().toString();
        progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The name and password are placed in the query string as typed; only spaces are escaped,
        // by the replace below.
        String url = URLs.httpserverip + "getverified?emailorphone=" + name + "&password=" + password;

        StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);

                    result = new JSONArray();
                    result = jObj.getJSONArray("Response");
                    System.out.println("responseeeeeeeeeeeeeeeeeeeeee" + result);
                    JSONObject messageObject = new JSONObject();
                    JSONObject object = new JSONObject();
                    messageObject = result.getJSONArray(0).getJSONObject(0);
                    message = messageObject.getString("_logmessage");
                    statusCode = messageObject.getString("_logcode");

                    if (statusCode.equals("6010")) {
                        object = result.getJSONArray(1).getJSONObject(0);
                        userid = object.getString("userid");
                        orgid = object.getString("organizationid");
                        Organizationname = object.getString("organization_name");
                        String fullnme = object.getString("fullname");
                        String photo = object.getString("photourl");
                        String phone = object.getString("phone");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getApplicationContext(), Salespad_navigation.class);
                        startActivity(intent);
                        editor.putString("loggedIn", "y");
                        editor.putString("userid", userid);
                        editor.putString("orgid", orgid);
                        editor.putString("organization_name", Organizationname);
                        editor.putString("photo", photo);
                        editor.putString("name", fullnme);
                        editor.putString("phone", phone);
                        editor.commit();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // This request gets its own new queue rather than the shared requestQueue, so onDestroy
        // does not stop it.
        Volley.newRequestQueue(this).add(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

}
