/*
 * Shows the recharge packs the server returns for the stored user and takes the user through
 * paying for one. onCreate normalises the calling code, starts a Play billing connection and
 * requests the packs; loadPacks then fills the list, the balance and the header and footer texts.
 * A payment choice from a bottom sheet goes to startPayment: Play first queries the SKU, then
 * every option asks initiateTransaction for a transaction id, and the reply's payment_type decides
 * between launching Play billing, the GoPay page and the Cashfree page. pack, clickedSku,
 * paymentType and transactionId carry the purchase in progress across these asynchronous steps,
 * and onPurchasesUpdated consumes or acknowledges a Play purchase before completePayment reports
 * it through SubscriptionManager.
 */
package com.apps.just4laughs.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.apps.just4laughs.adapter.PaymentOptionsAdapter;
import com.apps.just4laughs.adapter.RechargePackAdapter;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.fragment.RechargeBalanceFragment;
import com.apps.just4laughs.helper.SubscriptionManager;
import com.apps.just4laughs.models.Ads;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.Recharge;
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
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Recharge packs screen. It lists the packs of api/getPacks through RechargePackAdapter and runs
 * the payment a pack card asks for: Google Play billing, the Cashfree page or the GoPay page.
 * Play purchase results come back to onPurchasesUpdated here.
 */
public class RechargeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Public field, set in onCreate from MyAppContext's instance and used for every Firebase event
     * of this screen.
     */
    public FirebaseAnalytics mFirebaseAnalytics;
    private final String TAG = "RechargeActivity::";
    /**
     * Static handle to the screen created last; onCreate sets it and getInstance returns it, null
     * until a RechargeActivity has been created.
     */
    private static RechargeActivity instance;

    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    private ImageView uiToolbarBack;
    private TextView uiTv_balance, uiTv_header, uiTv_footer, uiTv_empty;
    private RecyclerView uiRv_packs;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Refreshed from RechargeBalanceFragment.getInstance each time removeRechargeFragment runs.
     */
    RechargeBalanceFragment rechargeBalanceFragment;

    private DebugLogManager logManager;
    private ProgressDialogCustom progressDialogCustom;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private SubscriptionManager subscriptionManager;
    private BillingClient billingClient;
    /**
     * SKU details from the last successful Play query; launchBillingFlow uses them once
     * initiateTransaction replies with payment_type "googlepay".
     */
    private SkuDetails clickedSku;
    /**
     * The pack whose payment is in progress. onPurchasesUpdated and the Cashfree/GoPay pages
     * report on this pack.
     */
    private Packs pack;
    /**
     * Payment option of the transaction in progress: set from the request, then overwritten by the
     * reply's payment_type when present, which is what hitRequestTransactionId branches on.
     */
    private String paymentType = "";
    /**
     * Emptied before each initiateTransaction request and filled from its reply; it is then passed
     * to the billing flow as account id, used as the subscription acknowledgement payload, and
     * sent with completePayment.
     */
    private String transactionId = "";
    /**
     * Calling code without spaces or a leading plus; the value "91" enables the Cashfree fallback
     * when a Play query for a one-time pack fails.
     */
    private String countryCode = "";
    /**
     * From the "isVip" extra; switches the toolbar title and makes loadPacks scroll to a
     * VIP-badged pack.
     */
    private boolean isVip = false;
    /**
     * From the "isFromNotification" extra; it only adds one more analytics event.
     */
    private boolean isFromNotification = false;

    private void setInstance(RechargeActivity instance) {
        RechargeActivity.instance = instance;
    }

    public static RechargeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on getInstance returns this screen, replacing any earlier one.
        setInstance(this);
        setContentView(R.layout.activity_recharge);
        logManager = DebugLogManager.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        // Registered before FirebaseAnalytics reads MyAppContext, and so that the
        // "instanceof RechargeActivity" branches elsewhere see this screen.
        MyAppContext.setInstance("RechargeActivity", this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        subscriptionManager = SubscriptionManager.getInstance();

        // Both extras default to false when the intent does not carry them.
        isVip = getIntent().getBooleanExtra("isVip", false);
        isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        logManager.logsForDebugging(TAG, "isVip::" + isVip + " isFromNotification::" + isFromNotification);

        countryCode = AppSharedPrefs.getInstance().getCallingCode();
        // Same normalisation as the pack popups: "+ 91" becomes "91".
        countryCode = countryCode.replaceAll("\\s", "");
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.substring(1);
        }
        // Started here so the client exists before any Play option can be chosen;
        // verifyBillingList queries it directly.
        intializeBillingClient();
        uiInitialize();

        mFirebaseAnalytics.logEvent("Recharge_Screen_Opened", null);
        Branch.getInstance().userCompletedAction("Recharge_Screen_Opened");
        if (isFromNotification) {
            mFirebaseAnalytics.logEvent("Recharge_Screen_Opened_From_Notification", null);
            Branch.getInstance().userCompletedAction("Recharge_Screen_Opened_From_Notification");
        }

        // Offline at open shows only the alert; the list stays empty until callGetPacks is called
        // again.
        if (AppHelper.getInstance().isInternetOn()) {
            callGetPacks(true);
        } else {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_internet_connection));
        }
    }

    private void uiInitialize() {
        uiToolbar = findViewById(R.id.recharge_toolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        if (isVip) {
            uitv_toolbartitle.setText(getString(R.string.scr_vip_pass));
        } else {
            uitv_toolbartitle.setText(getString(R.string.scr_recharge_title));
        }
        uiTv_balance = findViewById(R.id.activity_recharge_tvBalance);
        uiTv_header = findViewById(R.id.activity_recharge_tvHeader);
        uiTv_footer = findViewById(R.id.activity_recharge_tvFooter);
        uiTv_empty = findViewById(R.id.activity_recharge_tvEmpty);
        uiRv_packs = findViewById(R.id.activity_recharge_rvPacks);
        // Vertical list; its adapter is attached later, by loadPacks.
        uiRv_packs.setLayoutManager(new LinearLayoutManager(this));

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeActivity.this.finish();
            }
        });
    }

    /**
     * Asks the server for the packs of this user. showLoader shows the progress dialog while the
     * request runs.
     */
    public void callGetPacks(boolean showLoader) {
        // Passing false refreshes without a loader; the callbacks call dismiss either way.
        if (showLoader)
            showProgressDialog();
        String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
        JsonObject packsData = new JsonObject();
        packsData.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(msisdn));
        // cc_code here comes from getCountryCode, not from the calling code that onCreate
        // normalises.
        packsData.addProperty("cc_code", AppSharedPrefs.getInstance().getCountryCode());
        packsData.addProperty("userid", AppSharedPrefs.getInstance().getUserId());
        packsData.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        hitGetPacksApi(packsData);
    }

    private void hitGetPacksApi(JsonObject packsData) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.getPacks(packsData);
        logManager.logsForDebugging(TAG, "getPacksApi: - Request " + packsData.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed before parsing so every branch below, including a null body, clears
                // the loader.
                dismiss();
                logManager.logsForDebugging(TAG, "getPacksApi: - Response Code" + response.code());
                JsonObject jsonResponse = response.body();
                // The empty default sends a reply without "status" to the error branch, since it
                // matches neither "success" nor "remove".
                String status = "";
                if (jsonResponse != null) {
                    logManager.logsForDebugging(TAG, "getPacksApi: - Response " + jsonResponse.toString());
                    if (jsonResponse.has("status")) {
                        status = jsonResponse.get("status").getAsString();
                    }
                    if (status.equalsIgnoreCase("success")) {
                        // Gson maps the whole reply onto Recharge, so packs, balance fields and
                        // ads come from the same object the status was read from.
                        Recharge recharge = new Gson().fromJson(jsonResponse, Recharge.class);
                        String bannerUrl = "";
                        // A missing or JSON-null bannerUrl leaves it empty, so loadPacks adds no
                        // banner row.
                        if (jsonResponse.has("bannerUrl") && !jsonResponse.get("bannerUrl").isJsonNull()) {
                            bannerUrl = jsonResponse.get("bannerUrl").getAsString();
                        }
                        loadPacks(recharge, bannerUrl);
                    } else if (status.equalsIgnoreCase("remove")) {
                        // A "remove" status only shows the device removal dialog; no packs are
                        // loaded.
                        AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), RechargeActivity.this);
                    } else {
                        String error = getString(R.string.error_generic);
                        if (jsonResponse.has("reason")) {
                            error = jsonResponse.get("reason").getAsString();
                        }
                        appEventAnalytics.apiFailure("getPacks: ", error);
                        tPartyAnalytics.apiFailure("getPacks: ", error);
                        // The alert is skipped when the activity is already finishing.
                        if (!isFinishing())
                            AppHelper.getInstance().showAlertDialog(RechargeActivity.this, error);
                    }
                } else {
                    // A null body means an HTTP error or an empty reply; it is reported to
                    // analytics only, and the user sees no alert.
                    appEventAnalytics.apiFailure("getPacks: ", "status failure");
                    tPartyAnalytics.apiFailure("getPacks: ", "status failure");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                appEventAnalytics.apiFailure("getPacks: ", t.getMessage());
                tPartyAnalytics.apiFailure("getPacks: ", t.getMessage());
                logManager.logsForDebugging(TAG, "getPacksApi: - onFailure()::" + t.getMessage());
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * Shows the balance, the header and footer texts and the pack list of a getPacks reply. A
     * banner url puts a null entry at the top of the list, which the adapter draws as the banner.
     */
    private void loadPacks(Recharge recharge, String bannerUrl) {
        // creditBalance wins; remainingMinutes is used only when creditBalance is null or empty,
        // and the balance line is hidden when both are.
        String balance = recharge.getCreditBalance();
        if (balance == null || balance.isEmpty()) {
            balance = recharge.getRemainingMinutes();
        }
        if (balance != null && !balance.isEmpty()) {
            uiTv_balance.setText(getString(R.string.scr_balance, balance));
            uiTv_balance.setVisibility(View.VISIBLE);
        } else {
            uiTv_balance.setVisibility(View.GONE);
        }

        Ads ads = recharge.getAds();
        // Header and footer are each hidden unless ads exists and that text is non-empty.
        if (ads != null && ads.getCreditScreenHeaderText() != null && !ads.getCreditScreenHeaderText().isEmpty()) {
            uiTv_header.setText(ads.getCreditScreenHeaderText());
            uiTv_header.setVisibility(View.VISIBLE);
        } else {
            uiTv_header.setVisibility(View.GONE);
        }
        if (ads != null && ads.getCreditScreenFooterText() != null && !ads.getCreditScreenFooterText().isEmpty()) {
            uiTv_footer.setText(ads.getCreditScreenFooterText());
            uiTv_footer.setVisibility(View.VISIBLE);
        } else {
            uiTv_footer.setVisibility(View.GONE);
        }

        ArrayList<Packs> packsList = new ArrayList<>();
        // Maps each Play product id to the server's price text; a pack with price "99" and
        // currency "INR" maps its product id to "99 INR". Packs without a product id are left out.
        HashMap<String, String> productPrices = new HashMap<>();
        if (recharge.getPacks() != null) {
            for (Packs packs : recharge.getPacks()) {
                packsList.add(packs);
                if (packs.getIn_app_product_id() != null) {
                    productPrices.put(packs.getIn_app_product_id(), packs.getPrice() + " " + packs.getCurrency());
                }
            }
        }
        // Tested before the banner placeholder is added, so a banner with no packs still shows the
        // empty message.
        if (packsList.isEmpty()) {
            uiTv_empty.setVisibility(View.VISIBLE);
        } else {
            uiTv_empty.setVisibility(View.GONE);
        }
        if (bannerUrl != null && !bannerUrl.isEmpty()) {
            // The null at index 0 shifts every pack down by one; the VIP scan below walks this
            // same list, so its index matches the adapter's position.
            packsList.add(0, null);
        }
        logManager.logsForDebugging(TAG, "packs::" + packsList.size() + " bannerUrl::" + bannerUrl);

        RechargePackAdapter rechargePackAdapter = new RechargePackAdapter(RechargeActivity.this, packsList,
                AppHelper.getInstance().showDiscountDialog, bannerUrl, productPrices);
        uiRv_packs.setAdapter(rechargePackAdapter);

        // The VIP entry of the drawer opens the list at the first pack badged "VIP".
        if (isVip) {
            // Null entries such as the banner are skipped, the badge match ignores case, and with
            // no VIP-badged pack the list stays at its top.
            for (int i = 0; i < packsList.size(); i++) {
                Packs packs = packsList.get(i);
                if (packs != null && packs.getBadge() != null && packs.getBadge().equalsIgnoreCase("VIP")) {
                    uiRv_packs.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Bottom sheet for a guest's pack with a single payment option; choosing the row starts that
     * payment.
     */
    public void openBottomSheet(Packs selectedPack, String paymentType) {
        showPaymentOptionsSheet(selectedPack, paymentType);
    }

    /**
     * Bottom sheet listing every payment option of the pack; the chosen row starts its payment.
     */
    public void initBottomPaymentOptions(Packs selectedPack) {
        showPaymentOptionsSheet(selectedPack, null);
    }

    /**
     * The rows come from PaymentOptionsAdapter. With a paymentType every row starts that payment;
     * without one each row starts its own option.
     */
    private void showPaymentOptionsSheet(final Packs selectedPack, final String paymentType) {
        // Each call creates a new sheet and overwrites the field, so onDestroy can close only the
        // sheet opened last.
        mBottomSheetDialog = new BottomSheetDialog(RechargeActivity.this);
        @SuppressLint("InflateParams")
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_sheet_paymentoptions, null);
        TextView uiTv_sheetTitle = sheetView.findViewById(R.id.bottomsheet_tvTitle);
        ImageView uiIv_sheetClose = sheetView.findViewById(R.id.bottomsheet_ivClose);
        ListView uiLv_paymentOptions = sheetView.findViewById(R.id.bottomsheet_lvPaymentOptions);
        uiTv_sheetTitle.setText(selectedPack.getName());
        // The fixed Google/Cashfree rows belong to the pack popups; here the rows come from the
        // pack's own payment options.
        sheetView.findViewById(R.id.fragment_history_bottom_sheet_google).setVisibility(View.GONE);
        // Both fixed rows are hidden so only the adapter's list remains.
        sheetView.findViewById(R.id.fragment_history_bottom_sheet_cashfree).setVisibility(View.GONE);

        final PaymentOptionsAdapter paymentOptionsAdapter = new PaymentOptionsAdapter(RechargeActivity.this, selectedPack);
        uiLv_paymentOptions.setAdapter(paymentOptionsAdapter);
        uiLv_paymentOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mBottomSheetDialog.dismiss();
                // The sheet closes before payment starts. Example: openBottomSheet(pack,
                // "cashfree") makes any row pay by Cashfree, while initBottomPaymentOptions uses
                // the tapped row's own item, such as "googlepay".
                startPayment(selectedPack, paymentType != null ? paymentType : (String) paymentOptionsAdapter.getItem(position));
            }
        });

        uiIv_sheetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        // The sheet is not shown when the activity is finishing, so no window is attached to a
        // closing screen.
        if (!isFinishing()) {
            mBottomSheetDialog.show();
        }
    }

    private void startPayment(Packs selectedPack, String option) {
        logManager.logsForDebugging(TAG, "startPayment::" + option + "::" + selectedPack.getName());
        // Matching ignores case; an option other than cashfree, googlepay or gopay does nothing at
        // all.
        if (option.equalsIgnoreCase("cashfree")) {
            Branch.getInstance().userCompletedAction("Recharge_pay_via_cashfree::" + selectedPack.getName());
            mFirebaseAnalytics.logEvent("Recharge_pay_via_cashfree", null);
            callRequestTransactionId(selectedPack, "cashfree");
        } else if (option.equalsIgnoreCase("googlepay")) {
            Branch.getInstance().userCompletedAction("Recharge_pay_via_google::" + selectedPack.getName());
            mFirebaseAnalytics.logEvent("Recharge_pay_via_google", null);
            // Play is the only option whose SKU is queried before a transaction id is requested.
            verifyBillingList(selectedPack);
        } else if (option.equalsIgnoreCase("gopay")) {
            Branch.getInstance().userCompletedAction("Recharge_pay_via_gopay::" + selectedPack.getName());
            mFirebaseAnalytics.logEvent("Recharge_pay_via_gopay", null);
            startGopayPayment(selectedPack);
        }
    }

    /**
     * Queries Play for the pack's in-app product id, as SUBS when packType is "subscription" and
     * INAPP otherwise. On success it stores the SKU in clickedSku and asks the server for a
     * transaction id; launchBillingFlow runs only after that id arrives.
     */
    public void verifyBillingList(Packs selectedPack) {
        // Stored before the asynchronous query so its callback, and later onPurchasesUpdated,
        // refer to this pack.
        pack = selectedPack;
        showProgressDialog();
        List<String> skuList = new ArrayList<>();
        // One SKU per query: the pack's in-app product id.
        skuList.add(pack.getIn_app_product_id());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        // The type test ignores case here; onPurchasesUpdated compares packType exactly with
        // "pack" and "subscription".
        final boolean subscription = pack.getPackType().equalsIgnoreCase("subscription");
        params.setSkusList(skuList).setType(subscription ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Any non-OK code, including one returned while the billing service is
                // disconnected, takes the failure branch below.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A successful query with an empty list, for example for a product id Play
                    // does not know, only clears the loader and logs; the user sees no message.
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        logManager.logsForDebugging(TAG, "verifyBillingList " + skuDetailsList.get(0).getTitle());
                        clickedSku = skuDetailsList.get(0);
                        // The loader stays up here; launchBillingFlow dismisses it after
                        // initiateTransaction answers.
                        callRequestTransactionId(pack, "googlepay");
                    } else {
                        dismiss();
                        logManager.logsForDebugging(TAG, "No skuDetailslist found");
                    }
                } else {
                    dismiss();
                    logManager.logsForDebugging(TAG, "verifyBillingList failed");
                    // As in the pack popups, only a one-time pack with calling code "91" falls back
                    // to Cashfree.
                    if (!subscription && countryCode.equalsIgnoreCase("91")) {
                        if (pack != null && pack.getPack_id() != null) {
                            openCashFreeWebView();
                        }
                    } else {
                        // Subscriptions, and one-time packs outside calling code "91", show the
                        // unable-to-buy alert instead.
                        AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.unable_to_buy_pack));
                    }
                }
            }
        });
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        // The transaction id and the user id are attached to the Play purchase through the billing
        // flow params.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(transactionId)
                .setObfuscatedProfileId(AppSharedPrefs.getInstance().getUserId())
                .build();
        BillingResult billingResult = billingClient.launchBillingFlow(RechargeActivity.this, billingFlowParams);
        logManager.logsForDebugging(TAG, "response : " + billingResult.getResponseCode() + " message : " + billingResult.getDebugMessage());
        // The loader closes as soon as Play's sheet has been requested; the outcome arrives later
        // in onPurchasesUpdated.
        dismiss();
    }

    /**
     * GoPay is paid on the page whose address the initiateTransaction reply carries.
     */
    public void startGopayPayment(Packs selectedPack) {
        callRequestTransactionId(selectedPack, "gopay");
    }

    /**
     * Sets pack, paymentType and transactionId, the shared fields every later step reads, before
     * the request goes out.
     */
    public void callRequestTransactionId(Packs selectedPack, String paymentType) {
        pack = selectedPack;
        if (AppHelper.getInstance().isInternetOn()) {
            String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
            String msisdnBase64Encoded = AppHelper.getInstance().convertStringtoBase64(msisdn);
            JsonObject request = new JsonObject();
            request.addProperty("msisdn", msisdnBase64Encoded);
            request.addProperty("cc_code", AppSharedPrefs.getInstance().getCountryCode());
            // pack_id, pack_type and inappid come from the chosen pack; cc_code, as in
            // callGetPacks, comes from getCountryCode.
            request.addProperty("pack_id", selectedPack.getPack_id());
            request.addProperty("payment_type", paymentType);
            request.addProperty("pack_type", selectedPack.getPackType());
            request.addProperty("inappid", selectedPack.getIn_app_product_id());
            request.addProperty("userid", AppSharedPrefs.getInstance().getUserId());
            this.paymentType = paymentType;
            // Emptied so a reply without transactionId fails the empty check rather than reusing
            // the previous purchase's id.
            transactionId = "";
            showProgressDialog();
            hitRequestTransactionId(request);
        } else {
            // Offline: the loader left by verifyBillingList is closed and a toast, not an alert,
            // is shown.
            dismiss();
            Toast.makeText(RechargeActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "success" with a transaction id goes on by the reply's payment_type: googlepay launches Play
     * billing with clickedSku, gopay opens the reply's redirecturl, anything else opens the
     * Cashfree page. "failed" shows the server's reason and "remove" the device removal dialog.
     */
    private void hitRequestTransactionId(JsonObject request) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.initiateTransaction(request);
        logManager.logsForDebugging(TAG, "requestTransactonIdApi: - Request " + request.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A null body, from an HTTP error or an empty reply, only clears the loader.
                JsonObject json = response.body();
                if (json == null) {
                    dismiss();
                    return;
                }
                logManager.logsForDebugging(TAG, "requestTransactonIdApi: - response " + json.toString());
                String status = "";
                if (json.has("status")) {
                    status = json.get("status").getAsString();
                }
                if (status.equalsIgnoreCase("success")) {
                    if (json.has("payment_type")) {
                        // The server's payment_type overrides the requested one, so the branches
                        // below follow the reply.
                        paymentType = json.get("payment_type").getAsString();
                    }
                    if (json.has("transactionId")) {
                        transactionId = json.get("transactionId").getAsString();
                        logManager.logsForDebugging(TAG, "requestTransactonIdApi: - transactionId " + transactionId);
                    }
                    // A success without a transaction id stops here with the generic alert,
                    // whatever the payment type.
                    if (transactionId == null || transactionId.isEmpty()) {
                        dismiss();
                        AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
                    } else if (paymentType.equalsIgnoreCase("googlepay")) {
                        // dismiss is left to launchBillingFlow, so the loader spans the whole
                        // wait; clickedSku is the SKU of the last successful verifyBillingList
                        // query.
                        launchBillingFlow(clickedSku);
                    } else if (paymentType.equalsIgnoreCase("gopay")) {
                        dismiss();
                        String redirectUrl = "";
                        if (json.has("redirecturl")) {
                            redirectUrl = json.get("redirecturl").getAsString();
                        }
                        // A gopay reply without redirecturl, or with an empty one, shows the
                        // generic alert instead of opening the page.
                        if (redirectUrl == null || redirectUrl.isEmpty()) {
                            AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
                        } else {
                            openGoPayWebView(redirectUrl);
                        }
                    } else {
                        // Any payment_type other than googlepay or gopay, including a missing one
                        // that leaves the requested value in place, opens the Cashfree page.
                        dismiss();
                        openCashFreeWebView();
                    }
                } else {
                    dismiss();
                    // A status other than "failed" or "remove", or "failed" without a non-empty
                    // reason, closes the loader with no message.
                    if (status.equalsIgnoreCase("failed")) {
                        if (json.has("reason")) {
                            String failedMessage = json.get("reason").getAsString();
                            if (failedMessage != null && !failedMessage.isEmpty())
                                AppHelper.getInstance().showAlertDialog(RechargeActivity.this, failedMessage);
                        }
                    } else if (status.equalsIgnoreCase("remove")) {
                        AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), RechargeActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                // Transport failures are reported to both analytics helpers and shown as the
                // generic alert.
                appEventAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                tPartyAnalytics.apiFailure("requestTransactonIdApi: ", t.getMessage());
                logManager.logsForDebugging(TAG, "onFailure()::" + t.getMessage());
                AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * CashFreeWebActivity reads the page address and the msisdn from prefs itself.
     */
    private void openCashFreeWebView() {
        // Reports the pack id, the current transaction id and the product id to both analytics
        // helpers before the page opens.
        appEventAnalytics.cashfreePaynowclick(pack.getPack_id(), transactionId, pack.getIn_app_product_id());
        tPartyAnalytics.cashfreePaynowclick(pack.getPack_id(), transactionId, pack.getIn_app_product_id());
        Intent intent = new Intent(RechargeActivity.this, CashFreeWebActivity.class);
        startActivity(intent);
    }

    private void openGoPayWebView(String redirectUrl) {
        logManager.logsForDebugging(TAG, "openGoPayWebView::" + redirectUrl);
        Intent intent = new Intent(RechargeActivity.this, GoPayWebActivity.class);
        // The page address and the transaction id travel as the extras "redirecturl" and "txnid".
        intent.putExtra("redirecturl", redirectUrl);
        intent.putExtra("txnid", transactionId);
        startActivity(intent);
    }

    /**
     * This activity is the purchases listener of its billing client.
     */
    private void intializeBillingClient() {
        // enablePendingPurchases lets the client accept purchases that complete after the flow has
        // closed.
        billingClient = BillingClient.newBuilder(RechargeActivity.this)
                .enablePendingPurchases()
                .setListener(this).build();
        // Setup and disconnection are only logged; queries made while disconnected come back
        // non-OK and take verifyBillingList's failure branch.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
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
     * Handles the Play billing result. On OK a one-time "pack" is consumed and an unacknowledged
     * "subscription" is acknowledged with the transaction id as payload; the server is told
     * through completePayment after that succeeds. Cancel and error results are reported as
     * failed.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // The loader is closed for every result code before branching.
        dismiss();
        logManager.logsForDebugging(TAG, "successful purchase..." + billingResult.getResponseCode());
        // OK with a list processes each purchase; any other code, or OK with a null list, takes
        // the failure branch below when a pack is in progress.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: " + billingResult.getResponseCode());
                if (purchase != null) {
                    String sku = purchase.getSku();
                    logManager.logsForDebugging(TAG, "Purchased SKU: " + sku);
                    // Branches on the pack in progress, not on the purchased SKU: "pack" is
                    // consumed so it can be bought again, "subscription" is acknowledged, and any
                    // other type is reported at once.
                    if (pack != null && pack.getPackType() != null && pack.getPackType().equals("pack")) {

                        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult responseCode, @NonNull String purchaseToken) {
                                // Only an OK consume reports success to the server; a failed
                                // consume is logged and nothing is reported.
                                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && purchase.getPurchaseToken() != null) {
                                    completePayment(purchase, responseCode.getResponseCode(), true);
                                    logManager.logsForDebugging(TAG, "onPurchases Updated consumeAsync, purchases token removed");
                                } else {
                                    logManager.logsForDebugging(TAG, "onPurchases some troubles happened" + responseCode.getResponseCode());
                                }
                            }
                        };
                        // Consumption runs asynchronously; the purchase is reported from the
                        // listener above, not from here.
                        billingClient.consumeAsync(consumeParams, consumeResponseListener);

                    } else if (pack != null && pack.getPackType() != null && pack.getPackType().equals("subscription")) {
                        // An already acknowledged subscription skips both the acknowledgement and
                        // the report.
                        if (!purchase.isAcknowledged()) {
                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        logManager.logsForDebugging(TAG, "Purchase acknowledged :: " + billingResult.getResponseCode());
                                        completePayment(purchase, billingResult.getResponseCode(), true);
                                    } else {
                                        // A failed acknowledgement shows the generic alert and is
                                        // reported with status false.
                                        AppHelper.getInstance().showAlertDialog(RechargeActivity.this, getString(R.string.error_generic));
                                        completePayment(purchase, billingResult.getResponseCode(), false);
                                    }
                                }
                            };
                            logManager.logsForDebugging(TAG, "transaction Id :: " + transactionId);
                            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .setDeveloperPayload(transactionId)
                                    .build();
                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                        }
                    } else {
                        // Any other pack type is reported as successful straight away, with no
                        // consume or acknowledgement.
                        completePayment(purchase, billingResult.getResponseCode(), true);
                        logManager.logsForDebugging(TAG, "Purchase acknowledged to server:: ");
                    }
                }
            }
        } else if (pack != null) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: User cancelled" + billingResult.getResponseCode());
            } else {
                logManager.logsForDebugging(TAG, "onPurchasesUpdated() response: other " + billingResult.getResponseCode());
            }
            // Failures go to SubscriptionManager directly, without completePayment's pack id
            // check; the first purchase is passed when Play returns any, otherwise null.
            if (purchases != null && purchases.size() > 0) {
                subscriptionManager.completePayment(purchases.get(0), "" + billingResult.getResponseCode(), false, transactionId, pack);
            } else {
                subscriptionManager.completePayment(null, "" + billingResult.getResponseCode(), false, transactionId, pack);
            }
        }
    }

    /**
     * Tells the server the outcome of a Play purchase of the pack in progress, when it has an id.
     */
    private void completePayment(Purchase purchase, int responseCode, boolean status) {
        // A pack with a null or empty id is not reported.
        if (pack != null && pack.getPack_id() != null && !pack.getPack_id().isEmpty()) {
            // The response code is sent as a string, so BillingResponseCode.OK (0) becomes "0".
            subscriptionManager.completePayment(purchase, "" + responseCode, status, transactionId, pack);
        }
    }

    /**
     * Removes the RechargeBalanceFragment overlay when it sits on this screen, the way
     * HomeActivity.removeRechargeFragment does.
     */
    public void removeRechargeFragment() {
        rechargeBalanceFragment = RechargeBalanceFragment.getInstance();
        // Only a fragment attached to this activity is removed; one showing on another screen is
        // left alone.
        if (rechargeBalanceFragment != null && rechargeBalanceFragment.getActivity() == RechargeActivity.this) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(rechargeBalanceFragment);
            // commitAllowingStateLoss lets the removal run even after the activity's state has
            // been saved, at the cost of the change not being restored with it.
            ft.commitAllowingStateLoss();
            // popBackStack then pops the top back-stack entry as well, asynchronously.
            fragmentManager.popBackStack();
        }
    }

    public void showProgressDialog() {
        // The null check lets this run before onCreate has created the dialog.
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    public void dismiss() {
        if (progressDialogCustom != null)
            progressDialogCustom.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loader and any open sheet so neither outlives the destroyed window.
        dismiss();
        if (mBottomSheetDialog != null && mBottomSheetDialog.isShowing()) {
            mBottomSheetDialog.dismiss();
        }
    }
}
