/*
 * Maps a list position to a user id. Positions 0 and 1 give the stored parentuserid, and position
 * i from 2 on gives the userid of entry i-2 in Constantss.USER_NAMES_ARRAY. Out-of-range positions
 * or an empty userid give null.
 */
package com.crm.tigris.tigcrm_offline;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;

public class GetUseridByPosition {
private SharedPreferences prefs;

    String getUserid(Context context, int i) {
        String userid = null;
        try {
            prefs = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            if (i == 1 || i == 0) {
                userid = prefs.getString("parentuserid", null);

            } else if (i >= 2 && i < Constantss.USER_NAMES_ARRAY.size() + 2) {
                if (!Constantss.USER_NAMES_ARRAY.get(i - 2).getString("userid").isEmpty())
                    userid = Constantss.USER_NAMES_ARRAY.get(i-2).getString("userid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userid;
    }
}
