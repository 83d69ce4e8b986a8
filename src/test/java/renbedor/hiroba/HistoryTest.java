/*
 * Checks the history screens, each of which lists people from the stub server and opens a profile
 * when a row is tapped. setUp builds a fresh host and logs in before each test. Each test seeds
 * visits, positions or favourites on the server, presses btnNavHistory and a tab, and then counts
 * the list's rows.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;

/** History: visitors, crossings and favourites, each opening the profile. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private AppHost host;
    private Context context;
    private HirobaServer.User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        user = host.logIn(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private int rows() {
        return ((AdapterView<?>) host.activity.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void visitorsAreListedAndOpenTheProfile() throws Exception {
        // Visits are keyed by the visited user's id, then by the visitor's id. computeIfAbsent
        // creates the inner map when the user has no visits yet.
        HirobaServer.User yuki = host.server.userById(202);
        // ゆうき looks at the user's profile.
        host.server.profiles.visits.computeIfAbsent(user.userId, k -> new java.util.LinkedHashMap<>())
                .put(yuki.userId, "2026/12/12 10:00:00");
        host.click(R.id.btnNavHistory);

        assertTrue(host.fragment() instanceof VisitLogFragment);
        assertEquals(1, rows());
        assertTrue(host.texts().contains("ゆうき"));
        host.clickItem(R.id.listView, 0);
        assertTrue(host.fragment() instanceof ProfileFragment);
        // The profile opened is the visitor's, passed as the userId argument.
        assertEquals(202, host.fragment().getArguments().getInt("userId"));
    }

    @Test
    public void crossingsAreThePeopleWhoCameNear() throws Exception {
        // さくら comes within 100 m, the crossing range that a new user has.
        host.server.userById(201).latitude = "35.6905";
        host.server.userById(201).longitude = "139.7005";
        host.click(R.id.btnNavHistory);
        // Crossings sit behind a tab; the history button alone shows the visit log, as the visitor
        // test asserts.
        host.click(R.id.btnTabCrossing);

        assertTrue(host.fragment() instanceof CrossingLogFragment);
        assertEquals(1, rows());
        assertTrue(host.texts().contains("さくら"));
        host.clickItem(R.id.listView, 0);
        assertTrue(host.fragment() instanceof ProfileFragment);
        // The profile learns it came from the crossing log through its from argument.
        assertEquals("CrossingLog", host.fragment().getArguments().getString("from"));
    }

    @Test
    public void favouritesCanBeRemoved() throws Exception {
        user.favorites.add(201);
        user.favorites.add(203);
        host.click(R.id.btnNavHistory);
        host.click(R.id.btnTabFavorite);
        assertTrue(host.fragment() instanceof FavoriteFragment);
        assertEquals(2, rows());

        // Long-pressing row 0 and confirming removes that favourite from both the list and the
        // server's set, which leaves one of two.
        host.longClickItem(R.id.listView, 0);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage19), AppHost.dialogMessage());
        assertEquals(1, rows());
        assertEquals(1, user.favorites.size());

        // Closes the result dialog; the remaining favourite still opens a profile.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickItem(R.id.listView, 0);
        assertTrue(host.fragment() instanceof ProfileFragment);
    }

    @Test
    public void aFailedRequestShowsTheErrorDialog() throws Exception {
        // With the visit log route answering null, opening history is expected to show the generic
        // error dialog.
        host.server.routes.put("visitLogs/getVisitLogs", r -> null);
        host.click(R.id.btnNavHistory);
        assertEquals(context.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
    }
}
