/*
 * Wires SelectAvatarActivity's grid field and its item clicks to the view found in the given
 * source, and undoes both in unbind.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the avatar grid of SelectAvatarActivity and its item click.
 */
public class SelectAvatarActivity_ViewBinding implements Unbinder {
  private SelectAvatarActivity target;

  private View thumbnailGridView;

  public SelectAvatarActivity_ViewBinding(final SelectAvatarActivity target, View source) {
    this.target = target;

    // Throws if the layout has no thumbnailGrid view, so a renamed id fails when binding rather
    // than later.
    View view = Utils.findRequiredView(source, R.id.thumbnailGrid, "field 'thumbnailGrid' and method 'clickAvatar'");
    target.thumbnailGrid = Utils.castView(view, R.id.thumbnailGrid, "field 'thumbnailGrid'", GridView.class);
    thumbnailGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // p2 is the tapped position, the same index clickAvatar uses in avatars.
        target.clickAvatar(p2);
      }
    });
  }

  @Override
  public void unbind() {
    SelectAvatarActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailGrid = null;

    ((AdapterView<?>) thumbnailGridView).setOnItemClickListener(null);
    thumbnailGridView = null;
  }
}
