package com.apps.just4laughs.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.apps.just4laughs.models.Recents;

import java.util.List;

/**
 * Recent calls table access. Inserting the same call again replaces its row (same uid).
 */
@Dao
public interface RecentsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Recents recent);

    /**
     * Removes only the row whose primary key matches the given object.
     */
    @Delete
    void deleteRecentLog(Recents recent);

    /**
     * Clears the whole call log in one statement, unlike deleteRecentLog.
     */
    @Query("DELETE FROM recents")
    void delete();

    /**
     * Newest call first (timeStamp holds epoch seconds as text).
     */
    @Query("SELECT * FROM recents ORDER BY CAST(timeStamp AS INTEGER) DESC")
    List<Recents> getRecents();
}
