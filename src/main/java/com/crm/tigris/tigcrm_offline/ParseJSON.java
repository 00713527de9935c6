/*
 * Parses a geocoding JSON reply on demand and publishes the outcome in the static location array,
 * which other code reads after calling parseJSON. Each address component is matched on its types
 * to fill one slot. The locality then falls back through sublocality, neighborhood and city, and
 * an empty city takes the district.
 */
package com.crm.tigris.tigcrm_offline;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a geocoding reply ({"results":[{"address_components":[...], "formatted_address"}],
 * "status"}) into location, from its first (most exact) result:
 * [0] locality, [1] full address, [2] street, [3] city, [4] district, [5] state, [6] country,
 * [7] PIN. A reply without results leaves location empty.
 */
public class ParseJSON {
    /**
     * This array is static, so every instance writes the same array and the last parse wins.
     */
    public static String[] location = new String[0];

    private String json;

    public ParseJSON(String json) {
        this.json = json;
    }

    public void parseJSON() {
        // Reset first, so a reply that throws below also leaves the array empty instead of holding
        // an earlier address.
        location = new String[0];
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray results = jsonObject.getJSONArray("results");
            if (results.length() == 0) {
                Log.d("ParseJSON", "No address: " + jsonObject.optString("status"));
                return;
            }
            JSONObject result = results.getJSONObject(0);
            String sublocality = "", neighborhood = "", route = "", city = "", district = "", state = "", country = "", pin = "";
            JSONArray components = result.getJSONArray("address_components");
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.getJSONObject(i);
                String name = component.getString("long_name");
                JSONArray types = component.getJSONArray("types");
                for (int j = 0; j < types.length(); j++) {
                    String type = types.getString(j);
                    if (type.equals("sublocality") || type.equals("sublocality_level_1")) {
                        // Only the first sublocality is kept. Every other type takes the last
                        // component that has it.
                        if (sublocality.equals("")) sublocality = name;
                    } else if (type.equals("neighborhood")) {
                        neighborhood = name;
                    } else if (type.equals("route")) {
                        route = name;
                    } else if (type.equals("locality")) {
                        city = name;
                    } else if (type.equals("administrative_area_level_2")) {
                        district = name;
                    } else if (type.equals("administrative_area_level_1")) {
                        state = name;
                    } else if (type.equals("country")) {
                        country = name;
                    } else if (type.equals("postal_code")) {
                        pin = name;
                    }
                }
            }
            // For example, components with neighborhood "N" and locality "C" but no sublocality
            // give locality "N". With none of the three, locality is "" even when a district
            // exists, because city is replaced by the district only afterwards.
            String locality = !sublocality.equals("") ? sublocality : !neighborhood.equals("") ? neighborhood : city;
            if (city.equals("")) {
                city = district;
            }
            location = new String[]{locality, result.optString("formatted_address"), route, city, district, state, country, pin};
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
