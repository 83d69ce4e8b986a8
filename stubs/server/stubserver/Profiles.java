// Part of the stand-in for the app's own server (HirobaServer): profiles and history.
package stubserver;

import static stubserver.HirobaServer.failed;
import static stubserver.HirobaServer.line;
import static stubserver.HirobaServer.ok;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.HirobaServer.Request;
import stubserver.HirobaServer.User;

/**
 * The server stand-in's profiles (part of HirobaServer): someone's profile or board post, whose
 * view is recorded as a visit; pictures and movies unlocked with points, kept per user; the
 * visitors, the crossings (people whose positions came near) and the favourites.
 */
public class Profiles {

    /** Crossing range by the 0-based crossingArea choice (100 m, 500 m, 1 km, 5 km), in km. */
    static final double[] CROSSING_KM = {0.1, 0.5, 1, 5};

    /** Visits of each user: visitor id to the time of the last visit, the newest last. */
    public final Map<Integer, LinkedHashMap<Integer, String>> visits = new HashMap<>();
    /** Crossings of each user: the other's id to the time they first came near. */
    public final Map<Integer, LinkedHashMap<Integer, String>> crossings = new HashMap<>();
    /** What each user has unlocked: "type:target user id". */
    public final Map<Integer, Set<String>> unlocked = new HashMap<>();

    private final HirobaServer server;

    Profiles(HirobaServer server) {
        this.server = server;
        server.routes.put("users/getUserData", this::userData);
        server.routes.put("points/getActionPoint", r -> server.withUser(r, u -> {
            Integer price = server.prices.get(r.getInt("type"));
            if (price == null) {
                return failed("この操作はできません");
            }
            return ok(String.valueOf(isUnlocked(u, r) ? 0 : price));
        }));
        server.routes.put("points/usePoint", r -> server.withUser(r, u -> {
            Integer price = server.prices.get(r.getInt("type"));
            if (price == null) {
                return failed("この操作はできません");
            }
            if (!isUnlocked(u, r) && !server.charge(u, price)) {
                return HirobaServer.notEnoughPoints();
            }
            unlocked.computeIfAbsent(u.userId, k -> new HashSet<>()).add(r.get("type") + ":" + r.get("target_user_id"));
            return "SUCCESS";
        }));
        server.routes.put("visitLogs/getVisitLogs", r -> server.withUser(r, u -> log(u, visits.get(u.userId))));
        server.routes.put("crossingLogs/getCrossingLogs", r -> server.withUser(r, u -> {
            cross(u);
            return log(u, crossings.get(u.userId));
        }));
        server.routes.put("favorites/getFavorites", r -> server.withUser(r, u -> {
            StringBuilder out = new StringBuilder();
            for (int id : u.favorites) {
                User other = server.userById(id);
                if (other != null && !u.blocks.contains(id)) {
                    out.append(line(id, other.nickName, "", summary(other), other.introduction,
                            server.url(other.thumbnail), other.sex)).append('\n');
                }
            }
            return out.toString();
        }));
        server.routes.put("favorites/remove", r -> server.withUser(r, u -> u.favorites.remove(r.getInt("target_user_id"))
                ? "SUCCESS" : failed("お気に入りに登録されていません")));
    }

    private boolean isUnlocked(User user, Request request) {
        return unlocked.getOrDefault(user.userId, Set.of()).contains(request.get("type") + ":" + request.get("target_user_id"));
    }

    private static String summary(User user) {
        return user.age + "歳 " + Messages.prefectureOf(user);
    }

    /** Rows of a visit or crossing log, the newest first. */
    private String log(User user, LinkedHashMap<Integer, String> entries) {
        List<String> rows = new ArrayList<>();
        if (entries != null) {
            for (Map.Entry<Integer, String> entry : entries.entrySet()) {
                User other = server.userById(entry.getKey());
                if (other != null && !user.blocks.contains(other.userId)) {
                    rows.add(0, line(other.userId, other.nickName, "", summary(other), other.introduction,
                            entry.getValue(), server.url(other.thumbnail), other.sex));
                }
            }
        }
        return String.join("\n", rows);
    }

    /**
     * Records the people not yet crossed who are now within the user's crossing range and match
     * the user's crossing settings (sex, age and the other criteria); none while crossing is off.
     */
    private void cross(User user) {
        LinkedHashMap<Integer, String> log = crossings.computeIfAbsent(user.userId, k -> new LinkedHashMap<>());
        if (server.settings.settings.getOrDefault(user.userId, Map.of()).getOrDefault("crossing_flag", "1").equals("0")) {
            return;
        }
        Request wanted = new Request("crossings/registSettings");
        wanted.params.putAll(server.settings.crossingSettings.getOrDefault(user.userId, Map.of()));
        double km = CROSSING_KM[Math.min(wanted.getInt("range"), CROSSING_KM.length - 1)];
        for (User other : server.usersByUid.values()) {
            if (other != user && other.registCd == 2 && !log.containsKey(other.userId)
                    && Messages.distanceKm(user.latitude, user.longitude, other) <= km && Search.matches(wanted, other)) {
                log.put(other.userId, Messages.now());
            }
        }
    }

    /** users/getUserData: someone's profile (and board post); the view is a visit. */
    private String userData(Request request) {
        User user = server.loginUser(request);
        if (user == null) {
            return failed("ログインしてください");
        }
        User other = server.userById(request.getInt("target_user_id"));
        if (other == null || other.blocks.contains(user.userId)) {
            return failed("このユーザーのプロフィールは表示できません");
        }
        LinkedHashMap<Integer, String> log = visits.computeIfAbsent(other.userId, k -> new LinkedHashMap<>());
        log.remove(user.userId);
        log.put(user.userId, Messages.now());
        Boards.Post post = request.get("board_id").isEmpty() ? null : server.boards.posts.get(other.userId);
        List<Object> fields = new ArrayList<>(List.of("SUCCESS", other.nickName, other.sex, other.address,
                other.birthDate, other.introduction, other.height, other.params[0], other.params[1], other.params[2], "",
                server.url(other.image), server.url(other.thumbnail), server.url(other.movie),
                HirobaServer.flag(user.favorites.contains(other.userId)),
                HirobaServer.flag(user.unlimited.contains(other.userId)), HirobaServer.flag(user.blocks.contains(other.userId)),
                String.format(java.util.Locale.US, "%.1f", Messages.distanceKm(user.latitude, user.longitude, other))));
        if (post != null) {
            post.views++;
            fields.addAll(List.of(post.title, post.contents, server.url(post.picture), server.url(post.picture),
                    server.url(post.movie)));
        }
        return line(fields.toArray());
    }
}
