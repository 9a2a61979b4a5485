/*
 * Reports the result of an in-app pack purchase to the backend and turns the server's answer into
 * analytics events, a pack-list refresh and an alert dialog on whichever activity the shared app
 * context currently is. One lazily created instance holds the last normalised calling code, which
 * completePayment writes before sending and the asynchronous callback reads later when deciding
 * whether to show dialogs. Pending pack and order ids from a notification are kept in shared
 * preferences, so pendingPackId can return them later. completePayment builds the JSON request
 * and, only when a working connection is present, hands it to getcompletePaymentResponse, which
 * enqueues the Retrofit call.
 */
package com.apps.just4laughs.helper;

import android.content.Context;
import android.os.CountDownTimer;

import com.android.billingclient.api.Purchase;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionManager {

    private static final String LOG_TAG = "Subscription Manager";
    private final AppSharedPrefs sharedPrefs = AppSharedPrefs.getInstance();
    private final Gson gson = new Gson();
    /**
     * Both this and the static context are assigned only inside the first getInstance call, so
     * later calls return the same object and keep its calling_code state.
     */
    private static SubscriptionManager instance;
    private static Context context;
    /**
     * Written by completePayment and read by the response callbacks, so a second completePayment
     * before an earlier reply arrives changes the code that earlier reply is checked against.
     */
    private String calling_code = "";
    private String reason;
    private final String payment_type = "";
    private final DebugLogManager logManager = DebugLogManager.getInstance();
    private String orderId;
    private final int timerCount ;
    private CountDownTimer countDownTimer;
    /**
     * Reset to false only when the singleton is first created; completePayment sets it to true
     * just before a request is sent.
     */
    public static boolean isInApp;
    private final boolean isTimerOnProgress;

    public enum orderStatusEnum {
        pending,
        active,
        failed
    }

    private SubscriptionManager() {

        timerCount = 0;
        isTimerOnProgress = false;

    }

    public static SubscriptionManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionManager();
            context = MyAppContext.getInstance();
            isInApp = false;
        }
        return instance;
    }

    /**
     * Reads from preferences rather than from the orderId field, so the value survives process
     * restarts.
     */
    public String pendingPackId() {
        return sharedPrefs.getSubPendingPackId();
    }

    /**
     * A null or empty packId leaves both stored ids and the orderId field unchanged; orderId
     * itself is not checked, so a null order id can be saved beside a valid pack.
     */
    public void savePendingPackFromNotify(String packId, String orderId) {
        logManager.logsForDebugging(LOG_TAG, packId + " " + orderId);
        if (packId != null && !packId.equalsIgnoreCase("")) {
            sharedPrefs.setSubPendingPackId(packId);
            sharedPrefs.setSubPendingOrderId(orderId);
            this.orderId = orderId;
        }
    }

    /**
     * The reason and status arguments are copied into the request as-is; orderid is sent as
     * orderId and currentpack supplies the pack id, name and product id.
     */
    public void completePayment(Purchase purchaseobj, String reason, boolean status, String orderid, Packs currentpack) {
        // The stored country code is normalised to start with a plus, e.g. "91" becomes "+91",
        // while "+44" is kept unchanged.
        calling_code = AppSharedPrefs.getInstance().getCountryCode();
        this.reason = reason;

        // Any exception while building the request, such as a null currentpack, is printed and the
        // request is not sent.
        try {
            if (!calling_code.startsWith("+"))
                calling_code = "+" + calling_code;

            JsonObject completePaymentRequest = new JsonObject();
            completePaymentRequest.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
            completePaymentRequest.addProperty("uniqueId", sharedPrefs.getUserId());
            completePaymentRequest.addProperty("orderId", orderid);
            completePaymentRequest.addProperty("pack_id", currentpack.getPack_id());
            completePaymentRequest.addProperty("pack_name", currentpack.getName());
            completePaymentRequest.addProperty("payment_type", "googlepay");
            completePaymentRequest.addProperty("receipt", "test");
            completePaymentRequest.addProperty("iap_id", currentpack.getIn_app_product_id());
            completePaymentRequest.addProperty("calling_code", calling_code);
            // Without a Purchase object the three purchase fields are still sent, as empty
            // strings, so the server always receives every key; purchaseTime is a number when
            // present and a string when absent.
            if (purchaseobj != null) {
                completePaymentRequest.addProperty("purchaseToken", purchaseobj.getPurchaseToken());
                completePaymentRequest.addProperty("googleOrderId", purchaseobj.getOrderId());
                completePaymentRequest.addProperty("purchaseTime", purchaseobj.getPurchaseTime());
            } else {

                completePaymentRequest.addProperty("purchaseToken", "");
                completePaymentRequest.addProperty("googleOrderId", "");
                completePaymentRequest.addProperty("purchaseTime", "");
            }
            completePaymentRequest.addProperty("reason", reason);
            completePaymentRequest.addProperty("status", status);
            completePaymentRequest.addProperty("language", AppHelper.getInstance().getAppLanguageCode());

            // When offline nothing is sent, no dialog is shown and isInApp keeps its previous
            // value.
            if (AppHelper.getInstance().isWorkingInternetPersent()) {
                logManager.logsForDebugging(LOG_TAG, "notifySub request: " + completePaymentRequest.toString());
                isInApp = true;
                getcompletePaymentResponse(completePaymentRequest, currentpack.getPack_id());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getcompletePaymentResponse(JsonObject completePaymentRequest, String selectedPackId) {
        Call<JsonObject> call = ApiClient.getApiService().completePayment(completePaymentRequest);
        // The callback runs after the HTTP call completes, so the activity checks and the
        // calling_code comparison reflect the state at reply time, not at send time.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        logManager.logsForDebugging(LOG_TAG, "completePayment response: " + response.body().toString());
                        // The status value is compared case-insensitively; any other value,
                        // including "failed", goes to the else branch.
                        if (response.body().get("status").getAsString().equalsIgnoreCase("success")) {
                            // A "message" key takes precedence over "reason"; a success body with
                            // neither produces no UI or analytics.
                            if (response.body().has("message")) {
                                String message = response.body().get("message").getAsString();

                                // Feedback is only given when the shared context is
                                // RechargeActivity or HomeActivity; for any other context this
                                // success path does nothing further.
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    Branch.getInstance().userCompletedAction("Payment_Successful");
                                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Successful", null);

                                    // The pack list is refreshed with true after a message and
                                    // with false on the reason path, so callers of callGetPacks
                                    // see which outcome triggered the refresh.
                                    RechargeActivity.getInstance().callGetPacks(true);
                                    if (!RechargeActivity.getInstance().isFinishing())
                                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), message);

                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                                    Branch.getInstance().userCompletedAction("Payment_Successful");
                                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Successful", null);
                                     if (!HomeActivity.getInstance().isFinishing()) {
                                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), message);
                                    }
                                }
                            } else if (response.body().has("reason")) {

                                String reason = response.body().get("reason").getAsString();

                                if (MyAppContext.getInstance() instanceof RechargeActivity) {

                                    RechargeActivity.getInstance().callGetPacks(false);
                                    if (reason != null) {
                                        // Every reason dialog in this method is suppressed when
                                        // the normalised calling code equals "+91", though
                                        // analytics and pack refreshes still run.
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), reason);
                                    } else if (!reason.contains("0") && !RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.unable_to_buy_pack));


                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {

                                    // On HomeActivity no pack refresh happens on the reason path;
                                    // only the dialog is considered, and only while the activity
                                    // is not finishing.
                                    if (!HomeActivity.getInstance().isFinishing()) {
                                        if (reason != null) {
                                            if (!calling_code.equalsIgnoreCase("+91"))
                                                AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), reason);
                                        } else if (!reason.contains("0") && !calling_code.equalsIgnoreCase("+91"))
                                            AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), reason);
                                    }

                                }
                            }


                        } else {
                            // A non-success status with a reason is logged as an API failure to
                            // both analytics helpers and recorded with Branch as
                            // "Payment_In_Process::" followed by the reason, before any activity
                            // check.
                            if (response.body().has("reason")) {
                                String reason = response.body().get("reason").getAsString();

                                AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", reason);
                                TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", reason);
                                Branch.getInstance().userCompletedAction("Payment_In_Process::" + reason);
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    // A non-empty reason is shown directly; an empty one instead
                                    // refreshes packs, logs Payment_In_Process and shows the
                                    // generic payment-in-process text.
                                    if (reason != null && !reason.isEmpty()) {
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), reason);
                                    } else {
                                        RechargeActivity.getInstance().callGetPacks(true);
                                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_In_Process", null);
                                        if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.payment_process));
                                    }

                                } else if(MyAppContext.getInstance() instanceof HomeActivity) {

                                    // HomeActivity logs Payment_In_Process for every reason and
                                    // shows the raw reason, even an empty one, unless the code is
                                    // "+91".
                                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_In_Process", null);
                                     if (!HomeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), reason);
                                }

                            } else {
                                // Without a reason the payment counts as failed; RechargeActivity
                                // shows unable_to_buy_pack while HomeActivity shows
                                // unable_to_buy_deal.
                                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                                    Branch.getInstance().userCompletedAction("Payment_Failed");
                                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                                    if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.unable_to_buy_pack));
                                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                                    Branch.getInstance().userCompletedAction("Payment_Failed");
                                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);
                                     if (!HomeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.unable_to_buy_deal));
                                }

                            }
                        }
                    }
                } else {
                    // A non-2xx HTTP reply is treated as still processing: the payment_process
                    // text is both the analytics failure message and the dialog text, and unlike
                    // other paths the "+91" rule does not apply here.
                    logManager.logsForError(LOG_TAG, "completePayment: failed");
                    String message = MyAppContext.getInstance().getString(R.string.payment_process);

                    AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", message);
                    TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", message);
                    if (MyAppContext.getInstance() instanceof RechargeActivity) {
                        RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);

                        RechargeActivity.getInstance().callGetPacks(true);
                        if (!RechargeActivity.getInstance().isFinishing())
                            AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.payment_process));
                    } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);

                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.payment_process));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                logManager.logsForError(LOG_TAG, "completePayment: " + t.getMessage());
                AppEventAnalytics.getInstance().apiFailure("completePaymentApi: ", t.getMessage());
                TPartyAnalytics.getInstance().apiFailure("completePaymentApi: ", t.getMessage());

                if (MyAppContext.getInstance() instanceof RechargeActivity) {
                    RechargeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);

                    RechargeActivity.getInstance().callGetPacks(true);
                    if (!RechargeActivity.getInstance().isFinishing() && !calling_code.equalsIgnoreCase("+91"))
                        AppHelper.getInstance().showAlertDialog(RechargeActivity.getInstance(), RechargeActivity.getInstance().getString(R.string.error_generic));
                } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                    HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Payment_Failed", null);

                    if (!calling_code.equalsIgnoreCase("+91"))
                        AppHelper.getInstance().showAlertDialog(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.error_generic));
                }


            }
        });
    }


}
