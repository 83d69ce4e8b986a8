/*
 * Binds and releases the two view fields of one thumbnail cell's holder. The constructor looks up
 * both required views in the inflated cell by id and type, and unbind later nulls them so the
 * holder stops referencing those views.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserListActivity.ThumbnailAdapter.ViewHolder target;

  public UserListActivity$ThumbnailAdapter$ViewHolder_ViewBinding(
      UserListActivity.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so the cell layout must contain both ids with matching view types.
    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserListActivity.ThumbnailAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so a second call on the same binding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.progressBar = null;
  }
}
