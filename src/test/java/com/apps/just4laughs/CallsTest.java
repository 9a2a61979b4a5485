/*
 * Places calls end to end under Robolectric. A guest reaches Home, opens the contacts and picks a
 * contact, and CallingActivity places a SIP call through the Linphone core, which the tests read
 * back with sipCall. The static helpers phone, home, contacts and callAnna build that path step by
 * step, and ContactsTest reuses them. Assertions cover the SIP address and user agent, the call
 * screen's text and icons, the in-call notification, the recents table, the recharge dialog on
 * zero minutes, and the error the backend receives. Where a test needs other data, the backend's
 * data is edited before the call.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.activities.CallingActivity;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /** The phone as the app finds it (the host gives the rest): its permissions granted, and the backend. */
    static void phone() {
        // Permissions are granted before anything launches, then the backend starts; setUp calls
        // this for each test here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
        Host.startBackend();
    }

    /** First launch as a +91 guest: Splash, Intro, continue, Home. */
    static HomeActivity home() {
        Host.launch();
        HomeActivity home = Host.continueAsGuest();
        // The contact manager has read both phonebook contacts before Home is returned, so later
        // screens list both.
        assertTrue(Host.waitFor(() -> ContactManager.getInstance().getAllContact().size() == 2, Duration.ofSeconds(5)));
        return home;
    }

    /** Home, then Call on the first voice card (Robot), which opens the contacts. */
    static ContactActivity contacts() {
        // voice_call_ll is the Call button of the first voice card; Host.follow returns the
        // activity that the click opened.
        home().findViewById(R.id.voice_call_ll).performClick();
        return (ContactActivity) Host.follow(Duration.ofSeconds(1));
    }

    /** Calls Anna from the contacts list and waits for the call screen. */
    static CallingActivity callAnna(ContactActivity contacts) {
        ExpandableListView list = contacts.findViewById(R.id.contacts_list);
        // The first contact has one number, so clicking its group row goes straight to a call
        // instead of expanding.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The call screen opens asynchronously, so Host.current is checked until it is
        // CallingActivity.
        assertTrue(Host.waitFor(() -> Host.current instanceof CallingActivity, Duration.ofSeconds(5)));
        return (CallingActivity) Host.current;
    }

    static LinphoneCall sipCall() {
        LinphoneCore lc = LinphoneManager.getLc();
        // Null when the core is not created or holds no call; otherwise the first call, which is
        // the only one these tests place.
        return lc == null || lc.getCalls().isEmpty() ? null : lc.getCalls().get(0);
    }

    static boolean connected(Activity calling) {
        // Connected means the SIP streams run and the call timer is shown; either one alone is not
        // enough.
        return sipCall() != null && sipCall().getState() == LinphoneCall.State.StreamsRunning
                && calling.findViewById(R.id.callTimer).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(Activity activity, int id) {
        // The resource id the ImageView's drawable was made from, to compare against R.drawable
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Before
    public void setUp() {
        phone();
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void voiceCallRingsConnectsAndEndsBackHomeWithItsRecentsRow() {
        CallingActivity calling = callAnna(contacts());
        assertEquals("Anna", text(calling, R.id.calling_no));
        // Ringing comes before connect, so the screen, the notification and the recents row are
        // checked while ringing.
        assertTrue(Host.waitFor(() -> sipCall() != null
                && sipCall().getState() == LinphoneCall.State.OutgoingRinging, Duration.ofSeconds(10)));
        // hmp short code 11, Robot's short code 01, the number with its calling code
        assertEquals("sip:1101919876500001@127.0.0.1:5061", sipCall().getRemoteAddress().toString());
        // The user agent carries the chosen voice as a JSON field.
        assertTrue(sipCall().getUserAgent().contains("\"voice\":\"robot\""));
        assertEquals(calling.getString(R.string.lay_calling), text(calling, R.id.calling_txt));
        // Notification id 1 is the in-call notification, already showing the active text.
        Notification inCall = shadowOf((NotificationManager) calling.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(calling.getString(R.string.incall_notif_active), shadowOf(inCall).getContentText());
        // The recents row already exists while ringing, holding the contact's name.
        List<Recents> rows = JustForLaughsData.instance().getRecentCalls();
        assertEquals(1, rows.size());
        assertEquals("Anna", rows.get(0).getUserName());

        assertTrue(Host.waitFor(() -> connected(calling), Duration.ofSeconds(10)));
        assertEquals(View.GONE, calling.findViewById(R.id.calling_txt).getVisibility());
        // Seven seconds of connected time before hang-up give the duration a count of seconds.
        Host.idle(Duration.ofSeconds(7));
        calling.findViewById(R.id.callDecline).performClick();
        // Decline ends the call within two seconds, and the screen shows the end text before it
        // returns Home.
        assertTrue(Host.waitFor(() -> sipCall() == null, Duration.ofSeconds(2)));
        assertEquals(calling.getString(R.string.call_end), text(calling, R.id.calling_txt));
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));
        assertTrue(calling.isFinishing());
        // Still a single row after the call, now with the number without its calling code, call
        // time, date, and a duration such as "12 secs". The SIP user part was 91 followed by that
        // number.
        rows = JustForLaughsData.instance().getRecentCalls();
        assertEquals(1, rows.size());
        assertEquals("9876500001", rows.get(0).getMsisdn());
        assertTrue(rows.get(0).getCallTime() != null && rows.get(0).getCreatedDate() != null);
        assertTrue(rows.get(0).getDuration(), rows.get(0).getDuration().matches("[0-9]+ secs"));
    }

    @Test
    public void holdMuteAndSpeakerChangeTheirIconsAndReachTheCallAndSwipingSendsTheVoice() {
        CallingActivity calling = callAnna(contacts());
        assertTrue(Host.waitFor(() -> connected(calling), Duration.ofSeconds(10)));

        // Each toggle swaps its icon to the active drawable and changes the core: mute silences
        // the microphone, and speaker turns on the speaker.
        calling.findViewById(R.id.callMute).performClick();
        assertEquals(R.drawable.call_mute_active, icon(calling, R.id.callMute));
        assertTrue(LinphoneManager.getLc().isMicMuted());
        calling.findViewById(R.id.callSpeaker).performClick();
        assertEquals(R.drawable.call_speaker_active, icon(calling, R.id.callSpeaker));
        assertTrue(LinphoneManager.getLc().isSpeakerEnabled());

        ((ViewPager) calling.findViewById(R.id.activity_callingVp_viewPager)).setCurrentItem(1);
        Host.idle(Duration.ofMillis(200));
        assertTrue(sipCall().getSentDtmfs().endsWith("b02#"));

        // Hold pauses the call and shows the hold text; a second press resumes streaming and
        // restores the normal icon.
        calling.findViewById(R.id.callHold).performClick();
        assertTrue(Host.waitFor(() -> sipCall().getState() == LinphoneCall.State.Paused, Duration.ofSeconds(5)));
        assertEquals(R.drawable.call_hold_active, icon(calling, R.id.callHold));
        assertEquals(calling.getString(R.string.on_hold), text(calling, R.id.calling_txt));
        calling.findViewById(R.id.callHold).performClick();
        assertTrue(Host.waitFor(() -> sipCall().getState() == LinphoneCall.State.StreamsRunning, Duration.ofSeconds(5)));
        assertEquals(R.drawable.call_hold, icon(calling, R.id.callHold));
    }

    @Test
    public void anAmbienceCallGoesToThePrankShortCode() {
        home();
        // Selecting the first ambience before the call makes it an ambience call. The activity is
        // started directly with the name, the number with code 91, and the display number.
        AppHelper.getInstance().setSelectedBackgroundSound(JustForLaughsData.instance().getAllAmbiences().get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallingActivity.class)
                .putExtra("name", "Bob").putExtra("number", "919876500002").putExtra("displaynumber", "9876500002");
        Host.start(intent);
        assertTrue(Host.waitFor(() -> sipCall() != null, Duration.ofSeconds(10)));
        // The user part is 12 followed by the full number, with no voice short code as in the
        // voice call, and the user agent names the ambience.
        assertEquals("sip:12919876500002@127.0.0.1:5061", sipCall().getRemoteAddress().toString());
        assertTrue(sipCall().getUserAgent().contains("\"ambience\":\"traffic\""));
    }

    @Test
    public void lowCreditShowsTheRechargeDialogWhichOpensRecharge() {
        // Zero gift minutes for +91 leave the guest without credit.
        Host.backend.editData(data -> data.getAsJsonObject("countries").getAsJsonObject("+91").addProperty("giftMinutes", 0));
        CallingActivity calling = callAnna(contacts());
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), Duration.ofSeconds(10)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have no minutes left. Recharge to keep making calls.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No SIP call was placed while the dialog shows; its positive button opens
        // RechargeActivity and finishes the call screen.
        assertTrue(sipCall() == null);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitFor(() -> Host.current instanceof RechargeActivity, Duration.ofSeconds(5)));
        assertTrue(calling.isFinishing());
    }

    @Test
    public void aCallErrorIsSubmittedAndShown() {
        ContactActivity contacts = contacts();
        // The core is marked unreachable after the contacts open and before the call, so the call
        // attempt fails.
        LinphoneManager.getLc().setNetworkReachable(false);
        CallingActivity calling = callAnna(contacts);
        assertTrue(Host.waitFor(() -> !Host.backend.callErrors().isEmpty(), Duration.ofSeconds(10)));
        // The backend's call-error record carries the core's message and uid 1001; the screen
        // shows the unreachable text and then returns Home.
        JsonObject error = Host.backend.callErrors().get(0);
        assertEquals("Network is unreachable", error.get("message").getAsString());
        assertEquals("1001", error.get("uid").getAsString());
        assertEquals(calling.getString(R.string.nw_unreachable), text(calling, R.id.calling_txt));
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, Duration.ofSeconds(10)));
    }

    @Test
    public void anEmoticonTappedBeforeConnectPlaysNothingAndTheSameRowPlaysOnceConnected() {
        CallingActivity calling = callAnna(contacts());
        RecyclerView emoticons = calling.findViewById(R.id.emoticon_list);
        // The emoticon list holds a single row.
        assertEquals(1, emoticons.getAdapter().getItemCount());
        // A tap before connect leaves no emoticon file on the call, and connecting does not play
        // it afterwards.
        emoticons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emoticon_bottomicon).performClick();
        assertTrue(sipCall() == null || sipCall().getEmoticonFile() == null);
        assertTrue(Host.waitFor(() -> connected(calling), Duration.ofSeconds(10)));
        assertEquals(null, sipCall().getEmoticonFile());
        // The row's view is looked up again after connect instead of reusing the one tapped
        // before.
        View column = emoticons.findViewHolderForAdapterPosition(0).itemView;
        column.findViewById(R.id.emoticon_bottomicon).performClick();
        // A tap once connected sets the call's emoticon file to the local path of applause.wav.
        assertEquals(AppHelper.getInstance().getSoundFile("applause.wav").getAbsolutePath(), sipCall().getEmoticonFile());
    }

    @Test
    public void anEmoticonWithoutASoundStillShowsItsRowAndTheOtherPlays() {
        // The first emoticon in the backend data loses its sound_url before the call.
        Host.backend.editData(data -> data.getAsJsonArray("calloVoiceEmoticons").get(0).getAsJsonObject().remove("sound_url"));
        CallingActivity calling = callAnna(contacts());
        assertTrue(Host.waitFor(() -> connected(calling), Duration.ofSeconds(10)));
        RecyclerView emoticons = calling.findViewById(R.id.emoticon_list);
        emoticons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emoticon_bottomicon).performClick();
        // Row 0 still plays applause.wav once connected.
        assertEquals(AppHelper.getInstance().getSoundFile("applause.wav").getAbsolutePath(), sipCall().getEmoticonFile());
    }
}
