/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement of the HTTP API
 * that the app calls (its contract, read from the client code, is in shared/api/*.md). JDK HttpServer on
 * 127.0.0.1, its tables in an in-memory H2 database made and seeded from stubs/server/data/*.sql. Each
 * area's endpoints live in a class of their own beside this one.
 * Run alone: java -cp <test class path> stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** The system property that URLs reads: every server address of the app points at this server. */
    public static final String SERVER_PROPERTY = "tigcrm.server";
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static StubServer shared;

    interface Handler {
        Object handle(Request r) throws Exception;
    }

    /** Applies one write that the app queued offline (a needToSync row's value) to the tables. */
    interface Queued {
        void apply(org.json.JSONObject value) throws Exception;
    }

    final HttpServer http;
    final Connection db;
    final File uploads;
    private final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Queued> queued = new HashMap<>();

    public StubServer(int port) throws Exception {
        db = new org.h2.Driver().connect("jdbc:h2:mem:tigcrm" + System.nanoTime()
                + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE;DEFAULT_NULL_ORDERING=HIGH;TIME ZONE=UTC;QUERY_CACHE_SIZE=0;NON_KEYWORDS=VALUE,YEAR,MONTH,DAY,KEY",
                new java.util.Properties());
        File[] scripts = new File("stubs/server/data").listFiles((d, n) -> n.endsWith(".sql"));
        Arrays.sort(scripts);
        for (File script : scripts) {
            try (Statement s = db.createStatement()) {
                s.execute("RUNSCRIPT FROM '" + script.getAbsolutePath().replace("'", "''") + "' CHARSET 'UTF-8'");
            }
        }
        uploads = Files.createTempDirectory("tigcrm-uploads").toFile();
        Auth.register(this);
        Sync.register(this);
        Geocode.register(this);
        Reports.register(this);
        Customers.register(this);
        People.register(this);
        Notes.register(this);
        Payments.register(this);
        Appointments.register(this);
        Products.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** One server for the whole test run, on a free port, with the app's server setting pointed at it. */
    public static synchronized int startShared() throws Exception {
        if (shared == null) {
            shared = new StubServer(0);
            System.setProperty(SERVER_PROPERTY, "127.0.0.1:" + shared.port());
        }
        return shared.port();
    }

    /** For tests, which reach this server from another class loader: rows of a query as JSON text. */
    public static String sharedQuery(String sql, Object[] args) throws Exception {
        return shared.rows(sql, args).toString();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 6600);
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/");
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) {
        try {
            Request r = new Request(ex);
            Handler h = routes.get(r.path);
            if (h == null && r.path.contains("/images/")) {
                h = this::image;
            }
            Object out = h == null ? null : h.handle(r);
            if (out == null) {
                send(ex, 404, "text/plain", ("no such path " + r.path).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) out);
            } else {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    /** An uploaded image by its file name, whatever images/ folder the app's URL names. */
    private Object image(Request r) throws Exception {
        File f = new File(uploads, r.path.substring(r.path.lastIndexOf('/') + 1));
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    // ---- replies ----

    /** The LOG envelope: {"Response":[[{"_logcode","_logmessage"}], parts...]}. */
    static JSONObject log(String code, String message, Object... parts) throws Exception {
        JSONArray response = new JSONArray().put(new JSONArray().put(
                new JSONObject(Map.of("_logcode", code, "_logmessage", message))));
        for (Object p : parts) {
            response.put(p);
        }
        return new JSONObject().put("Response", response);
    }

    static JSONArray one(JSONObject row) {
        return new JSONArray().put(row);
    }

    // ---- database ----

    synchronized JSONArray rows(String sql, Object... args) throws Exception {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            JSONArray out = new JSONArray();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    if (v instanceof Timestamp) {
                        v = ((Timestamp) v).toLocalDateTime().format(ISO);
                    } else if (v instanceof java.math.BigDecimal) {
                        v = ((java.math.BigDecimal) v).toPlainString();
                    } else if (v instanceof java.util.Date) {
                        v = v.toString();
                    }
                    row.put(md.getColumnLabel(i), v == null ? JSONObject.NULL : v);
                }
                out.put(row);
            }
            return out;
        }
    }

    JSONObject row(String sql, Object... args) throws Exception {
        JSONArray r = rows(sql, args);
        return r.length() == 0 ? null : r.getJSONObject(0);
    }

    synchronized int update(String sql, Object... args) throws Exception {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    /** Runs an INSERT and gives the generated key. */
    synchronized long insert(String sql, Object... args) throws Exception {
        try (PreparedStatement ps = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, args);
            ps.executeUpdate();
            try (ResultSet k = ps.getGeneratedKeys()) {
                return k.next() ? k.getLong(1) : 0;
            }
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws Exception {
        PreparedStatement ps = db.prepareStatement(sql);
        bind(ps, args);
        return ps;
    }

    private static void bind(PreparedStatement ps, Object... args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            ps.setObject(i + 1, "null".equals(a) || "".equals(a) ? null : a);
        }
    }

    // ---- requests ----

    /** One request: its path, query and form parameters, and its body (JSON or multipart). */
    static class Request {
        final String method;
        final String path;
        final String rawQuery;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JSONObject json;

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                body = b.toByteArray();
            }
            parseQuery(rawQuery);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                json = new JSONObject(text);
                for (String k : json.keySet()) {
                    params.put(k, json.optString(k));
                }
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(text);
            }
        }

        String get(String name) {
            String v = params.get(name);
            return v == null || v.equals("null") ? "" : v;
        }

        private void parseQuery(String q) {
            if (q == null) {
                return;
            }
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }

        /** Percent-decoding that leaves '+' and stray '%' as they are, as the app sends values raw. */
        static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length()
                        && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
                }
            }
            return out.toString(StandardCharsets.UTF_8);
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(new String(delimiter, StandardCharsets.ISO_8859_1)))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
