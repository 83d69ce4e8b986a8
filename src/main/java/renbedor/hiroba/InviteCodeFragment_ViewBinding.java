/*
 * ButterKnife binding for InviteCodeFragment. The constructor assigns the TextView that shows the
 * code and the EditText for input, then routes debounced clicks on the copy and send buttons to
 * clickBtnCopy and clickBtnSend. unbind clears both fields, detaches both listeners and throws if
 * it is called a second time.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the code text, the friend's code field and the copy and send buttons of
 * InviteCodeFragment.
 */
public class InviteCodeFragment_ViewBinding implements Unbinder {
  private InviteCodeFragment target;

  /**
   * The two buttons are held only here, not in the fragment, so that unbind can remove their
   * listeners.
   */
  private View btnCopyView;

  private View btnSendView;

  public InviteCodeFragment_ViewBinding(final InviteCodeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or belongs to a view of
    // another type.
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.inviteCode, "field 'inviteCode'", TextView.class);
    target.inviteCodeText = Utils.findRequiredViewAsType(source, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCopy, "method 'clickBtnCopy'");
    btnCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSend, "method 'clickBtnSend'");
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSend();
      }
    });
  }

  @Override
  public void unbind() {
    InviteCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteCode = null;
    target.inviteCodeText = null;

    btnCopyView.setOnClickListener(null);
    btnCopyView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
