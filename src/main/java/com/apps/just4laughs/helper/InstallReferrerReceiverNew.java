/*
 * Lazily created singleton that fetches the Play install referrer once per device and reports it
 * to the backend. initReferrerClient stores the Branch URL and, while the persisted referred-hit
 * flag is false, opens an InstallReferrerClient connection. The client then calls back into
 * onInstallReferrerSetupFinished. On OK it reads the referrer, records a Branch action and, for
 * non-guest users, posts the referrer, Branch URL and device name. The flag becomes true only when
 * the server answers with status "success", so any other outcome leaves it false and a later init
 * tries again.
 */
package com.apps.just4laughs.helper;

import android.os.RemoteException;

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
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InstallReferrerReceiverNew implements InstallReferrerStateListener {
    protected static final String TAG = "InstallReferrer::";
    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static InstallReferrerReceiverNew instance;
    private InstallReferrerClient referrerClient;
    /**
     * Sent as "branch_url" in the request body; it stays "" until initReferrerClient supplies a
     * value, and each call overwrites it.
     */
    private String branch_url="";

    public static InstallReferrerReceiverNew getInstance() {
        if (instance == null) {
            instance = new InstallReferrerReceiverNew();
        }
        return instance;
    }

    public void initReferrerClient(String branch_url) {
        // Stored before the flag check so the value is already in place when the asynchronous
        // callback builds the request.
        this.branch_url=branch_url;
        if (!AppSharedPrefs.getInstance().getIsReferredHit()) {
            referrerClient = InstallReferrerClient.newBuilder(MyAppContext.getInstance()).build();
            // startConnection returns at once; the outcome arrives later through
            // onInstallReferrerSetupFinished with this object as listener.
            referrerClient.startConnection(this);
            DebugLogManager.getInstance().logsForDebugging(TAG,"initReferrerClient::if isReferredHit :"+AppSharedPrefs.getInstance().getIsReferredHit());
        } else {
            // Once the flag is true, a client left from an earlier call is closed, and the isReady
            // check limits this to a client that is still connected.
            if(referrerClient!=null && referrerClient.isReady()) {
                referrerClient.endConnection();
            }
            DebugLogManager.getInstance().logsForDebugging(TAG,"initReferrerClient::else isReferredHit :"+AppSharedPrefs.getInstance().getIsReferredHit());
        }
    }


    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"onInstallReferrerSetupFinished :"+AppSharedPrefs.getInstance().getIsReferredHit());
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer Response.OK");
                ReferrerDetails response = null;
                try {
                    // getInstallReferrer can throw RemoteException; that is caught below and only
                    // logged, and the endConnection call after it is then skipped.
                    response = referrerClient.getInstallReferrer();
                    String referrerUrl = response.getInstallReferrer();
                    DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer");
                    Branch.getInstance().userCompletedAction("Install_Referrer_Ok");
                    // The flag is read again here because this callback runs some time after the
                    // check in initReferrerClient.
                    if (!AppSharedPrefs.getInstance().getIsReferredHit()) {
                        DebugLogManager.getInstance().logsForDebugging(TAG, "SaveReferrerAsyncTask:::" + referrerUrl);
                        // Guest users still produce the Branch event but no server call, so their
                        // flag stays false and the next init fetches the referrer again.
                        if(!AppHelper.getInstance().getUserState().equals(AppHelper.User_State.GUEST)){
                            callSaveReferrerDataApi(referrerUrl);
                        }
                    }
                    DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer " + referrerUrl);
                    // Closes the connection after a successful read.
                    referrerClient.endConnection();
                } catch (RemoteException e) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "" + e.getMessage());
                }
                break;
            // Each non-OK code only records its own Branch action name; the flag is left as it
            // was, so a later initReferrerClient retries.
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app
                DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer Response.FEATURE_NOT_SUPPORTED");
                Branch.getInstance().userCompletedAction("Install_Referrer_feature_not_supported");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection couldn't be established
                DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer Response.SERVICE_UNAVAILABLE");
                Branch.getInstance().userCompletedAction("Install_Referrer_service_unavailable");
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
                // Disconnected from Play Services ,but connection may be attempted again
                Branch.getInstance().userCompletedAction("Install_Referrer_service_disconnected");
                DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer Response.SERVICE_DISCONNECTED");
                break;
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                // General errors caused by incorrect usage
                DebugLogManager.getInstance().logsForDebugging(TAG, "InstallReferrer Response.DEVELOPER_ERROR");
                Branch.getInstance().userCompletedAction("Install_Referrer_developer_error");
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        DebugLogManager.getInstance().logsForDebugging(TAG,"onInstallReferrerServiceDisconnected :"+AppSharedPrefs.getInstance().getIsReferredHit());
    }

    /**
     * The analytics event is recorded before the connectivity check, so it fires even when the
     * request is not sent; with no working internet, the flag is left unchanged.
     */
    public void callSaveReferrerDataApi(String referrerUrl) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"callSaveReferrerDataApi()-referrer: "+referrerUrl);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("referrer_url", referrerUrl);
        jsonObject.addProperty("branch_url", branch_url);
        jsonObject.addProperty("device_name", AppHelper.getInstance().getDeviceName());
        AppEventAnalytics.getInstance().installReferrerReceived(referrerUrl);
        if (AppHelper.getInstance() != null && AppHelper.getInstance().isWorkingInternetPersent()) {
            saveReferrerData(jsonObject);
        }
    }

    /**
     * Retrofit's enqueue runs the call off the calling thread, and on Android it delivers
     * onResponse and onFailure on the main thread.
     */
    private void saveReferrerData(final JsonObject jsonObject) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.saveReferrerData(jsonObject);
        DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API request : " + jsonObject.toString());
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API response : " + response.body().toString());
                    // The comparison ignores case, so "SUCCESS" sets the flag true while "failed"
                    // or any other text sets it false.
                    String status = response.body().get("status").getAsString();
                    DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API request : " + jsonObject.toString());
                    // When status comes success, we can then declare isReferredHit true
                    // and can use it to stop further hit of the referrer data for this device
                    // In case of failure, we have to hit it again.
                    AppSharedPrefs.getInstance().setIsReferredHit(status.equalsIgnoreCase("success"));
                } else {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API response :failed ");
                    // Set the hit status referrer hit status as false
                    AppSharedPrefs.getInstance().setIsReferredHit(false);
                    AppEventAnalytics.getInstance().apiFailure("saveReferrerData: ", "status failure");
                    TPartyAnalytics.getInstance().apiFailure("saveReferrerData: ", "status failure");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion errors end here; resetting the flag keeps the referrer
                // eligible for another attempt.
                DebugLogManager.getInstance().logsForDebugging(TAG, "saveReferrerData API onFailure " + t.getMessage());
                // Set the hit status referrer hit status as false
                AppSharedPrefs.getInstance().setIsReferredHit(false);
                AppEventAnalytics.getInstance().apiFailure("saveReferrerData: ", "status failure");
                TPartyAnalytics.getInstance().apiFailure("saveReferrerData: ", "status failure");
            }
        });
    }

}
