/* Stub server (see StubServer): sign-in, password reset, organisations, and the uploaded images. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Registers the stub server's routes for sign-in, password reset, registration, a user's
 * organisations and image upload. Each route reads request parameters, queries or changes the
 * users, organization, userorganization, stage and customer tables, and answers through
 * StubServer.log. Uploaded images are written into s.uploads, and the file name is stored on the
 * user, organisation or customer row.
 */
class Auth {

    static void register(StubServer s) {
        s.route("/getverified_v3_1", r -> {
            // emailorphone is matched against both email and phone, and the password is compared
            // as stored. Only active users with an existing organisation row can sign in, because
            // of the inner JOIN.
            JSONObject user = s.row("SELECT u.userid, u.organizationid, o.organization_name, u.fullname, u.photourl,"
                    + " u.phone, u.timezone FROM users u JOIN organization o ON o.organizationid = u.organizationid"
                    + " WHERE (u.email = ? OR u.phone = ?) AND u.password = ? AND u.isactive = 1",
                    r.get("emailorphone"), r.get("emailorphone"), r.get("password"));
            return user == null ? StubServer.log("6011", "Invalid username or password")
                    : StubServer.log("6010", "Login successful", StubServer.one(user));
        });
        s.route("/resetPassword", r -> {
            JSONObject user = s.row("SELECT userid FROM users WHERE email = ? OR phone = ?",
                    r.get("emailorphone"), r.get("emailorphone"));
            // Nothing is sent: the route only reports whether a user with that e-mail or phone
            // exists.
            return user == null ? StubServer.log("6131", "No user found with this e-mail or phone")
                    : StubServer.log("6130", "Password reset instructions have been sent");
        });
        s.route("/register", r -> {
            if (r.get("organization_name").isEmpty() || r.get("fullname").isEmpty() || r.get("password").isEmpty()) {
                return StubServer.log("6017", "Organisation, name and password are required");
            }
            // Registration is refused when the e-mail or the phone already belongs to a user.
            if (s.row("SELECT userid FROM users WHERE email = ? OR phone = ?", r.get("email"), r.get("phone")) != null) {
                return StubServer.log("6016", "User already exists");
            }
            // The organisation is inserted first because its generated id is needed for the user
            // row and the link row that follow.
            long org = s.insert("INSERT INTO organization (organization_name, phone, email) VALUES (?, ?, ?)",
                    r.get("organization_name"), r.get("phone"), r.get("email"));
            long user = s.insert("INSERT INTO users (fullname, phone, email, password, organizationid, roleid, role)"
                    + " VALUES (?, ?, ?, ?, ?, '0', 'admin')", r.get("fullname"), r.get("phone"), r.get("email"),
                    r.get("password"), org);
            s.update("INSERT INTO userorganization VALUES (?, ?, 1)", user, org);
            // The new organisation starts with a copy of organisation 1's stages, names and notes,
            // in their id order.
            s.insert("INSERT INTO stage (orgid, notes, stagename) SELECT ?, notes, stagename FROM stage"
                    + " WHERE orgid = 1 ORDER BY id", org);
            return StubServer.log("6015", "Registered, please sign in");
        });
        s.route("/getOrganizationByUserId", r -> {
            JSONArray orgs = s.rows("SELECT uo.userid AS org_userid, o.organizationid AS org_orgid,"
                    + " o.organization_name AS org_orgname, o.parentorgid, uo.isadmin FROM userorganization uo"
                    + " JOIN organization o ON o.organizationid = uo.organizationid WHERE uo.userid = ?"
                    + " ORDER BY o.organizationid", r.get("userid"));
            // showdashboard is read from the orgid parameter's organisation; when that row is
            // missing, 1 is sent. The third part of the answer is always an empty array.
            JSONObject org = s.row("SELECT showdashboard FROM organization WHERE organizationid = ?", r.get("orgid"));
            return StubServer.log("6774", "Organizations", orgs,
                    StubServer.one(org == null ? new JSONObject().put("showdashboard", 1) : org), new JSONArray());
        });
        s.route("/uploadfile", r -> {
            // Only one uploaded file is used, the first the files map yields, whatever its field
            // name.
            byte[] image = r.files.values().stream().findFirst().orElse(null);
            if (image == null) {
                return StubServer.log("6073", "No image received");
            }
            // The name is the current milliseconds, an underscore, associate_id and .jpg, for
            // example 1712_42.jpg, whatever the image's real format.
            String name = System.currentTimeMillis() + "_" + r.get("associate_id") + ".jpg";
            Files.write(new File(s.uploads, name).toPath(), image);
            // imagetype decides which row gets the name. Any other value, an empty one included,
            // treats associate_id as a customer id, and only userimage returns the stored name.
            switch (r.get("imagetype")) {
                case "userimage":
                    s.update("UPDATE users SET photourl = ? WHERE userid = ?", name, r.get("associate_id"));
                    return StubServer.log("6070", "Image uploaded", StubServer.one(new JSONObject().put("imagename", name)));
                case "organizationimage":
                    s.update("UPDATE organization SET logo = ? WHERE organizationid = ?", name, r.get("associate_id"));
                    return StubServer.log("6074", "Image uploaded");
                default:
                    s.update("UPDATE customer SET photo1 = ? WHERE customerid = ?", name, r.get("associate_id"));
                    return StubServer.log("6072", "Image uploaded");
            }
        });
    }
}
