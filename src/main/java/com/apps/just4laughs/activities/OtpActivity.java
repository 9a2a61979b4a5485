/*
 * Verifies the one-time code the user received and signs the user in. The code field gates the
 * Verify button: more than three non-blank characters attach a click listener, and fewer remove
 * it. Verify posts the stored number, calling code, device info and OTP vendor plus the typed code
 * to accountInit. A "success" reply stores the user id, token and logged-in state, then replaces
 * the task with Home. Resend posts the same body without the code to getOtp and may update the
 * stored OTP vendor. Both requests show a progress dialog that their response and failure
 * callbacks dismiss, and each step is reported to Firebase, Branch and the two analytics helpers.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * OTP entry screen, opened by LoginActivity once getOTP has sent a code to the stored number. The
 * code is checked with accountInit; on success the user is stored as REGISTERED and Home opens.
 */
public class OtpActivity extends AppCompatActivity {
    /**
     * Prefix of every debug line this screen writes through logManager, so its messages can be
     * picked out of the log.
     */
    private final String TAG = "OtpActivity::";
    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle, uitv_sentto, uitv_resend;
    private ImageView uiToolbarBack;
    private EditText uiet_otp;
    private AppCompatButton uibtnverify;

    /**
     * Created once in onCreate; showProgressDialog and dismiss both check it for null, so calling
     * either before onCreate does nothing.
     */
    private ProgressDialogCustom progressDialogCustom;
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    /**
     * Obtained from MyAppContext after this activity registers there; every event logged with it
     * passes null parameters, so only the event name is recorded.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        logManager = DebugLogManager.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);

        // Registered before FirebaseAnalytics reads MyAppContext on the next line.
        MyAppContext.setInstance("OtpActivity", this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        // Logged on each onCreate, so a recreated activity, for example after rotation, logs the
        // opening again.
        mFirebaseAnalytics.logEvent("Otp_Screen_Opened", null);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        uiInitialize();
        Branch.getInstance().userCompletedAction("Otp_Screen_Opened");
    }

    private void uiInitialize() {
        uiToolbar = findViewById(R.id.otpToolbar);
        // The title and back views are looked up inside the toolbar view rather than the whole
        // layout.
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uitv_toolbartitle.setText(getString(R.string.scr_otp_title));
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uitv_sentto = findViewById(R.id.activity_otp_tvSentTo);
        uiet_otp = findViewById(R.id.activity_otp_etCode);
        uibtnverify = findViewById(R.id.activity_otp_btnVerify);
        uitv_resend = findViewById(R.id.activity_otp_tvResend);

        // LoginActivity stored the number with its calling code before it opened this screen.
        uitv_sentto.setText(getString(R.string.scr_otp_sent_to, "+" + AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));
        // As on the login screen, Verify gets its listener only once enough text is typed.
        disableVerifybtn();
        setClickListeners();
    }

    private void setClickListeners() {
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen, returning to the activity beneath it in the task.
                OtpActivity.this.finish();
            }
        });

        // The watcher re-checks the length after every edit, so deleting characters disables
        // Verify again.
        uiet_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts characters after trimming: "1234" enables Verify, while "123" or "  12 "
                // keeps it disabled. Only the length is tested, not whether the characters are
                // digits.
                if (editable.toString().trim().length() > 3)
                    enableVerifybtn();
                else
                    disableVerifybtn();
            }
        });

        // Resend stays clickable while a request runs; each tap builds a fresh body and starts its
        // own getOtp call.
        uitv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.getInstance().hideSoftKeyboard(OtpActivity.this);
                Branch.getInstance().userCompletedAction("Resend_OTP_Click");
                mFirebaseAnalytics.logEvent("Resend_OTP_Click", null);
                appEventAnalytics.resendOtp();
                tPartyAnalytics.resendOtp();
                // The analytics events above are logged before connectivity is checked, so an
                // offline tap is still counted.
                if (AppHelper.getInstance().isInternetOn()) {
                    callRequestOtp();
                } else {
                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });
    }

    /**
     * Removing the listener is what blocks taps, since the button is never disabled; the lowered
     * alpha is only the visual cue.
     */
    private void disableVerifybtn() {
        uibtnverify.setAlpha(0.3f);
        uibtnverify.setOnClickListener(null);
    }

    /**
     * Each call sets a new listener that replaces the previous one, so repeated calls while typing
     * still leave a single handler.
     */
    private void enableVerifybtn() {
        uibtnverify.setAlpha(1.0f);
        uibtnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.getInstance().hideSoftKeyboard(OtpActivity.this);
                // Read at click time, so the code sent is whatever the field holds when Verify is
                // tapped, without surrounding spaces.
                String otp = uiet_otp.getText().toString().trim();
                Branch.getInstance().userCompletedAction("Verify_OTP_Click");
                mFirebaseAnalytics.logEvent("Verify_OTP_Click", null);
                // The typed code itself is passed to both analytics helpers.
                appEventAnalytics.verifyOtpClick(otp);
                tPartyAnalytics.verifyOtpClick(otp);
                if (AppHelper.getInstance().isInternetOn()) {
                    callAccountInit(otp);
                } else {
                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.no_internet_connection));
                }
            }
        });
    }

    /**
     * The body is getOTP's with the typed code added.
     */
    private void callAccountInit(String otp) {
        // The dialog is shown before the body is built; the callbacks in hitAccountInitApi are
        // what dismiss it.
        showProgressDialog();
        JsonObject accountInitData = otpRequestData();
        // Example body: msisdn, cc_code, device_name and otpVendor from otpRequestData, plus otp
        // "4821" when the user typed that code.
        accountInitData.addProperty("otp", otp);
        hitAccountInitApi(accountInitData);
    }

    /**
     * The getOTP keys LoginActivity sends, for the stored number.
     */
    private JsonObject otpRequestData() {
        JsonObject requestOTPdata = new JsonObject();
        // Only msisdn is Base64-encoded; cc_code, device_name and otpVendor are sent as plain
        // values.
        requestOTPdata.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getUserMsisdn()));
        requestOTPdata.addProperty("cc_code", AppSharedPrefs.getInstance().getCallingCode());
        requestOTPdata.addProperty("device_name", AppHelper.getInstance().getDeviceInfo());
        // Read from prefs on each call, so after a successful resend the next Verify carries the
        // vendor that reply stored.
        requestOTPdata.addProperty("otpVendor", AppSharedPrefs.getInstance().getOtpVendor());
        return requestOTPdata;
    }

    private void hitAccountInitApi(JsonObject accountInitData) {
        // A service proxy is created on every request from ApiClient's client.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.accountInit(accountInitData);
        logManager.logsForDebugging(TAG, "accountInitApi: - Request sent");
        // Retrofit runs the request in the background and delivers both callbacks on the main
        // thread, so views and dialogs can be touched inside them.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so every outcome below, including a reply with no body, clears
                // the loader.
                dismiss();
                logManager.logsForDebugging(TAG, "accountInitApi: - Response Code" + response.code());
                JsonObject jsonResponse = response.body();
                // The empty default sends a reply without "status" to the failure branch, since ""
                // never equals "success".
                String status = "";
                // A response with no body only dismisses the progress dialog, as for getOTP.
                if (jsonResponse != null) {
                    logManager.logsForDebugging(TAG, "accountInitApi: - Response " + jsonResponse.toString());
                    if (jsonResponse.has("status")) {
                        status = jsonResponse.get("status").getAsString();
                    }
                    if (status.equalsIgnoreCase("success")) {
                        // userId and token are each optional: a success reply lacking one leaves
                        // that stored value unchanged but still logs the user in.
                        if (jsonResponse.has("userId")) {
                            String user_id = jsonResponse.get("userId").getAsString();
                            if (user_id != null) {
                                AppSharedPrefs.getInstance().setUserId(user_id);
                            }
                        }
                        // setAuthenticationHeader adds the "Bearer " prefix itself.
                        if (jsonResponse.has("token")) {
                            AppSharedPrefs.getInstance().setAuthenticationHeader(jsonResponse.get("token").getAsString());
                        }
                        // The login flag and REGISTERED state are stored before Home opens, so
                        // Home starts with the user already registered.
                        AppSharedPrefs.getInstance().setIsUserLogin(true);
                        AppHelper.getInstance().setUserState(AppHelper.User_State.REGISTERED);
                        appEventAnalytics.registrationMethod(AppSharedPrefs.getInstance().getOtpVendor());
                        tPartyAnalytics.registrationMethod(AppSharedPrefs.getInstance().getOtpVendor());
                        mFirebaseAnalytics.logEvent("Verify_OTP_Success", null);
                        Branch.getInstance().userCompletedAction("Verify_OTP_Success");
                        openHomeScreen();
                    } else {
                        // The server's "reason" replaces the generic text when present; for
                        // example {"status":"failed","reason":"Invalid code"} shows "Invalid
                        // code".
                        String error = getString(R.string.error_generic);
                        if (jsonResponse.has("reason")) {
                            error = jsonResponse.get("reason").getAsString();
                        }
                        AppHelper.getInstance().showAlertDialog(OtpActivity.this, error);
                        mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);
                        // Branch receives the error text inside the action name, as
                        // "Verify_OTP_Failed::" followed by the reason.
                        Branch.getInstance().userCompletedAction("Verify_OTP_Failed" + "::" + error);
                        appEventAnalytics.apiFailure("accountInit: ", error);
                        tPartyAnalytics.apiFailure("accountInit: ", error);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls onFailure for transport errors such as a timeout or lost
                // connection; HTTP error codes reach onResponse with a null body instead.
                dismiss();
                mFirebaseAnalytics.logEvent("Verify_OTP_Failed", null);
                Branch.getInstance().userCompletedAction("Verify_OTP_Failed" + "::onFailure()-" + t.getMessage());
                appEventAnalytics.apiFailure("accountInit: ", t.getMessage());
                tPartyAnalytics.apiFailure("accountInit: ", t.getMessage());
                // The alert is skipped once the activity is finishing, so no dialog is attached to
                // a closing window.
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * Asks getOTP for a new code with the same body LoginActivity sends.
     */
    private void callRequestOtp() {
        showProgressDialog();
        hitRequestOtpApi(otpRequestData());
    }

    private void hitRequestOtpApi(JsonObject requestOTPdata) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.getOtp(requestOTPdata);
        logManager.logsForDebugging(TAG, "getOTPApi: - Request " + requestOTPdata.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismiss();
                logManager.logsForDebugging(TAG, "getOTPApi: - Response Code" + response.code());
                JsonObject jsonResponse = response.body();
                String status = "";
                if (jsonResponse != null) {
                    logManager.logsForDebugging(TAG, "getOTPApi: - Response " + jsonResponse.toString());
                    if (jsonResponse.has("status")) {
                        status = jsonResponse.get("status").getAsString();
                    }
                    // A successful resend only shows a toast; any code already typed stays in the
                    // field.
                    if (status.equalsIgnoreCase("success")) {
                        if (jsonResponse.has("otpVendor")) {
                            String otpVendor = jsonResponse.get("otpVendor").getAsString();
                            // A reply's otpVendor overwrites the stored one, and otpRequestData
                            // reads it again for the next request.
                            AppSharedPrefs.getInstance().setOtpVendor(otpVendor);
                        }
                        mFirebaseAnalytics.logEvent("Request_OTP_Success", null);
                        Branch.getInstance().userCompletedAction("Request_OTP_Success");
                        Toast.makeText(OtpActivity.this, getString(R.string.scr_otp_resent), Toast.LENGTH_SHORT).show();
                    } else {
                        String error = getString(R.string.error_generic);
                        if (jsonResponse.has("reason")) {
                            error = jsonResponse.get("reason").getAsString();
                        }
                        AppHelper.getInstance().showAlertDialog(OtpActivity.this, error);
                        mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                        Branch.getInstance().userCompletedAction("Request_OTP_Failed" + "::" + error);
                        appEventAnalytics.apiFailure("getOtp: ", error);
                        tPartyAnalytics.apiFailure("getOtp: ", error);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                appEventAnalytics.apiFailure("getOtp: ", t.getMessage());
                tPartyAnalytics.apiFailure("getOtp: ", t.getMessage());
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(OtpActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * NEW_TASK with CLEAR_TASK drops Login and this screen, so back from Home leaves the app.
     */
    private void openHomeScreen() {
        Intent homeIntent = new Intent(OtpActivity.this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

    public void showProgressDialog() {
        // The null check lets this run before onCreate has created the dialog.
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    /**
     * Called from every response and failure callback, whether or not the dialog is currently
     * showing.
     */
    public void dismiss() {
        if (progressDialogCustom != null) progressDialogCustom.dismiss();
    }
}
