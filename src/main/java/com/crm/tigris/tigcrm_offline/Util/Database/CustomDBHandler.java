/*
 * Mirrors JSON records into SQLite tables whose columns come from the bundled dbvalues.json asset,
 * and reads them back as lists of JSONObjects. Each instance is bound to one table name: the
 * constructor parses the asset, keeps the whole document in obj, and copies that table's fields
 * and update mode into tablefields and updatemode. onCreate builds every table listed in the
 * asset, not only the bound one, from obj, so the constructor parses the asset before any database
 * access can trigger it. The query methods turn each cursor row into a JSONObject keyed by
 * tablefields, so only columns named in the schema appear in results.
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crm.tigris.tigcrm_offline.Util.NetworkFunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomDBHandler extends SQLiteOpenHelper {
    Context context;

    private final String DB_NAME = "Tigcrm_Cloud";
    private static final int DB_VERSION = 1;
    /**
     * Field name and type pairs for TABLE_name only, in asset order; stays empty if the table is
     * absent from the asset or parsing fails, and then inserts put no values and query results are
     * empty objects.
     */
    ArrayList<FieldDef> tablefields = new ArrayList<>();

    /**
     * The whole parsed asset, kept so onCreate can read every table definition later.
     */
    JSONObject obj;
    private String TABLE_name = "";

    /**
     * Passes the same name as DB_NAME; the schema is parsed here, before any database access,
     * because onCreate reads from obj.
     */
    public CustomDBHandler(Context context, String tablename) {
        super(context, "Tigcrm_Cloud", null, DB_VERSION);
        this.context = context;
        this.TABLE_name = tablename;
        readJSONFile();
    }

    /**
     * Sizes the buffer with available(), reads the asset in one call and decodes it as UTF-8;
     * returns null if the asset cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("dbvalues.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    private String updatemode = "";

    // Loads the field definitions and update mode of this handler's table from the asset schema
    private void readJSONFile() {
        String jsonString = loadJSONFromAsset();

        try {
            obj = new JSONObject(loadJSONFromAsset());
            int tablecount = obj.getJSONArray("Tables").length();

            for (int i = 0; i < tablecount; i++) {
                JSONObject obj_t = obj.getJSONArray("Tables").getJSONObject(i);

                // Matching is an exact, case-sensitive comparison; the loop stops at the first
                // match, so a later entry with the same table name is ignored.
                if (obj_t.get("tablename").toString().equals(this.TABLE_name)) {
                    // updatemode later decides in insert whether existing rows are cleared; a
                    // table entry without this key throws JSONException before any field is added,
                    // leaving tablefields empty.
                    updatemode = (String) obj.getJSONArray("Tables").getJSONObject(i).get("updatemode");
                    int fieldscount = obj_t.getJSONArray("Fields").length();
                    for (int j = 0; j < fieldscount; j++) {

                        FieldDef fdeaf = new FieldDef(obj_t.getJSONArray("Fields").getJSONObject(j).get("fieldname").toString(),
                                obj_t.getJSONArray("Fields").getJSONObject(j).get("fieldtype").toString());

                        tablefields.add(fdeaf);
                    }
                    break;
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the database file is first created and builds a CREATE TABLE for every table in
     * the asset, with double-quoted field names and the type text copied as is; example: table t
     * with fields a TEXT and b INTEGER gives CREATE TABLE t( "a" TEXT, "b" INTEGER).
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {

            int tablecount = obj.getJSONArray("Tables").length();
            ArrayList<String> tablenames = new ArrayList<>();

            for (int i = 0; i < tablecount; i++) {
                JSONObject obj_t = obj.getJSONArray("Tables").getJSONObject(i);

                String query = "CREATE TABLE " + (String) obj.getJSONArray("Tables").getJSONObject(i).get("tablename") + "(";

                int fcount = obj_t.getJSONArray("Fields").length();

                for (int j = 0; j < fcount; j++) {
                    query += " \"" + obj_t.getJSONArray("Fields").getJSONObject(j).get("fieldname") + "\" " +
                            obj_t.getJSONArray("Fields").getJSONObject(j).get("fieldtype");
                    if (j != fcount - 1)
                        query += ",";
                    else
                        query += ")";
                }

                sqLiteDatabase.execSQL(query);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops only this handler's table and does not recreate it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_name);

    }

    /**
     * Writes one row per array element using only the schema fields; get throws JSONException when
     * an element lacks a field, stopping the loop with earlier rows already stored. Values are
     * stored as their String.valueOf text, so a JSON null becomes the text "null".
     */
    public void insert(JSONArray jsonarray) throws JSONException {

        // In fullreload mode the table is emptied before inserting, but only when the network
        // check passes, so offline calls add to the existing rows.
        if (NetworkFunctions.isOnline(context) && this.updatemode.equals("fullreload"))
            this.getWritableDatabase().execSQL("delete from " + this.TABLE_name);

        for (int i = 0; i < jsonarray.length(); i++) {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            for (int j = 0; j < tablefields.size(); j++) {
                // Keys are wrapped in double quotes, the same quoting onCreate uses for the column
                // names.
                values.put("\"" + tablefields.get(j).getFieldname() + "\"", String.valueOf(jsonarray.getJSONObject(i).get(tablefields.get(j).getFieldname())));
            }

            Log.d("INSERT", this.TABLE_name + Integer.toString(i));

            db.insert(this.TABLE_name, null, values);
            // Because the database is closed after each row, the next iteration reopens it through
            // getWritableDatabase.
            db.close();
        }
    }


    /**
     * Returns every row of the bound table; if building a row's object throws, the partly filled
     * object is still added to the list.
     */
    public ArrayList<JSONObject> GetUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();

        JSONObject obj = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_name, null);

        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);

        }
        cursor.close();
        return jsonarraylist;
    }

    /**
     * Groups syncProducts by category whatever table this handler is bound to, yet reads each row
     * through the bound table's field names.
     */
    public ArrayList<JSONObject> productlist() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();

        JSONObject obj = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT category, count(*) from syncProducts group by category", null);

        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);
        }

        cursor.close();
        return jsonarraylist;
    }

    /**
     * Builds a LIKE search over the bound table, scoped to one organization; neither search string
     * may be null, since equals is called on both. Example: searchstage "hot" and searchtext ""
     * give SELECT * FROM T Where (customerstage like ?) AND organizationid = ? ORDER by
     * companyname, with args %hot% and orgid.
     */
    public ArrayList<JSONObject> GetUsersdesc(String orgid, String searchtext, String searchstage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();
        String s = "";
        String l = "";
        JSONObject obj = new JSONObject();
        // Bound values in the order of their placeholders in the final query
        ArrayList<String> args = new ArrayList<>();

        // This clause is used only when both search strings are empty; otherwise the organization
        // filter is appended after the search filters.
        String wherequery = " where organizationid = ?";
        if (!searchstage.equals("")) {
            s = " (customerstage like ?) ";
            args.add("%" + searchstage + "%");
        }

        if (!searchtext.equals("")) {
            l = " (companyname like ? or contactname like ? or contactnumber like ? or address like ? or customerstage like ? or customeruid like ?) ";
            // Six copies, one for each placeholder in l, in the same order.
            for (int k = 0; k < 6; k++) {
                args.add("%" + searchtext + "%");
            }
        }

        String query = "";
        if (s.equals("") && l.equals("")) {
            query = "SELECT * FROM " + TABLE_name + wherequery + " ORDER by companyname";
            // orgid is added last in every branch, matching its placeholder at the end of each
            // query.
            args.add(String.valueOf(orgid));
        } else if (!s.equals("") && !l.equals("")) {
            // With both filters, the OR chain is parenthesised, so the stage filter applies to
            // every text term.
            query = "SELECT * FROM " + TABLE_name.concat(" Where ") + s.concat(" AND ") + l + " AND organizationid = ? ORDER by companyname";
            args.add(String.valueOf(orgid));

        } else {
            query = "SELECT * FROM " + TABLE_name.concat(" Where ") + s + l + " AND organizationid = ? ORDER by companyname";
            args.add(String.valueOf(orgid));
        }


        Log.d("QUERY", s);
        Log.d("QUERY", l);
        Log.d("QUERY", query);

        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);
        }
        cursor.close();
        return jsonarraylist;
    }


    /**
     * Runs the caller's SQL unchanged with no bound arguments; each result object is still keyed
     * by this table's field names, so the result columns are read under those names.
     */
    public ArrayList<JSONObject> Getdbdriven(String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();
        JSONObject obj = new JSONObject();

        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);
        }
        cursor.close();
        return jsonarraylist;
    }

    /**
     * Filters on the orgid and notes columns, both bound as parameters, with stage matched exactly
     * against notes.
     */
    public ArrayList<JSONObject> GetUsersStageCustomer(String orgid, String stage) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();
        JSONObject obj = new JSONObject();
        String wherequery = " where orgid = ? and notes=?";
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_name + wherequery,
                new String[]{String.valueOf(orgid), String.valueOf(stage)});
        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);
        }
        cursor.close();
        return jsonarraylist;
    }

    /**
     * Returns the visitcount column as text when the query yields exactly one row, and "" for zero
     * or several rows; unlike the list readers, it closes the database afterwards.
     */
    public String getCustomData(String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        String count = "";
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            count = cursor.getString(cursor.getColumnIndex("visitcount"));
        }
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Rows for one customerid, ordered by descending createddate as the stored values compare.
     */
    public ArrayList<JSONObject> GetUsersA(String userID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();
        JSONObject obj = new JSONObject();

        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_name + " where customerid = ? ORDER by createddate DESC",
                new String[]{String.valueOf(userID)});

        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                for (int i = 0; i < this.tablefields.size(); i++) {
                    obj.put(this.tablefields.get(i).getFieldname(),
                            cursor.getString(Integer.parseInt(String.valueOf(cursor.getColumnIndex(tablefields.get(i).getFieldname())))));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);

        }
        cursor.close();
        return jsonarraylist;
    }
}
