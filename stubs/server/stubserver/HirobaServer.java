package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's own server (which cannot be had here): an HTTP server on 127.0.0.1 on a
 * free port, with its state in memory and a few seed people read from stubs/server/seed-people.tsv.
 * Each path that the app calls is answered in the app's tab format (fields split by a tab, rows by
 * a newline, "||" for a newline inside a field), computed from the state and the request.
 */
public class HirobaServer {

    /** A user of the app: the UID issued by users/activate, and what sign-up and login give it. */
    public static class User {
        public final String uid;
        public final String identificationId;
        public int typeCd;
        public int registCd;
        public String loginKey;

        User(String uid, String identificationId) {
            this.uid = uid;
            this.identificationId = identificationId;
        }
    }

    /** A request: its path and its parameters (query string and form body). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            String value = get(name);
            return value.isEmpty() ? 0 : Integer.parseInt(value);
        }
    }

    // State the tests may set: the server's answers to the start-up checks.
    public String adjustFlag = "1";
    public String updateNotice = null;
    public String updateUrl = "";
    public boolean analyticsFlag = true;
    public boolean firstLaunchFlag = true;
    public boolean userRegistrationFlag = false;
    public boolean webPaymentFlag = false;
    public String loginMessage = null;

    public final Map<String, User> usersByUid = new LinkedHashMap<>();
    public final Map<String, User> usersByKey = new HashMap<>();
    public final List<Map<String, String>> people = new ArrayList<>();
    public final List<String> requestLog = new ArrayList<>();

    private final Map<String, Function<Request, String>> routes = new HashMap<>();
    private HttpServer server;
    private int nextUid = 10000001;
    private int nextKey = 1;
    private volatile int busy;

    public HirobaServer() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/seed-people.tsv"), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> person = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                person.put(columns[i], values[i]);
            }
            people.add(person);
        }
        routes.put("users/activate", this::activate);
        routes.put("inspects/inspectStartUp", this::inspect);
        routes.put("inspects/inspectInit", this::inspect);
        routes.put("homes/android", r -> ok(adjustFlag));
        routes.put("users/checkVersion", r -> updateNotice == null ? "SUCCESS" : ok(updateNotice, updateUrl));
        routes.put("homes/checkFunction", r -> ok(flag(analyticsFlag), flag(firstLaunchFlag), "0", "0", "0",
                flag(userRegistrationFlag)));
        routes.put("homes/isReject", r -> ok(flag(webPaymentFlag)));
        routes.put("users/init", this::init);
    }

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL for Retrofit. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** True when no request is being answered. */
    public boolean idle() {
        return busy == 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            busy++;
        }
        try {
            answer(exchange);
        } finally {
            synchronized (this) {
                busy--;
            }
        }
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Request request = new Request(path);
        readForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        requestLog.add(path);
        Function<Request, String> route = routes.get(path);
        byte[] reply;
        int status = 200;
        if (route == null) {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            reply = route.apply(request).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String ok(String... fields) {
        return "SUCCESS\t" + String.join("\t", fields);
    }

    static String failed(String message) {
        return "FAILED\t" + message;
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /** The user that a request's login key belongs to, or null. */
    public User loginUser(Request request) {
        return usersByKey.get(request.get("id"));
    }

    /** users/activate: a new UID, or the UID that this device had before. */
    private String activate(Request request) {
        String identificationId = request.get("identification_id");
        for (User user : usersByUid.values()) {
            if (user.identificationId.equals(identificationId) && user.registCd > 0) {
                return ok("PREVIOUS_ID", user.uid, user.registCd == 2 ? "1" : "0");
            }
        }
        User user = new User(String.valueOf(nextUid++), identificationId);
        usersByUid.put(user.uid, user);
        return ok(user.uid);
    }

    /** inspects/inspectStartUp and inspects/inspectInit: the type code of the device's user. */
    private String inspect(Request request) {
        String identificationId = request.get("identification_id");
        int typeCd = 0;
        for (User user : usersByUid.values()) {
            if (user.identificationId.equals(identificationId)) {
                typeCd = Math.max(typeCd, user.typeCd);
            }
        }
        return ok(String.valueOf(typeCd));
    }

    /**
     * users/init: reads the onetime_password token. The token is a digit r, then the first r
     * characters of a Base64 text, one inserted digit, and the rest of the Base64 text. The Base64
     * text holds a digit, the UID, a time stamp and the inserted digit again.
     */
    private String init(Request request) {
        User user = userOfToken(request.get("onetime_password"));
        if (user == null) {
            return failed("ログインできませんでした");
        }
        user.loginKey = "key" + (nextKey++) + "x" + user.uid;
        usersByKey.put(user.loginKey, user);
        return loginMessage == null ? ok(user.loginKey, user.uid) : ok(user.loginKey, user.uid, loginMessage);
    }

    User userOfToken(String token) {
        try {
            int offset = token.charAt(0) - '0';
            String inserted = token.substring(1 + offset, 2 + offset);
            String encoded = token.substring(1, 1 + offset) + token.substring(2 + offset);
            String plain = new String(Base64.getMimeDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
            if (offset < 1 || !plain.endsWith(inserted)) {
                return null;
            }
            for (User user : usersByUid.values()) {
                if (plain.startsWith(user.uid, 1)) {
                    return user;
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
