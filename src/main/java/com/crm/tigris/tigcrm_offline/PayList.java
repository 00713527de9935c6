/*
 * Shows one customer's payments for a chosen date range, with the total paid and the outstanding
 * amount, using the server's paymentlist endpoint. onCreate reads the user, organisation and
 * customer ids from the "User" preferences. It reads the customer record from the "data" extra
 * through loadData, sets a default range and calls list, which appends the fetched rows to the
 * shared arrylist and binds them to a PayListAdapter. The floating button opens filter1; each
 * preset there replaces date_start and date_end through TimeSetter, resets arrylist and
 * currentpage, and calls list again. Tapping a row opens payDetailsAlert, which can hand the
 * payment to AddPayment for editing or delete it through warningRemove and deletePayment, and
 * deletePayment reloads the list when the server reports success.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayList extends AppCompatActivity {

	Intent callIntent;
	private ProgressDialog progressDialog;
	ImageLoader imageLoader;
	ListView productList;
	/**
	 * Holds the "Response" array of the last parsed server reply; list, get_user_under and
	 * deletePayment each overwrite it.
	 */
	JSONArray result;
	ArrayList<JSONObject> arrayList;
	String message, statusCode, userid, orgid;
	JSONObject object;
	JSONArray object2;
	/**
	 * Rows shown in the payment list. list appends each fetched row instead of replacing the list,
	 * so every caller that wants only the new range's rows assigns a fresh list here first;
	 * otherwise earlier rows stay and show again. payDetailsAlert reads a row by the tapped
	 * position.
	 */
	ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
	JSONArray object6;
	TextView listofsales;
	String companyname, contactname, imagefield1;
	TextView CustomerDetailsTabName1;
	/**
	 * Customer record parsed from the "data" extra by loadData; payDetailsAlert copies its
	 * customerstage into the record it passes to AddPayment.
	 */
	JSONObject val;
	TextView wishlistTextView, visitsTextView;

	Button buy, cancel, button_submit;
	Double price;
	Integer qty;
	int colour;
	private FloatingActionButton FABmain;
	private FloatingActionButton fab;
	private SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private RequestQueue requestQueue;

	Typeface Roboto_light, Roboto_Thin, DroidSan;

	int ff = 0;
	int f = 0;
	/**
	 * Sent as the page parameter of paymentlist; every range change sets it back to 0 before
	 * reloading.
	 */
	int currentpage = 0;
	String emaill, namee, phonee, addres, localityy, city, statee;
	ImageView img;

	/**
	 * Header amounts as text; list stores "0" when the server sends JSON null, and outstanding is
	 * also forwarded to AddPayment as the "outstandingamount" extra.
	 */
	String outstanding, total_payment;

	TextView ending_date;
	/**
	 * The range fields of filter start from these values: today as the end, three months earlier
	 * as the start. The months are zero-based, as Calendar gives them, and updateDisplay adds one
	 * when it writes them.
	 */
	private int mYear, mYear1;
	private int mMonth, mMonth1;
	private int mDay, mDay1;
	private DatePicker datePicker;
	private Calendar calendar;
	/**
	 * Starting date handed to the DatePickerDialog built in onCreateDialog; filter1 fills year
	 * from the current calendar.
	 */
	private int year, month, day;
	String customr_id, payid, string_mode_of_pay, string_contact, string_discount, string_total, string_oppurtunity_type, string_quaantity, string_user_full_name;

	/**
	 * Range sent to paymentlist as yyyy-MM-dd text; onCreate, the filter handlers and showDate
	 * each overwrite it. customerid is then replaced by the preference value in onCreate.
	 */
	String customerid = "", date_start, date_end;
	String new_date;
	TextView paymentAmount, payment_text, outstandingAmount;
	TextView outstanding_text;

	String localTime, mahesh2, sss, sssss;
	Dialog dialog;

	TextView today_textview, thisweek_textview, thismonth_textview, daterange_textview, starting_date;

	LinearLayout date_layout, today_layout, thisweek_layout, thismonth_layout, dateranglayuout, button_layout;
	/**
	 * Chooses where showDate stores a picked date: 0 for date_start, 1 for date_end. The click
	 * handlers set it just after asking for the picker, and the picker's callback runs only after
	 * the user confirms, so the flag is already in place by then.
	 */
	int isstartdate = 0;
	/**
	 * Payment row last opened in payDetailsAlert, with the customer fields added to it; it is
	 * serialised into the extras for AddPayment.
	 */
	JSONObject valuepass;
	SearchView searchView;
	ArrayList<JSONObject> user_names_array = new ArrayList<JSONObject>();
	EditText textView_mode_of_pay, textView_contact_number, textView_opportunity_type, textView_quantity;
	EditText textView_total_amount, textView_discount, textView_tax;
	TextView textView_date, textView_time;
	String selectedUser;
	String product_name;

	Double tax, SGST, CGST, HST;
	Double totalamount, totaldiscount;
	String photo;
	String modeofpay;
	String id_customer, oppurtunity_id;

	TextInputLayout description_layout1, description_layout2, description_layout3, description_layout4, description_layout5, description_layout6, description_layout7;

	Button yes_button, no_button;
	TextView warning_message;
	String message_waning;
	String remove_user_id;
	String currentDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payreport);

		// Fonts are loaded once here; Roboto_Thin is also concatenated into the action-bar title
		// markup here and in every filter handler.
		Roboto_light = Typeface.createFromAsset(getAssets(),
				"font/Roboto/Roboto-Light.ttf");
		Roboto_Thin = Typeface.createFromAsset(getAssets(),
				"font/Roboto/Roboto-Thin.ttf");
		DroidSan = Typeface.createFromAsset(getAssets(),
				"font/Droid_Sans/DroidSans.ttf");

		// The colour resource value is written into the HTML font colour attribute of the titles
		// built in this class.
		colour = getResources().getColor(R.color.tabTextColor);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color='" + colour
						+ "'> <<font face=" + Roboto_Thin
						+ ">" + Constantss.PAYMENT_NAME + " </font>"));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);

		payment_text = (TextView) findViewById(R.id.payment_text);
		outstanding_text = (TextView) findViewById(R.id.outstanding_text);
		paymentAmount = (TextView) findViewById(R.id.payment_amount);
		outstandingAmount = (TextView) findViewById(R.id.outstad_amount);
		((TextView) findViewById(R.id.listlabel)).setText(Constantss.PAYMENT_NAME + " list");

		payment_text.setText(Constantss.PAYMENT_NAME);

		productList = (ListView) findViewById(R.id.listview);
		imageLoader = new ImageLoader(this);

		FABmain = (FloatingActionButton) findViewById(R.id.taskFAB);

		// These ids go into every request URL; a missing key yields null, and string concatenation
		// writes that as the text null.
		prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
		editor = prefs.edit();
		userid = prefs.getString("userid", null);
		orgid = prefs.getString("orgid", null);
		customerid = prefs.getString("customer_id", null);

		// Default range: one month back up to tomorrow
		Calendar calendar1 = Calendar.getInstance();
		// Moving forward one day first means the month step starts from tomorrow. Calendar clamps
		// the day when the earlier month is shorter, so going back from day 31 into a 30-day month
		// gives day 30.
		calendar1.add(Calendar.DATE, 1);
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

		calendar1.add(Calendar.MONTH, -1);
		String ago1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

		date_end = tomorrow;
		date_start = ago1;

		// loadData fills the customer fields that payDetailsAlert reads later. list(true) sends
		// the first request with a progress dialog.
		loadData();
		list(true);


		// The floating button opens the preset range chooser; each choice there reloads the list.
		FABmain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filter1();
			}
		});


	}


	/**
	 * Requests the payments for the current customer, page and range. The reply's "Response" array
	 * holds a status object at index 0, total_payment at 1, outstanding_amount at 2 and the
	 * payment rows at 3. When showProgress is false no dialog is created here, and the callbacks
	 * then act on whatever dialog the field last held.
	 */
	private void list(final boolean showProgress) {

		if (showProgress) {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
		}


		String url = URLs.httpserverip + "paymentlist?userid=" + userid + "&orgid=" + orgid + "&customerid=" + customerid + "&page=" + currentpage + "&date_start=" + date_start + "&date_end=" + date_end;

		// Only spaces are escaped in the URL; every other character of the ids and dates is sent
		// as it is.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {


				if (showProgress) progressDialog.dismiss();
				try {
					JSONObject responseObject = new JSONObject(response);
					result = new JSONArray();
					result = responseObject.getJSONArray("Response");
					object = new JSONObject();
					arrayList = new ArrayList<JSONObject>();

					// Indexes 0 to 2 are read before the status is checked, so a reply without all
					// three entries ends in the JSONException catch below.
					object = result.getJSONArray(0).getJSONObject(0);
					JSONObject pay_lists = new JSONObject();
					JSONObject outstanding_amount = new JSONObject();
					pay_lists = result.getJSONArray(1).getJSONObject(0);
					outstanding_amount = result.getJSONArray(2).getJSONObject(0);

					message = object.getString("_logmessage");
					statusCode = object.getString("_logcode");


					// "6039" is the success code this screen accepts. Any other code shows the
					// server's _logmessage as a toast and leaves the list and header untouched.
					if (statusCode.equals("6039")) {

						object2 = new JSONArray();
						object2 = result.getJSONArray(3);
						// Rows are appended to whatever arrylist already holds; see the arrylist
						// field.
						for (int i = 0; i < object2.length(); i++) {
							arrylist.add(object2.getJSONObject(i));
						}

						// A new adapter is built on each success and wraps the same arrylist, so
						// row positions map straight onto list indexes.
						PayListAdapter adapter1 = new PayListAdapter(
								PayList.this, arrylist);
						productList = (ListView) findViewById(R.id.listview);
						productList.setAdapter(adapter1);

						// For a JSON null, org.json's getString returns the text "null", which is
						// why the code compares against that string; the header then shows 0.
						if (!pay_lists.getString("total_payment").equals("null")) {
							total_payment = pay_lists.getString("total_payment");
						} else {
							total_payment = "0";
						}

						if (!outstanding_amount.getString("outstanding_amount").equals("null")) {
							outstanding = outstanding_amount.getString("outstanding_amount");
						} else {
							outstanding = "0";
						}


						paymentAmount.setText("₹ " + total_payment);
						outstandingAmount.setText("₹ " + outstanding);

						// The adapter has no header rows, so the clicked position is used directly
						// as the index into arrylist.
						productList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> a,
															View v, int position, long id) {
										payDetailsAlert(position);

									}
								});
						progressDialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}

					System.out.println("arraylist" + arrayList);
					progressDialog.dismiss();
				} catch (JSONException e) {
					// A malformed reply is only logged; the list and the header amounts keep their
					// previous content.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures and timeouts end here, and the Volley error text is shown as a
				// long toast.
				if (showProgress) progressDialog.dismiss();
				Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();

			}
		});
		// One queue is created lazily and shared by list and deletePayment; onDestroy stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(stringRequest);
		// A 50 second timeout with zero retries, so a slow or failed request is reported once and
		// never sent again.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}


	/**
	 * For request code 1, callIntent is started only when the first result is a grant; a denial or
	 * an empty result does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					startActivity(callIntent);

				}
				return;
			}
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy() {
		// Stops the shared queue's dispatchers, so no further queued requests go out once the
		// activity is being destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}


	/**
	 * Shows a user record, given as JSON, in the preview_screen dialog with its name, email,
	 * address, locality, city and photo; Remove closes it and opens alert2. The fields read here
	 * are stored in activity fields, so values from an earlier call remain where a key is absent
	 * and getString throws.
	 */
	private void alert(JSONObject adapter) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.preview_screen);


		dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>User Details</font>"));
		dialog.show();
		System.out
				.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
		fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);
		fab.setVisibility(View.GONE);
		CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
		TextView current_date_text = (TextView) dialog.findViewById(R.id.textView_date);
		current_date_text.setVisibility(View.GONE);
		TextView time_text = (TextView) dialog.findViewById(R.id.textView_time);
		current_date_text.setVisibility(View.GONE);
		EditText wish_list = (EditText) dialog.findViewById(R.id.textView_title);
		EditText visits_text = (EditText) dialog.findViewById(R.id.textView_subject);
		EditText total_amount_text = (EditText) dialog.findViewById(R.id.textView_contact);
		EditText qty_text = (EditText) dialog.findViewById(R.id.textView_description);


		LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);

		LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);

		LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);

		LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);


		TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout);
		description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
		description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
		description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);


		img = (ImageView) dialog.findViewById(R.id.bgimage);

		Button complete_button = (Button) dialog.findViewById(R.id.complete);
		complete_button.setText("Remove");
		Button cancel_button = (Button) dialog.findViewById(R.id.cancel);


		description_layout1.setHint("Email");
		description_layout2.setHint("Locality");
		description_layout3.setHint("Addres");
		description_layout4.setHint("City");


		try {
			namee = adapter.getString("fullname").toString();
			phonee = adapter.getString("phone").toString();
			remove_user_id = adapter.getString("userid").toString();
			if (!adapter.getString("photourl").equals(null)) {
				imagefield1 = adapter.getString("photourl");
			}
			if (!adapter.getString("email").equals(null)) {
				emaill = adapter.getString("email").toString();
			}
			if (!adapter.getString("address").equals(null)) {
				addres = adapter.getString("address").toString();
			}
			if (!adapter.getString("locality").equals(null)) {
				localityy = adapter.getString("locality").toString();
			}
			if (!adapter.getString("city").equals(null)) {
				city = adapter.getString("city").toString();
			}
			if (!adapter.getString("state").equals(null)) {
				statee = adapter.getString("state").toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CustomerDetailsTabName1.setText(namee);
		wish_list.setText(emaill);
		visits_text.setText(addres);
		qty_text.setText(localityy);
		total_amount_text.setText(city);

		complete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				alert2();
			}
		});
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// A photo name of "null" or empty shows the placeholder image; otherwise the image is
		// loaded from the image server's Salespad images folder.
		if (imagefield1.equals("null") || imagefield1.equals("")) {
			img.setImageResource(R.drawable.noimage);
		} else {

			String img_url = URLs.imageserverip + "Salespad//images/" + imagefield1;
			imageLoader.DisplayImage(PayList.this, img_url, img, false, 512);
		}

	}

	/**
	 * Confirmation dialog for alert; Yes empties both row lists and reloads the payment list.
	 */
	private void alert2() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.waning);
		dialog.setTitle(Html.fromHtml("<font color='#f44336'>Remove User</font>"));
		dialog.show();
		System.out
				.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

		yes_button = (Button) dialog.findViewById(R.id.yes_button);
		no_button = (Button) dialog.findViewById(R.id.cancel_button);
		warning_message = (TextView) dialog.findViewById(R.id.warning_mesage_textview);

		warning_message.setText("Want to remove this User ...?");

		// Clearing arrylist before list(true) keeps the reload from adding the same rows a second
		// time.
		yes_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrayList.clear();
				arrylist.clear();

				dialog.dismiss();
				list(true);
				progressDialog.dismiss();

			}
		});
		no_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Range chooser built on the alertdialog_task layout. Today covers today to tomorrow, Weekly
	 * starts seven days before tomorrow, and Monthly starts one month before tomorrow. Each preset
	 * resets arrylist and currentpage before reloading, and the custom range fields start at today
	 * and three months back.
	 */
	private void filter() {

		dialog = new Dialog(this);
		dialog.setTitle("Choose");
		dialog.setContentView(R.layout.alertdialog_task);

		today_textview = (TextView) dialog.findViewById(R.id.today_textview);
		thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
		thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);
		daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
		starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
		ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
		date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);

		today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
		thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
		thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);

		dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);

		button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);

		button_submit = (Button) dialog.findViewById(R.id.button_submit);

		today_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Today's Report</font>"));

				// Formatting today and then tomorrow gives a one-day window whose end is the
				// following day.
				Calendar calendar1 = Calendar.getInstance();
				String today = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

				calendar1.add(Calendar.DATE, 1);
				String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());


				date_start = today;
				date_end = tomorrow;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
			}
		});

		thisweek_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Weekly Report</font>"));


				Calendar calendar1 = Calendar.getInstance();
				calendar1.add(Calendar.DATE, 1);
				String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

				// Counting back 7 from tomorrow puts the start six days before today, so the
				// window spans the last seven days including today.
				calendar1.add(Calendar.DATE, -7);
				String ago1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());


				date_end = tomorrow;
				date_start = ago1;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


			}
		});


		thismonth_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Monthly Report</font>"));


				Calendar calendar1 = Calendar.getInstance();
				calendar1.add(Calendar.DATE, 1);
				String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

				// calendar1 already stands on tomorrow, so the start is one month before tomorrow,
				// the same default window onCreate uses.
				calendar1.add(Calendar.MONTH, -1);
				String ago1 = new SimpleDateFormat("yyyy-MM-dd").format(calendar1.getTime());

				date_end = tomorrow;
				date_start = ago1;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


				System.out.println("Current time => " + calendar1.getTime());
			}
		});


		dateranglayuout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_layout.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			}
		});


		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
				dialog.dismiss();
			}
		});

		starting_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate_starting(v);
				isstartdate = 0;

			}
		});

		ending_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDate_starting(v);
				isstartdate = 1;

			}
		});


		// This must come after starting_date and ending_date are looked up, because updateDisplay
		// writes into those views.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		c.add(Calendar.MONTH, -3);
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		updateDisplay();

		dialog.show();
	}


	/**
	 * Range chooser built on the time_filter layout with eight presets. Each preset sets the
	 * action-bar title, asks a new TimeSetter for the range with a key such as "ThisWeek", copies
	 * startDate and enddate into the request range, resets arrylist and currentpage, and calls
	 * list(true). The range view shows the custom date fields.
	 */
	private void filter1() {

		dialog = new Dialog(this);
		dialog.setTitle("Choose");
		dialog.setContentView(R.layout.time_filter);

		TextView today_textview = (TextView) dialog.findViewById(R.id.today_textview);
		TextView thisweek_textview = (TextView) dialog.findViewById(R.id.thisweek_textview);
		TextView thismonth_textview = (TextView) dialog.findViewById(R.id.thismoth_textview);

		TextView yesterday_textview = (TextView) dialog.findViewById(R.id.yesterday_textview);
		TextView lastweek_textview = (TextView) dialog.findViewById(R.id.lastweek_textview);
		TextView lastmoth_textview = (TextView) dialog.findViewById(R.id.lastmoth_textview);
		TextView thisQuarter_textview = (TextView) dialog.findViewById(R.id.thisQuarter_textview);
		TextView lastQuarter_textview = (TextView) dialog.findViewById(R.id.lastQuarter_textview);

		TextView todayDate = (TextView) dialog.findViewById(R.id.todayDate);
		TextView yesterdayDate = (TextView) dialog.findViewById(R.id.yesterdayDate);
		TextView thisWeekDate = (TextView) dialog.findViewById(R.id.thisWeekDate);
		TextView lastWeekDate = (TextView) dialog.findViewById(R.id.lastWeekDate);
		TextView thisMonthDate = (TextView) dialog.findViewById(R.id.thisMonthDate);
		TextView lastMonthDate = (TextView) dialog.findViewById(R.id.lastMonthDate);
		TextView ThisQuarterDate = (TextView) dialog.findViewById(R.id.ThisQuarterDate);
		TextView lastQuarterDate = (TextView) dialog.findViewById(R.id.lastQuarterDate);

		TextView daterange_textview = (TextView) dialog.findViewById(R.id.daterange);
		TextView starting_date = (TextView) dialog.findViewById(R.id.DatePicker);
		TextView ending_date = (TextView) dialog.findViewById(R.id.addAppoinmentDatePicker2);
		date_layout = (LinearLayout) dialog.findViewById(R.id.date_layout);

		today_layout = (LinearLayout) dialog.findViewById(R.id.today_layout);
		thisweek_layout = (LinearLayout) dialog.findViewById(R.id.thisweek_layout);
		thismonth_layout = (LinearLayout) dialog.findViewById(R.id.thismonth_layout);

		dateranglayuout = (LinearLayout) dialog.findViewById(R.id.dateranglayuout);

		button_layout = (LinearLayout) dialog.findViewById(R.id.button_layout);

		button_submit = (Button) dialog.findViewById(R.id.button_submit);

		LinearLayout yesterdaylayout = (LinearLayout) dialog.findViewById(R.id.yesterdaylayout);
		LinearLayout lastWeekLayout = (LinearLayout) dialog.findViewById(R.id.lastWeekLayout);
		LinearLayout lastMonthlayout = (LinearLayout) dialog.findViewById(R.id.lastMonthlayout);
		LinearLayout thisQuarterLayout = (LinearLayout) dialog.findViewById(R.id.thisQuarterLayout);
		LinearLayout lastQuarterLayout = (LinearLayout) dialog.findViewById(R.id.lastQuarterLayout);

		// year is the starting year for the date picker that onCreateDialog builds.
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		c.add(Calendar.MONTH, -3);
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);


		TimeSetter timeSetter = new TimeSetter();

		// Fills each preset's date label. The first argument is the same key the matching click
		// handler passes to TimeSetter.setDate, so the label and the loaded range come from the
		// same rule.
		setFilterDispaly("Today", "Today", todayDate);
		setFilterDispaly("Yesterday", "Yesterday", yesterdayDate);
		setFilterDispaly("ThisWeek", "This Week", thisWeekDate);
		setFilterDispaly("LastWeek", "Last Week", lastWeekDate);
		setFilterDispaly("ThisMonth", "This Month", thisMonthDate);
		setFilterDispaly("LastMonth", "Last Month", lastMonthDate);
		setFilterDispaly("ThisQuarter", "This Quarter", ThisQuarterDate);
		setFilterDispaly("LastQuarter", "Last Quarter", lastQuarterDate);

		// Today reloads before it dismisses the dialog and the others dismiss first; both orders
		// work because list only queues a request and returns.
		today_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Today's Report</font>"));


				// A new TimeSetter is asked for the range at click time, and its startDate and
				// enddate are copied straight into the request range.
				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("Today");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
				dialog.dismiss();
			}
		});


		yesterdaylayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Yesterday Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("Yesterday");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
			}
		});


		thisweek_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Weekly Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("ThisWeek");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


			}
		});


		lastWeekLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Last Week Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("LastWeek");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


			}
		});


		thismonth_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Monthly Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("ThisMonth");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
			}
		});


		lastMonthlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Last Month Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("LastMonth");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);
			}
		});


		thisQuarterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">This Quarter Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("ThisQuarter");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


			}
		});


		lastQuarterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				getSupportActionBar().setTitle(
						Html.fromHtml("<font color='" + colour
								+ "'> <<font face=" + Roboto_Thin
								+ ">Last Quarter Report</font>"));


				TimeSetter ochTimeSetter = new TimeSetter();
				ochTimeSetter.setDate("LastQuarter");
				date_start = ochTimeSetter.startDate;
				date_end = ochTimeSetter.enddate;
				arrylist = new ArrayList<JSONObject>();
				currentpage = 0;
				list(true);


			}
		});


		// Reveals the custom start and end fields and the submit button.
		dateranglayuout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date_layout.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.VISIBLE);
			}
		});


		button_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				dialog.dismiss();
			}
		});


		dialog.show();
	}


	/**
	 * Builds the label shown next to a preset. It asks TimeSetter for the key's range, then
	 * reformats both ends from yyyy-MM-dd to MMM-dd in the default locale. The end is treated as
	 * exclusive and moved back one day, so an enddate on day 8 is shown as day 7. If either date
	 * fails to parse, that side stays null and the label shows the text null.
	 */
	void setFilterDispaly(String date1_parm, String date2_param, TextView tv) {

		TimeSetter ochTimeSetter = new TimeSetter();
		ochTimeSetter.setDate(date1_parm);
		String date_start = ochTimeSetter.startDate;
		String date_end = ochTimeSetter.enddate;


		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-dd");

		Date date = null;

		String start = null;

		String end = null;

		Calendar calendar1 = Calendar.getInstance();


		try {
			date = dateFormat.parse(date_start);
			start = simpleDateFormat.format(date);
			date = simpleDateFormat.parse(start);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		try {
			// The end date is exclusive, so show the day before it
			date = dateFormat.parse(date_end);
			calendar1.setTime(date);
			calendar1.add(Calendar.DATE, -1);


			end = simpleDateFormat.format(calendar1.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Today and Yesterday cover a single day, so only the start is shown.
		if (date1_parm.equals("Today")
				|| date1_parm.equals("Yesterday")) {
			tv.setText("( " + start + " )");
		} else {
			tv.setText("( " + start + ""
					+ " - " + end + " )");

		}
	}


	/**
	 * showDialog creates dialog 999 through onCreateDialog the first time only and shows the same
	 * instance on later calls, so the picker's starting date is the one it had when it was first
	 * built.
	 */
	private void setDate_starting(View v) {
		showDialog(999);

	}

	/**
	 * Only id 999 produces a dialog, a date picker that reports to myDateListener; any other id
	 * returns null.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 999) {
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}

		return null;
	}

	/**
	 * Kept in a field so the single cached picker dialog always reports to the same listener,
	 * which routes the date by isstartdate.
	 */
	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
			// The picker's month is zero-based
			showDate(selectedYear, selectedMonth + 1, selectedDay);
		}
	};


	/**
	 * Builds the date without zero padding, so day 5 of month 3 becomes year-3-5, not year-03-05.
	 * That text replaces date_start or date_end and is shown in the matching field.
	 */
	private void showDate(int year, int month, int day) {

		if (isstartdate == 0) {
			date_start = String.valueOf(new StringBuilder().append(year)
					.append("-").append(month).append("-").append(day));
			starting_date.setText(date_start);
		} else {
			date_end = String.valueOf(new StringBuilder().append(year)
					.append("-").append(month).append("-").append(day));
			ending_date.setText(date_end);
		}
	}


	/**
	 * Requests the users under the current user. On status "6160" it appends each returned row to
	 * user_names_array, which is never cleared here, so a second call adds the same users again.
	 * Any other code shows the server message.
	 */
	private void get_user_under(final boolean showProgress) {


		if (showProgress) {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
		}


		String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {


				if (showProgress) progressDialog.dismiss();
				try {
					JSONObject responseObject = new JSONObject(response);
					result = new JSONArray();
					result = responseObject.getJSONArray("Response");
					object = new JSONObject();
					arrayList = new ArrayList<JSONObject>();
					object = result.getJSONArray(0).getJSONObject(0);
					message = object.getString("_logmessage");
					statusCode = object.getString("_logcode");
					// "6160" is the success code for this request; the user rows are at index 1 of
					// the "Response" array.
					if (statusCode.equals("6160")) {
						object2 = new JSONArray();
						object2 = result.getJSONArray(1);
						for (int i = 0; i < object2.length(); i++) {
							user_names_array.add(object2.getJSONObject(i));
						}

					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
					System.out.println("arraylist" + arrayList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();

			}
		});
		// This request uses a new queue of its own instead of the shared field, so the stop in
		// onDestroy does not reach it.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(stringRequest);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}


	/**
	 * Spinner adapter that shows two fixed rows followed by one row per user, reusing the holder
	 * type from AddFeadback.
	 */
	public class UserrList extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		ArrayList<JSONObject> settings;
		JSONObject object;
		String status;
		ImageLoader imageLoader;

		public UserrList(Context context, ArrayList<JSONObject> arrayList) {
			super();
			this.context = context;
			this.settings = arrayList;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(context);

		}

		// Two fixed rows ("Users" and "ME") precede the users
		public int getCount() {
			return settings.size() + 2;
		}

		/**
		 * getItem and getItemId carry no data, so callers must map the position themselves:
		 * positions 0 and 1 are the fixed rows, and position n is user n - 2.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}


		/**
		 * Recycles convertView through the holder tag. A user whose fullname is empty gets no text
		 * written, so the row keeps what the recycled view already showed.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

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
			try {

				if (position == 0) {
					holder.name.setText("" + "Users");

				} else if (position == 1) {
					holder.name.setText("" + "ME");

				} else if (position <= position + 2) {
					if (!settings.get(position - 2).getString("fullname").isEmpty()) {
						holder.name.setText(""
								+ settings.get(position - 2).getString("fullname"));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;

		}


	}

	/**
	 * List adapter for the payment rows in arrylist. Each row shows the amount with a rupee sign,
	 * the mode of pay, the description, the payer's name and the day and short month taken from
	 * createddate.
	 */
	public class PayListAdapter extends BaseAdapter {

		Context context;
		LayoutInflater inflater;
		ArrayList<JSONObject> settings;
		JSONObject object;
		String status;
		ImageLoader imageLoader;

		public PayListAdapter(Context context, ArrayList<JSONObject> arrayList) {
			super();
			this.context = context;
			this.settings = arrayList;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = new ImageLoader(context);

		}

		public int getCount() {
			return settings.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}


		/**
		 * The row view is recycled, but its child views are looked up again on every call. Any
		 * missing JSON key sends control to the outer catch, which leaves the rest of that row as
		 * it was.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.paylist_row, null);


			}
			try {


				TextView payAmount = (TextView) rowView.findViewById(R.id.payAmount);
				TextView paytype = (TextView) rowView.findViewById(R.id.paytype);
				TextView payComment = (TextView) rowView.findViewById(R.id.payComment);
				TextView payDate1 = (TextView) rowView.findViewById(R.id.payDate1);
				TextView payDate2 = (TextView) rowView.findViewById(R.id.payDate2);
				TextView time = (TextView) rowView.findViewById(R.id.time);
				time.setVisibility(View.GONE);
				TextView userName = (TextView) rowView.findViewById(R.id.userName);

				Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
				Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
				Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");

				String amount = settings.get(position).getString("amount").toString();
				String modeofpay = settings.get(position).getString("modeofpay").toString();
				String description = settings.get(position).getString("description").toString();
				String createddate = settings.get(position).getString("createddate").toString();
				String fullname = settings.get(position).getString("fullname").toString();

				payAmount.setText("₹ " + amount);
				paytype.setText(modeofpay);
				payComment.setText(description);
				userName.setText(fullname);

				try {
					String my_date = "";

					// createddate is an ISO timestamp in UTC with milliseconds and a literal Z. It
					// is parsed as UTC, and the formats below use the device's default time zone,
					// so the shown day can differ from the UTC day near midnight.
					SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));

					Date date = simpleDateFormat1.parse(createddate);

					SimpleDateFormat myDateFormat = new SimpleDateFormat("dd-MM-yyyy");
					SimpleDateFormat myTimeFormat = new SimpleDateFormat("HH:mm:ss");

					my_date = myDateFormat.format(date);
					String mytime = myTimeFormat.format(date);


					// A US locale makes the month an English three-letter name whatever the device
					// language, so a date on day 5 of the third month formats as 05-Mar-yyyy.
					DateFormat dateFormat1 = new SimpleDateFormat("dd-MMM-yyyy",Locale.US);


					String date2 = dateFormat1.format(date);
					System.out.println("asdlkfhasjfsdahfsadgf.kjsa" + date2);
					// Splitting on "-" gives [day, month, year], so day is "05" and month is "Mar"
					// for the example above.
					String [] date_Str = date2.split("-");
					String year = date_Str[2];
					String day = date_Str[0];
					String month = date_Str[1];


					System.out.println("Year = " + date_Str[2]);
					System.out.println("Month = " + date_Str[0]);
					System.out.println("Day = " + date_Str[1]);

					System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + my_date);
					System.out.println("my timeeeeeeeeee" + mytime);

					// Converts the 24-hour time to a lower-case 12-hour form, for example 14:05:00
					// becomes 2:05pm; the time view it fills was hidden above.
					Date tDate = new SimpleDateFormat("HH:mm:ss").parse(mytime);
					SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mma");
					String current_time = twelveHourFormat.format(tDate).toLowerCase();

					time.setText(current_time);

					payDate1.setText(day);
					payDate2.setText(month);


				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return rowView;

		}


	}

	/**
	 * Opens the detail dialog for row p of arrylist. It fills the fields from that row, records
	 * payid, and builds valuepass. The edit button opens AddPayment with the row and finishes this
	 * screen; Remove opens warningRemove on top while this dialog stays open.
	 */
	private void payDetailsAlert(int p) {

		final int position = p;

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.preview_paylist);

		dialog.setTitle(Html
				.fromHtml("<font color= '#f44336'>" + Constantss.PAYMENT_NAME + " Details</font>"));
		dialog.show();
		System.out
				.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

		CustomerDetailsTabName1 = (TextView) dialog.findViewById(R.id.companyName);
		CustomerDetailsTabName1.setText(contactname);
		FloatingActionButton fab = (FloatingActionButton) dialog.findViewById(R.id.fab_button);

		TextView textView_date = (TextView) dialog.findViewById(R.id.textView_date);
		TextView textView_time = (TextView) dialog.findViewById(R.id.textView_time);
		EditText textView_title = (EditText) dialog.findViewById(R.id.textView_title);
		EditText textView_subject = (EditText) dialog.findViewById(R.id.textView_subject);
		EditText textView_contact = (EditText) dialog.findViewById(R.id.textView_contact);
		EditText textView_description = (EditText) dialog.findViewById(R.id.textView_description);

		LinearLayout LinearLayoutdelete = (LinearLayout) dialog.findViewById(R.id.LinearLayoutdelete);
		LinearLayoutdelete.setVisibility(View.VISIBLE);
		LinearLayout LinearLayout1 = (LinearLayout) dialog.findViewById(R.id.LinearLayout1);
		LinearLayout LinearLayout2 = (LinearLayout) dialog.findViewById(R.id.LinearLayout2);
		LinearLayout LinearLayout3 = (LinearLayout) dialog.findViewById(R.id.LinearLayout3);
		LinearLayout3.setVisibility(View.GONE);
		LinearLayout LinearLayout4 = (LinearLayout) dialog.findViewById(R.id.LinearLayout4);


		ImageView img = (ImageView) dialog.findViewById(R.id.bgimage);

		TextInputLayout description_layout1 = (TextInputLayout) dialog.findViewById(R.id.description_layout);
		TextInputLayout description_layout2 = (TextInputLayout) dialog.findViewById(R.id.description_layout2);
		TextInputLayout description_layout3 = (TextInputLayout) dialog.findViewById(R.id.description_layout3);
		TextInputLayout description_layout4 = (TextInputLayout) dialog.findViewById(R.id.description_layout4);

		Button removeB = (Button) dialog.findViewById(R.id.removeB);
		Button cancelB = (Button) dialog.findViewById(R.id.cancelB);

		removeB.setText("Remove");
		cancelB.setText("Back");


		cancelB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});


		removeB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				warningRemove();

			}
		});


		// The extras carry the augmented row, the source tag "paylist", the payment id and the
		// outstanding amount; finish removes this screen from the back stack.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(getApplicationContext(), AddPayment.class);
				i.putExtra("data", valuepass.toString());
				i.putExtra("from", "paylist");
				i.putExtra("id", payid);
				i.putExtra("outstandingamount", outstanding);
				startActivity(i);
				finish();

			}
		});


		description_layout1.setHint("Amount");

		description_layout2.setHint("Mode of Pay");
		description_layout3.setHint("Description");
		description_layout4.setHint("Comments");

		// Defaults stay in place when a key is missing. The placeholder createddate does not match
		// the UTC pattern, so its parse fails and the date text stays empty.
		String amount = " ";
		String mode_of_pay = " ";
		String description = " ";
		String createddate = "0000-00-00";
		String fullname = " ";

		// arrylist.get returns the same JSONObject the list holds, so the put calls below add the
		// customer fields to that row itself.
		valuepass = arrylist.get(p);
		try {
			valuepass.put("companyname", companyname);
			valuepass.put("contactname", contactname);
			valuepass.put("photo1", imagefield1);
			valuepass.put("customerstage", val.getString("customerstage"));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		try {
			// payid is kept in a field because deletePayment and the edit button both read it
			// later; it is therefore always the id of the row opened most recently.
			payid = arrylist.get(position).getString("id").toString();
			amount = arrylist.get(position).getString("amount").toString();
			mode_of_pay = arrylist.get(position).getString("modeofpay").toString();
			description = arrylist.get(position).getString("description").toString();
			createddate = arrylist.get(position).getString("createddate").toString();
			fullname = arrylist.get(position).getString("fullname").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		textView_title.setText(amount);
		textView_subject.setText(mode_of_pay);
		textView_contact.setText(description);

		String my_date = "";
		String my_time = "";


		try {
			SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date date = simpleDateFormat1.parse(createddate);
			SimpleDateFormat myDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat myTimeFormat = new SimpleDateFormat("HH:mm:ss");

			my_date = myDateFormat.format(date);
			my_time = myTimeFormat.format(date);

			System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + my_date);
			System.out.println("my timeeeeeeeeee" + my_time);

			Date tDate = new SimpleDateFormat("HH:mm:ss").parse(my_time);
			SimpleDateFormat twelveHourFormat = new SimpleDateFormat("h:mma");
			String current_time = twelveHourFormat.format(tDate).toLowerCase();


		} catch (ParseException e) {
			e.printStackTrace();
		}


		// The date and time views are used for the payer's name and the formatted day.
		textView_date.setText(fullname);
		textView_time.setText(my_date);


		imageLoader = new ImageLoader(this);


		// The customer photo named in loadData is used: the text "null" or an empty name shows the
		// placeholder, and any other name is loaded from the customerimage folder on the image
		// server.
		if (imagefield1.equals("null") || imagefield1.equals("")) {


			img.setImageDrawable(getResources().getDrawable(
					R.drawable.noimage));
		} else {
			String img_url = URLs.imageserverip + "Salespad//images/customerimage/" + imagefield1;


			imageLoader.DisplayImage(PayList.this, img_url, img, false, 512);
		}


	}

	/**
	 * Parses the "data" extra into val and copies the company name, contact name and photo name
	 * out of it. On a JSON error the fields keep their previous values.
	 */
	void loadData() {
		String result = getIntent().getStringExtra("data");
		try {
			val = new JSONObject(result);
			companyname = val.getString("companyname");
			contactname = val.getString("contactname");
			Log.d("ressss", val.getString("companyname"));
			imagefield1 = val.getString("photo1");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks the server to delete the payment with id payid. On status "6410" it shows the server
	 * message, replaces arrylist with an empty list and reloads, so the header totals are fetched
	 * again as well.
	 */
	private void deletePayment(final boolean showProgress) {


		if (showProgress) {
			progressDialog = new ProgressDialog(this);
			progressDialog.show();
			progressDialog.setContentView(R.layout.progress_dialog);
		}


		String url = URLs.httpserverip + "deletepayment?userid=" + userid + "&orgid=" + orgid + "&paymentid=" + payid;

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {


				if (showProgress) progressDialog.dismiss();
				try {
					JSONObject responseObject = new JSONObject(response);
					result = new JSONArray();
					result = responseObject.getJSONArray("Response");
					object = new JSONObject();
					arrayList = new ArrayList<JSONObject>();
					object = result.getJSONArray(0).getJSONObject(0);

					message = object.getString("_logmessage");
					statusCode = object.getString("_logcode");


					// "6410" is the success code for a deletion; any other code shows the server's
					// message and keeps the list as it is.
					if (statusCode.equals("6410")) {

						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();


						progressDialog.dismiss();
						arrylist = new ArrayList<JSONObject>();
						list(true);


					} else {
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}

					System.out.println("arraylist" + arrayList);
					progressDialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (showProgress) progressDialog.dismiss();
				Toast.makeText(PayList.this, error.toString(), Toast.LENGTH_LONG).show();

			}
		});
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(stringRequest);
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}


	/**
	 * Confirmation dialog for deleting the payment opened in payDetailsAlert; Yes starts
	 * deletePayment and then closes itself.
	 */
	private void warningRemove() {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.wishtpbuyclick);
		dialog.setTitle(Html.fromHtml("<font color='#f44336'> Cancel " + Constantss.PAYMENT_NAME + " </font>"));
		dialog.show();
		System.out
				.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

		yes_button = (Button) dialog.findViewById(R.id.yes_button);
		no_button = (Button) dialog.findViewById(R.id.cancel_button);
		warning_message = (TextView) dialog.findViewById(R.id.message);

		warning_message.setText("Want to delete this " + Constantss.PAYMENT_NAME + "..?");
		yes_button.setText("Yes");
		no_button.setText("No");
		// deletePayment reads payid when it is called, so it deletes the row opened last in
		// payDetailsAlert.
		yes_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePayment(true);
				dialog.dismiss();

			}
		});
		no_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	/**
	 * Writes the default custom range into the two date fields. One is added to each month because
	 * Calendar months start at 0, so month index 0 shows as 1, and nothing is zero-padded.
	 */
	private void updateDisplay() {
		ending_date.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
		starting_date.setText(new StringBuilder().append(mYear1).append("-")
				.append(mMonth1 + 1).append("-").append(mDay1));
	}
}
