/*
 * Fills the three row views of a list item's ViewHolder by looking each one up by id in the row
 * view, and fails if any is missing or has the wrong type. unbind later nulls them again.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the holder's fields. It is nulled afterwards to record that the
   * bindings are gone.
   */
  private DetailedProfileFragment.ListAdapter.ViewHolder target;

  public DetailedProfileFragment$ListAdapter$ViewHolder_ViewBinding(DetailedProfileFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first one nulled target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;

    this.target = null;
  }
}
