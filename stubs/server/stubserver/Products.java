/* Stub server (see StubServer): the product catalogue, wish lists, and the invoices and quotations (the
   oppurtunity tables) that the cart queues offline or a product's page sends at once. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class Products {

    static final int PAGE = 10;

    /** A product row as the product screens read it. */
    static final String PRODUCT = "SELECT CAST(productid AS VARCHAR) AS productid, productname, description, category,"
            + " price, productimage1, hst AS \"HST\", sgst AS \"SGST\", cgst AS \"CGST\","
            + " CAST(organizationid AS VARCHAR) AS organizationid, CAST(isactive AS VARCHAR) AS isactive FROM product";

    /** The active lines of one invoice or quotation, each with its order, customer and product. */
    static final String LINES = "SELECT CAST(o.oppurtunityid AS VARCHAR) AS oppurtunityid, o.customerid, c.companyname,"
            + " c.contactname AS customername, c.photo1, c.photo1 AS customerimage, c.customeruid, c.contactnumber,"
            + " c.contactdata, u.fullname AS userfullname, o.amount AS totalamount, o.discount AS totaldiscount,"
            + " o.modeofpayment AS modeofpay, o.createddate, CAST(l.id AS VARCHAR) AS oppurtunityproducts_id,"
            + " CAST(l.oppurtunityid AS VARCHAR) AS oppurtunity_id, CAST(l.productid AS VARCHAR) AS productid,"
            + " p.productname, p.productimage1, p.sgst AS \"SGST\", p.cgst AS \"CGST\","
            + " CAST(p.sgst AS DOUBLE) + CAST(p.cgst AS DOUBLE) AS tax, CAST(l.quantity AS INT) AS qty, l.price,"
            + " l.amount AS \"Amount\", l.discount, l.discounttype AS \"DiscountType\", COALESCE(l.comment, '') AS comments"
            + " FROM oppurtunity o JOIN oppurtunity_product l ON l.oppurtunityid = o.oppurtunityid AND l.isactive = 1"
            + " LEFT JOIN product p ON p.productid = l.productid LEFT JOIN customer c ON c.customerid = o.customerid"
            + " LEFT JOIN users u ON u.userid = o.userid WHERE o.oppurtunityid = ? ORDER BY l.id";

    static void register(StubServer s) throws Exception {
        File[] images = new File("stubs/server/data/images").listFiles();
        for (File image : images == null ? new File[0] : images) {
            Files.copy(image.toPath(), new File(s.uploads, image.getName()).toPath());
        }

        // ---- the catalogue ----
        s.route("/getproducts", r -> number(r.get("orgid"))
                ? StubServer.log("6120", "Products", s.rows(PRODUCT + " WHERE organizationid = ? AND isactive = 1"
                        + " ORDER BY productname LIMIT ? OFFSET ?", r.get("orgid"), PAGE, page(r) * PAGE), parent(s, r.get("userid")))
                : StubServer.log("6121", "No organisation chosen"));
        s.route("/getproductswithcategory", r -> {
            JSONObject reply = StubServer.log("6120", "Products", parent(s, r.get("userid")));
            JSONArray groups = Sync.byCategory(s, r.get("orgid"));
            for (int i = 0; i < groups.length(); i++) {
                reply.getJSONArray("Response").put(groups.get(i));
            }
            reply.getJSONArray("Response").put(new JSONArray());
            return reply;
        });
        s.route("/search_product", r -> {
            String like = "%" + r.get("search_string").toLowerCase() + "%";
            JSONArray found = s.rows(PRODUCT + " WHERE organizationid = ? AND isactive = 1 AND (LOWER(productname) LIKE ?"
                    + " OR LOWER(category) LIKE ?) ORDER BY productname", r.get("org_id"), like, like);
            return found.length() == 0 ? StubServer.log("6131", "No product found")
                    : StubServer.log("6130", found.length() + " products found", found);
        });
        s.route("/save_product", r -> {
            String id = r.get("productid");
            if (r.get("productname").trim().isEmpty() || !number(r.get("price")) || !number(r.get("SGST")) || !number(r.get("CGST"))) {
                return StubServer.log("7151", "A product needs a name, a price and its taxes as numbers");
            }
            Object[] values = {r.get("productname").trim(), r.get("description"), r.get("category"), r.get("price"),
                    r.get("HST"), r.get("SGST"), r.get("CGST"), r.get("productimage1"),
                    r.get("organizationid").isEmpty() ? r.get("orgid") : r.get("organizationid"), r.get("isactive"), id};
            if (id.isEmpty()) {
                id = String.valueOf(s.insert("INSERT INTO product (productname, description, category, price, hst, sgst,"
                        + " cgst, productimage1, organizationid, isactive) VALUES (?, COALESCE(?, ''), COALESCE(?, ''), ?,"
                        + " COALESCE(?, ''), ?, ?, COALESCE(?, ''), ?, COALESCE(?, 1))", Arrays.copyOf(values, 10)));
            } else if (!number(id) || s.update("UPDATE product SET productname = ?, description = COALESCE(?, ''),"
                    + " category = COALESCE(?, ''), price = ?, hst = COALESCE(?, ''), sgst = ?, cgst = ?,"
                    + " productimage1 = COALESCE(?, ''), organizationid = ?, isactive = COALESCE(?, 1),"
                    + " updateddate = CURRENT_TIMESTAMP WHERE productid = ?", values) == 0) {
                return StubServer.log("7151", "No such product");
            }
            return StubServer.log("7150", "Product saved", s.rows(PRODUCT + " WHERE productid = ?", id));
        });
        s.route("/removeproduct", r -> number(r.get("productid")) && s.update("UPDATE product SET isactive = 0,"
                + " updateddate = CURRENT_TIMESTAMP WHERE productid = ? AND organizationid = ? AND isactive = 1",
                r.get("productid"), r.get("orgid")) > 0
                ? StubServer.log("7140", "Product removed") : StubServer.log("7141", "No such product"));
        s.route("/getProductImages", r -> {
            JSONObject product = number(r.get("productid")) ? s.row("SELECT COALESCE(productimage1, '') AS image"
                    + " FROM product WHERE productid = ? AND organizationid = ?", r.get("productid"), r.get("orgid")) : null;
            if (product == null) {
                return StubServer.log("9991", "No such product");
            }
            JSONArray urls = new JSONArray();
            if (!product.getString("image").isEmpty()) {
                urls.put("http://" + s.http.getAddress().getAddress().getHostAddress() + ":" + s.port()
                        + "/Salespad//images/" + product.getString("image"));
            }
            return StubServer.log("9990", "Product images", StubServer.one(new JSONObject()
                    .put("projectjson", new JSONObject().put("imageUrl", new JSONArray().put(urls)).toString())
                    .put("pdfURL", new JSONObject().put("pdfUrl", new JSONArray().put(new JSONArray())).toString())));
        });

        // ---- wish lists, invoices and quotations ----
        s.route("/addcustomerwish", r -> s.update("UPDATE customer SET productwish = ?, updateddate = CURRENT_TIMESTAMP"
                + " WHERE customerid = ? AND organizationid = ?", r.get("productsname").replaceFirst("^,", ""),
                r.get("customerid"), r.get("orgid")) > 0
                ? StubServer.log("6504", "Wish list saved") : StubServer.log("6505", "No such customer"));
        s.route("/add_to_wishlist_purchase", r -> {
            String type = r.get("oppurtunitytype");
            if (!number(r.get("productid")) || !number(r.get("qty")) || Double.parseDouble(r.get("qty")) <= 0
                    || !number(r.get("totalamount"))
                    || !(type.equals("purchase") || type.equals("wishlist"))
                    || s.row("SELECT productid FROM product WHERE productid = ? AND organizationid = ?",
                            r.get("productid"), r.get("org_id")) == null) {
                return StubServer.log("5111", "Choose a product, a quantity and purchase or wish list");
            }
            long id = s.insert("INSERT INTO oppurtunity (customerid, organizationid, userid, oppurtunitytype,"
                    + " modeofpayment, amount, comments) VALUES (?, ?, ?, ?, ?, ?, ?)", r.get("customerid"),
                    r.get("org_id"), r.get("createduser"), type, r.get("modeofpay"), r.get("totalamount"), r.get("comments"));
            s.insert("INSERT INTO oppurtunity_product (oppurtunityid, productid, quantity, price, amount, comment)"
                    + " VALUES (?, ?, ?, ?, ?, ?)", id, r.get("productid"), r.get("qty"), r.get("price"),
                    r.get("totalamount"), r.get("comments"));
            activity(s, UUID.randomUUID().toString(), r.get("customerid"), type, r.get("totalamount"), "",
                    r.get("createduser"), r.get("org_id"), 0, 0);
            return StubServer.log("6090", type.equals("purchase") ? "Purchase saved" : "Added to the wish list");
        });
        s.queued.put("addOppurtunity", v -> {
            String type = v.optString("OppurtunityType");
            long id = s.insert("INSERT INTO oppurtunity (customerid, organizationid, userid, oppurtunitytype, modeofpayment,"
                    + " amount, discount, invoicenum, quotationnum, lat, lon, comments, deliverydate, duedate)"
                    + " VALUES (?, ?, ?, ?, ?, ?, COALESCE(CAST(? AS DOUBLE), 0), ?, ?, ?, ?, ?, CAST(? AS TIMESTAMP), CAST(? AS TIMESTAMP))",
                    v.optString("Customerid"), v.optString("Organizationid"), v.optString("Userid"), type,
                    v.optString("ModeOfPayment"), v.optString("Amount"), v.optString("Discount"), v.optString("InvoiceNum"),
                    v.optString("QuotationNum"), v.optDouble("lat", 0), v.optDouble("long", 0), v.optString("Comments"),
                    v.optString("deliveryDate"), v.optString(type.equals("wishlist") ? "QuotationDueDate" : "InvoiceDueDate"));
            JSONArray lines = v.optJSONArray("Products");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                s.insert("INSERT INTO oppurtunity_product (oppurtunityid, productid, quantity, price, amount, discount, comment)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", id, line.optString("ProductID"), line.optDouble("Quantity", 1),
                        line.optDouble("Price", 0), line.optDouble("Amount", 0), line.optDouble("Discount", 0),
                        line.optString("Comment"));
                // An invoice made from a quotation (the cart opened from the quotation list)
                if (number(line.optString("oppurtunityid"))) {
                    s.update("UPDATE oppurtunity SET status = 'converted', updateddate = CURRENT_TIMESTAMP"
                            + " WHERE oppurtunityid = ? AND oppurtunitytype = 'wishlist' AND status = 'open'",
                            line.optString("oppurtunityid"));
                }
            }
            activity(s, v.optString("oppurtunityid"), v.optString("Customerid"), type, v.optString("Amount"),
                    v.optString("InvoiceNum"), v.optString("Userid"), v.optString("Organizationid"),
                    v.optDouble("lat", 0), v.optDouble("long", 0));
        });
        s.route("/sales_listMultiple", r -> {
            List<Object> args = new ArrayList<>(List.of(r.get("org_id")));
            String where = "o.oppurtunitytype = 'purchase' AND o.organizationid = ?" + mine(r, args);
            if (!r.get("customerid").isEmpty()) {
                where += " AND o.customerid = ?";
                args.add(r.get("customerid"));
            }
            return listed(s, "6060", "Invoices", where, args, page(r));
        });
        s.route("/wish_listMultiple", r -> {
            List<Object> args = new ArrayList<>(List.of(r.get("org_id")));
            String where = "o.oppurtunitytype = 'wishlist' AND o.organizationid = ?" + mine(r, args);
            if (!r.get("startDeliveryDate").isEmpty() && !r.get("stopDeliveryDate").isEmpty()) {
                where += " AND o.deliverydate >= CAST(? AS TIMESTAMP) AND o.deliverydate < DATEADD(DAY, 1, CAST(? AS TIMESTAMP))";
                args.add(r.get("startDeliveryDate"));
                args.add(r.get("stopDeliveryDate"));
            }
            return listed(s, "6021", "Quotations", where, args, page(r));
        });
        s.route("/cancel_wishlist", r -> number(r.get("oppurtunity_id")) && s.update("UPDATE oppurtunity SET"
                + " status = 'cancelled', updateddate = CURRENT_TIMESTAMP WHERE oppurtunityid = ? AND organizationid = ?"
                + " AND oppurtunitytype = 'wishlist' AND status = 'open'", r.get("oppurtunity_id"), r.get("org_id")) > 0
                ? StubServer.log("6140", "Quotation cancelled") : StubServer.log("6141", "No such open quotation"));
        s.route("/remove_wish_product", r -> {
            JSONObject line = number(r.get("id")) ? s.row("SELECT l.oppurtunityid FROM oppurtunity_product l"
                    + " JOIN oppurtunity o ON o.oppurtunityid = l.oppurtunityid WHERE l.id = ? AND l.isactive = 1"
                    + " AND o.organizationid = ? AND o.oppurtunitytype = 'wishlist' AND o.status = 'open'",
                    r.get("id"), r.get("org_id")) : null;
            if (line == null) {
                return StubServer.log("6304", "No such product in an open quotation");
            }
            s.update("UPDATE oppurtunity_product SET isactive = 0 WHERE id = ?", r.get("id"));
            // The quotation's totals are its remaining lines; one without lines is cancelled
            s.update("UPDATE oppurtunity o SET amount = (SELECT COALESCE(SUM(amount), 0) FROM oppurtunity_product l"
                    + " WHERE l.oppurtunityid = o.oppurtunityid AND l.isactive = 1), discount = (SELECT COALESCE(SUM(discount), 0)"
                    + " FROM oppurtunity_product l WHERE l.oppurtunityid = o.oppurtunityid AND l.isactive = 1),"
                    + " status = CASE WHEN EXISTS (SELECT 1 FROM oppurtunity_product l WHERE l.oppurtunityid = o.oppurtunityid"
                    + " AND l.isactive = 1) THEN status ELSE 'cancelled' END, updateddate = CURRENT_TIMESTAMP"
                    + " WHERE oppurtunityid = ?", line.get("oppurtunityid"));
            return StubServer.log("6303", "Product removed from the quotation");
        });
    }

    /** An invoice or quotation in the customer's timeline (the activity rows that the sync sends). */
    private static void activity(StubServer s, String id, String customer, String type, String amount, String number,
                                 Object user, Object org, double lat, double lon) throws Exception {
        String word = type.equals("purchase") ? "Sale" : "Order";
        s.update("INSERT INTO activity (activityid, customerid, activitytype, subject, description, userid, orgid, lat,"
                + " lon, amount) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id.isEmpty() ? UUID.randomUUID().toString() : id,
                customer, type.equals("purchase") ? "PURCHASE" : "WISHLIST", word + " for Rs:" + amount,
                word + " details:Number:" + number, user, org, lat, lon, number(amount) ? amount : "0");
    }

    /**
     * One page of the open invoices or quotations that match, newest first: one array of line rows for each,
     * and the trailing element that the lists skip (alone, it is the empty page that ends the paging).
     */
    private static JSONObject listed(StubServer s, String code, String message, String where, List<Object> args,
                                     int page) throws Exception {
        args.add(PAGE);
        args.add(page * PAGE);
        JSONArray ids = s.rows("SELECT o.oppurtunityid FROM oppurtunity o WHERE o.status = 'open' AND " + where
                + " AND EXISTS (SELECT 1 FROM oppurtunity_product l WHERE l.oppurtunityid = o.oppurtunityid AND l.isactive = 1)"
                + " ORDER BY o.createddate DESC, o.oppurtunityid DESC LIMIT ? OFFSET ?", args.toArray());
        JSONObject reply = StubServer.log(code, message);
        for (int i = 0; i < ids.length(); i++) {
            reply.getJSONArray("Response").put(s.rows(LINES, ids.getJSONObject(i).get("oppurtunityid")));
        }
        reply.getJSONArray("Response").put(new JSONArray());
        return reply;
    }

    /** Only the user's own orders when the app asks for them (onlyuserdata=1). */
    private static String mine(StubServer.Request r, List<Object> args) {
        if (!r.get("onlyuserdata").equals("1")) {
            return "";
        }
        args.add(r.get("user_id"));
        return " AND o.userid = ?";
    }

    /** The user's parentid, which the product lists read to offer adding products to a top user. */
    private static JSONArray parent(StubServer s, String user) throws Exception {
        JSONObject row = number(user) ? s.row("SELECT CAST(COALESCE(parentid, 0) AS VARCHAR) AS parentid FROM users"
                + " WHERE userid = ?", user) : null;
        return StubServer.one(row == null ? new JSONObject().put("parentid", "0") : row);
    }

    private static int page(StubServer.Request r) {
        return number(r.get("page")) ? (int) Double.parseDouble(r.get("page")) : 0;
    }

    static boolean number(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
