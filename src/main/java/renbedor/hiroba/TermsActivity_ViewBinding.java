/*
 * Binds TermsActivity's header and content TextViews by id and routes the back button to
 * clickBackButton through a debouncing listener. unbind clears those fields and the listener, and
 * throws if the bindings were already cleared.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TermsActivity_ViewBinding implements Unbinder {
  private TermsActivity target;

  private View btnBackView;

  public TermsActivity_ViewBinding(TermsActivity termsActivity, View source) {
    this.target = termsActivity;

    View view;
    // Each required lookup fails with an error naming the field if the layout lacks that id or the
    // view is not a TextView.
    termsActivity.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    termsActivity.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBackButton'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        termsActivity.clickBackButton();
      }
    });
  }

  @Override
  public void unbind() {
    TermsActivity termsActivity = this.target;
    if (termsActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    termsActivity.headerTitle = null;
    termsActivity.content = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
