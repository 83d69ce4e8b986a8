/*
 * Butter Knife binding for the list row holder. The constructor finds the headline and value text
 * views in the row and stores them on the holder, and fails if either view is missing or has the
 * wrong type. unbind clears both.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SearchSettingActivity.ListAdapter.ViewHolder target;

    public SearchSettingActivity$ListAdapter$ViewHolder_ViewBinding(SearchSettingActivity.ListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.menuListHeadline = Utils.findRequiredViewAsType(source, R.id.menuListHeadline, "field 'menuListHeadline'", TextView.class);
        target.menuListValue = Utils.findRequiredViewAsType(source, R.id.menuListValue, "field 'menuListValue'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchSettingActivity.ListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.menuListHeadline = null;
        target.menuListValue = null;
    }
}
