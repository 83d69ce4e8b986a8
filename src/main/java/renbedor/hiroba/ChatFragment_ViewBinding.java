/*
 * Connects a ChatFragment to the views in its layout and routes their events to the fragment's
 * handler methods. The constructor finds each required view in the source hierarchy. It stores the
 * typed views the fragment keeps as fields, then attaches touch, focus or click listeners that
 * call back into the fragment. Each view that gets a listener is also kept here, so that unbind
 * can detach the listener later. The constructor must run first. unbind clears the fragment's
 * fields and every listener, and it can succeed only once.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Holds the fragment and the listener-bearing views between construction and unbind. target is
 * null once bindings are cleared.
 */
public class ChatFragment_ViewBinding implements Unbinder {
    private ChatFragment target;

    /**
     * These handles exist only so unbind can remove listeners. For the profile, block, send, back
     * and setting buttons, the fragment keeps no field, so these are the only references to them.
     */
    private View chatListView;
    private View messageView;
    private View btnLimitView;
    private View btnFavoriteView;
    private View btnAttachmentView;
    private View btnProfileView;
    private View btnBlockView;
    private View btnSendMessageView;
    private View btnBackView;
    private View btnSettingView;

    @SuppressLint("ClickableViewAccessibility")
    public ChatFragment_ViewBinding(final ChatFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error built from the description string if the id is
        // absent from the source. The layout must therefore contain every id looked up here.
        view = Utils.findRequiredView(source, R.id.chatList, "field 'chatList' and method 'touchChatList'");
        target.chatList = Utils.castView(view, R.id.chatList, "field 'chatList'", ListView.class);
        chatListView = view;
        // Whatever touchChatList returns becomes the touch result. A true return consumes the
        // event before the list's own touch handling sees it.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return target.touchChatList(event);
            }
        });
        // The focus listener passes both the view and the new focus state, so the fragment can
        // react to gaining or losing focus on the message box.
        view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
        target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
        messageView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                target.focusChange(v, hasFocus);
            }
        });
        // inputForm and headerTitle get no listener, so no handle is kept for them, and unbind
        // only nulls the fragment's fields.
        target.inputForm = Utils.findRequiredViewAsType(source, R.id.inputForm, "field 'inputForm'", LinearLayout.class);
        target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
        target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
        btnLimitView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled. A quick double tap therefore calls clickBtnLimit once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnLimit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
        target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
        btnFavoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnFavorite();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
        target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
        btnAttachmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnAttachment();
            }
        });
        // This button is bound for its click only. The fragment gets no field for it, which is why
        // the description names just the method.
        view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
        btnProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnProfile();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
        btnBlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnBlock();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
        btnSendMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Unlike the other click handlers, clickBtnSendMessage receives the clicked view.
                target.clickBtnSendMessage(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        btnSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSetting();
            }
        });
    }

    @Override
    public void unbind() {
        ChatFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target first means a repeated call hits the guard above even if this call
        // fails partway through.
        this.target = null;

        target.chatList = null;
        target.message = null;
        target.inputForm = null;
        target.headerTitle = null;
        target.btnLimit = null;
        target.btnFavorite = null;
        target.btnAttachment = null;

        // The anonymous listeners capture the fragment. Removing them stops a still-attached view
        // from calling fragment methods after the bindings are cleared.
        chatListView.setOnTouchListener(null);
        chatListView = null;
        messageView.setOnFocusChangeListener(null);
        messageView = null;
        btnLimitView.setOnClickListener(null);
        btnLimitView = null;
        btnFavoriteView.setOnClickListener(null);
        btnFavoriteView = null;
        btnAttachmentView.setOnClickListener(null);
        btnAttachmentView = null;
        btnProfileView.setOnClickListener(null);
        btnProfileView = null;
        btnBlockView.setOnClickListener(null);
        btnBlockView = null;
        btnSendMessageView.setOnClickListener(null);
        btnSendMessageView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}
