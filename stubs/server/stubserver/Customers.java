/* Stub server (see StubServer): customers, their stages, form, details, gallery and positions, the visits of
 * today, and the customer writes that the app queues offline. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

class Customers {

    static final int PAGE = 10;

    /** A customer as the lists show it. */
    static final String LIST_ROW = "SELECT c.customerid, c.companyname, c.contactname, c.contactnumber, c.address,"
            + " u.fullname AS \"assigned user\", FORMATDATETIME(c.createddate, 'yyyy-MM-dd HH:mm:ss') AS createddate,"
            + " b.outstanding_amount, c.customerstage, c.photo1, c.customeruid,"
            + " c.contactdata FROM customer c JOIN customer_balance b ON b.customerid = c.customerid"
            + " LEFT JOIN users u ON u.userid = c.assigneduser WHERE c.organizationid = ? AND c.isactive = 1"
            + " AND (? = '0' OR c.assigneduser = ?)";

    static void register(StubServer s) {
        s.route("/listCustomer", r -> {
            String search = "%" + r.get("search").trim().toUpperCase() + "%";
            JSONArray rows = s.rows(LIST_ROW + " AND (COALESCE(?, '') = '' OR c.assigneduser = ?)"
                    + " AND (COALESCE(?, '') = '' OR UPPER(c.customerstage) = UPPER(?))"
                    + " AND (UPPER(c.companyname) LIKE ? OR UPPER(c.contactname) LIKE ? OR c.contactnumber LIKE ?)"
                    + " ORDER BY c.createddate DESC, c.companyname LIMIT ? OFFSET ?",
                    r.get("orgid"), r.get("onlyuserdata"), r.get("userid"), r.get("listuserid"), r.get("listuserid"),
                    r.get("stage"), r.get("stage"), search, search, search, PAGE, PAGE * parse(r.get("page")));
            if (rows.length() == 0 && parse(r.get("page")) == 0) {
                return StubServer.log("6031", "No customers found");
            }
            return StubServer.log("6030", "Customers", rows);
        });
        s.route("/getStage", r -> stages(s, r.get("orgid"), "customer"));
        s.route("/geleadtype", r -> stages(s, r.get("orgid"), "leadtype"));
        s.route("/customer_details", r -> {
            JSONObject c = details(s, r.get("cust_id"));
            if (c == null) {
                return StubServer.log("6013", "No such customer");
            }
            JSONObject visits = s.row("SELECT COUNT(DISTINCT CAST(createddate AS DATE)) AS \"Total Visit\","
                    + " COALESCE(DATEDIFF('DAY', MAX(createddate), CURRENT_TIMESTAMP), 0) AS \"Last Visit\""
                    + " FROM activity WHERE customerid = ?", r.get("cust_id"));
            return StubServer.log("6012", "Customer details", StubServer.one(c), new JSONArray(),
                    StubServer.one(new JSONObject().put("total_purchase", c.get("total_purchase"))),
                    StubServer.one(new JSONObject().put("Total Visit", visits.get("Total Visit").toString())
                            .put("Last Visit", visits.get("Last Visit").toString())),
                    timeline(s, r.get("cust_id")));
        });
        s.route("/changecustomerstage", r -> {
            if (!changeStage(s, r.get("userid"), r.get("orgid"), r.get("customerid"), r.get("customerstage"), 0, 0)) {
                return StubServer.log("6501", "No such customer");
            }
            return StubServer.log("6500", "Customer stage changed");
        });
        s.route("/getGallery", r -> StubServer.log("6212", "Gallery", s.rows("SELECT galleryactivitytype AS activitytype,"
                + " galleryjson FROM activity WHERE customerid = ? AND orgid = ? AND galleryjson IS NOT NULL"
                + " ORDER BY createddate DESC", r.get("customerid"), r.get("orgid"))));
        s.route("/get_customer_position", r -> {
            double lat = Double.parseDouble(r.get("lat")), lon = Double.parseDouble(r.get("lon"));
            String km = "SQRT(POWER(c.lat - ?, 2) + POWER((c.lon - ?) * COS(RADIANS(?)), 2)) * 111.2";
            JSONArray rows = s.rows("SELECT * FROM (SELECT c.customerid, c.companyname, c.contactname, c.contactnumber,"
                    + " CAST(ROUND(" + km + ", 2) AS VARCHAR) AS \"Distance\", " + km + " AS km, c.lat, c.lon,"
                    + " u.fullname AS \"assigned user\", c.customerstage, c.photo1, c.customeruid FROM customer c"
                    + " LEFT JOIN users u ON u.userid = c.assigneduser WHERE c.organizationid = ? AND c.isactive = 1"
                    + " AND (c.lat <> 0 OR c.lon <> 0) AND (? = '0' OR c.assigneduser = ?)) WHERE km <= ? ORDER BY km",
                    lat, lon, lat, lat, lon, lat, r.get("org_id"), r.get("onlyuserdata"), r.get("user_id"),
                    Double.parseDouble(r.get("distance")));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                row.put("latlong", new JSONObject().put("x", row.remove("lat").toString()).put("y", row.remove("lon").toString()));
                row.remove("km");
            }
            return StubServer.log("6190", "Customers near", rows);
        });
        s.route("/customerVisitStageToday", r -> {
            JSONArray stages = s.rows("SELECT c.customerstage AS stage, CAST(COUNT(*) AS VARCHAR) AS customercount"
                    + " FROM (" + LIST_ROW + " AND c.customerid IN (" + VISITED_TODAY + ")) c GROUP BY c.customerstage"
                    + " ORDER BY c.customerstage", r.get("orgid"), r.get("onlyuserdata"), r.get("userid"),
                    r.get("onlyuserdata"), r.get("userid"));
            return stages.length() == 0 ? StubServer.log("6031", "No customers visited today")
                    : StubServer.log("6032", "Stages", stages);
        });
        s.route("/customerVisitListToday", r -> {
            JSONArray rows = s.rows(LIST_ROW + " AND c.customerid IN (" + VISITED_TODAY + ")"
                    + " AND (COALESCE(?, '') = '' OR UPPER(c.customerstage) = UPPER(?)) ORDER BY c.companyname",
                    r.get("orgid"), r.get("onlyuserdata"), r.get("userid"), r.get("onlyuserdata"), r.get("userid"),
                    r.get("stage"), r.get("stage"));
            return StubServer.log("6031", "Customers visited today", rows);
        });

        s.queued.put("save_customer_v2", v -> {
            Object[] fields = {v.optString("companyname"), v.optString("contactname"), v.optString("contactnumber"),
                    v.optString("email"), v.optString("address"), v.optString("localaddress"), v.optString("locality"),
                    v.optString("city"), v.optString("state"), v.optString("pin"), v.optString("country"),
                    v.optString("gstin"), v.optString("leadtype"), v.optString("branchdetails"), v.optString("customeruid"),
                    v.optDouble("lat", 0), v.optDouble("lon", 0)};
            String id = v.getString("customerid");
            String set = "companyname = ?, contactname = ?, contactnumber = ?, email = ?, address = ?, localaddress = ?,"
                    + " locality = ?, city = ?, state = ?, pin = ?, country = ?, gstin = ?, leadtype = ?, extravalue = ?,"
                    + " customeruid = ?, lat = ?, lon = ?, updateddate = CURRENT_TIMESTAMP";
            if (s.row("SELECT customerid FROM customer WHERE customerid = ?", id) == null) {
                s.update("INSERT INTO customer (customerid, organizationid, assigneduser) VALUES (?, ?, ?)",
                        id, v.optString("org_id"), v.optString("user_id"));
            }
            s.update("UPDATE customer SET " + set + " WHERE customerid = ?", append(fields, id));
            if (v.has("photo1")) {
                s.update("UPDATE customer SET photo1 = ? WHERE customerid = ?", v.optString("photo1"), id);
            }
        });
        s.queued.put("changecustomerstage", v -> changeStage(s, v.optString("userid"), v.optString("orgid"),
                v.optString("customerid"), v.optString("customerstage"), v.optDouble("lat", 0), v.optDouble("lon", 0)));
    }

    /** Customers with a visit today: a VISIT on the timeline or a completed appointment. */
    static final String VISITED_TODAY = "SELECT customerid FROM activity WHERE activitytype = 'VISIT'"
            + " AND CAST(createddate AS DATE) = CURRENT_DATE AND (? = '0' OR userid = ?) UNION SELECT customerid"
            + " FROM appointment WHERE iscompleted = 1 AND CAST(appdatetime AS DATE) = CURRENT_DATE";

    static JSONObject stages(StubServer s, String org, String notes) throws Exception {
        return StubServer.log("6445", "Stages",
                s.rows("SELECT stagename FROM stage WHERE orgid = ? AND notes = ? ORDER BY id", org, notes));
    }

    /** The customer as CustomerDetailsNew shows it and hands on to the screens it opens. */
    static JSONObject details(StubServer s, String id) throws Exception {
        JSONObject c = s.row("SELECT c.customerid, c.companyname, c.contactname, c.contactnumber, c.email, c.address,"
                + " c.localaddress, c.locality, c.city, c.state, c.pin, c.country, c.extravalue, c.customerstage,"
                + " c.customeruid, c.leadtype, c.gstin AS \"GSTIN\", c.photo1, c.lat, c.lon, c.contactdata, c.productwish,"
                + " b.outstanding_amount,"
                + " b.total_purchase FROM customer c"
                + " JOIN customer_balance b ON b.customerid = c.customerid WHERE c.customerid = ?", id);
        if (c == null) {
            return null;
        }
        Object lat = c.remove("lat"), lon = c.remove("lon");
        return c.put("latlong", new JSONObject().put("x", lat).put("y", lon)).put("lt", "[" + lat + "," + lon + "]");
    }

    static JSONArray timeline(StubServer s, String id) throws Exception {
        return s.rows("SELECT a.activityid, a.createddate, a.activitytype, a.subject, a.description, u.fullname"
                + " FROM activity a LEFT JOIN users u ON u.userid = a.userid WHERE a.customerid = ?"
                + " ORDER BY a.createddate DESC", id);
    }

    /** Sets the stage and puts the change on the customer's timeline; false when there is no such customer. */
    static boolean changeStage(StubServer s, String user, String org, String id, String stage, double lat, double lon)
            throws Exception {
        if (s.update("UPDATE customer SET customerstage = ?, updateddate = CURRENT_TIMESTAMP WHERE customerid = ?"
                + " AND organizationid = ?", stage, id, org) == 0) {
            return false;
        }
        s.update("INSERT INTO activity (activityid, customerid, activitytype, subject, description, userid, orgid, lat, lon)"
                + " VALUES (?, ?, 'STAGE CHANGE', ?, ?, ?, ?, ?, ?)", UUID.randomUUID().toString(), id, stage,
                "Customer stage changed to " + stage, user, org, lat, lon);
        return true;
    }

    private static int parse(String n) {
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }

    private static Object[] append(Object[] a, Object last) {
        Object[] out = java.util.Arrays.copyOf(a, a.length + 1);
        out[a.length] = last;
        return out;
    }
}
