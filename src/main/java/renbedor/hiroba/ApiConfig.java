/*
 * Holds the static request settings: key-name arrays for the profile, search, chance and message
 * requests, resource ids of the profile parameter arrays, and response column positions that pair
 * with those parameters. It also builds the URL pieces, with getBaseUrl composed from getProtocol
 * and getHost, while isDebug gates AppLog output. All members are package-private statics, so only
 * classes in this package read them.
 */
package renbedor.hiroba;

/**
 * API接続先や各種パラメータキーの定義を管理するクラス
 */
public class ApiConfig {

    /**
     * デバッグモードが有効かどうかを判定する
     *
     * @return 常にfalse
     */
    static boolean isDebug() {
        // Returns a constant false, so every AppLog call that checks it writes nothing; changing
        // this one value turns that logging on everywhere at once.
        return false;
    }

    /**
     * 自己紹介関連のパラメータキー配列
     */
    static final String[] selfIntroductionParams = new String[]{
            "selfIntroduction", "height", "param1", "param2", "param3", "attachment"};

    /**
     * 基本プロフィール関連のパラメータキー配列
     */
    static final String[] basicProfileParams = new String[]{
            "nickName",
            "area", "age", "height",
            "param1", "param2", "param3",
            "image", "movie"
    };

    /**
     * 検索関連のパラメータキー配列
     */
    static final String[] searchParams = new String[]{
            "sex", "age", "area", "height",
            "param1", "param2", "param3",
            "attachment", "word"
    };

    /**
     * チャンス関連のパラメータキー配列
     */
    static final String[] chanceSearchParams = new String[]{
            "sex", "age", "area", "categoryId",
            "param1", "param2", "param3",
            "attachment", "word", "chance"
    };

    /**
     * メッセージ関連のパラメータキー配列
     */
    static final String[] messageParams = new String[]{
            "notice", "area", "sex", "age", "height",
            "param1", "param2", "param3",
            "attachment", "word",
            "messageFlag", "message"
    };

    /**
     * 男性用プロフィールパラメータの配列リソース
     */
    static final int[] profileParamsMale = new int[]{
            R.array.profileParamsMale1,
            R.array.profileParamsMale2,
            R.array.profileParamsMale3
    };

    /**
     * 女性用プロフィールパラメータの配列リソース
     */
    static final int[] profileParamsFemale = new int[]{
            R.array.profileParamsFemale1,
            R.array.profileParamsFemale2,
            R.array.profileParamsFemale3
    };

    /**
     * ログインユーザ情報（getLoginUserData）の応答でパラメータが入る項目番号
     */
    static final int[] loginUserDataParamIndexes = new int[]{
            11, 12, 13
    };

    /**
     * ユーザ情報（getUserData）の応答でパラメータが入る項目番号
     */
    static final int[] userDataParamIndexes = new int[]{
            7, 8, 9
    };

    /**
     * 使用するプロトコルを取得する
     *
     * @return プロトコル名（"https"）
     */
    static String getProtocol() {
        return "https";
    }

    /**
     * APIの基本URLを生成する
     *
     * @return 基本URL
     */
    static String getBaseUrl() {
        // Passes an empty kind, which falls to getHost's default branch, so the base URL is the
        // protocol, the "app."-prefixed API host and a trailing slash.
        return getProtocol() + "://" + getHost("") + "/";
    }

    /**
     * 接続先の種別に応じたホスト名を取得する
     *
     * @param str 接続先の種別（"WEB" など）
     * @return ホスト名
     */
    static String getHost(String str) {
        // Switching on a String throws NullPointerException for null, so callers must pass a
        // non-null kind; any unknown kind such as "" gets the API host, and BILLING builds exactly
        // the same text as the default branch.
        switch (str) {
            case "WEB":
                // Webページ用ドメイン
                return "service.example";
            case "BILLING":
                // BILLINGもAPIと同じホストを使用
                StringBuilder sb_billing = new StringBuilder();
                sb_billing.append("app.");
                return sb_billing
                        .append("service.example")
                        .toString();
            default:
                // その他のAPI接続用ホスト
                StringBuilder sb = new StringBuilder();
                sb.append("app.");
                return sb.append("service.example")
                        .toString();
        }
    }
}
