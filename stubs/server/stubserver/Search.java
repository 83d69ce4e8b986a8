// Part of the stand-in for the app's own server (HirobaServer): people search.
package stubserver;

import static stubserver.HirobaServer.failed;
import static stubserver.HirobaServer.line;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.HirobaServer.Request;
import stubserver.HirobaServer.User;

/**
 * The server stand-in's people search (part of HirobaServer): the people who match the request's
 * sex, age, radius, height, profile values, attachment and word, ordered and paged, as thumbnails,
 * as a list with distances, or (for a provisional user) the nearest ones.
 */
public class Search {

    /** Search radius by the 0-based area choice, in km. */
    static final double[] RADIUS_KM = {1, 5, 10, 50};
    /** Thumbnails a page. */
    public static final int PAGE = 12;

    private final HirobaServer server;

    Search(HirobaServer server) {
        this.server = server;
        server.routes.put("users/thumbnailSearch", r -> search(r, (people, out) -> {
            int offset = r.getInt("offset") * PAGE;
            for (User person : people.subList(Math.min(offset, people.size()), Math.min(offset + PAGE, people.size()))) {
                out.append(line(person.userId, person.sex, server.url(person.thumbnail), flag(person))).append('\n');
            }
        }));
        server.routes.put("users/search", r -> search(r, (people, out) -> {
            for (User person : people) {
                out.append(line(person.userId, person.nickName, person.sex, server.url(person.thumbnail),
                        person.introduction, person.age, person.latitude, person.longitude,
                        String.format(java.util.Locale.US, "%.3f", distance(r, person)), "1")).append('\n');
            }
        }));
        server.routes.put("users/provisionalSearch", this::provisionalSearch);
    }

    /** The search centre: search_latitude/longitude when given, else the user's position. */
    private static double distance(Request request, User person) {
        boolean centre = !request.get("search_latitude").isEmpty();
        return Messages.distanceKm(request.get(centre ? "search_latitude" : "latitude"),
                request.get(centre ? "search_longitude" : "longitude"), person);
    }

    /** The highlight of a thumbnail: the person has a movie. */
    private static String flag(User person) {
        return person.movie.isEmpty() ? "0" : "1";
    }

    private String search(Request request, java.util.function.BiConsumer<List<User>, StringBuilder> rows) {
        User user = server.loginUser(request);
        if (user == null) {
            return failed("ログインしてください");
        }
        if (request.getInt("gold") > 0 && !server.charge(user, server.prices.get(1))) {
            return HirobaServer.notEnoughPoints();
        }
        List<User> people = new ArrayList<>();
        for (User person : server.usersByUid.values()) {
            if (person != user && person.registCd == 2 && !user.blocks.contains(person.userId) && matches(request, person)) {
                people.add(person);
            }
        }
        switch (request.getInt("order")) {
            case 1:
                people.sort(Comparator.comparingDouble(p -> distance(request, p)));
                break;
            case 2:
                people.sort(Comparator.comparing((User p) -> p.uid));
                break;
            default:
                people.sort(Comparator.comparing((User p) -> p.uid).reversed());
                break;
        }
        StringBuilder out = new StringBuilder();
        rows.accept(people, out);
        return out.toString();
    }

    /** The filters of the people search that a board search shares; the word and attachment are the post's. */
    static boolean matches(Request request, User person, User user) {
        Request profile = new Request(request.path);
        profile.params.putAll(request.params);
        profile.params.remove("word");
        profile.params.remove("attachment");
        profile.params.putIfAbsent("latitude", user.latitude);
        profile.params.putIfAbsent("longitude", user.longitude);
        return matches(profile, person);
    }

    static boolean matches(Request request, User person) {
        int age = person.age.isEmpty() ? 0 : Integer.parseInt(person.age);
        int height = person.height.isEmpty() ? 0 : Integer.parseInt(person.height);
        if (!request.get("sex").isEmpty() && person.sex != request.getInt("sex")
                || !request.get("min_age").isEmpty() && age < request.getInt("min_age")
                || !request.get("max_age").isEmpty() && age > request.getInt("max_age")
                || !request.get("min_height").isEmpty() && height < request.getInt("min_height")
                || !request.get("max_height").isEmpty() && height > request.getInt("max_height")
                || !request.get("round").isEmpty()
                        && distance(request, person) > RADIUS_KM[Math.min(request.getInt("round"), RADIUS_KM.length - 1)]) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            String wanted = request.get("prof" + (i + 1));
            // The request's choice is 0-based with "any" left out; the stored value counts "unset" as 0.
            if (!wanted.isEmpty() && !String.valueOf(Integer.parseInt(wanted) + 1).equals(person.params[i])) {
                return false;
            }
        }
        String attachment = request.get("attachment");
        if (attachment.equals("0") && person.thumbnail.isEmpty() || attachment.equals("1") && person.movie.isEmpty()) {
            return false;
        }
        String word = request.get("word");
        return word.isEmpty() || person.nickName.contains(word) || person.introduction.contains(word);
    }

    /** users/provisionalSearch: the nearest people, a page at a time, for a provisional user. */
    private String provisionalSearch(Request request) {
        User user = server.loginUser(request);
        if (user == null) {
            return failed("ログインしてください");
        }
        List<User> people = new ArrayList<>();
        for (User person : server.usersByUid.values()) {
            if (person != user && person.registCd == 2 && !user.blocks.contains(person.userId)) {
                people.add(person);
            }
        }
        people.sort(Comparator.comparingDouble(p -> Messages.distanceKm(request.get("latitude"), request.get("longitude"), p)));
        int offset = request.getInt("offset") * PAGE;
        StringBuilder out = new StringBuilder();
        for (User person : people.subList(Math.min(offset, people.size()), Math.min(offset + PAGE, people.size()))) {
            out.append(line(server.url(person.thumbnail), flag(person), person.userId)).append('\n');
        }
        return out.toString();
    }
}
