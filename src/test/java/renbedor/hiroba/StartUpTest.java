/*
 * Robolectric tests of the launch chain that starts from the package's launch intent. setUp sets
 * ANDROID_ID to "device-1" so that the app's identification id matches users made with
 * addUser("device-1", ...). Each test then launches the app, answers dialogs and checks the
 * activity reached, the saved prefs and host.server.requestLog. That log holds each requested path
 * in the order it came in, so a missing entry shows where the chain stopped.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;

/** The start-up chain of SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private AppHost host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void launchApp(Intent extras) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A null argument gives a plain launch; otherwise the extras are copied onto the launch
        // intent, as a push notification would add them.
        if (extras != null) {
            intent.putExtras(extras);
        }
        host.launch(intent);
    }

    /** A registered user of the stand-in, saved on this device as the app saves it. */
    private HirobaServer.User savedUser(int registCd) {
        HirobaServer.User user = host.server.addUser("device-1", registCd);
        AppUtils.putPrefString(context, "PREFS", "UID", user.uid);
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", registCd);
        return user;
    }

    @Test
    public void freshInstallAgreesToTermsAndGetsQuickSignUp() throws Exception {
        launchApp(null);
        // A fresh install has no UID, so the terms agreement (dialogMessage1) is the first thing
        // shown.
        assertEquals(context.getString(R.string.dialogMessage1), AppHost.dialogMessage());

        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // The server finds no signed-up user for this device and issues a new uid with registCd 0,
        // which leads to the quick sign-up screen.
        assertTrue(host.activity instanceof RegistActivity);
        String uid = AppUtils.getPrefString(context, "PREFS", "UID");
        assertTrue(host.server.usersByUid.containsKey(uid));
        assertEquals(1, AppUtils.getPrefInt(context, "PREFS", "NOTIFICATION"));
    }

    @Test
    public void registrationFlagGivesFullSignUp() throws Exception {
        // This is the sixth field of the homes/checkFunction reply; when it is "1", the full
        // sign-up screen is chosen instead.
        host.server.userRegistrationFlag = true;
        launchApp(null);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.activity instanceof UserRegistActivity);
    }

    @Test
    public void savedUserLogsInAndPassesPushExtrasOn() throws Exception {
        HirobaServer.User user = savedUser(2);
        host.follow = false;
        Intent extras = new Intent().putExtra("messageId", 5).putExtra("type", 1);
        launchApp(extras);

        Intent main = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // messageId 5 and type 1 must reach MainActivity unchanged from the launch intent.
        assertEquals(5, main.getIntExtra("messageId", 0));
        assertEquals(1, main.getIntExtra("type", 0));
        assertEquals(user.loginKey, AppUtils.getPrefString(context, "PREFS", "ONETIME_KEY"));
    }

    @Test
    public void loginMessageIsShownBeforeTheMainScreen() throws Exception {
        savedUser(1);
        // A non-null loginMessage adds a third field to the users/init reply.
        host.server.loginMessage = "メンテナンスのお知らせ";
        host.follow = false;
        launchApp(null);

        assertEquals("メンテナンスのお知らせ", AppHost.dialogMessage());
        // No activity has started yet: MainActivity must wait until the message dialog is
        // confirmed.
        assertEquals(null, shadowOf(host.activity).getNextStartedActivity());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void previousIdOfThisDeviceIsRestored() throws Exception {
        // A signed-up user for this device exists, but the device has no saved UID, so
        // users/activate answers PREVIOUS_ID with that uid and "1" for registCd 2.
        HirobaServer.User user = host.server.addUser("device-1", 2);
        host.follow = false;
        launchApp(null);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(user.uid, AppUtils.getPrefString(context, "PREFS", "UID"));
        assertEquals(2, AppUtils.getPrefInt(context, "PREFS", "REGIST_CD"));
        assertEquals(MainActivity.class.getName(), shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateNoticeStopsTheStart() throws Exception {
        // A non-null notice makes users/checkVersion reply with the notice and the update URL.
        host.server.updateNotice = "新しいバージョンがあります";
        launchApp(null);

        assertTrue(host.activity instanceof SplashActivity);
        assertEquals("新しいバージョンがあります", AppHost.dialogMessage());
        // homes/checkFunction is the next request after the version check, so its absence shows
        // that the chain stopped at the notice.
        assertFalse(host.server.requestLog.contains("homes/checkFunction"));
    }

    @Test
    public void malformedOrFailedRepliesEndAtTheErrorDialog() throws Exception {
        // The normal reply carries the adjust flag after SUCCESS; a bare "SUCCESS" lacks it and
        // must end the chain before the version check.
        host.server.routes.put("homes/android", r -> "SUCCESS");
        launchApp(null);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
        assertFalse(host.server.requestLog.contains("users/checkVersion"));
    }

    @Test
    public void shortRepliesEndAtTheErrorDialog() throws Exception {
        // The original route is kept so that it can be put back for the second launch.
        java.util.function.Function<HirobaServer.Request, String> config = host.server.routes.get("homes/checkFunction");
        // The reply has three fields, while the real route sends six.
        host.server.routes.put("homes/checkFunction", r -> "SUCCESS\t1\t1");
        launchApp(null);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());

        host.server.routes.put("homes/checkFunction", config);
        // A bare SUCCESS carries no uid, so the error dialog appears once the terms are agreed to.
        host.server.routes.put("users/activate", r -> "SUCCESS");
        launchApp(null);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
    }
}
