/*
 * Connects SearchListFragment to its layout. The constructor finds each required view by id,
 * stores the three views the fragment keeps as fields, and attaches listeners that forward list
 * item clicks and five button clicks to the fragment's handlers. Every view that received a
 * listener is kept, so unbind can detach the listeners, null the fragment's fields and drop those
 * views. unbind may run only once after construction; a second call throws.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchListFragment_ViewBinding implements Unbinder {
  private SearchListFragment target;

  /**
   * This view and the other button views below are kept only so unbind can remove their listeners.
   */
  private View searchListView;

  private View btnTabMapView;

  private View btnReloadView;

  private View btnSettingView;

  private View btnTabThumbnailView;

  private View btnTabSearchView;

  public SearchListFragment_ViewBinding(SearchListFragment target, View source) {
    this.target = target;

    View view;
    // The same view serves as the searchList field and as the item click source; castView checks
    // its type.
    view = Utils.findRequiredView(source, R.id.searchList, "field 'searchList' and method 'clickSearchList'");
    target.searchList = Utils.castView(view, R.id.searchList, "field 'searchList'", ListView.class);
    searchListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the clicked position is forwarded; the row view and id are dropped.
        target.clickSearchList(p2);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", ImageView.class);
    btnTabMapView = view;
    // Button clicks pass through DebouncingOnClickListener, which filters rapid repeated clicks
    // before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    // The reload and settings buttons have no field in the fragment, so only their listeners are
    // bound.
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    btnReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    // The map, thumbnail and search tabs all call clickTab with the clicked view, which switches
    // on its id.
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    btnTabThumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    btnTabSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchListFragment target = this.target;
    // This guard stops a second unbind from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchList = null;
    target.swipeRefreshLayout = null;
    target.btnTabMap = null;

    ((AdapterView<?>) searchListView).setOnItemClickListener(null);
    searchListView = null;
    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabThumbnailView.setOnClickListener(null);
    btnTabThumbnailView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
