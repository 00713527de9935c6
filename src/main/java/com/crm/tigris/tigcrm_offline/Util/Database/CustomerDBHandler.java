/*
 * Stores customer records in a fixed Customer table whose seventeen columns are all TEXT, and
 * returns them as JSONObjects. insert writes one row per element of a JSON array, renaming two
 * keys on the way in, and GetUsers applies the reverse renaming, so its objects use the same keys
 * insert reads. organizationid is a column of the table, but insert does not set it, so rows
 * written here leave it null.
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDBHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "Tigcrm_cloud";
    private static final int DB_VERSION = 1;
    private static final String TABLE_name = "Customer";
    private static final String customerid = "CustomerID";
    private static final String companyname = "companyname";
    private static final String contactname = "contactname";
    private static final String contactnumber = "contactnumber";
    private static final String extravalue = "extravalue";
    private static final String createddate = "createddate";
    private static final String address = "address";
    private static final String customerstage = "customerstage";
    /**
     * The column name differs from the JSON key "assigned user", which contains a space.
     */
    private static final String assigneduser = "assigneduser1";
    private static final String total_purchase = "total_purchase";
    private static final String outstanding_amount = "outstanding_amount";
    /**
     * Holds the value of the JSON key lt; GetUsers writes it back under lt.
     */
    private static final String id = "id";
    private static final String contactdata = "contactdata";
    private static final String orgid = "organizationid";
    private static final String count = "count";
    private static final String customercount = "customercount";
    private static final String customeruid = "customeruid";



    public CustomerDBHandler(Context context) {

        super(context ,DB_NAME,null,DB_VERSION);

    }

    /**
     * Every column is TEXT with no key or constraint, so inserting the same customer twice stores
     * two rows.
     */
    @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {

        String query = "CREATE TABLE "+TABLE_name+"("+customerid+" TEXT,"+companyname+" TEXT,"+contactname+" TEXT,"+contactnumber+" TEXT,"+extravalue+" TEXT,"+createddate+" TEXT,"+address+" TEXT,"+customerstage+" TEXT,"+
                assigneduser+" TEXT,"+total_purchase+" TEXT,"+outstanding_amount+" TEXT,"+id+" TEXT,"+contactdata+" TEXT,"+orgid+" TEXT,"+count+" TEXT,"+customercount+" TEXT,"+customeruid+" TEXT)";
        sqLiteDatabase.execSQL(query);
    }

    /**
     * Drops Customer without recreating it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+TABLE_name);

    }

    /**
     * Reads sixteen keys from each element with getString, which throws JSONException for any
     * missing key; rows written before the failing element stay in the table, since each row is
     * inserted and the database closed within its own iteration.
     */
    public void insert(JSONArray jsonarray) throws JSONException {

        for (int i = 0; i < jsonarray.length(); i++) {
            String eccentric = jsonarray.getJSONObject(i).getString("customerid");
            String test = jsonarray.getJSONObject(i).getString("companyname");
            String test2 = jsonarray.getJSONObject(i).getString("contactname");
            String post = jsonarray.getJSONObject(i).getString("contactnumber");
            String post1 = jsonarray.getJSONObject(i).getString("extravalue");
            String value = jsonarray.getJSONObject(i).getString("createddate");
            String value1 = jsonarray.getJSONObject(i).getString("address");
            String value2 = jsonarray.getJSONObject(i).getString("customerstage");
            // The key with a space is stored in the assigneduser1 column.
            String value3 = jsonarray.getJSONObject(i).getString("assigned user");
            String value4 = jsonarray.getJSONObject(i).getString("count");
            String value5 = jsonarray.getJSONObject(i).getString("customercount");
            String value6 = jsonarray.getJSONObject(i).getString("total_purchase");
            String value7 = jsonarray.getJSONObject(i).getString("customeruid");
            String value8 = jsonarray.getJSONObject(i).getString("outstanding_amount");
            // The lt value is stored in the id column.
            String value9 = jsonarray.getJSONObject(i).getString("lt");
            String value10 = jsonarray.getJSONObject(i).getString("contactdata");

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(customerid,eccentric);
            cv.put(companyname,test);
            cv.put(contactname,test2);
            cv.put(contactnumber,post);
            cv.put(extravalue,post1);
            cv.put(createddate,value);
            cv.put(address,value1);
            cv.put(customerstage,value2);
            cv.put(assigneduser,value3);
            cv.put(count,value4);
            cv.put(customercount,value5);
            cv.put(total_purchase,value6);
            cv.put(customeruid,value7);
            cv.put(outstanding_amount,value8);
            cv.put(id,value9);
            cv.put(contactdata,value10);

            db.insert(TABLE_name,null,cv);
           db.close();

        }
    }

    /**
     * Reads all rows and maps assigneduser1 back to "assigned user" and id back to "lt";
     * organizationid is not included. If a column lookup throws, the partly filled object is still
     * added.
     */
    public ArrayList<JSONObject> GetUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<JSONObject> jsonarraylist = new ArrayList<JSONObject>();
        JSONObject obj = new JSONObject();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_name, null);
        while (cursor.moveToNext()) {
            try {
                obj = new JSONObject();
                obj.put("customerid",
                        cursor.getString(cursor.getColumnIndex(customerid)));
                obj.put("companyname",
                        cursor.getString(cursor.getColumnIndex(companyname)));
                obj.put("contactname",
                        cursor.getString(cursor.getColumnIndex(contactname)));
                obj.put("contactname",
                        cursor.getString(cursor.getColumnIndex(contactname)));
                obj.put("contactnumber",
                        cursor.getString(cursor.getColumnIndex(contactnumber)));
                obj.put("extravalue",
                        cursor.getString(cursor.getColumnIndex(extravalue)));
                obj.put("createddate",
                        cursor.getString(cursor.getColumnIndex(createddate)));
                obj.put("address",
                        cursor.getString(cursor.getColumnIndex(address)));
                obj.put("customerstage",
                        cursor.getString(cursor.getColumnIndex(customerstage)));
                obj.put("assigned user",
                        cursor.getString(cursor.getColumnIndex(assigneduser)));
                obj.put("count",
                        cursor.getString(cursor.getColumnIndex(count)));
                obj.put("customercount",
                        cursor.getString(cursor.getColumnIndex(customercount)));
                obj.put("total_purchase",
                        cursor.getString(cursor.getColumnIndex(total_purchase)));
                obj.put("customeruid",
                        cursor.getString(cursor.getColumnIndex(customeruid)));
                obj.put("outstanding_amount",
                        cursor.getString(cursor.getColumnIndex(outstanding_amount)));
                obj.put("lt",
                        cursor.getString(cursor.getColumnIndex(id)));
                obj.put("contactdata",
                        cursor.getString(cursor.getColumnIndex(contactdata)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonarraylist.add(obj);

        }
        cursor.close();
        return jsonarraylist;
    }
}
