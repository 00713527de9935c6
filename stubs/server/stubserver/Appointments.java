/* Stub server (see StubServer): appointments and visits (lists, add, complete, cancel, the queued
 * add_appointments) with their timeline activities, and the dynamic form. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers the stub server's appointment routes and one queued handler, all working on the
 * appointment, activity, customerform and customerformvalues tables. The three list routes share
 * the ROW query, which list() extends with filters, order and paging. The add route and the queued
 * add_appointments both write through save(), a MERGE keyed on appointmentid. visit() copies an
 * appointment into a VISIT timeline activity and reads its visittime, so every caller sets
 * visittime first. The form routes keep one template per organisation and at most one filled-in
 * copy per customer.
 */
class Appointments {

    /**
     * Page size: page n is fetched with OFFSET 10*n, so page 2 gives rows 21 to 30.
     */
    static final int PAGE = 10;

    /**
     * The two placeholders are the organisation id and then iscompleted, in the order list() adds
     * its first two arguments. Cancelled appointments never appear, and the LEFT JOINs keep rows
     * whose customer or user is missing, with nulls in those columns.
     */
    static final String ROW = "SELECT a.appointmentid, a.customerid, c.companyname, c.contactname, c.contactnumber,"
            + " c.customerstage, c.customeruid, c.photo1, a.typeofapp, a.purposeofvisit, a.comments, a.appdatetime,"
            + " a.iscompleted, u.fullname AS user_name FROM appointment a"
            + " LEFT JOIN customer c ON c.customerid = a.customerid LEFT JOIN users u ON u.userid = a.userid"
            + " WHERE a.organizationid = ? AND a.iscancelled = 0 AND a.iscompleted = ?";

    static void register(StubServer s) {
        // The plain and v3 lists sort newest first, while the by-time route sorts ascending and
        // also filters on a date range.
        s.route("/appoinment_list_v3", r -> list(s, r, false, "appdatetime DESC"));
        s.route("/getappoinment_by_time_v3", r -> list(s, r, true, "appdatetime"));
        s.route("/appoinment_list", r -> list(s, r, false, "appdatetime DESC"));
        s.route("/appoinment_to_visit", r -> {
            // Only an appointment of the same organisation that is neither cancelled nor already
            // completed can be turned into a visit.
            JSONObject a = s.row("SELECT appointmentid FROM appointment WHERE appointmentid = ? AND organizationid = ?"
                    + " AND iscancelled = 0 AND iscompleted = 0", r.get("appoinment_id"), r.get("org_id"));
            if (a == null) {
                return StubServer.log("6083", "No such open appointment");
            }
            // visittime takes visit_time when it is not null and otherwise the current time; it
            // must be set before visit(), which uses it as the activity's time.
            s.update("UPDATE appointment SET iscompleted = 1, visittime = COALESCE(?, CURRENT_TIMESTAMP),"
                    + " updateddate = CURRENT_TIMESTAMP WHERE appointmentid = ?", r.get("visit_time"), r.get("appoinment_id"));
            visit(s, r.get("appoinment_id"), r.get("user_id"));
            return StubServer.log("6082", "Appointment completed");
        });
        // Gives 8084 only when exactly one open row of that organisation was cancelled; a
        // completed, already cancelled or unknown appointment gives 8085.
        s.route("/cancel_appointment", r -> s.update("UPDATE appointment SET iscancelled = 1, updateddate = CURRENT_TIMESTAMP"
                + " WHERE appointmentid = ? AND organizationid = ? AND iscancelled = 0 AND iscompleted = 0",
                r.get("appointment_id"), r.get("org_id")) == 1
                ? StubServer.log("8084", "Appointment cancelled") : StubServer.log("8085", "No such open appointment"));
        s.route("/add_appointments", r -> {
            if (r.get("customerid").isEmpty() || r.get("purposeofvisit").isEmpty()) {
                return StubServer.log("6042", "Customer and purpose are required");
            }
            // An appointmentid that already exists updates that row; any other value, an unknown
            // or empty id included, is replaced by a new UUID.
            String id = r.get("appointmentid");
            boolean update = s.row("SELECT appointmentid FROM appointment WHERE appointmentid = ?", id) != null;
            id = update ? id : UUID.randomUUID().toString();
            save(s, id, r.get("customerid"), r.get("org_id"), r.get("user_id"), r.get("typeofapp"), r.get("purposeofvisit"),
                    r.get("comments"), r.get("appdatetime"), r.get("iscomplited"), r.get("lat"), r.get("long"));
            // A visit saved as already completed takes its scheduled time as its visit time and
            // adds a VISIT activity, and each such call adds another one.
            if ("1".equals(r.get("iscomplited"))) {
                s.update("UPDATE appointment SET visittime = appdatetime WHERE appointmentid = ?", id);
                visit(s, id, r.get("user_id"));
            }
            return update ? StubServer.log("6041", "Visit updated") : StubServer.log("6040", "Visit added");
        });
        // Unlike the route, this keeps the app's own appoinment_id, so replaying the same queued
        // item overwrites one row. It writes an APPOINTMENT activity rather than a VISIT one, even
        // when iscomplited is 1.
        s.queued.put("add_appointments", v -> {
            String id = v.getString("appoinment_id");
            save(s, id, v.optString("customerid"), v.optString("org_id"), v.optString("user_id"), v.optString("typeofapp"),
                    v.optString("purposeofvisit"), v.optString("comments"), v.optString("appdatetime"),
                    v.optString("iscomplited"), v.optString("lat"), v.optString("long"));
            // The app put this activity on its own timeline already, under the same id and time
            s.update("MERGE INTO activity (activityid, customerid, activitytype, subject, description, userid, orgid,"
                    + " lat, lon, createddate, updateddate) KEY (activityid) VALUES (?, ?, 'APPOINTMENT', ?, ?, ?, ?,"
                    + " COALESCE(CAST(? AS DOUBLE), 0), COALESCE(CAST(? AS DOUBLE), 0),"
                    + " COALESCE(?, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP)", id, v.optString("customerid"),
                    v.optString("purposeofvisit"), v.optString("comments"), v.optString("user_id"), v.optString("org_id"),
                    v.optString("lat"), v.optString("long"), v.optString("createdDate"));
        });
        // The organisation's form (as the customer screens get it), or the customer's filled-in copy of it
        s.route("/getForm", r -> {
            JSONObject form = s.row("SELECT formdata, contactdata FROM customerform WHERE orgid = ?", r.get("orgid"));
            JSONObject saved = s.row("SELECT formdata FROM customerformvalues WHERE orgid = ? AND customerid = ?",
                    r.get("orgid"), r.get("customerid"));
            // With no template for the organisation, the form has two sections with empty Values
            // and no contact fields.
            if (form == null) {
                form = new JSONObject().put("formdata", "[{\"Values\":[]},{\"Values\":[]}]").put("contactdata", "[]");
            }
            // formdata comes from the customer's saved copy when one exists, otherwise from the
            // template, while contactdata always comes from the template.
            return StubServer.log("6446", "Form", StubServer.one(new JSONObject().put("formdata",
                    (saved == null ? form : saved).get("formdata"))),
                    StubServer.one(new JSONObject().put("contactdata", form.get("contactdata"))));
        });
        s.route("/updateForms", r -> {
            // The body must be JSON of the form {"Data":[{"Values":[...]}, ...]}; only the first
            // entry is checked, but the whole Data array is stored.
            JSONArray data = r.json == null ? null : r.json.optJSONArray("Data");
            JSONObject first = data == null ? null : data.optJSONObject(0);
            JSONArray values = first == null ? null : first.optJSONArray("Values");
            if (values == null || values.length() == 0 || r.get("Customerid").isEmpty()) {
                return new JSONObject().put("error", "No form to save");
            }
            // The key (orgid, customerid) keeps a single saved copy per customer, and each save
            // replaces the one before.
            s.update("MERGE INTO customerformvalues (orgid, customerid, formdata, updateddate) KEY (orgid, customerid)"
                    + " VALUES (?, ?, ?, CURRENT_TIMESTAMP)", r.get("Orgid"), r.get("Customerid"), data.toString());
            return new JSONObject().put("error", JSONObject.NULL);
        });
    }

    /** One page of the organisation's open (iscompleted=0) or visited (1) appointments; by time between two dates. */
    private static JSONObject list(StubServer s, StubServer.Request r, boolean byTime, String order) throws Exception {
        if (r.get("org_id").isEmpty()) {
            return StubServer.log("6014", "Organisation is required");
        }
        StringBuilder sql = new StringBuilder(ROW);
        // These two fill ROW's placeholders; every filter added below appends its own value in the
        // same order as its SQL.
        List<Object> args = new ArrayList<>(List.of(r.get("org_id"), r.get("iscompleted")));
        if ("1".equals(r.get("onlyuserdata"))) {
            sql.append(" AND a.userid = ?");
            args.add(r.get("user_id"));
        }
        if (!r.get("type").isEmpty()) {
            sql.append(" AND a.typeofapp = ?");
            args.add(r.get("type"));
        }
        // The range is half-open: start is included and end is not.
        if (byTime) {
            sql.append(" AND a.appdatetime >= ? AND a.appdatetime < ?");
            args.add(time(r.get("date_start")));
            args.add(time(r.get("date_end")));
        }
        // order comes only from the fixed strings in register() and PAGE is a constant, so only
        // the offset is a bound value. For example page=3 gives LIMIT 10 OFFSET 30, and a
        // non-numeric page makes parseInt throw.
        sql.append(" ORDER BY a.").append(order).append(" LIMIT ").append(PAGE).append(" OFFSET ?");
        args.add(PAGE * Integer.parseInt(r.get("page").isEmpty() ? "0" : r.get("page")));
        JSONArray rows = s.rows(sql.toString(), args.toArray());
        for (int i = 0; i < rows.length(); i++) {
            // iscompleted, read as 0 or 1, is replaced by an object such as
            // {"type":"Buffer","data":[1]}.
            JSONObject row = rows.getJSONObject(i);
            // As the app's backend sends a BIT column: a Node Buffer
            row.put("iscompleted", new JSONObject().put("type", "Buffer").put("data", new JSONArray().put(row.getInt("iscompleted"))));
        }
        return StubServer.log("6013", "Appointments", rows);
    }

    /** The app's filter dates: yyyy-MM-dd, or the local clock written as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    private static Timestamp time(String value) {
        if (value.isEmpty()) {
            return null;
        }
        // A 10-character value is a date and becomes midnight of that day. Longer values are
        // parsed with StubServer.ISO and kept as written, with no zone conversion for the trailing
        // Z, and Timestamp.valueOf reads the result as local time.
        return Timestamp.valueOf(value.length() == 10 ? LocalDate.parse(value).atStartOfDay()
                : LocalDateTime.parse(value, StubServer.ISO));
    }

    private static void save(StubServer s, String id, String customer, String org, String user, String type, String purpose,
                             String comments, String when, String completed, String lat, String lon) throws Exception {
        // An update rewrites every listed column with the request's values, blanks included.
        // Columns not listed, such as iscancelled and visittime, keep their values. A null
        // iscompleted becomes 0, and a null lat or lon becomes 0.
        s.update("MERGE INTO appointment (appointmentid, customerid, organizationid, userid, typeofapp, purposeofvisit,"
                + " comments, appdatetime, iscompleted, lat, lon, updateddate) KEY (appointmentid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, COALESCE(?, 0), COALESCE(CAST(? AS DOUBLE), 0),"
                + " COALESCE(CAST(? AS DOUBLE), 0), CURRENT_TIMESTAMP)",
                id, customer, org, user, type, purpose, comments, when, completed, lat, lon);
    }

    /** The visit on the customer's timeline: a VISIT activity at the time the appointment was visited. */
    private static void visit(StubServer s, String appointment, String user) throws Exception {
        // The customer, purpose, comments, organisation and coordinates are copied from the
        // appointment row. An id that matches no appointment inserts nothing, and a null visittime
        // falls back to the current time.
        s.update("INSERT INTO activity (activityid, customerid, activitytype, subject, description, userid, orgid, lat, lon,"
                + " createddate, updateddate) SELECT ?, customerid, 'VISIT', purposeofvisit, comments, ?, organizationid, lat,"
                + " lon, COALESCE(visittime, CURRENT_TIMESTAMP), CURRENT_TIMESTAMP FROM appointment WHERE appointmentid = ?",
                UUID.randomUUID().toString(), user, appointment);
    }
}
