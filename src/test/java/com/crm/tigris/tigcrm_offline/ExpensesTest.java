/*
 * Robolectric tests that drive the expense screens end to end against a stubbed server. Each test
 * fills the add-expense form and saves it. It then waits for the upload toast, syncs, and queries
 * the server's expense table to check the stored row. The first test starts from home navigation
 * and attaches a photo, then checks the expense list's rows, tabs, user spinner, details dialog
 * and date filter. The second starts from a customer's details and checks the form's validation
 * toasts in order. Shared helpers are imported statically from PaymentsTest.
 */
package com.crm.tigris.tigcrm_offline;

import static com.crm.tigris.tigcrm_offline.PaymentsTest.customer;
import static com.crm.tigris.tigcrm_offline.PaymentsTest.filter;
import static com.crm.tigris.tigcrm_offline.PaymentsTest.sync;
import static com.crm.tigris.tigcrm_offline.PaymentsTest.takePhoto;
import static com.crm.tigris.tigcrm_offline.PaymentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Expenses: add one (with a photo) from home or from a customer, and the expense list. */
@RunWith(RobolectricTestRunner.class)
public class ExpensesTest extends StubServerTest {

    /**
     * Runs before each test: signs in and grants the camera and storage permissions that the photo
     * step in the first test uses.
     */
    @Before
    public void setUp() {
        signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Setting a spinner's selection posts its item-selected callback rather than running it at
     * once, so idling the main looper lets the activity react, for example by filling the category
     * field, before the next assertion.
     */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The position of the expense with this description in the list's rows (row 0 is the total), or -1. */
    private static int row(ExpencesList_New list, String description) throws Exception {
        // Returns the first match in mAllData order, shifted by one for the total row; a match at
        // index 2 is row 3, and no match gives -1, which the date-filter check relies on.
        for (int i = 0; i < list.mAllData.length(); i++) {
            if (description.equals(list.mAllData.getJSONObject(i).optString("description"))) {
                return i + 1;
            }
        }
        return -1;
    }

    @Test
    public void addsAnExpenseWithAPhotoFromHomeAndFindsItInTheExpenseList() throws Exception {
        sync();
        start(Salespad_navigation.class).findViewById(R.id.nav_add_expense).performClick();
        AddExpanse expense = (AddExpanse) follow();
        Spinner categories = expense.findViewById(R.id.categorySpinner);
        assertEquals(4, categories.getAdapter().getCount()); // the synced Travel, Food, Lodging, then "Other.."
        // Position 1 is the second synced category, so the category field should read Food.
        choose(categories, 1);
        assertEquals("Food", text(expense, R.id.category));
        ((EditText) expense.findViewById(R.id.amount)).setText("250");
        ((EditText) expense.findViewById(R.id.description)).setText("Lunch with the buyer");
        // The photo path is passed as a lambda so it is read only when takePhoto needs it; a
        // non-empty filepath marks the attachment as recorded.
        takePhoto(expense, R.id.attachImage, () -> expense.mCurrentPhotoPath);
        await(() -> !expense.filepath.isEmpty());

        // Waiting for the upload toast before syncing keeps the server query from running ahead of
        // the save.
        expense.findViewById(R.id.save).performClick();
        assertEquals(Salespad_navigation.class.getName(), opened().getComponent().getClassName());
        await(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        sync();
        JSONObject saved = server("SELECT * FROM expense WHERE expenseuuid = ?", expense.expenseid).getJSONObject(0);
        assertEquals("Food", saved.getString("category"));
        assertEquals(250.0, saved.getDouble("amount"), 0);
        // An expense added from home has no customer, so customerid is stored as null.
        assertTrue(saved.isNull("customerid"));

        start(Salespad_navigation.class).findViewById(R.id.nav_expenses_list).performClick();
        ExpencesList_New list = (ExpencesList_New) follow();
        ListView rows = list.findViewById(R.id.listview);
        // The list fills asynchronously, so the test waits for the new row and uses its position
        // directly as the adapter position.
        await(() -> row(list, "Lunch with the buyer") > 0);
        View shown = rows.getAdapter().getView(row(list, "Lunch with the buyer"), null, rows);
        // The amount shows as "Rs: " plus the amount without decimals, so 250.0 reads "Rs: 250".
        assertEquals("Rs: 250", ((TextView) shown.findViewById(R.id.amountTV)).getText().toString());
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        // One tab per expense category, plus the leading All tab.
        assertEquals(list.expcategoryArray.length() + 1, tabs.getTabCount());
        Spinner users = list.findViewById(R.id.spinner);
        await(() -> users.getAdapter() != null);
        assertEquals("ME", ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.spinnertextView))
                .getText().toString()); // after "Assigned User", before the users under me

        // The row's details dialog titles itself category and amount, and its recycler holds one
        // item, the attached photo.
        shadowOf(rows).performItemClick(row(list, "Lunch with the buyer"));
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Food - Rs. 250", ((EditText) details.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(1, ((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Filtering to yesterday hides the expense added today, leaving only the total row.
        filter(list, R.id.fab, R.id.yesterdaylayout);
        await(() -> row(list, "Lunch with the buyer") < 0);
        assertEquals(1, rows.getAdapter().getCount()); // the total alone
    }

    @Test
    public void anExpenseForACustomerNeedsACategoryAndAnAmount() throws Exception {
        // The returned id is used later to find this customer's expenses on the server.
        String id = customer("Gamma Stores", null);
        start(CustomerDetails.class).findViewById(R.id.CustomerIconsExpence).performClick();
        AddExpanse expense = (AddExpanse) follow();
        assertEquals("Gamma Stores", text(expense, R.id.companyName));
        // Position 3 is "Other..", which shows sublayout2 with an empty free-text category field.
        choose(expense.findViewById(R.id.categorySpinner), 3);
        assertEquals(View.VISIBLE, expense.findViewById(R.id.sublayout2).getVisibility());

        // Validation checks the category before the amount; each failed save shows its toast and
        // the form stays open.
        expense.findViewById(R.id.save).performClick();
        assertEquals("Please select a category", ShadowToast.getTextOfLatestToast());
        ((EditText) expense.findViewById(R.id.category)).setText("Parking");
        expense.findViewById(R.id.save).performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        ((EditText) expense.findViewById(R.id.amount)).setText("40.50");
        expense.findViewById(R.id.save).performClick();
        assertEquals(CustomerDetails.class.getName(), opened().getComponent().getClassName());
        await(() -> "Image uploaded Sucessfully".equals(ShadowToast.getTextOfLatestToast()));

        sync();
        // Exactly one expense is linked to the customer, keeping the typed category and the
        // decimal amount 40.50.
        JSONArray saved = server("SELECT category, amount FROM expense WHERE customerid = ?", id);
        assertEquals(1, saved.length());
        assertEquals("Parking", saved.getJSONObject(0).getString("category"));
        assertEquals(40.50, saved.getJSONObject(0).getDouble("amount"), 0);
    }
}
