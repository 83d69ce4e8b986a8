/*
 * Turns a picked file or content URI into a local file path. The constructor reads a display name
 * from the URI and keeps only its extension, mapping WebP to ".jpeg". Below Android 10 it uses the
 * path UriPathResolver gives; from Android 10 it copies the stream into the app cache directory.
 * getCachedPath reads the result back, returning null when construction stopped early or the copy
 * failed.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;

/**
 * URIからローカルキャッシュファイルを作成するクラス
 *
 * Android 10（API 29）以降と、それ以前のバージョンとで
 * ファイルの取得方法を切り替える
 */
public class UriCacheFile {

    /** 現在キャッシュされているファイル（staticメンバとして共有） */
    private static File cacheFile;

    /**
     * コンストラクタ：UriからのファイルキャッシュをAndroidバージョンに応じて作成
     *
     * @param activity 処理を実行するアクティビティ
     * @param uri キャッシュ対象のファイルURI
     */
    public UriCacheFile(Activity activity, Uri uri) {
        // cacheFile is static, so each new instance replaces the path seen by every existing
        // instance. It is cleared first, so a pick that returns early leaves no file.
        cacheFile = null;
        // The name stays empty for unsupported schemes, which ends construction at the isEmpty
        // check; a URI with no scheme throws NullPointerException at the String switch.
        String fileName = "";

        // URIスキームに応じてファイル名を取得する
        switch (uri.getScheme()) {
            case ContentResolver.SCHEME_FILE:
                // ファイルパスURIの場合：ファイル名を直接取得
                fileName = new File(uri.getPath()).getName();
                break;
            case ContentResolver.SCHEME_CONTENT:
                // コンテンツプロバイダURIの場合：DISPLAY_NAME列からファイル名を取得
                String[] filePathColumn = {MediaStore.MediaColumns.DISPLAY_NAME};
                Cursor cursor = activity.getContentResolver().query(
                        uri,
                        filePathColumn,
                        null,
                        null,
                        null
                );
                // Only the first row's display name is used; a null cursor or an empty result
                // leaves the name empty.
                if (cursor != null && cursor.moveToFirst()) {
                    fileName = cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                    MediaStore.MediaColumns.DISPLAY_NAME
                            )
                    );
                }
                if (cursor != null) {
                    cursor.close();
                }
                break;
            default:
                // その他のスキームは対応していない
                break;
        }

        if (TextUtils.isEmpty(fileName)) {
            // ファイル名が取得できない場合は何も行わない
            return;
        }

        // ファイルの拡張子取得処理と正常に取得できた事の検証処理
        int dotIndex = fileName.lastIndexOf(".");
        // A name with no dot, such as "IMG_0001", ends construction with no cache file.
        if (dotIndex < 0) {
            // 拡張子が無い場合は何も行わない
            return;
        }
        // Only the extension with its dot is kept: "photo.PNG" becomes ".PNG".
        fileName = fileName.substring(
                dotIndex
        );

        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        // ファイル名の拡張子を使い分けて正規化
        switch (fileName.toLowerCase()) {
            // Lower-casing is used only for the match, so ".WEBP" becomes ".jpeg" while other
            // extensions keep their original case.
            case ".webp":
                // WebP画像はJPEGとして扱う
                fileName = ".jpeg";
                break;
        }

        // Below API 29 no copy is made: the file is whatever path UriPathResolver returns, and the
        // extension worked out above goes unused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10未満ではURIから取得したパスのファイルを使用
            UriPathResolver.getPath(activity, uri);
            cacheFile = new File(
                    UriPathResolver.getPath(activity, uri)
            );
        } else {
            // Android 10以降ではキャッシュディレクトリにコピーして使用
            cacheFile = new File(
                    activity.getCacheDir(),
                    "Cache_resource" + fileName
            );
            // The copy target is named from the extension alone, e.g. "Cache_resource.jpeg", so
            // every pick with the same extension overwrites the same file.
            try {
                // ContentResolverからInputStreamを取得し、キャッシュディレクトリに
                // ローカルファイル「Cache_resourceXXX」でファイルを作成し、書き込み
                InputStream input = activity
                        .getContentResolver()
                        .openInputStream(uri);
                // Both streams are closed in finally.
                FileOutputStream output = new FileOutputStream(cacheFile);
                try {
                    // InputStreamからFileOutputStreamにファイルデータをコピー（終端まで）
                    output.getChannel().transferFrom(
                            Channels.newChannel(input),
                            0,
                            Long.MAX_VALUE
                    );
                } finally {
                    // outputStreamを閉じる処理
                    output.close();
                    input.close();
                }
            } catch (FileNotFoundException e) {
                // ファイル作成時のIOエラー処理
                e.printStackTrace();
                // Either failure clears the field, so getCachedPath returns null instead of the
                // path of an incomplete or missing file.
                cacheFile = null;
            } catch (IOException e) {
                // ファイル作成時のIOエラー処理
                e.printStackTrace();
                cacheFile = null;
            }
        }
    }

    /**
     * キャッシュファイルのパスを取得する
     *
     * @return キャッシュファイルのパス（未設定の場合はnull）
     */
    public String getCachedPath() {
        if (cacheFile == null) {
            return null;
        }
        return cacheFile.getPath();
    }
}
