/*
 * Stub server (see StubServer): the reports. Each computes from what the other screens saved in the tables
 * (invoices 'purchase' and quotations 'wishlist' with their lines, customers, appointments, notes, payments):
 * the reports menu's custom entries, DSR and its counts, product DSR, the monthly sales report, product
 * sales by year, super stockist sales and purchase, and the custom reports, whose SQL (customreport, in
 * data/60_reports.sql) /runQuery and /runQueryPost really run (/runQuery also runs the distributor insert of
 * AddCustomerNew2's form).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class Reports {

    /** Invoice or quotation lines, each with the fields of its document (the group it is shown in). */
    private static final String LINES = "SELECT o.oppurtunityid, o.customerid, p.productname, c.companyname,"
            + " CAST(o.amount AS DECIMAL(12,2)) AS totalamount, c.contactname AS customername, o.createddate,"
            + " g.organization_name, l.quantity AS qty, c.photo1, u.fullname AS userfullname, p.sgst AS \"SGST\","
            + " p.cgst AS \"CGST\", c.contactnumber, c.contactdata, l.discount,"
            + " CAST(l.amount AS DECIMAL(12,2)) AS \"Amount\", l.price, p.productimage1, o.modeofpayment AS modeofpay,"
            + " l.comment AS comments, o.discount AS totaldiscount,"
            + " CAST(NULLIF(p.sgst, '') AS DOUBLE) + CAST(NULLIF(p.cgst, '') AS DOUBLE) AS tax"
            + " FROM oppurtunity o JOIN oppurtunity_product l ON l.oppurtunityid = o.oppurtunityid AND l.isactive = 1"
            + " LEFT JOIN product p ON p.productid = l.productid LEFT JOIN customer c ON c.customerid = o.customerid"
            + " LEFT JOIN users u ON u.userid = o.userid"
            + " LEFT JOIN organization g ON g.organizationid = o.organizationid"
            + " WHERE o.status = 'open' AND o.oppurtunitytype = ?";
    private static final String LINES_FROM = " FROM oppurtunity o JOIN oppurtunity_product l"
            + " ON l.oppurtunityid = o.oppurtunityid AND l.isactive = 1"
            + " LEFT JOIN product p ON p.productid = l.productid";
    /** Quantity and amount as the yearly summaries read them: whole numbers. */
    private static final String SUMS = ", CAST(SUM(l.quantity) AS INT) AS \"salesQty\","
            + " CAST(ROUND(SUM(l.amount)) AS BIGINT) AS \"salesAmount\"";
    /** The customer, user and organisation of a DSR activity row. */
    private static final String WHO = " c.companyname, c.contactname AS customer_name, u.fullname AS user_name,"
            + " c.photo1 AS customer_photo, g.organization_name, c.contactnumber AS customer_phone, c.contactdata";
    private static final String APPOINTMENTS = " FROM appointment a LEFT JOIN customer c ON c.customerid = a.customerid"
            + " LEFT JOIN users u ON u.userid = a.userid"
            + " LEFT JOIN organization g ON g.organizationid = a.organizationid WHERE 1 = 1";

    static void register(StubServer s) {
        s.route("/getCustomReportName", r -> StubServer.log("6445", "Reports", s.rows("SELECT customreportid,"
                + " customreportname FROM customreport WHERE organizationid IN (0, ?) ORDER BY customreportid",
                r.get("orgid"))));

        s.route("/getDistributerCount", r -> StubServer.log("6446", "Distributors", s.rows("SELECT organizationid,"
                + " organization_name FROM organization WHERE organizationid = ? OR parentorgid = ?",
                r.get("orgid"), r.get("orgid"))));

        // DSR: the period's invoices and quotations, one group of lines each, then the trailer
        s.route("/getSalesListByTimeDistributor", r -> trailed(StubServer.log("6060", "Invoices"),
                groups(s, "purchase", dsr(r, "o"), "")));
        s.route("/getwishlistbytimeDistributor", r -> trailed(StubServer.log("6070", "Quotations"),
                groups(s, "wishlist", dsr(r, "o"), "")));

        // DSR's other tabs: new customers, visits, events, notes, payments
        s.route("/getactivitybytimemobileDistributor", r -> {
            Scope customers = customers(r), visits = visits(r), events = events(r), notes = notes(r);
            Scope payments = payments(r);
            return StubServer.log("6410", "Activities",
                    s.rows("SELECT FORMATDATETIME(c.createddate, 'yyyy-MM-dd HH:mm:ss') AS time,"
                            + " COALESCE(c.address, '') AS subject, c.customerstage," + WHO + " FROM customer c"
                            + " LEFT JOIN users u ON u.userid = c.assigneduser"
                            + " LEFT JOIN organization g ON g.organizationid = c.organizationid WHERE 1 = 1"
                            + customers.sql + " ORDER BY c.createddate DESC", customers.args()),
                    s.rows("SELECT a.updateddate AS time, COALESCE(a.purposeofvisit, '') AS subject,"
                            + " COALESCE(a.comments, '') AS comments," + WHO + APPOINTMENTS + visits.sql
                            + " ORDER BY a.updateddate DESC", visits.args()),
                    s.rows("SELECT a.createddate AS time, COALESCE(a.purposeofvisit, '') AS subject,"
                            + " COALESCE(a.comments, '') AS comments," + WHO + APPOINTMENTS + events.sql
                            + " ORDER BY a.createddate DESC", events.args()),
                    s.rows("SELECT a.createddate AS time, COALESCE(a.subject, '') AS subject,"
                            + " COALESCE(a.description, '') AS comments," + WHO + " FROM activity a"
                            + " LEFT JOIN customer c ON c.customerid = a.customerid"
                            + " LEFT JOIN users u ON u.userid = a.userid"
                            + " LEFT JOIN organization g ON g.organizationid = a.orgid WHERE 1 = 1" + notes.sql
                            + " ORDER BY a.createddate DESC", notes.args()),
                    s.rows("SELECT p.createddate AS time, CAST(p.amount AS DECIMAL(12,2)) AS subject, p.modeofpay,"
                            + " COALESCE(p.description, '') AS comments," + WHO + " FROM payment p"
                            + " LEFT JOIN customer c ON c.customerid = p.customerid"
                            + " LEFT JOIN users u ON u.userid = p.userid"
                            + " LEFT JOIN organization g ON g.organizationid = p.organizationid WHERE 1 = 1"
                            + payments.sql + " ORDER BY p.createddate DESC", payments.args()));
        });

        // DSR's counts and amounts, for its tab titles
        s.route("/activitycountDistributor", r -> {
            Scope o = dsr(r, "o").and("o.status = 'open'");
            Scope customers = customers(r), visits = visits(r), events = events(r), notes = notes(r);
            Scope p = payments(r);
            return StubServer.log("6411", "Counts",
                    s.rows("SELECT o.oppurtunitytype, COUNT(*) AS sale_wish_count FROM oppurtunity o WHERE 1 = 1"
                            + o.sql + " GROUP BY o.oppurtunitytype ORDER BY o.oppurtunitytype", o.args()),
                    s.rows("SELECT COUNT(*) AS customer_count FROM customer c WHERE 1 = 1" + customers.sql,
                            customers.args()),
                    s.rows("SELECT COUNT(*) AS visit_count FROM appointment a WHERE 1 = 1" + visits.sql, visits.args()),
                    s.rows("SELECT COUNT(*) AS appointment_count FROM appointment a WHERE 1 = 1" + events.sql,
                            events.args()),
                    s.rows("SELECT COUNT(*) AS feedback_count FROM activity a WHERE 1 = 1" + notes.sql, notes.args()),
                    s.rows("SELECT o.oppurtunitytype, CAST(SUM(o.amount) AS DECIMAL(12,2)) AS sale_wish_amount"
                            + " FROM oppurtunity o WHERE 1 = 1" + o.sql + " GROUP BY o.oppurtunitytype"
                            + " ORDER BY o.oppurtunitytype", o.args()),
                    s.rows("SELECT COUNT(*) AS payment_count, CAST(COALESCE(SUM(p.amount), 0) AS DECIMAL(12,2))"
                            + " AS payment_amount FROM payment p WHERE 1 = 1" + p.sql, p.args()));
        });

        // Product DSR: invoices (isSale 1) or quotations, by product (productbase 1) or by category
        s.route("/getProductBasedSalesWishList", r -> {
            Scope o = dsr(r, "o");
            boolean product = "1".equals(r.get("productbase"));
            String label = product ? "p.productname" : "p.category";
            return StubServer.log("6270", "Product sales", s.rows("SELECT " + label + " AS "
                    + (product ? "productname" : "productcategory") + ", CAST(SUM(l.quantity) AS INT) AS \"salesQty\","
                    + " CAST(SUM(l.amount) AS DECIMAL(12,2)) AS \"salesAmount\"" + LINES_FROM
                    + " WHERE o.status = 'open' AND o.oppurtunitytype = ?" + o.sql + " GROUP BY " + label
                    + " ORDER BY " + label, o.args("1".equals(r.get("isSale")) ? "purchase" : "wishlist")));
        });

        // Monthly sales report: totals of both kinds, new customers, visits, then a page of one kind's groups
        s.route("/monthly_sales_report_multiple", r -> {
            String org = r.get("org_id"), user = r.get("user_id"), only = r.get("onlyuserdata");
            Scope o = new Scope().orgs("o.organizationid", org, org).users("o.userid", user, only)
                    .period("o.createddate", r);
            Scope c = new Scope().orgs("c.organizationid", org, org).users("c.assigneduser", user, only)
                    .period("c.createddate", r);
            Scope visits = new Scope().orgs("a.organizationid", org, org).users("a.userid", user, only)
                    .period("a.updateddate", r);
            int page = r.get("page").isEmpty() ? 0 : Integer.parseInt(r.get("page"));
            JSONObject reply = StubServer.log("6120", "Sales report",
                    s.rows("SELECT o.oppurtunitytype, CAST(SUM(o.amount) AS DECIMAL(12,2)) AS \"Amount\""
                            + " FROM oppurtunity o WHERE o.status = 'open'" + o.sql + " GROUP BY o.oppurtunitytype"
                            + " ORDER BY o.oppurtunitytype", o.args()),
                    s.rows("SELECT COUNT(*) AS new_customer_count FROM customer c WHERE c.isactive = 1" + c.sql,
                            c.args()),
                    s.rows("SELECT COUNT(*) AS visitcount FROM appointment a WHERE a.iscompleted = 1" + visits.sql,
                            visits.args()));
            return trailed(reply, groups(s, r.get("type"), o, " LIMIT 10 OFFSET " + page * 10));
        });

        s.route("/getproductcategory", r -> StubServer.log("6447", "Categories", s.rows("SELECT DISTINCT category"
                + " FROM product WHERE organizationid = ? AND isactive = 1 ORDER BY category", r.get("orgid"))));

        // Product sales by year: the period's sales, then one array for each month from the first month of
        // the period up to date_end (included), then the trailer
        s.route("/getProductSalesSummarybydate_category", r -> {
            boolean product = "1".equals(r.get("productbase"));
            String label = product ? "p.productname" : "p.category";
            String select = "SELECT " + label + " AS " + (product ? "productname" : "productcategory") + SUMS
                    + LINES_FROM + " WHERE o.status = 'open' AND o.oppurtunitytype = 'purchase'";
            String group = " GROUP BY " + label + " ORDER BY " + label;
            Scope scope = summary(r);
            LocalDate end = date(r.get("date_end")).plusDays(1);
            JSONObject reply = StubServer.log("6523", "Sales by month",
                    s.rows(select + scope.sql + " AND o.createddate < ?" + group, scope.then(end)));
            JSONArray months = new JSONArray();
            for (LocalDate month = date(r.get("date_start")).withDayOfMonth(1); month.isBefore(end);
                    month = month.plusMonths(1)) {
                LocalDate next = month.plusMonths(1).isBefore(end) ? month.plusMonths(1) : end;
                months.put(s.rows(select + scope.sql + " AND o.createddate >= ? AND o.createddate < ?" + group,
                        scope.then(month, next)));
            }
            return trailed(reply, months);
        });

        // Super stockists are the customers with open invoices (what they were sold) or quotations (their
        // orders, the purchase side) in the period (date_end included): a tab each, its rows by product or
        // category, then the trailer
        s.route("/getSuperStockistSalesSummarybydate_category", r -> {
            boolean product = "1".equals(r.get("productbase"));
            String label = product ? "p.productname" : "p.category";
            Scope scope = summary(r).and("o.createddate >= ? AND o.createddate < ?", date(r.get("date_start")),
                    date(r.get("date_end")).plusDays(1));
            JSONArray stockists = s.rows("SELECT c.companyname, c.customerid FROM customer c WHERE c.customerid IN"
                    + " (SELECT o.customerid" + LINES_FROM + " WHERE o.status = 'open'" + scope.sql + ")"
                    + " ORDER BY c.companyname", scope.args());
            String name = product ? "productname" : "productcategory";
            String side = "SELECT " + label + " AS " + name
                    + ", %s, MAX(c.companyname) AS stockistcompanyname" + LINES_FROM + " LEFT JOIN customer c"
                    + " ON c.customerid = o.customerid WHERE o.status = 'open' AND o.oppurtunitytype = '%s'"
                    + " AND o.customerid = ?" + scope.sql + " GROUP BY " + label;
            String sold = "CAST(SUM(l.quantity) AS INT) AS \"salesQty\", CAST(ROUND(SUM(l.amount)) AS BIGINT)"
                    + " AS \"salesAmount\", 0 AS \"purchaseQty\", 0 AS \"purchaseAmount\"";
            String ordered = "0, 0, CAST(SUM(l.quantity) AS INT), CAST(ROUND(SUM(l.amount)) AS BIGINT)";
            // One row for each product or category: the two sides of the union summed
            String both = "SELECT %1$s, CAST(SUM(\"salesQty\") AS INT) AS \"salesQty\", CAST(SUM(\"salesAmount\") AS BIGINT)"
                    + " AS \"salesAmount\", CAST(SUM(\"purchaseQty\") AS INT) AS \"purchaseQty\", CAST(SUM(\"purchaseAmount\")"
                    + " AS BIGINT) AS \"purchaseAmount\", MAX(stockistcompanyname) AS stockistcompanyname FROM (%2$s) u"
                    + " GROUP BY %1$s ORDER BY %1$s";
            JSONArray summaries = new JSONArray();
            for (int i = 0; i < stockists.length(); i++) {
                // The same values for both sides of the union
                Object customer = stockists.getJSONObject(i).get("customerid");
                List<Object> args = new ArrayList<>(Arrays.asList(scope.args(customer)));
                args.addAll(new ArrayList<>(args));
                summaries.put(s.rows(String.format(both, name, String.format(side, sold, "purchase") + " UNION ALL "
                        + String.format(side, ordered, "wishlist")), args.toArray()));
            }
            return trailed(StubServer.log("6524", "Super stockists", new JSONArray(), stockists), summaries);
        });

        // Custom reports: the definition, its first rows (and totals), the filters the app builds from it
        s.route("/getreportMobile", r -> {
            JSONObject report = s.row("SELECT * FROM customreport WHERE customreportid = ?"
                    + " AND organizationid IN (0, ?)", r.get("reportid"), r.get("orgid"));
            if (report == null) {
                return StubServer.log("6444", "No such report");
            }
            String query = report.getString("dataquery").replace("[USERID]", r.get("userid"))
                    .replace("[ORGID]", r.get("orgid"));
            return StubServer.log("6445", report.getString("customreportname"),
                    s.rows(query + report.getString("groupby")),
                    part("columns", report.getString("reportcolumns")),
                    part("filters", report.getString("reportfilters")),
                    part("dataquery", report.getString("dataquery")),
                    part("customreportname", report.getString("customreportname")),
                    part("groupby", report.getString("groupby")),
                    part("showtotal", report.getString("showtotal")),
                    "1".equals(report.getString("showtotal")) ? s.rows(query) : new JSONArray(), new JSONArray());
        });
        // The query arrives raw after "query=" (only spaces escaped), so it is taken whole
        s.route("/runQuery", r -> run(s, StubServer.Request.decode(
                r.rawQuery == null ? "" : r.rawQuery.substring(r.rawQuery.indexOf("query=") + 6).replaceAll("&$", ""))));
        s.route("/runQueryPost", r -> run(s, r.json == null ? "" : r.json.optString("query")));
    }

    private static JSONArray part(String key, String value) throws Exception {
        return StubServer.one(new JSONObject().put(key, value));
    }

    /** The reply with the parts added to its Response, then the trailer that the app's lists skip. */
    private static JSONObject trailed(JSONObject reply, JSONArray parts) throws Exception {
        JSONArray response = reply.getJSONArray("Response");
        for (int i = 0; i < parts.length(); i++) {
            response.put(parts.get(i));
        }
        response.put(new JSONArray());
        return reply;
    }

    /** The groups of lines (one for each invoice or quotation) of a kind, newest first. */
    private static JSONArray groups(StubServer s, String type, Scope scope, String page) throws Exception {
        JSONArray lines = s.rows(LINES + " AND o.oppurtunityid IN (SELECT o.oppurtunityid FROM oppurtunity o"
                + " WHERE o.status = 'open' AND o.oppurtunitytype = ?" + scope.sql + " ORDER BY o.createddate DESC,"
                + " o.oppurtunityid DESC" + page + ") ORDER BY o.createddate DESC, o.oppurtunityid DESC, l.id",
                scope.args(type, type));
        JSONArray groups = new JSONArray();
        JSONArray group = null;
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (group == null || group.getJSONObject(0).getInt("oppurtunityid") != line.getInt("oppurtunityid")) {
                groups.put(group = new JSONArray());
            }
            group.put(line);
        }
        return groups;
    }

    /** DSR's scope: the organisations of the distributor filter ("2": all), the user (and team), the period. */
    private static Scope dsr(StubServer.Request r, String alias) {
        return dsr(r, alias, "organizationid", "userid", "createddate");
    }

    private static Scope dsr(StubServer.Request r, String alias, String org, String user, String date) {
        String distributor = r.get("distributor");
        return new Scope().orgs(alias + "." + org, r.get("orgid"), distributor.isEmpty() || distributor.equals("2")
                ? r.get("orgid") : distributor).users(alias + "." + user, r.get("userid"), r.get("onlyuserdata"))
                .period(alias + "." + date, r);
    }

    private static Scope customers(StubServer.Request r) {
        return dsr(r, "c", "organizationid", "assigneduser", "createddate").and("c.isactive = 1");
    }

    /** Visits are the appointments completed in the period. */
    private static Scope visits(StubServer.Request r) {
        return dsr(r, "a", "organizationid", "userid", "updateddate").and("a.iscompleted = 1");
    }

    private static Scope events(StubServer.Request r) {
        return dsr(r, "a", "organizationid", "userid", "createddate").and("a.iscancelled = 0");
    }

    /** Notes are the customers' FEEDBACK activities. */
    private static Scope notes(StubServer.Request r) {
        return dsr(r, "a", "orgid", "userid", "createddate").and("a.activitytype = 'FEEDBACK'");
    }

    private static Scope payments(StubServer.Request r) {
        return dsr(r, "p", "organizationid", "userid", "createddate").and("p.isactive = 1");
    }

    /** The yearly summaries' scope: one organisation, the listed user (or the user and team), a category. */
    private static Scope summary(StubServer.Request r) {
        Scope scope = new Scope().and("o.organizationid = ?", r.get("orgid"));
        scope = r.get("listuserid").isEmpty() ? scope.users("o.userid", r.get("userid"), r.get("onlyuserdata"))
                : scope.and("o.userid = ?", r.get("listuserid"));
        return r.get("category").isEmpty() ? scope : scope.and("p.category = ?", r.get("category"));
    }

    /** Runs a custom report's SQL as the app sends it; a statement that is not a query fails like a bad one. */
    private static JSONObject run(StubServer s, String query) throws Exception {
        try {
            // A SELECT gives its rows; another statement (AddCustomerNew2's distributor insert) runs too
            String sql = query.trim();
            return new JSONObject().put("statusCode", "6000").put("statusMessage", "Success")
                    .put("Response", sql.toUpperCase().startsWith("SELECT") ? s.rows(sql)
                            : StubServer.one(new JSONObject().put("affectedRows", s.update(sql))));
        } catch (java.sql.SQLException e) {
            return new JSONObject().put("statusCode", "6001").put("statusMessage", e.getMessage().split("\n")[0]);
        }
    }

    /** A date as the app sends it: yyyy-MM-dd, or unpadded yyyy-M-d from a date picker. */
    static LocalDate date(String text) {
        String[] p = text.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** SQL conditions (each starting with AND) and the values they take, in order. */
    private static class Scope {
        final StringBuilder sql = new StringBuilder();
        final List<Object> values = new ArrayList<>();

        Scope and(String condition, Object... args) {
            sql.append(" AND ").append(condition);
            values.addAll(Arrays.asList(args));
            return this;
        }

        /** The organisation asked for: when it is the signed-in one, with the organisations under it. */
        Scope orgs(String column, String orgid, String distributor) {
            return distributor.equals(orgid) ? and(column + " IN (SELECT organizationid FROM organization"
                    + " WHERE organizationid = ? OR parentorgid = ?)", orgid, orgid)
                    : and(column + " = ?", distributor);
        }

        /** The user alone, or (onlyuserdata 0) the user and the users under them. */
        Scope users(String column, String userid, String onlyuserdata) {
            return "1".equals(onlyuserdata) ? and(column + " = ?", userid)
                    : and(column + " IN (SELECT userid FROM users WHERE userid = ? OR parentid = ?)", userid, userid);
        }

        /** date_start up to date_end, the end day not included. */
        Scope period(String column, StubServer.Request r) {
            return and(column + " >= ? AND " + column + " < ?", date(r.get("date_start")), date(r.get("date_end")));
        }

        /** The values, after the ones given first. */
        Object[] args(Object... first) {
            List<Object> all = new ArrayList<>(Arrays.asList(first));
            all.addAll(values);
            return all.toArray();
        }

        /** The values, then the ones given. */
        Object[] then(Object... last) {
            List<Object> all = new ArrayList<>(values);
            all.addAll(Arrays.asList(last));
            return all.toArray();
        }
    }
}
