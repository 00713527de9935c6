/*
 * Keeps an offline product catalogue in a local SQLite database and records some bulk changes in
 * two side tables. A caller builds a DBManager with the user and organization ids and calls open()
 * to get the writable connection held in database, then reads or writes. The read methods return
 * cursors already placed on their first row, limited to active products of orgid or parentOrgid.
 * Bulk inserts run on a background thread through the inner Task, which reports progress to the
 * optional DBHandlerListener. update(JSONArray), updateOrInsertProduct and deleteProduct append a
 * MODIFY row, and updateOrInsertProduct also appends the SYNC row whose timestamp
 * getlastupdatedDate later reads.
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBManager {

    /**
     * Set only by open(); close() dereferences it, so calling close() before open() throws a
     * NullPointerException.
     */
    private DatabaseHelper dbHelper;
    private Context context;
    /**
     * Shared connection used by every query and write in this class except Task, which opens its
     * own; it stays null until open() runs.
     */
    private SQLiteDatabase database;
    /**
     * Handed from insert(JSONArray) to the Task built right after it.
     */
    JSONArray productArray;
    /**
     * orgid and parentOrgid limit every read, and userid and orgid go into SYNC rows; a
     * constructor that omits one leaves it null.
     */
    String userid, orgid , parentOrgid;
    /**
     * Optional; when null, the background insert runs without progress or completion callbacks.
     */
    DBHandlerListener listener;

    public DBManager(Context c) {
        context = c;
    }

    /**
     * Only this constructor sets listener, so only managers built here receive Task callbacks.
     */
    public DBManager(Context c,String userid,String orgid,String parentOrgid,DBHandlerListener listener) {
        context = c;
        this.userid = userid;
        this.orgid = orgid;
        this.parentOrgid = parentOrgid;
        this.listener=listener;
    }

    public DBManager(Context c,String userid,String orgid,String parentOrgid) {
        context = c;
        this.userid = userid;
        this.orgid = orgid;
        this.parentOrgid = parentOrgid;
    }

    public DBManager(Context c,String userid,String orgid) {
        context = c;
        this.userid = userid;
        this.orgid = orgid;
    }

    /**
     * Builds a fresh helper and writable connection on each call and stores them in the fields in
     * place of any earlier pair. The first getWritableDatabase on a new file creates the three
     * tables through DatabaseHelper.onCreate. Returning this lets a caller chain new
     * DBManager(...).open().
     */
    public DBManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /*
       Data insert
        */
    public void insert(String productname, String description) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.PRODUCT_NAME, productname);
        contentValue.put(DatabaseHelper.PRODUCT_DESCRIPTION, description);
        // SQLiteDatabase.insert reports a failed row, such as one breaking a column constraint, by
        // returning -1 rather than throwing, and that value is dropped here.
        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
    }

    /*
    Batch data insert
     */
    public void insert(JSONArray product) throws JSONException {
        this.productArray = product;
        // open() runs here so that dbHelper exists for Task to lock on; the product rows
        // themselves go through connections that Task opens.
        open();
        // The task keeps its own reference to productArray from when it is created, so a second
        // insert(JSONArray) before the first finishes does not swap the array under it.
        Thread t1 = new Thread(new Task());
        // Returns at once, and the rows are written on t1; completion is signalled only through
        // listener.onSyncComplete.
        t1.start();
    }

    /*
    Featch all data
     */
    public Cursor featch() {
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.CREATED_DATE, DatabaseHelper.PRODUCT_ID, DatabaseHelper.PRODUCT_NAME, DatabaseHelper.PRODUCT_DESCRIPTION, DatabaseHelper.PRODUCT_CATEGORY, DatabaseHelper.PRODUCT_AMOUNT, DatabaseHelper.PRODUCT_IMAGE, DatabaseHelper.PRODUCT_HSN, DatabaseHelper.PRODUCT_SGST, DatabaseHelper.PRODUCT_IGST, DatabaseHelper.PRODUCT_ORGID};
        // String.valueOf turns a null id into the text "null", so with parentOrgid unset the
        // second branch matches only rows that store that text.
        String where = DatabaseHelper.PRODUCT_ISACTIVE+" = 1 " +"and ("+DatabaseHelper.PRODUCT_ORGID + " = ? or "+DatabaseHelper.PRODUCT_ORGID + " = ? )";
        // Ordering by category keeps the products of one category together, and with no grouping
        // every matching product is returned.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, where, new String[]{String.valueOf(orgid), String.valueOf(parentOrgid)}, null, null, DatabaseHelper.PRODUCT_CATEGORY);
        if (cursor != null) {
            // Leaves the cursor on its first row, so a caller that loops with while(moveToNext())
            // skips that row. On an empty result moveToFirst returns false and there is no row to
            // read.
            cursor.moveToFirst();
        }
        return cursor;
    }

    /*
    Featch data based on category
     */
    public Cursor featch(String category) {
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.CREATED_DATE, DatabaseHelper.PRODUCT_ID, DatabaseHelper.PRODUCT_NAME, DatabaseHelper.PRODUCT_DESCRIPTION, DatabaseHelper.PRODUCT_CATEGORY, DatabaseHelper.PRODUCT_AMOUNT, DatabaseHelper.PRODUCT_IMAGE, DatabaseHelper.PRODUCT_HSN, DatabaseHelper.PRODUCT_SGST, DatabaseHelper.PRODUCT_IGST, DatabaseHelper.PRODUCT_ORGID};
        // Exact, case-sensitive match on category, unlike productSearch, which matches substrings.
        String where = DatabaseHelper.PRODUCT_ISACTIVE+" = 1 and "+DatabaseHelper.PRODUCT_CATEGORY + " = ? and ("+DatabaseHelper.PRODUCT_ORGID + " = ? or "+DatabaseHelper.PRODUCT_ORGID + " = ? )";
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, where, new String[]{String.valueOf(category), String.valueOf(orgid), String.valueOf(parentOrgid)}, null, null, DatabaseHelper.PRODUCT_CATEGORY);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /*
    Featch data based on category and product name
     */
    public Cursor productSearch(String category, String product) {
        String[] columns = new String[]{DatabaseHelper._ID, DatabaseHelper.CREATED_DATE, DatabaseHelper.PRODUCT_ID, DatabaseHelper.PRODUCT_NAME, DatabaseHelper.PRODUCT_DESCRIPTION, DatabaseHelper.PRODUCT_CATEGORY, DatabaseHelper.PRODUCT_AMOUNT, DatabaseHelper.PRODUCT_IMAGE, DatabaseHelper.PRODUCT_HSN, DatabaseHelper.PRODUCT_SGST, DatabaseHelper.PRODUCT_IGST, DatabaseHelper.PRODUCT_ORGID};
        String where = DatabaseHelper.PRODUCT_ISACTIVE+" = 1 and "+DatabaseHelper.PRODUCT_CATEGORY + " like (?) and "+ DatabaseHelper.PRODUCT_NAME +" like (?) and ("+DatabaseHelper.PRODUCT_ORGID + " = ? or "+DatabaseHelper.PRODUCT_ORGID + " = ? )";
        // Both terms are wrapped in %, so each matches anywhere in its column: category "ele"
        // becomes "%ele%" and also matches "Electronics", since SQLite LIKE ignores ASCII case. An
        // empty term becomes "%%", which matches any non-null value.
        String[] args = new String[]{"%" + category + "%", "%" + product + "%", String.valueOf(orgid), String.valueOf(parentOrgid)};
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, where, args, null, null, DatabaseHelper.PRODUCT_CATEGORY);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /*
    Featch products category
     */
    public Cursor fetchProductCategory() {
        String[] columns = new String[]{DatabaseHelper.PRODUCT_CATEGORY};
        String where = DatabaseHelper.PRODUCT_ISACTIVE+" = 1 " +"and ("+DatabaseHelper.PRODUCT_ORGID + " = ? or "+DatabaseHelper.PRODUCT_ORGID + " = ? )";
        // Grouping by category yields one row per distinct category among the active products,
        // sorted by name; products with no category together give one row holding null.
        Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, columns, where, new String[]{String.valueOf(orgid), String.valueOf(parentOrgid)}, DatabaseHelper.PRODUCT_CATEGORY, null, DatabaseHelper.PRODUCT_CATEGORY);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /*
    Data update
    */
    public int updateProductImage(String productId, String image) {
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.PRODUCT_IMAGE, image);
        // Returns the number of rows changed: 1 when productId exists and 0 otherwise, since
        // productid is UNIQUE. The isactive flag is not checked.
        int result = database.update(DatabaseHelper.TABLE_NAME, contentValue, DatabaseHelper.PRODUCT_ID + "=?", new String[]{productId});
        return result;
    }

    /*
    Batch data update
    */
    public void update(JSONArray products) throws JSONException {
        // Expects an array of arrays of product objects, the same nesting Task reads. getString
        // throws JSONException on any missing key, and rows already updated before it stay
        // changed.
        JSONArray productArray = new JSONArray();
        JSONObject productObject = new JSONObject();
        String id = "";
        String organizationid="";
        for (int i = 0; i < products.length(); i++) {
            productArray = products.getJSONArray(i);
            for (int j = 0; j < productArray.length(); j++) {
                productObject = productArray.getJSONObject(j);
                id = productObject.getString("productid");
                ContentValues contentValue = new ContentValues();
                contentValue.put(DatabaseHelper.PRODUCT_NAME, productObject.getString("productname"));
                contentValue.put(DatabaseHelper.PRODUCT_DESCRIPTION, productObject.getString("description"));
                contentValue.put(DatabaseHelper.PRODUCT_CATEGORY, productObject.getString("category"));
                contentValue.put(DatabaseHelper.PRODUCT_AMOUNT, productObject.getString("price"));
                contentValue.put(DatabaseHelper.PRODUCT_IMAGE, productObject.getString("productimage1"));
                contentValue.put(DatabaseHelper.PRODUCT_HSN, productObject.getString("HST"));
                contentValue.put(DatabaseHelper.PRODUCT_SGST, productObject.getString("SGST"));
                contentValue.put(DatabaseHelper.PRODUCT_IGST, productObject.getString("CGST"));
                organizationid = productObject.getString("organizationid");
                contentValue.put(DatabaseHelper.PRODUCT_ORGID, organizationid);
                // Only existing rows change; a productid absent from the table updates nothing and
                // is not inserted.
                database.update(DatabaseHelper.TABLE_NAME, contentValue, DatabaseHelper.PRODUCT_ID + "=?", new String[]{id});
            }
        }
        // One MODIFY row is written for the whole batch, with the id and organization of the last
        // product processed; with empty input both are empty strings.
        inserModify("",organizationid,DatabaseHelper.TABLE_NAME,DatabaseHelper.OPERATION_UPDATE,id);
    }

    /*
    Data update for updating or inserting new one
     */
    public void updateOrInsertProduct(JSONArray products) throws JSONException {
        // Expects a flat array of product objects, unlike update and insert(JSONArray), which take
        // an array of arrays.
        JSONObject productObject = new JSONObject();
        String id = "";
        String organizationid="";
        for (int i = 0; i < products.length(); i++) {
            productObject = products.getJSONObject(i);
            id = productObject.getString("productid");
            ContentValues contentValue = new ContentValues();
            contentValue.put(DatabaseHelper.PRODUCT_ID,productObject.getString("productid"));
            contentValue.put(DatabaseHelper.PRODUCT_NAME, productObject.getString("productname"));
            contentValue.put(DatabaseHelper.PRODUCT_DESCRIPTION, productObject.getString("description"));
            contentValue.put(DatabaseHelper.PRODUCT_CATEGORY, productObject.getString("category"));
            contentValue.put(DatabaseHelper.PRODUCT_AMOUNT, productObject.getString("price"));
            contentValue.put(DatabaseHelper.PRODUCT_IMAGE, productObject.getString("productimage1"));
            contentValue.put(DatabaseHelper.PRODUCT_HSN, productObject.getString("HST"));
            contentValue.put(DatabaseHelper.PRODUCT_SGST, productObject.getString("SGST"));
            contentValue.put(DatabaseHelper.PRODUCT_IGST, productObject.getString("CGST"));
            // isactive comes from the payload here, so a sync can set a product inactive and hide
            // it from every read.
            contentValue.put(DatabaseHelper.PRODUCT_ISACTIVE, productObject.getString("isactive"));
            organizationid = productObject.getString("organizationid");
            contentValue.put(DatabaseHelper.PRODUCT_ORGID,organizationid );
            // Update first and insert only when no row has that productid. For a payload with
            // productid "P1" that is absent, update returns 0 and the row is inserted with a new
            // _id and createddate; if P1 exists, its createddate is kept.
            int result = database.update(DatabaseHelper.TABLE_NAME, contentValue, DatabaseHelper.PRODUCT_ID + "=?", new String[]{id});
            if(result == 0){
                database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
            }
        }
        // The SYNC row's default createddate is what getlastupdatedDate returns as the latest
        // sync, and the row is written even when the array is empty.
        insertSync(userid,orgid);
        inserModify("",organizationid,DatabaseHelper.TABLE_NAME,DatabaseHelper.OPERATION_SYNC,id);
    }

    /*
    Single data delete
    */
    public void deleteProduct(String product_id) {

        // Deletes the row whatever its isactive value. The DELETE log row, with empty user and
        // organization ids, is written even when no row matched.
        database.delete(DatabaseHelper.TABLE_NAME, DatabaseHelper.PRODUCT_ID + "=?", new String[]{product_id});
        inserModify("","",DatabaseHelper.TABLE_NAME,DatabaseHelper.OPERATION_DELETE,product_id);
    }
    /*
    Count Products
    */
    public int tableRowCount(String tableName) {
        // Counts every row of PRODUCT, active or not, across all organizations.
        long numRows = DatabaseUtils.queryNumEntries(database, "PRODUCT");
        int count = (int) numRows;
        // The shared connection is closed here, so open() must run again before any other method
        // of this manager uses it.
        database.close();
        return count;
    }

    /*
     Delete Products
    */
    public void dropTable(String id) {
        // Removes one product by productid, as deleteProduct does, but writes no MODIFY row.
        database.delete(DatabaseHelper.TABLE_NAME,DatabaseHelper.PRODUCT_ID + "=?", new String[]{id});
    }

    /*
      Fetch last sync date
    */
    public String getlastupdatedDate(){
        String date = null;
        SQLiteDatabase db = this.database;
        // max() over an empty SYNC table yields one row holding null, so date stays null until
        // updateOrInsertProduct has run once. After that it is the newest CURRENT_TIMESTAMP text,
        // in UTC as YYYY-MM-DD HH:MM:SS.
        Cursor cursor = db.rawQuery("SELECT max("+DatabaseHelper.CREATED_DATE+") as lastupdated FROM "+DatabaseHelper.TABLE_NAME_SYNC+";", null);
        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    date = cursor.getString(0);
                }
            } finally {
                // Closing in finally releases the cursor even if reading throws.
                cursor.close();
            }
        }
        return date;
    }

    /*
      insert Modifications on products table
    */
    public void inserModify(String userid,String orgid,String tableName,String operation,String id){
        // The userid and orgid parameters shadow the fields of the same name, so each caller
        // decides what is logged; the three callers here pass an empty userid. createddate comes
        // from the column default.
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.MODIFY_USERID, userid);
        contentValue.put(DatabaseHelper.MODIFY_ORGID, orgid);
        contentValue.put(DatabaseHelper.MODIFY_TABLE_NAME, tableName);
        contentValue.put(DatabaseHelper.MODIFY_OPERATION,operation);
        contentValue.put(DatabaseHelper.MODIFY_ACTIVITYID,id);
        database.insert(DatabaseHelper.TABLE_NAME_MODIFY, null, contentValue);
    }

    /*
      insert Last Sync Date in database
    */
    public void insertSync(String userid,String orgid){
        // These parameters also shadow the fields; the row's _id and createddate come from column
        // defaults.
        ContentValues contentValue = new ContentValues();
        contentValue.put(DatabaseHelper.SYNC_USERID, userid);
        contentValue.put(DatabaseHelper.SYNC_ORGID, orgid);
        database.insert(DatabaseHelper.TABLE_NAME_SYNC, null, contentValue);
    }

    /**
     * Runs the bulk insert off the caller's thread, so every listener callback is made on that
     * background thread.
     */
    class Task implements Runnable {
        private final JSONArray products = DBManager.this.productArray;

        @Override
        public void run() {
            // Callers close the manager as soon as insert() returns: the rows are written under the
            // helper's lock, which close() takes too, so that it waits for them.
            synchronized (dbHelper) {
                write();
            }
        }

        /**
         * Calls getTotalCount with the number of inner arrays, then syncProgress after each
         * product with the index of its inner array, then onSyncComplete once at the end.
         */
        private void write() {
            JSONArray productArray = new JSONArray();
            JSONObject productObject = new JSONObject();
            SQLiteDatabase database = null;

            if(listener!=null){
                listener.getTotalCount(products.length());
            }
            try {
                for (int i = 0; i < products.length(); i++) {
                    productArray = products.getJSONArray(i);
                    for (int j = 0; j < productArray.length(); j++) {
                        // A connection of its own is opened for every product and closed after its
                        // insert, so each row is written on its own and the caller's stays open.
                        database = new DatabaseHelper(context).getWritableDatabase();
                        productObject = productArray.getJSONObject(j);
                        ContentValues contentValue = new ContentValues();
                        contentValue.put(DatabaseHelper.PRODUCT_ID, productObject.getString("productid"));
                        contentValue.put(DatabaseHelper.PRODUCT_NAME, productObject.getString("productname"));
                        contentValue.put(DatabaseHelper.PRODUCT_DESCRIPTION, productObject.getString("description"));
                        contentValue.put(DatabaseHelper.PRODUCT_CATEGORY, productObject.getString("category"));
                        contentValue.put(DatabaseHelper.PRODUCT_AMOUNT, productObject.getString("price"));
                        contentValue.put(DatabaseHelper.PRODUCT_IMAGE, productObject.getString("productimage1"));
                        contentValue.put(DatabaseHelper.PRODUCT_HSN, productObject.getString("HST"));
                        contentValue.put(DatabaseHelper.PRODUCT_SGST, productObject.getString("SGST"));
                        contentValue.put(DatabaseHelper.PRODUCT_IGST, productObject.getString("CGST"));
                        contentValue.put(DatabaseHelper.PRODUCT_ORGID, productObject.getString("organizationid"));
                        // A productid that is already present breaks the UNIQUE constraint; insert
                        // then returns -1 and the loop moves on, so the existing product keeps its
                        // old values.
                        database.insert(DatabaseHelper.TABLE_NAME, null, contentValue);
                        database.close();
                        if(DBManager.this.listener!=null) {
                            // i is the outer index: for [[a,b],[c]] the calls are syncProgress(0),
                            // syncProgress(0) and syncProgress(1), against a total of 2.
                            DBManager.this.listener.syncProgress(i);
                        }
                    }

                }
            } catch (JSONException e) {
                // A missing key ends the whole batch here, and rows before it stay inserted. If
                // the failure came while reading a product, the connection opened for it is still
                // open and is closed here.
                if (database != null && database.isOpen()) {
                    database.close();
                }
                e.printStackTrace();
            }
            finally {
                if (DBManager.this.listener != null) {
                    // Runs however the loop ends, including after a JSONException.
                    DBManager.this.listener.onSyncComplete();
                }
            }
        }
    }
}
