/*
 * Checks the path from a pushed message to the chat. A message is first posted on the stub server
 * so that a thread exists. The listener service then receives a data message naming that thread,
 * and the notification it posts is checked for its text and for an intent that starts
 * SplashActivity. Launching that saved intent must end on the ChatFragment with the sender's name
 * in the header.
 */
package renbedor.hiroba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.HirobaServer;
import stubserver.Messages;

/** A pushed message becomes a notification that opens the app on that chat. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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

    @Test
    public void pushedMessageOpensItsChat() throws Exception {
        HirobaServer.User user = host.logIn(null);
        // The thread's id is what the push carries as message_id, and its type "2" matches the 2
        // given here.
        Messages.Thread thread = host.server.messages.post(201, user.userId, 2, "今どこですか");

        // The service is built and created directly and handed the message, with no real delivery
        // path involved.
        MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", "さくらさんからメッセージ")
                .addData("message_id", String.valueOf(thread.id)).addData("type", "2").build());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("さくらさんからメッセージ", shadowOf(notification).getContentText().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());

        // Starting at SplashActivity, the app must carry the thread through to the chat screen.
        host.launch(intent);
        assertTrue(host.fragment() instanceof ChatFragment);
        assertTrue(host.text(R.id.headerTitle).contains("さくら"));
    }
}
