/*
 * Connects a CrossingLogFragment to its list, swipe layout and tab buttons, and routes their
 * events to the fragment. The constructor finds each required view, stores the ones the fragment
 * keeps as fields and attaches item-click or debounced click listeners. Each view that gets a
 * listener is kept here, so unbind can detach the listener. unbind nulls the fragment's bound
 * fields and listeners, and it can run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossingLogFragment_ViewBinding implements Unbinder {
    private CrossingLogFragment target;

    /**
     * Handles kept only so unbind can remove listeners. The favorite, reload and setting buttons
     * have no field on the fragment.
     */
    private View listViewView;
    private View btnTabVisitView;
    private View btnTabFavoriteView;
    private View btnReloadView;
    private View btnSettingView;

    public CrossingLogFragment_ViewBinding(final CrossingLogFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickList'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        listViewView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Only the position reaches clickList, which uses it as an index into the shared
            // crossing-log list.
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.clickList(position);
            }
        });
        // The swipe layout gets no listener here. The fragment sets its own refresh listener in
        // onCreateView.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.btnTabVisit, "field 'btnTabVisit' and method 'clickTab'");
        target.btnTabVisit = Utils.castView(view, R.id.btnTabVisit, "field 'btnTabVisit'", ImageView.class);
        btnTabVisitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Both tab buttons call clickTab, which tells them apart by the clicked view's id.
                target.clickTab(v);
            }
        });
        // The crossing tab is stored but gets no listener, so tapping it does nothing.
        target.btnTabCrossing = Utils.findRequiredViewAsType(source, R.id.btnTabCrossing, "field 'btnTabCrossing'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btnTabFavorite, "method 'clickTab'");
        btnTabFavoriteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTab(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnReload, "method 'clickBtnReload'");
        btnReloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnReload();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
        btnSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnSetting();
            }
        });
    }

    @Override
    public void unbind() {
        CrossingLogFragment target = this.target;
        // A repeated unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.swipeRefreshLayout = null;
        target.btnTabVisit = null;
        target.btnTabCrossing = null;

        ((AdapterView<?>) listViewView).setOnItemClickListener(null);
        listViewView = null;
        // The listeners capture the fragment, so they are removed before the handles are dropped.
        // Otherwise a surviving view could still call into an unbound fragment.
        btnTabVisitView.setOnClickListener(null);
        btnTabVisitView = null;
        btnTabFavoriteView.setOnClickListener(null);
        btnTabFavoriteView = null;
        btnReloadView.setOnClickListener(null);
        btnReloadView = null;
        btnSettingView.setOnClickListener(null);
        btnSettingView = null;
    }
}
