/*
 * Connects a HomeFragment to its inflated layout. The constructor finds each required view,
 * assigns the fragment's fields and installs listeners that forward to the fragment's handlers;
 * unbind undoes both. All four tab images share clickTab, which receives the clicked view. The
 * message ListView forwards item positions to the click and long-click handlers. The reload and
 * setting buttons are bound only for their clicks.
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

/**
 * Binds the HomeFragment tabs, message list and header buttons to the inflated view.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * This is the fragment being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private HomeFragment target;

  /**
   * Views that carry listeners are kept in this class rather than read back from the fragment, so
   * unbind can still reach them after clearing the fragment's fields.
   */
  private View btnTabAllView;

  private View btnTabRandomView;

  private View btnTabIndividualView;

  private View btnTabSystemMessageView;

  private View messageListView;

  private View btnReloadView;

  private View btnSettingView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required lookups throw instead of returning null when the id is missing or the
    // view has another type, so a layout without any of these views fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The tab is looked up once and cast separately because the same view serves both as a
    // fragment field and as a click source.
    view = Utils.findRequiredView(source, R.id.btnTabAll, "field 'btnTabAll' and method 'clickTab'");
    target.btnTabAll = Utils.castView(view, R.id.btnTabAll, "field 'btnTabAll'", ImageView.class);
    btnTabAllView = view;
    // The debouncing listener ignores clicks that arrive before the main thread's next pass, so a
    // quick double tap calls clickTab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so that clickTab can tell the four tabs apart by id.
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabRandom, "field 'btnTabRandom' and method 'clickTab'");
    target.btnTabRandom = Utils.castView(view, R.id.btnTabRandom, "field 'btnTabRandom'", ImageView.class);
    btnTabRandomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabIndividual, "field 'btnTabIndividual' and method 'clickTab'");
    target.btnTabIndividual = Utils.castView(view, R.id.btnTabIndividual, "field 'btnTabIndividual'", ImageView.class);
    btnTabIndividualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage' and method 'clickTab'");
    target.btnTabSystemMessage = Utils.castView(view, R.id.btnTabSystemMessage, "field 'btnTabSystemMessage'", ImageView.class);
    btnTabSystemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTab(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.messageList, "field 'messageList', method 'clickMessageList', and method 'longClickMessageList'");
    target.messageList = Utils.castView(view, R.id.messageList, "field 'messageList'", ListView.class);
    messageListView = view;
    // Item listeners need an AdapterView, so the same ListView is also held under that type.
    final AdapterView<?> messageListAdapterView = (AdapterView<?>) view;
    messageListAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the item position is forwarded; the row view and row id are dropped.
        target.clickMessageList(p2);
      }
    });
    messageListAdapterView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // The handler's boolean is returned unchanged, and true consumes the long press so no
        // ordinary item click follows it.
        return target.longClickMessageList(p2);
      }
    });
    // Reload and setting have no fields in the fragment, so only their click listeners are bound.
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
    HomeFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnTabAll = null;
    target.btnTabRandom = null;
    target.btnTabIndividual = null;
    target.btnTabSystemMessage = null;
    target.messageList = null;
    target.swipeRefreshLayout = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the view tree
    // stops referencing it.
    btnTabAllView.setOnClickListener(null);
    btnTabAllView = null;
    btnTabRandomView.setOnClickListener(null);
    btnTabRandomView = null;
    btnTabIndividualView.setOnClickListener(null);
    btnTabIndividualView = null;
    btnTabSystemMessageView.setOnClickListener(null);
    btnTabSystemMessageView = null;
    ((AdapterView<?>) messageListView).setOnItemClickListener(null);
    ((AdapterView<?>) messageListView).setOnItemLongClickListener(null);
    messageListView = null;
    btnReloadView.setOnClickListener(null);
    btnReloadView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
