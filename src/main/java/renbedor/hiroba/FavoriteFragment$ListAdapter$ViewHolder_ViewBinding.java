/*
 * Fills the five view fields of a favorites row holder by looking up each id under the row's root
 * view and checking its type, so the adapter can reach the views without searching again. unbind,
 * which is allowed only once, sets the fields back to null.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FavoriteFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavoriteFragment.ListAdapter.ViewHolder target;

  public FavoriteFragment$ListAdapter$ViewHolder_ViewBinding(FavoriteFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the row layout lacks that id or the view has another type.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment.ListAdapter.ViewHolder target = this.target;
    if (target == null) {
      // Calling unbind twice is an error.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;
    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.selfIntroduction = null;
    target.listPin = null;
  }
}
