/*
 * Builds and fills local SQLite tables from a table description in the dbvalues.json asset, where
 * each table entry gives a tablename, an updatemode and a list of fields with names and SQL types.
 * Each handler is bound to one table: the constructor parses the asset and keeps that table's
 * fields and update mode, while onCreate uses the whole parsed description to create every listed
 * table. Rows arrive as a JSONArray through insert, which hands them to a Task on a new thread.
 * The Task upserts each row keyed on the first configured field and reports the total, per-row
 * progress and completion to the listener. The syncAcitivites table is handled apart: rows are
 * only inserted when no row has the same activityid and createddate, and createddate is converted
 * first when fromserver is 1.
 */
package com.crm.tigris.tigcrm_offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crm.tigris.tigcrm_offline.Util.Database.FieldDef;
import com.crm.tigris.tigcrm_offline.Util.Interfaces.DBHandlerListener;
import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;
import com.crm.tigris.tigcrm_offline.Util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDBHandlerExtended extends SQLiteOpenHelper {
    private final String DB_NAME = "Tigcrm_Cloud";
    /**
     * Rows of the task now writing; set only inside Task.run while the handler lock is held, and
     * read by write.
     */
    JSONArray productArray;
    JSONObject obj;
    private static final int DB_VERSION = 1;
    private String TABLE_name = "";
    /**
     * Copied from the matching table entry; "fullreload" makes write clear the table before
     * writing when the device is online, and it stays "" when the asset has no entry for
     * TABLE_name.
     */
    private String updatemode = "";
    Context context;
    /**
     * Set only in onCreate, to the number of tables in the asset, so it stays null for a handler
     * that opened an existing database file.
     */
    private Integer totalCount;
    /**
     * Fields of TABLE_name in asset order; index 0 is the key used for upserts and index 8 is read
     * as the second lookup value for syncAcitivites, and the list is empty when the table is not
     * in the asset.
     */
    ArrayList<FieldDef> tablefields = new ArrayList<>();
    DBHandlerListener listener;
    /**
     * When 1, createddate values for syncAcitivites are passed through uTCToLocal before being
     * stored or compared; any other value leaves them as given.
     */
    Integer fromserver = 0;

    /**
     * Parses the asset at once so the field list is ready before any query; no database is opened
     * here.
     */
    public CustomDBHandlerExtended(Context context, String table, DBHandlerListener listener) {
        super(context, "Tigcrm_Cloud", null, 1);
        this.context = context;
        this.listener = listener;
        this.TABLE_name = table;
        readJSONFile();
    }

    public CustomDBHandlerExtended(Context context, String table, DBHandlerListener listener, Integer fromserver) {
        super(context, "Tigcrm_Cloud", null, 1);
        this.context = context;
        this.listener = listener;
        this.fromserver = fromserver;
        this.TABLE_name = table;
        readJSONFile();
    }

    public Integer getTotalCount() {
        return this.totalCount;
    }

    /**
     * Reads the asset into a buffer sized from available() with a single read and decodes it as
     * UTF-8; an IOException is printed and yields null.
     */
    public String loadJSONFromAsset() {
        try {
            InputStream inputStream = this.context.getAssets().open("dbvalues.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            return json;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stops at the first table entry whose tablename equals TABLE_name; a JSONException is printed
     * and leaves tablefields holding whatever was added before it.
     */
    private void readJSONFile() {
        loadJSONFromAsset();
        try {
            this.obj = new JSONObject(loadJSONFromAsset());
            Integer tablecount = this.obj.getJSONArray("Tables").length();
            int j = 0;
            for (int i = 0; i < tablecount; i++) {
                JSONObject tabledata = this.obj.getJSONArray("Tables").getJSONObject(i);
                if (tabledata.get("tablename").toString().equals(this.TABLE_name)) {
                    this.updatemode = (String) this.obj.getJSONArray("Tables").getJSONObject(i).get("updatemode");
                    Integer fieldcount = tabledata.getJSONArray("Fields").length();
                    for (int k = j; k < fieldcount; k++) {
                        FieldDef f = new FieldDef(tabledata.getJSONArray("Fields").getJSONObject(k).get("fieldname").toString(), tabledata.getJSONArray("Fields").getJSONObject(k).get("fieldtype").toString());
                        this.tablefields.add(f);
                    }
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, and it creates
     * every table in the asset rather than only TABLE_name, so whichever handler opens the
     * database first builds the whole schema.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            Integer tablecount = this.obj.getJSONArray("Tables").length();
            this.totalCount = tablecount;
            ArrayList<String> createtextfields = new ArrayList<>();
            for (int i = 0; i < tablecount.intValue(); i++) {
                JSONObject tabledata = this.obj.getJSONArray("Tables").getJSONObject(i);
                // For a table a with fields id TEXT and name TEXT the loop below yields CREATE
                // TABLE a( "id" TEXT, "name" TEXT), with each name in double quotes.
                String QueryString = "CREATE TABLE " + (String) this.obj.getJSONArray("Tables").getJSONObject(i).get("tablename") + "(";
                Integer fieldcount = tabledata.getJSONArray("Fields").length();
                String strCreateTable = "";
                for (int j = 0; j < fieldcount.intValue(); j++) {
                    strCreateTable = strCreateTable + " \"" + tabledata.getJSONArray("Fields").getJSONObject(j).get("fieldname") + "\" " + tabledata.getJSONArray("Fields").getJSONObject(j).get("fieldtype");
                    // The last field closes the parenthesis and every earlier one adds a comma.
                    if (j == fieldcount.intValue() - 1) {
                        strCreateTable = strCreateTable + ")";
                    } else {
                        strCreateTable = strCreateTable + ",";
                    }
                }
                db.execSQL(QueryString + strCreateTable);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With DB_VERSION at 1 this runs only if the version is raised, and it drops just this
     * handler's table.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + this.TABLE_name);
    }

    /**
     * Listener callbacks from the write happen on the background thread, not on the caller's
     * thread.
     */
    public void insert(JSONArray obj) throws JSONException {
        Task task = new Task();
        task.rows = obj;
        // Returns at once and does the work on a new thread. Each task keeps its own array and
        // sets productArray from it only while it holds the handler lock.
        new Thread(task).start();
    }

    /**
     * Removes the table itself, and onCreate, which recreates tables, runs only for a new database
     * file.
     */
    public void drop() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("drop TABLE " + this.TABLE_name);
        db.close();
    }

    /**
     * Writes one row at once on the calling thread; unlike write, it calls the listener without a
     * null check, so a listener is required here.
     */
    public void insertNeed(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert(this.TABLE_name, (String) null, values);
        this.listener.onSyncComplete();
        db.close();
    }

    /**
     * Changes every row whose customerid column equals customerId and then calls the listener,
     * which must be non-null.
     */
    public void updateCustomer(ContentValues values, String customerId) {
        SQLiteDatabase db = getWritableDatabase();
        db.update(this.TABLE_name, values, " customerid = ?", new String[]{String.valueOf(customerId)});
        this.listener.onSyncComplete();
    }

    /**
     * Empties the table but keeps its definition.
     */
    public void delete() {
        getWritableDatabase().execSQL("delete from " + this.TABLE_name);
    }

    /**
     * Runs whatever statement it is given on the writable database.
     */
    public void update(String QueryString) {
        getWritableDatabase().execSQL(QueryString);
    }

    /**
     * Returns all rows newest first by createddate, so the table needs that column; each row
     * becomes a JSONObject keyed by the configured field names with string values.
     */
    public ArrayList<JSONObject> GetUsers() {
        SQLiteDatabase db = getWritableDatabase();
        ArrayList<JSONObject> UserList = new ArrayList<>();
        JSONObject user = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT * FROM " + this.TABLE_name + " ORDER by createddate DESC", (String[]) null);
        while (cursor.moveToNext()) {
            try {
                user = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    // If a configured field has no column, getColumnIndex gives -1 and getString
                    // throws; the catch prints it and the row is still added with the fields put
                    // before the failure.
                    user.put(this.tablefields.get(i).getFieldname(), cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(this.tablefields.get(i).getFieldname())))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserList.add(user);
        }
        cursor.close();
        return UserList;
    }

    /* Inserts or updates the rows of productArray in the background. */
    class Task implements Runnable {
        JSONArray rows;

        Task() {
        }

        /**
         * Counts rows whose column equals the value, which is bound as a parameter while table and
         * column names are concatenated; result is 0 when no row matches.
         */
        public int getCount(String table, String fieldname, String fieldvalue) {
            Cursor cursor = CustomDBHandlerExtended.this.getWritableDatabase().rawQuery("SELECT count(*) as count FROM  " + table + " where " + fieldname + " = ?", new String[]{String.valueOf(fieldvalue)});
            String result = "0";
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("count"));
            }
            int intResult = Integer.parseInt(result);
            cursor.close();
            return intResult;
        }

        /**
         * Counts syncAcitivites rows matching both activityid and createddate, so the same
         * activity may be stored once per distinct createddate.
         */
        public int getActivityCount(String activityid, String createddate) {
            // The stored createddate of server rows was converted with uTCToLocal, so for those rows
            // the lookup value is converted the same way before comparing.
            Cursor cursor = CustomDBHandlerExtended.this.getWritableDatabase().rawQuery("SELECT count(*) as count FROM syncAcitivites where activityid = ? and createddate = ?", new String[]{String.valueOf(activityid), String.valueOf(CustomDBHandlerExtended.this.fromserver.intValue() == 1 ? Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", createddate) : createddate)});
            String result = "0";
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex("count"));
            }
            int intResult = Integer.parseInt(result);
            cursor.close();
            return intResult;
        }

        public void run() {
            // Callers close the handler as soon as insert() returns: the rows are written under its
            // lock, which close() takes too, so that it waits for them.
            synchronized (CustomDBHandlerExtended.this) {
                CustomDBHandlerExtended.this.productArray = rows;
                write();
            }
        }

        private void write() {
            SQLiteDatabase db;
            // Offline, or in any other update mode, existing rows are kept and incoming rows are
            // upserted on top of them.
            if (NetworkFunctions.isOnline(CustomDBHandlerExtended.this.context) && CustomDBHandlerExtended.this.updatemode.equals("fullreload")) {
                CustomDBHandlerExtended.this.getWritableDatabase().execSQL("delete from " + CustomDBHandlerExtended.this.TABLE_name);
            }
            if (CustomDBHandlerExtended.this.listener != null) {
                // The listener learns the row count before any row is written.
                CustomDBHandlerExtended.this.listener.getTotalCount(CustomDBHandlerExtended.this.productArray.length());
            }
            for (int x = 0; x < CustomDBHandlerExtended.this.productArray.length(); x++) {
                // A connection is obtained for each row and closed at the end of that row.
                db = CustomDBHandlerExtended.this.getWritableDatabase();
                ContentValues values = new ContentValues();
                ContentValues Updatevalues = new ContentValues();
                // Each configured field is read from the row by name; a missing key throws, is
                // printed, and the row is still written without that column.
                for (int j = 0; j < CustomDBHandlerExtended.this.tablefields.size(); j++) {
                    try {
                        // Column names are wrapped in double quotes to match the quoted names used
                        // in onCreate, and for other tables the insert and update sets get the
                        // same values.
                        if (!CustomDBHandlerExtended.this.TABLE_name.equals("syncAcitivites")) {
                            values.put("\"" + CustomDBHandlerExtended.this.tablefields.get(j).getFieldname() + "\"", String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(j).getFieldname().toString())));
                            Updatevalues.put("\"" + CustomDBHandlerExtended.this.tablefields.get(j).getFieldname() + "\"", String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(j).getFieldname().toString())));
                        } else if (CustomDBHandlerExtended.this.tablefields.get(j).getFieldname().equals("createddate")) {
                            String createddate = String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(j).getFieldname().toString()));
                            String field = String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(0).getFieldname().toString()));
                            if (CustomDBHandlerExtended.this.fromserver.intValue() == 1) {
                                createddate = Utils.uTCToLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", createddate);
                            }
                            values.put("\"" + CustomDBHandlerExtended.this.tablefields.get(j).getFieldname() + "\"", createddate);
                        } else {
                            values.put("\"" + CustomDBHandlerExtended.this.tablefields.get(j).getFieldname() + "\"", String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(j).getFieldname().toString())));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (CustomDBHandlerExtended.this.listener != null) {
                    // Progress is the zero-based row index, reported before the row is written, so
                    // three rows report 0, 1 and 2.
                    CustomDBHandlerExtended.this.listener.syncProgress(x);
                }
                try {
                    if (!CustomDBHandlerExtended.this.TABLE_name.equals("syncAcitivites")) {
                        // Upsert on the first field: if its value, say id "42", has no match the
                        // row is inserted, otherwise every row with id 42 is updated.
                        if (getCount(CustomDBHandlerExtended.this.TABLE_name, CustomDBHandlerExtended.this.tablefields.get(0).getFieldname(), String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(0).getFieldname().toString()))) == 0) {
                            db.insert(CustomDBHandlerExtended.this.TABLE_name, (String) null, values);
                        } else {
                            db.update(CustomDBHandlerExtended.this.TABLE_name, Updatevalues, CustomDBHandlerExtended.this.tablefields.get(0).getFieldname() + "=?", new String[]{String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(0).getFieldname().toString()))});
                        }
                    } else if (getActivityCount(String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(0).getFieldname().toString())), String.valueOf(CustomDBHandlerExtended.this.productArray.getJSONObject(x).get(CustomDBHandlerExtended.this.tablefields.get(8).getFieldname().toString()))) == 0) {
                        db.insert(CustomDBHandlerExtended.this.TABLE_name, (String) null, values);
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                db.close();
            }
            // Completion is reported after the loop even when some rows or fields failed with JSON
            // errors.
            if (CustomDBHandlerExtended.this.listener != null) {
                CustomDBHandlerExtended.this.listener.onSyncComplete();
            }
        }
    }
}
