/*
 * Connects BillingActivity's pointText and webBanner fields and its close button to the views
 * under the given root, and unbind undoes that. The constructor throws if any of the three views
 * is missing.
 */
package renbedor.hiroba;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BillingActivity_ViewBinding implements Unbinder {
  private BillingActivity target;

  private View closeButton;

  public BillingActivity_ViewBinding(final BillingActivity activity, View source) {
    this.target = activity;

    activity.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    activity.webBanner = Utils.findRequiredViewAsType(source, R.id.webBanner, "field 'webBanner'", WebView.class);
    closeButton = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    // Clicks reach clickBtnClose through a debouncing listener, which drops rapid repeat taps.
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    BillingActivity target = this.target;
    // Bindings can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.webBanner = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
