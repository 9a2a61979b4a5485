/*
 * Drives the app's background work under Robolectric against the test backend held in
 * Host.backend. A new push token is uploaded, or left pending when the send fails. The install
 * referrer is read from a bound store service and saved at most once, queued analytics events go
 * up in chunks and are replayed after a restart, and a returning network or a return to the
 * foreground starts the SIP service again. Each test runs between Host.startProcess and
 * Host.reset, and the helpers at the end act as the system side: the store package and its binder,
 * broadcast delivery, the system ending the SIP service, and mobile connectivity.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.fcm.MyFirebaseMessagingService;
import com.apps.just4laughs.helper.InstallReferrerReceiver;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.HandleNotifications;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Push token, install referrer, analytics upload, network and foreground changes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The Robolectric application, used to send broadcasts and to reach its shadow for bound,
     * unbound and started services and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startProcess() throws Exception {
        // Every test begins with the app process already started; tests that need the server call
        // Host.startBackend themselves.
        Host.startProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including those that stopped the backend or cleared Host.backend
        // along the way.
        Host.reset();
    }

    @Test
    public void newPushTokenIsSentAndAFailedSendStaysPending() {
        Host.startBackend();
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The first token goes up while the backend runs; the waits check the upload body's
        // push_token field and that the pending flag is cleared once the send succeeds.
        messaging.onNewToken("token-1");
        assertTrue(Host.waitFor(() -> Host.backend.pushTokens().size() == 1, Duration.ofSeconds(10)));
        assertEquals("token-1", Host.backend.pushTokens().get(0).get("push_token").getAsString());
        assertTrue(Host.waitFor(() -> !AppSharedPrefs.getInstance().getIsTokenRefreshPending(), Duration.ofSeconds(5)));

        // With the server stopped and Host.backend null, the second token cannot be delivered;
        // after two seconds of idling the pending flag is still true, so the token stays marked
        // for a later send.
        Host.backend.stop();
        Host.backend = null;
        messaging.onNewToken("token-2");
        Host.idle(Duration.ofSeconds(2));
        assertTrue(AppSharedPrefs.getInstance().getIsTokenRefreshPending());
    }

    @Test
    public void newUsersReferrerFromThePlayStoreIsSavedOnce() {
        // The store service is installed and bindable before the launch, so the launch can bind
        // it.
        installPlayStore(true);
        Host.startBackend();
        Host.launch();
        // The referred-hit flag turns true once the referrer is saved, and the saved body's
        // referrer_url equals the constant the service returns.
        assertTrue(Host.waitFor(() -> AppSharedPrefs.getInstance().getIsReferredHit(), Duration.ofSeconds(10)));
        JsonObject saved = Host.backend.referrers().get(0);
        assertEquals(GetInstallReferrerService.REFERRER, saved.get("referrer_url").getAsString());

        // A second launch, with the flag already set, adds no second referrer; the count stays at
        // one.
        Host.launch();
        Host.follow(Duration.ofSeconds(1));
        assertEquals(1, Host.backend.referrers().size());
    }

    @Test
    public void guestUsersReferrerIsNotSaved() {
        Host.startBackend();
        Host.launch();
        // The user becomes a guest before the store exists, and the store is installed only for
        // the second launch.
        Host.continueAsGuest();

        installPlayStore(true);
        Host.launch();
        // A non-empty list of unbound connections shows the app bound the referrer service and
        // released it. The backend still received no referrer, and the flag stays false.
        assertTrue(Host.waitFor(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty(), Duration.ofSeconds(5)));
        Host.follow(Duration.ofSeconds(1));
        assertTrue(Host.backend.referrers().isEmpty());
        assertFalse(AppSharedPrefs.getInstance().getIsReferredHit());
    }

    @Test
    public void unavailableReferrerServiceIsRecordedAndNothingSaved() {
        // With binding refused, the attempt ends with reason SERVICE_UNAVAILABLE. That reason is
        // logged to Firebase Analytics and is also the last event queued in the app's own event
        // store.
        installPlayStore(false);
        Host.startBackend();
        deliverInstallReferrer();
        assertEquals("SERVICE_UNAVAILABLE", lastLogged("install_referrer_not_received").getParams().getString("reason"));
        assertEquals("install_referrer_not_received", last(AppEventAnalytics.getInstance().getAllEventData()).getEventType());

        // A later launch also saves no referrer and leaves the flag unset.
        Host.launch();
        Host.follow(Duration.ofSeconds(1));
        assertTrue(Host.backend.referrers().isEmpty());
        assertFalse(AppSharedPrefs.getInstance().getIsReferredHit());
    }

    @Test
    public void manifestReferrerReceiverSavesTheReferrer() {
        installPlayStore(true);
        Host.startBackend();
        // The manifest receiver alone, with no launch, saves the referrer; the short idle comes
        // before the body and the toast are read.
        deliverInstallReferrer();
        assertTrue(Host.waitFor(() -> AppSharedPrefs.getInstance().getIsReferredHit(), Duration.ofSeconds(10)));
        Host.idle(Duration.ofMillis(200));
        assertEquals(GetInstallReferrerService.REFERRER, Host.backend.referrers().get(0).get("referrer_url").getAsString());
        // The toast text is the referrer prefixed with "referrer::", and the same referrer is
        // logged as referrer_data.
        assertEquals("referrer::" + GetInstallReferrerService.REFERRER, ShadowToast.getTextOfLatestToast());
        assertEquals(GetInstallReferrerService.REFERRER,
                lastLogged("install_referrer_received").getParams().getString("referrer_data"));
    }

    @Test
    public void eventsGoUpInChunksAndCachedEventsAtStart() throws Exception {
        Host.startBackend();
        // the app's start event plus four more make one chunk of five
        for (int i = 0; i < 4; i++) {
            // With no store installed, each delivery records install_referrer_not_received with
            // reason FEATURE_NOT_SUPPORTED, unlike the SERVICE_UNAVAILABLE of an unbindable store.
            deliverInstallReferrer();
        }
        // An empty store means the chunk of five was uploaded and removed; the upload keeps their
        // order, with start first.
        assertTrue(Host.waitFor(() -> AppEventAnalytics.getInstance().getAllEventData().isEmpty(), Duration.ofSeconds(10)));
        List<String> sent = names(Host.backend.events());
        assertEquals(List.of("start", "install_referrer_not_received", "install_referrer_not_received",
                "install_referrer_not_received", "install_referrer_not_received"), sent);
        assertEquals("FEATURE_NOT_SUPPORTED",
                Host.backend.events().get(1).getAsJsonObject("parameter").get("reason").getAsString());
        Set<String> kinds = Set.copyOf(sent);
        // Firebase Analytics, filtered to the same event names, logged them in the same order as
        // they were uploaded.
        assertEquals(sent, FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .map(FirebaseAnalytics.Event::getName).filter(kinds::contains).collect(Collectors.toList()));

        // Two more events are fewer than a chunk, so the backend still has five and both wait in
        // the store.
        deliverInstallReferrer();
        deliverInstallReferrer();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(5, Host.backend.events().size());
        assertEquals(2, AppEventAnalytics.getInstance().getAllEventData().size());

        // the process ends, the server stays; the next start sends what was left in the store
        BackendServer server = Host.backend;
        // Host.backend is cleared during the reset and restored after it, so the same server,
        // still holding its five events, receives the next uploads.
        Host.backend = null;
        Host.reset();
        Host.backend = server;
        // app.onCreate starts the process again and sends the leftovers: the 5 already uploaded
        // plus the 2 stored make the awaited 7, the last two being the stored referrer failures.
        app.onCreate();
        assertTrue(Host.waitFor(() -> Host.backend.events().size() == 7, Duration.ofSeconds(10)));
        assertEquals(List.of("install_referrer_not_received", "install_referrer_not_received"),
                names(Host.backend.events().subList(5, 7)));
        // The new process's own start event is then the single entry left, below the chunk size.
        assertTrue(Host.waitFor(() -> AppEventAnalytics.getInstance().getAllEventData().size() == 1, Duration.ofSeconds(5)));
        assertEquals("start", AppEventAnalytics.getInstance().getAllEventData().get(0).getEventType());
    }

    @Test
    public void returningNetworkStartsTheSipLibrary() throws Exception {
        Host.startBackend();
        Host.launch();
        Host.continueAsGuest();
        // Continuing as guest leaves the SIP library ready; ending its service makes a later start
        // observable.
        assertTrue(LinphoneService.isReady());
        endSipService();

        // A broadcast for a disconnected mobile network starts no service.
        setMobileNetwork(NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(Duration.ofMillis(200));
        assertNull(shadowOf(app).peekNextStartedService());

        // Once the network reports connected, the same broadcast starts LinphoneService; following
        // for 300 ms brings it to ready.
        setMobileNetwork(NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle(Duration.ofMillis(200));
        assertEquals(LinphoneService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        Host.follow(Duration.ofMillis(300));
        assertTrue(LinphoneService.isReady());
    }

    @Test
    public void comingBackToHomeFromTheBackgroundStartsTheSipLibrary() throws Exception {
        Host.startBackend();
        // All needed permissions are granted before launch here, unlike in the network test.
        shadowOf(app).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        Host.launch();
        Host.continueAsGuest();
        ActivityController<? extends Activity> home = Host.shown();
        Host.follow(Duration.ofMillis(300));
        assertFalse(HandleNotifications.getInstance().appIsBackground);

        // Stopping Home and idling one second marks the app as being in the background.
        home.pause().stop();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(HandleNotifications.getInstance().appIsBackground);
        endSipService();

        // restart alone, before resume, clears the background flag and starts the SIP service;
        // resume and 300 ms more bring the library to ready.
        home.restart();
        assertFalse(HandleNotifications.getInstance().appIsBackground);
        assertEquals(LinphoneService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        home.resume();
        Host.follow(Duration.ofMillis(300));
        assertTrue(LinphoneService.isReady());
    }

    /**
     * The host's part: a Play Store whose install-referrer service resolves; the stand-in's binder
     * is handed to whoever binds it, or binding it fails.
     */
    static void installPlayStore(boolean bindable) {
        Application app = RuntimeEnvironment.getApplication();
        // The component sits in the store package under the referrer service's class name.
        ComponentName store = new ComponentName("com.android.vending", GetInstallReferrerService.class.getName());
        ServiceInfo service = new ServiceInfo();
        service.packageName = store.getPackageName();
        service.name = store.getClassName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = store.getPackageName();
        pkg.versionCode = 80837300;
        pkg.services = new ServiceInfo[] {service};
        // Installing a package that lists this one service lets the package manager resolve it.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        if (!bindable) {
            // An unbindable component makes binding to it fail, and no binder is registered for
            // it.
            shadowOf(app).declareComponentUnbindable(store);
            return;
        }
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(store);
        // The binder comes from creating the service and calling onBind with the same intent the
        // shadow matches bind requests against.
        IBinder binder = Robolectric.buildService(GetInstallReferrerService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, store, binder);
    }

    /** As Android delivers a broadcast to a manifest receiver: to a new receiver object each time. */
    private void deliverInstallReferrer() {
        // Each delivery builds a fresh receiver, so no field carries over from one delivery to the
        // next; the 100 ms idle runs before the caller asserts.
        new InstallReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        Host.idle(Duration.ofMillis(100));
    }

    /** The system ends the SIP service, as it may end any started service. */
    private static void endSipService() throws Exception {
        // The running service is read from LinphoneService's private static instance field by
        // reflection, and its onDestroy is called directly. The assertion confirms the library
        // then reports not ready, so any later ready state must come from a new start.
        Field instance = LinphoneService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        ((Service) instance.get(null)).onDestroy();
        assertFalse(LinphoneService.isReady());
    }

    private void setMobileNetwork(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Only CONNECTED maps to a connected detailed state, and every other state counts as
        // disconnected. The info is registered for the mobile type with subtype 0 and marked
        // available.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    private FirebaseAnalytics.Event lastLogged(String name) {
        // Filters every logged event by name and returns the most recent one; with no match, last
        // throws and fails the test.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents().stream()
                .filter(e -> e.getName().equals(name)).collect(Collectors.toList());
        return last(events);
    }

    private static <T> T last(List<T> list) {
        // An empty list gives index -1, which throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    private static List<String> names(List<JsonObject> events) {
        // Each uploaded event's name field, in upload order.
        return events.stream().map(e -> e.get("name").getAsString()).collect(Collectors.toList());
    }
}
