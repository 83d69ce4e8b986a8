/*
 * Binds the views of one chat row into a ChatFragment.ListAdapter.ViewHolder and later releases
 * them. The constructor looks up 13 views in the row by id and stores each in its holder field.
 * Utils.findRequiredViewAsType throws if a view is missing or has another type, and the quoted
 * field name appears in that error. unbind() sets every one of those fields back to null, so the
 * holder no longer refers to the row's views.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind(). A null value marks a binding that
   * has already been released.
   */
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every id must exist in the row passed as source. The layout inflated in ListAdapter.getView
    // has to contain all 13 ids with these view types.
    target.senderLayout = Utils.findRequiredViewAsType(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.btnSenderImage = Utils.findRequiredViewAsType(source, R.id.btnSenderImage, "field 'btnSenderImage'", TextView.class);
    target.btnSenderMovie = Utils.findRequiredViewAsType(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", TextView.class);
    target.senderMessage = Utils.findRequiredViewAsType(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = Utils.findRequiredViewAsType(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = Utils.findRequiredViewAsType(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = Utils.findRequiredViewAsType(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnReceiverImage = Utils.findRequiredViewAsType(source, R.id.btnReceiverImage, "field 'btnReceiverImage'", TextView.class);
    target.btnReceiverMovie = Utils.findRequiredViewAsType(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", TextView.class);
    target.receiverMessage = Utils.findRequiredViewAsType(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = Utils.findRequiredViewAsType(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    // Unbinding a second time throws, so unbind() may be called once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields are nulled, so the guard above sees null on any later
    // call.
    this.target = null;

    target.senderLayout = null;
    target.btnSenderImage = null;
    target.btnSenderMovie = null;
    target.senderMessage = null;
    target.senderDatetime = null;
    target.receiverLayout = null;
    target.receiverThumbnail = null;
    target.progressBar = null;
    target.btnReceiverImage = null;
    target.btnReceiverMovie = null;
    target.receiverMessage = null;
    target.receiverDatetime = null;
    target.btnNext = null;
  }
}
