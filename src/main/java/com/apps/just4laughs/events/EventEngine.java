package com.apps.just4laughs.events;

import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads batches of stored events to api/captureAppEvents, one request at a time.
 */
public class EventEngine {
    private static final String TAG = "EventEngine::";
    private static EventEngine instance;

    /**
     * True while a batch is on its way to the server; AppEventAnalytics sends no other batch until
     * it is cleared.
     */
    public boolean isRequestInProgress = false;

    public static EventEngine instance() {
        if (instance == null) {
            instance = new EventEngine();
        }
        return instance;
    }

    /**
     * Sends the batch with the user's id and calling code. The flag is cleared when the reply
     * arrives, before eventSuccess, so eventSuccess can send the next chunk at once. Only a
     * "success" status deletes the sent rows; otherwise they stay queued and go again later.
     */
    public void prepareDataForEvent(JsonArray events, final List<Integer> eventIds) {
        // Body sent: {"userId": ..., "cc": ..., "events": [...]}. The first two keys are the enum
        // constant names.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty(AnalyticsEngine.ApisKey.userId.name(), AppSharedPrefs.getInstance().getUserId());
        paramObject.addProperty(AnalyticsEngine.ApisKey.cc.name(), AppSharedPrefs.getInstance().getCallingCode());
        paramObject.add("events", events);

        // Set before enqueue so no second batch starts while this one is pending; both callbacks
        // clear it.
        isRequestInProgress = true;
        Call<JsonObject> call = ApiClient.getClient().create(ApiInterface.class).captureAppEvents(paramObject);
        // Only the count is logged: the batch can hold an entered OTP code.
        DebugLogManager.getInstance().logsForDebugging(TAG, "captureAppEvents API request : " + events.size() + " events");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                isRequestInProgress = false;
                JsonObject responseData = response.body();
                // The empty default makes a missing body or a missing status count as not success.
                // For example, an error reply with no body keeps the rows queued.
                String status = "";
                if (responseData != null && responseData.has("status")) {
                    status = responseData.get("status").getAsString();
                }
                DebugLogManager.getInstance().logsForDebugging(TAG, "captureAppEvents API response : " + response.code() + " " + status);
                // Case-insensitive, so "SUCCESS" also deletes the sent rows.
                if (status.equalsIgnoreCase("success")) {
                    AppEventAnalytics.getInstance().eventSuccess(eventIds);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Nothing is deleted on a network failure; the same rows go out with a later
                // batch.
                isRequestInProgress = false;
                DebugLogManager.getInstance().logsForDebugging(TAG, "captureAppEvents API onFailure " + t.getMessage());
            }
        });
    }
}
