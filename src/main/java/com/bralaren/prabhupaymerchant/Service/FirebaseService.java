/*
 * Turns incoming Firebase push messages into a single high-priority system notification that opens
 * StarterActivity when tapped. onMessageReceived passes the message's notification part and data
 * map to showNotification. showNotification downloads the optional big picture, builds the
 * notification on the "all" channel and posts it. The tap action comes from createPendingIntent,
 * which copies the title, body and image URL into the launch intent.
 */
package com.bralaren.prabhupaymerchant.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralaren.prabhupaymerchant.R;
import com.bralaren.prabhupaymerchant.StarterActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class FirebaseService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification= remoteMessage.getNotification();
        // Data-only messages carry no notification part, so they end here and nothing is shown.
        if (notification == null) return;
        Map<String,String> objectMap= remoteMessage.getData();
        showNotification(notification,objectMap);
    }

    private void showNotification(RemoteMessage.Notification notification, Map<String, String> objectMap) {
        Bitmap bitmap = null;
        // image for expandable notification
        try {
            // When the data map has no "image" key, url is null and new URL throws; the catch then
            // leaves bitmap null.
            String url = objectMap.get("image");
            // The image is fetched synchronously before the notification is built, so a slow
            // download delays the notification.
            InputStream inputStream = new URL(url).openConnection().getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        }catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id "all" must match the channel created below for Android O and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "all")
                .setSmallIcon(R.drawable.bralaren_logo_merchant)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap))
                .setContentIntent(createPendingIntent(notification,objectMap,notification.getTitle(),notification.getBody(),String.valueOf(notification.getLink())))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(uri);

            NotificationManager mangerNotification= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel that already exists is a no-op,
            // so doing it on every message is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mangerNotification.createNotificationChannel(new NotificationChannel("all", "All", NotificationManager.IMPORTANCE_HIGH));
            // Every notification uses id 0, so a new message replaces the one still showing
            // instead of stacking.
            mangerNotification.notify(0,mBuilder.build());
    }

    private PendingIntent createPendingIntent(RemoteMessage.Notification notification,
                                              Map<String, String> objectMap, String title,
                                              String body, String bigPic) {
        String actionId = objectMap.get("actionId");
        String image   =null;

        // image for expandable notification
        try {
            // The image URL goes into the intent as-is; it stays null when the data map has no
            // "image" key.
            image = objectMap.get("image");
        }catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, StarterActivity.class);
        intent.putExtra("id","111");
        intent.putExtra("title",title);
        intent.putExtra("body",body);
        intent.putExtra("image",image);



        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so a tap always carries the latest message's title, body and image.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }
}
