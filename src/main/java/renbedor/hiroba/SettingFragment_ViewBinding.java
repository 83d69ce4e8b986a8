/*
 * Binds a SettingFragment to its layout. It finds the list view, stores it on the fragment and
 * forwards each item click's position to clickListItem. It also loads the crossingFlags and
 * openLocations string arrays from the resources of the source view's context. unbind clears the
 * list field and the listener but leaves both arrays on the fragment.
 */
package renbedor.hiroba;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  private View listViewSource;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    // Kept separately so unbind can still detach the listener after target.listView is cleared.
    listViewSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.crossingFlags = res.getStringArray(R.array.crossingFlags);
    target.openLocations = res.getStringArray(R.array.openLocations);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // The first unbind sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
    listViewSource = null;
  }
}
