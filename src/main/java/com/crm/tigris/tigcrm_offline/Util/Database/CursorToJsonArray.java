/*
 * Turns product rows from a cursor into a JSON array of groups, where each inner array holds the
 * product objects of one category with twelve named columns copied as strings. A group is closed
 * and a new one opened when a category not yet seen appears. The last group is added when the
 * final row is reached. Rows must arrive ordered by category: a category that returns after
 * another joins the current group, so categories A, B, A give [[A], [B, A]].
 */
package com.crm.tigris.tigcrm_offline.Util.Database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CursorToJsonArray {
    Context context;
    DatabaseHelper databaseHelper;
    public CursorToJsonArray(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    // Groups consecutive product rows by category into nested arrays
    public JSONArray product(Cursor cursor) throws JSONException {

        // jsonarray collects the finished groups, and category is the group being filled.
        JSONArray jsonarray = new JSONArray();
        JSONArray category = new JSONArray();

        // This is every category seen so far, not just the previous row's.
        ArrayList<String> categorList = new ArrayList<String>();

        // An empty cursor fails moveToFirst, so an empty array is returned.
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                JSONObject jsonObject = new JSONObject();

                    String categoryName = cursor.getString(cursor.getColumnIndex("category"));
                    // Seeding the list with the first row's category keeps the check below from
                    // adding the still-empty first group.
                    if(categorList.size()==0){
                        categorList.add(categoryName);
                    }


                    // A new category adds the finished group to the result and starts a fresh one.
                    // For example, rows A, A, B close [A, A] when B arrives.
                    if (!categorList.contains(categoryName)){
                        jsonarray.put(category);
                        category = new JSONArray();
                        categorList.add(categoryName);
                    }

                    // Every named column must exist in the query.
                    String _id = cursor.getString(cursor.getColumnIndex("_id"));
                    String productid = cursor.getString(cursor.getColumnIndex("productid"));
                    String createddate = cursor.getString(cursor.getColumnIndex("createddate"));
                    String productname = cursor.getString(cursor.getColumnIndex("productname"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    String category1 = cursor.getString(cursor.getColumnIndex("category"));
                    String price = cursor.getString(cursor.getColumnIndex("price"));
                    String productimage1 = cursor.getString(cursor.getColumnIndex("productimage1"));
                    String HST = cursor.getString(cursor.getColumnIndex("HST"));
                    String SGST = cursor.getString(cursor.getColumnIndex("SGST"));
                    String CGST = cursor.getString(cursor.getColumnIndex("CGST"));
                    String organizationid = cursor.getString(cursor.getColumnIndex("organizationid"));


                    // Every value is stored as a string, price and tax columns included.
                    jsonObject.put("_id", _id);
                    jsonObject.put("productid", productid);
                    jsonObject.put("createddate", createddate);
                    jsonObject.put("productname", productname);
                    jsonObject.put("description", description);
                    jsonObject.put("category", category1);
                    jsonObject.put("price", price);
                    jsonObject.put("productimage1", productimage1);
                    jsonObject.put("HST", HST);
                    jsonObject.put("SGST", SGST);
                    jsonObject.put("CGST", CGST);
                    jsonObject.put("organizationid", organizationid);

                category.put(jsonObject);

                    // The final group is added here because no later category change will close
                    // it. A single-row cursor gives [[row]].
                    if (cursor.isLast()) {
                        jsonarray.put(category);
                    }
                // The loop ends once moveToNext passes the last row.
                cursor.moveToNext();
            }
        }
        return jsonarray;
    }
}
