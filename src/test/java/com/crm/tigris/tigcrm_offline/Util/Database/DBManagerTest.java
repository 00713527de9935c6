/*
 * Feeds product rows, in the JSON shape the server sends, into the local store and checks listing,
 * category filtering, category listing, search and deletion. The product of organisation 9 stays
 * out of the lists, unlike those of organisations 7 and 3.
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local product store that the catalogue and the cart read. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * Only id, name, category and organisation vary between products; the other fields are fixed.
     */
    private static JSONObject product(String id, String name, String category, String orgid) throws Exception {
        return new JSONObject().put("productid", id).put("productname", name).put("description", "d")
                .put("category", category).put("price", "10").put("productimage1", "").put("HST", "h")
                .put("SGST", "9").put("CGST", "9").put("organizationid", orgid).put("isactive", "1");
    }

    @Test
    public void storesProductsOnceAndListsThemByOrganisation() throws Exception {
        DBManager db = new DBManager(RuntimeEnvironment.getApplication(), "1", "7", "3");
        db.open();
        db.updateOrInsertProduct(new JSONArray()
                .put(product("p1", "Soap", "Home", "7"))
                .put(product("p2", "Rice", "Food", "3"))
                .put(product("p3", "Other", "Food", "9")));
        // Same productid again: updated in place, not stored twice
        db.updateOrInsertProduct(new JSONArray().put(product("p1", "Soap bar", "Home", "7")));

        // Two rows are listed, p1 and p2, and p3 of organisation 9 is not. The cursor is read
        // without moveToFirst, so featch returns it already on its first row, which is p2's Food.
        Cursor all = db.featch();
        assertEquals(2, all.getCount());
        assertEquals("Food", all.getString(all.getColumnIndex(DatabaseHelper.PRODUCT_CATEGORY)));
        Cursor home = db.featch("Home");
        assertEquals("Soap bar", home.getString(home.getColumnIndex(DatabaseHelper.PRODUCT_NAME)));
        Cursor categories = db.fetchProductCategory();
        // The two categories are Home and Food.
        assertEquals(2, categories.getCount());
        // Fo and Ric are prefixes of p2's category and name, and only p2 matches.
        assertEquals(1, db.productSearch("Fo", "Ric").getCount());
        db.deleteProduct("p2");
        // After p2 is deleted, only p1 is left in the list.
        assertEquals(1, db.featch().getCount());
        org.junit.Assert.assertNotNull(db.getlastupdatedDate());
        db.close();
    }
}
