/*
 * Runs the location permission flow for MainActivity. requestLocationPermission either starts
 * fetchLocation at once or asks the system for both location permissions with request code 0.
 * handlePermissionResult takes the result for that code and routes it to fetchLocation,
 * onPermissionDenied or onLocationNeverAskAgain.
 */
package renbedor.hiroba;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * MainActivity用の位置情報パーミッション処理を担当するクラス
 *
 * ユーザーの位置情報取得に必要なパーミッションのリクエストと結果処理を管理する
 */
final class MainLocationPermission {

    /** 位置情報取得に必要なパーミッション */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,    // GPS等による高精度位置情報
            Manifest.permission.ACCESS_COARSE_LOCATION   // ネットワークによる概算位置情報
    };

    /**
     * 位置情報パーミッションのリクエストを実行する
     *
     * 既に位置情報パーミッションが付与されている場合は直ちに位置情報取得開始。
     * パーミッションが未付与の場合はパーミッションリクエストダイアログを表示。
     *
     * @param activity メインアクティビティのインスタンス
     */
    static void requestLocationPermission(MainActivity activity) {
        // Checks fine and coarse location together; if either is missing, both are requested in
        // one dialog.
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            // 既に位置情報パーミッション付与済みの場合は直ちに位置情報取得を実行
            activity.fetchLocation();
        } else {
            // パーミッション未付与の場合はパーミッションリクエストダイアログを表示
            androidx.core.app.ActivityCompat.requestPermissions(
                    activity,
                    locationPermissions,
                    0
            );
        }
    }

    /**
     * 位置情報パーミッションリクエストの結果を処理する
     *
     * ユーザーの選択に応じた処理を実行：
     * - 許可された場合：位置情報取得を開始
     * - 拒否された場合：理由の説明を表示すべきかに応じて処理を分岐
     *
     * @param activity メインアクティビティのインスタンス
     * @param requestCode リクエストコード（0の場合のみ処理）
     * @param grantResults パーミッション許可結果の配列
     */
    static void handlePermissionResult(
            MainActivity activity,
            int requestCode,
            int[] grantResults
    ) {
        // Code 0 matches the one sent by requestLocationPermission; results for any other code are
        // ignored.
        if (requestCode == 0) {
            // Passes only when every returned grant result is granted, so granting coarse location
            // alone goes to the denial branch.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // パーミッションが付与された場合は位置情報取得を開始
                activity.fetchLocation();
            } else {
                // パーミッションが拒否された場合の処理分岐
                if (PermissionUtils.shouldShowRequestPermissionRationale(
                        activity,
                        locationPermissions
                )) {
                    // 理由の説明を表示すべき場合はパーミッション拒否時処理を実行
                    activity.onPermissionDenied();
                } else {
                    // 「今後表示しない」が選択された場合の処理を実行
                    activity.onLocationNeverAskAgain();
                }
            }
        }
    }
}
