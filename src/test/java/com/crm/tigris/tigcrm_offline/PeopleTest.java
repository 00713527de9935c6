/*
 * Robolectric tests that drive the app's user list, add-user, profile, organisation, user-activity
 * map, task and leave screens against the stub server, then read the server's tables back with SQL
 * to check what was saved. Each test starts signed in as the seed organisation's admin, with
 * storage permissions granted, and the static Constantss flags it changes are set back afterwards.
 * The helpers write rows straight into the server, register users under a chosen parent, open
 * screens from the home screen, and feed a generated JPEG back as a gallery pick. List and spinner
 * helpers read row texts through the adapters, so tests can wait for a row to appear or disappear.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TextInputLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** People and work: users, adding a user, profiles, the organisation's details, user activity, tasks and leave. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends StubServerTest {

    /**
     * Runs before each test: signs in, sets the admin flag and grants both storage permissions to
     * the application.
     */
    @Before
    public void adminOfTheSeedOrganisation() {
        signedIn();
        Constantss.IS_ADMIN = 1; // as choosing the organisation sets it from the row's isadmin
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Constantss fields are static and live for the whole run, so flags set by one test would
     * otherwise still be set in the next.
     */
    @After
    public void defaults() {
        Constantss.IS_ADMIN = 0;
        Constantss.SHOW_LOCATIONTRACK = 0;
    }

    /** Writes rows into the stub server's tables, as the other jobs do. */
    private static void record(String sql, Object... args) throws Exception {
        // Loaded through the system class loader, outside the Robolectric sandbox loader that
        // loads this test, so the static field read is the one the running server holds.
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer");
        // The field is not public, hence setAccessible; shared is static, so get(null) reads it.
        Field shared = server.getDeclaredField("shared");
        shared.setAccessible(true);
        // invoke gets {sql, args}, so the varargs array reaches update as its Object[] parameter:
        // record("... ?", id) calls update(sql, {id}).
        Method update = server.getDeclaredMethod("update", String.class, Object[].class);
        update.setAccessible(true);
        update.invoke(shared.get(null), sql, args);
    }

    /** A user of the seed organisation under another (the seed admin is 1), added earlier. */
    private static String user(String name, String phone, String parent) throws Exception {
        record("INSERT INTO users (fullname, phone, email, organizationid, parentid, roleid, city)"
                + " VALUES (?, ?, ?, 1, ?, '1', 'Kochi')", name, phone, phone + "@example.com", parent);
        // The phone is the lookup key for the new id, so each call in these tests uses a different
        // phone.
        String id = server("SELECT userid FROM users WHERE phone = ?", phone).getJSONObject(0).get("userid").toString();
        // Besides the users row, the user also gets a userorganization row for organisation 1.
        record("INSERT INTO userorganization VALUES (?, 1, 0)", id);
        return id;
    }

    /** Opens a screen from the home screen's entry. */
    private static Activity fromHome(int entry) throws Exception {
        // A fresh home screen is started each time; follow() returns the screen its entry started.
        start(Salespad_navigation.class).findViewById(entry).performClick();
        return follow();
    }

    /** Picks a picture from the gallery through the photo dialog that tapping the picture opens. */
    private static void pickPhoto(Activity screen, int picture) throws Exception {
        // A 40x30 RGB image is all black; only a decodable file is needed.
        File jpeg = new File(context().getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        screen.findViewById(picture).performClick();
        // The gallery button in the photo dialog starts the pick activity for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        opened();
        // Answers the same intent that was started, with the file's URI as data, as a gallery
        // would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    /**
     * Builds each row's view from the adapter instead of reading laid-out children, so rows off
     * screen count too; with no adapter yet the list is empty.
     */
    private static List<String> names(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    /** The position of a user in a user spinner. */
    private static int entry(android.widget.Spinner users, String name) {
        // The name must be in the spinner; positions are tried from 0 until a row's text matches.
        int position = 0;
        while (!((TextView) users.getAdapter().getView(position, null, users).findViewById(R.id.spinnertextView))
                .getText().toString().equals(name)) {
            position++;
        }
        return position;
    }

    /**
     * Gives -1 when absent, so tests wait on >= 0 for a row to appear and < 0 for it to go.
     */
    private static int row(ListView list, int textId, String text) {
        return names(list, textId).indexOf(text);
    }

    @Test
    public void addsAUserWithAPhotoFindsItInTheListAndRemovesIt() throws Exception {
        // The home screen's user-list entry opens Userlist.
        Userlist users = (Userlist) fromHome(R.id.nav_user_list);
        await(() -> users.productList.getAdapter() != null);
        // Makes the follow() below return the screen the add button starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // an empty list opens Add user by itself
        users.findViewById(R.id.taskFAB).performClick();
        AddUser add = (AddUser) follow();
        // The spinner's adapter being set marks the end of the screen's load before the fields are
        // filled.
        await(() -> add.spinner.getAdapter() != null);

        add.name.setText("Ravi Kumar");
        add.phone1.setText("9123456780");
        add.Email.setText("ravi@example.com");
        add.City.setText("Kollam");
        add.Locality.setText("Round East");
        pickPhoto(add, R.id.updateProfilePerson);
        // Saving returns to the user list, which follow() picks up.
        add.button_Register.performClick();
        Userlist listed = (Userlist) follow();
        JSONObject saved = server("SELECT * FROM users WHERE phone = ?", "9123456780").getJSONObject(0);
        // Parent 1 is the signed-in seed admin; a non-empty photourl shows the picked photo was
        // stored.
        assertEquals(1, saved.getInt("parentid"));
        assertEquals("Kollam", saved.getString("city"));
        assertNotEquals("", saved.getString("photourl"));

        await(() -> row(listed.productList, R.id.CustomertName, "Ravi Kumar") >= 0);
        // Submitting the query "ravi" narrows the list to the single match.
        listed.searchView.setQuery("ravi", true);
        await(() -> !listed.arrylist.isEmpty());
        assertEquals(List.of("Ravi Kumar"), names(listed.productList, R.id.CustomertName));

        // Tapping a row opens a details dialog whose fields carry the saved values.
        shadowOf(listed.productList).performItemClick(0);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("ravi@example.com", ((EditText) details.findViewById(R.id.textView_title)).getText().toString());
        TextInputLayout locality = details.findViewById(R.id.description_layout2);
        assertEquals("Locality | Round East", locality.getHint() + " | " + locality.getEditText().getText());
        // Complete, then yes in the confirmation, removes the user.
        details.findViewById(R.id.complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "User removed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // Removal sets isactive to 0; the row itself stays.
        assertEquals(0, server("SELECT isactive FROM users WHERE phone = ?", "9123456780").getJSONObject(0).getInt("isactive"));
        // A fresh list no longer shows the removed user.
        Userlist after = start(Userlist.class);
        await(() -> after.productList.getAdapter() != null);
        assertTrue(row(after.productList, R.id.CustomertName, "Ravi Kumar") < 0);
    }

    @Test
    public void aUserWithNoOneUnderThemIsToldSoAndAnAdminIsSentToAddOne() throws Exception {
        // Signs in as Latha, a new user with nobody under her.
        prefs().edit().putString("userid", user("Latha", "9123456787", "1")).commit();
        Constantss.IS_ADMIN = 0;
        Userlist users = start(Userlist.class);
        // A non-admin gets no add button, only the toast.
        assertEquals(android.view.View.GONE, users.findViewById(R.id.taskFAB).getVisibility());
        await(() -> "No User Found..!".equals(ShadowToast.getTextOfLatestToast()));

        // For an admin the empty list starts Add user by itself.
        Constantss.IS_ADMIN = 1;
        start(Userlist.class);
        assertTrue(follow() instanceof AddUser);
    }

    @Test
    public void addingAUserChecksNameAndPhoneAndTheServerRefusesAKnownPhone() throws Exception {
        AddUser add = start(AddUser.class);
        // Checks run in order, one error at a time: empty name, then empty phone, then a phone of
        // the wrong form, then the server's check.
        add.button_Register.performClick();
        assertEquals("Mandatory", add.name.getError().toString());
        add.name.setText("Anil");
        add.button_Register.performClick();
        assertEquals("Mandatory", add.phone1.getError().toString());
        add.phone1.setText("123");
        add.button_Register.performClick();
        assertEquals("invalid phone number", add.phone1.getError().toString());
        add.phone1.setText("9876543210"); // the seed admin's
        add.button_Register.performClick();
        await(() -> "A user with this phone or e-mail already exists".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal the screen stays open for correction.
        assertFalse(add.isFinishing());
    }

    @Test
    public void editsOwnProfileWithAPhotoAndAnotherUsersFromTheList() throws Exception {
        // An UPDATE wrapped in FINAL TABLE returns rows, so it can go through server(); it gives
        // the admin a stored place of 8.5, 76.9.
        server("SELECT userid FROM FINAL TABLE (UPDATE users SET lat = 8.5, lon = 76.9 WHERE userid = 1)");
        UpdateProfile own = (UpdateProfile) fromHome(R.id.nav_profile);
        await(() -> "Demo Admin".equals(own.name.getText().toString()));
        own.Pin.setText("695001");
        pickPhoto(own, R.id.updateProfilePerson);
        own.button_Register.performClick();
        // Saving one's own profile returns to the home screen.
        assertTrue(follow() instanceof Salespad_navigation);
        JSONObject me = server("SELECT pin, photourl, lat, lon FROM users WHERE userid = 1").getJSONObject(0);
        assertEquals("695001", me.getString("pin"));
        // The photo URL is kept in preferences as well as on the server.
        assertEquals(me.getString("photourl"), prefs().getString("photo", null));
        // the place was not taken again: the stored one stays
        assertEquals(8.5, me.getDouble("lat"), 0);
        assertEquals(76.9, me.getDouble("lon"), 0);
        // The stored place goes back to 0, 0 before the rest of the test.
        server("SELECT userid FROM FINAL TABLE (UPDATE users SET lat = 0, lon = 0 WHERE userid = 1)");

        UpdateProfile clash = start(UpdateProfile.class);
        await(() -> "Demo Admin".equals(clash.name.getText().toString()));
        // Gopi is added after the screen loaded, so only the server can refuse his phone.
        user("Gopi", "9123456788", "1");
        clash.phone1.setText("9123456788");
        clash.button_Register.performClick();
        await(() -> "A user with this phone or e-mail already exists".equals(ShadowToast.getTextOfLatestToast()));

        // Meera is put under Arun, with Biju as another possible parent; the saved parentid shows
        // the parent spinner kept Arun.
        String arun = user("Arun", "9123456785", "1");
        user("Biju", "9123456786", "1");
        String id = user("Meera Nair", "9123456781", arun);
        Userlist users = start(Userlist.class);
        await(() -> row(users.productList, R.id.CustomertName, "Meera Nair") >= 0);
        shadowOf(users.productList).performItemClick(row(users.productList, R.id.CustomertName, "Meera Nair"));
        // The details dialog's edit button opens UpdateProfile for that user.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_button).performClick();
        UpdateProfile other = (UpdateProfile) follow();
        // City Kochi comes from user() and marks Meera's details as loaded; the parent spinner
        // must be filled too before saving.
        await(() -> "Kochi".equals(other.City.getText().toString()) && other.selectUserSpinner.getAdapter() != null);
        other.name.setText("Meera S Nair");
        other.button_Register.performClick();
        assertTrue(follow() instanceof Salespad_navigation);
        JSONObject saved = server("SELECT fullname, parentid FROM users WHERE userid = ?", id).getJSONObject(0);
        assertEquals("Meera S Nair", saved.getString("fullname"));
        assertEquals(arun, saved.get("parentid").toString());
    }

    @Test
    public void updatesTheOrganisationWithItsLogo() throws Exception {
        OrganizationUpdate org = (OrganizationUpdate) fromHome(R.id.nav_organization);
        // The organisation's stored name and locality fill the form first.
        await(() -> "Demo Traders".equals(org.orgName.getText().toString()));
        assertEquals("Statue", org.Locality.getText().toString());
        org.orgType.setText("Wholesale");
        org.Gstn.setText("32ABCDE1234F1Z5");
        pickPhoto(org, R.id.cameraImage);
        org.findViewById(R.id.button_Register).performClick();
        // A successful save closes the screen.
        await(org::isFinishing);
        JSONObject saved = server("SELECT * FROM organization WHERE organizationid = 1").getJSONObject(0);
        assertEquals("Wholesale", saved.getString("orgtype"));
        assertEquals("32ABCDE1234F1Z5", saved.getString("gstin"));
        // Locality was not touched, so the loaded value is saved back unchanged.
        assertEquals("Statue", saved.getString("locality"));
        // A non-empty logo shows the picked picture was stored.
        assertNotEquals("", saved.getString("logo"));
    }

    @Test
    public void theOrganisationNeedsANameAndOnlyItsAdminMayChangeIt() throws Exception {
        OrganizationUpdate org = start(OrganizationUpdate.class);
        await(() -> "Demo Traders".equals(org.orgName.getText().toString()));
        org.orgName.setText("");
        // An empty name is refused on the screen with an error on the field.
        org.findViewById(R.id.button_Register).performClick();
        assertEquals("Mandatory", org.orgName.getError().toString());

        // Salim belongs to the organisation but is not its admin.
        prefs().edit().putString("userid", user("Salim", "9123456782", "1")).commit();
        OrganizationUpdate notAdmin = start(OrganizationUpdate.class);
        await(() -> "Demo Traders".equals(notAdmin.orgName.getText().toString()));
        notAdmin.findViewById(R.id.button_Register).performClick();
        await(() -> "Sorry there is an error..!".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the screen open.
        assertFalse(notAdmin.isFinishing());
    }

    @Test
    public void showsAUsersActivitiesOnTheMapAndInTheList() throws Exception {
        String id = user("Joseph", "9123456783", "1");
        user("Kiran", "9123456789", "1");
        record("INSERT INTO customer (customerid, organizationid, companyname, contactname) VALUES ('ua-c1', 1, 'Lulu Stores', 'Anu')");
        // The two activities are 30 and 10 minutes old, so the list shows them oldest first.
        record("INSERT INTO activity (activityid, customerid, activitytype, subject, userid, orgid, lat, lon, createddate)"
                + " VALUES ('ua-a1', 'ua-c1', 'CREATED', 'Customer added', ?, 1, 8.50, 76.95, DATEADD('MINUTE', -30, CURRENT_TIMESTAMP))", id);
        record("INSERT INTO activity (activityid, customerid, activitytype, subject, userid, orgid, lat, lon, createddate)"
                + " VALUES ('ua-a2', 'ua-c1', 'VISIT', 'Visited the shop', ?, 1, 8.52, 76.93, DATEADD('MINUTE', -10, CURRENT_TIMESTAMP))", id);
        // A completed appointment for the same customer at a third place.
        record("INSERT INTO appointment (appointmentid, customerid, organizationid, userid, purposeofvisit, iscompleted, lat, lon)"
                + " VALUES ('ua-p1', 'ua-c1', 1, ?, 'Demo', 1, 8.53, 76.92)", id);

        UserActivityMap map = (UserActivityMap) fromHome(R.id.nav_user_activity);
        // More than two entries means the users added here have reached the spinner.
        await(() -> map.map_spinner.getAdapter() != null && map.map_spinner.getAdapter().getCount() > 2);
        // The screen's first load is no longer pending when Joseph is chosen.
        await(StubServerTest::settled);
        map.map_spinner.setSelection(entry(map.map_spinner, "Joseph"));
        await(() -> names(map.listView, R.id.textView31).equals(List.of("Customer added", "Visited the shop")));
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> shown[0] = m);
        // Idling three seconds of main-looper time lets the callback and the drawing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> titles = new ArrayList<>();
        for (Marker m : shown[0].getMarkers()) {
            titles.add(m.getTitle());
        }
        // One marker for the current position titled ME, one per activity, and a line through the
        // route.
        assertTrue(titles.containsAll(List.of("ME", "Customer added", "Visited the shop")));
        assertFalse(shown[0].getPolylines().isEmpty());

        // With location tracking on, the user-route menu item lists three rows: the two activities
        // and the appointment.
        Constantss.SHOW_LOCATIONTRACK = 1;
        shadowOf(map).clickMenuItem(R.id.userroot);
        await(() -> map.listView.getAdapter().getCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The route adds a marker whose title ends with the customer's name.
        assertTrue(shown[0].getMarkers().stream().anyMatch(m -> m.getTitle().endsWith(" Lulu Stores")));

        map.findViewById(R.id.listTab).performClick();
        shadowOf(map.listView).performItemClick(0);
        // Tapping an activity opens that customer's details and stores its id in preferences.
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        assertEquals("ua-c1", prefs().getString("customer_id", null));

        // A range of the user's own choosing, picked in the filter's two date pickers: nothing in January 2020
        map.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dateranglayuout).performClick();
        // Each pair is a date-picker field and a day; month 0 is January, so the range runs from 1
        // to 2 January 2020, long before the activities just inserted.
        for (int[] day : new int[][]{{R.id.DatePicker, 1}, {R.id.addAppoinmentDatePicker2, 2}}) {
            filter.findViewById(day[0]).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2020, 0, day[1]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the date-set callback before the next picker is opened.
            shadowOf(Looper.getMainLooper()).idle();
        }
        filter.findViewById(R.id.button_submit).performClick();
        await(() -> map.listView.getAdapter().getCount() == 0);

        map.map_spinner.setSelection(entry(map.map_spinner, "Kiran")); // who has done nothing yet
        await(() -> map.listView.getAdapter().getCount() == 0);
        // An empty list for the chosen user is announced with a toast.
        assertEquals("No Activity found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsCompletesReopensAndEditsATask() throws Exception {
        String id = user("Fathima", "9123456784", "1");
        // Fathima is a user under the admin, so she can be chosen as the task's assignee.
        TaskList1 tasks = (TaskList1) fromHome(R.id.nav_task_list);
        await(() -> tasks.productList.getAdapter() != null);
        // both tabs tapped before a list comes: each request's dialog closes
        tasks.findViewById(R.id.cloe_host).performClick();
        tasks.findViewById(R.id.open_host).performClick();
        // No progress dialog may be left showing before the add dialog opens.
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        tasks.findViewById(R.id.add_task_FAB).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // The assignee spinner is filled from the server after the dialog opens.
        await(() -> tasks.new_task_assignde_use.getAdapter() != null);
        // Saving with no subject is refused on the field.
        add.findViewById(R.id.save).performClick();
        assertEquals("Mandatory", tasks.new_task_subject_Textview.getError().toString());
        tasks.new_task_assignde_use.setSelection(entry(tasks.new_task_assignde_use, "Fathima"));
        // Idling delivers the spinner's selection to its listener before saving.
        shadowOf(Looper.getMainLooper()).idle();
        tasks.new_task_subject_Textview.setText("Collect the cheque");
        tasks.new_task_description_Textview.setText("From Lulu Stores");
        add.findViewById(R.id.save).performClick();
        await(() -> ShadowToast.showedToast("Task saved"));
        // The task is stored against the chosen assignee, not the signed-in admin.
        assertEquals(id, server("SELECT taskuserid FROM task WHERE tasksubject = 'Collect the cheque'").getJSONObject(0).get("taskuserid").toString());

        await(() -> row(tasks.productList, R.id.TaskListName, "Collect the cheque") >= 0); // the list shown after the save
        ListView list = tasks.productList;
        int r = row(list, R.id.TaskListName, "Collect the cheque");
        ((CheckBox) list.getAdapter().getView(r, null, list).findViewById(R.id.checkbox)).performClick();
        await(() -> row(tasks.productList, R.id.TaskListName, "Collect the cheque") < 0);

        tasks.findViewById(R.id.cloe_host).performClick();
        await(() -> row(tasks.productList, R.id.TaskListName, "Collect the cheque") >= 0);
        int closed = row(tasks.productList, R.id.TaskListName, "Collect the cheque");
        // Tapping a closed task's row opens its details; their edit button reopens the add
        // dialog's fields for editing.
        tasks.productList.getAdapter().getView(closed, null, tasks.productList).findViewById(R.id.Linear_layut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_button2).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        tasks.new_task_subject_Textview.setText("Collect the cheque and the order");
        edit.findViewById(R.id.save).performClick();
        await(() -> ShadowToast.showedToast("Task updated"));
        android.widget.Adapter open = tasks.productList.getAdapter();
        // Waits until the adapter is replaced, since the open list is reloaded only after the
        // reply.
        await(() -> tasks.productList.getAdapter() != open); // the open list, reloaded after the reply
        JSONObject saved = server("SELECT * FROM task WHERE tasksubject = 'Collect the cheque and the order'").getJSONObject(0);
        // Editing a closed task keeps status 1 and the same assignee.
        assertEquals(1, saved.getInt("taskstatus"));
        assertEquals(id, saved.get("taskuserid").toString());

        tasks.findViewById(R.id.cloe_host).performClick();
        // the closed list already shows the task, so its reply to the tap is waited for too
        await(() -> settled() && row(tasks.productList, R.id.TaskListName, "Collect the cheque and the order") >= 0);
        int reopen = row(tasks.productList, R.id.TaskListName, "Collect the cheque and the order");
        ((CheckBox) tasks.productList.getAdapter().getView(reopen, null, tasks.productList).findViewById(R.id.checkbox)).performClick();
        await(() -> row(tasks.productList, R.id.TaskListName, "Collect the cheque and the order") < 0);
        assertEquals(0, server("SELECT taskstatus FROM task WHERE id = ?", saved.get("id")).getJSONObject(0).getInt("taskstatus"));
    }

    @Test
    public void marksTodayAsLeaveOnce() throws Exception {
        leave_Confirmation leave = (leave_Confirmation) fromHome(R.id.nav_leave);
        // The form starts with today's date, so only a reason is entered.
        leave.leaveDisc.setText("Family function");
        leave.findViewById(R.id.btn_MarkLeave).performClick();
        await(() -> "Leave created Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A saved leave closes the screen and stores the reason for user 1.
        assertTrue(leave.isFinishing());
        assertEquals("Family function", server("SELECT leavedesc FROM userleave WHERE userid = 1").getJSONObject(0).getString("leavedesc"));

        leave_Confirmation again = start(leave_Confirmation.class);
        // A second leave for the same date is refused by the server.
        again.findViewById(R.id.btn_MarkLeave).performClick();
        await(() -> "You have already applied leave for this date".equals(ShadowToast.getTextOfLatestToast()));

        leave_Confirmation noDate = start(leave_Confirmation.class);
        noDate.dateText.setText("");
        noDate.findViewById(R.id.btn_MarkLeave).performClick();
        // The date check is made on the screen before any request, so the toast is read at once,
        // without waiting.
        assertEquals("Please enter the date as dd-MM-yyyy", ShadowToast.getTextOfLatestToast());
    }
}
