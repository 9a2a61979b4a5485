package com.apps.just4laughs.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Broadcast receiver that fetches the Play install referrer once and posts it to the server until
 * the server reports success.
 */
public class InstallReferrerReceiver extends BroadcastReceiver implements InstallReferrerStateListener {
    protected static final String LOG_TAG = "InstallReferrerReceiver::";

    private InstallReferrerClient referrerClient;
    private Context mContext= null;
    private AppEventAnalytics appEventAnalytics;
    private TPartyAnalytics tPartyAnalytics;

    @Override
    public void onReceive(Context context, Intent intent) {
        appEventAnalytics= AppEventAnalytics.getInstance();
        tPartyAnalytics= TPartyAnalytics.getInstance();
            mContext = context;
            DebugLogManager.getInstance().logsForDebugging("onReceive", "InstallReferrerReceiver");
            // The stored hit flag gates the whole fetch; once the server accepts the referrer,
            // later broadcasts do nothing.
            if (!AppSharedPrefs.getInstance().getIsReferredHit()) {
                // Check if it has not been hit before
                referrerClient = InstallReferrerClient.newBuilder(context).build();
                // Results arrive asynchronously in onInstallReferrerSetupFinished, on this same
                // instance.
                referrerClient.startConnection(this);
            } else if (referrerClient != null) {
                // End connection because no data needs to be gained anymore
                referrerClient.endConnection();
            }
    }

    /**
     * Method for playstore connection outcome
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {

        // Each outcome is reported to both analytics trackers; only OK leads to a server call.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer Response.OK");
                ReferrerDetails response = null;
                try {
                    response = referrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();
                    DebugLogManager.getInstance().logsForDebugging("Install Referrer",":::"+referrerUrl);
                    appEventAnalytics.installReferrerReceived(referrerUrl);
                    tPartyAnalytics.installReferrerReceived(referrerUrl);
                    // Checked again because the flag may have changed while the connection was
                    // being set up.
                    if (!AppSharedPrefs.getInstance().getIsReferredHit()) {
                        // If it has not been hit then call the api and store its data in the server
                        callSaveReferrerDataApi(referrerUrl);
                    }

                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer " + referrerUrl);
                } catch (RemoteException e) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "" + e.getMessage());
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer Response.FEATURE_NOT_SUPPORTED");
                appEventAnalytics.installReferrerNotReceived("FEATURE_NOT_SUPPORTED");
                tPartyAnalytics.installReferrerNotReceived("FEATURE_NOT_SUPPORTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer Response.SERVICE_UNAVAILABLE");
                appEventAnalytics.installReferrerNotReceived("SERVICE_UNAVAILABLE");
                tPartyAnalytics.installReferrerNotReceived("SERVICE_UNAVAILABLE");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                // Disconnected from Play Services ,but connection may be attempted again
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer Response.SERVICE_DISCONNECTED");
                appEventAnalytics.installReferrerNotReceived("SERVICE_DISCONNECTED");
                tPartyAnalytics.installReferrerNotReceived("SERVICE_DISCONNECTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                // General errors caused by incorrect usage
                appEventAnalytics.installReferrerNotReceived("DEVELOPER_ERROR");
                tPartyAnalytics.installReferrerNotReceived("DEVELOPER_ERROR");
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer Response.DEVELOPER_ERROR");
                break;
        }
        // The connection is closed whatever the outcome, so the service is not left bound.
        referrerClient.endConnection();
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "InstallReferrer onInstallReferrerServiceDisconnected()");
    }

    /**
     * Method for calling the ServeSide API to save the application referrer data
     */
    public void callSaveReferrerDataApi(String referrerUrl) {
        // Uses the receiver's context, so onReceive must have run first.
        Toast.makeText(mContext,"referrer::"+referrerUrl,Toast.LENGTH_SHORT).show();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"callSaveReferrerDataApi()-referrer: "+referrerUrl);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("referrer_url", referrerUrl);
        jsonObject.addProperty("device_name", AppHelper.getInstance().getDeviceName());
        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerData(jsonObject);
        }
    }

    /**
     * This method is used to hit the API to save the Referrer Data
     */
    private void saveReferrerData(final JsonObject jsonObject) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.saveReferrerData(jsonObject);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "saveReferrerData API request : " + jsonObject.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "saveReferrerData API response : " + response.body().toString());
                    // Assumes the body has a "status" field; any value other than "success"
                    // (case-insensitive) keeps retries on.
                    String status = response.body().get("status").getAsString();
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "saveReferrerData API request : " + jsonObject.toString());
                    // When status comes success, we can then declare isReferredHit true
                    // and can use it to stop further hit of the referrer data for this device
                    // In case of failure, we have to hit it again.
                    AppSharedPrefs.getInstance().setIsReferredHit(status.equalsIgnoreCase("success"));
                } else {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "saveReferrerData API response :failed ");
                    // Set the hit status referrer hit status as false
                    AppSharedPrefs.getInstance().setIsReferredHit(false);
                    appEventAnalytics.apiFailure("saveReferrerData: ", "status failure");
                    tPartyAnalytics.apiFailure("saveReferrerData: ", "status failure");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "saveReferrerData API onFailure " + t.getMessage());
                // Set the hit status referrer hit status as false
                AppSharedPrefs.getInstance().setIsReferredHit(false);
                appEventAnalytics.apiFailure("saveReferrerData: ", "status failure");
                tPartyAnalytics.apiFailure("saveReferrerData: ", "status failure");
            }
        });
    }
}
