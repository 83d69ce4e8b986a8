package renbedor.hiroba;

import android.util.Log;

/**
 * アプリケーションのログ出力を管理するクラス
 *
 * デバッグモード有効時のみログ出力を行う
 */
public class AppLog {

    /** ログ出力時のデフォルトタグ */
    private static final String logTag = "l";

    /**
     * デバッグメッセージを出力する（デフォルトタグ使用）
     *
     * @param str 出力するメッセージ
     */
    public static void debug(String str) {
        // isDebug is constant false, so nothing is logged.
        if (ApiConfig.isDebug()) {
            Log.d(logTag, str);
        }
    }

    /**
     * 指定したタグでデバッグメッセージを出力する
     *
     * @param tag ログタグ
     * @param str 出力するメッセージ
     */
    public static void debugWithTag(String tag, String str) {
        // Any tag can be used here, but output still depends on isDebug.
        if (ApiConfig.isDebug()) {
            Log.d(tag, str);
        }
    }
}
