/*
 * Runs process-wide setup when the app starts and tracks whether the whole app is in the
 * foreground. onCreate stores the Application in MyAppContext, registers itself with
 * ProcessLifecycleOwner, and starts the analytics, Branch and Facebook SDKs. ON_STOP and ON_START
 * then forward background and foreground changes to both analytics singletons and flip
 * HandleNotifications.appIsBackground. On foreground, the SIP library is restarted if the context
 * stored in MyAppContext is a HomeActivity or ContactActivity and the Linphone service is not
 * ready.
 */
package com.apps.just4laughs.utils;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.branch.referral.Branch;

public class CheckAppStatus extends Application implements LifecycleObserver {

    private final String TAG = "CheckAppStatus::";
    AppEventAnalytics appEventAnalytics;
    TPartyAnalytics tPartyAnalytics;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because FirebaseAnalytics below is created from MyAppContext.getInstance();
        // at this point the stored context is the Application itself.
        MyAppContext.setInstance("CheckAppStatus", this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(CheckAppStatus.this);

        // The stop and start handlers use these fields, so they must be set before the first
        // ON_START arrives.
        appEventAnalytics = AppEventAnalytics.getInstance();
        tPartyAnalytics = TPartyAnalytics.getInstance();

        AppHelper.getInstance().getGAID();

        DebugLogManager.getInstance().logsForDebugging(TAG, AppHelper.getInstance().getDeviceId());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());

        Branch.getAutoInstance(this).enableFacebookAppLinkCheck();

        Branch.enableLogging();

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

        // These key-value pairs are attached as metadata to requests the Branch instance makes.
        Branch.getInstance().setRequestMetadata("Device_Id",
                AppHelper.getInstance().getDeviceId());

        Branch.getInstance().setRequestMetadata("isSAuser",
                String.valueOf(AppHelper.getInstance().isSAuser));

        // Cached logs are sent before the analytics loop is started.
        appEventAnalytics.sendAllCacheLogs();
        appEventAnalytics.start();
        tPartyAnalytics.start();

        DebugLogManager.getInstance().logsForDebugging(TAG, AppSharedPrefs.getInstance().getGaid());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        tPartyAnalytics.enterBackground();
        appEventAnalytics.enterBackground();
        HandleNotifications.getInstance().appIsBackground = true;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        tPartyAnalytics.enterForeground();
        appEventAnalytics.enterForeground();
        HandleNotifications.getInstance().appIsBackground = false;

        // Passes only if something else has since stored one of these activities in MyAppContext,
        // since onCreate stored the Application.
        if (MyAppContext.getInstance() instanceof HomeActivity || MyAppContext.getInstance() instanceof ContactActivity) {

            if (!MyLinphoneManager.getInstance().isServiceReady()) {

                DebugLogManager.getInstance().logsForDebugging(TAG, "Linphone Service is ready");

                MyLinphoneManager.getInstance().initializeSipLibrary(MyAppContext.getInstance());

            } else {
                DebugLogManager.getInstance().logsForDebugging(TAG, "Linphone Service is already ready");
            }

        }
    }

    /**
     * Only delegates to super; Android does not call onTerminate on production devices, so no
     * cleanup belongs here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
