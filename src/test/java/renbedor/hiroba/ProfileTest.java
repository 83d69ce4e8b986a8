/*
 * Robolectric tests that drive the app through an AppHost against the HirobaServer stub. Each test
 * logs in, opens user 201's profile from the search grid, presses buttons and answers dialogs,
 * then checks both the screen and the stub's records: points, visits, favourites, messages and
 * reports. setUp gives user 201 a movie path before any screen loads, and tearDown stops the host
 * after every test. Point costs are checked as differences from prices read out of the stub's
 * price table, so the tests hold whatever the amounts are.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.HirobaServer;
import stubserver.Messages;

/** Someone's profile: see, unlock with points, favourite, unlimit, message, report, block. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new host for each test, created in setUp; tests reach both the stub server and the current
     * activity through it.
     */
    private AppHost host;
    private Context context;
    /**
     * Set by openProfile or by the test itself; it stays null until one of them runs.
     */
    private HirobaServer.User user;
    /**
     * The stub's record for user 201, which tests edit directly (movie, blocks) before the app
     * asks for the profile.
     */
    private HirobaServer.User sakura;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        context = RuntimeEnvironment.getApplication();
        sakura = host.server.userById(201);
        // Set before any login, so the profile that loads later shows the movie button that
        // movieUnlocksWithPointsAndPlays presses.
        sakura.movie = "uploads/sakura.mp4";
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens さくら's profile from the search thumbnails, as a person would. */
    private void openProfile() throws Exception {
        user = host.logIn(null);
        host.click(R.id.btnNavSearch);
        // Finds user 201's position by id instead of assuming an index. This relies on the static
        // searchThumbnailItems being in the same order as the grid's adapter. If 201 is missing,
        // nothing opens and the later assertions fail.
        AdapterView<?> grid = host.activity.findViewById(R.id.thumbnailGrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (MainActivity.searchThumbnailItems.get(i).userId == 201) {
                host.clickItem(R.id.thumbnailGrid, i);
                return;
            }
        }
    }

    private String profileText() {
        return host.text(R.id.profileText);
    }

    @Test
    public void profileShowsThePersonAndRecordsTheVisit() throws Exception {
        openProfile();
        assertTrue(host.fragment() instanceof ProfileFragment);
        assertTrue(profileText().contains("さくら"));
        assertTrue(profileText().contains("24歳"));
        assertTrue(profileText().contains("158cm"));
        assertEquals("よろしくお願いします", host.text(R.id.selfIntroduction));
        // The visit is recorded under the visited user's id, keyed by the visitor's id.
        assertTrue(host.server.profiles.visits.get(201).containsKey(user.userId));
    }

    @Test
    public void pictureUnlocksWithPointsOnce() throws Exception {
        openProfile();
        // The badge must show the price under key 6, the same amount that is deducted once the
        // picture opens.
        int price = host.server.prices.get(6);
        assertEquals(context.getString(R.string.textPoint, price), host.text(R.id.imageBadge));
        int points = user.points;
        // Turned off before the click, so the viewer's intent can be read below from the
        // activity's shadow.
        host.follow = false;
        host.click(R.id.thumbnailImage);

        Intent viewer = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(host.server.url(sakura.image), viewer.getStringExtra("imageURL"));
        assertEquals(points - price, user.points);

        // Going back and reopening grid position 3, which the other tests also take to be user
        // 201, must show no badge: a second look costs nothing.
        host.click(R.id.btnBack);
        host.clickItem(R.id.thumbnailGrid, 3);
        assertEquals(View.GONE, host.activity.findViewById(R.id.imageBadge).getVisibility());
    }

    @Test
    public void movieUnlocksWithPointsAndPlays() throws Exception {
        openProfile();
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.btnMovie).getVisibility());
        int points = user.points;
        host.click(R.id.btnMovie);

        // host.external holds the intent that left the app: the movie's full server URL, opened
        // with ACTION_VIEW, and paid at the price under key 7.
        assertEquals(Intent.ACTION_VIEW, host.external.getAction());
        assertEquals(Uri.parse(host.server.url(sakura.movie)), host.external.getData());
        assertEquals(points - host.server.prices.get(7), user.points);
    }

    @Test
    public void tooFewPointsForThePictureOffersThePointPurchase() throws Exception {
        openProfile();
        // Zeroed after the profile is open, so the shortage shows up only at the click.
        user.points = 0;
        host.click(R.id.thumbnailImage);
        assertEquals(context.getString(R.string.dialogMessagePoint), AppHost.dialogMessage());
    }

    @Test
    public void favouriteAndUnlimit() throws Exception {
        openProfile();
        host.click(R.id.btnFavorite);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The first positive answer confirms; the app then shows its own message, which the second
        // positive dismisses before the next button.
        assertEquals(context.getString(R.string.dialogMessage6), AppHost.dialogMessage());
        assertTrue(user.favorites.contains(201));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        host.click(R.id.btnLimit);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage4), AppHost.dialogMessage());
        assertTrue(user.unlimited.contains(201));
    }

    @Test
    public void messageWithAPictureIsSent() throws Exception {
        openProfile();
        // A two-byte file is fed back as the picker's result through host.answer. The
        // upload-length check below expects exactly those 2 bytes.
        File picture = new File(context.getCacheDir(), "hello.jpg");
        Files.write(picture.toPath(), new byte[]{5, 5});
        host.click(R.id.btnAttachment);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.answer(new Intent().setData(Uri.fromFile(picture)));
        host.type(R.id.message, "はじめまして！");
        int points = user.points;
        host.click(R.id.btnSendMessage);

        assertEquals(context.getString(R.string.dialogMessage11), AppHost.dialogMessage());
        // Takes the first message of the first thread, which is enough because this test sends
        // just one message.
        Messages.Message sent = host.server.messages.threads.values().iterator().next().messages.get(0);
        assertEquals("はじめまして！", sent.text);
        assertEquals(2, host.server.uploads.get(sent.image).length);
        assertEquals(points - host.server.prices.get(9), user.points);
    }

    @Test
    public void blockReturnsToTheListWithoutThePerson() throws Exception {
        openProfile();
        int before = MainActivity.searchThumbnailItems.size();
        host.click(R.id.btnBlock);
        // With no item picked, the same button ends in a report (see reportIsSent), so item 1 is
        // the block choice.
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage40), AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(host.fragment() instanceof SearchThumbnailFragment);
        // Exactly one entry, user 201's, leaves the list, and the loop below checks that no item
        // with that id remains.
        assertEquals(before - 1, MainActivity.searchThumbnailItems.size());
        for (SearchThumbnailFragment.SearchItem item : MainActivity.searchThumbnailItems) {
            assertTrue(item.userId != 201);
        }
    }

    @Test
    public void reportIsSent() throws Exception {
        openProfile();
        host.click(R.id.btnBlock);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.dialogMessage8), AppHost.dialogMessage());
        // Each report entry is an array whose index 1 holds the reported user's id.
        assertEquals(201, host.server.messages.reports.get(0)[1]);
    }

    @Test
    public void aRefusedProfileShowsTheServersMessage() throws Exception {
        user = host.logIn(null);
        // The block is set on user 201's side before the search, so the server refuses the profile
        // and its own text reaches the dialog unchanged.
        sakura.blocks.add(user.userId);
        host.click(R.id.btnNavSearch);
        host.clickItem(R.id.thumbnailGrid, 3);
        assertEquals("このユーザーのプロフィールは表示できません", AppHost.dialogMessage());
    }
}
