/*
 * Wires the profile fragment's annotated fields and click handlers to its inflated layout, and
 * undoes that wiring on unbind. The constructor looks up the list and the two image buttons, and
 * routes item and button clicks to the fragment's handlers. It also loads the prefecture names
 * from resources. unbind may run only once, after which the fragment's view fields are null.
 */
package renbedor.hiroba;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BasicProfileFragment_ViewBinding implements Unbinder {
  private BasicProfileFragment target;

  /**
   * Kept so that unbind can detach the listeners after the fragment's fields have been cleared.
   */
  private View listViewView;
  private View btnLinkView;
  private View btnRegistView;

  public BasicProfileFragment_ViewBinding(final BasicProfileFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; the fragment's handler switches on it.
        target.clickListItem(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLink, "field 'btnLink' and method 'clickBtnLink'");
    target.btnLink = Utils.castView(view, R.id.btnLink, "field 'btnLink'", ImageView.class);
    btnLinkView = view;
    // The debouncing listener drops a click that follows another before the main thread has moved
    // on, so a quick double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegist, "field 'btnRegist' and method 'clickBtnRegist'");
    target.btnRegist = Utils.castView(view, R.id.btnRegist, "field 'btnRegist'", ImageView.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnRegist();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.prefectures = res.getStringArray(R.array.prefectures);
  }

  @Override
  public void unbind() {
    BasicProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnLink = null;
    target.btnRegist = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnLinkView.setOnClickListener(null);
    btnLinkView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
  }
}
