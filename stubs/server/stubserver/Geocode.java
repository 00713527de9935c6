/*
 * Stub server (see StubServer): stands in for Google's reverse geocoding, an outside service. It answers
 * with the address of the nearest place that this server knows (a customer, user or organisation saved
 * with its position and address), within 5 km, or with no result.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Geocode {

    static void register(StubServer s) {
        s.route("/maps/api/geocode/json", r -> {
            String[] latlng = r.get("latlng").split(",");
            double lat = Double.parseDouble(latlng[0]);
            double lon = Double.parseDouble(latlng[1]);
            // Degrees to km near the equator is about 111: the nearest place within 5 km
            JSONObject place = s.row("SELECT * FROM (SELECT locality, address, city, state, pin, lat, lon FROM customer"
                    + " UNION ALL SELECT locality, address, city, state, pin, lat, lon FROM users"
                    + " UNION ALL SELECT locality, address, city, state, pin, lat, lon FROM organization)"
                    + " WHERE (lat <> 0 OR lon <> 0) AND address IS NOT NULL"
                    + " AND SQRT(POWER(lat - ?, 2) + POWER((lon - ?) * COS(RADIANS(?)), 2)) * 111 < 5"
                    + " ORDER BY POWER(lat - ?, 2) + POWER((lon - ?) * COS(RADIANS(?)), 2) LIMIT 1",
                    lat, lon, lat, lat, lon, lat);
            if (place == null) {
                return new JSONObject().put("results", new JSONArray()).put("status", "ZERO_RESULTS");
            }
            JSONArray components = new JSONArray()
                    .put(component(place, "locality", "sublocality"))
                    .put(component(place, "city", "locality"))
                    .put(component(place, "state", "administrative_area_level_1"))
                    .put(component(place, "pin", "postal_code"));
            return new JSONObject().put("status", "OK").put("results", new JSONArray().put(new JSONObject()
                    .put("address_components", components).put("formatted_address", place.optString("address"))));
        });
    }

    private static JSONObject component(JSONObject place, String column, String type) throws Exception {
        String name = place.isNull(column) ? "" : place.getString(column);
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type));
    }
}
