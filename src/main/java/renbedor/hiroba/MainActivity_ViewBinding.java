/*
 * Connects MainActivity to its layout. It finds the root view, the footer, the footer banner
 * WebView, six navigation buttons and the unread badge in source, and stores them on the activity.
 * All six navigation buttons forward debounced clicks to the single clickNavMenu method, passing
 * the clicked view so it can tell which one was tapped. unbind may run only once; it nulls the
 * activity's fields and removes each click listener, after which this object holds no views.
 */
package renbedor.hiroba;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Separate references to the clickable views, kept so unbind can remove their listeners after
   * the activity's fields are nulled.
   */
  private View btnNavHomeView;

  private View btnNavSearchView;

  private View btnNavBoardView;

  private View btnNavHistoryView;

  private View btnNavRandomView;

  private View btnNavPointView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts in one step; it is used for views that only
    // need a field and no listener.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footerLayout, "field 'footerLayout'", LinearLayout.class);
    target.footerWebBanner = Utils.findRequiredViewAsType(source, R.id.footerWebBanner, "field 'footerWebBanner'", WebView.class);
    // Views with listeners are found once and cast separately, so the same view object goes into
    // both the activity field and the local reference that unbind uses.
    view = Utils.findRequiredView(source, R.id.btnNavHome, "field 'btnNavHome' and method 'clickNavMenu'");
    // btnNavHome is cast to FrameLayout while the other five buttons are LinearLayouts, so the
    // layout must use those view types for these ids.
    target.btnNavHome = Utils.castView(view, R.id.btnNavHome, "field 'btnNavHome'", FrameLayout.class);
    btnNavHomeView = view;
    // DebouncingOnClickListener keeps rapid repeated taps from each reaching clickNavMenu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavSearch, "field 'btnNavSearch' and method 'clickNavMenu'");
    target.btnNavSearch = Utils.castView(view, R.id.btnNavSearch, "field 'btnNavSearch'", LinearLayout.class);
    btnNavSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavBoard, "field 'btnNavBoard' and method 'clickNavMenu'");
    target.btnNavBoard = Utils.castView(view, R.id.btnNavBoard, "field 'btnNavBoard'", LinearLayout.class);
    btnNavBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavHistory, "field 'btnNavHistory' and method 'clickNavMenu'");
    target.btnNavHistory = Utils.castView(view, R.id.btnNavHistory, "field 'btnNavHistory'", LinearLayout.class);
    btnNavHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavRandom, "field 'btnNavRandom' and method 'clickNavMenu'");
    target.btnNavRandom = Utils.castView(view, R.id.btnNavRandom, "field 'btnNavRandom'", LinearLayout.class);
    btnNavRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNavPoint, "field 'btnNavPoint' and method 'clickNavMenu'");
    target.btnNavPoint = Utils.castView(view, R.id.btnNavPoint, "field 'btnNavPoint'", LinearLayout.class);
    btnNavPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNavMenu(v);
      }
    });
    target.unreadBadge = Utils.findRequiredViewAsType(source, R.id.unreadBadge, "field 'unreadBadge'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Throws on a second call because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.footerLayout = null;
    target.footerWebBanner = null;
    target.btnNavHome = null;
    target.btnNavSearch = null;
    target.btnNavBoard = null;
    target.btnNavHistory = null;
    target.btnNavRandom = null;
    target.btnNavPoint = null;
    target.unreadBadge = null;

    // Listeners are cleared because each anonymous listener holds the activity, which would
    // otherwise stay reachable through these views.
    btnNavHomeView.setOnClickListener(null);
    btnNavHomeView = null;
    btnNavSearchView.setOnClickListener(null);
    btnNavSearchView = null;
    btnNavBoardView.setOnClickListener(null);
    btnNavBoardView = null;
    btnNavHistoryView.setOnClickListener(null);
    btnNavHistoryView = null;
    btnNavRandomView.setOnClickListener(null);
    btnNavRandomView = null;
    btnNavPointView.setOnClickListener(null);
    btnNavPointView = null;
  }
}
