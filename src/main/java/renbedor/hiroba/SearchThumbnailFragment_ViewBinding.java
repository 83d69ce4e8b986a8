/*
 * Looks up the grid, swipe-refresh layout and header buttons, stores some in the fragment's fields
 * and attaches listeners that call its handlers. The map, list and search tabs all call clickTab
 * with the clicked view so one handler can tell them apart; only the map tab is also kept in a
 * field. Grid item clicks call clickThumbnail with the position, and reload, setting and
 * next-search buttons call their own handlers through debouncing listeners. unbind nulls four
 * fields and detaches all seven listeners, and may run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the SearchThumbnailFragment grid, tabs and header buttons to the inflated view.
 */
public class SearchThumbnailFragment_ViewBinding implements Unbinder {
  private SearchThumbnailFragment target;

  /**
   * Each of these seven references exists so unbind can remove the matching listener, including
   * views the fragment keeps no field for.
   */
  private View btnTabMapView;

  private View btnNextSearchView;

  private View thumbnailGridView;

  private View btnReloadView;

  private View btnSettingView;

  private View btnTabListView;

  private View btnTabSearchView;

  public SearchThumbnailFragment_ViewBinding(final SearchThumbnailFragment target, View source) {
    this.target = target;

    View view;
    // Bound as a field only; no listener is attached here.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnTabMap, "field 'btnTabMap' and method 'clickTab'");
    target.btnTabMap = Utils.castView(view, R.id.btnTabMap, "field 'btnTabMap'", ImageView.class);
    btnTabMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on so clickTab can see which tab was pressed.
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNextSearch, "field 'btnNextSearch' and method 'clickBtnNextSearch'");
    target.btnNextSearch = Utils.castView(view, R.id.btnNextSearch, "field 'btnNextSearch'", ImageView.class);
    btnNextSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnNextSearch();
      }
    });
    // The grid gets an item-click listener rather than a click listener, so a tap reports the cell
    // position.
    view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickThumbnail'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridView = view;
    final AdapterView<?> thumbnailGridAdapterView = (AdapterView<?>) view;
    thumbnailGridAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 reaches clickThumbnail; the cell view and id are ignored.
        target.clickThumbnail(p2);
      }
    });
    // Reload, setting and the list and search tabs are bound for their click handlers only,
    // without fragment fields.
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
    // Shares clickTab with the map and search tabs.
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    btnTabListView = view;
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
    SearchThumbnailFragment target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four views bound as fields are nulled on the fragment.
    target.btnTabMap = null;
    target.btnNextSearch = null;
    target.swipeRefreshLayout = null;
    target.thumbnailGrid = null;

    btnTabMapView.setOnClickListener(null);
    btnTabMapView = null;
    btnNextSearchView.setOnClickListener(null);
    btnNextSearchView = null;
    ((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
    thumbnailGridView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    btnTabListView.setOnClickListener(null);
    btnTabListView = null;
    btnTabSearchView.setOnClickListener(null);
    btnTabSearchView = null;
  }
}
