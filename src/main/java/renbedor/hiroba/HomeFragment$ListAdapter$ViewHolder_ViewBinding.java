/*
 * Connects the child views of one message list row to its ViewHolder fields, and later clears
 * them. The constructor looks up each of the nine child views by id inside the row's root view and
 * stores it on the holder. unbind sets the same nine fields back to null and may run only once for
 * each binding.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class HomeFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HomeFragment.ListAdapter.ViewHolder target;

  public HomeFragment$ListAdapter$ViewHolder_ViewBinding(HomeFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing from the row
    // layout or the view has another type, so message_list_item must contain all nine ids with
    // these view classes.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.messageTime = Utils.findRequiredViewAsType(source, R.id.messageTime, "field 'messageTime'", TextView.class);
    target.userData = Utils.findRequiredViewAsType(source, R.id.userData, "field 'userData'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.unread = Utils.findRequiredViewAsType(source, R.id.unread, "field 'unread'", TextView.class);
    target.userDataLayout = Utils.findRequiredViewAsType(source, R.id.userDataLayout, "field 'userDataLayout'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment.ListAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind call throws instead of running
    // again on a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.messageTime = null;
    target.userData = null;
    target.message = null;
    target.unread = null;
    target.userDataLayout = null;
    target.layout = null;
  }
}
