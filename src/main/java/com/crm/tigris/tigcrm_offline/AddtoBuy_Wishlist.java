/*
 * Lets a user buy a product or add it to a wishlist. The screen shows the product's name, price
 * and tax percent from the launching intent, recomputes a taxed total whenever the price or
 * quantity changes, and sends the order to the server. onCreate reads the user ids from the "User"
 * preferences and the product extras, fills the fields, then attaches the watchers and key
 * listeners that keep the total view in step. The buy and wishlist buttons both go through
 * fieldValidation, which calls wishlist with "purchase" or "wishlist" only when every check
 * passes. wishlist then reads back the quantity, the shown total and the spinner's payment mode
 * and sends them in one GET request.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddtoBuy_Wishlist extends AppCompatActivity {

    EditText addtoBuyProductName, addtoBuyProductTax, addtoBuyProductAmount, productQuantity;
    ImageView backarrow, ImageidT;
    String customer_id;
    String product_id;
    String id_customer;

    String[] items;
    Integer dummy_total_amoutn;
    TextView totel;
    /**
     * Holds the untaxed price times quantity, cut to an int, and is rewritten by each total
     * calculation; the displayed total is worked out separately and also adds tax.
     */
    Integer n3 = 1;
    Button buy_button, addwiashlist;
    //currency_symbol=\u20b9
    //get publicvalues from product detalis page
    String name_of_product;
    String price_of_product;
    /**
     * Text of the spinner item at the current position, set by the item-selected listener and
     * compared with the "Mode of pay" placeholder before sending.
     */
    String selected_val;
    Typeface Roboto_Thin;
    ImageLoader imageLoader;
    Spinner productModeofBuy;
    String data;
    TextView CustomerDetailsTabName1,CustomerDetailsTabName2;
    private SharedPreferences prefs;
    String userid, orgid;
    JSONArray result;
    String message, statusCode;
    /**
     * Launch source; setName shows the customer header only when this equals "customerdetails".
     */
    String from=" ";

    /**
     * Tax percent as text; it keeps "0.0" only when the intent carries no extras at all.
     */
    String tax="0.0";
    /**
     * Parsed tax percent, divided by 100 in every total calculation.
     */
    Double taxs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_buy__wishlist);
        imageLoader = new ImageLoader(AddtoBuy_Wishlist.this);
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // A missing preference leaves the id null, and string concatenation then puts the text
        // "null" into the request URL.
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);
        System.out.println("user idddddddddddddddddddddd" + userid);
        System.out.println("user orgiidddddddddddddddddd" + orgid);
        System.out.println("user id_customerrrrrrrrrrrrrr" + id_customer);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }

        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            name_of_product = b.getString("name");
            price_of_product = b.getString("price");
            product_id = b.getString("productid");
            data = b.getString("data");
            from = b.getString("from");
            tax = b.getString("tax");

        }
         // Parsed once here, and every later total uses this value; the tax field on screen only
         // displays it and is never read back.
         taxs = Double.parseDouble(tax.trim());
        System.out.println("nameeeeeeeeeeeeeeeeeeeFrrrrr" + from);
        System.out.println("nameeeeeeeeeeeeeeeeeee" + name_of_product);
        System.out.println("priceeeeeeeeeeee" + price_of_product);

        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface DroidSans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        // The view ids do not match the field names: the name goes in R.id.price, the price in
        // R.id.tax and the tax text in R.id.discount.
        addtoBuyProductName = (EditText) findViewById(R.id.price);

        addtoBuyProductAmount = (EditText) findViewById(R.id.tax);

        addtoBuyProductTax = (EditText) findViewById(R.id.discount);

        ImageView addtoBuyProductImage = (ImageView) findViewById(R.id.addtoBuyProductImage);

        totel = (TextView) findViewById(R.id.addtoBuyProductModeTotel);

        productQuantity = (EditText) findViewById(R.id.quantity);

        addwiashlist = (Button) findViewById(R.id.button2);

        TextView totelLebel = (TextView) findViewById(R.id.addtoBuyProductModeTotelLebel);

        buy_button = (Button) findViewById(R.id.buy_button);
        CustomerDetailsTabName1 = (TextView) findViewById(R.id.companyName);
        CustomerDetailsTabName2 = (TextView) findViewById(R.id.customerName);
        addtoBuyProductName.setText(name_of_product);

        try {
            addtoBuyProductTax.setText(tax.trim()+"%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The total starts as the bare price so it survives a failed tax step; if the price itself
        // fails to parse, it stays 0.0.
        Double total =0.0;
        try {
            total = Double.parseDouble(price_of_product.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            double value = taxs /100;

            // Price plus the tax percent of it: price "100" with tax "18" gives 0.18*100+100 =
            // 118.0.
            total = (value*Double.parseDouble(price_of_product.trim()))+Double.parseDouble(price_of_product.trim());
        }catch (Exception e){
            e.printStackTrace();
        }

        // This first total is cut to an int, so 104.99 shows as "104 "; totals from the watchers
        // below keep the fraction, for example "236.0 ".
        int total1 = total.intValue();
        // Set before the watcher on this field is attached, so it does not trigger a recompute.
        addtoBuyProductAmount.setText("\u20b9 " +price_of_product.trim());
        totel.setText(total1 + " ");


        // data is JSON text from the intent; setName ignores it unless the screen came from
        // customer details.
        setName(data);  // setting Image
        addtoBuyProductAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }



            // Recomputes the total from the current price text and quantity; an empty quantity
            // counts as 0, so the total becomes 0.0.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //get the price
                Double n2 = 1.0;  // default price
                String y1 = productQuantity.getText().toString().trim();
                Integer n1 = y1.equals("") ? 0 : Integer.parseInt(y1);
                String x2 = addtoBuyProductAmount.getText().toString().trim();
                // A cleared field gets the symbol put back. That setText fires this method again,
                // where the trimmed text is the bare symbol, so it only writes "0" and the
                // recursion stops.
                if (((x2.equals("")) || (x2.equals("\u20b9")))) {
                    totel.setText("0");
                    if (x2.equals("")) {
                        addtoBuyProductAmount.setText("\u20b9 ");
                    }
                } else {


                    // Strips the symbol and spaces before parsing. If parsing fails, n2 stays 1.0
                    // and the total is worked out for a price of 1.
                    String replaced_x2 = x2.replace("\u20b9", "");
                    try {
                        n2 = Double.parseDouble(replaced_x2.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The total below is (price + price*tax/100) * quantity, so price 100, tax 18
                    // and quantity 2 give 118.0*2 = 236.0.
                    n3 = (int) (n2 * n1);
                    int this_n3 = n3.intValue();
                    double value = taxs /100;

                    double total = (value*Double.parseDouble(n2.toString()))+Double.parseDouble(n2.toString());
                    total  = total *Double.parseDouble(n1.toString());
                    totel.setText(total + " ");
                }

            }
        });


        productQuantity.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Same calculation as the price watcher, except that an empty quantity writes "0"
            // instead of computing a total.
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //get the price
                Double n2 = 1.0;  // default price
                Integer n1;
                //get the price from the amount field
                String x2 = addtoBuyProductAmount.getText().toString().trim();
                // With no usable price, "0" is written here, but a non-empty quantity below still
                // overwrites it with a total at the default price of 1.0.
                if (((x2.equals("")) || (x2.equals("\u20b9")))) {
                    totel.setText("0");
                    if (x2.equals("")) {
                        addtoBuyProductAmount.setText("\u20b9 ");
                    }
                } else {
                    String replaced_x2 = x2.replace("\u20b9", "");
                    try {
                        n2 = Double.parseDouble(replaced_x2.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //get the number o quantity
                String y1 = productQuantity.getText().toString().trim();
                if (!y1.equals("")) {
                    n1 = Integer.parseInt(y1);

                    n3 = (int) (n2 * n1);
                    int this_n3 = n3.intValue();
                    double value = taxs /100;

                    double total = (value*Double.parseDouble(n2.toString()))+Double.parseDouble(n2.toString());
                    total  = total *Double.parseDouble(n1.toString());

                    totel.setText(total + " ");
                }
                else {
                    totel.setText("0");
                }
            }

            ;
        });
        // On key-down of key code 66 in the quantity field, this recomputes the total the same way
        // and consumes the event; any other key passes through.
        productQuantity.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == 66)) {
                    Integer n1;
                    Double n2 = 1.0;
                    String x2 = addtoBuyProductAmount.getText().toString().trim();
                    if (((x2.equals("")) || (x2.equals("\u20b9")))) {
                        totel.setText("0");
                        if (x2.equals("")) {
                            addtoBuyProductAmount.setText("\u20b9 ");
                        }
                    } else {
                        String replaced_x2 = x2.replace("\u20b9", "");
                        try {
                            n2 = Double.parseDouble(replaced_x2.replace(" ", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String y1 = productQuantity.getText().toString().trim();
                    // An empty quantity shows "0" and still consumes the key.
                    if (y1.equals("")) {
                        totel.setText("0");
                        return true;
                    }
                    n1 = Integer.parseInt(y1);

                    n3 = (int) (n2 * n1);
                    double value = taxs /100;

                    double total = (value*Double.parseDouble(n2.toString()))+Double.parseDouble(n2.toString());
                    total  = total *Double.parseDouble(n1.toString());
                    totel.setText(total + " ");
                    return true;
                }
                return false;
            }
        });

        // Consumes key-down of key code 66 in the price field and does nothing else, so that key
        // has no further effect there.
        addtoBuyProductAmount.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == 66)) {

                    return true;
                }
                return false;
            }
        });

        /////////////////Custom Adapter of Mode Pay///////////////////////////////////////////////////////////////////////////////////////////


        items = new String[]{"Mode of pay", "Credit card", "Cash", "Net-Banking"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddtoBuy_Wishlist.this, android.R.layout.simple_spinner_dropdown_item, items);
        productModeofBuy = (Spinner) findViewById(R.id.addtoBuyProductModeofBuy);
        // MyArrayAdapter reads the same items array, so spinner positions map straight onto items
        // indexes; index 0 is the placeholder that fieldValidation rejects.
        MyArrayAdapter myadapter = new MyArrayAdapter(AddtoBuy_Wishlist.this);
        productModeofBuy.setAdapter(myadapter);
        productModeofBuy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Reads the spinner's own selected position rather than the callback argument;
                // both refer to the current item.
                selected_val = items[productModeofBuy.getSelectedItemPosition()];
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Both buttons run the same validation and request; only the opportunity type sent to the
        // server differs.
        buy_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String oppertunity_type = "purchase";
                fieldValidation(oppertunity_type);

            }
        });

        addwiashlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String oppertunity_type = "wishlist";
                fieldValidation(oppertunity_type);

            }
        });
    }

    /**
     * Checks stop at the first failure. Name, price and quantity must be non-empty, or that field
     * shows "Mandatory"; then the payment mode must not be the placeholder. The request is sent
     * only when all of these pass.
     */
    private void fieldValidation(String oppertunity_type) {
        if (addtoBuyProductName.getText().toString().length() <= 0) {
            addtoBuyProductName.setError("Mandatory");
        } else if (addtoBuyProductAmount.getText().toString().length() <= 0) {
            addtoBuyProductAmount.setError("Mandatory");
        } else if (productQuantity.getText().toString().length() <= 0) {
            productQuantity.setError("Mandatory");
        } else if (selected_val.equals("Mode of pay")) {
            Toast toast = Toast.makeText(getApplicationContext(), "please select Mode of pay", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            wishlist(oppertunity_type);
        }
    }

    /**
     * Builds the purchase or wishlist entry from the current screen values; the total sent is the
     * displayed text, not a recomputed value.
     */
    private void wishlist(String oppertunity_type) {
        String number_of_quantity = productQuantity.getText().toString().trim();
        // trim drops the trailing space the total is written with.
        String total_amoutn = totel.getText().toString().trim();
        System.out.println("customer Idddddddddddddd" + customer_id);
        System.out.println("customer product_idddddddddd" + product_id);
        System.out.println("quantity" + number_of_quantity);
        System.out.println("total_amoutntotal_amoutntotal_amoutn" + total_amoutn);
        System.out.println("opportunity_typeopportunity_type" + oppertunity_type);


        // The dialog is dismissed in both the success listener and the error listener.
        progressDialog = new ProgressDialog(AddtoBuy_Wishlist.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);


        // The price sent defaults to "1". It is replaced by the field text without symbol and
        // spaces only when that text parses as a number: "₹ 250" gives "250", while "₹ abc" keeps
        // "1".
        String dummy_f1="1";
        String x2 = addtoBuyProductAmount.getText().toString().trim();
        if (!((x2.equals("")) || (x2.equals("\u20b9")))) {

            String replaced_x2 = x2.replace("\u20b9", "");
            try {
                Double.parseDouble(replaced_x2.replace(" ", ""));
                dummy_f1 = replaced_x2.replace(" ", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Overwrites the price read from the intent with the value just derived.
        price_of_product = dummy_f1;
        // totaldiscount, tax and comments are sent empty.
        String URLforaddwishList = URLs.httpserverip + "add_to_wishlist_purchase?customerid=" + id_customer +
                "&productid=" + product_id + "&modeofpay=" + selected_val + "&oppurtunitytype=" +
                oppertunity_type + "&qty=" + number_of_quantity + "&totalamount=" + total_amoutn +
                "&price=" + price_of_product + "&org_id=" + orgid + "&totaldiscount=&tax=&comments=&createduser=" +
                userid;
        System.out.println(URLforaddwishList);

        // Only spaces are encoded, so the mode "Credit card" goes out as "Credit%20card".
        URLforaddwishList = URLforaddwishList.replace(" ", "%20");
        StringRequest stringRequestforwishList = new StringRequest
                (Request.Method.GET, URLforaddwishList, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        System.out.println("my wishlistttttttttttttttttttttt" + response);
                        // response
                        try {
                            // Expects an object whose "Response" array holds an array whose first
                            // object carries _logmessage and _logcode. Any other shape ends in the
                            // catch with no message shown, after the dialog has already been
                            // dismissed.
                            JSONObject jsonObjectresponce = new JSONObject(response);
                            result = new JSONArray();
                            result = jsonObjectresponce.getJSONArray("Response");
                            JSONObject c = new JSONObject();
                            JSONArray jsonArray = result.getJSONArray(0);
                            JSONObject Response = jsonArray.getJSONObject(0);
                            message = Response.getString("_logmessage");
                            statusCode = Response.getString("_logcode");
                            // Code "6090" shows the message, opens CustomerDetails and finishes
                            // this screen; "5111" only shows the message; any other code does
                            // nothing more.
                            if (statusCode.equals("6090")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(getApplicationContext(), CustomerDetails.class);
                                startActivity(i);
                                finish();
                            } else if (statusCode.equals("5111")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AddtoBuy_Wishlist.this, error.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        // The queue is made on the first send and reused for later ones; onDestroy stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequestforwishList);
        // A 50-second timeout with no retries.
        stringRequestforwishList.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    ///////////////////Custom Adapter of Mode Pay///////////////////////////////////////////////////////////////////////////////////////////
    private class MyArrayAdapter extends BaseAdapter {
        ListContent holderCategory;
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddtoBuy_Wishlist context) {

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int arg0) {

            // Returns the position itself, not the item text; the selection listener reads items
            // directly instead.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            // Rows are inflated once and reused through the holder stored as the view's tag.
            // BaseAdapter's default drop-down view also calls this method, so the open list uses
            // the same layout.
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.my_spinner_style, null);

                holderCategory = new ListContent();
                holderCategory.name = (TextView) convertView.findViewById(R.id.spinnertextView);

                convertView.setTag(holderCategory);
            } else {
                holderCategory = (ListContent) convertView.getTag();
            }

            holderCategory.name.setText("" + items[position]);

            // Records the text of the most recently rendered row, which is not necessarily the
            // selected one.
            lastItem = items[position];

            return convertView;
        }


    }
    /**
     * Replaced with a new dialog on each send.
     */
    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    /**
     * View holder cached as the tag of each spinner row.
     */
    static class ListContent {
        TextView name;

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen is destroyed; the check skips a queue that
        // wishlist never created.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    String lastItem;

    // Shows the customer header and photo when opened from customer details
    void setName(String decodedString) {
        // Any other launch source leaves the header views and background image untouched.
        if(from.equals("customerdetails")){
        ImageidT = (ImageView) findViewById(R.id.bgimage);

        try {
            // Needs the keys companyname, contactname and photo1. A missing key throws
            // JSONException, which is caught after any header text already set.
            JSONObject jsonObject = new JSONObject(decodedString);
            CustomerDetailsTabName1.setText(jsonObject.getString("companyname"));
            CustomerDetailsTabName2.setText(jsonObject.getString("contactname"));
            Log.d("ressss", jsonObject.getString("companyname"));

            final String photo2 = jsonObject.getString("photo1");
            // photo1 may hold the literal text "null" as well as being empty; both cases show the
            // noimage drawable.
            if (!photo2.equals("null") && !photo2.equals(""))
            {
                // The image URL is the server base plus "images/" and the stored file name.
                String x1 = URLs.httpserverip11_6601 + "images/" + photo2;
                imageLoader.DisplayImage(this, x1, ImageidT, false, 512);
            } else {
                ImageidT.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    }
}
