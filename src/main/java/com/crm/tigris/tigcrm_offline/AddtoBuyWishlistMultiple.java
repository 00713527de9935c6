/*
 * Shows a list of products passed in the launching intent as JSON text and lets the user change
 * each row's price, tax, quantity, discount and comment. It then turns the rows into an
 * opportunity record, which is queued in local storage along with a matching activity record. The
 * JSONArray field array holds all row data. A row edit writes back into its object, then a new
 * ProductListAdapter is set, and its constructor runs totalCalk to rewrite the summary views.
 * Checkout runs through proceedtoCheckoutAlert. Choosing invoice or quotation calls getinvoiceno,
 * which also creates the ProgressDialog, and proceed then builds item objects with
 * getOppurtunityObject and hands them to buyWish. The three date fields share year, month, day and
 * selectedDatePicker, so each click handler sets them before the picker dialog is shown.
 */
package com.crm.tigris.tigcrm_offline;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all screen state lives in package-private fields that the dialogs, text watchers and the
 * inner adapter read and overwrite. A field such as price, name_of_produc or product_tax therefore
 * holds the value from whichever row was last drawn or clicked.
 */
public class AddtoBuyWishlistMultiple extends AppCompatActivity {

    /**
     * Editor widgets of the row dialog. productListonclickAlert reassigns them each time it opens,
     * and discountCalk and the text watchers read them, so they refer to the most recently opened
     * dialog.
     */
    EditText priceE, qtyE, discountE, commentsE, taxE;
    TextView totalT,nameT;
    /**
     * totalCalk writes these summary views as "₹" followed by a two-decimal number. The row click
     * handler and buyWish strip the symbol and parse the rest, so these views must keep that form.
     */
    TextView totalpriceT, totaldiscountT, sumtotalT, totaltaxT, taxText;
    Button procead;
    /**
     * Bound to the "User" preferences here, and rebound to the same file in getinvoiceno and
     * buyWish before reading.
     */
    private SharedPreferences prefs;
    /**
     * Created by getinvoiceno and shown by buyWish. The proceed handler then replaces it with a
     * new instance that it shows itself.
     */
    private ProgressDialog progressDialog;
    GPSTracker gps;
    /**
     * Both the row click handler and ProductListAdapter.getView write these, so they hold the last
     * row touched by either.
     */
    String name_of_produc, product_price;
    double price;
    int colour;
    Typeface Roboto_Thin;
    ListView listView;
    /**
     * Generated once per activity instance. buyWish sends it as the opportunity id and as the
     * activity id, which ties the two queued records together. A second checkout from the same
     * screen reuses it.
     */
    String userid, id_customer, orgid, feedbackid = UUID.randomUUID().toString();
    String amount = "";
    String saleOrOrder = "";
    NetworkInfo activeNetwork;
    /**
     * Hands the picked date to showDate, which picks the target text field from
     * selectedDatePicker.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // DatePicker months are 0 based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };
    ConnectivityManager cm;
    boolean isConnected;
    /**
     * array holds one JSONObject per row, and the adapter, totalCalk and getOppurtunityObject all
     * read it. list comes from the "product" extra and is only handed to the adapter and written
     * to the log.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    JSONArray array = new JSONArray();
    ArrayList<String> list = new ArrayList<String>();
    ImageLoader imageLoader;
    /**
     * selected_val becomes ModeOfPayment in the payload. It starts as "cash", and the spinner
     * listener maps position 0 back to "cash".
     */
    String imagefield = "", imagefield1 = "", selected_val = "cash";
    double product_qty = 1, product_discount = 0.0;
    /**
     * The row click handler fills the old* values from the summary, and they are reset before each
     * adapter is built. sumtotelMain grows by every row total that getView draws, including
     * redraws while scrolling.
     */
    double product_sumtotel, olddiscount = 0.0, newdiscount = 0.0, oldtotel = 0.0, newtotel = 0.0;
    double oldprice = 0.0, newprice = 0.0;
    double oldtax = 0.0;
    double totaltax = 0, sumtotelMain = 0.0, product_tax;
    EditText invoice;
    String QuotationFormat = "", InvoiceFormat = "";
    /**
     * getinvoiceno substitutes InvoiceNum + 1 for "num" in its format string. The format it sets
     * contains no "num", so this count does not appear in the generated number.
     */
    int InvoiceNum = 0, QuotationNum = 0;
    Spinner modofpaySP;
    /**
     * Checkout mode. It is 1 after the invoice button or an "orderlist" start, and 2 after the
     * quotation button. proceed acts only on 1 or 2, so while it is 0 a proceed click does
     * nothing.
     */
    int isBuyorWish = 0;
    String InvoiceNumm = "", QuotationNumm = "";
    /**
     * Spinner entries, taken from Constantss.MODE_OF_PAY_ITEMS when the checkout dialog opens.
     * MyArrayAdapter reads them by index.
     */
    String[] items;
    private int mAm;
    double latitude;
    double longitude;
    /**
     * buildAlertMessageNoGps sets this when it shows its prompt.
     */
    boolean isGPSAlertShown = false;
    /**
     * Discount mode for the row dialog. It persists between dialogs instead of being read from the
     * row. Save stores it in the row as isperunit (1 or 0), and getView, totalCalk and
     * getOppurtunityObject use that to decide whether the discount is multiplied by quantity.
     */
    boolean isperunitR = true;
    String comments = "";
    String from = "";
    String commentProduct = "";
    /**
     * mYear to mMinute carry a computed date into updateDisplay_2 for the default field text.
     * year, month and day seed the DatePickerDialog in onCreateDialog, with month zero-based as
     * Calendar returns it.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    private int year, month, day, year2, month2, day2;
    /**
     * These belong to the checkout dialog and are reassigned each time it opens. showDate,
     * updateDisplay_2 and getDateValue work on the latest ones.
     */
    EditText deliveryDateDatePicker, dueDateDatePicker, createdDateDateDatePicker;
    /**
     * In showDate, 1 targets the delivery field, 2 the due field, and any other value the created
     * field.
     */
    int selectedDatePicker = 1;
    /**
     * getDateValue fills these as yyyy-MM-dd text, or leaves them empty when the field text does
     * not parse as dd/MM/yyyy.
     */
    String deliveryDateS = "";
    String dueDateS = "";
    String createdDateS = "";
    String oppurtunityId = "";

    /**
     * Reads the session ids, parses the product rows from the intent, builds the list and summary,
     * reads the location once, and wires the checkout button and row clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addto_buy_wishlist_multiple);
        // Fonts are loaded from assets. Only Roboto_Thin is kept in a field, where it is joined
        // into the title markup.
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        colour = getResources().getColor(R.color.tabTextColor);
        // This first title has no count. The call after the adapter is set repeats it with the
        // number of rows in array.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

        // Session ids come from the "User" preferences, and a missing key yields null. In buyWish,
        // JSONObject.put with a null value removes that key, so such an id is left out of the
        // payload.
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

        Intent in = getIntent();
        list = in.getStringArrayListExtra("product");
        // The rows arrive as JSON text in "arraylist". If parsing fails, the exception is only
        // printed and array stays the empty array from its initialiser, which gives an empty list
        // and zero totals.
        String arr = in.getStringExtra("arraylist");

        try {
            array = new JSONArray(arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Starting with from equal to "orderlist" skips the invoice or quotation choice at
        // checkout. It also adds ispartialComplition to the payload and a per-item oppurtunityid.
        if (in.hasExtra("from")) {
            from = in.getStringExtra("from");
        }

        listView = (ListView) findViewById(R.id.buylist);
        imageLoader = new ImageLoader(AddtoBuyWishlistMultiple.this);

        totalpriceT = (TextView) findViewById(R.id.sumprice);
        totaldiscountT = (TextView) findViewById(R.id.sumdiscount);
        sumtotalT = (TextView) findViewById(R.id.sumtotel);
        taxText = (TextView) findViewById(R.id.textView16);
        commentsE = (EditText) findViewById(R.id.comments);
        totaltaxT = (TextView) findViewById(R.id.sumtax);


        procead = (Button) findViewById(R.id.procead);
        procead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order comment is captured when the checkout dialog is opened, so text typed
                // after that is not sent.
                comments = commentsE.getText().toString();
                proceedtoCheckoutAlert();
            }
        });

        // Reset before the adapter is built. The adapter constructor repeats this and calls
        // totalCalk, which writes the summary views that the row click handler below parses.
        oldprice = 0.0;
        totaltax = 0;
        olddiscount = 0.0;
        oldtotel = 0.0;
        sumtotelMain = 0.0;
        final ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The count comes from array.length(), so it matches the rows the adapter shows.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List (" + array.length() + ")</font>"));

        // The location is read once here. If permission is not yet granted, latitude and longitude
        // stay 0.0, and buyWish sends them that way.
        getlatlong();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Copies the clicked row's name, price and image name into shared fields, which
                // the dialog uses for its title text and image. Price, tax, quantity and discount
                // come from the row views instead. A missing key ends this block early and leaves
                // the earlier values in place.
                try {
                    name_of_produc = array.getJSONObject(position).getString("productname");
                    product_price = array.getJSONObject(position).getString("price");
                    price = Double.parseDouble(product_price);
                    imagefield = array.getJSONObject(position).getString("productimage1");
                    imagefield1 = array.getJSONObject(position).getString("productimage1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The summary strings look like "₹236.00". Removing the symbol and trimming leaves
                // a number that parseDouble accepts.
                oldprice = Double.parseDouble(totalpriceT.getText().toString().replace("₹", "").trim());
                olddiscount = Double.parseDouble(totaldiscountT.getText().toString().replace("₹", "").trim());
                oldtotel = Double.parseDouble(sumtotalT.getText().toString().replace("₹", "").trim());
                productListonclickAlert(position);

            }
        });
    }

    /**
     * Opens the row editor. It seeds the fields from the list row's text views and recomputes the
     * line total on every keystroke through priceCalk. On save it writes the edited values into
     * the row's JSON object and rebuilds the adapter, which refreshes the totals.
     */
    private void productListonclickAlert(final int position) {
        final Dialog dialog = new Dialog(AddtoBuyWishlistMultiple.this);
        dialog.setContentView(R.layout.preview_screen_edit_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Product Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        nameT = (TextView) dialog.findViewById(R.id.companyName);
        priceE = (EditText) dialog.findViewById(R.id.price);
        taxE = (EditText) dialog.findViewById(R.id.tax);
        qtyE = (EditText) dialog.findViewById(R.id.quantity);
        discountE = (EditText) dialog.findViewById(R.id.discount);
        totalT = (TextView) dialog.findViewById(R.id.total);
        EditText commentE = (EditText) dialog.findViewById(R.id.comment);
        ImageView[] image = new ImageView[1];
        image[0] = (ImageView) dialog.findViewById(R.id.bgimage);
        TextInputLayout discountIN = (TextInputLayout) dialog.findViewById(R.id.input_layout_discount);
        Button save = (Button) dialog.findViewById(R.id.save);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        RadioButton perunit = (RadioButton) dialog.findViewById(R.id.perunitRedioB);
        RadioButton total = (RadioButton) dialog.findViewById(R.id.totalRedioB);
        LinearLayout taxLL = (LinearLayout) dialog.findViewById(R.id.taxLayout);
        // The tax row is shown only when Constantss.IS_GST_ENABLE is 1. When it is not 1,
        // priceCalk also leaves tax out of the total.
        if (Constantss.IS_GST_ENABLE == 1) {
            taxLL.setVisibility(View.VISIBLE);
        } else {
            taxLL.setVisibility(View.GONE);
        }
        // The radio state comes from the shared isperunitR, the mode last chosen in any dialog,
        // not from the row's stored isperunit.
        if (isperunitR) {
            perunit.setChecked(true);
            total.setChecked(false);
        } else {
            perunit.setChecked(false);
            total.setChecked(true);
        }
        RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radioGroup);

        // A mode change updates isperunitR at once, so the choice carries into later dialogs even
        // if this one is cancelled. It also recomputes the preview through discountCalk, which
        // adds the tax term in both modes.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.perunitRedioB) {
                    isperunitR = true;
                    discountIN.setHint("Discount per unit");
                    discountCalk();
                } else {
                    isperunitR = false;
                    discountIN.setHint("Total discount");
                    discountCalk();
                }
            }
        });

        // getViewByPosition returns the on-screen row, or a newly built one when the row is
        // scrolled off. Either way the dialog starts from the values the list shows.
        View yourView = getViewByPosition(position, listView);
        TextView pricel = (TextView) yourView.findViewById(R.id.price);
        TextView taxl = (TextView) yourView.findViewById(R.id.tax);
        TextView qtyl = (TextView) yourView.findViewById(R.id.qty);
        TextView discountl = (TextView) yourView.findViewById(R.id.discount);
        TextView sumtotell = (TextView) yourView.findViewById(R.id.sumtotel);
        TextView commentl = (TextView) yourView.findViewById(R.id.textViewCommentPreview);

        nameT.setText(name_of_produc);
        // Price and tax are copied as shown. The row's tax is CGST plus SGST, so 9 and 9 show as
        // 18.0.
        priceE.setText(pricel.getText() + "");
        taxE.setText(taxl.getText());
        qtyE.setText(qtyl.getText());
        commentE.setText(commentl.getText());
        // totalT holds the bare number. Save parses it and writes it back to the row with the
        // symbol.
        totalT.setText(sumtotell.getText().toString().replace("₹", "").trim());

        // In per-unit mode the row shows the line discount (per-unit discount times quantity), so
        // it is divided by quantity here. A row discount of 30.0 with quantity 3 fills the field
        // with 10.0.
        if (isperunitR) {
            // the discount field is left untouched when the row discount is not a number
            try {
                double discountla = Double.parseDouble(String.valueOf(discountl.getText().toString().replace("₹", "").trim()));
                int qtyla = 0;
                try {
                    // The quantity is read as a double and truncated, so "3.0" gives 3. Text that
                    // fails to parse gives 0.
                    qtyla = (int) Double.parseDouble(String.valueOf(qtyl.getText().toString().replace("₹", "").trim()));
                } catch (Exception e) {
                    qtyla = 0;
                }
                double discountPerValue = discountla / qtyla;
                try {
                    discountE.setText(discountPerValue + "");
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        } else {
            // In total mode the row discount is already the whole-line amount, so it is copied
            // unchanged.
            discountE.setText(discountl.getText());
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Save parses the edited fields. Price, the preview total and the row total must all be
        // numbers, or the whole save is abandoned with a toast. Tax, discount or quantity that do
        // not parse fall back to 0.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    double sprice = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("₹", "").trim().toString()));
                    double staxl1 = 0;
                    try {
                        staxl1 = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
                    } catch (Exception e) {

                    }
                    double sdiscountl = 0;
                    try {
                        sdiscountl = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                    } catch (Exception e) {

                    }
                    int sqtyl = 0;
                    try {
                        // The quantity is rounded before it is stored, so "2.6" is saved as 3.
                        sqtyl = (int) Math.round(Double.parseDouble(String.valueOf(qtyE.getText().toString().trim())));
                    } catch (Exception e) {

                    }
                    double stotalTPrice = Double.parseDouble(String.valueOf(totalT.getText().toString().trim()));
                    String sCommentl = "";
                    try {
                        sCommentl = String.valueOf(commentE.getText().toString());
                    } catch (Exception e) {

                    }
                    double ssumtotellE = Double.parseDouble(String.valueOf(sumtotell.getText().toString().replace("₹", "").trim()));

                    // These writes update the visible row at once. The adapter rebuilt below
                    // redraws it from the JSON anyway.
                    pricel.setText(priceE.getText().toString().replace("₹", ""));
                    taxl.setText(taxE.getText().toString());
                    qtyl.setText(qtyE.getText().toString());
                    // The discount text written to the row is the raw field value, per unit or
                    // total. getView rewrites it from the JSON in line-amount form.
                    discountl.setText(String.valueOf(sdiscountl));
                    sumtotell.setText("₹" + totalT.getText().toString());

                    // The single tax percentage is split evenly into SGST and CGST, so any code
                    // that adds the two gets the entered value back. For example, 18 is stored as
                    // 9 and 9.
                    double setgst = staxl1 / 2;
                    int perunit = isperunitR ? 1 : 0;
                    try {
                        // Writes straight into the object held in array, so totalCalk, getView and
                        // getOppurtunityObject all see the edit.
                        JSONObject obj = array.getJSONObject(position);
                        obj.put("price", sprice);
                        obj.put("SGST", setgst);
                        obj.put("CGST", setgst);
                        obj.put("qty", sqtyl);
                        obj.put("discount", sdiscountl);
                        obj.put("isperunit", perunit);
                        // The comment is stored under "Comment", the key that getView and
                        // getOppurtunityObject read.
                        obj.put("Comment", sCommentl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Building a new adapter is how the summary refreshes. Its constructor resets
                    // these fields and calls totalCalk over the updated array.
                    oldprice = 0.0;
                    totaltax = 0;
                    olddiscount = 0.0;
                    oldtotel = 0.0;
                    sumtotelMain = 0.0;
                    ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List (" + array.length() + ")</font>"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error last transaction canceled..!", Toast.LENGTH_LONG).show();
                }
                // The dialog is dismissed whether or not the save succeeded.
                dialog.dismiss();

            }
        });
        // Recomputes the preview total as the price is typed. Tax, quantity and discount are
        // parsed here without a fallback, so they must hold numbers.
        priceE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qty = 1;
                double taxl = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
                qty = Integer.parseInt(String.valueOf(qtyE.getText().toString().trim()));
                double discount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                double price = 1;
                String priceA = priceE.getText().toString().trim();
                // Blank text or a lone "₹" skips the update. Any other price text that does not
                // parse counts as 1.
                if (!priceA.equals("") && !priceA.equals("₹")) {
                    priceA = priceA.replace("₹", "");
                    try {
                        price = Double.parseDouble(priceA.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        price = 1;
                    }
                    int perunit = isperunitR ? 1 : 0;
                    // Example with GST on in per-unit mode: price 100, tax 18, discount 5 and
                    // quantity 2 give (18 + 100) × 2 − 5 × 2 = 226.0.
                    double total = priceCalk(price, taxl, discount, qty, perunit);
                    totalT.setText(total + " ");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes as the tax changes. Price, quantity and discount must hold numbers.
        taxE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                double price = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("₹", "").trim()));
                int qty = Integer.parseInt(String.valueOf(qtyE.getText().toString().trim()));
                double discount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                double taxl = 0;
                String taxA = taxE.getText().toString().replace("%", "").trim();
                if (!taxA.equals("%")) {
                    taxA = taxA.replace("%", "");
                    // Tax text that does not parse counts as 0 percent, so the preview shows the
                    // untaxed total.
                    try {
                        taxl = Double.parseDouble(taxA.replace(" ", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        taxl = 0;
                    }
                    int perunit = isperunitR ? 1 : 0;
                    double total = priceCalk(price, taxl, discount, qty, perunit);
                    totalT.setText(total + " ");
                } else if (taxA.equals("")) {
                    taxE.setText("0.0% ");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes as the quantity changes. Tax, price and discount must hold numbers.
        qtyE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qty = 1;
                double taxl = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
                double price = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("₹", "").trim()));
                double discount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                try {
                    // Text that does not parse as an integer, such as an empty field or "2.5",
                    // counts as 1 for the preview.
                    qty = Integer.parseInt(qtyE.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    qty = 1;
                }
                int perunit = isperunitR ? 1 : 0;
                double total = priceCalk(price, taxl, discount, qty, perunit);
                totalT.setText(total + " ");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes as the discount changes. An empty or unparseable discount counts as 0, which
        // shows the undiscounted total.
        discountE.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer qty = 1;
                double taxl = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
                double price = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("₹", "").trim()));
                double discount = 0;
                try {
                    discount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                    discount = 0;
                }
                // The quantity must be an integer string here, with no fallback, unlike in the
                // quantity watcher.
                qty = Integer.parseInt(qtyE.getText().toString().trim());
                int perunit = isperunitR ? 1 : 0;
                double total = priceCalk(price, taxl, discount, qty, perunit);
                totalT.setText(total + " ");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // org.json's getString returns the text "null" for a JSON null. That case and an empty
        // name both use the placeholder drawable.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            image[0].setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        } else {
            // Otherwise the image name is appended to URLs.imageserverip10 plus the images path
            // and loaded through ImageLoader.
            final String imge = URLs.imageserverip10 + "Salespad//images/" + imagefield1;
            imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, imge, image[0], false, 512);
        }
    }

    /**
     * Shows checkout in two stages. At first only the invoice and quotation buttons are visible.
     * Choosing one fills the number, reveals the number, date and proceed sections, and sets
     * isBuyorWish, which proceed uses to call buyWish with "purchase" or "wishlist".
     */
    private void proceedtoCheckoutAlert() {
        final Dialog dialog = new Dialog(AddtoBuyWishlistMultiple.this);
        dialog.setContentView(R.layout.preview_add_to_buy);
        dialog.setTitle(Html.fromHtml("<font color='" + getResources().getColor(R.color.colorSecondary) + "'>Proceed to checkout </font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
        Typeface Roboto_Light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        Typeface Droid_Sans = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        final TextView totel = (TextView) dialog.findViewById(R.id.totel);
        // The total is the summary text without the symbol. buyWish reads the summary again itself
        // instead of using this field.
        totel.setText(sumtotalT.getText().toString().replace("₹", "").trim());
        amount = totel.getText().toString();
        invoice = (EditText) dialog.findViewById(R.id.invoiceno);
        final Button buy_button = (Button) dialog.findViewById(R.id.buy_button);

        final Button button_wish = (Button) dialog.findViewById(R.id.button_wish);
        // Button labels come from Constantss.
        buy_button.setText(Constantss.INVOICE_NAME);
        button_wish.setText(Constantss.QUOTATION_NAME);

        final Button proceed = (Button) dialog.findViewById(R.id.proceed);
        Button cancelfinel = (Button) dialog.findViewById(R.id.cancelfinel);
        final TextInputLayout input_layout_invoiceno = (TextInputLayout) dialog.findViewById(R.id.input_layout_invoiceno);
        final LinearLayout linearBuyWish = (LinearLayout) dialog.findViewById(R.id.linearLayoutBuyWish);
        final LinearLayout linearLayoutProceed = (LinearLayout) dialog.findViewById(R.id.linearLayoutProceed);
        final LinearLayout linearLayoutInvoice = (LinearLayout) dialog.findViewById(R.id.linearLayoutInvoice);
        final LinearLayout spinnerLayout = (LinearLayout) dialog.findViewById(R.id.spinnerLayout);

        final TextInputLayout deliveryLayoutHint = (TextInputLayout) dialog.findViewById(R.id.deliveryLayoutHint);
        final TextInputLayout dueDateHint = (TextInputLayout) dialog.findViewById(R.id.dueDateHint);
        final TextInputLayout createdDateLayoutHint = (TextInputLayout) dialog.findViewById(R.id.createdDateLayoutHint);
        // Initial stage: the number, proceed, spinner and all date sections are hidden, leaving
        // only the choice buttons.
        spinnerLayout.setVisibility(View.GONE);
        linearLayoutInvoice.setVisibility(View.GONE);
        linearBuyWish.setVisibility(View.VISIBLE);
        linearLayoutProceed.setVisibility(View.GONE);
        deliveryDateDatePicker = (EditText) dialog.findViewById(R.id.deliveryDateDatePicker);
        dueDateDatePicker = (EditText) dialog.findViewById(R.id.dueDateDatePicker);
        createdDateDateDatePicker = (EditText) dialog.findViewById(R.id.createdDateDateDatePicker);
        final LinearLayout deliveryLayout = (LinearLayout) dialog.findViewById(R.id.deliveryLayout);
        final LinearLayout dueDateLayout = (LinearLayout) dialog.findViewById(R.id.dueDateLayout);
        final LinearLayout createdDateLayout = (LinearLayout) dialog.findViewById(R.id.createdDateLayout);
        deliveryLayout.setVisibility(View.GONE);
        dueDateLayout.setVisibility(View.GONE);
        createdDateLayout.setVisibility(View.GONE);
        deliveryDateDatePicker.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
        dueDateDatePicker.setHint(Constantss.INVOICE_DUEDATE_NAME);
        // Default date text. The created field gets today (3) and the delivery field gets tomorrow
        // (1). The due field gets 16 days from today, because the same calendar, already one day
        // ahead, is moved a further 15. For example, checking out on the 10th gives delivery the
        // 11th and due the 26th.
        Calendar cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        updateDisplay_2(3);
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        String time_1 = +mHour + ":" + mMinute;
        updateDisplay_2(1);
        cal.add(Calendar.DATE, 15);
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mHour = cal.get(Calendar.HOUR_OF_DAY);
        mMinute = cal.get(Calendar.MINUTE);
        updateDisplay_2(2);
        // Opens the picker for the delivery field at tomorrow. Setting selectedDatePicker to 1
        // tells showDate which field to fill.
        deliveryDateDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                year = cal.get(Calendar.YEAR);

                selectedDatePicker = 1;
                setDate(view);
            }
        });


        // The due-date picker is seeded at today plus 15 days, and 2 routes the result to the due
        // field.
        dueDateDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 15);
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                year = cal.get(Calendar.YEAR);

                selectedDatePicker = 2;
                setDate(view);
            }
        });

        // The created-date picker is seeded at today, and 3 routes the result to the created
        // field.
        createdDateDateDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                month = cal.get(Calendar.MONTH);
                day = cal.get(Calendar.DAY_OF_MONTH);
                year = cal.get(Calendar.YEAR);

                selectedDatePicker = 3;
                setDate(view);
            }
        });

        // When neither Constantss.INVOICE_ACTIVE nor QUOTATION_ACTIVE is set, no branch runs and
        // both buttons keep the visibility from the layout.
        if (Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            buy_button.setVisibility(View.VISIBLE);
            button_wish.setVisibility(View.VISIBLE);
        } else if (Constantss.INVOICE_ACTIVE && !Constantss.QUOTATION_ACTIVE) {
            buy_button.setVisibility(View.VISIBLE);
            button_wish.setVisibility(View.GONE);
        } else if (!Constantss.INVOICE_ACTIVE && Constantss.QUOTATION_ACTIVE) {
            buy_button.setVisibility(View.GONE);
            button_wish.setVisibility(View.VISIBLE);
        }

        // The spinner shows these items through MyArrayAdapter, which draws each one with a styled
        // row. It stays hidden until invoice mode is picked.
        items = Constantss.MODE_OF_PAY_ITEMS;
        ArrayAdapter array1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        modofpaySP = (Spinner) dialog.findViewById(R.id.spinner);
        modofpaySP.setVisibility(View.GONE);
        MyArrayAdapter adapter = new MyArrayAdapter(AddtoBuyWishlistMultiple.this);
        modofpaySP.setAdapter(adapter);

        // An "orderlist" start goes straight to the invoice stage without the choice buttons.
        // saleOrOrder is not set on this path, so it keeps its earlier value (empty on first use),
        // which feeds the activity subject and description in buyWish.
        if (from.equals("orderlist")) {
            getinvoiceno(true);
            input_layout_invoiceno.setHint(Constantss.INVOICE_NAME + " number");
            invoice.setHint(Constantss.INVOICE_NAME + " number");
            linearLayoutInvoice.setVisibility(View.VISIBLE);
            linearLayoutProceed.setVisibility(View.VISIBLE);
            linearBuyWish.setVisibility(View.GONE);
            modofpaySP.setVisibility(View.VISIBLE);
            isBuyorWish = 1;
            deliveryLayout.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);
            createdDateLayout.setVisibility(View.GONE);
            deliveryLayoutHint.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
            dueDateHint.setHint(Constantss.INVOICE_DUEDATE_NAME);
            if(Constantss.SHOW_INVOICE_DELIVERYDATE){
                deliveryLayout.setVisibility(View.VISIBLE);
            }else{
                deliveryLayout.setVisibility(View.GONE);
            }
            if(Constantss.SHOW_INVOICE_DUEDATE){
                dueDateLayout.setVisibility(View.VISIBLE);
            }else{
                dueDateLayout.setVisibility(View.GONE);
            }
            if(Constantss.SHOW_INVOICE_CREATEDDATE){
                createdDateLayout.setVisibility(View.VISIBLE);
            }else{
                createdDateLayout.setVisibility(View.GONE);
            }
        }

        // Records the chosen payment text. Position 0 is stored as "cash" whatever its label says.
        modofpaySP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                selected_val = items[modofpaySP.getSelectedItemPosition()];
                if (modofpaySP.getSelectedItemPosition() == 0) {
                    selected_val = "cash";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Proceed acts for modes 1 and 2 only. buyWish shows the ProgressDialog that getinvoiceno
        // created when the mode was chosen, so a mode must be picked first. Afterwards a new
        // progress dialog is shown and the checkout dialog closes, even when the item list is
        // empty and nothing is queued.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBuyorWish == 1) {

                    JSONArray obj = getOppurtunityObject();
                    if (obj.length() > 0) {
                        try {
                            // selected_val is set to "cash" just before the purchase call, so this
                            // path sends "cash" as ModeOfPayment.
                            selected_val = "cash";
                            buyWish("purchase", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException while building the payload ends up here and shows
                            // this toast. The progress dialog below is still shown.
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                    progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_dialog);
                    dialog.dismiss();
                } else if (isBuyorWish == 2) {

                    // Quotation mode sends "wishlist", which puts the due date under
                    // QuotationDueDate in buyWish.
                    JSONArray obj = getOppurtunityObject();
                    if (obj.length() > 0) {
                        try {
                            buyWish("wishlist", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Sorry there is a network probleam ", Toast.LENGTH_LONG).show();
                        }
                    }
                    progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
                    progressDialog.show();
                    progressDialog.setContentView(R.layout.progress_dialog);
                    dialog.dismiss();
                }

            }
        });

        cancelfinel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Invoice stage. It generates a number, sets saleOrOrder to "Sale", shows the payment
        // spinner, and shows the date sections that the invoice flags enable.
        buy_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getinvoiceno(true);
                input_layout_invoiceno.setHint(Constantss.INVOICE_NAME + " number");
                saleOrOrder = "Sale";
                invoice.setHint(Constantss.INVOICE_NAME + " number");
                linearLayoutInvoice.setVisibility(View.VISIBLE);
                linearLayoutProceed.setVisibility(View.VISIBLE);
                linearBuyWish.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.VISIBLE);
                isBuyorWish = 1;

                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                createdDateLayout.setVisibility(View.GONE);
                deliveryLayoutHint.setHint(Constantss.INVOICE_DELIVERYDATE_NAME);
                dueDateHint.setHint(Constantss.INVOICE_DUEDATE_NAME);
                if (Constantss.SHOW_INVOICE_DELIVERYDATE) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_INVOICE_DUEDATE) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    dueDateLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_INVOICE_CREATEDDATE) {
                    createdDateLayout.setVisibility(View.VISIBLE);
                } else {
                    createdDateLayout.setVisibility(View.GONE);
                }
            }
        });

        // Quotation stage. It also calls getinvoiceno, so in this mode too the number goes into
        // InvoiceNumm and QuotationNumm is cleared. It hides the payment spinner and uses the
        // quotation date labels and flags.
        button_wish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getinvoiceno(true);
                saleOrOrder = "Order";
                input_layout_invoiceno.setHint(Constantss.QUOTATION_NAME + " number");
                invoice.setHint(Constantss.QUOTATION_NAME + " number");
                linearLayoutInvoice.setVisibility(View.VISIBLE);
                linearLayoutProceed.setVisibility(View.VISIBLE);
                linearBuyWish.setVisibility(View.GONE);
                modofpaySP.setVisibility(View.GONE);
                isBuyorWish = 2;

                deliveryLayout.setVisibility(View.GONE);
                dueDateLayout.setVisibility(View.GONE);
                createdDateLayout.setVisibility(View.GONE);
                deliveryLayoutHint.setHint(Constantss.QUATION_DELIVERYDATE_NAME);
                dueDateHint.setHint(Constantss.QUATION_DUEDATE_NAME);
                if (Constantss.SHOW_QUATION_DELIVERYDATE) {
                    deliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    deliveryLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_QUATION_DUEDATE) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                } else {
                    dueDateLayout.setVisibility(View.GONE);
                }
                if (Constantss.SHOW_QUATION_CREATEDDATE) {
                    createdDateLayout.setVisibility(View.VISIBLE);
                } else {
                    createdDateLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Spinner adapter over the items field. getItem and getItemId both return the position.
     * getView reuses convertView with a ListContent holder stored in its tag, so the colours are
     * set only when a view is first inflated.
     */
    private class MyArrayAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyArrayAdapter(AddtoBuyWishlistMultiple context) {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ListContent holder;
            if (convertView == null) {
                // A null parent is passed, so the inflated row does not take layout parameters
                // from the spinner.
                convertView = mInflater.inflate(R.layout.my_spinner_style, null);

                holder = new ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);
                holder.name.setTextColor(getResources().getColor(R.color.TitleText));
                holder.border.setBackgroundColor(getResources().getColor(R.color.blue));

                convertView.setTag(holder);

            } else {

                holder = (ListContent) convertView.getTag();
            }

            holder.name.setText(items[position] + "");

            return convertView;
        }

    }

    /**
     * View holder for a spinner row, kept in the row's tag.
     */
    static class ListContent {
        TextView border;
        TextView name;
    }

    /**
     * Builds the document number from a fixed template by text replacement. "org" becomes the
     * organization name, "mm" the short month name, "yy" the four-digit year, "day" the day of
     * month, "sec" the current second and "milli" the millisecond. For an organization named Org
     * on day 5 of March at second 12 and millisecond 340, the result is "Org-5/Mar/", then the
     * year, then "/12/340".
     */
    private void getinvoiceno(boolean bool) {
        if (bool) {
            // With true, a ProgressDialog is created here but not shown. buyWish shows it later.
            progressDialog = new ProgressDialog(AddtoBuyWishlistMultiple.this);
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip20 + "getEstimateInvoice?userid=" + userid + "&orgid=" + orgid;
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // organization_name must be present in the preferences, because String.replace throws a
        // NullPointerException when given null.
        String orgName = prefs.getString("organization_name", null);


        InvoiceFormat = "org-day/mm/yy/sec/milli";
        String invoiceNum = Integer.toString((InvoiceNum + 1));
        String invoiceFormatFinel = InvoiceFormat.replace("num", invoiceNum);
        Calendar cal = Calendar.getInstance();
        // With no locale given, the month abbreviation uses the device's default language.
        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String month_name = month_date.format(cal.getTime());
        int year = cal.get(Calendar.YEAR);
        int sec = cal.get(Calendar.SECOND);
        int milli = cal.get(Calendar.MILLISECOND);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        // The replacements run in this order over the whole string, so text already inserted is
        // searched by the later replacements.
        invoiceFormatFinel = invoiceFormatFinel.replace("org", orgName).replace("mm", month_name).replace("yy", Integer.toString(year)).replace("day", Integer.toString(d)).replace("sec", Integer.toString(sec)).replace("milli", Integer.toString(milli));
        InvoiceNumm = invoiceFormatFinel;
        QuotationNumm="";
        // The number field shows the generated value, but buyWish sends InvoiceNumm, not the field
        // text, so edits to the field are not sent.
        invoice.setText("" + InvoiceNumm);
    }

    /**
     * A row on screen is returned as the live child view. Any other position gets a new, detached
     * view from the adapter, and for ProductListAdapter drawing it also adds the row total to
     * sumtotelMain.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Queues a sale or quotation. It builds the opportunity JSON from the session ids, summary
     * totals, item array, location, comments and dates, and inserts it into the "needToSync" store
     * through CustomDBHandlerExtended.insertNeed. It then inserts a matching activity record into
     * "syncAcitivites". Exceptions from either insert are caught and dropped, so the user sees
     * nothing when an insert fails.
     */
    public void buyWish(String message, JSONArray itemValues) throws JSONException {
        // Needs the ProgressDialog that getinvoiceno created. If the field is null, this call
        // throws before anything is queued.
        progressDialog.show();
        // Must run first so that deliveryDateS and dueDateS hold the yyyy-MM-dd text put below.
        getDateValue();
        // The pattern writes a literal .000 and Z around the device's local time. The T and Z are
        // then replaced with spaces, giving "yyyy-MM-dd HH:mm:ss.000 " with a trailing space,
        // which is sent as createdDate.
        String pattern1 = "yyyy-MM-dd'T'HH:mm:ss.000'Z'";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern1);
        String formatedDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        formatedDate = formatedDate.replace("T", " ").replace("Z", " ");
        // These locals hide the amount field and read the summary views directly, so Amount and
        // Discount match what the screen shows.
        String amount = "0";
        String discount = "0";
        try {
            amount = sumtotalT.getText().toString().replace("₹", "").trim();
            discount = totaldiscountT.getText().toString().replace("₹", "").trim();
        } catch (Exception e) {
            e.printStackTrace();
            discount = "0";
        }
        JSONObject object = new JSONObject();

        object.put("Customerid", id_customer);
        object.put("ModeOfPayment", selected_val);
        object.put("OppurtunityType", message);
        object.put("Amount", amount);
        object.put("Discount", discount);
        object.put("Organizationid", orgid);
        object.put("Userid", userid);
        object.put("InvoiceNum", InvoiceNumm);
        object.put("QuotationNum", QuotationNumm);
        // Products is the array from getOppurtunityObject, one object per row that had CGST, SGST
        // and price.
        object.put("Products", itemValues);
        object.put("lat", latitude);
        object.put("long", longitude);
        object.put("Comments", comments);
        object.put("deliveryDate", deliveryDateS);
        object.put("oppurtunityid", feedbackid);
        // Only the "orderlist" path marks the opportunity as a partial completion.
        if (from.equals("orderlist")) {
            object.put("ispartialComplition", 1);
        }
        object.put("createdDate", formatedDate);

        // The due date goes under QuotationDueDate for "wishlist" and under InvoiceDueDate for any
        // other message, including "purchase".
        if (message.equals("wishlist")) {
            object.put("QuotationDueDate", dueDateS);
        } else {
            object.put("InvoiceDueDate", dueDateS);
        }

        Log.d("array", object.toString().toString());
        try {
            // The queued row stores the payload text, the method POST, the name addOppurtunity,
            // and the time as Date.toString text.
            ContentValues contents = new ContentValues();
            contents.put("value", object.toString());
            contents.put("type", "POST");
            contents.put("name", "addOppurtunity");
            contents.put("time", Calendar.getInstance().getTime().toString());

            // This listener's onSyncComplete opens CustomerDetails and finishes the screen. Its
            // other callbacks do nothing.
            CustomDBHandlerExtended customDb = new CustomDBHandlerExtended(getApplicationContext(), "needToSync", new DBHandlerListener() {
                @Override
                public void syncProgress(int progress) {

                }

                @Override
                public void onSyncComplete() {
                    Intent in = new Intent(getApplicationContext(), CustomerDetails.class);
                    startActivity(in);
                    finish();
                }

                @Override
                public void getTotalCount(int totalCount) {

                }

                @Override
                public void onSyncError() {

                }
            });
            customDb.insertNeed(contents);
            customDb.close();
        } catch (Exception e) {

        }

        try {


            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000");

            String lastSycTime = prefs.getString("updateddate", "2016-07-02T10:31:27.000Z");
            lastSycTime = lastSycTime.replace("T", " ").replace("Z", " ");
            String pattern3 = "yyyy-MM-dd'T'HH:mm:ss.000'Z'";
            SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat(pattern3);
            String formatedDate3 = simpleDateFormat3.format(Calendar.getInstance().getTime());
            prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
            String fullname = prefs.getString("name", null);
            // A sale totalling 226.00 gives the subject "Sale for Rs:226.00" and a description of
            // "Sale details:Number:" followed by the generated number.
            String subject = saleOrOrder + " for Rs:" + amount;
            String description = saleOrOrder + " details:Number:" + InvoiceNumm;
            JSONObject json = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            // Reuses feedbackid, the same value sent as oppurtunityid above.
            json.put("activityid", feedbackid);
            json.put("customerid", id_customer);
            json.put("activitytype", saleOrOrder);
            json.put("subject", subject);
            json.put("description", description);
            json.put("userid", userid);
            json.put("fullname", fullname);
            json.put("orgid", orgid);
            json.put("createddate", formatedDate3);
            json.put("templatlon", "");
            json.put("tempdecimal", "0");
            json.put("updatedDate", formatedDate3);
            // insert takes an array, which here holds the single activity.
            jsonArray.put(json);
            CustomDBHandlerExtended customDb = new CustomDBHandlerExtended(getApplicationContext(), "syncAcitivites", new DBHandlerListener() {
                @Override
                public void syncProgress(int progress) {

                }

                @Override
                public void onSyncComplete() {

                }

                @Override
                public void getTotalCount(int totalCount) {

                }

                @Override
                public void onSyncError() {

                }
            });
            customDb.insert(jsonArray);
            customDb.close();

        } catch (Exception e) {

        }

    }

    /**
     * Builds one item object per row for the payload. Each row needs CGST, SGST and price. A
     * missing key raises JSONException and that row is left out. A missing discount, qty or
     * isperunit defaults to 0, 1 and 1, and productid and Comment default to empty strings.
     */
    JSONArray getOppurtunityObject() {
        JSONArray itemObj = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            String productid = "", Comment = "";
            try {
                String productTax1 = array.getJSONObject(i).getString("CGST").toString().trim();
                String productTax2 = array.getJSONObject(i).getString("SGST").toString().trim();
                double tax1 = Double.parseDouble(productTax1);
                double tax2 = Double.parseDouble(productTax2);
                double productTaxT = tax1 + tax2;
                double product_pricee = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double discountg = 0;
                if (array.getJSONObject(i).has("discount")) {
                    discountg = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                }
                double qty = 1;
                if (array.getJSONObject(i).has("qty")) {
                    // Quantity is read as a double here, so "2.0" counts as 2.
                    qty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                } else {
                    qty = 1;
                }
                int isperunit = 1;
                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperunit = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    } else {
                        isperunit = 1;
                    }
                } catch (Exception e) {
                    isperunit = 1;
                }
                // A per-unit discount is scaled to the line. For example, 5 per unit at quantity 2
                // gives 10, which is both subtracted and sent as Discount.
                if (isperunit == 1) {
                    discountg = discountg * qty;
                }
                double Total = 0;
                if (Constantss.IS_GST_ENABLE == 1) {
                    // With GST on, price 100, CGST 9, SGST 9, quantity 2 and a line discount of 10
                    // give (100 + 18) × 2 − 10 = 226. With GST off the same row gives 100 × 2 − 10
                    // = 190. Amount is not rounded here, unlike in priceCalk.
                    Total = ((product_pricee + (product_pricee * (productTaxT) / 100))) * (qty) - (discountg);
                } else {
                    Total = ((product_pricee)) * (qty) - (discountg);
                }
                try {
                    productid = array.getJSONObject(i).getString("productid").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    productid = "";
                }
                try {
                    Comment = array.getJSONObject(i).getString("Comment").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Comment = "";
                }
                JSONObject item = new JSONObject();
                try {
                    item.put("ProductID", productid);
                    item.put("Quantity", qty);
                    item.put("Price", product_pricee);
                    item.put("Amount", Total);
                    item.put("Discount", discountg);
                    item.put("Comment", Comment);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // On an "orderlist" start, each item carries its row's oppurtunity_id. The
                    // oppurtunityId field ends up holding the last id seen.
                    if (from.equals("orderlist")) {
                        if (array.getJSONObject(i).has("oppurtunity_id")) {
                            try {
                                oppurtunityId = array.getJSONObject(i).getString("oppurtunity_id").toString();
                                item.put("oppurtunityid", oppurtunityId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {

                }

                // Only rows that got past every required read reach this line.
                itemObj.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return itemObj;
    }

    /**
     * Shows a prompt that cannot be cancelled. Yes opens the system location settings screen and
     * No just closes the prompt.
     */
    private void buildAlertMessageNoGps() {
        isGPSAlertShown = true;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the coordinates only when location permission is held. Otherwise a permission request
     * is made and the coordinates keep their current values. When permission is held but
     * GPSTracker reports no location, its settings alert is shown instead.
     */
    void getlatlong() {
        if (isStoragePermissionGranted()) {
            gps = new GPSTracker(AddtoBuyWishlistMultiple.this);

            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
            } else {
                gps.showSettingsAlert();
            }
        }
    }

    /**
     * Below API 23 this returns true. From API 23 both coarse and fine location must be granted.
     * Otherwise it starts a request with code 2 and returns false at once, before the user
     * answers.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Recomputes the dialog total when the discount mode changes. Per unit it computes ((tax / 100
     * × price) + price) × qty − discount × qty; in total mode it computes price × qty × (1 + tax /
     * 100) − discount. Price 100, tax 18, qty 2 and discount 10 give 216 per unit and 226 in total
     * mode. Unlike priceCalk, it neither checks the GST flag nor rounds.
     */
    protected void discountCalk() {
        Integer qty = 1;
        double taxl = Double.parseDouble(String.valueOf(taxE.getText().toString().replace("%", "").trim()));
        double price = Double.parseDouble(String.valueOf(priceE.getText().toString().replace("₹", "").trim()));
        double discount = 0;
        try {
            discount = Double.parseDouble(String.valueOf(discountE.getText().toString().trim()));
        } catch (Exception e) {
            e.printStackTrace();
            discount = 0;
        }
        // The quantity must be an integer string, because no fallback surrounds this parse.
        qty = Integer.parseInt(qtyE.getText().toString().trim());
        double total;
        if (isperunitR) {
            total = (((taxl / 100 * price) + price) * qty) - (discount * qty);
        } else {
            total = ((price * qty * taxl / 100) + (price * qty)) - (discount);
        }
        totalT.setText(total + " ");
    }

    /**
     * Line total for the dialog watchers and getView. With GST on, the tax percentage is added to
     * the unit price before multiplying by quantity, and with GST off tax is ignored. A perunit of
     * 1 multiplies the discount by quantity, and 0 subtracts it once. Price 100, tax 18, qty 2 and
     * discount 10 give 216 or 226 with GST on, and 180 or 190 with GST off.
     */
    double priceCalk(double price, double taxl, double discount, int qty, int perunit) {
        double total = 0;
        if (Constantss.IS_GST_ENABLE == 1) {
            if (perunit == 1) {
                total = (((taxl / 100 * price) + price) * qty) - (discount * qty);
            } else {
                total = (((taxl / 100 * price) + price) * qty) - (discount);
            }
        } else {
            if (perunit == 1) {
                total = ((price) * qty) - (discount * qty);
            } else {
                total = ((price) * qty) - (discount);
            }
        }
        // Rounds to two decimals by formatting and parsing again, so 225.996 becomes 226.0.
        try {
            // Locale.US keeps a dot as the decimal separator, so parseDouble can read the
            // formatted text.
            total = Double.parseDouble(String.format(Locale.US, "%.2f", total));
        } catch (Exception e) {

        }
        return total;
    }

    /**
     * Rebuilds the four summary figures from array: the price sum before tax and discount, the
     * tax, the line discounts, and the grand total. Take two rows: price 100, quantity 2, 9 + 9
     * tax and a 5 per-unit discount; and price 50, quantity 1, no tax or discount. With GST on
     * they give 250.00, 36.00, 10.00 and 276.00. A row missing CGST, SGST or price is skipped.
     */
    void totalCalk() {
        double product_pricee = 0, productTax = 0, discount = 0;
        double Total = 0;
        int isperunit;
        for (int i = 0; i < array.length(); i++) {

            try {

                String productTax1 = array.getJSONObject(i).getString("CGST").toString().trim();
                String productTax2 = array.getJSONObject(i).getString("SGST").toString().trim();
                double tax1 = Double.parseDouble(productTax1);
                double tax2 = Double.parseDouble(productTax2);
                double productTaxT = tax1 + tax2;
                double price = Double.parseDouble(array.getJSONObject(i).getString("price"));
                double discountg = 0;
                if (array.getJSONObject(i).has("discount")) {
                    discountg = Double.parseDouble(array.getJSONObject(i).getString("discount"));
                }
                double qty = 1;
                if (array.getJSONObject(i).has("qty")) {
                    qty = Double.parseDouble(array.getJSONObject(i).getString("qty"));
                } else {
                    qty = 1;
                }
                isperunit = 1;
                try {
                    if (array.getJSONObject(i).has("isperunit")) {
                        isperunit = Integer.parseInt(array.getJSONObject(i).getString("isperunit").toString().trim());
                    } else {
                        isperunit = 1;
                    }
                } catch (Exception e) {
                    isperunit = 1;
                }

                // The sums are declared before the loop, so they accumulate across rows.
                product_pricee += price * qty;
                if (isperunit == 1) {
                    discountg = discountg * qty;
                }
                discount += discountg;
                if (Constantss.IS_GST_ENABLE == 1) {
                    productTax += ((price * qty) * productTaxT / 100);
                    Total += (((price + (price * (productTaxT) / 100))) * (qty) - (discountg));
                } else {
                    // With GST off, the tax figure is reset to 0 on each row, and its views are
                    // hidden below.
                    productTax = 0;
                    Total += (((price)) * (qty) - (discountg));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each figure is written as "₹" plus two decimals, the form that the row click handler and
        // buyWish parse back.
        totalpriceT.setText("₹" + String.format("%.2f", product_pricee));
        totaltaxT.setText("₹" + String.format("%.2f", productTax));
        totaldiscountT.setText("₹" + String.format("%.2f", discount));
        sumtotalT.setText("₹" + String.format("%.2f", Total));
        if (Constantss.IS_GST_ENABLE == 1) {
            totaltaxT.setVisibility(View.VISIBLE);
            taxText.setVisibility(View.VISIBLE);
        } else {
            totaltaxT.setVisibility(View.GONE);
            taxText.setVisibility(View.GONE);
        }


    }

    /**
     * Draws one row per JSON object in settings. Building an instance resets the shared totals and
     * runs totalCalk, so each new adapter also refreshes the summary. getView also overwrites the
     * activity's name_of_produc, product_price, price, imagefield and product_tax with the row
     * being drawn, and adds its total to sumtotelMain.
     */
    public class ProductListAdapter extends BaseAdapter {
        JSONObject object;
        String status;
        LayoutInflater inflater;
        Context context;
        JSONArray settings;
        ImageLoader imageLoader;
        ArrayList<String> listt;

        public ProductListAdapter(Context context, JSONArray settings, ArrayList<String> list) {
            super();
            this.context = context;
            this.settings = settings;
            this.listt = list;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            oldprice = 0.0;
            totaltax = 0;
            olddiscount = 0.0;
            oldtotel = 0.0;
            sumtotelMain = 0.0;
            totalCalk();
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // The row count follows the array passed in, which is the same array the activity
            // edits.
            return settings.length();
        }

        @Override
        public Object getItem(int arg0) {
            // getItem returns null and getItemId returns 0, so the list's click handler relies on
            // the position alone.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View child, ViewGroup arg2) {
            View view = child;
            // A recycled row view is reused as it is. Every field is rewritten below unless a
            // parse fails part way.
            if (child == null) {
                view = inflater.inflate(R.layout.buy_wishlist_row, null);
            }
            try {
                TextView productNameT = (TextView) view.findViewById(R.id.productName);
                TextView price = (TextView) view.findViewById(R.id.price);
                TextView tax = (TextView) view.findViewById(R.id.tax);
                TextView totelMain = (TextView) view.findViewById(R.id.sumtotel);
                TextView textViewprice = (TextView) view.findViewById(R.id.textViewprice);
                TextView textViewtax = (TextView) view.findViewById(R.id.textViewtax);
                TextView qty = (TextView) view.findViewById(R.id.qty);
                TextView textViewqty = (TextView) view.findViewById(R.id.textViewqty);
                TextView discount = (TextView) view.findViewById(R.id.discount);
                TextView textViewdiscount = (TextView) view.findViewById(R.id.textViewdiscount);
                TextView textViewCommentPreview = (TextView) view.findViewById(R.id.textViewCommentPreview);

                ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
                ImageView close = (ImageView) view.findViewById(R.id.close);
                // The position is kept in the close button's tag and read back in its click
                // listener to choose the row to remove.
                close.setTag(position);
                view.setTag(position);
                Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
                Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
                Typeface Droid_Sans = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

                if (Constantss.IS_GST_ENABLE == 1) {
                    textViewtax.setVisibility(View.VISIBLE);
                    tax.setVisibility(View.VISIBLE);
                } else {
                    textViewtax.setVisibility(View.GONE);
                    tax.setVisibility(View.GONE);
                }
                // CGST and SGST must be present. getString throws for a missing key, and the outer
                // catch then skips the rest of this row's binding.
                String taxtotal = settings.getJSONObject(position).getString("CGST").toString().trim();
                String Taxtamount = settings.getJSONObject(position).getString("SGST").toString().trim();
                double taxBecec = 0.0, TaxAmountBecec = 0.0;
                try {
                    taxBecec = Double.parseDouble(taxtotal);
                    TaxAmountBecec = Double.parseDouble(Taxtamount);
                } catch (Exception e) {

                }
                // These lines also overwrite the activity's shared fields. The row click handler
                // sets them again for the clicked row before its dialog opens.
                name_of_produc = settings.getJSONObject(position).getString("productname");
                productNameT.setText(name_of_produc);
                price.setText(settings.getJSONObject(position).getString("price"));
                product_price = settings.getJSONObject(position).getString("price");
                // The price must be numeric. If this parse fails, the rest of the row binding is
                // abandoned.
                AddtoBuyWishlistMultiple.this.price = Double.parseDouble(product_price.trim());
                imagefield = settings.getJSONObject(position).getString("productimage1");

                String setgst = settings.getJSONObject(position).getString("CGST");
                String setgst1 = settings.getJSONObject(position).getString("SGST");
                String qtyA = "1";
                if (settings.getJSONObject(position).has("qty")) {
                    qtyA = settings.getJSONObject(position).getString("qty");

                }
                String discountA = "0";
                if (settings.getJSONObject(position).has("discount")) {
                    discountA = settings.getJSONObject(position).getString("discount");
                }
                int qtyN = 1;
                try {
                    // The quantity must be an integer string. Text such as "2.5" or "2.0" is shown
                    // and priced as 1.
                    qtyN = Integer.parseInt(qtyA);
                } catch (Exception e) {
                    e.printStackTrace();
                    qtyN = 1;
                }

                double discountN = 0;
                try {
                    discountN = Double.parseDouble(discountA);
                } catch (Exception e) {
                    e.printStackTrace();
                    discountN = 0;
                }
                qty.setText(qtyN + "");
                String Comment = "";
                try {
                    // A missing or unreadable Comment shows as empty.
                    if (settings.getJSONObject(position).has("Comment")) {
                        Comment = settings.getJSONObject(position).getString("Comment").toString().trim();
                    }
                } catch (Exception e) {
                    Comment = "";
                }

                textViewCommentPreview.setText(Comment);
                int isperunitB = 1;
                try {
                    if (settings.getJSONObject(position).has("isperunit")) {
                        isperunitB = Integer.parseInt(settings.getJSONObject(position).getString("isperunit").toString().trim());
                    } else {
                        isperunitB = 1;
                    }
                } catch (Exception e) {
                    isperunitB = 1;
                }
                // A per-unit discount is shown as the line amount, so 5 per unit at quantity 2
                // shows 10.0. The row dialog divides it back by quantity.
                if (isperunitB == 1) {
                    discount.setText(qtyN * discountN + "");
                } else {
                    discount.setText(discountN + "");
                }
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) close.getTag();
                        removeWaningAlert(pos);
                    }
                });
                double product_tax = 0;
                try {
                    // The row tax is CGST plus SGST. If either does not parse, it shows 0.0.
                    product_tax = Double.parseDouble(setgst.trim()) + Double.parseDouble(setgst1.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                    product_tax = 0;
                }
                tax.setText(product_tax + "");
                AddtoBuyWishlistMultiple.this.product_tax = product_tax;

                double necPrice = Double.parseDouble(product_price.trim());
                // Line total from priceCalk, shown as "₹ " with a space before two decimals. The
                // dialog and save strip the symbol and trim.
                double Total = priceCalk(necPrice, product_tax, discountN, qtyN, isperunitB);
                totelMain.setText("₹ " + String.format("%.2f", Total));
                // This grows on every getView call, including redraws, so its value depends on how
                // often rows were drawn. The summary views come from totalCalk.
                sumtotelMain += Total;
                // An image name of "null" or empty text uses the placeholder. Otherwise the image
                // is loaded from the same server path the row dialog uses.
                if (imagefield.equals("null") || imagefield.equals("")) {
                    productImage.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
                } else {
                    final String imge = URLs.imageserverip10 + "Salespad//images/" + imagefield;
                    imageLoader.DisplayImage(AddtoBuyWishlistMultiple.this, imge, productImage, false, 64);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
            return view;
        }
    }

    /**
     * Confirms and removes a row. On Yes, the object at pos is taken out of array and the adapter
     * is rebuilt, which reruns totalCalk and refreshes the title count. list is left unchanged.
     */
    private void removeWaningAlert(final int pos) {
        final Dialog dialog = new Dialog(AddtoBuyWishlistMultiple.this);
        dialog.setContentView(R.layout.waning);
        dialog.show();
        Button yes = (Button) dialog.findViewById(R.id.yes_button);
        Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
        TextView warning_mesage_textview = (TextView) dialog.findViewById(R.id.warning_mesage_textview);
        warning_mesage_textview.setText("Want to remove this product...?");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JSONArray.remove exists only from API 19, so on older devices the row stays and
                // the list is just redrawn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    array.remove(pos); //pos is the position of the item you want to remove
                }
                Log.e("list", list.toString() + "size" + list.size() + "pos" + pos);
                oldprice = 0.0;
                totaltax = 0;
                olddiscount = 0.0;
                oldtotel = 0.0;
                sumtotelMain = 0.0;
                ProductListAdapter adapter = new ProductListAdapter(AddtoBuyWishlistMultiple.this, array, list);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Product List (" + array.length() + ")</font>"));
                oldprice = 0.0;
                olddiscount = 0.0;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * showDialog keeps the dialog it creates for id 999 and reuses it on later calls.
     * onCreateDialog therefore runs, and the year, month and day set by the click handlers take
     * effect, only on the first call.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 is handled, and any other id returns null.
        switch (id) {
            case 999:
                return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Writes day/month/year into the field chosen by selectedDatePicker. Months below 10 get a
     * leading zero but days do not, so day 5 of month 3 becomes "5/03/" followed by the year. The
     * dd/MM/yyyy parse in getDateValue accepts both padded and unpadded parts.
     */
    private void showDate(int year, int month, int day) {
        if (selectedDatePicker == 1) {

            if (month < 10) {
                deliveryDateDatePicker.setText(new StringBuilder().append(day).append("/0").append(month).append("/").append(year));
            } else {
                deliveryDateDatePicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
            }
        } else if (selectedDatePicker == 2) {
            if (month < 10) {
                dueDateDatePicker.setText(new StringBuilder().append(day).append("/0").append(month).append("/").append(year));
            } else {
                dueDateDatePicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
            }
        } else {
            if (month < 10) {
                createdDateDateDatePicker.setText(new StringBuilder().append(day).append("/0").append(month).append("/").append(year));
            } else {
                createdDateDateDatePicker.setText(new StringBuilder().append(day).append("/").append(month).append("/").append(year));
            }
        }
    }

    /**
     * Writes the default text without padding, for example "5/3/" followed by the year. Start 1 is
     * the delivery field, 2 is the due field, and any other value is the created field.
     */
    private void updateDisplay_2(int start) {
        if (start == 1) {
            deliveryDateDatePicker.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear));
        } else if (start == 2) {
            dueDateDatePicker.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear));
        } else {
            createdDateDateDatePicker.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(mDay).append("/")
                    .append(mMonth + 1).append("/")
                    .append(mYear));
        }
    }

    /**
     * Converts each date field from dd/MM/yyyy to yyyy-MM-dd, so "5/3/" plus the year becomes the
     * year followed by "-03-05". Text that does not parse leaves that value empty. Parsing is
     * lenient by default, so an out-of-range day such as 32 rolls into the next month.
     */
    void getDateValue() {
        String deliveryDate = deliveryDateDatePicker.getText().toString();
        String toDate = dueDateDatePicker.getText().toString();
        String createdDate = createdDateDateDatePicker.getText().toString();

        SimpleDateFormat parseFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        String firstDate = "", endDate = "", starttime = "";
        try {
            date = parseFormat.parse(deliveryDate);
            Log.d("Date", "Value = " + date);
            SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            firstDate = displayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            firstDate = "";
        }
        deliveryDateS = firstDate;

        Date date1 = null;
        try {
            date1 = parseFormat.parse(toDate);
            Log.d("Date", "Value = " + date1);
            SimpleDateFormat displayFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            endDate = displayFormat1.format(date1);
        } catch (Exception e) {
            e.printStackTrace();
            endDate = "";
        }
        dueDateS = endDate;

        Date date2 = null;
        try {
            date2 = parseFormat.parse(createdDate);
            Log.d("Date", "Value = " + date2);
            SimpleDateFormat displayFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            starttime = displayFormat2.format(date2);
        } catch (Exception e) {
            // A failed created-date parse keeps starttime at its initial empty text.
            e.printStackTrace();
        }
        createdDateS = starttime;
    }
}
