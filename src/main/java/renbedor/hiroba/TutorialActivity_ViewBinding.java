/*
 * Binds TutorialActivity's WebView by id; unbind clears it once and throws if called again after
 * the target is gone.
 */
package renbedor.hiroba;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TutorialActivity_ViewBinding implements Unbinder {
  private TutorialActivity target;

  public TutorialActivity_ViewBinding(TutorialActivity tutorialActivity, View source) {
    this.target = tutorialActivity;

    // The lookup fails with an error naming webContent if the layout lacks that id or the view is
    // not a WebView.
    tutorialActivity.webContent = Utils.findRequiredViewAsType(source, R.id.webContent, "field 'webContent'", WebView.class);
  }

  @Override
  public void unbind() {
    TutorialActivity tutorialActivity = this.target;
    if (tutorialActivity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tutorialActivity.webContent = null;

  }
}
