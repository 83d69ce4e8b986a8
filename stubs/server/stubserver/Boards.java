// Part of the stand-in for the app's own server (HirobaServer): the board.
package stubserver;

import static stubserver.HirobaServer.failed;
import static stubserver.HirobaServer.line;
import static stubserver.HirobaServer.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.HirobaServer.Request;
import stubserver.HirobaServer.User;

/**
 * The server stand-in's board (part of HirobaServer): categories from
 * stubs/server/board-categories.tsv, one post a user with an optional picture or movie, priced in
 * points, and the board search over the posters' profiles.
 */
public class Boards {

    /** A post on the board. */
    public static class Post {
        public final int id;
        public final int userId;
        public final int category;
        public final String title;
        public final String contents;
        public final String time = Messages.now();
        public String picture = "";
        public String movie = "";
        public int views;

        Post(int id, int userId, int category, String title, String contents) {
            this.id = id;
            this.userId = userId;
            this.category = category;
            this.title = title;
            this.contents = contents;
        }
    }

    /** The posts by the user id of their poster. */
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final List<Map<String, String>> categories;

    private final HirobaServer server;
    private int nextPost = 1;

    Boards(HirobaServer server) throws java.io.IOException {
        this.server = server;
        categories = HirobaServer.readTsv("board-categories.tsv");
        server.routes.put("boards/getCategories", r -> server.withUser(r, u -> {
            StringBuilder out = new StringBuilder();
            for (Map<String, String> category : categories) {
                out.append(line(category.get("code"), category.get("label"))).append('\n');
            }
            return out.toString();
        }));
        server.routes.put("boards/checkOwned", r -> server.withUser(r, u -> ok(posts.containsKey(u.userId) ? "1" : "0")));
        server.routes.put("boards/regist", r -> server.withUser(r, u -> regist(u, r)));
        server.routes.put("boards/delete", r -> server.withUser(r, u -> posts.remove(u.userId) != null
                ? "SUCCESS" : failed("削除する投稿がありません")));
        server.routes.put("boards/search", r -> server.withUser(r, u -> search(u, r)));
    }

    /** Adds a post as boards/regist does. */
    public Post post(User user, int category, String title, String contents) {
        Post post = new Post(nextPost++, user.userId, category, title, contents);
        posts.put(user.userId, post);
        return post;
    }

    private String regist(User user, Request request) {
        if (posts.containsKey(user.userId)) {
            return failed("投稿は1件までです。前の投稿を削除してください");
        }
        String title = URLDecoder.decode(request.get("title").replace("+", "%2B"), StandardCharsets.UTF_8);
        String contents = URLDecoder.decode(request.get("contents").replace("+", "%2B"), StandardCharsets.UTF_8);
        if (title.isEmpty() || contents.isEmpty()) {
            return failed("タイトルと本文を入力してください");
        }
        if (!server.charge(user, server.prices.get(3))) {
            return HirobaServer.notEnoughPoints();
        }
        Post post = post(user, request.getInt("category"), title, contents);
        post.picture = server.messages.upload(request, "picture");
        post.movie = server.messages.upload(request, "movie");
        return "SUCCESS";
    }

    private String label(int category) {
        for (Map<String, String> row : categories) {
            if (row.get("code").equals(String.valueOf(category))) {
                return row.get("label");
            }
        }
        return "";
    }

    /** boards/search: the posts whose category, attachment and words match, by posters who match. */
    private String search(User user, Request request) {
        if (request.getInt("gold") > 0 && !server.charge(user, server.prices.get(0))) {
            return HirobaServer.notEnoughPoints();
        }
        List<Post> found = new ArrayList<>();
        for (Post post : posts.values()) {
            User poster = server.userById(post.userId);
            String word = request.get("word");
            String attachment = request.get("attachment");
            if (poster == null || user.blocks.contains(post.userId)
                    || !request.get("category").isEmpty() && !request.get("category").equals("0")
                            && post.category != request.getInt("category")
                    || attachment.equals("0") && post.picture.isEmpty() || attachment.equals("1") && post.movie.isEmpty()
                    || !word.isEmpty() && !post.title.contains(word) && !post.contents.contains(word)
                    || !Search.matches(request, poster, user)) {
                continue;
            }
            found.add(0, post);
        }
        StringBuilder out = new StringBuilder();
        for (Post post : found) {
            User poster = server.userById(post.userId);
            out.append(line(post.id, poster.nickName, poster.sex, "", Messages.prefectureOf(poster),
                    server.url(poster.thumbnail), post.time, label(post.category), post.views, post.title,
                    poster.userId)).append('\n');
        }
        return out.toString();
    }
}
