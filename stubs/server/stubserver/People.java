/* Stub server (see StubServer): users under a user, profiles, the organisation's details, user activity, tasks and leave. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

class People {

    /** The active users below a user (the first parameter) in the parentid tree, as table "team". */
    static final String TEAM = "WITH RECURSIVE team(userid) AS (SELECT userid FROM users WHERE parentid = ? AND isactive = 1"
            + " UNION SELECT u.userid FROM users u JOIN team t ON u.parentid = t.userid WHERE u.isactive = 1) ";

    static final String USER_ROW = "SELECT u.userid, u.fullname, COALESCE(u.phone, '') AS phone, COALESCE(u.email, '') AS email,"
            + " COALESCE(u.address, '') AS address, COALESCE(u.locality, '') AS locality, COALESCE(u.city, '') AS city,"
            + " COALESCE(u.state, '') AS state, COALESCE(u.pin, '') AS pin, COALESCE(u.photourl, '') AS photourl,"
            + " u.parentid FROM users u WHERE u.userid IN (SELECT userid FROM team) AND u.userid <> ? AND EXISTS"
            + " (SELECT 1 FROM userorganization uo WHERE uo.userid = u.userid AND uo.organizationid = ?)";

    static final String ACTIVITY = "SELECT a.activityid, a.customerid, a.activitytype, COALESCE(a.subject, '') AS subject,"
            + " COALESCE(c.contactname, '') AS contactname, COALESCE(c.companyname, '') AS companyname,"
            + " COALESCE(c.photo1, '') AS photo1, a.createddate, a.lat, a.lon FROM activity a"
            + " LEFT JOIN customer c ON c.customerid = a.customerid"
            + " WHERE a.userid = ? AND a.orgid = ? AND a.createddate >= ? AND a.createddate < ?";

    /** Where the user was: the activities, and the appointments they completed. */
    static final String TRACK = ACTIVITY + " UNION ALL SELECT p.appointmentid, p.customerid, 'APPOINMENT',"
            + " COALESCE(p.purposeofvisit, ''), COALESCE(c.contactname, ''), COALESCE(c.companyname, ''),"
            + " COALESCE(c.photo1, ''), p.updateddate, p.lat, p.lon FROM appointment p"
            + " LEFT JOIN customer c ON c.customerid = p.customerid WHERE p.userid = ? AND p.organizationid = ?"
            + " AND p.iscompleted = 1 AND p.updateddate >= ? AND p.updateddate < ?";

    static final String TASK_ROW = "SELECT t.id, t.tasksubject, COALESCE(t.taskdescription, '') AS taskdescription,"
            + " COALESCE(a.fullname, '') AS taskusername, t.createduserid, t.taskuserid, COALESCE(a.photourl, '') AS photourl,"
            + " t.taskstatus, t.createddate FROM task t LEFT JOIN users a ON a.userid = t.taskuserid";

    static void register(StubServer s) {
        s.route("/users_under_me", r -> usersUnder(s, r, ""));
        s.route("/users_under_me_v2", r -> usersUnder(s, r, r.get("search")));
        s.route("/removeUser", r -> {
            JSONObject removed = s.row(TEAM + "SELECT u.userid, u.parentid FROM users u"
                    + " WHERE u.userid IN (SELECT userid FROM team) AND u.userid = ?", r.get("user_id"), r.get("remove_user_id"));
            if (removed == null) {
                return StubServer.log("6701", "This user is not under you");
            }
            s.update("UPDATE users SET isactive = 0 WHERE userid = ?", removed.get("userid"));
            s.update("UPDATE users SET parentid = ? WHERE parentid = ?", removed.get("parentid"), removed.get("userid"));
            return StubServer.log("6700", "User removed");
        });
        s.route("/save_user", r -> saveUser(s, r));
        s.route("/getuserbyuserid", r -> {
            JSONObject user = s.row("SELECT fullname, COALESCE(phone, '') AS phone, COALESCE(email, '') AS email,"
                    + " COALESCE(locality, '') AS locality, COALESCE(address, '') AS address, COALESCE(city, '') AS city,"
                    + " COALESCE(state, '') AS state, COALESCE(pin, '') AS pin, COALESCE(photourl, '') AS photourl, role,"
                    + " roleid, parentid, lat || ',' || lon AS latlong, permission FROM users u WHERE userid = ? AND isactive = 1"
                    + " AND EXISTS (SELECT 1 FROM userorganization uo WHERE uo.userid = u.userid AND uo.organizationid = ?)",
                    r.get("user_id"), r.get("org_id"));
            return user == null ? StubServer.log("6181", "No such user") : StubServer.log("6180", "User", StubServer.one(user));
        });
        s.route("/getOrganization_byOrgid", r -> {
            JSONObject org = s.row("SELECT organization_name, COALESCE(orgtype, '') AS orgtype, COALESCE(email, '') AS"
                    + " organization_email, COALESCE(gstin, '') AS \"GSTIN\", COALESCE(phone, '') AS organization_phone,"
                    + " COALESCE(city, '') AS organization_district, COALESCE(state, '') AS organization_state,"
                    + " COALESCE(pin, '') AS organization_pincode, invoiceformat AS \"InvoiceFormat\", quotationformat AS"
                    + " \"QuotationFormat\", COALESCE(locality, '') || ',' || COALESCE(address, '') AS organization_address,"
                    + " COALESCE(logo, '') AS photourl FROM organization WHERE organizationid = ?", r.get("org_id"));
            return org == null ? StubServer.log("6111", "No such organisation") : StubServer.log("6110", "Organisation", StubServer.one(org));
        });
        s.route("/save_organization", r -> {
            if (s.row("SELECT 1 FROM userorganization WHERE userid = ? AND organizationid = ? AND isadmin = 1",
                    r.get("userid"), r.get("org_id")) == null) {
                return StubServer.log("6001", "Only the organisation's admin may change its details");
            }
            if (r.get("org_name").isEmpty()) {
                return StubServer.log("6002", "The organisation's name is required");
            }
            // org_address is "<locality> ,<address>"
            String[] address = r.get("org_address").split(",", 2);
            s.update("UPDATE organization SET organization_name = ?, phone = ?, email = ?, locality = ?, address = ?, city = ?,"
                    + " state = ?, pin = ?, orgtype = ?, gstin = ?, invoiceformat = COALESCE(?, invoiceformat),"
                    + " quotationformat = COALESCE(?, quotationformat) WHERE organizationid = ?", r.get("org_name"),
                    r.get("org_phone"), r.get("org_email"), address[0].trim(), address.length > 1 ? address[1].trim() : "",
                    r.get("org_district"), r.get("org_state"), r.get("org_pincode"), r.get("org_type"), r.get("GSTIN").trim(),
                    r.get("InvoiceFormat"), r.get("QuotationFormat"), r.get("org_id"));
            return StubServer.log("6000", "Organisation updated");
        });
        s.route("/useractivity", r -> activity(s, r, false));
        s.route("/useractivity_location_track", r -> activity(s, r, true));
        s.route("/task_list", r -> {
            String user = r.get("user_id");
            JSONArray tasks = s.rows(TEAM + TASK_ROW + " WHERE t.organizationid = ? AND (t.createduserid = ? OR t.taskuserid = ?"
                    + " OR (? = '0' AND t.taskuserid IN (SELECT userid FROM team))) ORDER BY t.createddate DESC, t.id DESC",
                    user, r.get("org_id"), user, user, r.get("onlyuserdata").isEmpty() ? "0" : r.get("onlyuserdata"));
            JSONArray open = new JSONArray();
            JSONArray closed = new JSONArray();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject t = tasks.getJSONObject(i);
                (t.getInt("taskstatus") == 0 ? open : closed).put(t);
            }
            JSONObject status = new JSONObject().put("open", open.length()).put("closed", closed.length());
            return new JSONObject().put("Response", new JSONObject().put("status", StubServer.one(status))
                    .put("Opentask", open).put("Closedtask", closed));
        });
        s.route("/save_task", r -> {
            if (r.get("tasksubject").isEmpty()) {
                return StubServer.log("6032", "A task needs a subject");
            }
            if (r.get("task_id").isEmpty()) {
                s.insert("INSERT INTO task (organizationid, createduserid, taskuserid, tasksubject, taskdescription)"
                        + " VALUES (?, ?, ?, ?, ?)", r.get("org_id"), r.get("createduserid"),
                        r.get("taskuserid").isEmpty() ? r.get("createduserid") : r.get("taskuserid"),
                        r.get("tasksubject"), r.get("taskdescription"));
                return StubServer.log("6030", "Task saved");
            }
            // The edit form shows no assignee: an edit changes the subject and description only
            int n = s.update("UPDATE task SET tasksubject = ?, taskdescription = ?, updateddate = CURRENT_TIMESTAMP"
                    + " WHERE id = ? AND organizationid = ?", r.get("tasksubject"), r.get("taskdescription"),
                    r.get("task_id"), r.get("org_id"));
            return n == 0 ? StubServer.log("6033", "No such task") : StubServer.log("6031", "Task updated");
        });
        s.route("/task_status_change", r -> {
            // taskstatus is the list the task is ticked in: an open one (0) closes, a closed one (1) opens again
            int n = s.update("UPDATE task SET taskstatus = ?, updateddate = CURRENT_TIMESTAMP WHERE id = ? AND organizationid = ?",
                    "0".equals(r.get("taskstatus")) ? 1 : 0, r.get("task_id"), r.get("org_id"));
            return n == 0 ? StubServer.log("6051", "No such task") : StubServer.log("6050", "Task status changed");
        });
        s.route("/createLeave", r -> {
            LocalDate from = date(r.get("datefrom"));
            LocalDate to = date(r.get("dateto"));
            if (from == null || to == null) {
                return StubServer.log("10002", "The leave's dates are required");
            }
            if (s.row("SELECT id FROM userleave WHERE userid = ? AND organizationid = ? AND datefrom <= ? AND dateto >= ?",
                    r.get("userid"), r.get("orgid"), to, from) != null) {
                return StubServer.log("10001", "Leave already applied for this date");
            }
            s.insert("INSERT INTO userleave (userid, organizationid, datefrom, dateto, leavetype, leavedesc) VALUES (?, ?, ?, ?, ?, ?)",
                    r.get("userid"), r.get("orgid"), from, to, r.get("leavetype"), r.get("leavedesc"));
            return StubServer.log("10000", "Leave created");
        });
    }

    private static Object usersUnder(StubServer s, StubServer.Request r, String search) throws Exception {
        String like = "%" + search.toLowerCase() + "%";
        return StubServer.log("6160", "Users", s.rows(TEAM + USER_ROW + " AND (LOWER(u.fullname) LIKE ? OR u.phone LIKE ?"
                + " OR LOWER(u.email) LIKE ?) ORDER BY u.fullname", r.get("user_id"), r.get("user_id"), r.get("org_id"),
                like, like, like));
    }

    /** Creates a user (no user_id) under the chosen parent, or updates one. */
    private static Object saveUser(StubServer s, StubServer.Request r) throws Exception {
        String id = r.get("user_id");
        if (r.get("fullname").isEmpty() || r.get("phone").isEmpty()) {
            return StubServer.log("6163", "Name and phone are required");
        }
        if (s.row("SELECT userid FROM users WHERE (phone = ? OR email = ?) AND userid <> ? AND isactive = 1",
                r.get("phone"), r.get("email"), id.isEmpty() ? "0" : id) != null) {
            return StubServer.log("6162", "A user with this phone or e-mail already exists");
        }
        double lat = Double.parseDouble(r.get("lat").isEmpty() ? "0" : r.get("lat"));
        double lon = Double.parseDouble(r.get("long").isEmpty() ? "0" : r.get("long"));
        if (id.isEmpty()) {
            long user = s.insert("INSERT INTO users (fullname, phone, email, organizationid, parentid, role, roleid, permission,"
                    + " locality, address, city, state, pin, lat, lon, created_user) VALUES (?, ?, ?, ?, COALESCE(CAST(? AS INT), CAST(? AS INT)), ?, ?, ?,"
                    + " ?, ?, ?, ?, ?, ?, ?, ?)", r.get("fullname"), r.get("phone"), r.get("email"), r.get("organizationid"),
                    r.get("parentid"), r.get("created_user"), r.get("role"), r.get("roleid"), r.get("permission"),
                    r.get("locality"), r.get("address"), r.get("city"), r.get("state"), r.get("pin"), lat, lon,
                    r.get("created_user"));
            s.update("INSERT INTO userorganization VALUES (?, ?, 0)", user, r.get("organizationid"));
            return StubServer.log("6160", "User created", StubServer.one(new JSONObject().put("user_id", String.valueOf(user))));
        }
        int n = s.update("UPDATE users SET fullname = ?, phone = ?, email = ?, parentid = COALESCE(?, parentid), role = ?,"
                + " roleid = ?, permission = ?, locality = ?, address = ?, city = ?, state = ?, pin = ?, lat = ?, lon = ? WHERE userid = ?",
                r.get("fullname"), r.get("phone"), r.get("email"), r.get("parentid"), r.get("role"), r.get("roleid"),
                r.get("permission"), r.get("locality").trim(), r.get("address").trim(), r.get("city").trim(),
                r.get("state").trim(), r.get("pin").trim(), lat, lon, id);
        if (n == 0) {
            return StubServer.log("6164", "No such user");
        }
        return StubServer.log("6161", "Profile updated successfully");
    }

    /** The chosen user's activities between two days (the end day not included), with the place of each. */
    private static Object activity(StubServer s, StubServer.Request r, boolean track) throws Exception {
        String user = r.get("listuserid").isEmpty() ? r.get("user_id") : r.get("listuserid");
        LocalDate start = date(r.get("date_start"));
        LocalDate end = date(r.get("date_end"));
        if (start == null || end == null) {
            return StubServer.log("6301", "Choose the dates to show");
        }
        Object[] args = {user, r.get("org_id"), start, end};
        JSONArray rows = track ? s.rows(TRACK + " ORDER BY 8", user, r.get("org_id"), start, end, user, r.get("org_id"), start, end)
                : s.rows(ACTIVITY + " ORDER BY a.createddate", args);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("templatlon", new JSONObject().put("x", String.valueOf(row.remove("lat"))).put("y", String.valueOf(row.remove("lon"))));
            if (track) {
                row.put("subject2", row.getString("createddate").substring(11, 16) + " " + row.getString("companyname"));
            }
        }
        return StubServer.log("6300", "User activity", rows);
    }

    /** A day as the app sends it: yyyy-MM-dd, or unpadded yyyy-M-d; null when there is none. */
    static LocalDate date(String day) {
        try {
            return LocalDate.parse(day.trim(), DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (Exception e) {
            return null;
        }
    }
}
