/*
 * Binds and releases the five views of one search result row for
 * SearchListFragment.ListAdapter.ViewHolder. The constructor fills the holder's fields from the
 * inflated row, and unbind clears them again, so construction must come before any unbind.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchListFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder between construction and unbind; null means the bindings were already
   * cleared.
   */
  private SearchListFragment.ListAdapter.ViewHolder target;

  /**
   * Looks up each row view by id and assigns it to the holder fields; findRequiredViewAsType gets the view together
   * with a type and a field description.
   */
  public SearchListFragment$ListAdapter$ViewHolder_ViewBinding(SearchListFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled before the holder's view fields are cleared.
    SearchListFragment.ListAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnail = null;
    target.progressBar = null;
    target.userName = null;
    target.distance = null;
    target.selfIntroduction = null;
  }
}
