/*
 * Runs the intro screen, where the user must tick a terms checkbox before the continue button does
 * anything. When no user id is stored, onStart sends an init request with the SIM's mcc and mnc
 * and the saved calling code. The response's voices, ambiences, emoticons, configuration and user
 * id go into JustForLaughsData and AppSharedPrefs, and a guest registration may start. Continue
 * triggers a runtime permission check, then contact loading and routing. The shared
 * isContinueClicked flag means openNormalUserFlow navigates to login or home only after continue
 * was clicked, whichever of the response or the permission result arrives last.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.apps.just4laughs.R;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.RechargeBalanceAlert;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.branch.referral.Branch;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends AppCompatActivity {

    /**
     * Prefix put in front of every debug log line written by this screen.
     */
    private final String TAG = "IntroActivity::";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Request code used when the app details settings screen is opened from the snackbar action.
     */
    private static final int CODE_SETTINGS_PERMISSION = 332;
    private AppCompatCheckBox ui_cbtnc;
    private AppCompatButton ui_btncontinue;
    private JustForLaughsData justForLaughsData;
    private DebugLogManager logManager;
    private InstallReferrerClient referrerClient;
    /**
     * Each entry is checked on its own in checkForAllPermission, and only the entries not yet
     * granted are requested.
     */
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    public Snackbar snackBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Gate for navigation: openNormalUserFlow does nothing while this is false. The continue click
     * sets it, and disableContinue clears it.
     */
    private boolean isContinueClicked = false;
    /**
     * True from the moment the init call is enqueued until onResponse or onFailure runs, so
     * overlapping onStart calls send a single request.
     */
    private boolean isAppFlowPending = false;
    /**
     * Both showProgressDialog and dismissProgressDialog act only when this is non-null.
     */
    private ProgressDialogCustom progressDialogCustom;

    /**
     * Holds the most recently created IntroActivity so other classes can reach it through
     * getInstance(). onDestroy clears it when it still points at the activity being destroyed.
     */
    private static IntroActivity instance;

    /**
     * Called from onCreate, so the static reference follows whichever IntroActivity was created
     * last.
     */
    private void setInstance(IntroActivity activity){
        instance = activity;
    }

    public static IntroActivity getInstance(){
        return instance;
    }

    /**
     * MyAppContext is registered before FirebaseAnalytics.getInstance reads it back as the
     * context, so that order has to stay. The static instance is also set here, before any other
     * class can ask for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_new);
        logManager = DebugLogManager.getInstance();
        MyAppContext.setInstance("IntroActivity", this);
        setInstance(IntroActivity.this);
        justForLaughsData = JustForLaughsData.instance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // The screen-opened event goes out on every onCreate, which includes recreation after a
        // configuration change.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("Intro_Screen_Opened", null);
        uiInitialize();
        // Branch event
        Branch.getInstance().setRequestMetadata("isSAuser",String.valueOf(AppHelper.getInstance().isSAuser));
        Branch.getInstance().userCompletedAction("Intro_Screen_Opened");

    }

    /**
     * Runs each time the screen becomes visible again, for example when coming back from the
     * settings screen. Only users with no stored id trigger the init request.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppSharedPrefs.getInstance().getUserId().isEmpty() || AppSharedPrefs.getInstance().getUserId() == null) {
            callAppFlow();
        }
    }

    /**
     * Any progress dialog is closed once the screen is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void uiInitialize(){
        ui_btncontinue = findViewById(R.id.activity_intro_continue);
        ui_cbtnc = findViewById(R.id.activity_intro_cb_tnc);
        // Lets links inside the checkbox label be tapped, instead of only toggling the box.
        ui_cbtnc.setMovementMethod(LinkMovementMethod.getInstance());
        // The continue button starts out off; ticking the terms checkbox turns it on.
        disableContinue();
        setClickListeners();
    }

    /**
     * Clearing isContinueClicked here means an init response arriving after the box is unticked
     * will not navigate. A null listener makes the dimmed button ignore taps.
     */
    private void disableContinue(){
        isContinueClicked = false;
        ui_btncontinue.setAlpha((float)0.4);
        ui_btncontinue.setOnClickListener(null);
    }

    /**
     * Each tick installs a new listener, which replaces any earlier one, so a single click handler
     * is ever attached.
     */
    private void enableContinue(){
        ui_btncontinue.setAlpha((float)1);
        ui_btncontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("Intro_Continue_Clicked", null);
                // Branch event
                Branch.getInstance().userCompletedAction("Intro_Continue_Clicked");

                // Set before the permission check, so that openNormalUserFlow goes ahead whether
                // it is reached from the permission path now or from an init response that arrives
                // later.
                isContinueClicked = true;
                showProgressDialog();
                checkForAllPermission();
            }
        });
    }

    /**
     * Shows the dialog only when one exists, logging the call first.
     */
    public void showProgressDialog() {
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    /**
     * Checks isShowing so that dismiss is only called on a dialog that is actually displayed.
     */
    public void dismissProgressDialog() {
        if (progressDialogCustom != null && progressDialogCustom.isShowing())
            progressDialogCustom.dismiss();
    }

    /**
     * The checkbox state alone decides whether continue is live, and each change is reported to
     * Firebase and Branch.
     */
    private void setClickListeners(){
        ui_cbtnc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mFirebaseAnalytics.logEvent("Intro_TnC_Agree_Checked", null);
                    // Branch event
                    Branch.getInstance().userCompletedAction("Intro_TnC_Agree_Checked");
                    enableContinue();
                } else {
                    mFirebaseAnalytics.logEvent("Intro_TnC_Agree_Unchecked", null);
                    // Branch event
                    Branch.getInstance().userCompletedAction("Intro_TnC_Agree_Unchecked");
                    disableContinue();
                }
            }
        });
    }

    private void callAppFlow(){
        // An init call already on its way navigates when it answers, so no second one is sent.
        if (isAppFlowPending) {
            return;
        }
        // Request body: mobile country code and network code from the primary SIM, plus the
        // calling code saved in preferences.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mcc", AppHelper.getInstance().getPrimaryMcc());
        jsonObject.addProperty("mnc", AppHelper.getInstance().getPrimaryMnc());
        jsonObject.addProperty("calling_code", AppSharedPrefs.getInstance().getCountryCode());
        hitAppFlowApi(jsonObject);
    }

    /**
     * Sends the init request through Retrofit asynchronously and parses the reply. On Android,
     * Retrofit delivers these callbacks on the main thread, so they can touch the views and
     * dialogs directly.
     */
    private void hitAppFlowApi(JsonObject jsonObject) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.appInit(jsonObject);
        // Set before enqueue, so the flag is already up by the time any callback can clear it.
        isAppFlowPending = true;
        logManager.logsForDebugging(TAG, "appFlowApi: - Request " +jsonObject.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // Cleared first, whatever the outcome, so a later onStart or permission result can
                // send the request again.
                isAppFlowPending = false;
                logManager.logsForDebugging(TAG, "appFlowApi: - Response Code" + response.code());
                // The body is null for non-success HTTP codes or an empty reply, and that case
                // falls through to the analytics failure branch at the end.
                JsonObject jsonObject = response.body();
                if (jsonObject != null) {
                    logManager.logsForDebugging(TAG, "appFlowApi: - Response " + response.body().toString());

                    String status = null;
                    if (jsonObject.has("status"))
                        status = jsonObject.get("status").getAsString();
                    // A missing status becomes an empty string, which fails the success test and
                    // is treated like an explicit failure.
                    String recievedStatus = status != null ? status : "";
                    if (recievedStatus.equalsIgnoreCase("success")) {
                        if (jsonObject.has("msisdn")) {
                            String msisdn = jsonObject.get("msisdn").getAsString();
                            if (msisdn != null) {
                                AppSharedPrefs.getInstance().setUserMsisdn(msisdn);
                            }
                        }
                        if (jsonObject.has("appData")) {
                            JsonObject appDataObject = jsonObject.getAsJsonObject("appData");
                            if (appDataObject != null) {
                                if (appDataObject.has("calloVoices")) {
                                    JsonArray jsonArray = appDataObject.get("calloVoices").getAsJsonArray();
                                    // Each array element is deserialised on its own and handed to
                                    // setVoices one at a time. For example, three elements lead to
                                    // three setVoices calls.
                                    for (int k = 0; k < jsonArray.size(); k++) {
                                        Gson gson = new Gson();
                                        Voices calloVoice = gson.fromJson(jsonArray.get(k).toString(), Voices.class);
                                        justForLaughsData.setVoices(calloVoice);
                                    }
                                }

                                //gift minutes(giftMinutes)
                                if (appDataObject.has("giftMinutes")) {
                                    String giftMinutes = appDataObject.get("giftMinutes").getAsString();
                                    AppSharedPrefs.getInstance().setGiftMinutes(giftMinutes);
                                    logManager.logsForDebugging(TAG, "giftMinutes-"+giftMinutes);
                                }

                                // User message (user_message)
                                if (appDataObject.has("user_message")) {
                                    String user_message = appDataObject.get("user_message").getAsString();
                                    AppSharedPrefs.getInstance().setUserMessage(user_message);
                                    logManager.logsForDebugging(TAG, "user_message-"+user_message);
                                }


                                // Ambiences are handled the same way as voices, with one
                                // setAmbiences call per array element.
                                if (appDataObject.has("calloAmbiences")) {
                                    JsonArray jsonArray = appDataObject.get("calloAmbiences").getAsJsonArray();
                                    for (int k = 0; k < jsonArray.size(); k++) {
                                        Gson gson = new Gson();
                                        Ambiences calloAmbiences = gson.fromJson(jsonArray.get(k).toString(), Ambiences.class);
                                        justForLaughsData.setAmbiences(calloAmbiences);
                                    }
                                }

                                // Emoticons are also handed over one element per call, here
                                // through setEmoticon.
                                if (appDataObject.has("calloVoiceEmoticons")) {
                                    JsonArray jsonArray = appDataObject.get("calloVoiceEmoticons").getAsJsonArray();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        Gson gson = new Gson();
                                        Emoticon emoticon = gson.fromJson(jsonArray.get(i).toString(), Emoticon.class);
                                        justForLaughsData.setEmoticon(emoticon);
                                    }
                                }

                                // app configuration details
                                if (appDataObject.has("app_configurations")) {

                                    // The JSON is parsed into Appconfigurations and then
                                    // serialised back, so the stored string holds only the fields
                                    // that the model maps.
                                    JsonObject jsonObjApp = appDataObject.get("app_configurations").getAsJsonObject();
                                    Appconfigurations appConfig = new Gson()
                                            .fromJson(jsonObjApp.toString(), Appconfigurations.class);
                                    AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(appConfig));
                                    // Only the presence of showRechargeBalance is tested. Its
                                    // value is logged, and the alert below is stored whether that
                                    // value is true or false.
                                    if (jsonObjApp.has("showRechargeBalance")){
                                        boolean showRechargeBalance = jsonObjApp.get("showRechargeBalance").getAsBoolean();
                                        DebugLogManager.getInstance().logsForDebugging(TAG, "showRechargeBalance::" + showRechargeBalance);
                                        if (appDataObject.has("rechargeBalanceAlert") && appDataObject.get("rechargeBalanceAlert") != null) {

                                            JsonObject rechargeAlertObject = appDataObject.get("rechargeBalanceAlert").getAsJsonObject();
                                            if (rechargeAlertObject != null) {
                                                // The alert is stored in the same way: parsed into
                                                // RechargeBalanceAlert, then saved as Gson JSON.
                                                RechargeBalanceAlert balanceAlert = new Gson().fromJson(rechargeAlertObject.toString(), RechargeBalanceAlert.class);
                                                AppSharedPrefs.getInstance().setRechargeAlert(new Gson().toJson(balanceAlert));
                                            }
                                        }
                                    }

                                }

                                //Refer a friends configured messages
                                if (appDataObject.has("refer_app_messages")){

                                    // Refer-a-friend texts are parsed into ReferAppMessages and
                                    // saved to preferences as JSON.
                                    JsonObject jsonObjRefer = appDataObject.get("refer_app_messages").getAsJsonObject();
                                    ReferAppMessages referAppMsg = new Gson().fromJson(jsonObjRefer.toString(),ReferAppMessages.class);
                                    AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMsg));

                                }
                            }
                        }

                        // OTP vendor
                        if (jsonObject.has("otpVendor")) {
                            String otpVendor = jsonObject.get("otpVendor").getAsString();
                            AppSharedPrefs.getInstance().setOtpVendor(otpVendor);
                        }

                        // A returned user id is saved, and any user who is not already REGISTERED
                        // is marked GUEST and registered in the background. Both branches then
                        // call openNormalUserFlow, which only navigates if continue has been
                        // clicked.
                        if (jsonObject.has("userId")) {
                            String user_id = jsonObject.get("userId").getAsString();
                            if (user_id != null) {
                                AppSharedPrefs.getInstance().setUserId(user_id);
                            }
                            // A null user state skips the guest registration, but navigation is
                            // still attempted.
                            if (AppHelper.getInstance().getUserState() != null &&
                                    !AppHelper.getInstance().getUserState().equals(AppHelper.User_State.REGISTERED)) {
                                AppHelper.getInstance().setUserState(AppHelper.User_State.GUEST);
                                UserAccountConfiguration accountConfiguration = new UserAccountConfiguration(IntroActivity.this);
                                accountConfiguration.registerUser();
                            }
                            // Navigation is posted to the main looper, so when this callback runs
                            // on the main thread the screen change happens only after it returns,
                            // and the otherOptions below are saved first.
                            openNormalUserFlow();
                        } else {
                            openNormalUserFlow();
                        }

                        // otherOptions
                        if (jsonObject.has("otherOptions")){
                            JsonArray optionsJsonArray = jsonObject.get("otherOptions").getAsJsonArray();
                            ArrayList<String> optionsList = new ArrayList<>();
                            Type listType = new TypeToken<ArrayList<String>>(){}.getType();

                            // An empty array is not written, which leaves any earlier stored
                            // otherOptions value in place.
                            if (optionsJsonArray.size() > 0) {
                                optionsList = new Gson().fromJson(
                                        jsonObject.get("otherOptions").toString(),
                                        listType
                                );

                                AppSharedPrefs.getInstance().setOtherOptions(new Gson().toJson(optionsList));

                            }
                        }

                    } else {
                        // The server's reason, if one is given, is shown to the user in a dialog,
                        // and both analytics trackers record the failure either way.
                        if (jsonObject.has("reason")) {
                            String msg = jsonObject.get("reason").getAsString();
                            AppHelper.getInstance().showAlertDialog(IntroActivity.this, msg);
                        }
                        appEventAnalytics.apiFailure("appFlow: ", "status failure");
                        tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                    }
                } else {

                    // A missing body is reported to analytics only, with no dialog.
                    appEventAnalytics.apiFailure("appFlow: ", "status failure");
                    tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A network or parse failure clears the pending flag, records the throwable's
                // message, and shows a generic error unless the activity is already finishing.
                isAppFlowPending = false;
                appEventAnalytics.apiFailure("appFlow: ", t.getMessage());
                tPartyAnalytics.apiFailure("appFlow: ", t.getMessage());
                if (!IntroActivity.this.isFinishing()) {
                    AppHelper.getInstance().showAlertDialog(IntroActivity.this, getString(R.string.error_generic));
                }
            }
        });
    }

    /**
     * Picks the next screen from the user state. NONE clears the stored msisdn and opens
     * LoginActivity. GUEST marks home as open and opens HomeActivity. Any other state opens
     * HomeActivity directly. The intro screen then finishes.
     */
    public void openNormalUserFlow() {
        if(isContinueClicked) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    logManager.logsForDebugging(TAG, "User status  : "+AppHelper.getInstance().getUserState());
                    // The state is read inside the posted runnable, so it reflects any GUEST
                    // change made earlier in the same init response.
                    if(AppHelper.getInstance().getUserState() == AppHelper.User_State.NONE) {
                        AppHelper.getInstance().setCountryCode();
                        AppSharedPrefs.getInstance().setUserMsisdn("");
                        AppSharedPrefs.getInstance().setMsisdnwithcountrycode();
                        // Branch event
                        if(!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty() && AppSharedPrefs.getInstance().getMsisdnwithcountrycode().length() > 5) {
                            Branch.getInstance().setRequestMetadata("call_id",AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));
                        }
                        Intent loginIntent = new Intent(IntroActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    }else if(AppHelper.getInstance().getUserState() == AppHelper.User_State.GUEST){
                        AppHelper.getInstance().setCountryCode();
                        AppSharedPrefs.getInstance().setMsisdnwithcountrycode();
                        // Branch event
                        Branch.getInstance().setRequestMetadata("Device_Id",AppHelper.getInstance().getDeviceId());
                        if(!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty() && AppSharedPrefs.getInstance().getMsisdnwithcountrycode().length() > 5) {
                            Branch.getInstance().setRequestMetadata("call_id",AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));
                        }
                        AppSharedPrefs.getInstance().setIsHomeOpen(true);
                        Intent callNowIntent = new Intent(IntroActivity.this, HomeActivity.class);
                        startActivity(callNowIntent);
                    }else{
                        // Branch event
                        Branch.getInstance().setRequestMetadata("Device_Id",AppHelper.getInstance().getDeviceId());
                        // In this branch any non-empty number is enough, with no length threshold.
                        if(!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty()) {
                            Branch.getInstance().setRequestMetadata("call_id",AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));
                        }
                        Intent callNowIntent = new Intent(IntroActivity.this, HomeActivity.class);
                        startActivity(callNowIntent);
                    }
                    // Finishing removes the intro screen from the back stack, so back from login
                    // or home does not return here.
                    finish();
                    dismissProgressDialog();
                }
            });
        }
    }


    // check permission
    private void checkForAllPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            boolean isGranted = true;
            for (String perm : PERMISSIONS_ALL) {
                if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    listPermissionsNeeded.add(perm);
                }
            }
            if (isGranted) {
                handleSettingsPermission(isGranted);
            } else {
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PERMISSION_REQUEST_CODE);
            }
        }else {
            readContacts();
            if (!AppSharedPrefs.getInstance().getUserId().isEmpty() && AppSharedPrefs.getInstance().getUserId() != null) {
                if (!AppSharedPrefs.getInstance().getUserId().isEmpty() && AppSharedPrefs.getInstance().getUserId() != null) {
                    // On this pre-M path a stored id marks the user GUEST before routing.
                    AppHelper.getInstance().setUserState(AppHelper.User_State.GUEST);
                    openNormalUserFlow();
                } else {
                    callAppFlow();
                }
            } else {
                // The country code is set before the init request, which reads it back as
                // calling_code.
                AppHelper.getInstance().setCountryCode();
                callAppFlow();
            }
        }
    }

    /**
     * Loads contacts on AsyncTask's shared background executor, without blocking the UI thread. It
     * skips the read when ContactManager already holds contacts, so repeated calls do not read
     * them twice.
     */
    private void readContacts() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "Read contact from Splash");
                if (ContactManager.getInstance().getAllContact().size() == 0) {
                    ContactManager.getInstance().readContacts();
                }
            }
        });
    }

    /**
     * Only PERMISSION_REQUEST_CODE is handled, and other request codes pass through after the
     * super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                boolean isPermissionGranted = grantResults.length > 0;
                // One denied permission is enough to treat the whole request as refused. An empty
                // result array, which happens when the request is cancelled, counts as refused.
                for(int i =0; i<grantResults.length;i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isPermissionGranted = false;
                        break;
                    }
                }
                // When everything is granted, a stored user id routes straight to the next screen,
                // while a missing one sends the init request, whose response navigates instead.
                if (isPermissionGranted) {
                    AppHelper.getInstance().setCountryCode();
                    if (!AppSharedPrefs.getInstance().getUserId().isEmpty() && AppSharedPrefs.getInstance().getUserId() != null) {
                        openNormalUserFlow();
                    } else {
                        callAppFlow();
                    }
                } else {
                    // Any refusal leads to the settings snackbar.
                    handleSettingsPermission(isPermissionGranted);
                    return;
                }
        }
    }

    /**
     * The snackbar stays until dismissed, and its action opens this package's app details page in
     * system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS keep that settings page out of the back
     * stack and the recents list.
     */
    private void openSnackbar() {
        snackBar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.enable_settings), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The "package:" scheme plus this app's package name tells the settings
                        // screen which app to show.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                    }
                });
        snackBar.show();
    }
    /**
     * Does something only on Android M and above. Refusal shows the settings snackbar. A grant
     * loads contacts and then either routes with the stored user id or sends the init request.
     */
    private void handleSettingsPermission(boolean isPermissionGranted) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isPermissionGranted) {
                openSnackbar();
            } else {
                readContacts();
                if (!AppSharedPrefs.getInstance().getUserId().isEmpty() && AppSharedPrefs.getInstance().getUserId() != null) {
                    openNormalUserFlow();
                } else {
                    callAppFlow();
                }
            }
        }
    }
}
