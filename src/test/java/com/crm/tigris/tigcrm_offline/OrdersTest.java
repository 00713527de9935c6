/*
 * Tests orders, meaning invoices and quotations. Products are picked on a picker or a
 * single-product page, and the cart screen AddtoBuyWishlistMultiple totals them and checks them
 * out. A sync then writes them to the server's oppurtunity and oppurtunity_product tables, which
 * orders() reads back one row per active line. The Report screen's lists show the saved orders and
 * drive removing a line, cancelling, converting a quotation and reordering an invoice. Every total
 * in the assertions is a price times quantity plus that product's tax percent. The device setup
 * and sync helpers come from ProductsTest.
 */
package com.crm.tigris.tigcrm_offline;

import static com.crm.tigris.tigcrm_offline.ProductsTest.asksFor;
import static com.crm.tigris.tigcrm_offline.ProductsTest.customerData;
import static com.crm.tigris.tigcrm_offline.ProductsTest.newCustomer;
import static com.crm.tigris.tigcrm_offline.ProductsTest.signedInAndSynced;
import static com.crm.tigris.tigcrm_offline.ProductsTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Orders: products picked into the cart, invoices and quotations, their lists, cancel, convert and reorder. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends StubServerTest {

    /**
     * Runs ProductsTest's device setup before each test, so these tests start from the same device
     * state.
     */
    @Before
    public void device() {
        ProductsTest.deviceAsUsed();
    }

    /** Whether the view or one of its children shows this text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The row of a list that shows this text, or null. */
    static View rowShowing(ListView list, String text) {
        // Each row is built fresh by getView with a null convertView. The returned view is
        // therefore not one the ListView shows, and performClick on it runs only listeners the
        // adapter set on that view. A list with no adapter yet gives null.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (shows(row, text)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText in depth-first child order, or null when the tree has none.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Checks out the cart as an invoice or a quotation (the checkout dialog's two buttons). */
    static void checkOut(AddtoBuyWishlistMultiple cart, int choice) {
        // procead opens the checkout dialog. A choice of 0 clicks no option and keeps the dialog's
        // default before proceed is clicked.
        cart.findViewById(R.id.procead).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        if (choice != 0) {
            checkout.findViewById(choice).performClick();
        }
        checkout.findViewById(R.id.proceed).performClick();
    }

    static JSONArray orders(String customer, String type) throws Exception {
        // Gives one row per active line, not per order, so a two-line invoice has length 2.
        // Sorting by order id, then line id, puts each order's lines in the order they were added.
        return server("SELECT o.oppurtunityid, o.amount, o.status, l.productid, l.quantity, l.amount AS line"
                + " FROM oppurtunity o JOIN oppurtunity_product l ON l.oppurtunityid = o.oppurtunityid AND l.isactive = 1"
                + " WHERE o.customerid = ? AND o.oppurtunitytype = ? ORDER BY o.oppurtunityid, l.id", customer, type);
    }

    /** A single product ordered at once from the product's page, as the catalogue opened for a customer leads to. */
    static void orderOne(String company, String productid, String price, String tax, String quantity, int button)
            throws Exception {
        // Every extra is passed as a string, including price and tax. from set to customerdetails
        // is what leads back to CustomerDetails after the order.
        AddtoBuy_Wishlist one = start(AddtoBuy_Wishlist.class, new Intent().putExtra("name", "the product")
                .putExtra("price", price).putExtra("productid", productid).putExtra("data", customerData(company))
                .putExtra("from", "customerdetails").putExtra("tax", tax));
        ((Spinner) one.findViewById(R.id.addtoBuyProductModeofBuy)).setSelection(2);
        // Idling the main looper 100 ms runs the work posted by the spinner selection before the
        // quantity is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) one.findViewById(R.id.quantity)).setText(quantity);
        // button is either buy_button, which makes an invoice, or button2, which adds to the wish
        // list.
        one.findViewById(button).performClick();
        asksFor(CustomerDetails.class);
    }

    @Test
    public void aProductPricedWithPaiseIsSoldAtItsPrice() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Devi Sweets", "9447000007");
        // Two at 12.50 is 25.00; 5% tax adds 1.25, giving 26.25. The line keeps 12.5 as its price.
        orderOne("Devi Sweets", "2", "12.50", "5.0", "2", R.id.buy_button);
        JSONObject sold = server("SELECT o.amount, l.price FROM oppurtunity o JOIN oppurtunity_product l"
                + " ON l.oppurtunityid = o.oppurtunityid WHERE o.customerid = ?", customer).getJSONObject(0);
        assertEquals(12.5, sold.getDouble("price"), 0.001);
        assertEquals(26.25, sold.getDouble("amount"), 0.001); // 2 x 12.50 with 5% tax

        // a price with paise typed into a picker's row stays as typed
        productListMultipleselectionWithCategoryNew picker = start(productListMultipleselectionWithCategoryNew.class,
                new Intent().putExtra("from_customer", "from").putExtra("data", customerData("Devi Sweets")));
        ListView products = picker.findViewById(R.id.listView);
        await(() -> rowShowing(products, "Sunflower Oil 1L") != null);
        // The price field is found inside the row view, because its id is the row's position
        // rather than a fixed resource id.
        EditText price = firstEditText(rowShowing(products, "Sunflower Oil 1L")); // the row's views take its position as id
        price.setText("150.40");
        // A typed price is taken only when the field loses focus. Nothing moves focus in the test,
        // so the listener is called directly with false.
        price.getOnFocusChangeListener().onFocusChange(price, false);
        rowShowing(products, "Sunflower Oil 1L").performClick();
        picker.findViewById(R.id.searchDoneBT).performClick();
        picker.findViewById(R.id.save).performClick(); // NEXT
        // 150.40 plus 5% tax is 157.92.
        assertEquals("₹157.92", ((AddtoBuyWishlistMultiple) follow()).sumtotalT.getText().toString()); // with 5% tax
    }

    @Test
    public void anInvoiceFromTheCategoryPickerAndTheCartReachesTheServerWithTheSync() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Ravi Traders", "9447000002");
        productListMultipleselectionWithCategoryNew picker = start(productListMultipleselectionWithCategoryNew.class,
                new Intent().putExtra("from_customer", "from").putExtra("data", customerData("Ravi Traders")));
        ListView products = picker.findViewById(R.id.listView);
        await(() -> rowShowing(products, "Sunflower Oil 1L") != null);
        rowShowing(products, "Basmati Rice 5kg").performClick();
        rowShowing(products, "Sunflower Oil 1L").performClick();
        picker.findViewById(R.id.searchDoneBT).performClick();
        picker.findViewById(R.id.save).performClick(); // NEXT
        // NEXT on the picker opens the cart, and the cast fails if any other screen opens.
        AddtoBuyWishlistMultiple cart = (AddtoBuyWishlistMultiple) follow();
        // the cart's total (its lines have views of the same id)
        assertEquals("₹640.50", cart.sumtotalT.getText().toString()); // 450 and 160 with 5% tax

        // the oil twice, in its line's dialog; a price that is no number cancels the edit
        ListView lines = cart.findViewById(R.id.buylist);
        shadowOf(lines).performItemClick(1);
        Dialog line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.price)).setText("cheap");
        line.findViewById(R.id.save).performClick();
        assertEquals("Error last transaction canceled..!", ShadowToast.getTextOfLatestToast());
        // The dialog is opened again and fetched anew. With the oil at quantity 2 the cart is 450
        // + 320 = 770, and 5% tax gives 808.50.
        shadowOf(lines).performItemClick(1);
        line = ShadowDialog.getLatestDialog();
        ((EditText) line.findViewById(R.id.quantity)).setText("2");
        line.findViewById(R.id.save).performClick();
        assertEquals("₹808.50", cart.sumtotalT.getText().toString());

        // The cart asks for CustomerDetails afterwards. The sync then sends the invoice, and the
        // test waits for both lines to reach the server.
        checkOut(cart, R.id.buy_button);
        asksFor(CustomerDetails.class);
        sync();
        await(() -> orders(customer, "purchase").length() == 2);
        JSONArray invoice = orders(customer, "purchase");
        assertEquals(808.5, invoice.getJSONObject(0).getDouble("amount"), 0.001);
        // The rice line is product 1 and the oil line product 2. The oil line's amount is 2 × 160
        // × 1.05 = 336.
        assertEquals(1, invoice.getJSONObject(0).getInt("productid"));
        assertEquals(2, invoice.getJSONObject(1).getInt("productid"));
        assertEquals(2.0, invoice.getJSONObject(1).getDouble("quantity"), 0.001);
        assertEquals(336.0, invoice.getJSONObject(1).getDouble("line"), 0.001);
        // in the customer's timeline, and owed by the customer
        assertEquals(1, server("SELECT * FROM activity WHERE customerid = ? AND activitytype = 'PURCHASE'", customer).length());
        assertEquals(808.5, server("SELECT outstanding_amount FROM customer_balance WHERE customerid = ?", customer)
                .getJSONObject(0).getDouble("outstanding_amount"), 0.001);
    }

    @Test
    public void aQuotationFromTheProductPickerIsListedTrimmedAndTurnedIntoAnInvoice() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Meera Bakery", "9447000003");
        productListMultipleselection picker = start(productListMultipleselection.class,
                new Intent().putExtra("from_customer", "from").putExtra("data", customerData("Meera Bakery")));
        ListView products = picker.findViewById(R.id.ProductList);
        await(() -> rowShowing(products, "Detergent 1kg") != null);
        rowShowing(products, "Basmati Rice 5kg").performClick();
        rowShowing(products, "Detergent 1kg").performClick();
        picker.findViewById(R.id.buyButton).performClick();
        AddtoBuyWishlistMultiple cart = (AddtoBuyWishlistMultiple) follow();
        assertEquals("₹614.10", cart.sumtotalT.getText().toString()); // 450 with 5% and 120 with 18% tax
        // button_wish checks the cart out as a quotation, stored with oppurtunitytype wishlist.
        checkOut(cart, R.id.button_wish);
        asksFor(CustomerDetails.class);
        sync();
        await(() -> orders(customer, "wishlist").length() == 2);

        // quationL on Report opens the quotation list, an expandable list of quotations with their
        // lines as children.
        start(Report.class).findViewById(R.id.quationL).performClick();
        WishListMultiple quotations = (WishListMultiple) follow();
        ExpandableListView list = quotations.findViewById(R.id.listview);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The list shows the grand total as ₹614.1, without the cart's trailing zero. The newest
        // quotation is group 0.
        assertTrue(shows(adapter.getGroupView(0, false, null, list), "Grand total : ₹614.1")); // the newest first
        assertTrue(shows(adapter.getGroupView(0, false, null, list), "Meera Bakery"));
        assertEquals(2, adapter.getChildrenCount(0));
        // The first child is the rice line; tapping its wishlistLayout opens a dialog naming the
        // product.
        adapter.getChildView(0, 0, false, null, list).findViewById(R.id.wishlistLayout).performClick(); // a line's details
        assertEquals("Basmati Rice 5kg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.companyName)).getText().toString());

        // the detergent taken out of the quotation
        adapter.getChildView(0, 1, false, null, list).findViewById(R.id.close).performClick();
        // Confirming the removal deletes the detergent line on the server and reloads the list
        // with a new adapter. The test waits for that adapter, not the old one, before counting.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "Product removed from the quotation".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> list.getExpandableListAdapter() != adapter && list.getExpandableListAdapter().getGroupCount() > 0);
        // One line is left, and the order's amount drops to the rice alone: 450 × 1.05 = 472.5.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(472.5, orders(customer, "wishlist").getJSONObject(0).getDouble("amount"), 0.001);

        // the rest made an invoice: Invoice, confirmed, then the cart checks it out as an invoice,
        // with another customer's details viewed last
        prefs().edit().putString("customer_id", "c-0001").commit();
        // The customer_id preference is set to another customer first, so the converted invoice
        // must still go to this quotation's customer. Long-click offers Invoice, and the second
        // yes confirms it.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.wishlistLayout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        AddtoBuyWishlistMultiple invoice = (AddtoBuyWishlistMultiple) follow();
        assertEquals("₹472.50", invoice.sumtotalT.getText().toString());
        // Checkout with 0 keeps the dialog's default option. The conversion must still end as an
        // invoice, as the purchase query below shows.
        checkOut(invoice, 0);
        asksFor(CustomerDetails.class);
        sync();
        await(() -> orders(customer, "purchase").length() == 1);
        assertEquals(472.5, orders(customer, "purchase").getJSONObject(0).getDouble("amount"), 0.001);
        // The quotation stays on the server, marked converted, next to the new purchase.
        assertEquals("converted", orders(customer, "wishlist").getJSONObject(0).getString("status"));
    }

    @Test
    public void aQuotationIsCancelledFromTheListAndAnOutdatedListIsRefused() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Thomas Hardware", "9447000004");
        // Two at 120 with 18% tax is 283.2, the grand total the list shows below. The new wishlist
        // order starts as open.
        orderOne("Thomas Hardware", "3", "120", "18.0", "2", R.id.button2); // added to the wish list
        assertEquals("open", orders(customer, "wishlist").getJSONObject(0).getString("status"));

        Report report = start(Report.class);
        report.findViewById(R.id.quationL).performClick();
        WishListMultiple quotations = (WishListMultiple) follow();
        // A second quotation list is opened before the cancellation. It keeps the data it loaded,
        // like a list left open on another phone.
        report.findViewById(R.id.quationL).performClick();
        WishListMultiple outdated = (WishListMultiple) follow(); // as on another phone
        ExpandableListView list = quotations.findViewById(R.id.listview);
        ExpandableListView other = outdated.findViewById(R.id.listview);
        await(() -> list.getExpandableListAdapter() != null && other.getExpandableListAdapter() != null);
        assertTrue(shows(list.getExpandableListAdapter().getGroupView(0, false, null, list), "Grand total : ₹283.2"));
        // one tap on a quotation's call button offers its contacts; picking one asks for the call permission, then calls
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.callbtn).performClick();
        // The call button opens a Choose Contact dialog. Picking a number requests CALL_PHONE from
        // the list screen.
        Dialog contacts = ShadowDialog.getLatestDialog();
        assertEquals("Choose Contact", ((TextView) contacts.findViewById(R.id.textViewtitle)).getText().toString());
        ListView numbers = contacts.findViewById(R.id.listview);
        shadowOf(numbers).performItemClick(0);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(quotations).getLastRequestedPermission().requestedPermissions[0]);
        // The permission result is delivered by hand with request code 1, granted. The screen must
        // then start an ACTION_CALL intent.
        quotations.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, shadowOf(quotations).getNextStartedActivity().getAction());

        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.wishlistLayout).performLongClick();
        // The long-click dialog's cancel_button cancels the quotation. The following yes confirms
        // it, and the server row becomes cancelled.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick(); // Cancel Quotation
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "Wish canceled successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", server("SELECT status FROM oppurtunity WHERE customerid = ?", customer)
                .getJSONObject(0).getString("status"));

        // The outdated list still shows the cancelled quotation's line. Removing it must be
        // refused with a toast, because the quotation is no longer open.
        other.getExpandableListAdapter().getChildView(0, 0, false, null, other).findViewById(R.id.close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "No such product in an open quotation".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInvoiceListShowsAnInvoiceThatTheCustomerReordersThroughTheCart() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Anu Textiles", "9447000005");
        // Three oils at 160 with 5% tax give 504.0, which the invoice list shows.
        orderOne("Anu Textiles", "2", "160", "5.0", "3", R.id.buy_button);

        start(Report.class).findViewById(R.id.salesL).performClick();
        PurchaseListActivityMultiple invoices = (PurchaseListActivityMultiple) follow();
        ExpandableListView list = invoices.findViewById(R.id.listview);
        await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(shows(list.getExpandableListAdapter().getGroupView(0, false, null, list), "Grand total : ₹504.0"));
        // a line's details
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.purchaselistLayout).performClick();
        assertEquals("Sunflower Oil 1L", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.companyName)).getText().toString());

        // the customer's own invoices (opened with the customer) can be reordered
        PurchaseListActivityMultiple own = start(PurchaseListActivityMultiple.class,
                new Intent().putExtra("from", "from_customer").putExtra("customerid", customer));
        ExpandableListView ownList = own.findViewById(R.id.listview);
        await(() -> ownList.getExpandableListAdapter() != null && ownList.getExpandableListAdapter().getGroupCount() == 1);
        // Long-click and yes reorder the invoice. The cart opens with the same total and carries
        // the lines as JSON in its arraylist extra.
        ownList.getExpandableListAdapter().getGroupView(0, false, null, ownList).findViewById(R.id.purchaselistLayout)
                .performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        AddtoBuyWishlistMultiple cart = (AddtoBuyWishlistMultiple) follow();
        assertEquals("₹504.00", cart.sumtotalT.getText().toString());
        JSONObject line = new JSONArray(cart.getIntent().getStringExtra("arraylist")).getJSONObject(0);
        assertEquals("2", line.getString("productid"));
        // qty is read with get and toString, so the check holds whether the line stores the
        // quantity as a number or a string.
        assertEquals("3", line.get("qty").toString());
    }
}
