/*
 * Shows a free-trial pack offer, read as JSON from shared preferences, and sells it through Google
 * Play Billing or a Cashfree checkout page opened in a browser. On Buy, the pack's payment options
 * pick the route: several options open a bottom sheet, and a single option goes straight to Google
 * Play (after an SKU-details lookup) or to Cashfree. Both routes first ask the backend for a
 * transaction id, and the response's payment_type then decides between launching the Play billing
 * flow with the SKU saved earlier and opening the Cashfree page. Play results come back in
 * onPurchasesUpdated, which consumes one-time packs, acknowledges subscriptions, and reports the
 * outcome to analytics and SubscriptionManager. When calling code 91 sees a failure, it also shows
 * a retry panel that offers Cashfree. The fields pack, cashfreepack, clickedSku, transactionId and
 * paymentType carry state between these asynchronous callbacks.
 */
package com.apps.just4laughs.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.SubscriptionManager;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives Play purchase results itself, because intializeBillingClient registers this fragment as
 * the billing client's PurchasesUpdatedListener.
 */
public class FreeTrialFragment extends Fragment  implements PurchasesUpdatedListener {
    /**
     * The no-argument form keeps the "not now" link hidden, so the user can only buy or leave by
     * other means.
     */
    public FreeTrialFragment(){
        this.skipallowed = false;
    }
    /**
     * skipallowed only decides whether the "not now" link is shown in uiInitialize.
     */
    public FreeTrialFragment(boolean skipallowed){
        this.skipallowed = skipallowed;
    }

    private View fragmentView;
    private TextView uiTv_title , uiTv_packDiscount, uiTv_packPrice, uiTv_packDiscounttitle , uiBtn_buyNow, uiTv_packinfo, uiTv_notnow;
    /**
     * Holds the fragment whose view was most recently created; getInstance returns null until some
     * instance has run onCreateView.
     */
    private static FreeTrialFragment instance;
    /**
     * pack is the offer parsed in onCreateView. cashfreepack is the pack sent down the Cashfree
     * route, and it is usually assigned from pack, so both names refer to the same object and
     * changes made through one show in the other. closeCashFreePaymentPopUp sets cashfreepack back
     * to null.
     */
    private Packs pack , cashfreepack ;
    private boolean skipallowed = false;
    private BillingClient billingClient;
    /**
     * Both values are overwritten only when the backend response contains the matching key, so a
     * response without one keeps the value from the previous request.
     */
    private String paymentType = "";
    private String transactionId = "";
    /**
     * Set by the SKU-details callback just before the transaction-id request, and read by
     * launchBillingFlow once that request answers with googlepay.
     */
    private SkuDetails clickedSku;
    private ProgressDialogCustom progressDialogCustom;
    private SubscriptionManager subscriptionManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private final String TAG = "FreeTrialFragment::";
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Normalised calling code; the Cashfree fallback and the retry panel act only when it equals
     * "91".
     */
    private String countryCode = "";
    private RelativeLayout rl_paymentfailed;
    private DebugLogManager logManager;
    private Animation fade_in , fade_out;
    private LinearLayout uitv_paywithothers;
    private  TextView ui_tvfailedpackcredits , uitv_skip , uitv_failedpackname , ui_tvfailedpackprice;
    private void setInstance(FreeTrialFragment fragment) {
        instance = fragment;
    }

    public static FreeTrialFragment getInstance() {
        return instance;
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setInstance runs right after inflation, so getInstance returns this fragment as soon as
        // its view exists.
        fragmentView = inflater.inflate(R.layout.fragment_freetrial, container, false);
        setInstance(this);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        progressDialogCustom = new ProgressDialogCustom(getContext());
        // If the stored string is null, Gson returns null, pack stays null, and uiInitialize skips
        // filling the pack views.
        String fraggtrialpack = AppSharedPrefs.getInstance().getFreeTrialPack();
        Gson gson = new Gson();
        pack = gson.fromJson(fraggtrialpack , Packs.class);
        // Started before any view is clickable, so the Play connection has time to set up before
        // verifyBillingList queries SKU details.
        intializeBillingClient();
        subscriptionManager =SubscriptionManager.getInstance();
        countryCode = AppSharedPrefs.getInstance().getCallingCode();
        // Removes all whitespace and then one leading plus sign, for example "+ 91" becomes "+91"
        // and then "91".
        countryCode = countryCode.replaceAll("\\s", "");
        if(countryCode.startsWith("+")){
            countryCode = countryCode.substring(1);
        }
        logManager.logsForDebugging(TAG , "countryCode::"+countryCode);
        uiInitialize();
        // The open event is sent to Branch and Firebase only when the fragment is reported visible
        // to the user at creation time.
        if (getUserVisibleHint()){
            Branch.getInstance().userCompletedAction("Free_Trial_Popup_Opened");
            HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Free_Trial_Popup_Opened",null);
        }
        return fragmentView;
    }
    private void uiInitialize(){
        uiTv_title = fragmentView.findViewById(R.id.frag_freetrialtv_name);
        uiTv_notnow = fragmentView.findViewById(R.id.frag_freetrialtv_skip);
        uiTv_packDiscount = fragmentView.findViewById(R.id.frag_freetrialtv_discount);
        uiTv_packDiscounttitle = fragmentView.findViewById(R.id.frag_freetrialtv_discountlbl);
        uiTv_packPrice = fragmentView.findViewById(R.id.frag_freetrialtv_value);
        uiBtn_buyNow = fragmentView.findViewById(R.id.frag_freetrialtv_buynow);
        uiTv_packinfo = fragmentView.findViewById(R.id.frag_freetrialtv_creditsinfo);
        rl_paymentfailed = fragmentView.findViewById(R.id.fragmentfreetrial_rlpaymentfailed);
        uitv_paywithothers = fragmentView.findViewById(R.id.pay_with_othermethods);
        uitv_skip = fragmentView.findViewById(R.id.paymentfailedpopup_skip);
        uitv_failedpackname = fragmentView.findViewById(R.id.failed_packname);
        ui_tvfailedpackprice = fragmentView.findViewById(R.id.failed_packprice);
        ui_tvfailedpackcredits = fragmentView.findViewById(R.id.failed_packcredits);
        // The payment-failed panel stays hidden until showCashfreePaymentUi makes it visible after
        // a Play failure or cancellation.
        rl_paymentfailed.setVisibility(View.GONE);

        if(skipallowed){
            uiTv_notnow.setVisibility(View.VISIBLE);
        }else {
            uiTv_notnow.setVisibility(View.GONE);
        }
        setClickListeners();
        // Pack labels are filled only when the JSON parsed into a pack; otherwise the layout keeps
        // its default texts.
        if(pack!=null)
            loadPackData();
    }

    private void setClickListeners(){
        // Skip reports the close with the pack id, asks HomeActivity to remove this fragment, and
        // logs the open action again to Branch and Firebase.
        uiTv_notnow.setOnClickListener(v->{
            HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Free_Trial_pop_up_skip::" + pack.getName(), null);
            if(pack!=null && pack.getPack_id()!=null) {
                appEventAnalytics.impulsePopupClosed(pack.getPack_id());
                tPartyAnalytics.impulsePopupClosed(pack.getPack_id());
            }
            HomeActivity.getInstance().removeFreeTrialFragment();
            Branch.getInstance().userCompletedAction("Free_Trial_Popup_Opened");
            HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Free_Trial_Popup_Opened",null);
        });
        // Buy first checks connectivity; without it, only an alert is shown and no payment route
        // starts.
        uiBtn_buyNow.setOnClickListener(v->{
            HomeActivity.getInstance().mFirebaseAnalytics.logEvent("free_trial_pack_buy_clicked",null);
            if(AppHelper.getInstance().isInternetOn()){
                // More than one payment option opens the chooser sheet. With exactly one, its
                // value is compared case-insensitively with "cashfree" and "googlepay", and any
                // other single value leads to no action.
                if(pack.getPaymentOptions().size()>1){
                    initBottomPaymentOptions();
                }else {
                    if(pack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")){
                        // The Cashfree route reuses the same pack object, so later edits to
                        // cashfreepack also apply to pack.
                        cashfreepack = pack;
                        callRequestTransactionId(pack,"cashfree");
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Free_trial_pack_pay_via_cashfree::"+pack.getName(),null);
                    }else if(pack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")){
                        verifyBillingList();
                        HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Free_trial_pack_pay_via_google::"+pack.getName(),null);
                    }
                }
            }else {
                AppHelper.getInstance().showAlertDialog(getContext(),getString(R.string.no_internet_connection));
            }
        });
    }
    /**
     * Builds the chooser sheet each time it is called and keeps it in mBottomSheetDialog so
     * openCashFreeWebView can dismiss it later.
     */
    public void initBottomPaymentOptions() {
       mBottomSheetDialog = new BottomSheetDialog(getContext());
        View sheetView =getLayoutInflater().inflate(R.layout.bottom_sheet_paymentoptions, null);
        LinearLayout linearLayoutForGooglePay = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_google);
        LinearLayout linearLayoutForCashFree = (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_cashfree);
            linearLayoutForGooglePay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Google Pay row starts the asynchronous SKU lookup and closes the sheet
                    // at once; the progress dialog shown by verifyBillingList covers the wait.
                    verifyBillingList();
                    mBottomSheetDialog.dismiss();
                }
            });
            linearLayoutForCashFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Cashfree row leaves the sheet open; openCashFreeWebView dismisses it
                    // once the browser is about to open.
                    if(pack!=null) {
                        cashfreepack = pack;
                        callRequestTransactionId(cashfreepack, "cashfree");
                    }
                }
            });
            mBottomSheetDialog.setContentView(sheetView);
            // Showing a dialog on an activity that is finishing would fail, so the sheet is shown
            // only while the host activity is still alive.
            if(!getActivity().isFinishing()){
                mBottomSheetDialog.show();
            }
    }
    /**
     * Expects a badge holding at least one "::" separator, for example "50% OFF::First month"
     * gives the discount text "50% OFF" and the label "First month".
     */
    private void loadPackData(){
        uiTv_title.setText(pack.getName());
        String discountlabel = pack.getBadge();
        String discount_en = discountlabel.split("::")[0];
        String discountExtraText = discountlabel.split("::")[1];

        uiTv_packDiscount.setText(discount_en);
        uiTv_packDiscounttitle.setText(discountExtraText);
        // Only the English variants of the price and info labels are displayed.
        String price = pack.getPrice_label().getEn();

        uiTv_packPrice.setText(price);
        uiTv_packinfo.setText(pack.getInfo_label().getEn());
    }

    /**
     * Shows the progress dialog, then asks Play for the details of the pack's single in-app
     * product id. The type is SUBS when packType is "subscription" (case-insensitive) and INAPP
     * otherwise. A successful answer continues to callRequestTransactionId with payment type
     * googlepay.
     */
    public void verifyBillingList(){
        showProgressDialog();
        List<String> skuList = new ArrayList<> ();
        skuList.add(pack.getIn_app_product_id());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        if(pack.getPackType().equalsIgnoreCase("subscription"))
        {
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    // Each pass stores the first returned entry and requests a
                                    // transaction id; since one product id was queried, one entry
                                    // and therefore one request are expected.
                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        logManager.logsForDebugging(TAG, "verifyBillingList " + skuDetailsList.get(i).getTitle());
                                        SkuDetails skuDetails = skuDetailsList.get(0);
                                        clickedSku=skuDetails;
                                        callRequestTransactionId(pack,"googlepay");
                                    }
                                } else {
                                    // With no matching product returned, the progress dialog is
                                    // closed and the flow stops here.
                                    dismiss();
                                    logManager.logsForDebugging(TAG, "No skuDetailslist found");
                                }
                            } else {
                                // In the subscription branch a failed query is only logged, and no
                                // Cashfree fallback is tried.
                                logManager.logsForDebugging(TAG, "verifyBillingList failed");
                            }

                        }
                    });
        }
        else {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {

                            int responseCode = billingResult.getResponseCode();
                            if (responseCode == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        logManager.logsForDebugging(TAG, "verifyBillingList " + skuDetailsList.get(i).getTitle());
                                        SkuDetails skuDetails = skuDetailsList.get(0);
                                        clickedSku=skuDetails;
                                        callRequestTransactionId(pack,"googlepay");
                                    }
                                } else {
                                    dismiss();
                                    logManager.logsForDebugging(TAG, "No skuDetailslist found");
                                }
                            } else {
                                // For one-time packs, a failed query with calling code 91 goes
                                // straight to the Cashfree page. No new transaction id is
                                // requested, so transactionId keeps any earlier value.
                                if (countryCode.equalsIgnoreCase("91")) {
                                    cashfreepack = pack;
                                    openCashFreeWebView();
                                    logManager.logsForDebugging(TAG, "verifyBillingList failed");
                                }
                            }

                        }

                    });
        }
    }
    /**
     * Attaches the backend transaction id as the account identifier and the stored user id as the
     * profile identifier, which Play returns with the resulting purchase.
     */
    private void launchBillingFlow(SkuDetails skudetails){
        // An activity reference from which the billing flow will be launched.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skudetails)
                .setObfuscatedAccountId(transactionId)
                .setObfuscatedProfileId(AppSharedPrefs.getInstance().getUserId())
                .build();
        BillingResult responseCode = billingClient.launchBillingFlow(getActivity() , billingFlowParams);
        logManager.logsForDebugging(TAG, "response : " + responseCode.getResponseCode() + " message : " + responseCode.getDebugMessage());
        // The progress dialog is closed as soon as the flow is launched; the purchase outcome
        // arrives later in onPurchasesUpdated.
        dismiss();
    }
    /**
     * Builds the initiateTransaction request from the stored phone number (Base64-encoded),
     * country code, pack fields and user id, with paymentType naming the chosen route.
     */
    private void callRequestTransactionId(Packs selectedPack ,String paymentType) {
        String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        String msisdnBase64Encoded = AppHelper.getInstance().convertStringtoBase64(msisdn);
        // Connectivity is checked again because this is also reached from asynchronous callbacks;
        // when offline, only a toast is shown.
        if (AppHelper.getInstance().isInternetOn()) {
            JsonObject request = new JsonObject();
            request.addProperty("msisdn", msisdnBase64Encoded);
            request.addProperty("cc_code", AppSharedPrefs.getInstance().getCountryCode());
            request.addProperty("pack_id", selectedPack.getPack_id());
            request.addProperty("payment_type",paymentType);
            request.addProperty("pack_type", selectedPack.getPackType());
            request.addProperty("inappid", selectedPack.getIn_app_product_id());
            request.addProperty("userid",AppSharedPrefs.getInstance().getUserId());
            hitRequestTransactionId(request);
        }else{
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the request asynchronously through Retrofit; the callback stores paymentType and
     * transactionId, then starts Play billing or Cashfree from them.
     */
    private void hitRequestTransactionId(JsonObject request) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.initiateTransaction(request);
        logManager.logsForDebugging(TAG, "requestTransactonIdApi: " + "- Request " + request.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response without a body, as Retrofit gives for non-2xx replies, skips all
                // handling below.
                JsonObject json = response.body();
                if (response != null && json != null) {
                    logManager.logsForDebugging(TAG, "requestTransactonIdApi: " + "- response " + json.toString());
                    // Only "success", "failed" and "remove" are handled (case-insensitive); any
                    // other status changes nothing.
                    String status = json.get("status").getAsString();
                    if (status.equalsIgnoreCase("success")){
                        if(json.has("payment_type"))
                        {
                            paymentType =json.get("payment_type").getAsString();
                        }
                        if (json.has("transactionId")) {
                            transactionId = json.get("transactionId").getAsString();
                            logManager.logsForDebugging(TAG, "requestTransactonIdApi: " + "- transactionId " + transactionId);
                        }
                        // A success without a usable transaction id closes the progress dialog and
                        // shows a generic error instead of starting either payment flow.
                        if(transactionId==null || transactionId.isEmpty() || transactionId.equalsIgnoreCase("")){
                            dismiss();
                            AppHelper.getInstance().showAlertDialog(getContext(),getString(R.string.error_generic));
                        }
                        else {
                            // googlepay launches Play with the SKU saved by verifyBillingList. Any
                            // other payment type opens Cashfree only for calling code 91 and does
                            // nothing elsewhere.
                            if (paymentType.equalsIgnoreCase("googlepay")) {
                                launchBillingFlow(clickedSku);
                            }
                            else if(countryCode.equalsIgnoreCase("91")){
                                if(AppHelper.getInstance().isInternetOn()) {
                                    openCashFreeWebView();
                                }else {
                                    AppHelper.getInstance().showAlertDialog(getContext(),getString(R.string.no_internet_connection));
                                }
                            }
                        }
                    } else if (status.equalsIgnoreCase("failed")) {
                        if(json.has("reason")){
                            String failedMessage = json.get("reason").getAsString();
                            if(failedMessage!=null && !failedMessage.isEmpty())
                                AppHelper.getInstance().showAlertDialog(getContext(),failedMessage);
                        }
                    } else if (status.equalsIgnoreCase("remove")) {
                        // A "remove" status shows the device-removal dialog built by AppHelper.
                        AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove),getContext());
                    }
                }
            }
            // Network or conversion failures close the progress dialog, report the message to both
            // analytics trackers, and show a generic error.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                appEventAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                tPartyAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                logManager.logsForDebugging(TAG, "onFailure()::" + t.getMessage());
                AppHelper.getInstance().showAlertDialog(getContext(),getString(R.string.error_generic));
            }
        });
    }
    /**
     * enablePendingPurchases is required by this billing library before build. The connection
     * result is only logged, and a disconnect does not reconnect.
     */
    private void intializeBillingClient(){
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    logManager.logsForDebugging(TAG, "onBillingSetupFinished()");
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                logManager.logsForDebugging(TAG, "onBillingServiceDisconnected()");
            }
        });
    }
    /**
     * Null-safe so asynchronous callbacks can call it whether or not the dialog was created.
     */
    public void dismiss() {
        if(progressDialogCustom!=null)
            progressDialogCustom.dismiss();
    }
    public void showProgressDialog(){
        if(progressDialogCustom!=null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    /**
     * Central handler for every Play purchase result. OK with a purchase list settles each
     * purchase by pack type, while USER_CANCELED and all other codes are reported as failed
     * payments and open the Cashfree retry panel.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        dismiss();
        logManager.logsForDebugging(TAG, "successful purchase..."+billingResult.getResponseCode());
        progressDialogCustom.dismiss();
        logManager.logsForDebugging(TAG, "successful purchase..."+billingResult.getResponseCode());

        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases!=null) {
            for (Purchase purchase : purchases) {
                logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: " + billingResult.getResponseCode());
                logManager.logsForDebugging(TAG, "successful purchase...");
                if(purchase!=null) {
                    String sku = purchase.getSku();
                    logManager.logsForDebugging("dev", "Purchased SKU: " + sku);
                    // A packType of "pack" (case-sensitive) is consumed so the same product can be
                    // bought again. "subscription" is acknowledged, and any other type is reported
                    // as paid without consume or acknowledge.
                    if(pack!=null && pack.getPackType()!=null && pack.getPackType().equals("pack")){

                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                // Success is reported only when the consume call returns OK. In
                                // both outcomes the fragment is then removed, provided the current
                                // app context is HomeActivity.
                                if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchase.getPurchaseToken() != null)) {
                                    if(pack!=null && pack.getPack_id()!=null && !pack.getPack_id().isEmpty()) {
                                        appEventAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, true);
                                        tPartyAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, true);
                                        subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + "", true, transactionId,pack);
                                    }
                                    logManager.logsForDebugging(TAG, "onPurchases Updated consumeAsync, purchases token removed: $purchaseToken");
                                } else {
                                    // Handle the error here.
                                    logManager.logsForDebugging(TAG, "onPurchases some troubles happened"+billingResult.getResponseCode());
                                }
                                // Removal is skipped while the current context is a
                                // RechargeActivity, and also when it is any other activity than
                                // HomeActivity.
                                if(!(MyAppContext.getInstance() instanceof RechargeActivity)){
                                    if(MyAppContext.getInstance() instanceof HomeActivity)
                                    {
                                        HomeActivity.getInstance().removeFreeTrialFragment();
                                    }
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, listener);
                    }else if(pack!=null && pack.getPackType()!=null && pack.getPackType().equals("subscription")){
                        // A subscription purchase that is already acknowledged is skipped
                        // entirely, with no analytics or completePayment call.
                        if(!purchase.isAcknowledged()){
                            AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                        logManager.logsForDebugging(TAG, "Purchase acknowledged :: "+billingResult.getResponseCode());
                                        if(pack!=null && pack.getPack_id()!=null && !pack.getPack_id().isEmpty()){
                                            appEventAnalytics.buyFreeTrial(pack.getPack_id(),transactionId,true);
                                            tPartyAnalytics.buyFreeTrial(pack.getPack_id(),transactionId,true);
                                            subscriptionManager.completePayment(purchase,billingResult.getResponseCode()+"",true,transactionId,pack);
                                        }
                                        HomeActivity.getInstance().removeFreeTrialFragment();
                                    }else {
                                        AppHelper.getInstance().showAlertDialog(getContext(),getString(R.string.error_generic));
                                        if(pack!=null&& pack.getPack_id()!=null && !pack.getPack_id().isEmpty()) {
                                            appEventAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
                                            tPartyAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
                                            subscriptionManager.completePayment(purchase, billingResult.getResponseCode() + "", false, transactionId,pack);
                                        }
                                        showCashfreePaymentUi();
                                    }
                                }
                            };
                            logManager.logsForDebugging(TAG,"transaction Id :: "+transactionId);
                            if(pack.getPackType().equals("subscription")){
                                // The transaction id is also sent as the developer payload of the
                                // acknowledgement.
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .setDeveloperPayload(transactionId)
                                                .build();

                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                            }
                        }

                    }else {
                        // Types other than "pack" and "subscription" are reported as paid straight
                        // from the OK result.
                        if(pack!=null && pack.getPack_id()!=null && !pack.getPack_id().isEmpty()){
                            appEventAnalytics.buyFreeTrial(pack.getPack_id(),transactionId,true);
                            tPartyAnalytics.buyFreeTrial(pack.getPack_id(),transactionId,true);
                            subscriptionManager.completePayment(purchase,billingResult.getResponseCode()+"",true,transactionId,pack);
                        }
                        logManager.logsForDebugging(TAG,"Purchase acknowledged to server:: ");
                    }
                }
            }
        } else if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            appEventAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
            tPartyAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
            showCashfreePaymentUi();
            if(purchases!=null) {
                SubscriptionManager.getInstance().completePayment(purchases.get(0), billingResult.getResponseCode() + "", false, transactionId,pack);
            }else{
                SubscriptionManager.getInstance().completePayment(null, billingResult.getResponseCode() + "", false, transactionId,pack);
            }
            logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: User cancelled" + billingResult.getResponseCode());
        } else {
            // Handle any other error codes.

            appEventAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
            tPartyAnalytics.buyFreeTrial(pack.getPack_id(), transactionId, false);
            showCashfreePaymentUi();
            if(purchases!=null) {
                SubscriptionManager.getInstance().completePayment(purchases.get(0), billingResult.getResponseCode() + "", false, transactionId,pack);
            }else{
                SubscriptionManager.getInstance().completePayment(null, billingResult.getResponseCode() + "", false, transactionId,pack);
            }
            logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: other " + billingResult.getResponseCode());
        }
    }
    /**
     * Applies only to calling code 91; elsewhere a Play failure shows no retry option.
     */
    private void showCashfreePaymentUi(){
        if(countryCode.equalsIgnoreCase("91")) {
            cashfreepack = pack;
            rl_paymentfailed.setVisibility(View.VISIBLE);
            fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);

            uitv_failedpackname.setText(cashfreepack.getName());
            // Builds the texts from the pack, for example price 99 with currency INR gives "99
            // INR", and credits 50 gives "50 Credits".
            String price = cashfreepack.getPrice()+  " " + cashfreepack.getCurrency();
            String credits = cashfreepack.getCredits() + " Credits";
            ui_tvfailedpackprice.setText(price);
            ui_tvfailedpackcredits.setText(credits);

            rl_paymentfailed.setAnimation(fade_in);
            uitv_paywithothers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A subscription is turned into a one-time pack with a prefixed id, for
                    // example "12" becomes "cashfree_12". Because cashfreepack is pack, the change
                    // persists, and a second click does not prefix again since the type is then
                    // "pack".
                    if (cashfreepack != null && cashfreepack.getPackType().equalsIgnoreCase("subscription")) {
                        cashfreepack.setPackType("pack");
                        String packId = "cashfree_" + cashfreepack.getPack_id();
                        cashfreepack.setPack_id(packId);
                    }
                    callRequestTransactionId(cashfreepack, "cashfree");
                }
            });
            uitv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skip reports the Cashfree decline, then hides the panel and clears
                    // cashfreepack.
                    appEventAnalytics.cashfreeSkipclick(cashfreepack.getPack_id(), cashfreepack.getIn_app_product_id());
                    tPartyAnalytics.cashfreeSkipclick(cashfreepack.getPack_id(), cashfreepack.getIn_app_product_id());
                    closeCashFreePaymentPopUp();
                }
            });
        }

    }
    /**
     * Fades the panel out only if it is currently on screen, and always clears cashfreepack, so
     * any Cashfree step after this needs cashfreepack assigned again.
     */
    private void closeCashFreePaymentPopUp(){
        if(rl_paymentfailed!=null && rl_paymentfailed.isShown()){
            fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            rl_paymentfailed.setAnimation(fade_out);
            rl_paymentfailed.setVisibility(View.GONE);
        }
        cashfreepack =null;

    }
    /**
     * Reports the pay-now click for cashfreepack, so cashfreepack must be set before this is
     * called. Then it opens the Cashfree page and removes this fragment.
     */
    private void openCashFreeWebView(){
        appEventAnalytics.cashfreePaynowclick(cashfreepack.getPack_id(),transactionId,cashfreepack.getIn_app_product_id());
        tPartyAnalytics.cashfreePaynowclick(cashfreepack.getPack_id(),transactionId,cashfreepack.getIn_app_product_id());


        String url = AppSharedPrefs.getInstance().getCashfreeUrl();
        if(mBottomSheetDialog!=null && mBottomSheetDialog.isShowing()){
            mBottomSheetDialog.dismiss();
        }
        // A missing, empty or literal "null" stored URL falls back to the built-in checkout
        // address.
        if(url==null || url.isEmpty() || url.equalsIgnoreCase("null")){
            url = "https://www.app-host.example/cashfree/fetchData.php";
        }
        logManager.logsForDebugging(TAG, "url:" + url);
        String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        String msisdnBase64 = AppHelper.getInstance().convertStringtoBase64(msisdn);
        // The phone number is Base64-encoded and appended as the only query parameter.
        url = url + "?msisdn=" + msisdnBase64;
        try {
            // Chrome is targeted directly when installed; otherwise any app that handles
            // ACTION_VIEW for the URL may open it.
            if (isAppInstalled("com.android.chrome")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // Removes the fragment and the retry panel only after the browser intent starts; any
            // exception, such as having no app to open the URL, shows a toast instead.
            HomeActivity.getInstance().removeFreeTrialFragment();
            closeCashFreePaymentPopUp();
        }catch (Exception e){
            Toast.makeText(getContext(),getContext().getString(R.string.error_generic),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Treats a package as installed when the PackageManager can return its application info, and
     * as absent when it throws NameNotFoundException.
     */
    public boolean isAppInstalled(String packageName) {
        try {
            getContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Hides the retry panel and clears cashfreepack when the fragment is destroyed, so no Cashfree
     * pack outlives it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeCashFreePaymentPopUp();
    }

    /**
     * Does the same cleanup when only the view is destroyed; the isShown check in
     * closeCashFreePaymentPopUp makes the repeated call harmless.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeCashFreePaymentPopUp();
    }
}
