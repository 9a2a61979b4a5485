/*
 * Launch screen that starts analytics and a Branch referral session, then after a short delay
 * sends the user to the intro or home screen according to user state. onCreate logs launch events
 * and starts the Branch session with branchReferralInitListener, which copies link parameters into
 * fields and passes the Android URL to InstallReferrerReceiverNew. onStart sets the country code
 * and schedules openNormalUserFlow. Its delayed runnable reports whatever link fields are stored
 * by then as Branch actions, sets Branch metadata, starts the next activity and finishes this one.
 * The permission methods either set the country code or offer an app-settings snackbar, and
 * onNewIntent restarts the Branch session for a new link.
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
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.apps.just4laughs.R;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.helper.InstallReferrerReceiverNew;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.validators.IntegrationValidator;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = "SplashActivity::";
    /**
     * Delay in milliseconds before routing. The Branch callback changes the reported link fields
     * only if it arrives before the delayed runnable runs.
     */
    private static final int SPLASH_TIME_OUT = 200;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * onRequestPermissionsResult ignores results for any other request code.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    private static final int CODE_SETTINGS_PERMISSION = 332;
    private final boolean isFirstTymPermissionAsked = true;
    /**
     * Holds the most recently created SplashActivity; it is set in onCreate, returned by
     * getInstance and null until the first onCreate.
     */
    private static SplashActivity instance;
    public Snackbar snackBar;

    private JustForLaughsData justForLaughsData;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;
    private DebugLogManager logManager;

    /**
     * branchReferralInitListener fills these fields from the session parameters, and a field keeps
     * its default when its key is absent. branch_url is passed to initReferrerClient even when it
     * is still empty.
     */
    private String branch_url = "";
    private boolean branch_click = false;
    private String page_name = "";
    private String type = "";

    private void setInstance(SplashActivity instance) {
        SplashActivity.instance = instance;
    }

    public static SplashActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MyAppContext.setInstance("SplashActivity", this);
        logManager = DebugLogManager.getInstance();
        justForLaughsData = JustForLaughsData.instance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        IntegrationValidator.validate(this);
        setInstance(this);

        //Firebase Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("App_Launch", null);

        //Branch Analytics
        Branch.getInstance().setRequestMetadata("isSAuser", String.valueOf(AppHelper.getInstance().isSAuser));
        Branch.getInstance().userCompletedAction("App_Launch");  //forAnalytics

        // The intent's data URI, when present, is handed to the Branch session. The result arrives
        // later in branchReferralInitListener.
        Branch.sessionBuilder(this)
                .withCallback(branchReferralInitListener)
                .withData(this.getIntent() != null ? this.getIntent().getData() : null)
                .init();

        Uri uri = getIntent().getData();
        logManager.logsForDebugging(TAG, "data: " + uri);

        JSONObject accData = new JSONObject();

        try {
            accData.put("deviceId", AppHelper.getInstance().getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppHelper.getInstance().setCountryCode();
        // Runs on every onStart, so returning to this screen schedules routing again; only the
        // first routing to run opens the next screen.
        openNormalUserFlow();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void openNormalUserFlow() {

        // Posted to the main looper, so the routing runs on the UI thread SPLASH_TIME_OUT
        // milliseconds later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // Returns without routing when the activity is finishing or destroyed, for example
                // after it was closed during the delay.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                //Branch Analytics
                Branch.getInstance().userCompletedAction("clicked_branch_link::"+branch_click);

                if(!page_name.isEmpty()){
                    Branch.getInstance().userCompletedAction("page_name::"+page_name);
                }

                if(!type.isEmpty()){
                    Branch.getInstance().userCompletedAction("type::"+type);
                }

                logManager.logsForDebugging(TAG, "User status  : " + AppHelper.getInstance().getUserState());

                // For an unregistered user, the stored number is reset to empty before the
                // country-code form is rebuilt, and this state always leads to IntroActivity.
                if (AppHelper.getInstance().getUserState() == AppHelper.User_State.NONE) {   //USER NOT REGISTERED
                    AppHelper.getInstance().setCountryCode();
                    AppSharedPrefs.getInstance().setUserMsisdn("");
                    AppSharedPrefs.getInstance().setMsisdnwithcountrycode();

                    //Branch
                    Branch.getInstance().setRequestMetadata("Device_Id", AppHelper.getInstance().getDeviceId());
                    // call_id is attached only when the stored number is longer than 5 characters,
                    // so 6 characters pass and 5 do not. The value sent is whatever
                    // convertStringtoBase64 returns for it.
                    if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty() && AppSharedPrefs.getInstance().getMsisdnwithcountrycode().length() > 5)
                        Branch.getInstance().setRequestMetadata("call_id", AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));

                    Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                    startActivity(intent);
                } else if (AppHelper.getInstance().getUserState() == AppHelper.User_State.GUEST) {   //GUEST USER
                    AppHelper.getInstance().setCountryCode();
                    AppSharedPrefs.getInstance().setMsisdnwithcountrycode();

                    //Branch
                    Branch.getInstance().setRequestMetadata("Device_Id", AppHelper.getInstance().getDeviceId());
                    if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty() && AppSharedPrefs.getInstance().getMsisdnwithcountrycode().length() > 5)
                        Branch.getInstance().setRequestMetadata("call_id", AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));

                    // A guest goes to HomeActivity when the home-open flag is set and to
                    // IntroActivity otherwise.
                    if (AppSharedPrefs.getInstance().getIsHomeOpen()) {
                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                        startActivity(intent);
                    }
                } else {    //HOME PAGE , USER ALREADY REGISTERED
                    //Branch
                    Branch.getInstance().setRequestMetadata("Device_Id", AppHelper.getInstance().getDeviceId());
                    // Registered users need only a non-empty number for call_id, without the
                    // length check used in the other two states.
                    if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty())
                        Branch.getInstance().setRequestMetadata("call_id", AppHelper.getInstance().convertStringtoBase64(AppSharedPrefs.getInstance().getMsisdnwithcountrycode()));

                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                // Finishing after startActivity removes the splash from the back stack, so
                // pressing back on the next screen does not return here.
                SplashActivity.this.finish();
            }
        }, SPLASH_TIME_OUT);

    }

    private void readContacts() {

        // Runs on AsyncTask's shared executor, off the UI thread. Contacts are read only when
        // ContactManager holds none yet, so a filled list is not read again.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isPermitted = true;
            // Any denied permission marks the request as denied.
            // An empty array counts as granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isPermitted = false;
                    break;
                }
            }

            // A full grant only refreshes the country code. Any denial calls
            // handleSettingsPermission with false, which shows the settings snackbar on Android
            // 6.0 and later.
            if (isPermitted) {
                AppHelper.getInstance().setCountryCode();
            } else {
                handleSettingsPermission(isPermitted);
            }
        }
    }

    private void openSnackbar() {

        // The snackbar stays until it is dismissed, and its action opens this app's details page
        // in system settings.
        snackBar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.enable_settings), Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(getResources().getColor(R.color.colorWhite))
                .setAction(getResources().getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open the specific App Info page:
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // These flags start the settings page in its own task, keep it out of
                        // history and leave it off the recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                    }
                });

        snackBar.show();
    }

    private void handleSettingsPermission(boolean isPermitted) {
        // On versions below Android 6.0 nothing happens, since runtime permission requests begin
        // there.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (isPermitted) {
                readContacts();
            } else {
                openSnackbar();
            }
        }
    }

    private final Branch.BranchReferralInitListener branchReferralInitListener = new Branch.BranchReferralInitListener() {


        @Override
        public void onInitFinished(JSONObject linkProperties, BranchError error) {

            // Link keys are read from the latest referring params, not from linkProperties, which
            // is only logged.
            if (linkProperties != null) {
                JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
                logManager.logsForDebugging(TAG, "linkProperties::" + linkProperties + "::"+linkProperties.toString());
                logManager.logsForDebugging(TAG, "sessionParams::" + sessionParams);

                // A JSONException on any key stops the remaining keys from being read, but
                // initReferrerClient still runs with whatever branch_url holds.
                try {
                    if (sessionParams.has("+clicked_branch_link")){
                        branch_click = sessionParams.getBoolean("+clicked_branch_link");
                        logManager.logsForDebugging(TAG, "clicked_branch_link::" + branch_click);
                    }

                    if (sessionParams.has("Page_name")){
                        page_name = sessionParams.getString("Page_name");
                        logManager.logsForDebugging(TAG, "page_name::" + page_name);
                    }

                    if (sessionParams.has("type")){
                        type = sessionParams.getString("type");
                        logManager.logsForDebugging(TAG, "type::" + type);
                    }

                    //deeplink->$android_url
                    if (sessionParams.has("$android_url")){
                        branch_url = sessionParams.getString("$android_url");
                        logManager.logsForDebugging(TAG, "android_url::" + branch_url);
                    }

                    InstallReferrerReceiverNew.getInstance().initReferrerClient(branch_url);
                } catch (JSONException je) {
                    je.printStackTrace();

                    InstallReferrerReceiverNew.getInstance().initReferrerClient(branch_url);
                }


            } else if (error != null) {
                logManager.logsForDebugging(TAG, "error message::" + error.getMessage());

                InstallReferrerReceiverNew.getInstance().initReferrerClient(branch_url);
            }


        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one before the session is restarted with the same
        // listener, so later getIntent calls see the new link data.
        this.setIntent(intent);

        Branch.sessionBuilder(this).withCallback(branchReferralInitListener).reInit();
    }

}
