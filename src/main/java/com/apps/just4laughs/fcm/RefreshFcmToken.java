/*
 * Registers the device's FCM push token with the backend through Retrofit, together with the
 * stored country calling code. callPushRegisterApi builds the JSON body and enqueues the request
 * through pushRegister, but only when AppHelper reports a working internet connection. The
 * isTokenRefreshPending preference records whether the server still needs the token; it is cleared
 * only when the response status is "success".
 */
package com.apps.just4laughs.fcm;

import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshFcmToken {
    private final String TAG = "RefreshFcmToken() ::";
    private static RefreshFcmToken instance;

    public static RefreshFcmToken getInstance() {
        if (instance == null) {
            return new RefreshFcmToken();
        }
        return instance;
    }

    /**
     * Sends the push token to the server when internet is available.
     */
    public void callPushRegisterApi(String token) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("push_token", token);
        jsonObject.addProperty("calling_code",AppSharedPrefs.getInstance().getCountryCode());
        // With no AppHelper instance or no working connection, nothing is sent and the pending
        // flag keeps its previous value.
        if (AppHelper.getInstance() != null){
            if (AppHelper.getInstance().isWorkingInternetPersent()) {
                pushRegister(jsonObject);
                // Runs right after the request is enqueued, before any response arrives, so the
                // flag reads true until the asynchronous callback clears it on success.
                AppSharedPrefs.getInstance().setIsTokenRefreshPending(true);
            }
        }
    }

    private void pushRegister(final JsonObject jsonObject) {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.pushToken(jsonObject);
        DebugLogManager.getInstance().logsForDebugging(TAG, "pushRegister API request : " + jsonObject.toString());
        // Retrofit on Android delivers these callbacks on the main thread, after
        // callPushRegisterApi has already returned.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A successful HTTP response with any status other than "success" keeps the token
                // pending. A non-2xx response is only logged and leaves the flag unchanged.
                if (response.isSuccessful()) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "pushRegister API response : " + response.body().toString());
                    String status = response.body().get("status").getAsString();
                    if (status.equalsIgnoreCase("success")) {
                        AppSharedPrefs.getInstance().setIsTokenRefreshPending(false);
                    } else {
                        AppSharedPrefs.getInstance().setIsTokenRefreshPending(true);
                    }
                } else {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "pushRegister API response :failed ");
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "onFailure " + t.getMessage());
                // Network or conversion failures mark the token as still pending.
                AppSharedPrefs.getInstance().setIsTokenRefreshPending(true);
            }
        });
    }
}
