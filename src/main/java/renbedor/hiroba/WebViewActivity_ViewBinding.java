package renbedor.hiroba;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;

import binder.DebouncedClickListener;
import binder.ViewFinder;

/**
 * Binds the WebView and the close button's debounced click to the activity.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View btnCloseView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.webContent = ViewFinder.findViewAsType(source, R.id.webContent, "field 'webContent'", WebView.class);
    view = ViewFinder.findView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContent = null;

    // The listener is removed so the button no longer holds the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
