/*
 * Connects one list row's view to its ViewHolder: the constructor finds the headline and value
 * text views by id and stores them in the holder, and unbind() clears them again.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CrossingSettingFragment.ListAdapter.ViewHolder target;

  public CrossingSettingFragment$ListAdapter$ViewHolder_ViewBinding(
      final CrossingSettingFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or has another type,
    // so a row layout must hold both text views.
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    CrossingSettingFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind() throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
