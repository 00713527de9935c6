/*
 * Drives the customer screens end to end under Robolectric: the list with its paging, stage filter
 * and search; add and edit; details; the gallery; customers near me; and today's visits. Tests
 * place the device with at(), fill local tables with syncLocal(), act on real widgets, and then
 * check the server with SQL through server() and count(). Changes made offline go to the local
 * needToSync queue, and sendQueue() pushes them and waits until the queue is empty. The helpers
 * share the customer_id and orgid preferences, the local tables and the server rows, so tests that
 * add data look rows up by name rather than by position.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.google.android.gms.maps.GoogleMap;

import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.OnNetworkFunctionResponseListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;
import com.crm.tigris.tigcrm_offline.Util.serverInsertionSync;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Customer jobs: the list, add and edit, details, gallery, customers near me and today's visits. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest extends StubServerTest {

    private static int count(String sql, Object... args) throws Exception {
        // The query must return an integer column named n in its first row; every caller aliases
        // COUNT(*) as n.
        return server(sql, args).getJSONObject(0).getInt("n");
    }

    /** Fills the local customer, stage and timeline tables from the server, as SyncActivity does. */
    private static void syncLocal() throws Exception {
        // Each pair is a local table and the synctype the server is asked for; the tables are
        // filled one after another.
        for (String[] t : new String[][] {{"customer_list", "CUSTOMER"}, {"syncStages", "syncStages"}, {"dbdriven", "syncDBDriven"},
                {"syncAcitivites", "syncAcitivites"}}) {
            // The flag is set by the handler's onSyncComplete; errors are ignored, so a failed
            // sync leaves await() waiting until it gives up.
            boolean[] done = {false};
            DBHandlerListener listener = new DBHandlerListener() {
                public void onSyncComplete() {
                    done[0] = true;
                }

                public void onSyncError() {
                }

                public void syncProgress(int progress) {
                }

                public void getTotalCount(int count) {
                }
            };
            new NetworkFunctions(context(), new OnNetworkFunctionResponseListener() {
                public void onDataRecievedSuccess(JSONObject result) {
                    try {
                        // The rows come from the first array inside the reply's "Response" array;
                        // a checked exception is rethrown unchecked because the callback cannot
                        // throw it.
                        new CustomDBHandlerExtended(context(), t[0], listener, 1).insert(result.getJSONArray("Response").getJSONArray(0));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }

                public void onDataRecievedError(String error) {
                }
            }).getJsonobjectfromURL("syncvalues", new JSONObject().put("userid", "1").put("orgid", "1")
                    .put("updateddate", "2016-01-01 00:00:00").put("synctype", t[1]), "GET");
            // Waiting here keeps the next table's fetch from starting before this table is stored.
            await(() -> done[0]);
        }
    }

    /** Distance in km from the office (where the tests put the device) */
    private static final String KM = "SQRT(POWER(lat - 8.4975, 2) + POWER((lon - 76.9490) * COS(RADIANS(8.4975)), 2)) * 111.2";

    private static int within(int km) throws Exception {
        // Counts active customers of organisation 1 within km of the office, computed the same way
        // the expected list sizes are.
        return count("SELECT COUNT(*) n FROM customer WHERE organizationid = 1 AND isactive = 1 AND " + KM + " <= ?", km);
    }

    /** The device is at this place, with location on and allowed. */
    private static void at(double lat, double lon) {
        // Storage permissions are granted here too, because the map and photo screens used with
        // this helper ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on and given a last known fix, stamped with the current
        // time, at the given point.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** As follow(), keeping the screen's controller to pause and resume it. */
    private static ActivityController<? extends Activity> followController() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = opened()) != null);
        // The component class name in the intent is turned back into a class, so the screen
        // started is the one the app asked for.
        Class<? extends Activity> screen = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // The controller is returned rather than only the activity, so a test can pause and resume
        // the screen, as the add test does after choosing a location.
        return Robolectric.buildActivity(screen, next[0]).setup();
    }

    /** Sends the offline queue as SyncActivity does and waits until the server has applied it. */
    private static void sendQueue() throws Exception {
        new serverInsertionSync(context()).execute();
        // needToSync empties only when every queued change has been sent, so the server reads
        // after this see them all.
        await(() -> new CustomDBHandler(context(), "needToSync").GetUsers().isEmpty());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user scrolls to the end of the list. */
    static void scrollToEnd(ListView list) {
        // The list's private scroll listener is read by reflection, so the scroll reaches the
        // app's own paging code.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        // Reports the last row as the only visible one; with 10 rows this is onScroll(list, 9, 1,
        // 10), after which the list loads its next page.
        l.onScroll(list, n - 1, 1, n);
        // The idle state is sent after the scroll, ending the gesture the same way a real fling
        // ends.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String name(ListView list, int i) {
        // Builds the row view afresh and reads the customer name shown in it.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.CustomerListCustomertName)).getText().toString();
    }

    /** A photo from the camera goes up to the storage stand-in. */
    private static void takePhoto(AddCustomerNew2 edit) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the app's capture intent
        // resolves under Robolectric.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        edit.findViewById(R.id.cameraImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // Takes the capture intent the app started for a result, so the same request code can be
        // answered below.
        Intent shot = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A real 60x80 JPEG is written to the path the screen gave the camera before the result
        // comes back, so the screen finds a file to upload.
        try (FileOutputStream photo = new FileOutputStream(edit.mCurrentPhotoPath)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        shadowOf(edit).receiveResult(shot, Activity.RESULT_OK, new Intent());
        // The upload is done once FinalImageUrl holds a file: URL.
        await(() -> edit.FinalImageUrl.startsWith("file:"));
    }

    @Test
    public void listsSearchesFiltersAndPagesTheCustomersFromHome() throws Exception {
        signedIn();
        start(Salespad_navigation.class).findViewById(R.id.nav_customer_list).performClick();
        CustomerList list = (CustomerList) follow();
        ListView rows = list.findViewById(R.id.listview);
        // Only active customers of organisation 1 count toward the list size.
        int all = count("SELECT COUNT(*) n FROM customer WHERE organizationid = 1 AND isactive = 1");
        // The first page holds at most 10 rows, so a shorter table shows all of its rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == Math.min(all, 10));
        scrollToEnd(rows);
        // Scrolling to the end loads the next 10, up to 20 in all.
        await(() -> rows.getAdapter().getCount() == Math.min(all, 20));

        // The stage filter: ALL and the organisation's stages; a stage lists only its customers
        list.findViewById(R.id.fab).performClick();
        ListView stages = list.findViewById(R.id.listViewFilter);
        await(() -> stages.getAdapter() != null);
        // The filter list has an ALL entry followed by one entry for each customer stage of the
        // organisation.
        assertEquals(1 + count("SELECT COUNT(*) n FROM stage WHERE orgid = 1 AND notes = 'customer'"), stages.getAdapter().getCount());
        // Position 4 is the HOT stage, whose customers are counted just below.
        shadowOf(stages).performItemClick(4);
        int hot = count("SELECT COUNT(*) n FROM customer WHERE organizationid = 1 AND customerstage = 'HOT'");
        await(() -> rows.getAdapter().getCount() == hot);

        // Search by name within the stage; a search that finds nothing gets the server's message
        list.searchView.setQuery("deepa", true);
        // The search runs within the chosen stage; "deepa" matches only Deepa Textiles.
        await(() -> rows.getAdapter().getCount() == 1 && name(rows, 0).equals("Deepa Textiles"));
        list.searchView.setQuery("nobody here", true);
        // A search with no match shows the server's message and empties the list.
        await(() -> "No customers found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getCount());

        // Opened again, the list still offers its stage filter
        list.onBackPressed();
        // Back from the list returns to the home screen.
        assertTrue(follow() instanceof Salespad_navigation);
        CustomerList again = start(CustomerList.class);
        await(() -> ((ListView) again.findViewById(R.id.listViewFilter)).getAdapter() != null);
    }

    @Test
    public void theReportsListShowsTheInterestedCustomers() throws Exception {
        signedIn();
        start(Report.class).findViewById(R.id.whishL).performClick();
        CustomerList list = (CustomerList) follow();
        ListView rows = list.findViewById(R.id.listview);
        // The reports entry lists only interested customers; the server data has exactly one.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        assertEquals("Fresh Mart", name(rows, 0));
    }

    @Test
    public void addsACustomerFromHomeWithItsPlaceAndTheSyncSendsIt() throws Exception {
        signedIn();
        at(8.4975, 76.9490);
        syncLocal();
        // An empty stage array is set, as signing in leaves it, so the screen has to load the
        // stages itself.
        Constantss.COUSTOMER_STAGE_ARRAY = new ArrayList<>(); // as signing in leaves it (ChangeOrganization)
        start(Salespad_navigation.class).findViewById(R.id.nav_add_customer).performClick();
        ActivityController<? extends Activity> screen = followController();
        AddCustomerNew2 add = (AddCustomerNew2) screen.get();
        Spinner leadType = add.findViewById(R.id.leadType);
        LinearLayout extra = add.findViewById(R.id.linearMain);
        // The lead-type spinner and the four extra-field views are built from data loaded after
        // start, so both are waited for.
        await(() -> leadType.getAdapter() != null && extra.getChildCount() == 4);
        assertEquals(4, leadType.getAdapter().getCount());

        // Required fields
        EditText company = add.findViewById(R.id.Compeny), phone = add.findViewById(R.id.phonenumber);
        add.findViewById(R.id.button_Register).performClick();
        // An empty company name blocks the save with a field error.
        assertEquals("Mandatory", company.getError().toString());
        company.setText("Mango Bakers");
        ((EditText) add.findViewById(R.id.Contact)).setText("Manoj Kumar");
        phone.setText("12345");
        add.findViewById(R.id.button_Register).performClick();
        // A five-digit number is rejected as an invalid phone number.
        assertEquals("invalid phone number", phone.getError().toString());
        // Neither failed save opened another screen.
        assertNull(opened());

        // The place from LocationFetchActivity, and its address from the geocoder
        add.findViewById(R.id.LocationImage).performClick();
        Activity fetch = follow();
        assertTrue(fetch instanceof LocationFetchActivity);
        fetch.findViewById(R.id.button_use_location).performClick();
        // Using the location closes the fetch screen.
        assertTrue(fetch.isFinishing());
        // The add screen is paused and resumed, as when the fetch screen in front of it closes, so
        // it reads the chosen place and fills the city.
        screen.pause().resume();
        await(() -> text(add, R.id.city).equals("Trivandrum"));

        phone.setText("9846000099");
        // Position 2 is the lead type the server later stores as "Wholesaler".
        leadType.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) extra.getChildAt(1)).setText("400");
        takePhoto(add);
        String first = add.FinalImageUrl; // a second photo replaces the first, not adds to it
        takePhoto(add);
        await(() -> !add.FinalImageUrl.equals(first));
        // Both photos come from the same 60x80 bitmap, so the stored files have the same length;
        // this checks that the second upload worked.
        assertEquals(PaymentsTest.stored(first).length(), PaymentsTest.stored(add.FinalImageUrl).length());

        // The branch: a factory, and a distributor that the server did not know yet
        LinearLayout branch = add.findViewById(R.id.BranchLayout);
        ((Spinner) branch.getChildAt(3)).setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing it appends a new-distributor row at the end: a text field and an add button.
        LinearLayout newDistributor = (LinearLayout) branch.getChildAt(branch.getChildCount() - 1);
        ((EditText) newDistributor.getChildAt(0)).setText("Metro Traders");
        newDistributor.getChildAt(1).performClick();
        await(() -> "Distributer Added successful".equals(ShadowToast.getTextOfLatestToast()));
        // The new distributor is saved at once on the server under parent 1 and organisation 1.
        assertEquals(1, count("SELECT COUNT(*) n FROM dbdriven WHERE value = 'Metro Traders' AND type = 'distributor'"
                + " AND parentid = 1 AND orgid = 1"));
        add.findViewById(R.id.button_Register).performClick();
        Activity details = follow();
        assertTrue(details instanceof CustomerDetails);
        assertEquals("Mango Bakers", text(details, R.id.companyName));
        // Its timeline row: the add-customer icon, the author and the date
        ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        // The first timeline row is the add-customer entry.
        View created = timeline.getAdapter().getView(0, null, timeline);
        assertEquals(R.drawable.addcustomer_r,
                shadowOf(((ImageView) created.findViewById(R.id.visitListImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Demo Admin", ((TextView) created.findViewById(R.id.visitListName)).getText().toString());
        assertFalse(((TextView) created.findViewById(R.id.visitListDate)).getText().toString().isEmpty());
        // Its stages come from the local table
        assertEquals(count("SELECT COUNT(*) n FROM stage WHERE orgid = 1 AND notes = 'customer'"),
                ((Spinner) details.findViewById(R.id.spinner)).getAdapter().getCount());

        sendQueue();
        JSONArray rows = server("SELECT * FROM customer WHERE companyname = 'Mango Bakers'");
        assertEquals(1, rows.length());
        JSONObject row = rows.getJSONObject(0);
        // The id the app kept in customer_id is the id the server row got.
        assertEquals(prefs().getString("customer_id", null), row.getString("customerid"));
        assertEquals("Wholesaler", row.getString("leadtype"));
        assertEquals("Trivandrum", row.getString("city"));
        // The latitude from the device's fix reaches the server, to within 1e-4.
        assertEquals(8.4975, row.getDouble("lat"), 1e-4);
        assertTrue(row.getString("extravalue").contains("\"Shop size\":\"400\""));
        // photo1 holds a file URI whose file exists and is not empty.
        assertTrue(new File(Uri.parse(row.getString("photo1")).getPath()).length() > 0);
    }

    @Test
    public void editsACustomerFromItsDetailsAndTheSyncSendsIt() throws Exception {
        signedIn();
        syncLocal();
        prefs().edit().putString("customer_id", "c-0002").commit();
        CustomerDetails details = start(CustomerDetails.class, new Intent().putExtra("from", "customer_list"));
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AddCustomerNew2 edit = (AddCustomerNew2) follow();
        assertEquals("Bharat Medicals", text(edit, R.id.Compeny));
        assertEquals("9846000002", text(edit, R.id.phonenumber));
        ((EditText) edit.findViewById(R.id.Contact)).setText("Bindu Menon");

        takePhoto(edit);

        // Saving returns to the details screen; the change is only queued until sendQueue.
        edit.findViewById(R.id.button_Register).performClick();
        assertTrue(follow() instanceof CustomerDetails);

        sendQueue();
        JSONObject saved = server("SELECT contactname, photo1 FROM customer WHERE customerid = 'c-0002'").getJSONObject(0);
        assertEquals("Bindu Menon", saved.getString("contactname"));
        assertTrue(new File(Uri.parse(saved.getString("photo1")).getPath()).length() > 0);
        // The update is on this customer's timeline
        await(() -> {
            // The update appears as an UPDATED activity in the local timeline for this customer
            // once the sync writes it back.
            for (JSONObject a : new CustomDBHandler(context(), "syncAcitivites").GetUsersA("c-0002")) {
                if (a.getString("activitytype").equals("UPDATED")) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void detailsShowTheTimelineAndMapChangeTheStageAndOpenEachScreen() throws Exception {
        signedIn();
        at(8.4975, 76.9490);
        syncLocal();
        start(Salespad_navigation.class).findViewById(R.id.nav_customer_list).performClick();
        CustomerList list = (CustomerList) follow();
        ListView rows = list.findViewById(R.id.listview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The index of the last row named Lakshmi Jewellers is kept; -1 means it is not on the
        // loaded page.
        int lakshmi = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            lakshmi = name(rows, i).equals("Lakshmi Jewellers") ? i : lakshmi;
        }
        // The click goes to the row's customerLayout, which opens the offline details screen.
        rows.getAdapter().getView(lakshmi, null, rows).findViewById(R.id.customerLayout).performClick();
        // The screen is built from the intent that was opened, and its controller is kept for the
        // lifecycle steps below.
        ActivityController<CustomerDetails> shown = Robolectric.buildActivity(CustomerDetails.class, opened()).setup();
        CustomerDetails details = shown.get();
        assertEquals("c-0012", prefs().getString("customer_id", null));
        assertEquals("Lakshmi Jewellers", text(details, R.id.companyName));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Filling the stage spinner on open must not queue a stage change.
        assertTrue("opening queues no stage change", new CustomDBHandler(context(), "needToSync").GetUsers().isEmpty());
        ListView timeline = details.findViewById(R.id.CustomerDetailsList);
        // The timeline shows one row per server activity for this customer.
        assertEquals(count("SELECT COUNT(*) n FROM activity WHERE customerid = 'c-0012'"), timeline.getAdapter().getCount());

        // The map puts the customer's marker once it has a fix
        await(() -> details.mMap != null);
        // The map's private location listener is fetched by reflection and given a fix, which is
        // when the screen adds its marker.
        GoogleMap.OnMyLocationChangeListener fix = ReflectionHelpers.getField(details.mMap, "myLocationChangeListener");
        fix.onMyLocationChange(new Location(LocationManager.GPS_PROVIDER));
        assertEquals(1, details.mMap.getMarkers().size());
        // The marker is at the customer's stored latitude, not at the device's fix.
        assertEquals(8.4830, details.mMap.getMarkers().get(0).getPosition().latitude, 1e-6);

        // Stage change: queued, and the sync sends it
        Spinner stage = details.findViewById(R.id.spinner);
        stage.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 2 is the WARM stage; choosing it updates the label and queues one change.
        assertEquals("WARM", text(details, R.id.custStage));
        assertEquals(1, new CustomDBHandler(context(), "needToSync").GetUsers().size());
        // A full stop and restart of the screen must not queue the same stage change again.
        shown.pause().stop().restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("coming back queues no stage change again", 1, new CustomDBHandler(context(), "needToSync").GetUsers().size());
        sendQueue();
        assertEquals("WARM", server("SELECT customerstage FROM customer WHERE customerid = 'c-0012'").getJSONObject(0)
                .getString("customerstage"));
        // The sync also records a STAGE CHANGE activity whose subject is the new stage.
        assertTrue(count("SELECT COUNT(*) n FROM activity WHERE customerid = 'c-0012' AND activitytype = 'STAGE CHANGE'"
                + " AND subject = 'WARM'") > 0);

        // Each action opens its screen
        Object[][] actions = {{R.id.CustomerDetailsTextAppoinment, AddAppoinment.class},
                {R.id.CustomerDetailsTextFeadback, AddFeadback.class}, {R.id.addvisiting, AddVisitActivity.class},
                {R.id.CustomerDetailsTextPuy, AddPayment.class}, {R.id.CustomerDetailsTextPuyList, PayList.class},
                {R.id.CustomerDetailsTextExpence, AddExpanse.class},
                {R.id.CustomerDetailsTextBuy, productListMultipleselectionWithCategoryNew.class}};
        for (Object[] a : actions) {
            // Each action sits behind the FAB menu, so the FAB is pressed before every one.
            details.findViewById(R.id.CustomerFAB).performClick();
            details.findViewById((Integer) a[0]).performClick();
            Intent next = opened();
            assertEquals(((Class<?>) a[1]).getName(), next.getComponent().getClassName());
            // Every screen is given the customer as JSON in the data extra.
            assertEquals("Lakshmi Jewellers", new JSONObject(next.getStringExtra("data")).getString("companyname"));
        }
        ((TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 opens the gallery.
        assertEquals(CustomerGallery.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void theListsItemClickOpensTheOnlineDetailsWhichChangeTheStage() throws Exception {
        signedIn();
        CustomerList list = start(CustomerList.class);
        ListView rows = list.findViewById(R.id.listview);
        int[] deepa = {-1};
        await(() -> {
            // Scrolled on until the customer is among the rows (other tests add customers too)
            if (rows.getAdapter() == null || rows.getAdapter().getCount() == 0) {
                return false;
            }
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                deepa[0] = name(rows, i).equals("Deepa Textiles") ? i : deepa[0];
            }
            if (deepa[0] < 0) {
                // Scrolls to the end only while the customer is still missing, so each wait step
                // loads at most one more page.
                scrollToEnd(rows);
            }
            return deepa[0] >= 0;
        });
        shadowOf(rows).performItemClick(deepa[0]);
        CustomerDetailsNew details = (CustomerDetailsNew) follow();
        // The online details show the company in companyName and the phone number in customerName.
        assertEquals("Deepa Textiles 9846000004", text(details, R.id.companyName) + " " + text(details, R.id.customerName));
        await(() -> "HOT".equals(text(details, R.id.custStage)));
        Spinner stage = details.findViewById(R.id.spinner);
        await(() -> stage.getAdapter() != null);
        // Position 4 is the stage stored as PURCHASED; this screen sends the change to the server
        // at once rather than queuing it.
        stage.setSelection(4);
        await(() -> "Customer stage changes successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("PURCHASED", server("SELECT customerstage FROM customer WHERE customerid = 'c-0004'")
                .getJSONObject(0).getString("customerstage"));
    }

    @Test
    public void theGalleryShowsTheCustomersImagesByKind() throws Exception {
        signedIn();
        at(8.4975, 76.9490);
        prefs().edit().putString("customer_id", "c-0001").commit();
        CustomerGallery gallery = start(CustomerGallery.class, new Intent().putExtra("from", "customer"));
        TabLayout tabs = gallery.findViewById(R.id.tabLayout);
        // With only its note image, the customer has a single Note tab with one picture.
        await(() -> tabs.getTabCount() == 1);
        assertEquals("Note", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getItemCount());

        // Storage is granted on the screen's asking: the tabs switch the pictures
        server("SELECT activityid FROM FINAL TABLE (INSERT INTO activity (activityid, customerid, activitytype, subject,"
                + " userid, orgid, galleryactivitytype, galleryjson) VALUES ('a-gallery', 'c-0001', 'PAYMENT', 'Cheque', 1, 1,"
                + " 'payment', '[{\"Image\":[{\"mainurl\":\"payment/a.jpg\"},{\"mainurl\":\"payment/b.jpg\"}]}]'))");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh gallery is started with storage denied, so it must ask for the permissions.
        ActivityController<CustomerGallery> asked = Robolectric.buildActivity(CustomerGallery.class,
                new Intent(context(), CustomerGallery.class).putExtra("from", "customer")).setup();
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // The screen asks for read first and then write, each after the previous answer has
            // come in.
            assertEquals(permission, shadowOf(asked.get()).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            // The grant is delivered with the request code the screen used, as the platform would
            // do after the user allows it.
            asked.get().onRequestPermissionsResult(shadowOf(asked.get()).getLastRequestedPermission().requestCode,
                    new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
            shadowOf(Looper.getMainLooper()).idle(); // the screen starts again
        }
        TabLayout kinds = asked.get().findViewById(R.id.tabLayout);
        RecyclerView pictures = asked.get().findViewById(R.id.recycler_view);
        await(() -> kinds.getTabCount() == 2 && pictures.getAdapter() != null);
        int shown = pictures.getAdapter().getItemCount();
        kinds.getTabAt(1 - kinds.getSelectedTabPosition()).select();
        // The two tabs split the three pictures (one note, two payment), so switching from a tab
        // with 2 shows 1. 1 - selected moves between tabs 0 and 1 whichever is selected.
        assertEquals(3 - shown, pictures.getAdapter().getItemCount());
        // Removes the added activity so later tests see the customer's data unchanged.
        server("SELECT activityid FROM OLD TABLE (DELETE FROM activity WHERE activityid = 'a-gallery')");
    }

    @Test
    public void customersNearMeAreListedAndMarkedOnTheMapFromReports() throws Exception {
        signedIn();
        at(8.4975, 76.9490);
        start(Report.class).findViewById(R.id.followupL).performClick();
        CustomerNearMe near = (CustomerNearMe) follow();
        ListView rows = near.findViewById(R.id.map_list);
        int inOneKm = within(1);
        // The default radius is 1 km; the list matches the server's count for that radius.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == inOneKm);
        // The customers and the user on the map
        await(() -> ReflectionHelpers.getField(near, "mMap") != null
                && ((GoogleMap) ReflectionHelpers.getField(near, "mMap")).getMarkers().size() == inOneKm + 1);

        // Waits for pending work to finish, so the 1 km load cannot overwrite the list after the
        // radius changes.
        await(StubServerTest::settled);
        ((Spinner) near.findViewById(R.id.map_spinner)).setSelection(3);
        int inTenKm = within(10);
        await(() -> rows.getAdapter().getCount() == inTenKm);

        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        // The first row is the customer closest to the office, and opening it stores that
        // customer's id.
        assertEquals(server("SELECT customerid FROM customer WHERE organizationid = 1 ORDER BY " + KM + " LIMIT 1")
                .getJSONObject(0).getString("customerid"), prefs().getString("customer_id", null));
    }

    @Test
    public void todaysVisitsAreListedByStageFromReports() throws Exception {
        signedIn();
        start(Report.class).findViewById(R.id.customerVisitLL).performClick();
        CustomerVisitToday visits = (CustomerVisitToday) follow();
        TabLayout tabs = visits.findViewById(R.id.tabLayout);
        ListView rows = visits.findViewById(R.id.listview);
        await(() -> tabs.getTabCount() > 1 && rows.getAdapter() != null && rows.getAdapter().getCount() >= 2);
        // The organisation has visits today, so the empty-list toast was not shown.
        assertFalse(ShadowToast.showedToast("No Customer found"));
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        // A tapped row opens its own customer, with its own phone, whichever row was drawn last
        View first = rows.getAdapter().getView(0, null, rows);
        // Drawing another row after the first checks that a row's click uses its own customer and
        // not the last one drawn.
        rows.getAdapter().getView(1, null, rows);
        first.findViewById(R.id.customerLayout).performClick();
        Intent tapped = opened();
        assertEquals(server("SELECT contactnumber FROM customer WHERE customerid = ?", prefs().getString("customer_id", null))
                .getJSONObject(0).getString("contactnumber"), tapped.getStringExtra("phone"));
        for (int i = 1; i < tabs.getTabCount(); i++) {
            // The COLD tab is found by its label prefix, since its position depends on the
            // organisation's stages.
            if (tabs.getTabAt(i).getText().toString().startsWith("COLD")) {
                tabs.getTabAt(i).select();
            }
        }
        // The COLD tab lists only Bharat Medicals.
        await(() -> rows.getAdapter().getCount() == 1 && name(rows, 0).equals("Bharat Medicals"));
        shadowOf(rows).performItemClick(0);
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        assertEquals("c-0002", prefs().getString("customer_id", null));

        // An organisation with no visits today gets the server's message
        prefs().edit().putString("orgid", "99").commit();
        start(CustomerVisitToday.class);
        // Organisation 99 has no visits today, and the server's message is shown as a toast.
        await(() -> "No customers visited today".equals(ShadowToast.getTextOfLatestToast()));
    }
}
