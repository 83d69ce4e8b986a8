/*
 * Binds ProfileMenuFragment's ListView and routes item clicks to clickListItem, loads
 * profileOpenCds from resources, and undoes the view binding and the click listener in unbind().
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ProfileMenuFragment_ViewBinding implements Unbinder {
  private ProfileMenuFragment target;

  private View listViewRef;

  public ProfileMenuFragment_ViewBinding(final ProfileMenuFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewRef = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the clicked row view and its id are ignored.
        target.clickListItem(p2);
      }
    });
    // Loaded once at bind time and left in place by unbind(), since it is not a view.
    target.profileOpenCds = source.getContext().getResources().getStringArray(R.array.profileOpenCds);
  }

  @Override
  public void unbind() {
    ProfileMenuFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewRef).setOnItemClickListener(null);
    listViewRef = null;
  }
}
