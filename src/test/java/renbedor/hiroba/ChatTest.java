/*
 * Drives the conversation screen through an AppHost and its stub server, then checks both the
 * screen and the server's stored records. Each test gets a fresh host in setUp, and tearDown stops
 * it. Most tests call openChat, which logs in, posts messages from 201 to the user, reloads the
 * inbox and taps its first row. The assertions read the last dialog text, the chat list's row
 * count and the server's user, thread, upload and report records.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.HirobaServer;
import stubserver.Messages;

/** A conversation (ChatFragment): paging, sending with points, favourite, unlimit, report, block. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private AppHost host;
    private HirobaServer.User user;
    /**
     * Holds the thread returned by the last post call. The sending tests read a reply from it as
     * messages.get(1), so a sent message is expected in this same thread.
     */
    private Messages.Thread thread;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Logs in with a thread from さくら (201) holding the given number of messages, and opens it. */
    private void openChat(int count) throws Exception {
        user = host.logIn(null);
        for (int i = 1; i <= count; i++) {
            thread = host.server.messages.post(201, user.userId, 2, "メッセージ" + i);
        }
        host.click(R.id.btnReload);
        host.clickItem(R.id.messageList, 0);
    }

    /**
     * Counts every row of the chat list's adapter. As the paging test shows, this count includes
     * one extra row holding btnNext while older messages remain.
     */
    private int rows() {
        return ((ListView) host.activity.findViewById(R.id.chatList)).getAdapter().getCount();
    }

    @Test
    public void threadPagesFiftyAtATime() throws Exception {
        openChat(60);
        assertTrue(host.text(R.id.headerTitle).contains("さくら"));
        // 60 messages give 51 rows: the first page of 50 messages plus the row that holds btnNext.
        assertEquals(51, rows());

        ListView list = host.activity.findViewById(R.id.chatList);
        // Scrolls to the top and lets the app settle, so the list lays out row 0 before
        // getChildAt(0) reads it; getChildAt returns only laid-out rows.
        list.setSelection(0);
        host.settle();
        list.getChildAt(0).findViewById(R.id.btnNext).performClick();
        host.settle();
        // After the next page loads, the count equals the 60 messages, so the button row is gone.
        assertEquals(60, rows());

        // A message sent after paging shows at the bottom of the first page, loaded again.
        host.type(R.id.message, "はじめまして");
        host.click(R.id.btnSendMessage);
        assertEquals(host.activity.getString(R.string.dialogMessage11), AppHost.dialogMessage());
        // 51 again: the reload brings back one page of 50 plus the button row. The new message is
        // at index 50, the last row.
        assertEquals(51, rows());
        assertEquals("はじめまして", ((ChatFragment.ChatMessage) list.getAdapter().getItem(50)).message);
    }

    @Test
    public void sendingATextCostsItsPrice() throws Exception {
        openChat(1);
        int points = user.points;
        host.type(R.id.message, "はじめまして");
        host.click(R.id.btnSendMessage);

        assertEquals(host.activity.getString(R.string.dialogMessage11), AppHost.dialogMessage());
        // The balance drops by exactly the server's price under key 9.
        assertEquals(points - host.server.prices.get(9), user.points);
        assertEquals("はじめまして", thread.messages.get(1).text);
        assertEquals(user.userId, thread.messages.get(1).from);
        // Two messages fit on one page, so no button row is added.
        assertEquals(2, rows());
    }

    @Test
    public void sendingAPictureUploadsTheFile() throws Exception {
        openChat(1);
        File picture = File.createTempFile("photo", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        host.click(R.id.btnAttachment);
        // Confirming the attachment dialog is expected to start an ACTION_PICK request, which the
        // test reads back from host.external.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, host.external.getAction());
        host.answer(new Intent().setData(Uri.fromFile(picture)));
        host.type(R.id.message, "写真です");
        host.click(R.id.btnSendMessage);

        Messages.Message sent = thread.messages.get(1);
        // The stored image name keeps the .png extension, and the upload table holds the four
        // written bytes under that name.
        assertTrue(sent.image.endsWith(".png"));
        assertEquals(4, host.server.uploads.get(sent.image).length);
    }

    @Test
    public void tooFewPointsOffersThePointPurchase() throws Exception {
        openChat(1);
        // Zero points cannot cover the price, so the purchase dialog is expected and the thread
        // still holds only the seeded message.
        user.points = 0;
        host.type(R.id.message, "こんにちは");
        host.click(R.id.btnSendMessage);

        assertEquals(host.activity.getString(R.string.dialogMessagePoint), AppHost.dialogMessage());
        assertEquals(1, thread.messages.size());
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        openChat(1);
        host.click(R.id.btnSendMessage);
        assertEquals(host.activity.getString(R.string.dialogMessage10), AppHost.dialogMessage());
        assertEquals(1, thread.messages.size());
    }

    @Test
    public void favouriteAndUnlimitTheSender() throws Exception {
        openChat(1);
        host.click(R.id.btnFavorite);
        // This positive click confirms the favourite. The one after the assertions closes the
        // result dialog before the unlimit flow starts.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.activity.getString(R.string.dialogMessage6), AppHost.dialogMessage());
        assertTrue(user.favorites.contains(201));
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        int points = user.points;
        host.click(R.id.btnLimit);
        // The confirmation quotes the price under key 14, the same amount later taken from the
        // balance.
        assertEquals(host.activity.getString(R.string.dialogMessage3, host.server.prices.get(14)), AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.activity.getString(R.string.dialogMessage4), AppHost.dialogMessage());
        assertTrue(user.unlimited.contains(201));
        assertEquals(points - host.server.prices.get(14), user.points);
    }

    @Test
    public void reportThenBlockReturnsToTheInboxWithoutTheSender() throws Exception {
        openChat(1);
        host.click(R.id.btnBlock);
        // Two confirmations lead to the report and dialogMessage8. Element 1 of the first stored
        // report is the reported sender, 201.
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.activity.getString(R.string.dialogMessage8), AppHost.dialogMessage());
        assertEquals(201, host.server.messages.reports.get(0)[1]);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        host.click(R.id.btnBlock);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(host.activity.getString(R.string.dialogMessage40), AppHost.dialogMessage());
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertTrue(user.blocks.contains(201));
        assertTrue(host.fragment() instanceof HomeFragment);
        assertEquals(0, ((ListView) host.activity.findViewById(R.id.messageList)).getAdapter().getCount());
    }

    @Test
    public void pictureInTheThreadOpensTheViewer() throws Exception {
        user = host.logIn(null);
        thread = host.server.messages.post(201, user.userId, 2, "写真を送ります");
        // The image path is set on the stored message before the reload, so the fetched thread
        // carries it. The viewer is expected to receive the full URL the server builds from this
        // relative path.
        thread.messages.get(0).image = "images/photo.png";
        host.click(R.id.btnReload);
        host.clickItem(R.id.messageList, 0);
        host.follow = false;
        host.activity.findViewById(R.id.btnReceiverImage).performClick();

        Intent viewer = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(host.server.url("images/photo.png"), viewer.getStringExtra("imageURL"));
    }

    @Test
    public void refusedFavouriteLeavesNoProgress() throws Exception {
        openChat(1);
        // Replaces the favourite route with a refusal. The text after the tab is expected as the
        // dialog message, and no progress indicator may remain once the dialog shows.
        host.server.routes.put("favorites/regist", r -> "FAILED\tお気に入りに登録できません");
        host.click(R.id.btnFavorite);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("お気に入りに登録できません", AppHost.dialogMessage());
        assertTrue(!AppHost.progressShowing());
    }
}
