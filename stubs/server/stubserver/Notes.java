/* Stub server (see StubServer): notes (FEEDBACK activities) written by the queued save_feedback, their list, and the gallery. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

class Notes {

    static final int PAGE = 10;

    static void register(StubServer s) {
        s.queued.put("save_feedback", v -> {
            // "id" names the note when it was edited (AddFeadback opened from="feedbacklist"), else it is a new one
            String edited = v.optString("id");
            if (!edited.isEmpty()) {
                s.update("UPDATE activity SET subject = ?, description = ?, typeoffeedback = ?, updateddate = CURRENT_TIMESTAMP"
                        + " WHERE activityid = ?", v.optString("_subject"), v.optString("comments"),
                        v.optString("typeoffeedback"), edited);
                return;
            }
            String id = v.getString("feedbackid");
            s.update("MERGE INTO activity (activityid, customerid, activitytype, subject, description, typeoffeedback,"
                    + " userid, orgid, lat, lon, createddate, updateddate) KEY (activityid)"
                    + " VALUES (?, ?, 'FEEDBACK', ?, ?, ?, ?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", id, v.optString("customerid"),
                    v.optString("_subject"), v.optString("comments"), v.optString("typeoffeedback"), v.optString("userid"),
                    v.optString("org_id"), v.optDouble("lat", 0), v.optDouble("long", 0), v.optString("createdDate"));
            JSONObject picture = s.row("SELECT activitytype, galleryjson FROM gallery WHERE activityid = ? ORDER BY id DESC", id);
            if (picture != null) {
                s.update("UPDATE activity SET galleryactivitytype = ?, galleryjson = ? WHERE activityid = ?",
                        picture.optString("activitytype"), picture.optString("galleryjson"), id);
            }
        });
        s.route("/list_feadback", r -> {
            if (s.row("SELECT userid FROM userorganization WHERE userid = ? AND organizationid = ?",
                    r.get("user_id"), r.get("org_id")) == null) {
                return StubServer.log("5111", "You are not a member of this organisation");
            }
            int page = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page"));
            boolean own = "1".equals(r.get("onlyuserdata"));
            JSONArray notes = s.rows("SELECT a.createddate, c.companyname, u.fullname AS \"UserName\","
                    + " a.description AS comments, c.contactname, a.subject, c.photo1, c.customeruid, c.contactnumber,"
                    + " c.contactdata, a.customerid, a.typeoffeedback, a.activityid AS id FROM activity a"
                    + " LEFT JOIN customer c ON c.customerid = a.customerid LEFT JOIN users u ON u.userid = a.userid"
                    + " WHERE a.orgid = ? AND a.activitytype = 'FEEDBACK' AND (? = 0 OR a.userid = ?)"
                    + " ORDER BY a.createddate DESC, a.activityid LIMIT ? OFFSET ?",
                    r.get("org_id"), own ? 1 : 0, r.get("user_id"), PAGE, page * PAGE);
            if (notes.length() == 0 && page == 0) {
                return StubServer.log("6091", "No notes found");
            }
            return StubServer.log("6090", "Notes", notes);
        });
        s.route("/save_gallery", r -> {
            long id = s.insert("INSERT INTO gallery (activityid, activitytype, customerid, userid, orgid, galleryjson)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", r.get("activityid"), r.get("activitytype"), r.get("customerid"),
                    r.get("userid"), r.get("orgid"), r.get("galleryjson"));
            s.update("UPDATE activity SET galleryactivitytype = ?, galleryjson = ? WHERE activityid = ?",
                    r.get("activitytype"), r.get("galleryjson"), r.get("activityid"));
            return StubServer.log("6213", "Gallery saved", StubServer.one(new JSONObject().put("id", id)));
        });
    }
}
