package renbedor.hiroba;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 選択されたメディアのURIから端末上のファイルパスを求めるクラス（Android 10未満で使用）
 */
final class UriPathResolver {

    /**
     * URIのファイルパスを取得する
     *
     * file:// はそのパス、content:// は MediaStore の DATA 列を返す。求められない場合は null。
     *
     * @param activity 呼び出し元のアクティビティ
     * @param uri      選択されたメディアのURI
     * @return ファイルパス
     */
    static String getPath(Activity activity, Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // The query may return null. try-with-resources skips close for a null resource, and the
        // null check below handles it.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read, and its DATA value may itself be null.
                path = cursor.getString(0);
            }
        }
        return path;
    }
}
