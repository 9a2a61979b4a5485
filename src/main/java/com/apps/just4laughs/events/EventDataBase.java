/*
 * Room database over the EventModel table at schema version 1, exposing its DAO.
 */
package com.apps.just4laughs.events;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = EventModel.class, version = 1, exportSchema = false)
abstract class EventDataBase extends RoomDatabase {
    abstract EventsDao eventsDao();
}
