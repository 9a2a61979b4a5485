/*
 * Keeps the app in the foreground with an ongoing low-importance notification while a call is
 * active. Each start command makes sure the notification channel exists, builds a notification
 * whose tap opens CallingActivity, and promotes the service with startForeground. The service
 * offers no binding.
 */
package com.apps.just4laughs.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.CallingActivity;

/**
 * This service used to show notification in status bar when call get start
 */
public class ForgroundNotificationService extends Service {
    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId){
        String input = intent.getStringExtra("inputExtra");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating one again with the same id does no harm, so
        // repeating this on every start command is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "channel-01";
            String name = "Channel Name";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent notifyIntent = new Intent(this, CallingActivity.class);

        String text = getResources().getString(R.string.incall_notif_active);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
        // This channel id must match the one registered above for the notification to post on
        // Android O and later.
        Notification notification = new NotificationCompat.Builder(this, "channel-01")
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        startForeground(1, notification);
        // Not sticky: if the system kills the service, it is not recreated until another explicit
        // start.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
