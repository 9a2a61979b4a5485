/*
 * Shows one promoted pack, read as JSON from shared preferences, and lets the user buy it through
 * Google Play Billing or through a Cashfree web page opened in a browser. A buy tap is routed by
 * the pack's payment options, either straight away or through a bottom sheet. Both payment paths
 * first ask the server for a transaction id in hitRequestTransactionId, and the payment_type in
 * the reply picks the next step: the Play billing flow with clickedSku, or openCashFreeWebView.
 * Play results come back in onPurchasesUpdated, which consumes or acknowledges the purchase and
 * reports it to analytics and SubscriptionManager; on failure it shows a panel offering Cashfree
 * instead. The fields pack, cashfreepack, clickedSku, transactionId and paymentType carry state
 * between these asynchronous callbacks, so verifyBillingList must set clickedSku before the server
 * reply asks for the billing flow.
 */
package com.apps.just4laughs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.apps.just4laughs.models.InfoLabel;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.PriceLabel;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PurchasesUpdatedListener because the billing client built in intializeBillingClient
 * registers this fragment as its listener, so every Play purchase result for it arrives in
 * onPurchasesUpdated.
 */
public class ImpulseFragment extends Fragment implements PurchasesUpdatedListener {

    private ProgressDialogCustom progressDialogCustom;
    private BottomSheetDialog mBottomSheetDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private RelativeLayout rl_paymentfailed;
    private LinearLayout uitv_paywithothers;
    private TextView uitv_skip, uitv_failedpackname, ui_tvfailedpackprice, ui_tvfailedpackcredits;
    /**
     * Pack used on the Cashfree path. It is assigned from pack before each Cashfree request and
     * cleared by closeCashFreePaymentPopUp. Because the assignment copies the reference, it is the
     * same Packs object as pack, so changes made through it also change pack.
     */
    private Packs cashfreepack;
    /**
     * Static reference to the fragment whose view was created most recently; it stays null until
     * the first onCreateView.
     */
    private static ImpulseFragment instance;
    /**
     * Pack parsed from the stored impulse-pack JSON in onCreateView. It may be null, in which case
     * loadPackData is skipped.
     */
    private Packs pack;
    private TextView uiTv_packDiscount,uiTv_packDiscounttitle,uiTv_title,uiTv_creditsamt,uiTv_packPrice,uiTv_packinfo;
    private BillingClient billingClient;
    private DebugLogManager logManager;
    private SubscriptionManager subscriptionManager;
    /**
     * Overwritten by the payment_type of a successful transaction-id reply. If a reply omits that
     * key, the value from an earlier reply stays in place.
     */
    private String paymentType = "";
    private TextView uiTv_credamtsubtext;
    private ImageView uiIv_closepopup;
    /**
     * Set by verifyBillingList from the SKU query result and read by launchBillingFlow when the
     * server reply asks for googlepay.
     */
    private SkuDetails clickedSku;
    private Animation fade_in, fade_out;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private String transactionId = "";
    private TextView uiBtn_buyNow;
    private final String TAG = "ImpulseFragment::";
    /**
     * Calling code with whitespace and a leading plus removed. The value "91" enables the Cashfree
     * fallbacks in verifyBillingList and hitRequestTransactionId.
     */
    private String countryCode ="";

    public ImpulseFragment() {
    }

    /**
     * Writes the static field through this, so the value is shared by all instances.
     */
    private void setInstance(ImpulseFragment instance) {
        this.instance = instance;
    }

    public static ImpulseFragment getInstance() {
        return instance;
    }
    /**
     * Order matters here: pack must be parsed before uiInitialize, because loadPackData reads it.
     * The billing client is built here so that its connection can finish before the user taps buy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_impulse, container, false);
        // Asks the host activity's window to blur what lies behind it while the popup is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        setInstance(this);
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        progressDialogCustom = new ProgressDialogCustom(getContext());
        String impulsePack = AppSharedPrefs.getInstance().getImpulsePack();
        pack = new Gson().fromJson(impulsePack,Packs.class);
        // startConnection is asynchronous and its result is only logged. The SKU queries in
        // verifyBillingList therefore rely on the connection having completed by the time they
        // run.
        intializeBillingClient();
        subscriptionManager = SubscriptionManager.getInstance();
        countryCode = AppSharedPrefs.getInstance().getCallingCode();
        // Example: a stored code of "+ 91" becomes "+91" after the whitespace is removed, and then
        // "91" once the plus is stripped below.
        countryCode = countryCode.replaceAll("\\s","");
        if(countryCode.startsWith("+")){
            countryCode = countryCode.substring(1);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        logManager.logsForDebugging("ImpulseFragment::", "countryCode::" + countryCode);
        uiInitialize(view);
        return view;
    }

    private void uiInitialize(View view) {
        uiTv_title = view.findViewById(R.id.frag_impulsetv_name);
        uiTv_packDiscount = view.findViewById(R.id.frag_impulsetv_discount);
        uiTv_packDiscounttitle = view.findViewById(R.id.frag_impulsetv_discountlbl);
        uiTv_packPrice = view.findViewById(R.id.frag_impulsetv_value);
        uiTv_creditsamt = view.findViewById(R.id.frag_impulsetv_creditsamt);
        uiBtn_buyNow = view.findViewById(R.id.frag_impulsetv_buynow);
        uiTv_credamtsubtext = view.findViewById(R.id.frag_impulsetv_creditsamtsubtext);
        uiIv_closepopup = view.findViewById(R.id.frag_impulse_closepopup);
        uiTv_packinfo = view.findViewById(R.id.frag_impulsetv_creditsinfo);
        rl_paymentfailed = view.findViewById(R.id.fragmentImpulse_rlpaymentfailed);
        uitv_paywithothers = view.findViewById(R.id.pay_with_othermethods);
        uitv_skip = view.findViewById(R.id.paymentfailedpopup_skip);
        uitv_failedpackname = view.findViewById(R.id.failed_packname);
        ui_tvfailedpackprice = view.findViewById(R.id.failed_packprice);
        ui_tvfailedpackcredits = view.findViewById(R.id.failed_packcredits);

        // The payment-failed panel stays hidden until showCashfreePaymentUi makes it visible.
        rl_paymentfailed.setVisibility(View.GONE);
        setClickListeners();
        if (pack != null) {
            loadPackData();
        }
    }

    private void setClickListeners() {
        // The close button logs analytics and asks HomeActivity to remove this fragment. The
        // pack-specific events are sent only when a pack id exists.
        uiIv_closepopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                HomeActivity.getInstance().mFirebaseAnalytics.logEvent("impulse_pop_up_closed", null);
                if (pack != null && pack.getPack_id() != null) {
                    appEventAnalytics.impulsePopupClosed(pack.getPack_id());
                    tPartyAnalytics.impulsePopupClosed(pack.getPack_id());
                }
                HomeActivity.getInstance().removeImpulseFragment();
                Branch.getInstance().userCompletedAction("Special_top_up_pack_popup_closed_by_user");
                mFirebaseAnalytics.logEvent("Special_top_up_pack_popup_closed_by_user", null);
            }
        });

        // Routes a buy tap by the number of payment options. Example: ["googlepay","cashfree"]
        // opens the bottom sheet; ["cashfree"] requests a transaction id directly; ["googlepay"]
        // first queries the SKU. A single option with any other value does nothing.
        uiBtn_buyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Branch.getInstance().userCompletedAction("Special_top_up_pack_buy_click_::"+pack.getName());
                HomeActivity.getInstance().mFirebaseAnalytics.logEvent("Special_top_up_pack_buy_click_::"+pack.getName(), null);
                if (AppHelper.getInstance().isInternetOn()) {
                    if (pack.getPaymentOptions().size() > 1) {
                        initBottomPaymentOptions();
                    } else if (pack.getPaymentOptions().get(0).equalsIgnoreCase("cashfree")) {
                        cashfreepack = pack;
                        callRequestTransactionId(pack, "cashfree");
                    } else if (pack.getPaymentOptions().get(0).equalsIgnoreCase("googlepay")) {
                        verifyBillingList();
                    }

                } else {
                    // When offline, only an alert is shown and no billing or server call is made.
                    AppHelper.getInstance().showAlertDialog(getContext(), getString(R.string.no_internet_connection));
                }
            }
        });
    }

    /**
     * Builds a new bottom sheet on each call and keeps it in mBottomSheetDialog so that
     * openCashFreeWebView can dismiss it later. The Google choice dismisses the sheet at once,
     * while the Cashfree choice leaves it open until the web page is launched.
     */
    public void initBottomPaymentOptions() {
        mBottomSheetDialog = new BottomSheetDialog(getContext());
        @SuppressLint("InflateParams")
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_paymentoptions, null);
        LinearLayout google = sheetView.findViewById(R.id.fragment_history_bottom_sheet_google);
        LinearLayout cashfree = sheetView.findViewById(R.id.fragment_history_bottom_sheet_cashfree);

        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyBillingList();
                mBottomSheetDialog.dismiss();
                Branch.getInstance().userCompletedAction("Special_top_up_pack_pay_via_google::"+pack.getName());
                mFirebaseAnalytics.logEvent("Special_top_up_pack_pay_via_google::"+pack.getName(), null);
            }
        });
        cashfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pack != null) {
                    cashfreepack = pack;
                    callRequestTransactionId(cashfreepack, "cashfree");
                    Branch.getInstance().userCompletedAction("Special_top_up_pack_pay_via_cashfree::"+cashfreepack.getName());
                }
                // This event is logged even when pack is null, whereas the Branch event above is
                // sent only inside the null check.
                mFirebaseAnalytics.logEvent("Special_top_up_pack_pay_via_cashfree",null);

            }
        });
        mBottomSheetDialog.setContentView(sheetView);

        // Skips showing the sheet over an activity that is already finishing, where a dialog
        // window cannot be attached.
        if (!getActivity().isFinishing()) {
            mBottomSheetDialog.show();
        }

    }

    /**
     * Fills the popup from pack. The badge is expected to have the form "discount::title"; for
     * example, "20% OFF::Special" splits into "20% OFF" and "Special". A badge with no "::" yields
     * only one element.
     */
    private void loadPackData() {
        uiTv_title.setText(pack.getName());
        String badge = pack.getBadge();
        String[] bidgeItems = badge.split("::");
        String discount = bidgeItems[0];
        String discounttitle = bidgeItems[1];

        uiTv_packDiscount.setText(discount);
        uiTv_packDiscounttitle.setText(discounttitle);
        uiTv_creditsamt.setText(pack.getDescription());
        PriceLabel price_label = pack.getPrice_label();
        String packPrice = price_label.getEn();
        // A Hindi label is used only when the app language code is "hi"; every other language gets
        // the English label.
        if(AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
            packPrice = price_label.getHi();
        }
         uiTv_packPrice.setText(packPrice);


     InfoLabel info_label = pack.getInfo_label();
        String packInfo = info_label.getEn();
        if(AppHelper.getInstance().getAppLanguageCode().equalsIgnoreCase("hi")) {
            packInfo = info_label.getHi();
        }
        uiTv_packinfo.setText(packInfo);

    }

    /**
     * Shows progress, then queries Play for the single SKU in the pack's in_app_product_id. The
     * query type is SUBS when the pack type equals "subscription" ignoring case, and INAPP
     * otherwise. A successful, non-empty result stores the first SkuDetails in clickedSku and
     * requests a transaction id for "googlepay". An empty result just hides the progress dialog.
     */
    public void verifyBillingList() {

        showProgressDialog();
        List<String> skuList = new ArrayList<>();
        skuList.add(pack.getIn_app_product_id());

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        if (pack.getPackType().equalsIgnoreCase("subscription")) {
            params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if (skuDetailsList != null && skuDetailsList.size() > 0) {

                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                logManager.logsForDebugging("ImpulseFragment::", "verifyBillingList " + skuDetailsList.get(i).getTitle());
                                clickedSku = skuDetailsList.get(0);
                                callRequestTransactionId(pack, "googlepay");
                            }

                        } else {
                            dismiss();
                            logManager.logsForDebugging("ImpulseFragment::", "No skuDetailslist found");
                        }

                    } else {

                        // A failed subscription query is only logged; no fallback is attempted.
                        logManager.logsForDebugging("ImpulseFragment::", "verifyBillingList failed");
                    }
                }
            });

        } else {
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if (skuDetailsList != null && skuDetailsList.size() > 0) {

                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                logManager.logsForDebugging("ImpulseFragment::", "verifyBillingList " + skuDetailsList.get(i).getTitle());
                                clickedSku = skuDetailsList.get(0);
                                callRequestTransactionId(pack, "googlepay");
                            }
                        } else {
                            dismiss();
                            logManager.logsForDebugging("ImpulseFragment::", "No skuDetailslist found");
                        }
                    } else {
                        // When the one-time product query fails, users with calling code 91 are
                        // sent straight to the Cashfree page, without a new transaction-id
                        // request. Other users get no action.
                        if(countryCode.equalsIgnoreCase("91")){
                            cashfreepack = pack;
                            if(cashfreepack!=null && cashfreepack.getPack_id()!=null){
                                openCashFreeWebView();
                            }
                            logManager.logsForDebugging("ImpulseFragment::", "verifyBillingList failed");

                        }
                    }
                }
            });
        }
    }

    private void launchBillingFlow(SkuDetails clickedSku) {
        BillingFlowParams params = null;
        params = BillingFlowParams.newBuilder().setSkuDetails(clickedSku).setObfuscatedAccountId(transactionId).setObfuscatedProfileId(AppSharedPrefs.getInstance().getUserId()).build();
        BillingResult billingResult = billingClient.launchBillingFlow(getActivity(), params);
        logManager.logsForDebugging("ImpulseFragment::", "response : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
        dismiss();
    }

    /**
     * Builds the request body for the transaction-id call: the phone number as converted by
     * convertStringtoBase64, the country code, and the pack id, type and in-app id, the requested
     * payment type, and the user id. When offline, only a toast is shown.
     */
    private void callRequestTransactionId(Packs pack, String paymentType) {
        if (AppHelper.getInstance().isInternetOn()) {
            String msisdnwithcountrycode = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
            String encrypnumber = com.apps.just4laughs.utils.AppHelper.getInstance().convertStringtoBase64(msisdnwithcountrycode);
            JsonObject transaction_data = new JsonObject();
            transaction_data.addProperty("msisdn", encrypnumber);
            transaction_data.addProperty("cc_code", AppSharedPrefs.getInstance().getCountryCode());
            transaction_data.addProperty("pack_id", pack.getPack_id());
            transaction_data.addProperty("payment_type", paymentType);
            transaction_data.addProperty("pack_type", pack.getPackType());
            transaction_data.addProperty("inappid", pack.getIn_app_product_id());
            transaction_data.addProperty("userid", AppSharedPrefs.getInstance().getUserId());
            hitRequestTransactionId(transaction_data);
        } else {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the request asynchronously with Retrofit, which on Android delivers both callbacks on
     * the main thread. The reply's status chooses the next step: "success", "failed" or "remove".
     */
    private void hitRequestTransactionId(JsonObject transaction_data) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.initiateTransaction(transaction_data);
        logManager.logsForDebugging(TAG, "requestTransactonIdApi: - Request " + transaction_data.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                JsonObject responseObj = response.body();
                if (response != null && responseObj != null) {
                    logManager.logsForDebugging(TAG, "requestTransactonIdApi: - response " + responseObj.toString());
                    String status = responseObj.get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {

                        // The server's payment_type takes precedence over the type that was
                        // requested, so the server decides whether the Play or the Cashfree path
                        // follows.
                        if (responseObj.has("payment_type"))
                            paymentType = responseObj.get("payment_type").getAsString();
                        if (responseObj.has("transactionId")) {
                            transactionId = responseObj.get("transactionId").getAsString();
                            logManager.logsForDebugging(TAG, "requestTransactonIdApi: - transactionId " + transactionId);
                        }
                        // Requires a non-empty transaction id before any payment starts. Because
                        // the field keeps its previous value, a reply that lacks transactionId
                        // passes this check with the id from an earlier request.
                        if (transactionId != null && !transactionId.isEmpty() && !transactionId.equalsIgnoreCase("")) {
                            // The googlepay branch depends on clickedSku having been set by
                            // verifyBillingList. Any other type proceeds only for calling code 91
                            // and a cashfreepack with an id.
                            if (paymentType.equalsIgnoreCase("googlepay")) {
                                launchBillingFlow(clickedSku);
                            } else if(countryCode.equalsIgnoreCase("91")){
                                if (AppHelper.getInstance().isInternetOn()) {
                                    if(cashfreepack!=null && cashfreepack.getPack_id()!=null){
                                        openCashFreeWebView();
                                    }
                                } else {
                                    AppHelper.getInstance().showAlertDialog(getContext(), getString(R.string.no_internet_connection));

                                }
                            }
                        }
                        else {
                            dismiss();
                            AppHelper.getInstance().showAlertDialog(getContext(), getString(R.string.error_generic));
                        }

                    } else if (status.equalsIgnoreCase("failed")) {

                        if(responseObj.has("reason")){
                            String message = responseObj.get("reason").getAsString();
                            if(message!=null && !message.isEmpty()) {
                                AppHelper.getInstance().showAlertDialog(getContext(), message);
                            }
                        }
                    } else if (status.equalsIgnoreCase("remove")) {
                        // A "remove" status hands over to the device-removal dialog.
                        AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), getContext());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                appEventAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                tPartyAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                logManager.logsForDebugging(TAG, "onFailure()::" + t.getMessage());
                AppHelper.getInstance().showAlertDialog(getContext(), getString(R.string.error_generic));
            }
        });
    }

    /**
     * The billing library requires enablePendingPurchases before build. setListener(this) routes
     * every purchase update to onPurchasesUpdated.
     */
    private void intializeBillingClient() {
        billingClient = BillingClient.newBuilder(getContext()).enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    logManager.logsForDebugging("ImpulseFragment::", "onBillingSetupFinished()");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

                logManager.logsForDebugging("ImpulseFragment::", "onBillingServiceDisconnected()");
            }
        });
    }

    /**
     * Hides only the progress dialog; it does not remove the fragment.
     */
    public void dismiss() {
        if(progressDialogCustom != null) {
            progressDialogCustom.dismiss();
        }
    }

    public void showProgressDialog() {
        if (progressDialogCustom != null) {
            logManager.logsForDebugging("ImpulseFragment::", "showProgressDialog()");
            progressDialogCustom.show();
        }

    }


    /**
     * Handles every Play result for this fragment. On OK with purchases, each purchase is handled
     * by pack type: "pack" is consumed, "subscription" is acknowledged if it is not yet
     * acknowledged, and any other type is reported as a success directly. A user cancel or any
     * other code reports a failure, shows the Cashfree panel, and passes the first purchase (or
     * null) to completePayment.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        dismiss();
        logManager.logsForDebugging("ImpulseFragment::", "successful purchase..." + billingResult.getResponseCode());
        progressDialogCustom.dismiss();
        logManager.logsForDebugging("ImpulseFragment::", "successful purchase..." + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                logManager.logsForDebugging("ImpulseFragment::", "onPurchasesUpdated() response: " + billingResult.getResponseCode());
                logManager.logsForDebugging("ImpulseFragment::", "successful purchase...");

                if (purchase != null) {
                    String productId = purchase.getSku();
                    logManager.logsForDebugging("dev","Purchased SKU: " + productId);

                    // Uses case-sensitive equals, unlike the equalsIgnoreCase checks elsewhere, so
                    // a type such as "Pack" falls through to the final else branch.
                    if (pack != null && pack.getPackType() != null && pack.getPackType().equals("pack")) {

                        // Consuming the one-time purchase lets the same product be bought again.
                        // Success is reported only after Play confirms the consume.
                        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult responseCode, @NonNull String purchaseToken) {

                                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase.getPurchaseToken() != null) {

                                    if (pack != null && pack.getPack_id() != null && !pack.getPack_id().isEmpty()) {
                                        appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                                        tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                                        subscriptionManager.completePayment(purchase, "" + responseCode.getResponseCode(), true, transactionId, pack);
                                    }
                                    logManager.logsForDebugging("ImpulseFragment::", "onPurchases Updated consumeAsync, purchases token removed: $purchaseToken");
                                } else {
                                    logManager.logsForDebugging("ImpulseFragment::", "onPurchases some troubles happened" + responseCode.getResponseCode());
                                }


                                // Runs after every consume result, successful or not. The fragment
                                // is removed only when MyAppContext.getInstance() is a
                                // HomeActivity and not a RechargeActivity.
                                if (!(MyAppContext.getInstance() instanceof RechargeActivity)) {
                                    if (MyAppContext.getInstance() instanceof HomeActivity) {
                                        HomeActivity.getInstance().removeImpulseFragment();
                                    }
                                }
                            }
                        };

                        billingClient.consumeAsync(consumeParams, consumeResponseListener);

                    } else if (pack != null && pack.getPackType() != null && pack.getPackType().equals("subscription")) {

                        // An already acknowledged subscription gets no further handling and no
                        // success report here.
                        if (!purchase.isAcknowledged()) {

                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        logManager.logsForDebugging("ImpulseFragment::", "Purchase acknowledged :: " + billingResult.getResponseCode());
                                        if (pack != null && pack.getPack_id() != null && !pack.getPack_id().isEmpty()) {
                                            appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                                            tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                                            subscriptionManager.completePayment(purchase, "" + billingResult.getResponseCode(), true, transactionId, pack);
                                        }


                                    } else {
                                        AppHelper.getInstance().showAlertDialog(getContext(), getString(R.string.error_generic));
                                        if (pack != null && pack.getPack_id() != null && !pack.getPack_id().isEmpty()) {
                                            appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
                                            tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
                                            subscriptionManager.completePayment(purchase, "" + billingResult.getResponseCode(), false, transactionId, pack);
                                        }

                                        showCashfreePaymentUi();

                                    }

                                }
                            };
                            logManager.logsForDebugging("ImpulseFragment::", "transaction Id :: " + transactionId);

                            if (pack.getPackType().equals("subscription")) {
                                // transactionId goes in as the developer payload, which ties the
                                // acknowledgement to the server-side attempt.
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .setDeveloperPayload(transactionId)
                                        .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }

                        }
                    } else {
                        // Pack types other than "pack" and "subscription" are reported as
                        // successful without a consume or an acknowledgement.
                        if(pack != null && pack.getPack_id() != null && !pack.getPack_id().isEmpty()) {
                            appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                            tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, true);
                            subscriptionManager.completePayment(purchase, "" + billingResult.getResponseCode(), true, transactionId, pack);
                        }
                        logManager.logsForDebugging("ImpulseFragment::", "Purchase acknowledged to server:: ");
                    }
                }

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel is reported as a failed purchase and the Cashfree alternative is
            // offered right away.
            appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
            tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
            showCashfreePaymentUi();
            if (purchases != null) {
                SubscriptionManager.getInstance().completePayment(purchases.get(0), "" + billingResult.getResponseCode(), false, transactionId, pack);
            } else {
                SubscriptionManager.getInstance().completePayment(null, "" + billingResult.getResponseCode(), false, transactionId, pack);
            }
            logManager.logsForDebugging("ImpulseFragment::", "onPurchasesUpdated() response: User cancelled" + billingResult.getResponseCode());
        } else {

            // Every other non-OK code, and an OK result with a null purchase list, takes the same
            // failure path as a cancel.
            appEventAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
            tPartyAnalytics.buyImpulse(pack.getPack_id(), transactionId, false);
            showCashfreePaymentUi();
            if (purchases != null) {
                SubscriptionManager.getInstance().completePayment(purchases.get(0), "" + billingResult.getResponseCode(), false, transactionId, pack);
            } else {
                SubscriptionManager.getInstance().completePayment(null, "" + billingResult.getResponseCode(), false, transactionId, pack);
            }
            logManager.logsForDebugging("ImpulseFragment::", "onPurchasesUpdated() response: other " + billingResult.getResponseCode());
        }
    }

    /**
     * Shows the payment-failed panel for the current pack, with a fade-in. For example, price 99,
     * currency "INR" and credits 100 display as "99 INR" and "100 Credits". The click listeners
     * are set again each time the panel is shown.
     */
    private void showCashfreePaymentUi() {
        cashfreepack = pack;
        rl_paymentfailed.setVisibility(View.VISIBLE);
        fade_in = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        uitv_failedpackname.setText(cashfreepack.getName());
        String price = cashfreepack.getPrice() + " " + cashfreepack.getCurrency();
        String credits = cashfreepack.getCredits() + " Credits";

        ui_tvfailedpackprice.setText(price);
        ui_tvfailedpackcredits.setText(credits);
        rl_paymentfailed.setAnimation(fade_in);

        uitv_paywithothers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because cashfreepack is the same object as pack, the changes below also alter
                // pack. For example, pack id "12" becomes "cashfree_12". A second tap does not add
                // the prefix again, since the type is then already "pack".
                if (cashfreepack != null && cashfreepack.getPack_id() != null) {
                    // A subscription pack is paid through Cashfree as a one-time pack with a prefixed id
                    if (cashfreepack.getPackType().equalsIgnoreCase("subscription")) {
                        cashfreepack.setPackType("pack");
                        String packID = "cashfree_" + cashfreepack.getPack_id();
                        cashfreepack.setPack_id(packID);
                    }
                }
                // Asks the server for a Cashfree transaction id; the server reply then opens the
                // web page through hitRequestTransactionId.
                callRequestTransactionId(cashfreepack, "cashfree");
            }
        });

        uitv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the analytics calls or from closing the panel is printed and
                // ignored.
                try {
                    appEventAnalytics.cashfreeSkipclick(cashfreepack.getPack_id(), cashfreepack.getIn_app_product_id());
                    tPartyAnalytics.cashfreeSkipclick(cashfreepack.getPack_id(), cashfreepack.getIn_app_product_id());
                    closeCashFreePaymentPopUp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fades out and hides the panel only when it is on screen, but always clears cashfreepack, so
     * the Cashfree handlers have no pack after this.
     */
    private void closeCashFreePaymentPopUp() {
        if (rl_paymentfailed != null && rl_paymentfailed.isShown()) {
            fade_out = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
            rl_paymentfailed.setAnimation(fade_out);
            rl_paymentfailed.setVisibility(View.GONE);
        }
        cashfreepack = null;
    }

    /**
     * Reports the pay-now click, builds the payment URL from the stored Cashfree URL plus the
     * msisdn query parameter, and opens it. After a successful launch it removes this fragment and
     * closes the panel. The method requires cashfreepack to be non-null; its callers check that
     * first.
     */
    private void openCashFreeWebView() {
        appEventAnalytics.cashfreePaynowclick(cashfreepack.getPack_id(),transactionId,cashfreepack.getIn_app_product_id());
        tPartyAnalytics.cashfreePaynowclick(cashfreepack.getPack_id(),transactionId,cashfreepack.getIn_app_product_id());
        String url = AppSharedPrefs.getInstance().getCashfreeUrl();
        // The bottom sheet may still be open when the Cashfree choice was made there, so it is
        // closed before leaving the app.
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
        // Falls back to a fixed address when the stored value is missing, empty, or the literal
        // text "null".
        if (url == null || url.isEmpty() || url.equalsIgnoreCase("null")) {
            url = "https://www.payments.example/cashfree/fetchData.php";
        }
        logManager.logsForDebugging("ImpulseFragment::", "url:" + url);
        String msisdnwithcountrycode = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        String encrypnumber = com.apps.just4laughs.utils.AppHelper.getInstance().convertStringtoBase64(msisdnwithcountrycode);
        // The phone number, as converted by convertStringtoBase64, is appended as the only query
        // parameter.
        String urlparameters = "?msisdn=" + encrypnumber;
        url = url + urlparameters;
        try {
            boolean isAppInstalled = isAppInstalled("com.android.chrome");
            Intent intent = null;
            // The page opens in Chrome when that package is installed; otherwise any app that
            // handles ACTION_VIEW for the URL is used.
            if(isAppInstalled){
                intent =
                        new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            }else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            HomeActivity.getInstance().removeImpulseFragment();
            closeCashFreePaymentPopUp();
        }catch (Exception e) {
            Toast.makeText(getContext(),getContext().getString(R.string.error_generic),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The parameter is a package name. getApplicationInfo throws NameNotFoundException when no
     * package with that name is visible, which maps to false.
     */
    public boolean isAppInstalled(String uri) {
        try {
            PackageManager pm = getContext().getPackageManager();
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeCashFreePaymentPopUp();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeCashFreePaymentPopUp();
    }
}
