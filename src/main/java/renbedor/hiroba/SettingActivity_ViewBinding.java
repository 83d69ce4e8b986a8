/*
 * Connects a SettingActivity to its views: the constructor finds the header title and the back
 * button and stores them in the activity's fields. It also sends clicks on the back and close
 * views to clickBtnBack and clickBtnClose through debouncing listeners. unbind reverses this once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity activity;

  private View btnBackView;
  private View btnCloseView;

  public SettingActivity_ViewBinding(final SettingActivity activity, View source) {
    this.activity = activity;

    activity.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    // One lookup serves both as the activity's btnBack field and as the click target, and the view
    // is kept in btnBackView so unbind can detach its listener.
    View btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'clickBtnBack'");
    activity.btnBack = Utils.castView(btnBack, R.id.btnBack, "field 'btnBack'", ImageView.class);
    this.btnBackView = btnBack;
    btnBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.clickBtnBack();
      }
    });
    // Only a listener is bound for the close view, so the activity gets no field for it.
    View btnClose = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    this.btnCloseView = btnClose;
    btnClose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        activity.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.activity;
    // The first unbind sets activity to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.headerTitle = null;
    target.btnBack = null;

    this.btnBackView.setOnClickListener(null);
    this.btnBackView = null;
    this.btnCloseView.setOnClickListener(null);
    this.btnCloseView = null;
  }
}
