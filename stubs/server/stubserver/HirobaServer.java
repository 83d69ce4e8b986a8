// Stand-in for the app's own server (it cannot be had here): see the class comment and README.md.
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

    /**
     * A user: one of the app (the UID issued by users/activate, and what sign-up and login give
     * it) or a seed person. The user id that other users see is the UID as a number.
     */
    public static class User {
        public final String uid;
        public final int userId;
        public final String identificationId;
        public int registCd;
        public String loginKey;
        public int sex;
        public String nickName = "";
        public String age = "";
        public String address = "";
        public String countryCd = "";
        public String latitude = "0.0";
        public String longitude = "0.0";
        public final String invitationCode;
        public int points;
        public String height = "";
        /** Birth date as yyyyMMdd; empty when only the age is known. */
        public String birthDate = "";
        public String image = "";
        public String[] params = {"0", "0", "0", "0", "0"};
        public String introduction = "";
        public String thumbnail = "";
        public String movie = "";
        public final java.util.Set<Integer> favorites = new java.util.LinkedHashSet<>();
        public final java.util.Set<Integer> blocks = new java.util.HashSet<>();
        public final java.util.Set<Integer> unlimited = new java.util.HashSet<>();

        User(String uid, String identificationId) {
            this.uid = uid;
            this.userId = Integer.parseInt(uid);
            this.identificationId = identificationId;
            this.invitationCode = "INV" + uid;
        }
    }

    /** A request: its path and its parameters (query string, form or multipart body). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** Files of a multipart body by part name: file name and bytes. */
        public final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();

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
    public boolean randomTabImagesFlag = true;
    public boolean firstLaunchFlag = true;
    public boolean userRegistrationFlag = false;
    public boolean webPaymentFlag = false;
    public String loginMessage = null;
    /** Type codes of devices (by identification id) that are not let in: 1, 2 or 3. */
    public final Map<String, Integer> typeCodes = new HashMap<>();
    /** Apps that type 2 and 3 devices must have: package, message, store URL. */
    public final List<String[]> requiredApps = new ArrayList<>();
    public String inspectMessage = "ただいまご利用いただけません";
    /** Invitations: the invited user's id to the inviter's. */
    public final Map<Integer, Integer> invitations = new HashMap<>();
    /** Prices of the priced actions by points/getActionPoint type. */
    public final Map<Integer, Integer> prices = new HashMap<>(Map.of(0, 10, 1, 10, 2, 30, 3, 20, 4, 5, 5, 10, 6, 10,
            7, 5, 9, 10, 14, 50));
    /** Uploaded files by the name in their URL. */
    public final Map<String, byte[]> uploads = new HashMap<>();

    public final Map<String, User> usersByUid = new LinkedHashMap<>();
    public final Map<String, User> usersByKey = new HashMap<>();
    public final List<Map<String, String>> cities;
    public final List<Map<String, String>> articles;
    public final List<String> requestLog = new ArrayList<>();

    public final Map<String, Function<Request, String>> routes = new HashMap<>();
    private HttpServer server;
    String baseUrl;
    private int nextUid = 10000001;
    private int nextKey = 1;
    private volatile int busy;

    public HirobaServer() throws IOException {
        for (Map<String, String> person : readTsv("seed-people.tsv")) {
            User user = new User(person.get("userId"), "seed");
            user.registCd = 2;
            user.nickName = person.get("nickName");
            user.sex = Integer.parseInt(person.get("sex"));
            user.age = person.get("age");
            user.birthDate = java.time.LocalDate.now().minusYears(Integer.parseInt(user.age)).minusDays(30)
                    .format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            user.address = person.get("address");
            user.latitude = person.get("latitude");
            user.longitude = person.get("longitude");
            user.height = person.get("height");
            user.params = new String[]{person.get("param1"), person.get("param2"), person.get("param3"), "0", "0"};
            user.introduction = person.get("introduction");
            user.thumbnail = "images/person" + user.uid + ".png";
            user.image = "images/person" + user.uid + "-large.png";
            usersByUid.put(user.uid, user);
        }
        cities = readTsv("cities.tsv");
        articles = readTsv("articles.tsv");
        requiredApps.add(new String[]{"jp.example.partner", "ご利用には提携アプリが必要です", ""});
        routes.put("users/activate", this::activate);
        routes.put("inspects/inspectStartUp", this::inspect);
        routes.put("inspects/inspectInit", this::inspect);
        routes.put("homes/android", r -> ok(adjustFlag));
        routes.put("users/checkVersion", r -> updateNotice == null ? "SUCCESS" : ok(updateNotice, updateUrl));
        routes.put("homes/checkFunction", r -> ok(flag(randomTabImagesFlag), flag(firstLaunchFlag), "0", "0", "0",
                flag(userRegistrationFlag)));
        routes.put("homes/isReject", r -> ok(flag(webPaymentFlag)));
        routes.put("users/init", this::init);
        routes.put("users/provisionalRegist", this::provisionalRegist);
        routes.put("users/registAll", this::registAll);
        routes.put("cities/getCities", r -> rows(cities, c -> c.get("prefectureCd").equals(r.get("prefecture_cd")), "city"));
        routes.put("users/checkCity", this::checkCity);
        routes.put("articles/unAuthGetArticle", r -> article(r.get("type")));
        routes.put("articles/getArticleContents", r -> loginUser(r) == null ? failed("ログインしてください") : article(r.get("type")));
        routes.put("inspects/inspectImageList", r -> baseUrl + "images/1.png\n" + baseUrl + "images/2.png");
        routes.put("inspects/inspectNothing", r -> ok(inspectMessage));
        routes.put("inspects/inspectOtherTransition", r -> appRows());
        routes.put("inspects/inspectSelfTransition", r -> appRows());
        messages = new Messages(this);
        new Search(this);
        boards = new Boards(this);
        profiles = new Profiles(this);
        settings = new Settings(this);
    }

    public final Settings settings;

    public final Profiles profiles;

    public final Messages messages;
    public final Boards boards;

    /** The URL of a file that the stand-in serves, from its path. */
    public String url(String path) {
        return path.isEmpty() ? "" : baseUrl + path;
    }

    public User userById(int userId) {
        return usersByUid.get(String.valueOf(userId));
    }

    /** Takes points for a priced action; false when the user has too few. */
    public boolean charge(User user, int points) {
        if (user.points < points) {
            return false;
        }
        user.points -= points;
        return true;
    }

    static String notEnoughPoints() {
        return "FAILED\tポイントが足りません\tGERROR";
    }

    /** Starts listening on a free port of 127.0.0.1 and returns the base URL for Retrofit. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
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
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            readMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
        }
        requestLog.add(path);
        Function<Request, String> route = routes.get(path);
        byte[] reply;
        int status = 200;
        String type = "text/plain";
        if (uploads.containsKey(path)) {
            reply = uploads.get(path);
        } else if (path.startsWith("images/")) {
            reply = PNG;
        } else if (route == null) {
            status = 404;
            reply = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            String answer = route.apply(request);
            // A route that gives null stands for a failing server.
            status = answer == null ? 500 : 200;
            type = answer != null && answer.startsWith("<!DOCTYPE html>") ? "text/html" : type;
            reply = (answer == null ? "error" : answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** A 1x1 grey PNG, the picture behind every image URL of the stand-in. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYBwAAoACfz3DXOgAAAABJRU5ErkJggg==");

    static List<Map<String, String>> readTsv(String name) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server", name), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    /** The given column of the matching rows, one row a line. */
    static String rows(List<Map<String, String>> table, java.util.function.Predicate<Map<String, String>> match, String column) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> row : table) {
            if (match.test(row)) {
                out.append(row.get(column)).append('\n');
            }
        }
        return out.toString();
    }

    /** Reads the parts of a multipart body: text parts into params, file parts into files. */
    private static void readMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                request.files.put(name.group(1), Map.entry(fileName.group(1), value));
            } else {
                request.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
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

    /** A refusal with its message; the third field tells it from "not enough points" (GERROR). */
    static String failed(String message) {
        return "FAILED\t" + message + "\tDUMMY";
    }

    static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /** A tab line; null fields are sent empty. */
    static String line(Object... fields) {
        StringBuilder out = new StringBuilder();
        for (Object field : fields) {
            if (out.length() > 0) {
                out.append('\t');
            }
            out.append(field == null ? "" : String.valueOf(field).replace("\n", "||"));
        }
        return out.toString();
    }

    /** The user that a request's login key belongs to, or null. */
    public User loginUser(Request request) {
        return usersByKey.get(request.get("id"));
    }

    /** Runs the action for the user that the request's login key belongs to, else refuses. */
    String withUser(Request request, Function<User, String> action) {
        User user = loginUser(request);
        return user == null ? failed("ログインしてください") : action.apply(user);
    }

    /** Adds a user as users/activate does, already signed up to the given registration code. */
    public User addUser(String identificationId, int registCd) {
        User user = new User(String.valueOf(nextUid++), identificationId);
        user.registCd = registCd;
        usersByUid.put(user.uid, user);
        return user;
    }

    /** users/activate: a new UID, or the UID that this device had before. */
    private String activate(Request request) {
        String identificationId = request.get("identification_id");
        for (User user : usersByUid.values()) {
            if (!identificationId.isEmpty() && user.identificationId.equals(identificationId) && user.registCd > 0) {
                return ok("PREVIOUS_ID", user.uid, user.registCd == 2 ? "1" : "0");
            }
        }
        return ok(addUser(identificationId, 0).uid);
    }

    /** inspects/inspectStartUp and inspects/inspectInit: the type code of the device. */
    private String inspect(Request request) {
        return ok(String.valueOf(typeCodes.getOrDefault(request.get("identification_id"), 0)));
    }

    /** inspects/inspectOtherTransition and inspectSelfTransition: the apps a device must have. */
    private String appRows() {
        StringBuilder out = new StringBuilder();
        for (String[] app : requiredApps) {
            out.append(String.join("\t", app)).append('\n');
        }
        return out.toString();
    }

    String article(String type) {
        for (Map<String, String> row : articles) {
            if (row.get("type").equals(type)) {
                return ok(row.get("body"));
            }
        }
        return failed("記事がありません");
    }

    /** users/provisionalRegist: a quick sign-up with sex and an optional invitation code. */
    private String provisionalRegist(Request request) {
        User user = usersByUid.get(request.get("id"));
        if (user == null) {
            return failed("ユーザーが見つかりません");
        }
        String bonus = invite(user, request.get("invitation_code"));
        if (bonus != null && bonus.startsWith("FAILED")) {
            return bonus;
        }
        user.sex = request.getInt("sex");
        user.registCd = Math.max(user.registCd, 1);
        return bonus == null ? "SUCCESS" : bonus;
    }

    /** users/registAll: the full sign-up. */
    private String registAll(Request request) {
        User user = usersByUid.get(request.get("id"));
        if (user == null) {
            return failed("ユーザーが見つかりません");
        }
        if (request.get("nick_name").trim().isEmpty()) {
            return failed("ニックネームを入力してください");
        }
        if (!request.get("age").matches("\\d+") || Integer.parseInt(request.get("age")) < 18) {
            return failed("18歳以上の年齢を入力してください");
        }
        if (request.get("address").isEmpty()) {
            return failed("地域を選択してください");
        }
        String bonus = invite(user, request.get("invitation_code"));
        if (bonus != null && bonus.startsWith("FAILED")) {
            return bonus;
        }
        user.sex = request.getInt("sex");
        user.nickName = request.get("nick_name").trim();
        user.age = request.get("age");
        user.address = request.get("address");
        user.countryCd = request.get("country");
        user.latitude = request.get("latitude");
        user.longitude = request.get("longitude");
        user.registCd = 2;
        return bonus == null ? "SUCCESS" : bonus;
    }

    /**
     * Records an invitation code (no points are given: the stand-in sells none). Null with no
     * code, a FAILED reply for an unknown or own code or a second one, else a SUCCESS reply with
     * the message.
     */
    String invite(User user, String code) {
        if (code.isEmpty()) {
            return null;
        }
        if (invitations.containsKey(user.userId)) {
            return failed("招待コードは登録済みです");
        }
        for (User inviter : usersByUid.values()) {
            if (inviter.invitationCode.equals(code) && inviter != user) {
                invitations.put(user.userId, inviter.userId);
                return ok("招待コードを登録しました");
            }
        }
        return failed("招待コードが正しくありません");
    }

    /** users/checkCity: "country, prefecture[, city]" whose prefecture the service covers. */
    private String checkCity(Request request) {
        String[] parts = request.get("address").split(", ");
        if (parts.length >= 2 && !rows(cities, c -> c.get("prefecture").equals(parts[1]), "city").isEmpty()) {
            return "SUCCESS";
        }
        return failed("この地域は対象外です");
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
        newLoginKey(user);
        if (!request.get("latitude").isEmpty()) {
            user.latitude = request.get("latitude");
            user.longitude = request.get("longitude");
        }
        return loginMessage == null ? ok(user.loginKey, user.uid) : ok(user.loginKey, user.uid, loginMessage);
    }

    /** Gives the user a new login key. */
    public void newLoginKey(User user) {
        user.loginKey = "key" + (nextKey++) + "x" + user.uid;
        usersByKey.put(user.loginKey, user);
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
