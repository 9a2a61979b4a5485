/*
 * Runs the home screen: voice and background tabs, a navigation drawer, overlay screens above the
 * tabs, a timed echo-test call, and the permission check that leads to the contact screen.
 * onCreate sets up analytics and the network receiver, then updateLanguage applies the saved
 * language, re-inflates the layout and calls uiInitialize, which binds views and listeners; view
 * fields are usable only after that. callAppData posts a request, and hitAppData stores the
 * response in JustForLaughsData and AppSharedPrefs and opens overlays from its flags. Call-state
 * events drive an invite timer and hang-up, and a static field exposes the last created activity.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.HomeTabsPagerAdapter;
import com.apps.just4laughs.adapter.NavigationDrawerAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.dialogs.DialogFreeMinutes;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.fragment.BackgroundFragment;
import com.apps.just4laughs.fragment.FreeTrialFragment;
import com.apps.just4laughs.fragment.ImpulseFragment;
import com.apps.just4laughs.fragment.RechargeBalanceFragment;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.helper.UserAccountConfiguration;
import com.apps.just4laughs.linphone.MyCallStateChangeListener;
import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.DrawerItem;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.receiver.NetworkChangeReceiver;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.CustomViewPager;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.apps.just4laughs.utils.RuntimePermissionsHelper;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import observer.HomeCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides the screen itself, the activity receives call-state events as a
 * MyCallStateChangeListener, registered in uiInitialize, and implements HomeCallback, whose two
 * methods here only log or do nothing.
 */
public class HomeActivity extends AppCompatActivity implements MyCallStateChangeListener, HomeCallback {

    // + + + + + + + + + + + VARIABLE INITIALIZATION + + + + + + + + + + +

    public FirebaseAnalytics mFirebaseAnalytics;
    private final String TAG = "HomeActivity::";
    /**
     * Set in onCreate and never cleared in this class, so after the activity is destroyed it still
     * points to that instance until a new one is created.
     */
    private static HomeActivity instance;
    /**
     * True from onCreate until the first onStop. onStart logs the home-opened event only when this
     * is false, because onCreate already logs it on a fresh start; on a return from the background
     * the flag is false and onStart logs it.
     */
    public boolean onCreateCalled = false;


    // + + + + + + + + + +  + RUNTIME PERMISSION + + + + + + + + + + +

    private static final int CODE_SETTINGS_PERMISSION = 332;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * that carry it.
     */
    private static final int PERMISSION_REQUEST_CODE = 223;
    /**
     * Back-stack name given to the impulse overlay; removeImpulseFragment pops the stack only when
     * the top entry has this name.
     */
    private static final String IMPULSE_ENTRY = "impulse";
    /**
     * Each permission in this array is checked one by one in checkForAllPermission, and only the
     * missing ones are requested.
     */
    private static final String[] PERMISSIONS_ALL = RuntimePermissionsHelper.STR_ARRAY_ALL_NEEDED_PERMISSIONS;
    private Snackbar snackBar;


    // + + + + + + + + + + + UI INITIALIZATION + + + + + + + + + + +

    private Toolbar uiToolbar;
    private TextView uitv_toolbartitle;
    private ImageView uiToolbarBack;
    private ListView uiLv_navdrawer;
    private DrawerLayout uiDl_drawer;
    private NavigationView uiNv_navigation;
    private CoordinatorLayout uiCl_referearn;
    private TextView uiTv_version;
    private RelativeLayout ui_rlRecharge;
    private RelativeLayout ui_rlVipPass;
    private RelativeLayout ui_rlPlaywin;
    private ListView mNavList;
    private TabLayout uiTl_tab;
    private TextView uitv_tendingstitle;
    private CustomViewPager uiVp_viewPager;
    private TextView uiTv_navheadertitle;
    private TextView uiTv_navheaderuserno;
    private TextView uiTv_privacypolicy;
    private TextView uiTv_termcondition;
    private AppCompatButton uiBtn_voiceFragment, uiBtn_backgroundFragment;
    private LinearLayout contactusLayout;
    VoiceFragment voiceFragment;
    BackgroundFragment backgroundFragment;
    /**
     * The three overlay fields hold the most recently created instance. The open methods overwrite
     * them, the remove methods remove whatever they hold, and hitAppData and onBackPressed read
     * their visibility.
     */
    ImpulseFragment impulseFragment;
    FreeTrialFragment freeTrialFragment;
    RechargeBalanceFragment rechargeBalanceFragment;

    //-----------------------------------------------------------------

    private TPartyAnalytics tPartyAnalytics;
    private AppEventAnalytics appEventAnalytics;
    private DebugLogManager logManager;
    private ProgressDialogCustom progressDialogCustom;
    /**
     * At most one timer exists: startInviteTimer cancels any previous one first, and
     * stopInviteTimer nulls the field after cancelling.
     */
    private Timer inviteTimer;
    private NavigationDrawerAdapter mAdapter;
    private ArrayList<DrawerItem> mDataList;
    private Gson gson;
    private JustForLaughsData justForLaughsData;
    private List<Voices> voiceList;
    private List<Ambiences> backgroundList;
    private InstallReferrerClient referrerClient;

    /**
     * Set by setDisplayMetrics to 20% of the display width and 60% of its height.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Real screen size in pixels from setRealDeviceSizeInPixels; getScreenInches reads them, so
     * they stay 0 until that has run.
     */
    private int mWidthPixels = 0;
    private int mHeightPixels = 0;
    PowerManager pm;
    PowerManager.WakeLock wl;

    /**
     * 30 000 ms; if an outgoing echo call is not connected within this time, the timer task hangs
     * it up.
     */
    private final int inviteTimeout = 30 * 1000; // 30 secs
    public int mBottomAdapterPosition = -1;
    /**
     * Read from the first free-trial item in the app-data response and passed to the
     * FreeTrialFragment constructor, so it must be set before openFreeTrialScreen runs.
     */
    private boolean skipAllowed = false;

    // **********************************************************************
    // + + + + + + + + + + CREATE(), RESUME() & DESTROY() METHODS + + + + + +
    // **********************************************************************

    private long mLastClickTime = 0;

    /**
     * Writes the static field shared by every instance; onCreate calls it first so getInstance
     * works during the rest of setup.
     */
    private void setInstance(HomeActivity instance) {
        HomeActivity.instance = instance;
    }

    /**
     * Returns null until the first onCreate. checkForAllPermission also calls it, and it returns
     * the activity last created, not necessarily the one running the call.
     */
    public static HomeActivity getInstance() {
        return instance;
    }


    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy;
     * unregistering it without a prior registration would throw IllegalArgumentException.
     */
    NetworkChangeReceiver networkChangedReceiver = new NetworkChangeReceiver();

    private void registerNetworkChangedBroadcast() {
        // CONNECTIVITY_ACTION broadcasts are delivered to this runtime-registered receiver, which
        // the class then reacts to on connectivity changes.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangedReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        unregisterReceiver(networkChangedReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: logManager must exist before setDisplayMetrics logs, MyAppContext
        // must hold this activity before Firebase is fetched through it, and the view fields are
        // null until updateLanguage has run uiInitialize.
        super.onCreate(savedInstanceState);
        setInstance(this);
        onCreateCalled = true;
        progressDialogCustom = new ProgressDialogCustom(this);
        gson = new Gson();
        logManager = DebugLogManager.getInstance();
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();
        // Registers this activity in the shared context holder so the next line, and any later
        // code reading MyAppContext, gets this context.
        MyAppContext.setInstance("HomeActivity", this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        registerNetworkChangedBroadcast();
        justForLaughsData = JustForLaughsData.instance();
        // This first inflation is replaced by updateLanguage, which sets the content view again
        // after changing the locale.
        setContentView(R.layout.activity_home);
        Branch.getInstance().setRequestMetadata("isSAuser", String.valueOf(AppHelper.getInstance().isSAuser));
        Branch.getInstance().setRequestMetadata("Device_Id", AppHelper.getInstance().getDeviceId());

        // The user's number is attached to Branch requests only when a number with country code is
        // stored; with an empty value no call_id metadata is set.
        if (!AppSharedPrefs.getInstance().getMsisdnwithcountrycode().isEmpty()) {
            Branch.getInstance().setRequestMetadata("call_id", AppHelper.getInstance()
                    .convertStringtoBase64(AppSharedPrefs.getInstance().getUserMsisdn()));
        }

        Branch.getInstance().userCompletedAction("Home_Screen_Opened");
        mFirebaseAnalytics.logEvent("Home_Screen_Opened", null);
        // Only computes and logs the 20%/60% sizes; the values are not read elsewhere in this
        // class.
        setDisplayMetrics();
        initData();
        updateLanguage();
        logManager.logsForDebugging(TAG, "onCreate()");
        // Both tab buttons are bound inside updateLanguage, so this selection and the voice
        // fragment load must come after it. The voice tab starts selected and the background tab
        // cleared.
        uiBtn_voiceFragment.setSelected(true);
        uiBtn_backgroundFragment.setSelected(false);
        loadFragment(new VoiceFragment());
        Branch.getInstance().userCompletedAction("Voice_Tab_selected");
        mFirebaseAnalytics.logEvent("Voice_Tab_selected", null);
        // Uses the configuration saved by an earlier app-data response, so the recharge overlay
        // can appear before the network request answers. A missing or empty stored string skips
        // this block.
        if (AppSharedPrefs.getInstance().getAppConfiguration() != null &&
                !AppSharedPrefs.getInstance().getAppConfiguration().isEmpty()) {
            Appconfigurations appconfigurations = new Gson().fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
            logManager.logsForDebugging(TAG, "bg shortcode::" + appconfigurations.getBg_short_code());
            logManager.logsForDebugging(TAG, "prank shortcode::" + appconfigurations.getPrank_short_code());
            if (appconfigurations.getShowRechargeBalance()) {
                openRechargeBalanceScreen();
            }
        }
        // App data is fetched only when online; if not, the next fetch happens when onStart sees a
        // language change or a deferred login.
        if (AppHelper.getInstance().isInternetOn()) {
            callAppData();
        }
        // Runs last, after the UI and network request are started.
        AppHelper.getInstance().copyAssets();
    }


    /**
     * Replaces whatever is in fragment_container with the given fragment; detach and attach run in
     * the same transaction. commit() is used rather than commitAllowingStateLoss, so calling this
     * after the activity state is saved throws IllegalStateException. onCreate, updateLanguage and
     * both tab buttons call it with a new instance each time.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here until a new onCreate, onStart treats every start as a return to the screen and
        // logs the home-opened event itself.
        onCreateCalled = false;
    }

    /**
     * FULL_WAKE_LOCK keeps screen and CPU on, and acquire() has no timeout, so the lock is held
     * until keepScreenOff releases the lock stored in wl.
     */
    public void keepScreenOn() {
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, TAG);
            wl.acquire();
        }
    }

    public void keepScreenOff() {
        // isHeld guards against releasing a lock that is not held, which would throw; calling this
        // with no lock is a no-op.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }


    @Override
    protected void onResume() {
        // The SIP library is started here, not in onCreate, so it is checked again each time the
        // screen resumes; it is initialized only when the service reports not ready.
        super.onResume();
        if (!MyLinphoneManager.getInstance().isServiceReady()) {
            logManager.logsForDebugging(TAG, "Linphone Service is ready");
            MyLinphoneManager.getInstance().initializeSipLibrary(MyAppContext.getInstance());
        } else {
            logManager.logsForDebugging(TAG, "Linphone Service is already ready");
        }

        String versionName = AppHelper.getInstance().getAppVersionName();
        // uiTv_version is bound in uiInitialize, which onCreate has run before the first onResume.
        uiTv_version.setText("v_" + versionName);
        logManager.logsForDebugging(TAG, "Locale.getDefault().getCountry()::: " + Locale.getDefault().getCountry().length());
    }

    /**
     * Integer percentages of the current display size. For 1080 x 1920: width = 1080 * 20 / 100 =
     * 216 and height = 1920 * 60 / 100 = 1152. Multiplying before dividing keeps truncation to the
     * final step.
     */
    private void setDisplayMetrics() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        this.width = ((width * 20) / 100);
        this.height = ((height * 60) / 100);
        logManager.logsForDebugging(TAG, "width:" + this.width + "-- height:" + this.height);


    }

    /**
     * Sets the default locale and updates the resource configuration, then inflates the layout
     * again so its strings are loaded in the new language. uiInitialize must run again because the
     * view fields still point to the views of the discarded layout. onCreate calls this, and so
     * does onStart after a language change.
     */
    private void updateLanguage() {
        Resources resources = getResources();

        String langCode = AppHelper.getInstance().getAppLanguageCode();
        DebugLogManager.getInstance().logsForDebugging(TAG, "langCode::" + langCode);
        // Built from the stored language code alone, with no country part.
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(R.layout.activity_home);
        uiInitialize();
        uiBtn_voiceFragment.setSelected(true);
        uiBtn_backgroundFragment.setSelected(false);
        // Re-selects the voice tab and reloads its fragment, so after a language change the screen
        // always returns to the voice tab.
        loadFragment(new VoiceFragment());
    }


    /**
     * Must run after setContentView: every lookup reads the current layout. It also registers this
     * activity for call-state events and sets up the drawer header, drawer list and click
     * listeners.
     */
    private void uiInitialize() {
        uiToolbar = findViewById(R.id.loginToolbar);
        // The title and menu image are looked up inside the toolbar view rather than the whole
        // layout.
        uitv_toolbartitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uitv_toolbartitle.setText(getString(R.string.app_name));
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarBack.setImageDrawable(getDrawable(R.drawable.menu_button));

        uiDl_drawer = findViewById(R.id.activity_homeDl_drawer);
        uiNv_navigation = findViewById(R.id.activity_home_navView);
        uiLv_navdrawer = findViewById(R.id.list_menu_items);
        uiCl_referearn = findViewById(R.id.refer_coordinatorLayout);
        uiTv_version = findViewById(R.id.version_textview);
        ui_rlRecharge = findViewById(R.id.activity_home_rlRecharge);
        ui_rlVipPass = findViewById(R.id.activity_home_rlVip);
        ui_rlPlaywin = findViewById(R.id.activity_home_rlPlaywin);
        uitv_tendingstitle = findViewById(R.id.activity_hometv_trendings);
        uiTv_privacypolicy = findViewById(R.id.drawer_ppolicy);
        uiTv_termcondition = findViewById(R.id.drawer_tnc);


        View vHeader = findViewById(R.id.nav_layout);
        uiTv_navheadertitle = vHeader.findViewById(R.id.user_name);
        uiTv_navheaderuserno = vHeader.findViewById(R.id.user_no);
        uiTv_navheadertitle.setText(getResources().getString(R.string.app_name));

        uiBtn_voiceFragment = findViewById(R.id.activity_homebtn_voiceFragment);
        uiBtn_backgroundFragment = findViewById(R.id.activity_homebtn_backgroundFragment);
        mNavList = findViewById(R.id.list_menu_items);
        contactusLayout = findViewById(R.id.contactusLayout);
        MyLinphoneManager.getInstance().addCallStateListener(this);
        setNavigationHeader();
        checkNavigationDrawerItems();
        setClickListeners();
        // setRealDeviceSizeInPixels must run first, because getScreenInches reads the pixel fields
        // it fills.
        setRealDeviceSizeInPixels();
        getScreenInches();

    }

    /**
     * Diagonal size by Pythagoras using the real pixel size and the display's dots per inch. For
     * 1080 x 1920 at 420 dpi: 1080/420 = 2.571 and 1920/420 = 4.571; squares 6.61 + 20.90 = 27.51;
     * sqrt gives about 5.25 inches. The result is only logged.
     */
    private void getScreenInches() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // xdpi is a float, so the division is done in floating point and keeps the fraction.
        double x = Math.pow(mWidthPixels / dm.xdpi, 2);
        double y = Math.pow(mHeightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        // Screen inches
        logManager.logsForDebugging("debug", "Screen inches : " + screenInches);

    }

    private void setRealDeviceSizeInPixels() {
        // getMetrics gives the size available to the app, excluding system decorations; the
        // version branches below overwrite it with the raw size where they succeed.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // Initialize the displayMetrics object
        mWidthPixels = displayMetrics.widthPixels;
        mHeightPixels = displayMetrics.heightPixels;

        // API 14 to 16: raw size through hidden Display methods
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");

                mWidthPixels = (Integer) mGetRawW.invoke(display);
                mHeightPixels = (Integer) mGetRawH.invoke(display);
            } catch (Exception ex) {
            }
        }
        // API 17 and newer: real size including system decorations
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);

                mWidthPixels = realSize.x;
                mHeightPixels = realSize.y;

            } catch (Exception ex) {
            }
        }
    }

    // handle click of drawer
    private void validateDrawer() {
        // Toggles the drawer from the toolbar menu image; the analytics events are logged only
        // when it opens, not when it closes.
        if (!uiDl_drawer.isDrawerOpen(uiNv_navigation)) {
            Branch.getInstance().userCompletedAction("Side_Menu_Open");
            mFirebaseAnalytics.logEvent("Side_Menu_Open", null);
            uiDl_drawer.openDrawer(uiNv_navigation);
        } else {
            uiDl_drawer.closeDrawer(uiNv_navigation);
        }
    }

    public void closeDrawer() {
        // Null check because other code may call this before uiInitialize has bound the drawer.
        if (uiDl_drawer != null) {
            uiDl_drawer.closeDrawers();
        }
    }

    /**
     * Builds the request body from the stored user id and calling code, the current app language
     * and device info; hitAppData sends it. onCreate and onStart call it only when online.
     */
    public void callAppData() {
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        paramObject.addProperty("calling_code",AppSharedPrefs.getInstance().getCallingCode());
        paramObject.addProperty("requested_language", AppHelper.getInstance().getAppLanguageCode());
        paramObject.addProperty("device_log", AppHelper.getInstance().getDeviceInfo());
        hitAppData(paramObject);
    }


    private void hitAppData(JsonObject requestAppData) {
        // A new Retrofit service is created for each call; the request runs asynchronously and the
        // result comes back through the callback below.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).requestAppData(requestAppData);
        logManager.logsForDebugging(TAG, "appDataApi: - Request " + requestAppData.toString());
        // Uses the cached memory string when present and otherwise computes the free internal
        // memory now.
        if (!AppHelper.getInstance().availablememory.isEmpty()) {
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().availablememory);

        } else {
            appEventAnalytics.checkAvailableMemory(AppHelper.getInstance().getAvailableInternalMemorySize());
        }


        // On Android, Retrofit delivers these callbacks on the main thread, which is why the
        // handler can show dialogs, add fragments and set text directly.
        call.enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(TAG, "appDataApi: - Response Code" + response.code());

                // body() is null for non-2xx responses, so every later read checks responseData
                // for null.
                JsonObject responseData = response.body();
                if (response != null && responseData != null) {

                    logManager.logsForDebugging(TAG, "appDataApi: - Response " + response.body().toString());
                }
                // Defaults to empty, so a missing body or missing status falls through to the
                // failure branch below.
                String status = "";

                if (responseData != null && responseData.has("status")) {
                    status = responseData.get("status").getAsString();
                }

                if (status.equalsIgnoreCase("success")) {
                    Branch.getInstance().userCompletedAction("App_Data_Success");
                    mFirebaseAnalytics.logEvent("App_Data_Success", null);
                    if (responseData != null && responseData.has("appData")) {
                        JsonObject appDataObj = responseData.getAsJsonObject("appData");
                        if (appDataObj != null) {
                            // The used-up dialog is shown at most once: the shared flag is set
                            // before the dialog opens and blocks every later response. A false
                            // value leaves the flag unset.
                            if (appDataObj.has("isFreeminsUsed") && !AppSharedPrefs.getInstance().getIsfreeMinsUsedShowedOnce()) {

                                boolean isfreeminutsused = appDataObj.get("isFreeminsUsed").getAsBoolean();
                                if (isfreeminutsused) {

                                    AppSharedPrefs.getInstance().setIsfreeMinsUsedShowedOnce(true);

                                    DialogFreeMinutes dialogFreeMinutes =
                                            new DialogFreeMinutes(HomeActivity.this, isfreeminutsused);
                                    dialogFreeMinutes.show();
                                    Branch.getInstance().userCompletedAction("Free_credits_used_alert_opened");
                                    mFirebaseAnalytics.logEvent("Free_credits_used_alert_opened", null);

                                }
                            }
                            if (appDataObj.has("calloVoices")) {

                                JsonArray voicesArray = appDataObj.get("calloVoices").getAsJsonArray();
                                if (voicesArray != null && voicesArray.size() > 0) {

                                    // Each voice is stored, and the voice fragment, if it exists,
                                    // is asked to refresh after every item rather than once at the
                                    // end.
                                    for (int index = 0; index < voicesArray.size(); index++) {
                                        Voices voices = gson.fromJson(voicesArray.get(index).toString(), Voices.class);
                                        justForLaughsData.setVoices(voices);
                                        if (VoiceFragment.getInstance() != null) {
                                            VoiceFragment.getInstance().updateVoiceList();
                                        }

                                        // The language-change flag is cleared only when the
                                        // response carries at least one voice; an empty or missing
                                        // array leaves it set for the next onStart.
                                        AppHelper.getInstance().isLanguageChange = false;
                                    }
                                }
                            }

                            if (appDataObj.has("calloAmbiences")) {

                                JsonArray bgArray = appDataObj.get("calloAmbiences").getAsJsonArray();
                                if (bgArray != null && bgArray.size() > 0) {

                                    // Same per-item store and refresh as the voices, for the
                                    // background list.
                                    for (int index = 0; index < bgArray.size(); index++) {
                                        Ambiences ambiences = gson.fromJson(bgArray.get(index).toString(), Ambiences.class);
                                        justForLaughsData.setAmbiences(ambiences);
                                        if (BackgroundFragment.getInstance() != null) {
                                            BackgroundFragment.getInstance().updateBackgroundList();
                                        }
                                    }
                                }
                            }


                            if (appDataObj.has("calloVoiceEmoticons")) {
                                JsonArray emoticonarray = appDataObj.get("calloVoiceEmoticons").getAsJsonArray();
                                // No size check is needed; an empty array simply runs zero
                                // iterations.
                                for (int index = 0; index < emoticonarray.size(); index++) {
                                    Emoticon emoticon = gson.fromJson(emoticonarray.get(index).toString(), Emoticon.class);
                                    justForLaughsData.setEmoticon(emoticon);
                                }

                            }

                            if (appDataObj.has("app_configurations")) {
                                JsonObject appconfigObj = appDataObj.get("app_configurations").getAsJsonObject();

                                Appconfigurations appconfigurations = gson.fromJson(appconfigObj.toString(), Appconfigurations.class);
                                // Saved so the next onCreate can read showRechargeBalance before
                                // the network answers.
                                AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(appconfigurations));

                                // The impulse overlay opens only when no recharge overlay is
                                // showing, showImpulseBuy is true and the response has an
                                // impulsePack array; only the first pack of a non-empty array is
                                // used.
                                if ((rechargeBalanceFragment == null || !rechargeBalanceFragment.isVisible()) && appconfigObj.has("showImpulseBuy")
                                        && appconfigObj.get("showImpulseBuy").getAsBoolean() && appDataObj.has("impulsePack") && appDataObj.get("impulsePack") != null) {
                                    JsonArray impulsePackarray = appDataObj.get("impulsePack").getAsJsonArray();
                                    if (impulsePackarray.size() > 0) {
                                        JsonObject impulsePackObj = impulsePackarray.get(0).getAsJsonObject();
                                        logManager.logsForDebugging(TAG, "impulsePackObj: - Response " + impulsePackObj.toString());
                                        Packs packs = gson.fromJson(impulsePackObj.toString(), Packs.class);
                                        // Stored before opening the overlay, so ImpulseFragment
                                        // can read the pack from preferences when it is created.
                                        AppSharedPrefs.getInstance().setImpulsePack(new Gson().toJson(packs));
                                        openSinglePackScreen();
                                    }

                                }

                                if (appconfigObj.has("showRechargeBalance")) {
                                    boolean isRechargeBalance = appconfigObj.get("showRechargeBalance").getAsBoolean();
                                    DebugLogManager.getInstance().logsForDebugging(TAG, "showRechargeBalance::" + isRechargeBalance);
                                    // Skips opening when the recharge overlay from onCreate or an
                                    // earlier response is still visible.
                                    if ((rechargeBalanceFragment == null || !rechargeBalanceFragment.isVisible()) && isRechargeBalance) {
                                        openRechargeBalanceScreen();
                                    }

                                }

                                // Free trial needs both the showFreeTrial flag and a non-empty
                                // freeTrial array; it opens after any impulse or recharge overlay,
                                // so it is added on top of them.
                                if (appconfigObj.has("showFreeTrial") && appconfigObj.get("showFreeTrial").getAsBoolean()
                                        && appDataObj.has("freeTrial") && appDataObj.get("freeTrial") != null) {
                                    JsonArray freeTrialArray = appDataObj.get("freeTrial").getAsJsonArray();
                                    if (freeTrialArray.size() > 0) {
                                        JsonObject freeTrialObj = freeTrialArray.get(0).getAsJsonObject();
                                        // Read before openFreeTrialScreen because that method
                                        // passes skipAllowed into the fragment constructor.
                                        skipAllowed = freeTrialObj.get("skipAllowed").getAsBoolean();
                                        Packs packs = gson.fromJson(freeTrialObj.toString(), Packs.class);
                                        AppSharedPrefs.getInstance().setFreeTrialPack(new Gson().toJson(packs));
                                        openFreeTrialScreen();
                                    }

                                }

                                // Each of the following values is saved only when present and
                                // non-empty, so an absent or empty value keeps whatever was stored
                                // before.
                                if (appconfigObj.has("cashfreeURL")
                                        && appconfigObj.get("cashfreeURL").getAsString() != null &&
                                        !appconfigObj.get("cashfreeURL").getAsString().isEmpty()) {
                                    AppSharedPrefs.getInstance().setCashfreeUrl(
                                            appconfigObj.get("cashfreeURL").getAsString());


                                }

                                if (appconfigObj.has("commonPaymentGateway")
                                        && appconfigObj.get("commonPaymentGateway").getAsString() != null &&
                                        !appconfigObj.get("commonPaymentGateway").getAsString().isEmpty()) {
                                    AppSharedPrefs.getInstance().setcommonPaymentGateway(
                                            appconfigObj.get("commonPaymentGateway").getAsString());
                                }

                                if (appconfigObj.has("trendingURL")
                                        && appconfigObj.get("trendingURL").getAsString() != null
                                        && !appconfigObj.get("trendingURL").getAsString().isEmpty()) {

                                    AppSharedPrefs.getInstance().setTrendingUrl(
                                            appconfigObj.get("trendingURL").getAsString());
                                }
                                if (appconfigObj.has("trendingtitle")
                                        && appconfigObj.get("trendingtitle").getAsString() != null
                                        && !appconfigObj.get("trendingtitle").getAsString().isEmpty()) {
                                    AppSharedPrefs.getInstance().setTrendingTitle(
                                            appconfigObj.get("trendingtitle").getAsString());
                                    // The title on screen is updated from preferences right after
                                    // storing it, so it shows only when the response carries a
                                    // non-empty title.
                                    uitv_tendingstitle.setText(AppSharedPrefs.getInstance().getTrendingTitle());
                                }

                            }
                            if (appDataObj.has("refer_app_messages")) {
                                JsonObject referapp = appDataObj.get("refer_app_messages").getAsJsonObject();
                                ReferAppMessages referAppMessages = gson.fromJson(referapp.toString(), ReferAppMessages.class);
                                // Converted back to JSON for storage, so only fields known to
                                // ReferAppMessages are kept.
                                AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMessages));

                            }


                        }
                    }

                } else if (status.equalsIgnoreCase("remove")) {
                    // A "remove" status shows the device-removal dialog instead of treating the
                    // response as a failure.
                    AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), HomeActivity.this);
                } else {
                    mFirebaseAnalytics.logEvent("App_Data_Failed", null);
                    // The error text comes from "message" if present, otherwise from "reason",
                    // otherwise stays empty; it is sent to both analytics services and Branch.
                    String errorMsg = "";
                    if (response != null && responseData != null) {
                        if (responseData.has("message")) {
                            errorMsg = responseData.get("message").getAsString();

                        } else if (responseData.has("reason")) {
                            errorMsg = responseData.get("reason").getAsString();
                        }
                    }
                    appEventAnalytics.apiFailure("requestAppData: ", errorMsg);
                    tPartyAnalytics.apiFailure("requestAppData: ", errorMsg);
                    Branch.getInstance().userCompletedAction("App_Data_Failed::" + "message-" + errorMsg);

                }
            }

            // Called for network failures or conversion errors; the throwable's message is
            // reported the same way as a failed status.
            public void onFailure(Call<JsonObject> call, Throwable t) {
                mFirebaseAnalytics.logEvent("App_Data_Failed", null);
                appEventAnalytics.apiFailure("requestAppData: ", t.getMessage());
                tPartyAnalytics.apiFailure("requestAppData: ", t.getMessage());
                Branch.getInstance().userCompletedAction("App_Data_Failed::" + "message-" + t.getMessage());

            }


        });
    }

    /**
     * A new fragment instance is created unless the last one still shows. commitAllowingStateLoss
     * lets this run from a network callback after the activity state has been saved. The
     * back-stack entry lets Back close the overlay.
     */
    private void openSinglePackScreen() {
        if (impulseFragment != null && impulseFragment.isVisible()) {
            return;
        }
        impulseFragment = new ImpulseFragment();
        Branch.getInstance().userCompletedAction("Special_top_up_pack_popup_opens");
        mFirebaseAnalytics.logEvent("Special_top_up_pack_popup_opens", null);
        // The overlay goes into activity_homecontainer, not fragment_container, so it sits above
        // the tab content and loadFragment does not replace it.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, impulseFragment)
                .addToBackStack(IMPULSE_ENTRY).attach(impulseFragment).commitAllowingStateLoss();
    }

    /**
     * The back stack is popped only when its top entry is the one added by openSinglePackScreen,
     * so an overlay opened above it stays. Nothing happens when no overlay was ever created.
     */
    public void removeImpulseFragment() {

        if (impulseFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The remove commit and the pop below are both queued; the pop runs only when the top
            // entry is the impulse one.
            ft.remove(impulseFragment);
            ft.commitAllowingStateLoss();
            int entries = fragmentManager.getBackStackEntryCount();
            if (entries > 0 && IMPULSE_ENTRY.equals(fragmentManager.getBackStackEntryAt(entries - 1).getName())) {
                fragmentManager.popBackStack();
            }

        }

    }

    /**
     * Adds a new recharge overlay above the home content with an unnamed back-stack entry.
     * onCreate calls it from the stored configuration, and hitAppData from the response flag after
     * checking the previous instance is not visible.
     */
    public void openRechargeBalanceScreen() {
        rechargeBalanceFragment = new RechargeBalanceFragment();
        if (rechargeBalanceFragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, rechargeBalanceFragment)
                .addToBackStack(null).attach(rechargeBalanceFragment).commitAllowingStateLoss();
    }

    public void removeRechargeFragment() {

        // Unlike removeImpulseFragment, this pops the top back-stack entry without checking its
        // name.
        if (rechargeBalanceFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(rechargeBalanceFragment);
            ft.commitAllowingStateLoss();
            fragmentManager.popBackStack();

        }

    }

    private void openFreeTrialScreen() {
        // skipAllowed comes from the last app-data response and is false until one sets it.
        freeTrialFragment = new FreeTrialFragment(skipAllowed);
        if (freeTrialFragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.activity_homecontainer, freeTrialFragment)
                .addToBackStack(null).attach(freeTrialFragment).commitAllowingStateLoss();
    }

    public void removeFreeTrialFragment() {

        // Pops the top back-stack entry unconditionally after removing the overlay, as
        // removeRechargeFragment does.
        if (freeTrialFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(freeTrialFragment);
            ft.commitAllowingStateLoss();
            fragmentManager.popBackStack();

        }

    }

    // set click method to objects
    private void setClickListeners() {

        uiTv_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap within 1000 ms of the last accepted one. mLastClickTime is shared
                // by the policy, terms, recharge, VIP and play listeners, so a policy tap at 5000
                // ms blocks a terms tap at 5600 ms (difference 600).
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                closeDrawer();
                openprivacypolicy_activity();
            }
        });

        uiTv_termcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                closeDrawer();
                opentnc_activity();
            }
        });

        // Opens the recharge screen without the VIP flag after closing the drawer.
        ui_rlRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Branch.getInstance().userCompletedAction("Recharge_click");
                closeDrawer();
                openRechargeScreen(false);

            }
        });

        ui_rlVipPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                closeDrawer();
                appEventAnalytics.vipPassClick();
                tPartyAnalytics.vipPassClick();
                openRechargeScreen(true);

            }
        });

        // Logs the games click to both analytics services, then closes any open sound-test panel
        // and opens the play-and-win web screen.
        ui_rlPlaywin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    logManager.logsForDebugging(TAG, "SystemClock.elapsedRealtime() - mLastClickTime" + (SystemClock.elapsedRealtime() - mLastClickTime));
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                closeDrawer();
                appEventAnalytics.gamesClick();
                tPartyAnalytics.gamesClick();
                openPlayWinWebActivity();
            }
        });

        // The toolbar's back image shows the menu icon, set in uiInitialize, and toggles the
        // drawer instead of going back.
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateDrawer();
            }
        });

        // This listener has no double-tap guard.
        contactusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();

                Intent webIntent = new Intent(HomeActivity.this, ContactUsActivity.class);
                startActivity(webIntent);
            }
        });


        ui_rlVipPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();

                openRechargeScreen(true);
            }
        });


        // Each tap builds a new VoiceFragment and replaces the container, even when the voice tab
        // is already selected.
        uiBtn_voiceFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiBtn_voiceFragment.setSelected(true);
                uiBtn_backgroundFragment.setSelected(false);
                loadFragment(new VoiceFragment());
                mFirebaseAnalytics.logEvent("Voice_Tab_selected", null);
                Branch.getInstance().userCompletedAction("Voice_Tab_selected");
            }
        });
        // The background tab works the same way, swapping the selected state of the two buttons.
        uiBtn_backgroundFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiBtn_voiceFragment.setSelected(false);
                uiBtn_backgroundFragment.setSelected(true);
                loadFragment(new BackgroundFragment());
                Branch.getInstance().userCompletedAction("Background_Tab_selected");
                mFirebaseAnalytics.logEvent("Background_Tab_selected", null);
            }
        });
    }


    /**
     * Closes any open sound-test panel first, then starts RechargeActivity with the "isVip" extra
     * that selects the VIP pass.
     */
    public void openRechargeScreen(boolean openvippass) {
        closeBottomPopupifopened();

        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("isVip", openvippass);
        startActivity(intent);
    }

    public void closeBottomPopupifopened() {
        // The voice fragment is checked first, so when both a voice and a background sound are
        // selected only the voice panel is closed.
        if (VoiceFragment.getInstance() != null && AppHelper.getInstance().selectedVoice != null) {
            VoiceFragment.getInstance().closeBottomSoundTestView();
            logManager.logsForDebugging(TAG, "onStop::");

        } else if (BackgroundFragment.getInstance() != null && AppHelper.getInstance().selectedbgsound != null) {
            BackgroundFragment.getInstance().closeBottomSoundTestView();
            logManager.logsForDebugging(TAG, "onStop::");

        }

    }


    public void openPlayWinWebActivity() {
        closeBottomPopupifopened();
        startActivity(new Intent(this, PlayWinWebActivity.class));

    }

    // handle navigation drawer header
    private void setNavigationHeader() {

        // Registration runs on every header refresh when a calling code is stored.
        if (AppSharedPrefs.getInstance().getCallingCode() != null &&
                !AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")) {
            new UserAccountConfiguration(this).registerUser();
        }
        if (AppSharedPrefs.getInstance().getUserMsisdn() != null) {
            String msisdn = "";

            // The label is calling code, a dash and the number: "91" and "12345" give "91-12345".
            // Without a calling code the value stays empty, so a registered user would see an
            // empty label.
            if (AppSharedPrefs.getInstance().getCallingCode() != null && !AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")) {

                msisdn = AppSharedPrefs.getInstance().getCallingCode() + "-" + AppSharedPrefs.getInstance().getUserMsisdn();

            }
            if (AppHelper.getInstance().getUserState().equals(AppHelper.User_State.REGISTERED)) {

                uiTv_navheaderuserno.setVisibility(View.VISIBLE);

                uiTv_navheaderuserno.setText(msisdn);

            } else {
                // Users not in the REGISTERED state see "Guest"; nothing in the header changes
                // when no number is stored at all.
                uiTv_navheaderuserno.setVisibility(View.VISIBLE);
                uiTv_navheaderuserno.setText("Guest");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver is registered once per activity
        // instance.
        unregisterBroadcastReceiver();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        mFirebaseAnalytics.logEvent("App_Exit", null);
        Branch.getInstance().userCompletedAction("App_Exit");
    }

    // handle navigation drawer list items
    public void checkNavigationDrawerItems() {
        // Builds the four drawer entries in display order: about, FAQ, invite and language; a new
        // list and adapter are made each time uiInitialize runs.
        mDataList = new ArrayList<DrawerItem>();
        mDataList.add(new DrawerItem(getResources().getString(R.string.aboutus), R.drawable.aboutus_menu_icon));
        mDataList.add(new DrawerItem(getResources().getString(R.string.faq), R.drawable.help_faq_menu_icon));
        mDataList.add(new DrawerItem(getResources().getString(R.string.invite_friends), R.drawable.share_menu_icon));
        mDataList.add(new DrawerItem(getResources().getString(R.string.select_lang), R.drawable.language_menu_icon));

        mAdapter = new NavigationDrawerAdapter(HomeActivity.this, R.layout.layout_navdraweritems, mDataList);
        mNavList.setAdapter(mAdapter);
    }


    // share app link
    public void shareAppLink() {
        // Shares plain text from resources through the system chooser.
        String shareBody = getResources().getString(R.string.share_app_message);

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_chooser_text)));
    }

    // ++++++++++++++++++++++++++++++ VIEWPAGER METHODS ++++++++++++++++++++++++++++++++++


    @Override
    protected void onPause() {
        super.onPause();
        // Runs any fragment transactions still queued, such as overlay adds and removes, before
        // the activity pauses.
        getSupportFragmentManager().executePendingTransactions();
    }

    // setup viewpager
    private void setupViewPager(ViewPager viewPager) {
        try {
            HomeTabsPagerAdapter adapter = new HomeTabsPagerAdapter(getSupportFragmentManager());
            adapter.addFrag(new VoiceFragment(), getResources().getString(R.string.voices_title));
            adapter.addFrag(new BackgroundFragment(), getResources().getString(R.string.background_title));
            getSupportFragmentManager().executePendingTransactions();
            viewPager.setAdapter(adapter);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns both tab buttons off so the tab cannot change; enableTabCLick turns them back on and
     * checkForAllPermission calls it.
     */
    public void disableTabCLick() {
        uiBtn_backgroundFragment.setClickable(false);
        uiBtn_voiceFragment.setClickable(false);
    }


    public void enableTabCLick() {
        uiBtn_backgroundFragment.setClickable(true);
        uiBtn_voiceFragment.setClickable(true);
    }


    private void initData() {

        // VoiceFragment keeps a static instance, so one left from an earlier screen can be
        // refreshed before this activity loads its own.
        if (VoiceFragment.getInstance() != null) {
            VoiceFragment.getInstance().updateVoiceList();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        logManager.logsForDebugging("HomeActivity::", "onStart()");
        // The first-run gift dialog appears only once. The flag (true until cleared) is cleared
        // right after the dialog is shown.
        if (AppSharedPrefs.getInstance().isFirstTime() && !AppSharedPrefs.getInstance().getGiftMinutes().isEmpty()) {
            DialogFreeMinutes dialogFreeMinutes = new DialogFreeMinutes(this, false);
            dialogFreeMinutes.show();
            mFirebaseAnalytics.logEvent("Free_credits_alert_opened", null);

            Branch.getInstance().userCompletedAction("Free_credits_alert_opened");
            AppSharedPrefs.getInstance().setIsFirstTime(Boolean.FALSE);
        }
        // After a language change: fetch data again if online, refresh the header for a deferred
        // login, then re-inflate in the new language. A deferred login without a language change
        // refreshes the header and fetches data without checking the connection.
        if (AppHelper.getInstance().isLanguageChange) {
            if (AppHelper.getInstance().isInternetOn()) {

                callAppData();

            }
            if (AppHelper.isLoginLater) {
                setNavigationHeader();
                AppHelper.isLoginLater=false;

            }

            updateLanguage();
        } else if (AppHelper.isLoginLater) {
            setNavigationHeader();
            callAppData();
            AppHelper.isLoginLater=false;

        }
        // Only on a restart after onStop; a fresh start logged the same event in onCreate.
        if (!onCreateCalled) {
            Branch.getInstance().userCompletedAction("Home_Screen_Opened");
            mFirebaseAnalytics.logEvent("Home_Screen_Opened", null);

        }


    }


    // show progress screen from any activity
    public void showProgressDialog() {
        // Null check because the dialog is created in onCreate and other code may call this
        // earlier.
        if (progressDialogCustom != null) {
            logManager.logsForDebugging(TAG, "showProgressDialog()");
            progressDialogCustom.show();
        }
    }

    // dismiss progress screen
    public void dismiss() {
        if (progressDialogCustom != null) {
            progressDialogCustom.dismiss();
        }
    }


    @Override
    public void onUpdatePagerAtPos(int pos) {
        // Only logs the position; the pager is not changed.
        logManager.logsForDebugging(TAG, "onUpdatePagerAtPos :::::" + pos);

    }

    // **************************************************************************************
    // +++++++++++++++++++++++++++++++++++ ECHO TEST METHODS ++++++++++++++++++++++++++++++++
    // **************************************************************************************

    @Override
    public void onCallStateChanged(MyLinphoneManager.CallState callState, String msg) {
        // Forwards every event to callStateChanged, which does the actual handling.
        logManager.logsForDebugging(TAG,
                "onCallStateChanged : message :  " + msg + " Call State : " + callState.toString());
        callStateChanged(callState, msg);
    }


    /*****CALL METHODS********/
    public void callStateChanged(MyLinphoneManager.CallState callState, final String msg) {
        logManager.logsForDebugging(TAG, "Current Echo State Changed : " + callState.toString()
                + " message : " + msg);
        // Every state change, with its message, is also recorded as a Branch action.
        Branch.getInstance().userCompletedAction("Echo_Test_State::" + callState.toString() + "::Message:- " + msg);

        switch (callState) {
            case CallOutgoingInit:
                // Starts the 30-second limit on an outgoing echo call; if CallConnected does not
                // arrive first, the timer hangs the call up.
                startInviteTimer();
                break;
            case CallConnected:
                // Connection cancels the timeout and turns on the speaker; this assumes
                // VoiceFragment's static instance exists.
                stopInviteTimer();
                VoiceFragment.getInstance().changeEchoState(false);
                MyLinphoneManager.getInstance().enableSpeaker(true);
                break;
            case CallStreamsRunning:
                MyLinphoneManager.getInstance().enableSpeaker(true);
                break;
            case CallPausing:
                // Pausing or paused ends the echo test and hangs up all calls.
                stopEcho();
                break;
            case CallPaused:
                stopEcho();
                break;
            case CallResuming:
                MyLinphoneManager.getInstance().enableSpeaker(true);
                break;
            case CallError:
                logManager.logsForDebugging(TAG, "finishing call : callocallerror");
                mFirebaseAnalytics.logEvent("Call_error :" + msg, null);

                // The error is reported to the server and to analytics before hanging up and
                // resetting the test panel.
                submitCallError(msg);
                stopEcho();

                VoiceFragment.getInstance().resetBottomTestView();
                break;
            case CallReleased:
                logManager.logsForDebugging(TAG, "callStateChanged()--finishing call : CallOCallReleased");
                break;
            case CallEnd:
                logManager.logsForDebugging(TAG, "finishing call : callocallend");
                stopEcho();
                // CallEnd resets the panel through runOnUiThread, so the view change happens on
                // the main thread whatever thread delivered the event.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VoiceFragment.getInstance().resetBottomTestView();
                    }
                });

                break;
        }


    }
/* *************************************************************************************************************************
 ********************************************** INVITE TIME COUNTER METHODS **************************************************
 /* *************************************************************************************************************************/

    private void submitCallError(String errorType) {
        // The request carries the stored user id, the error message and the calling code.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("uid", AppSharedPrefs.getInstance().getUserId());
        paramObject.addProperty("message", errorType);
        paramObject.addProperty("calling_code",AppSharedPrefs.getInstance().getCallingCode());
        hitSubmitCallErrorApi(paramObject);

        Branch.getInstance().userCompletedAction("Echo_Call_Error::" + paramObject);
    }

    // report the call error to the server
    private void hitSubmitCallErrorApi(JsonObject callErrorData) {
        // The response is ignored; only a network failure is reported to analytics.
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).submitCallError(callErrorData);
        logManager.logsForDebugging(TAG, "submitCallErrorApi: - Request " + callErrorData.toString());

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                appEventAnalytics.apiFailure("submitCallErrorApi: ", t.getMessage());

            }
        });
    }


    private void startInviteTimer() {
        logManager.logsForDebugging(TAG, "start invite timer");

        // Cancels any running timer so a second outgoing-call event does not leave two timers
        // alive.
        stopInviteTimer();
        inviteTimer = new Timer();
        // java.util.Timer runs the task on its own background thread, so stopEcho and the hang-up
        // run off the main thread.
        inviteTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "invite timer expired");
                stopEcho();

            }
        }, inviteTimeout);
    }

    public void stopEcho() {
        logManager.logsForDebugging(TAG, "stopEcho()-STOPPED");
        // Clears the echo flag before hanging up, so checkForAllPermission sees no test running.
        AppHelper.getInstance().setEcho(false);
        disconnectCall();
    }

    public void disconnectCall() {
        // Cancels the timer too, so a hang-up from any path also stops a pending timeout; from
        // inside the timer task this cancels the timer that is running it.
        stopInviteTimer();
        MyLinphoneManager.getInstance().hangUpAllCall();
    }

    public void stopInviteTimer() {
        logManager.logsForDebugging(TAG, "stopInviteTimer()");
        // Safe to call repeatedly: the field is nulled after cancel, so later calls do nothing.
        if (inviteTimer != null) {
            inviteTimer.cancel();
            inviteTimer = null;
        }
    }


    // **************************************************************************************
    // +++++++++++++++++++++++++++++++++++ CALL BACK METHODS +++++++++++++++++++++++++++++++++
    // **************************************************************************************


    public void openContactScreen() {

        // A selected voice takes precedence over a selected background; with neither selected
        // nothing happens. The fragment's bottom panel is hidden before the contact screen starts.
        if (AppHelper.getInstance().selectedVoice != null) {
            if (VoiceFragment.getInstance() != null) {
                VoiceFragment.getInstance().setBottomVisiblityGone();
            }
            Intent contactScrn = new Intent(this, ContactActivity.class);

            appEventAnalytics.homeCallClick("voice", AppHelper.getInstance().selectedVoice.getName());

            startActivity(contactScrn);

        } else if (AppHelper.getInstance().selectedbgsound != null) {
            if (BackgroundFragment.getInstance() != null) {
                BackgroundFragment.getInstance().setBottomVisiblityGone();
            }
            Intent contactScrn = new Intent(this, ContactActivity.class);
            appEventAnalytics.homeCallClick("bg", AppHelper.getInstance().selectedbgsound.getName());
            startActivity(contactScrn);
        }
    }


    public void checkForAllPermission() {
        // A running echo test is stopped first, and the tab buttons are re-enabled.
        if (AppHelper.getInstance().isEcho()) {
            stopEcho();
        }
        getInstance().enableTabCLick();

        // From Android 6.0 permissions are granted at runtime, so each one is checked and only the
        // missing ones requested; below that they are granted at install and the contact screen
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> list = new ArrayList<>();
            boolean areAllPermissionsGranted = true;
            for (String permssion : PERMISSIONS_ALL) {
                if (ActivityCompat.checkSelfPermission(this, permssion)
                        != PackageManager.PERMISSION_GRANTED) {
                    list.add(permssion);
                    areAllPermissionsGranted = false;
                    continue;
                }
            }
            // With nothing missing, handleSettingsPermission is called with true and goes straight
            // to contacts.
            if (areAllPermissionsGranted) {
                handleSettingsPermission(areAllPermissionsGranted);
            } else {
                ActivityCompat.requestPermissions(this,
                        list.toArray(new String[list.size()]), PERMISSION_REQUEST_CODE);
            }

        } else {
            readContacts();
            openContactScreen();
        }
    }

    /**
     * Handle the result of runtime permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                boolean areAllPermissionsGranted = grantResults.length > 0;
                // An empty result array, which happens when the request is cancelled, leaves the
                // flag false, so that case is handled as refused.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        areAllPermissionsGranted = false;
                        break;
                    }
                }
                // Full grant reads contacts and opens the contact screen; any refusal shows the
                // settings snackbar.
                if (areAllPermissionsGranted) {
                    readContacts();
                    openContactScreen();
                } else {
                    handleSettingsPermission(areAllPermissionsGranted);
                }
                break;
            }
        }
    }


    /**
     * Acts only on Android 6.0 and later: true reads contacts and opens the contact screen, false
     * shows the settings snackbar.
     */
    private void handleSettingsPermission(boolean areAllPermissionsGranted) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (areAllPermissionsGranted) {
                readContacts();
                openContactScreen();
            } else {
                openSnackbar();
            }
        }
    }

    private void readContacts() {

        // Reads contacts on AsyncTask's background executor, and only when the cache is empty.
        // openContactScreen runs right after and does not wait for this to finish.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                logManager.logsForDebugging(TAG, "Read contact from home");
                if (ContactManager.getInstance().getAllContact().size() == 0) {
                    ContactManager.getInstance().readContacts();
                }
            }
        });
    }


    private void openSnackbar() {
        // The snackbar stays until dismissed; its action opens this app's details page in system
        // settings so the user can grant the refused permissions there.
        snackBar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.enable_settings),
                Snackbar.LENGTH_INDEFINITE).setActionTextColor(
                getResources().getColor(R.color.colorWhite)).setAction(
                getResources().getString(R.string.enable), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                        // out of the back stack and the recent apps list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, CODE_SETTINGS_PERMISSION);
                    }
                }
        );
        snackBar.show();
    }

    /**
     * Open terms and Condition Activity
     */
    private void opentnc_activity() {
        startActivity(new Intent(HomeActivity.this, TncwebActivity.class));
    }

    private void openprivacypolicy_activity() {
        startActivity(new Intent(HomeActivity.this, PrivacyPolicyWebActivity.class));
    }

    @Override
    public void onBackPressed() {
        // While the free-trial overlay is visible, Back closes every activity of this task's
        // affinity instead of popping the overlay; otherwise the default handling pops the top
        // back-stack entry.
        if (freeTrialFragment != null && freeTrialFragment.isVisible()) {
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }


    public void callSaveReferrerDataApi(String referrerUrl) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "callSaveReferrerDataApi()-referrer: " + referrerUrl);
        JsonObject param = new JsonObject();
        param.addProperty("referrer_url", referrerUrl);
        param.addProperty("device_name", AppHelper.getInstance().getDeviceName());
        // The analytics event is logged for every referrer, even when no network call is made.
        appEventAnalytics.installReferrerReceived(referrerUrl);
        // The referrer is sent only when internet access is working; otherwise it is not sent from
        // here.
        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerData(param);
        }
    }



    private void saveReferrerData(final JsonObject jsonObject) {
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).saveReferrerData(jsonObject);
        DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API request : " + jsonObject.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The flag is true only for a successful HTTP response whose status is "success";
                // any other status, an HTTP error or a network failure stores false.
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API response : " + response.body().toString());
                    String responseStatus = response.body().get("status").getAsString();
                    AppSharedPrefs.getInstance().setIsReferredHit(responseStatus.equalsIgnoreCase("success"));
                } else {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API response :failed ");
                    AppSharedPrefs.getInstance().setIsReferredHit(false);
                    appEventAnalytics.apiFailure("saveReferrerData: ", "status failure");
                    tPartyAnalytics.apiFailure("saveReferrerData: ", "status failure");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API onFailure " + t.getMessage());
                AppSharedPrefs.getInstance().setIsReferredHit(false);
                appEventAnalytics.apiFailure("saveReferrerData: ", "status failure");
                tPartyAnalytics.apiFailure("saveReferrerData: ", "status failure");

            }
        });
    }

    @Override
    public void onMessageReceived(String message) {

    }
}
