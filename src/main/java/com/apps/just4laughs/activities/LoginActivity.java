/*
 * Runs the phone-number login screen: the user picks a country calling code, types a number, and
 * the screen asks the backend for a one-time password before moving on to the OTP screen. On
 * creation it calls the app-flow endpoint when online, which stores the OTP vendor and other
 * options, then starts the SIP library and binds the views. The country spinner and the number
 * field save their state in AppSharedPrefs and in the msisdn field. The verify button only gets a
 * click listener once more than six characters are typed. Verify either requests the OTP directly
 * or, when the stored vendor is empty, reruns the app flow with showDialog set, so that its
 * success response goes on to callRequestOtp. A language change from the popup menu updates the
 * locale and rebuilds the layout through uiInitialize.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.installreferrer.api.InstallReferrerClient;
import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.CountryFlagsAdapter;
import com.apps.just4laughs.dialogs.DialogLanguageSelection;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.branch.referral.Branch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the popup menu listener so that language choices made in the popup built by showPopup
 * come back to onMenuItemClick.
 */
public class LoginActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    private final String TAG = "LoginActivity::";
    private String countryCode;
    private Toolbar uiToolbar;
    private TextView uitv_ccode, uitv_toolbartitle, uitvcalltimer, uitvtnc;
    private EditText uiet_number;
    private AppCompatButton uibtnverify, uibtnotponcall;
    private ImageView uiToolbarLanguageMenu;
    private CheckBox uiCbtnc;
    /**
     * Number as typed, refreshed by the text watcher after every edit; callRequestOtp stores and
     * sends this value, so it stays null until the field has changed at least once.
     */
    private String msisdn;
    private ConstraintLayout uilltnc;
    private Spinner country_flags_spinner;
    private ImageView uiToolbarBack;
    private LinearLayout uillspinnerLayout;

    private ProgressDialogCustom progressDialogCustom;
    /**
     * Set when verify finds an empty stored OTP vendor. It makes callAppFlow show the progress
     * dialog, and it makes a successful app-flow response that carries otpVendor go on to
     * callRequestOtp, after which the flag is cleared; onFailure clears it too.
     */
    private boolean showDialog = false;
    private DebugLogManager logManager;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private PopupMenu popupMenu;
    /**
     * Name of the helper field inside the popup menu and of the method on that helper; showPopup
     * looks both up by reflection to force menu icons to show.
     */
    private static final String POPUP_CONSTANT = "mPopup";
    private static final String POPUP_FORCE_SHOW_ICON = "setForceShowIcon";
    private InstallReferrerClient referrerClient;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        logManager = DebugLogManager.getInstance();
        progressDialogCustom = new ProgressDialogCustom(this);

        MyAppContext.setInstance("LoginActivity", this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("Login_Screen_Opened", null);
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        // The app-flow request is sent only when connected; otherwise only an alert is shown and
        // nothing here retries the request.
        if (AppHelper.getInstance().isInternetOn()) {
            callAppFlow();
        } else {
            AppHelper.getInstance().showAlertDialog(this, getString(R.string.no_internet_connection));
        }
        // The SIP setup runs before the views are bound; uiInitialize has to finish before any
        // listener touches the view fields.
        initSipLibrary();
        uiInitialize();
        Branch.getInstance().userCompletedAction("Login_Screen_Opened");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag lives on the shared AppHelper instance, so the language dialog opens at most
        // once while that instance lives, not on every onStart.
        if (!AppHelper.getInstance().isLanguagePopUpShownOnce) {
            DialogLanguageSelection dialogPopUp = new DialogLanguageSelection(LoginActivity.this);
            if (!dialogPopUp.isShowing()) {
                dialogPopUp.show();
                mFirebaseAnalytics.logEvent("Login_Screen_Select_Language_Popup_Opens", null);
                Branch.getInstance().userCompletedAction("Login_Screen_Select_Language_Popup_Opens");
                AppHelper.getInstance().isLanguagePopUpShownOnce = true;
            }
        }

    }

    /**
     * Applies the stored language code as the default locale and as the resources' configuration,
     * then reinflates the layout. Because setContentView replaces every view, uiInitialize has to
     * run again to rebind the fields and listeners. A fresh Configuration is used, so the locale
     * is the only value set on it.
     */
    public void updateLanguage() {
        Resources res = getResources();
        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        res.updateConfiguration(conf, res.getDisplayMetrics());
        setContentView(R.layout.activity_login);
        uiInitialize();
    }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Titles are matched as text: "English" maps to en, the Bengali title maps to bn, and any
        // other title falls back to hi.
        if (menuItem.getTitle().toString().equalsIgnoreCase("English")) {
            AppSharedPrefs.getInstance().setlanguage("en");
        } else if (menuItem.getTitle().toString().equalsIgnoreCase("বাংলা"))
            AppSharedPrefs.getInstance().setlanguage("bn");
        else
            AppSharedPrefs.getInstance().setlanguage("hi");
        updateLanguage();

        Branch.getInstance().userCompletedAction("Language_change_click_from_Login_menu" + "::" + menuItem.getTitle().toString());
        mFirebaseAnalytics.logEvent("Language_change_click_from_Login_menu", null);

        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    /**
     * Opens the language popup anchored at the view whose id equals the menu item's id.
     */
    public boolean onMenuItemSelect(MenuItem item) {
        showPopup(findViewById(item.getItemId()));
        return true;
    }

    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        // Reflection errors are only printed, so the popup still opens, possibly without icons.
        try {
            // Force the popup helper to show menu icons
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                // Only the first field with this name is used. Its runtime class is looked up by
                // name, and its public setForceShowIcon(boolean) is invoked with true.
                if (POPUP_CONSTANT.equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            POPUP_FORCE_SHOW_ICON, boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.getMenuInflater().inflate(R.menu.language_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);

        popup.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_option_menu, menu);
        return true;
    }

    /**
     * Binds every view and listener from the current layout. onCreate calls it, and updateLanguage
     * calls it again after each language change, so it must work when run more than once.
     */
    private void uiInitialize() {
        uiToolbar = findViewById(R.id.loginToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uitv_toolbartitle.setText(getString(R.string.login));
        uiToolbar.inflateMenu(R.menu.lang_option_menu);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        // The country list is read from the countries.json file through AppHelper; indexes in this
        // list are the spinner positions used below.
        final ArrayList<Country> country_list = AppHelper.getInstance().getCountries("countries.json");
        country_flags_spinner = findViewById(R.id.flags_spinner);
        uillspinnerLayout = findViewById(R.id.spinnerLayout);
        uiet_number = findViewById(R.id.activity_loginEt_phoneNumber);
        uitv_ccode = findViewById(R.id.activity_loginTv_countryCode);
        uibtnverify = findViewById(R.id.activity_login_btnverify);
        uibtnotponcall = findViewById(R.id.activity_login_callotp);
        uitvcalltimer = findViewById(R.id.activity_login_callotptimer);
        uilltnc = findViewById(R.id.activity_loginlltnc);
        uiCbtnc = findViewById(R.id.activity_logincbtnc);
        uitvtnc = findViewById(R.id.activitylogintv_tnc);
        uitvtnc.setMovementMethod(LinkMovementMethod.getInstance());
        // Starts from the code AppHelper supplies without a plus sign; a saved calling code
        // replaces it when present.
        String country_calling_code = AppHelper.getInstance().getCountryCodeWithoutPlus();
        // A calling code saved from an earlier selection takes priority over the one AppHelper
        // derives; it may be stored with its "+".
        if (AppSharedPrefs.getInstance().getCallingCode() != null)
            country_calling_code = AppSharedPrefs.getInstance().getCallingCode().replace("+", "");
        Log.i("LoginActivity::", "set country_calling_code : " + country_calling_code);
        CountryFlagsAdapter adapter = new CountryFlagsAdapter(LoginActivity.this, R.layout.country_spinner_row, country_list);
        country_flags_spinner.setAdapter(adapter);
        // The code is given its '+' back to look up a country name. For example, a saved "+44"
        // becomes "44" above and "+44" here. If no name matches, no selection is made here and the
        // spinner keeps its default position.
        String selected_cc = AppHelper.getInstance().getCountryNamebycode.get("+" + country_calling_code);
        Log.i("LoginActivity::", "set name : " + country_calling_code);
        // The loop does not break, so if several entries share the name, the last one is selected.
        for (int i = 0; i < country_list.size(); i++) {
            if (country_list.get(i).getCountry_name().equalsIgnoreCase(selected_cc)) {
                country_flags_spinner.setSelection(i);
            }
        }
        logManager.logsForDebugging(TAG, "Selected Code : " + selected_cc);

        // Each selection shows the code with its '+', then saves it without the '+' in countryCode
        // and as the shared calling code used by isNumberValid and callRequestOtp.
        country_flags_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppHelper.getInstance().hideSoftKeyboard(LoginActivity.this);
                uitv_ccode.setText(country_list.get(position).getCountry_code());
                countryCode = country_list.get(position).getCountry_code();
                if (countryCode.contains("+")) {
                    countryCode = countryCode.replace("+", "");
                }
                AppSharedPrefs.getInstance().setCallingCode(countryCode);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The verify button starts with no click listener; only enableVerifybtn gives it one, once
        // the number is long enough.
        uibtnverify.setOnClickListener(null);

        uiToolbarLanguageMenu = uiToolbar.findViewById(R.id.toolbarActionImg);

        setClickListeners();
        // The popup is built only once, anchored to the toolbar action view found at that time;
        // later rebinds keep the same popup.
        if (popupMenu == null) {
            popupMenu = new PopupMenu(LoginActivity.this, uiToolbarLanguageMenu);
            popupMenu.getMenuInflater().inflate(R.menu.language_menu, popupMenu.getMenu());
        }
    }

    /**
     * Wires the toolbar back button, the spinner row and the number watcher; it must run after
     * uiInitialize has found these views.
     */
    private void setClickListeners() {

        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });

        // A tap anywhere on the spinner row hides the keyboard and opens the spinner dropdown.
        uillspinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.getInstance().hideSoftKeyboard(LoginActivity.this);
                country_flags_spinner.performClick();

            }
        });


        uiet_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // More than six characters enables verify. For example, seven digits attach the
                // listener, and deleting back to six removes it again; a new listener is attached
                // on every edit that keeps the length above six.
                if (editable.toString().length() > 6)
                    enableVerifybtn();
                else
                    disableVerifybtn();
                msisdn = uiet_number.getText().toString();
            }
        });
    }

    private void openTncWebPage() {
        Intent i = new Intent(LoginActivity.this, TncwebActivity.class);
        startActivity(i);
    }

    /**
     * Sends the primary MCC and MNC together with the stored country code to the app-flow
     * endpoint; the progress dialog shows only when verify set showDialog.
     */
    private void callAppFlow() {

        JsonObject appFlowdata = new JsonObject();
        appFlowdata.addProperty("mcc", AppHelper.getInstance().getPrimaryMcc());
        appFlowdata.addProperty("mnc", AppHelper.getInstance().getPrimaryMnc());
        appFlowdata.addProperty("calling_code", AppSharedPrefs.getInstance().getCountryCode());
        if (showDialog)
            showProgressDialog();
        hitAppFlowApi(appFlowdata);
    }

    private void hitAppFlowApi(JsonObject appFlowdata) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.appInit(appFlowdata);
        logManager.logsForDebugging(TAG, "appFlowApi: - Request " + appFlowdata.toString());
        // reading the response
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The dialog is dismissed first on every response, whether or not it was shown.
                dismiss();
                logManager.logsForDebugging(TAG, "appFlowApi: - Response Code" + response.code());
                JsonObject jsonResponse = response.body();
                String status = "";
                if (response != null && jsonResponse != null) {
                    logManager.logsForDebugging(TAG, "appFlowApi: - Response " + response.body().toString());
                    // A missing status leaves it empty, and an empty status takes the failure
                    // branch.
                    if (jsonResponse.has("status")) status = jsonResponse.get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        if (jsonResponse.has("otpVendor")) {

                            String otpVendor = jsonResponse.get("otpVendor").getAsString();
                            AppSharedPrefs.getInstance().setOtpVendor(otpVendor);
                            // Only the run started by verify goes on to request the OTP; the run
                            // at startup only stores the vendor.
                            if (showDialog) {
                                callRequestOtp();
                                showDialog = false;
                            }
                        }
                        if (jsonResponse.has("otherOptions")) {
                            JsonArray others = jsonResponse.get("otherOptions").getAsJsonArray();
                            ArrayList<String> otherOptions = new ArrayList<>();
                            Type otherOptions_type = new TypeToken<ArrayList<String>>() {
                            }.getType();

                            // otherOptions are saved as a JSON string only when the array is not
                            // empty, so an empty array leaves any earlier saved value in place.
                            if (others.size() > 0) {
                                otherOptions = new Gson().fromJson(jsonResponse.get("otherOptions").toString(), otherOptions_type);
                                AppSharedPrefs.getInstance().setOtherOptions(new Gson().toJson(otherOptions));
                            }
                        }
                    } else {
                        appEventAnalytics.apiFailure("appFlow: ", "status failure");
                        tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                    }
                } else {
                    appEventAnalytics.apiFailure("appFlow: ", "status failure");
                    tPartyAnalytics.apiFailure("appFlow: ", "status failure");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                // Clearing the flag stops a later successful app-flow response from going on to
                // the OTP request.
                showDialog = false;
                appEventAnalytics.apiFailure("appFlow: ", t.getMessage());
                tPartyAnalytics.apiFailure("appFlow: ", t.getMessage());
                // The alert is skipped when the activity is already finishing.
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * Dims the button and removes its listener, so taps do nothing until enableVerifybtn runs
     * again.
     */
    private void disableVerifybtn() {
        uibtnverify.setAlpha(0.3f);
        uibtnverify.setOnClickListener(null);
    }

    private void enableVerifybtn() {
        uibtnverify.setAlpha(1.0f);
        // Each call replaces the previous listener; the vendor is read when the button is clicked,
        // not when the listener is attached.
        uibtnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.getInstance().hideKeyboard(LoginActivity.this);
                String otpVendor = AppSharedPrefs.getInstance().getOtpVendor();
                Branch.getInstance().userCompletedAction("Login_Verify_Click");
                mFirebaseAnalytics.logEvent("Login_Verify_Click", null);
                // The send-OTP analytics fire before validation, so taps that are rejected below
                // are counted too.
                appEventAnalytics.sendOtp();
                tPartyAnalytics.sendOtp();

                if (isNumberValid()) {
                    // When no OTP vendor has been stored yet, the app flow is asked for it first.
                    if (otpVendor != null) {
                        // With a null vendor nothing further happens. With an empty vendor and a
                        // connection, the app flow reruns with showDialog set, so the OTP request
                        // follows its success; with a non-empty vendor the OTP is requested
                        // directly.
                        if (AppHelper.getInstance().isInternetOn()) {
                            if (AppSharedPrefs.getInstance().getOtpVendor().isEmpty()) {
                                showDialog = true;
                                callAppFlow();
                            } else {
                                callRequestOtp();
                            }
                        } else {
                            AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.no_internet_connection));
                        }
                    }
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_num), Toast.LENGTH_SHORT).show();
                    Branch.getInstance().userCompletedAction("Login_Invalid_Number_Entered");
                    mFirebaseAnalytics.logEvent("Login_Invalid_Number_Entered", null);
                }
            }
        });
    }


    /**
     * Rejects a number typed with a leading '+', and a number longer than ten characters that
     * begins with the stored calling code. For example, with 44 stored, "447700900123" (12
     * characters) is rejected while "7700900123" passes. Each rejection shows an alert before
     * returning false, and the verify click then also shows a toast.
     */
    private boolean isNumberValid() {
        String num = uiet_number.getText().toString();
        String ccode = AppSharedPrefs.getInstance().getCallingCode();
        if (num.startsWith("+")) {
            AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.number_invalid_plus));
            return false;
        } else if (ccode != null && !ccode.isEmpty() && num.startsWith(ccode) && num.length() > 10) {
            AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.number_invalid_plus));
            return false;
        }
        return true;
    }


    // Show progress dialog
    public void showProgressDialog() {
        // Safe to call before the dialog is built; it does nothing while progressDialogCustom is
        // null.
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    /**
     * Dismisses the progress dialog.
     */
    public void dismiss() {
        if (progressDialogCustom != null) progressDialogCustom.dismiss();
    }

    /**
     * Initialises the SIP library through MyLinphoneManager only while its service is not ready,
     * so repeated calls do not initialise it again.
     */
    public void initSipLibrary() {
        logManager.logsForDebugging(TAG, "initialize SIP lib");
        if (!MyLinphoneManager.getInstance().isServiceReady()) {
            logManager.logsForDebugging(TAG, "Service is ready");
            MyLinphoneManager.getInstance().initializeSipLibrary(LoginActivity.this);
        }

        // The background task only writes a log line.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "Read contact");
            }
        });
    }

    /**
     * Stores the typed number, then the number combined with the code, in AppSharedPrefs before
     * sending. The number goes out Base64-encoded, together with the stored calling code, the
     * device info and the stored OTP vendor.
     */
    private void callRequestOtp() {
        showProgressDialog();
        JsonObject requestOTPdata = new JsonObject();
        // msisdn is only set by the text watcher, so this runs after the user has typed, since
        // verify is enabled only after typing.
        AppSharedPrefs.getInstance().setUserMsisdn(msisdn);
        //msisdn with cc
        AppSharedPrefs.getInstance().setMsisdnwithcountrycode();

        requestOTPdata.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(msisdn));
        requestOTPdata.addProperty("cc_code", AppSharedPrefs.getInstance().getCallingCode());
        requestOTPdata.addProperty("device_name", AppHelper.getInstance().getDeviceInfo());
        requestOTPdata.addProperty("otpVendor", AppSharedPrefs.getInstance().getOtpVendor());
        hitRequestOtpApi(requestOTPdata);
    }

    private void hitRequestOtpApi(JsonObject requestOTPdata) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.getOtp(requestOTPdata);

        logManager.logsForDebugging(TAG, "getOTPApi: - Request " + requestOTPdata.toString());
        // reading the response
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismiss();
                logManager.logsForDebugging(TAG, "getOTPApi: - Response Code" + response.code());
                JsonObject jsonResponse = response.body();
                String status = "";
                // When the body is null, the dialog is dismissed and the call ends with no alert
                // and no analytics.
                if (response != null && jsonResponse != null) {
                    logManager.logsForDebugging(TAG, "getOTPApi: - Response " + response.body().toString());
                    // A missing status counts as a failure.
                    if (jsonResponse.has("status")) {
                        status = jsonResponse.get("status").getAsString();
                    }
                    if (status.equalsIgnoreCase("success")) {
                        // A vendor in a successful response replaces the stored one before the OTP
                        // screen opens.
                        if (jsonResponse.has("otpVendor")) {
                            String otpVendor = jsonResponse.get("otpVendor").getAsString();
                            AppSharedPrefs.getInstance().setOtpVendor(otpVendor);
                        }
                        mFirebaseAnalytics.logEvent("Request_OTP_Success", null);
                        Branch.getInstance().userCompletedAction("Request_OTP_Success");
                        openOTPScreen();

                    } else {
                        // The server's reason, when present, is shown and reported instead of the
                        // generic error text.
                        String error = getString(R.string.error_generic);
                        if (jsonResponse.has("reason")) {
                            error = jsonResponse.get("reason").getAsString();
                        }
                        AppHelper.getInstance().showAlertDialog(LoginActivity.this, error);
                        mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                        Branch.getInstance().userCompletedAction("Request_OTP_Failed" + "::" + error);
                        appEventAnalytics.apiFailure("getOtp: ", error);
                        tPartyAnalytics.apiFailure("getOtp: ", error);

                    }
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFirebaseAnalytics.logEvent("Request_OTP_Failed", null);
                appEventAnalytics.apiFailure("getOtp: ", t.getMessage());
                tPartyAnalytics.apiFailure("getOtp: ", t.getMessage());
                dismiss();
                Branch.getInstance().userCompletedAction("Request_OTP_Failed" + "::onFailure()-" + t.getMessage() + "-" + AppHelper.getInstance().convertStringtoBase64(msisdn));
                // The alert is skipped when the activity is already finishing.
                if (!isFinishing())
                    AppHelper.getInstance().showAlertDialog(LoginActivity.this, getString(R.string.error_generic));
            }
        });
    }

    /**
     * Starts OtpActivity without finishing this activity, so going back returns to the login
     * screen.
     */
    private void openOTPScreen() {
        Intent i = new Intent(LoginActivity.this, OtpActivity.class);
        startActivity(i);
    }
}
