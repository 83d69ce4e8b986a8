/*
 * Binds one list row holder of CrossingLogFragment to the six child views of its row layout. The
 * constructor stores each view, cast to its type, on the holder. unbind nulls the same six fields.
 * No listeners are attached, so no view handles are kept. A second unbind throws because the
 * target is already cleared.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CrossingLogFragment.ListAdapter.ViewHolder target;

    public CrossingLogFragment$ListAdapter$ViewHolder_ViewBinding(CrossingLogFragment.ListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Every lookup is required, so the row layout inflated for this holder must contain all
        // six ids, or construction fails.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
        target.selfIntroduction = Utils.findRequiredViewAsType(source, R.id.selfIntroduction, "field 'selfIntroduction'", TextView.class);
        target.listPin = Utils.findRequiredViewAsType(source, R.id.listPin, "field 'listPin'", ImageView.class);
    }

    @Override
    public void unbind() {
        CrossingLogFragment.ListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.thumbnail = null;
        target.progressBar = null;
        target.userName = null;
        target.distance = null;
        target.selfIntroduction = null;
        target.listPin = null;
    }
}
