/*
 * Connects a CrossingSettingFragment to its list, caption and register button. It also loads the
 * string arrays the fragment uses. The constructor binds the views, sends list item clicks and
 * register clicks to the fragment, and reads nine string-array resources onto the fragment. unbind
 * clears the views and listeners but leaves the arrays in place, and it can run only once.
 */
package renbedor.hiroba;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingSettingFragment_ViewBinding implements Unbinder {
    private CrossingSettingFragment target;

    /**
     * Kept only so unbind can remove the item-click and click listeners.
     */
    private View listViewView;
    private View btnRegistView;

    public CrossingSettingFragment_ViewBinding(final CrossingSettingFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // clickListItem receives both the tapped row view and its position.
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickListItem(itemView, position);
            }
        });
        target.caption = Utils.findRequiredViewAsType(source, R.id.caption, "field 'caption'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
        target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", ImageView.class);
        btnRegistView = view;
        // The debounced listener ignores a click that arrives while an earlier debounced click is
        // still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnRegist();
            }
        });

        // The arrays are read through the source view's context at bind time. unbind does not
        // clear them, so they stay on the fragment afterwards.
        Resources res = source.getContext().getResources();
        target.crossingArea = res.getStringArray(R.array.crossingArea);
        target.searchSex = res.getStringArray(R.array.searchSex);
        target.searchParam1 = res.getStringArray(R.array.searchProfileParams1);
        target.searchParam2 = res.getStringArray(R.array.searchProfileParams2);
        target.searchParam3 = res.getStringArray(R.array.searchProfileParams3);
        target.searchParam4 = res.getStringArray(R.array.searchProfileParams4);
        target.searchParam5 = res.getStringArray(R.array.searchProfileParams5);
        target.selectOnOff = res.getStringArray(R.array.selectOnOff);
        target.searchAttachment = res.getStringArray(R.array.searchAttachment);
    }

    @Override
    public void unbind() {
        CrossingSettingFragment target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.caption = null;
        target.btnRegist = null;

        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        listViewView = null;
        btnRegistView.setOnClickListener(null);
        btnRegistView = null;
    }
}
