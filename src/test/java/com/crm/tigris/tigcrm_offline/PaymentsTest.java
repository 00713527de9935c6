/*
 * Tests payments. Customers, invoices and payments are written straight into the local needToSync
 * queue, in the same shape the app's screens queue them. Syncs send that queue to the server and
 * bring the customer's figures back onto the device. Payments are then added, edited, filtered and
 * removed through AddPayment and PayList, and the all-payments and outstanding lists are read from
 * Report. Each result is checked against the server's payment, gallery and customer_balance
 * tables. The outstanding amount checked throughout is the invoice total minus the active
 * payments.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

/** Payments: add one (with a receipt photo) from customer details, a customer's payments, all payments, outstanding. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends StubServerTest {

    /**
     * Runs before each test. It signs in and grants camera and storage permissions; location is
     * not granted here, and takePhoto allows for the screen asking for it.
     */
    @Before
    public void setUp() {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Queues an offline write in needToSync, as the app's screens do. */
    static void queue(String name, String type, JSONObject value) {
        ContentValues row = new ContentValues();
        row.put("value", value.toString());
        row.put("type", type);
        row.put("name", name);
        row.put("time", new Date().toString());
        new CustomDBHandlerExtended(context(), "needToSync", new DBHandlerListener() {
            public void onSyncComplete() {
            }

            public void syncProgress(int count) {
            }

            public void getTotalCount(int count) {
            }

            public void onSyncError() {
            }
        }).insertNeed(row);
    }

    /** Runs the sync (the home screen's entry) until the queue is sent and the home screen is back. */
    static void sync() throws Exception {
        // Each opened() call takes one pending start request. The empty loop clears them, so the
        // follow() below sees the sync's own screen.
        while (opened() != null) { // screens that the last one asked for, left unopened
        }
        // SyncActivity is started directly and must lead to the home screen. The test then waits
        // until the local queue is empty, meaning everything was sent.
        start(SyncActivity.class);
        assertTrue(follow() instanceof Salespad_navigation);
        await(() -> new CustomDBHandler(context(), "needToSync").GetUsers().isEmpty());
    }

    /**
     * Queues a new customer as AddCustomerNew2 does, with an invoice as the cart queues it and today's
     * payments as AddPayment queues them.
     */
    static String queueCustomer(String company, String invoice, String... payments) throws Exception {
        // The customer is queued before the invoice and payments that name its id. The three write
        // names match the ones the app uses: save_customer_v2, addOppurtunity and savepayment.
        String id = UUID.randomUUID().toString();
        queue("save_customer_v2", "POST", new JSONObject().put("user_id", "1").put("org_id", "1")
                .put("companyname", company).put("contactname", "Ravi").put("contactnumber", "9847012345")
                .put("locality", "Statue").put("localaddress", "MG Road").put("lat", 8.5).put("lon", 76.9)
                .put("customerid", id));
        // A null invoice queues no order, as the all-payments test does. Its key names are
        // capitalised, unlike the customer's.
        if (invoice != null) {
            queue("addOppurtunity", "POST", new JSONObject().put("Customerid", id).put("ModeOfPayment", "cash")
                    .put("OppurtunityType", "purchase").put("Amount", invoice).put("Discount", "0.00")
                    .put("Organizationid", "1").put("Userid", "1").put("InvoiceNum", "Demo Traders-" + id)
                    .put("Products", new JSONArray()).put("oppurtunityid", UUID.randomUUID().toString()));
        }
        // One timestamp is used for every payment. The date field takes its first ten characters,
        // the yyyy-MM-dd part, so all payments fall on today for the date filters.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.000").format(new Date());
        for (String amount : payments) {
            queue("savepayment", "GET", new JSONObject().put("id", UUID.randomUUID().toString()).put("userid", "1")
                    .put("orgid", "1").put("customerid", id).put("amount", amount).put("modeofpay", "Cash")
                    .put("description", "").put("lat", 0.0).put("long", 0.0).put("date", now.substring(0, 10))
                    .put("isfullpay", 0).put("createdDate", now).put("updatedDate", now));
        }
        return id;
    }

    /** A customer queued as above and sent by a sync; a second sync brings its figures back. It is the current one. */
    static String customer(String company, String invoice, String... payments) throws Exception {
        // The first sync sends the queue. The second brings the server's figures for the new
        // customer back, and the test waits until its customer_list row exists locally before
        // making it the current customer.
        String id = queueCustomer(company, invoice, payments);
        sync();
        sync();
        await(() -> !new CustomDBHandler(context(), "customer_list").GetUsersA(id).isEmpty());
        prefs().edit().putString("customer_id", id).commit();
        return id;
    }

    static double outstanding(String customer) throws Exception {
        // Reads the server's figure, not the screen's. The first customer_balance row for the
        // customer is the one used.
        return server("SELECT outstanding_amount FROM customer_balance WHERE customerid = ?", customer)
                .getJSONObject(0).getDouble("outstanding_amount");
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The position of the first row whose key holds the value, or -1. */
    static int position(java.util.List<JSONObject> rows, String key, String value) {
        // Returns the first match and compares values as strings through optString. A result of -1
        // means no row and would fail any click made with it.
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.get(i).optString(key))) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a date filter from the screen's filter dialog. */
    static void filter(Activity screen, int fab, int choice) {
        // The floating button opens the date filter dialog, and choice is the layout of the wanted
        // range.
        screen.findViewById(fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /** Takes a photo through the camera entry of a screen's photo dialog: a camera app writes it where asked. */
    static void takePhoto(Activity screen, int attach, java.util.concurrent.Callable<String> photoPath) throws Exception {
        // Registers an activity that answers ACTION_IMAGE_CAPTURE with the default category, so
        // the screen's capture request resolves to a camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        screen.findViewById(attach).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult shot;
        // Each getNextStartedActivityForResult call takes the next request, so requests before the
        // capture intent are skipped.
        do { // the screen asked for location permissions first
            shot = shadowOf(screen).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.intent.getAction()));
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(10, 10, 30, 20);
        // The path is a Callable so that it is read only now, after the camera click has made the
        // screen set mCurrentPhotoPath. A 60 by 40 JPEG with a filled rectangle is written there
        // through ImageIO.
        ImageIO.write(image, "jpg", new File(photoPath.call()));
        // No data Intent is returned, so the screen reads the photo from its own path.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
    }

    /** The file that a download URL of the storage stand-in names. */
    static File stored(String url) {
        // URI.create plus File(URI) needs an absolute file: URI; any other scheme makes the File
        // constructor throw.
        return new File(URI.create(url));
    }

    @Test
    public void addsAPaymentWithAReceiptFromCustomerDetailsAndTheSyncSendsIt() throws Exception {
        // The customer starts with one invoice of 1000.00 and no payments.
        String id = customer("Lakshmi Stores", "1000.00");
        CustomerDetails details = start(CustomerDetails.class);
        details.findViewById(R.id.CustomerIconsPay).performClick();
        AddPayment payment = (AddPayment) follow();
        assertEquals("Lakshmi Stores", ((TextView) payment.findViewById(R.id.companyName)).getText().toString());

        ((EditText) payment.findViewById(R.id.amount)).setText("399.50");
        ((Spinner) payment.findViewById(R.id.spinner)).setSelection(3);
        ((EditText) payment.findViewById(R.id.comments)).setText("March dues");
        // Spinner position 3, set just above, is the mode saved as Cheque. The photo upload then
        // fills filepath with the stored file's URL.
        takePhoto(payment, R.id.attachLayout, () -> payment.mCurrentPhotoPath);
        await(() -> !payment.filepath.isEmpty());
        assertTrue(stored(payment.filepath).length() > 0);
        // A second photo must replace the first, not be added to it. Both are the same 60 by 40
        // drawing, so the two stored files have equal length.
        String first = payment.filepath; // a second photo replaces the first, not adds to it
        takePhoto(payment, R.id.attachLayout, () -> payment.mCurrentPhotoPath);
        await(() -> !payment.filepath.equals(first));
        assertEquals(stored(first).length(), stored(payment.filepath).length());

        // Registering returns to CustomerDetails. The gallery row is keyed by the payment's
        // Paymenntid, typed payment, and its only image is the latest filepath.
        payment.findViewById(R.id.button_Register).performClick();
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        await(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject gallery = server("SELECT * FROM gallery WHERE activityid = ?", payment.Paymenntid).getJSONObject(0);
        assertEquals("payment", gallery.getString("activitytype"));
        assertEquals(payment.filepath, new JSONArray(gallery.getString("galleryjson")).getJSONObject(0)
                .getJSONArray("Image").getJSONObject(0).getString("mainurl"));

        // After the sync the payment row holds the typed amount, mode and comment, and 1000.00 −
        // 399.50 leaves 600.50 owed.
        sync();
        JSONObject paid = server("SELECT * FROM payment WHERE paymentuuid = ?", payment.Paymenntid).getJSONObject(0);
        assertEquals(id, paid.getString("customerid"));
        assertEquals(399.50, paid.getDouble("amount"), 0);
        assertEquals("Cheque", paid.getString("modeofpay"));
        assertEquals("March dues", paid.getString("description"));
        assertEquals(600.50, outstanding(id), 0);
    }

    @Test
    public void fullPaymentPaysWhatTheCustomerOwes() throws Exception {
        String id = customer("Anand Agencies", "750.00");
        start(CustomerDetails.class).findViewById(R.id.CustomerDetailsTextPuy).performClick();
        AddPayment payment = (AddPayment) follow();
        // The full-pay checkbox fills in the whole 750 owed, written without decimals, and locks
        // the amount field.
        payment.findViewById(R.id.checkboxFullPay).performClick();
        EditText amount = payment.findViewById(R.id.amount);
        assertEquals("750", amount.getText().toString());
        assertFalse(amount.isEnabled());
        payment.findViewById(R.id.button_Register).performClick();
        await(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        sync();
        // Paying the full amount brings the outstanding figure to zero.
        assertEquals(0.0, outstanding(id), 0);
    }

    @Test
    public void aCustomersPaymentsShowTheirTotalsByDateAndOneIsRemoved() throws Exception {
        // Payments of 400 and 250 total 650, so 1000 − 650 leaves 350 outstanding.
        String id = customer("Beta Traders", "1000.00", "400", "250");
        start(CustomerDetails.class).findViewById(R.id.CustomerIconsPayList).performClick();
        PayList list = (PayList) follow();
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("\u20b9 650", text(list, R.id.payment_amount));
        assertEquals("\u20b9 350", text(list, R.id.outstad_amount));

        // All payments are dated today, so the yesterday filter empties the list and the total,
        // and the today filter brings both rows back.
        filter(list, R.id.taskFAB, R.id.yesterdaylayout);
        await(() -> rows.getAdapter().getCount() == 0);
        assertEquals("\u20b9 0", text(list, R.id.payment_amount));
        filter(list, R.id.taskFAB, R.id.today_layout);
        await(() -> rows.getAdapter().getCount() == 2);

        // The row is found by its amount, because the tests do not rely on the list's order.
        // Remove and yes take off the 250, leaving 400 paid and 600 owed both on screen and on the
        // server.
        shadowOf(rows).performItemClick(position(list.arrylist, "amount", "250"));
        ShadowDialog.getLatestDialog().findViewById(R.id.removeB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "Payment removed".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("\u20b9 400", text(list, R.id.payment_amount));
        assertEquals("\u20b9 600", text(list, R.id.outstad_amount));
        assertEquals(600.0, outstanding(id), 0);
    }

    @Test
    public void editingAPaymentFromTheListUpdatesThatPayment() throws Exception {
        String id = customer("Delta Foods", "1000.00", "300");
        start(CustomerDetails.class).findViewById(R.id.CustomerDetailsTextPuyList).performClick();
        PayList list = (PayList) follow();
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        // The row dialog's fab_button reopens AddPayment as an editor. Its button reads UPDATE,
        // and the current amount and company are filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_button).performClick();
        AddPayment edit = (AddPayment) follow();
        assertEquals("300", text(edit, R.id.amount));
        assertEquals("UPDATE", text(edit, R.id.button_Register));
        assertEquals("Delta Foods", text(edit, R.id.companyName));

        ((EditText) edit.findViewById(R.id.amount)).setText("350");
        edit.findViewById(R.id.button_Register).performClick();
        // After the edit and a sync, the customer still has exactly one active payment. Its amount
        // is the new 350 and its mode is unchanged.
        sync();
        JSONArray payments = server("SELECT amount, modeofpay FROM payment WHERE customerid = ? AND isactive = 1", id);
        assertEquals(1, payments.length());
        assertEquals(350.0, payments.getJSONObject(0).getDouble("amount"), 0);
        assertEquals("Cash", payments.getJSONObject(0).getString("modeofpay"));
    }

    @Test
    public void aCustomerTheServerDoesNotHoldYetGivesItsMessage() throws Exception {
        // A random id that the server has never seen is made the current customer, so the payments
        // list can only report it as unknown.
        prefs().edit().putString("customer_id", UUID.randomUUID().toString()).commit();
        start(PayList.class, new Intent().putExtra("data", new JSONObject().put("companyname", "New Shop")
                .put("contactname", "Ravi").put("photo1", "").put("customerstage", "NEW").toString()));
        await(() -> "No such customer".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportListsTheDaysPaymentsByDateAndOpensTheCustomer() throws Exception {
        // No invoice is queued, only one payment of 120 made today.
        String id = customer("Epsilon Mart", null, "120");
        start(Salespad_navigation.class).findViewById(R.id.nav_report).performClick();
        follow().findViewById(R.id.paymentL).performClick();
        PaymentListAll all = (PaymentListAll) follow();
        ListView rows = all.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null);
        // The Report list holds payments of every customer, so the row is found by customerid and
        // built fresh through getView.
        int row = position(all.arrylist, "customerid", id);
        View shown = rows.getAdapter().getView(row, null, rows);
        assertEquals("Epsilon Mart", ((TextView) shown.findViewById(R.id.visitListNoofVisit)).getText().toString());
        assertEquals("\u20b9 : 120", ((TextView) shown.findViewById(R.id.payAmount)).getText().toString());

        // Filtering on yesterday shows the empty-list toast and drops the row; filtering on today
        // brings it back.
        filter(all, R.id.fab, R.id.yesterdaylayout);
        await(() -> "No Payment found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, position(all.arrylist, "customerid", id));
        filter(all, R.id.fab, R.id.today_layout);
        await(() -> position(all.arrylist, "customerid", id) >= 0);

        // Tapping a payment makes its customer the current one and opens CustomerDetails.
        shadowOf(rows).performItemClick(position(all.arrylist, "customerid", id));
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        assertEquals(id, prefs().getString("customer_id", null));
    }

    @Test
    public void reportListsWhatCustomersStillOweAndOpensTheCustomer() throws Exception {
        String owes = queueCustomer("Zeta Traders", "900.00", "250");
        String paid = queueCustomer("Eta Stores", "300.00", "300");
        // One sync is enough here, because this list is read from the server rather than the
        // device's customer list.
        sync();
        start(Salespad_navigation.class).findViewById(R.id.nav_report).performClick();
        follow().findViewById(R.id.outstandingL).performClick();
        OutstandingListAll outstanding = (OutstandingListAll) follow();
        ListView rows = outstanding.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null);
        // A customer who paid 300 of 300 owes nothing and is not listed. The other owes 900 − 250
        // = 650.
        assertEquals(-1, position(outstanding.arrylist, "customerid", paid));
        int row = position(outstanding.arrylist, "customerid", owes);
        View shown = rows.getAdapter().getView(row, null, rows);
        assertEquals("Zeta Traders", ((TextView) shown.findViewById(R.id.outstandingName)).getText().toString());
        assertEquals("\u20b9 650", ((TextView) shown.findViewById(R.id.outstandingAmount)).getText().toString());

        // Tapping the row stores that customer in customer_id and opens CustomerDetails.
        shadowOf(rows).performItemClick(row);
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        assertEquals(owes, prefs().getString("customer_id", null));
    }
}
