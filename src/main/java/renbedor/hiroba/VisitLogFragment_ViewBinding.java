/*
 * Connects VisitLogFragment's list view and swipe layout fields to its layout, and sends item
 * clicks and four button clicks to the fragment's handler methods. Each view that receives a
 * listener is also kept in a field of this class, so that unbind can remove the listener. Item
 * clicks pass only their position to clickList. Button clicks go through debouncing listeners to
 * clickTab, clickBtnReload or clickBtnSetting. unbind clears the fields and listeners once, and a
 * second call throws.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VisitLogFragment_ViewBinding implements Unbinder {
  private VisitLogFragment target;

  /**
   * These view fields exist only so that unbind can remove the listeners set on them.
   */
  private View listViewItemView;

  private View btnTabCrossingView;

  private View btnTabFavoriteView;

  private View btnReloadView;

  private View btnSettingView;

  public VisitLogFragment_ViewBinding(final VisitLogFragment target, View source) {
    this.target = target;

    View view;
    // The list view is looked up once, then cast for the field and used for the item listener.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Of the item click arguments, only the position is passed on.
        target.clickList(p2);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Both tab buttons call clickTab, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.btnTabCrossing, "method 'clickTab'");
    btnTabCrossingView = view;
    // A DebouncingOnClickListener ignores a second click that comes right after the first, so a
    // double tap does not start two transactions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
    btnTabFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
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
  }

  @Override
  public void unbind() {
    VisitLogFragment target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) listViewItemView).setOnItemClickListener(null);
    listViewItemView = null;
    btnTabCrossingView.setOnClickListener(null);
    btnTabCrossingView = null;
    btnTabFavoriteView.setOnClickListener(null);
    btnTabFavoriteView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
