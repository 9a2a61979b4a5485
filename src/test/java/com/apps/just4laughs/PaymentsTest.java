/*
 * Drives RechargeActivity's pack list and each payment path against the backend that Host starts:
 * the bottom sheet of payment options, the Cashfree and GoPay web pages, Google Play billing and
 * the replies of completePayment. The helpers reach Home either as a +91 guest or as a +44 user
 * who logs in by OTP. They then open Recharge, find a pack card by its title and tap Buy. Web
 * pages are never rendered. fetch downloads a page's HTML, links pulls out its anchors, and
 * navigate hands a tap to the activity's WebViewClient the way the web engine would. OffersTest
 * reuses WAIT, alert, purchase and the paths to Home.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.apps.just4laughs.activities.CashFreeWebActivity;
import com.apps.just4laughs.activities.GoPayWebActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Recharge packs and their payments: Cashfree, GoPay and Google Play, and completePayment's replies. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {

    /**
     * The upper bound for every waitFor here and in OffersTest.
     */
    static final Duration WAIT = Duration.ofSeconds(10);

    @After
    public void tearDown() throws Exception {
        Host.reset();
    }

    @Test
    public void guestSeesThePacksAndOpensTheSheetOfASingleOptionPackOnly() {
        RechargeActivity recharge = recharge(guestHome());
        // A +91 guest starts with the 5 gift minutes, formatted through scr_balance.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.scr_balance, "5"),
                text(recharge, R.id.activity_recharge_tvBalance));
        assertEquals("Choose a pack", text(recharge, R.id.activity_recharge_tvHeader));
        RecyclerView packs = recharge.findViewById(R.id.activity_recharge_rvPacks);
        // getPacks yields six adapter items; position 0 is expected to show its image container.
        assertEquals(6, packs.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, holder(packs, 0).findViewById(R.id.recycler_rechargeItemsImg_container).getVisibility());
        View starter = card(recharge, "Starter");
        assertEquals("₹49", ((TextView) starter.findViewById(R.id.recycler_rechargeItemsTv_price)).getText().toString());
        assertEquals("30 minutes", ((TextView) starter.findViewById(R.id.recycler_rechargeItemsTv_priceType)).getText().toString());
        // The title colours are expected to follow each card's adapter position modulo the array
        // length. Starter is checked against themes[1 % n] and Value against themes[2 % n]; with n
        // = 3 these are entries 1 and 2, and assertNotEquals requires the two colours to differ.
        String[] themes = recharge.getResources().getStringArray(R.array.packs_text_color);
        int first = ((TextView) starter.findViewById(R.id.recycler_rechargeItemsTv_packTitle)).getCurrentTextColor();
        int second = ((TextView) card(recharge, "Value").findViewById(R.id.recycler_rechargeItemsTv_packTitle)).getCurrentTextColor();
        assertEquals(Color.parseColor(themes[1 % themes.length]), first);
        assertEquals(Color.parseColor(themes[2 % themes.length]), second);
        assertNotEquals(first, second);

        // Smart opens no payment sheet within a second, while Starter's sheet lists exactly one
        // row labelled with the pay string.
        buy(recharge, "Smart");
        Host.idle(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);

        buy(recharge, "Starter");
        ListView rows = sheetRows();
        assertEquals(1, rows.getCount());
        assertEquals(recharge.getString(R.string.pay),
                ((TextView) rows.getChildAt(0).findViewById(R.id.payment_paytxt)).getText().toString());
    }

    @Test
    public void registeredUserSeesHindiLabelsAndPicksAmongSeveralPaymentOptions() {
        // Language row 1 gives the Hindi label 20 मिनट. Value has two payment options, and row 1
        // of them leads to Cashfree.
        RechargeActivity recharge = recharge(registeredHome(1));
        assertEquals("20 मिनट", ((TextView) card(recharge, "Starter").findViewById(R.id.recycler_rechargeItemsTv_priceType)).getText().toString());
        buy(recharge, "Value");
        ListView rows = sheetRows();
        assertEquals(2, rows.getCount());
        // performItemClick fires the ListView's OnItemClickListener for that position.
        shadowOf(rows).performItemClick(1);
        assertTrue(Host.waitFor(() -> Host.current instanceof CashFreeWebActivity, WAIT));
    }

    @Test
    public void cashfreePageGetsTheNumberRecordsTheReturnedStatusAndClosesByItsBridge() throws Exception {
        RechargeActivity recharge = recharge(guestHome());
        buy(recharge, "Web Saver");
        shadowOf(sheetRows()).performItemClick(0);
        assertTrue(Host.waitFor(() -> Host.current instanceof CashFreeWebActivity, WAIT));
        Activity page = Host.current;
        WebView web = page.findViewById(R.id.activity_cashfree_webview);
        String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        // The in-app Cashfree page receives the msisdn unencoded.
        assertEquals(Host.backend.baseUrl() + "pay/cashfree?msisdn=" + msisdn, shadowOf(web).getLastLoadedUrl());

        // The page's HTML is fetched directly, since nothing is rendered; its Pay link is what a
        // tap on the page would follow.
        String pay = links(fetch(shadowOf(web).getLastLoadedUrl())).get("Pay");
        navigate(web, pay);
        assertEquals("FAILED", AppSharedPrefs.getInstance().getCashfreeStatus());
        // After the tap, the stored status reads FAILED and the same address is started as an
        // outside activity.
        assertEquals(pay, shadowOf(page).getNextStartedActivity().getDataString());

        // The Close link calls the JavaScript bridge named backButton. Its onbackClick is looked
        // up by name on the registered object, and setAccessible allows the call even if the
        // bridge class is not public.
        assertTrue(links(fetch(pay)).get("Close").startsWith("javascript:backButton.onbackClick"));
        Object bridge = shadowOf(web).getJavascriptInterface("backButton");
        Method back = bridge.getClass().getMethod("onbackClick");
        back.setAccessible(true);
        back.invoke(bridge);
        assertTrue(page.isFinishing());
    }

    @Test
    public void goPayPageHandsWalletLinksToTheWalletAppAndGoToAppClosesIt() throws Exception {
        RechargeActivity recharge = recharge(guestHome());
        Activity page = goPayPage(recharge);
        WebView web = page.findViewById(R.id.activity_cashfree_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The address carries a generated TXN number and msisdn=91; Pattern.quote keeps the dots
        // and slashes of the base URL literal.
        assertTrue(loaded, loaded.matches(Pattern.quote(Host.backend.baseUrl()) + "pay/gopay/TXN\\d+\\?msisdn=91"));
        String wallet = links(fetch(loaded)).get("Pay with GoPay");
        navigate(web, wallet);
        Intent walletApp = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, walletApp.getAction());
        assertEquals(wallet, walletApp.getDataString());
        assertTrue(page.isFinishing());

        // The pause lets the finished page go away. goPayPage also requires a GoPayWebActivity
        // that is not finishing, so the old page cannot be returned.
        Host.idle(Duration.ofSeconds(1));
        page = goPayPage(recharge);
        web = page.findViewById(R.id.activity_cashfree_webview);
        navigate(web, links(fetch(shadowOf(web).getLastLoadedUrl())).get("Back to the app"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void goPayPageStaysWhenItsIconIsMissingOrNoWalletAppTakesTheLink() throws Exception {
        Activity page = goPayPage(recharge(guestHome()));
        WebView web = page.findViewById(R.id.activity_cashfree_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // A 404 for favicon.ico, which is not a main-frame request, must neither reload nor leave
        // the page.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, request(Host.backend.baseUrl() + "favicon.ico", false),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // no wallet app takes the link; the client still takes the link over, but the page stays
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(navigate(web, links(fetch(loaded)).get("Pay with GoPay")));
        assertFalse(page.isFinishing());
    }

    @Test
    public void unpaidGooglePlayPurchaseIsReportedAndTheUserCannotBuy() {
        // Language row 0 is used, and no test purchase is staged, so buying fails with
        // unable_to_buy_pack; the balance stays at 3, the +44 user's starting minutes.
        RechargeActivity recharge = recharge(registeredHome(0));
        buy(recharge, "Starter");
        assertTrue(Host.waitFor(() -> recharge.getString(R.string.unable_to_buy_pack).equals(alert()), WAIT));
        assertEquals(recharge.getString(R.string.scr_balance, "3"), text(recharge, R.id.activity_recharge_tvBalance));
    }

    @Test
    public void googlePlayPurchaseIsConsumedOrAcknowledgedAndItsMinutesReachTheUser() throws Exception {
        RechargeActivity recharge = recharge(registeredHome(0));
        // minutes_20 adds 20 to 3, giving 23, and the balance label is expected to follow.
        BillingClient.setTestPurchase(purchase("minutes_20", "token-pack"));
        buy(recharge, "Starter");
        assertTrue(Host.waitFor(() -> "20 minutes added. Your balance is now 23 minutes.".equals(alert()), WAIT));
        assertTrue(Host.waitFor(() -> recharge.getString(R.string.scr_balance, "23").equals(text(recharge, R.id.activity_recharge_tvBalance)), WAIT));

        // Dismissing the alert, then idling, means the next alert check reads the new dialog.
        ShadowDialog.getLatestDialog().dismiss();
        Host.idle(Duration.ofSeconds(1));
        // The subscription weekly_pass_gb adds 40 to 23, giving 63.
        BillingClient.setTestPurchase(purchase("weekly_pass_gb", "token-subscription"));
        buy(recharge, "Weekly Pass");
        assertTrue(Host.waitFor(() -> "40 minutes added. Your balance is now 63 minutes.".equals(alert()), WAIT));
    }

    @Test
    public void eachCompletePaymentReplyShowsWhatItSays() {
        RechargeActivity recharge = recharge(registeredHome(0));
        // LinkedHashMap keeps the replies in the order listed. Each key is "code body", and the
        // body is what alert must show. A given reason is shown as it is. An empty or absent
        // reason falls back to payment_process, whether the code is 200 or 500. A non-JSON body
        // gives error_generic.
        Map<String, String> replies = new LinkedHashMap<>();
        replies.put("200 {\"status\":\"success\",\"reason\":\"Your pack is already active\"}", "Your pack is already active");
        replies.put("200 {\"status\":\"failure\",\"reason\":\"Waiting for the bank\"}", "Waiting for the bank");
        replies.put("200 {\"status\":\"failure\",\"reason\":\"\"}", recharge.getString(R.string.payment_process));
        replies.put("500 {\"status\":\"failure\"}", recharge.getString(R.string.payment_process));
        replies.put("200 <html>busy</html>", recharge.getString(R.string.error_generic));
        for (Map.Entry<String, String> reply : replies.entrySet()) {
            // The split happens only at the first space, so a body with spaces stays whole: "200
            // <html>busy</html>" gives 200 and "<html>busy</html>".
            String[] parts = reply.getKey().split(" ", 2);
            Host.backend.answerNext("completePayment", Integer.parseInt(parts[0]), parts[1]);
            buy(recharge, "Starter");
            assertTrue(reply.getKey(), Host.waitFor(() -> reply.getValue().equals(alert()), WAIT));
            // alert returns null for a dialog that is not showing, so each round's wait sees only
            // its own alert.
            ShadowDialog.getLatestDialog().dismiss();
            Host.idle(Duration.ofSeconds(1));
        }
    }

    // ------------------------------------------------------------------ the app's own paths

    /** A +91 guest: Intro's appInit and Continue lead to Home. */
    static HomeActivity guestHome() {
        grantPermissions();
        Host.startBackend();
        return intoHome();
    }

    static void grantPermissions() {
        // Granting every needed permission before launch keeps permission requests from
        // interrupting the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS);
    }

    static HomeActivity intoHome() {
        Host.launch();
        return Host.continueAsGuest();
    }

    /** A +44 user (no guests there): Intro, then Login in the language of the given row, the OTP, Home. */
    static HomeActivity registeredHome(int languageRow) {
        grantPermissions();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A gb SIM makes the app use +44, where guests are not allowed, so Continue leads to a
        // language dialog and then to Login.
        shadowOf(telephony).setSimCountryIso("gb");
        Host.startBackend();
        Host.launch();
        Host.follow(Duration.ofSeconds(1)).findViewById(R.id.activity_intro_cb_tnc).performClick();
        Host.current.findViewById(R.id.activity_intro_continue).performClick();
        Host.follow(Duration.ofSeconds(2));
        // The given row of the language dialog decides the language of the screens that follow.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_language_selection_list)).performItemClick(languageRow);
        ((EditText) Host.current.findViewById(R.id.activity_loginEt_phoneNumber)).setText("7700900123");
        // Combined with +44, this phone number gives the msisdn 447700900123, which is used below
        // to look up the OTP sent to it.
        Host.current.findViewById(R.id.activity_login_btnverify).performClick();
        Host.follow(Duration.ofSeconds(1));
        ((EditText) Host.current.findViewById(R.id.activity_otp_etCode)).setText(Host.backend.lastOtp("447700900123"));
        Host.current.findViewById(R.id.activity_otp_btnVerify).performClick();
        assertTrue(Host.waitFor(() -> Host.current instanceof HomeActivity, WAIT));
        // An extra second lets Home settle before it is returned.
        return (HomeActivity) Host.follow(Duration.ofSeconds(1));
    }

    /** Home's Recharge tile, then the packs of getPacks. */
    static RechargeActivity recharge(HomeActivity home) {
        home.findViewById(R.id.activity_home_rlRecharge).performClick();
        assertTrue(Host.waitFor(() -> Host.current instanceof RechargeActivity, WAIT));
        RechargeActivity recharge = (RechargeActivity) Host.current;
        RecyclerView packs = recharge.findViewById(R.id.activity_recharge_rvPacks);
        // Waits until the adapter is set and holds at least one pack, so callers can look up cards
        // at once.
        assertTrue(Host.waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() > 0, WAIT));
        return recharge;
    }

    static View holder(RecyclerView packs, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // each position is scrolled to and given a short idle first.
        packs.scrollToPosition(position);
        Host.idle(Duration.ofMillis(10));
        return packs.findViewHolderForAdapterPosition(position).itemView;
    }

    static View card(RechargeActivity recharge, String name) {
        RecyclerView packs = recharge.findViewById(R.id.activity_recharge_rvPacks);
        // Walks every adapter position in order and returns the first card whose pack container is
        // visible and whose title matches; otherwise it fails the test.
        for (int i = 0; i < packs.getAdapter().getItemCount(); i++) {
            View item = holder(packs, i);
            if (item.findViewById(R.id.recycler_rechargeItemsRelLay_container).getVisibility() == View.VISIBLE
                    && name.equals(((TextView) item.findViewById(R.id.recycler_rechargeItemsTv_packTitle)).getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no pack " + name);
    }

    static void buy(RechargeActivity recharge, String name) {
        card(recharge, name).findViewById(R.id.recycler_rechargeItemsBtn_buyNow).performClick();
        // The 100 ms idle lets the click's work, such as a sheet or billing, begin before the
        // caller checks.
        Host.idle(Duration.ofMillis(100));
    }

    static ListView sheetRows() {
        // The sheet must be the latest dialog and must be showing; the extra idle lets the
        // ListView lay out its rows so getChildAt finds them.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.bottomsheet_lvPaymentOptions);
        Host.idle(Duration.ofMillis(100));
        return rows;
    }

    static Activity goPayPage(RechargeActivity recharge) {
        buy(recharge, "Wallet Pack");
        shadowOf(sheetRows()).performItemClick(0);
        // Requiring a page that is not finishing skips an earlier GoPay page that is still
        // closing.
        assertTrue(Host.waitFor(() -> Host.current instanceof GoPayWebActivity && !Host.current.isFinishing(), WAIT));
        return Host.current;
    }

    /** The message of the alert on screen, or null. */
    static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog has been shown, when the latest one is no longer showing, or
        // when it has no platform message view.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Purchase purchase(String sku, String token) throws Exception {
        // The Purchase is built from its JSON form. The orderId includes the token, so each staged
        // purchase has its own order id, and purchaseTime is the current time.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"orderId\":\"GPA.3300-" + token
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + "}", "signature");
    }

    // ------------------------------------------------------------------ the web engine's part

    static String fetch(String url) throws Exception {
        // Reads the page over plain HTTP; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Link texts to their addresses. */
    static Map<String, String> links(String html) {
        Map<String, String> links = new LinkedHashMap<>();
        // Matches only anchors of the exact form <a href="...">text</a>, mapping each text to its
        // address; a repeated text keeps its last address.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">([^<]+)</a>").matcher(html);
        while (link.find()) {
            links.put(link.group(2), link.group(1));
        }
        return links;
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // hasGesture follows mainFrame, so a main-frame request looks like a tap by the user.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return mainFrame; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A tap on a link, as the web engine reports it: the client may take it over, else the page loads. */
    static boolean navigate(WebView web, String url) {
        // onPageFinished is reported when the client did not take the link over, or when it took
        // it over but loaded that same URL; the return value tells whether the link was taken
        // over.
        boolean takenOver = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(url, true));
        if (!takenOver || url.equals(shadowOf(web).getLastLoadedUrl())) {
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        Host.idle(Duration.ofMillis(50));
        return takenOver;
    }
}
