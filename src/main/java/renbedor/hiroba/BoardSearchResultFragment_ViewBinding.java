/*
 * Connects a BoardSearchResultFragment to its layout: it finds the list, the result text and the
 * refresh layout, and passes item clicks to clickListView by position. Debounced clicks of the
 * back and search-board buttons both go to clickBtnBack, and the settings button goes to
 * clickBtnSetting. unbind nulls the three fragment fields and detaches all four listeners, and a
 * second call throws.
 */
package renbedor.hiroba;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardSearchResultFragment_ViewBinding implements Unbinder {
  private BoardSearchResultFragment target;

  private View viewListView;

  private View viewBtnBack;

  private View viewBtnSearchBoard;

  private View viewBtnSetting;

  public BoardSearchResultFragment_ViewBinding(final BoardSearchResultFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'clickListView'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.clickListView(position);
      }
    });
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    // The refresh layout is only found and typed here; the fragment attaches its refresh listener
    // itself in onCreateView.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBtnBack'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    // This button keeps its own view field for unbind but calls the same clickBtnBack, so it also
    // just pops the back stack.
    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnBack'");
    viewBtnSearchBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetting, "method 'clickBtnSetting'");
    viewBtnSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSetting();
      }
    });
  }

  @Override
  public void unbind() {
    BoardSearchResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first turns any repeated unbind into an IllegalStateException.
    this.target = null;

    // After these fields are cleared the fragment's view references are null until the next bind,
    // so its callbacks must check for the view before using them.
    target.listView = null;
    target.result = null;
    target.swipeRefreshLayout = null;

    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSearchBoard.setOnClickListener(null);
    viewBtnSearchBoard = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
  }
}
