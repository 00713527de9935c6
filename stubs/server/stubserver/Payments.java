/* Stub server (see StubServer): payments and expenses, their queued offline writes and their lists (an expense's
 * photos come from the gallery that /save_gallery keeps). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Payments {

    static void register(StubServer s) {
        // AddPayment queues a new payment, or (from PayList) the payment it edits under that payment's id
        s.queued.put("savepayment", v -> {
            String id = v.optString("id");
            String when = at(v.optString("date"), v.optString("createdDate"));
            if (s.update("UPDATE payment SET amount = COALESCE(CAST(? AS DOUBLE), 0), modeofpay = ?, description = ?,"
                    + " createddate = COALESCE(?, createddate) WHERE paymentuuid = ? OR CAST(paymentid AS VARCHAR) = ?",
                    v.optString("amount"), v.optString("modeofpay"), v.optString("description"), when, id, id) == 0) {
                s.insert("INSERT INTO payment (paymentuuid, customerid, organizationid, userid, amount, modeofpay,"
                        + " description, createddate) VALUES (?, ?, ?, ?, COALESCE(CAST(? AS DOUBLE), 0), ?, ?,"
                        + " COALESCE(?, CURRENT_TIMESTAMP))",
                        id, v.optString("customerid"), v.optString("orgid"), v.optString("userid"), v.optString("amount"),
                        v.optString("modeofpay"), v.optString("description"), when);
            }
        });
        s.queued.put("addExpense", v -> {
            if (v.optString("expenseid").isEmpty()) {
                return; // AddExpanse queues {} when opened with extras from another screen
            }
            s.insert("INSERT INTO expense (expenseuuid, customerid, organizationid, userid, category, amount, description,"
                    + " expensedate) VALUES (?, ?, ?, ?, ?, COALESCE(CAST(? AS DOUBLE), 0), ?, COALESCE(?, CURRENT_TIMESTAMP))",
                    v.optString("expenseid"), v.optString("customerid"), v.optString("orgid"), v.optString("userid"),
                    v.optString("category"), v.optString("amount"), v.optString("description"),
                    at(v.optString("expensedate"), v.optString("createdDate")));
        });

        // One customer's payments in a date range (end exclusive), what they total, and what the customer owes
        s.route("/paymentlist", r -> {
            JSONObject balance = s.row("SELECT b.outstanding_amount FROM customer_balance b JOIN customer c"
                    + " ON c.customerid = b.customerid WHERE c.customerid = ? AND c.organizationid = ?",
                    r.get("customerid"), r.get("orgid"));
            if (balance == null) {
                return StubServer.log("6040", "No such customer", StubServer.one(new JSONObject().put("total_payment", JSONObject.NULL)),
                        StubServer.one(new JSONObject().put("outstanding_amount", JSONObject.NULL)), new JSONArray());
            }
            String range = " FROM payment p LEFT JOIN users u ON u.userid = p.userid WHERE p.customerid = ?"
                    + " AND p.organizationid = ? AND p.isactive = 1 AND p.createddate >= ? AND p.createddate < ?";
            Object[] args = {r.get("customerid"), r.get("orgid"), r.get("date_start"), r.get("date_end")};
            return StubServer.log("6039", "Payments",
                    StubServer.one(s.row("SELECT COALESCE(SUM(p.amount), 0) AS total_payment" + range, args)),
                    StubServer.one(balance),
                    s.rows("SELECT COALESCE(p.paymentuuid, CAST(p.paymentid AS VARCHAR)) AS id, p.amount, p.modeofpay,"
                            + " p.description, p.createddate, u.fullname" + range + " ORDER BY p.createddate DESC", args));
        });
        s.route("/deletepayment", r -> s.update("UPDATE payment SET isactive = 0 WHERE (paymentuuid = ?"
                + " OR CAST(paymentid AS VARCHAR) = ?) AND organizationid = ? AND isactive = 1",
                r.get("paymentid"), r.get("paymentid"), r.get("orgid")) > 0
                ? StubServer.log("6410", "Payment removed") : StubServer.log("6411", "No such payment"));
        s.route("/getpaymentlistbyorganization", r -> {
            List<Object> args = new ArrayList<>(List.of(r.get("orgid"), r.get("date_start"), r.get("date_end")));
            String sql = "SELECT p.customerid, p.createddate, c.companyname, u.fullname, c.contactname, p.amount, c.photo1,"
                    + " c.customeruid, c.contactnumber, c.contactdata FROM payment p LEFT JOIN customer c"
                    + " ON c.customerid = p.customerid LEFT JOIN users u ON u.userid = p.userid WHERE p.organizationid = ?"
                    + " AND p.isactive = 1 AND p.createddate >= ? AND p.createddate < ?";
            if ("1".equals(r.get("onlyuserdata"))) {
                sql += " AND p.userid = ?";
                args.add(r.get("userid"));
            }
            return StubServer.log("6039", "Payments", new JSONArray(), new JSONArray(),
                    s.rows(sql + " ORDER BY p.createddate DESC", args.toArray()));
        });

        // A user's expenses in a date range: the categories, then one group of rows for each, then a trailer
        s.route("/expenses_list_with_date", r -> {
            JSONArray rows = s.rows("SELECT CAST(e.amount AS BIGINT) AS amount, c.companyname, u.fullname, e.expensedate,"
                    + " e.description, e.category, (SELECT g.galleryjson FROM gallery g WHERE g.activityid = e.expenseuuid"
                    + " AND g.activitytype = 'expense' ORDER BY g.id DESC LIMIT 1) AS galleryjson FROM expense e"
                    + " LEFT JOIN customer c ON c.customerid = e.customerid LEFT JOIN users u ON u.userid = e.userid"
                    + " WHERE e.organizationid = ? AND e.userid = ? AND e.isactive = 1 AND e.expensedate >= ?"
                    + " AND e.expensedate < ? AND (CAST(? AS VARCHAR) IS NULL OR e.customerid = ?)"
                    + " ORDER BY e.category, e.expensedate DESC", r.get("orgid"), r.get("userid"), r.get("date_start"),
                    r.get("date_end"), r.get("customerid"), r.get("customerid"));
            JSONObject reply = StubServer.log("6121", "Expenses", new JSONArray());
            JSONArray response = reply.getJSONArray("Response");
            JSONArray group = null;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject e = rows.getJSONObject(i);
                if (group == null || !group.getJSONObject(0).getString("category").equals(e.getString("category"))) {
                    response.getJSONArray(1).put(new JSONObject().put("category", e.getString("category")));
                    response.put(group = new JSONArray());
                }
                group.put(e);
            }
            return reply.put("Response", response.put(new JSONArray()));
        });
    }

    /** A payment's or expense's date (yyyy-MM-dd) at the time of day it was made on the device. */
    private static String at(String date, String created) {
        return date.isEmpty() ? null : date + " " + (created.length() >= 19 ? created.substring(11, 19) : "00:00:00");
    }
}
