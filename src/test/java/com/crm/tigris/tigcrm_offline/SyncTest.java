/*
 * Writes rows straight into the app's offline queue table, runs the sync, and checks the result
 * against the stub server's shared tables, read through server(). A failing batch must leave the
 * queue whole and the server unchanged, a row queued after the send began must stay queued for the
 * next sync, and a note written on the server must reach the local activity timeline. Each test
 * signs in as the seed user first, and each note gets a random UUID, so the checks match only that
 * test's rows.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.serverInsertionSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

/** The sync from the home screen: the offline queue goes to the server, and the server's tables come back. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends StubServerTest {

    /**
     * Inserts one request in the shape the sync reads: name is the server call and value is the
     * JSON body as text, while type and time are fixed values.
     */
    private static void queue(String name, JSONObject value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("type", "GET");
        row.put("value", value.toString());
        row.put("time", "Thu Dec 18 10:00:00 UTC 2025");
        new CustomDBHandlerExtended(context(), "needToSync", null).getWritableDatabase().insert("needToSync", null, row);
    }

    @Test
    public void aFailedSendKeepsTheWholeQueueAndAppliesNoneOfIt() throws Exception {
        signedIn();
        String customer = NotesTest.customer("Joseph Agencies");
        String note = UUID.randomUUID().toString();
        queue("save_feedback", new JSONObject().put("feedbackid", note).put("userid", "1").put("org_id", "1")
                .put("customerid", customer).put("typeoffeedback", "Comment").put("comments", "")
                .put("_subject", "General").put("lat", 0.0).put("long", 0.0).put("createdDate", "2025-12-18 10:00:00.000"));
        // A write that this server does not know: it answers with an error
        queue("save_something_new", new JSONObject().put("id", "1"));

        // The second queued row makes the whole batch fail, so the first note, which is valid on
        // its own, must reach neither the server nor leave the queue.
        NotesTest.sync();
        // A log under the tag ERR marks the failed reply, and waiting on it rather than on a fixed
        // delay means the reply has been handled before the checks.
        await(() -> !ShadowLog.getLogsForTag("ERR").isEmpty());
        assertEquals(2, NotesTest.queue().length());
        assertEquals(0, server("SELECT * FROM activity WHERE activityid = ?", note).length());
    }

    @Test
    public void aNoteSavedWhileTheQueueIsSentWaitsForTheNextSync() throws Exception {
        signedIn();
        String customer = NotesTest.customer("Joseph Agencies");
        String[] notes = {UUID.randomUUID().toString(), UUID.randomUUID().toString()};
        for (String note : notes) {
            queue("save_feedback", new JSONObject().put("feedbackid", note).put("userid", "1").put("org_id", "1")
                    .put("customerid", customer).put("typeoffeedback", "Comment").put("comments", "")
                    .put("_subject", "General").put("lat", 0.0).put("long", 0.0).put("createdDate", "2025-12-18 10:00:00.000"));
            if (note.equals(notes[0])) {
                // The sync starts after the first row only, so it sends one note, and the second
                // insert lands while that request is still waiting for its reply.
                new serverInsertionSync(context()).execute(); // the second note is saved before the reply
            }
        }
        // The queue drops from 2 to 1 once the reply is handled; a sync that cleared the table
        // whole would leave 0 and fail the checks below.
        await(() -> NotesTest.queue().length() < 2); // the reply to the sync is in
        assertEquals(1, server("SELECT * FROM activity WHERE activityid = ?", notes[0]).length());
        JSONArray left = NotesTest.queue();
        assertEquals(1, left.length());
        // The row left must be the second note, not the one that was sent.
        assertEquals(notes[1], new JSONObject(left.getJSONObject(0).getString("value")).getString("feedbackid"));
    }

    @Test
    public void notesSavedElsewhereComeBackIntoTheTimeline() throws Exception {
        signedIn();
        String customer = NotesTest.customer("Joseph Agencies");
        String note = UUID.randomUUID().toString();
        // Writes the note on the server directly; SELECT ... FROM FINAL TABLE returns the inserted
        // row, so server() still gets a result to parse as a JSON array.
        server("SELECT activityid FROM FINAL TABLE (INSERT INTO activity (activityid, customerid, activitytype, subject,"
                + " description, typeoffeedback, userid, orgid, lat, lon, createddate) VALUES (?, ?, 'FEEDBACK', 'Follow up',"
                + " 'Call on Monday', 'Comment', 1, 1, 8.5, 76.9, TIMESTAMP '2025-12-18 10:00:00'))", note, customer);

        NotesTest.sync();
        // Reads the customer's local timeline after the sync, so this row can only have come from
        // the server's tables.
        JSONArray timeline = new JSONArray(new CustomDBHandler(context(), "syncAcitivites").GetUsersA(customer).toString());
        assertEquals(1, timeline.length());
        JSONObject row = timeline.getJSONObject(0);
        assertEquals(note, row.getString("activityid"));
        assertEquals("FEEDBACK", row.getString("activitytype"));
        assertEquals("Follow up", row.getString("subject"));
        assertEquals("Call on Monday", row.getString("description"));
        // fullname resolves userid 1 to the seed user's name, which signedIn() also stores.
        assertEquals("Demo Admin", row.getString("fullname"));
        // templatlon holds the position as JSON text, and its x carries 8.5, the lat inserted
        // above.
        assertEquals(8.5, new JSONObject(row.getString("templatlon")).getDouble("x"), 0);
    }
}
