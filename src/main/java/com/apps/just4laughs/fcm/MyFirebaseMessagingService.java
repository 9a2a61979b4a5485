/*
 * Receives Firebase Cloud Messaging pushes, turns their data payload into a notification for the
 * user, and forwards refreshed device tokens to RefreshFcmToken. onMessageReceived reads body,
 * title, alert_type and img_url from the data map. A "dist_recharge" alert raises the discount
 * dialog flag on AppHelper and, when the app is in the foreground, is shown in-app on the main
 * thread. Any other data message goes through callTry, which builds a launch intent and posts a
 * system notification. handelPushMessage is a separate routing path: it stores a Message on
 * AppHelper, then either broadcasts INTENT_FILTER or posts through MyNotificationManager,
 * depending on alert_type.
 */
package com.apps.just4laughs.fcm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.SplashActivity;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.NotificationModel;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.HandleNotifications;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService::";
    /**
     * Action string of the broadcast sent by handelPushMessage, so that a registered receiver can
     * pick up the Message just stored on AppHelper.
     */
    public static final String INTENT_FILTER = "INTENT_FILTER";
    /**
     * Fetched again at the start of every onMessageReceived; callTry and handelPushMessage log
     * through it without fetching it themselves.
     */
    private DebugLogManager logManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // MyAppContext can be null when the process was started just to deliver this message. In
        // that case the application context is stored with this TAG.
        if (MyAppContext.getInstance() == null) {
            MyAppContext.setInstance(TAG, getApplicationContext());
        }

        logManager = DebugLogManager.getInstance();
        logManager.logsForDebugging(TAG, "From: " + remoteMessage.getFrom());

        Map<String, String> payload = null;
        payload = remoteMessage.getData();

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            logManager.logsForDebugging(TAG, "Message data payload: " + remoteMessage.getData());
            String alertType = null;
            if (payload.get("type") != null) {
                alertType = payload.get("type");
            }
            final String message = payload.get(("body"));
            final String title = payload.get("title");
            String alert_type = payload.get(("alert_type"));
            final String imageUrl = payload.get(("img_url"));
            final NotificationModel notificationModel = new NotificationModel();
            notificationModel.setMessage(message);
            notificationModel.setTitle(title);
            notificationModel.setNotificationType(alert_type);
            notificationModel.setImageUrl(imageUrl);
            // Matched case-insensitively, so "DIST_RECHARGE" also takes this branch; a null or
            // other alert_type goes straight to callTry.
            if (alert_type!=null && alert_type.equalsIgnoreCase("dist_recharge")){  //  For Showing alert
                // Set before the background check, so the flag is raised in both the background
                // and the foreground case.
                AppHelper.getInstance().showDiscountDialog = true;
                if (HandleNotifications.getInstance().appIsBackground) {
                    logManager.logsForDebugging(TAG, "dist_recharge "+" appisinbackground ");
                    callTry(remoteMessage);
                } else {
                    // onMessageReceived runs off the main thread, so the in-app notification is
                    // posted to the main looper. It is dropped silently if HomeActivity has no
                    // live instance when the Runnable runs.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                                if (HomeActivity.getInstance()!=null){
                                    HandleNotifications.getInstance().showNotification(notificationModel);
                                }
                        }
                    });
                }
            } else {
                callTry(remoteMessage);
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged; no notification is built from it here.
            logManager.logsForDebugging(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    // Downloads an image and decodes it into a bitmap
    public static Bitmap getBitmapFromURL(String src) {
        // Blocking network call. On the main thread Android throws NetworkOnMainThreadException,
        // which is not an IOException and so is not caught here. The result is null on an
        // IOException and also when BitmapFactory cannot decode the stream.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * pass the message to activity
     */
    private void handelPushMessage(RemoteMessage remoteMessage) {
        // Routes by alert_type: plain-message types are only stored, "incent_app" is either
        // broadcast or notified depending on the current context, and anything else opens
        // HomeActivity from a system notification.
        MyNotificationManager mMyNotificationManager = new MyNotificationManager(getApplicationContext());
        String userMessage = null;
        String title = null;
        String alert_type = null;

        //Calling when Data Type is Data
        if (remoteMessage != null && remoteMessage.getData() != null) {
            if (remoteMessage.getData().containsKey("alert_type")) {
                alert_type = remoteMessage.getData().get("alert_type");
                logManager.logsForDebugging(TAG, "handelPushMessage()::" + alert_type);
            }
            if (remoteMessage.getData().containsKey("title")) {
                title = remoteMessage.getData().get("title");
            }

            if (remoteMessage.getData().containsKey("body")) {
                userMessage = remoteMessage.getData().get("body");
            }

            // These three types are matched exactly and case-sensitively. They only store a
            // Message for later display and post no notification; nothing is stored when body is
            // missing or empty.
            if (alert_type != null && ( alert_type.contentEquals("register") || alert_type.contentEquals("buycredit") || alert_type.contentEquals("no action"))) {
                if (userMessage != null && !userMessage.isEmpty()) {
                    Message message = new Message();
                    message.setUserMessage(userMessage);
                    message.setUserAction(alert_type);
                    /** save message */
                    AppHelper.getInstance().setCallMessage(message);
                }

            } else if (alert_type != null && ( alert_type.contentEquals("incent_app"))){

                // MyAppContext holds a Context that may be an activity. When it is not a
                // CallingActivity, the message is stored and announced by broadcast instead of a
                // system notification. Here userMessage may be null, unlike the branch above.
                if (!(MyAppContext.getInstance() instanceof CallingActivity)) {  //if not calling activity then broadcast the message
                    logManager.logsForDebugging(TAG, "Data Payload not calling activity: " + alert_type);
                    Message message = new Message();
                    message.setUserMessage(userMessage);
                    if (alert_type.contentEquals("incent_app")) {
                        // The stored Message therefore carries the same action as the plain "no
                        // action" type.
                        message.setUserAction("no action");
                    }
                        /*save message*/
                    AppHelper.getInstance().setCallMessage(message);
                    sendBroadcast(new Intent(INTENT_FILTER));
                } else {  //if there is calling activity then notify with the recharge screen
                    Intent intent = null;
                    if (alert_type.equalsIgnoreCase("incent_app")) {
                        intent = new Intent(getApplicationContext(), RechargeActivity.class);
                        logManager.logsForDebugging(TAG, "Data Payload open credit screen: " + alert_type);
                    } else {
                        logManager.logsForDebugging(TAG, "Data Payload open home screen: " + alert_type);
                        intent = new Intent(getApplicationContext(), HomeActivity.class);
                    }
                    intent.putExtra("alert_type", alert_type);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target
                    // activity and hands it the alert_type extra, instead of stacking a new copy
                    // on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Builds the notification with the context stored in MyAppContext rather than
                    // with the service's own context.
                    mMyNotificationManager.showNotification(MyAppContext.getInstance(), title, userMessage, intent);
                }

            }
            else { //any other alert type opens the home activity

                // Also taken when alert_type is absent, in which case the extra is null.
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                intent.putExtra("alert_type", alert_type);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mMyNotificationManager.showNotification(MyAppContext.getInstance(), title, userMessage, intent);
            }
        }
    }

    /**
     * Builds the tap intent for a system notification: SplashActivity with alert_type in the
     * "action" extra, or RechargeActivity for "dist_recharge" (case-insensitive), whose new intent
     * carries no extra. Any exception, including one thrown inside AppHelper.showNotification, is
     * printed and swallowed here.
     */
    public void callTry(RemoteMessage message){
        try {
            logManager.logsForDebugging(TAG, "Message ---  ");
            Map<String, String> payload = message.getData();
            String body = payload.get("body");
            String title = payload.get("title");
            String alertType = payload.get(("alert_type"));
            String imageUrl = payload.get(("img_url"));
            JSONObject json = new JSONObject(message.getData());
            Intent pushNotification = new Intent(this, SplashActivity.class);
            pushNotification.putExtra("action", alertType);
            if (alertType != null && !alertType.isEmpty() && alertType.equalsIgnoreCase("dist_recharge")){
                pushNotification = new Intent(this, RechargeActivity.class);
            }
            AppHelper.getInstance().showNotification(this,title,body, pushNotification);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is logged, then sent to the server through
        // RefreshFcmToken.callPushRegisterApi.
        DebugLogManager.getInstance().logsForDebugging("NEW_TOKEN", token);
        RefreshFcmToken.getInstance().callPushRegisterApi(token);
    }

}
