package renbedor.hiroba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.HirobaServer;

/**
 * Runs the app as a device would, for the tests and the start command: the server stand-in, the
 * activities that the app starts one after another, the main looper and the replies that arrive on
 * OkHttp's threads.
 */
class AppHost {

    final HirobaServer server;
    Activity activity;
    /** When false, an activity that the current one starts is left for the test to look at. */
    boolean follow = true;

    AppHost() throws Exception {
        server = new HirobaServer();
        System.setProperty("hiroba.baseUrl", server.start());
    }

    /** Starts an activity and lets what it starts run. */
    Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper until the app is idle: no task queued, no request under way. Each
     * activity that the current one starts is created in turn, and becomes the current one.
     */
    void settle() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (follow && followStartedActivity()) {
                return;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle() && server.idle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Creates the activity that the current one started, if any. One started for a result runs
     * until it finishes, and its result goes back to the caller, which stays the current one.
     */
    private boolean followStartedActivity() throws Exception {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next == null || next.intent.getComponent() == null) {
            return false;
        }
        if (next.requestCode < 0) {
            launch(next.intent);
            return true;
        }
        Activity caller = activity;
        launch(next.intent);
        Activity called = activity;
        activity = caller;
        if (called.isFinishing()) {
            shadowOf(caller).receiveResult(next.intent, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        }
        settle();
        return true;
    }

    /** Clicks a view of the current screen and lets the app answer. */
    void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    void clickDialog(int which) throws Exception {
        Dialog dialog = dialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        settle();
    }

    /** Picks an item of the list in the dialog on top. */
    void pickDialogItem(int position) throws Exception {
        android.widget.ListView list = ((android.app.AlertDialog) dialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** The message of the dialog on top, or null. */
    static String dialogMessage() {
        Dialog dialog = dialog();
        if (dialog == null) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** The dialog on top, if one is showing. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts on screen: the current activity's, then the dialog's. */
    List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = dialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    void stop() {
        server.stop();
    }
}
