/*
 * Shows a product form, either empty or filled from a JSON row passed in the intent. It checks the
 * name and the numeric fields, then sends every field as query parameters of one GET to
 * save_product. The reply's first array holds a log message and code. With code 7150, its second
 * array is written to the local database through DBManager and the product list is reopened; any
 * other code only shows the message. The fields productid, productimage1, organizationid and
 * isactive carry values from the edited row into the request, so they must be set before
 * saveProduct runs.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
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
import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a product to the catalogue, or edits one (extras from="productlist", data=the product row).
 * The saved row goes into the local PRODUCT table and the catalogue is opened again.
 */
public class AddProduct extends AppCompatActivity {
    EditText productName, productDescription, productCategory, productPrice, productHSN, productSGST, productCGST;
    Button button_save_product;
    String userid, orgid, parentorgid;
    /**
     * Defaults for a new product are an empty productid, no image and isactive "1". An edited row
     * may replace them in onCreate.
     */
    String productid = "", productimage1 = "", organizationid, isactive = "1";
    int colour;
    Typeface Roboto_Thin, DroidSan;
    private SharedPreferences prefs;
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // userid and orgid are null when prefs "User" has none, while parentorgid falls back to
        // "0". All three also go to DBManager after a save.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        parentorgid = prefs.getString("parentorgid", "0");
        // A new product belongs to the user's own organisation unless the edited row names
        // another.
        organizationid = orgid;

        productName = (EditText) findViewById(R.id.productName);
        productDescription = (EditText) findViewById(R.id.productDescription);
        productCategory = (EditText) findViewById(R.id.productCategory);
        productPrice = (EditText) findViewById(R.id.productPrice);
        productHSN = (EditText) findViewById(R.id.productHSN);
        productSGST = (EditText) findViewById(R.id.productSGST);
        productCGST = (EditText) findViewById(R.id.productCGST);
        button_save_product = (Button) findViewById(R.id.button_save_product);
        button_save_product.setTypeface(DroidSan);

        String title = "Add Product";
        Bundle extras = getIntent().getExtras();
        // Edit mode happens only when from is exactly "productlist". Any other caller, or no
        // extras, gets an empty form titled Add Product.
        if (extras != null && "productlist".equals(extras.getString("from"))) {
            title = "Update Product";
            try {
                JSONObject data = new JSONObject(extras.getString("data"));
                // getString throws when the row has no productid. The catch then leaves productid
                // "" and every field below blank, though the title already reads Update Product.
                productid = data.getString("productid");
                productName.setText(value(data, "productname"));
                productDescription.setText(value(data, "description"));
                productCategory.setText(value(data, "category"));
                productPrice.setText(value(data, "price"));
                // The HSN field is read from, and sent back as, the key "HST".
                productHSN.setText(value(data, "HST"));
                productSGST.setText(value(data, "SGST"));
                productCGST.setText(value(data, "CGST"));
                // The image is neither shown nor editable here; it is only carried back unchanged
                // in the save request.
                productimage1 = value(data, "productimage1");
                // An empty or null organizationid or isactive keeps the default set above instead
                // of blanking it.
                if (!value(data, "organizationid").equals("")) {
                    organizationid = value(data, "organizationid");
                }
                if (!value(data, "isactive").equals("")) {
                    isactive = value(data, "isactive");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The title is wrapped in a font tag so the action bar text takes the tab text colour read
        // above.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + title + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        button_save_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only through validation. A failed check marks one field and sends
                // nothing.
                fieldValidation();
            }
        });
    }

    // a row value, "" when the row has no such key or holds null
    private String value(JSONObject row, String key) {
        // optString turns a JSON null into the text "null", so {"price":null} gives "null" here
        // and "" after the check below.
        String text = row.optString(key, "");
        return text.equals("null") ? "" : text;
    }

    /**
     * Returns true for any text Double.parseDouble accepts, such as "12.50" or "1e3". An empty
     * string throws and gives false.
     */
    private boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void fieldValidation() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time.
        if (productName.getText().toString().trim().length() <= 0) {
            productName.setError("Mandatory");
        } else if (!isNumber(productPrice.getText().toString().trim())) {
            productPrice.setError("Enter the price");
        } else if (productSGST.getText().toString().trim().length() > 0 && !isNumber(productSGST.getText().toString().trim())) {
            productSGST.setError("Enter a number");
        } else if (productCGST.getText().toString().trim().length() > 0 && !isNumber(productCGST.getText().toString().trim())) {
            productCGST.setError("Enter a number");
        } else {
            saveProduct();
        }
    }

    private void saveProduct() {
        // The dialog covers the form until the response or error listener dismisses it.
        progressDialog = new ProgressDialog(AddProduct.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);

        // Empty tax fields are sent as "0" below, so both parameters always carry a number.
        String sgst = productSGST.getText().toString().trim();
        String cgst = productCGST.getText().toString().trim();
        // User-typed values go through Uri.encode so characters such as & or spaces cannot split
        // the query. The ids and flags are appended as they are.
        String url = URLs.httpserverip + "save_product?userid=" + userid + "&orgid=" + orgid
                + "&productid=" + Uri.encode(productid)
                + "&productname=" + Uri.encode(productName.getText().toString().trim())
                + "&description=" + Uri.encode(productDescription.getText().toString().trim())
                + "&category=" + Uri.encode(productCategory.getText().toString().trim())
                + "&price=" + Uri.encode(productPrice.getText().toString().trim())
                + "&HST=" + Uri.encode(productHSN.getText().toString().trim())
                + "&SGST=" + Uri.encode(sgst.equals("") ? "0" : sgst)
                + "&CGST=" + Uri.encode(cgst.equals("") ? "0" : cgst)
                + "&productimage1=" + Uri.encode(productimage1)
                + "&organizationid=" + organizationid
                + "&isactive=" + isactive;
        Log.d("url", url);

        // Spaces left in the unencoded parts are turned into %20 before the request is built.
        StringRequest strReq = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The reply is {"Response":[[{_logmessage,_logcode}], rows]}: element 0 is the
                    // log array and element 1 the saved product rows.
                    JSONArray result = new JSONObject(response).getJSONArray("Response");
                    JSONObject messageObject = result.getJSONArray(0).getJSONObject(0);
                    String message = messageObject.getString("_logmessage");
                    String statusCode = messageObject.getString("_logcode");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    // Only code 7150 stores the row and leaves the screen. Any other code keeps
                    // the form open after showing the message.
                    if (statusCode.equals("7150")) {
                        // the catalogue reads the local PRODUCT table: store the saved row there
                        DBManager dbManager = new DBManager(AddProduct.this, userid, orgid, parentorgid);
                        dbManager.open();
                        dbManager.updateOrInsertProduct(result.getJSONArray(1));
                        dbManager.close();

                        // CLEAR_TOP returns to an existing product list instead of stacking a new
                        // one, and finish() removes this form so back does not reopen it.
                        Intent intent = new Intent(getApplicationContext(), ProductListActivityWithCategory.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    // A reply not in the shape read above is reported as a failed save; the dialog
                    // was already dismissed.
                    e.printStackTrace();
                    Toast.makeText(AddProduct.this, "Could not save the product", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts dismiss the dialog and show Volley's error text.
                // The form stays filled so the user can send it again.
                progressDialog.dismiss();
                Toast.makeText(AddProduct.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // There is one queue per screen, created on the first save and reused by later ones.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(strReq);
        // A 50-second timeout with zero retries, so a timed-out save goes to the error listener
        // instead of being repeated.
        strReq.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so a save still in flight delivers no callback
        // to a destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar back arrow behaves like the system back key.
        onBackPressed();
        return true;
    }
}
