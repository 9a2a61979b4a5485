/*
 * Stores every built event in a Room table and uploads them in batches. sendEventListener inserts
 * the model, then sendEventsOnServer checks that no request is running and enough rows have piled
 * up. If so, it turns the first eventChunkSize rows returned by getAllEvents into a Gson array and
 * passes it, along with their ids, to EventEngine. eventSuccess deletes the given ids and starts
 * another batch if the backlog still reaches the chunk size. sendAllCacheLogs pushes every stored
 * row at once. The DAO, the single instance and the chunk size are static.
 */
package com.apps.just4laughs.events;

import androidx.room.Room;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AppEventAnalytics extends AnalyticsEngine {

    private static int eventChunkSize;
    private static EventsDao eventsDao;
    private static AppEventAnalytics instance;
    private final boolean isPremiumClick = false;
    String TAG = "AppEventAnalytics::";

    /**
     * The database file is named from the app-name resource plus "-events". allowMainThreadQueries
     * lets the DAO calls in this class run synchronously on whatever thread raises an event.
     */
    private AppEventAnalytics() {
        EventDataBase eventDataBase = Room.databaseBuilder(MyAppContext.getInstance(),
                        EventDataBase.class, MyAppContext.getInstance().getResources().getString(R.string.app_name) + "-events")
                .allowMainThreadQueries()
                .build();
        eventsDao = eventDataBase.eventsDao();
    }

    public static AppEventAnalytics getInstance() {
        if (instance == null) {
            instance = new AppEventAnalytics();
            // The chunk size is read only when the instance is first created, so later preference
            // changes are not picked up by it.
            eventChunkSize = AppSharedPrefs.getInstance().getEventChunkSize();
        }
        return instance;
    }

    private void saveEventInDb(EventModel eventModel) {
        eventsDao.insert(eventModel);
        sendEventsOnServer();
    }

    private void sendEventsOnServer() {
        // With a chunk size of 10, the first nine inserts do nothing and the tenth triggers a
        // batch of 10. The in-progress check keeps a second batch carrying the same rows from
        // starting while one is pending.
        if (!EventEngine.instance().isRequestInProgress && getTotalEventCount() >= eventChunkSize) {
            List<EventModel> eventModels = eventsDao.getAllEvents();
            JsonArray jsonArray = new JsonArray();
            List<Integer> eventIds = new ArrayList<>();
            for (int index = 0; index < eventChunkSize; index++) {
                EventModel eventModel = eventModels.get(index);
                JsonObject paramObject = new JsonObject();
                paramObject.addProperty(ApisKey.name.name(), eventModel.getEventType());
                paramObject.addProperty(ApisKey.ts.name(), eventModel.getTs());

                // The stored JSON text is parsed back into an object so that the parameters nest
                // as a JSON object rather than an escaped string.
                JsonObject mParameterJsonObject =
                        new JsonParser().parse(eventModel.getEventData()).getAsJsonObject();
                paramObject.add(ApisKey.parameter.name(), mParameterJsonObject);
                jsonArray.add(paramObject);
                eventIds.add(eventModel.getId());
            }
            EventEngine.instance().prepareDataForEvent(jsonArray, eventIds);
        }
    }

    private int getTotalEventCount() {
        return eventsDao.getTotalEventCount();
    }

    /**
     * Deletes the rows with the given ids one at a time, then chains the next batch if enough rows
     * remain.
     */
    void eventSuccess(List<Integer> eventsIds) {
        for (int i = 0; i < eventsIds.size(); i++) {
            eventsDao.deleteEventById(eventsIds.get(i));
        }
        if (getTotalEventCount() >= eventChunkSize) {
            sendEventsOnServer();
        }
    }

    public List<EventModel> getAllEventData() {
        return eventsDao.getAllEvents();
    }

    public List<EventModel> deleteEventsById() {
        return eventsDao.getAllEvents();
    }

    @Override
    protected void sendEventListener(EventModel eventModel) {
        super.sendEventListener(eventModel);
        saveEventInDb(eventModel);
        // the entered OTP code is kept out of the log
        String loggedData = EventType.verifyOtp.getText().equals(eventModel.getEventType())
                ? "<hidden>" : eventModel.getEventData();
        DebugLogManager.getInstance()
                .logsForError(TAG, eventModel.getEventType() + " : " + eventModel.getTs() + " : " + loggedData);
    }

    /**
     * Sends every stored row in one call, regardless of chunk size or the in-progress flag.
     * Entries carry no ts, and the parameter is null when no data was stored.
     */
    public void sendAllCacheLogs() {
        List<EventModel> eventModels = eventsDao.getAllEvents();
        JsonArray jsonArray = new JsonArray();
        List<Integer> eventIds = new ArrayList<>();
        if (eventModels.size() != 0) {
            for (int index = 0; index < eventModels.size(); index++) {
                EventModel eventModel = eventModels.get(index);
                JsonObject paramObject = new JsonObject();
                paramObject.addProperty(ApisKey.name.name(), eventModel.getEventType());
                JsonObject mParameterJsonObject = null;
                if (eventModel.getEventData() != null) {
                    mParameterJsonObject = new JsonParser()
                            .parse(eventModel.getEventData())
                            .getAsJsonObject();
                }
                paramObject.add(ApisKey.parameter.name(), mParameterJsonObject);

                jsonArray.add(paramObject);
                eventIds.add(eventModel.getId());
            }
            EventEngine.instance().prepareDataForEvent(jsonArray, eventIds);
        }
    }
}
