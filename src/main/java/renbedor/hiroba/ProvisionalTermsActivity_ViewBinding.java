/*
 * Binds the required headerTitle and content TextViews into the activity's fields and wires the
 * required back button to clickBackButton through a debouncing listener. The button is not stored
 * in a field; the binding keeps its own reference so unbind can detach the listener. unbind clears
 * both fields and the listener and may run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the header, content and back button of ProvisionalTermsActivity (the terms layout). All
 * three views are required in the layout.
 */
public class ProvisionalTermsActivity_ViewBinding implements Unbinder {
  private ProvisionalTermsActivity target;

  /**
   * The only reference to the back button, used to remove its listener on unbind.
   */
  private View btnBackView;

  public ProvisionalTermsActivity_ViewBinding(ProvisionalTermsActivity provisionalTermsActivity, View source) {
    this.target = provisionalTermsActivity;

    View view;
    provisionalTermsActivity.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    provisionalTermsActivity.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // Looked up for its click handler only; the activity has no field for this button.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBackButton'");
    btnBackView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one is reset,
    // so one tap does not finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        provisionalTermsActivity.clickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    ProvisionalTermsActivity provisionalTermsActivity = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (provisionalTermsActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    provisionalTermsActivity.headerTitle = null;
    provisionalTermsActivity.content = null;

    // Removes the listener so the button no longer holds a reference to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
