package com.apps.just4laughs.events;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Queue of events waiting for upload.
 */
@Dao
public interface EventsDao {
    /**
     * Each event gets its own row; getAllEvents orders rows by id, so deletion by id removes
     * exactly the events of a batch.
     */
    @Insert
    void insert(EventModel eventModel);

    /**
     * Oldest first, so a batch takes the events in the order they happened.
     */
    @Query("SELECT * FROM EventModel ORDER BY id ASC")
    List<EventModel> getAllEvents();

    @Query("SELECT COUNT(*) FROM EventModel")
    int getTotalEventCount();

    /**
     * Removes one row by id, so events inserted after a batch was read stay queued.
     */
    @Query("DELETE FROM EventModel WHERE id = :id")
    void deleteEventById(int id);
}
