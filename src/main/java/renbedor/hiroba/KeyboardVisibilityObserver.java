/*
 * Reports when the soft keyboard appears or disappears by watching an activity's layout passes.
 * observeKeyboardVisibility attaches a global-layout listener to the first child of the content
 * frame; on each pass the listener compares the root view height with the visible window frame and
 * calls the KeyboardVisibilityListener only when the shown state flips.
 */
package renbedor.hiroba;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Objects;

/**
 * キーボードの可視状態変化を検知して通知するオブザーバークラス
 *
 * ViewTreeObserverを使用してレイアウトの変化を監視し、
 * キーボード表示時のコンテンツ表示領域の縮小に基づいて
 * キーボードの表示/非表示状態を判定する
 */
class KeyboardVisibilityObserver {

    /**
     * アクティビティからメインコンテンツビューを取得
     *
     * @param activity 対象のアクティビティ
     * @return メインコンテンツビュー
     */
    private static View getContentView(Activity activity) {
        // Requires setContentView to have run: with no child, getChildAt returns null and the
        // caller's getViewTreeObserver call throws.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * アクティビティのキーボード可視状態変化を監視する
     *
     * ViewTreeObserverを使用してレイアウト変化を検知し、
     * 画面サイズの縮小（100dpを超える差）でキーボード表示と判定する
     *
     * @param activity 監視対象のアクティビティ（null不許可）
     * @param listener キーボード状態変化時のコールバックリスナー（null不許可）
     */
    static void observeKeyboardVisibility(
            Activity activity, KeyboardVisibilityListener listener
    ) {
        // パラメータの有効性チェック
        Objects.requireNonNull(activity, "Parameter:activity must not be null");
        Objects.requireNonNull(listener, "Parameter:listener must not be null");

        final View contentView = getContentView(activity);
        // The listener is not removed here, so it stays attached for as long as the content view's
        // tree observer lives.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    /** キーボード検知用の画面サイズ取得用矩形 */
                    private final Rect rect = new Rect();
                    /** キーボード表示判定に使用する画面縮小しきい値（ピクセル） */
                    private final int threshold = Math.round(
                            AppUtils.dpToPx(activity, 100)
                    );

                    /** 前回のキーボード表示状態を記録（変化判定用） */
                    private boolean keyboardVisible = false;

                    @Override
                    public void onGlobalLayout() {
                        contentView.getWindowVisibleDisplayFrame(rect);

                        // 画面高さの縮小を計算してキーボード表示状態を判定
                        int heightDiff = contentView.getRootView().getHeight() - rect.height();
                        // A root height of 2400px and a visible frame of 1500px give a 900px
                        // difference; at 480dpi the threshold is 300px, so the keyboard counts as
                        // shown.
                        boolean visible = (heightDiff > threshold);

                        // 状態に変化がない場合は何もしない
                        if (visible == keyboardVisible) {
                            return;
                        }
                        // The state starts false, so a layout pass with the keyboard hidden
                        // reports nothing and the first callback is always true.
                        keyboardVisible = visible;

                        // 変化があった場合のみリスナーに状態変化を通知
                        listener.onKeyboardVisibilityChanged(visible);
                    }
                }
        );
    }
}
