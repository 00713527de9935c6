/*
 * Each report test first builds its own sales data through a chain of helpers that must run in
 * this order: a new organisation, a customer, checkouts for that customer, a payment, then a sync
 * that waits until nothing is left queued. Each helper waits for the screen the app asks for next
 * and either starts it or leaves it unstarted, so the next helper begins from a known screen. The
 * tests then open reports from the menu, waiting with await for every asynchronous load and
 * calling settle() after spinner selections so the main looper delivers them. Static flags on
 * Constantss are switched on before the menu is opened to reveal the optional reports.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The reports, opened from the reports menu, computing from what the test sold through the app: each test
 * registers an organisation of its own (so the figures are only its own), adds a customer, invoices and
 * quotes from the cart, takes a payment, and sends them with the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends StubServerTest {

    // ---- the data, made through the app's screens ----

    /** Registers an organisation and signs in as its user, from the login screen to the home screen. */
    private static Activity newOrganisation() throws Exception {
        // As a user who allowed the app its location and storage when it asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first 8 characters of a random UUID make the shop, owner and email unique for each
        // test.
        String id = UUID.randomUUID().toString().substring(0, 8);
        // The hash modulo 10^9, zero-padded to 9 digits and prefixed with 7, gives a 10-digit
        // phone number; a hash of 12345 gives "7000012345".
        String phone = "7" + String.format("%09d", Math.abs(id.hashCode()) % 1000000000);
        Activity register = start(RegisterActivity.class);
        text(register, R.id.input_organization, "Shop " + id);
        text(register, R.id.input_fullname, "Owner " + id);
        text(register, R.id.input_phone, phone);
        text(register, R.id.input_email, "owner" + id + "@example.com");
        text(register, R.id.input_password, "secret1");
        // Registering does not sign in, so the login screen is started separately below.
        register.findViewById(R.id.button_register).performClick();
        await(register::isFinishing);
        Activity login = start(LoginActivity.class);
        // The phone number goes into the view with id input_password and the password into
        // input_password_edit.
        text(login, R.id.input_password, phone);
        text(login, R.id.input_password_edit, "secret1");
        login.findViewById(R.id.button_login).performClick();
        // After login the app asks for three screens in turn; each is started, and the third is
        // returned as the home screen the other helpers click in.
        follow();
        follow();
        return follow();
    }

    /** Adds a customer from the home screen; the app then shows the customer's details. */
    private static Activity customer(Activity home, String company) throws Exception {
        // The home screen's add-customer entry asks for the form, which follow() starts.
        home.findViewById(R.id.nav_add_customer).performClick();
        Activity add = follow();
        text(add, R.id.Compeny, company);
        text(add, R.id.Contact, "Contact of " + company);
        text(add, R.id.phonenumber, "9847000001");
        add.findViewById(R.id.save).performClick();
        // After saving, the app shows the new customer's details, which payment() later needs.
        return follow();
    }

    /** From the customer's details: a cash payment. */
    private static void payment(Activity details, String amount) throws Exception {
        details.findViewById(R.id.CustomerIconsPay).performClick();
        Activity pay = follow();
        text(pay, R.id.amount, amount);
        pay.findViewById(R.id.button_Register).performClick();
        // The payment screen finishing marks the payment as taken; the screen it asks for next is
        // waited for but not started.
        await(pay::isFinishing);
        await(() -> opened() != null);
    }

    /**
     * The cart for the customer last shown, opened with the products picked as the product list hands them
     * on (the demo organisation's catalogue), checked out as an invoice or a quotation.
     */
    private static void checkout(boolean invoice, String... products) throws Exception {
        JSONArray picked = new JSONArray();
        ArrayList<String> ids = new ArrayList<>();
        for (String name : products) {
            // productid is cast to VARCHAR and the tax columns get quoted upper-case aliases, so
            // the JSON keys and types are set exactly here; organizationid 1 is the demo
            // catalogue, and getJSONObject(0) throws if the name is missing.
            picked.put(server("SELECT CAST(productid AS VARCHAR) AS productid, productname, description, category,"
                    + " price, productimage1, hst AS \"HST\", sgst AS \"SGST\", cgst AS \"CGST\" FROM product"
                    + " WHERE productname = ? AND organizationid = 1", name).getJSONObject(0));
            // The ids list runs parallel to the JSON array, one id for each product, in the same
            // order.
            ids.add(picked.getJSONObject(picked.length() - 1).getString("productid"));
        }
        // The cart takes the products both as a JSON string and as an id list.
        Activity cart = start(AddtoBuyWishlistMultiple.class, new Intent().putExtra("arraylist", picked.toString())
                .putStringArrayListExtra("product", ids));
        // "procead" opens the checkout dialog, in which the buy button chooses an invoice and the
        // wish button a quotation before proceeding.
        cart.findViewById(R.id.procead).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        checkout.findViewById(invoice ? R.id.buy_button : R.id.button_wish).performClick();
        checkout.findViewById(R.id.proceed).performClick();
        // Waits for the screen the checkout asks for, without starting it.
        await(() -> opened() != null);
    }

    /** Runs the sync from the home screen, which sends the queued writes; back on the home screen. */
    private static Activity sync(Activity home) throws Exception {
        home.findViewById(R.id.nav_sync).performClick();
        // Screens asked for before the sync screen are passed over.
        followTo(SyncActivity.class);
        // The sync is done when the device database's needToSync table has no rows left, meaning
        // every queued write was sent.
        await(() -> DatabaseUtils.queryNumEntries(
                context().openOrCreateDatabase("Tigcrm_Cloud", 0, null), "needToSync") == 0);
        return followTo(Salespad_navigation.class);
    }

    /** Opens the next screen of that class that the app asks for (a save may reopen the customer twice). */
    private static Activity followTo(Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        // Requests for screens of any other class are taken and dropped until one of the wanted
        // class comes.
        await(() -> (next[0] = opened()) != null && next[0].getComponent().getClassName().equals(screen.getName()));
        // Unlike follow(), the activity is built from the matched intent, so it is the one of the
        // wanted class.
        return org.robolectric.Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** A customer who bought rice and oil (640.50) and asked a quotation for detergent (141.60), and paid 300. */
    private static Activity soldAndPaid(String company) throws Exception {
        // The invoice comes to 472.50 + 168.00 = 640.50 and the quotation to 141.60; the payment
        // is a separate cash entry of 300.
        Activity home = newOrganisation();
        Activity details = customer(home, company);
        checkout(true, "Basmati Rice 5kg", "Sunflower Oil 1L");
        checkout(false, "Detergent 1kg");
        payment(details, "300");
        return sync(home);
    }

    /** The reports menu, from the home screen. */
    private static Report reports(Activity home) throws Exception {
        // The home screen's report entry opens the menu screen, cast to Report.
        home.findViewById(R.id.nav_report).performClick();
        return (Report) follow();
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the screen lay out and deliver what it posted (a spinner's selection, for one). */
    private static void settle() {
        // Runs one second of main looper time, so posted layout work and spinner callbacks have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows of a list as the adapter makes them: each row's text views' texts. */
    private static List<String> rows(Adapter adapter, int... ids) {
        // One string per adapter position, built by getView with no view to reuse and no parent.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            StringBuilder b = new StringBuilder();
            for (int id : ids) {
                // The separator goes only between values: columns name, 1 and 472.50 give "Basmati
                // Rice 5kg | 1 | 472.50".
                b.append(b.length() == 0 ? "" : " | ").append(text(row, id));
            }
            rows.add(b.toString());
        }
        return rows;
    }

    /** A custom report's totals box: the columns it shows a total for, and the total. */
    private static List<String> totals(ListView totals) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < totals.getAdapter().getCount(); i++) {
            View row = totals.getAdapter().getView(i, null, totals);
            // Rows whose mailLayout is hidden are skipped; only the visible ones count as totals
            // shown.
            if (row.findViewById(R.id.mailLayout).getVisibility() == View.VISIBLE) {
                shown.add(text(row, R.id.textView1) + " | " + text(row, R.id.textView2));
            }
        }
        return shown;
    }

    private static String tab(TabLayout tabs, int i) {
        // String.valueOf turns a tab without text into "null" instead of throwing.
        return String.valueOf(tabs.getTabAt(i).getText());
    }

    // ---- the jobs ----

    @Test
    public void theDsrCountsAndListsTheDaysInvoicesQuotationsNewCustomersAndPayments() throws Exception {
        Report menu = reports(soldAndPaid("Lakshmi Stores"));
        // With the optional report flags off, these three menu entries are hidden.
        for (int hidden : new int[] {R.id.productDsrLayout, R.id.individuelLayout, R.id.sspurchasesalesLayout}) {
            assertEquals(View.GONE, menu.findViewById(hidden).getVisibility());
        }
        menu.findViewById(R.id.dsrL).performClick();
        DSR dsr = (DSR) follow();
        TabLayout tabs = dsr.findViewById(R.id.tabLayout);
        ExpandableListView groups = dsr.findViewById(R.id.listviewExpandabil);
        // A tab's label carries its name and count on two lines; the wait needs both the invoice
        // count and the one invoice group loaded.
        await(() -> tab(tabs, 0).equals("Invoice\n1") && groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Quotation\n1", tab(tabs, 1));
        assertEquals("New Customers\n1", tab(tabs, 2));
        // Tab 4 counts events, none of which were made.
        assertEquals("Events\n0", tab(tabs, 4));
        assertEquals("Payment\n1", tab(tabs, 6));
        // 472.50 + 168.00 = 640.50, shown with two decimals after a space.
        assertEquals("₹ 640.50", shown(dsr, R.id.salesAmount));
        assertEquals("₹ 141.60", shown(dsr, R.id.wishAmount));
        assertEquals("₹ 300.00", shown(dsr, R.id.payAmount));

        // The invoice: its customer and total, one line for each product
        ExpandableListAdapter invoices = groups.getExpandableListAdapter();
        View invoice = invoices.getGroupView(0, false, null, groups);
        assertEquals("Lakshmi Stores", text(invoice, R.id.customer_name));
        // The group view drops the trailing zero and has no space after the sign, unlike the
        // header.
        assertEquals("Grand total : ₹640.5", text(invoice, R.id.price));
        assertEquals(2, invoices.getChildrenCount(0));
        assertEquals("Basmati Rice 5kg", text(invoices.getChildView(0, 0, false, null, groups), R.id.customer_name));

        // Selecting a tab reloads the same expandable list with that tab's kind.
        tabs.getTabAt(1).select();
        await(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Detergent 1kg", text(groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups),
                R.id.customer_name));

        // The customers and payments tabs show in a plain ListView rather than the expandable one.
        ListView list = dsr.findViewById(R.id.listview);
        tabs.getTabAt(2).select();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Lakshmi Stores",
                text(list.getAdapter().getView(0, null, list), R.id.CustomerFeadbackListFeedback));
        tabs.getTabAt(6).select();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("₹ 300.00", text(list.getAdapter().getView(0, null, list), R.id.subject));
        // A tap on the payment opens a dialog whose read-only fields are EditTexts.
        shadowOf(list).performItemClick(0);
        Dialog paid = ShadowDialog.getLatestDialog();
        assertEquals("₹ 300.00", ((EditText) paid.findViewById(R.id.textView_title)).getText().toString()); // "Amount"
        assertEquals("Cash", ((EditText) paid.findViewById(R.id.textView_contact)).getText().toString()); // "Mode of pay"

        // Nothing of a kind: the app says so
        tabs.getTabAt(4).select();
        // An empty kind shows this toast.
        await(() -> "No activity found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProductDsrSumsInvoicesAndQuotationsByProductOrCategory() throws Exception {
        Activity home = soldAndPaid("Ravi Traders");
        // Set after the sales and before the menu opens, so the menu shows the product DSR entry.
        Constantss.SHOW_PRODUCT_BASED_REPORT = true;
        Report menu = reports(home);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.productDsrLayout).getVisibility());
        menu.findViewById(R.id.productDsrLayout).performClick();
        ProductBaseDSR dsr = (ProductBaseDSR) follow();
        ListView list = dsr.findViewById(R.id.listview);
        int[] columns = {R.id.productNameTV, R.id.productQtyTV, R.id.productAmountTV};
        await(() -> list.getAdapter().getCount() == 3);
        // Only the invoice is counted: the total row rounds 640.50 to 641 and adds the quantities
        // 1 + 1, while product rows keep two decimals.
        assertEquals(Arrays.asList("Total | 2 | 641", "Basmati Rice 5kg | 1 | 472.50", "Sunflower Oil 1L | 1 | 168.00"),
                rows(list.getAdapter(), columns));

        // The switch groups by category; both products are Grocery, so 472.50 + 168.00 = 640.50
        // and quantity 2 form one row.
        dsr.findViewById(R.id.reportSwitch).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Total | 2 | 641", "Grocery | 2 | 640.50"), rows(list.getAdapter(), columns));

        TabLayout tabs = dsr.findViewById(R.id.tabLayout);
        // The quotations tab keeps the category grouping, so the detergent shows as Home Care.
        tabs.getTabAt(1).select();
        await(() -> rows(list.getAdapter(), columns).contains("Home Care | 1 | 141.60"));
        tabs.getTabAt(0).select();
        await(() -> rows(list.getAdapter(), columns).contains("Grocery | 2 | 640.50"));
    }

    @Test
    public void theMonthlySalesReportShowsInvoiceAndQuotationTotalsAndLists() throws Exception {
        Report menu = reports(soldAndPaid("Mary Stores"));
        menu.findViewById(R.id.salessummaryL).performClick();
        SalesActivity sales = (SalesActivity) follow();
        ExpandableListView list = sales.findViewById(R.id.listview_with_fab);
        // The adapter is null until the month's invoices arrive.
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        // This screen shows amounts without a trailing zero.
        assertEquals("₹ 640.5", shown(sales, R.id.sales_amount));
        assertEquals("₹ 141.6", shown(sales, R.id.wishlist_amount));
        // One new customer and no visits this month.
        assertEquals("1", shown(sales, R.id.customer_no));
        assertEquals("0", shown(sales, R.id.visit_no));
        PieChart pie = sales.findViewById(R.id.piechart);
        // The pie holds the quotation total at index 0 and the invoice total at index 1.
        assertEquals(141.6f, pie.getData().getDataSet().getYVals().get(0).getVal(), 0.01f);
        assertEquals(640.5f, pie.getData().getDataSet().getYVals().get(1).getVal(), 0.01f);
        View invoice = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Mary Stores", text(invoice, R.id.customer_name));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // The quotation label switches the list to quotations and renames the list's heading.
        sales.findViewById(R.id.wishlabel).performClick();
        await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("List of Quotation", shown(sales, R.id.listlabel));
        assertEquals("Detergent 1kg", text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list),
                R.id.customer_name));

        // The period filter opened and left as it was: the invoices are still this month's
        sales.findViewById(R.id.fab).performClick();
        // Cancelling leaves the period unchanged, and the sales label switches back to invoices.
        ShadowDialog.getLatestDialog().cancel();
        sales.findViewById(R.id.saleslabel).performClick();
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        // A date range picked: from the first of this month up to tomorrow
        sales.findViewById(R.id.fab).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.dateranglayuout).performClick();
        Calendar day = Calendar.getInstance();
        filter.findViewById(R.id.DatePicker).performClick();
        // Calendar.MONTH is zero-based, which DatePickerDialog.updateDate also expects.
        pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        // The chosen start date is shown as today's year and month with the day fixed at 01.
        assertEquals(new SimpleDateFormat("yyyy-MM-01").format(day.getTime()),
                ((TextView) filter.findViewById(R.id.DatePicker)).getText().toString());
        // Adding a day rolls over the month's end, so the 31st of January gives the 1st of
        // February.
        day.add(Calendar.DATE, 1);
        filter.findViewById(R.id.addAppoinmentDatePicker2).performClick();
        pick(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The current adapter is kept so the wait below can tell when the filtered list replaces
        // it.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        filter.findViewById(R.id.button_submit).performClick();
        await(() -> list.getExpandableListAdapter() != before && list.getExpandableListAdapter().getGroupCount() == 1);
    }

    /** Picks a day in the date picker dialog that is showing. */
    private static void pick(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the picked date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the listener posted, so the date is shown before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productSalesByYearPutsTheSalesInTheirMonthWithCharts() throws Exception {
        Activity home = soldAndPaid("Anu Agencies");
        // Set before the menu opens, so the individual-achievement entry is visible.
        Constantss.SHOW_INDIVIDUAL_ACHIVEMENT_REPORT = true;
        Report menu = reports(home);
        menu.findViewById(R.id.individuelLayout).performClick();
        ProductSalesReportYearList year = (ProductSalesReportYearList) follow();
        // Zero-based, so it is both the index of this month's tab and of its point in the line
        // chart.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        TabLayout tabs = year.findViewById(R.id.tabLayout);
        ListView list = year.findViewById(R.id.listview);
        int[] columns = {R.id.productNameTV, R.id.productQtyTV, R.id.productAmountTV};
        // the screen asks for the sales more than once as its spinners fill; all the replies are waited for
        await(() -> settled() && tabs.getSelectedTabPosition() == month && list.getAdapter() != null
                && rows(list.getAdapter(), columns).equals(Arrays.asList("Total | 2 | 641", "Grocery | 2 | 641")));
        // One tab for each month from January up to this one.
        assertEquals(month + 1, tabs.getTabCount());
        BottomNavigationView charts = year.findViewById(R.id.navigation);
        charts.setSelectedItemId(R.id.navigation_pichart);
        PieChart pie = year.findViewById(R.id.piechart);
        // The pie labels each category with its quantity in parentheses, and the total is the
        // invoice's 640.50 rounded to 641.
        assertEquals(Arrays.asList("Grocery(2)"), pie.getData().getXVals());
        assertEquals("Rs 641", shown(year, R.id.totalAmount));
        charts.setSelectedItemId(R.id.navigation_barchart);
        LineChart line = year.findViewById(R.id.lineChart);
        // One point per month up to now, and this month's point is the quantity 2.
        assertEquals(month + 1, line.getData().getDataSets().get(0).getYVals().size());
        assertEquals(2f, line.getData().getDataSets().get(0).getYVals().get(month).getVal(), 0f);

        charts.setSelectedItemId(R.id.navigation_List);
        // The product checkbox lists products, rounded to whole amounts: 472.50 gives 473 and
        // 168.00 gives 168.
        year.findViewById(R.id.productCheckBox).performClick();
        await(() -> rows(list.getAdapter(), columns).equals(
                Arrays.asList("Total | 2 | 641", "Basmati Rice 5kg | 1 | 473", "Sunflower Oil 1L | 1 | 168")));
        // The charts, opened after the products were listed, show the categories again
        charts.setSelectedItemId(R.id.navigation_barchart);
        charts.setSelectedItemId(R.id.navigation_pichart);
        await(() -> pie.getData().getXVals().equals(Arrays.asList("Grocery(2)")));
    }

    @Test
    public void theSuperStockistReportSplitsSalesAndPurchasesByMonth() throws Exception {
        Activity home = soldAndPaid("Kerala Distributors");
        // A quotation for rice as well, so Grocery has both a sale and a purchase.
        checkout(false, "Basmati Rice 5kg"); // Grocery is both sold and ordered
        // Sent with a second sync before the report is opened.
        home = sync(home);
        Constantss.SHOW_SS_PURCHASE_SALES_REPORT = true;
        Report menu = reports(home);
        menu.findViewById(R.id.sspurchasesalesLayout).performClick();
        SuperStockistSalesPurchaseReport ss = (SuperStockistSalesPurchaseReport) follow();
        TabLayout tabs = ss.findViewById(R.id.tabLayout);
        ListView list = ss.findViewById(R.id.listview);
        int[] columns = {R.id.productNameTV, R.id.productQtyTV, R.id.productAmountTV, R.id.purchaseQtyTV,
                R.id.purchaseAmountTV};
        // Invoices count as sales and quotations as purchases; the purchase total 615 is the sum
        // of the rounded rows 473 + 142.
        List<String> expected = Arrays.asList("Total | Sale: 2 | 641 | Purchase:2 | 615",
                "Grocery | S: 2 | 641 | P: 1 | 473", "Home Care | S: 0 | 0 | P: 1 | 142");
        await(() -> tabs.getTabCount() == 1 && list.getAdapter() != null
                && rows(list.getAdapter(), columns).equals(expected));
        // One tab, named after the only customer.
        assertEquals("Kerala Distributors", tab(tabs, 0));
        PieChart pie = ss.findViewById(R.id.piechart);
        assertEquals(Arrays.asList("Kerala Distributors(2)"), pie.getData().getXVals());
        assertEquals("Rs 641", shown(ss, R.id.totalAmount));
        // The switch moves the total to purchases, while the pie label stays the same.
        ss.findViewById(R.id.reportSwitch).performClick();
        assertEquals(Arrays.asList("Kerala Distributors(2)"), pie.getData().getXVals());
        assertEquals("Rs 615", shown(ss, R.id.totalAmount));

        // This month, picked by its name: the same figures
        int month = Calendar.getInstance().get(Calendar.MONTH);
        Spinner months = ss.findViewById(R.id.monthSP);
        // This month's entry sits at index month + 1 and shows its short name.
        assertEquals(new SimpleDateFormat("MMM").format(Calendar.getInstance().getTime()),
                text(months.getAdapter().getView(month + 1, null, months), R.id.spinnertextView));
        Adapter before = list.getAdapter();
        months.setSelection(month + 1);
        // Lets the spinner deliver the selection before the start date is read.
        settle();
        // Choosing the month sets starting_date to its first day.
        assertEquals(new SimpleDateFormat("yyyy-MM-01").format(Calendar.getInstance().getTime()), ss.starting_date);
        // The reloaded list gives the same rows, because all the sales fall in this month.
        await(() -> list.getAdapter() != before && rows(list.getAdapter(), columns).equals(expected));
    }

    @Test
    public void theMenuOpensEachReportAndACustomReportRunsItsSqlWithFiltersAndTotals() throws Exception {
        Activity home = newOrganisation();
        customer(home, "Asha Stores");
        // checkout() works on the customer shown last, so the invoice goes to the first customer
        // and the quotation to the second.
        checkout(true, "Basmati Rice 5kg", "Sunflower Oil 1L");
        Activity details = customer(home, "Binu Traders");
        checkout(false, "Detergent 1kg");
        payment(details, "300");
        home = sync(home);

        Report menu = reports(home);
        int[] entries = {R.id.paymentL, R.id.salesL, R.id.outstandingL, R.id.feedbackL, R.id.appointmentL,
                R.id.followupL, R.id.quationL, R.id.whishL, R.id.dsrL, R.id.salessummaryL, R.id.customerVisitLL};
        Class<?>[] screens = {PaymentListAll.class, PurchaseListActivityMultiple.class, OutstandingListAll.class,
                CustomerFeedBackActivity.class, AppoinmentList.class, CustomerNearMe.class, WishListMultiple.class,
                CustomerList.class, DSR.class, SalesActivity.class, CustomerVisitToday.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), opened().getComponent().getClassName());
        }

        Spinner names = menu.findViewById(R.id.leadType);
        // The spinner of custom reports fills asynchronously and holds three entries.
        await(() -> names.getAdapter() != null && names.getAdapter().getCount() == 3);
        assertEquals("Sales by customer", text(names.getAdapter().getView(1, null, names), R.id.spinnertextView));
        // Lets the spinner report its own first selection before the choice made next, which then
        // opens the report.
        settle();
        names.setSelection(1);
        CustomReport report = (CustomReport) follow();
        ListView list = report.findViewById(R.id.listview);
        int[] columns = {R.id.textView1, R.id.textView31, R.id.textView4};
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Only the first customer has an invoice, for 640.50.
        assertEquals(Arrays.asList("Asha Stores | 1 | 640.50"), rows(list.getAdapter(), columns));
        ListView totals = report.findViewById(R.id.listviewtotal);
        assertEquals(View.VISIBLE, report.findViewById(R.id.totalLayout).getVisibility());
        // Only the invoice count and the amount columns show a total.
        assertEquals(Arrays.asList("Invoices | 1", "Amount | 640.50"), totals(totals));

        // The customer filter, its choices from the report's own SQL: a customer who bought nothing
        report.findViewById(R.id.fab).performClick();
        LinearLayout filters = report.findViewById(R.id.filterLayout);
        // The filter built last is the customer filter, appended at the end of filterLayout.
        Spinner customers = (Spinner) filters.getChildAt(filters.getChildCount() - 1);
        await(() -> customers.getAdapter() != null && customers.getAdapter().getCount() == 3);
        settle();
        // Index 2 is the second customer, who has no invoice.
        assertEquals("Binu Traders", text(customers.getAdapter().getView(2, null, customers), R.id.spinnertextView));
        customers.setSelection(2);
        // That filter leaves no rows and shows this toast, while the list itself stays visible.
        await(() -> list.getAdapter().getCount() == 0 && "No Event found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.getVisibility());

        // The other report: payments by mode, and its static filter "Me"
        settle();
        // The menu screen is still alive, so its spinner can open the second report.
        names.setSelection(2);
        CustomReport payments = (CustomReport) follow();
        ListView paid = payments.findViewById(R.id.listview);
        await(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 1);
        int[] paidColumns = {R.id.textView1, R.id.textView2, R.id.textView31};
        // One cash payment of 300.00.
        assertEquals(Arrays.asList("Cash | 1 | 300.00"), rows(paid.getAdapter(), paidColumns));
        payments.findViewById(R.id.fab).performClick();
        settle();
        LinearLayout collectedBy = payments.findViewById(R.id.filterLayout);
        Spinner me = (Spinner) collectedBy.getChildAt(collectedBy.getChildCount() - 1);
        // The static "Me" choice sits at index 1.
        assertEquals("Me", text(me.getAdapter().getView(1, null, me), R.id.spinnertextView));
        Adapter all = paid.getAdapter();
        me.setSelection(1);
        settle();
        // The list is replaced with the filtered result, which still holds the one payment, since
        // this user took it.
        await(() -> paid.getAdapter() != all && paid.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Cash | 1 | 300.00"), rows(paid.getAdapter(), paidColumns));

        // The older custom report screen opens the same report
        CustomReport_old old = start(CustomReport_old.class, new Intent().putExtra("reportid", "2"));
        ListView oldList = old.findViewById(R.id.listview);
        // The older screen loads report id "2" and lists its one row too.
        await(() -> oldList.getAdapter() != null && oldList.getAdapter().getCount() == 1);

        // The dashboard, from the home screen
        home.findViewById(R.id.nav_dashboard).performClick();
        Salespad dashboard = (Salespad) follow();
        // The dashboard's pie holds two entries.
        assertEquals(2, ((PieChart) dashboard.findViewById(R.id.piechart)).getData().getDataSet().getEntryCount());
    }
}
