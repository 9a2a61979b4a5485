/*
 * Clears the status-bar notification with id NOTIFICATION_ID as soon as the service is created.
 * Binding clients get a KillBinder that exposes the service instance.
 */
package com.apps.just4laughs.Service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KillNotificationService extends Service {
    private NotificationManager mNM;
    private final IBinder mBinder = new KillBinder(this);
    /**
     * Public and mutable, so the value held when onCreate runs decides which notification is
     * cancelled.
     */
    public static int NOTIFICATION_ID = 235;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Remove the notification from the status bar.
        mNM.cancel(NOTIFICATION_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId){
        // Sticky, so the system recreates the service after killing it, which runs onCreate and
        // its cancel again.
        return START_STICKY;
    }

    public class KillBinder extends Binder {
        public final Service service;

        public KillBinder(Service service) {
            this.service = service;
        }
    }
}
