/*
 * ButterKnife binding for ImageViewActivity. The constructor assigns the required image view and
 * routes debounced clicks on the close button to clickBtnClose. unbind clears the field and
 * detaches the listener.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Wires the image and the close button of ImageViewActivity.
 */
public class ImageViewActivity_ViewBinding implements Unbinder {
  private ImageViewActivity target;

  /**
   * The close button is kept only here, because the activity has no field for it, so unbind can
   * remove its listener.
   */
  private View btnCloseView;

  public ImageViewActivity_ViewBinding(final ImageViewActivity target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    View view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickBtnClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnClose();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
