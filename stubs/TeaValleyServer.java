// TeaValleyServer stands in for the Tea Valley app's back-end server: a replacement written for
// development and tests, answering the calls of the app's network.Connection as its code shows.
// Run it from the repository root with the JDK alone:
//     java stubs/TeaValleyServer.java [port]          (127.0.0.1, port 18080 by default)
// Users, features and distributor-retailer-category rows come from one data file: the system
// property teavalley.data, else stubs/teavalley-data.txt (relative to the working directory).
// Sessions, changed passwords and all uploads are kept in memory only, while it runs.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TeaValleyServer {

    public static final int DEFAULT_PORT = 18080;

    private static final Set<String> CALLS = Set.of("ServerTest", "Login", "FeatureList",
            "ChangePassword", "Logout", "DistributorRetailerCategory", "DistributorOpeningStock",
            "DistributorStockHistory", "UploadOrder", "UploadDistributorStock",
            "UploadCommunication", "UploadOrderEdit");

    /** Ends a call with a status code other than 0 (1 login, 2 session, 3 field). */
    private static final class Status extends Exception {
        final int code;

        Status(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private record User(String name, String phone) {}

    private record Item(int detailId, String itmId, String itmNm,
                        String opQty, String priQty, String soQty, String distQty) {}

    private record Stock(int stockId, String dstId, String dtOdr, String tymOdr, List<Item> items) {}

    // All state below is guarded by LOCK.
    private static final Object LOCK = new Object();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> passwords = new HashMap<>();   // user id -> password
    private static final List<String[]> features = new ArrayList<>();
    private static final List<String[]> mappings = new ArrayList<>();
    private static final Map<String, String> sessions = new HashMap<>();    // sessId -> srId
    private static final List<Stock> stocks = new ArrayList<>();             // in upload order
    private static final List<Map<String, List<String>>> orders = new ArrayList<>();
    private static final List<Map<String, List<String>>> communications = new ArrayList<>();
    private static final Map<String, Map<String, List<String>>> orderEdits = new LinkedHashMap<>();
    private static int lastStockId;
    private static int lastDetailId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        HttpServer server = start(port);
        System.out.println("TeaValleyServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/teavalley/");
    }

    /** Loads the data file, clears everything held in memory and starts serving on 127.0.0.1. */
    public static HttpServer start(int port) throws IOException {
        load(Path.of(System.getProperty("teavalley.data", "stubs/teavalley-data.txt")));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/teavalley/", TeaValleyServer::handle);
        server.start();
        return server;
    }

    /** Every UploadOrder received, as its fields (name -> values in order), oldest first. */
    public static List<Map<String, List<String>>> orders() {
        synchronized (LOCK) {
            return List.copyOf(orders);
        }
    }

    /** Every UploadCommunication received, as its fields, oldest first. */
    public static List<Map<String, List<String>>> communications() {
        synchronized (LOCK) {
            return List.copyOf(communications);
        }
    }

    /** The latest UploadOrderEdit of each odrId (a new edit replaces that order's lines). */
    public static List<Map<String, List<String>>> orderEdits() {
        synchronized (LOCK) {
            return List.copyOf(orderEdits.values());
        }
    }

    private static void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        synchronized (LOCK) {
            for (Map<?, ?> m : List.of(users, passwords, sessions, orderEdits)) m.clear();
            for (List<?> l : List.of(features, mappings, stocks, orders, communications)) l.clear();
            lastStockId = 0;
            lastDetailId = 0;
            for (int n = 1; n <= lines.size(); n++) {
                String line = lines.get(n - 1).strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] r = line.split("\\|", -1);
                if (r.length != 5 || !Set.of("user", "feature", "map").contains(r[0]))
                    throw new IllegalStateException(file + ":" + n
                            + ": expected user|..., feature|... or map|... with 4 fields");
                switch (r[0]) {
                    case "user" -> {
                        users.put(r[1], new User(r[3], r[4]));
                        passwords.put(r[1], r[2]);
                    }
                    case "feature" -> features.add(r);
                    default -> mappings.add(r);
                }
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String call = ex.getRequestURI().getPath().substring("/teavalley/".length());
            if (!CALLS.contains(call)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                ex.getResponseHeaders().set("Allow", "POST");
                ex.sendResponseHeaders(405, -1);
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            StringBuilder rest = new StringBuilder();
            int code = 0;
            try {
                Map<String, List<String>> fields = parse(body);
                synchronized (LOCK) {
                    answer(call, fields, rest);
                }
            } catch (Status s) {
                code = s.code;
                rest.setLength(0);
            }
            String sts = "<Sts Code=\"" + code + "\""
                    + (call.equals("ServerTest") ? " Fennevex=\"ok\"" : "") + "/>";
            byte[] out = ("<Response>" + sts + rest + "</Response>").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Form body -> field name -> values in the order sent. Bad %-escapes answer Code 3. */
    private static Map<String, List<String>> parse(String body) throws Status {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (body.isEmpty()) return fields;
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
                fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        } catch (IllegalArgumentException e) {
            throw new Status(3);
        }
        return fields;
    }

    private static void answer(String call, Map<String, List<String>> f, StringBuilder out)
            throws Status {
        if (call.equals("ServerTest")) return;
        if (call.equals("Login")) {
            String id = one(f, "usrId"), pwd = one(f, "pwd");
            one(f, "devId");
            User user = users.get(id);
            if (user == null || !pwd.equals(passwords.get(id))) throw new Status(1);
            String sessId = UUID.randomUUID().toString();
            sessions.put(sessId, id);
            element(out, "Login", "srId", id, "srNm", user.name(), "srPh", user.phone(),
                    "sessId", sessId);
            return;
        }
        List<String> srIds = f.getOrDefault("srId", List.of());
        List<String> sessIds = f.getOrDefault("sessId", List.of());
        if (srIds.size() != 1 || sessIds.size() != 1
                || !srIds.get(0).equals(sessions.get(sessIds.get(0)))) throw new Status(2);
        String srId = srIds.get(0);
        switch (call) {
            case "FeatureList" -> {
                for (String[] r : features)
                    element(out, "Feature", "featureid", r[1], "featureName", r[2],
                            "LasteUpdateDate", r[3], "status", r[4]);
            }
            case "ChangePassword" -> {
                String newPwd = one(f, "newPwd");
                if (newPwd.isEmpty()) throw new Status(3);
                passwords.put(srId, newPwd);
            }
            case "Logout" -> sessions.remove(sessIds.get(0));
            case "DistributorRetailerCategory" -> {
                for (String[] r : mappings)
                    if (r[1].equals(srId))
                        element(out, "DstRetCat", "dstId", r[2], "retId", r[3], "catId", r[4]);
            }
            case "DistributorOpeningStock" -> {
                Map<String, Stock> latest = new LinkedHashMap<>();
                for (Stock s : stocks) latest.put(s.dstId(), s);
                for (Stock s : latest.values()) {
                    element(out, "DstLst", "dstId", s.dstId());
                    for (Item i : s.items())
                        element(out, "StkLst", "itmId", i.itmId(), "opQty", i.opQty(),
                                "priQty", i.priQty(), "soQty", i.soQty(), "distQty", i.distQty());
                }
            }
            case "DistributorStockHistory" -> {
                String dstId = key(f, "dstId");
                List<Stock> mine = stocks.stream().filter(s -> s.dstId().equals(dstId)).toList();
                for (Stock s : mine)
                    element(out, "stockLst", "stockId", "" + s.stockId(), "dstId", s.dstId(),
                            "dtOdr", s.dtOdr(), "tymOdr", s.tymOdr());
                for (Stock s : mine)
                    for (Item i : s.items())
                        element(out, "stockDtls", "stockdtlsId", "" + i.detailId(),
                                "itmId", i.itmId(), "stockId", "" + s.stockId(),
                                "itmNm", i.itmNm(), "qty", i.opQty());
            }
            case "UploadDistributorStock" -> {
                String dstId = key(f, "dstId"), dtOdr = one(f, "dtOdr"), tymOdr = one(f, "tymOdr");
                need(f, "stTym", "lat", "lng", "acc", "locPrv");
                try {
                    LocalDate.parse(dtOdr, DateTimeFormatter.ofPattern("uuuu-MM-dd"));
                    LocalTime.parse(tymOdr, DateTimeFormatter.ofPattern("HH:mm"));
                } catch (DateTimeParseException e) {
                    throw new Status(3);
                }
                int n = rows(f, "itmId", "itmNm", "opQty", "priQty", "soQty", "distQty");
                List<Item> items = new ArrayList<>();
                for (int k = 0; k < n; k++)
                    items.add(new Item(++lastDetailId, f.get("itmId").get(k), f.get("itmNm").get(k),
                            f.get("opQty").get(k), f.get("priQty").get(k), f.get("soQty").get(k),
                            f.get("distQty").get(k)));
                stocks.add(new Stock(++lastStockId, dstId, dtOdr, tymOdr, List.copyOf(items)));
                System.out.println(call + " srId=" + srId + " dstId=" + dstId
                        + " stockId=" + lastStockId + " lines=" + n);
            }
            case "UploadOrder" -> {
                need(f, "retId", "srvRetId", "dstId", "dtOdr", "tymOdr", "stTym", "lat", "lng",
                        "acc", "locPrv", "odrTyp", "amt");
                int n = rows(f, "itmId", "qty", "price", "total");
                orders.add(frozen(f));
                System.out.println(call + " srId=" + srId + " retId=" + one(f, "retId")
                        + " lines=" + n);
            }
            case "UploadCommunication" -> {
                need(f, "retId", "typ", "rsn", "subRsn", "msg", "dt", "tym", "img");
                communications.add(frozen(f));
                System.out.println(call + " srId=" + srId + " retId=" + one(f, "retId")
                        + " typ=" + one(f, "typ"));
            }
            case "UploadOrderEdit" -> {
                String odrId = key(f, "odrId");
                int n = rows(f, "itmId", "qty", "price", "total");
                orderEdits.put(odrId, frozen(f));
                System.out.println(call + " srId=" + srId + " odrId=" + odrId + " lines=" + n);
            }
            default -> throw new IllegalStateException(call);
        }
    }

    /** The single value of a field that must be sent exactly once (it may be empty). */
    private static String one(Map<String, List<String>> f, String name) throws Status {
        List<String> values = f.get(name);
        if (values == null || values.size() != 1) throw new Status(3);
        return values.get(0);
    }

    /** Like one(), for a field the server keys on: it must not be empty. */
    private static String key(Map<String, List<String>> f, String name) throws Status {
        String value = one(f, name);
        if (value.isEmpty()) throw new Status(3);
        return value;
    }

    private static void need(Map<String, List<String>> f, String... names) throws Status {
        for (String name : names) one(f, name);
    }

    /** Checks repeated fields: at least one row, equal counts, no empty itmId. Returns rows. */
    private static int rows(Map<String, List<String>> f, String... names) throws Status {
        int n = f.getOrDefault(names[0], List.of()).size();
        if (n == 0) throw new Status(3);
        for (String name : names)
            if (f.getOrDefault(name, List.of()).size() != n) throw new Status(3);
        if (f.get("itmId").contains("")) throw new Status(3);
        return n;
    }

    private static Map<String, List<String>> frozen(Map<String, List<String>> f) {
        Map<String, List<String>> copy = new LinkedHashMap<>();
        f.forEach((name, values) -> copy.put(name, List.copyOf(values)));
        return Collections.unmodifiableMap(copy);
    }

    /** Appends {@code <name a="v" .../>}; attrs alternate attribute names and values. */
    private static void element(StringBuilder out, String name, String... attrs) {
        out.append('<').append(name);
        for (int k = 0; k < attrs.length; k += 2)
            out.append(' ').append(attrs[k]).append("=\"").append(escape(attrs[k + 1])).append('"');
        out.append("/>");
    }

    private static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&' -> b.append("&amp;");
                case '<' -> b.append("&lt;");
                case '>' -> b.append("&gt;");
                case '"' -> b.append("&quot;");
                case '\'' -> b.append("&apos;");
                case '\t', '\n', '\r' -> b.append("&#").append((int) c).append(';');
                default -> b.append(c < 0x20 ? '\uFFFD' : c);   // not allowed in XML 1.0
            }
        }
        return b.toString();
    }
}
