/*
 * Wires UserRegistActivity to its layout. Each view is looked up by id, cast to its field's type
 * and stored, and click, focus, item-click and touch events are forwarded to the activity's
 * handlers. Views that carry listeners are also kept here so unbind can detach them. unbind nulls
 * the activity's view fields and listeners, and throws if called twice. The prefecture names are
 * read from resources at bind time.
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

public class UserRegistActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which marks the bindings as cleared.
   */
  private UserRegistActivity target;

  /**
   * Views with listeners are kept only so that unbind can remove those listeners.
   */
  private View btnMaleView;

  private View btnFemaleView;

  private View addressTextView;

  private View ageTextView;

  private View nicknameTextView;

  private View inviteCodeTextView;

  private View menuListView;

  private View btnSignUpView;

  private View scrollView;

  @SuppressLint("ClickableViewAccessibility")
  public UserRegistActivity_ViewBinding(final UserRegistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing, so every view bound
    // here must exist in the layout.
    view = Utils.findRequiredView(source, R.id.btnMale, "field 'btnMale' and method 'clickSexButton'");
    target.btnMale = Utils.castView(view, R.id.btnMale, "field 'btnMale'", ImageView.class);
    btnMaleView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // clickSexButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFemale, "field 'btnFemale' and method 'clickSexButton'");
    target.btnFemale = Utils.castView(view, R.id.btnFemale, "field 'btnFemale'", ImageView.class);
    btnFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSexButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addressText, "field 'addressText' and method 'clickAddress'");
    target.addressText = Utils.castView(view, R.id.addressText, "field 'addressText'", EditText.class);
    addressTextView = view;
    // Taps on the address field go to clickAddress, which starts the location permission request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.ageText, "field 'ageText' and method 'focusChange'");
    target.ageText = Utils.castView(view, R.id.ageText, "field 'ageText'", EditText.class);
    ageTextView = view;
    // Focus changes of the three text fields all go to one handler, which hides the keyboard when
    // focus is lost.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameText, "field 'nicknameText' and method 'focusChange'");
    target.nicknameText = Utils.castView(view, R.id.nicknameText, "field 'nicknameText'", EditText.class);
    nicknameTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    // inviteCodeHeadline has no listener, so it is found directly as its type and not kept for
    // unbind.
    target.inviteCodeHeadline = Utils.findRequiredViewAsType(source, R.id.inviteCodeHeadline, "field 'inviteCodeHeadline'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.inviteCodeText, "field 'inviteCodeText' and method 'focusChange'");
    target.inviteCodeText = Utils.castView(view, R.id.inviteCodeText, "field 'inviteCodeText'", EditText.class);
    inviteCodeTextView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuList, "field 'menuList' and method 'clickListItem'");
    target.menuList = Utils.castView(view, R.id.menuList, "field 'menuList'", ListView.class);
    menuListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.clickListItem(p2);
      }
    });
    // The sign-up button and the scroll view bind only methods, so no activity field is set for
    // them.
    view = Utils.findRequiredView(source, R.id.btnSignUp, "method 'clickSignUp'");
    btnSignUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.scrollView, "method 'touchBackground'");
    scrollView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The handler's return value decides whether the touch is consumed, and touchBackground
        // returns false.
        return target.touchBackground(p1);
      }
    });
    // Fills the @BindArray field from the resources of the layout's context.
    target.prefectures = source.getContext().getResources().getStringArray(R.array.prefectures);
  }

  @Override
  public void unbind() {
    UserRegistActivity target = this.target;
    // A second unbind throws because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMale = null;
    target.btnFemale = null;
    target.addressText = null;
    target.ageText = null;
    target.nicknameText = null;
    target.inviteCodeHeadline = null;
    target.inviteCodeText = null;
    target.menuList = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that reference the
    // activity.
    btnMaleView.setOnClickListener(null);
    btnMaleView = null;
    btnFemaleView.setOnClickListener(null);
    btnFemaleView = null;
    addressTextView.setOnClickListener(null);
    addressTextView = null;
    ageTextView.setOnFocusChangeListener(null);
    ageTextView = null;
    nicknameTextView.setOnFocusChangeListener(null);
    nicknameTextView = null;
    inviteCodeTextView.setOnFocusChangeListener(null);
    inviteCodeTextView = null;
    ((AdapterView<?>) menuListView).setOnItemClickListener(null);
    menuListView = null;
    btnSignUpView.setOnClickListener(null);
    btnSignUpView = null;
    scrollView.setOnTouchListener(null);
    scrollView = null;
  }
}
