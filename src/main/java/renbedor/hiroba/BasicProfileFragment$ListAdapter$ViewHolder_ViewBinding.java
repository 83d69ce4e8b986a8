/*
 * Connects one list row's view holder to the four views in its inflated row layout, so the adapter
 * can fill them without looking them up again. Each lookup fails at bind time if its id is missing
 * or of another type. unbind may run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import renbedor.hiroba.BasicProfileFragment.ListAdapter.ViewHolder;

public class BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  public BasicProfileFragment$ListAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.menuListItem = Utils.findRequiredViewAsType(source, R.id.menuListItem, "field 'menuListItem'", LinearLayout.class);
    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    target.menuListArrow = Utils.findRequiredViewAsType(source, R.id.menuListArrow, "field 'menuListArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListItem = null;
    target.menuListHeadline = null;
    target.menuListValue = null;
    target.menuListArrow = null;
  }
}
