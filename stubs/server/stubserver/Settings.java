// Part of the stand-in for the app's own server (HirobaServer): settings.
package stubserver;

import static stubserver.HirobaServer.failed;
import static stubserver.HirobaServer.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.HirobaServer.Request;
import stubserver.HirobaServer.User;

/**
 * The server stand-in's settings (part of HirobaServer): the logged-in user's own record and
 * profile, the mail address and password that let another device take the account over,
 * invitation codes, the crossing, location and other settings, help, the campaign banner and the
 * web payment page. Nothing is ever sold: the payment page is a plain page of the stand-in.
 */
public class Settings {

    /** Each user's settings as the app last sent them, by request parameter. */
    public final Map<Integer, Map<String, String>> settings = new HashMap<>();
    /** Each user's crossing criteria as last saved (crossings/registSettings). */
    public final Map<Integer, Map<String, String>> crossingSettings = new HashMap<>();
    /** Mail address and password registered by each user. */
    public final Map<Integer, String[]> credentials = new HashMap<>();
    public String campaignBanner = "campaigns/banner";

    private final HirobaServer server;

    Settings(HirobaServer server) {
        this.server = server;
        server.routes.put("users/getLoginUserData", r -> server.withUser(r, u -> HirobaServer.line("SUCCESS", u.nickName, u.sex,
                u.address, u.countryCd, u.age, u.birthDate, u.latitude, u.longitude, u.introduction, u.height,
                u.params[0], u.params[1], u.params[2], server.url(u.thumbnail), server.url(u.movie), u.points)));
        server.routes.put("users/regist", r -> server.withUser(r, u -> regist(u, r)));
        server.routes.put("users/registProfile", r -> server.withUser(r, u -> registProfile(u, r)));
        server.routes.put("users/registProfileOpenCds", r -> server.withUser(r, u -> keep(u, r)));
        server.routes.put("users/registSettings", r -> server.withUser(r, u -> keep(u, r)));
        server.routes.put("crossings/changeFlag", r -> server.withUser(r, u -> keep(u, r)));
        server.routes.put("crossings/registSettings", r -> server.withUser(r, u -> {
            // A criterion left out means "any", so the saved ones are replaced whole.
            crossingSettings.put(u.userId, new HashMap<>(r.params));
            return "SUCCESS";
        }));
        server.routes.put("users/registMailAddress", r -> server.withUser(r, u -> registMailAddress(u, r)));
        server.routes.put("users/succeed", this::succeed);
        server.routes.put("users/getInvitationCode", r -> server.withUser(r, u -> ok(u.invitationCode)));
        server.routes.put("users/sendInvitationCode", r -> server.withUser(r, u -> {
            String reply = server.invite(u, r.get("invitation_code"));
            return reply == null ? failed("招待コードを入力してください") : reply;
        }));
        server.routes.put("articles/getHelpContents", r -> server.withUser(r, u -> server.article("help")));
        server.routes.put("campaigns/getCampaignBanner", r -> server.withUser(r, u -> ok(server.url(campaignBanner))));
        server.routes.put("settlements/getInformalPaymentUrl", r -> server.withUser(r, u -> ok(server.url("settlements/pay"))));
        server.routes.put("campaigns/banner", r -> page("キャンペーンのお知らせ"));
        server.routes.put("settlements/pay", r -> page("ここではポイントを販売していません。"));
    }

    /** A plain HTML page of the stand-in with one line of text. */
    private static String page(String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body><p>" + text + "</p></body></html>";
    }

    /** Keeps the request's settings for the user. */
    private String keep(User user, Request request) {
        Map<String, String> kept = settings.computeIfAbsent(user.userId, k -> new HashMap<>());
        kept.putAll(request.params);
        kept.remove("id");
        return "SUCCESS";
    }

    /** users/regist: the basic profile; a provisional user becomes a registered one. */
    private String regist(User user, Request request) {
        if (request.get("nick_name").trim().isEmpty()) {
            return failed("ニックネームを入力してください");
        }
        if (request.get("address").isEmpty()) {
            return failed("地域を選択してください");
        }
        String birthDay = request.get("birth_day").replace("-", "");
        if (!birthDay.matches("\\d{8}")) {
            return failed("生年月日を選択してください");
        }
        user.nickName = request.get("nick_name").trim();
        user.address = request.get("address");
        user.countryCd = request.get("country");
        user.birthDate = birthDay;
        user.age = String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birthDay,
                java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.now()).getYears());
        user.latitude = request.get("latitude");
        user.longitude = request.get("longitude");
        user.registCd = 2;
        return "SUCCESS";
    }

    /** users/registProfile: introduction, height, profile values and an optional picture or movie. */
    private String registProfile(User user, Request request) {
        user.introduction = URLDecoder.decode(request.get("self_introduction").replace("+", "%2B"), StandardCharsets.UTF_8);
        user.height = request.get("height");
        for (int i = 0; i < user.params.length; i++) {
            if (!request.get("prof" + (i + 1)).isEmpty()) {
                user.params[i] = request.get("prof" + (i + 1));
            }
        }
        String picture = server.messages.upload(request, "picture");
        String movie = server.messages.upload(request, "movie");
        if (!picture.isEmpty()) {
            user.image = picture;
            user.thumbnail = picture;
        }
        if (!movie.isEmpty()) {
            user.movie = movie;
        }
        return "SUCCESS";
    }

    private String registMailAddress(User user, Request request) {
        String mail = request.get("mail_address");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return failed("メールアドレスが正しくありません");
        }
        if (request.get("password").length() < 4) {
            return failed("パスワードは4文字以上にしてください");
        }
        for (Map.Entry<Integer, String[]> entry : credentials.entrySet()) {
            if (entry.getValue()[0].equals(mail) && entry.getKey() != user.userId) {
                return failed("このメールアドレスは使われています");
            }
        }
        credentials.put(user.userId, new String[]{mail, request.get("password")});
        return "SUCCESS";
    }

    /** users/succeed: the account that registered this mail address and password comes to this device. */
    private String succeed(Request request) {
        if (server.loginUser(request) == null) {
            return failed("ログインしてください");
        }
        for (Map.Entry<Integer, String[]> entry : credentials.entrySet()) {
            if (entry.getValue()[0].equals(request.get("mail_address")) && entry.getValue()[1].equals(request.get("password"))) {
                User account = server.userById(entry.getKey());
                server.newLoginKey(account);
                return ok(account.uid, account.loginKey, account.registCd == 2 ? "1" : "0");
            }
        }
        return failed("メールアドレスまたはパスワードが違います");
    }
}
