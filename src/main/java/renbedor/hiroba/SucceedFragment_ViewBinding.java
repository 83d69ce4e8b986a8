/*
 * Connects SucceedFragment's annotated fields and methods to its inflated layout. The constructor
 * looks up each required view, assigns the two text fields and installs listeners that forward
 * focus, click and touch events to the fragment. unbind reverses this by clearing the fields and
 * listeners, and may run only once per binding.
 */
package renbedor.hiroba;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SucceedFragment_ViewBinding implements Unbinder {

    private SucceedFragment target;

    private View mailAddressView;
    private View passwordView;
    private View submitButton;
    private View rootLayoutView;

    @SuppressLint("ClickableViewAccessibility")
    public SucceedFragment_ViewBinding(final SucceedFragment target, View source) {

        this.target = target;

        View view;
        // Utils.findRequiredView throws an exception quoting this description when the layout
        // lacks the view, so a missing id fails at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.mailAddress, "field 'mailAddress' and method 'focusChange'");
        target.mailAddress = Utils.castView(view, R.id.mailAddress, "field 'mailAddress'", EditText.class);
        this.mailAddressView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(
                    View p0,
                    boolean p1) {
                target.focusChange(p0, p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.password, "field 'password' and method 'focusChange'");
        target.password = Utils.castView(view, R.id.password, "field 'password'", EditText.class);
        this.passwordView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(
                    View p0,
                    boolean p1) {
                target.focusChange(p0, p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'clickBtnSubmit'");
        this.submitButton = view;
        // DebouncingOnClickListener ignores clicks that arrive before the first click has been
        // handled, so a quick double tap sends only one submit.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnSubmit();
            }
        });
        view = Utils.findRequiredView(source, R.id.rootLayout, "method 'touchBackground'");
        this.rootLayoutView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(
                    View p0,
                    MotionEvent p1) {
                return target.touchBackground(p1);
            }
        });
    }

    @Override
    public void unbind() {

        SucceedFragment target = this.target;
        // A second unbind throws instead of doing nothing, because target is already null after
        // the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mailAddress = null;
        target.password = null;

        // Removing each listener drops its reference to the fragment, so the views no longer keep
        // the fragment reachable.
        this.mailAddressView.setOnFocusChangeListener(null);
        this.mailAddressView = null;

        this.passwordView.setOnFocusChangeListener(null);
        this.passwordView = null;

        this.submitButton.setOnClickListener(null);
        this.submitButton = null;

        this.rootLayoutView.setOnTouchListener(null);
        this.rootLayoutView = null;
    }
}
