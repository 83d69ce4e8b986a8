/*
 * Checks the main activity's navigation bar, unread badge, news popup and a launch carrying push
 * extras. Most tests log in through AppHost, act, and then read fragments, views and the last
 * dialog. The push test instead stores an account in preferences and launches the app itself.
 * Threads and news placed on the stub server before a reload or login are what the app then shows.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;
import stubserver.Messages;

/** The main screen: nav buttons, unread badge, news popup, push extras. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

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

    /**
     * A nav button counts as highlighted only when its background is a ColorDrawable whose colour
     * equals ButtonColor; any other background type counts as not highlighted.
     */
    private boolean highlighted(int navId) {
        View button = host.activity.findViewById(navId);
        return button.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) button.getBackground()).getColor() == context.getColor(R.color.ButtonColor);
    }

    @Test
    public void eachNavButtonShowsItsScreenHighlighted() throws Exception {
        HirobaServer.User user = host.logIn(null);
        assertTrue(host.fragment() instanceof HomeFragment);
        assertTrue(highlighted(R.id.btnNavHome));

        // From a chat opened in the inbox, straight to another tab.
        host.server.messages.post(201, user.userId, 2, "こんにちは");
        host.click(R.id.btnReload);
        host.clickItem(R.id.messageList, 0);
        assertTrue(host.fragment() instanceof ChatFragment);
        host.click(R.id.btnNavSearch);
        assertTrue(host.fragment() instanceof SearchThumbnailFragment);
        // Besides swapping the fragment, the highlight must move from home to search.
        assertTrue(highlighted(R.id.btnNavSearch));
        assertTrue(!highlighted(R.id.btnNavHome));

        host.click(R.id.btnNavBoard);
        assertTrue(host.fragment() instanceof BoardFragment);

        host.click(R.id.btnNavHistory);
        assertTrue(host.fragment() instanceof VisitLogFragment);
        assertTrue(highlighted(R.id.btnNavHistory));

        host.click(R.id.btnNavHome);
        assertTrue(host.fragment() instanceof HomeFragment);
    }

    @Test
    public void unreadBadgeCountsUnreadMessagesAndHidesAtZero() throws Exception {
        HirobaServer.User user = host.logIn(null);
        // With no messages the badge is hidden, not shown as zero.
        assertEquals(View.GONE, host.activity.findViewById(R.id.unreadBadge).getVisibility());

        host.server.messages.post(201, user.userId, 2, "こんにちは");
        host.server.messages.post(201, user.userId, 2, "はじめまして");
        host.click(R.id.btnReload);
        host.click(R.id.btnNavHome);
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.unreadBadge).getVisibility());
        // Two messages from the same sender give 2, so the badge counts messages, not threads.
        assertEquals("2", host.text(R.id.unreadBadge));
    }

    @Test
    public void newsPopupShowsEachNoticeOnce() throws Exception {
        host.server.messages.news.add("新機能のお知らせ");
        host.logIn(null);
        host.click(R.id.btnNavSearch);
        assertEquals("新機能のお知らせ", AppHost.dialogMessage());
        host.clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);

        host.click(R.id.btnNavSearch);
        // Once dismissed, the notice is not shown again on the next visit, so no dialog message is
        // left.
        assertEquals(null, AppHost.dialogMessage());
    }

    @Test
    public void pushExtrasOpenTheChatOrTheNotice() throws Exception {
        HirobaServer.User user = host.server.addUser("device-1", 2);
        Messages.Thread notice = host.server.messages.post(0, user.userId, 3, "メンテナンスを行います https://example.com/info");
        host.server.usersByUid.remove(user.uid);
        host.server.usersByUid.put(user.uid, user);
        // The account is set up through the PREFS values UID and REGIST_CD, not through
        // host.logIn, before the launch.
        AppUtils.putPrefString(context, "PREFS", "UID", user.uid);
        AppUtils.putPrefInt(context, "PREFS", "REGIST_CD", 2);
        Bundle extras = new Bundle();
        // The messageId and type 3 extras are expected to open that notice directly in
        // SystemChatFragment with its full text.
        extras.putInt("messageId", notice.id);
        extras.putInt("type", 3);
        host.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).putExtras(extras));

        assertTrue(host.fragment() instanceof SystemChatFragment);
        assertEquals("メンテナンスを行います https://example.com/info", host.text(R.id.systemMessage));
    }
}
