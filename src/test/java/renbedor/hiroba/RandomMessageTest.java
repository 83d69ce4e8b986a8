/*
 * Tests the random message sent from the Random nav button. setUp stores search preferences and a
 * fixed location before any login, so the first screens already read them. writeRandomMessage
 * presses the button, checks the price in the dialog, types the text and confirms. One test checks
 * the threads created and the points charged; the other checks the point-purchase offer when the
 * balance is short.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;
import stubserver.Messages;

/** The random message from the nav button Random. */
@RunWith(RobolectricTestRunner.class)
public class RandomMessageTest {

    private AppHost host;
    private Context context;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        // Search settings: women (index 2) within 10 km (index 3).
        AppUtils.putPrefInt(context, "PREFS", "SEARCH_SEX", 2);
        AppUtils.putPrefInt(context, "PREFS", "SEARCH_AREA", 3);
        AppUtils.putPrefString(context, "PREFS", "LATITUDE", "35.6900");
        AppUtils.putPrefString(context, "PREFS", "LONGITUDE", "139.7000");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * The dialog must quote the price under key 2, the same amount deducted on success.
     */
    private void writeRandomMessage(String text) throws Exception {
        host.click(R.id.btnNavRandom);
        assertEquals(context.getString(R.string.dialogMessageRandom, host.server.prices.get(2)), AppHost.dialogMessage());
        ((EditText) AppHost.dialog().findViewById(R.id.text)).setText(text);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void randomMessageReachesThePeopleOfTheSearchSettings() throws Exception {
        HirobaServer.User user = host.logIn(null);
        int points = user.points;
        writeRandomMessage("よろしくお願いします");

        assertEquals(context.getString(R.string.dialogMessage11), AppHost.dialogMessage());
        assertEquals(points - host.server.prices.get(2), user.points);
        // Every thread on the stub is counted. Exactly one must exist, of type 1 and addressed to
        // user 201, so these settings pick a single recipient.
        int sent = 0;
        for (Messages.Thread thread : host.server.messages.threads.values()) {
            assertEquals(1, thread.type);
            assertEquals(201, thread.userB);
            sent++;
        }
        assertEquals(1, sent);
    }

    @Test
    public void tooFewPointsOffersThePointPurchase() throws Exception {
        HirobaServer.User user = host.logIn(null);
        // An amount that this test expects to fall below the random message's price.
        user.points = 5;
        writeRandomMessage("こんにちは");

        assertEquals(context.getString(R.string.dialogMessagePoint), AppHost.dialogMessage());
        // Refusing for points must create no thread at all, not even one without the message.
        assertEquals(0, host.server.messages.threads.size());
    }
}
