package com.apps.just4laughs.events;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One built analytics event waiting in the EventModel table for upload: its wire name, its
 * parameters as a JSON object string, and when it happened (0 for builders that put "ts" in the
 * payload instead). The id is assigned by SQLite on insert and grows with each event.
 */
@Entity
public class EventModel {

    /**
     * Left at 0 before insert so SQLite assigns the next id. These ids are what eventSuccess later
     * gets to remove the sent rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String eventType;

    private String eventData;

    private long ts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
