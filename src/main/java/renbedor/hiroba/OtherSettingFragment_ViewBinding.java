/*
 * Finds the required listView in the inflated view, assigns it to the fragment's field and routes
 * each item click to clickListItem with the tapped position. unbind clears the field and the
 * listener and may run only once.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the settings list of OtherSettingFragment and its item click.
 */
public class OtherSettingFragment_ViewBinding implements Unbinder {
  private OtherSettingFragment target;

  /**
   * Held separately from target.listView so unbind can detach the listener after the fragment's
   * field is nulled.
   */
  private View listViewView;

  public OtherSettingFragment_ViewBinding(final OtherSettingFragment target, View source) {
    this.target = target;

    View view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position p2 is forwarded; the row view and id are ignored.
        target.clickListItem(p2);
      }
    });
  }

  @Override
  public void unbind() {
    OtherSettingFragment target = this.target;
    // A second unbind throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
  }
}
