/*
 * Connects MailAddressFragment to its inflated layout. It looks up the mail address field, the
 * password field, the save button and the root layout in source, stores the two EditTexts on the
 * fragment, and forwards focus, click and touch events to the fragment's methods. The constructor
 * does all the wiring at once. unbind reverses it, nulling the fragment's fields and detaching
 * every listener it attached.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailAddressFragment_ViewBinding implements Unbinder {
  private MailAddressFragment target;

  /**
   * Raw view kept only so unbind can detach the listener set on it; btnSave and rootLayout have no
   * field on the fragment, so these references are the only handles to them.
   */
  private View mailAddressView;

  private View passwordView;

  private View btnSaveView;

  private View rootLayoutView;

  @SuppressLint("ClickableViewAccessibility")
  public MailAddressFragment_ViewBinding(final MailAddressFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
    target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
    mailAddressView = view;
    // Both EditTexts share focusChange, which tells them apart by the view v passed in.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
    target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'clickBtnSave'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
    rootLayoutView = view;
    // Whatever touchBackground returns is passed back, so it decides whether a touch on the root
    // layout is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    MailAddressFragment target = this.target;
    // Calling unbind twice throws, since the first call clears the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailAddress = null;
    target.password = null;

    mailAddressView.setOnFocusChangeListener(null);
    mailAddressView = null;
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    rootLayoutView.setOnTouchListener(null);
    rootLayoutView = null;
  }
}
