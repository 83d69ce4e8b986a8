/*
 * Fills the eight fields of a search-result row holder from one inflated row view: a thumbnail
 * image, a progress spinner and six text views. Each is looked up by id and checked for type. No
 * listeners are attached, so unbind only nulls the fields and marks itself cleared.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BoardSearchResultFragment.ListAdapter.ViewHolder target;

  public BoardSearchResultFragment$ListAdapter$ViewHolder_ViewBinding(
      BoardSearchResultFragment.ListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent, so every row layout passed in must contain all eight
    // views with the expected widget types.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.boardTime = Utils.findRequiredViewAsType(source, R.id.boardTime, "field 'boardTime'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.viewCount = Utils.findRequiredViewAsType(source, R.id.viewCount, "field 'viewCount'", TextView.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BoardSearchResultFragment.ListAdapter.ViewHolder target = this.target;
    // Nulling the target before clearing the fields makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.boardTime = null;
    target.address = null;
    target.category = null;
    target.viewCount = null;
    target.boardTitle = null;
  }
}
