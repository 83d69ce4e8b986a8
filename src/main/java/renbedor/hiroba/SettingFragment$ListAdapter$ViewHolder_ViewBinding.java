/*
 * Fills the three view fields of a SettingFragment.ListAdapter.ViewHolder from one inflated row;
 * each required lookup fails if its id is missing or has the wrong type. unbind nulls the fields
 * again.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingFragment.ListAdapter.ViewHolder target;

  public SettingFragment$ListAdapter$ViewHolder_ViewBinding(SettingFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
