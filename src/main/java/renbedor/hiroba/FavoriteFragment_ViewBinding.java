/*
 * Wires a FavoriteFragment to its layout. It stores the list, the refresh container and two tab
 * images in the fragment's fields. It routes list taps and long presses, plus clicks on the two
 * tab buttons and the reload and setting buttons, to the fragment's handlers. Button clicks go
 * through debouncing listeners, so rapid repeat taps are dropped. The views that got listeners are
 * kept in private fields so that unbind, which may run only once, can detach every listener and
 * null the fragment's view fields.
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

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  /**
   * Held only to detach their listeners in unbind; the crossing tab, reload and setting buttons
   * have no field on the fragment.
   */
  private View listItemView;
  private View tabVisitView;
  private View tabCrossingView;
  private View reloadButtonView;
  private View settingButtonView;

  public FavoriteFragment_ViewBinding(final FavoriteFragment target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView', method 'clickList', and method 'longClickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listItemView = view;
    final AdapterView<?> listAdapterView = (AdapterView<?>) view;
    listAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickList(p2);
      }
    });
    // The fragment's return value is passed back; longClickList returns true, which consumes the
    // press so no tap follows.
    listAdapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        return target.longClickList(p2);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
    target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", ImageView.class);
    tabVisitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both tab buttons share clickTab, which tells them apart by the view's id.
        target.clickTab(p0);
      }
    });
    target.btnTabFavorite = Utils.findRequiredViewAsType(source, R.id.btnTabFavorite, "field 'btnTabFavorite'", ImageView.class);
    // The crossing tab is looked up only to receive a listener, so it needs no cast or field.
    view = Utils.findRequiredView(source, R.id.btnTabCrossing, "method 'clickTab'");
    tabCrossingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    reloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Clearing target first makes any later unbind call throw.
    this.target = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.btnTabVisit = null;
    target.btnTabFavorite = null;

    ((AdapterView<?>) listItemView).setOnItemClickListener(null);
    ((AdapterView<?>) listItemView).setOnItemLongClickListener(null);
    listItemView = null;
    // Listeners are removed as well as references, so a view that outlives the binding cannot call
    // into the fragment.
    tabVisitView.setOnClickListener(null);
    tabVisitView = null;
    tabCrossingView.setOnClickListener(null);
    tabCrossingView = null;
    reloadButtonView.setOnClickListener(null);
    reloadButtonView = null;
    settingButtonView.setOnClickListener(null);
    settingButtonView = null;
  }
}
