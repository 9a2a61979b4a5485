/*
 * Shows a contact form where the user enters an email address and a message, then posts both with
 * the user's stored identity to a contact endpoint and reports the server's answer in a dialog.
 * onCreate applies the saved app language before inflating the layout, and initGUI then wires the
 * views, length limits and text watchers. The submit button stays dimmed with no click listener
 * until both fields hold text, and every edit to either field checks this again. A submit tap
 * checks connectivity, email format and message; callContactUsApi then builds the JSON body and
 * hitContactUsApi sends it asynchronously, closing the progress dialog in both callbacks.
 */
package com.apps.just4laughs.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.apps.just4laughs.R;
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

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * contact Us
 */


public class ContactUsActivity extends Activity implements View.OnClickListener {

    private EditText et_message, et_emailId;
    private TextView tv_message_count;
    private final String TAG = "ContactUsActivity::";
    private Button button_submit;
    /**
     * Both stay null until the first submit tap: onClick compiles pattern, and validate replaces
     * matcher on each call.
     */
    private Matcher matcher;
    private Pattern pattern;
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private ProgressDialogCustom progressDialogCustom;
    private TextView tv_emailId_count;
    private DebugLogManager logManager;

    private ImageView uiToolbarBack;
    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    FirebaseAnalytics mFirebaseAnalytics;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Branch.getInstance().userCompletedAction("Contact_us_opened");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        // Layout inflation and all view setup happen inside updateLanguage, so no view field is
        // set until this returns.
        updateLanguage();
    }

    /**
     * Applies the stored language code to the resources before setContentView, so that layout
     * strings resolve in that language; it then calls initGUI, and views exist only after this
     * point.
     */
    private void updateLanguage() {
        Resources res = getResources();
        String resLanCode=AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG,"langCode::"+resLanCode);

        Locale locale = new Locale(resLanCode);
        // setDefault is static, so this changes the default locale for the whole process, not just
        // this screen.
        locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        setContentView(R.layout.activity_contactus);
        initGUI();
    }


    private void initGUI() {
        logManager = DebugLogManager.getInstance();
        uiToolbar=findViewById(R.id.contactusToolbar);
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        progressDialogCustom = new ProgressDialogCustom(this);
        MyAppContext.setInstance("ContactUsActivity", this);
        button_submit = (Button) findViewById(R.id.btn_submit);
        et_emailId = (EditText) findViewById(R.id.et_email_id);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_message_count = (TextView) findViewById(R.id.text_message_count);

        // The message limit of 500 must match the " / 500" text that the message watcher writes
        // into the counter.
        int emailCount =  50;
        int maxLength = 500;
        et_emailId.setFilters(new InputFilter[] { new InputFilter.LengthFilter(emailCount) });
        et_message.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });

        // initCountUpdators puts submit in its dimmed, disabled state, which matches the empty
        // fields at start.
        initCountUpdators();
        setClickListeners();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Runs on every start, after updateLanguage has set the locale, so the title uses the
        // chosen language.
        uitv_toolbartitle.setText(getString(R.string.contact_us));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if the activity goes away while a request is still pending.
        dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setClickListeners() {
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUsActivity.this.finish();
            }
        });
    }

    /**
     * Dims submit to 30% opacity and removes its listener; the watchers below then switch between
     * full opacity with this activity as listener and that disabled state.
     */
    private void initCountUpdators() {
        // initial state setting
        button_submit.setAlpha((float) 0.3);
        button_submit.setOnClickListener(null);

        et_emailId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // keyEvent is null for plain IME actions, so only an Enter key event moves focus;
                // returning false leaves all other actions to the default handling.
                if (keyEvent != null&&(keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // put focus on the message field
                    et_message.requestFocus();
                    return true;
                }
                return false;
            }
        });

        et_emailId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptiness is checked, so a field holding only spaces still enables submit;
                // format checks wait for onClick.
                if (!(et_emailId.getText().toString().isEmpty()) && !(et_message.getText().toString().isEmpty())) {
                    button_submit.setAlpha((float) 1.0);
                    button_submit.setOnClickListener(ContactUsActivity.this);
                } else {
                    button_submit.setAlpha((float) 0.3);
                    button_submit.setOnClickListener(null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!(et_emailId.getText().toString().isEmpty()) && !(et_message.getText().toString().isEmpty())) {
                    button_submit.setAlpha((float) 1.0);
                    button_submit.setOnClickListener(ContactUsActivity.this);
                } else {
                    button_submit.setAlpha((float) 0.3);
                    button_submit.setOnClickListener(null);
                }
            }
        });



        et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the message text, so after 12 typed characters the counter reads "12 /
                // 500".
                String msgLength = s.length() + " / 500";
                tv_message_count.setText(msgLength);
                if (!(et_emailId.getText().toString().isEmpty()) && !(et_message.getText().toString().isEmpty())) {
                    button_submit.setAlpha((float) 1.0);
                    button_submit.setOnClickListener(ContactUsActivity.this);
                } else {
                    button_submit.setAlpha((float) 0.3);
                    button_submit.setOnClickListener(null);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!(et_emailId.getText().toString().isEmpty()) && !(et_message.getText().toString().isEmpty())) {
                    button_submit.setAlpha((float) 1.0);
                    button_submit.setOnClickListener(ContactUsActivity.this);
                } else {
                    button_submit.setAlpha((float) 0.3);
                    button_submit.setOnClickListener(null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (AppHelper.getInstance().isInternetOn()) {
                // validate needs pattern, so it is compiled here before the email check on each
                // tap.
                pattern = Pattern.compile(EMAIL_PATTERN);
                // An empty or badly formed email gives a toast; an empty message after a valid
                // email gives an alert dialog instead.
                if (et_emailId.getText().toString() != null && !et_emailId.getText().toString().contentEquals("") && validate(et_emailId.getText().toString())) {
                    if (et_message.getText().toString() != null && !et_message.getText().toString().contentEquals("")) {
                        Branch.getInstance().userCompletedAction("Contact_us_submit_click");
                        callContactUsApi();
                    } else {
                        AppHelper.getInstance().showAlertDialog(this, getResources().getString(R.string.invalid_message));
                    }
                } else {
                    Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.invalid_email_id), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns whether the whole string matches EMAIL_PATTERN; pattern must already be compiled, as
     * onClick does before calling it.
     */
    public boolean validate(final String emailId) {
        matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    public void showProgressDialog() {
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    public void dismiss() {
        if (progressDialogCustom != null) {
            progressDialogCustom.dismiss();
        }
    }

    /**
     * The phone number is sent Base64-encoded through AppHelper, while email and query go as
     * typed; userId and calling_code come from shared prefs.
     */
    private void callContactUsApi() {
        // The dialog shown here is closed by dismiss in onResponse or onFailure.
        showProgressDialog();
        JsonObject msgObj = new JsonObject();
        String userMsisdn = AppSharedPrefs.getInstance().getUserMsisdn();
        msgObj.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(userMsisdn));
        msgObj.addProperty("email", et_emailId.getText().toString());
        msgObj.addProperty("query", et_message.getText().toString());
        msgObj.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        msgObj.addProperty("calling_code", AppSharedPrefs.getInstance().getCountryCode());
        hitContactUsApi(msgObj);
    }

    private void hitContactUsApi(final JsonObject contactUsdata) {
        // A service is created from ApiClient on each call; Retrofit runs enqueue off the main
        // thread and delivers callbacks on it on Android.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // API Call
        Call<JsonObject> responseCall = apiService.contactUs(contactUsdata);

        logManager.logsForDebugging(TAG, "contactUsApi: - Request " + contactUsdata.toString());
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissing first closes the dialog whatever the status code or body.
                dismiss();
                if (response != null) {

                    logManager.logsForDebugging(TAG, "contactUsApi: - Response Code" + response.code());
                    // Retrofit gives a null body for non-2xx codes, which leads to the generic
                    // contact error below.
                    JsonObject contactUsresponse = response.body();
                    if (response != null && contactUsresponse != null) {

                        logManager.logsForDebugging(TAG, "contactUsApi: - Response " + response.body().toString());

                        String status, messageText, reasonText;
                        if (contactUsresponse.has("status")) {
                            status = contactUsresponse.get("status").getAsString();
                        } else {
                            // A missing status becomes empty, which matches neither "success" nor
                            // "remove" and so goes to the reason or error branch.
                            status = "";
                        }

                        if (status.equalsIgnoreCase("success")) {
                            // A success with a message shows a dialog that finishes this activity;
                            // a success without a message shows nothing.
                            if (contactUsresponse.has("message")) {
                                messageText = contactUsresponse.get("message").getAsString();
                                if (messageText != null) {
                                    AppHelper.getInstance().showAlertDialogWithFinishActivity(ContactUsActivity.this, messageText);
                                }
                            }
                        } else {
                            if (status.equalsIgnoreCase("remove")) {
                                // Status "remove" shows the device removal dialog instead of any
                                // reason text.
                                AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), ContactUsActivity.this);
                            }
                            else
                            {
                                if (contactUsresponse.has("reason"))
                                {
                                    reasonText = contactUsresponse.get("reason").getAsString();
                                    // A reason that is present but empty shows no dialog at all.
                                    if ((reasonText != null) && !reasonText.isEmpty())
                                    {
                                        AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, reasonText);
                                    }
                                }
                                else
                                {
                                    AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, getString(R.string.contact_us_error));
                                }
                            }
                        }
                    } else {
                        AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, getString(R.string.contact_us_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismiss();
                // Reached on network or conversion failure, with a generic error in place of any
                // server text.
                AppHelper.getInstance().showAlertDialog(ContactUsActivity.this, getString(R.string.error_generic));
            }
        });

    }

    /**
     * Touches not consumed by child views hide both cursors and the keyboard; returning true
     * consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        et_emailId.setCursorVisible(false);
        et_message.setCursorVisible(false);
        AppHelper.getInstance().hideSoftKeyboard(this);
        return true;
    }
}
