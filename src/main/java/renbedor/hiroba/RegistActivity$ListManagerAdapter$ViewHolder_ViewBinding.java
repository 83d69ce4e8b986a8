/*
 * Looks up the headline TextView inside one adapter row and stores it on that row's ViewHolder, so
 * getView can set its text; unbind clears it again.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RegistActivity.ListManagerAdapter.ViewHolder target;

  public RegistActivity$ListManagerAdapter$ViewHolder_ViewBinding(
      RegistActivity.ListManagerAdapter.ViewHolder target, View source) {
    this.target = target;

    target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
  }

  @Override
  public void unbind() {
    RegistActivity.ListManagerAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each row binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListHeadline = null;
  }
}
