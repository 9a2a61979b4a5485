/*
 * Drives the Home screen's drawer rows and link views under Robolectric and checks what each tap
 * does. It covers the activity each tap starts and the URL its web view loads, the Invite share
 * chooser, a language change, the Play & Win script bridge and the Contact us form. Each test
 * builds Home through HomeTest.home, then finds a target with row or findViewById. Most targets
 * are tapped through open, which waits out the tap guard and checks the class of the activity
 * Host.follow returns. tearDown resets Host after each test, so no activity or backend data
 * carries into the next.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.activities.AboutUsActivity;
import com.apps.just4laughs.activities.ContactUsActivity;
import com.apps.just4laughs.activities.FAQWebViewActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.LanguageActivity;
import com.apps.just4laughs.activities.PlayWinWebActivity;
import com.apps.just4laughs.activities.PrivacyPolicyWebActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.TncwebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** Home's drawer and links: the pages they open with their URLs, Invite, Language, Recharge, VIP, Contact us. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Runs after every test, passed or failed, so each test starts from a freshly reset Host.
     */
    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    /** The drawer row with that label, scrolling the list to it as the user would. */
    static View row(HomeActivity home, String label) {
        // A ListView only builds child views for the rows on screen. So the loop selects each
        // position in turn and idles 50 ms so layout can run before the visible children are
        // scanned.
        ListView list = home.findViewById(R.id.list_menu_items);
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            Host.idle(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                if (label.equals(HomeTest.text(list.getChildAt(i), R.id.item_text))) {
                    return list.getChildAt(i);
                }
            }
        }
        // Reached only when no visible child matched at any selected position, so the failure
        // names the label that is missing.
        throw new AssertionError("no row " + label);
    }

    /** Taps the view and hands on the activity it starts; returns it with its intent. */
    static Activity open(View view, Class<? extends Activity> expected) {
        // The drawer's links share a one-second guard against double taps.
        Host.idle(Duration.ofMillis(1100));
        // The tap comes after the 1100 ms idle, so an earlier tap on any drawer link cannot
        // swallow this one.
        view.performClick();
        Activity opened = Host.follow(Duration.ofMillis(500));
        // A tap that opens some other activity fails here at once, before any of its views are
        // read.
        assertEquals(expected, opened.getClass());
        return opened;
    }

    static String url(Activity page, int webView) {
        // Reads the last URL the shadow WebView was asked to load. This checks the request the
        // page made, not any page content.
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void drawerListOpensAboutFaqAndInvite() {
        HomeActivity home = HomeTest.home();
        // The en language parameter, and for FAQ the +91 calling code, come from the guest that
        // HomeTest.home sets up.
        assertEquals("http://app-site.example/aboutus.php?lang=en",
                url(open(row(home, home.getString(R.string.aboutus)), AboutUsActivity.class), R.id.aboutus_webview));
        assertEquals("https://help.example/faqs.php?cc_code=+91&lang=en&device_type=android",
                url(open(row(home, home.getString(R.string.faq)), FAQWebViewActivity.class), R.id.faq_webview));

        // Invite is not passed through open because it starts a system chooser rather than an app
        // activity. The test reads the application's next started intent instead.
        row(home, home.getString(R.string.invite_friends)).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(home.getString(R.string.share_chooser_text), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT. Its plain-text type and
        // message are checked on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aLanguageChosenFromTheDrawerIsFetchedByHomeWhenItComesBack() {
        HomeActivity home = HomeTest.home();
        Activity language = open(row(home, home.getString(R.string.select_lang)), LanguageActivity.class);
        RecyclerView languages = language.findViewById(R.id.activity_languageRv_list);
        // Adapter position 1 must be Hindi; the next line confirms this by its label before the
        // tap.
        View hindi = languages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("हिन्दी", HomeTest.text(hindi, R.id.recycler_changeLangListTv_name));
        hindi.performClick();
        // The toolbar action confirms the chosen row. Only after it does Home come back on top and
        // refetch the catalogue.
        language.findViewById(R.id.toolbarActionText).performClick();
        // Language finishes; Home, back on top, fetches the catalogue in Hindi in its onStart
        assertTrue(Host.waitFor(() -> Host.current == home && HomeTest.voiceCards(home).contains("रोबोट"), HomeTest.WAIT));
    }

    @Test
    public void linksOpenPrivacyTermsPlayAndWinRechargeAndVip() {
        HomeActivity home = HomeTest.home();
        assertEquals("https://app-docs.example/privacy-policy.html",
                url(open(home.findViewById(R.id.drawer_ppolicy), PrivacyPolicyWebActivity.class), R.id.ppolicy_webview));
        assertEquals("https://prankcallapp.example/app/terms-and-conditions.html",
                url(open(home.findViewById(R.id.drawer_tnc), TncwebActivity.class), R.id.tnc_webview));
        Activity games = open(home.findViewById(R.id.activity_home_rlPlaywin), PlayWinWebActivity.class);
        // Unlike the fixed pages above, the games URL is built on the backend base URL, with cc
        // and lang query parameters.
        assertEquals(Host.backend.baseUrl() + "games?cc=+91&lang=en", url(games, R.id.activity_playwin_webview));
        assertEquals("Play & Win", HomeTest.text(games.findViewById(R.id.playwin_toolbar), R.id.toolbarTitle));
        // Each default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra fails. Recharge must carry isVip false explicitly, and VIP must carry
        // true.
        assertFalse(open(home.findViewById(R.id.activity_home_rlRecharge), RechargeActivity.class)
                .getIntent().getBooleanExtra("isVip", true));
        assertTrue(open(home.findViewById(R.id.activity_home_rlVip), RechargeActivity.class)
                .getIntent().getBooleanExtra("isVip", false));
    }

    @Test
    public void playAndWinPageClosesByItsBridge() throws Exception {
        HomeActivity home = HomeTest.home();
        Activity games = open(home.findViewById(R.id.activity_home_rlPlaywin), PlayWinWebActivity.class);
        WebView web = games.findViewById(R.id.activity_playwin_webview);
        // The page's script reaches the bridge by the name backButton; the shadow returns the
        // object registered under that name.
        Object bridge = shadowOf(web).getJavascriptInterface("backButton");
        // the page's script calls in on the web view's own thread, which may touch no web view method
        Method back = bridge.getClass().getMethod("onbackClick");
        // Lets reflection invoke the method even when the bridge's class is not public.
        back.setAccessible(true);
        // A one-slot array lets the lambda hand any exception back to the test thread.
        Throwable[] thrown = new Throwable[1];
        Thread script = new Thread(() -> {
            try {
                back.invoke(bridge);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        // join waits for the script thread to end, which also makes its write to thrown visible
        // here.
        script.join();
        assertNull(thrown[0]);
        // Just after the bridge returns, history is not yet cleared. Once Home is current, it is.
        // So the bridge's web view work must run later on the main looper, not on the calling
        // thread.
        assertFalse(shadowOf(web).wasClearHistoryCalled());
        assertTrue(Host.waitFor(() -> Host.current == home, HomeTest.WAIT));
        assertTrue(shadowOf(web).wasClearHistoryCalled());
    }

    @Test
    public void faqAboutAndPrivacyPagesFollowTheirLinks() {
        HomeActivity home = HomeTest.home();
        Activity faq = open(row(home, home.getString(R.string.faq)), FAQWebViewActivity.class);
        // Each link stays on the page's own site, and for each one PaymentsTest.navigate must
        // return false.
        assertFalse(PaymentsTest.navigate(faq.findViewById(R.id.faq_webview), "https://help.example/faqs.php?topic=minutes"));
        Activity about = open(row(home, home.getString(R.string.aboutus)), AboutUsActivity.class);
        assertFalse(PaymentsTest.navigate(about.findViewById(R.id.aboutus_webview), "http://app-site.example/team.php"));
        Activity privacy = open(home.findViewById(R.id.drawer_ppolicy), PrivacyPolicyWebActivity.class);
        assertFalse(PaymentsTest.navigate(privacy.findViewById(R.id.ppolicy_webview), "https://app-docs.example/cookies.html"));
    }

    /**
     * Sets both fields, taps submit, then idles 300 ms so any validation, toast or send can start
     * before the caller checks.
     */
    static void fill(Activity form, String email, String message) {
        ((EditText) form.findViewById(R.id.et_email_id)).setText(email);
        ((EditText) form.findViewById(R.id.et_message)).setText(message);
        form.findViewById(R.id.btn_submit).performClick();
        Host.idle(Duration.ofMillis(300));
    }

    @Test
    public void contactUsKeepsAnIncompleteOrMalformedFormAndSendsAGoodOne() {
        HomeActivity home = HomeTest.home();
        Activity form = open(home.findViewById(R.id.contactusLayout), ContactUsActivity.class);

        fill(form, "", "Hello");
        // With either field empty, submit stays at 0.3 alpha. The empty-email and empty-message
        // cases show no toast, as checked below.
        assertEquals(0.3f, form.findViewById(R.id.btn_submit).getAlpha(), 0.01);
        fill(form, "ann@example.com", "");
        assertEquals(0.3f, form.findViewById(R.id.btn_submit).getAlpha(), 0.01);
        assertNull(ShadowToast.getTextOfLatestToast());
        // An address with no dot after the at sign draws the invalid-email toast. Nothing reaches
        // the backend, which is checked next.
        fill(form, "ann@example", "Hello");
        assertEquals(form.getString(R.string.invalid_email_id), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.backend.contactMessages().isEmpty());

        fill(form, "ann@example.com", "The robot voice made my day");
        // Waits until the success AlertDialog is showing; only then is the first recorded message
        // read.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), HomeTest.WAIT));
        JsonObject sent = Host.backend.contactMessages().get(0);
        assertEquals("ann@example.com", sent.get("email").getAsString());
        assertEquals("The robot voice made my day", sent.get("query").getAsString());
        // User id 1001 and the +91 code belong to the guest account that HomeTest.home signs in.
        assertEquals("1001", sent.get("userId").getAsString());
        assertEquals("+91", sent.get("calling_code").getAsString());
        AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thank you for writing to us. We will get back to you soon.",
                ((TextView) success.findViewById(android.R.id.message)).getText().toString());
        // Tapping the positive button of the success dialog must also finish the form, as checked
        // after a short idle.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(Duration.ofMillis(50));
        assertTrue(form.isFinishing());
    }
}
