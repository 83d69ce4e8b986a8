/*
 * Binds SystemChatFragment to its inflated layout. It looks up the required views by id, assigns
 * the two TextView fields and wires the message, back and setting views to the fragment's click
 * methods. The views are kept so unbind can detach their listeners and clear the fragment's fields
 * when the fragment's view is destroyed.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SystemChatFragment_ViewBinding implements Unbinder {
  private SystemChatFragment target;

  private View systemMessageView;
  private View btnBackView;
  private View btnSettingView;

  public SystemChatFragment_ViewBinding(SystemChatFragment coinsActivity, View source) {
    // coinsActivity is the fragment being bound; it receives the fields and handles every click
    // set up below.
    this.target = coinsActivity;

    View view;
    view = Utils.findRequiredView(source, R.id.systemMessage, "field 'systemMessage' and method 'clickMessage'");
    coinsActivity.systemMessage = Utils.castView(view, R.id.systemMessage, "field 'systemMessage'", TextView.class);
    systemMessageView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap does not run
    // clickMessage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        coinsActivity.clickMessage();
      }
    });
    coinsActivity.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        coinsActivity.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        coinsActivity.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    SystemChatFragment coinsActivity = this.target;
    if (coinsActivity == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call reaches the check above and throws instead of
    // touching released views.
    this.target = null;

    coinsActivity.systemMessage = null;
    coinsActivity.receiverDatetime = null;

    systemMessageView.setOnClickListener(null);
    systemMessageView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
