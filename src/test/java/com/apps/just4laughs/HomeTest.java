/*
 * Exercises the Home screen under Robolectric: the voice carousel and its echo test over the SIP
 * stack, the ambience grid and its MediaPlayer preview, the Call flow with runtime permissions,
 * and the offer dialogs and fragments. Each test starts through home(edit), which changes the
 * backend data before launch, so the edit shapes what Home receives on its first start. The static
 * helpers home, voiceCards, text and findText are also used by DrawerTest. The static players list
 * is filled by the create listener that mediaEngine installs, and lastSource and several
 * assertions read it. tearDown resets Host after each test.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.fragment.FreeTrialFragment;
import com.apps.just4laughs.fragment.ImpulseFragment;
import com.apps.just4laughs.fragment.RechargeBalanceFragment;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.AppHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

/** Home: the voices and their echo test, the ambiences and their preview, Call, and the offers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The upper bound passed to every Host.waitFor poll in this class and in DrawerTest.
     */
    static final Duration WAIT = Duration.ofSeconds(10);

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /**
     * First start as a +91 guest on the backend stand-in, its data as the edit leaves it: Intro's
     * own flow (permissions granted, Continue, appInit), then Home and its
     * requestAppData.
     */
    static HomeActivity home(Consumer<JsonObject> edit) {
        // The data is edited before launch, so even the first requestAppData sees the edited data.
        Host.startBackend().editData(edit);
        Host.launch();
        return Host.continueAsGuest();
    }

    static HomeActivity home() {
        // A no-op edit, which leaves the default data as it is.
        return home(data -> { });
    }

    /** The names on the carousel's cards, paging through it. */
    static List<String> voiceCards(HomeActivity home) {
        ViewPager pager = home.findViewById(R.id.voices_vp);
        TreeSet<String> names = new TreeSet<>();
        // A ViewPager only holds the current page and its neighbours as children, so every index
        // is selected in turn. smoothScroll is false so each jump takes effect at once.
        for (int page = pager.getAdapter().getCount() - 1; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                names.add(text(pager.getChildAt(i), R.id.adapter_voiceName));
            }
        }
        // The TreeSet drops names seen on more than one page and sorts the rest. The list is
        // alphabetical rather than in carousel order, for example Chipmunk, Giant, Robot.
        return new ArrayList<>(names);
    }

    /**
     * Searches only the pager's current children without paging, so the card must be on the
     * current page or next to it.
     */
    static View voiceCard(HomeActivity home, String name) {
        ViewPager pager = home.findViewById(R.id.voices_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.adapter_voiceName).equals(name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static LinphoneCall sipCall() {
        // Returns null while no SIP core exists, instead of calling getCurrentCall on it.
        return LinphoneManager.getLc() == null ? null : LinphoneManager.getLc().getCurrentCall();
    }

    // ------------------------------------------------------------------ voices

    @Test
    public void voicesComeFromRoomAndRequestAppDataRefreshesThem() {
        HomeActivity home = home();
        assertEquals(Arrays.asList("Chipmunk", "Giant", "Robot"), voiceCards(home));
        Host.backend.editData(data -> {
            // The entry at index 1 is renamed Squeaky. By the lists checked before and after, that
            // entry is the one shown as Chipmunk.
            JsonObject voice = data.getAsJsonArray("calloVoices").get(1).getAsJsonObject();
            voice.getAsJsonObject("name").addProperty("en", "Squeaky");
            // A fourth voice is added. Its lenient JSON with single quotes and unquoted keys is
            // still accepted by the Gson parser.
            data.getAsJsonArray("calloVoices").add(JsonParser.parseString(
                    "{uid:'v4',code:'alien',short_code:'04',priority:'4',name:{en:'Alien'},image_url:'media/voice_alien.png'}"));
        });
        // The next start goes Splash to Home, whose requestAppData stores the new catalogue.
        home.finish();
        Host.launch();
        // Waits for a new Home instance, not the finished one, that shows four cards. The next
        // line then checks the refreshed sorted names.
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity && Host.current != home
                && voiceCards((HomeActivity) Host.current).size() == 4, WAIT));
        assertEquals(Arrays.asList("Alien", "Giant", "Robot", "Squeaky"), voiceCards((HomeActivity) Host.current));
    }

    @Test
    public void echoTestCallsTheEchoAddressFollowsItsStatesAndStopAndCloseWork() {
        HomeActivity home = home();
        View panel = home.findViewById(R.id.bottomvoicetestlayout);
        // Tapping the card's test link opens the panel. It shows Stop and a progress bar, and
        // locks the background button while the echo call is placed.
        voiceCard(home, "Chipmunk").findViewById(R.id.voice_testll).performClick();
        Host.idle(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Chipmunk", text(panel, R.id.bottomsheet_title_tv));
        assertEquals(home.getString(R.string.stop), text(panel, R.id.bottomsheet_bottomtesttv));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bottomsheetBottom_progress).getVisibility());
        assertFalse(home.findViewById(R.id.activity_homebtn_backgroundFragment).isClickable());
        // echo_short_code 13, the voice's short code 02, then the fixed suffix, at the SIP server
        assertEquals("sip:1302999999999@127.0.0.1:5061", sipCall().getRemoteAddress().toString());

        // Only once the call reaches Connected does the title switch to speak and the sound
        // animation replace the progress bar.
        assertTrue(Host.waitFor(() -> sipCall().getState() == LinphoneCall.State.Connected, WAIT));
        assertEquals(home.getString(R.string.speak), text(panel, R.id.bottomsheet_title_tv));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.bottomsheet_sound_gif).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.bottomsheetBottom_progress).getVisibility());

        // The same bottom button now stops the test. It ends every SIP call, clears the echo flag
        // and restores the Test label.
        panel.findViewById(R.id.bottomsheet_bottomtestiv).performClick();
        assertTrue(Host.waitFor(() -> LinphoneManager.getLc().getCalls().isEmpty(), WAIT));
        assertFalse(AppHelper.getInstance().isEcho());
        assertEquals(home.getString(R.string.test_bottom), text(panel, R.id.bottomsheet_bottomtesttv));

        // Closing the panel hides it, makes both fragment buttons clickable again and clears the
        // selected voice.
        panel.findViewById(R.id.iv_closebottomview).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(home.findViewById(R.id.activity_homebtn_backgroundFragment).isClickable());
        assertTrue(home.findViewById(R.id.activity_homebtn_voiceFragment).isClickable());
        assertNull(AppHelper.getInstance().selectedVoice);
    }

    @Test
    public void echoCallErrorIsSubmittedAndResetsThePanel() {
        // A short code a SIP address cannot carry: the SIP stack places no call and reports Error.
        HomeActivity home = home(data -> data.getAsJsonArray("calloVoices").get(0).getAsJsonObject().addProperty("short_code", "0 1"));
        View panel = home.findViewById(R.id.bottomvoicetestlayout);
        // The edit changed index 0, and the card tapped is Robot, so Robot's short code is the one
        // with a space.
        voiceCard(home, "Robot").findViewById(R.id.voice_testll).performClick();
        // The error report is what the app sends to the backend; the first one must carry the SIP
        // message, the user id and the calling code.
        assertTrue(Host.waitFor(() -> !Host.backend.callErrors().isEmpty(), WAIT));
        JsonObject error = Host.backend.callErrors().get(0);
        assertEquals("Bad address", error.get("message").getAsString());
        assertEquals("1001", error.get("uid").getAsString());
        assertEquals("+91", error.get("calling_code").getAsString());
        // After the error, no call is left, the echo flag is off and the panel is back to its Test
        // state without progress.
        assertTrue(LinphoneManager.getLc().getCalls().isEmpty());
        assertFalse(AppHelper.getInstance().isEcho());
        assertEquals(home.getString(R.string.test_bottom), text(panel, R.id.bottomsheet_bottomtesttv));
        assertEquals(View.GONE, panel.findViewById(R.id.bottomsheetBottom_progress).getVisibility());
    }

    // ------------------------------------------------------------------ ambiences

    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The host's media engine: every source plays for half a second. */
    static void mediaEngine() {
        // players is static, so it is cleared here to drop shadows left by an earlier test.
        players.clear();
        // Every data source reports a duration of 500 ms and a preparation delay of 50 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 50));
        // Records the shadow of each MediaPlayer the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    static DataSource lastSource() {
        // Walks from the newest player back, skipping those never given a data source. Returns
        // null when no player has one.
        for (int i = players.size() - 1; i >= 0; i--) {
            if (players.get(i).getDataSource() != null) {
                return players.get(i).getDataSource();
            }
        }
        return null;
    }

    static View ambience(HomeActivity home, String name) {
        // Opens the background fragment and idles 100 ms so its grid is laid out before the
        // children are read.
        home.findViewById(R.id.activity_homebtn_backgroundFragment).performClick();
        Host.idle(Duration.ofMillis(100));
        RecyclerView grid = home.findViewById(R.id.fragment_backDashBoardRv_list);
        List<String> names = new ArrayList<>();
        View item = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.recycler_homebackgroundsoundname));
            // Keeps the last child whose label matches. The assertion below allows only Traffic
            // then Party, so the result is null only for any other name.
            item = names.get(i).equals(name) ? grid.getChildAt(i) : item;
        }
        assertEquals(Arrays.asList("Traffic", "Party"), names);
        return item;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void ambiencePreviewStreamsWhileSavingAndThenPlaysTheSavedCopy() throws Exception {
        mediaEngine();
        HomeActivity home = home();
        ambience(home, "Traffic").performClick();
        View panel = home.findViewById(R.id.bottombgtestlayout);
        String url = Host.backend.baseUrl() + "media/ambience_traffic.wav";
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Traffic", text(panel, R.id.bottomsheet_title_tv));
        // The first preview streams from the backend URL, while the same file is saved locally in
        // parallel.
        assertEquals(DataSource.toDataSource(url), lastSource());
        assertTrue(Host.waitFor(() -> panel.findViewById(R.id.bottomsheet_sound_gif).getVisibility() == View.VISIBLE, WAIT));
        File saved = AppHelper.getInstance().getSoundFile("ambience_traffic.wav");
        assertTrue(Host.waitFor(saved::exists, WAIT));
        // The saved copy must match byte for byte what the URL serves.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(Arrays.equals(in.readAllBytes(), Files.readAllBytes(saved.toPath())));
        }
        // Stopping the preview restores the Test label before the offline replay.
        panel.findViewById(R.id.bottomsheet_bottomtestiv).performClick();
        assertEquals(home.getString(R.string.test_bottom), text(panel, R.id.bottomsheet_bottomtesttv));

        offline();
        panel.findViewById(R.id.bottomsheet_bottomtestiv).performClick();
        // Offline, the replay must use the saved file path as its source, play, and show no toast.
        assertEquals(DataSource.toDataSource(saved.getPath()), lastSource());
        assertTrue(Host.waitFor(() -> panel.findViewById(R.id.bottomsheet_sound_gif).getVisibility() == View.VISIBLE, WAIT));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Closing the panel hides it, re-enables the voice button and clears the selected
        // ambience.
        panel.findViewById(R.id.iv_closebottomview).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(home.findViewById(R.id.activity_homebtn_voiceFragment).isClickable());
        assertNull(AppHelper.getInstance().selectedbgsound);
    }

    @Test
    public void ambienceOfflineWithoutSavedCopyShowsTheToast() {
        mediaEngine();
        HomeActivity home = home();
        // Offline before the first tap, Party has no saved copy. The result must be the
        // no-internet toast, with no player given any source.
        offline();
        ambience(home, "Party").performClick();
        assertEquals(home.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(lastSource());
    }

    @Test
    public void stoppingAnAmbienceWhileItPreparesReleasesItsPlayerAndNothingPlays() {
        mediaEngine();
        HomeActivity home = home();
        View traffic = ambience(home, "Traffic");
        // Cleared after the grid opens, so only players created by the tap below are checked.
        players.clear();
        traffic.performClick();
        View panel = home.findViewById(R.id.bottombgtestlayout);
        // Stop is tapped at once, before the 50 ms preparation delay ends. After 300 ms every
        // player must be released and no animation shown.
        panel.findViewById(R.id.bottomsheet_bottomtestiv).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals(home.getString(R.string.test_bottom), text(panel, R.id.bottomsheet_bottomtesttv));
        assertEquals(View.GONE, panel.findViewById(R.id.bottomsheet_sound_gif).getVisibility());
        assertTrue(players.stream().allMatch(player -> player.getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void anAmbienceWhoseSavedCopyCannotBeOpenedResetsThePanel() throws Exception {
        mediaEngine();
        // The host's player treats calls in a wrong state as Android's does.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        HomeActivity home = home();
        File saved = AppHelper.getInstance().getSoundFile("ambience_party.wav");
        // An empty file at the saved path makes the app play the local copy instead of streaming.
        assertTrue(saved.createNewFile());
        // Setting that path as a data source throws an IOException. The panel must fall back to
        // its Test state without progress.
        ShadowMediaPlayer.addException(DataSource.toDataSource(saved.getPath()), new IOException("unreadable"));
        ambience(home, "Party").performClick();
        View panel = home.findViewById(R.id.bottombgtestlayout);
        assertEquals(home.getString(R.string.test_bottom), text(panel, R.id.bottomsheet_bottomtesttv));
        assertEquals(View.GONE, panel.findViewById(R.id.bottomsheetBottom_progress).getVisibility());
    }

    // ------------------------------------------------------------------ call

    @Test
    public void callFromTheAmbiencePanelAsksForAMissingPermissionReadsContactsAndKeepsTheAmbience() {
        mediaEngine();
        HomeActivity home = home();
        // The contact list is emptied first, so its refill to two entries proves the contacts were
        // read again after the grant.
        ContactManager.getInstance().getAllContact().clear();
        Application app = RuntimeEnvironment.getApplication();
        // READ_CONTACTS is denied, so tapping Call must request exactly that permission.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        ambience(home, "Party").performClick();
        View panel = home.findViewById(R.id.bottombgtestlayout);
        assertTrue(Host.waitFor(() -> panel.findViewById(R.id.bottomsheet_sound_gif).getVisibility() == View.VISIBLE, WAIT));
        panel.findViewById(R.id.bottomsheetvoice_call_ll).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // The user allows it in the system dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric shows no system dialog, so the grant result is delivered to Home by hand
        // with the same request code.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.waitFor(() -> Host.current instanceof ContactActivity, WAIT));
        assertTrue(Host.waitFor(() -> ContactManager.getInstance().getAllContact().size() == 2, WAIT));
        assertEquals("Anna", ContactManager.getInstance().getAllContact().get(0).getName());
        // The chosen ambience stays selected for the call, yet none of its players is left
        // playing.
        assertEquals("Party", AppHelper.getInstance().selectedbgsound.getName());
        assertTrue(players.stream().noneMatch(player -> player.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void callFromAVoiceCardWithThePermissionDeniedShowsTheSettingsSnackbar() {
        HomeActivity home = home();
        // Only RECORD_AUDIO is denied, so the Giant card's Call link has to request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        voiceCard(home, "Giant").findViewById(R.id.voice_call_ll).performClick();
        // An interrupted request answers with no results: nothing was granted.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // After the empty result, Home stays current and no other activity starts.
        Host.follow(Duration.ofMillis(300));
        assertEquals(home, Host.current);
        // An explicit denial must show the enable_settings text, found in the decor view. The
        // voice stays selected.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        Host.follow(Duration.ofMillis(300));
        assertEquals(home, Host.current);
        assertNotNull(findText(home.getWindow().getDecorView(), home.getString(R.string.enable_settings)));
        assertEquals("Giant", AppHelper.getInstance().selectedVoice.getName());
    }

    static View findText(View view, String text) {
        // A depth-first search that returns the first TextView whose text matches exactly, or null
        // when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ offers

    static List<String> shownDialogTitles() {
        List<String> titles = new ArrayList<>();
        // Only dialogs that have the free-minutes title view are counted; any other shown dialog
        // is skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.dlg_free_minutes_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void impulseAndFreeTrialWithoutSkipOpenAndBackThenLeavesTheApp() {
        // Both offers are turned on, and skipping the free trial is turned off for +91.
        HomeActivity home = home(data -> {
            data.getAsJsonObject("app_configurations").addProperty("showImpulseBuy", true);
            data.getAsJsonObject("app_configurations").addProperty("showFreeTrial", true);
            data.getAsJsonObject("countries").getAsJsonObject("+91").getAsJsonObject("freeTrial").addProperty("skipAllowed", false);
        });
        assertTrue(Host.waitFor(() -> FreeTrialFragment.getInstance() != null && FreeTrialFragment.getInstance().isVisible(), WAIT));
        assertTrue(ImpulseFragment.getInstance().isVisible());
        // With skipAllowed false, the trial's skip link is hidden.
        assertEquals(View.GONE, FreeTrialFragment.getInstance().getView().findViewById(R.id.frag_freetrialtv_skip).getVisibility());
        // Back does not close the offers but finishes Home itself.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void freeMinutesUsedShowsItsDialogOnceWithTheRechargePrompt() {
        // Zero gift minutes makes Home report the free minutes as used.
        HomeActivity home = home(data -> data.getAsJsonObject("countries").getAsJsonObject("+91").addProperty("giftMinutes", 0));
        String used = home.getString(R.string.dlg_free_minutes_used_title);
        assertTrue(Host.waitFor(() -> shownDialogTitles().contains(used), WAIT));
        assertTrue(RechargeBalanceFragment.getInstance().isVisible());
        assertEquals("Out of minutes", text(RechargeBalanceFragment.getInstance().getView(), R.id.frag_recharge_balance_tv_title));
        // The next start's requestAppData says the same; the dialog does not come again.
        home.finish();
        Host.launch();
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity && Host.current != home, WAIT));
        // Allows the second Home two seconds to show any dialog. Across both starts the
        // used-minutes title must then appear exactly once.
        Host.follow(Duration.ofSeconds(2));
        assertEquals(1, shownDialogTitles().stream().filter(used::equals).count());
    }
}
