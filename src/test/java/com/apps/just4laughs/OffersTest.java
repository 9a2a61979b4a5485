/*
 * Drives Home's pack offers and its out-of-minutes prompt inside Robolectric. Each test edits the
 * backend data before Home opens, through home. The flags showImpulseBuy and showFreeTrial, or the
 * +91 gift minutes, decide which fragment Home shows. shown waits until that fragment is visible
 * and returns its root view, which the test then clicks and reads. Play purchases are staged on
 * BillingClient before a buy button is tapped, and the outcome is read from the on-screen alert
 * through PaymentsTest.alert. tearDown resets Host after every test so no data edit or activity
 * carries over.
 */
package com.apps.just4laughs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.fragment.FreeTrialFragment;
import com.apps.just4laughs.fragment.ImpulseFragment;
import com.apps.just4laughs.fragment.RechargeBalanceFragment;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The offers on Home that sell a pack (impulse, free trial) and the recharge-balance prompt. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test so the next one does not start from this test's edited data or open
        // activities.
        Host.reset();
    }

    @Test
    public void unpaidImpulseOfferShowsTheServersTroubleOffersOtherMethodsAndCloses() {
        // Only showImpulseBuy is switched on, so the impulse fragment is the offer Home is
        // expected to show; the name, discount and price checked next are those held in the
        // backend data.
        HomeActivity home = home(data -> config(data).addProperty("showImpulseBuy", true));
        View offer = shown(ImpulseFragment::getInstance);
        assertEquals("Quick Top-up", text(offer, R.id.frag_impulsetv_name));
        assertEquals("20% OFF", text(offer, R.id.frag_impulsetv_discount));
        assertEquals("₹19", text(offer, R.id.frag_impulsetv_value));
        // The next completePayment answers HTTP 500 with a failure status and no reason, so the
        // app falls back to its payment_process message and shows the payment-failed panel naming
        // the pack.
        Host.backend.answerNext("completePayment", 500, "{\"status\":\"failure\"}");
        offer.findViewById(R.id.frag_impulsetv_buynow).performClick();
        // waitFor polls until the alert matches or WAIT (10 s) runs out; asserting its result
        // turns a timeout into a test failure.
        assertTrue(Host.waitFor(() -> home.getString(R.string.payment_process).equals(PaymentsTest.alert()), PaymentsTest.WAIT));
        assertEquals(View.VISIBLE, offer.findViewById(R.id.fragmentImpulse_rlpaymentfailed).getVisibility());
        assertEquals("Quick Top-up", text(offer, R.id.failed_packname));
        // Skip hides only the failure panel; the offer itself stays until its own close button is
        // pressed.
        offer.findViewById(R.id.paymentfailedpopup_skip).performClick();
        assertEquals(View.GONE, offer.findViewById(R.id.fragmentImpulse_rlpaymentfailed).getVisibility());
        offer.findViewById(R.id.frag_impulse_closepopup).performClick();
        // isAdded turning false means the fragment has left Home's fragment manager, not merely
        // been hidden.
        assertTrue(Host.waitFor(() -> !ImpulseFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    @Test
    public void impulseOfferPurchaseIsConsumedAndCredited() throws Exception {
        home(data -> config(data).addProperty("showImpulseBuy", true));
        View offer = shown(ImpulseFragment::getInstance);
        // Stages the purchase the billing flow will return, product minutes_15; the alert reports
        // 15 added to the 5 gift minutes a +91 guest starts with, giving 20.
        BillingClient.setTestPurchase(PaymentsTest.purchase("minutes_15", "token-impulse"));
        offer.findViewById(R.id.frag_impulsetv_buynow).performClick();
        assertTrue(Host.waitFor(() -> "15 minutes added. Your balance is now 20 minutes.".equals(PaymentsTest.alert()), PaymentsTest.WAIT));
        assertTrue(Host.waitFor(() -> !ImpulseFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    @Test
    public void freeTrialSubscriptionIsAcknowledgedAndCredited() throws Exception {
        home(data -> config(data).addProperty("showFreeTrial", true));
        View offer = shown(FreeTrialFragment::getInstance);
        assertEquals("FREE", text(offer, R.id.frag_freetrialtv_discount));
        assertEquals("₹29/week", text(offer, R.id.frag_freetrialtv_value));
        // weekly_pass is the subscription the free trial sells; it adds 60 minutes to the 5 gift
        // minutes, giving 65.
        BillingClient.setTestPurchase(PaymentsTest.purchase("weekly_pass", "token-trial"));
        offer.findViewById(R.id.frag_freetrialtv_buynow).performClick();
        assertTrue(Host.waitFor(() -> "60 minutes added. Your balance is now 65 minutes.".equals(PaymentsTest.alert()), PaymentsTest.WAIT));
        assertTrue(Host.waitFor(() -> !FreeTrialFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    @Test
    public void offersOfOnlyCashfreeOpenTheCashfreePage() {
        // Both offers are switched on, and each offer's paymentOptions in the +91 country data is
        // replaced with the single entry "cashfree", so buying opens a browser page instead of
        // starting Play billing.
        home(data -> {
            config(data).addProperty("showImpulseBuy", true);
            config(data).addProperty("showFreeTrial", true);
            JsonObject india = data.getAsJsonObject("countries").getAsJsonObject("+91");
            JsonArray cashfree = new JsonArray();
            cashfree.add("cashfree");
            india.getAsJsonObject("impulsePack").add("paymentOptions", cashfree);
            india.getAsJsonObject("freeTrial").add("paymentOptions", cashfree);
        });
        // Unlike the in-app Cashfree page in PaymentsTest, which passes the number as is, this
        // browser address carries the msisdn encoded in base64 by AppHelper.
        String page = Host.backend.baseUrl() + "pay/cashfree?msisdn="
                + AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode());
        // The free trial is tried first; the impulse offer is waited for only after the trial's
        // fragment has gone.
        shown(FreeTrialFragment::getInstance).findViewById(R.id.frag_freetrialtv_buynow).performClick();
        // browserOpened consumes the started intent, so the second check sees only the one that
        // the impulse offer starts.
        assertEquals(page, browserOpened().getDataString());
        assertTrue(Host.waitFor(() -> !FreeTrialFragment.getInstance().isAdded(), PaymentsTest.WAIT));
        shown(ImpulseFragment::getInstance).findViewById(R.id.frag_impulsetv_buynow).performClick();
        assertEquals(page, browserOpened().getDataString());
        assertTrue(Host.waitFor(() -> !ImpulseFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    @Test
    public void freeTrialNotNowClosesIt() {
        home(data -> config(data).addProperty("showFreeTrial", true));
        shown(FreeTrialFragment::getInstance).findViewById(R.id.frag_freetrialtv_skip).performClick();
        assertTrue(Host.waitFor(() -> !FreeTrialFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    @Test
    public void rechargeBalancePromptShowsItsTextsAndItsButtonOpensRecharge() {
        View prompt = outOfMinutesPrompt();
        assertEquals("Out of minutes", text(prompt, R.id.frag_recharge_balance_tv_title));
        assertEquals("Recharge now to keep the laughs going.", text(prompt, R.id.frag_recharge_balance_tv_subtext));
        assertEquals("Recharge", text(prompt, R.id.frag_recharge_balance_button));
        prompt.findViewById(R.id.frag_recharge_balance_button).performClick();
        // By the time RechargeActivity is current, the prompt has already been removed, so the
        // next check needs no wait.
        assertTrue(Host.waitFor(() -> Host.current instanceof RechargeActivity, PaymentsTest.WAIT));
        assertTrue(!RechargeBalanceFragment.getInstance().isAdded());
    }

    @Test
    public void rechargeBalancePromptCloses() {
        outOfMinutesPrompt().findViewById(R.id.frag_recharge_balance_closepopup).performClick();
        assertTrue(Host.waitFor(() -> !RechargeBalanceFragment.getInstance().isAdded(), PaymentsTest.WAIT));
    }

    // ------------------------------------------------------------------

    /** A +91 guest's Home, on the backend stand-in with its data as the given edit leaves it. */
    static HomeActivity home(Consumer<JsonObject> edit) {
        // Permissions are granted before launch. editData applies the edit before intoHome
        // launches the app, so the app's first requests already read the edited data.
        PaymentsTest.grantPermissions();
        Host.startBackend().editData(edit);
        return PaymentsTest.intoHome();
    }

    static JsonObject config(JsonObject data) {
        // Gson returns the member object itself, so flags that callers add to it land in data.
        return data.getAsJsonObject("app_configurations");
    }

    static View outOfMinutesPrompt() {
        // With giftMinutes at 0, a +91 guest has no balance, which is what brings up
        // RechargeBalanceFragment on Home.
        home(data -> data.getAsJsonObject("countries").getAsJsonObject("+91").addProperty("giftMinutes", 0));
        return shown(RechargeBalanceFragment::getInstance);
    }

    /**
     * A getter for a fragment singleton, such as ImpulseFragment::getInstance; it is called again
     * on every poll, so an instance created later is still found.
     */
    interface Offer {
        Fragment get();
    }

    static View shown(Offer offer) {
        // get() may return null until the fragment exists; both checks repeat in each poll, for up
        // to WAIT.
        assertTrue(Host.waitFor(() -> offer.get() != null && offer.get().isVisible(), PaymentsTest.WAIT));
        return offer.get().getView();
    }

    static String text(View view, int id) {
        // Throws if the id is missing from the view or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The browser page the app opened; waits without handing on what was started. */
    static Intent browserOpened() {
        // peekNextStartedActivity looks without consuming, so polling leaves the intent in place
        // for getNextStartedActivity below.
        BooleanSupplier started = () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        // At most 100 rounds of 50 ms, about 5 seconds; if nothing has started by then, intent is
        // null and getAction throws.
        for (int i = 0; i < 100 && !started.getAsBoolean(); i++) {
            Host.idle(Duration.ofMillis(50));
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_VIEW shows that the page went to an outside browser rather than to one of the
        // app's own screens.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }
}
