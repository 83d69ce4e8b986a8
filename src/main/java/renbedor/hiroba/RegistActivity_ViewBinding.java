/*
 * Connects RegistActivity to its layout: each annotated field is looked up by id and cast to its
 * type, and each handler method is attached as a listener on its view. Views that carry listeners
 * are also kept here, so unbind can detach those listeners after the activity fields are cleared.
 * Clicks go through DebouncingOnClickListener, which filters rapid repeated taps on the sex
 * buttons and the sign-up button before they reach the activity.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  private View btnMaleView;

  private View btnFemaleView;

  private View inviteCodeTextView;

  private View menuListView;

  private View signUpButtonView;

  private View scrollView;

  /**
   * Suppresses the lint warning about attaching a touch listener to the scroll view without click
   * handling.
   */
  @SuppressLint("ClickableViewAccessibility")
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSexButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSexButton(clicked);
      }
    });
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    inviteCodeTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.focusChange(focused, hasFocus);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    menuListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        target.clickListItem(position);
      }
    });
    // The sign-up button and scroll view have no activity field; they are held here only so unbind
    // can remove their listeners.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // The handler's return value is passed straight through, so its false leaves the touch
        // unconsumed.
        return target.touchBackground(event);
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are cleared first; the listeners are then removed through the
    // views held here.
    target.btnMale = null;
    target.btnFemale = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;

    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    inviteCodeTextView.setOnFocusChangeListener(null);
    inviteCodeTextView = null;
    ((AdapterView<?>) menuListView).setOnItemClickListener(null);
    menuListView = null;
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    scrollView.setOnTouchListener(null);
    scrollView = null;
  }
}
