/*
 * Drives the appointment, visit, follow-up and dynamic-form screens end to end under Robolectric.
 * Each test clicks through real activities, sends the local offline queue, and then checks the
 * result with SQL against the server through server(). Most tests first seed a customer row into
 * the local customer_list table and point the customer_id preference at it, and the screens opened
 * afterwards are run with that preference. The helpers share this preference, the local tables
 * read through CustomDBHandler, and the server rows. Because of that, each test adds an event
 * through the UI, calls sync(), and then waits with await() before it reads the server.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.serverInsertionSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.UUID;

/** Appointments and visits: add (queued, synced), list with its filters, complete, cancel, edit; add a visit; follow-ups; dynamic form. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest extends StubServerTest {

    /** A customer in the local table, as the sync leaves it, chosen as the current customer. */
    private static String customer(String company) throws Exception {
        // A random id keeps this test's customer apart from rows that other tests or earlier runs
        // leave on the same server.
        String id = UUID.randomUUID().toString();
        JSONObject row = new JSONObject();
        // Each of these keys gets an empty string so the row carries every column of the local
        // table; the real values put below use other keys, so none of them is overwritten.
        for (String field : new String[] {"extravalue", "address", "photo1", "photo2", "assigneduser", "assigned user",
                "count", "customercount", "customeruid", "contactdata", "email", "locality", "localaddress", "city",
                "state", "pin", "country", "GSTIN", "leadtype"}) {
            row.put(field, "");
        }
        row.put("customerid", id).put("companyname", company).put("contactname", "Anil Kumar")
                .put("contactnumber", "9847000001").put("createddate", "2026-01-05 10:00:00.000").put("customerstage", "NEW")
                .put("total_purchase", "0").put("outstanding_amount", "0").put("lt", "[0,0]").put("organizationid", "1");
        // insert takes an array of rows, so the single row is wrapped in a JSONArray.
        new CustomDBHandler(context(), "customer_list").insert(new JSONArray().put(row));
        // commit writes synchronously, so the next activity started reads this customer id and not
        // a stale one.
        prefs().edit().putString("customer_id", id).commit();
        return id;
    }

    /** Picks a date in the screen's date picker dialog, as a person does. */
    private static void pickDate(TextView field, int offset) {
        field.performClick();
        // Clicking the field is what opens the dialog; the cast assumes the newest dialog is the
        // date picker that this click just showed.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // The offset counts days from today, and Calendar rolls the month and year; on March 1, an
        // offset of -2 gives February 27 or 28.
        c.add(Calendar.DATE, offset);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the dialog's date callback has updated the field
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(TextView field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are on the 24-hour scale used by TimePickerDialog.updateTime; the button click
        // then applies them the same way as in pickDate.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the customer's details: Add Event, fill in, save; the app queues it and returns to the details. */
    private static void addAppointment(String purpose, int dayOffset, boolean completed) throws Exception {
        Activity details = start(CustomerDetails.class);
        // Opening the add screen from the details screen gives it the current customer chosen by
        // customer().
        details.findViewById(R.id.CustomerDetailsTextAppoinment).performClick();
        AddAppoinment add = (AddAppoinment) follow();
        ((EditText) add.findViewById(R.id.addAppoinmentPurpose)).setText(purpose);
        ((EditText) add.findViewById(R.id.addAppoinmentDescription)).setText("Bring the price list");
        pickDate(add.findViewById(R.id.DatePicker), dayOffset);
        // Today's event is given 00:00 and every other event 10:00; for example, offset 2 gives
        // 10:00 two days ahead, and offset 0 gives midnight today.
        pickTime(add.findViewById(R.id.addAppoinmentTimePicker), dayOffset == 0 ? 0 : 10, 0);
        CheckBox done = add.findViewById(R.id.iscompleteC);
        // performClick toggles the box, so it is clicked only when its state differs from the
        // state wanted.
        if (done.isChecked() != completed) {
            done.performClick();
        }
        ((Spinner) add.findViewById(R.id.typeSpinner)).setSelection(1);
        add.findViewById(R.id.button_login).performClick();
        // Saving must return to CustomerDetails; follow() takes the next started screen, so a
        // failed save fails here.
        assertTrue(follow() instanceof CustomerDetails);
    }

    /** Signed in, with the location permission given, and the event types that the sync keeps locally. */
    private static void signedInWithEventTypes() throws Exception {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Copies organisation 1's stage rows from the server into the local syncStages table,
        // which the add screen's type spinner is filled from.
        new CustomDBHandler(context(), "syncStages").insert(server("SELECT id, orgid, notes, stagename FROM stage WHERE orgid = 1"));
    }

    private static int queuedAppointments() throws Exception {
        int n = 0;
        // Only queue rows named add_appointments are counted; other queued changes in needToSync
        // are ignored.
        for (JSONObject row : new CustomDBHandler(context(), "needToSync").GetUsers()) {
            n += row.getString("name").equals("add_appointments") ? 1 : 0;
        }
        return n;
    }

    /** Sends the offline queue as SyncActivity does. */
    private static void sync() {
        // The sync is started and not waited on; callers poll the server with await() until its
        // rows appear.
        new serverInsertionSync(context()).execute();
    }

    /** Waits until the server holds the appointment that the sync sent. */
    private static JSONObject synced(String purpose) throws Exception {
        // A one-element array lets the lambda hand its last query result out, since a lambda can
        // only capture effectively final variables.
        JSONArray[] rows = new JSONArray[1];
        // The wait ends only when exactly one row has this purpose, so a duplicate insert keeps it
        // waiting rather than passing.
        await(() -> (rows[0] = server("SELECT * FROM appointment WHERE purposeofvisit = ?", purpose)).length() == 1);
        return rows[0].getJSONObject(0);
    }

    /** The position of the row that shows this purpose (appointment rows, or follow-up rows), or -1. */
    private static int row(ListView list, String purpose) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position, so the text read is what the adapter
            // holds now and not a recycled view.
            android.view.View view = list.getAdapter().getView(i, null, list);
            // Appointment rows show the purpose in textView31 and follow-up rows in visitListName;
            // either list can be searched with this one helper.
            TextView shown = view.findViewById(R.id.textView31) != null ? view.findViewById(R.id.textView31)
                    : view.findViewById(R.id.visitListName);
            if (shown != null && purpose.equals(shown.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static void awaitRow(ListView list, String purpose, boolean present) throws Exception {
        // Checking the adapter first keeps the wait from failing before the screen has loaded its
        // list; present chooses whether the row must appear or vanish.
        await(() -> list.getAdapter() != null && (row(list, purpose) >= 0) == present);
    }

    /** The list's filter dialog: Today, Upcoming, Delayed or All Events. */
    private static void filter(AppoinmentList list, int entry) {
        list.findViewById(R.id.fab).performClick();
        // The entry ids do not match the labels: thismonth_layout is the entry that shows past
        // events (the -2 day event) and dateranglayuout shows all of them, as the first test
        // asserts.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    private static Dialog tap(AppoinmentList screen, String purpose) throws Exception {
        ListView list = screen.findViewById(R.id.listview);
        awaitRow(list, purpose, true);
        int i = row(list, purpose);
        // performItemClick goes through the list's item listener, which opens the details dialog
        // read back by getLatestDialog.
        shadowOf(list).performItemClick(i);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addsAnAppointmentForACustomerThatTheSyncSendsAndTheListsShowByTime() throws Exception {
        signedInWithEventTypes();
        String customer = customer("Lakshmi Stores");
        // Three events two days ahead, two days back and today, so each list filter has one event
        // that sets it apart.
        addAppointment("Demo of the new range", 2, false);
        addAppointment("Collect the old order", -2, false);
        addAppointment("Morning stock check", 0, false);
        // Each save queues one add_appointments row, so three saves give three before any sync.
        assertEquals(3, queuedAppointments());
        // The local activity table also gets one APPOINTMENT row per save; getCustomData returns
        // the count as text, hence "3".
        await(() -> new CustomDBHandler(context(), "syncAcitivites").getCustomData("SELECT count(*) AS visitcount FROM"
                + " syncAcitivites WHERE activitytype = 'APPOINTMENT' AND customerid = '" + customer + "'").equals("3"));

        sync();
        // All three sent rows must reach the server before single rows are checked.
        await(() -> server("SELECT * FROM appointment WHERE purposeofvisit IN (?, ?, ?)", "Demo of the new range",
                "Collect the old order", "Morning stock check").length() == 3);
        JSONObject upcoming = synced("Demo of the new range");
        assertEquals(customer, upcoming.getString("customerid"));
        assertEquals("Meeting", upcoming.getString("typeofapp"));
        assertEquals(0, upcoming.getInt("iscompleted"));
        // The server also gets a timeline activity keyed by the appointment's own id.
        assertEquals(1, server("SELECT * FROM activity WHERE activityid = ? AND activitytype = 'APPOINTMENT'",
                upcoming.getString("appointmentid")).length());

        Activity home = start(Salespad_navigation.class);
        home.findViewById(R.id.nav_appointment_list).performClick();
        AppoinmentList screen = (AppoinmentList) follow();
        ListView list = screen.findViewById(R.id.listview);
        // With no filter chosen, the list shows only the event two days ahead; the past event and
        // today's event at 00:00 are absent.
        awaitRow(list, "Demo of the new range", true);
        assertEquals(-1, row(list, "Collect the old order"));
        assertEquals(-1, row(list, "Morning stock check"));

        // Today shows the 00:00 event and hides the future one.
        filter(screen, R.id.today_layout);
        awaitRow(list, "Morning stock check", true);
        assertEquals(-1, row(list, "Demo of the new range"));
        // This entry shows the event from two days back and hides today's.
        filter(screen, R.id.thismonth_layout);
        awaitRow(list, "Collect the old order", true);
        assertEquals(-1, row(list, "Morning stock check"));
        // All Events shows all three.
        filter(screen, R.id.dateranglayuout);
        awaitRow(list, "Demo of the new range", true);
        assertTrue(row(list, "Collect the old order") >= 0 && row(list, "Morning stock check") >= 0);
    }

    @Test
    public void completesAnAppointmentFromTheReportsListAndFindsItAmongTheFollowUpsAndOnTheTimeline() throws Exception {
        signedInWithEventTypes();
        String customer = customer("Green Valley Bakery");
        addAppointment("Festival order visit", 1, false);
        sync();
        String id = synced("Festival order visit").getString("appointmentid");

        start(Report.class).findViewById(R.id.appointmentL).performClick();
        AppoinmentList screen = (AppoinmentList) follow();
        // Tapping a row opens the details dialog and also sets the customer_id preference to that
        // event's customer, as checked below.
        Dialog details = tap(screen, "Festival order visit");
        assertEquals("Festival order visit", ((EditText) details.findViewById(R.id.textView_subject)).getText().toString());
        assertEquals(customer, prefs().getString("customer_id", null));
        // The first press on complete reveals the visit-time fields, the second asks for
        // confirmation, and yes sends the completion.
        details.findViewById(R.id.complete).performClick();
        assertTrue(details.findViewById(R.id.LayoutVisitTime).isShown());
        details.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> ShadowToast.showedToast("Event Completed successfully"));
        // A completed event leaves the appointment list.
        awaitRow(screen.findViewById(R.id.listview), "Festival order visit", false);
        JSONObject done = server("SELECT iscompleted, visittime FROM appointment WHERE appointmentid = ?", id).getJSONObject(0);
        assertEquals(1, done.getInt("iscompleted"));
        // Completing also stores a visit time on the server row.
        assertFalse(done.isNull("visittime"));

        start(Salespad_navigation.class).findViewById(R.id.nav_visits_list).performClick();
        VisitsList visits = (VisitsList) follow();
        ListView list = visits.findViewById(R.id.listview);
        // The completed appointment shows up in the follow-up list.
        awaitRow(list, "Festival order visit", true);
        shadowOf(list).performItemClick(row(list, "Festival order visit"));
        assertEquals("Festival order visit",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.purposeofvisit)).getText().toString());
        // one tap on the row's call icon calls the customer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getAdapter().getView(row(list, "Festival order visit"), null, list).findViewById(R.id.call).performClick();
        assertEquals(Intent.ACTION_CALL, shadowOf(visits).getNextStartedActivity().getAction());

        // The visit, for the customer's timeline (which the sync sends to the app)
        assertEquals(1, server("SELECT * FROM activity WHERE customerid = ? AND activitytype = 'VISIT'", customer).length());

        // The follow-up preview screen, which nothing in the app starts, opens with what it is given
        VisitListDetailsActivity preview = start(VisitListDetailsActivity.class,
                new Intent().putExtra("purpouse", "Festival order visit").putExtra("newTimeData", "16:05:00"));
        assertEquals("Festival order visit", ((TextView) preview.findViewById(R.id.purpose)).getText().toString());
        // The 24-hour "16:05:00" is shown on the 12-hour clock as "4:05pm".
        assertEquals("4:05pm", ((TextView) preview.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void editsAnAppointmentFromTheListDialogWithoutMakingASecondOne() throws Exception {
        signedInWithEventTypes();
        customer("Sree Textiles");
        addAppointment("Show the new catalogue", 3, false);
        sync();
        // The server id is kept so the edit can be checked against the same row.
        String id = synced("Show the new catalogue").getString("appointmentid");

        start(Salespad_navigation.class).findViewById(R.id.nav_appointment_list).performClick();
        Dialog details = tap((AppoinmentList) follow(), "Show the new catalogue");
        // The dialog's fab_button opens AddAppoinment filled with the tapped event.
        details.findViewById(R.id.fab_button).performClick();
        AddAppoinment edit = (AddAppoinment) follow();
        EditText purpose = edit.findViewById(R.id.addAppoinmentPurpose);
        assertEquals("Show the new catalogue", purpose.getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.iscompleteC)).isChecked());
        // The type spinner keeps the position that was saved, 1, which maps to "Meeting".
        assertEquals(1, ((Spinner) edit.findViewById(R.id.typeSpinner)).getSelectedItemPosition());
        purpose.setText("Show the winter catalogue");
        edit.findViewById(R.id.button_login).performClick();
        assertTrue(follow() instanceof CustomerDetails);
        sync();
        // The edit must change the row with the same appointmentid.
        await(() -> server("SELECT * FROM appointment WHERE appointmentid = ? AND purposeofvisit = ?", id,
                "Show the winter catalogue").length() == 1);
        // No row keeps the old purpose, so the edit did not insert a copy.
        assertEquals(0, server("SELECT * FROM appointment WHERE purposeofvisit = ?", "Show the new catalogue").length());
        assertEquals("Meeting", server("SELECT typeofapp FROM appointment WHERE appointmentid = ?", id).getJSONObject(0)
                .getString("typeofapp"));
    }

    @Test
    public void cancelsAnAppointmentWhichThenCanNeitherBeCompletedNorCancelledFromAnotherScreen() throws Exception {
        signedInWithEventTypes();
        customer("Hotel Aryaas");
        addAppointment("Discuss the monthly supply", 1, false);
        sync();
        String id = synced("Discuss the monthly supply").getString("appointmentid");

        Activity home = start(Salespad_navigation.class);
        home.findViewById(R.id.nav_appointment_list).performClick();
        // Two list screens are opened before the cancel, so the second one still holds the row
        // after the first has cancelled it.
        AppoinmentList first = (AppoinmentList) follow();
        home.findViewById(R.id.nav_appointment_list).performClick();
        AppoinmentList second = (AppoinmentList) follow();

        tap(first, "Discuss the monthly supply").findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // The toast text is matched exactly as the app spells it.
        await(() -> ShadowToast.showedToast("Event canceld successfully"));
        awaitRow(first.findViewById(R.id.listview), "Discuss the monthly supply", false);
        assertEquals(1, server("SELECT iscancelled FROM appointment WHERE appointmentid = ?", id).getJSONObject(0).getInt("iscancelled"));

        // The second screen has not reloaded, so the cancelled event is still listed there.
        Dialog stale = tap(second, "Discuss the monthly supply");
        stale.findViewById(R.id.complete).performClick();
        stale.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // The server refuses to complete a cancelled event, and the screen shows its generic
        // error.
        await(() -> ShadowToast.showedToast("Sorry there is an error..!"));
        // Clears the recorded toasts, so the next wait cannot pass on the error that was already
        // shown.
        ShadowToast.reset();
        tap(second, "Discuss the monthly supply").findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> ShadowToast.showedToast("Sorry there is an error..!"));
        // The refused completion left iscompleted at 0 on the server.
        assertEquals(0, server("SELECT iscompleted FROM appointment WHERE appointmentid = ?", id).getJSONObject(0).getInt("iscompleted"));
    }

    @Test
    public void addsACallFromCustomerDetailsWhichTheFollowUpListShows() throws Exception {
        signedInWithEventTypes();
        String customer = customer("Kerala Hardware");
        start(CustomerDetails.class).findViewById(R.id.addvisiting).performClick();
        AddVisitActivity visit = (AddVisitActivity) follow();
        // The visit screen shows the current customer's company name.
        assertEquals("Kerala Hardware", ((TextView) visit.findViewById(R.id.companyName)).getText().toString());
        visit.findViewById(R.id.button_login).performClick();
        // Saving with no purpose sets an error on the field and stays on the screen.
        assertEquals("Mandatory", ((EditText) visit.findViewById(R.id.addAppoinmentPurpose)).getError().toString());

        ((EditText) visit.findViewById(R.id.addAppoinmentPurpose)).setText("Payment reminder & new order");
        ((EditText) visit.findViewById(R.id.textView31)).setText("Will pay on Monday");
        ((Spinner) visit.findViewById(R.id.spinner1)).setSelection(1);
        // Ticking this box saves the visit as completed (iscompleted 1 below); spinner position 1
        // is stored as "Call".
        visit.findViewById(R.id.iscomplt).performClick();
        visit.findViewById(R.id.button_login).performClick();
        // The toast text is matched exactly as the app spells it, trailing space included.
        await(() -> ShadowToast.showedToast("Vist added successfully "));
        assertTrue(follow() instanceof CustomerDetails);
        JSONObject saved = server("SELECT * FROM appointment WHERE customerid = ?", customer).getJSONObject(0);
        assertEquals("Payment reminder & new order", saved.getString("purposeofvisit"));
        assertEquals("Will pay on Monday", saved.getString("comments"));
        assertEquals("Call", saved.getString("typeofapp"));
        assertEquals(1, saved.getInt("iscompleted"));
        // A visit also adds one VISIT activity for the customer's timeline.
        assertEquals(1, server("SELECT * FROM activity WHERE customerid = ? AND activitytype = 'VISIT'", customer).length());

        start(Salespad_navigation.class).findViewById(R.id.nav_visits_list).performClick();
        awaitRow(((Activity) follow()).findViewById(R.id.listview), "Payment reminder & new order", true);

        // Left unticked, the call is saved as not completed
        start(CustomerDetails.class).findViewById(R.id.addvisiting).performClick();
        AddVisitActivity open = (AddVisitActivity) follow();
        ((EditText) open.findViewById(R.id.addAppoinmentPurpose)).setText("Call back next week");
        open.findViewById(R.id.button_login).performClick();
        assertTrue(follow() instanceof CustomerDetails);
        // The second visit, saved without the tick, has iscompleted 0.
        assertEquals(0, server("SELECT iscompleted FROM appointment WHERE purposeofvisit = ?", "Call back next week")
                .getJSONObject(0).getInt("iscompleted"));

        // A visit the server refuses (no customer chosen) keeps the screen, with the server's message
        prefs().edit().remove("customer_id").commit();
        // The screen is started by hand with a customer JSON whose names are blank, while no
        // customer_id is set.
        AddVisitActivity orphan = start(AddVisitActivity.class, new Intent().putExtra("from", "customerdetails")
                .putExtra("data", "{\"companyname\":\"\",\"contactname\":\"\",\"photo1\":\"\"}"));
        ((EditText) orphan.findViewById(R.id.addAppoinmentPurpose)).setText("Stray visit");
        orphan.findViewById(R.id.button_login).performClick();
        await(() -> ShadowToast.showedToast("Customer and purpose are required"));
        // After the refusal no next screen was started, so the user stays on the form.
        assertNull(opened());
    }

    @Test
    public void anAppointmentWithoutPurposeIsNotQueuedAndListsShowTheServersRefusal() throws Exception {
        signedInWithEventTypes();
        customer("Lulu Fashions");
        Activity details = start(CustomerDetails.class);
        details.findViewById(R.id.CustomerDetailsTextAppoinment).performClick();
        AddAppoinment add = (AddAppoinment) follow();
        add.findViewById(R.id.button_login).performClick();
        assertEquals("Mandatory", ((EditText) add.findViewById(R.id.addAppoinmentPurpose)).getError().toString());
        // A save blocked by the mandatory check queues nothing and leaves the screen open.
        assertEquals(0, queuedAppointments());
        assertNull(opened());

        // Without orgid both lists get the server's refusal, shown as a toast.
        prefs().edit().remove("orgid").commit();
        start(AppoinmentList.class);
        await(() -> ShadowToast.showedToast("Organisation is required"));
        // Reset between the two screens so the second wait needs a fresh toast.
        ShadowToast.reset();
        start(VisitsList.class);
        await(() -> ShadowToast.showedToast("Organisation is required"));
    }

    @Test
    public void fillsInTheDynamicFormFromHomeAndFindsItSavedWhenReopened() throws Exception {
        signedInWithEventTypes();
        // The form is filled for a fixed customer id, which the server query below filters on.
        prefs().edit().putString("customer_id", "c-0001").commit();
        Activity home = start(Salespad_navigation.class);
        home.findViewById(R.id.nav_dynamic_form).performClick();
        DynamicForm form = (DynamicForm) follow();
        LinearLayout fields = form.findViewById(R.id.linearMain);
        // The form is built from the server's definition; four children are expected: a label, a
        // text field, a spinner and a check box, in that order.
        await(() -> fields.getChildCount() == 4);
        assertFalse(((TextView) fields.getChildAt(0)).getText().toString().isEmpty());
        ((EditText) fields.getChildAt(1)).setText("Asked for samples");
        Spinner choice = (Spinner) fields.getChildAt(2);
        // The last option is chosen and remembered, so the reopened form can be checked against
        // the same item.
        choice.setSelection(choice.getCount() - 1);
        Object chosen = choice.getSelectedItem();
        ((CheckBox) fields.getChildAt(3)).performClick();
        form.findViewById(R.id.button).performClick();
        await(() -> server("SELECT * FROM customerformvalues WHERE orgid = 1 AND customerid = 'c-0001'").length() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A successful submit shows no toast; running the looper first makes sure any pending
        // toast would have been shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.nav_dynamic_form).performClick();
        LinearLayout again = ((Activity) follow()).findViewById(R.id.linearMain);
        await(() -> again.getChildCount() == 4);
        // Reopening the form loads the saved values back into the same four fields.
        assertEquals("Asked for samples", ((EditText) again.getChildAt(1)).getText().toString());
        assertEquals(chosen, ((Spinner) again.getChildAt(2)).getSelectedItem());
        assertTrue(((CheckBox) again.getChildAt(3)).isChecked());

        // An organisation without a form: nothing to fill in, and the server refuses the empty submit
        prefs().edit().putString("orgid", "99").commit();
        DynamicForm empty = start(DynamicForm.class);
        empty.findViewById(R.id.button).performClick();
        await(() -> ShadowToast.showedToast("Sorry there is a network probleam "));
        assertEquals(0, ((LinearLayout) empty.findViewById(R.id.linearMain)).getChildCount());
    }
}
