/*
 * Connects a BoardFragment to the views of its layout. The constructor looks up each required view
 * under source and stores typed references in the fragment's fields. It then attaches listeners
 * that pass focus changes, spinner selections, debounced clicks and scroll-view touches on to the
 * fragment's handler methods. Every view that gets a listener is also kept in a private field
 * here, so that unbind can detach exactly those listeners later. The constructor must run before
 * the fragment uses its fields, and unbind may run only once, because a second call throws.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BoardFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private BoardFragment target;

  /**
   * Each view field below holds a view that a listener was attached to. This includes buttons that
   * have no matching fragment field, so that unbind can still reach them.
   */
  private View viewBoardContent;

  private View viewBoardTitle;

  private View viewBtnSetting;

  private View viewBtnWriteBoard;

  private View viewBoardCategory;

  private View viewBtnSearchBoard;

  private View viewBtnAttachment;

  private View viewBtnDeleteBoard;

  private View viewScrollView;

  /**
   * The scroll-view touch listener below returns the handler's result without calling
   * performClick. Lint's ClickableViewAccessibility check flags that pattern, and the annotation
   * silences the warning for this constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  public BoardFragment_ViewBinding(final BoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id, and the description string names
    // the field and method that needed it in that error.
    view = Utils.findRequiredView(source, R.id.boardTitle, "field 'boardTitle' and method 'focusChange'");
    // castView checks that the found view is an EditText before it is assigned, so a layout with a
    // different widget type fails here rather than later.
    target.boardTitle = Utils.castView(view, R.id.boardTitle, "field 'boardTitle'", EditText.class);
    viewBoardTitle = view;
    // Both text fields share the single focusChange handler, which receives the view so that it
    // can tell them apart.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardContent, "field 'boardContent' and method 'focusChange'");
    target.boardContent = Utils.castView(view, R.id.boardContent, "field 'boardContent'", EditText.class);
    viewBoardContent = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.focusChange(v, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.boardCategory, "field 'boardCategory' and method 'spinnerSelected'");
    target.boardCategory = Utils.castView(view, R.id.boardCategory, "field 'boardCategory'", Spinner.class);
    viewBoardCategory = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.spinnerSelected(parent);
      }

      // Losing the selection is ignored and never reaches the fragment.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAttachment, "field 'btnAttachment' and method 'clickBtnAttachment'");
    target.btnAttachment = Utils.castView(view, R.id.btnAttachment, "field 'btnAttachment'", ImageView.class);
    viewBtnAttachment = view;
    // The debouncing listener drops a click that arrives before the main thread has run the reset
    // posted by the previous click, so a fast double tap calls clickBtnAttachment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnAttachment();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDeleteBoard, "field 'btnDeleteBoard' and method 'clickBtnDeleteBoard'");
    target.btnDeleteBoard = Utils.castView(view, R.id.btnDeleteBoard, "field 'btnDeleteBoard'", ImageView.class);
    viewBtnDeleteBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnDeleteBoard();
      }
    });
    // These buttons bind only a method, so the fragment gets no field for them, and the private
    // field here is the only reference unbind can use.
    view = Utils.findRequiredView(source, R.id.btnWriteBoard, "method 'clickBtnWriteBoard'");
    viewBtnWriteBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnWriteBoard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSearchBoard, "method 'clickBtnSearchBoard'");
    viewBtnSearchBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnSearchBoard();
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
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    viewScrollView = view;
    // The handler's boolean is returned unchanged, so the fragment decides whether the touch is
    // consumed; a true return keeps the event from the scroll view's own touch handling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    BoardFragment target = this.target;
    // The target is copied to a local and the field is nulled first, so any later unbind throws
    // instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops it from holding views of a layout that is being torn
    // down.
    target.boardTitle = null;
    target.boardContent = null;
    target.boardCategory = null;
    target.btnAttachment = null;
    target.btnDeleteBoard = null;

    // Removing each listener drops the views' references to the anonymous listeners, which hold
    // the fragment.
    viewBoardTitle.setOnFocusChangeListener(null);
    viewBoardTitle = null;
    viewBoardContent.setOnFocusChangeListener(null);
    viewBoardContent = null;
    ((AdapterView<?>) viewBoardCategory).setOnItemSelectedListener(null);
    viewBoardCategory = null;
    viewBtnAttachment.setOnClickListener(null);
    viewBtnAttachment = null;
    viewBtnDeleteBoard.setOnClickListener(null);
    viewBtnDeleteBoard = null;
    viewBtnWriteBoard.setOnClickListener(null);
    viewBtnWriteBoard = null;
    viewBtnSearchBoard.setOnClickListener(null);
    viewBtnSearchBoard = null;
    viewBtnSetting.setOnClickListener(null);
    viewBtnSetting = null;
    viewScrollView.setOnTouchListener(null);
    viewScrollView = null;
  }
}
