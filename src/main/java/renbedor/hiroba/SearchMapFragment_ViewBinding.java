/*
 * Connects SearchMapFragment to its inflated layout. The constructor runs when onCreateView calls
 * ButterKnife.bind: it finds the required views, stores three of them in the fragment's fields,
 * and attaches debounced click listeners that call the fragment's handlers. unbind, called from
 * onDestroyView, clears those fields and listeners. A second unbind throws IllegalStateException.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchMapFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private SearchMapFragment target;

  /**
   * Each clickable view is kept so unbind can detach its listener later.
   */
  private View viewBtnCurrentPosition;
  private View viewBtnLocationReload;
  private View viewBtnReload;

  private View viewBtnSetting;
  private View viewBtnTabThumbnail;
  private View viewBtnTabList;
  private View viewBtnTabSearch;

  public SearchMapFragment_ViewBinding(final SearchMapFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    View view;
    // The message names the field and method that need the view, so a missing id fails with a
    // readable error.
    view = Utils.findRequiredView(source, R.id.btnCurrentPosition, "field 'btnCurrentPosition' and method 'clickBtnCurrentPosition'");
    target.btnCurrentPosition = Utils.castView(view, R.id.btnCurrentPosition, "field 'btnCurrentPosition'", ImageView.class);
    viewBtnCurrentPosition = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnCurrentPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLocationReload, "field 'btnLocationReload' and method 'clickBtnLocationReload'");
    target.btnLocationReload = Utils.castView(view, R.id.btnLocationReload, "field 'btnLocationReload'", ImageView.class);
    viewBtnLocationReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnLocationReload();
      }
    });
    // This button has no field in the fragment, so only its listener is bound.
    view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
    viewBtnReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
    // All three tab buttons call clickTab with the clicked view, which switches on its id.
    view = Utils.findRequiredView(source, R.id.btnTabList, "method 'clickTab'");
    viewBtnTabList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabThumbnail, "method 'clickTab'");
    viewBtnTabThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTabSearch, "method 'clickTab'");
    viewBtnTabSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTab(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchMapFragment target = this.target;
    // A second call fails because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment drops its view references so destroyed views are not kept.
    target.rootLayout = null;
    target.btnCurrentPosition = null;
    target.btnLocationReload = null;

    // Each listener is detached before its view reference is dropped.
    viewBtnCurrentPosition.setOnClickListener(null);
    viewBtnCurrentPosition = null;
    viewBtnLocationReload.setOnClickListener(null);
    viewBtnLocationReload = null;
    viewBtnReload.setOnClickListener(null);
    viewBtnReload = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewBtnTabList.setOnClickListener(null);
    viewBtnTabList = null;
    viewBtnTabThumbnail.setOnClickListener(null);
    viewBtnTabThumbnail = null;

    viewBtnTabSearch.setOnClickListener(null);
    viewBtnTabSearch = null;
  }
}
