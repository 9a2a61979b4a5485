/*
 * Covers first launch from Intro to Home, how Intro handles a failed or refused appInit, the
 * language screen's effect on Home, and logout after the device has been removed. device grants
 * the permissions and sets the SIM country, which decides the calling code the app uses.
 * launchAndContinue ticks the terms and taps Continue. Dialogs are inspected through ShadowDialog,
 * and the tests wait on Host.current, the activity in front. tearDown puts the default locale back
 * to US and then resets Host.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.IntroActivity;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.dialogs.DialogFreeMinutes;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** First launch, the language screen and a removed device. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {


    @After
    public void tearDown() throws Exception {
        // The default Locale belongs to the whole JVM and outlives a test, so it is set back to US
        // before the next test runs.
        Locale.setDefault(Locale.US);
        Host.reset();
    }

    /** The device: the permissions granted, and the SIM's country. */
    static Application device(String simCountry) {
        Application app = RuntimeEnvironment.getApplication();
        // Every needed permission is granted up front so that no permission request stops the
        // flow.
        shadowOf(app).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        // With an empty ISO the tests still end as +91 guests; "np" leads to +977 and "gb" to +44.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
        return app;
    }

    /** Launches the app and gets past Intro: tick the terms, Continue; returns the next screen. */
    static Activity launchAndContinue() {
        Host.launch();
        // follow lets the given time pass and returns the activity then in front; the launch is
        // expected to reach Intro within 1 s.
        Activity intro = Host.follow(Duration.ofSeconds(1));
        assertEquals(IntroActivity.class, intro.getClass());
        View next = intro.findViewById(R.id.activity_intro_continue);
        // The terms box must be ticked first, because performClick on Continue returns false while
        // the box is unticked, as the first test checks.
        intro.findViewById(R.id.activity_intro_cb_tnc).performClick();
        assertTrue(next.performClick());
        // Waits up to 10 s for any activity other than Intro; callers check which one it is.
        assertTrue(Host.waitFor(() -> Host.current != intro, Duration.ofSeconds(10)));
        return Host.current;
    }

    static String dialogMessage() {
        // Reads the platform message view, so this works only for alert-style dialogs; for other
        // dialogs the lookup gives null and getText throws.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    static long shown(Class<? extends Dialog> type) {
        // Counts shown dialogs of the given type, dismissed ones included.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
    }

    @Test
    public void firstLaunchAcceptsTermsAndOpensHomeAsGuest() {
        device("");
        Host.startBackend();
        Host.launch();
        Activity intro = Host.follow(Duration.ofSeconds(1));
        assertEquals(IntroActivity.class, intro.getClass());
        View tnc = intro.findViewById(R.id.activity_intro_cb_tnc);
        View next = intro.findViewById(R.id.activity_intro_continue);
        assertFalse("Continue waits for the terms", next.performClick());
        tnc.performClick();
        // The second click unticks the box again, so Continue must be refused once more.
        tnc.performClick();
        assertFalse("unticked terms disable Continue", next.performClick());
        tnc.performClick();
        assertTrue(next.performClick());
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));

        // Once Home is open, the catalogue from appInit has been stored: three voices, two
        // ambiences and two emoticons.
        JustForLaughsData catalogue = JustForLaughsData.instance();
        assertEquals(3, catalogue.getAllVoices().size());
        assertEquals(2, catalogue.getAllAmbiences().size());
        assertEquals(2, catalogue.getEmoticons().size());
        assertEquals("sound", catalogue.getEmoticons().get(0).getType());
        // The configuration is kept in shared preferences as JSON text and parsed here with Gson.
        Appconfigurations config = new Gson().fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
        assertEquals("127.0.0.1", config.getCalling_server_ip());
        assertEquals("5", AppSharedPrefs.getInstance().getGiftMinutes());
        assertFalse(AppSharedPrefs.getInstance().getUserId().isEmpty());
        assertEquals(AppHelper.User_State.GUEST, AppHelper.getInstance().getUserState());
        // The SIP core is checked with polling rather than at once: the test waits up to 5 s for
        // both the core and its default proxy. The identity then uses 91 as its user part, with
        // the configured server on port 5061.
        assertTrue(Host.waitFor(() -> LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
                && LinphoneManager.getLc().getDefaultProxyConfig() != null, Duration.ofSeconds(5)));
        assertEquals("sip:91@127.0.0.1:5061", LinphoneManager.getLc().getDefaultProxyConfig().getIdentity());
        // Counted again after a second launch; since the count stays at 1, the gift dialog appears
        // on the first Home only.
        assertEquals("the gift dialog on the first Home", 1, shown(DialogFreeMinutes.class));

        // Now that the terms are accepted and a user is stored, a second launch goes straight to
        // Home.
        Host.launch();
        assertEquals(HomeActivity.class, Host.follow(Duration.ofSeconds(1)).getClass());
        assertEquals("no second gift dialog", 1, shown(DialogFreeMinutes.class));
    }

    @Test
    public void continueWhileAppInitIsOnItsWayOpensHomeOnce() {
        device("");
        Host.startBackend();
        Host.launch();
        // The stand-in answers no request while the test holds it, so Intro's appInit is on its way.
        synchronized (Host.backend) {
            Activity intro = Host.follow(Duration.ofSeconds(1));
            intro.findViewById(R.id.activity_intro_cb_tnc).performClick();
            assertTrue(intro.findViewById(R.id.activity_intro_continue).performClick());
            // 300 ms pass while the reply is still held back, so Continue has been tapped during a
            // pending appInit.
            Host.follow(Duration.ofMillis(300));
        }
        // Leaving the block lets the held reply through; Home must then open only once.
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));
        Host.follow(Duration.ofSeconds(1));
        // Back on the only Home finishes it; if a second Home lay beneath, Host.current would not
        // be null after 300 ms.
        Host.current.onBackPressed();
        Host.follow(Duration.ofMillis(300));
        assertNull("no second Home beneath", Host.current);
    }

    @Test
    public void failedOrRefusedAppInitIsShownOnIntro() {
        device("np");
        // appInit replies 200 with HTML instead of JSON, which Intro reports with error_generic.
        Host.startBackend().answerNext("appInit", 200, "<html>busy</html>");
        Host.launch();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, Duration.ofSeconds(10)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_generic), dialogMessage());

        // The second launch gets a reply that refuses calling code +977, which comes from the np
        // SIM; the message and Intro staying in front show that the app goes no further.
        Host.launch();
        assertTrue(Host.waitFor(() -> dialogMessage().contains("not available"), Duration.ofSeconds(10)));
        assertEquals("The service is not available for calling code '+977'", dialogMessage());
        assertEquals(IntroActivity.class, Host.current.getClass());
    }

    @Test
    public void languageScreenSavesChoiceAndHomeReloadsInIt() {
        device("");
        Host.startBackend();
        HomeActivity home = (HomeActivity) launchAndContinue();
        home.findViewById(R.id.toolbarBackImg).performClick();
        ListView drawer = home.findViewById(R.id.list_menu_items);
        // getView builds the drawer row at position 3 and clicks it; the next check expects
        // LanguageActivity.
        drawer.getAdapter().getView(3, null, drawer).performClick();
        Activity screen = Host.follow(Duration.ofSeconds(1));
        assertEquals(LanguageActivity.class, screen.getClass());
        // Android stops Home under the language screen and brings it back when that closes.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(home);
        android.callActivityOnStop(home);

        RecyclerView list = screen.findViewById(R.id.activity_languageRv_list);
        // Three languages are listed, with the first one marked; Save stays hidden until another
        // row is picked.
        assertEquals(3, list.getChildCount());
        assertNotNull("English marked", checkMark(list, 0).getDrawable());
        assertNull(checkMark(list, 1).getDrawable());
        View save = screen.findViewById(R.id.toolbarActionText);
        assertEquals(View.GONE, save.getVisibility());
        list.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // Saving finishes the screen and stores the code "hi".
        assertTrue(screen.isFinishing());
        assertEquals("hi", AppSharedPrefs.getInstance().getlanguage());

        View title = home.findViewById(R.id.toolbarTitle);
        // Home is driven through restart, start and resume by hand. The change of language must
        // make it reload the catalogue names, with voice v1 now in Hindi, and rebuild its layout,
        // so the old title view is no longer the one found.
        android.callActivityOnRestart(home);
        android.callActivityOnStart(home);
        android.callActivityOnResume(home);
        assertTrue(Host.waitFor(() -> "रोबोट".equals(JustForLaughsData.instance().getVoice("v1").getName()), Duration.ofSeconds(10)));
        assertNotSame("Home laid out again", title, home.findViewById(R.id.toolbarTitle));
        assertEquals("hi", home.getResources().getConfiguration().locale.getLanguage());
    }

    private static ImageView checkMark(RecyclerView list, int row) {
        // The drawable of this check image is set only on the row of the chosen language.
        return list.getChildAt(row).findViewById(R.id.recycler_changeLangListImg_checkBox);
    }

    @Test
    public void removedDeviceIsLoggedOutAndStartsAgainAsNewUser() {
        Application app = device("");
        Host.startBackend();
        assertEquals(HomeActivity.class, launchAndContinue().getClass());
        // The backend forgets this device, so the next launch is expected to report it as removed.
        Host.backend.removeDevice(Host.DEVICE_ID);

        Host.launch();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, Duration.ofSeconds(10)));
        assertEquals(app.getString(R.string.device_remove), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the work started by the OK click run before the prefs are checked.
        Host.idle(Duration.ofMillis(10));
        assertEquals("", AppSharedPrefs.getInstance().getUserId());
        assertEquals(AppHelper.User_State.NONE, AppHelper.getInstance().getUserState());

        // The wipe took the stand-in's address with it; the host points the app at it again.
        AppSharedPrefs.getInstance().setApiBaseUrl(Host.backend.baseUrl());
        // With the address back in place, the app starts again at Intro as a new user.
        assertEquals(IntroActivity.class, Host.follow(Duration.ofSeconds(1)).getClass());
    }
}
