/*
 * Shows a message either as a system notification or as a banner at the top of the current
 * activity. Callers get the one shared instance, set appIsBackground to pick the path, and call
 * showNotification. The flag starts as true, so the system path is used until a caller sets it to
 * false. The system path posts to a high-importance channel keyed by the model's channel id, and a
 * tap on the notification opens HandleNotificationActivity with the sender type. A tap on the
 * banner leads to RechargeActivity, and both banner methods store their bar in the one shared
 * flashbar field.
 */
package com.apps.just4laughs.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.andrognito.flashbar.Flashbar;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HandleNotificationActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.models.NotificationModel;

public class HandleNotifications {
    private static HandleNotifications instance;
    private static final int value = 0;
    /**
     * Read on every showNotification call: true routes to the system notification and false to the
     * in-app banner. Nothing in this class changes it, so callers must keep it in step with
     * whether the app is visible.
     */
    public boolean appIsBackground = true;
    private final String TAG = "HandleNotifications::";
    private final int NOTIFICATION_ID = 237;
    private NotificationManager notificationManager;
    private final DebugLogManager logManager;
    private Notification.Builder builder;
    /**
     * Holds the banner last built by either banner method, so a new in-app notification can
     * dismiss one that is still showing.
     */
    private  Flashbar flashbar;
    Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
    /**
     * Decoded while the instance is constructed, so MyAppContext.getInstance() must already return
     * a usable context before the first getInstance() call.
     */
    Bitmap bitmap = BitmapFactory.decodeResource(MyAppContext.getInstance().getResources(),
            R.mipmap.ic_launcher);


    private HandleNotifications(){

        logManager = DebugLogManager.getInstance();

    }

    /**
     * The instance is created on the first call, and every later call returns that same object
     * with its appIsBackground and flashbar state.
     */
    public static HandleNotifications getInstance(){
        if (instance == null)
            instance = new HandleNotifications();
        return instance;
    }


    public void showNotification(NotificationModel notificationModel) {
        loadNotificationImage(notificationModel);
    }

    /**
     * Chooses the display path from appIsBackground as it is at call time, passing the model
     * through unchanged.
     */
    private void loadNotificationImage(NotificationModel notificationModel) {
        logManager.logsForDebugging(TAG, "loadNotificationImage()" + notificationModel);
        logManager.logsForDebugging(TAG, "loadNotificationImage() onResourceReady");
        if (appIsBackground) {
            logManager.logsForDebugging(TAG, "loadNotificationImage() appIsBackground" + appIsBackground);
            showAppNotification(notificationModel);
        } else {
            logManager.logsForDebugging(TAG, "loadNotificationImage() appIsBackground" + appIsBackground);
            showInAppNotifications(notificationModel);
        }
    }

    private void showInAppNotifications(final NotificationModel notificationModel) {
        logManager.logsForDebugging(TAG, "showInAppNotifications()");
        // A banner needs an activity window, so it is shown only when the current context is an
        // AppCompatActivity. Otherwise the message is only logged, and no system notification is
        // posted in its place.
        if (MyAppContext.getInstance() instanceof AppCompatActivity) {
            final Activity activity = (Activity) MyAppContext.getInstance();
            // runOnUiThread runs the block at once if already on the UI thread and otherwise posts
            // it, because Flashbar views must be built and shown there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A banner still on screen is dismissed first so that two banners never stack,
                    // and the field then takes the new one.
                    if (flashbar != null && flashbar.isShowing()) {
                        flashbar.dismiss();
                        flashbar = null;
                    }
                    // The banner sits at the top and lasts 5000 ms, that is five seconds, unless
                    // it is tapped or swiped away.
                    flashbar = new Flashbar.Builder(activity)
                            .gravity(Flashbar.Gravity.TOP)
                            .duration(5000)
                            .title(notificationModel.getTitle())
                            .message(notificationModel.getMessage())
                            .backgroundColorRes(R.color.white)
                            .messageColorRes(R.color.colorPrimaryDark)
                            .titleColorRes(R.color.colorBlack)
                            .titleSizeInSp(15)
                            .titleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                            .listenBarTaps(new Flashbar.OnTapListener() {
                                @Override
                                public void onTap(Flashbar flashbar) {
                                    // The tap action runs before the dismiss. The listener's
                                    // flashbar parameter shadows the field, so the bar that was
                                    // tapped is the one dismissed.
                                    handleInAppNotificationAction();
                                    flashbar.dismiss();
                                }
                            }).iconColorFilterRes(R.color.colorPrimary)
                            .enableSwipeToDismiss()
                            .build();
                    flashbar.show();

                }
            });

        } else {
            logManager.logsForDebugging(TAG, "showInAppNotifications() + Context Not as Activity Show Notification Builder");
        }

    }

    /**
     * The tap action depends on the current context. On RechargeActivity it only logs. From
     * HomeActivity or any other context it starts RechargeActivity, so those two branches differ
     * only in their log text.
     */
    private void handleInAppNotificationAction() {
        logManager.logsForDebugging(TAG, "handleInAppNotificationAction ");
        if (MyAppContext.getInstance() instanceof RechargeActivity) {
            logManager.logsForDebugging(TAG, "RechargeActivity -: reload chats");
        } else if (MyAppContext.getInstance() instanceof HomeActivity) {
            Intent intent = new Intent(MyAppContext.getInstance(), RechargeActivity.class);
            MyAppContext.getInstance().startActivity(intent);
            logManager.logsForDebugging(TAG, "RechargeActivity Open -: open Recharge activity ");
        } else {
            logManager.logsForDebugging(TAG, "OtherActivity Open -: open RechargeActivity ");
            Intent intent = new Intent(MyAppContext.getInstance(), RechargeActivity.class);
            MyAppContext.getInstance().startActivity(intent);
        }
    }

    private void showAppNotification(NotificationModel notificationModel) {

        Notification notification;
        logManager.logsForDebugging(TAG, "showAppNotification");
        NotificationManager mNotifyManager = (NotificationManager) MyAppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only on API 26 and above. Creating a channel whose id already exists does
        // not add a second one, so repeating this for each message leaves one channel per id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-" + notificationModel.getChannelId(),
                    notificationModel.getTitle(), NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(channel);
        }
        // This channel string must match the one created above, "channel-" plus the model's
        // channel id (for example "channel-5"), or on API 26 and above the notification is not
        // shown.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyAppContext.getInstance(), "channel-" + notificationModel.getChannelId())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationModel.getTitle())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentText(notificationModel.getMessage());

        mBuilder.setContentIntent(getLaunchIntent(MyAppContext.getInstance(), notificationModel.getNotificationType()));
        notification = mBuilder.build();
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
        // notification shade is opened.
        notification.flags = notification.flags | Notification.FLAG_INSISTENT;
        // The model's channel id also serves as the notification id, so a newer message with the
        // same id replaces the older one instead of adding another.
        mNotifyManager.notify(notificationModel.getChannelId(), notification);
        DebugLogManager.getInstance().logsForDebugging(TAG, " channel id " + notificationModel.getChannelId());
    }

    /**
     * Every call uses request code 0 with FLAG_UPDATE_CURRENT, so all notifications share one
     * PendingIntent and the latest call overwrites its senderType extra. Tapping any of these
     * notifications therefore delivers the most recent value.
     */
    public PendingIntent getLaunchIntent(Context context, String senderType) {

        Intent i = new Intent(context, HandleNotificationActivity.class);
        i.putExtra("senderType", senderType);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    public void clearAllNotifications() {
    }


    /**
     * Shows a five-second top banner titled with the app name, and a tap only dismisses it.
     * MyAppContext.getInstance() is cast to Activity without a check, so an activity must be
     * current. The work is not moved to the UI thread, and any banner already showing is replaced
     * in the field without being dismissed.
     */
    public void showSubscriptionAlert(String alertMessage) {

        flashbar = new Flashbar.Builder((Activity) MyAppContext.getInstance())
                .gravity(Flashbar.Gravity.TOP)
                .duration(5000)
                .title(MyAppContext.getInstance().getResources().getString(R.string.app_name))
                .message(alertMessage)
                .backgroundColorRes(R.color.white)
                .messageColorRes(R.color.colorDarkGray)
                .titleColorRes(R.color.colorPrimaryDark)
                .titleSizeInSp(15)
                .titleTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                .listenBarTaps(new Flashbar.OnTapListener() {
                    @Override
                    public void onTap(Flashbar flashbar) {
                        flashbar.dismiss();
                    }
                }).iconColorFilterRes(R.color.colorPrimary)
                .enableSwipeToDismiss()
                .build();
        flashbar.show();
    }
}
