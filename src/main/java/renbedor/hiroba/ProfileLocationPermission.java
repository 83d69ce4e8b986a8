/*
 * Mirrors the activity flow for BasicProfileFragment. requestLocationPermission starts
 * requestLocation when both location permissions are held, and otherwise asks through the fragment
 * with request code 0. handlePermissionResult maps the outcome for that code to requestLocation,
 * handlePermissionDenied or handleNeverAskAgain.
 */
package renbedor.hiroba;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;

/**
 * プロフィール編集画面の位置情報取得に関連する
 * パーミッションリクエスト処理などを担当するクラス
 */
final class ProfileLocationPermission {

    /** 位置情報取得に必要なパーミッション */
    private static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 位置情報取得パーミッションをリクエストする
     *
     * 既に権限が付与されていれば位置情報取得を開始し、
     * 未許可であればパーミッションをリクエストする
     *
     * @param fragment パーミッションリクエストを発行するフラグメント
     */
    static void requestLocationPermission(BasicProfileFragment fragment) {
        // requireActivity throws IllegalStateException when the fragment is not attached, so this
        // must run while it is.
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), locationPermissions)) {
            // 既に権限が付与されている場合は位置情報取得処理を開始
            fragment.requestLocation();
        } else {
            // 権限が付与されていない場合はパーミッションリクエストを実施
            fragment.requestPermissions(
                    locationPermissions,
                    0
            );
        }
    }

    /**
     * パーミッションリクエストの結果を処理する
     *
     * 付与された場合：位置情報取得開始
     * 付与されていない場合：理由の説明を表示すべきかに応じて処理を分岐
     *
     * @param fragment パーミッションリクエスト結果を処理するフラグメント
     * @param requestCode リクエストコード（0のみ処理）
     * @param grantResults パーミッションの付与結果
     */
    static void handlePermissionResult(
            BasicProfileFragment fragment,
            int requestCode,
            int[] grantResults
    ) {
        // Only code 0, the code sent by requestLocationPermission, is handled; other codes do
        // nothing.
        if (requestCode == 0) {
            // パーミッションが付与されている場合は、位置情報取得処理を開始
            if (PermissionUtils.verifyPermissions(grantResults)) {
                // Every grant result must be granted, so a partial grant counts as a denial.
                fragment.requestLocation();
            } else {
                // 理由の説明を表示すべき場合は拒否時の処理、
                // そうでない場合は「今後表示しない」が選択された場合の処理を行う
                if (PermissionUtils.shouldShowRequestPermissionRationale(
                        fragment,
                        locationPermissions
                )) {
                    fragment.handlePermissionDenied();
                } else {
                    fragment.handleNeverAskAgain();
                }
            }
        }
    }
}
