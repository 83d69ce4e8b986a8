/*
 * Connects SearchSettingActivity to its layout. The constructor binds the list view, with item
 * clicks passing the position to clickListItem, the badge text view, and the search and back
 * buttons, then loads nine string arrays from resources into the activity's fields. unbind clears
 * the view fields and listeners but leaves the arrays. A second unbind throws
 * IllegalStateException.
 */
package renbedor.hiroba;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private SearchSettingActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewListView;
  private View viewBtnBack;
  private View viewBtnSearch;

  public SearchSettingActivity_ViewBinding(final SearchSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListItem'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListItem(position);
      }
    });
    // The badge is only a field; it gets no listener.
    target.searchBadge = Utils.findRequiredViewAsType(source, R.id.searchBadge, "field 'searchBadge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSearch, "method 'clickBtnSearch'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    // The arrays come from the resources of the source view's context.
    Resources res = source.getContext().getResources();
    target.searchOrderArray = res.getStringArray(R.array.searchOrder);
    target.searchSexArray = res.getStringArray(R.array.searchSex);
    target.searchAreaArray = res.getStringArray(R.array.searchArea);
    target.searchParam1Array = res.getStringArray(R.array.searchProfileParams1);
    target.searchParam2Array = res.getStringArray(R.array.searchProfileParams2);
    target.searchParam3Array = res.getStringArray(R.array.searchProfileParams3);
    target.searchParam4Array = res.getStringArray(R.array.searchProfileParams4);
    target.searchParam5Array = res.getStringArray(R.array.searchProfileParams5);
    target.searchAttachmentArray = res.getStringArray(R.array.searchAttachment);
  }

  @Override
  public void unbind() {
    SearchSettingActivity target = this.target;
    // A second call fails because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the string arrays stay set on the activity.
    target.listView = null;
    target.searchBadge = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;

    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
  }
}
