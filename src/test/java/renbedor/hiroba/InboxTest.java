/*
 * Checks the inbox list against three threads that setUp posts and then fetches with a reload: one
 * from 201 with type 2, one from 202 with type 1 and one from 0 with type 3. The tests switch
 * tabs, long-press rows to delete, tap rows to open threads, and replace server routes to force
 * failures.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HirobaServer;
import stubserver.Messages;

/** The inbox (HomeFragment): tabs, reload, delete one or all, open a chat or a notice. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private AppHost host;
    private HirobaServer.User user;
    private Messages.Thread individual;
    private Messages.Thread random;
    private Messages.Thread notice;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        user = host.logIn(null);
        individual = host.server.messages.post(201, user.userId, 2, "こんにちは");
        random = host.server.messages.post(202, user.userId, 1, "ランダムです");
        notice = host.server.messages.post(0, user.userId, 3, "お知らせです");
        host.click(R.id.btnReload);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private int rows() {
        return ((ListView) host.activity.findViewById(R.id.messageList)).getAdapter().getCount();
    }

    @Test
    public void tabsFilterTheThreads() throws Exception {
        // The all tab shows all three threads and every other tab exactly one, so each type
        // belongs to a single tab.
        assertEquals(3, rows());
        host.click(R.id.btnTabIndividual);
        assertEquals(1, rows());
        host.click(R.id.btnTabRandom);
        assertEquals(1, rows());
        host.click(R.id.btnTabSystemMessage);
        assertEquals(1, rows());
        host.click(R.id.btnTabAll);
        assertEquals(3, rows());
    }

    @Test
    public void longPressDeletesOneThread() throws Exception {
        // Row 0 is the type 3 thread: the tap test opens a notice from it, and here deleting it
        // marks that thread deleted for this user.
        host.longClickItem(R.id.messageList, 0);
        // Dialog item 0 deletes only the pressed thread. Item 1, used below, deletes every thread
        // of the current tab and asks for one more confirmation.
        host.pickDialogItem(0);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        assertEquals(2, rows());
        assertTrue(host.server.messages.threads.get(notice.id).deletedFor.contains(user.userId));
    }

    @Test
    public void longPressDeletesAllThreadsOfTheTab() throws Exception {
        host.click(R.id.btnTabIndividual);
        host.longClickItem(R.id.messageList, 0);
        host.pickDialogItem(1);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);
        host.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // Only the individual tab's thread is marked deleted and the random thread is untouched,
        // so the all tab then shows two.
        assertTrue(individual.deletedFor.contains(user.userId));
        assertTrue(!random.deletedFor.contains(user.userId));
        host.click(R.id.btnTabAll);
        assertEquals(2, rows());
    }

    @Test
    public void tapOpensTheChatOrTheNotice() throws Exception {
        host.clickItem(R.id.messageList, 0);
        assertTrue(host.fragment() instanceof SystemChatFragment);
        assertEquals("お知らせです", host.text(R.id.systemMessage));

        host.click(R.id.btnBack);
        // After going back, row 2 is the thread from さくら and opens a chat.
        host.clickItem(R.id.messageList, 2);
        assertTrue(host.fragment() instanceof ChatFragment);
        assertTrue(host.text(R.id.headerTitle).contains("さくら"));
    }

    @Test
    public void failedRequestShowsTheErrorDialog() throws Exception {
        host.server.routes.put("messages/getAllMessages", r -> null);
        host.click(R.id.btnReload);
        assertEquals(host.activity.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
    }

    @Test
    public void aNoticeRefusedWithoutAMessageShowsTheErrorDialog() throws Exception {
        // A bare FAILED with no tab-separated text falls back to the generic error dialog when a
        // notice is opened.
        host.server.routes.put("messages/getMessage", r -> "FAILED");
        host.clickItem(R.id.messageList, 0);
        assertEquals(host.activity.getString(R.string.dialogErrorMessage), AppHost.dialogMessage());
    }
}
