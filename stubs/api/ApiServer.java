/*
 * Stand-in for the app's API server, for development and tests. It answers the endpoints the
 * app uses (ThyngDetails, messages, NearbyElvinex, BeaconInteraction and the FAQ document) from
 * the plain data files beside it: thyngs.txt, messages.txt, faqandroid.json and img/.
 *
 * Start it from the repo root:   java stubs/api/ApiServer.java [port] [dataFolder]
 * (port 8080 and data folder stubs/api by default). In-process: ApiServer.start(0), then port()
 * and stop(). It listens on 127.0.0.1 only.
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ApiServer {
    /** Thyngs within this many km of the asked point are "nearby". */
    public static final double NEARBY_RADIUS_KM = 25.0;
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final File dir;
    private final List<Map<String, String>> thyngs;
    private final List<Map<String, String>> messages;
    private final List<Map<String, String>> interactions =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private ApiServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.thyngs = readRecords(new File(dir, "thyngs.txt"));
        this.messages = readRecords(new File(dir, "messages.txt"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    /** Starts on the given port (0 = a free one) with data from stubs/api, or -Dapi.data. */
    public static ApiServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("api.data", "stubs/api")));
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        ApiServer s = new ApiServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The query parameters of each BeaconInteraction POST received so far, oldest first. */
    public List<Map<String, String>> beaconInteractions() {
        synchronized (interactions) {
            return new ArrayList<Map<String, String>>(interactions);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("ApiServer listening on http://127.0.0.1:" + s.port() + "/ with data from " + s.dir);
    }

    // ---- requests ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            drain(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> q;
            try {
                q = query(ex.getRequestURI().getRawQuery());
            } catch (IllegalArgumentException e) {
                send(ex, 400, JSON, error("malformed query string"));
                return;
            }
            String want;
            if (path.equals("/api/v1/BeaconInteraction")) want = "POST";
            else if (path.equals("/api/v1/ThyngDetails") || path.equals("/api/v2/messages")
                    || path.equals("/api/v1/NearbyElvinex") || path.equals("/data/faqandroid.json")
                    || path.startsWith("/img/")) want = "GET";
            else {
                send(ex, 404, JSON, error("no such endpoint: " + path));
                return;
            }
            if (!method.equals(want)) {
                ex.getResponseHeaders().set("Allow", want);
                send(ex, 405, JSON, error(method + " not allowed here, use " + want));
                return;
            }
            if (path.equals("/api/v1/ThyngDetails")) details(ex, q);
            else if (path.equals("/api/v2/messages")) messages(ex);
            else if (path.equals("/api/v1/NearbyElvinex")) nearby(ex, q);
            else if (path.equals("/api/v1/BeaconInteraction")) beacon(ex, q);
            else if (path.equals("/data/faqandroid.json")) sendFile(ex, new File(dir, "faqandroid.json"), JSON);
            else image(ex, path.substring("/img/".length()));
        } catch (RuntimeException e) {
            send(ex, 500, JSON, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void details(HttpExchange ex, Map<String, String> q) throws IOException {
        String code = q.get("ThyngCode");
        if (code == null || code.isEmpty()) {
            send(ex, 400, JSON, error("ThyngCode is required"));
            return;
        }
        Map<String, String> t = thyng(code);
        if (t == null) {
            send(ex, 404, JSON, error("no thyng with code " + code));
            return;
        }
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (String k : new String[] {"Code", "Bio", "Category", "Colour"}) o.put(k, t.get(k));
        for (String k : new String[] {"FavouritesImg", "LoadingImg", "ThumbImg"}) o.put(k, img(t.get(k)));
        for (String k : new String[] {"ThyngName", "OfficialThyng", "ThyngOwner", "ProductType", "Technology"}) {
            o.put(k, t.get(k));
        }
        send(ex, 200, JSON, json(o));
    }

    private void messages(HttpExchange ex) throws IOException {
        List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(messages);
        Collections.sort(sorted, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return b.get("SentDate").compareTo(a.get("SentDate")); // newest first
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> m : sorted) {
            Map<String, String> t = thyng(m.get("Thyng"));
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("SentDate", m.get("SentDate"));
            o.put("ThumbImg", t == null ? "" : img(t.get("ThumbImg")));
            o.put("MessageBody", m.get("MessageBody"));
            o.put("Title", m.get("Title"));
            o.put("LinkURL", "https://thy.ng/" + m.get("Thyng"));
            o.put("CompanyName", t == null ? "" : t.get("CompanyName"));
            out.add(o);
        }
        send(ex, 200, JSON, json(out));
    }

    private void nearby(HttpExchange ex, Map<String, String> q) throws IOException {
        final double lat;
        final double lon;
        try {
            lat = Double.parseDouble(q.get("latitude"));
            lon = Double.parseDouble(q.get("longitude"));
        } catch (RuntimeException e) { // missing (null) or not a number
            send(ex, 400, JSON, error("latitude and longitude must be numbers"));
            return;
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) { // also rejects NaN
            send(ex, 400, JSON, error("latitude or longitude is not a number in range"));
            return;
        }
        final Map<Map<String, String>, Double> dist = new java.util.IdentityHashMap<Map<String, String>, Double>();
        List<Map<String, String>> near = new ArrayList<Map<String, String>>();
        for (Map<String, String> t : thyngs) {
            double d = km(lat, lon, Double.parseDouble(t.get("Latitude")), Double.parseDouble(t.get("Longitude")));
            if (d <= NEARBY_RADIUS_KM) {
                dist.put(t, d);
                near.add(t);
            }
        }
        Collections.sort(near, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                return Double.compare(dist.get(a), dist.get(b));
            }
        });
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> t : near) {
            Map<String, Object> o = new LinkedHashMap<String, Object>();
            o.put("Code", t.get("Code"));
            o.put("CompanyName", t.get("CompanyName"));
            o.put("IconColour", t.get("IconColour"));
            o.put("IconSymbol", t.get("IconSymbol"));
            o.put("ThumbImg", img(t.get("ThumbImg")));
            o.put("ThyngLatitude", Double.parseDouble(t.get("Latitude")));
            o.put("ThyngLongitude", Double.parseDouble(t.get("Longitude")));
            o.put("ThyngName", t.get("ThyngName"));
            out.add(o);
        }
        send(ex, 200, JSON, json(out));
    }

    private void beacon(HttpExchange ex, Map<String, String> q) throws IOException {
        if (isBlank(q.get("code")) || isBlank(q.get("eventTypeID"))) {
            send(ex, 400, JSON, error("code and eventTypeID are required"));
            return;
        }
        int n;
        synchronized (interactions) {
            interactions.add(Collections.unmodifiableMap(q));
            n = interactions.size();
        }
        System.out.println("BeaconInteraction " + q);
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("ok", Boolean.TRUE);
        o.put("code", q.get("code"));
        o.put("recorded", n);
        send(ex, 200, JSON, json(o));
    }

    private void image(HttpExchange ex, String name) throws IOException {
        File f = new File(new File(dir, "img"), name);
        if (!name.matches("[A-Za-z0-9_-]+\\.png") || !f.isFile()) {
            send(ex, 404, JSON, error("no such image: " + name));
            return;
        }
        sendFile(ex, f, "image/png");
    }

    // ---- helpers ----

    private Map<String, String> thyng(String code) {
        for (Map<String, String> t : thyngs) {
            if (t.get("Code").equals(code)) return t;
        }
        return null;
    }

    /** An image address on this server, without a scheme: the app puts "http://" before it. */
    private String img(String name) {
        return "127.0.0.1:" + port() + "/img/" + name;
    }

    /** Great-circle distance in km (haversine). */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Decodes a raw query string; the first value of a repeated name wins. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!q.containsKey(k)) q.put(k, v);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads blocks of "Key: value" lines separated by blank lines; '#' starts a comment line. */
    static List<Map<String, String>> readRecords(File f) throws IOException {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        Map<String, String> cur = null;
        BufferedReader r = new BufferedReader(new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8));
        try {
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                if (line.startsWith("#")) continue;
                if (line.trim().isEmpty()) {
                    cur = null;
                    continue;
                }
                int c = line.indexOf(':');
                if (c < 0) throw new IOException(f + ": expected \"Key: value\" but got: " + line);
                if (cur == null) {
                    cur = new LinkedHashMap<String, String>();
                    out.add(cur);
                }
                cur.put(line.substring(0, c).trim(), line.substring(c + 1).trim());
            }
        } finally {
            r.close();
        }
        return out;
    }

    private static String error(String message) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        o.put("error", message);
        return json(o);
    }

    /** Writes Strings, Numbers, Booleans, Maps and Lists as JSON. */
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof List) {
            String sep = "[";
            for (Object o : (List<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else {
            String s = v.toString();
            b.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        while (in.read(buf) >= 0) { /* discard: every parameter is in the query string */ }
    }

    private static void sendFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, JSON, error("missing data file: " + f.getName()));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
