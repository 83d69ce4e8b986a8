/*
 * Fills the four view fields of a thumbnail grid cell's holder from the cell view, and clears them
 * again. The constructor looks up each view by id and expected type and stores it in the holder.
 * unbind drops those references and the link to the holder, so it can run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target;

  public SearchThumbnailFragment$ThumbnailAdapter$ViewHolder_ViewBinding(SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target, View source) {
    this.target = target;

    target.thumbnailItem = Utils.findRequiredViewAsType(source, R.id.thumbnailItem, "field 'thumbnailItem'", ImageView.class);
    target.noImage = Utils.findRequiredViewAsType(source, R.id.noImage, "field 'noImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchThumbnailFragment.ThumbnailAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailItem = null;
    target.noImage = null;
    target.progressBar = null;
    target.frame = null;
  }
}
