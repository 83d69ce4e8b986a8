package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import m0.c_2;

/**
 * Binds the row views by id into a ViewHolder. Each lookup takes the field name used in its error
 * message and the expected view class.
 */
public class ChatFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatFragment.ListAdapter.ViewHolder target;

  public ChatFragment$ListAdapter$ViewHolder_ViewBinding(ChatFragment.ListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.senderLayout = c_2.c(source, R.id.senderLayout, "field 'senderLayout'", LinearLayout.class);
    target.btnSenderImage = c_2.c(source, R.id.btnSenderImage, "field 'btnSenderImage'", TextView.class);
    target.btnSenderMovie = c_2.c(source, R.id.btnSenderMovie, "field 'btnSenderMovie'", TextView.class);
    target.senderMessage = c_2.c(source, R.id.senderMessage, "field 'senderMessage'", TextView.class);
    target.senderDatetime = c_2.c(source, R.id.senderDatetime, "field 'senderDatetime'", TextView.class);
    target.receiverLayout = c_2.c(source, R.id.receiverLayout, "field 'receiverLayout'", LinearLayout.class);
    target.receiverThumbnail = c_2.c(source, R.id.receiverThumbnail, "field 'receiverThumbnail'", ImageView.class);
    target.progressBar = c_2.c(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnReceiverImage = c_2.c(source, R.id.btnReceiverImage, "field 'btnReceiverImage'", TextView.class);
    target.btnReceiverMovie = c_2.c(source, R.id.btnReceiverMovie, "field 'btnReceiverMovie'", TextView.class);
    target.receiverMessage = c_2.c(source, R.id.receiverMessage, "field 'receiverMessage'", TextView.class);
    target.receiverDatetime = c_2.c(source, R.id.receiverDatetime, "field 'receiverDatetime'", TextView.class);
    target.btnNext = c_2.c(source, R.id.btnNext, "field 'btnNext'", ImageView.class);
  }

  @Override
  public void a() {
    ChatFragment.ListAdapter.ViewHolder target = this.target;
    // Unbinding a second time throws, so a() may be called once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound view so that the holder no longer refers to the row's views.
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
