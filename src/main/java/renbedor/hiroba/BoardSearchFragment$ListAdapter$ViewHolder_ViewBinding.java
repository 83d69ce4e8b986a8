/*
 * Binds the two text views of a list-row holder from a row view and clears them again on unbind,
 * so the holder no longer references that row's views.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchFragment.ListAdapter.ViewHolder target;

  public BoardSearchFragment$ListAdapter$ViewHolder_ViewBinding(
      BoardSearchFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
    target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it
    // before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
    target.menuListValue = null;
  }
}
