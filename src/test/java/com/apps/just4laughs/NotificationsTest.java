/*
 * Firebase data messages are handed straight to the app's messaging service, then the tests look
 * at what the app did: a banner on Home when Home is in front, or a posted notification read from
 * Robolectric's NotificationManager shadow. Tapping means sending the notification's PendingIntent
 * and starting the activity it queued through Host. For notifications routed through
 * HandleNotificationActivity, open() starts that activity and returns the intent it forwards to,
 * without starting it, so a test can check where a tap would lead before and after Home runs.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.just4laughs.activities.HandleNotificationActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.SplashActivity;
import com.apps.just4laughs.fcm.MyFirebaseMessagingService;
import com.apps.just4laughs.models.NotificationModel;
import com.apps.just4laughs.utils.HandleNotifications;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

/** Push messages as Firebase hands them to the app, and the notifications they post. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void startProcess() throws Exception {
        // Each test gets the device id, contacts, service binder and providers before any push
        // arrives, even tests that never launch a screen.
        Host.startProcess();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void discountMessageOnHomeShowsABannerThatOpensRecharge() {
        Host.startBackend();
        Host.launch();
        Activity home = Host.continueAsGuest();

        // With Home in front, a dist_recharge message becomes an in-app banner.
        push("dist_recharge", "Half price", "All packs at half price today");
        Host.idle(Duration.ofMillis(100));
        // The title view's parent is the banner, whose second child holds the body text.
        View title = HomeTest.findText(home.getWindow().getDecorView(), "Half price");
        assertNotNull(title);
        ViewGroup banner = (ViewGroup) title.getParent();
        assertEquals("All packs at half price today", ((TextView) banner.getChildAt(1)).getText().toString());
        // In the foreground the message posts no notification.
        assertTrue(notifications().isEmpty());

        banner.performClick();
        // follow starts the activity the banner click asked for.
        assertEquals(RechargeActivity.class, Host.follow(Duration.ofMillis(500)).getClass());
    }

    @Test
    public void messagesInTheBackgroundPostNotificationsThatOpenRechargeOrSplash() throws Exception {
        Host.startBackend();

        // No screen is running, so the same message posts a notification instead.
        push("dist_recharge", "Half price", "All packs at half price today");
        Notification discount = notifications().get(0);
        assertEquals("Half price", discount.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("All packs at half price today", discount.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(RechargeActivity.class, tap(discount.contentIntent).getClass());

        // Any other alert type leads a tap to Splash.
        push("offer", "New voices", "Three new voices to try");
        Notification other = notifications().get(0);
        assertEquals("New voices", other.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashActivity.class, tap(other.contentIntent).getClass());
    }

    @Test
    public void tappedChatNotificationOpensSplashOrRechargeWhenHomeRuns() throws Exception {
        Host.startBackend();
        // Posted through HandleNotifications directly rather than by a push.
        NotificationModel model = new NotificationModel();
        model.setTitle("Support");
        model.setMessage("We answered your message");
        model.setNotificationType("chat");
        HandleNotifications.getInstance().showNotification(model);
        PendingIntent tap = notifications().get(0).contentIntent;
        // The tap goes through HandleNotificationActivity, which chooses the screen.
        assertEquals(HandleNotificationActivity.class.getName(),
                shadowOf(tap).getSavedIntent().getComponent().getClassName());

        // Before Home has run the handler forwards to Splash, marking the intent as coming from a
        // notification.
        Intent opened = open(tap);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isFromNotification", false));

        // Start Splash and carry on as a guest so that Home has run.
        Host.start(opened);
        Host.continueAsGuest();
        // The same notification now forwards to Recharge.
        opened = open(tap);
        assertEquals(RechargeActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isFromNotification", false));
    }

    /** Taps a HandleNotifications notification; returns what HandleNotificationActivity opens. */
    private static Intent open(PendingIntent tap) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The send queues the handler's intent on the application shadow rather than starting it.
        tap.send();
        Intent handler = app.getNextStartedActivity();
        assertEquals(HandleNotificationActivity.class.getName(), handler.getComponent().getClassName());
        // Host.start creates and resumes the handler; it only idles the looper and does not take
        // started activities, so the handler's forward stays queued.
        Host.start(handler);
        // The forward is returned unstarted.
        return app.getNextStartedActivity();
    }

    /** Firebase's part: a data message handed to the app's messaging service. */
    private static void push(String alertType, String title, String body) {
        Bundle data = new Bundle();
        // The sender field of the message.
        data.putString("from", "1234567890");
        data.putString("alert_type", alertType);
        data.putString("title", title);
        data.putString("body", body);
        // A new service instance per message, created as the system would before delivering to it.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification posted so far in this test.
        return shadowOf(manager).getAllNotifications();
    }

    /** The user taps the notification: the system sends its intent, and the app's screen comes up. */
    private static Activity tap(PendingIntent intent) throws Exception {
        // Sending queues the intent's activity, which Host.start then creates and resumes.
        intent.send();
        return Host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
