/*
 * Robolectric tests of devices that the server has given a type code; these devices reach
 * UserListActivity instead of the normal app. launchTypeCoded sets ANDROID_ID, registers the code
 * under that id on host.server, launches the app and asserts the list screen. Type 1 is expected
 * to show the server's images and its notice. Type 3 checks the installed packages against
 * requiredApps and shows either the notice or an offer to open the store.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UserListActivity, the picture grid and the dialogs for type-coded devices. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    private AppHost host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts the app on a device that the server has given a type code. */
    private void launchTypeCoded(int typeCd) throws Exception {
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
        // Codes are looked up by the identification id the app sends, here the ANDROID_ID set just
        // above.
        host.server.typeCodes.put("device-1", typeCd);
        host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(host.activity instanceof UserListActivity);
    }

    @Test
    public void typeOneShowsThePicturesAndTheServersNotice() throws Exception {
        launchTypeCoded(1);

        // inspects/inspectImageList returns two image URLs, one per line, so the grid holds 2
        // items.
        assertEquals(2, ((GridView) host.activity.findViewById(R.id.thumbnailGrid)).getAdapter().getCount());
        assertEquals(host.server.inspectMessage, AppHost.dialogMessage());
        // Confirming the type 1 notice closes the screen.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void typeThreeWithTheRequiredAppsGetsTheNotice() throws Exception {
        PackageInfo partner = new PackageInfo();
        // Installs the package named in the first required app's first field, so the app finds it
        // on the device.
        partner.packageName = host.server.requiredApps.get(0)[0];
        partner.applicationInfo = new android.content.pm.ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(context.getPackageManager()).installPackage(partner);
        host.server.inspectMessage = "登録を受け付けました";

        launchTypeCoded(3);

        assertEquals("登録を受け付けました", AppHost.dialogMessage());
        // With the required app present, the notice follows the inspects/inspectSelfTransition
        // request.
        assertTrue(host.server.requestLog.contains("inspects/inspectSelfTransition"));
    }

    @Test
    public void typeThreeWithoutTheAppsOffersTheStore() throws Exception {
        launchTypeCoded(3);

        // Without the package, the dialog shows the required app's message field.
        assertEquals(host.server.requiredApps.get(0)[1], AppHost.dialogMessage());
        host.follow = false;
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("market://details?id=" + host.server.requiredApps.get(0)[0], store.getDataString());
    }
}
