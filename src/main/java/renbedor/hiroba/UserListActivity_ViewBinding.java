/*
 * Attaches the activity's thumbnailGrid field to the GridView in its layout when the activity is
 * bound, and clears the field again on unbind.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity_ViewBinding implements Unbinder {
  private UserListActivity target;

  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    this.target = target;

    target.thumbnailGrid = Utils.findRequiredViewAsType(source, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // The first unbind clears target, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;
  }
}
