/*
 * Tests the note flow end to end against a server database that the tests read and write with SQL
 * through server(...). A customer row is inserted straight into that database, and a first sync
 * brings it and the note types onto the device. The note is then added on the device's AddFeadback
 * screen, which puts one save_feedback write in the local needToSync queue. A second sync empties
 * that queue into the server's activity and gallery tables. The Report screen's notes list reads
 * them back. start, follow, opened, await and prefs drive the screens and the saved preferences
 * between these steps.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/** Notes: add a note for a customer from its details, the sync sends it, the notes list (from Report) shows it. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest extends StubServerTest {

    /** A customer of the seed organisation on the server (as another screen would have saved it); its id. */
    static String customer(String company) throws Exception {
        // Each call uses a fresh random id, so customers made by different tests or by repeated
        // calls never collide on the key.
        String id = UUID.randomUUID().toString();
        // Wrapping the INSERT in SELECT ... FROM FINAL TABLE lets the insert return the inserted
        // key as a result set. The organization and user are fixed at 1, the same ids that the
        // activity rows in the paging test use. contactdata is an empty JSON array.
        server("SELECT customerid FROM FINAL TABLE (INSERT INTO customer (customerid, organizationid, assigneduser,"
                + " companyname, contactname, contactnumber, contactdata) VALUES (?, 1, 1, ?, 'Lakshmi', '9800000001', '[]'))",
                id, company);
        // The returned id is what the other steps compare against: the customer_id preference, and
        // the customerid column of saved activities.
        return id;
    }

    /** The sync as the home screen starts it; back on the home screen when it is done. */
    static Activity sync() throws Exception {
        // The loop body is empty, so it ends only once opened() returns null. Each call must
        // therefore take one pending start request. Clearing them here keeps the follow() calls
        // below from picking up a screen an earlier step asked for.
        while (opened() != null) {
            // screens that the last steps asked for and that the test did not open
        }
        // The sync is started from the home screen's nav_sync entry, the same path a user takes.
        Activity home = start(Salespad_navigation.class);
        home.findViewById(R.id.nav_sync).performClick();
        // The first screen asked for must be SyncActivity, and the one after it a home screen
        // again. That second screen is the one returned, not the home screen started above.
        assertTrue(follow() instanceof SyncActivity);
        Activity next = follow();
        assertTrue(next instanceof Salespad_navigation);
        return next;
    }

    /**
     * Reads the local needToSync table and reparses it as a JSONArray. Each entry has a name and a
     * value, and the value is itself JSON text that the tests parse again, as in the feedbackid
     * lookup of the first test.
     */
    static JSONArray queue() throws Exception {
        return new JSONArray(new CustomDBHandler(context(), "needToSync").GetUsers().toString());
    }

    /** AddFeadback as customer details opens it, for the customer that the customer list chose. */
    static AddFeadback addNote(String customerId) throws Exception {
        // CustomerDetails gets no extras. It learns its customer from the customer_id preference,
        // which is committed synchronously before the screen starts.
        prefs().edit().putString("customer_id", customerId).commit();
        Activity details = start(CustomerDetails.class);
        // The floating button opens the icon row first; only then is the feedback icon clicked.
        details.findViewById(R.id.CustomerFAB).performClick();
        details.findViewById(R.id.CustomerIconsFeadback).performClick();
        // The cast fails the test if the icon opens any screen other than AddFeadback.
        return (AddFeadback) follow();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs before every test. It signs in, then grants location, camera and storage permissions up
     * front, so the screens' permission checks pass without a prompt.
     */
    @Before
    public void signIn() {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void addsANoteThatTheSyncSendsAndTheNotesListShows() throws Exception {
        // The first sync is needed so the device holds this customer and the synced note types
        // that the subject spinner lists.
        String customer = customer("Lakshmi Stores");
        sync();

        AddFeadback note = addNote(customer);
        Spinner types = note.findViewById(R.id.notesSP);
        assertEquals(5, types.getAdapter().getCount()); // Choose Notes, the three synced note types, Other
        // Position 2 of the subject spinner is the second synced type. Position 2 of the kind
        // spinner on the next line is what is later saved as typeoffeedback "Feedback".
        types.setSelection(2);
        ((Spinner) note.findViewById(R.id.addFeadbackTypeofFeadback)).setSelection(2);
        // The subject text field is filled from the spinner's choice after the selection event, so
        // the test waits for it instead of reading it at once.
        await(() -> "Complaint".equals(text(note, R.id.addFeadbackFeadback)));
        ((EditText) note.findViewById(R.id.addFeadbackDescription)).setText("Two cartons arrived damaged");
        // button_login is the save button on this screen. Saving leads to the customer's screen,
        // whose timeline list is read next.
        note.findViewById(R.id.button_login).performClick();
        ListView timeline = follow().findViewById(R.id.CustomerDetailsList);
        // getView with a null convertView builds the first row fresh from the adapter, so it can
        // be read without laying the list out.
        View noted = timeline.getAdapter().getView(0, null, timeline);
        assertEquals("Demo Admin", ((TextView) noted.findViewById(R.id.visitListName)).getText().toString());
        assertFalse(((TextView) noted.findViewById(R.id.visitListDate)).getText().toString().isEmpty());
        // Exactly one write must be queued, under the name save_feedback. Its feedbackid is the
        // key that the server row is looked up by after the sync.
        JSONArray queued = queue();
        assertEquals(1, queued.length());
        assertEquals("save_feedback", queued.getJSONObject(0).getString("name"));
        String id = new JSONObject(queued.getJSONObject(0).getString("value")).getString("feedbackid");

        // The sync is asynchronous, so the test waits until the local queue is empty before
        // reading the server.
        Activity home = sync();
        await(() -> queue().length() == 0);
        // The note is stored as an activity of type FEEDBACK. Its subject comes from the subject
        // spinner, its description from the text field and typeoffeedback from the kind spinner.
        JSONObject saved = server("SELECT * FROM activity WHERE activityid = ?", id).getJSONObject(0);
        assertEquals(customer, saved.getString("customerid"));
        assertEquals("FEEDBACK", saved.getString("activitytype"));
        assertEquals("Complaint", saved.getString("subject"));
        assertEquals("Two cartons arrived damaged", saved.getString("description"));
        assertEquals("Feedback", saved.getString("typeoffeedback"));

        // Report is reached from the home screen that the sync returned to, and its feedbackL
        // entry opens the notes list.
        home.findViewById(R.id.nav_report).performClick();
        follow().findViewById(R.id.feedbackL).performClick();
        Activity list = follow();
        assertTrue(list instanceof CustomerFeedBackActivity);
        ListView notes = list.findViewById(R.id.listview);
        // The list's adapter is set only after its data loads, so the test waits for it before
        // building a row.
        await(() -> notes.getAdapter() != null);
        View row = notes.getAdapter().getView(0, null, notes);
        // In a notes-list row, the CustomerFeadbackListFeedback view holds the company name,
        // CustomerFeadbackListSubject the subject and descrption the user's name.
        assertEquals("Lakshmi Stores", ((TextView) row.findViewById(R.id.CustomerFeadbackListFeedback)).getText().toString());
        assertEquals("Complaint", ((TextView) row.findViewById(R.id.CustomerFeadbackListSubject)).getText().toString());
        assertEquals("Demo Admin", ((TextView) row.findViewById(R.id.descrption)).getText().toString());

        // Tapping a note stores its customer in the customer_id preference and opens a dialog
        // whose textView_description field shows the note's typeoffeedback.
        shadowOf(notes).performItemClick(0);
        assertEquals(customer, prefs().getString("customer_id", null));
        EditText kind = ShadowDialog.getLatestDialog().findViewById(R.id.textView_description);
        assertEquals("Feedback", kind.getText().toString());
    }

    @Test
    public void aNoteNeedsASubjectThatOtherLetsTheUserType() throws Exception {
        String customer = customer("Ravi Traders");
        sync();
        AddFeadback note = addNote(customer);
        // Saving with the subject spinner still on its first entry must only show a toast; the
        // zero-length queue shows nothing was written.
        note.findViewById(R.id.button_login).performClick();
        assertEquals("please select a Note subject/enter one", ShadowToast.getTextOfLatestToast());
        assertEquals(0, queue().length());

        ((Spinner) note.findViewById(R.id.notesSP)).setSelection(4);
        // Position 4, the last of the five entries, is Other. It reveals noteLayout and leaves the
        // subject field empty for the user to type in.
        await(() -> note.findViewById(R.id.noteLayout).getVisibility() == View.VISIBLE);
        assertEquals("", text(note, R.id.addFeadbackFeadback));
        ((EditText) note.findViewById(R.id.addFeadbackFeadback)).setText("Asked for the new price list");
        note.findViewById(R.id.button_login).performClick();
        // The typed subject is queued under the key _subject, next to the customer's id.
        JSONObject value = new JSONObject(queue().getJSONObject(0).getString("value"));
        assertEquals("Asked for the new price list", value.getString("_subject"));
        assertEquals(customer, value.getString("customerid"));
    }

    @Test
    public void aPhotoFromTheCameraGoesToStorageAndTheNotesGallery() throws Exception {
        String customer = customer("Anand Bakery");
        sync();
        AddFeadback note = addNote(customer);
        // A camera app that takes the picture
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An activity is registered for ACTION_IMAGE_CAPTURE with the default category. Implicit
        // intents need that category to resolve, so without it the capture request would find no
        // camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter takes = new IntentFilter(capture.getAction());
        takes.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context().getPackageManager()).addIntentFilterForActivity(camera, takes);

        // attachLayout opens a choice dialog; its camera entry sends the capture intent that
        // opened() returns.
        note.findViewById(R.id.attachLayout).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.camera).performClick();
        Intent asked = opened();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // mCurrentPhotoPath is set by the screen when it sends the capture request. The test plays
        // the camera by writing a small 40 by 30 JPEG to that path.
        File photo = new File(note.mCurrentPhotoPath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data Intent. The screen therefore has to read the picture from the
        // path it chose, and the count text below shows it did.
        shadowOf(note).receiveResult(asked, Activity.RESULT_OK, null);
        await(() -> "1 files uploaded".equals(text(note, R.id.fileCount)));
        // filepath is filled only after the upload finishes, which is later than the count text,
        // so each is awaited separately.
        await(() -> !note.filepath.isEmpty());

        ((Spinner) note.findViewById(R.id.notesSP)).setSelection(1);
        // Position 1 of the subject spinner is the first synced type, and the save is refused
        // without a subject.
        await(() -> "General".equals(text(note, R.id.addFeadbackFeadback)));
        note.findViewById(R.id.button_login).performClick();
        await(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // The gallery row is keyed by the note's feedbackid. Its galleryjson is an array whose
        // first entry holds an Image array, and each image has a mainurl and a fileName.
        String id = new JSONObject(queue().getJSONObject(0).getString("value")).getString("feedbackid");
        JSONObject picture = new JSONArray(server("SELECT galleryjson FROM gallery WHERE activityid = ?", id)
                .getJSONObject(0).getString("galleryjson")).getJSONObject(0).getJSONArray("Image").getJSONObject(0);
        // mainurl is a file URI. Its path must end in images/ plus the file name and point at a
        // non-empty file.
        File stored = new File(Uri.parse(picture.getString("mainurl")).getPath());
        assertTrue(stored.getPath().endsWith("images/" + picture.getString("fileName")));
        assertTrue(stored.length() > 0);

        // Once synced, the activity row itself carries the gallery, typed "note", with the same
        // file name inside its galleryjson.
        sync();
        JSONObject saved = server("SELECT galleryactivitytype, galleryjson FROM activity WHERE activityid = ?", id).getJSONObject(0);
        assertEquals("note", saved.getString("galleryactivitytype"));
        assertTrue(saved.getString("galleryjson").contains(picture.getString("fileName")));
    }

    @Test
    public void theNotesListPagesAndTellsItsEnds() throws Exception {
        String customer = customer("Mary Textiles");
        // Twelve FEEDBACK activities are inserted for one customer, enough for more than one page
        // of ten.
        for (int i = 0; i < 12; i++) {
            server("SELECT activityid FROM FINAL TABLE (INSERT INTO activity (activityid, customerid, activitytype, subject,"
                    + " description, typeoffeedback, userid, orgid) VALUES (?, ?, 'FEEDBACK', 'Visit', 'Note', 'Comment', 1, 1))",
                    UUID.randomUUID().toString(), customer);
        }
        // The expected total counts every FEEDBACK row of organisation 1, not just the twelve
        // above, so notes from the seed data are included.
        int all = server("SELECT activityid FROM activity WHERE orgid = 1 AND activitytype = 'FEEDBACK'").length();
        CustomerFeedBackActivity list = start(CustomerFeedBackActivity.class);
        ListView notes = list.findViewById(R.id.listview);
        // The first page holds ten rows.
        await(() -> notes.getAdapter() != null && notes.getAdapter().getCount() == 10);
        // A Robolectric ListView does not scroll, so the screen's listener is read from
        // AbsListView's private mOnScrollListener field and called by hand.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(notes, "mOnScrollListener");
        // Each pass reports the list as scrolled to its end: first item 0, with the current count
        // as both visible and total. It then goes idle and waits until f becomes 1 or the count
        // grows. With twelve notes, the count goes from 10 to 12 on the first pass.
        while (list.f == 0) {
            int before = notes.getAdapter().getCount();
            scroll.onScroll(notes, 0, before, before);
            scroll.onScrollStateChanged(notes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            await(() -> list.f == 1 || notes.getAdapter().getCount() > before);
        }
        assertEquals(all, notes.getAdapter().getCount());
        // Scrolling to the end once more after everything is loaded must only show the end toast.
        scroll.onScroll(notes, 0, all, all);
        scroll.onScrollStateChanged(notes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("No more Comment found", ShadowToast.getTextOfLatestToast());

        // An organisation without notes, and one that the user is not a member of
        server("SELECT userid FROM FINAL TABLE (INSERT INTO userorganization VALUES (1, 77, 0))");
        // Organisation 77 was just given a membership row for user 1 but has no notes.
        // Organisation 78 has no membership row at all, so each gives its own toast.
        prefs().edit().putString("orgid", "77").commit();
        start(CustomerFeedBackActivity.class);
        await(() -> "No notes found".equals(ShadowToast.getTextOfLatestToast()));
        prefs().edit().putString("orgid", "78").commit();
        start(CustomerFeedBackActivity.class);
        await(() -> "You are not a member of this organisation".equals(ShadowToast.getTextOfLatestToast()));
    }
}
