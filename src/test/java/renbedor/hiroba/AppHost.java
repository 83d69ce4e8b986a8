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
    /** The last intent for another app's screen, which the test may answer with answer(). */
    Intent external;
    /** When false, an activity that the current one starts is left for the test to look at. */
    boolean follow = true;

    /**
     * Robolectric keeps statics between tests, so the caches and the static progress dialog are
     * reset before every host.
     */
    AppHost() throws Exception {
        // A new process of the app starts with empty caches; the test runner keeps statics.
        MainActivity.nestedItems.clear();
        MainActivity.crossingLogItems.clear();
        MainActivity.favoriteItems.clear();
        MainActivity.searchListItems.clear();
        MainActivity.searchThumbnailItems.clear();
        MainActivity.visitLogItems.clear();
        org.robolectric.util.ReflectionHelpers.setStaticField(AppUtils.class, "progressDialog", null);
        server = new HirobaServer();
        // Set before any activity is built, so the address is in place on the app's first request.
        System.setProperty("hiroba.baseUrl", server.start());
    }

    /**
     * Signs a user of the stand-in in on this device as the app saves one, and starts the app
     * through its LAUNCHER intent (with the given extras) up to the main screen.
     */
    HirobaServer.User logIn(android.os.Bundle extras) throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The device knows where it is, and the user allows the app to know it.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locationManager = (android.location.LocationManager)
                context.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        // The same coordinates as the saved LATITUDE and LONGITUDE and the user's profile, so
        // every source of position agrees.
        here.setLatitude(35.6900);
        here.setLongitude(139.7000);
        shadowOf(locationManager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
        // Registration code 2 is stored in REGIST_CD below as well; the two must match.
        HirobaServer.User user = server.addUser("device-1", 2);
        user.nickName = "テスト";
        user.age = "30";
        user.address = "日本, 東京都, 新宿区";
        user.latitude = "35.6900";
        user.longitude = "139.7000";
        // Points this user has bought (the stand-in sells none and gives none).
        user.points = 100;
        // The preferences are written before launch, since the app reads them while starting.
        AppUtils.putPrefString(context, "PREFS", "UID", user.uid);
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        // The position that the app saved when it ran before.
        AppUtils.putPrefString(context, "PREFS", "LATITUDE", "35.6900");
        AppUtils.putPrefString(context, "PREFS", "LONGITUDE", "139.7000");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        launch(intent);
        return user;
    }

    /** Starts an activity and lets what it starts run. */
    Activity launch(Intent intent) throws Exception {
        // The intent must name its component; the launcher intent and in-app intents do.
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
        // At most 400 rounds of 20 ms of looper time plus 20 ms of real sleep (about 16 s). The
        // loop stops after 25 quiet rounds in a row, so a reply that arrives within about half a
        // second still counts.
        for (int i = 0; i < 400 && quiet < 25; i++) {
            // The device's clock moves on too, so screen frames and delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // The followed launch has already settled, so this loop ends.
            if (follow && followStartedActivity()) {
                return;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle() && server.idle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            // Real time passes, so OkHttp threads can deliver replies to the main looper.
            Thread.sleep(20);
        }
    }

    /**
     * Creates the activity that the current one started, if any. One started for a result becomes
     * the current one until it finishes; then its result goes back to the caller.
     */
    private boolean followStartedActivity() throws Exception {
        // The called activity has finished. Its result goes to the caller with the intent that
        // started it, so the request code matches.
        if (activity.isFinishing() && !callers.isEmpty()) {
            Object[] call = callers.pop();
            Activity called = activity;
            activity = (Activity) call[0];
            shadowOf(activity).receiveResult((Intent) call[1], shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
            settle();
            return true;
        }
        // Each started intent is taken once. A plain startActivity has requestCode -1 and is
        // followed without a caller to return to.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next == null) {
            return false;
        }
        if (next.intent.getComponent() == null) {
            // Another app's screen (a picker, the browser, the store): the test answers it.
            external = next.intent;
            return false;
        }
        if (next.requestCode >= 0) {
            callers.push(new Object[]{activity, next.intent});
        }
        launch(next.intent);
        return true;
    }

    /** Callers waiting for a result: the activity and the intent it started. */
    private final java.util.ArrayDeque<Object[]> callers = new java.util.ArrayDeque<>();

    /** Answers the other app's screen (e.g. the gallery picker) with a result. */
    void answer(Intent data) throws Exception {
        // Always answers the last external intent with RESULT_OK.
        shadowOf(activity).receiveResult(external, Activity.RESULT_OK, data);
        settle();
    }

    /** The fragment shown in the main or settings screen's container. */
    androidx.fragment.app.Fragment fragment() {
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps an item of a list or grid of the current screen. */
    void clickItem(int listId, int position) throws Exception {
        android.widget.AdapterView<?> list = activity.findViewById(listId);
        list.performItemClick(null, position, position);
        settle();
    }

    /** Long-presses an item of a list of the current screen. */
    void longClickItem(int listId, int position) throws Exception {
        android.widget.AdapterView<?> list = activity.findViewById(listId);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        settle();
    }

    /** Types into a text field of the current screen. */
    void type(int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of a view of the current screen. */
    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the current screen and lets the app answer. */
    void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog on top. */
    void clickDialog(int which) throws Exception {
        Dialog dialog = dialog();
        // The framework and AppCompat AlertDialog are unrelated classes, so each is cast
        // separately.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        settle();
    }

    /** Picks an item of the list in the dialog on top. */
    void pickDialogItem(int position) throws Exception {
        // Works only for a framework AlertDialog with a list.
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

    /** Whether a progress dialog is still showing. */
    static boolean progressShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Makes the stand-in answer a path only after a while, so that the user can leave first. */
    void answerLate(String path) {
        // Wraps the current route. The 600 ms delay runs on the server's thread and outlasts the
        // 20 ms that tap() waits.
        java.util.function.Function<HirobaServer.Request, String> route = server.routes.get(path);
        server.routes.put(path, r -> {
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return route.apply(r);
        });
    }

    /** Taps a view without waiting: what it starts runs, while the replies are still on the way. */
    void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** The dialog on top, if one is showing. */
    static Dialog dialog() {
        // Only the latest dialog is checked; older dialogs still showing are ignored.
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
        // Hidden or gone views are skipped together with all their children.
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
