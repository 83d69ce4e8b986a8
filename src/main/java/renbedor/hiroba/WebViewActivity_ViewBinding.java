/*
 * Connects WebViewActivity's web view field to its layout and sends close-button clicks, through a
 * debouncing listener, to clickBtnClose. unbind clears the field and removes the listener; it may
 * run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Kept only so unbind can remove the close button's listener.
   */
  private View btnCloseView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webContent = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'webContent'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws instead of clearing the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContent = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
