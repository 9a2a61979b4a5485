package com.apps.just4laughs.events;

import android.os.Bundle;

import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Lazily created singleton that hands every built event to Firebase Analytics instead of storing
 * it: the event's wire name becomes the Firebase event name and each payload entry a string
 * parameter.
 */
public class TPartyAnalytics extends AnalyticsEngine {

    /**
     * getInstance has no locking, so two threads calling it at once could each build an instance.
     */
    private static TPartyAnalytics instance;
    String TAG = "TPartyAnalytics::";

    private TPartyAnalytics() {
    }

    public static TPartyAnalytics getInstance() {
        if (instance == null) {
            instance = new TPartyAnalytics();
        }
        return instance;
    }

    @Override
    protected void sendEventListener(EventModel eventModel) {
        // The base class handles the event first; the Firebase hand-off and the log follow.
        super.sendEventListener(eventModel);
        Bundle bundle = new Bundle();
        if (eventModel.getEventData() != null) {
            try {
                JSONObject data = new JSONObject(eventModel.getEventData());
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value becomes a string parameter; a nested object or array arrives as
                    // its JSON text.
                    bundle.putString(key, data.optString(key));
                }
            } catch (JSONException e) {
                // Event data that is not a JSON object still logs the event, with an empty
                // parameter bundle.
                e.printStackTrace();
            }
        }
        // Uses whatever Context MyAppContext holds last.
        FirebaseAnalytics.getInstance(MyAppContext.getInstance()).logEvent(eventModel.getEventType(), bundle);
        // the entered OTP code is kept out of the log
        String loggedData = EventType.verifyOtp.getText().equals(eventModel.getEventType())
                ? "<hidden>" : eventModel.getEventData();
        DebugLogManager.getInstance()
                .logsForError(TAG, eventModel.getEventType() + " : " + eventModel.getTs() + " : " + loggedData);
    }
}
