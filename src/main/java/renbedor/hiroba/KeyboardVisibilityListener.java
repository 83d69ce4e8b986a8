package renbedor.hiroba;

/**
 * キーボードの可視状態変化を受け取るリスナーインターフェース
 *
 * ソフトキーボードの表示・非表示イベントを通知するコールバックを定義
 */
interface KeyboardVisibilityListener {

    /**
     * キーボードの可視状態が変化した時に呼び出される
     *
     * @param visible キーボードが表示された場合はtrue、非表示になった場合はfalse
     */
    void onKeyboardVisibilityChanged(boolean visible);
}
