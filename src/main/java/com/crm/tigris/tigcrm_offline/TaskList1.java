/*
 * Shows the signed-in user's tasks in two tabs, open and closed, and lets the user create, edit
 * and change the status of tasks through GET requests sent with Volley. The user and organization
 * ids come from the "User" shared preferences and are put into every request URL. Each request
 * goes through one lazily created queue, and each reply is parsed into an ArrayList of JSONObjects
 * that backs a BaseAdapter on the single ListView. Tapping a row fills shared fields that the
 * details dialog, the edit dialog and saveTask read later, so a row tap must come before an edit.
 * Saving a task reloads the list of whichever tab is showing.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Util.OnSwipeTouchListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by callbacks, dialogs and the inner adapters: the details of
 * the last tapped task, the save mode in flag and the chosen assignee in parentUser.
 */
public class TaskList1 extends AppCompatActivity {
    SearchView searchView;
    Typeface Roboto_light, Roboto_Thin, DroidSan;
    ListView productList;
    /**
     * Scratch arrays that each response handler overwrites; result3 is reused by the status
     * change, user list and save replies, so it only holds the latest of those.
     */
    JSONArray result, result2, result3;
    CheckBox checkbox;
    TaskListAdapter2 taskListAdapter2;
    TextView close_text, open_text, textView_date, textView_time;
    View tabView1, tabView2;
    FloatingActionButton add_task_FAB;
    private FloatingActionButton fab;
    RelativeLayout tah_host_layout;
    /**
     * flag picks the save mode: alert() sets 1, which makes saveTask send task_id as an update,
     * and the add button sets 2 for a new task.
     */
    int tabCount = 1, flag = 2, colour;
    TextInputLayout description_layout, description_layout2, description_layout3;
    /**
     * task_user, task_subject, task_description, task_id and the two user ids are copied from a
     * row when it is tapped, and stay until another row is tapped.
     */
    String userid, orgid, sss, task_user, task_subject, task_description, task_id, created_user_id, task_user_id;
    private SharedPreferences prefs;
    JSONObject object;
    JSONArray object2;
    String Comapnyname;
    String taks_date;
    LinearLayout Linear_layut;
    EditText taskdescription, editText_contact, editText_subject, editText_username;
    TextView CustomerDetailsTabName1;
    ArrayList<JSONObject> arrayList;
    /**
     * Users returned by users_under_me, in server order; the spinner shows them from position 2
     * on, so spinner position p maps to index p - 2.
     */
    ArrayList<JSONObject> arrylist = new ArrayList<JSONObject>();
    LinearLayout LinearLayout4, layout1, layout2, layout3;

    private ProgressDialog progressDialog;
    private int listRequest; // the newest list request: replies to earlier ones are not shown
    private RequestQueue requestQueue;
    ImageLoader imageLoader;
    JSONObject status_msg;

    String statusCode,message,statusCode3,message3;
    String tasktime;
    String currentDatas;
    String new_task_Subject;
    String new_task_description;
    String parentUser;
    /**
     * The same list object is handed to the adapter, so removing an entry here also removes the
     * row the adapter shows.
     */
    ArrayList<JSONObject> tasksArray;
    TaskListAdapter1 taskListAdapter;
    EditText new_task_subject_Textview, new_task_description_Textview;
    Spinner new_task_assignde_use;
    /**
     * Starts as the text "null", which alert() treats like an empty photo name and shows the
     * placeholder image for.
     */
    String id, imagefield1 = "null";
    String mahesh;
    String currentData;
    String currenttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.tabhost);
        Roboto_light = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Light.ttf");
        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");

        productList = findViewById(R.id.listview);
        // Preferences are read in private mode under "User"; a missing key gives null, which then
        // goes into the URLs as the text "null".
        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        imageLoader = new ImageLoader(TaskList1.this);

        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        // Until a user is picked in the spinner, new tasks are assigned to the signed-in user.
        parentUser = userid;
        open_text = findViewById(R.id.open_host);
        close_text = findViewById(R.id.cloe_host);
        add_task_FAB = findViewById(R.id.add_task_FAB);
        open_text.setTextColor(getResources().getColor(R.color.colorPrimary));
        close_text.setTextColor(getResources().getColor(R.color.SubtitleText));

        tabView1 = findViewById(R.id.tabView1);
        tabView2 = findViewById(R.id.tabView2);
        tabView1.setVisibility(View.VISIBLE);
        tabView2.setVisibility(View.GONE);
        tah_host_layout = findViewById(R.id.tah_host_layout);

        colour = getResources().getColor(R.color.tabTextColor);

        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'> <<font face=" + Roboto_Thin + ">Task List</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.backarrow);


        // Loads the open tab first, with a progress dialog, to match the open tab being
        // highlighted above.
        list("0", true);
        open_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabColor(1);
                list("0", true);
            }
        });
        close_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabColor(2);
                list("1", true);
            }
        });

        // The list and the layout around it get the same swipe handlers, so a swipe over either
        // one switches tabs: right shows open tasks, left shows closed tasks.
        productList.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                setTabColor(1);
                list("0", true);
            }

            public void onSwipeLeft() {
                setTabColor(2);
                list("1", true);
            }

        });
        tah_host_layout.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            public void onSwipeRight() {
                setTabColor(1);
                list("0", true);
            }

            public void onSwipeLeft() {
                setTabColor(2);
                list("1", true);
            }

        });
        // Setting flag to 2 before alert2() makes the dialog a "Save task" form with the assignee
        // spinner visible, and makes saveTask leave out task_id.
        add_task_FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 2;
                alert2();
            }
        });
    }

    private void setupSearchView() {
        searchView.setIconifiedByDefault(true);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchManager.getSearchablesInGlobalSearch();
        }
        // Submitting an empty query, or clearing the text, reloads the open tab without a progress
        // dialog; a non-empty submit runs search() with the query kept in sss. Both handlers
        // return false, so the SearchView still does its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                sss = query;
                if (sss.equals("")) {
                    list("0", false);
                } else {
                    System.out.println("hiiiiiiiiiiiiiiiiiii");
                    search();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.equals("")) {
                    list("0", false);

                }
                return false;
            }
        });
    }

    /**
     * Fetches tasks that match sss and shows them through TaskListAdapter2, whose rows have no
     * click or checkbox handlers. Unlike list(), it stores its dialog in the shared progressDialog
     * field and checks no request counter.
     */
    private void search() {
        progressDialog = new ProgressDialog(TaskList1.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        // The query is percent-encoded with Uri.encode; the ids are inserted as they are, and any
        // spaces left in the URL are turned into %20 below.
        String url = URLs.httpserverip + "search_task?user_id=" + userid + "&org_id=" + orgid + "&search_string=" + Uri.encode(sss);

        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                System.out.println("my responseeeeeeeeeeeeeeeeeeeeeee" + response);
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    // The reply is expected as {"Response":[[task, ...], ...]}, and only the first
                    // inner array is used; a different shape throws a JSONException, which is
                    // printed, and the current adapter is kept.
                    result = object.getJSONArray("Response").getJSONArray(0);
                    tasksArray = new ArrayList<>();

                    for (int i = 0; i < result.length(); i++) {
                        tasksArray.add(result.getJSONObject(i));

                    }
                    taskListAdapter2 = new TaskListAdapter2(TaskList1.this.getApplicationContext(), tasksArray);
                    productList.setAdapter(taskListAdapter2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(TaskList1.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        // 50-second timeout and zero retries, so a slow or failed call is tried once and then
        // reported by the error listener as a toast.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }


    /**
     * Loads the open ("0") or closed ("1") tasks and puts them in the list with TaskListAdapter1.
     * The parameter sss hides the search field of the same name, and isshow chooses whether a
     * progress dialog appears.
     */
    private void list(final String sss, final boolean isshow) {
        // Each call takes the next number, so when two loads overlap only the reply to the latest
        // one is shown. For example, tapping open and then closed quickly gives them 1 and 2;
        // reply 1 sees listRequest == 2 and returns.
        final int thisList = ++listRequest;
        // A local dialog, not the shared field, so an older request dismisses its own dialog even
        // when its reply is then discarded.
        final ProgressDialog progressDialog = new ProgressDialog(TaskList1.this);
        if (isshow) {
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Both tabs use the same URL; the tab is chosen only by which array is read from the
        // reply.
        String url = URLs.httpserverip + "task_list?user_id=" + userid + "&org_id=" + orgid + "&assigned_user_id=&page=0&onlyuserdata=" + Constantss.ONLY_SINGLE_USER;
        System.out.println("urlllllllllllllllll" + url);
        Log.d("URL", "URL " + url);
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the staleness check so that superseded requests
                // do not leave a dialog on screen.
                if (isshow) {
                    progressDialog.dismiss();
                }
                if (thisList != listRequest) {
                    return;
                }

                try {
                    JSONObject object = new JSONObject(response);

                    status_msg = new JSONObject();
                    result = new JSONArray();
                    result2 = new JSONArray();
                    result3 = new JSONArray();

                    // The reply is expected as
                    // {"Response":{"status":[...],"Opentask":[...],"Closedtask":[...]}}; a missing
                    // key throws and the previous list stays on screen.
                    status_msg = object.getJSONObject("Response");
                    System.out.println("my new json objetttttttttttttttttt" + status_msg);
                    result = new JSONArray();
                    result = status_msg.getJSONArray("status");
                    System.out.println("my new array" + result);

                    // Any value other than "0" or "1" leaves result2 as the empty array made
                    // above, which ends in the "No Task found" toast and an empty list.
                    if (sss.equals("0")) {
                        result2 = status_msg.getJSONArray("Opentask");
                    } else if (sss.equals("1")) {
                        result2 = status_msg.getJSONArray("Closedtask");

                    }
                    System.out.println("my productlist responseeeeeeeeeeee" + result);
                    tasksArray = new ArrayList<>();

                    for (int i = 0; i < result2.length(); i++) {


                        tasksArray.add(result2.getJSONObject(i));
                    }


                    // An empty tab still gets a new, empty adapter below, so rows from the
                    // previous tab are cleared.
                    if (tasksArray.isEmpty()) {
                        Toast.makeText(TaskList1.this.getApplicationContext(), "No Task found", Toast.LENGTH_LONG).show();
                    }

                    // The tab value goes to the adapter, which uses it to draw every checkbox as
                    // checked or unchecked and to send it as the new status.
                    taskListAdapter = new TaskListAdapter1(TaskList1.this, tasksArray, sss);
                    productList.setAdapter(taskListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(TaskList1.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Sends a status change for one task, then on success removes the row at index i and unchecks
     * the tapped box. i must still be the row's index in tasksArray when the reply arrives, since
     * removal is by position.
     */
    private void updateItem(final String taskId, final int i, final View views, final String keyword) {

        progressDialog = new ProgressDialog(TaskList1.this);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_dialog);
        CheckBox cb = (CheckBox) views;
        // keyword is the current tab value ("0" or "1"), sent unchanged as taskstatus.
        String url = URLs.httpserverip + "task_status_change?task_id=" + taskId + "&user_id=" + userid + "&org_id=" + orgid + "&taskstatus=" + keyword;
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);

                    result3 = object.getJSONArray("Response").getJSONArray(0);
                    System.out.println("my status change respionseeeeeeeeeee" + result3);
                    String msg = result3.getJSONObject(0).getString("_logcode");
                    System.out.println("my new msgggggggggg" + msg);
                    // Only a first-row _logcode of 6050 changes the list; any other code leaves
                    // the row and the toggled checkbox as they are, with no message.
                    if (msg.equals("6050")) {
                        // Removing from tasksArray also removes from the adapter's items, and
                        // setting the adapter again redraws the list so the later rows move up one
                        // place.
                        tasksArray.remove(i);
                        cb.setChecked(false);
                        productList.setAdapter(taskListAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(TaskList1.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows a read-only details dialog for the last tapped row, filled from the task_* fields that
     * TaskListAdapter1's row click has just set.
     */
    private void alert() {
        // Marks the next save as an update, so the edit button in this dialog opens alert2() in
        // update mode and saveTask adds task_id.
        flag = 1;
        final Dialog dialog = new Dialog(TaskList1.this);
        dialog.setContentView(R.layout.preview_screen);
        dialog.setTitle(Html.fromHtml("<font color= '" + colour + "'>Task Details</font>"));
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        // In this layout only fab_button2, the edit button, stays visible; the button set, viewA
        // and the other button are hidden.
        fab = dialog.findViewById(R.id.fab_button2);
        final FloatingActionButton fab1 = dialog.findViewById(R.id.fab_button);
        textView_date = dialog.findViewById(R.id.textView_date);
        textView_time = dialog.findViewById(R.id.textView_time);
        editText_username = dialog.findViewById(R.id.textView_title);
        editText_subject = dialog.findViewById(R.id.textView_subject);
        editText_contact = dialog.findViewById(R.id.textView_contact);
        final LinearLayout lnr = dialog.findViewById(R.id.buttonset);
        LinearLayout lnrr = dialog.findViewById(R.id.viewA);
        lnr.setVisibility(View.GONE);
        lnrr.setVisibility(View.GONE);
        fab1.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        taskdescription = dialog.findViewById(R.id.textView_description);
        CustomerDetailsTabName1 = dialog.findViewById(R.id.companyName);


        layout1 = dialog.findViewById(R.id.LinearLayout1);
        layout2 = dialog.findViewById(R.id.LinearLayout2);
        layout3 = dialog.findViewById(R.id.LinearLayout3);
        LinearLayout4 = dialog.findViewById(R.id.LinearLayout4);
        description_layout = dialog.findViewById(R.id.description_layout);
        description_layout2 = dialog.findViewById(R.id.description_layout2);
        description_layout3 = dialog.findViewById(R.id.description_layout3);
        ImageView imageview = dialog.findViewById(R.id.bgimage);

        description_layout.setHint("Assigned User");
        description_layout2.setHint("subject");
        description_layout3.setHint("description");


        // alert2() is called before this dialog is dismissed; it reads the shared task fields,
        // which this dialog does not change.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert2();
                dialog.dismiss();
            }
        });

        SimpleDateFormat myFormat = null;

        try {
            // The task date is read as UTC text with milliseconds and a literal Z; the output
            // formats below have no time zone set, so they give the device's local date and time.
            myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date myDate = myFormat.parse(taks_date);

            SimpleDateFormat timeFormat = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat time1 = new SimpleDateFormat("HH:mm:ss");

            // On a ParseException these two fields keep whatever an earlier call left in them, or
            // null the first time, and setText shows that.
            currentDatas = timeFormat.format(myDate);
            String timeee = time1.format(myDate);

            System.out.println("my hiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiii" + currentDatas);
            System.out.println("my timeeeeeeeeee" + timeee);

            // The local time is formatted as HH:mm:ss, parsed again and printed as a 12-hour time
            // in lower case, so 14:05:00 becomes "2:05pm".
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            final Date dateObj = sdf.parse(timeee);

            tasktime = new SimpleDateFormat("h:mma").format(dateObj).toLowerCase();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The subject fills both the subject and contact fields, and the company name field shows
        // the task user's name copied in the row click.
        textView_date.setText(currentDatas);
        textView_time.setText(tasktime);
        editText_username.setText(task_user);
        taskdescription.setText(task_description);
        editText_subject.setText(task_subject);
        editText_contact.setText(task_subject);
        CustomerDetailsTabName1.setText(Comapnyname);

        LinearLayout4.setVisibility(View.GONE);



        // A photo name of "null" or "" shows the bundled placeholder; otherwise the photo is
        // loaded from the customer image folder on the image server at size 512.
        if (imagefield1.equals("null") || imagefield1.equals("")) {
            imageview.setImageResource(R.drawable.noimage);
        } else {
            String img = URLs.imageserverip + "Salespad//images/customerimage/" + imagefield1;
            imageLoader.DisplayImage(TaskList1.this, img, imageview, false, 512);
        }


    }

    /**
     * Opens the add/edit form. Saving checks that the subject is not empty, copies the subject and
     * description into fields and calls saveTask, which reads flag, parentUser and task_id.
     */
    private void alert2() {

        final Dialog dialog = new Dialog(TaskList1.this);
        dialog.setContentView(R.layout.add_task);
        // Emptied before get_user_under appends the server's users, so opening the form again does
        // not add the same users twice.
        arrylist.clear();
        // The reply comes back later on the main thread, after this method has looked up the
        // spinner below, so new_task_assignde_use is set when the adapter is attached.
        get_user_under(false);
        dialog.setTitle(Html.fromHtml("<font color='#f44336'>Save task</font>"));
        // In update mode the spinner is hidden, so the task keeps whatever parentUser holds at
        // save time.
        if (flag == 1) {
            dialog.setTitle(Html.fromHtml("<font color='#f44336'>Update task</font>"));
        }
        dialog.show();
        System.out.println("adapterrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr");

        fab = dialog.findViewById(R.id.fab_button);
        fab.setVisibility(View.GONE);
        new_task_subject_Textview = dialog.findViewById(R.id.subject);
        new_task_description_Textview = dialog.findViewById(R.id.textView31);
        new_task_assignde_use = dialog.findViewById(R.id.spinner_assigned_user);
        Button new_task_save = dialog.findViewById(R.id.save);
        Button new_task_cancel = dialog.findViewById(R.id.cancel);

        // For an update the form is filled with the last tapped task's subject and description.
        if (flag == 1) {
            new_task_assignde_use.setVisibility(View.GONE);
            new_task_subject_Textview.setText(task_subject);
            new_task_description_Textview.setText(task_description);
        }

        // Maps the selected spinner position to parentUser: position 1 and any out-of-range index
        // choose the signed-in user, and a listed user is used only if their userid is not empty.
        new_task_assignde_use.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int id = new_task_assignde_use.getSelectedItemPosition();
                try {

                    // position 0 is the hint and 1 is the current user; the list starts at 2
                    if (id == 1) {
                        parentUser = userid;
                    } else {
                        // Example: with three users, position 3 gives index 1, the second user;
                        // the hint at position 0 gives -2, which falls to the else branch and
                        // chooses the signed-in user.
                        id = id - 2;
                        if (id < arrylist.size() && id >= 0) {
                            if (!arrylist.get(id).getString("userid").isEmpty()) {
                                parentUser = arrylist.get(id).getString("userid");
                            }
                        } else {
                            parentUser = userid;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Subject and description are copied into fields first because saveTask builds its URL
        // from those fields, not from the views.
        new_task_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new_task_Subject = new_task_subject_Textview.getText().toString();
                new_task_description = new_task_description_Textview.getText().toString();
                // An empty subject shows an error and keeps the form open; the description may be
                // empty.
                if (new_task_subject_Textview.getText().toString().length() <= 0) {
                    new_task_subject_Textview.setError("Mandatory");
                } else {
                    saveTask(true);
                    dialog.dismiss();
                }
            }
        });

        new_task_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Read-only rows for search results. getItem and getItemId return null and 0, so callers need
     * the items list itself.
     */
    public class TaskListAdapter2 extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> items;
        ImageLoader imageLoader;

        LayoutInflater inflater;

        public TaskListAdapter2(Context context, ArrayList<JSONObject> arrayList) {
            this.context = context;
            items = arrayList;
            imageLoader = new ImageLoader(context);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.tasklist_row, null);
            }


            TextView tasklistname = view.findViewById(R.id.TaskListName);
            TextView tasklist_discription = view.findViewById(R.id.TasklistDiscription);
            TextView assign_user = view.findViewById(R.id.assigned_user_name);
            TextView activitylist_date = view.findViewById(R.id.TextListDate);
            TextView person_name = view.findViewById(R.id.TextListPersonName);
            CheckBox ck = view.findViewById(R.id.checkbox);
            // The position tag is set here, but this adapter attaches no listener that reads it.
            ck.setTag(position);

            final Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
            final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
            final Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


            try {
                SimpleDateFormat myFormatday = null;
                try {
                    String currentDate = items.get(position).getString("createddate");
                    myFormatday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


                    // This parser has no time zone set, so the text is read in the device's zone,
                    // unlike the list adapter and alert(), which read it as UTC.
                    final Date myDat = myFormatday.parse(currentDate);

                    SimpleDateFormat getdate = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat gettime = new SimpleDateFormat("HH:mm:ss");

                    currentData = getdate.format(myDat);
                    currenttime = gettime.format(myDat);
                    System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                    System.out.println("my timeeeeeeeeee" + currenttime);


                    final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    final Date dateObj = sdf.parse(currenttime);

                    mahesh = new SimpleDateFormat("h:mma").format(dateObj).toLowerCase();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Writes the activity-wide id field on every row drawn, so it holds the id of
                // whichever row was drawn last.
                id = items.get(position).getString("id");
                tasklistname.setText(items.get(position).getString("tasksubject"));
                tasklist_discription.setText(items.get(position).getString("taskdescription"));
                assign_user.setText(items.get(position).getString("taskusername"));
                activitylist_date.setText(currentData);
                person_name.setText(mahesh);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    /**
     * Rows for the open or closed tab. The tab value in keyword sets every checkbox's state and is
     * the status sent when a box is tapped, while a tap on the row opens the details dialog.
     */
    public class TaskListAdapter1 extends BaseAdapter {
        Context context;
        ArrayList<JSONObject> items;
        ImageLoader imageLoader;

        LayoutInflater inflater;
        String keyword;

        public TaskListAdapter1(Activity context, ArrayList<JSONObject> arrayList, String key) {
            this.context = context;
            items = arrayList;
            imageLoader = new ImageLoader(context);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.keyword = key;

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.tasklist_row, null);
            }


            TextView tasklistname = view.findViewById(R.id.TaskListName);
            TextView tasklist_discription = view.findViewById(R.id.TasklistDiscription);
            TextView activitylist_date = view.findViewById(R.id.TextListDate);
            TextView person_name = view.findViewById(R.id.TextListPersonName);
            TextView assign_user = view.findViewById(R.id.assigned_user_name);
            // These views are stored in activity fields that each getView overwrites; the
            // listeners read the position from the tapped view's tag, so they still act on the
            // right row.
            Linear_layut = view.findViewById(R.id.Linear_layut);
            Linear_layut.setTag(position);

            checkbox = view.findViewById(R.id.checkbox);
            checkbox.setTag(position);

            // All boxes in the closed tab are drawn checked and all in the open tab unchecked;
            // each box is set on every redraw, so recycled views never keep an old state.
            if (keyword.equals("1")) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);

            }


            final Typeface Roboto_light = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Light.ttf");
            final Typeface Roboto_Thin = Typeface.createFromAsset(context.getAssets(), "font/Roboto/Roboto-Thin.ttf");
            final Typeface DroidSan = Typeface.createFromAsset(context.getAssets(), "font/Droid_Sans/DroidSans.ttf");


            try {
                SimpleDateFormat myFormatday = null;
                try {
                    String currentDate = items.get(position).getString("createddate");
                    myFormatday = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    myFormatday.setTimeZone(TimeZone.getTimeZone("UTC"));

                    final Date myDat = myFormatday.parse(currentDate);

                    SimpleDateFormat getdate = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat gettime = new SimpleDateFormat("HH:mm:ss");

                    currentData = getdate.format(myDat);
                    currenttime = gettime.format(myDat);
                    System.out.println("my dateeeeeeeeeeeeeeeeeeeeeeee" + currentData);
                    System.out.println("my timeeeeeeeeee" + currenttime);


                    final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    final Date dateObj = sdf.parse(currenttime);

                    mahesh = new SimpleDateFormat("h:mma").format(dateObj).toLowerCase();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                id = items.get(position).getString("id");
                tasklistname.setText(items.get(position).getString("tasksubject"));
                tasklist_discription.setText(items.get(position).getString("taskdescription"));
                assign_user.setText(items.get(position).getString("taskusername"));
                activitylist_date.setText(currentData);
                person_name.setText(mahesh);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Copies the tapped task into the shared fields before alert() reads them; a missing
            // key throws before alert() runs, so no dialog opens.
            Linear_layut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    try {
                        {
                            // taskusername fills both task_user and Comapnyname, so the dialog
                            // shows the same name in both places.
                            task_user = items.get(pos).getString("taskusername");
                            taks_date = items.get(pos).getString("createddate");
                            task_subject = items.get(pos).getString("tasksubject");
                            task_description = items.get(pos).getString("taskdescription");
                            task_id = items.get(pos).getString("id");
                            created_user_id = items.get(pos).getString("createduserid");
                            task_user_id = items.get(pos).getString("taskuserid");
                            imagefield1 = items.get(pos).getString("photourl");
                            Comapnyname = items.get(pos).getString("taskusername");
                            System.out.println("task_user" + task_user);
                            System.out.println("taks_date" + taks_date);
                            System.out.println("task_subject" + task_subject);
                            System.out.println("task_description" + task_description);
                            System.out.println("iddddddddddddddd" + task_id);
                            System.out.println("created_user_idddddddddd" + created_user_id);
                            System.out.println("task_user_iddddddddddddddddd" + task_user_id);
                            alert();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Both branches call updateItem with the same tab value; a keyword other than "0" or
            // "1" sends nothing. The box has already toggled by the time this runs.
            checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    if (keyword.equals("0")) {

                        try {
                            updateItem(items.get(pos).getString("id"), pos, view, keyword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (keyword.equals("1")) {

                        try {
                            updateItem(items.get(pos).getString("id"), pos, view, keyword);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });


            return view;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }
    /**
     * Loads the users under the signed-in user into arrylist and attaches a new UserrList to the
     * assignee spinner; alert2() calls it with isshow false, so no dialog shows.
     */
    private void get_user_under(final boolean isshow) {
        if (isshow) {
            progressDialog = new ProgressDialog(TaskList1.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        String url = URLs.httpserverip + "users_under_me?user_id=" + userid + "&org_id=" + orgid;
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);

                    result3 = new JSONArray();
                    // The reply is expected as
                    // {"Response":[[{"_logmessage":...,"_logcode":...}],[user, ...]]}: status in
                    // the first inner array, users in the second.
                    result3 = object.getJSONArray("Response");
                    TaskList1.this.object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();
                    TaskList1.this.object = result3.getJSONArray(0).getJSONObject(0);


                    message3 = TaskList1.this.object.getString("_logmessage");
                    statusCode3 = TaskList1.this.object.getString("_logcode");

                    // The user list is read only when the code is 6160; any other code shows the
                    // server's message and leaves the spinner with no adapter.
                    if (statusCode3.equals("6160")) {
                        object2 = new JSONArray();
                        object2 = result3.getJSONArray(1);
                        for (int i = 0; i < object2.length(); i++) {
                            arrylist.add(object2.getJSONObject(i));
                        }

                        // The adapter keeps arrylist itself, so the spinner's rows follow that
                        // list.
                        UserrList userrlist = new UserrList(TaskList1.this, arrylist);
                        userrlist.notifyDataSetChanged();
                        new_task_assignde_use.setAdapter(userrlist);

                    } else {
                        Toast.makeText(getApplicationContext(), message3, Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("arraylist" + arrayList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(TaskList1.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * View holder for spinner rows, stored as the row's tag so recycled rows skip findViewById.
     */
    static class ListContent {
        TextView name, border;
    }

    /**
     * Spinner adapter with two fixed rows, the hint "Assigned User" and "ME", before the users'
     * full names, matching the offset of 2 used by the selection listener in alert2().
     */
    public class UserrList extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<JSONObject> settings;
        String status;
        JSONObject object;
        Context context;
        ImageLoader imageLoader;

        public UserrList(Context context, ArrayList<JSONObject> settings) {
            this.context = context;
            this.settings = settings;


            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoader(context);

        }

        @Override
        public int getCount() {
            // Two more rows than users, for example 3 users give 5 rows; with no users the spinner
            // still offers the hint and "ME".
            return settings.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and their holder attached; recycled rows reuse the holder from
            // their tag.
            ListContent holder = null;
            if (convertView == null) {


                convertView = inflater.inflate(R.layout.my_spinner_style, null);
                holder = new ListContent();

                holder.name = (TextView) convertView.findViewById(R.id.spinnertextView);
                holder.border = (TextView) convertView.findViewById(R.id.border);
                holder.border.setVisibility(View.GONE);
                convertView.setTag(holder);

            } else {
                holder = (ListContent) convertView.getTag();
            }
            holder.border.setVisibility(View.GONE);

            try {
                // Positions from 2 up show settings[position - 2]; a user with an empty fullname
                // gets no setText, so the row keeps the text of the view it was recycled from.
                if (position == 0) {
                    holder.name.setText("Assigned User");
                } else if (position == 1) {
                    holder.name.setText("ME");
                } else if (position < (position + 2)) {


                    if (!settings.get(position - 2).getString("fullname").isEmpty()) {
                        String key1 = "" + settings.get(position - 2).getString("fullname");
                        holder.name.setText(key1);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }
    /**
     * Creates a task, or updates one when flag is 1, using the fields set by alert2() and the row
     * click. After any reply the current tab is reloaded, and after an error it is not.
     */
    private void saveTask(boolean isshow) {
        String url = null;
        if (isshow) {
            progressDialog = new ProgressDialog(TaskList1.this);
            progressDialog.show();
            progressDialog.setContentView(R.layout.progress_dialog);
        }
        // Subject and description are percent-encoded; the ids are inserted as they are.
        // taskuserid is parentUser, so the assignee is the last spinner choice or the signed-in
        // user.
        url = URLs.httpserverip + "save_task?createduserid=" + userid + "&taskuserid=" + parentUser + "&tasksubject=" + Uri.encode(new_task_Subject) + "&taskdescription=" + Uri.encode(new_task_description) + "&org_id=" + orgid;

        // An update sends the same parameters plus task_id from the last tapped row, so a row tap
        // must have set task_id first.
        if (flag == 1) {
            url = URLs.httpserverip + "save_task?createduserid=" + userid + "&taskuserid=" + parentUser + "&tasksubject=" + Uri.encode(new_task_Subject) + "&taskdescription=" + Uri.encode(new_task_description) + "&org_id=" + orgid + "&task_id=" + task_id;
        }
        StringRequest request = new StringRequest(Request.Method.GET, url.replace(" ", "%20"), new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);

                    result3 = new JSONArray();
                    result3 = object.getJSONArray("Response");
                    TaskList1.this.object = new JSONObject();
                    arrayList = new ArrayList<JSONObject>();


                    // The status sits in the first object of the first inner array of Response, as
                    // in the user list reply.
                    TaskList1.this.object = result3.getJSONArray(0).getJSONObject(0);


                    message3 = TaskList1.this.object.getString("_logmessage");
                    statusCode3 = TaskList1.this.object.getString("_logcode");

                    // Each _logcode branch does the same thing, showing the server's message as a
                    // short toast.
                    if (statusCode3.equals("6030")) {
                        Toast.makeText(getApplicationContext(), message3, Toast.LENGTH_SHORT).show();

                    } else if (statusCode3.equals("6031")) {
                        Toast.makeText(getApplicationContext(), message3, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), message3, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list(tabView2.getVisibility() == View.VISIBLE ? "1" : "0", false); // the list, once the server holds the task
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isshow) {
                    progressDialog.dismiss();
                }
                Toast.makeText(TaskList1.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        RequestQueue requestQueue = getRequestQueue();
        requestQueue.add(request);
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * One queue for the activity, made on first use so that every request shares it.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(TaskList1.this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue when the activity is destroyed means pending requests give no
        // callbacks that would touch its views.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * 1 highlights the open tab and shows tabView1; any other value highlights the closed tab and
     * shows tabView2. saveTask reads tabView2's visibility to decide which tab to reload.
     */
    void setTabColor(int i) {
        if (i == 1) {
            open_text.setTextColor(getResources().getColor(R.color.colorPrimary));
            close_text.setTextColor(getResources().getColor(R.color.SubtitleText));

            tabView1.setVisibility(View.VISIBLE);
            tabView2.setVisibility(View.GONE);
            tabCount++;
        } else {
            open_text.setTextColor(getResources().getColor(R.color.SubtitleText));
            close_text.setTextColor(getResources().getColor(R.color.colorPrimary));


            tabView1.setVisibility(View.GONE);
            tabView2.setVisibility(View.VISIBLE);
            tabCount--;
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        // This call is used to simulate the back button press when the
        //  toolbar's back button is pressed
        onBackPressed();
        // Returning true marks the up navigation as handled.
        return true;
    }
}
