/*
 * Connects a DetailedProfileFragment to its inflated layout. The constructor looks up the list and
 * the register button and stores them in the fragment's fields. It forwards list-item taps and
 * debounced button taps to the fragment's handlers, and loads a string array of profile titles
 * from resources. unbind may run only once, after the view is gone; it clears the view fields and
 * listeners so those views no longer call into the fragment.
 */
package renbedor.hiroba;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DetailedProfileFragment_ViewBinding implements Unbinder {
  private DetailedProfileFragment target;

  /**
   * Kept only so unbind can remove the listeners later.
   */
  private View listItemView;
  private View registButtonView;

  public DetailedProfileFragment_ViewBinding(final DetailedProfileFragment target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; the clicked view and the row id are dropped.
        target.clickListItem(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", ImageView.class);
    registButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });
    Context context = source.getContext();
    Resources resources = context.getResources();
    target.profileParamTitles = resources.getStringArray(R.array.profileParamTitles);
  }

  @Override
  public void unbind() {
    DetailedProfileFragment target = this.target;
    if (target == null) {
      // A second unbind is rejected rather than ignored.
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;
    target.listView = null;
    target.btnRegist = null;

    ((AdapterView<?>) listItemView).setOnItemClickListener(null);
    listItemView = null;
    registButtonView.setOnClickListener(null);
    registButtonView = null;
  }
}
