// Part of the stand-in for the app's own server (HirobaServer): messages.
package stubserver;

import static stubserver.HirobaServer.failed;
import static stubserver.HirobaServer.line;
import static stubserver.HirobaServer.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubserver.HirobaServer.Request;
import stubserver.HirobaServer.User;

/**
 * The server stand-in's messages (part of HirobaServer): threads between two users (type 1 random,
 * 2 individual) or from the service to a user (type 3 notices), the inbox, paging, sending with
 * points and files, favourites, unlimiting, reports, blocks, random messages and news.
 */
public class Messages {

    /** A thread: its type and its two users (0 is the service, for notices). */
    public static class Thread {
        public final int id;
        public final int type;
        public final int userA;
        public final int userB;
        public final List<Message> messages = new ArrayList<>();
        public final Set<Integer> deletedFor = new HashSet<>();

        Thread(int id, int type, int userA, int userB) {
            this.id = id;
            this.type = type;
            this.userA = userA;
            this.userB = userB;
        }

        int partnerOf(int userId) {
            return userA == userId ? userB : userA;
        }
    }

    /** A message of a thread. */
    public static class Message {
        public final int id;
        public final int from;
        public final String text;
        public final String time;
        public String image = "";
        public String movie = "";
        public boolean read;

        Message(int id, int from, String text) {
            this.id = id;
            this.from = from;
            this.text = text;
            this.time = now();
        }
    }

    /** News for every user, shown once each by articles/checkInformations. */
    public final List<String> news = new ArrayList<>();
    public final Map<Integer, Thread> threads = new HashMap<>();
    public final List<int[]> reports = new ArrayList<>();

    private final HirobaServer server;
    private final Map<Integer, Integer> newsSeen = new HashMap<>();
    private int nextThread = 1;
    private int nextMessage = 1;
    private int nextUpload = 1;

    Messages(HirobaServer server) {
        this.server = server;
        Map<String, java.util.function.Function<Request, String>> routes = server.routes;
        routes.put("messages/getAllMessages", r -> server.withUser(r, this::inbox));
        routes.put("messages/getUnreadCount", r -> server.withUser(r, u -> ok(String.valueOf(unreadCount(u)))));
        routes.put("messages/getThreadCounts", r -> withThread(r, (u, t) -> ok(String.valueOf(t.messages.size()))));
        routes.put("messages/getMessageUserId", r -> withThread(r, (u, t) -> ok(String.valueOf(t.partnerOf(u.userId)))));
        routes.put("messages/getMessage", r -> withThread(r, (u, t) -> page(u, t, r.getInt("offset"))));
        routes.put("messages/sendMessage", r -> server.withUser(r, u -> send(u, r)));
        routes.put("messages/deleteMessages", r -> withThread(r, (u, t) -> {
            t.deletedFor.add(u.userId);
            return "SUCCESS";
        }));
        routes.put("messages/sendRandomMessage", r -> server.withUser(r, u -> sendRandom(u, r)));
        routes.put("users/getChatUserData", r -> withTarget(r, (u, t) -> ok(t.nickName, String.valueOf(t.sex),
                server.url(t.thumbnail), flag(u.favorites.contains(t.userId)), flag(u.unlimited.contains(t.userId)),
                flag(u.blocks.contains(t.userId)))));
        routes.put("favorites/regist", r -> withTarget(r, (u, t) -> {
            u.favorites.add(t.userId);
            return "SUCCESS";
        }));
        routes.put("users/sendFreeUser", r -> withTarget(r, (u, t) -> {
            if (!server.charge(u, server.prices.get(14))) {
                return HirobaServer.notEnoughPoints();
            }
            u.unlimited.add(t.userId);
            return "SUCCESS";
        }));
        routes.put("users/sendWarning", r -> withTarget(r, (u, t) -> {
            reports.add(new int[]{u.userId, t.userId});
            return "SUCCESS";
        }));
        routes.put("users/userBlock", r -> withTarget(r, (u, t) -> {
            u.blocks.add(t.userId);
            return "SUCCESS";
        }));
        routes.put("articles/checkInformations", r -> server.withUser(r, u -> {
            int seen = newsSeen.getOrDefault(u.userId, 0);
            if (seen >= news.size()) {
                return "SUCCESS";
            }
            newsSeen.put(u.userId, seen + 1);
            return ok(news.get(seen));
        }));
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return format.format(new Date());
    }

    private static String flag(boolean value) {
        return HirobaServer.flag(value);
    }

    private String withTarget(Request request, java.util.function.BiFunction<User, User, String> action) {
        return server.withUser(request, user -> {
            User target = server.userById(request.getInt("target_user_id"));
            return target == null ? failed("ユーザーが見つかりません") : action.apply(user, target);
        });
    }

    private String withThread(Request request, java.util.function.BiFunction<User, Thread, String> action) {
        return server.withUser(request, user -> {
            Thread thread = threads.get(request.getInt("message_id"));
            if (thread == null || (thread.userA != user.userId && thread.userB != user.userId)) {
                return failed("メッセージが見つかりません");
            }
            return action.apply(user, thread);
        });
    }

    /** Adds a message to the thread of the two users (a new one of the given type if none). */
    public Thread post(int from, int to, int type, String text) {
        Thread thread = null;
        for (Thread t : threads.values()) {
            if (t.type != 3 && type != 3 && (t.userA == from && t.userB == to || t.userA == to && t.userB == from)
                    && !t.deletedFor.contains(from)) {
                thread = t;
            }
        }
        if (thread == null) {
            thread = new Thread(nextThread++, type, from, to);
            threads.put(thread.id, thread);
        }
        thread.deletedFor.clear();
        thread.messages.add(new Message(nextMessage++, from, text));
        return thread;
    }

    private int unreadCount(User user) {
        int count = 0;
        for (Thread thread : visibleThreads(user)) {
            for (Message message : thread.messages) {
                if (message.from != user.userId && !message.read) {
                    count++;
                }
            }
        }
        return count;
    }

    private List<Thread> visibleThreads(User user) {
        List<Thread> list = new ArrayList<>();
        for (Thread thread : threads.values()) {
            boolean mine = thread.userA == user.userId || thread.userB == user.userId;
            if (mine && !thread.deletedFor.contains(user.userId) && !user.blocks.contains(thread.partnerOf(user.userId))) {
                list.add(thread);
            }
        }
        list.sort((a, b) -> last(b).time.compareTo(last(a).time) != 0 ? last(b).time.compareTo(last(a).time) : b.id - a.id);
        return list;
    }

    private static Message last(Thread thread) {
        return thread.messages.get(thread.messages.size() - 1);
    }

    /** messages/getAllMessages: one row a thread, the newest first. */
    private String inbox(User user) {
        StringBuilder out = new StringBuilder();
        for (Thread thread : visibleThreads(user)) {
            Message last = last(thread);
            boolean unread = false;
            for (Message message : thread.messages) {
                unread |= message.from != user.userId && !message.read;
            }
            User partner = server.userById(thread.partnerOf(user.userId));
            if (thread.type == 3 || partner == null) {
                out.append(line(thread.id, thread.type, "", "運営事務局", "", "", last.time, last.text, "", "0",
                        flag(!unread), "0", "0"));
            } else {
                out.append(line(thread.id, thread.type, partner.userId, partner.nickName, partner.age + "歳",
                        " " + prefectureOf(partner), last.time, last.text, server.url(partner.thumbnail),
                        flag(user.favorites.contains(partner.userId)), flag(!unread), flag(unread), partner.sex));
            }
            out.append('\n');
        }
        return out.toString();
    }

    static String prefectureOf(User user) {
        String[] parts = user.address.split(", ");
        return parts.length > 1 ? parts[1] : user.address;
    }

    /** messages/getMessage: a page of 50 messages, the newest first; the user's are read now. */
    private String page(User user, Thread thread, int offset) {
        StringBuilder out = new StringBuilder();
        List<Message> list = thread.messages;
        for (int i = list.size() - 1 - offset * 50; i >= 0 && i >= list.size() - (offset + 1) * 50; i--) {
            Message message = list.get(i);
            boolean received = message.from != user.userId;
            if (received) {
                message.read = true;
            }
            out.append(line(message.id, thread.id, flag(received), message.text, message.time,
                    server.url(message.image), server.url(message.movie), flag(thread.type == 3), "0")).append('\n');
        }
        return out.toString();
    }

    /** messages/sendMessage: a text with an optional picture or movie; type 1 costs the price. */
    private String send(User user, Request request) {
        User target = server.userById(request.getInt("user_id"));
        if (target == null) {
            return failed("ユーザーが見つかりません");
        }
        if (target.blocks.contains(user.userId)) {
            return failed("このユーザーにはメッセージを送れません");
        }
        if (request.getInt("type") == 1 && !server.charge(user, server.prices.get(9))) {
            return HirobaServer.notEnoughPoints();
        }
        String text = URLDecoder.decode(request.get("message").replace("+", "%2B"), StandardCharsets.UTF_8);
        Thread thread = post(user.userId, target.userId, 2, text);
        Message message = last(thread);
        message.image = upload(request, "picture");
        message.movie = upload(request, "movie");
        return "SUCCESS";
    }

    /** Keeps a file part as an upload the stand-in serves; its path, or "" with none. */
    String upload(Request request, String part) {
        Map.Entry<String, byte[]> file = request.files.get(part);
        if (file == null) {
            return "";
        }
        String path = "uploads/" + (nextUpload++) + "-" + file.getKey();
        server.uploads.put(path, file.getValue());
        return path;
    }

    /** messages/sendRandomMessage: to the people of the sex and radius asked for. */
    private String sendRandom(User user, Request request) {
        List<User> to = new ArrayList<>();
        for (User other : server.usersByUid.values()) {
            if (other == user || other.registCd != 2 || user.blocks.contains(other.userId)) {
                continue;
            }
            if (!request.get("sex").isEmpty() && other.sex != request.getInt("sex")) {
                continue;
            }
            if (!request.get("round").isEmpty() && distanceKm(request.get("latitude"), request.get("longitude"), other)
                    > Search.RADIUS_KM[Math.min(request.getInt("round"), Search.RADIUS_KM.length - 1)]) {
                continue;
            }
            to.add(other);
        }
        if (to.isEmpty()) {
            return failed("条件に合う相手がいません");
        }
        if (!server.charge(user, server.prices.get(2))) {
            return HirobaServer.notEnoughPoints();
        }
        for (User other : to) {
            Thread thread = new Thread(nextThread++, 1, user.userId, other.userId);
            thread.messages.add(new Message(nextMessage++, user.userId, request.get("message")));
            threads.put(thread.id, thread);
        }
        return ok(String.valueOf(to.size()));
    }

    /** Distance from a position to a user's, in km. */
    static double distanceKm(String latitude, String longitude, User user) {
        if (latitude.isEmpty() || longitude.isEmpty()) {
            latitude = longitude = "0";
        }
        double lat1 = Math.toRadians(Double.parseDouble(latitude));
        double lat2 = Math.toRadians(Double.parseDouble(user.latitude));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(user.longitude) - Double.parseDouble(longitude));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
