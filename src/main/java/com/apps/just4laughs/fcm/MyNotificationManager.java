/*
 * Posts a single high-importance notification whose tap launches an intent supplied by the caller,
 * and cancels the app's notifications on request. showNotification works only with the Context
 * passed to it. The NotificationManager captured by the constructor is used only by
 * dismissNotification.
 */
package com.apps.just4laughs.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.DebugLogManager;

public class MyNotificationManager {
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final int ID_SMALL_NOTIFICATION = 235;
    private final Context mCtx;
    private final NotificationManager notificationManager;
    public String LOG_TAG = "MyNotificationManager:::";


    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showNotification(Context context, String title, String msg, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Notification channels exist only from Android 8.0 (API 26). Creating "channel-01" again
        // on every call does not replace the settings the user has chosen for an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Channel Name", importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND| Notification.DEFAULT_LIGHTS| Notification.DEFAULT_VIBRATE) // requires VIBRATE permission
                .setAutoCancel(true)
                .setContentText(msg);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
        // overwrites its extras, so only the latest intent's data survives.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        Notification notification = mBuilder.build();
        // FLAG_INSISTENT repeats the alert sound until the user opens or dismisses the
        // notification.
        notification.flags |= Notification.FLAG_INSISTENT;

        // With the fixed id 1, each call replaces the notification already shown instead of adding
        // another one.
        notificationManager.notify(1, notification);
    }


    public void dismissNotification() {
        // cancelAll removes every notification this app has posted, not only the one from
        // showNotification.
        if (notificationManager != null) {
            notificationManager.cancelAll();
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "dismissNotification()::done");
        }
    }

}
