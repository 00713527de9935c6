/*
 * Drives the app's product screens under Robolectric against the stub server, then checks what the
 * screens show, what reached the server's tables (read back with SQL through server()) and what
 * the device database holds. Each test signs in, clicks views, starts the screen the app asked for
 * with follow(), and uses await for every reply that arrives asynchronously. The static helpers
 * are package-visible, so any test class in this package can reuse them as setup steps. The
 * wish-list test deletes the products it inserts, so the shared catalogue stays as the other tests
 * expect it.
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
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;
import com.crm.tigris.tigcrm_offline.Util.fullscreen;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The product catalogue: list, search, images, add, edit and remove; a customer's single purchase. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends StubServerTest {

    /** As on a device where the app has been allowed the location, with its content providers started. */
    @Before
    public void device() {
        // Runs before every test, so each one starts with the same permissions and providers.
        deviceAsUsed();
    }

    static void deviceAsUsed() {
        // A Robolectric application starts without any runtime permission, so without this grant
        // every check for location would see it denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not start content providers by itself, and Picasso takes its context
        // from this one, so it is set up before any screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** A customer added through the app's form: stored on the device and queued for the server (sent by the sync). */
    static String newCustomer(String company, String phone) throws Exception {
        AddCustomerNew2 add = start(AddCustomerNew2.class, new Intent().putExtra("from", "dashboard"));
        ((EditText) add.findViewById(R.id.Compeny)).setText(company);
        ((EditText) add.findViewById(R.id.Contact)).setText("Owner of " + company);
        ((EditText) add.findViewById(R.id.phonenumber)).setText(phone);
        // Registering stores the customer on the device and queues it; nothing here waits for the
        // server, which is why the wish-list test runs sync() before it looks for the customer's
        // row there.
        add.findViewById(R.id.button_Register).performClick();
        // The details screen's intent is only waited for and is not started; the customer's id is
        // already in the preferences by then.
        await(() -> opened() != null); // its details screen, with the customer chosen
        // Null if the form never stored a chosen customer, which makes the caller's later queries
        // find nothing.
        return prefs().getString("customer_id", null);
    }

    /** The customer record that CustomerDetails hands to the screens it opens. */
    static String customerData(String company) throws Exception {
        // Returned as a JSON string because the catalogue receives it as the String extra "data";
        // only these three keys are set, with photo1 left empty.
        return new JSONObject().put("companyname", company).put("contactname", "Owner of " + company)
                .put("photo1", "").toString();
    }

    /** Signed in as the seed user, with the sync that follows signing in done (the local tables made and filled). */
    static void signedInAndSynced() throws Exception {
        // The sync must come after signing in, because it works for the user that signing in
        // stored.
        signedIn();
        sync();
    }

    /** The home screen's Sync entry: sends the queued writes and refreshes the local tables. */
    static void sync() throws Exception {
        start(SyncActivity.class);
        // Each call to opened() takes the next screen the app asked for, so a request for any
        // other screen fails the check and the wait continues until the home screen is asked for;
        // that request marks the sync as done.
        await(() -> {
            Intent next = opened();
            return next != null && next.getComponent().getClassName().equals(Salespad_navigation.class.getName());
        });
    }

    /** Signs in as the first user of a new organisation, registered through the app's register screen. */
    static void signedInToANewOrganisation(String name, String email, String phone) throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.input_organization)).setText(name);
        ((EditText) register.findViewById(R.id.input_fullname)).setText("Admin of " + name);
        ((EditText) register.findViewById(R.id.input_phone)).setText(phone);
        ((EditText) register.findViewById(R.id.input_email)).setText(email);
        ((EditText) register.findViewById(R.id.input_password)).setText("secret1");
        register.findViewById(R.id.button_register).performClick();
        // The register screen finishing is the sign that the registration was accepted.
        await(register::isFinishing);
        // The new user's ids are read straight from the server's users table by the email typed
        // above; getJSONObject(0) throws if no row matches.
        JSONObject user = server("SELECT userid, organizationid FROM users WHERE email = ?", email).getJSONObject(0);
        // signedIn() sets up the seed user's session, and the next statement then overwrites its
        // ids, so later screens act for the new organisation.
        signedIn();
        // commit() writes synchronously, so the values are in place before the next screen reads
        // them.
        prefs().edit().putString("userid", user.get("userid").toString())
                .putString("orgid", user.get("organizationid").toString()).putString("organization_name", name).commit();
        // Set by hand after the preferences, so the add-product test finds the screens treating
        // this user as an admin.
        Constantss.IS_ADMIN = 1;
    }

    /** The row of the catalogue's category list that shows this product, or null. */
    static View productRow(ExpandableListView list, String name) {
        // The adapter stays null until the catalogue's data arrives; the loop condition then
        // returns null, so an await on this method simply tries again.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // Each child view is built fresh from the adapter with no view to reuse, so a row
                // is found even when it is scrolled out of sight or not yet laid out.
                View row = adapter.getChildView(g, c, false, null, list);
                // An exact match: "Rice" does not find the row "Basmati Rice 5kg".
                if (name.equals(((TextView) row.findViewById(R.id.ProductListProductName)).getText().toString())) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Waits until the app asks to open a screen, which must be this one (it is not opened). */
    static void asksFor(Class<? extends Activity> screen) throws Exception {
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand back the intent it took.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = opened()) != null);
        // Any other screen fails the test; the requested one is never started, so the caller
        // carries on from the screen it already has.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theCatalogueListsSearchesAndShowsAProductsImageFullScreen() throws Exception {
        signedIn();
        Constantss.IS_ADMIN = 1;
        // The home screen's products entry asks for the catalogue, and follow() starts it.
        start(Salespad_navigation.class).findViewById(R.id.nav_products).performClick();
        ProductListActivityWithCategory catalogue = (ProductListActivityWithCategory) follow();
        ExpandableListView list = catalogue.findViewById(R.id.listview);
        await(() -> productRow(list, "Basmati Rice 5kg") != null);
        // The row shows the price with tax included, with no space after the sign.
        assertEquals("₹472.50", text(productRow(list, "Basmati Rice 5kg"), R.id.ProductListProductAmount));
        // the catalogue is kept on the device for the next time
        await(() -> new DBManager(context(), "1", "1", "0").open().featch().getCount() >= 3);

        // Passing false filters the list as it is typed, without submitting the query.
        catalogue.searchView.setQuery("oil", false);
        assertTrue(productRow(list, "Sunflower Oil 1L") != null);
        assertNull(productRow(list, "Basmati Rice 5kg"));
        // Clearing the query restores the whole list, so the rice row can be found again.
        catalogue.searchView.setQuery("", false);

        // Without a customer, a tap on a row opens a details dialog rather than a new screen.
        productRow(list, "Basmati Rice 5kg").findViewById(R.id.layout_productlistRow).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        // The dialog puts a space after the rupee sign, unlike the list row.
        assertEquals("₹ 472.50", text(details.findViewById(android.R.id.content), R.id.textView_description));
        ViewPager images = details.findViewById(R.id.imagePager);
        // The image pager's adapter is set asynchronously; the count of 1 is the product's single
        // image.
        await(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1);
        ((View) images.getAdapter().instantiateItem(images, 0)).performClick();
        Activity image = follow();
        assertTrue(image instanceof fullscreen);
        // Only the path's end is checked, because the host part is the stub server's address.
        assertTrue(image.getIntent().getStringExtra("message").endsWith("/images/basmati_rice.png"));
    }

    @Test
    public void anAdminAddsEditsAndRemovesAProduct() throws Exception {
        // A fresh organisation has an empty catalogue, so each query filtered by its id sees only
        // the product added here.
        signedInToANewOrganisation("Tea Corner", "asha@example.com", "9000000101");
        String org = prefs().getString("orgid", null);
        start(Salespad_navigation.class).findViewById(R.id.nav_products).performClick();
        Activity catalogue = follow();
        catalogue.findViewById(R.id.productFAB).performClick();
        AddProduct add = (AddProduct) follow();
        ((EditText) add.findViewById(R.id.productName)).setText("Green Tea 250g");
        ((EditText) add.findViewById(R.id.productCategory)).setText("Beverages");
        ((EditText) add.findViewById(R.id.productPrice)).setText("95");
        ((EditText) add.findViewById(R.id.productSGST)).setText("2.5");
        ((EditText) add.findViewById(R.id.productCGST)).setText("2.5");
        add.findViewById(R.id.button_save_product).performClick();
        catalogue = follow();
        // Saving returns to the catalogue and shows this toast.
        assertEquals("Product saved", ShadowToast.getTextOfLatestToast());
        ExpandableListView list = catalogue.findViewById(R.id.listview);
        // Price 95 with SGST 2.5% and CGST 2.5%: 95 × 1.05 = 99.75.
        assertEquals("₹99.75", text(productRow(list, "Green Tea 250g"), R.id.ProductListProductAmount));
        assertEquals(1, server("SELECT * FROM product WHERE organizationid = ? AND category = 'Beverages'", org).length());

        // edit: the details dialog's edit button opens the same form with the product
        productRow(list, "Green Tea 250g").findViewById(R.id.layout_productlistRow).performClick();
        // The dialog's fab_button opens the edit form; the form comes prefilled, as the next
        // assertion checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.fab_button).performClick();
        AddProduct edit = (AddProduct) follow();
        assertEquals("Green Tea 250g", ((EditText) edit.findViewById(R.id.productName)).getText().toString());
        ((EditText) edit.findViewById(R.id.productPrice)).setText("110");
        edit.findViewById(R.id.button_save_product).performClick();
        ExpandableListView edited = follow().findViewById(R.id.listview);
        // 110 × 1.05 = 115.50 in the list, while the server keeps the untaxed price "110".
        assertEquals("₹115.50", text(productRow(edited, "Green Tea 250g"), R.id.ProductListProductAmount));
        assertEquals("110", server("SELECT price FROM product WHERE organizationid = ?", org).getJSONObject(0).getString("price"));

        // remove, through the details dialog and its warning
        productRow(edited, "Green Tea 250g").findViewById(R.id.layout_productlistRow).performClick();
        // Remove opens a warning, and the next getLatestDialog() is that warning, whose yes button
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.removeB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        await(() -> "Product removed".equals(ShadowToast.getTextOfLatestToast()));
        // The server row is kept with isactive set to 0; the query still finds it.
        assertEquals("0", server("SELECT isactive FROM product WHERE organizationid = ?", org).getJSONObject(0).get("isactive").toString());
        // The device's product table, opened with this organisation's id rather than the "1" of
        // the first test, holds no products after the removal.
        assertEquals(0, new DBManager(context(), "1", org, "0").open().featch().getCount());

        // the same product once more (the list still shows it): the server has no such product any more
        productRow(edited, "Green Tea 250g").findViewById(R.id.layout_productlistRow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        // The toast is matched exactly, including its trailing space.
        await(() -> "Sorry remove product failed...! ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theProductFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        signedIn();
        // Started without extras, the form adds a new product.
        AddProduct add = start(AddProduct.class);
        EditText name = add.findViewById(R.id.productName);
        EditText price = add.findViewById(R.id.productPrice);
        // With both fields empty, only the name gets an error, because it is checked first.
        add.findViewById(R.id.button_save_product).performClick();
        assertEquals("Mandatory", name.getError().toString());
        name.setText("Jaggery 1kg");
        // A price that is not a number is rejected with its own error.
        price.setText("a lot");
        add.findViewById(R.id.button_save_product).performClick();
        assertEquals("Enter the price", price.getError().toString());

        // an edit of a product that the server no longer has
        AddProduct edit = start(AddProduct.class, new Intent().putExtra("from", "productlist").putExtra("data",
                new JSONObject().put("productid", "99999").put("productname", "Jaggery 1kg").put("price", "60").toString()));
        // The product id 99999 is absent on the server, and the server's refusal comes back as the
        // toast.
        edit.findViewById(R.id.button_save_product).performClick();
        await(() -> "No such product".equals(ShadowToast.getTextOfLatestToast()));
        // A refused save leaves the form open and asks for no other screen.
        assertFalse(edit.isFinishing());
        assertNull(opened());
    }

    @Test
    public void aCustomerBuysOneProductFromTheCatalogue() throws Exception {
        // The sync fills the device's catalogue, which this purchase screen lists from.
        signedInAndSynced();
        String customer = newCustomer("Lakshmi Stores", "9447000001");
        // The "from_customer" extra makes a tap on a row open the purchase screen for this
        // customer instead of the details dialog.
        ProductListActivityWithCategory catalogue = start(ProductListActivityWithCategory.class, new Intent()
                .putExtra("from_customer", "from").putExtra("data", customerData("Lakshmi Stores")));
        ExpandableListView list = catalogue.findViewById(R.id.listview);
        await(() -> productRow(list, "Sunflower Oil 1L") != null);
        productRow(list, "Sunflower Oil 1L").findViewById(R.id.layout_productlistRow).performClick();
        AddtoBuy_Wishlist buy = (AddtoBuy_Wishlist) follow();
        assertEquals("Lakshmi Stores", text(buy.findViewById(android.R.id.content), R.id.companyName));
        EditText quantity = buy.findViewById(R.id.quantity);
        Spinner modeOfPay = buy.findViewById(R.id.addtoBuyProductModeofBuy);

        buy.findViewById(R.id.buy_button).performClick();
        // The mode of pay is checked before the quantity.
        assertEquals("please select Mode of pay", ShadowToast.getTextOfLatestToast());
        modeOfPay.setSelection(2); // Cash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the spinner reports its choice after a layout
        quantity.setText("");
        buy.findViewById(R.id.buy_button).performClick();
        // An empty quantity is refused at the field.
        assertEquals("Mandatory", quantity.getError().toString());
        quantity.setText("0");
        buy.findViewById(R.id.buy_button).performClick();
        // A zero quantity passes the field check but is refused as a whole with this toast.
        await(() -> "Choose a product, a quantity and purchase or wish list".equals(ShadowToast.getTextOfLatestToast()));

        quantity.setText("2");
        buy.findViewById(R.id.buy_button).performClick();
        // A saved purchase asks for the customer's details screen.
        asksFor(CustomerDetails.class);
        assertEquals("Purchase saved", ShadowToast.getTextOfLatestToast());
        // Joins the purchase-type opportunity of this customer to its product lines; there must be
        // exactly one.
        JSONArray bought = server("SELECT o.amount, o.modeofpayment, l.productid, l.quantity FROM oppurtunity o"
                + " JOIN oppurtunity_product l ON l.oppurtunityid = o.oppurtunityid WHERE o.customerid = ?"
                + " AND o.oppurtunitytype = 'purchase'", customer);
        assertEquals(1, bought.length());
        assertEquals(2, bought.getJSONObject(0).getInt("productid")); // the oil, the product tapped
        // 2 × 160 = 320, plus 16 of tax.
        assertEquals(336.0, bought.getJSONObject(0).getDouble("amount"), 0.001); // 2 x 160 with 5% tax
        assertEquals("Cash", bought.getJSONObject(0).getString("modeofpayment"));
    }

    @Test
    public void aCustomersWishListIsPickedFromTheProductsAndSaved() throws Exception {
        signedInAndSynced();
        String customer = newCustomer("Sunrise Stores", "9447000006");
        // The customer exists only on the device until this sync sends it, and the wish list is
        // later saved on the server's row.
        sync(); // the customer reaches the server
        await(() -> server("SELECT * FROM customer WHERE customerid = ?", customer).length() == 1);
        // a second page of products, and names with a shorter name inside and with signs
        server("SELECT productid FROM FINAL TABLE (INSERT INTO product (productname, description, category, price,"
                + " organizationid) SELECT 'Zinc Tablets ' || \"X\", 'Tablets', 'Health', '10', 1 FROM SYSTEM_RANGE(1, 10))");
        // FINAL TABLE lets an INSERT run as a query that returns the new ids, which server() can
        // run; the ten Zinc Tablets rows from SYSTEM_RANGE(1, 10) above lengthen the list past one
        // page, and both inserts are undone at the end.
        server("SELECT productid FROM FINAL TABLE (INSERT INTO product (productname, description, category, price,"
                + " organizationid) VALUES ('Rice', 'Rice', 'Grocery', '60', 1), ('Tea & Coffee', 'Tea', 'Grocery', '200', 1))");
        CustomerDetailsNew details = start(CustomerDetailsNew.class);
        // productwish holds a single space until the customer's details have loaded.
        await(() -> !" ".equals(details.productwish)); // the customer's details are in
        // The wish icon opens the product picker for this customer.
        details.findViewById(R.id.CustomerIconsWhish).performClick();
        AddWish wish = (AddWish) follow();
        ListView products = wish.findViewById(R.id.ProductList);
        await(() -> OrdersTest.rowShowing(products, "Detergent 1kg") != null);

        // Passing true submits the query, and the search reports its result count as a toast.
        wish.searchView.setQuery("nothing like it", true);
        await(() -> "No product found".equals(ShadowToast.getTextOfLatestToast()));
        wish.searchView.setQuery("deter", true);
        await(() -> "1 products found".equals(ShadowToast.getTextOfLatestToast()));
        CustomersTest.scrollToEnd(products); // the search's one page: no page of the whole list is added
        await(StubServerTest::settled);
        // Scrolling to the end added no further page, so the list still holds only the one match.
        assertEquals(1, products.getAdapter().getCount());
        assertNull(OrdersTest.rowShowing(products, "Basmati Rice 5kg"));
        // A tap on the row checks the product.
        OrdersTest.rowShowing(products, "Detergent 1kg").findViewById(R.id.layout_productlistRow).performClick();
        wish.findViewById(R.id.buyButton).performClick(); // Save
        asksFor(CustomerDetails.class);
        assertEquals("Wish success", ShadowToast.getTextOfLatestToast());
        // One product is stored as its bare name.
        assertEquals("Detergent 1kg", server("SELECT productwish FROM customer WHERE customerid = ?", customer)
                .getJSONObject(0).getString("productwish"));

        // the customer's page hands the wish list on: the product comes checked
        CustomerDetailsNew again = start(CustomerDetailsNew.class);
        // The details screen reloads the customer, so it now carries the saved wish list.
        await(() -> "Detergent 1kg".equals(again.productwish));
        again.findViewById(R.id.CustomerIconsWhish).performClick();
        AddWish wished = (AddWish) follow();
        ListView listed = wished.findViewById(R.id.ProductList);
        await(() -> OrdersTest.rowShowing(listed, "Detergent 1kg") != null);
        // The wish list passed on marks its product checked, and the other products stay
        // unchecked.
        assertTrue(((CheckBox) OrdersTest.rowShowing(listed, "Detergent 1kg").findViewById(R.id.buyCheckbox)).isChecked());
        assertFalse(((CheckBox) OrdersTest.rowShowing(listed, "Basmati Rice 5kg").findViewById(R.id.buyCheckbox)).isChecked());
        // "Rice" is also part of "Basmati Rice 5kg", and "Tea & Coffee" contains a sign; the three
        // are tapped in this order.
        for (String product : new String[]{"Basmati Rice 5kg", "Rice", "Tea & Coffee"}) {
            OrdersTest.rowShowing(listed, product).findViewById(R.id.layout_productlistRow).performClick();
        }
        wished.findViewById(R.id.buyButton).performClick();
        asksFor(CustomerDetails.class);
        // Names already wished come first, then the new ones in the order tapped, joined by commas
        // without spaces; the "&" is stored as typed.
        assertEquals("Detergent 1kg,Basmati Rice 5kg,Rice,Tea & Coffee", server("SELECT productwish FROM customer"
                + " WHERE customerid = ?", customer).getJSONObject(0).getString("productwish"));
        // OLD TABLE makes the DELETE a query as well, so server() can run it.
        server("SELECT productid FROM OLD TABLE (DELETE FROM product WHERE productname LIKE 'Zinc Tablets %'"
                + " OR productname IN ('Rice', 'Tea & Coffee'))"); // the other tests' catalogue
    }
}
