/*
 * Connects MyProfileFragment to its layout. It stores six views on the fragment, forwards
 * debounced clicks of the movie and profile buttons to clickBtnMovie and clickBtnProfile, and
 * loads the profileParamTitles string array from resources through the source view's context.
 * unbind nulls the view fields and detaches both click listeners; the string array stays on the
 * fragment.
 */
package renbedor.hiroba;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyProfileFragment_ViewBinding implements Unbinder {
  private MyProfileFragment target;

  private View btnMovieView;

  /**
   * btnProfile has no field on the fragment, so this is the only handle unbind has for removing
   * its listener.
   */
  private View btnProfileView;

  public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
    this.target = target;

    View view;
    target.pointText = Utils.findRequiredViewAsType(source, R.id.pointText, "field 'pointText'", TextView.class);
    target.thumbnailImage = Utils.findRequiredViewAsType(source, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profileText, "field 'profileText'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", ImageView.class);
    btnMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnMovie();
      }
    });
    // Found by id only, with no cast, since nothing but its click listener is needed.
    view = Utils.findRequiredView(source, R.id.btnProfile, "method 'clickBtnProfile'");
    btnProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnProfile();
      }
    });
    // The array is read here so that showProfile can index it by the same position as the
    // parameter arrays.
    Context context = source.getContext();
    target.profileParamTitles = context.getResources().getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    MyProfileFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointText = null;
    target.thumbnailImage = null;
    target.progressBar = null;
    target.profileText = null;
    target.selfIntroduction = null;
    target.btnMovie = null;

    btnMovieView.setOnClickListener(null);
    btnMovieView = null;
    btnProfileView.setOnClickListener(null);
    btnProfileView = null;
  }
}
