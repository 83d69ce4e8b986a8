/*
 * Receives Firebase Cloud Messaging data messages and turns each non-empty payload into a system
 * notification that reopens the app at SplashActivity. onMessageReceived only logs and filters.
 * showNotification reads numeric ids from the payload, chooses which of them travel as intent
 * extras, and posts the notification.
 */
package renbedor.hiroba;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG =
            MyFcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        AppLog.debugWithTag(TAG + "onMessageReceived.data", data.toString());
        // Messages without a data payload produce no notification.
        if (data.size() > 0) {
            showNotification(data);
        }
    }

    private void showNotification(Map<String, String> data) {
        int messageId = 0;
        int userId = 0;
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Ids arrive as strings; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        if(data.containsKey("message_id")){
            messageId = Integer.valueOf(data.get("message_id").toString());
        }
        if(data.containsKey("user_id")){
            userId = Integer.valueOf(data.get("user_id").toString());
        }
        // A message id wins over a user id. With message_id 5, type 2 and user_id 9, only
        // messageId 5 and type 2 are added. A missing or zero id counts as absent.
        if(messageId > 0 && data.containsKey("type")) {
            intent.putExtra("messageId", messageId);
            intent.putExtra("type", Integer.valueOf(data.get("type").toString()));
        } else if(userId > 0){
            intent.putExtra("userId", userId);
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras with those of the newest message.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "channel1");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(icon);
        mBuilder.setContentTitle(getString(R.string.app_name));
        mBuilder.setAutoCancel(true);
        // The payload must carry a message key, because its value is read here and again for the
        // content text.
        mBuilder.setStyle(new NotificationCompat
                .BigTextStyle()
                .bigText(data.get("message").toString()));
        mBuilder.setContentText(data.get("message").toString());
        mBuilder.setContentIntent(pi);
        mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, mBuilder.build());
    }

}
