/*
 * Binds the list row holder's headline TextView from its row view, failing if that view is absent,
 * and clears the field on unbind. A second unbind throws because the first one nulls target.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserRegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserRegistActivity.ListManagerAdapter.ViewHolder target;

  public UserRegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      UserRegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
