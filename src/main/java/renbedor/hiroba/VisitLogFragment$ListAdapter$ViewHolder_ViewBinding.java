/*
 * Connects the six widgets of one list row to the matching fields of a row's view holder, and
 * later disconnects them. The constructor looks up each id under the given row view and stores it
 * in the holder, failing if a view is missing or has the wrong type. unbind clears the holder's
 * fields and may run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class VisitLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null means the bindings were already cleared.
   */
  private VisitLogFragment.ListAdapter.ViewHolder target;

  public VisitLogFragment$ListAdapter$ViewHolder_ViewBinding(VisitLogFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
  }

  @Override
  public void unbind() {
    VisitLogFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so any later unbind call takes the throwing branch
    // above.
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.distance = null;
    target.selfIntroduction = null;
    target.listPin = null;
  }
}
