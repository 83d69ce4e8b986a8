/*
 * Connects the profile screen's layout to a ProfileFragment by looking up each required view by
 * id, storing most of them in the fragment's fields and attaching touch, click and focus listeners
 * that call back into the fragment. The constructor does all the binding in one pass and also
 * loads the profileParamTitles string array from resources. unbind() reverses this: it clears the
 * fragment's view fields and detaches every listener through the saved view references. It must be
 * called at most once after construction, because a second call throws.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind() runs; null here is the marker that the bindings are
   * already cleared.
   */
  private ProfileFragment target;

  /**
   * The listener views are kept separately from the fragment's fields so unbind() can detach them,
   * including btnBlock, btnSendMessage, btnBack and btnSetting, which get a listener but no field
   * on the fragment.
   */
  private View scrollViewTouchView;

  private View btnLimitView;

  private View btnFavoriteView;

  private View thumbnailImageView;

  private View btnMovieView;

  private View btnBoardMovieView;

  private View messageView;

  private View btnAttachmentView;

  private View btnBlockView;

  private View btnSendMessageView;

  private View btnBackView;

  private View btnSettingView;

  @SuppressLint("ClickableViewAccessibility")
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, and the description string becomes
    // part of that exception message, so a layout without R.id.scrollView fails here at bind time.
    view = Utils.findRequiredView(source, R.id.scrollView, "field 'scrollView' and method 'touchBackground'");
    // castView also throws if the found view is not a ScrollView, so a layout type change surfaces
    // immediately instead of at first use.
    target.scrollView = Utils.castView(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    scrollViewTouchView = view;
    // The touch listener returns touchBackground's result unchanged: if it returns true the event
    // counts as consumed and the ScrollView's own touch handling does not get it, so returning
    // false keeps scrolling working.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touchBackground(p1);
      }
    });
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnLimit, "field 'btnLimit' and method 'clickBtnLimit'");
    target.btnLimit = Utils.castView(view, R.id.btnLimit, "field 'btnLimit'", ImageView.class);
    btnLimitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls clickBtnLimit only once; the same holds for every button below that uses it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnLimit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'clickBtnFavorite'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
    btnFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.thumbnailImage, "field 'thumbnailImage' and method 'clickThumbnail'");
    target.thumbnailImage = Utils.castView(view, R.id.thumbnailImage, "field 'thumbnailImage'", ImageView.class);
    thumbnailImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickThumbnail();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.imageFilter = Utils.findRequiredViewAsType(source, R.id.imageFilter, "field 'imageFilter'", TextView.class);
    target.imageBadge = Utils.findRequiredViewAsType(source, R.id.imageBadge, "field 'imageBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnMovie, "field 'btnMovie' and method 'clickBtnMovie'");
    target.btnMovie = Utils.castView(view, R.id.btnMovie, "field 'btnMovie'", ImageView.class);
    btnMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnMovie();
      }
    });
    target.movieBadge = Utils.findRequiredViewAsType(source, R.id.movieBadge, "field 'movieBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnBoardMovie, "field 'btnBoardMovie' and method 'clickBtnBoardMovie'");
    target.btnBoardMovie = Utils.castView(view, R.id.btnBoardMovie, "field 'btnBoardMovie'", ImageView.class);
    btnBoardMovieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBoardMovie();
      }
    });
    target.boardMovieBadge = Utils.findRequiredViewAsType(source, R.id.boardMovieBadge, "field 'boardMovieBadge'", TextView.class);
    target.boardLayout = Utils.findRequiredViewAsType(source, R.id.boardLayout, "field 'boardLayout'", LinearLayout.class);
    target.boardTitle = Utils.findRequiredViewAsType(source, R.id.boardTitle, "field 'boardTitle'", TextView.class);
    target.boardContent = Utils.findRequiredViewAsType(source, R.id.boardContent, "field 'boardContent'", TextView.class);
    target.profileText = Utils.findRequiredViewAsType(source, R.id.profileText, "field 'profileText'", TextView.class);
    target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
    target.inputFormDivider = Utils.findRequiredViewAsType(source, R.id.inputFormDivider, "field 'inputFormDivider'", ImageView.class);
    target.inputFormText = Utils.findRequiredViewAsType(source, R.id.inputFormText, "field 'inputFormText'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'focusChange'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", EditText.class);
    messageView = view;
    // The fragment receives both the EditText and whether it just gained (true) or lost (false)
    // focus, and both transitions are delivered.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    target.inputFormButtons = Utils.findRequiredViewAsType(source, R.id.inputFormButtons, "field 'inputFormButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    btnAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnAttachment();
      }
    });
    // Only a click handler is wired here, so the fragment never gets a direct reference to this
    // view; the same applies to the next three buttons.
    view = Utils.findRequiredView(source, R.id.btnBlock, "method 'clickBtnBlock'");
    btnBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBlock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendMessage, "method 'clickBtnSendMessage'");
    btnSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnSetting();
      }
    });
    // Resolved once through the source view's context; as a plain string array rather than a view,
    // unbind() leaves it on the fragment.
    target.profileParamTitles = source.getContext().getResources().getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Guards against a second unbind, which would otherwise run against null view references after
    // the first call cleared them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so that even if a later step throws, this binding is already
    // marked as used.
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view hierarchy be collected while the
    // fragment itself may live on, for example on the back stack.
    target.scrollView = null;
    target.headerTitle = null;
    target.btnLimit = null;
    target.btnFavorite = null;
    target.thumbnailImage = null;
    target.progressBar = null;
    target.imageFilter = null;
    target.imageBadge = null;
    target.btnMovie = null;
    target.movieBadge = null;
    target.btnBoardMovie = null;
    target.boardMovieBadge = null;
    target.boardLayout = null;
    target.boardTitle = null;
    target.boardContent = null;
    target.profileText = null;
    target.selfIntroduction = null;
    target.inputFormDivider = null;
    target.inputFormText = null;
    target.message = null;
    target.inputFormButtons = null;
    target.btnAttachment = null;

    // Each listener is removed before its reference is dropped; the anonymous listeners hold the
    // fragment, so leaving them attached would keep it reachable from the views.
    scrollViewTouchView.setOnTouchListener(null);
    scrollViewTouchView = null;
    btnLimitView.setOnClickListener(null);
    btnLimitView = null;
    btnFavoriteView.setOnClickListener(null);
    btnFavoriteView = null;
    thumbnailImageView.setOnClickListener(null);
    thumbnailImageView = null;
    btnMovieView.setOnClickListener(null);
    btnMovieView = null;
    btnBoardMovieView.setOnClickListener(null);
    btnBoardMovieView = null;
    messageView.setOnFocusChangeListener(null);
    messageView = null;
    btnAttachmentView.setOnClickListener(null);
    btnAttachmentView = null;
    btnBlockView.setOnClickListener(null);
    btnBlockView = null;
    btnSendMessageView.setOnClickListener(null);
    btnSendMessageView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
  }
}
