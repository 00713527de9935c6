/* Stub server (see StubServer): the sync that fills the app's local tables, and the offline queue it sends. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

class Sync {

    static final String CUSTOMER_ROW = "SELECT c.customerid, c.companyname, c.contactname, c.contactnumber,"
            + " c.extravalue, FORMATDATETIME(c.createddate, 'yyyy-MM-dd HH:mm:ss') AS createddate, c.address,"
            + " c.photo1, c.photo2, c.customerstage, c.assigneduser, u.fullname AS \"assigned user\","
            + " b.total_purchase, c.customeruid, b.outstanding_amount, c.contactdata, c.email, c.locality,"
            + " c.localaddress, c.city, c.state, c.pin, c.country, c.organizationid, c.gstin AS \"GSTIN\", c.leadtype,"
            + " c.lat, c.lon, '[' || c.lat || ',' || c.lon || ']' AS lt FROM customer c JOIN customer_balance b ON b.customerid = c.customerid"
            + " LEFT JOIN users u ON u.userid = c.assigneduser";

    static void register(StubServer s) {
        s.route("/syncvalues", r -> {
            String org = r.get("orgid");
            switch (r.get("synctype")) {
                case "CUSTOMER":
                    String now = LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'"));
                    return new JSONObject().put("Response", new JSONArray()
                            .put(s.rows(CUSTOMER_ROW + " WHERE c.organizationid = ? AND c.isactive = 1", org))
                            .put(StubServer.one(new JSONObject().put("_currtime", now))));
                case "syncDBDriven":
                    return rows(s.rows("SELECT id, value, type, parentid, orgid FROM dbdriven WHERE orgid = ?", org));
                case "syncStages":
                    return rows(s.rows("SELECT id, orgid, notes, stagename FROM stage WHERE orgid = ? ORDER BY id", org));
                case "syncAcitivites":
                    return rows(s.rows("SELECT a.activityid, a.customerid, a.activitytype, a.subject, a.description,"
                            + " a.userid, u.fullname, a.orgid, a.createddate, '{\"x\":' || a.lat || ',\"y\":' || a.lon || '}'"
                            + " AS templatlon, a.amount AS tempdecimal, a.updateddate AS \"updatedDate\","
                            + " a.galleryactivitytype AS \"galleryactivityType\", a.galleryjson FROM activity a"
                            + " LEFT JOIN users u ON u.userid = a.userid WHERE a.orgid = ? ORDER BY a.createddate", org));
                default:
                    return rows(new JSONArray());
            }
        });
        s.route("/getproductswithcategory_v3", r -> {
            JSONObject reply = StubServer.log("6120", "Products", new JSONArray());
            JSONArray response = reply.getJSONArray("Response");
            JSONArray groups = byCategory(s, r.get("orgid"));
            for (int i = 0; i < groups.length(); i++) {
                response.put(groups.get(i));
            }
            if (response.length() > 2) {
                response.put(new JSONArray());
            }
            return reply;
        });
        s.route("/runRemoteInsert", r -> {
            Object queue = r.json == null ? null : r.json.opt("needToSync");
            JSONArray rows = queue instanceof JSONArray ? (JSONArray) queue
                    : new JSONArray(queue == null ? "[]" : queue.toString());
            JSONArray applied = new JSONArray();
            // All or nothing: a write that fails (an error reply) leaves the tables as they were, as the app
            // keeps its whole queue then and sends it again with the next sync
            synchronized (s) {
                s.db.setAutoCommit(false);
                try {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        StubServer.Queued q = s.queued.get(row.optString("name"));
                        if (q == null) {
                            throw new IllegalArgumentException("no such queued write " + row.optString("name"));
                        }
                        q.apply(new JSONObject(row.getString("value")));
                        applied.put(row.optString("name"));
                    }
                    s.db.commit();
                } catch (Exception e) {
                    s.db.rollback();
                    throw e;
                } finally {
                    s.db.setAutoCommit(true);
                }
            }
            return new JSONObject().put("applied", applied);
        });
    }

    /** The organisation's active products, one array for each category. */
    static JSONArray byCategory(StubServer s, String org) throws Exception {
        JSONArray products = s.rows("SELECT CAST(productid AS VARCHAR) AS productid, productname, description,"
                + " category, price, productimage1, hst AS \"HST\", sgst AS \"SGST\", cgst AS \"CGST\","
                + " CAST(organizationid AS VARCHAR) AS organizationid, CAST(isactive AS VARCHAR) AS isactive"
                + " FROM product WHERE organizationid = ? AND isactive = 1 ORDER BY category, productname", org);
        JSONArray groups = new JSONArray();
        JSONArray group = null;
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (group == null || !group.getJSONObject(0).getString("category").equals(p.getString("category"))) {
                group = new JSONArray();
                groups.put(group);
            }
            group.put(p);
        }
        return groups;
    }

    private static JSONObject rows(JSONArray rows) throws Exception {
        return new JSONObject().put("Response", new JSONArray().put(rows));
    }
}
